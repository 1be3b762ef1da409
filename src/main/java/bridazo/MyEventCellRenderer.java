/*
 * Draws every row with one reused monospaced label that shows an EventListItem's description in
 * its colour on white.
 */
package bridazo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class MyEventCellRenderer extends JLabel implements ListCellRenderer{
	  
	private static final long serialVersionUID = 1L;


	public MyEventCellRenderer() {
	    // A JLabel paints its background only when it is opaque, so the white fill needs this.
	    setOpaque(true);
	    setFont(new Font ( "Monospaced", Font.PLAIN, 12 ));
	  }

	  public Component getListCellRendererComponent(
	    JList list,
	    Object value,
	    int index,
	    boolean isSelected,
	    boolean cellHasFocus) 
	  {
	    setText(((EventListItem)value).getDescription());
	    setBackground(Color.white);
	    setForeground(((EventListItem)value).getColor());
	    
	    if (isSelected){
	      setBorder(  
	        BorderFactory.createLineBorder(Color.blue,2));
	    }else{
	      // Unselected rows get a border of the same 2-pixel width in the list's background
	      // colour, so the text does not shift when the selection moves.
	      setBorder(  
	        BorderFactory.createLineBorder(list.getBackground(),2));
	    }
	    return this;
	  }
	}
