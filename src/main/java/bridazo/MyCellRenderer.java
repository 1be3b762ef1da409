/*
 * Draws each activity list entry on one reused opaque label, showing the ListItem's text and icon
 * in its colour on white, with a two-pixel border that is blue when selected.
 */
package bridazo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer of the activity list: each ListItem is drawn with its status icon,
 * in its colour.
 */
public class MyCellRenderer extends JLabel implements ListCellRenderer<Object>
{
	private static final long serialVersionUID = 1L;

	public MyCellRenderer()
	{
		// Without opacity the white background set per cell would not be painted.
		setOpaque(true);
		setFont(new Font("Monospaced", Font.PLAIN, 12));
	}

	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
		boolean isSelected, boolean cellHasFocus)
	{
		// Any value that is not a ListItem throws ClassCastException.
		ListItem item = (ListItem)value;

		setText(item.getValue());
		setIcon(item.getIcon());
		setBackground(Color.white);
		setForeground(item.getColor());

		if (isSelected)
			setBorder(BorderFactory.createLineBorder(Color.blue, 2));
		else
			setBorder(BorderFactory.createLineBorder(list.getBackground(), 2));

		return this;
	}
}
