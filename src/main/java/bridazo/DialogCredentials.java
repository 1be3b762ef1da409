/*
 * Shows a form that collects the inputs for creating or recovering credentials, either as an EPF
 * file or on a token, and passes them to the control thread's sftClient. The constructor stores
 * its arguments, calls buildUI to localize and lay out the controls, places the dialog next to a
 * given panel and shows it. Pressing OK, or Enter in a text field, runs actionPerformed, which
 * checks the inputs in a fixed order, stops at the first failure with a localized message, and
 * otherwise calls one of four sftClient methods chosen by the create flag and the selected
 * checkbox. After a successful EPF operation the user properties in clientParms are rewritten and
 * saved; success closes the dialog, while a failed call leaves it open for another try.
 * itemStateChanged swaps the EPF and token fields, and a separate non-modal help dialog is built
 * on first request and then reused.
 */
package bridazo;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This class implements the dialog used to create or recover credentials.
 *  
 */
public class DialogCredentials extends JDialog implements ActionListener, ItemListener, KeyListener {

	private static final long serialVersionUID = 1L;

	//private variables
    private Frame i_frame;
    /**
     * Chooses between the create calls (sftCreateEPF, sftCreateToken and message msg107) and the
     * recover calls (sftRecoverEPF, sftRecoverToken and message msg108) in actionPerformed.
     */
    private boolean i_createCredentials;

    /**
     * Field initializers run before this body, even though most fields are declared below it, so
     * i_labelCreateType and the other controls already exist when the label text is set. If bModal
     * is true, setVisible(true) blocks until the dialog is disposed or hidden, so the constructor
     * only returns after the user has finished with it.
     */
    public DialogCredentials(
        boolean bCreate,
        ResourceBundle langLib,
        JPanel positionRelativeTo,
        Frame parentFrame,
        String strDialogTitle,
        boolean bModal,
        ControlThread controlThread,
        ClientParms clientParms)
    {
        // parentFrame is also kept in i_frame as the owner of every message box and of the help
        // dialog.
        super(parentFrame, strDialogTitle, bModal);
        i_frame = parentFrame;
        i_createCredentials = bCreate;
        i_langLib = langLib;
        this.clientParms = clientParms;
        i_controlThread = controlThread;
        
        //localize labels
        if (bCreate) {
            // langLib must contain every key read in this class; ResourceBundle.getString throws
            // MissingResourceException for an absent key, which would abort construction here or
            // in buildUI.
            i_labelCreateType.setText(i_langLib.getString("credentialscreatetype"));
        } else {
            i_labelCreateType.setText(i_langLib.getString("credentialsrecovertype"));
        }
        
        //build the dialog
        buildUI();

        //hide the help dialog when this dialog is closing
        addWindowListener(new java.awt.event.WindowAdapter() {
            // Only the help dialog is hidden here; the closing itself is left to the dialog's
            // default close operation.
            public void windowClosing(WindowEvent we) {
            	System.out.println("CLOSING");
                //check if help dialog showing and close it
                if (i_helpDialog!=null && i_helpDialog.isVisible()) {
                    i_helpDialog.setVisible(false);
                }
            }
        });

        //position dialog and display
        Point location = positionRelativeTo.getLocationOnScreen();
        // getLocationOnScreen throws IllegalComponentStateException unless the panel is showing.
        // The dialog is placed 10 pixels left of the panel's top-left corner, e.g. a panel at
        // (200, 150) puts the dialog at (190, 150), which replaces the (50, 50) set in buildUI.
        location.setLocation(location.getX() - 10.0, location.getY());

        setLocation(location);
        // pack and setSize run after buildUI so the size fits the rows that are visible at start,
        // with the token rows hidden.
        pack();
        setSize(getPreferredSize());
        // Registered before setVisible so the windowOpened event of this first showing reaches the
        // listener; i_textEntrustIni here is the field buildUI may have replaced, so focus goes to
        // the displayed one.
        i_focusSetter.setInitialFocus(this,i_textEntrustIni);
        setVisible(true);
        validate();
    }

    //private variables
    private boolean i_V1KeyPair = false;
    /**
     * The three StringBuffers hold the values handed to sftClient; only the password buffer is
     * emptied after each call.
     */
    private String i_EntrustIni = null;
    private StringBuffer i_ReferenceNumber = null; //for keeping secured
    private StringBuffer i_AuthCode = null; //for keeping secured
    private StringBuffer i_Password = null; //for keeping secured
    private String i_EpfFileName = null;
    private String i_P11Lib = null;
    private String i_EntrustPath = null;
    private String i_EntrustUser = null;
    private ResourceBundle i_langLib;

    private Button i_okButton = new Button();
    private Button i_cancelButton = new Button();
    private Button i_helpButton = new Button();

    private CheckboxGroup i_cbg = new CheckboxGroup();
    /**
     * Both checkboxes share i_cbg, so they act as radio buttons and at most one is on; EPF starts
     * selected, which is why buildUI hides the token rows.
     */
    private Checkbox i_checkToken = new Checkbox("Token", i_cbg, false);
    private Checkbox i_checkEPF = new Checkbox("EPF", i_cbg, true);
    private CheckboxGroup i_cbg2 = new CheckboxGroup();

    private JLabel i_labelCreateType = new JLabel("Create Type:");
    private JLabel i_labelLine = new JLabel("___________________________________________________________________________");
    private JLabel i_labelLine2 = new JLabel("_____________________________________________________________________");

    private JLabel i_labelParameters = new JLabel("Required Parameters:");

    private JLabel i_labelEntrustIni = new JLabel("Entrust Ini:");
    private JTextField i_textEntrustIni = new JTextField(39);

    private JLabel i_labelReferenceNumber = new JLabel("Reference Code:");
    private JTextField i_textReferenceNumber = new JTextField(39);

    private JLabel i_labelAuthCode = new JLabel("Authorization Code:");
    private JTextField i_textAuthCode = new JTextField(39);

    private JLabel i_labelPassword = new JLabel("Password:");
    private JPasswordField i_textPassword = new JPasswordField(28);

    private JLabel i_labelConfirmPassword = new JLabel("Confirm Password:");
    private JPasswordField i_textConfirmPassword = new JPasswordField(28);

    private JLabel i_labelEpfFileName = new JLabel("EPF File Name:");
    private JTextField i_textEpfFileName = new JTextField(39);

    private JLabel i_labelP11Lib = new JLabel("Token Library:");
    private JTextField i_textP11Lib = new JTextField(39);

    private JLabel i_labelEntrustPath = new JLabel("Entrust Path:");
    private JTextField i_textEntrustPath = new JTextField(39);

    private JLabel i_labelEntrustUser = new JLabel("Entrust User:");
    private JTextField i_textEntrustUser = new JTextField(39);

    
    /**
     * Created lazily on the first HELP action and kept so later requests only show it again;
     * actionPerformed disposes it when this dialog closes.
     */
    private JDialog i_helpDialog = null;
    
    //	this is used to set the initial focus
    private InitialFocusSetter i_focusSetter = new InitialFocusSetter();
    private ControlThread i_controlThread;

	/**
	 * Each row is built from a label added with gridwidth 1 followed by its control added with
	 * REMAINDER, which ends the GridBagLayout row; the gbc object is reused, so every constraint
	 * set for one row carries into the next until it is changed.
	 */
	private void buildUI() {
        //localize labels and buttons
        i_checkToken.setLabel(i_langLib.getString("credentialstoken"));
        i_checkEPF.setLabel(i_langLib.getString("credentialsepf"));

        i_labelParameters.setText(i_langLib.getString("credentialsparameters"));

        i_labelEntrustIni.setText(i_langLib.getString("credentialsentrustini"));
        i_labelReferenceNumber.setText(i_langLib.getString("credentialsreferencenumber"));
        i_labelAuthCode.setText(i_langLib.getString("credentialsauthcode"));
        i_labelPassword.setText(i_langLib.getString("credentialspassword"));
        i_labelConfirmPassword.setText(i_langLib.getString("credentialsconfirmpassword"));
        i_labelEpfFileName.setText(i_langLib.getString("credentialsepffilename"));

        i_labelP11Lib.setText(i_langLib.getString("credentialstokenlibrary"));
        i_labelEntrustPath.setText(i_langLib.getString("credentialsentrustpath"));
        i_labelEntrustUser.setText(i_langLib.getString("credentialsentrustuser"));

        // The buttons from the field initializers are replaced here, before any listener is
        // attached, so only these localized buttons reach actionPerformed.
        i_okButton = new Button(i_langLib.getString("labelOkButton"));
        i_cancelButton = new Button(i_langLib.getString("labelCancelButton"));
        i_helpButton = new Button(i_langLib.getString("labelHelpButton"));

        // actionPerformed tells the buttons apart by these command strings, not by the source
        // object.
        i_okButton.setActionCommand("OK");
        i_cancelButton.setActionCommand("CANCEL");
        i_helpButton.setActionCommand("HELP");

        i_okButton.addActionListener(this);
        i_cancelButton.addActionListener(this);
        i_helpButton.addActionListener(this);

        //narrower text fields on systems with "/" as file separator
        if (File.separator.startsWith("/")) {
            i_textEntrustIni = new JTextField(28);
            i_textEntrustIni = new JTextField(28);
            i_textReferenceNumber = new JTextField(28);
            i_textAuthCode = new JTextField(28);
            i_textEpfFileName = new JTextField(28);
            i_textP11Lib = new JTextField(28);
            i_textEntrustPath = new JTextField(28);
            i_textEntrustUser = new JTextField(28);
        }

        

        // Every text field reports to actionPerformed, so Enter in any of them is treated the same
        // as pressing OK.
        i_textEntrustIni.addActionListener(this);
        // A FileLocationBrowser is attached as a mouse listener with a localized title and "ini"
        // passed twice; the EPF field below gets the same with "epf".
        i_textEntrustIni.addMouseListener(
        		new FileLocationBrowser(this, i_textEntrustIni, 
        				Translator.getString("SFTEntrustSetupDialog.entrustIniDialogTitle"),
        				"ini", "ini"));
        i_textReferenceNumber.addActionListener(this);
        i_textAuthCode.addActionListener(this);
        i_textPassword.addActionListener(this);
        i_textConfirmPassword.addActionListener(this);
        i_textEpfFileName.addActionListener(this);
        i_textEpfFileName.addMouseListener(
        		new FileLocationBrowser(this, i_textEpfFileName, 
        				Translator.getString("DialogCredentials.BrowseEpfTitle"),
        				"epf", "epf"));
        i_textP11Lib.addActionListener(this);
        i_textEntrustPath.addActionListener(this);
        i_textEntrustUser.addActionListener(this);

        i_checkToken.addItemListener(this);
        i_checkEPF.addItemListener(this);

        //fix the preferred size of the password fields
        i_textPassword.setPreferredSize(new Dimension(19, 20));
        i_textConfirmPassword.setPreferredSize(new Dimension(19, 20));
        
        
        GridBagLayout verticalLayout1 = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets = new java.awt.Insets(2, 5, 0, 5);

        getContentPane().setLayout(verticalLayout1);

        // One row of three equal cells with 13-pixel gaps, so OK, Cancel and Help get the same
        // width.
        JPanel innerBottomPanel = new JPanel(new GridLayout(1, 3, 13, 0));
        innerBottomPanel.add(i_okButton);
        innerBottomPanel.add(i_cancelButton);
        innerBottomPanel.add(i_helpButton);
        innerBottomPanel.setOpaque(true);

        //top line
        gbc.insets = new java.awt.Insets(0, 0, 0, 0);
        // The top label spans the whole first row with no insets; the checkboxes that follow share
        // one indented row, EPF first.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_labelCreateType, gbc);

        //check boxes
        gbc.insets = new java.awt.Insets(2, 25, 0, 5);
        gbc.gridwidth = 1;
        getContentPane().add(i_checkEPF, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_checkToken, gbc);

        //line next
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new java.awt.Insets(0, 0, 0, 0);
        getContentPane().add(i_labelLine, gbc);

        //Required Parameters label
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_labelParameters, gbc);

        //entrust ini path input
        gbc.insets = new java.awt.Insets(2, 25, 0, 5);
        gbc.gridwidth = 1;
        getContentPane().add(i_labelEntrustIni, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_textEntrustIni, gbc);

        //reference number input
        gbc.gridwidth = 1;
        getContentPane().add(i_labelReferenceNumber, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_textReferenceNumber, gbc);

        //authorization code input
        gbc.gridwidth = 1;
        getContentPane().add(i_labelAuthCode, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_textAuthCode, gbc);

        //password input
        gbc.gridwidth = 1;
        getContentPane().add(i_labelPassword, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_textPassword, gbc);

        //password again input
        gbc.gridwidth = 1;
        getContentPane().add(i_labelConfirmPassword, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_textConfirmPassword, gbc);

        //epf file name input
        gbc.gridwidth = 1;
        getContentPane().add(i_labelEpfFileName, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_textEpfFileName, gbc);

        //token library input
        gbc.gridwidth = 1;
        getContentPane().add(i_labelP11Lib, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_textP11Lib, gbc);

        //entrust path input
        gbc.gridwidth = 1;
        getContentPane().add(i_labelEntrustPath, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_textEntrustPath, gbc);

        //entrust user input
        gbc.gridwidth = 1;
        getContentPane().add(i_labelEntrustUser, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_textEntrustUser, gbc);

        //anchor, insets, and padding
        gbc.anchor = GridBagConstraints.CENTER;
        // A 15-pixel top inset separates the button row from the last field row.
        gbc.insets = new java.awt.Insets(15, 5, 5, 5);

        //buttons at bottom
        getContentPane().add(innerBottomPanel, gbc);

        // This position is provisional; the constructor calls setLocation again after buildUI
        // returns.
        setLocation(50, 50);

        // The token rows start hidden to match EPF being the default selection; itemStateChanged
        // shows and hides the two groups later.
        i_labelP11Lib.setVisible(false);
        i_textP11Lib.setVisible(false);

        i_labelEntrustPath.setVisible(false);
        i_textEntrustPath.setVisible(false);

        i_labelEntrustUser.setVisible(false);
        i_textEntrustUser.setVisible(false);

        // Hidden components take no space in GridBagLayout, so pack sizes the dialog for the EPF
        // rows only.
        pack();
        setSize(getPreferredSize());

        validate();
	}
    
    
	/*
	 * Based on action command, update the parameter variables. Does
	 * error checking as appropriate
	 */
    public void actionPerformed(ActionEvent ae) {

        //if OK, transfer values to private variables before returning
        if ("OK".equals(ae.getActionCommand())
            || ae.getSource() instanceof JTextField
            || ae.getSource() instanceof JPasswordField)
            {
            		
            //transfer values
            i_EntrustIni = i_textEntrustIni.getText();
            // Checks run in this order and the first failure shows its message and returns with
            // the dialog still open: Entrust ini file exists (msg102), reference code non-empty
            // (msg104), authorization code non-empty (msg105), passwords match and are non-empty
            // (msg103), then the EPF or token specific checks.
            i_ReferenceNumber = new StringBuffer(i_textReferenceNumber.getText());
            i_AuthCode = new StringBuffer(i_textAuthCode.getText());

            // An empty path gives a File that does not exist, so an empty Entrust ini field also
            // ends in msg102.
            File entrustIniFile = new File(i_EntrustIni);
            if (!entrustIniFile.exists()) {
                JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg102"));
                return;
            }

            if (i_ReferenceNumber.length() == 0) {
                JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg104"));
                return;
            }

            if (i_AuthCode.length() == 0) {
                JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg105"));
                return;
            }

            // getPassword returns fresh char arrays, which are overwritten with zeros on both the
            // failure and the success path so the typed password does not stay in them.
            char[] tmpPassword = i_textPassword.getPassword();
            char[] tmpConfirmPassword = i_textConfirmPassword.getPassword();

            //test validity
            if (!Arrays.equals(tmpPassword, tmpConfirmPassword) || tmpPassword.length < 1)
            {
                JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg103"));

                //clear password fields, ready for resubmission attempt
                for (int x = 0; x < tmpPassword.length; x++) {
                    tmpPassword[x] = 0x00;
                }
                for (int x = 0; x < tmpConfirmPassword.length; x++) {
                    tmpConfirmPassword[x] = 0x00;
                }
                return;
            }

            //test passed - copy to password as stringbuffer
            i_Password = new StringBuffer(tmpPassword.length);
            // The password is copied into a StringBuffer sized to its length, giving sftClient a
            // buffer that is emptied with delete after the call.
            i_Password.append(tmpPassword);

            //clear password fields
            for (int x = 0; x < tmpPassword.length; x++) {
                tmpPassword[x] = 0x00;
            }
            for (int x = 0; x < tmpConfirmPassword.length; x++) {
                tmpConfirmPassword[x] = 0x00;
            }

            if (i_checkEPF.getState() == true) {
                i_EpfFileName = i_textEpfFileName.getText();
                // The test is case-sensitive, so "keys.epf" passes while "keys.EPF" or "keys" gets
                // msg97.
                if (i_EpfFileName == null || !i_EpfFileName.endsWith(".epf")) {
                    JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg97"));
                    return;
                }

            } else {
                //token
                i_P11Lib = i_textP11Lib.getText();
                i_EntrustPath = i_textEntrustPath.getText();
                i_EntrustUser = i_textEntrustUser.getText();

                // For a token the library path must be non-empty (msg98) and must exist (msg99);
                // the Entrust path only has to be absolute (msg100) and is not checked for
                // existence.
                if (i_P11Lib == null || i_P11Lib.compareTo("") == 0) {
                    JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg98"));
                    return;
                }

                File P11File = new File(i_P11Lib);
                if (!P11File.exists()) {
                    JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg99"));
                    return;
                }

                File EntrustPathFile = new File(i_EntrustPath);
                if (!EntrustPathFile.isAbsolute()) {
                    JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg100"));
                    return;
                }

                // The Entrust user must be non-empty (msg106) and must not end with ".epf"
                // (msg101), e.g. "alice" passes and "alice.epf" is refused.
                if (i_EntrustUser.length() == 0) {
                    JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg106"));
                    return;
                }

                //entrust user must not end with ".epf"
                if (i_EntrustUser.endsWith(".epf")) {
                    JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg101"));
                    return;
                }

            }

            // With all checks passed, the create flag and the EPF checkbox pick exactly one of
            // four sftClient calls; i_V1KeyPair is false as declared and nothing in this class
            // changes it.
            if (i_createCredentials == true) {
                if (i_checkEPF.getState() == true) {
                    try {
                        // On success the password buffer is emptied before the message is shown,
                        // and the user configuration is updated only for EPF results, since it
                        // records the EPF location.
                        i_controlThread.sftClient.sftCreateEPF(i_EntrustIni, i_ReferenceNumber, i_AuthCode, i_Password, i_EpfFileName, i_V1KeyPair);
                        i_Password.delete(0, i_Password.length()); //clear password fields
                        JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg107"));
                        updateUserConfigurationFile();
                    } catch (Exception e) {
                        i_Password.delete(0, i_Password.length());//clear password fields
                        JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg109") + "\r\n" + i_langLib.getString("msg111") + "\r\n" + "\r\n"
                                                                   + "Exception: " + e.toString() + "\r\n");
                        return;
                    }

                } else {
                    // The token call records nothing in the user configuration, so only the
                    // message is shown on success.
                    try {
                        i_controlThread.sftClient.sftCreateToken(i_EntrustIni,
                            i_ReferenceNumber,
                            i_AuthCode,
                            i_Password,
                            i_P11Lib,
                            i_EntrustPath,
                            i_EntrustUser,
                            i_V1KeyPair);
                        i_Password.delete(0, i_Password.length()); //clear password fields
                        JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg107"));
                    } catch (Exception e) {
                        i_Password.delete(0, i_Password.length());//clear password fields
                        JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg109") + "\r\n" + i_langLib.getString("msg111") + "\r\n" + "\r\n"
                                                                   + "Exception: " + e.toString() + "\r\n");
                        return;
                    }

                }
            } else {
                // Recovery mirrors creation but reports msg108 on success and msg110 on failure.
                if (i_checkEPF.getState() == true) {
                    try {
                        i_controlThread.sftClient.sftRecoverEPF(i_EntrustIni, i_ReferenceNumber, i_AuthCode, i_Password, i_EpfFileName, i_V1KeyPair);
                        i_Password.delete(0, i_Password.length()); //clear password fields
                        JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg108"));
                        updateUserConfigurationFile();
                    } catch (Exception e) {
                        i_Password.delete(0, i_Password.length());//clear password fields
                        JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg110") + "\r\n" + i_langLib.getString("msg111") + "\r\n" + "\r\n"
                                                                   + "Exception: " + e.toString() + "\r\n");
                        return;
                    }

                } else {
                    try {
                    	i_controlThread.sftClient.sftRecoverToken(i_EntrustIni,
                            i_ReferenceNumber,
                            i_AuthCode,
                            i_Password,
                            i_P11Lib,
                            i_EntrustPath,
                            i_EntrustUser,
                            i_V1KeyPair);
                        i_Password.delete(0, i_Password.length());//clear password fields
                        JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg108"));
                    } catch (Exception e) {
                        i_Password.delete(0, i_Password.length());//clear password fields
                        JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg110") + "\r\n" + i_langLib.getString("msg111") + "\r\n" + "\r\n"
                                                                   + "Exception: " + e.toString() + "\r\n");
                        return;
                    }

                }

            }

        } else if ("HELP".equals(ae.getActionCommand())) {

            //reuse the help dialog if it was created before
            if (i_helpDialog != null) {
                // A help dialog built earlier is only shown again, so its text, size and position
                // stay as they were when it was first built.
                if (i_helpDialog.isVisible() == false) {
                    i_helpDialog.setVisible(true);
                }
                return;
            }

            //(create new dialog, text retrieved from language library)
            JOptionPane pane = new JOptionPane(i_langLib.getString("credentialshelpmsg01") + "\r\n" + i_langLib.getString("credentialshelpmsg02") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg03") + "\r\n" + i_langLib.getString("credentialshelpmsg04") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg05") + "\r\n" + i_langLib.getString("credentialshelpmsg06") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg07") + "\r\n" + i_langLib.getString("credentialshelpmsg08") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg09") + "\r\n" + i_langLib.getString("credentialshelpmsg10") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg11") + "\r\n" + i_langLib.getString("credentialshelpmsg12") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg13") + "\r\n" + i_langLib.getString("credentialshelpmsg14") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg15") + "\r\n" + i_langLib.getString("credentialshelpmsg16") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg17") + "\r\n" + i_langLib.getString("credentialshelpmsg18") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg19") + "\r\n" + i_langLib.getString("credentialshelpmsg20") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg21") + "\r\n" + i_langLib.getString("credentialshelpmsg22") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg23") + "\r\n" + i_langLib.getString("credentialshelpmsg24") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg25") + "\r\n" + i_langLib.getString("credentialshelpmsg26") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg27") + "\r\n" + i_langLib.getString("credentialshelpmsg28") + "\r\n"
                                                   + i_langLib.getString("credentialshelpmsg29") + "\r\n" + i_langLib.getString("credentialshelpmsg30")
                                           );
            Component[] components = pane.getComponents();
            // The pane's second child component is hidden before the pane is put into a plain,
            // non-modal dialog owned by the parent frame.
            components[1].setVisible(false);

            i_helpDialog = new JDialog(i_frame, i_langLib.getString("credentialshelp"), false);
            i_helpDialog.getContentPane().add(pane);
            i_helpDialog.addWindowListener(new WindowAdapter() {
                    // Closing the help window only hides it, so the stored i_helpDialog stays
                    // usable for the next HELP action.
                    public void windowClosing(WindowEvent we) {
                        if (i_helpDialog.isVisible()) {
                            i_helpDialog.setVisible(false);
                        }
                    }
                });

            //size the dialog
            if (File.separator.startsWith("/")) {
                i_helpDialog.setSize(Integer.parseInt(i_langLib.getString("credentialshelpWidth")) + 95, Integer.parseInt(i_langLib.getString("credentialshelpHeight")) + 40);
            } else {
                i_helpDialog.setSize(Integer.parseInt(i_langLib.getString("credentialshelpWidth")), Integer.parseInt(i_langLib.getString("credentialshelpHeight")));
            }

            //position dialog and display
            Point location = getLocationOnScreen();
            // The help dialog is placed to the right of this dialog, shifted by the bundle's
            // credentialsdefaultWidth, e.g. a dialog at (190, 150) with width 480 puts the help at
            // (670, 150).
            location.setLocation(location.getX() + Integer.parseInt(i_langLib.getString("credentialsdefaultWidth")), location.getY());
            i_helpDialog.setLocation(location);

            i_helpDialog.setVisible(true);
            i_helpDialog.toFront();
            return;
        }

        //close any help windows
        if (i_helpDialog != null) {
            // Reached after a successful OK or Enter and for CANCEL; any other command that is not
            // HELP also falls through to here and closes the dialog.
            i_helpDialog.dispose();
        }

        //get to the outermost parent
        Component c = (Component) ae.getSource();
        // Walks up from the event source, a button or text field inside this dialog, until it
        // reaches the enclosing Window, which is then disposed.
        while (!(c instanceof Window)) {
            c = c.getParent();
        }

        //dispose the enclosing window
        ((Window)c).dispose();
    }

	private ClientParms clientParms = null;

	/**
	 * Sets the appropriate properties in the client configuration files user
	 * properties so that credentials that are created and recovered are stored
	 * in the correct place.
	 */
	private void updateUserConfigurationFile() {
		// Called only after a successful EPF create or recover, when i_EntrustIni and
		// i_EpfFileName hold values that passed validation.
		if ( clientParms != null ) {
			Properties cp = clientParms.getUserProperties();
			if ( cp != null ) {
				cp.remove("saveparmstoserver");
				// Each key is removed and put again, replacing any earlier value, before the
				// properties are saved.
				cp.put("saveparmstoserver", "true");
				cp.remove("entrustini");
				cp.remove("epfdirectory");
				cp.remove("epffilename");
				cp.put("entrustini", i_EntrustIni);
				// The EPF name is split into its absolute parent folder plus a trailing separator
				// and its bare file name, e.g. "keys/me.epf" with working directory "/work" stores
				// "/work/keys/" and "me.epf".
				cp.put("epfdirectory", new File(i_EpfFileName).getAbsoluteFile().getParent() + File.separator);
				cp.put("epffilename", new File(i_EpfFileName).getName());
				// Only the shown keys change; savePropertyValues then writes the user properties
				// through clientParms.
				clientParms.savePropertyValues();
			}
		} else {
			System.out.println("Client param null, will not update user config file");
		}
	}

	/*
	 * When checkbox clicked (mouse) display the appropriate fields
	 */
    public void itemStateChanged(ItemEvent ie) {
        // Both tests run, but the shared CheckboxGroup keeps at most one box on, so at most one
        // branch changes the layout; each branch packs again because showing or hiding rows
        // changes the size the layout needs.
        if (i_checkToken.getState() == true) {
            i_labelEpfFileName.setVisible(false);
            i_textEpfFileName.setVisible(false);

            i_labelP11Lib.setVisible(true);
            i_textP11Lib.setVisible(true);
            i_labelEntrustPath.setVisible(true);
            i_textEntrustPath.setVisible(true);
            i_labelEntrustUser.setVisible(true);
            i_textEntrustUser.setVisible(true);

            pack();
            setSize(getPreferredSize());
            validate();
        }
        if (i_checkEPF.getState() == true) {
            i_labelEpfFileName.setVisible(true);
            i_textEpfFileName.setVisible(true);

            i_labelP11Lib.setVisible(false);
            i_textP11Lib.setVisible(false);
            i_labelEntrustPath.setVisible(false);
            i_textEntrustPath.setVisible(false);
            i_labelEntrustUser.setVisible(false);
            i_textEntrustUser.setVisible(false);

            pack();
            setSize(getPreferredSize());
            validate();
        }
    }
	
    //	KeyListener implementation, no key handling
    public void keyTyped(KeyEvent ae) {
    }
    /**
     * These handlers do nothing, and no code in this class registers the dialog as a key listener.
     */
    public void keyReleased(KeyEvent ae) {
    }
    public void keyPressed(KeyEvent ae) {
    }

    
    /**
     * Sets the initial focus to the given component once the window
     * has been opened.
     */
	class InitialFocusSetter {
		/**
		 * Requesting focus in the constructor before the dialog is shown would have no effect, so
		 * focus is set in windowOpened instead.
		 */
		public void setInitialFocus(Window w, Component c) {
			w.addWindowListener(new FocusSetter(c));
		}
		public class FocusSetter extends WindowAdapter {
			Component initComp;
			FocusSetter(Component c) {
				initComp = c;
			}
			public void windowOpened(WindowEvent e) {
				initComp.requestFocus();
				// The listener removes itself after the first opening, so later showings of the
				// same window do not move focus back.
				e.getWindow().removeWindowListener(this);
			}
		}
	}
	
    
}
