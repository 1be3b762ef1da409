/*
 * Shows a dialog for editing the command string and enabled flag of each event kept in
 * ClientParms, and writes them back when OK is pressed. buildUI copies the 32 event settings into
 * an EventListItem array and shows it in a combo box. That array is the working copy: when another
 * entry is selected, the text field and checkbox are first stored into the entry that was shown,
 * then the new entry is loaded. saveEvents copies the array back into ClientParms only on OK, so
 * Cancel closes the dialog and drops every edit. setParmList rebuilds the list of parameter names
 * per event index, and the Append button adds one of them to the command.
 */
package bridazo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Handles its own button and combo box clicks through actionPerformed, and both checkboxes through
 * itemStateChanged.
 */
public class DialogEvents extends JDialog implements ActionListener, ItemListener
    {
    private static final long serialVersionUID = 1L;
    
    private Frame i_frame;
    /**
     * Supplies every visible text in buildUI; each key is read with getString, which throws
     * MissingResourceException when a key is absent from the bundle.
     */
    private ResourceBundle i_langLib = null;
    
    //------------------------------------------------------------------------------
    //  DialogEvents()
    //------------------------------------------------------------------------------
    public DialogEvents ( ClientParms clientParms, ResourceBundle langLib, JPanel positionRelativeTo, 
            Frame parentFrame, String strDialogTitle, boolean bModal, ControlThread controlThread)
        {
        // Instance field initializers, including those declared below this constructor, run right
        // after this super call. The null initializers of i_clientParms and i_controlThread
        // therefore cannot overwrite the assignments that follow.
        super(parentFrame, strDialogTitle, bModal);
        i_frame = parentFrame;
        i_langLib = langLib;
        
        i_clientParms = clientParms;
        i_controlThread = controlThread;
        
        // Must come after the assignments above, because buildUI reads i_langLib and i_clientParms
        // at once.
        buildUI();

        pack();
        
        setSize(getPreferredSize());
        // Replaces the setLocation(50,50) done in buildUI. When bModal is true, setVisible blocks
        // until the dialog is disposed, so the constructor returns only after OK or Cancel.
        setLocationRelativeTo(positionRelativeTo);
        setVisible(true);
        }

    //------------------------------------------------------------------------------
    //  Instance Variables
    //------------------------------------------------------------------------------
    private ClientParms i_clientParms = null;
    
    /**
     * These first button instances are replaced in buildUI by buttons with bundle labels; only the
     * replacements get listeners and are placed in the layout.
     */
    private JButton i_okButton = new JButton();
    private JButton i_cancelButton = new JButton();
    private JButton i_appendButton = new JButton();
    /**
     * The English texts here are overwritten with bundle texts in buildUI.
     */
    private JLabel i_labelEvent = new JLabel("Events:");
    private JLabel i_labelCommand =new JLabel("Command:");
    private JLabel i_labelParms = new JLabel("Parameters:");
    /**
     * The two underscore labels serve as horizontal separator lines between sections of the
     * layout.
     */
    private JLabel i_labelLine1 = new JLabel("________________________________________________________________________________________________");
    private JLabel i_labelLine2 = new JLabel("________________________________________________________________________________________________");
    /**
     * The 60 columns set the preferred width of the field, and through pack much of the dialog's
     * width.
     */
    private JTextField i_textCommand = new JTextField(60);
    
    private JComboBox  i_eventList = null;
    /**
     * Slot index is the event's identity: buildUI fills slots 0 to 31, saveEvents writes them back
     * by the same index, and setParmList picks parameters by that index. Adding an event means
     * changing all three places and the array size together.
     */
    private EventListItem [] i_events = new EventListItem[32];
    private JCheckBox i_enableEventCheckBox = new JCheckBox("Enable Event");
    private JCheckBox i_disableEventProcessingCheckBox = new JCheckBox("Disable Event Processing");
    
    /**
     * Its contents are rebuilt by setParmList each time a different event is selected.
     */
    private JComboBox i_parmList = null;
    
    /**
     * Index of the entry whose data is currently shown in the text field and enable checkbox. It
     * stays -1 only until the first selection event, and actionPerformed uses it to store edits
     * before switching entries and when OK is pressed.
     */
    private int i_iPreviousSelection = -1;
    
    /**
     * Read only in saveEvents, which sets its event processor flag.
     */
    private ControlThread i_controlThread = null;
    //------------------------------------------------------------------------------
    //  buildUI()
    //------------------------------------------------------------------------------
    private void buildUI()
        {
        // Setup proper language labels based on selected language
        //register configuration labels
        i_labelEvent.setText(i_langLib.getString("eventsevent"));
        i_labelCommand.setText(i_langLib.getString("eventscommand"));
        i_labelParms.setText(i_langLib.getString("eventsparameters"));
        i_enableEventCheckBox.setText(i_langLib.getString("eventsenableevent"));
        i_disableEventProcessingCheckBox.setText(i_langLib.getString("eventsdiseventprocessing"));

        // New button objects replace the ones from the field initializers, so listeners must be
        // added after this point, as they are below.
        i_okButton = new JButton(i_langLib.getString("labelOkButton"));
        i_cancelButton = new JButton(i_langLib.getString("labelCancelButton"));
        i_appendButton = new JButton(i_langLib.getString("labelAppendButton"));
        
        // The action commands tell the buttons apart in actionPerformed; the event combo box is
        // matched by its source instead.
        i_okButton.setActionCommand("OK");
        i_cancelButton.setActionCommand("CANCEL");
        i_appendButton.setActionCommand("APPEND");
    
        // Add action listeners
        i_okButton.addActionListener(this);
        i_cancelButton.addActionListener(this);
        i_appendButton.addActionListener(this);
        
        // Registered before the setSelected calls further down, so those calls already run
        // itemStateChanged.
        i_enableEventCheckBox.addItemListener(this);
        i_disableEventProcessingCheckBox.addItemListener(this);
        
        //----------------------------------------------------------------------
        //build a combo box parameter list
        i_parmList = new JComboBox();
        
        // Each entry takes its label from the bundle and its flag and command from ClientParms;
        // the index order here must match saveEvents and the index lists in setParmList.
        i_events[0] = getEventEntry(i_clientParms.getEventProgramStartEnabled(),
                                    i_langLib.getString("eventsprogramstart"),
                                    i_clientParms.getEventProgramStart() );
        i_events[1] = getEventEntry(i_clientParms.getEventProgramStopEnabled(),
                                    i_langLib.getString("eventsprogramstop"),
                                    i_clientParms.getEventProgramStop() );
        i_events[2] = getEventEntry(i_clientParms.getEventConnectSuccessfulEnabled(),
                                    i_langLib.getString("eventsconnectsuccessful"),
                                    i_clientParms.getEventConnectSuccessful() );
        i_events[3] = getEventEntry(i_clientParms.getEventConnectFailureEnabled(),
                                    i_langLib.getString("eventsconnectfailure"),
                                    i_clientParms.getEventConnectFailure() );
        i_events[4] = getEventEntry(i_clientParms.getEventConnectionFailedEnabled(),
                                    i_langLib.getString("eventsconnectionfailed"),
                                    i_clientParms.getEventConnectionFailed() );
        i_events[5] = getEventEntry(i_clientParms.getEventIdleTimeoutEnabled(),
                                    i_langLib.getString("eventsidletimeout"),
                                    i_clientParms.getEventIdleTimeout() );
        i_events[6] = getEventEntry(i_clientParms.getEventReconnectTimeoutEnabled(),
                                    i_langLib.getString("eventsreconnecttimeout"),
                                    i_clientParms.getEventReconnectTimeout() );
        i_events[7] = getEventEntry(i_clientParms.getEventDisconnectSuccessfulEnabled(),
                                    i_langLib.getString("eventsdisconnectsuccessful"),
                                    i_clientParms.getEventDisconnectSuccessful() );
        i_events[8] = getEventEntry(i_clientParms.getEventDisconnectFailureEnabled(),
                                    i_langLib.getString("eventsdisconnectfailure"),
                                    i_clientParms.getEventDisconnectFailure() );
        i_events[9] = getEventEntry(i_clientParms.getEventAutoStartEnabled(),
                                    i_langLib.getString("eventsautostart"),
                                    i_clientParms.getEventAutoStart() );
        i_events[10] = getEventEntry(i_clientParms.getEventAutoStopEnabled(),
                                    i_langLib.getString("eventsautostop"),
                                    i_clientParms.getEventAutoStop() );
        i_events[11] = getEventEntry(i_clientParms.getEventSendSuccessfulEnabled(),
                                    i_langLib.getString("eventssendsuccessful"),
                                    i_clientParms.getEventSendSuccessful() );
        i_events[12] = getEventEntry(i_clientParms.getEventSendFailedEnabled(),
                                    i_langLib.getString("eventssendfailed"),
                                    i_clientParms.getEventSendFailed() );
        i_events[13] = getEventEntry(i_clientParms.getEventReceiveSuccessfulEnabled(),
                                    i_langLib.getString("eventsreceivesuccessful"),
                                    i_clientParms.getEventReceiveSuccessful() );
        i_events[14] = getEventEntry(i_clientParms.getEventReceiveFailedEnabled(),
                                    i_langLib.getString("eventsreceivefailed"),
                                    i_clientParms.getEventReceiveFailed() );
        i_events[15] = getEventEntry(i_clientParms.getEventActivityMessageCountExceededEnabled(),
                                    i_langLib.getString("eventsactivitymessagecountexceeded"),
                                    i_clientParms.getEventActivityMessageCountExceeded() );
        i_events[16] = getEventEntry(i_clientParms.getEventRissuedEnabled(),
                                    i_langLib.getString("eventsrissued"),
                                    i_clientParms.getEventRissued() );
        i_events[17] = getEventEntry(i_clientParms.getEventRissuedTooLongEnabled(),
                                    i_langLib.getString("eventsrissuedtoolong"),
                                    i_clientParms.getEventRissuedTooLong() );
        i_events[18] = getEventEntry(i_clientParms.getEventSignedEnabled(),
                                    i_langLib.getString("eventssigned"),
                                    i_clientParms.getEventSigned() );
        i_events[19] = getEventEntry(i_clientParms.getEventAckedEnabled(),
                                    i_langLib.getString("eventsacked"),
                                    i_clientParms.getEventAcked() );
        i_events[20] = getEventEntry(i_clientParms.getEventConfirmedEnabled(),
                                    i_langLib.getString("eventsconfirmed"),
                                    i_clientParms.getEventConfirmed() );
        i_events[21] = getEventEntry(i_clientParms.getEventVerifiedEnabled(),
                                    i_langLib.getString("eventsverifysuccessful"),
                                    i_clientParms.getEventVerified() );
        i_events[22] = getEventEntry(i_clientParms.getEventBlackListedEnabled(),
                                    i_langLib.getString("eventsblacklisted"),
                                    i_clientParms.getEventBlackListed() );
        i_events[23] = getEventEntry(i_clientParms.getEventSecureFailedEnabled(),
                                    i_langLib.getString("eventssecurefailed"),
                                    i_clientParms.getEventSecureFailed() );
        i_events[24] = getEventEntry(i_clientParms.getEventVerifyFailedEnabled(),
                                    i_langLib.getString("eventsverifyfailed"),
                                    i_clientParms.getEventVerifyFailed() );
        i_events[25] = getEventEntry(i_clientParms.getEventDelayedProcessingEnabled(),
                                    i_langLib.getString("eventsdelayedprocessing"),
                                    i_clientParms.getEventDelayedProcessing() );
        i_events[26] = getEventEntry(i_clientParms.getEventWarningMessageEnabled(),
                                    i_langLib.getString("eventswarningmessage"),
                                    i_clientParms.getEventWarningMessage() );
        i_events[27] = getEventEntry(i_clientParms.getEventFailedMessageEnabled(),
                                    i_langLib.getString("eventsfailedmessage"),
                                    i_clientParms.getEventFailedMessage() );
        i_events[28] = getEventEntry(i_clientParms.getEventSecureSuccessfulEnabled(),
                                    i_langLib.getString("eventssecuresuccessful"),
                                    i_clientParms.getEventSecureSuccessful() );
        i_events[29] = getEventEntry(i_clientParms.getEventSetVerifyStatusFailedEnabled(),
                                    i_langLib.getString("eventssetverifystatusfailed"),
                                    i_clientParms.getEventSetVerifyStatusFailed() );
        i_events[30] = getEventEntry(i_clientParms.getEventInvalidFileNameEnabled(),
                                    i_langLib.getString("eventsinvalidfilename"),
                                    i_clientParms.getEventInvalidFileName() );
        i_events[31] = getEventEntry(i_clientParms.getEventStartSessionFailedEnabled(),
                                    i_langLib.getString("eventsstartsessionfailed"),
                                    i_clientParms.getEventStartSessionFailed() );
        
        i_eventList = new JComboBox(i_events);
        i_eventList.setRenderer(new MyEventCellRenderer());
        // The listener is added before setSelectedIndex(0) because JComboBox fires an action event
        // from that call. actionPerformed then moves i_iPreviousSelection from -1 to 0 and fills
        // the parameter list, which OK and later selection changes rely on.
        i_eventList.addActionListener(this);
        
        i_eventList.setSelectedIndex(0);
        // Loads the same values the selection handler loads; entry 0's own flag and command appear
        // in the editors.
        i_enableEventCheckBox.setSelected(i_events[0].i_bDataEnabled);
        i_textCommand.setText(i_events[0].i_strData);

        // If the stored flag is true, the state change runs itemStateChanged, which greys out the
        // editing controls, so the dialog opens in the matching state.
        i_disableEventProcessingCheckBox.setSelected(i_clientParms.getDisableEventProcessing());
        
        //----------------------------------------------------------------------
        GridBagLayout verticalLayout1 = new GridBagLayout();
        // One constraints object is reused for every add; GridBagLayout keeps its own copy on each
        // add, so later changes to gbc do not move components already added.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets =  new Insets(2,5,0,5);
        getContentPane().setLayout(verticalLayout1);    
        
        // OK and Cancel share one row of equal-width cells with a 13 pixel gap.
        JPanel innerBottomPanel = new JPanel(new GridLayout(1,2,13,0));
        innerBottomPanel.add(i_okButton);
        innerBottomPanel.add(i_cancelButton);
        innerBottomPanel.setOpaque(true);
        
        gbc.gridwidth = 1; 
        gbc.anchor = GridBagConstraints.WEST;
        // REMAINDER overrides the gridwidth of 1 set just above and makes the checkbox end its
        // row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_disableEventProcessingCheckBox,gbc);
        
        gbc.gridwidth = 1;
        // From here on, each row gets a larger top and left inset than the first row.
        gbc.insets =  new Insets(15,15,5,5);
        getContentPane().add(i_labelEvent,gbc);
        
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_eventList,gbc);
 
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_labelLine1,gbc);

        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;   
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_enableEventCheckBox,gbc);
        
        gbc.gridwidth = 1;
        // Command label and text field form one row, which the field ends with REMAINDER.
        getContentPane().add(i_labelCommand,gbc);
        
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_textCommand,gbc);
        
        gbc.gridwidth = 1;
        // Parameters label, parameter combo box and Append button share one row; the button ends
        // it.
        getContentPane().add(i_labelParms,gbc);
        getContentPane().add(i_parmList, gbc);
        
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_appendButton,gbc);
        
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;  
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(i_labelLine2,gbc);

        gbc.anchor = GridBagConstraints.CENTER;
        // Extra top inset separates the OK and Cancel row from the second separator line.
        gbc.insets =  new Insets(15,5,5,5);             
        getContentPane().add(innerBottomPanel,gbc);
        
        // Overridden by setLocationRelativeTo after pack in the constructor.
        setLocation(50,50);
        }
    
    //------------------------------------------------------------------------------
    //  actionPerformed()
    //------------------------------------------------------------------------------
    public void actionPerformed(ActionEvent ae)
        {
        // The OK branch has no return; after saving, control falls through to the dispose code at
        // the end, the same path Cancel takes directly.
        if ("OK".equals(ae.getActionCommand()))
            {   
            // Keeps both buttons from being pressed again while the save runs and before the
            // dialog is disposed.
            i_okButton.setEnabled(false);
            i_cancelButton.setEnabled(false);
    
            //store the parm data into the last selected list item
            i_events[i_iPreviousSelection].i_strData = i_textCommand.getText();
    
            // The text field and checkbox are copied into an entry only when the selection
            // changes, so the entry still shown must be flushed here or its latest edits would not
            // reach saveEvents.
            if (i_enableEventCheckBox.isSelected())
                {
                // Same green as getEventEntry uses for enabled entries; red marks disabled ones.
                i_events[i_iPreviousSelection].setColor(new Color(0,160,0));
                i_events[i_iPreviousSelection].i_bDataEnabled = true;
                }
            else
                {
                i_events[i_iPreviousSelection].setColor(Color.RED);
                i_events[i_iPreviousSelection].i_bDataEnabled = false;
                }
            
            // Writes all 32 entries, including those never selected, which keep the values loaded
            // in buildUI.
            saveEvents();
            }
    
        else if ("APPEND".equals(ae.getActionCommand()))
            {
            // Appends to whatever is typed: with "run.sh" in the field and "Port" selected the
            // result is "run.sh @Port". No separator is checked, so repeated presses keep adding
            // terms.
            String command = i_textCommand.getText();
            String parameter = " @" + i_parmList.getSelectedItem();
            command = command + parameter;
            i_textCommand.setText(command);
            // Returning keeps the dialog open; only OK and Cancel reach the dispose code.
            return;
            }

        else if (ae.getSource().equals(i_eventList))
            {
            // Skipped only for the first selection event fired from buildUI, when no entry has
            // been shown yet.
            if (i_iPreviousSelection != -1)
                {
                //store the parm data into the last selected list item
                i_events[i_iPreviousSelection].i_strData = i_textCommand.getText();
        
                if (i_enableEventCheckBox.isSelected())
                    {
                    i_events[i_iPreviousSelection].setColor(new Color(0,160,0));
                    i_events[i_iPreviousSelection].i_bDataEnabled = true;
                    }
                else
                    {
                    i_events[i_iPreviousSelection].setColor(Color.RED);
                    i_events[i_iPreviousSelection].i_bDataEnabled = false;
                    }
                }
    
            // The order matters: the old index is used to store edits above before it is replaced,
            // and the new index is then used to load the editors.
            i_iPreviousSelection = i_eventList.getSelectedIndex();
            setParmList(i_eventList.getSelectedIndex());
            
            i_textCommand.setText(i_events[i_iPreviousSelection].i_strData);
            // If this changes the checkbox state, itemStateChanged runs and writes the new entry's
            // own flag back into it, so the entry is left unchanged.
            i_enableEventCheckBox.setSelected(i_events[i_iPreviousSelection].i_bDataEnabled);
            
            return;
            }

        // Get current top-level container
        Component c = (Component) ae.getSource();
        while(!(c instanceof Window)) c = c.getParent();
    
        // Close dialog
        ((Window)c).dispose();
        }

    //------------------------------------------------------------------------------
    //  itemStateChanged()
    //------------------------------------------------------------------------------
    public void itemStateChanged(ItemEvent ie)
        {
        // Used only in the enable checkbox branch; it receives the index of the currently selected
        // event.
        int iSelection = 0;
    
        // Each toggle updates the selected entry's flag and colour at once, so the combo box
        // reflects it before the entry is left or OK is pressed.
        if (ie.getSource().equals(i_enableEventCheckBox))
            {
            iSelection = i_eventList.getSelectedIndex();
            
            if ( i_enableEventCheckBox.isSelected())
                {
                i_events[iSelection].setColor(new Color(0,160,0));
                i_events[iSelection].i_bDataEnabled = true;
                }
            else
                {
                i_events[iSelection].setColor(Color.RED);
                i_events[iSelection].i_bDataEnabled = false;
                }
            }

        // A separate if rather than else if; each event has one source, so at most one branch
        // acts.
        if (ie.getSource().equals(i_disableEventProcessingCheckBox))
            {
            // Only the editing controls are greyed out; the stored entries stay as they are and
            // saveEvents still writes all of them along with the flag.
            if (i_disableEventProcessingCheckBox.isSelected())
                {
                i_eventList.setEnabled(false);
                i_enableEventCheckBox.setEnabled(false);
                i_textCommand.setEnabled(false);
                i_parmList.setEnabled(false);
                i_appendButton.setEnabled(false);
                }
            else
                {
                // Turns every control disabled above back on; OK and Cancel are not touched by
                // either branch.
                i_eventList.setEnabled(true);
                i_enableEventCheckBox.setEnabled(true);
                i_textCommand.setEnabled(true);
                i_parmList.setEnabled(true);
                i_appendButton.setEnabled(true);
                }
            }
        }
    
    //------------------------------------------------------------------------------
    //  getEventEntry()
    //------------------------------------------------------------------------------
    private EventListItem getEventEntry(boolean bEnabled, String strDescription, String strCommand)
        {
        EventListItem eventEntry = null;
        
        // Enabled entries are shown in green (0,160,0), disabled ones in red, matching the colours
        // set when the user toggles the checkbox.
        if (bEnabled == true )
            {
            eventEntry = new EventListItem(new Color(0,160,0), strDescription)  ;
            eventEntry.i_bDataEnabled = true;
            }
        else
            {
            eventEntry = new EventListItem(Color.RED, strDescription)  ;
            eventEntry.i_bDataEnabled = false;
            }
        // The command is stored as given, whether or not the event is enabled.
        eventEntry.i_strData = strCommand;
        
        return eventEntry;
        }

    //------------------------------------------------------------------------------
    //  setParmList()
    //------------------------------------------------------------------------------
    private void setParmList(int iSelection)
        {
        // Wrapping the index in commas makes indexOf match whole numbers only: for index 1 it
        // searches ",1,", which is not found in ",11,12,13,14," although a plain "1" would be.
        String strSelection = "," + Integer.toString(iSelection) + ",";
        String strSelectionList = "";
        
        // Clears the previous event's parameters, so the lists do not pile up across selection
        // changes.
        i_parmList.removeAllItems();
        
        // These five names are offered for every event; the checks below add names for specific
        // indices.
        i_parmList.addItem("ProgramName");
        i_parmList.addItem("ServerDn");
        i_parmList.addItem("IpAddress");
        i_parmList.addItem("Port");
        i_parmList.addItem("ThreadId");

        // Example: index 3 builds ",3," which is found here, so ReturnMessage is added; index 5 is
        // in none of the lists and keeps only the five base names.
        strSelectionList = ",3,4,8,12,14,23,24,29,30,31,";
        if (strSelectionList.indexOf(strSelection) != -1) 
            {
            i_parmList.addItem("ReturnMessage");
            }
            
        strSelectionList = ",11,12,13,14,";
        if (strSelectionList.indexOf(strSelection) != -1)
            {
            i_parmList.addItem("SftId");
            }
        
        strSelectionList = ",11,13,17,18,19,20,21,24,";
        if (strSelectionList.indexOf(strSelection) != -1)
            {
            i_parmList.addItem("ReceiptNumber");
            }
        
        // Example of the combined result: index 11 is in the SftId, ReceiptNumber and FileName
        // lists and also gets SecurityCode below, giving nine names in all, while index 24 gets
        // ReturnMessage, ReceiptNumber and FileName for eight.
        strSelectionList = ",11,12,13,14,17,18,19,20,21,23,24,28,29,30,";
        if (strSelectionList.indexOf(strSelection) != -1)
            {
            i_parmList.addItem("FileName");
            }
        
        strSelectionList = ",22,25,26,27,";
        if (strSelectionList.indexOf(strSelection) != -1)
            {
            i_parmList.addItem("Activity");
            }
        
        // SecurityCode is offered for index 11 alone.
        if (iSelection == 11)
            {
            //SendSuccess = 11
            i_parmList.addItem("SecurityCode");
            }
        }

    //------------------------------------------------------------------------------
    //  saveEvents()
    //------------------------------------------------------------------------------
    private void saveEvents()
        {
        // Stores the disable processing setting alongside the events so it is written together
        // with them.
        i_clientParms.setDisableEventProcessing(i_disableEventProcessingCheckBox.isSelected());
        // The control thread flag is the inverse of the checkbox: a checked box sets
        // i_bEventProcessorEnabled to false.
        i_controlThread.i_bEventProcessorEnabled = !i_disableEventProcessingCheckBox.isSelected();
        
        // Each pair writes an entry's flag and command back to ClientParms by the same index used
        // in buildUI; a mismatch would save one event's settings under another event.
        i_clientParms.setEventProgramStartEnabled( i_events[0].i_bDataEnabled );
        i_clientParms.setEventProgramStart( i_events[0].i_strData );
                    
        i_clientParms.setEventProgramStopEnabled( i_events[1].i_bDataEnabled );
        i_clientParms.setEventProgramStop( i_events[1].i_strData );

        i_clientParms.setEventConnectSuccessfulEnabled( i_events[2].i_bDataEnabled );
        i_clientParms.setEventConnectSuccessful( i_events[2].i_strData );

        i_clientParms.setEventConnectFailureEnabled( i_events[3].i_bDataEnabled );
        i_clientParms.setEventConnectFailure( i_events[3].i_strData );

        i_clientParms.setEventConnectionFailedEnabled( i_events[4].i_bDataEnabled );
        i_clientParms.setEventConnectionFailed( i_events[4].i_strData );

        i_clientParms.setEventIdleTimeoutEnabled( i_events[5].i_bDataEnabled );
        i_clientParms.setEventIdleTimeout( i_events[5].i_strData );

        i_clientParms.setEventReconnectTimeoutEnabled( i_events[6].i_bDataEnabled );
        i_clientParms.setEventReconnectTimeout( i_events[6].i_strData );

        i_clientParms.setEventDisconnectSuccessfulEnabled( i_events[7].i_bDataEnabled );
        i_clientParms.setEventDisconnectSuccessful( i_events[7].i_strData );

        i_clientParms.setEventDisconnectFailureEnabled( i_events[8].i_bDataEnabled );
        i_clientParms.setEventDisconnectFailure( i_events[8].i_strData );

        i_clientParms.setEventAutoStartEnabled( i_events[9].i_bDataEnabled );
        i_clientParms.setEventAutoStart( i_events[9].i_strData );

        i_clientParms.setEventAutoStopEnabled( i_events[10].i_bDataEnabled );
        i_clientParms.setEventAutoStop( i_events[10].i_strData );

        i_clientParms.setEventSendSuccessfulEnabled( i_events[11].i_bDataEnabled );
        i_clientParms.setEventSendSuccessful( i_events[11].i_strData );

        i_clientParms.setEventSendFailedEnabled( i_events[12].i_bDataEnabled );
        i_clientParms.setEventSendFailed( i_events[12].i_strData );

        i_clientParms.setEventReceiveSuccessfulEnabled( i_events[13].i_bDataEnabled );
        i_clientParms.setEventReceiveSuccessful( i_events[13].i_strData );

        i_clientParms.setEventReceiveFailedEnabled( i_events[14].i_bDataEnabled );
        i_clientParms.setEventReceiveFailed( i_events[14].i_strData );

        i_clientParms.setEventActivityMessageCountExceededEnabled( i_events[15].i_bDataEnabled );
        i_clientParms.setEventActivityMessageCountExceeded( i_events[15].i_strData );

        i_clientParms.setEventRissuedEnabled( i_events[16].i_bDataEnabled );
        i_clientParms.setEventRissued( i_events[16].i_strData );

        i_clientParms.setEventRissuedTooLongEnabled( i_events[17].i_bDataEnabled );
        i_clientParms.setEventRissuedTooLong( i_events[17].i_strData );

        i_clientParms.setEventSignedEnabled( i_events[18].i_bDataEnabled );
        i_clientParms.setEventSigned( i_events[18].i_strData );

        i_clientParms.setEventAckedEnabled( i_events[19].i_bDataEnabled );
        i_clientParms.setEventAcked( i_events[19].i_strData );

        i_clientParms.setEventConfirmedEnabled( i_events[20].i_bDataEnabled );
        i_clientParms.setEventConfirmed( i_events[20].i_strData );

        i_clientParms.setEventVerifiedEnabled( i_events[21].i_bDataEnabled );
        i_clientParms.setEventVerified( i_events[21].i_strData );

        i_clientParms.setEventBlackListedEnabled( i_events[22].i_bDataEnabled );
        i_clientParms.setEventBlackListed( i_events[22].i_strData );

        i_clientParms.setEventSecureFailedEnabled( i_events[23].i_bDataEnabled );
        i_clientParms.setEventSecureFailed( i_events[23].i_strData );

        i_clientParms.setEventVerifyFailedEnabled( i_events[24].i_bDataEnabled );
        i_clientParms.setEventVerifyFailed( i_events[24].i_strData );

        i_clientParms.setEventDelayedProcessingEnabled( i_events[25].i_bDataEnabled );
        i_clientParms.setEventDelayedProcessing( i_events[25].i_strData );

        i_clientParms.setEventWarningMessageEnabled( i_events[26].i_bDataEnabled );
        i_clientParms.setEventWarningMessage( i_events[26].i_strData );

        i_clientParms.setEventFailedMessageEnabled( i_events[27].i_bDataEnabled );
        i_clientParms.setEventFailedMessage( i_events[27].i_strData );

        i_clientParms.setEventSecureSuccessfulEnabled( i_events[28].i_bDataEnabled );
        i_clientParms.setEventSecureSuccessful( i_events[28].i_strData );

        i_clientParms.setEventSetVerifyStatusFailedEnabled( i_events[29].i_bDataEnabled );
        i_clientParms.setEventSetVerifyStatusFailed(i_events[29].i_strData);
        
        i_clientParms.setEventInvalidFileNameEnabled(i_events[30].i_bDataEnabled);
        i_clientParms.setEventInvalidFileName(i_events[30].i_strData);

        i_clientParms.setEventStartSessionFailedEnabled(i_events[31].i_bDataEnabled);
        i_clientParms.setEventStartSessionFailed(i_events[31].i_strData);

        // Passed as the string "true", not as a boolean, after all event fields have been set.
        i_clientParms.setSaveParmsToServer(Boolean.toString(true));
        }
    }
