package bridazo;

import com.entrust.toolkit.security.provider.Initializer;
import com.entrust.toolkit.util.SecureStringBuffer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Console front end for the SFT client. It reads one command per line from standard input and
 * drives the GUI panel by clicking its buttons and reading its labels, so console and GUI act on
 * the same state. It runs until exit, end of input or pleaseTerminate, then clicks the panel's
 * exit menu item.
 */
public class CommandProcessingThread extends Thread {

	private boolean i_terminate = false;
    /**
     * Set to true by startsession, stopsession and setDelay. While true, run pauses before the
     * next prompt so the action started by the click can progress.
     */
    boolean   i_bDelay = false;
	private boolean i_bDebug    = false;

	SftSecTranPanel i_guiPanel;
    private ClientParms  i_clientParms;
    private ResourceBundle i_langLib;
	private AliasList    i_aliasList;
    /**
     * Package-private and not set in this class. It must be assigned before status, startsession,
     * activity, deloutlistentry or delinlistentry runs, because each of these dereferences it.
     */
    ControlThread     i_controlThread;  // SFT control thread
    private ActivityList i_activityList;   // Activity List
	/**
	 * Upper bound for one wait. The loop stops only when the counter exceeds this value, so from a
	 * zero counter a wait ends after 61 one-second sleeps.
	 */
	private int i_iMaxDelay    = 60;       // Max delay in seconds
	private int i_iDelayCounter = 0;       // Delay in seconds

	/**
	 * Null until the activity command runs during a session, and details and delact refuse to act
	 * while it is null. Both index into this snapshot, not the live list, so its entries can be
	 * stale until activity is issued again.
	 */
	private ListItem[] i_wkActivityList;   // working copy of activity information
						                   // in order of when data displayed.
    private String i_strUserSFTID = null;  // UserSFTID


    // Constructor method
    //===================
	CommandProcessingThread( ThreadGroup i_threadGroupFileDrop, SftSecTranPanel _guiPanel,
            ClientParms clientParms, ResourceBundle _langLib, boolean _bDebug,AliasList aliasList,
									ActivityList activityList) {

		// Call base class constructor
		super( i_threadGroupFileDrop, "SFTCommmandProcessing" );

		// Save parameters passed
		i_guiPanel     = _guiPanel;
		i_clientParms  = clientParms;
        i_langLib      = _langLib;
        i_bDebug       = _bDebug;
		i_aliasList    = aliasList;
		i_activityList = activityList;
	}

	// Method to stop thread
	void pleaseTerminate() {
        // Tell thread to stop processing commands.
		i_terminate = true;
	}

	// Method to set the delay flag
	void setDelay(boolean _i_bDelay) {
		// Setting false ends a running wait at its next one-second check.
		i_bDelay = _i_bDelay;
	}

	// Run method
	public void run() {

        // Read from the console
        BufferedReader inStream =
            new BufferedReader( new InputStreamReader (System.in));

        String strInLine = null;

        // Delay if requested
        while (i_bDelay) {
            // This wait runs before the first prompt, so calling setDelay(true) before the thread
            // starts holds back command reading.
            try {

                System.out.println("SFT> Waiting...");
                // Exceptions from sleep, interrupts included, are ignored and the wait goes on.
                // Only the counter limit or setDelay(false) ends it.
                sleep(1000);
				i_iDelayCounter++;
                if (i_iDelayCounter > i_iMaxDelay) {
                    i_iDelayCounter = 0;
					i_bDelay = false;
                }
            }
            catch(Exception ex_sleep) {
			}
        }

        // i_terminate is checked only between commands. A pleaseTerminate from another thread
        // takes effect after the current readLine returns.
        while (!i_terminate) {

            // Any exception from a command is printed at the bottom of this loop and the prompt
            // returns; the thread keeps running. A missing or non-numeric argument is one such
            // case.
            try {
                System.out.print("SFT> ");
                strInLine = inStream.readLine();
                if (strInLine == null) {   // end of input: stop as on exit
                    pleaseTerminate();
                    break;
                }

                // the password that may follow startsession is not shown
                System.out.println("command: " + (strInLine.startsWith("startsession") ? "startsession" : strInLine));

                // Dispatch comes before the wait below, so a command that sets i_bDelay is
                // followed by the wait before the next prompt.
                processCommand(strInLine);

                // Delay if requested
                while (i_bDelay) {
                    // Same bounded wait as before the first prompt.
                    try {

                        System.out.println("SFT> Waiting...");
                        sleep(1000);
        			    i_iDelayCounter++;
                        if (i_iDelayCounter > i_iMaxDelay) {
                            i_iDelayCounter = 0;
					        i_bDelay = false;
                        }
                    }
                    catch(Exception ex_sleep) {
		        	}
                }
            } catch ( Exception ex ) {
                System.out.println("SFT: [Exception]: " + ex.toString());
            }
        }

        // Reached on exit, end of input or pleaseTerminate. The exit menu item click that follows
        // shuts down the whole application, not only this thread.
        System.out.println ("SFT Command Processor is terminated.");

        // Call the exit menu item to terminate the app.
		i_guiPanel.i_exitMenuItem.doClick();

	}

	// Process a user command request
	private void processCommand( String strCommand ) {
		// user requested SFT termination
		if( strCommand.equalsIgnoreCase("exit") ) {
			// Commands are tested in order and the first match wins. exit, status/stat,
			// stopsession, startauto, stopauto and activity/act must equal the whole line,
			// ignoring case. Most others only need to start with the name, ignoring case.
			// startsession is matched with case.
			pleaseTerminate();
            System.out.println("SFT Command Processor is terminating.");
		}

		// user requested SFT status
        else if( strCommand.equalsIgnoreCase("status") ||
                strCommand.equalsIgnoreCase("stat") ) {
			// Every line here reads current GUI label text, so the console shows what the panel
			// shows at this moment.
			System.out.println("STATUS: Session Status: " +
			    i_guiPanel.i_labelSessionStatus.getText());
			System.out.println("STATUS: Crypto Status1: " +
			    i_guiPanel.i_labelCryptoStatus1.getText());
			System.out.println("STATUS: Crypto Status2: " +
			    i_guiPanel.i_labelCryptoStatus2.getText());
			System.out.println("STATUS: Crypto Status3: " +
			    i_guiPanel.i_labelCryptoStatus3.getText());
			System.out.println("STATUS: Primary Channel Connection Status: " +
			    i_controlThread.i_primaryChannel.i_labelConnectionStatus.getText());
			System.out.println("STATUS: Primary Channel Transfer Status: " +
			    i_controlThread.i_primaryChannel.i_labelTransferStatus.getText());
			// getPercentComplete returns a fraction from 0.0 to 1.0, so 0.42 prints as "42.0%
			// Complete".
			System.out.println("STATUS: Primary Channel Transfer Progress: " +
			    i_controlThread.i_primaryChannel.i_transferProgressBar.getPercentComplete()*100+"% Complete");

			// Display channel information if channels exist
			if( i_controlThread.i_channelThreadList != null) {

				// Reached only when the channel list exists; without it only the primary channel
				// is reported.
				ChannelThread channelThread; // Channel list object

				// Display each transfer channel information
				for (int x=0;x<i_controlThread.i_channelThreadList.size();x++) {

					// Channels print in list order, each labelled with its own channel number
					// rather than its list position.
					channelThread = i_controlThread.i_channelThreadList.elementAt(x);

					System.out.println("STATUS: Channel"+channelThread.i_iChannelNumber+" Connection Status: " +
			    		channelThread.i_labelConnectionStatus.getText());
					System.out.println("STATUS: Channel"+channelThread.i_iChannelNumber+" Transfer Status: " +
			    		channelThread.i_labelTransferStatus.getText());
					System.out.println("STATUS: Channel"+channelThread.i_iChannelNumber+" Transfer Progress: " +
			    		channelThread.i_transferProgressBar.getPercentComplete()*100+"% Complete");

				}
			}
		}

		// user requested to connect to the SFT Server
		else if( strCommand.startsWith("startsession" ) ) {

			// An enabled connect button means no session is active; activity uses the same test.
			if (i_guiPanel.i_connectButton.isEnabled() ) {
                // Makes run wait, up to the maximum delay, before reading the next command, so the
                // connect started below can proceed.
                i_bDelay = true;
				System.out.println("STARTSESSION: Starting session...");

				// Check the main frame setting and whether a password follows the command
				if (i_clientParms.getMainFrame().startsWith("t") && strCommand.indexOf(" ") > 0) {
					// Initialize providers
					Initializer.getInstance().setProviders();
					// Everything after the first space is the password. It is read only when the
					// main frame setting starts with "t" and a space follows the command;
					// otherwise the connect click runs without a password supplied here.
					StringBuffer sb = new StringBuffer(strCommand.substring(strCommand.indexOf(" ") + 1));
					i_controlThread.i_primaryChannel.i_suppliedPassword = new SecureStringBuffer( sb, 2 );
					// Clears the temporary copy of the password characters once the secure buffer
					// has been built from them.
					sb.delete(0,sb.length());

				}
				i_guiPanel.i_connectButton.doClick();
				}
			else {
				System.out.println("CONNECT: Already in session.");
            }
		}

		// user requested to disconnect from the SFT Server
		else if( strCommand.equalsIgnoreCase("stopsession") ) {

			if (i_guiPanel.i_disconnectButton.isEnabled() ) {
                // Same wait as startsession, so the disconnect can proceed before the next prompt.
                i_bDelay = true;
				System.out.println("STOPSESSION: Stopping session...");
				i_guiPanel.i_disconnectButton.doClick();
            }
			else {
				System.out.println("STOPSESSION: Already stopped.");
            }
		}

		// user requested to start automatic processing
		else if( strCommand.equalsIgnoreCase("startauto") ) {
			if (i_guiPanel.i_startautoButton.isEnabled() ) {
				System.out.println("STARTAUTO: Starting auto processing...");
				i_guiPanel.i_startautoButton.doClick();
            }
			else {
				System.out.println("STARTAUTO: Already started.");
            }
		}

		// user requested to stop automatic processing
		else if( strCommand.equalsIgnoreCase("stopauto") ) {
			if (i_guiPanel.i_stopautoButton.isEnabled() ) {
				System.out.println("STOPAUTO: Stopping auto processing...");
				i_guiPanel.i_stopautoButton.doClick();
            }
			else {
				System.out.println("STOPAUTO: Already stopped.");
            }
		}

		// Display activity information
		else if( strCommand.equalsIgnoreCase("activity") ||
			strCommand.equalsIgnoreCase("act") ) {
            
            // Check if session active
			if (!i_guiPanel.i_connectButton.isEnabled() ) {

                // Get UserSFT Name
                i_strUserSFTID = i_controlThread.i_strUserSFTID;

			    // A disabled connect button is taken to mean a session is active. i_strUserSFTID
			    // is copied just before the snapshot in this same branch. displayFileMsg, reached
			    // only through details, therefore always has a user ID from the same activity run.
			    System.out.println("ACTIVITY: Status Values: (i)=In Progress, (d)=In Progress Delayed, (o)=OK, (w)=Warning, (f)=Failed, (b)=Black Listed");
				// Header for display
				System.out.println("ACTIVITY:    Date                  Person         SCode Act.  Status     Receipt#              FileName");

                // Get activity list
				int iSize = SftSecTranPanel.activityList.getModel().getSize();

				// Reset working activity list
				i_wkActivityList = new ListItem[iSize];

				// Extract the activity list information
				for( int x=0; x<iSize; x++ ) {

                    ListItem li;

					// Copies the GUI list model in model order; later commands use this copy.
					li = (ListItem)SftSecTranPanel.activityList.getModel().getElementAt(x);
					// Save in working array
					i_wkActivityList[x] = li;
				}

            	// Display activity data, backwards to coincide with GUI
				for( int y=iSize; y>0; y-- ) {
                    // Entries print from the last element down, numbered index + 1. ACT(n)
                    // therefore always names i_wkActivityList[n-1], which is the index details and
                    // delact use.
                    System.out.println("ACT("+y+"): ("+i_wkActivityList[y-1].getIconCode()+") "+i_wkActivityList[y-1].getValue());
			    }
            }
			else
			{
				System.out.println("ACTIVITY: Not in session, no activity information available.");
            }
		}

		// Display details for the receipt identified in the list
		else if( strCommand.toLowerCase().startsWith("details") ||
			strCommand.toLowerCase().startsWith("det") ) {
            
            // Check activity information available
            if (i_wkActivityList == null) {
				System.out.println("DETAILS: No activity data available.  Issue the 'activity' command.");
            }
			else
			{
                // The argument is the text after the first space. Without a space, substring(-1)
                // throws, and run prints the exception.
                String strListNumber;
                int    iListNumber;
                
                // Get the activity number
				strListNumber = strCommand.substring(strCommand.indexOf(" ")).trim();
				iListNumber = Integer.parseInt(strListNumber);

                // Adjust to 0 based list, allow for 0 starting value
                if (iListNumber != 0) {
                    // Both 0 and 1 pick the first entry: "det 0" and "det 1" map to index 0, and
                    // "det 3" maps to index 2. A number above the snapshot size, or below 0,
                    // throws ArrayIndexOutOfBoundsException, which run reports.
                    iListNumber--;
                }

                // The shown number is the index + 1, so "det 0" is shown as ACT(1).
                System.out.println("ACT("+(iListNumber+1)+"): "+i_wkActivityList[iListNumber].getValue());
                System.out.println("ACT("+(iListNumber+1)+"): Receipt #: "+i_wkActivityList[iListNumber].getReceiptNumber());

				displayActivityDetails(i_wkActivityList[iListNumber]);
            }
		}

		// Display details for the receipt number requested
		else if( strCommand.toLowerCase().startsWith("receiptinfo") ||
			strCommand.toLowerCase().startsWith("rinfo") ) {

            // Without a space there is no receipt number to extract.
            if (strCommand.indexOf(" ") == -1 ) {
                System.out.println( "RINFO: The receipt number must be specified." );
                return;
            }

            String strReceiptNumber = strCommand.substring(strCommand.indexOf(" ") ).trim();

            System.out.println("RINFO: Receipt #: "+strReceiptNumber);

            // Searches the active receipt directory first, then its archive subdirectory. The
            // message prints only when neither search returns true.
            if ( !displayDetails(strReceiptNumber,i_clientParms.getReceiptDirLocation() ) ) {
                if ( !displayDetails(strReceiptNumber,i_clientParms.getReceiptDirLocation() +
                     File.separator + "archive" + File.separator) ) {
                    System.out.println("RINFO: No receipt information available.\n");
                }
            }
			
		}

		// List the transfer receipts, active and archived
		else if( strCommand.toLowerCase().startsWith("receiptlist") ||
			strCommand.toLowerCase().startsWith("rlist") ) {

			System.out.println("RLIST: Receipt List:");

            System.out.println("\nRLIST: Active Receipts:");
            // Active receipts list first, then archived ones; each heading prints even if its
            // directory is missing or empty.
            displayReceiptList(i_clientParms.getReceiptDirLocation());

            System.out.println("RLIST: Archived Receipts:");
            displayReceiptList( i_clientParms.getReceiptDirLocation() +
                        File.separator + "archive" + File.separator );

		}

		// List transfer errors, active and archived
		else if( strCommand.toLowerCase().startsWith("errorlist") ||
			strCommand.toLowerCase().startsWith("elist") ) {

			System.out.println("ELIST: Error List:");

            System.out.println("\nELIST: Active Errors:");
            displayErrorList(i_clientParms.getReceiptDirLocation());

            System.out.println("ELIST: Archived Errors:");
            displayErrorList( i_clientParms.getReceiptDirLocation() +
                        File.separator + "archive" + File.separator );

		}

		// Display details for one of the transfer errors
		else if( strCommand.toLowerCase().startsWith("errorinfo") ||
			strCommand.toLowerCase().startsWith("einfo") ) {

            // Without a space there is no error number to extract.
            if (strCommand.indexOf(" ") == -1 ) {
                System.out.println( "EINFO: The error number must be specified." );
                return;
            }

            String strErrorNumber = strCommand.substring(strCommand.indexOf(" ") ).trim();

            System.out.println("EINFO: Error #: "+strErrorNumber);

            // Same active-then-archive search as rinfo, using the .err file for the error number.
            if ( !displayErrorDetails(strErrorNumber,i_clientParms.getReceiptDirLocation() ) ) {
                if ( !displayErrorDetails(strErrorNumber,i_clientParms.getReceiptDirLocation() +
                     File.separator + "archive" + File.separator ) ) {
                    System.out.println("EINFO: No error information available.\n");
                }
            }
		}

		// Delete the activity
		else if( strCommand.toLowerCase().startsWith("deleteactivity") ||
			strCommand.toLowerCase().startsWith("delact") ) {
            
            // Check activity information available
            if (i_wkActivityList == null) {
				System.out.println("DELACT: No activity data available.  Issue the 'activity' command.");
            }
			else
			{
                String strListNumber;
                int    iListNumber;
                
                // Get the activity number
				strListNumber = strCommand.substring(strCommand.indexOf(" ")).trim();
				// Same numbering as details: 0 and 1 both select the first entry. The snapshot is
				// not refreshed after a delete, so later numbers still refer to the list as it
				// stood when activity last ran.
				iListNumber = Integer.parseInt(strListNumber);

                // Adjust to 0 based list, allow for 0 starting value
                if (iListNumber != 0) {
                    iListNumber--;
                }

                System.out.println("DELACT: ACT("+(iListNumber+1)+"): "+i_wkActivityList[iListNumber].getValue());
                System.out.println("DELACT: ACT("+(iListNumber+1)+"): Receipt #: "+i_wkActivityList[iListNumber].getReceiptNumber());

				deleteActivity(i_wkActivityList[iListNumber]);
            }
		}

		// Display the diagnostic window
		else if( strCommand.toLowerCase().startsWith("disdw") ) {

			// Prints the diagnostic window as it is, without clearing or changing the selection.
			System.out.println("DISDW:\n"+SftSecTranPanel.outputTextArea.getText());

		}
		
		// Clear the diagnostic window
        else if( strCommand.toLowerCase().startsWith("clrdw") ) {
			System.out.println("CLRDW: Clearing the diagnostic window \n");
			// Select the clear button
			i_guiPanel.i_d1Button.doClick();
		}
		// Display the activity history
        else if( strCommand.toLowerCase().startsWith("dis0") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the activity history
			i_guiPanel.i_componentComboBox.setSelectedIndex(0);
			// The clear click runs before the selection, so earlier window text does not appear in
			// what is printed.
			System.out.println("DIS0:\n"+SftSecTranPanel.outputTextArea.getText());
		}
		// Display the server parameters
        else if( strCommand.toLowerCase().startsWith("dis10") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the server parameters
			i_guiPanel.i_componentComboBox.setSelectedIndex(10);
			System.out.println("DIS10:\n"+SftSecTranPanel.outputTextArea.getText());
		}
		// Display the Startupparms
        else if( strCommand.toLowerCase().startsWith("dis11") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the Startupparms
			i_guiPanel.i_componentComboBox.setSelectedIndex(11);
			System.out.println("DIS11:\n"+SftSecTranPanel.outputTextArea.getText());
		}
		// Display the Transferparms
        else if( strCommand.toLowerCase().startsWith("dis12") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the Transferparms
			i_guiPanel.i_componentComboBox.setSelectedIndex(12);
			System.out.println("DIS12:\n"+SftSecTranPanel.outputTextArea.getText());
		}
		// Display the Activity List
        else if( strCommand.toLowerCase().startsWith("dis1") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the activity list
			i_guiPanel.i_componentComboBox.setSelectedIndex(1);
			// This branch sits after dis10, dis11 and dis12 because those names also start with
			// dis1. Placed above them, it would catch them and select index 1.
			System.out.println("DIS1:\n"+SftSecTranPanel.outputTextArea.getText());
		}
		// Display the Address list
        else if( strCommand.toLowerCase().startsWith("dis2") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the address list
			i_guiPanel.i_componentComboBox.setSelectedIndex(2);
			System.out.println("DIS2:\n"+SftSecTranPanel.outputTextArea.getText());
		}
		// Display the Alias List
        else if( strCommand.toLowerCase().startsWith("dis3") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the alias list
			i_guiPanel.i_componentComboBox.setSelectedIndex(3);
			System.out.println("DIS3:\n"+SftSecTranPanel.outputTextArea.getText());
		}
		// Display the Channelparms
        else if( strCommand.toLowerCase().startsWith("dis4") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the Channelparms
			i_guiPanel.i_componentComboBox.setSelectedIndex(4);
			System.out.println("DIS4:\n"+SftSecTranPanel.outputTextArea.getText());
		}
		// Display the Clientparms
        else if( strCommand.toLowerCase().startsWith("dis5") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the Clientparms
			i_guiPanel.i_componentComboBox.setSelectedIndex(5);
			System.out.println("DIS5:\n"+SftSecTranPanel.outputTextArea.getText());
		}
		// Display the Activity InList
        else if( strCommand.toLowerCase().startsWith("dis6") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the InList
			i_guiPanel.i_componentComboBox.setSelectedIndex(6);
			System.out.println("DIS6:\n"+SftSecTranPanel.outputTextArea.getText());
		}
		// Display the Activity OutList
        else if( strCommand.toLowerCase().startsWith("dis7") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the OutList
			i_guiPanel.i_componentComboBox.setSelectedIndex(7);
			System.out.println("DIS7:\n"+SftSecTranPanel.outputTextArea.getText());
		}
		// Display the redirection-in list
        else if( strCommand.toLowerCase().startsWith("dis8") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the redirection InList
			i_guiPanel.i_componentComboBox.setSelectedIndex(8);
			System.out.println("DIS8:\n"+SftSecTranPanel.outputTextArea.getText());
		}
		// Display the redirection-out list
        else if( strCommand.toLowerCase().startsWith("dis9") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the redirection OutList
			i_guiPanel.i_componentComboBox.setSelectedIndex(9);
			System.out.println("DIS9:\n"+SftSecTranPanel.outputTextArea.getText());
		}
		// Log the activity history
        else if( strCommand.toLowerCase().startsWith("log0") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the activity history
			i_guiPanel.i_componentComboBox.setSelectedIndex(0);
			System.out.println("LOG0: Logging the activity history.");
			// The order is clear, select, then click d2Button, so d2Button acts on the entry just
			// selected.
			i_guiPanel.i_d2Button.doClick();
		}
		// Log the server parameters
        else if( strCommand.toLowerCase().startsWith("log10") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the server parameters
			i_guiPanel.i_componentComboBox.setSelectedIndex(10);
			System.out.println("LOG10: Logging the server parameters.");
			i_guiPanel.i_d2Button.doClick();
		}
		// Log the Startupparms
        else if( strCommand.toLowerCase().startsWith("log11") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the Startupparms
			i_guiPanel.i_componentComboBox.setSelectedIndex(11);
			System.out.println("LOG11: Logging the startup parameters.");
			i_guiPanel.i_d2Button.doClick();
		}
		// Log the Transferparms
        else if( strCommand.toLowerCase().startsWith("log12") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the Transferparms
			i_guiPanel.i_componentComboBox.setSelectedIndex(12);
			System.out.println("LOG12: Logging the transfer parameters.");
			i_guiPanel.i_d2Button.doClick();
		}
		// Log the Activity List
        else if( strCommand.toLowerCase().startsWith("log1") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the activity list
			i_guiPanel.i_componentComboBox.setSelectedIndex(1);
			// Placed after log10, log11 and log12 for the same reason as dis1: those names start
			// with log1.
			System.out.println("LOG1: Logging the activity list.");
			i_guiPanel.i_d2Button.doClick();
		}
		// Log the Address list
        else if( strCommand.toLowerCase().startsWith("log2") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the address list
			i_guiPanel.i_componentComboBox.setSelectedIndex(2);
			System.out.println("LOG2: Logging the address list.");
			i_guiPanel.i_d2Button.doClick();
		}
		// Log the Alias List
        else if( strCommand.toLowerCase().startsWith("log3") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the alias list
			i_guiPanel.i_componentComboBox.setSelectedIndex(3);
			System.out.println("LOG3: Logging the alias list.");
			i_guiPanel.i_d2Button.doClick();
		}
		// Log the Channelparms
        else if( strCommand.toLowerCase().startsWith("log4") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the Channelparms
			i_guiPanel.i_componentComboBox.setSelectedIndex(4);
			System.out.println("LOG4: Logging the channel parameters.");
			i_guiPanel.i_d2Button.doClick();
		}
		// Log the Clientparms
        else if( strCommand.toLowerCase().startsWith("log5") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the Clientparms
			i_guiPanel.i_componentComboBox.setSelectedIndex(5);
			System.out.println("LOG5: Logging the client parameters.");
			i_guiPanel.i_d2Button.doClick();
		}
		// Log the Activity InList
        else if( strCommand.toLowerCase().startsWith("log6") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the InList
			i_guiPanel.i_componentComboBox.setSelectedIndex(6);
			System.out.println("LOG6: Logging the InList.");
			i_guiPanel.i_d2Button.doClick();
		}
		// Log the Activity OutList
        else if( strCommand.toLowerCase().startsWith("log7") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the OutList
			i_guiPanel.i_componentComboBox.setSelectedIndex(7);
			System.out.println("LOG7: Logging the OutList.");
			i_guiPanel.i_d2Button.doClick();
		}
		// Log the redirection-in list
        else if( strCommand.toLowerCase().startsWith("log8") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the redirection InList
			i_guiPanel.i_componentComboBox.setSelectedIndex(8);
			System.out.println("LOG8: Logging the redirection IN list");
			i_guiPanel.i_d2Button.doClick();
		}
		// Log the redirection-out list
        else if( strCommand.toLowerCase().startsWith("log9") ) {
			// Clear the diagnostic window
			i_guiPanel.i_d1Button.doClick();
			// Select the redirection OutList
			i_guiPanel.i_componentComboBox.setSelectedIndex(9);
			System.out.println("LOG9: Logging the redirection OUT list.");
			i_guiPanel.i_d2Button.doClick();
		}
		// Delete outlist entry
        else if( strCommand.toLowerCase().startsWith("deloutlistentry") ) {
			// Get the outlist entry key
			String strEntryKey = strCommand.substring(strCommand.indexOf(" ")).trim();
			System.out.println("DELOUTLISTENTRY: Deleting "+strEntryKey);
			// Passes "remove <key>" to the OutList command handler. A line without a space throws
			// in substring, and run reports it.
			i_controlThread.i_outList.listCommand("remove "+strEntryKey,null);

		}
		// Delete inlist entry
        else if( strCommand.toLowerCase().startsWith("delinlistentry") ) {

			// Get the inlist entry key
			String strEntryKey = strCommand.substring(strCommand.indexOf(" ")).trim();
			System.out.println("DELINLISTENTRY: Deleting "+strEntryKey);
			// Same form as deloutlistentry, sent to the InList.
			i_controlThread.i_inList.listCommand("remove "+strEntryKey,null);

		}
		else if( strCommand.toLowerCase().startsWith("help") ||
			strCommand.toLowerCase().startsWith("?") ) {
			System.out.println("Help: The following is a list of commands available:\n");
			System.out.println("Help: activity/act:                            List the activities.");
			System.out.println("Help: clrdw:                                   Clear the diagnostic window.");
			System.out.println("Help: deleteactivity/delact <activity number>: Delete the specified activity");
			System.out.println("Help: delinlistentry <inlist entry key>:       Delete an inlist entry.");
			System.out.println("Help: deloutlistentry <outlist entry key>:     Delete an outlist entry.");
			System.out.println("Help: details/det <activity number>:           Display the details for the given activity.");
			System.out.println("Help: dis0:                                    Display the activity history.");
			System.out.println("Help: dis1:                                    Display the activity list.");
			System.out.println("Help: dis2:                                    Display the address list.");
			System.out.println("Help: dis3:                                    Display the alias list.");
			System.out.println("Help: dis4:                                    Display the channel parameters.");
			System.out.println("Help: dis5:                                    Display the client parameters.");
			System.out.println("Help: dis6:                                    Display the InList.");
			System.out.println("Help: dis7:                                    Display the OutList.");
			System.out.println("Help: dis8:                                    Display the redirection IN list.");
			System.out.println("Help: dis9:                                    Display the redirection OUT list.");
			System.out.println("Help: dis10:                                   Display the server parameters.");
			System.out.println("Help: dis11:                                   Display the startup parameters.");
			System.out.println("Help: dis12:                                   Display the transfer parameters.");
			System.out.println("Help: disdw:                                   Display the diagnostic window.");
			System.out.println("Help: exit:                                    Terminate the SFT client program.");
			System.out.println("Help: errorlist/elist:                         List the transfer errors.");
			System.out.println("Help: errorinfo/einfo <error number>:          Display the error information.");
			System.out.println("Help: log0:                                    Log the activity history.");
			System.out.println("Help: log1:                                    Log the activity list.");
			System.out.println("Help: log2:                                    Log the address list.");
			System.out.println("Help: log3:                                    Log the alias list.");
			System.out.println("Help: log4:                                    Log the channel parameters.");
			System.out.println("Help: log5:                                    Log the client parameters.");
			System.out.println("Help: log6:                                    Log the InList.");
			System.out.println("Help: log7:                                    Log the OutList.");
			System.out.println("Help: log8:                                    Log the redirection IN list.");
			System.out.println("Help: log9:                                    Log the redirection OUT list.");
			System.out.println("Help: log10:                                   Log the server parameters.");
			System.out.println("Help: log11:                                   Log the startup parameters.");
			System.out.println("Help: log12:                                   Log the transfer parameters.");
			System.out.println("Help: receiptinfo/rinfo <receipt number>:      Display the receipt information.");
			System.out.println("Help: receiptlist/rlist:                       List the transfer receipts.");
			System.out.println("Help: startauto:                               Start automatic procesing.");
			System.out.println("Help: startsession:                            Start a session with the SFT server.");
			System.out.println("Help: status/stat:                             Display the status information.");
			System.out.println("Help: stopauto:                                Stop automatic processing.");
			System.out.println("Help: stopsession:                             Stop the session with the SFT server.");
			System.out.println("Help: help/?:                                  Display this information.");
		}
		else {
			// Also reached by names that match no prefix above, such as a misspelt command.
			System.out.println( "????: Command not found.\n" );
		}

	}

	// Method that diplays the event details
	// for the selected listitem.
	private void displayActivityDetails(ListItem wk_item)
	{
		// Debug output only. After it come the file message, the error details, then the receipt
		// details. All three look only in the active receipt directory, not the archive, and their
		// return values are not checked.
		if (i_bDebug) System.out.println("Selected Id.: " + wk_item.getId());
		if (i_bDebug) System.out.println("Selected Receipt Number: " + wk_item.getReceiptNumber());
		if (i_bDebug) System.out.println("Selected data: " + wk_item.getValue());
		if (i_bDebug) System.out.println("Selected data color: " + wk_item.getColor().toString());
		if (i_bDebug) System.out.println("Selected icon code: " + wk_item.getIconCode() );

        // Check activity for display of file message
        // only do for super user & SFT_Super*
        if (i_clientParms.getSuperUser().startsWith("t") && wk_item.getFileName().startsWith("SFT_Super")) {
            // Only when the super user setting starts with "t" and the item's file name starts
            // with "SFT_Super".
            displayFileMsg(wk_item);
        }

        // Display error information first
        displayErrorDetails(wk_item.getId(),i_clientParms.getReceiptDirLocation());

        // Display receipt information, next
        displayDetails(wk_item.getReceiptNumber(), i_clientParms.getReceiptDirLocation() );
    }

    // Method to display receipt information
	// The receipt information is stored in property files; the character
	// at position 16 of the file name gives the receipt file type
	private boolean displayDetails(String receiptNumber, String strDirectoryLocation)
	{
		// Returns false when no matching files are found or the directory cannot be listed, so
		// rinfo can go on to the archive. Returns true once the report is printed, even if every
		// field is blank.
		File[] workingFileList = null;           // start with no file list
		File receiptsDir = null;                 // File object for directory
		Properties wkPropertyFile = null;        // Working property object

        // Fields start as a single space, so a record type with no file prints blank. A key
        // missing from a file that was read prints as null, except the three read with a default.
        String strReceiptNumber = " ";			// Strings for data fields displayed
		String strFrom = " ";                    //
		String strTo = " ";                      //
		String strSent = " ";                    //
		String strFileName = " ";                //
		String strSize = " ";                    //
		String strArchived = " ";                //
		String strOriginalFileName = " ";        //
		String strOriginalFileSize = " ";        //
		String strTrackingNumber = " ";

		String strSigReceiptFrom = " ";			// Strings for signature data fields displayed
		String strSigReceiptNumber = " ";		//
		String strSigSignedBy = " ";			//
		String strSigSignedDate = " ";			//
		String strSigForFile = " ";			//
		String strSigSizeReceived = " ";		//

		String strAckBy = " ";					// Strings for acknowledgement data fields displayed
		String strAckDate = " ";				//

		String strConBy = " ";					// Strings for confirmation data fields displayed
		String strConDate = " ";				//

		String strVerFileName = " ";			// Strings for verification data fields displayed
		String strVerServerSftId = " ";			//
		String strVerVerifyServerSftId = " ";	//
		String strVerVerifyServerDn = " ";		//
		String strVerBy = " ";					//
		String strVerDate = " ";				//
		String strVerStatus = " ";				//
		String strVerStatusMessage = " ";		//

		receiptsDir = new File( strDirectoryLocation );

		if (i_bDebug) System.out.println( "receipt number: "+ receiptNumber);
		if (i_bDebug) System.out.println( "Directory name: "+ receiptsDir.getAbsolutePath());
        // listFiles returns null when the directory does not exist or cannot be read. That case
        // takes the last else branch, which prints its own message before returning false.
        workingFileList = receiptsDir.listFiles( new FileComparator(receiptNumber) );

        // Verify receipt file(s) found
		if( workingFileList != null && workingFileList.length == 0) {
            return false;
        } else if( workingFileList != null && workingFileList.length > 0 ) {

			// Get number of files
			int iNumOfFiles = workingFileList.length;


      // Read the property file
      for( int j=0; j<iNumOfFiles; j++ ) {

            if (i_bDebug) System.out.println( "File name: "+ workingFileList[j].getName());

             wkPropertyFile = new Properties();

             // Each file's type is the character at index 16 of its name. A name shorter than 17
             // characters throws inside this try and is skipped silently, like any unreadable
             // file. When two files share a type, the one later in listFiles order wins, and that
             // order is not fixed.
             try (FileInputStream fio = new FileInputStream(workingFileList[j])) {

                wkPropertyFile.load(fio);
                if (i_bDebug) wkPropertyFile.list(System.out);

                // Determine if R, S, A, C or V file and retrieve the values.
								if(workingFileList[j].getName().charAt(16) == 'R') {
									strReceiptNumber = wkPropertyFile.getProperty("ReceiptNumber");
									strFrom    = wkPropertyFile.getProperty("From");
									strTo      = wkPropertyFile.getProperty("To");
									strSent    = wkPropertyFile.getProperty("Sent");
									strFileName = wkPropertyFile.getProperty("FileName");
									strSize  = wkPropertyFile.getProperty("size");
									strArchived  = wkPropertyFile.getProperty("archived");
									strOriginalFileName  = wkPropertyFile.getProperty("OriginalFileName", " ");
									strOriginalFileSize  = wkPropertyFile.getProperty("OriginalFileSize", " ");
									strTrackingNumber  = wkPropertyFile.getProperty("TrackingNumber", " ");
								}

								if(workingFileList[j].getName().charAt(16) == 'S') {
									strSigReceiptFrom = wkPropertyFile.getProperty("ReceiptFrom");
									strSigReceiptNumber = wkPropertyFile.getProperty("ReceiptNumber");
									strSigSignedBy = wkPropertyFile.getProperty("SignedBy");
									strSigSignedDate    = wkPropertyFile.getProperty("SignedDate");
									strSigForFile      = wkPropertyFile.getProperty("ForFile");
									strSigSizeReceived = wkPropertyFile.getProperty("SizeReceived");
								}

								if(workingFileList[j].getName().charAt(16) == 'A') {
									strAckBy = wkPropertyFile.getProperty("By");
									strAckDate  = wkPropertyFile.getProperty("Date");
								}

								if(workingFileList[j].getName().charAt(16) == 'C') {
									strConBy = wkPropertyFile.getProperty("By");
									strConDate = wkPropertyFile.getProperty("Date");
								}

								// Verification files are accepted with either case of the type
								// letter; the other types only in upper case.
								if(workingFileList[j].getName().charAt(16) == 'V' || workingFileList[j].getName().charAt(16) == 'v') {
									strVerFileName = wkPropertyFile.getProperty("FileName");
									strVerServerSftId = wkPropertyFile.getProperty("ServerSftId");
									strVerVerifyServerSftId = wkPropertyFile.getProperty("VerifyServerSftId");
									strVerVerifyServerDn = wkPropertyFile.getProperty("VerifyServerDn");
									strVerBy = wkPropertyFile.getProperty("By");
									strVerDate = wkPropertyFile.getProperty("Date");
									strVerStatus = wkPropertyFile.getProperty("Status");
									strVerStatusMessage = wkPropertyFile.getProperty("StatusMessage");

								}
            }
            catch (Exception ex_properties) { }
        }


        // Print the collected receipt information.
				System.out.println(i_langLib.getString( "msg51" ));     // header
				System.out.println("  "+i_langLib.getString( "msg61" ));    // initial

				// msg62 is reused for the signature receipt number, and msg76 and msg77 serve both
				// acknowledgement and confirmation.
				System.out.println("     "+i_langLib.getString( "msg62" )+"\t\t" + strReceiptNumber);
				System.out.println("     "+i_langLib.getString( "msg63" )+"\t\t\t" + strFrom);
				System.out.println("     "+i_langLib.getString( "msg64" )+"\t\t\t" + strTo);
				System.out.println("     "+i_langLib.getString( "msg65" )+"\t\t\t" + strSent);
				System.out.println("     "+i_langLib.getString( "msg66" )+"\t\t\t" + strFileName);
				System.out.println("     "+i_langLib.getString( "msg67" )+"\t\t\t" + strSize);
				System.out.println("     "+i_langLib.getString( "msg68" )+"\t\t\t" + strArchived);
				System.out.println("     "+i_langLib.getString( "msg212" )+"\t" + strOriginalFileName);
				System.out.println("     "+i_langLib.getString( "msg213" )+"\t" + strOriginalFileSize);
				System.out.println("     "+i_langLib.getString( "msg214" )+"\t" + strTrackingNumber);


				System.out.println("\r\n "+i_langLib.getString( "msg69" ));
				System.out.println("     "+i_langLib.getString( "msg70" )+"\t\t" + strSigReceiptFrom);
				System.out.println("     "+i_langLib.getString( "msg62" )+"\t\t" + strSigReceiptNumber);
				System.out.println("     "+i_langLib.getString( "msg71" )+"\t\t\t" + strSigSignedBy);
				System.out.println("     "+i_langLib.getString( "msg72" )+"\t\t" + strSigSignedDate);
				System.out.println("     "+i_langLib.getString( "msg73" )+"\t\t\t" + strSigForFile);
				System.out.println("     "+i_langLib.getString( "msg74" )+"\t\t" + strSigSizeReceived);

				System.out.println("\r\n "+i_langLib.getString( "msg75" ));
				System.out.println("     "+i_langLib.getString( "msg76" )+"\t\t\t" + strAckBy);
				System.out.println("     "+i_langLib.getString( "msg77" )+"\t\t\t" + strAckDate);

				System.out.println("\r\n "+i_langLib.getString( "msg78" ));
				System.out.println("     "+i_langLib.getString( "msg76" )+"\t\t\t" + strConBy);
				System.out.println("     "+i_langLib.getString( "msg77" )+"\t\t\t" + strConDate+"\r\n");

				System.out.println("\r\n "+i_langLib.getString( "msg216" ));
				System.out.println("     "+i_langLib.getString( "msg217" )+"\t\t\t" + strVerFileName);
				System.out.println("     "+i_langLib.getString( "msg218" )+"\t\t" + strVerServerSftId);
				System.out.println("     "+i_langLib.getString( "msg219" )+"\t\t" + strVerVerifyServerSftId);
				System.out.println("     "+i_langLib.getString( "msg220" )+"\t\t" + strVerVerifyServerDn);
				System.out.println("     "+i_langLib.getString( "msg221" )+"\t\t\t" + strVerBy);
				System.out.println("     "+i_langLib.getString( "msg222" )+"\t\t\t" + strVerDate);
				System.out.println("     "+i_langLib.getString( "msg223" )+"\t\t\t" + strVerStatus);
				System.out.println("     "+i_langLib.getString( "msg224" )+"\t\t" + strVerStatusMessage);

        } else
        {
            System.out.println("No receipt information available.");
            return false;
        }

		return true;
	}

	// Method to display error information
	// The error information is stored in a property file
    // Error filename structure: <error number>.err
	private boolean displayErrorDetails(String errorNumber, String strDirectoryLocation)
	{
		// Returns false if <dir>/<errorNumber>.err does not exist, or if it cannot be loaded, in
		// which case msg54 is printed first. Returns true after printing. Keys missing from the
		// file print as null.
		Properties wkPropertyFile = null;        // Working property object

        String strPerson          = " ";			// Strings for data fields displayed
    	String strDate            = " ";                    //
    	String strActivity        = " ";                    //
    	String strStatus          = " ";                    //
    	String strFileName        = " ";                    //
    	String strReturnCode      = " ";                    //
    	String strReturnMsg       = " ";                    //

        wkPropertyFile = new Properties();
        if (i_bDebug) System.out.println( "File name: "+ strDirectoryLocation+File.separator+errorNumber+".err");

        // Verify error file exists
        File file = new File(strDirectoryLocation+File.separator+errorNumber+".err");

		if (!file.exists()) return false;

        try (FileInputStream fio = new FileInputStream( file )) {

            wkPropertyFile.load(fio);

            strPerson  = wkPropertyFile.getProperty("person");
    	    strDate    = wkPropertyFile.getProperty("date");
    	    strActivity  = wkPropertyFile.getProperty("activity");
    	    strStatus  = wkPropertyFile.getProperty("status");
    	    strFileName = wkPropertyFile.getProperty("filename");
    	    strReturnCode = wkPropertyFile.getProperty("returncode");
    	    strReturnMsg = wkPropertyFile.getProperty("returnmsg");
        }
        catch (Exception ex_properties) {

			System.out.println(i_langLib.getString( "msg54" ));

			return false;
        }

        // Print the contents of the property file.
		System.out.println(i_langLib.getString( "msg53" ));     // error header

		System.out.println("\tDate: \t\t" + strDate);
		System.out.println("\tPerson: \t" + strPerson);
		System.out.println("\tActivity: \t" + strActivity);
		System.out.println("\tStatus: \t" + strStatus);
		System.out.println("\tFile Name: \t" + strFileName);
		System.out.println("\tReturn Code: \t" + strReturnCode);
		System.out.println("\tReturn Message: " + strReturnMsg);

		return true;
	}

    // Method to display the message for the file & personnell
    // Used when super user is defined in client profile
	private void displayFileMsg( ListItem listItem)
	{
        // The path is the wds location, then "users", the user SFT ID, "Active", the alias key,
        // "in" and the item's file name, separated by the platform separator. No separator is
        // added after the wds location, so that setting must end with one. The user SFT ID comes
        // from the last activity command.
        String strUser = "?";
		String strPerson = null;
        String strFile = null;
        String strMessage = null;

		// Retrieve the person value
		strPerson = listItem.getPerson();

        if (i_bDebug) System.out.println("displayFileMsg: Person = -"+strPerson+"-" );

        // Lookup person value in alias list to determine user name
        strUser = i_aliasList.getKey(strPerson);

        // Determine file name of message file
        // Uses the wdslocation, the signed-on user's ID and the user name
        strFile = i_clientParms.getWdsLocation() + "users" + File.separator +
            i_strUserSFTID + File.separator + "Active" + File.separator + strUser + File.separator +
            "in" + File.separator + listItem.getFileName();

        if (i_bDebug) System.out.println("displayFileMsg: file name: -"+strFile+"-" );

        // Verify message file exists
        File messageFile = new File(strFile);
        if( messageFile.exists() )
        {
            try
            {
                // Read message file from user's in directory
                FileInputStream messageFileInputStream = new FileInputStream(messageFile);
                // The buffer is sized with available() and filled by a single read call. The bytes
                // are decoded with the platform default charset.
                byte wk_array[] = new byte[messageFileInputStream.available()];
                messageFileInputStream.read(wk_array);
					 strMessage = new String(wk_array);

                // Release file resources
                messageFileInputStream.close();

                if (i_bDebug) System.out.println("displayFileMsg: message =" + strMessage );

                System.out.println("File Message:");
                System.out.println(strMessage);

			}
            catch(Exception ex_msg)
           	{
                // Unable to process the message file
            	System.out.println("displayFileMsg: Unable to process message file. Exception:" + ex_msg.getMessage() );
			}

        }
        else
        {
            // A missing message file is reported together with the full path that was tried.
            System.out.println(i_langLib.getString( "msg215" )+"\r\n"+strFile);
        }
		return;
	}

    // Method to display list of active receipts in the console
	// Receipt files have 'R' at position 16 of the file name
	private void displayReceiptList(String strDirectoryLocation)
	{
		// Lists receipt files only: no directories, no .err files, and only names of at least 17
		// characters with R at index 16.
		File[] workingFileList = null;           // start with no file list
		File receiptsDir = null;                 // File object for directory
		String strFileName = null;
		String strReceiptNumber = null;

		receiptsDir = new File( strDirectoryLocation );

        workingFileList = receiptsDir.listFiles();

        // Verify receipt file(s) found
		if( workingFileList != null ) {

			int iCounter = 0;

			// Get number of files
			int iNumOfFiles = workingFileList.length;

			long lEpoch = 0;
			String strEpoch = null;
			// Sized for every file in the directory, but filled only for receipt files; iCounter
			// tracks the filled slots.
			String saFileInfo[] = new String[iNumOfFiles];

			Date receiptDate = null;


      		// Examine each file
      		for( int j=0; j<iNumOfFiles; j++ ) {

				//Skip file if directory or not Receipt file
				if(workingFileList[j].isDirectory() || workingFileList[j].getName().endsWith(".err") ||
					workingFileList[j].getName().length() < 17 || workingFileList[j].getName().charAt(16) != 'R') continue;

                        // The file name runs from index 19 up to the last apostrophe. The receipt
                        // number starts two characters past the last apostrophe and ends at the
                        // last dot. For example, with the last apostrophe at index 30 and the last
                        // dot at 46, the file name is characters 19 to 29 and the receipt number
                        // is characters 32 to 45.
                        strFileName = workingFileList[j].getName().substring( 19, workingFileList[j].getName().lastIndexOf('\'') );
                        strReceiptNumber  = workingFileList[j].getName().substring( workingFileList[j].getName().lastIndexOf('\'') + 2,workingFileList[j].getName().lastIndexOf('.') );

						// Convert the receipt number to a date
						// characters 0-9 and 11-13 of the receipt number form the millisecond epoch.
						strEpoch = strReceiptNumber.substring(0,10) + strReceiptNumber.substring(11,14);
						// For example, receipt number 1234567890x123 gives 1234567890123, read as
						// milliseconds since 1970. A receipt number shorter than 14 characters, or
						// with non-digits in those places, throws out to run, and the rest of the
						// rlist command is skipped.
						lEpoch = Long.parseLong(strEpoch);
						receiptDate = new Date(lEpoch);

						// Build array of information to be displayed
						saFileInfo[iCounter++] = strReceiptNumber+" ("+receiptDate+") -- "+strFileName;
			}
		
			// Resize the array for just the files found
        	String wk_stringArray[] = new String[iCounter];
	
			// Copying only the filled slots keeps nulls out of Arrays.sort, which throws on them.
			for( int i=0; i<iCounter; i++ )
				wk_stringArray[i] = saFileInfo[i];
		
			// Re-set the file array
			saFileInfo = wk_stringArray;
		
			// Sort the file array in the timestamp order.
			Arrays.sort( saFileInfo );

			// Print the list.
			for( int i=0; i<iCounter; i++ )
			System.out.println("RLIST: "+saFileInfo[i]);
		}
        else
        {
            // A missing or unreadable directory prints nothing under its heading.
            return;
        }
		return;
	}

    // Method to display list of transfer errors in the console
	// The error information is stored in a property file
    // Error filename structure: <error number>.err
	private void displayErrorList(String strDirectoryLocation)
	{
		// Lists .err files. The first 13 characters of each name are parsed as a millisecond time,
		// so a shorter or non-numeric name throws out to run and ends the command.
		File[] workingFileList = null;           // start with no file list
		File receiptsDir = null;                 // File object for directory
	
		String strFileName = null;
		String strErrorNumber = null;
	
	
		Properties wkPropertyFile = new Properties();        // Working property object
	
	
		receiptsDir = new File( strDirectoryLocation );

        workingFileList = receiptsDir.listFiles();

        // Verify receipt file(s) found
		if( workingFileList != null ) {

			int iCounter = 0;

			// Get number of files
			int iNumOfFiles = workingFileList.length;

			long lEpoch = 0;
			String strEpoch = null;
			String saFileInfo[] = new String[iNumOfFiles];

			Date errorDate = null;

			// Read the property file
			for( int j=0; j<iNumOfFiles; j++ ) {
				//Skip file if directory or not Error file
				if(workingFileList[j].isDirectory() || !workingFileList[j].getName().endsWith(".err") ) continue;
			
                strFileName = null;
                // Cleared for each file, so a file that lacks the filename key, or fails to load,
                // shows null instead of the previous file's name.
                wkPropertyFile.clear();
					
                try (FileInputStream fio = new FileInputStream(workingFileList[j])) {
                	wkPropertyFile.load(fio);
					strFileName = wkPropertyFile.getProperty("filename");
			    }
                catch (Exception ex_properties) { }
				// For example, 1234567890123.err gives error number 1234567890123, shown as that
				// many milliseconds since 1970.
				strErrorNumber = workingFileList[j].getName().substring( 0, 13 );
	
				// Convert the error number to a date
				// first 13 characters of error file name are the millisecond epoch.
				strEpoch = strErrorNumber;
				lEpoch = Long.parseLong(strEpoch);
				errorDate = new Date(lEpoch);

				// Build array of information to be displayed
				saFileInfo[iCounter++] = strErrorNumber+" ("+errorDate+") -- "+strFileName;
			}
		

			// Resize the array for just the files found
        	String wk_stringArray[] = new String[iCounter];
	
			// As in the receipt list, only filled slots are copied so the sort sees no nulls.
			for( int i=0; i<iCounter; i++ )
				wk_stringArray[i] = saFileInfo[i];
		
			// Re-set the file array
			saFileInfo = wk_stringArray;
		
			// Sort the file array in the timestamp order.
			Arrays.sort( saFileInfo );

			// Print the list.
			for( int i=0; i<iCounter; i++ )
				System.out.println("ELIST: "+saFileInfo[i]);
		} else
        {
            return;
        }
		return;
	}

    // Method that deletes an activity
	private void deleteActivity(ListItem li )
	{
 
        // The deletion goes through the ActivityList with the item as the only array element.
        // i_wkActivityList still holds the item until the next activity command.
        Object oa[] = new Object[1];

        oa[0] = li;

        // Perform delete command
		i_activityList.activityCommand( 'd', oa );

		// Printed once activityCommand returns, without checking any result.
		System.out.println("DELACT: Activity deleted.");

    }
	
}
