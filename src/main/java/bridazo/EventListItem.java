/*
 * Holds a color and a description for one event list entry, read and replaced through
 * package-private accessors, plus two public fields for optional data and whether that data is
 * enabled, which callers set directly.
 */
package bridazo;

import java.awt.Color;

public class EventListItem
{
    // Instance Variables --------------------------------------------
    private Color i_color;
    private String i_strDescription;

    public String i_strData;
    public boolean i_bDataEnabled;

    // Instance Methods ----------------------------------------------
    public EventListItem(Color c, String s)
    {
        i_color = c;
        i_strDescription = s;
    }

    Color getColor()
    {
        return i_color;
    }

    void setColor(Color color)
    {
        i_color = color;
    }

    String getDescription()
    {
        return i_strDescription;
    }

    void setDescription(String strDescription)
    {
        i_strDescription = strDescription;
    }

}
