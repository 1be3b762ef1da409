/*
 * Handles the button, menu-item and window-closing events of the main window. actionPerformed
 * compares each event source with the panel's public components and then opens a dialog,
 * rearranges part of the panel, or calls the control thread, the activity list or the in and out
 * lists. The exit button, the exit menu item and window closing all go through terminate, which
 * waits for the control thread and then exits the JVM. The detail views read receipt, error,
 * split-info and message files from disk and show them in option dialogs. Debug dumps from the
 * output text area can be appended to a diagnostic log that the constructor opens.
 */
package bridazo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URI;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class GuiActionListener implements ActionListener, WindowListener {
	//
	////  Instance Variables
	//
	private boolean i_bDebug = false;
	/**
	 * Its public component fields are the event sources that actionPerformed compares against. Its
	 * channel counter, channel total and layout panels are also changed directly by this class.
	 */
	private SftSecTranPanel i_guiPanel = null;
	private JFrame mainFrame = null;
	private ActivityList i_activityList = null;
	/**
	 * Holds the guide or updates address most recently chosen by language. It is only passed on to
	 * createHelpPage.
	 */
	private String i_strHelpUrl = null;
	private ClientParms i_clientParms = null;
	private ServerParms i_serverParms = null;
	private ResourceBundle i_langLib = null;
	/**
	 * Central worker shared with the dialogs. It provides connect, disconnect, auto mode and
	 * stepping, the in and out lists, the channel threads, and the shutdown handshake used by
	 * terminate.
	 */
	private ControlThread i_controlThread;
	private AliasList i_aliasList;
	private CommandProcessingThread i_commandProcessingThread;
	private StartupParms i_startupParms = null;
	/**
	 * State of the auto button before the current press. It starts false, so the first press shows
	 * "Auto On" and disables the step buttons.
	 */
	private boolean i_autoFlag = false;
	/**
	 * Passed as the modal flag to the credentials, binder and receipts dialogs. This class never
	 * changes it.
	 */
	private boolean i_bModal = true;
	/**
	 * Opened in append mode by the constructor. It stays null if opening failed.
	 */
	private FileOutputStream i_logFileOutputStream = null;
	/**
	 * Null when the log could not be opened; log() then writes nothing.
	 */
	private PrintWriter i_logStream; // diagnostic log file

	private int mainFrameWidth = 0;
	//
	////  Constructor
	//
	/**
	 * The constructor.
	 * <p>
	 * @param 	bDebug		boolean, true when debugging enabled, false if not.
	 * <p>
	 */
	public GuiActionListener(boolean bDebug, JFrame mainFrame, SftSecTranPanel guiPanel,
		ActivityList activityList, ClientParms clientParms,
		ServerParms serverParms, ResourceBundle langLib, ControlThread controlThread,
		AliasList aliasList, CommandProcessingThread commandProcessingThread,
		StartupParms startupParms) {
		// The constructor stores references to the shared collaborators. The diagnostic log stream
		// is the only resource it opens itself.
		i_bDebug = bDebug;
		this.mainFrame = mainFrame;
		i_guiPanel = guiPanel;
		i_activityList = activityList;
		i_clientParms = clientParms;
		i_serverParms = serverParms;
		i_langLib = langLib;
		i_controlThread = controlThread;
		i_aliasList = aliasList;
		i_commandProcessingThread = commandProcessingThread;
		i_startupParms = startupParms;

		// The log path is plain concatenation of the client log directory and "Diagnostic.log", so
		// the directory value must end with its separator. Append mode keeps earlier runs'
		// entries. Any failure is printed and leaves i_logStream null, so construction never fails
		// because of the log.
		try {
			i_logFileOutputStream = new FileOutputStream(i_clientParms.getLogDirLocation() + "Diagnostic.log", true);
			i_logStream = new PrintWriter(new OutputStreamWriter(i_logFileOutputStream));
		} catch (Exception e) {
			System.out.println("GuiActionListener: "
				+ "Unable to create diagnostic log file. Exception: " + e.toString());
			e.printStackTrace();
			i_logStream = null;
		}
	}
	////  WindowListener Methods
	//
	public void windowDeactivated(WindowEvent we) {
	}
	/**
	 * Only windowClosing does any work; the other window callbacks are empty.
	 */
	public void windowActivated(WindowEvent we) {
	}
	public void windowDeiconified(WindowEvent we) {
	}
	public void windowIconified(WindowEvent we) {
	}
	public void windowClosed(WindowEvent we) {
	}
	public void windowOpened(WindowEvent we) {
	}
	public void windowOpening(WindowEvent we) {
	}
	public void windowClosing(WindowEvent we) {
		// Closing the window takes the same shutdown path as the exit controls. terminate ends
		// with System.exit, so this call does not return normally.
		terminate();
	}
	////  ActionListener Methods
	//
	/**
	 * The required action listner method.
	 * <p>
	 * This method is invoked when an action is performed (i.e., a button is
	 * pushed).
	 * <p>
	 * @param	ae		ActionEvent, The event description.
	 * <p>
	 */
	public void actionPerformed(ActionEvent ae) {
		// The selected indices are only used to test whether anything is selected; the selected
		// values drive the loops.
		int[] iIndexs;  // when deleting selected activity list entries
		int x, y;
		Object[] selectedActivities; // used by code to delete activity list entries

		// A wait cursor is shown for the whole dispatch. The finally block restores the default
		// cursor and repaints the frame even when a handler throws.
		mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// The handlers form one if/else chain keyed on the event source and compared with equals,
		// so at most one branch runs. A source that matches no component falls through to the
		// finally block without effect.
		try {

			//
			// Print info about this event
			//
			if(i_bDebug) System.out.println("action event = " + ae.paramString());
			//
			// Process Exit button
			//
			if(ae.getSource().equals(i_guiPanel.i_exitButton)) {
				// The exit button shuts down exactly like the exit menu item and window closing.
				if(i_bDebug) System.out.println("Exit button selected.");
				terminate();
			} else
		//
		// Process detailsButton
		//
			if(ae.getSource().equals(i_guiPanel.i_detailsButton)) {
				// Opens whichever detail view fits the first selected activity; a split file, an
				// error and a normal receipt each take a different path.
				displayActivityDetails();
			} else
		//
		// Process aboutMenuItem
		//
			if(ae.getSource().equals(i_guiPanel.i_aboutMenuItem)) {
				if(i_bDebug) System.out.println("About Menu Item");
				// Shows the version information of the program, its transfer client API, its
				// toolkit and the running JVM.
				createAboutDialog();
			} else
		//
		// Process optionsMenuItem
		//
			if(ae.getSource().equals(i_guiPanel.i_optionsMenuItem)) {
				if(i_bDebug) System.out.println("Options Menu Item");
				// The options dialog gets both the client and the server parameters.
				createOptionsDialog();
			} else
		//
		// Process aliasMenuItem
		//
			if(ae.getSource().equals(i_guiPanel.i_aliasMenuItem)) {
				if(i_bDebug) System.out.println("Alias Menu Item");
				// Opens only when the address list is loaded and the alias list is open; otherwise
				// a message is shown.
				createAliasDialog();
			} else
		//
		// Process redirectionMenuItem
		//
			if(ae.getSource().equals(i_guiPanel.i_redirectionMenuItem)) {
				if(i_bDebug) System.out.println("Redirection Menu Item");
				// Redirection is suspended while this dialog is open and then re-enabled from the
				// client parameters.
				createRedirectsDialog();
			} else
		//
		// Process eventsMenuItem
		//
			if(ae.getSource().equals(i_guiPanel.i_eventsMenuItem)) {
				if(i_bDebug) System.out.println("Events Menu Item");
				// Needs the control thread's event processor; without it only a message appears.
				createEventsDialog();
			} else
		//
		// Process exitMenuItem
		//
			if(ae.getSource().equals(i_guiPanel.i_exitMenuItem)) {
				if(i_bDebug) System.out.println("Exit Menu Item");
				// The exit menu item shuts down in the same way as the exit button.
				terminate();
			} else
		//
		// Process createMenuItem
		//
			if(ae.getSource().equals(i_guiPanel.i_createMenuItem)) {
				if(i_bDebug) System.out.println("Create Menu Item");
				// The create and recover items open the same credentials dialog. The first
				// argument differs (true here, false for recover), and so does the bundle key of
				// the title.
				new DialogCredentials(
					true,
					i_langLib,
					i_guiPanel.i_mainPanel,
					mainFrame,
					i_langLib.getString("credentialstitle1"),
					i_bModal,
					i_controlThread,
					i_clientParms);
			} else
		//
		// Process recoverMenuItem
		//
			if(ae.getSource().equals(i_guiPanel.i_recoverMenuItem)) {
				// The same dialog as the create item, opened with false as its first argument and
				// the "credentialstitle2" title.
				if(i_bDebug) System.out.println("Recover Menu Item");
				new DialogCredentials(
					false,
					i_langLib,
					i_guiPanel.i_mainPanel,
					mainFrame,
					i_langLib.getString("credentialstitle2"),
					i_bModal,
					i_controlThread,
					i_clientParms);
			} else
		//
		// Process binderMenuItem
		//
			if(ae.getSource().equals(i_guiPanel.i_binderMenuItem)) {
				if(i_bDebug) System.out.println("Binder Menu Item");
				// The binder dialog is opened with the shared modal flag and the main panel as its
				// parent.
				new DialogBinder(i_langLib,
					i_guiPanel.i_mainPanel,
					mainFrame,
					i_langLib.getString("bindertitle"),
					i_bModal);
			} else
		//
		// Process receiptsMenuItem
		//
			if(ae.getSource().equals(i_guiPanel.i_receiptsMenuItem)) {
				if(i_bDebug) System.out.println("Receipts Menu Item");
				// The receipts dialog is given the receipt directory from the client parameters.
				new DialogReceipts(i_clientParms.getReceiptDirLocation(),
					i_langLib,
					i_guiPanel.i_mainPanel,
					mainFrame,
					i_langLib.getString("receiptstitle"),
					i_bModal);
			} else
		//
		// Process userGuideMenuItem
		//
			if(ae.getSource().equals(i_guiPanel.i_userGuideMenuItem)) {
				if(i_bDebug) System.out.println("User Guide Menu Item");
				// The language is chosen by its first letter. A value starting with an uppercase
				// "E" picks the English guide address; any other value, including one starting
				// with a lowercase "e", picks the French one.
				if(i_clientParms.getLanguage().startsWith("E")) {
					i_strHelpUrl = i_clientParms.getEnglishUserGuideUrl();
				} else {
					i_strHelpUrl = i_clientParms.getFrenchUserGuideUrl();
				}
				createHelpPage(i_strHelpUrl);
			} else
		//
		// Process updatesMenuItem
		//
			if(ae.getSource().equals(i_guiPanel.i_updatesMenuItem)) {
				// Uses the same first-letter language rule as the user guide item, but picks the
				// updates addresses.
				if(i_bDebug) System.out.println("Updastes Menu Item");
				if(i_clientParms.getLanguage().startsWith("E")) {
					i_strHelpUrl = i_clientParms.getEnglishUpdatesUrl();
				} else {
					i_strHelpUrl = i_clientParms.getFrenchUpdatesUrl();
				}
				createHelpPage(i_strHelpUrl);
			} else
		//
		// Process cancelButton
		//
			if(ae.getSource().equals(i_guiPanel.i_cancelButton)) {
				// The selection is read from the panel's static activity list. With nothing
				// selected, the else branch disables a progress bar instead of cancelling.
				iIndexs = SftSecTranPanel.activityList.getSelectedIndices();
				selectedActivities = SftSecTranPanel.activityList.getSelectedValues();
				if(iIndexs.length > 0) {
					for(x = 0; x < selectedActivities.length; x++) {
						// *** Note: getActivity() return value does not include activity status
						ListItem listItem = (ListItem)selectedActivities[x];
						// *** Note: Activity items coloured (R:190, G:170, B:0) are skipped.
						Color itemColor = listItem.getColor();
						// Items whose colour has exactly the components (190, 170, 0) are left
						// alone by cancel. The test compares components, so any Color instance
						// with these values matches.
						if(itemColor.getRed() == 190 && itemColor.getGreen() == 170 && itemColor.getBlue() == 0) {
							// do nothing
						} else {
							// An activity text starting with "sent" or "Envy" is cancelled through
							// the out list, and any other text through the in list. For example,
							// "sent report.txt" routes to "out".
							String strList = null;
							// Identify which route is to be used
							if(listItem.getActivity().startsWith("sent")
							|| listItem.getActivity().startsWith("Envy")) {
								strList = "out";
							} else {
								strList = "in";
							}
							// The list is asked to cancel by activity id. The entry is recoloured
							// only when the list reports success.
							cancelTransfer(listItem.getId(), strList);
						}
					} // end for loop
				} else {
					// no selection: disable progress bar in channel with current focus.
					if(i_guiPanel.i_iChannelCounter == 1) {
						i_controlThread.i_primaryChannel.i_transferProgressBar.setEnabled(false);
					} else {
						i_controlThread.i_channelThreadList.elementAt(i_guiPanel.i_iChannelCounter-2).i_transferProgressBar.setEnabled(false);
					}
				}
			} else
		//
		// Process startautoButton
		//
			if(ae.getSource().equals(i_guiPanel.i_startautoButton)) {
				// The step controls in the bottom-right panel are swapped for the stop button.
				// repaint and revalidate make the new layout show. Cancel is enabled only while
				// auto mode is on, and the control thread is switched last, after the UI has
				// changed.
				if(i_bDebug) System.out.println("Start Auto button");
				// change buttons
				i_guiPanel.i_startautoButton.setEnabled(false);
				i_guiPanel.i_stopautoButton.setEnabled(true);
				i_guiPanel.i_rightBottomPanel.remove(i_guiPanel.i_stepBottomPanel);
				i_guiPanel.i_rightBottomPanel.add(i_guiPanel.i_stopautoButton);
				i_guiPanel.i_rightBottomPanel.repaint();
				i_guiPanel.i_rightBottomPanel.revalidate();
				i_guiPanel.i_cancelButton.setEnabled(true);
				i_controlThread.setAutoModeOn();
			} else
		//
		// Process stopautoButton
		//
			if(ae.getSource().equals(i_guiPanel.i_stopautoButton)) {
				// This reverses the start-auto swap. The step panel goes back in place of the stop
				// button, cancel is disabled, and the control thread leaves auto mode.
				if(i_bDebug) System.out.println("Stop Auto button");
				// change buttons
				i_guiPanel.i_startautoButton.setEnabled(true);
				i_guiPanel.i_rightBottomPanel.remove(i_guiPanel.i_stopautoButton);
				i_guiPanel.i_rightBottomPanel.add(i_guiPanel.i_stepBottomPanel);
				i_guiPanel.i_stepBottomPanel.repaint();
				i_guiPanel.i_cancelButton.setEnabled(false);
				i_controlThread.setAutoModeOff();
			} else
		//
		// Process deleteButton
		//
			if(ae.getSource().equals(i_guiPanel.i_deleteButton)) {
				// get all the selected entries
				iIndexs = SftSecTranPanel.activityList.getSelectedIndices();
				// Nothing happens when the selection is empty; the debug line below still prints.
				selectedActivities = SftSecTranPanel.activityList.getSelectedValues();
				if(iIndexs.length > 0) {
					// check for any entries with icon code 'i' or icon code 'd'
					if(checkForInProgressEntries(selectedActivities)) {
						// show warning, confirm delete
						int iReturn = JOptionPane.showConfirmDialog(
							null, i_langLib.getString("msg238"),
							i_langLib.getString("msg78"), JOptionPane.YES_NO_OPTION);

						// showConfirmDialog returns 0 for YES_OPTION, so only a yes answer
						// deletes. "No" or closing the dialog leaves everything unchanged. The
						// prompt appears only when some selected item has an icon code starting
						// with "i" or "d".
						if(iReturn == 0) {
							// delete all entries that are from the black list from the source list
							// i.e. remove all blacklisted entries in activitySelection from inList or outList
							processBlackListedEntries(selectedActivities);
							// Blacklisted items are first removed from their in or out list by
							// processBlackListedEntries. Then activity command "d" deletes all the
							// selected items from the activity list.
							i_activityList.activityCommand('d', selectedActivities);
							// Raises the panel's static clear-selection flag once the delete has
							// been issued.
							SftSecTranPanel.s_bClearSelectionFlag = true;
						}
					} else {
							// delete all entries that are from the black list from the source list
							// i.e. remove all blacklisted entries in activitySelection from inList or outList
						processBlackListedEntries(selectedActivities);
						// Without in-progress items, deletion runs the same two steps without
						// asking.
						i_activityList.activityCommand('d', selectedActivities);
						SftSecTranPanel.s_bClearSelectionFlag = true;
					}
				}
				if(i_bDebug) System.out.println("delete button");
			} else
		//
		// Process autoButton
		//
			if(ae.getSource().equals(i_guiPanel.i_autoButton)) {
				// change the color of the button such that it has a different "off" and "on" state.
				if(i_autoFlag) {
					// i_autoFlag is true here, so this press switches auto off. The text turns red
					// on the combo box's background colour and both step buttons are enabled
					// again.
					i_guiPanel.i_autoButton.setText("Auto Off");
					i_autoFlag = false;
					// change button color
					i_guiPanel.i_autoButton.setBackground(i_guiPanel.i_componentComboBox.getBackground());
					i_guiPanel.i_autoButton.setForeground(Color.RED);
					// turn on other buttons
					i_guiPanel.i_stepSButton.setEnabled(true);
					i_guiPanel.i_stepRButton.setEnabled(true);
				} else {
					// Switching auto on sets green text (8, 154, 8) and disables both step
					// buttons. The background set by an earlier "off" press is kept.
					i_guiPanel.i_autoButton.setText("Auto On");
					i_guiPanel.i_autoButton.setForeground(new Color(8, 154, 8));
					i_autoFlag = true;
					// turn off other buttons
					i_guiPanel.i_stepSButton.setEnabled(false);
					i_guiPanel.i_stepRButton.setEnabled(false);
				}
			} else
		//
		// Process d1Button
		//
			if(ae.getSource().equals(i_guiPanel.i_d1Button)) {
				// Clears the debug output text area completely.
				SftSecTranPanel.outputTextArea.setText(""); // delete contents of textarea
			} else
		//
		// Process d2Button
		//
			if(ae.getSource().equals(i_guiPanel.i_d2Button)) {
					// Appends the whole output text area to the diagnostic log. The title is the
					// combo box's current selection.
					log((String)i_guiPanel.i_componentComboBox.getSelectedItem(), SftSecTranPanel.outputTextArea.getText());
			} else
		//
		// Process d3Button
		//
			if(ae.getSource().equals(i_guiPanel.i_d3Button)) {
				// The list to edit follows the combo box text. A selection starting with "Out
				// List" opens the dialog for an out list entry, and anything else opens it for an
				// in list entry. The button is only made visible by the In and Out branches below.
				String strSelectedItem = (String)i_guiPanel.i_componentComboBox.getSelectedItem();
				if(strSelectedItem.startsWith("Out List")) {
					new DialogDeleteEntry(
						i_guiPanel.i_mainPanel,
						mainFrame,
						true,
						true,  // true for deletion of an out list entry, false for deletion of an in list entry
						i_controlThread,
						i_langLib);
				} else { // In List
					new DialogDeleteEntry(
						i_guiPanel.i_mainPanel,
						mainFrame,
						true,
						false,  // true for deletion of an out list entry, false for deletion of an in list entry
						i_controlThread,
						i_langLib);
				}
			} else
		//
		// Process componentComboBox
		//
			if(ae.getSource().equals(i_guiPanel.i_componentComboBox)) {
				// The delete-entry button is hidden on every selection; only the In and Out
				// branches show it again. Each branch appends to the text area and never clears
				// it.
				i_guiPanel.i_d3Button.setVisible(false);
				String strSelectedItem = (String)i_guiPanel.i_componentComboBox.getSelectedItem();
				if(i_bDebug) {
					System.out.println("BridaZo: GuiActionListener: ComboBox: Selected Item: " + strSelectedItem);
				}
				// Branch order matters because every test uses startsWith. "Activity History" must
				// be tested before the broader "Activity", which would otherwise catch it.
				if(strSelectedItem.startsWith("Activity History")) {
					SftSecTranPanel.outputTextArea.append("Activity History \n");
					// The activity command letter decides the return type: "h" returns the history
					// as one String, and "g" (below) returns a String array. The casts depend on
					// this.
					String strActivityHistory = (String)i_activityList.activityCommand('h', "");
					if(strActivityHistory != null) {
						SftSecTranPanel.outputTextArea.append("Activity History length = " + strActivityHistory.length() + " \n");
						SftSecTranPanel.outputTextArea.append(strActivityHistory + " \n");
					}
				} else if(strSelectedItem.startsWith("Activity")) {
					// Each activity string is printed on its own line after the count.
					String[] sa = (String[])i_activityList.activityCommand('g', "");
					if(sa != null) {
						SftSecTranPanel.outputTextArea.append("Activity List length = " + sa.length + " \n");
						for(x = 0; x < sa.length; x++) {
							SftSecTranPanel.outputTextArea.append(sa[x] + " \n");
						}
					}
				} else if(strSelectedItem.startsWith("Address")) {
					SftSecTranPanel.outputTextArea.append("Address List \n");
					// The static address list may still be null, and then only the heading is
					// printed.
					if(ControlThread.s_addressList != null) {
						for(x = 0; x < ControlThread.s_addressList.length; x++) {
							SftSecTranPanel.outputTextArea.append("Address List Entry: "
								+ ControlThread.s_addressList[x] + "\n");
						}
					}
				} else if(strSelectedItem.startsWith("Alias")) {
					// The alias list is one string of ";"-separated entries. Each entry is printed
					// on its own line after the count.
					String strAliasList = i_aliasList.getList();
					if(strAliasList != null) {
						String[] sa = strAliasList.split(";");
						if(sa != null) {
							SftSecTranPanel.outputTextArea.append("Alias List length = " + sa.length + " \n");
							for(x = 0; x < sa.length; x++) {
								SftSecTranPanel.outputTextArea.append(sa[x] + " \n");
							}
						}
					}
				} else if(strSelectedItem.startsWith("Channel")) {
					// When the control thread has no channel parameters yet, nothing is printed
					// for this choice.
					if(i_controlThread.i_channelParms != null) {
						SftSecTranPanel.outputTextArea.append("Program Version = "
							+ i_controlThread.i_channelParms.strProgramVersion + " \n");
						SftSecTranPanel.outputTextArea.append("SFT API Version = "
							+ i_controlThread.i_channelParms.strSftApiVersion + " \n");
						SftSecTranPanel.outputTextArea.append("Entrust Toolkit Version = "
							+ i_controlThread.i_channelParms.strEntrustToolkitVersion + " \n");
						SftSecTranPanel.outputTextArea.append("Entrust Ini = "
							+ i_controlThread.i_channelParms.strEntrustIni + " \n");
						SftSecTranPanel.outputTextArea.append("Entrust Epf = "
							+ i_controlThread.i_channelParms.strEntrustEpf + " \n");
						SftSecTranPanel.outputTextArea.append("Port = "
							+ i_controlThread.i_channelParms.strPort + " \n");
						SftSecTranPanel.outputTextArea.append("IP Address = "
							+ i_controlThread.i_channelParms.strIpAddress + " \n");
						SftSecTranPanel.outputTextArea.append("Server DN = "
							+ i_controlThread.i_channelParms.strServerDn + " \n");
						SftSecTranPanel.outputTextArea.append("Client DN = "
							+ i_controlThread.i_channelParms.strClientDn + " \n");
						SftSecTranPanel.outputTextArea.append("Signon = "
							+ i_controlThread.i_channelParms.strSignon + " \n");
						SftSecTranPanel.outputTextArea.append("Language = "
							+ i_controlThread.i_channelParms.bLanguage + " \n");
						SftSecTranPanel.outputTextArea.append("Entrust Library = "
							+ i_controlThread.i_channelParms.strEntrustLib + " \n");
						SftSecTranPanel.outputTextArea.append("Token Library = "
							+ i_controlThread.i_channelParms.strTokenLib + " \n");
						SftSecTranPanel.outputTextArea.append("CSP Location = "
							+ i_controlThread.i_channelParms.strCspLocation + " \n");
						SftSecTranPanel.outputTextArea.append("Fips Mode = "
							+ i_controlThread.i_channelParms.bFipsMode + " \n");
					}
				} else if(strSelectedItem.startsWith("Client")) {
					// The parameter text is split on ", " and the braces are stripped from the two
					// end pieces. For example, "{a=1, b=2}" splits into "{a=1" and "b=2}", which
					// become "a=1" and "b=2" after replacement and trimming.
					String strClientParms = i_clientParms.list();
					if(strClientParms != null) {
						String[] sa = strClientParms.split(", ");
						// now remove brackets from the first & last entries
						sa[0] = sa[0].replace("{", " ");
						sa[0] = sa[0].trim();
						int iLast = sa.length - 1;
						sa[iLast] = sa[iLast].replace("}", " ");
						sa[iLast] = sa[iLast].trim();
						if(sa != null) {
							SftSecTranPanel.outputTextArea.append("Client Parameters length = " + sa.length + " \n");
							for(x = 0; x < sa.length; x++) {
								SftSecTranPanel.outputTextArea.append(sa[x] + " \n");
							}
						}
					}
				} else if(strSelectedItem.startsWith("In")) {
					// Shows the delete-entry button, then dumps each in list entry. Each entry's
					// split list follows it, with every split entry headed by its index counted
					// from 0.
					i_guiPanel.i_d3Button.setVisible(true);
					SftSecTranPanel.outputTextArea.append("In List \n");
					InListEntry[] listArray;
					if(i_controlThread.i_inList == null) {
						// do nothing
					} else {
						// The "list" command returns the entries as an array, cast here to
						// InListEntry[].
						listArray = (InListEntry[])i_controlThread.i_inList.listCommand("list", null);
						for(x = 0; x < listArray.length; x++) {
							showInListEntry(listArray[x]);
							if(listArray[x].i_SplitList == null) {
								// do nothing
							} else {
								for(y = 0; y < listArray[x].i_SplitList.length; y++) {
									SftSecTranPanel.outputTextArea.append("Split List Entry " + y + " \n");
									showInListEntry(listArray[x].i_SplitList[y]);
								}
							}
						}
					}
				} else if(strSelectedItem.startsWith("Out")) {
						// The out list is dumped in the same way as the in list, with its own
						// entry type and field set.
						i_guiPanel.i_d3Button.setVisible(true);
					SftSecTranPanel.outputTextArea.append("Out List \n");
					OutListEntry[] listArray;
					if(i_controlThread.i_outList == null) {
						// do nothing
					} else {
						// The "list" command on the out list returns an array, cast to
						// OutListEntry[].
						listArray = (OutListEntry[])i_controlThread.i_outList.listCommand("list", null);
						for(x = 0; x < listArray.length; x++) {
							showOutListEntry(listArray[x]);
							if(listArray[x].i_SplitList == null) {
								// do nothing
							} else {
								for(y = 0; y < listArray[x].i_SplitList.length; y++) {
									SftSecTranPanel.outputTextArea.append("Split List Entry " + y + " \n");
									showOutListEntry(listArray[x].i_SplitList[y]);
								}
							}
						}
					}
				} else if(strSelectedItem.startsWith("Server")) {
					// Formatted like the client parameters: split on ", " with the braces trimmed
					// from the first and last pieces.
					String strServerParms = i_serverParms.list();
					if(strServerParms != null) {
						String[] sa = strServerParms.split(", ");
						// now remove brackets from the first & last entries
						sa[0] = sa[0].replace("{", " ");
						sa[0] = sa[0].trim();
						int iLast = sa.length - 1;
						sa[iLast] = sa[iLast].replace("}", " ");
						sa[iLast] = sa[iLast].trim();
						if(sa != null) {
							SftSecTranPanel.outputTextArea.append("Server Parameters length = " + sa.length + " \n");
							for(x = 0; x < sa.length; x++) {
								SftSecTranPanel.outputTextArea.append(sa[x] + " \n");
							}
						}
					}
				} else if(strSelectedItem.startsWith("Startup")) {
					// The startup parameters are printed field by field under one heading.
					SftSecTranPanel.outputTextArea.append("Startup Parameters \n");
					SftSecTranPanel.outputTextArea.append("Debug: " + i_startupParms.bDebug + "\n");
					SftSecTranPanel.outputTextArea.append("GUI Mode: " + i_startupParms.bGuiMode + "\n");
					SftSecTranPanel.outputTextArea.append("Log file: " + i_startupParms.strLogFile + "\n");
					SftSecTranPanel.outputTextArea.append("Trace Level: " + i_startupParms.strTraceLevel + "\n");
					SftSecTranPanel.outputTextArea.append("Fips Mode: " + i_startupParms.strFipsMode + "\n");
					SftSecTranPanel.outputTextArea.append("Client parameter file name: " + i_startupParms.strClientParmFile + "\n");
					SftSecTranPanel.outputTextArea.append("Program Title: " + i_startupParms.strProgramTitle + "\n");
					SftSecTranPanel.outputTextArea.append("Entrust INI: " + i_startupParms.strEntrustIni + "\n");
					SftSecTranPanel.outputTextArea.append("Entrust EPF: " + i_startupParms.strEntrustEpf + "\n");
					SftSecTranPanel.outputTextArea.append("IP Address: " + i_startupParms.strIpAddress + "\n");
					SftSecTranPanel.outputTextArea.append("Port Number: " + i_startupParms.strPort + "\n");
					SftSecTranPanel.outputTextArea.append("Server DN: " + i_startupParms.strServerDn + "\n");
				} else if(strSelectedItem.startsWith("Transfer")) {
					// show the transfer parameter block
					SftSecTranPanel.outputTextArea.append("Transfer Parameters \n");
					// Each transfer parameter block in the static list is printed, and a blank
					// line separates consecutive blocks.
					if(ControlThread.s_parmList != null) {
						for(x = 0; x < ControlThread.s_parmList.length; x++) {
							TransferParms tp = ControlThread.s_parmList[x];
							SftSecTranPanel.outputTextArea.append("SFT Id.: " + tp.getSFTId() + "\n");
							SftSecTranPanel.outputTextArea.append("Secure Algorithm: " + tp.getSecureAlgorithm() + "\n");
							SftSecTranPanel.outputTextArea.append("Secure Compess: " + tp.getSecureCompress() + "\n");
							SftSecTranPanel.outputTextArea.append("Secure Directory: " + tp.getSecureDir() + "\n");
							SftSecTranPanel.outputTextArea.append("Secure Fail Directory: " + tp.getSecureFailDir() + "\n");
							SftSecTranPanel.outputTextArea.append("Secure Online: " + tp.getSecureOnline() + "\n");
							SftSecTranPanel.outputTextArea.append("Secure Operation: " + tp.getSecureOperation() + "\n");
							SftSecTranPanel.outputTextArea.append("Secure Out Directory: " + tp.getSecureOutDir() + "\n");
							SftSecTranPanel.outputTextArea.append("Secure Out File Suffix: " + tp.getSecureOutFileSuffix() + "\n");
							SftSecTranPanel.outputTextArea.append("Secure Search Base: " + tp.getSecureSearchBase() + "\n");
							SftSecTranPanel.outputTextArea.append("Secure Secure Mode: " + tp.getSecureSecureMode() + "\n");
							SftSecTranPanel.outputTextArea.append("Secure Time Stamp: " + tp.getSecureTimeStamp() + "\n");
							SftSecTranPanel.outputTextArea.append("Secure To: " + tp.getSecureTo() + "\n");
							SftSecTranPanel.outputTextArea.append("Send Archive: " + tp.getSendArchive() + "\n");
							SftSecTranPanel.outputTextArea.append("Send Destination: " + tp.getSendDest() + "\n");
							SftSecTranPanel.outputTextArea.append("Send Directory: " + tp.getSendDir() + "\n");
							SftSecTranPanel.outputTextArea.append("Send Priority: " + tp.getSendPriority() + "\n");
							SftSecTranPanel.outputTextArea.append("Receive Directory: " + tp.getReceiveDir() + "\n");
							SftSecTranPanel.outputTextArea.append("Receive File Name: " + tp.getReceiveFileName() + "\n");
							SftSecTranPanel.outputTextArea.append("Receive From: " + tp.getReceiveFrom() + "\n");
							SftSecTranPanel.outputTextArea.append("Receive Priorities: " + tp.getReceivePriorities() + "\n");
							SftSecTranPanel.outputTextArea.append("Verify Directory: " + tp.getVerifyDir() + "\n");
							SftSecTranPanel.outputTextArea.append("Verify Fail Directory: " + tp.getVerifyFailDir() + "\n");
							SftSecTranPanel.outputTextArea.append("Verify File Suffix: " + tp.getVerifyFileSuffix() + "\n");
							SftSecTranPanel.outputTextArea.append("Verify Mode: " + tp.getVerifyMode() + "\n");
							SftSecTranPanel.outputTextArea.append("Verify Out Directory: " + tp.getVerifyOutDir() + "\n");
							SftSecTranPanel.outputTextArea.append("Verify Working Directory: " + tp.getVerifyWorkingDir() + "\n\n");
						}
					}
				} else if(strSelectedItem.startsWith("Redirection In")) {
					// show the redirection inbound items
					SftSecTranPanel.outputTextArea.append("Redirection In List \n");
					// Only the first crypto thread's redirection lists are shown. Both the thread
					// and the list must be present, or only the heading appears.
					if((i_controlThread.i_cryptoThread1 != null)
					&& (i_controlThread.i_cryptoThread1.i_redirectionInList != null)) {
						String[] sa = i_controlThread.i_cryptoThread1.i_redirectionInList;
						SftSecTranPanel.outputTextArea.append("Redirection In List length = " + sa.length + " \n");
						for(x = 0; x < sa.length; x++) {
							SftSecTranPanel.outputTextArea.append(sa[x] + " \n");
						}
					}
				} else if(strSelectedItem.startsWith("Redirection Out")) {
					// show the redirection outbound items
					SftSecTranPanel.outputTextArea.append("Redirection Out List \n");
					// The outbound list uses the same presence checks as the inbound one.
					if((i_controlThread.i_cryptoThread1 != null)
					&& (i_controlThread.i_cryptoThread1.i_redirectionOutList != null)) {
						String[] sa = i_controlThread.i_cryptoThread1.i_redirectionOutList;
						SftSecTranPanel.outputTextArea.append("Redirection Out List length = " + sa.length + " \n");
						for(x = 0; x < sa.length; x++) {
							SftSecTranPanel.outputTextArea.append(sa[x] + " \n");
						}
					}
				}
			} else
		//
		// Process connectButton
		//
			if(ae.getSource().equals(i_guiPanel.i_connectButton)) {
				try {
					// A failed connect is only printed to the console; no button state is changed
					// here.
					i_controlThread.connect();
				} catch(Exception e) {
					System.out.println("Connection button: connect failed: Exception: " + e.toString());
				}
			} else
		//
		// Process disconnectButton
		//
			if(ae.getSource().equals(i_guiPanel.i_disconnectButton)) {
				// The button is disabled before disconnecting, so it stays disabled even if
				// disconnect throws.
				i_guiPanel.i_disconnectButton.setEnabled(false);
				try {
					i_controlThread.disconnect();
				} catch(Exception e) {
					System.out.println("Connection button: disconnect failed: Exception: " + e.toString());
				}
			} else
		//
		// Process sendButton
		//
			if(ae.getSource().equals(i_guiPanel.i_sendButton)) {
				if(i_bDebug) System.out.println("Send button selected.");
				// Opens the send dialog with the transfer parameters, the addresses and the
				// aliases.
				sendFile();
			} else
		//
		// Process receiveButton
		//
			if(ae.getSource().equals(i_guiPanel.i_receiveButton)) {
				if(i_bDebug) System.out.println("Receive button selected.");
				// Opens the receive dialog. Any exception from it is not caught in this class.
				receiveFile();
			} else
		//
		// Process rightButton
		//
			if(ae.getSource().equals(i_guiPanel.i_rightButton)) {
				if(i_bDebug) System.out.println("Right button selected.");
				// The right and left buttons set the diagnostic mode to the strings "false" and
				// "true".
				i_clientParms.setDiagnosticMode("false");
			} else
		//
		// Process leftButton
		//
			if(ae.getSource().equals(i_guiPanel.i_leftButton)) {
				if(i_bDebug) System.out.println("Left button selected.");
				i_clientParms.setDiagnosticMode("true");
			} else
		//
		// Process stepSButton
		//
			if(ae.getSource().equals(i_guiPanel.i_stepSButton)) {
				if(i_bDebug) System.out.println("Step Send button selected.");
				// The step button is disabled before the control thread performs one send step.
				// This handler never re-enables it.
				i_guiPanel.i_stepSButton.setEnabled(false);
				i_controlThread.stepSTransfer();
			} else
		//
		// Process stepRButton
		//
			if(ae.getSource().equals(i_guiPanel.i_stepRButton)) {
				if(i_bDebug) System.out.println("Step Receive button selected.");
				// Same as step send, but for one receive step.
				i_guiPanel.i_stepRButton.setEnabled(false);
				i_controlThread.stepRTransfer();
			} else
		//
		// Process upButton
		//
			if(ae.getSource().equals(i_guiPanel.i_upButton)) {
				// when this button is pushed, switch channel display
				i_guiPanel.i_iChannelCounter++;
				// The channel total is recomputed from the live secondary list plus the primary
				// channel, and the counter is capped at it. With two secondary channels the total
				// is 3, so pressing up at 3 stays at 3.
				i_guiPanel.i_iNumberOfChannels = i_controlThread.i_channelThreadList.size() + 1;
				if(i_guiPanel.i_iChannelCounter > i_guiPanel.i_iNumberOfChannels) {
					i_guiPanel.i_iChannelCounter = i_guiPanel.i_iNumberOfChannels;
				}
				// The status panel is rebuilt from scratch: the channel selector first, then the
				// chosen channel's working indicator and status text panel.
				i_guiPanel.i_transferStatusPanel.removeAll();
				i_guiPanel.i_transferStatusPanel.add(i_guiPanel.i_transferStatusChannelSelectionPanel);
				// choose between primary channel and secondary
				if(i_guiPanel.i_iChannelCounter == 1) {
					i_guiPanel.i_transferStatusPanel.add(i_controlThread.i_primaryChannel.i_labelTransferWorkingIndicator);
					i_guiPanel.i_transferStatusPanel.add(i_controlThread.i_primaryChannel.i_transferStatusTextPanel);
				} else {
					i_guiPanel.i_transferStatusPanel.add(
						i_controlThread.i_channelThreadList.elementAt(i_guiPanel.i_iChannelCounter-2).i_labelTransferWorkingIndicator);
					i_guiPanel.i_transferStatusPanel.add(
						i_controlThread.i_channelThreadList.elementAt(i_guiPanel.i_iChannelCounter-2).i_transferStatusTextPanel);
				}
				// The title shows position and total, for example "(Channel 2/3)" for the first
				// secondary of three channels.
				i_guiPanel.i_transferStatusPanelTitle.setTitle("Transfer Status Information (Channel "
					+ i_guiPanel.i_iChannelCounter + "/" + i_guiPanel.i_iNumberOfChannels + ")");
				i_guiPanel.i_transferStatusPanel.repaint();
			} else
		//
		// Process downButton
		//
			if(ae.getSource().equals(i_guiPanel.i_downButton)) {
				// Down never goes below 1, which is the primary channel. The total is refreshed as
				// well, so the title stays current.
				i_guiPanel.i_iChannelCounter--;
				i_guiPanel.i_iNumberOfChannels = i_controlThread.i_channelThreadList.size() + 1;
				if(i_guiPanel.i_iChannelCounter < 1) {
					i_guiPanel.i_iChannelCounter = 1;
				}
				// Rebuilt in the same order as for the up button, so the selector stays first.
				i_guiPanel.i_transferStatusPanel.removeAll();
				i_guiPanel.i_transferStatusPanel.add(i_guiPanel.i_transferStatusChannelSelectionPanel);
				// choose between primary channel and secondary
				if(i_guiPanel.i_iChannelCounter == 1) {
					i_guiPanel.i_transferStatusPanel.add(i_controlThread.i_primaryChannel.i_labelTransferWorkingIndicator);
					i_guiPanel.i_transferStatusPanel.add(i_controlThread.i_primaryChannel.i_transferStatusTextPanel);
				} else {
					i_guiPanel.i_transferStatusPanel.add(
						i_controlThread.i_channelThreadList.elementAt(i_guiPanel.i_iChannelCounter-2).i_labelTransferWorkingIndicator);
					i_guiPanel.i_transferStatusPanel.add(
						i_controlThread.i_channelThreadList.elementAt(i_guiPanel.i_iChannelCounter-2).i_transferStatusTextPanel);
				}
				i_guiPanel.i_transferStatusPanelTitle.setTitle("Transfer Status Information (Channel "
					+ i_guiPanel.i_iChannelCounter + "/" + i_guiPanel.i_iNumberOfChannels + ")");
				i_guiPanel.i_transferStatusPanel.repaint();
			}
		} finally {
			// Runs after every branch, including failing ones, so the wait cursor never stays on.
			mainFrame.repaint();
			mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		return;
		// end ActionPerformed
	}

	/**
	 * This method removes the blacklisted entries among the selected
	 * activities from the in list or the out list.
	 * <p>
	 */
	private void processBlackListedEntries(Object[] selectedActivities) {
		// Only items whose icon code starts with "b" are processed. For each one, the matching
		// list returns the key of the blacklist entry tied to the activity id, and that entry is
		// removed by key. A null key means there is no such entry, and the item is skipped.
		int x;
		for(x = 0; x < selectedActivities.length; x++) {
			// *** Note: getActivity() return value does not include activity status
			ListItem listItem = (ListItem)selectedActivities[x];
			if(listItem.getIconCode().startsWith("b")) { // blacklist indicator
				// This routing tests lowercase "sent" and "envy": those go to the out list, and
				// everything else goes to the in list.
				if(listItem.getActivity().startsWith("sent") || listItem.getActivity().startsWith("envy")) {
					String strEntryKey = (String)i_controlThread.i_outList.listCommand("getblacklistkey " + listItem.getId(), null);
					if(strEntryKey != null) {
						i_controlThread.i_outList.listCommand("remove " + strEntryKey, null);
					}
				} else {
					String strEntryKey = (String)i_controlThread.i_inList.listCommand("getblacklistkey " + listItem.getId(), null);
					if(strEntryKey != null) {
						i_controlThread.i_inList.listCommand("remove " + strEntryKey, null);
					}
				}
			}
		}
	}

	/**
	 * This method returns true when any selected activity has icon code 'i' or 'd'.
	 * <p>
	 */
	private boolean checkForInProgressEntries(Object[] selectedActivities) {
		// Returns at the first icon code starting with "i" or "d". An empty selection gives false.
		int x;
		for(x = 0; x < selectedActivities.length; x++) {
			ListItem listItem = (ListItem)selectedActivities[x];
			if(listItem.getIconCode().startsWith("i") || listItem.getIconCode().startsWith("d") ) {
				return true;
			}
		}
		return false;
	}
	/**
	 * This method performs the termination of the program.
	 * <p>
	 */
	private void terminate() {
		if(i_bDebug) {
			System.out.println("GuiActionListener: terminate(): Terminating program.");
		}
		//
		// Terminate the control thread
		//
		if(i_bDebug) System.out.println("GuiActionListener: terminate(): Terminating control thread");
		// A running control thread is disconnected, asked to terminate and stop, and then polled
		// once a second until it sets i_terminated. If the thread is not alive, the wait is
		// skipped entirely.
		if(i_controlThread.isAlive()) {
			int stopWaitTime=0;
			i_controlThread.disconnect();
			i_controlThread.pleaseTerminate();
			i_controlThread.pleaseStop();
			// Waiting ends only when i_terminated becomes true. The limit is re-read on every
			// pass. Once the count exceeds it, each pass sets the system property
			// "sft.forced.stopped" to "true". With the default 5, this first happens after the
			// sixth one-second sleep.
			while(i_controlThread.i_terminated == false) {
				try {
					System.out.println(new Date()+ " : GuiActionListener: terminate(): Waiting for control thread to terminate.");
					Thread.sleep(1000L);
					stopWaitTime++;
					if (stopWaitTime > getStopWaitTime() ) {
						System.setProperty("sft.forced.stopped", "true");
					}
				} catch(Exception f) {
					if(i_bDebug) System.out.println("\nGuiActionListener: terminate(): sleep [Exception]: "
						+ f.toString() );
				}
			}
		} else {
			System.out.println("ControlThread is not alive ");
		}
		if(i_bDebug) System.out.println("GuiActionListener: terminate()"
			+ ": Control thread terminated.");
		if(i_bDebug) {
			System.out.println("GuiActionListener: terminate(): Program terminated.");
		}
		// The frame is disposed before System.exit(0), so the window closes even while shutdown
		// hooks run.
		mainFrame.dispose();
		System.out.println("GuiActionListener: terminate(): dispose complete.");
		System.exit(0);
	}
	/**
	 * This method returns the stop wait time
	 * in seconds.
	 * <p>
	 * @return	Integer				Seconds to wait
	 * before forcing System exit
	 */
	private int getStopWaitTime() {
		// Reads "stopwaittime" from the user properties, defaulting to "5". A positive integer is
		// used as is; zero, a negative value or non-numeric text falls back to 5 with a warning.
		// For example, "12" gives 12, and both "0" and "abc" give 5.
		int stopWaitTime = 5; //set default to 5
		String swt=i_clientParms.getUserProperties().getProperty("stopwaittime", "5");
		try {
			int temp = Integer.parseInt(swt);
			if (temp > 0) { //Valid wait time value
				stopWaitTime = temp;
			} else {
				System.out.println(new Date()+ " WARN : failed to parse stopwaittime from sftclient20.properties. Use default 5 seconds ");
			}
		} catch (Exception e) {
			System.out.println(new Date()+ " WARN : failed to parse stopwaittime from sftclient20.properties. Use default 5 seconds ");
		}
		return stopWaitTime;
	}
	/**
	 * This method displays the about dialog box.
	 * <p>
	 */
	private void createAboutDialog() {
		// Each version comes from the package manifest's implementation version. A missing
		// manifest entry prints as "null" in the dialog.
		Package pentrust = Package.getPackage("com.entrust.toolkit.util");
		String strEntrustIV = pentrust.getImplementationVersion();
		//
		Package psftclient = Package.getPackage("pwgsc.net.sft");
		String strSftClientIV = psftclient.getImplementationVersion();
		//
		Package psftsectran = Package.getPackage("bridazo");
		String strSftSecTranIV = psftsectran.getImplementationVersion();
		//
		JOptionPane.showMessageDialog(null,
			"Software Version:" + "\n"
			+ "   " + "BridaZo Version: " + strSftSecTranIV + "\n"
			+ "   " + "Secure File Transfer Client API Version: " + strSftClientIV + "\n"
			+ "   " + "Entrust Toolkit Version: " + strEntrustIV + "\n"
			+ "   " + "JRE Version: " + System.getProperty("java.version")
				+ " "
				+ "JVM Version: " + System.getProperty("java.vm.specification.version")
				+ "\n\n",
				i_langLib.getString("abouttitle"),
				JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * This method creates the help page.
	 * <p>
	 * @param	strHelpUrl		String, help URL required.
	 * <p>
	 */
	private void createHelpPage(String strHelpUrl) {
		// Opens the address in the desktop browser. The address is trimmed first because
		// URI.create rejects surrounding spaces. A null address and an unsupported desktop print
		// the same console message.
		if(Desktop.isDesktopSupported() && strHelpUrl != null) {
			try {
				Desktop.getDesktop().browse(URI.create(strHelpUrl.trim()));
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			System.err.println("Desktop is not supported");
		}
	}
	/**
	 * This method prepares and creates the options dialog box.
	 * <p>
	 */
	private void createOptionsDialog() {
		try {
			// The options dialog is always modal. Any exception from it is printed, and the event
			// continues normally.
			new DialogOptions(i_guiPanel.i_mainPanel,
				mainFrame,
				"Options",
				true,
				i_clientParms,
				i_serverParms,
				i_langLib);
		} catch(Exception e) {
			System.out.println("createOptionsDialog: [EXCEPTION] " + e.getMessage());
		}
	}
	/**
	 * This method displays details of the receipt
	 * or activity selected from the activity list.
	 * <p>
	 */
	private void displayActivityDetails() {
		if(i_bDebug) {
			System.out.println("GuiActionListener: displayActivityDetails: Entry");
		}
		//
		// is any entry selected?
		//
		if(SftSecTranPanel.activityList.getSelectedIndex() == -1) {
			if(i_bDebug) {
				System.out.println("GuiActionListener: displayActivityDetails: No selection made.");
			}
			return;
		}
		//
		// Debug info
		//
		ListItem wk_item = (ListItem)SftSecTranPanel.activityList.getSelectedValue();
		// The fields of the chosen item go to the console only in debug mode.
		if(i_bDebug) System.out.println("Selected Id.: " + wk_item.getId());
		if(i_bDebug) System.out.println("Selected Receipt Number: " + wk_item.getReceiptNumber());
		if(i_bDebug) System.out.println("Selected data: " + wk_item.getValue());
		if(i_bDebug) System.out.println("Selected data color: " + wk_item.getColor().toString());
		//
		// Was a split file selected?
		//
		if(wk_item.getReceiptNumber().indexOf("(") != -1) {
			displaySplitFileInfo(wk_item);
			if(i_bDebug) System.out.println("GuiActionListener: displayActivityDetails: Exit");
			return;
		}
		//
		// Was the item in red selected?  If so, show error message
		//
		if(wk_item.getColor() == Color.red
		|| (wk_item.getIconCode().startsWith("f")
			&& (wk_item.getColor() == Color.BLACK || wk_item.getColor().getGreen() == 160))
		|| wk_item.getIconCode().startsWith("d")
		|| wk_item.getIconCode().startsWith("w")
		|| wk_item.getIconCode().startsWith("b")) {
			if(i_clientParms.getSuperUser().startsWith("t")
			&& (wk_item.getFileName().startsWith("SFT_BIC_")
			|| wk_item.getFileName().startsWith("SFT_Super"))) {
				displayFileMsg(wk_item);
				displayDetails(wk_item.getReceiptNumber());
			} else {
				displayErrorDetails(wk_item.getId());
			}
		} else
		//
		// Was the item coloured (R:190, G:170, B:0) selected?  If so, show error message
		//
		if(wk_item.getColor().getRed() == 190
		&& wk_item.getColor().getGreen() == 170
		&& wk_item.getColor().getBlue() == 0) {
			displayErrorDetails(wk_item.getId());
		} else {
			// Normal path: for a super user and a matching file name, the message file is shown
			// first; then the receipt details are always shown.
			if(i_clientParms.getSuperUser().startsWith("t")
			&& (wk_item.getFileName().startsWith("SFT_BIC_")
			|| wk_item.getFileName().startsWith("SFT_Super"))) {
				displayFileMsg(wk_item);
			}
			displayDetails(wk_item.getReceiptNumber());
		}
		if(i_bDebug) {
			System.out.println("GuiActionListener: displayActivityDetails: Exit");
		}
	}

	/**
	 * This method prepares and displays details of the receipt
	 * selected from the activity list.
	 * <p>
	 */
	private void displayDetails(String receiptNumber) {
		int j;
		File[] workingFileList = null;
		File receiptsDir = null;
		Properties wkPropertyFile= null;
		String strReceiptNumber = " ";
		String strFrom = " ";
		String strTo = " ";
		String strSent = " ";
		String strFileName = " ";
		String strSize = " ";
		String strArchived = " ";
		String strOriginalFileName = " ";
		String strOriginalFileSize = " ";
		String strTrackingNumber = " ";
		String strSigReceiptFrom = " ";
		String strSigReceiptNumber = " ";
		String strSigSignedBy = " ";
		String strSigSignedDate = " ";
		String strSigForFile = " ";
		String strSigSizeReceived = " ";
		String strAckBy = " ";
		String strAckDate = " ";
		String strConBy = " ";
		String strConDate = " ";
		String strVerFileName = " ";
		String strVerServerSftId = " ";
		String strVerVerifyServerSftId = " ";
		String strVerVerifyServerDn = " ";
		String strVerBy = " ";
		String strVerDate = " ";
		String strVerStatus = " ";
		String strVerStatusMessage = " ";
		// Every file in the receipt directory that the FileComparator accepts for this receipt
		// number is read as a properties file. The file's type is the character at index 16 of its
		// name: R receipt, S signature, A acknowledgement, C confirmation, V or v verification.
		receiptsDir = new File(i_clientParms.getReceiptDirLocation());
		if(i_bDebug) System.out.println("receipt number: " + receiptNumber);
		if(i_bDebug) System.out.println("Directory name: " + receiptsDir.getAbsolutePath());
		workingFileList = receiptsDir.listFiles(new FileComparator(receiptNumber));
		// listFiles returns null when the directory is missing or unreadable, and only the
		// not-found message follows. An empty array still shows the full dialog, with blank
		// fields.
		if(workingFileList != null) {
			int iNumOfFiles = workingFileList.length;
			for(j = 0; j < iNumOfFiles; j++) {
				if(i_bDebug) System.out.println("File name: " + workingFileList[j].getName());
				wkPropertyFile = new Properties();
				try(FileInputStream fio = new FileInputStream(workingFileList[j])) {
					wkPropertyFile.load(fio);
					// Every loaded property set is also printed to standard output.
					wkPropertyFile.list(System.out);
					// Receipt File
					if(workingFileList[j].getName().charAt(16) == 'R') {
						// Keys without a default give null, which shows as "null". The last three
						// receipt keys default to a single space.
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
					// Signature File
					if(workingFileList[j].getName().charAt(16) == 'S') {
						strSigReceiptFrom = wkPropertyFile.getProperty("ReceiptFrom");
						strSigReceiptNumber = wkPropertyFile.getProperty("ReceiptNumber");
						strSigSignedBy = wkPropertyFile.getProperty("SignedBy");
						strSigSignedDate = wkPropertyFile.getProperty("SignedDate");
						strSigForFile = wkPropertyFile.getProperty("ForFile");
						strSigSizeReceived = wkPropertyFile.getProperty("SizeReceived");
					}
					// Acknowledgement File
					if(workingFileList[j].getName().charAt(16) == 'A') {
						strAckBy = wkPropertyFile.getProperty("By");
						strAckDate = wkPropertyFile.getProperty("Date");
					}
					// Confirmation File
					if(workingFileList[j].getName().charAt(16) == 'C') {
						strConBy = wkPropertyFile.getProperty("By");
						strConDate = wkPropertyFile.getProperty("Date");
					}
					// Verification File
					if(workingFileList[j].getName().charAt(16) == 'V'
					|| workingFileList[j].getName().charAt(16) == 'v') {
						strVerFileName = wkPropertyFile.getProperty("FileName");
						strVerServerSftId = wkPropertyFile.getProperty("ServerSftId");
						strVerVerifyServerSftId = wkPropertyFile.getProperty("VerifyServerSftId");
						strVerVerifyServerDn = wkPropertyFile.getProperty("VerifyServerDn");
						strVerBy = wkPropertyFile.getProperty("By");
						strVerDate = wkPropertyFile.getProperty("Date");
						strVerStatus = wkPropertyFile.getProperty("Status");
						strVerStatusMessage = wkPropertyFile.getProperty("StatusMessage");
						// Status messages longer than 80 characters are wrapped so that they stay
						// aligned under their label.
						if(strVerStatusMessage.length() > 80) {
							strVerStatusMessage = formatMessageForMultipleLines(strVerStatusMessage);
						}
					}
				} catch(Exception e) {
					System.out.println("GuiActionListener: displayDetails(): Exception: " + e.getMessage());
				}
			}
			// Labels come from the language bundle, and fixed runs of spaces align the values.
			// When several files share a type, the file read last overwrites the earlier values.
			JOptionPane.showMessageDialog(
				mainFrame,
				i_langLib.getString("msg51") + "\r\n "
				+ i_langLib.getString("msg61") + "\r\n     "
				+ i_langLib.getString("msg62") + "      "
				+ strReceiptNumber + "\r\n     "
				+ i_langLib.getString("msg63") + "                       "
				+ strFrom + "\r\n     "
				+ i_langLib.getString("msg64") + "                           "
				+ strTo + "\r\n     "
				+ i_langLib.getString("msg65") + "                        "
				+ strSent + "\r\n     "
				+ i_langLib.getString("msg66") + "                "
				+ strFileName + "\r\n     "
				+ i_langLib.getString("msg67") + "                         "
				+ strSize + "\r\n     "
				+ i_langLib.getString("msg68") + "                 "
				+ strArchived + "\r\n     "
				+ i_langLib.getString("msg212") + "  "
				+ strOriginalFileName + "\r\n     "
				+ i_langLib.getString("msg213") + "     "
				+ strOriginalFileSize + "\r\n     "
				+ i_langLib.getString("msg214") + "  "
				+ strTrackingNumber + "\r\n "
				+ i_langLib.getString("msg69") + "\r\n     "
				+ i_langLib.getString("msg70") + "          "
				+ strSigReceiptFrom + "\r\n     "
				+ i_langLib.getString("msg62") + "      "
				+ strSigReceiptNumber + "\r\n     "
				+ i_langLib.getString("msg71") + "                "
				+ strSigSignedBy + "\r\n     "
				+ i_langLib.getString("msg72") + "            "
				+ strSigSignedDate + "\r\n     "
				+ i_langLib.getString("msg73") + "                   "
				+ strSigForFile + "\r\n     "
				+ i_langLib.getString("msg74") + "         "
				+ strSigSizeReceived + "\r\n "
				+ i_langLib.getString("msg75") + "\r\n     "
				+ i_langLib.getString("msg76") + "                           "
				+ strAckBy + "\r\n     "
				+ i_langLib.getString("msg77") + "                       "
				+ strAckDate + "\r\n "
				+ i_langLib.getString("msg78") + "\r\n     "
				+ i_langLib.getString("msg76") + "                           "
				+ strConBy + "\r\n     "
				+ i_langLib.getString("msg77") + "                       "
				+ strConDate + "\r\n "
				+ i_langLib.getString("msg216") + "\r\n     "
				+ i_langLib.getString("msg217") + "                "
				+ strVerFileName + "\r\n     "
				+ i_langLib.getString("msg218") + "             "
				+ strVerServerSftId + "\r\n     "
				+ i_langLib.getString("msg219") + "    "
				+ strVerVerifyServerSftId + "\r\n     "
				+ i_langLib.getString("msg220") + "        "
				+ strVerVerifyServerDn + "\r\n     "
				+ i_langLib.getString("msg221") + "                            "
				+ strVerBy + "\r\n     "
				+ i_langLib.getString("msg222") + "                        "
				+ strVerDate + "\r\n     "
				+ i_langLib.getString("msg223") + "                      "
				+ strVerStatus + "\r\n     "
				+ i_langLib.getString("msg224") + "       "
				+ strVerStatusMessage);
				// Returning here means the not-found message below is shown only when listFiles
				// gave null.
				return;
		} else {
			if(i_bDebug) System.out.println("No files found.");
		}
		// Reached only when the receipt directory could not be listed.
		JOptionPane.showMessageDialog(
			mainFrame,
			i_langLib.getString("msg54"));
	}
	/**
	 * This method prepares and formats the verification status message
	 * for display in the verification details.
	 * <p>
	 * @param	strMessage		String, message to format.
	 * <p>
	 */
	private String formatMessageForMultipleLines(String strMessage) {
		int x;
		// The message is cut into 80-character pieces, each followed by a line break and an
		// indent, and the remainder follows. For example, length 170 gives iCount 2: the pieces
		// are 0-80 and 80-160, then the remainder 160-170. An exact multiple such as 160 ends with
		// an empty remainder.
		int iCount = strMessage.length() / 80;
		String strWorkingMessage = "";
		for(x = 0; x < iCount; x++) {
		strWorkingMessage = strWorkingMessage
			+ strMessage.substring((x * 80), (x * 80) + 80)
			+"\r\n                                       ";
		}
		strWorkingMessage = strWorkingMessage + strMessage.substring(iCount * 80);
		return strWorkingMessage;
	}

	/**
	 * This method prepares and displays details of error
	 * selected from the activity list.
	 * <p>
	 */
	private void displayErrorDetails(String errorNumber) {
		File file;
		Properties wkPropertyFile= null;
		String strReturnCode = " ";
		String strReturnMsg = " ";
		wkPropertyFile = new Properties();
		if(i_bDebug) System.out.println("File name: "
			+ i_clientParms.getReceiptDirLocation() + File.separator + errorNumber + ".err");
		// The file is <receipt dir><separator><id>.err. Unlike other paths in this class, the
		// separator is inserted here.
		file = new File(i_clientParms.getReceiptDirLocation()
			+ File.separator + errorNumber + ".err");
		try(FileInputStream fio = new FileInputStream(file)) {
			wkPropertyFile.load(fio);
			strReturnCode = wkPropertyFile.getProperty("returncode");
			strReturnMsg = wkPropertyFile.getProperty("returnmsg");
			// Every ": " becomes ":" plus a line break. For example, "A: B: C" shows as three
			// lines.
			strReturnMsg = strReturnMsg.replaceAll(": ", ":\r\n");
		} catch(Exception e) {
			// A missing or unreadable file, or a missing "returnmsg" key, all end here with the
			// same msg54 message instead of the error details.
			JOptionPane.showMessageDialog(
				mainFrame,
				i_langLib.getString("msg54"));
			return;
		}
		JOptionPane.showMessageDialog(mainFrame,
			i_langLib.getString("msg53")
			+ "\r\n" + "\r\n" + " Return Code: "
			+ strReturnCode + "\r\n"
			+ " Return Message: " + strReturnMsg);
	}
	/**
	 * This method prepares and displays the associated message file.
	 * <p>
	 */
	private void displayFileMsg(ListItem listItem) {
		String strUser = "?";
		String strPerson = null;
		String strFile = null;
		String strMessage = null;
		strPerson = listItem.getPerson();
		if(i_bDebug) System.out.println("displayFileMsg: Person = -" + strPerson + "-");
		// The alias list maps the item's person to the key used as the sender directory name
		// below.
		strUser = i_aliasList.getKey(strPerson);
		// remove extension
		String strFileName = null;
		// For SFT_Super names, the part up to and including ".txt" is kept when ".txt." occurs,
		// otherwise up to ".msg". For example, "SFT_Super_a.txt.x" gives "SFT_Super_a.txt". Other
		// names are cut at the first dot, so "SFT_BIC_1.x" gives "SFT_BIC_1".
		if(listItem.getFileName().startsWith("SFT_Super")) {
			if (listItem.getFileName().indexOf(".txt.") != -1) {
				strFileName = listItem.getFileName().substring(0, listItem.getFileName().indexOf(".txt")+4);
			} else {
				strFileName = listItem.getFileName().substring(0, listItem.getFileName().indexOf(".msg")+4);
			}
		} else {
			strFileName = listItem.getFileName().substring(0, listItem.getFileName().indexOf('.'));
		}
		// The path is <work location>users/<user SFT id>/Active/<alias key>/in/<trimmed name>. The
		// work location is concatenated directly.
		strFile = i_clientParms.getWdsLocation()
			+ "users" + File.separator
			+ i_controlThread.i_strUserSFTID + File.separator
			+ "Active" + File.separator
			+ strUser + File.separator
			+ "in" + File.separator
			+ strFileName;
		if(i_bDebug) System.out.println("displayFileMsg: file name: -" + strFile + "-");
		File messageFile = new File(strFile);
		if(messageFile.exists()) {
			try {
				FileInputStream messageFileInputStream = new FileInputStream(messageFile);
				// The buffer is sized by available() and filled by a single read. The bytes are
				// decoded with the platform default charset.
				byte[] wk_array = new byte[messageFileInputStream.available()];
				messageFileInputStream.read(wk_array);
				strMessage = new String(wk_array);
				messageFileInputStream.close();
				if(i_bDebug) System.out.println("displayFileMsg: message =" + strMessage);
				// show description dialog
				if(strFileName.endsWith("msg")) {
						// A trimmed name ending in "msg" is shown in a plain information box. Any
						// other name opens the text-file dialog, titled with the full list name.
						JOptionPane.showMessageDialog(mainFrame,
						strMessage,
						listItem.getFileName(),
						JOptionPane.INFORMATION_MESSAGE);
				} else { // text file
						new DialogFile(
						strMessage,
						i_langLib,
						i_guiPanel.i_mainPanel,
						mainFrame,
						listItem.getFileName(),
						true);
				}
			} catch (Exception e) {
				// Read or dialog failures are only printed; no dialog appears.
				System.out.println("GuiActionListener: displayFileMsg(): Unable to process message file. Exception:"
					+ e.getMessage());
			}
		} else {
			if(i_bDebug) System.out.println("displayFileMsg: file does not exist: " + strFile);
			// A missing file shows msg215 followed by the full path that was tried.
			JOptionPane.showMessageDialog(mainFrame,
				i_langLib.getString("msg215")
				+ "\r\n"
				+ strFile);
		}
	}

	/**
	 * This method prepares and displays the information about a selected split file.
	 * <p>
	 */
	private void displaySplitFileInfo(ListItem listItem) {
		String strInfo = null;
		// The info file name is the receipt number up to "(" plus ".sfi", looked up in the receipt
		// directory. For example, "ABC(2)" becomes ABC.sfi.
		String strFileName = listItem.getReceiptNumber().substring(0, listItem.getReceiptNumber().indexOf("("))
			+ ".sfi";
		File infoFile = new File(i_clientParms.getReceiptDirLocation() + File.separator + strFileName);
		if(infoFile.exists()) {
			try {
				FileInputStream infoFileInputStream = new FileInputStream(infoFile);
				// The whole file is read with one available()-sized read and shown as plain text,
				// titled with the item's file name.
				byte[] wk_array = new byte[infoFileInputStream.available()];
				infoFileInputStream.read(wk_array);
				strInfo = new String(wk_array);
				infoFileInputStream.close();
				if(i_bDebug) System.out.println("GuiActionListener: displaySplitFileInfo(): info =" + strInfo);
				// show info dialog
				JOptionPane.showMessageDialog(mainFrame,
					strInfo,
					listItem.getFileName(),
					JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {
				System.out.println("GuiActionListener: displaySplitFileInfo(): Unable to process info. file. Exception:"
					+ e.getMessage());
			}
		} else {
			if(i_bDebug) System.out.println("GuiActionListener: displaySplitFileInfo(): file does not exist: "
				+ infoFile.getAbsolutePath());
			// A missing info file shows msg215 followed by the absolute path.
			JOptionPane.showMessageDialog(mainFrame,
				i_langLib.getString("msg215")
				+ "\r\n"
				+ infoFile.getAbsolutePath());
		}
	}
	/**
	 * This method prepares and displays the send a file dialog.
	 * <p>
	 */
	private void sendFile() {
		try {
			if(i_bDebug) System.out.println("calling send Dialog: file name length = "
				+ i_clientParms.getSendFileNameLength());
				// The send file name length from the client parameters is parsed as an int.
				// Non-numeric text throws NumberFormatException, which the catch below prints, and
				// then no dialog appears.
				new DialogSend(
					ControlThread.s_parmList,
					ControlThread.s_addressList,
					i_langLib,
					i_aliasList,
					i_clientParms,
					Integer.parseInt(i_clientParms.getSendFileNameLength()),
					i_guiPanel.i_mainPanel,
					mainFrame,
					i_langLib.getString("sendfiletitle"),
					true);
		} catch(Exception e) {
			System.out.println("GuiActionListener: sendFile(): [EXCEPTION] " + e.getMessage());
		}
	}

	/**
	 * This method prepares and displays the receive a file dialog.
	 * <p>
	 */
	private void receiveFile() {
			// No catch here, so an exception reaches actionPerformed, whose finally block still
			// restores the cursor.
			new DialogReceive(
				ControlThread.s_parmList,
				ControlThread.s_addressList,
				i_langLib,
				i_aliasList,
				i_guiPanel.i_mainPanel,
				mainFrame,
				i_langLib.getString("receivefiletitle"),
				true);
	}
	/**
	 * This method writes the given messages to the diagnostic log
	 * under a dated title line.
	 * <p>
	 * @param	strTitle		String, the title of the log entry.
	 * @param	strMessages		String, the new line separated messages.
	 * <p>
	 */
	private void log(String strTitle, String strMessages) {
		// Each entry is a dated title line, one line per text line, and an end marker. The flush
		// puts the entry in the file right away. A null stream makes this call do nothing.
		String strDate = "-- [" + new Date() + "] -- ";
		if(i_logStream != null) {
			i_logStream.println(strDate + strTitle + " -----------");
			// Splitting on "\n" drops trailing empty lines, so blank lines at the end of the text
			// area are not logged.
			String[] sa = strMessages.split("\n");
			if(sa != null) {
				int x;
				for(x = 0; x < sa.length; x++) {
					i_logStream.println(sa[x]);
				}
			}
			i_logStream.println("-- End -----------------------------------------------------------");
			i_logStream.flush();
		}
	}
	/**
	 * This method shows the contents of an in list entry
	 * in the output text area.
	 * <p>
	 */
	private void showInListEntry(InListEntry entry) {
		//
		// Entry Parms
		//
		SftSecTranPanel.outputTextArea.append("Entry Key: " + entry.i_strEntryKey + "\n");
		// One "label: value" line per shown field, in a fixed order. Booleans and numbers print
		// through string concatenation.
		SftSecTranPanel.outputTextArea.append("BlackList flag: " + entry.i_bBlackList + "\n");
		SftSecTranPanel.outputTextArea.append("Ignore flag: " + entry.i_bIgnore + "\n");
		SftSecTranPanel.outputTextArea.append("Receive flag: " + entry.i_bReceive + "\n");
		SftSecTranPanel.outputTextArea.append("Split File flag: " + entry.i_bSplitFile + "\n");
		SftSecTranPanel.outputTextArea.append("Split Files Combined flag: " + entry.i_bSplitFilesCombined + "\n");
		SftSecTranPanel.outputTextArea.append("Status flag: " + entry.i_bStatus + "\n");
		SftSecTranPanel.outputTextArea.append("Verify flag: " + entry.i_bVerify + "\n");
		SftSecTranPanel.outputTextArea.append("Cancel flag: " + entry.i_bCancel + "\n");
		SftSecTranPanel.outputTextArea.append("Remove flag: " + entry.i_bRemove + "\n");
		SftSecTranPanel.outputTextArea.append("Channel Number: " + entry.i_iChannelNumber + "\n");
		SftSecTranPanel.outputTextArea.append("Crypto Thread Number: " + entry.i_iCryptoThreadNumber + "\n");
		SftSecTranPanel.outputTextArea.append("Parm List index: " + entry.i_iParmListIndex + "\n");
		SftSecTranPanel.outputTextArea.append("Priority: " + entry.i_iPriority + "\n");
		SftSecTranPanel.outputTextArea.append("Receive Fail Count: " + entry.i_iReceiveFailCount + "\n");
		SftSecTranPanel.outputTextArea.append("Sequence Number: " + entry.i_iSequenceNumber + "\n");
		SftSecTranPanel.outputTextArea.append("Sequence Total: " + entry.i_iSequenceTotal + "\n");
		SftSecTranPanel.outputTextArea.append("Verify Fail Count: " + entry.i_iVerifyFailCount + "\n");
		SftSecTranPanel.outputTextArea.append("Verify Status Fail Count: " + entry.i_iVerifyStatusFailCount + "\n");
		SftSecTranPanel.outputTextArea.append("SFT File Size: " + entry.i_lSftFileSize + "\n");
		SftSecTranPanel.outputTextArea.append("Split File Time Stamp: " + entry.i_lSplitFileTimeStamp + "\n");
		SftSecTranPanel.outputTextArea.append("Time: " + entry.i_lTime + "\n");
		SftSecTranPanel.outputTextArea.append("Activity List Message ID.: " + entry.i_strActivityListMessageId  + "\n");
		SftSecTranPanel.outputTextArea.append("Black List Activity List Message ID.: " + entry.i_strBlackListActivityListMessageId  + "\n");
		SftSecTranPanel.outputTextArea.append("File Name: " + entry.i_strFileName + "\n");
		SftSecTranPanel.outputTextArea.append("From SFT Id.: " + entry.i_strFromSftId + "\n");
		SftSecTranPanel.outputTextArea.append("Ignore Reason Message: " + entry.i_strIgnoreReasonMessage + "\n");
		SftSecTranPanel.outputTextArea.append("Priority (String): " + entry.i_strPriority + "\n");
		SftSecTranPanel.outputTextArea.append("Receipt Number: " + entry.i_strReceiptNumber + "\n");
		SftSecTranPanel.outputTextArea.append("SFT File Name: " + entry.i_strSftFileName + "\n");
		SftSecTranPanel.outputTextArea.append("SFT File Size (String): " + entry.i_strSftFileSize + "\n");
		SftSecTranPanel.outputTextArea.append("To SFT Id.: " + entry.i_strToSftId + "\n");
		SftSecTranPanel.outputTextArea.append("Verify Status: " + entry.i_strVerifyStatus + "\n");
		SftSecTranPanel.outputTextArea.append("Verify Status Message: " + entry.i_strVerifyStatusMessage + "\n");
	}

	/**
	 * This method shows the contents of an out list entry
	 * in the output text area.
	 * <p>
	 */
	private void showOutListEntry(OutListEntry entry) {
		//
		// Entry Parms
		//
		SftSecTranPanel.outputTextArea.append("Entry Key: " + entry.i_strEntryKey + "\n");
		// Out list entries use their own field set, including the secure, send and split-sent
		// flags, the fail counts and the tracking number.
		SftSecTranPanel.outputTextArea.append("Black List flag: " + entry.i_bBlackList + "\n");
		SftSecTranPanel.outputTextArea.append("Ignore flag: " + entry.i_bIgnore + "\n");
		SftSecTranPanel.outputTextArea.append("Secure flag: " + entry.i_bSecure + "\n");
		SftSecTranPanel.outputTextArea.append("Send flag: " + entry.i_bSend + "\n");
		SftSecTranPanel.outputTextArea.append("Cancel flag: " + entry.i_bCancel + "\n");
		SftSecTranPanel.outputTextArea.append("Split File flag: " + entry.i_bSplitFile + "\n");
		SftSecTranPanel.outputTextArea.append("Split File Sent flag: " + entry.i_bSplitFileSent + "\n");
		SftSecTranPanel.outputTextArea.append("Split File Sent Failed flag: " + entry.i_bSplitFileSentFailed + "\n");
		SftSecTranPanel.outputTextArea.append("Split List Complete flag: " + entry.i_bSplitListComplete + "\n");
		SftSecTranPanel.outputTextArea.append("Channel Number: " + entry.i_iChannelNumber + "\n");
		SftSecTranPanel.outputTextArea.append("Crypto Thread Number: " + entry.i_iCryptoThreadNumber + "\n");
		SftSecTranPanel.outputTextArea.append("Parm List Index: " + entry.i_iParmListIndex + "\n");
		SftSecTranPanel.outputTextArea.append("Priority: " + entry.i_iPriority + "\n");
		SftSecTranPanel.outputTextArea.append("Secure Fail Count: " + entry.i_iSecureFailCount + "\n");
		SftSecTranPanel.outputTextArea.append("Send Fail Count: " + entry.i_iSendFailCount + "\n");
		SftSecTranPanel.outputTextArea.append("Sequence Total: " + entry.i_iSequenceTotal + "\n");
		SftSecTranPanel.outputTextArea.append("File Size: " + entry.i_lFileSize + "\n");
		SftSecTranPanel.outputTextArea.append("Split File Time Stamp: " + entry.i_lSplitFileTimeStamp + "\n");
		SftSecTranPanel.outputTextArea.append("Time: " + entry.i_lTime + "\n");
		SftSecTranPanel.outputTextArea.append("Activity List Message Id.: " + entry.i_strActivityListMessageId  + "\n");
		SftSecTranPanel.outputTextArea.append("Black List Activity List Message Id.: " + entry.i_strBlackListActivityListMessageId  + "\n");
		SftSecTranPanel.outputTextArea.append("File Name: " + entry.i_strFileName + "\n");
		SftSecTranPanel.outputTextArea.append("File Path and Name: " + entry.i_strFilePathAndName + "\n");
		SftSecTranPanel.outputTextArea.append("Ignore Reason Message: " + entry.i_strIgnoreReasonMessage + "\n");
		SftSecTranPanel.outputTextArea.append("Receipt Number: " + entry.i_strReceiptNumber + "\n");
		SftSecTranPanel.outputTextArea.append("Secure File Name: " + entry.i_strSecureFileName + "\n");
		SftSecTranPanel.outputTextArea.append("Tracking Number: " + entry.i_strTrackingNumber + "\n");
	}

	/**
	 * This method allow the user to amend the alias list when the
	 * address list is available and the alias list is open.
	 * <p>
	 */
	private void createAliasDialog() {
		// Needs both the static address list and an open alias list; otherwise msg225 is shown.
		// The dialog edits the control thread's alias list, not this class's i_aliasList field.
		if((ControlThread.s_addressList != null)
		&& (i_controlThread.i_aliasList.isOpen())) { // alias list open
			// show dialog
			new DialogAlias(
				i_controlThread.i_aliasList,
				ControlThread.s_addressList,
				i_langLib,
				i_guiPanel.i_mainPanel,
				mainFrame,
				i_langLib.getString("aliastitle"),
				true);
		} else {
			JOptionPane.showMessageDialog(mainFrame, i_langLib.getString("msg225"));
		}
	}

	/**
	 * This method allow the user to amend the redirection list.
	 * <p>
	 */
	private void createRedirectsDialog() {
		// Redirection is switched off before the dialog opens. After the dialog constructor
		// returns, the flag is re-derived from the client parameters, and a rebuild of the
		// redirection list is requested only when redirection is enabled. Without a first crypto
		// thread, only a restart message is shown.
		if(i_controlThread.i_cryptoThread1 != null) {
			// disable redirection processing while the dialog is shown
			i_controlThread.i_cryptoThread1.i_bRedirectionEnabled = false;
			// show dialog
			new DialogRedirects(ControlThread.s_addressList,
				i_clientParms,
				i_langLib,
				i_guiPanel.i_mainPanel,
				mainFrame,
				i_langLib.getString("redirectstitle"),
				true,
				i_controlThread.i_cryptoThread1);
			// Now, set the redirection flag from the client parameters and
			// request the redirection list to be rebuilt when enabled.
			i_controlThread.i_cryptoThread1.i_bRedirectionEnabled = ! i_clientParms.getDisableRedirectProcessing();
			if(i_controlThread.i_cryptoThread1.i_bRedirectionEnabled) {
				i_controlThread.i_cryptoThread1.i_bBuildRedirectionList = true;
			}
		} else {
			JOptionPane.showMessageDialog(
				mainFrame,
				"Please restart the program to make redirection available.");
		}
	}

	/**
	 * This method allow the user to amend the events list.
	 * <p>
	 */
	private void createEventsDialog() {
		// The events dialog opens only when the control thread has an event processor.
		if(i_controlThread.i_eventProcessor != null) {
			// show dialog
			new DialogEvents(i_clientParms,
				i_langLib,
				i_guiPanel.i_mainPanel,
				mainFrame,
				i_langLib.getString("eventstitle"),
				true,
				i_controlThread);
		} else {
			JOptionPane.showMessageDialog(
				mainFrame,
				"The event processor is not available.");
		}
	}

	/**
	 * This method performs the cancel action.
	 * <p>
	 */
	private void cancelTransfer(String strMessageId, String strList) {
		Boolean bReturn = null;
		// A list name starting with "in" uses the in list, and any other uses the out list. The
		// returned Boolean is unboxed, so the list must return a non-null value.
		if(strList.startsWith("in")) {
			bReturn = (Boolean)i_controlThread.i_inList.listCommand("cancel activityid=" + strMessageId, null);
		} else {
			bReturn = (Boolean)i_controlThread.i_outList.listCommand("cancel activityid=" + strMessageId, null);
		}
		if(bReturn) {
			// On a successful cancel, colour code "y" is written into the activity entry.
			updateActivityEntryColor(strMessageId, "y");
		}
	}

	/**
	 * This method updates an activity list entry to represent
	 * a changed status via the color code.
	 * <p>
	 * @param	strMessageId		String, the activity list message id.
	 * @param	strColor			String, the color code to set.
	 * <p>
	 */
	private void updateActivityEntryColor(String strMessageId, String strColor) {
		if(i_bDebug) System.out.println("updateActivityEntryColor: entry");
		if(i_bDebug) System.out.println("updateActivityEntryColor: message id.:" + strMessageId
			+ ", color: " + strColor);
		// Finds the first activity string that starts with the message id and replaces the single
		// character at index 13 with the colour code, then writes it back with command "u". For
		// example, "abcdefghijklmXnop" with "y" becomes "abcdefghijklmynop". Because of the break,
		// only the first match changes.
		String[] saActivityList = (String[])i_activityList.activityCommand('g', "");
		int x;
		String strWorkingEntry;
		for(x = 0; x < saActivityList.length; x++) {
			if(saActivityList[x].startsWith(strMessageId)) {
				// replace the color code at position 13
				strWorkingEntry = saActivityList[x].substring(0, 13)
					+ strColor
					+ saActivityList[x].substring(14);
				i_activityList.activityCommand('u', strWorkingEntry); // update activity list
				break;
			}
		}
		if(i_bDebug) System.out.println("updateActivityEntryColor: exit");
	}
////// end: GuiActionListener
}
