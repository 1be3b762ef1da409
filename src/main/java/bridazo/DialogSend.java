package bridazo;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.apache.commons.io.FileUtils;

//------------------------------------------------------------------------------
// Send modal dialog box
//------------------------------------------------------------------------------
public class DialogSend extends JDialog implements ActionListener
{

    /**
     * The dialog lets the user pick files and recipients, then copies every file to every
     * recipient.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Class constructor for send file modal dialog box
     * 
     * @param parmList
     *            Transfer parm list
     * @param addressList
     *            Address list
     * @param langLib
     *            Resource bundle
     * @param aliasList
     *            Alias list
     * @param clientParms
     *            Client parm value object
     * @param fileNameLength
     *            Max allowable length for the source file name
     * @param positionRelativeTo
     *            Component that will show position where the dialog box will appear
     * @param parentFrame
     *            Parent Frame if the dialog box is modal
     * @param strDialogTitle
     *            Title for the dialog box
     * @param bModal
     *            True causes the dialog box to be modal, False causes it to be mode-less
     */
    public DialogSend(TransferParms[] parmList, String[] addressList,
            ResourceBundle langLib, AliasList aliasList, ClientParms clientParms,
            int fileNameLength, JPanel positionRelativeTo, Frame parentFrame,
            String strDialogTitle, boolean bModal)
    {
        // Every field is set before buildUI runs, because buildUI reads the bundle, the address
        // list and the aliases. setVisible comes last: when modal it blocks until the dialog is
        // disposed, so all set-up must be done first.
        super(parentFrame, strDialogTitle, bModal);
        i_frame = parentFrame;
        i_addressList = addressList;
        i_aliasList = aliasList;
        i_clientParms = clientParms;
        i_langLib = langLib;
        i_mainPanel = positionRelativeTo;
        i_parmList = parmList;
        i_fileNameLength = fileNameLength;
        buildUI();

        pack();
        // pack sizes the dialog to its components and replaces the width and height read from the
        // bundle in buildUI.
        setSize(getPreferredSize());
        // Position the dialog box
        setLocationRelativeTo(positionRelativeTo);
        // Show the dialog box. If bModal is true, the program will block
        // here until the dialog box is closed.
        setVisible(true);
    }

    // Instance Variables --------------------------------------------------
    private File i_fileListArray[] = null;
    /**
     * Upper limit for the part of a file name before the first "--"; it is checked in
     * displayFileChooser.
     */
    private int i_fileNameLength = 0;
    private Button i_okButton = new Button();
    private Button i_cancelButton = new Button();
    private JButton i_selectButton = new JButton();
    private JButton i_browseButton = new JButton();
    private Label i_labelTo = new Label("To:");
    private Label i_labelFile = new Label("File:");
    private Label i_labelProgress = new Label("  % ");
    /**
     * Both lists hold one entry per line, ended by "\r\n", which actionPerformed splits on.
     */
    private TextArea i_fileList = new TextArea(2, 50);
    private TextArea i_toList = new TextArea(2, 50);
    private JList i_userList;
    private DefaultListModel i_model;
    private JScrollPane i_scrollPane;
    private TransferParms i_parmList[]; // list of transfer parms
    private Frame i_frame; // parent frame
    private JPanel i_mainPanel; // main panel
    private ResourceBundle i_langLib; // Messages resource bundle
    private AliasList i_aliasList; // Alias list
    private String[] i_addressList; // Address list
    private ClientParms i_clientParms;
    /**
     * Directory last shown in the file chooser; it stays null until the chooser has been opened
     * once in this dialog.
     */
    private File i_openDir;

    private void buildUI()
    {
        i_fileList.setEditable(false);
        i_toList.setEditable(false);

        // Create a list that allows adds and removes
        i_model = new DefaultListModel();
        i_userList = new JList(i_model);
        i_userList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Select an initial list entry.
        i_userList.setSelectedIndex(0);
        i_userList.setVisibleRowCount(3);
        i_scrollPane = new JScrollPane(i_userList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        i_scrollPane.setPreferredSize(new Dimension(324, 50));

        i_labelFile.setText(i_langLib.getString("sendfilefile"));
        i_labelTo.setText(i_langLib.getString("sendfileto"));
        i_okButton = new Button(i_langLib.getString("labelOkButton"));
        i_cancelButton = new Button(i_langLib.getString("labelCancelButton"));
        i_browseButton = new JButton(i_langLib.getString("labelBrowseButton"));
        i_selectButton = new JButton(i_langLib.getString("labelSelectButton"));
        i_okButton.setActionCommand("OK");
        i_cancelButton.setActionCommand("CANCEL");
        i_browseButton.setActionCommand("BROWSE");
        i_selectButton.setActionCommand("SELECT");
        i_okButton.addActionListener(this);
        i_cancelButton.addActionListener(this);
        i_browseButton.addActionListener(this);
        i_selectButton.addActionListener(this);

        // These bundle values must be integers or parseInt throws and the dialog is not built.
        setSize(Integer.parseInt(i_langLib.getString("sendfiledefaultWidth")),
                Integer.parseInt(i_langLib.getString("sendfiledefaultHeight")));

        int iNumOfAddresses = i_addressList.length;

        // Every address must be at least 13 characters long, since the first 13 are the id used
        // for the alias lookup. An address that already begins with its alias is listed unchanged.
        // Any other is listed as the id, a space and the alias.
        for (int i = 0; i < iNumOfAddresses; i++)
        {
            if (i_addressList[i]
                    .startsWith(i_aliasList.getAlias(i_addressList[i].substring(0, 13))))
                i_model.addElement(i_addressList[i]);
            else
                i_model.addElement(i_addressList[i].substring(0, 13) + " "
                        + i_aliasList.getAlias(i_addressList[i].substring(0, 13)));
        }
        // No entry is selected once the model is filled.
        i_userList.clearSelection();

        GridBagLayout verticalLayout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        // setup the constraints
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(5, 5, 0, 5);
        getContentPane().setLayout(verticalLayout);

        // Inner panels
        JPanel innerBottomPanel = new JPanel(new GridLayout(1, 2, 13, 0));
        innerBottomPanel.add(i_okButton);
        innerBottomPanel.add(i_cancelButton);

        JPanel progressPanel = new JPanel(new GridLayout(1, 1, 13, 0));
        progressPanel.add(i_labelProgress);

        // Position the components
        gbc.gridwidth = 1;
        getContentPane().add(i_labelFile, gbc);

        // RELATIVE puts the text area next to last and REMAINDER ends the row with the button, so
        // each row is label, text area, button.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        getContentPane().add(i_fileList, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_browseButton, gbc);

        i_scrollPane.updateUI();

        gbc.gridwidth = 1;
        getContentPane().add(i_labelTo, gbc);

        gbc.gridwidth = GridBagConstraints.RELATIVE;
        getContentPane().add(i_toList, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_selectButton, gbc);

        // From here on every component is REMAINDER, so the progress panel and the button panel
        // each take a full row.
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(progressPanel, gbc);

        getContentPane().add(innerBottomPanel, gbc);

        setLocation(50, 50);

    }

    // ==================================================================
    // Method to catch events
    // ==================================================================
    public void actionPerformed(ActionEvent ae)
    {

        // OK and CANCEL both fall through to dispose at the end. BROWSE, SELECT and an OK with an
        // empty list return, so the dialog stays open.
        if ("OK".equals(ae.getActionCommand()))
        {
            // OK Button listener
            if (i_fileList.getText().length() == 0 || i_toList.getText().length() == 0)
            {
                // Send message requires a file and to value
                JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg36"));
                return;
            }
            // Create a string tokenizer using the TextArea contents as input,
            // look for \r\n as delimiter
            StringTokenizer fileList = new StringTokenizer(i_fileList.getText(), "\r\n");
            String strTempFileName;
            String strTempUserName;

            // Process tokenize file list
            while (fileList.hasMoreTokens())
            {
                strTempFileName = fileList.nextToken();

                // Create string tokenizer for to list
                StringTokenizer toList = new StringTokenizer(i_toList.getText(), "\r\n");

                // Process tokenizer to list
                while (toList.hasMoreTokens())
                {
                    strTempUserName = toList.nextToken();

                    // Send the file to this user
                    copyFileToUser(strTempFileName, strTempUserName);

                }
            }
        }
        else if ("BROWSE".equals(ae.getActionCommand()))
        {
            // Browse button listener
            displayFileChooser();
            return;
        }
        else if ("SELECT".equals(ae.getActionCommand()))
        {
            // Select button listener
            displaySelectDialog();
            return;
        }

        // Starting with the source of the event, go up the component tree
        // until we get back to the Window

        Component c;

        // Walks up from the button to its enclosing Window. Disposing it releases a modal caller
        // blocked in setVisible.
        for (c = (Component) ae.getSource(); !(c instanceof Window);)
        {
            c = c.getParent();
        }
        // Destroy the window. If the window is modal, this releases
        // program flow and continues executing.
        ((Window) c).dispose();
    }

    // ==================================================================
    // Instantiate File Chooser
    // ==================================================================
    void displayFileChooser()
    {
        // Start in the saved send file directory, or in the last used directory
        // if one has been chosen in this dialog
        JFileChooser f = new JFileChooser(i_clientParms.getSendFileDirectory());
        f.setFileSelectionMode(JFileChooser.FILES_ONLY);
        f.setMultiSelectionEnabled(true);
        // A directory chosen earlier in this dialog overrides the saved one.
        if (i_openDir != null)
            f.setCurrentDirectory(i_openDir);
        f.showOpenDialog(i_frame);

        // Take note of the last used directory
        i_openDir = f.getCurrentDirectory();
        // The directory is recorded whatever button closed the chooser, because the result of
        // showOpenDialog is not read.
        i_clientParms.setSendFileDirectory(i_openDir.getAbsolutePath());

        i_fileListArray = f.getSelectedFiles();

        if (i_fileListArray != null)
        {
            int iNumberOfFiles = i_fileListArray.length;
            int iFileNameLength = 0;

            // A file is appended only if its name lacks the secure-out suffix of the first parm
            // entry and its counted length is at most i_fileNameLength. Any other file gets msg93
            // with its name. i_parmList must not be empty.
            for (int i = 0; i < iNumberOfFiles; i++)
            {
                // Check to make sure file length is not above allowed max
                iFileNameLength = i_fileListArray[i].getName().indexOf("--");
                if (iFileNameLength == -1)
                {
                    iFileNameLength = i_fileListArray[i].getName().length();
                }

                // First check to make sure none of the file listed is a receipt
                if ((i_fileListArray[i].getName().indexOf(i_parmList[0].getSecureOutFileSuffix()) == -1)
                        && (iFileNameLength <= i_fileNameLength))
                    i_fileList.append(i_fileListArray[i].getAbsoluteFile() + "\r\n");
                else
                    JOptionPane.showMessageDialog(i_frame,
                            i_langLib.getString("msg93") + i_fileListArray[i].getName());

            }

            // Scrolls back to the first line after appending.
            i_fileList.setCaretPosition(0);

            return;
        }

    }

    // ==================================================================
    // Instantiate Select Dialog
    // ==================================================================
    void displaySelectDialog()
    {

        // i_toList is handed to the select dialog, and the caret is reset once that call returns.
        new DialogSelect(i_toList, null, i_addressList, i_langLib, i_aliasList, i_mainPanel,
                i_frame, i_langLib.getString("selecttitle"), true);
        i_toList.setCaretPosition(0);

    }

    // ==================================================================
    // Copy File to User's Temp Directory
    // ==================================================================
    void copyFileToUser(String strFile, String strUser)
    {
        // Copies the file into the secure directory of the parm entry whose SFT id equals the
        // first 13 characters of strUser. The copy is made under a "_sendfile_" prefix and renamed
        // only after it succeeds, so a partial copy never has the final name. With secure dir
        // "/d/" and "a.txt", "/d/_sendfile_a.txt" becomes "/d/a.txt". getSecureDir is joined
        // without a separator, so it has to end with one.
        int iCounter = i_parmList.length;
        int i = 0;

        // Find client id
        for (i = 0; i < iCounter; i++)
        {
            // The loop leaves i at the first matching entry. strUser must be at least 13
            // characters long.
            if (i_parmList[i].getSFTId().compareTo(strUser.substring(0, 13)) == 0)
                break;
        }

        File fromFile = new File(strFile);
        File toFile = new File(i_parmList[i].getSecureDir() + "_sendfile_" + fromFile.getName());

        try
        {
            // Copy file to the destination temp directory
            FileUtils.copyFile(fromFile, toFile);
        }
        catch (Exception e)
        {
            // Error copying file to file
            // Delete created file
            if (toFile.delete())
            {
                System.out.println("copyFileToUser: copyFile Exception: "
                        + "deleting destination file: " + toFile.getAbsoluteFile());
                System.out.println("copyFileToUser: copyFile Exception: "
                        + "delete successful.");
            }
            else
            {
                System.out.println("copyFileToUser: copyFile Exception: "
                        + "deleting destination file: " + toFile.getAbsoluteFile());
                System.out.println("copyFileToUser: copyFile Exception: "
                        + "delete failed.");
            }

            System.out.println("copyFileToUser: copyFile Exception:" + e.getMessage());
            e.printStackTrace(System.out);
            JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg35"));
            return;
        }

        // Rename temp file to its permanent name
        if (toFile.renameTo(new File(i_parmList[i].getSecureDir()
                + fromFile.getName())) == false)
        {
            JOptionPane.showMessageDialog(i_frame,
                    i_langLib.getString("sendfiletitle") + ": "
                            + i_langLib.getString("msg239") + " (" + toFile.getName()
                            + ")");
        }
    }
}
