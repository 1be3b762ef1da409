package bridazo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Sorts a table by the column whose header is clicked; a second click on the
 * same column reverses the order.
 */
public class TableHeaderSorter2
{
	/**
	 * Wire header clicks of the table to the sorter.
	 * @param sorter the table's model
	 * @param table the table showing the sorter
	 */
	public static void install(final TableSorter2 sorter, final JTable table)
	{
		table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int iViewColumn = table.columnAtPoint(e.getPoint());
				if (iViewColumn < 0)
					return;

				int iColumn = table.convertColumnIndexToModel(iViewColumn);
				boolean bAscending = !(iColumn == sorter.i_iSortColumn && sorter.i_bAscending);
				sorter.sortByColumn(iColumn, bAscending);
			}
		});
	}
}
