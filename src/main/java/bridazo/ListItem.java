/*
 * Holds the display data for one list row: an id, colour, value, receipt number, file name,
 * person, icon with its code, and activity. Fields are set only by the constructor and read
 * through package-private getters, so an item never changes which objects it refers to.
 */
package bridazo;

import java.awt.Color;

import javax.swing.ImageIcon;

public class ListItem  
{
	private ImageIcon icon;
	private String iconCode;
	
	private String id;
	private String value;
	private String receiptNumber;
	private String  fileName;
	private String person;
	private Color color;    
	private String activity;
	
    /**
     * Arguments are stored as given with no checks, so any may be null and the matching getter
     * then returns null.
     */
    public ListItem(String id,Color color, String value,String receiptNumber,String fileName,String person,ImageIcon icon,String iconCode,String activity) 
    {
        this.id=id;
        this.color=color;
        this.value=value;
        this.receiptNumber=receiptNumber;
        this.fileName=fileName;
        this.person=person;
        this.icon=icon;
        this.iconCode=iconCode;
        this.activity=activity;
    }
    
    String getId()
    {
    	return this.id;
    }
    
    Color getColor()
    {
    	return this.color;
    }
    
    String getIconCode()
    {
    	return this.iconCode;
    }
    
    String getValue()
    {
    	return this.value;
    }
        
    String getReceiptNumber()
    {
    	return this.receiptNumber;
    }
    
    String getFileName()
    {
    	return this.fileName;
    }
    
    String getPerson()
    {
    	return this.person;
    }
    
    ImageIcon getIcon()
    {
    	return this.icon;
    }
    
    String getActivity()
    {
    	return this.activity;
    }
    
    
}
