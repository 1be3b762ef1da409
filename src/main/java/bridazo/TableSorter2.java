package bridazo;

import java.util.Comparator;
import java.util.stream.IntStream;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another table model in sorted order.
 * Row n of this model is row i_indexes[n] of the wrapped model, so a row
 * selected in the view reads the data of the row shown.
 */
public class TableSorter2 extends AbstractTableModel implements TableModelListener
{
	private static final long serialVersionUID = 1L;

	private TableModel i_model;
	private int[]      i_indexes = new int[0];

	// Current sort, read by TableHeaderSorter2 to reverse it on a second click
	int     i_iSortColumn = -1;
	boolean i_bAscending  = true;

	/**
	 * Constructor
	 * @param model the data model to sort
	 */
	public TableSorter2(TableModel model)
	{
		i_model = model;
		i_model.addTableModelListener(this);
		reallocateIndexes();
	}

	/**
	 * Sort the rows by one column of the data model.
	 * @param iColumn column index
	 * @param bAscending true = ascending, false = descending
	 */
	public void sortByColumn(int iColumn, boolean bAscending)
	{
		i_iSortColumn = iColumn;
		i_bAscending = bAscending;
		reallocateIndexes();
		fireTableDataChanged();
	}

	/**
	 * The data model changed: rebuild the row map, keep the current sort.
	 */
	public void tableChanged(TableModelEvent e)
	{
		reallocateIndexes();
		fireTableDataChanged();
	}

	/**
	 * Build the row map from the data model, sorted by the current sort column.
	 */
	private void reallocateIndexes()
	{
		IntStream rows = IntStream.range(0, i_model.getRowCount());

		if (i_iSortColumn < 0)
		{
			i_indexes = rows.toArray();
			return;
		}

		Comparator<Integer> comparator = this::compareRows;
		if (!i_bAscending)
			comparator = comparator.reversed();

		// Stable sort: equal values keep the order of the data model
		i_indexes = rows.boxed().sorted(comparator).mapToInt(Integer::intValue).toArray();
	}

	/**
	 * Compare two rows of the data model on the sort column.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int compareRows(Integer row1, Integer row2)
	{
		Object o1 = i_model.getValueAt(row1, i_iSortColumn);
		Object o2 = i_model.getValueAt(row2, i_iSortColumn);

		if (o1 == null || o2 == null)
			return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);

		if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
			return ((Comparable)o1).compareTo(o2);

		return o1.toString().compareTo(o2.toString());
	}

	public int getRowCount()
	{
		return i_indexes.length;
	}

	public int getColumnCount()
	{
		return i_model.getColumnCount();
	}

	public String getColumnName(int iColumn)
	{
		return i_model.getColumnName(iColumn);
	}

	public Object getValueAt(int iRow, int iColumn)
	{
		return i_model.getValueAt(i_indexes[iRow], iColumn);
	}
}
