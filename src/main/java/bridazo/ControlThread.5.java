package bridazo;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;

public class ControlThread extends Thread
{
	private boolean i_bAutoMode = false;		// Auto mode input.  
												// True for auto mode, false for manual mode.

	private Logger i_logger;					// Object used for event logging.
	private ResourceBundle i_langLib;			// The resource object that contains references to labels.

	SftSecTranPanel i_guiPanel;					// The GUI panel associated with this control thread.

  	private ServerParms i_serverParms;			// An object that contains central application information.

  	private long i_lCryptoThreadDelay = 300000;	// The delay time for the crypto threads after a communication 
  												// failure.  This is set to 5 minutes as default.

  	private boolean i_bDebug = false;			// A debug flag.  Print debug messages if true.

  	private boolean i_bClearPrimaryChannelReconnectDelay = false;
  	private long i_lDelayedProcessingDelayTimeLeft = 0;
  	
  	// A list of channels that attach to secondary servers.
  	Vector<ChannelThread> i_channelThreadList;
  	
  	// A channel object that represents a connection to the primary server.  
  	ChannelThread i_primaryChannel = null;
	
	CryptoThread i_cryptoThread1 = null;		// A crypto thread that sends and receives files.
	CryptoThread i_cryptoThread2 = null;		// A crypto thread that sends and receives files.
	CryptoThread i_cryptoThread3 = null;		

  	InList i_inList = null;					// A list of incoming files.
  	OutList i_outList = null;					// A list of outgoing files.

  	// The list count text shown in the session status.
  	private String i_strListStatus = "  List Count:  Se(1),  Sd(1),  B(1),  D(1),  R(1),  V(1),  Sv(1)";
  	
  	
  	/**
	 * Set the GUI for an orderly shutdown of the session.
	 */
	private void setGuiStateForStopSession()
	{
		logLvl2("> setGuiStateForStopSession(): entry");
						
		i_guiPanel.i_sendButton.setEnabled(false);
		i_guiPanel.i_receiveButton.setEnabled(false);
		i_guiPanel.i_detailsButton.setEnabled(false);
		i_guiPanel.i_deleteButton.setEnabled(false);

		i_guiPanel.i_startautoButton.setEnabled(false);
		if (i_bAutoMode == false)
		{
			i_guiPanel.i_stopautoButton.setEnabled(false);
		}

		i_guiPanel.i_disconnectButton.setEnabled(false);
		i_guiPanel.i_connectButton.setEnabled(true);

		i_guiPanel.i_stepRButton.setEnabled(false);
		i_guiPanel.i_stepSButton.setEnabled(false);

		i_guiPanel.openButton.setEnabled(false);

		i_guiPanel.i_iChannelCounter = 1;
		i_guiPanel.i_iNumberOfChannels = 1;
		i_guiPanel.i_transferStatusPanelTitle.setTitle("Transfer Status Information (Channel " + i_guiPanel.i_iChannelCounter + "/" + i_guiPanel.i_iNumberOfChannels + ")");
		i_guiPanel.i_transferStatusPanel.repaint();

		logLvl2("< setGuiStateForStopSession(): exit");
		
	} // End setGuiStateForStopSession


	/**
	 * Stop the primary channel thread and the secondary channel threads.
	 */
	private void stopChannels()
	{
		logLvl2("> stopChannels(): entry");

		/******************************************
		 *** Stop the primary channel.
		 ******************************************/
		try
		{
			i_primaryChannel.disconnect();

			i_primaryChannel.stopLog(false);
			i_primaryChannel.stopChannel();
		}
		catch (Exception e)
		{
			i_logger.logStackTrace(e);
			log("  stopChannels: Primary Channel exception: " + e.toString());
		}


		/******************************************
		 *** Stop the channels that are attached to the secondary servers.
		 ******************************************/
		if (i_channelThreadList != null)
		{
			for (int x = 0; x < i_channelThreadList.size(); ++x)
			{
				ChannelThread channelThread = i_channelThreadList.elementAt(x);

				try
				{
					channelThread.disconnect();
				}
				catch (Exception e)
				{
					i_logger.logStackTrace(e);
					log("  stopChannels(): Channel disconnect Exception: " + e.toString());
				}

				channelThread.terminateChannel();

				log("  stopChannels(): Channel " + channelThread.i_strThreadId  + " terminated.");
			}
			i_channelThreadList.clear();
			
		}

		logLvl2("< stopChannels(): exit");

	} // End stopChannels


	/**
	 * Shut down the given crypto thread.
	 */ 
	private void stopCryptoThread(CryptoThread cryptoThread)
	{
		logLvl2("> stopCryptoThread(): entry");
		
		if (cryptoThread == null)
		{
			logLvl2("  stopCryptoThread(): Crypto thread is null.");
			logLvl2("< stopCryptoThread(): exit");
			return;
		}
		
		logLvl2("  stopCryptoThread(): Stopping cryptoThread: " + cryptoThread.i_strThreadId);
		
		// Let the current command go to completion.
		logLvl2("  stopCryptoThread(): Waiting for cryptoThread to go idle.");
		while(cryptoThread.isWorking())
		{
			try	
			{
				sleep(1000);
			}
			catch (Exception e) 
			{
				i_logger.logStackTrace(e);
				System.out.println("ControlThread: stopCryptoThread: sleep [Exception]: " + e.toString());
				logLvl2("  stopCryptoThread(): sleep exception: " + e.toString());
			}
		}

		// Logout the crypto thread.
		logLvl2("  stopCryptoThread(): Logging out crypto thread.");
		try
		{
			cryptoThread.logout();  // Send the logout command.
			while (cryptoThread.getLogoutResponse() == null)  // Wait for the response.
			{
				try	
				{
					sleep(1000);
				}
				catch (Exception e) 
				{
					System.out.println("ControlThread: stopCryptoThread: sleep [Exception]: " + e.toString());
					logLvl2("  stopCryptoThread(): sleep exception: " + e.toString());
				}
			}
			
			cryptoThread.stopLog(false);
		}
		catch (Exception e)
		{
			log("  stopCryptoThread(): Logout exception: " + e.toString());
		}

		// Shutdown the crypto thread.
		cryptoThread.terminateThread();

		logLvl2("< stopCryptoThread(): exit");
	}


	/**
	 * Process one transfer cycle.  Execute one iteration for each crypto thread and
	 * one iteration for each channel.  
	 */
	private void doTransfer()
	{
		if (i_bDebug) System.out.println("ControlThread: doTransfer(): Entry");
		logLvl2("> doTransfer(): entry");
				
		if (i_guiPanel.i_autoButton.isVisible())
		{
			setLineCount();		// Set the send and receive counts in the "Session Status" text area.
		}
		else
		{
			i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus1") + " (" + i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString("sessionstatus2"));
		}
			
		//////////////////////////////////////////////////////////////
		// Crypto Thread Section
		//////////////////////////////////////////////////////////////
		logLvl2("  doTransfer(): control the crypto threads");
		controlCryptoThread(i_cryptoThread1, i_guiPanel.i_labelCryptoStatus1);
		controlCryptoThread(i_cryptoThread2, i_guiPanel.i_labelCryptoStatus2);
		controlCryptoThread(i_cryptoThread3, i_guiPanel.i_labelCryptoStatus3);
	
		
		//////////////////////////////////////////////////////////////
		// Channel Thread Section
		//////////////////////////////////////////////////////////////


		/******************************************
		 *** Run the Primary Channel.
		 ******************************************/
		logLvl2("  doTransfer(): control the primary channel");
		

		// Clear the primary channel's reconnection delay if requested, so that it
		// can attempt a connection with the primary server.
		if (i_bClearPrimaryChannelReconnectDelay)
		{
			i_primaryChannel.clearChannelReconnectDelay();
			i_bClearPrimaryChannelReconnectDelay = false;
		}
		controlChannel(i_primaryChannel);

		

		/******************************************
		 *** Run the Secondary Channels.
		 ******************************************/
		logLvl2("  doTransfer(): control the secondary channels");
		if (i_channelThreadList != null)
		{
			for (int x = 0; x < i_channelThreadList.size(); ++x)
			{
				ChannelThread channel = i_channelThreadList.elementAt(x);
				controlChannel(channel);
			}
		}

	
		if (i_bDebug) System.out.println("ControlThread: doTransfer(): Exit");
		logLvl2("< doTransfer(): exit");
		
	} // End doTransfer


	/**
	 * Set the number of files in the outgoing and incoming file lists.
	 */
	private void setLineCount()
	{
		logLvl2("> setLineCount(): entry");
		
		int iOutListTotal = 0;
		int iInListTotal = 0;

		iOutListTotal = i_outList.size(); // Lines waiting to be sent.
		iInListTotal = i_inList.size();	// Lines waiting to be received.
	
		// Set the global list status variable for use in the GUI.
		i_strListStatus = "  List Count:  " + "OutList(" + iOutListTotal + "),  " + "InList(" + iInListTotal + ")";		

		i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus1") + " (" + i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString("sessionstatus2") + ", " + i_strListStatus + ",  " +
												i_langLib.getString("sessionstatus12") + "(" + i_lDelayedProcessingDelayTimeLeft + ")");

		logLvl2("< setLineCount(): exit");
		
	} // End setLineCount


	/**
	 * Control one crypto thread for one cycle.
	 * @param cryptoThread the crypto thread object to be controlled.
	 * @param labelCryptoStatus The GUI label that displays the crypto status.
	 */
	private void controlCryptoThread(CryptoThread cryptoThread, JLabel labelCryptoStatus)
	{
		if (i_bDebug) System.out.println("ControlThread: controlCryptoThread(): Entry");
		logLvl2("> controlCryptoThread(): entry");

		logLvl2("  controlCryptoThread(): crypto thread: " + cryptoThread.i_strThreadId);
		
		/******************************************
		 *** Pick up if recovering from an error
		 *** and the crypto thread delay is active.
		 ******************************************/
		logLvl2("  controlCryptoThread(): check crypto thread delay");
		if (cryptoThread.i_bCryptoThreadDelay)
		{
			if (i_bDebug) System.out.println("ControlThread: controlCryptoThread(): thread delay");
			logLvl2("  controlCryptoThread(): thread delay");
			
			long lLapsedTime = System.currentTimeMillis() - cryptoThread.i_lCryptoThreadDelayTimeStamp;
			if (lLapsedTime > i_lCryptoThreadDelay)
			{
				// Turn off the crypto thread delay.
				cryptoThread.i_bCryptoThreadDelay = false; 
			}
			else
			{
				long lTimeLeft = i_lCryptoThreadDelay - lLapsedTime;
				lTimeLeft = lTimeLeft / 1000;  // Convert milliseconds to seconds.

				labelCryptoStatus.setText(i_langLib.getString("transferstatus11") + " - Thread delay (" + lTimeLeft + ")");	
				labelCryptoStatus.setIcon(i_guiPanel.i_redIconLittle);
			}

			logLvl2("< controlCryptothread(): exit");
			return;
		}
	

	
		/******************************************
		 *** Issue a command or process a command
		 *** response.
		 ******************************************/
		logLvl2("  controlCryptoThread(): issue a command or process a command response");
		if (cryptoThread.i_bCryptoCommandIssued)
		{  
			// A command has been issued to the crypto thread.  Process the response.

			logLvl2("  controlCryptoThread(): process a command response");
			
			if (cryptoThread.isWorking())
			{
				if (i_bDebug) System.out.println("ControlThread: controlCryptoThread(): crypto thread working");
				logLvl2("  controlCryptoThread(): crypto thread is working");
				logLvl2("< controlCryptoThread(): exit");
				return;	// Waiting for the next response.  Keep processing the current command.
			}
			
			// The crypto thread has completed a command.  Process the command response.

			cryptoThread.i_bCryptoCommandIssued = false;  // Turn off the active command indicator.
			
			// The crypto thread has completed the login command.  Check the response.
			if (cryptoThread.i_strLastCommand.startsWith("ELI"))
			{
				// Crypto thread response processing
				if (i_bDebug) System.out.println("ControlThread: controlCryptoThread(): crypto thread process login response");
				
				logLvl2("  controlCryptoThread(): crypto thread login response: " + cryptoThread.getLoginResponse());
				
				if (cryptoThread.getLoginResponse().startsWith("0") == false)
				{
					// Process a crypto thread login failure.
					handleCryptoThreadLoginFailure(cryptoThread);
				}

			}

			// The crypto thread has completed the redirectFiles command.  Check the response.
			else if (cryptoThread.i_strLastCommand.startsWith("DRD"))
			{
				if (i_bDebug) System.out.println("ControlThread: controlCryptoThread(): crypto thread process redirectFiles response");
				
				logLvl2("  controlCryptoThread(): crypto thread redirect files response: " + cryptoThread.getRedirectFilesResponse());
				
				if (cryptoThread.getRedirectFilesResponse().startsWith("0") == false)
				{
					// Process a crypto thread redirectFiles failure.
					handleCryptoThreadRedirectFilesFailure(cryptoThread);
				}
			}

			// The crypto thread has completed the secureFile command.  Check the response.
			else if (cryptoThread.i_strLastCommand.startsWith("SEF"))
			{
				if (i_bDebug) System.out.println("ControlThread: controlCryptoThread(): crypto thread process secureFile response");
				
				logLvl2("  controlCryptoThread(): crypto thread secure file response: " + cryptoThread.getSecureFileResponse());
				
				if (cryptoThread.getSecureFileResponse().startsWith("0") == false)
				{
					// Process a crypto thread secureFile failure.
					handleCryptoThreadSecureFileFailure(cryptoThread);
				}
				
			}

			// The crypto thread has completed the verifyFile command.  Check the response.
			else if (cryptoThread.i_strLastCommand.startsWith("VEF"))
			{
				if (i_bDebug) System.out.println("ControlThread: controlCryptoThread(): crypto thread process verifyFile response");
				
				logLvl2("  controlCryptoThread(): crypto thread verify file response: " + cryptoThread.getVerifyFileResponse());
				
				if (cryptoThread.getVerifyFileResponse().startsWith("0") == false)
				{
					// Process a crypto thread verifyFile failure.
					handleCryptoThreadVerifyFileFailure(cryptoThread);
				}
			}
		}
		
		else
		{
			// Issue a crypto thread command.
			
			logLvl2("  controlCryptoThread(): issue a command");

			if (cryptoThread.i_bLoggedIn)
			{
				logLvl2("  controlCryptoThread(): call issueCryptoThreadCommand");
				issueCryptoThreadCommand(cryptoThread);
			}
			else
			{
				if (i_bDebug) System.out.println("ControlThread: controlCryptoThread(): login");
				logLvl2("  controlCryptoThread(): crypto thread login");
				cryptoThread.login();
			}


			cryptoThread.i_bCryptoCommandIssued = true;  // Set the active command indicator.
			
		} // End else ...


		if (i_bDebug) System.out.println("ControlThread: controlCryptoThread(): Exit");
		logLvl2("< controlCryptoThread(): exit");
	
	} // End controlCryptoThread


	/**
	 * Issue a command to the crypto thread.  The order of issuance is based on
	 * which crypto thread is being loaded.
	 * @param cryptoThread The crypto thread that is issued the command.
	 */
	private void issueCryptoThreadCommand(CryptoThread cryptoThread)
	{
		if (i_bDebug) System.out.println("ControlThread: issueCryptoThreadCommand(): Entry");
		logLvl2("> issueCryptoThreadCommand(): entry");

		// The "Crypto1" thread executes the commands in the following order:
		// redirectFiles, secureFile, verifyFile.
		// The other crypto threads alternate between secureFile and verifyFile.

		if (cryptoThread.i_strThreadId.startsWith("Crypto1"))
		{
			if (cryptoThread.i_strLastCommand.startsWith("DRD"))
			{
				if (i_bDebug) System.out.println("ControlThread: issueCryptoThreadCommand(): secureFile");
				logLvl2("  issueCryptoThreadCommand(): secureFile");
				cryptoThread.secureFile();
			}
			else if (cryptoThread.i_strLastCommand.startsWith("SEF"))
			{
				if (i_bDebug) System.out.println("ControlThread: issueCryptoThreadCommand(): verifyFile");
				logLvl2("  issueCryptoThreadCommand(): verifyFile");
				cryptoThread.verifyFile();
			}
			else
			{
				if (i_bDebug) System.out.println("ControlThread: issueCryptoThreadCommand(): redirectFiles");
				logLvl2("  issueCryptoThreadCommand(): redirectFiles");
				cryptoThread.redirectFiles();
			}
		}
		else
		{
			if (cryptoThread.i_strLastCommand.startsWith("SEF"))
			{
				if (i_bDebug) System.out.println("ControlThread: issueCryptoThreadCommand(): verifyFile");
				logLvl2("  issueCryptoThreadCommand(): verifyFile");
				cryptoThread.verifyFile();
			}
			else
			{
				if (i_bDebug) System.out.println("ControlThread: issueCryptoThreadCommand(): secureFile");
				logLvl2("  issueCryptoThreadCommand(): secureFile");
				cryptoThread.secureFile();
			}
		}
		
		if (i_bDebug) System.out.println("ControlThread: issueCryptoThreadCommand(): Exit");
		logLvl2("< issueCryptoThreadCommand(): exit");

	} // End issueCryptoThreadCommand


	/**
	 * Handle a login failure in the crypto thread.
	 * @param cryptoThread The crypto thread that failed.
	 */
	private void handleCryptoThreadLoginFailure(CryptoThread cryptoThread)
	{
		if (i_bDebug) System.out.println("ControlThread: handleCryptoThreadLoginFailure(): Entry");
		logLvl2("> handleCryptoThreadLoginFailure(): entry");

		if (cryptoThread.getLoginResponse().startsWith("-1"))
		{
			// Already logged in.
			System.out.println("ControlThread: handleCryptoThreadLoginFailure: Already logged in.");	
			logLvl2("  handleCryptoThreadLoginFailure(): already logged in");
		}
		
		else if (cryptoThread.getLoginResponse().startsWith("-2"))
		{
			// Crypto thread login failed.
						
			System.out.println("ControlThread: handleCryptoThreadLoginFailure: " + cryptoThread.getLoginResponse());
			logLvl2("  handleCryptoThreadLoginFailure(): login failed, response: " + cryptoThread.getLoginResponse());
			// Set the delay of the crypto thread after a connection failure.  This is to 
			// prevent continuous attempts to reconnect.
			setCryptoThreadDelay(cryptoThread);
		}

		else if (cryptoThread.getLoginResponse().startsWith("-3"))
		{
			// Channel parms is null
			System.out.println("ControlThread: handleCryptoThreadLoginFailure: channel parms is null.");
			logLvl2("  handleCryptoThreadLoginFailure(): channel parms is null");
		}

		
		if (i_bDebug) System.out.println("ControlThread: handleCryptoThreadLoginFailure(): Exit");
		logLvl2("< handleCryptoThreadLoginFailure(): exit");

	} // End handleCryptoThreadLoginFailure


	/**
	 * Handle a redirectFiles failure in the crypto thread.
	 * @param cryptoThread The crypto thread that failed.
	 */
	private void handleCryptoThreadRedirectFilesFailure(CryptoThread cryptoThread)
	{
		if (i_bDebug) System.out.println("ControlThread: handleCryptoThreadRedirectFilesFailure(): Entry");
		logLvl2("> handleCryptoThreadRedirectFilesFailure(): entry");

		if (cryptoThread.getRedirectFilesResponse().startsWith("-1"))
		{
			System.out.println("ControlThread: handleCryptoThreadRedirectFilesFailure: NOT logged in.");
			logLvl2("  handleCryptoThreadRedirectFilesFailure(): NOT logged in");
		}

		if (cryptoThread.getRedirectFilesResponse().startsWith("-2"))
		{
			System.out.println("ControlThread: handleCryptoThreadRedirectFilesFailure: " + cryptoThread.getRedirectFilesResponse());
			logLvl2("  handleCryptoThreadRedirectFilesFailure(): response: " + cryptoThread.getRedirectFilesResponse());
		}

		if (i_bDebug) System.out.println("ControlThread: handleCryptoThreadRedirectFilesFailure(): Exit");
		logLvl2("< handleCryptoThreadRedirectFilesFailure(): exit");

	} // End handleCryptoThreadRedirectFilesFailure
	
	
	/**
	 * Handle a secureFile failure in the crypto thread.
	 * @param cryptoThread The crypto thread that failed.
	 */
	private void handleCryptoThreadSecureFileFailure(CryptoThread cryptoThread)
	{
		if (i_bDebug) System.out.println("ControlThread: handleCryptoThreadSecureFileFailure(): Entry");
		logLvl2("> handleCryptoThreadSecureFileFailure(): entry");

		System.out.println("ControlThread: handleCryptoThreadSecureFileFailure: " + cryptoThread.getSecureFileResponse());
		logLvl2("  handleCryptoThreadSecureFileFailure(): response: " + cryptoThread.getSecureFileResponse());

		if (i_bDebug) System.out.println("ControlThread: handleCryptoThreadSecureFileFailure(): Exit");
		logLvl2("< handleCryptoThreadSecureFileFailure(): exit");
	}


	/**
	 * Handle a verifyFile failure in the crypto thread.
	 * @param cryptoThread The crypto thread that failed.
	 */
	private void handleCryptoThreadVerifyFileFailure(CryptoThread cryptoThread)
	{
		if (i_bDebug) System.out.println("ControlThread: handleCryptoThreadVerifyFileFailure(): Entry");
		logLvl2("> handleCryptoThreadVerifyFileFailure(): entry");

		System.out.println("ControlThread: handleCryptoThreadVerifyFileFailure: " + cryptoThread.getVerifyFileResponse());
		logLvl2("  handleCryptoThreadVerifyFileFailure(): response: " + cryptoThread.getVerifyFileResponse());
		
		if (i_bDebug) System.out.println("ControlThread: handleCryptoThreadVerifyFileFailure(): Exit");
		logLvl2("< handleCryptoThreadVerifyFileFailure(): exit");
	}
	
	
	/**
	 * Set the delay of the crypto thread after a connection failure.  This is to 
	 * prevent continuous attempts to reconnect.
	 * @param cryptoThread The crypto thread object that failed and will be put to sleep.
	 */
	private void setCryptoThreadDelay(CryptoThread cryptoThread)
	{
		if (i_bDebug) System.out.println("ControlThread: setCryptoThreadDelay(): Entry");
		logLvl2("> setCryptoThreadDelay(): entry");
		
		if (i_bDebug) System.out.println("ControlThread: setCryptoThreadDelay(): set cryptoThread delay for Thread " + cryptoThread.i_strThreadId);
		logLvl2("  setCryptoThreadDelay(): set cryptoThread delay for Thread " + cryptoThread.i_strThreadId);

		cryptoThread.i_lCryptoThreadDelayTimeStamp = System.currentTimeMillis();
		cryptoThread.i_bCryptoThreadDelay = true;

		if (i_bDebug) System.out.println("ControlThread: setCryptoThreadDelay(): Exit");
		logLvl2("< setCryptoThreadDelay(): exit");
		
	} // End setCryptoThreadDelay


} // End class ControlThread
