/*
 * Shows a dialog that scans a receipt directory, lists the receipt files in a sortable table, and
 * builds detailed text about the chosen receipts. The constructor calls buildUI, which calls
 * createTable. createTable fills i_data through refreshData, and the table model reads that array.
 * refreshData parses each file name, filters it with isAcceptedReceipt against the id and date
 * choices, and rebuilds the id lists by clicking a radio button, which re-enters actionPerformed.
 * DETAILS and REPORT both collect text into the shared i_textArea through displayDetails. DETAILS
 * then hands that text to DialogDetails; REPORT writes it to a file picked in displayFileChooser.
 */
package bridazo;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class DialogReceipts extends JDialog implements ActionListener
{
   private static final long serialVersionUID = 1L;

   // Main GUI parameters
   private JFrame       i_frame;
   /**
    * Supplies every visible label, month name, column title, message and default window size; a
    * missing key makes getString throw.
    */
   private ResourceBundle i_langLib;
   /**
    * Selected row indices and getValueAt on this view go through the sorter, so they follow the
    * displayed order.
    */
   private JTable       i_tableView;
   private TableSorter2      i_tableSorter;
   private JScrollPane  i_tableScrollPane;
   /**
    * Reads the i_data field directly, so a new array from refreshData is only seen by the view
    * after a tableChanged event.
    */
   private TableModel   i_dataModel;

   /**
    * Constructor
    * @param receiptDirectory
    * @param langLib
    * @param positionRelativeTo
    * @param frame
    * @param strDialogTitle
    * @param bModal
    */
   public DialogReceipts (String receiptDirectory, ResourceBundle langLib, JPanel positionRelativeTo,
                          JFrame frame, String strDialogTitle, boolean bModal)
   {
      // The fields declared below this constructor are initialized right after this super call and
      // before the rest of the body runs, so buildUI finds its components ready.
      super(frame, strDialogTitle, bModal);

      i_frame = frame;
      i_mainPanel = positionRelativeTo;
      i_bModal = bModal;

      // Set language specific data library
      i_langLib = langLib;

      i_receiptDirectory = receiptDirectory;

      // buildUI calls createTable, which calls refreshData, so the directory is scanned once
      // before the dialog is shown.
      buildUI();
      pack();
      setSize(getPreferredSize());
      setLocationRelativeTo(positionRelativeTo);
      // For a modal dialog this call blocks until the dialog is closed, so the constructor returns
      // only then.
      setVisible(true);
   }

   // List selection components
   private JPanel          i_listForPanel  = new JPanel();
   /**
    * Makes From and To mutually exclusive; the selected one decides whether the user filter checks
    * the id at the start of the file name or the one at its end.
    */
   private ButtonGroup     i_buttonGroup   = new ButtonGroup();
   private JRadioButton    i_checkFrom     = new JRadioButton("From", true);
   private JRadioButton    i_checkTo       = new JRadioButton("To", false);
   private JLabel          i_labelUserList = new JLabel("List for:");
   /**
    * Index 0 always holds the all-users entry from receiptsvalue1, and isAcceptedReceipt skips the
    * id check when it is selected.
    */
   private JComboBox<String>       i_userComboBox  = new JComboBox<String>();

   // From date components
   private JPanel          i_fromDatePanel      = new JPanel();
   private JLabel          i_labelFromSpace1    = new JLabel(" ");
   private JLabel          i_labelFromSpace2    = new JLabel(" ");
   private JLabel          i_labelFromDate      = new JLabel("From Date (m/d/y):");
   /**
    * refreshData turns index 0..30 into day 1..31 by adding one; the list does not depend on the
    * month, so a day such as 31 in a short month can be chosen and is compared only as a number.
    */
   private JComboBox<String>       i_fromDayComboBox    = new JComboBox<String>();
   /**
    * The month index stays zero-based, which matches Calendar.MONTH in the date comparison.
    */
   private JComboBox<String>       i_fromMonthComboBox  = new JComboBox<String>();
   /**
    * The index maps to a year as index + 2000, so the list must stay filled from 2000 upward.
    */
   private JComboBox<String>       i_fromYearComboBox   = new JComboBox<String>();

   // To date components
   private JPanel          i_toDatePanel      = new JPanel();
   private JLabel          i_labelToSpace1    = new JLabel(" ");
   private JLabel          i_labelToSpace2    = new JLabel(" ");
   private JLabel          i_labelToDate      = new JLabel("To Date (m/d/y):");
   private JComboBox<String>       i_toDayComboBox    = new JComboBox<String>();
   private JComboBox<String>       i_toMonthComboBox  = new JComboBox<String>();
   private JComboBox<String>       i_toYearComboBox   = new JComboBox<String>();

   // Local Buttons
   private Button          i_okButton       = new Button();
   private Button          i_refreshButton  = new Button();
   private Button          i_detailsButton  = new Button();
   private Button          i_reportButton   = new Button();

   // Miscellaneous
   private JLabel          i_labelTotalReceipts = new JLabel(" ");
   private JLabel          i_labelTableTotal    = new JLabel(" ");

   // Data components
   private JTextArea       i_textArea;
   /**
    * One row per accepted receipt with five String columns: date, first id, last id, receipt
    * number, and the text from index 19 up to the last "'."; refreshData replaces it on each scan.
    */
   private Object[][]      i_data;
   private String          i_receiptDirectory;
   /**
    * Raw names from the last directory scan; null when the directory cannot be listed.
    */
   private String[]        i_saFileList;

   // Supporting data
   private Hashtable<String, String> i_fromList = new Hashtable<String, String>();
   /**
    * Both tables serve as sets of ids, with key equal to value; refreshData adds entries and
    * nothing removes them, so the combo lists keep ids seen in earlier scans.
    */
   private Hashtable<String, String> i_toList   = new Hashtable<String, String>();

   // Reference to main GUI
   private JPanel     i_mainPanel;
   /**
    * Passed on to DialogDetails so the details window uses the same modality.
    */
   private boolean    i_bModal;

   // Reference to report location
   private String i_strReportLocation;

   /**
    * Build the receipts list GUI
    */
   private void buildUI()
   {
      // Instantiate top level components
      i_textArea = new JTextArea(3, 95);
      // Shared buffer for DETAILS and REPORT output; displayDetails appends one block per receipt.
      i_textArea.setEditable(false);
      i_checkFrom.setText(i_langLib.getString("receiptsfrom"));
      i_checkTo.setText(i_langLib.getString("receiptsto"));
      i_buttonGroup.add(i_checkFrom);
      i_buttonGroup.add(i_checkTo);
      i_labelUserList.setText(i_langLib.getString("receiptslabel1"));
      i_labelFromDate.setText(i_langLib.getString("receiptslabel2"));
      i_labelToDate.setText(i_langLib.getString("receiptslabel3"));

      // User list, from and to day month and year setup
      i_userComboBox.setMaximumRowCount(3);
      i_userComboBox.setMinimumSize(new Dimension(200, 20));
      // The all-users entry is added first so it sits at index 0.
      i_userComboBox.addItem(i_langLib.getString("receiptsvalue1"));

      i_fromDayComboBox.setMaximumRowCount(3);
      i_fromDayComboBox.setMinimumSize(new Dimension(50, 20));
      i_fromDayComboBox.addItem("01");
      i_fromDayComboBox.addItem("02");
      i_fromDayComboBox.addItem("03");
      i_fromDayComboBox.addItem("04");
      i_fromDayComboBox.addItem("05");
      i_fromDayComboBox.addItem("06");
      i_fromDayComboBox.addItem("07");
      i_fromDayComboBox.addItem("08");
      i_fromDayComboBox.addItem("09");
      i_fromDayComboBox.addItem("10");
      i_fromDayComboBox.addItem("11");
      i_fromDayComboBox.addItem("12");
      i_fromDayComboBox.addItem("13");
      i_fromDayComboBox.addItem("14");
      i_fromDayComboBox.addItem("15");
      i_fromDayComboBox.addItem("16");
      i_fromDayComboBox.addItem("17");
      i_fromDayComboBox.addItem("18");
      i_fromDayComboBox.addItem("19");
      i_fromDayComboBox.addItem("20");
      i_fromDayComboBox.addItem("21");
      i_fromDayComboBox.addItem("22");
      i_fromDayComboBox.addItem("23");
      i_fromDayComboBox.addItem("24");
      i_fromDayComboBox.addItem("25");
      i_fromDayComboBox.addItem("26");
      i_fromDayComboBox.addItem("27");
      i_fromDayComboBox.addItem("28");
      i_fromDayComboBox.addItem("29");
      i_fromDayComboBox.addItem("30");
      i_fromDayComboBox.addItem("31");
      // From starts at the first day, month and year entries, the lowest selectable date.
      i_fromDayComboBox.setSelectedIndex(0);

      i_fromMonthComboBox.setMaximumRowCount(3);
      i_fromMonthComboBox.setMinimumSize(new Dimension(50, 20));
      i_fromMonthComboBox.addItem(i_langLib.getString("receiptsmonth1"));
      i_fromMonthComboBox.addItem(i_langLib.getString("receiptsmonth2"));
      i_fromMonthComboBox.addItem(i_langLib.getString("receiptsmonth3"));
      i_fromMonthComboBox.addItem(i_langLib.getString("receiptsmonth4"));
      i_fromMonthComboBox.addItem(i_langLib.getString("receiptsmonth5"));
      i_fromMonthComboBox.addItem(i_langLib.getString("receiptsmonth6"));
      i_fromMonthComboBox.addItem(i_langLib.getString("receiptsmonth7"));
      i_fromMonthComboBox.addItem(i_langLib.getString("receiptsmonth8"));
      i_fromMonthComboBox.addItem(i_langLib.getString("receiptsmonth9"));
      i_fromMonthComboBox.addItem(i_langLib.getString("receiptsmonth10"));
      i_fromMonthComboBox.addItem(i_langLib.getString("receiptsmonth11"));
      i_fromMonthComboBox.addItem(i_langLib.getString("receiptsmonth12"));
      i_fromMonthComboBox.setSelectedIndex(0);

      i_fromYearComboBox.setMaximumRowCount(3);
      i_fromYearComboBox.setMinimumSize(new Dimension(50, 20));

      // 100 entries, 2000 through 2099; refreshData turns an index back into a year by adding
      // 2000.
      for (int x = 2000; x < 2100; x++)
      {
         i_fromYearComboBox.addItem(Integer.toString(x));
      }

      i_fromYearComboBox.setSelectedIndex(0);

      i_toDayComboBox.setMaximumRowCount(3);
      i_toDayComboBox.setMinimumSize(new Dimension(50, 20));
      i_toDayComboBox.addItem("01");
      i_toDayComboBox.addItem("02");
      i_toDayComboBox.addItem("03");
      i_toDayComboBox.addItem("04");
      i_toDayComboBox.addItem("05");
      i_toDayComboBox.addItem("06");
      i_toDayComboBox.addItem("07");
      i_toDayComboBox.addItem("08");
      i_toDayComboBox.addItem("09");
      i_toDayComboBox.addItem("10");
      i_toDayComboBox.addItem("11");
      i_toDayComboBox.addItem("12");
      i_toDayComboBox.addItem("13");
      i_toDayComboBox.addItem("14");
      i_toDayComboBox.addItem("15");
      i_toDayComboBox.addItem("16");
      i_toDayComboBox.addItem("17");
      i_toDayComboBox.addItem("18");
      i_toDayComboBox.addItem("19");
      i_toDayComboBox.addItem("20");
      i_toDayComboBox.addItem("21");
      i_toDayComboBox.addItem("22");
      i_toDayComboBox.addItem("23");
      i_toDayComboBox.addItem("24");
      i_toDayComboBox.addItem("25");
      i_toDayComboBox.addItem("26");
      i_toDayComboBox.addItem("27");
      i_toDayComboBox.addItem("28");
      i_toDayComboBox.addItem("29");
      i_toDayComboBox.addItem("30");
      i_toDayComboBox.addItem("31");
      // With index 30 here, 11 for the month and 99 for the year, To starts at the last day, month
      // and year entries, so the first scan spans every selectable date.
      i_toDayComboBox.setSelectedIndex(30);

      i_toMonthComboBox.setMaximumRowCount(3);
      i_toMonthComboBox.setMinimumSize(new Dimension(50, 20));
      i_toMonthComboBox.addItem(i_langLib.getString("receiptsmonth1"));
      i_toMonthComboBox.addItem(i_langLib.getString("receiptsmonth2"));
      i_toMonthComboBox.addItem(i_langLib.getString("receiptsmonth3"));
      i_toMonthComboBox.addItem(i_langLib.getString("receiptsmonth4"));
      i_toMonthComboBox.addItem(i_langLib.getString("receiptsmonth5"));
      i_toMonthComboBox.addItem(i_langLib.getString("receiptsmonth6"));
      i_toMonthComboBox.addItem(i_langLib.getString("receiptsmonth7"));
      i_toMonthComboBox.addItem(i_langLib.getString("receiptsmonth8"));
      i_toMonthComboBox.addItem(i_langLib.getString("receiptsmonth9"));
      i_toMonthComboBox.addItem(i_langLib.getString("receiptsmonth10"));
      i_toMonthComboBox.addItem(i_langLib.getString("receiptsmonth11"));
      i_toMonthComboBox.addItem(i_langLib.getString("receiptsmonth12"));
      i_toMonthComboBox.setSelectedIndex(11);

      i_toYearComboBox.setMaximumRowCount(3);
      i_toYearComboBox.setMinimumSize(new Dimension(50, 20));

      for (int x = 2000; x < 2100; x++)
      {
         i_toYearComboBox.addItem(Integer.toString(x));
      }

      i_toYearComboBox.setSelectedIndex(99);

      // Instantiate local buttons
      i_okButton      = new Button(i_langLib.getString("labelDoneButton"));
      // These replace the Button instances made by the field initializers; only the new ones get
      // listeners and go into the layout.
      i_refreshButton = new Button(i_langLib.getString("labelRefreshButton"));
      i_detailsButton = new Button(i_langLib.getString("labelDetailsButton"));
      i_reportButton  = new Button(i_langLib.getString("labelReportButton"));
      // actionPerformed routes events by these commands, not by the labels, so translated labels
      // never affect dispatch.
      i_okButton.setActionCommand("OK");
      i_refreshButton.setActionCommand("REFRESH");
      i_detailsButton.setActionCommand("DETAILS");
      i_reportButton.setActionCommand("REPORT");
      i_checkFrom.setActionCommand("FROM");
      i_checkTo.setActionCommand("TO");
      i_okButton.addActionListener(this);
      i_refreshButton.addActionListener(this);
      i_detailsButton.addActionListener(this);
      i_reportButton.addActionListener(this);
      i_checkFrom.addActionListener(this);
      i_checkTo.addActionListener(this);

      // Set default GUI size
      if (File.separator.startsWith("/"))
      {
         // A separator that starts with "/" marks a Unix-like system; only the width key differs
         // between the two branches, and parseInt throws on a non-numeric value.
         setPreferredSize(new Dimension(
            Integer.parseInt(i_langLib.getString("receiptsdefaultWidth")),
            Integer.parseInt(i_langLib.getString("receiptsdefaultHeight"))));
      }
      else
      {
         setPreferredSize(new Dimension(
         Integer.parseInt(i_langLib.getString("receiptsdefaultWidthWin")),
         Integer.parseInt(i_langLib.getString("receiptsdefaultHeight"))));
      }

      // Instantiate table settings panel
      GridBagLayout          gridLayout = new GridBagLayout();
      GridBagConstraints     gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 1;
      gbc.insets = new Insets(4, 5, 0, 5);

      getContentPane().setLayout(gridLayout);

      // Define Bottom panel
      JPanel innerBottomPanel = new JPanel(new GridLayout(1, 4, 13, 0));
      // A GridLayout with one row gives the four buttons equal widths with 13 pixels between them.
      innerBottomPanel.add(i_refreshButton);
      innerBottomPanel.add(i_detailsButton);
      innerBottomPanel.add(i_reportButton);
      innerBottomPanel.add(i_okButton);
      innerBottomPanel.setOpaque(true);

      // User component setup
      i_listForPanel.setLayout(new BoxLayout(i_listForPanel, BoxLayout.LINE_AXIS));
      i_userComboBox.setMaximumSize(new Dimension(140, 24));
      i_listForPanel.add(i_checkFrom);
      i_listForPanel.add(i_checkTo);
      i_listForPanel.add(i_userComboBox);

      // User list label and panel
      gbc.gridwidth = 1;
      getContentPane().add(i_labelUserList, gbc);
      // REMAINDER ends the grid row, so each label sits left of its panel. After the To row
      // gridwidth stays REMAINDER, so the table, both totals and the button panel each fill a row
      // of their own.
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      getContentPane().add(i_listForPanel, gbc);

      // From date label and panel
      i_fromDatePanel.setLayout(new BoxLayout(i_fromDatePanel, BoxLayout.LINE_AXIS));
      i_fromDatePanel.add(i_fromMonthComboBox);
      i_fromDatePanel.add(i_labelFromSpace1);
      i_fromDatePanel.add(i_fromDayComboBox);
      i_fromDatePanel.add(i_labelFromSpace2);
      i_fromDatePanel.add(i_fromYearComboBox);
      gbc.gridwidth = 1;
      getContentPane().add(i_labelFromDate, gbc);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      getContentPane().add(i_fromDatePanel, gbc);

      // To date label and panel
      i_toDatePanel.setLayout(new BoxLayout(i_toDatePanel, BoxLayout.LINE_AXIS));
      i_toDatePanel.add(i_toMonthComboBox);
      i_toDatePanel.add(i_labelToSpace1);
      i_toDatePanel.add(i_toDayComboBox);
      i_toDatePanel.add(i_labelToSpace2);
      i_toDatePanel.add(i_toYearComboBox);
      gbc.gridwidth = 1;
      getContentPane().add(i_labelToDate, gbc);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      getContentPane().add(i_toDatePanel, gbc);

      // Create and set center table panel
      i_tableScrollPane = createTable();
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(5, 5, 5, 5);
      getContentPane().add(i_tableScrollPane, gbc);

      // Create and set total label and total record count
      gbc.insets = new Insets(1, 5, 1, 5);
      gbc.anchor = GridBagConstraints.WEST;
      getContentPane().add(i_labelTableTotal, gbc);
      getContentPane().add(i_labelTotalReceipts, gbc);

      // Create and set bottom panel
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(15, 5, 5, 5);
      getContentPane().add(innerBottomPanel, gbc);

      // The constructor later calls setLocationRelativeTo, which replaces this position.
      setLocation(50, 50);
   }

   /**
    * Action listener
    */
   public void actionPerformed(ActionEvent ae)
   {
      // Every branch that handles a command returns; OK, and any command none of them handles,
      // falls through to closing the window.
      if (!"OK".equals(ae.getActionCommand()))
      {
         if ("REFRESH".equals(ae.getActionCommand()))
         {
            // refreshData swaps in a new i_data array, so both the view and the sorter are told
            // the whole table changed before widths and sorting are redone.
            refreshData();
            i_tableView.tableChanged(new TableModelEvent(i_tableSorter));
            i_tableSorter.tableChanged(new TableModelEvent(i_tableSorter));

            TableColumn column = null;

            // Widths after a refresh: 9 for the first three columns, 60 for the receipt number on
            // Unix-like systems or 52 otherwise, and 420 for the last column.
            for (int i = 0; i < 5; i++)
            {
               column = i_tableView.getColumnModel().getColumn(i);
               if (i < 3)
               {
                  column.setPreferredWidth(9);
               }
               else if (i == 3)
               {
                  if (File.separator.startsWith("/"))
                  {
                     column.setPreferredWidth(60);
                  }
                  else
                  {
                     column.setPreferredWidth(52);
                  }
               }

               else
               {
                  column.setPreferredWidth(420);
               }
            }

            // Sorts ascending by receipt number again, the same order createTable sets up.
            i_tableSorter.sortByColumn(3, true);
            i_tableView.validate();
            return;
         }

         if ("DETAILS".equals(ae.getActionCommand()))
         {
            // Starts the buffer with a single space instead of the header line REPORT writes.
            i_textArea.setText(" ");
            int[] ra = i_tableView.getSelectedRows();

            for (int x = 0; x < ra.length; x++)
            {
               // Column 3 holds the receipt number; the row indices come from the view and
               // getValueAt follows the sorted order, so the displayed receipt is the one read.
               String strReceiptNumber = (String)i_tableView.getValueAt(ra[x], 3);
               displayDetails(strReceiptNumber);
            }

            // The details window gets the filled text area; with no rows selected it shows only
            // the leading space.
            new DialogDetails(i_textArea, i_langLib, i_mainPanel,
               i_frame, i_langLib.getString("detailstitle"), i_bModal);

            return;
         }

         if ("REPORT".equals(ae.getActionCommand()))
         {
            // The report text is this timestamp line followed by the same per-receipt blocks
            // DETAILS shows.
            i_textArea.setText("Receipt Report:  " + (new Date(System.currentTimeMillis())).toString() + "\r\n");
            int[] ra = i_tableView.getSelectedRows();

            for (int x = 0; x < ra.length; x++)
            {
               String strReceiptNumber = (String)i_tableView.getValueAt(ra[x], 3);
               displayDetails(strReceiptNumber);
            }

            // displayFileChooser sets i_strReportLocation to null on cancel, so nothing is written
            // then.
            displayFileChooser();
            if (i_strReportLocation != null)
               createReport(i_strReportLocation, i_textArea);

            return;
         }

         if ("FROM".equals(ae.getActionCommand()))
         {
            // Rebuilds the user list from the ids collected in i_fromList and keeps the all-users
            // entry at index 0; refreshData also triggers this through doClick.
            i_userComboBox.removeAllItems();
            i_userComboBox.addItem(i_langLib.getString("receiptsvalue1"));

            // Retrieve from list
            Enumeration<String> keys = i_fromList.keys();
            String strKey;
            // The array is sized from the table and filled from its keys, then sorted so the combo
            // shows ids in ascending order, since Hashtable enumeration order is unspecified.
            String[] sa = new String[i_fromList.size()];
            int x = 0;
            while(keys.hasMoreElements())
            {
               strKey = keys.nextElement();
               sa[x++] = strKey;
            }

            // Sort array
            Arrays.sort(sa);

            // Populate user combo list
            for (int y = 0; y < sa.length; y++)
            {
               i_userComboBox.addItem(sa[y]);
            }

            return;
         }

         if ("TO".equals(ae.getActionCommand()))
         {
            // Same as FROM but fills the list from i_toList, the ids taken from the end of the
            // file names.
            i_userComboBox.removeAllItems();
            i_userComboBox.addItem(i_langLib.getString("receiptsvalue1"));

            // Retrieve to list
            Enumeration<String> keys = i_toList.keys();
            String strKey;
            String[] sa = new String[i_toList.size()];
            int x = 0;
            while(keys.hasMoreElements())
            {
               strKey = keys.nextElement();
               sa[x++] = strKey;
            }

            // Sort array
            Arrays.sort(sa);

            // Populate user combo list
            for (int y = 0; y < sa.length; y++)
            {
               i_userComboBox.addItem(sa[y]);
            }

            return;
         }

      }

      // Walks up the parents of the source component to the enclosing Window, this dialog, and
      // disposes of it.
      Component c = (Component)ae.getSource();
      while (!(c instanceof Window))
      {
         c = c.getParent();
      }

      ((Window)c).dispose();
   }

   /**
    * Create receipts table
    * @return JScrollPane
    */
   private JScrollPane createTable()
   {
      // Five titles, which fix the column count that the width loops and the five-column rows of
      // i_data also assume.
      final String names[] =
      {
         i_langLib.getString("receiptstitle1"),
         i_langLib.getString("receiptstitle2"),
         i_langLib.getString("receiptstitle3"),
         i_langLib.getString("receiptstitle4"),
         i_langLib.getString("receiptstitle5")
      };

      // Fills i_data before the model exists, since the sorter and table read the model as soon as
      // they are created.
      refreshData();
      JScrollPane scrollpane;

      // An anonymous model that always reads the current i_data field, so a new array from
      // refreshData shows after a change event.
      i_dataModel = new AbstractTableModel()
      {
         private static final long serialVersionUID = 1L;

         public int getColumnCount()
         {
            return names.length;
         }

         public int getRowCount()
         {
            return i_data.length;
         }

         public Object getValueAt(int row, int col)
         {
            return i_data[row][col];
         }

         public String getColumnName(int column)
         {
            return names[column];
         }

         public Class<?> getColumnClass(int c)
         {
            // A column's class comes from its first row; every cell refreshData stores is a
            // String.
            return getValueAt(0, c).getClass();
         }

         public boolean isCellEditable(int row, int col)
         {
            return false;
         }

         public void setValueAt(Object aValue, int row, int column)
         {
            // Writes through to i_data even though isCellEditable refuses edits from the table.
            i_data[row][column] = aValue;
         }
      };

      // The sorter wraps the model and the table shows the sorter, so every view call goes through
      // its ordering.
      i_tableSorter = new TableSorter2(i_dataModel);
      i_tableView = new JTable(i_tableSorter);
      i_tableSorter.sortByColumn(3, true);
      TableHeaderSorter2.install(i_tableSorter, i_tableView);

      TableColumn column = null;
      
      // Initial widths: on Unix-like systems the first three columns get 20 and the receipt number
      // 64, elsewhere 9 and 52; the last column gets 420.
      for (int i = 0; i < 5; i++)
      {
         column = i_tableView.getColumnModel().getColumn(i);
         
         if (i < 3)
         {
            if (File.separator.startsWith("/"))
               column.setPreferredWidth(20);
            else
               column.setPreferredWidth(9);
            
         }
         else if (i == 3)
         {
            if (File.separator.startsWith("/"))
               column.setPreferredWidth(64);
            else
               column.setPreferredWidth(52);
         }

         else
         {
            column.setPreferredWidth(420);
         }
      }
      
      scrollpane = new JScrollPane(i_tableView);
      // The scroll pane size also follows the separator check: 1010 by 280 on Unix-like systems,
      // 860 by 280 otherwise.
      if (File.separator.startsWith("/"))
         scrollpane.setPreferredSize(new Dimension(1010,280));
      else
         scrollpane.setPreferredSize(new Dimension(860,280));
      
      return scrollpane;
   }

   /**
    * Refresh table contents
    */
   private void refreshData()
   {
      // Find all receipts files
      Vector<String> receipts = new Vector<>();
      File receiptsDir = new File(i_receiptDirectory);
      // list returns null when the path is not a readable directory; the loop condition below then
      // treats it as empty.
      i_saFileList = receiptsDir.list();
      // receiptCounter counts every receipt file found and tableCounter only those that pass the
      // filters, so the two totals can differ.
      int    receiptCounter = 0;
      int    tableCounter = 0;

      // Retrieve and set user date choices
      int iFromDay    = i_fromDayComboBox.getSelectedIndex() + 1;
      // Day and year are shifted back to real values, but the month stays zero-based to match
      // Calendar.MONTH.
      int iFromMonth  = i_fromMonthComboBox.getSelectedIndex();
      int iFromYear   = i_fromYearComboBox.getSelectedIndex() + 2000;

      int iToDay    = i_toDayComboBox.getSelectedIndex() + 1;
      int iToMonth  = i_toMonthComboBox.getSelectedIndex();
      int iToYear   = i_toYearComboBox.getSelectedIndex() + 2000;

      // Load matching date receipts into vector
      for(int x = 0; i_saFileList != null && x < i_saFileList.length; x++)
      {
         // Names shorter than 17 characters cannot hold the type letter at index 16 and are
         // skipped.
         if (i_saFileList[x].length() < 17) continue;

         // Only names with R at index 16 are listed as receipts; names with S, A, C, V or v there
         // are the related files displayDetails reads.
         if (i_saFileList[x].charAt(16) == 'R')
         {
            ++receiptCounter;

            // The filter uses the combo's current selection, before the user lists are rebuilt
            // further down.
            if (isAcceptedReceipt(i_saFileList[x], iFromDay, iFromMonth, iFromYear, iToDay, iToMonth, iToYear))
            {
               receipts.add(i_saFileList[x]);
               tableCounter++;
            }
         }
      }

      i_labelTotalReceipts.setText(i_langLib.getString("receiptsreceipttotal") + Integer.toString(receiptCounter));
      // Rows are sized by tableCounter, which equals receipts.size(), so the fill loop below
      // covers the array exactly.
      i_data = new Object[tableCounter][5];

      // Setup the data array
      int iIndex = 0;
      long lEpoch = 0;
      // One Calendar in the default time zone is reused for every row; setTimeInMillis resets it
      // fully each time.
      Calendar date = Calendar.getInstance();
      String strDate;
      String strDay;
      String strMonth;
      String strReceiptInfo;
      String strFileTime;

      for (int x = 0; x < receipts.size(); x++)
      {
         strReceiptInfo = receipts.get(x);

         // Extract the date from the file time portion of file name
         iIndex = strReceiptInfo.lastIndexOf("'.") + 2;
         // The 13 digits are the 10 characters right after the last "'." plus the 3 after one
         // skipped character; for example a tail starting 1700000000_123 gives 1700000000123, read
         // as epoch milliseconds.
         strFileTime = strReceiptInfo.substring(iIndex, iIndex + 10) +
            strReceiptInfo.substring(iIndex + 11, iIndex + 14);
         lEpoch = Long.parseLong(strFileTime);
         date.setTimeInMillis(lEpoch);
         strDay = String.format("%02d", Integer.valueOf(date.get(Calendar.DAY_OF_MONTH)));
         strMonth = String.format("%02d",Integer.valueOf(date.get(Calendar.MONTH) + 1));
         // The date is shown as year/month/day with month and day zero-padded, for example
         // 2023/11/05, so sorting the column as text keeps date order.
         strDate = date.get(Calendar.YEAR) + "/" + strMonth + "/" + strDay;

         i_data[x][0] = strDate;
         // Characters 2 to 14 are the first 13-character id and the last 13 characters are the
         // second; column 3 runs from after "'." to 14 characters before the end, which drops the
         // second id and the character before it.
         i_data[x][1] = strReceiptInfo.substring(2, 15);
         i_data[x][2] = strReceiptInfo.substring(strReceiptInfo.length() - 13);
         i_data[x][3] = strReceiptInfo.substring(strReceiptInfo.lastIndexOf("'.") + 2,
            strReceiptInfo.length() - 14);
         // Column 4 is everything from index 19 up to the last "'.".
         i_data[x][4] = strReceiptInfo.substring(19, strReceiptInfo.lastIndexOf("'."));

         // Populate from list
         if (i_fromList.get((String)i_data[x][1]) == null)
            i_fromList.put((String)i_data[x][1], (String)i_data[x][1]);

         // Populate to list
         if (i_toList.get((String)i_data[x][2]) == null)
            i_toList.put((String)i_data[x][2], (String)i_data[x][2]);
      }

      // The table total counts only the accepted rows, unlike the receipt total set above.
      i_labelTableTotal.setText(i_langLib.getString("receiptstabletotal") + Integer.toString(tableCounter));

      // Remembered before doClick rebuilds the combo, because removeAllItems clears the selection.
      String strUser = (String)i_userComboBox.getSelectedItem();

      // Refresh user and sorted totals lists
      if (i_checkFrom.isSelected())
      {
         // doClick on the already selected button keeps the choice and fires actionPerformed with
         // FROM or TO, which refills the combo from the updated tables.
         i_checkFrom.doClick();
      }
      else
      {
         i_checkTo.doClick();
      }

      // Automatically set user combo box to previously active user
      for (int x = 0; x < i_userComboBox.getItemCount(); x++)
      {
         String strItem = i_userComboBox.getItemAt(x);

         // Restores the earlier user by prefix; if it is gone, the first item added, the all-users
         // entry, stays selected.
         if (strItem.startsWith(strUser))
         {
            i_userComboBox.setSelectedIndex(x);
            break;
         }
      }
   }

   /**
    * Search for matching data in each receipt based on type of search.  Returns
    * true if match found else false;
    * @return
    */
   private boolean isAcceptedReceipt(String strReceiptInfo, int iFromDay, int iFromMonth, int iFromYear,
                                     int iToDay, int iToMonth, int iToYear)
   {
      Calendar date = Calendar.getInstance();
      int iIndex = strReceiptInfo.lastIndexOf("'.") + 2;
      long lEpoch = 0;
      String strFromSftId;
      String strToSftId;
      String strDateTime;
      String strFileTime;

      // Same name positions that refreshData uses: 13-character ids at index 2 to 14 and at the
      // end.
      strFromSftId = strReceiptInfo.substring(2, 15);
      strToSftId   = strReceiptInfo.substring(strReceiptInfo.length() - 13);
      strDateTime  = strReceiptInfo.substring(strReceiptInfo.lastIndexOf("'.") + 2,
                        strReceiptInfo.length() - 14);

      // Extract the date from the file time portion of file name
      strFileTime = strReceiptInfo.substring(iIndex, iIndex + 10) +
         strReceiptInfo.substring(iIndex + 11, iIndex + 14);
      // Parses the same 13-digit millisecond value as refreshData does.
      lEpoch = Long.parseLong(strFileTime);
      date.setTimeInMillis(lEpoch);

      // Check for matching from/to sftid's
      if (i_checkFrom.isSelected())
      {
         // Index 0 is the all-users entry, so the id check is skipped and any id passes.
         if (i_userComboBox.getSelectedIndex() != 0)
         {
            String strUser = (String)i_userComboBox.getSelectedItem();

            // The test is whether the combo item starts with the id, so an item holding the id
            // followed by more text still matches.
            if (!strUser.startsWith(strFromSftId))
               return false;
         }
      }
      else
      {
         if (i_userComboBox.getSelectedIndex() != 0)
         {
            String strUser = (String)i_userComboBox.getSelectedItem();

            if (!strUser.startsWith(strToSftId))
               return false;
         }
      }

      // Accept the receipt if its date lies within the requested range (dates compared as yyyymmdd)
      int iDate = date.get(Calendar.YEAR) * 10000 + date.get(Calendar.MONTH) * 100 +
         date.get(Calendar.DAY_OF_MONTH);
      // Dates are packed as year*10000 + month*100 + day with a zero-based month on both sides;
      // for example 5 March 2023 gives 20230205 and the From default gives 20000001. The range
      // check is inclusive at both ends.
      int iFromDate = iFromYear * 10000 + iFromMonth * 100 + iFromDay;
      int iToDate   = iToYear * 10000 + iToMonth * 100 + iToDay;

      return iDate >= iFromDate && iDate <= iToDate;
   }

   /**
    * Append the details of one receipt to the text area.
    */
   private void displayDetails(String receiptNumber)
   {
      // Local components
      File[]             workingFileList = null;
      File               receiptsDir = null;
      Properties         wkPropertyFile = null;
      FileInputStream    fileInput;

      String      strReceiptNumber = " ";
      String      strFrom = " ";
      String      strTo = " ";
      String      strSent = " ";
      String      strFileName = " ";
      String      strSize = " ";
      String      strArchived = " ";
      String      strOriginalFileName = " ";
      String      strOriginalFileSize = " ";
      String      strTrackingNumber = " ";
      String      strSigReceiptFrom = " ";
      String      strSigReceiptNumber = " ";
      String      strSigSignedBy = " ";
      String      strSigSignedDate = " ";
      String      strSigForFile = " ";
      String      strSigSizeReceived = " ";
      String      strAckBy = " ";
      String      strAckDate = " ";
      String      strConBy = " ";
      String      strConDate = " ";
      String      strVerFileName = " ";
      String      strVerServerSftId = " ";
      String      strVerVerifyServerSftId = " ";
      String      strVerVerifyServerDn = " ";
      String      strVerBy = " ";
      String      strVerDate = " ";
      String      strVerStatus = " ";
      String      strVerStatusMessage = " ";
      int      iNumOfFiles;

      // Retrieve list of working files
      receiptsDir = new File(i_receiptDirectory);
      // listFiles keeps only the files accepted by the FileComparator built from this receipt
      // number, and returns null when the directory cannot be listed, which leads to the not-found
      // message below.
      workingFileList = receiptsDir.listFiles(new FileComparator(receiptNumber));

      if (workingFileList != null)
      {
         iNumOfFiles = workingFileList.length;

         for (int j = 0; j < iNumOfFiles; j++)
         {
            // A new Properties object for each file keeps keys from one file out of the next.
            wkPropertyFile = new Properties();
            // A file that fails to open or parse is skipped by the empty catch, and fields filled
            // from other files keep their values.
            try
            {
               fileInput = new FileInputStream(workingFileList[j]);
               // Properties.load reads key=value lines in the ISO 8859-1 encoding.
               wkPropertyFile.load(fileInput);
               fileInput.close();

               // The letter at index 16 of the file name picks the fields to take: R for the
               // receipt, S for the signature, A and C for two By/Date pairs, V or v for
               // verification; a later file with the same letter overwrites earlier values.
               if (workingFileList[j].getName().charAt(16) == 'R')
               {
                  // getProperty without a default returns null for a missing key, which shows as
                  // "null" in the text; the three keys read with a default fall back to a space
                  // instead.
                  strReceiptNumber = wkPropertyFile.getProperty("ReceiptNumber");
                  strFrom = wkPropertyFile.getProperty("From");
                  strTo = wkPropertyFile.getProperty("To");
                  strSent = wkPropertyFile.getProperty("Sent");
                  strFileName = wkPropertyFile.getProperty("FileName");
                  strSize = wkPropertyFile.getProperty("size");
                  strArchived = wkPropertyFile.getProperty("archived");
                  strOriginalFileName = wkPropertyFile.getProperty("OriginalFileName", " ");
                  strOriginalFileSize = wkPropertyFile.getProperty("OriginalFileSize", " ");
                  strTrackingNumber = wkPropertyFile.getProperty("TrackingNumber", " ");
               }

               if (workingFileList[j].getName().charAt(16) == 'S')
               {
                  strSigReceiptFrom = wkPropertyFile.getProperty("ReceiptFrom");
                  strSigReceiptNumber = wkPropertyFile.getProperty("ReceiptNumber");
                  strSigSignedBy = wkPropertyFile.getProperty("SignedBy");
                  strSigSignedDate = wkPropertyFile.getProperty("SignedDate");
                  strSigForFile = wkPropertyFile.getProperty("ForFile");

                  strSigSizeReceived = wkPropertyFile.getProperty("SizeReceived");
               }

               if (workingFileList[j].getName().charAt(16) == 'A')
               {
                  strAckBy = wkPropertyFile.getProperty("By");
                  strAckDate = wkPropertyFile.getProperty("Date");
               }

               if (workingFileList[j].getName().charAt(16) == 'C')
               {
                  strConBy = wkPropertyFile.getProperty("By");
                  strConDate = wkPropertyFile.getProperty("Date");
               }

               if (workingFileList[j].getName().charAt(16) == 'V' ||
                   workingFileList[j].getName().charAt(16) == 'v')
               {
                  strVerFileName = wkPropertyFile.getProperty("FileName");
                  strVerServerSftId = wkPropertyFile.getProperty("ServerSftId");

                  strVerVerifyServerSftId = wkPropertyFile.getProperty("VerifyServerSftId");

                  strVerVerifyServerDn = wkPropertyFile.getProperty("VerifyServerDn");
                  strVerBy = wkPropertyFile.getProperty("By");
                  strVerDate = wkPropertyFile.getProperty("Date");
                  strVerStatus = wkPropertyFile.getProperty("Status");
                  strVerStatusMessage = wkPropertyFile.getProperty("StatusMessage");

                  // Messages over 80 characters are split into indented lines so the block stays
                  // readable.
                  if (strVerStatusMessage.length() > 80)
                     strVerStatusMessage = formatMessageForMultipleLines(strVerStatusMessage);
               }
            }
            catch (Exception e){}
         }

         // Each receipt adds one block: a heading with the requested number, then receipt,
         // signature, two By/Date sections and verification fields; a field no file supplied stays
         // a single space, and the padding after each label lines up the values.
         i_textArea.append("\r\n\r\n" + i_langLib.getString("msg51") + " " +
            i_langLib.getString("msg62") + " " + receiptNumber + "\r\n " +
            i_langLib.getString("msg61") + "\r\n     " +
            i_langLib.getString("msg62") + "      " + strReceiptNumber + "\r\n     " +
            i_langLib.getString("msg63") + "                " + strFrom + "\r\n     " +
            i_langLib.getString("msg64") + "                  " + strTo + "\r\n     " +
            i_langLib.getString("msg65") + "                " + strSent + "\r\n     " +
            i_langLib.getString("msg66") + "           " + strFileName + "\r\n     " +
            i_langLib.getString("msg67") + "                " + strSize + "\r\n     " +
            i_langLib.getString("msg68") + "            " + strArchived + "\r\n     " +
            i_langLib.getString("msg212") + " " + strOriginalFileName + "\r\n     " +
            i_langLib.getString("msg213") + " " + strOriginalFileSize + "\r\n     " +
            i_langLib.getString("msg214") + "  " + strTrackingNumber + "\r\n " +
            i_langLib.getString("msg69") + "\r\n     " +
            i_langLib.getString("msg70") + "        " + strSigReceiptFrom + "\r\n     " +
            i_langLib.getString("msg62") + "      " + strSigReceiptNumber + "\r\n     " +
            i_langLib.getString("msg71") + "           " + strSigSignedBy + "\r\n     " +
            i_langLib.getString("msg72") + "         " + strSigSignedDate + "\r\n     " +
            i_langLib.getString("msg73") + "            " + strSigForFile + "\r\n     " +
            i_langLib.getString("msg74") + "       " + strSigSizeReceived + "\r\n " +
            i_langLib.getString("msg75") + "\r\n     " +
            i_langLib.getString("msg76") + "                  " + strAckBy + "\r\n     " +
            i_langLib.getString("msg77") + "                " + strAckDate + "\r\n " +
            i_langLib.getString("msg78") + "\r\n     " +
            i_langLib.getString("msg76") + "                  " + strConBy + "\r\n     " +
            i_langLib.getString("msg77") + "                " + strConDate + "\r\n " +
            i_langLib.getString("msg216") + "\r\n     " +
            i_langLib.getString("msg217") + "           " + strVerFileName + "\r\n     " +
            i_langLib.getString("msg218") + "         " + strVerServerSftId + "\r\n     " +
            i_langLib.getString("msg219") + "   " + strVerVerifyServerSftId + "\r\n     " +
            i_langLib.getString("msg220") + "      " + strVerVerifyServerDn + "\r\n     " +
            i_langLib.getString("msg221") + "                  " + strVerBy + "\r\n     " +
            i_langLib.getString("msg222") + "                " + strVerDate + "\r\n     " +
            i_langLib.getString("msg223") + "              " + strVerStatus + "\r\n     " +
            i_langLib.getString("msg224") + "      " + strVerStatusMessage);
      }
      else
      {
         // Used when the directory listing returned null.
         i_textArea.append("\r\n\r\n" + i_langLib.getString("msg51") + " " +
                           i_langLib.getString("msg62") + " " + receiptNumber + "\r\n " +
                           i_langLib.getString("msg232"));
      }
   }

   /**
    * Break long messages into indented lines of 80 characters.
    */
   private String formatMessageForMultipleLines(String strMessage)
   {
      String   strWorkingMessage = "";
      int      iCount;

      // The number of full 80-character chunks; for example 170 characters gives 2 chunks, 0..79
      // and 80..159, each followed by a line break and indentation, and then the 10 remaining
      // characters.
      iCount = strMessage.length() / 80;

      for (int x = 0; x < iCount; x++)
      {
         strWorkingMessage += strMessage.substring((x * 80), (x * 80) + 80) +
            "\r\n                                       ";
      }

      // When the length is an exact multiple of 80 the rest is empty, so the result ends with the
      // indentation after the last break.
      strWorkingMessage = strWorkingMessage + strMessage.substring((iCount * 80));

      return strWorkingMessage;
   }

   /**
    * Display file chooser
    */
   private void displayFileChooser()
   {
      // In SAVE mode the FileDialog asks for a file to write; setVisible below blocks until the
      // user picks one or cancels.
      FileDialog fileDialog = new FileDialog(i_frame, i_langLib.getString("msg233"), FileDialog.SAVE);

      Dimension size = getSize();
      // The position comes from this dialog's size minus the file dialog's size and is a screen
      // position, not one relative to this dialog.
      fileDialog.setLocation((size.width - fileDialog.getSize().width) / 2,
         (size.height - fileDialog.getSize().height) / 2);
      fileDialog.setVisible(true);
      // getFile returns null when the user cancels.
      String strFile = fileDialog.getFile();
      if (strFile == null)
      {
         i_strReportLocation = null;
      }
      else
      {
         // The directory and file name are joined to form the report target.
         i_strReportLocation = fileDialog.getDirectory() + strFile;
      }
   }

   /**
    * Write the report text to a file
    * @param strLocation
    * @param textArea
    */
   private void createReport(String strLocation, JTextArea textArea)
   {
      try
      {
         // Passing false opens the file for overwriting, so any earlier content is replaced.
         FileOutputStream fos = new FileOutputStream(strLocation, false);
         // An OutputStreamWriter created without a charset uses the platform default encoding.
         PrintWriter pw = new PrintWriter(new OutputStreamWriter(fos));
         // println adds a line separator after the whole text, whose own lines already end in CR
         // LF.
         pw.println(textArea.getText());
         pw.flush();
         pw.close();
         fos.close();

         // The success message appears only after the writer and stream are closed.
         JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg234") + strLocation);
      }
      catch (Exception e)
      {
         // Any exception from opening or writing shows this failure message with the path instead.
         JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg235") + strLocation);
      }
   }
}
