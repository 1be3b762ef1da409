/*
 * Writes three receipt files into a temporary folder and opens DialogReceipts on it on the event
 * thread. It then sorts the table with synthetic header clicks, selects a row and fires the
 * DETAILS action. Every check runs inside invokeAndWait, so a failing assertion arrives wrapped in
 * an InvocationTargetException and is rethrown as its cause. The expected orders follow from the
 * sender digits and receipt numbers passed to receipt().
 */
package bridazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Receipts: the receipts table sorts by a clicked column, a second click reverses
 * the order, and Details shows the receipt of the row selected.
 */
class TableSorter2Test
{
	@TempDir
	File i_dir;

	@Test
	void receiptsSortByClickedColumnAndDetailsShowTheRowSelected() throws Throwable
	{
		// By receipt number the order is alpha (…0000), charlie (…0100), bravo (…0200). By sender
		// it is charlie (1), alpha (2), bravo (3).
		receipt("2", "1733870000.123", "alpha.txt");
		receipt("3", "1733870200.456", "bravo.txt");
		receipt("1", "1733870100.789", "charlie.txt");

		// Stands for the language bundle: every text is its key, the window sizes are numbers
		ResourceBundle langLib = new ResourceBundle()
		{
			protected Object handleGetObject(String key)
			{
				// Keys containing "default" answer "600" so window sizes parse as numbers; every
				// other key answers with itself.
				return key.contains("default") ? "600" : key;
			}

			public Enumeration<String> getKeys()
			{
				// getKeys lists nothing, but handleGetObject still answers any key asked for.
				return Collections.emptyEnumeration();
			}
		};

		try
		{
			SwingUtilities.invokeAndWait(() ->
			{
				DialogReceipts dialog = new DialogReceipts(i_dir.getPath(), langLib, null, null, "Receipts", false);
				// The first JTable found in a depth-first search of the content pane.
				JTable table = find(dialog.getContentPane(), JTable.class);

				// Opened sorted by receipt number
				assertEquals(List.of("alpha.txt", "charlie.txt", "bravo.txt"), fileNames(table));

				// Header "From": ascending, then reversed
				clickHeader(table, 1);
				// Column 1 ascending by sender digit: 1 charlie, 2 alpha, 3 bravo.
				assertEquals(List.of("charlie.txt", "alpha.txt", "bravo.txt"), fileNames(table));
				clickHeader(table, 1);
				// A second click on the same column gives 3 bravo, 2 alpha, 1 charlie.
				assertEquals(List.of("bravo.txt", "alpha.txt", "charlie.txt"), fileNames(table));

				// Details of the second row shown is the alpha receipt
				table.setRowSelectionInterval(1, 1);
				dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "DETAILS"));
				String strDetails = null;
				// Reads the showing details text, then disposes both dialogs before the asserts
				// run, so no window is left behind for later tests.
				for (Window window : Window.getWindows())
				{
					if (window instanceof DialogDetails && window.isShowing())
						strDetails = find((Container)window, JTextArea.class).getText();
					if (window instanceof DialogDetails || window instanceof DialogReceipts)
						window.dispose();
				}
				assertTrue(strDetails.contains("1733870000.123") && strDetails.contains("alpha.txt"), strDetails);
				assertFalse(strDetails.contains("bravo.txt") || strDetails.contains("charlie.txt"), strDetails);
			});
		}
		catch (InvocationTargetException e)
		{
			// Rethrows the assertion error or exception raised on the event thread.
			throw e.getCause();
		}
	}

	/**
	 * Write the R receipt of a file sent by SFT000000000<from> to SFT0000000009.
	 */
	private void receipt(String strFrom, String strReceiptNumber, String strFileName) throws Exception
	{
		// Builds a dot-separated name from a leading 5, the sender, R, the quoted file name, the
		// receipt number and the recipient. For example, receipt("2", "1733870000.123",
		// "alpha.txt") gives 5.SFT0000000002.R.'alpha.txt'.1733870000.123.SFT0000000009.
		String strName = "5.SFT000000000" + strFrom + ".R.'" + strFileName + "'." + strReceiptNumber + ".SFT0000000009";
		// The body repeats the number and the file name so the Details text can be checked.
		Files.writeString(new File(i_dir, strName).toPath(),
			"ReceiptNumber=" + strReceiptNumber + "\nFileName=" + strFileName + "\n");
	}

	private static List<Object> fileNames(JTable table)
	{
		List<Object> names = new ArrayList<>();
		// Reads column 4 in view order, so the list shows the sorted order.
		for (int row = 0; row < table.getRowCount(); row++)
			names.add(table.getValueAt(row, 4));
		return names;
	}

	private static void clickHeader(JTable table, int iColumn)
	{
		JTableHeader header = table.getTableHeader();
		Rectangle r = header.getHeaderRect(iColumn);
		// One click at the centre of the header cell, dispatched directly on the event thread.
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
			r.x + r.width / 2, r.y + r.height / 2, 1, false));
	}

	/**
	 * Depth-first search; returns null when no component of the type exists.
	 */
	private static <T> T find(Container container, Class<T> type)
	{
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container)
			{
				T found = find((Container)c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
