package bridazo;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class ControlThread extends Thread {

	// Class Variables
	static String[] s_addressList = null;
	
	// Instance Variables
	private String i_strThreadId = null;
	private boolean i_bAutoMode = false;
	private Logger i_logger;
	private ClientParms i_clientParms;
	private ResourceBundle i_langLib;
	SftSecTranPanel i_guiPanel;
	private ActivityList i_activityList;
	private ServerParms i_serverParms;
	String i_strUserSFTID;
	private String i_strUserWdsLocation;
	private boolean i_bDebug = false;
	Vector<ChannelThread> i_channelThreadList;
	OutList i_outList = null;
	String i_strProgramVersion = null;
	EventProcessor i_eventProcessor = null;

	/*
	 * This method creates an error file matching the standard error file.
	 */
	private void createErrorFile(String strErrorNumber, 
								 String strReturnCode, 
								 String strReturnMessage, 
								 String strDate, 
								 String strPerson, 
								 String strActivity, 
								 String strStatus, 
								 String strFileName, 
								 String strReceiptNumber)
	{
		logLvl2("> createErrorFile(): entry");
		
		Properties wkProperties = new Properties();

		logLvl2("  createErrorFile(): error file: " + 
				i_clientParms.getReceiptDirLocation() + 
				File.separator + 
				strErrorNumber + 
				".err");
		
		File file = new File(i_clientParms.getReceiptDirLocation() + 
				 			 File.separator + 
				 			 strErrorNumber +
				 			 ".err");
	
		try (FileOutputStream fio = new FileOutputStream(file)) {
			wkProperties.setProperty("returncode", strReturnCode);
			wkProperties.setProperty("returnmsg", strReturnMessage);
			wkProperties.setProperty("date", strDate);
			wkProperties.setProperty("person", strPerson);
			wkProperties.setProperty("activity", strActivity);
			wkProperties.setProperty("status", strStatus);
			wkProperties.setProperty("receiptnumber", strReceiptNumber);
			wkProperties.setProperty("filename", strFileName);
			wkProperties.store(fio, "SftError");
			logLvl2("  createErrorFile(): error file stored successfully");
		} catch (Exception e) {
			i_logger.logStackTrace(e);
			System.out.println("ChannelThread: createErrorFile(): Exception: " + e.getMessage());
			logLvl2("  createErrorFile(): exception: " + e.toString());
	    }

		logLvl2("< createErrorFile(): exit");
	}
	
	/*
	 * This routine deletes a file. It uses a loop to reduce issues
	 * resulting from other threads having the file being deleted open.
	 */
	private boolean deleteFile(String strFileName) 
	{
		logLvl2("> deleteFile(): entry");
		logLvl2("  deleteFile(): file name: " + strFileName);
		
		if (i_bDebug){
			System.out.println("ControlThread: deleteFile(): File name: " + strFileName);
		}

		File fromFile = new File(strFileName);
		if (!fromFile.exists()){
			logLvl2("< deleteFile(): exit, does not exist");
			return false;
		}
		for (int x = 0; x < 20; x++){
			try{
				if (fromFile.delete()){
					if (i_bDebug){
						System.out.println("ControlThread: deleteFile(): delete count = " + x);
					}
					logLvl2("< deleteFile(): exit, delete count = " + x);
					return false;
				}
			} catch (Exception e){
				log("  deleteFile(): Exception: " + e.toString());
				logLvl2("< deleteFile(): exit");
				return true;				
			}
			try {
				if (i_bDebug){
					System.out.println("ControlThread: deleteFile(): sleep and try again. delete count = " + x);
				}
				sleep(500);
			} catch (Exception e) {
				logLvl2("  deleteFile(): sleep exception: " + e.toString());
			}
		}
		logLvl2("< deleteFile(): exit");
		return true;
	}
	
	/*
	 * This routine writes the output to the text area
	 */
	private void outputToTextArea(String strMessage)
	{
		SftSecTranPanel.outputTextArea.append((new Date(System.currentTimeMillis())).toString());
		SftSecTranPanel.outputTextArea.append(" " + strMessage);
		SftSecTranPanel.outputTextArea.append("\n");
	
		if (SftSecTranPanel.outputTextArea.getText().length() > 20000){
			SftSecTranPanel.outputTextArea.setText(SftSecTranPanel.outputTextArea.getText().substring(500));
		}

		if (SftSecTranPanel.outputTextArea.getLineCount() > 6){
			SftSecTranPanel.s_scrollPane2.getViewport().setViewPosition(new Point(0, (SftSecTranPanel.outputTextArea.getLineCount() * 16)));
		}
	}

	/*
	 * This routine writes every field of each out list entry to the text area.
	 */
	private void writeOutList()
	{
		//Get the current out list entries
		OutListEntry[] listArray = (OutListEntry[]) i_outList.listCommand("list", null);
		for (int x = 0; x < listArray.length; x++){
			outputToTextArea("ControlThread: writeOutList(): -----------------------------------------------------------");
			outputToTextArea("ControlThread: writeOutList(): Out List Entry: " + listArray[x].i_strEntryKey);
			outputToTextArea("ControlThread: writeOutList(): File Name: " + listArray[x].i_strFileName);
			outputToTextArea("ControlThread: writeOutList(): File Size: " + listArray[x].i_lFileSize);
			outputToTextArea("ControlThread: writeOutList(): File Path and Name: " + listArray[x].i_strFilePathAndName);
			outputToTextArea("ControlThread: writeOutList(): Secure File Name: " + listArray[x].i_strSecureFileName);
			outputToTextArea("ControlThread: writeOutList(): Activity List Message ID.: " + listArray[x].i_strActivityListMessageId);
			outputToTextArea("ControlThread: writeOutList(): Receipt Number: " + listArray[x].i_strReceiptNumber);
			outputToTextArea("ControlThread: writeOutList(): Tracking Number: " + listArray[x].i_strTrackingNumber);
			outputToTextArea("ControlThread: writeOutList(): Time: " + listArray[x].i_lTime);
			outputToTextArea("ControlThread: writeOutList(): Priority: " + listArray[x].i_iPriority);
			outputToTextArea("ControlThread: writeOutList(): ParmListIndex: " + listArray[x].i_iParmListIndex);
			outputToTextArea("ControlThread: writeOutList(): Channel Number: " + listArray[x].i_iChannelNumber);
			outputToTextArea("ControlThread: writeOutList(): Send Fail Count: " + listArray[x].i_iSendFailCount);
			outputToTextArea("ControlThread: writeOutList(): Secure Fail Count: " + listArray[x].i_iSecureFailCount);
			outputToTextArea("ControlThread: writeOutList(): Secure Flag: " + listArray[x].i_bSecure);
			outputToTextArea("ControlThread: writeOutList(): Send Flag: " + listArray[x].i_bSend);
			outputToTextArea("ControlThread: writeOutList(): Ignore Flag: " + listArray[x].i_bIgnore);
			outputToTextArea("ControlThread: writeOutList(): Ignore Reason Message: " + listArray[x].i_strIgnoreReasonMessage);
			outputToTextArea("ControlThread: writeOutList(): Split List Complete Flag: " + listArray[x].i_bSplitListComplete);
			outputToTextArea("ControlThread: writeOutList(): Split File Flag: " + listArray[x].i_bSplitFile);
			outputToTextArea("ControlThread: writeOutList(): Split File Sent Flag: " + listArray[x].i_bSplitFileSent);
			outputToTextArea("ControlThread: writeOutList(): Sequence Total: " + listArray[x].i_iSequenceTotal);
			outputToTextArea("ControlThread: writeOutList(): Split File TimeStamp: " + listArray[x].i_lSplitFileTimeStamp);
			outputToTextArea("ControlThread: writeOutList(): -----------------------------------------------------------");
		}
	}

	/*
	 * This routine sets up the GUI for the connected state.
	 */
	private void setGuiForConnectedState()
	{
		logLvl2("> setGuiForConnectedState(): entry");

		//Get the number of channels
		i_guiPanel.i_iNumberOfChannels = i_channelThreadList.size() + 1;
		
		// use the number of channels to set the GUI
		i_guiPanel.i_transferStatusPanelTitle.setTitle("Transfer Status Information (Channel " + 
													   i_guiPanel.i_iChannelCounter  + 
													   "/" + 
													   i_guiPanel.i_iNumberOfChannels + 
													   ")");
		i_guiPanel.i_transferStatusPanel.repaint();
	    i_guiPanel.i_sendButton.setEnabled(true);
	    i_guiPanel.i_receiveButton.setEnabled(true);
	    i_guiPanel.i_disconnectButton.setEnabled(true);
	    i_guiPanel.i_autoButton.setEnabled(true);
	    i_guiPanel.i_startautoButton.setEnabled(true);
	    i_guiPanel.i_stopautoButton.setEnabled(true);
	    i_guiPanel.i_stepRButton.setEnabled(true);
	    i_guiPanel.i_stepSButton.setEnabled(true);
		
		//Check to see if we should issue the start auto command.
		if (i_clientParms.getAutoStart().startsWith("t") || i_bAutoMode){
			i_guiPanel.i_startautoButton.doClick();
		}
		else{
			// Change the count down prompt because we are in the connected state but not in automatic mode.
			i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus1") + 
	                " (" + i_serverParms.getSessionCycleTime() + ") - " +
	                i_langLib.getString("sessionstatus3"));
	    }

		logLvl2("< setGuiForConnectedState(): exit");		
	}

	/*
	 * This routine builds the directory structure (WDS) that this
	 * application will use: an Active directory with a subtree for each
	 * address in the address list and one for others, and a Deleted
	 * directory. Afterwards the Active directory is cleaned up.
	 */
	private void buildWDS() throws Exception
	{
		if (i_bDebug){
			System.out.println("BridaZo: ControlThread: buildWDS(): Entry");
		}
		logLvl2("> buildWDS(): entry");
		if (i_bDebug){
			System.out.println("BridaZo: ControlThread: buildWDS(): User SFT ID. = " + i_strUserSFTID);
		}
		logLvl2("  buildWDS(): User SFT id. = " + i_strUserSFTID);
		
		//Create the Active directory
		if (i_bDebug)
		{
			System.out.println("BridaZo: ControlThread: buildWDS(): create Active directory");
		}
		logLvl2("  buildWDS(): create Active directory");
		createDir(i_strUserWdsLocation + "Active" + File.separator);

		//Create the directory structures for each one of the addresses in the address list.
		int iNumOfAddresses = s_addressList.length;
		if (i_bDebug)
		{
			System.out.println("BridaZo: ControlThread: buildWDS(): Loop to create address list entries.");
		}
		logLvl2("  buildWDS(): loop to create address list entries");
		for (int i = 0; i < iNumOfAddresses; i++)
		{
			createWDSActiveDir(s_addressList[i].substring(0, 13));
		} //End for()

		//Create others directory structure
		if (i_bDebug)
		{
			System.out.println("BridaZo: ControlThread: buildWDS(): create Other directory");
		}
		logLvl2("  buildWDS(): create Other directory");
		createWDSActiveDir("others");

		//create deleted directory
		if (i_bDebug)
		{
			System.out.println("BridaZo: ControlThread: buildWDS(): create Delete directory");
		}
		logLvl2("  buildWDS(): create Delete directory");
		createDir(i_strUserWdsLocation + "Deleted" + File.separator);

		//Cleanup the Active directory
		if (i_bDebug)
		{
			System.out.println("BridaZo: ControlThread: buildWDS(): cleanup active directory");
		}
		logLvl2("  buildWDS(): cleanup Active directory");
		cleanupActiveDir();

		if (i_bDebug)
		{
			System.out.println("BridaZo: ControlThread: buildWDS(): Exit");
		}
		logLvl2("< buildWDS(): exit");
	} //End buildWDS()

	/*
	 * This routine creates a directory structure to match the file structure
	 * that this program uses in the active directory.
	 */
	private void createWDSActiveDir(String addrListMember) throws Exception
	{
		logLvl2("> createWDSActiveDir(): entry");
		createDir(i_strUserWdsLocation + "Active" + File.separator + addrListMember);
		createDir(i_strUserWdsLocation + "Active" + File.separator + addrListMember +
				  File.separator + "in" + File.separator);
		createDir(i_strUserWdsLocation + "Active" + File.separator + addrListMember +
				  File.separator + "in" + File.separator + "copy" + File.separator);
		createDir(i_strUserWdsLocation + "Active" + File.separator + addrListMember +
				  File.separator + "in" + File.separator + "fail" + File.separator);
		createDir(i_strUserWdsLocation + "Active" + File.separator + addrListMember +
				  File.separator + "in" + File.separator + "working" + File.separator);
		createDir(i_strUserWdsLocation + "Active" + File.separator + addrListMember +
				  File.separator + "in" + File.separator + "receive" + File.separator);
		createDir(i_strUserWdsLocation + "Active" + File.separator + addrListMember +
				  File.separator + "in" + File.separator + "receive" + File.separator + "fail" + File.separator);
		createDir(i_strUserWdsLocation + "Active" + File.separator + addrListMember +
				  File.separator + "out" + File.separator);
		createDir(i_strUserWdsLocation + "Active" + File.separator + addrListMember +
				  File.separator + "out" + File.separator + "copy" + File.separator);
		createDir(i_strUserWdsLocation + "Active" + File.separator + addrListMember +
				  File.separator + "out" + File.separator + "fail" + File.separator);
		createDir(i_strUserWdsLocation + "Active" + File.separator + addrListMember +
				  File.separator + "out" + File.separator + "send" + File.separator);
		createDir(i_strUserWdsLocation + "Active" + File.separator + addrListMember +
				  File.separator + "out" + File.separator + "send" + File.separator + "fail" + File.separator);
		logLvl2("< createWDSActiveDir(): exit");
	}
	
	/*
	 * Deletes up to the given number of messages from the activity list.
	 * Messages in error state are never deleted. Outbound messages are
	 * selected first, starting at the end of the list; if there are not
	 * enough of them, inbound messages are selected as well.
	 */
	private void deleteExceededMessages(int iNumberToDelete) {
		if (i_bDebug) {
			System.out.println("deleteExceededMessages: Entry");
		}
		logLvl2("> deleteExceededMessages(): entry");
		int y = 0;
		// First step is to delete outbound messages. If the Outbound messages do not meet the number of deletions
		// expected then delete in-bound messages.
		Object[] selectedActivities = new Object[iNumberToDelete];
		String[] saActivityList = (String[]) i_activityList.activityCommand('g', "");
		for (int x = saActivityList.length - 1; x >= 0; x--) {
			if (saActivityList[x].charAt(13) == 'r')
			{ //Do not want to delete messages in error state.
	            continue;
			}
			if (saActivityList[x].charAt(14) == 'o')
			{    //Outbound
		    	if (i_bDebug)
		    	{
		    		System.out.println("deleteExceededMessages: Delete: " + saActivityList[x]);
		    	}
		 		selectedActivities[y++] = saActivityList[x];
		 		if (y == iNumberToDelete){break;}
			}
		}
		if (y < iNumberToDelete){
			// Look for inbound messages to delete too.
			for (int z = saActivityList.length - 1; z >= 0; z--)
			{
				if (saActivityList[z].charAt(13) == 'r')
				{ //Do not want to delete messages in error state.
		            continue;
				}
				if (saActivityList[z].charAt(14) == 'i')
				{    //Inbound
			    	if (i_bDebug)
			    	{
			    		System.out.println("deleteExceededMessages: Delete: " + saActivityList[z]);
			    	}
			 		selectedActivities[y++] = saActivityList[z];
			 		if (y == iNumberToDelete){break;}
				}				
			}
		}
		// At this point if y is zero then no messages were found that could be deleted.
		// Otherwise delete the selected messages.
		if (y != 0){
	    	i_activityList.activityCommand('r', selectedActivities);
		}
		if (i_bDebug){
			System.out.println("deleteExceededMessages: Exit");
		}
		logLvl2("< deleteExceededMessages(): exit");
	}
	
	
	/*
	 * This routine was added to support screening the receipts to see if
	 * any of them have been issued too long. If the time when a receipt was
	 * issue added to a specified number of hours is earlier then the current
	 * time stamp then issue an event.
	 */
	private void checkReceiptIssuedToLong()
	{
		if (i_bDebug){
			System.out.println("checkReceiptIssuedToLong: Entry");
		}

		logLvl2("> checkReceiptIssuedToLong(): entry");
		
		// Check the max age parameter (hours) and determine the number of milliseconds.
		// Default to 24 hours if it cannot be parsed.
		int iMaxAge = 0;
		try{
			String strMaxAge = i_clientParms.getReceiptTooLongMaxAge();
			iMaxAge = Integer.parseInt(strMaxAge) * 3600000;
		} catch (Exception e){
			iMaxAge = 86400000;
		}
		
		if (i_bDebug){
			System.out.println("checkReceiptIssuedToLong: Max. Age: " + iMaxAge);
		}
		
		//Get Time Stamp
		long lTimeStamp = System.currentTimeMillis();
		long lReceiptTime = 0;
		
		//Get the current Activity List
		String[] saActivityList = (String[]) i_activityList.activityCommand('g', "");
		for (int x = 0; x < saActivityList.length; x++)
		{
			String[] saActivityFields = saActivityList[x].split(",");
			if (saActivityFields[4].startsWith("R-issued") ||
				saActivityFields[4].startsWith("Facture"))
			{	// This must be a receipt
				//check to see if too long. Use the receipt number to calculate the milliseconds
				if (i_bDebug){
					System.out.println("checkReceiptIssuedToLong: receipt number: " + saActivityFields[5]);
				}
				String strReceiptTime = saActivityFields[5].substring(0, 10) + saActivityFields[5].substring(11, 14);
				if (i_bDebug){
					System.out.println("checkReceiptIssuedToLong: String receipt time: " + strReceiptTime);
				}
				try{
					lReceiptTime = Long.parseLong(strReceiptTime);
					lReceiptTime += iMaxAge;
					if (i_bDebug){
						System.out.println("checkReceiptIssuedToLong: receipt time + max age: " + lReceiptTime);
					}
					if (i_bDebug){
						System.out.println("checkReceiptIssuedToLong: time stamp: " + lTimeStamp);
					}
					if (lReceiptTime < lTimeStamp){
						if (i_bDebug){
							System.out.println("checkReceiptIssuedToLong: event issued.");
						}
						i_eventProcessor.receiptIssuedTooLong(i_strProgramVersion,
															  i_clientParms.getPrimaryServerDn(),
															  i_clientParms.getPrimaryIpAddress(),
															  i_clientParms.getPrimaryPortNumber(),
															  i_strThreadId,
															  saActivityFields[6],
															  saActivityFields[5]);
					}
				} catch (Exception e){
					
				}
			}
		}
		if (i_bDebug){
			System.out.println("checkReceiptIssuedToLong: Exit");
		}
		logLvl2("< checkReceiptIssuedToLong(): exit");
	}

	/*
	 * This routine was added to support screening the activity list messages to see if
	 * any of them have a non-default state. This will ensure activities that have resulted in
	 * a problem during processing can be reviewed and modified.
	 */
	private void checkActivityStatus()
	{
		if (i_bDebug){
			System.out.println("checkActivityStatus: Entry");
		}

		logLvl2("> checkActivityStatue(): entry");

		//Get the current Activity List
		String[] saActivityList = (String[]) i_activityList.activityCommand('g', "");
		for (int x = 0; x < saActivityList.length; x++)
		{
			if (saActivityList[x].charAt(14) == 'i' || saActivityList[x].charAt(14) == 'o'){
				continue;
			}else if(saActivityList[x].charAt(14) == 'b'){
				i_eventProcessor.blackListed(i_strProgramVersion,
						 					 i_clientParms.getPrimaryServerDn(),
						 					 i_clientParms.getPrimaryIpAddress(),
						 					 i_clientParms.getPrimaryPortNumber(),
						 					 i_strThreadId,
						 					 saActivityList[x].substring(15));				
			}
			if (saActivityList[x].charAt(14) == 'w'){
				// Issue Warning Message Event
				i_eventProcessor.warningMessage(i_strProgramVersion,
											 	i_clientParms.getPrimaryServerDn(),
											 	i_clientParms.getPrimaryIpAddress(),
											 	i_clientParms.getPrimaryPortNumber(),
											 	i_strThreadId,
											 	saActivityList[x].substring(15));
			}
			if (saActivityList[x].charAt(14) == 'f'){
				// Issue Failed Message Event
				i_eventProcessor.failedMessage(i_strProgramVersion,
											   i_clientParms.getPrimaryServerDn(),
											   i_clientParms.getPrimaryIpAddress(),
											   i_clientParms.getPrimaryPortNumber(),
											   i_strThreadId,
											   saActivityList[x].substring(15));				
			}
		}
		if (i_bDebug){
			System.out.println("checkActivityStatus: Exit");
		}

		logLvl2("< checkActivityStatus(): exit");
	}
} //End ControlThread
