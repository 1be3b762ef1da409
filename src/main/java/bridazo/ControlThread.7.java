package bridazo;
import java.util.Date;
import java.util.ResourceBundle;

//******************************************************************************
// ControlThread:
//******************************************************************************
public class ControlThread
  extends Thread
{
  static TransferParms[] s_parmList              = null;
  private String i_strThreadId                   = null;
  private boolean i_inSession                    = false;
  private ClientParms i_clientParms;
  private ResourceBundle i_langLib;
  SftSecTranPanel i_guiPanel;
  private ActivityList i_activityList;
  private ServerParms i_serverParms;

  private boolean i_bDebug                       = false;

  private boolean i_bClearPrimaryChannelReconnectDelay = false;
  private long i_lSessionControlTimeStamp        = 0;
  private long i_lSessionControlCycleTime        = 1800000;
  private long i_lSessionStartFailedTimeStamp    = 0;
  private long i_lSessionStartFailedRetryTime    = 300000; // 5 minutes
  private long i_lSessionStartFailedTimeLeft     = 0; 
  private long i_lDelayedProcessingTimeStamp     = 0;
  private long i_lDelayedProcessingDelayTime     = 1800000; // 30 minutes
  private long i_lDelayedProcessingDelayTimeLeft = 0; 

  private boolean i_bGetAddressList              = false;
  private boolean i_bReceiveClientParms          = false;
  private boolean i_bSendClientParms             = false;
  InList i_inList                                = null;
  OutList i_outList                              = null;
  String i_strProgramVersion                     = null;
  private String i_strAddressList                = null;
  private String i_strClientParms                = null;
  EventProcessor i_eventProcessor                = null;
  boolean i_bEventProcessorEnabled               = false;
 

  //****************************************************************************
  // issueChannelCommand:
  //****************************************************************************
  private void issueChannelCommand(ChannelThread channel)
  {
    if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): Entry");
    logLvl2("> issueChannelCommand(): entry");

    // Channel 1 is the primary channel; any other channel is a secondary channel.
    if (channel.i_iChannelNumber == 1)
    {
      // Primary channel command.
      if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): channel 1 command.");
      logLvl2("  issueChannelCommand(): channel 1 command");
      if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): last command: " + channel.i_strLastCommand);
      logLvl2("  issueChannelCommand(): last command: " + channel.i_strLastCommand);

      // Check if the client parameters need to be sent to the server.
      if (i_clientParms.getSaveParmsToServer().startsWith("t"))
      {
        i_bSendClientParms = true;
        i_clientParms.setSaveParmsToServer(Boolean.toString(false));
      }

      // Send the commands based on priority.
      if (i_bGetAddressList)
      {
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): getAddressList");
        logLvl2("  issueChannelCommand(): getAddressList");
        channel.getAddressList();
      }
      else if (i_bReceiveClientParms)
      {
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): getClientParms");
        logLvl2("  issueChannelCommand(): getClientParms");
        channel.getClientParms();
      }
      else if (i_bSendClientParms)
      {
        i_bSendClientParms = false;
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): setclientParms");
        logLvl2("  issueChannelCommand(): setClientParms");
        channel.setClientParms(i_clientParms.getParmList());
      }
      else if (channel.i_strLastCommand.startsWith("SDF"))
      {
        // If the last command was sendFile, issue a receive file to receive any files
        // from the server.
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): receiveFile");
        logLvl2("  issueChannelCommand(): receiveFile");
        channel.receiveFile();
      }
      else if (channel.i_strLastCommand.startsWith("RCF"))
      {
        // If the last command was receiveFile, issue a getFileList.
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): getFileList");
        logLvl2("  issueChannelCommand(): getFileList");
        channel.getFileList();
      }
      else if (channel.i_strLastCommand.startsWith("GFL"))
      {
        // After get file list, issue set verify status.
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): setVerifyStatus");
        logLvl2("  issueChannelCommand(): setVerifyStatus");
        channel.setVerifyStatus();
      }
      else
      {
        // Any other last command: default to SDF to send any files that need to be sent.
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): sendFile");
        logLvl2("  issueChannelCommand(): sendFile");
        channel.sendFile();
      }
    }
    else
    {
      // For secondary channels, choose the next command from the last command.
      logLvl2("  issueChannelCommand(): secondary channel processing");
      if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): last command: " + channel.i_strLastCommand);
      logLvl2("  issueChannelCommand(): last command: " + channel.i_strLastCommand);
      if (channel.i_strLastCommand.startsWith("SDF"))
      {
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): receiveFile");
        logLvl2("  issueChannelCommand(): receiveFile");
        channel.receiveFile();
      }
      else if (channel.i_strLastCommand.startsWith("RCF"))
      {
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): setVerifyStatus");
        logLvl2("  issueChannelCommand(): setVerifyStatus");
        channel.setVerifyStatus();
      }
      else
      {
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): sendFile");
        logLvl2("  issueChannelCommand(): sendFile");
        channel.sendFile();
      }
    }
    if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): Exit");
    logLvl2("< issueChannelCommand(): exit");
  }

  //****************************************************************************
  // processChannelCommandResponse:
  //****************************************************************************
  private void processChannelCommandResponse(ChannelThread channel)
  {
    logLvl2("> processChannelCommandResponse(): entry");
    // Based on the last command issued, process the response.
    if (channel.i_strLastCommand.startsWith("GAL"))
    {
      if (i_bDebug) System.out.println("ControlThread: processChannelCommandResponse(): process getAddressList response");
      logLvl2("  processChannelCommandResponse(): process getAddressList response");
      logLvl2("  processChannelCommandResponse(): response: " + channel.getAddressListResponse());

      if (!channel.getAddressListResponse().startsWith("0"))
      {
        // Handle invalid response.
        handleChannelGetAddressListFailure(channel);
      }
      else
      {
        i_strAddressList = channel.getAddressListResult();
      }
    }
    else if (channel.i_strLastCommand.startsWith("GFL"))
    {
      if (i_bDebug) System.out.println("ControlThread: processChannelCommandResponse(): process getFileList response");
      logLvl2("  processChannelCommandResponse(): process getFileList response");
      logLvl2("  processChannelCommandResponse(): response: " + channel.getFileListResponse());

      if (!channel.getFileListResponse().startsWith("0"))
      {
        // Handle invalid response.
        handleChannelGetFileListFailure(channel);
      }
    }
    else if (channel.i_strLastCommand.startsWith("SDF"))
    {
      if (i_bDebug) System.out.println("ControlThread: processChannelCommandResponse(): process sendFile response");
      logLvl2("  processChannelCommandResponse(): process sendFile response");
      logLvl2("  processChannelCommandResponse(): response: " + channel.getSendFileResponse());

      if (!channel.getSendFileResponse().startsWith("0"))
      {
        // Handle invalid response.
        if (channel.getSendFileResponse().startsWith("1"))
        {
          // Response 1: do not handle it as a failure, clear the primary channel reconnect delay instead.
          i_bClearPrimaryChannelReconnectDelay = true;
        } 
        else
        {
          handleChannelSendFileFailure(channel);
        }
      }
    }
    else if (channel.i_strLastCommand.startsWith("RCF"))
    {
      if (i_bDebug) System.out.println("ControlThread: processChannelCommandResponse(): process receiveFile response");
      logLvl2("  processChannelCommandResponse(): process receiveFile response");
      // For receiveFile, need to check the response code.
      if (i_bDebug) System.out.println("ControlThread: processChannelCommandResponse(): Receive file response: " + 
                                       channel.getReceiveFileResponse());
      logLvl2("  processChannelCommandResponse(): response: " + channel.getReceiveFileResponse());

      if (!channel.getReceiveFileResponse().startsWith("0"))
      {
        // Handle invalid response.
        handleChannelReceiveFileFailure(channel);
      }
    }
    else if (channel.i_strLastCommand.startsWith("SCP"))
    {
      if (i_bDebug) System.out.println("ControlThread: processChannelCommandResponse(): process setClientParms response");
      logLvl2("  processChannelCommandResponse(): process setClientParms response");
      logLvl2("  processChannelCommandResponse(): response: " + channel.getSetClientParmsResponse());

      if (!channel.getSetClientParmsResponse().startsWith("0"))
      {
        // Handle invalid response.
        handleChannelSetClientParmsFailure(channel);
      }
    }
    else if (channel.i_strLastCommand.startsWith("RCP"))
    {
      if (i_bDebug) System.out.println("ControlThread: processChannelCommandResponse(): process getClientParms reponse");
      logLvl2("  processChannelCommandResponse(): process getClientParms response");
      logLvl2("  processChannelCommandResponse(): response: " + channel.getClientParmsResponse());

      if (!channel.getClientParmsResponse().startsWith("0"))
      {
        // Handle invalid response.
        handleChannelGetClientParmsFailure(channel);
      }
      else
      {
        i_strClientParms = channel.getClientParmsResult();
      }
    }
    else if (channel.i_strLastCommand.startsWith("SVS"))
    {
      if (i_bDebug) System.out.println("ControlThread: processChannelCommandResponse(): process setVerifyStatus response");
      logLvl2("  processChannelCommandResponse(): process setVerifyStatus response");
      logLvl2("  processChannelCommandResponse(): response: " + channel.getSetVerifyStatusResponse());

      if (!channel.getSetVerifyStatusResponse().startsWith("0"))
      {
        // Handle the error.
        handleChannelSetVerifyStatusFailure(channel);
      }
    }
    logLvl2("< processChannelCommandResponse(): exit");
  }

  //****************************************************************************
  // handleChannelGetAddressListFailure:
  //****************************************************************************
  private void handleChannelGetAddressListFailure(ChannelThread channel)
  {
  }

  //****************************************************************************
  // handleChannelGetFileListFailure:
  //****************************************************************************
  private void handleChannelGetFileListFailure(ChannelThread channel)
  {
  }

  //****************************************************************************
  // handleChannelSendFileFailure:
  //****************************************************************************
  private void handleChannelSendFileFailure(ChannelThread channel)
  {
  }

  //****************************************************************************
  // handleChannelReceiveFileFailure:
  //****************************************************************************
  private void handleChannelReceiveFileFailure(ChannelThread channel)
  {
  }

  //****************************************************************************
  // handleChannelSetClientParmsFailure:
  //****************************************************************************
  private void handleChannelSetClientParmsFailure(ChannelThread channel)
  {
  }

  //****************************************************************************
  // handleChannelGetClientParmsFailure:
  //****************************************************************************
  private void handleChannelGetClientParmsFailure(ChannelThread channel)
  {
  }

  //****************************************************************************
  // handleChannelSetVerifyStatusFailure:
  //****************************************************************************
  private void handleChannelSetVerifyStatusFailure(ChannelThread channel)
  {
  }

  
  //****************************************************************************
  // checkSessionControlTimeout:
  //****************************************************************************
  private boolean checkSessionControlTimeout()
  {
    if (i_bDebug) System.out.println("ControlThread: checkSessionControlTimeout(): Entry.");
    logLvl2("> checkSessionControlTimeout(): entry");

    if (i_serverParms.getSessionCycleTime().startsWith("0"))
    {
      if (i_bDebug) System.out.println("ControlThread: checkSessionControlTimeout(): Exit.");
      logLvl2("< checkSessionControlTimeout(): exit, 0");
      return false;
    }
    if (System.currentTimeMillis() - i_lSessionControlTimeStamp > i_lSessionControlCycleTime)
    {
      if (i_bDebug) System.out.println
                        ("ControlThread: checkSessionControlTimeout(): Session Control Timeout exceeded.");
      if (i_bDebug) System.out.println("ControlThread: checkSessionControlTimeout(): Exit.");
      logLvl2("< checkSessionControlTimeout(): exit, timeout exceeded");
      return true;
    }
    if (i_bDebug) System.out.println("ControlThread: checkSessionControlTimeout(): Exit.");
    logLvl2("< checkSessionControlTimeout(): exit");
    return false;
  }

  //****************************************************************************
  // performSessionControl:
  //****************************************************************************
  private void performSessionControl()
  {
    logLvl2("> performSessionControl(): entry");
    i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus14"));
    i_guiPanel.i_sendButton.setEnabled(false);
    i_guiPanel.i_receiveButton.setEnabled(false);
    i_guiPanel.i_detailsButton.setEnabled(false);
    i_guiPanel.i_deleteButton.setEnabled(false);
    i_guiPanel.i_startautoButton.setEnabled(false);
    i_guiPanel.i_stopautoButton.setEnabled(false);
    i_guiPanel.i_connectButton.setEnabled(false);
    i_guiPanel.i_stepRButton.setEnabled(false);
    i_guiPanel.i_stepSButton.setEnabled(false);

    try { sleep(5000); } catch(Exception e)
    { 
      System.out.println("ControlThread: performSessionControl: sleep [Exception]: " + e.toString()); 
    }
    // Stop the session.
    logLvl2("  performSessionControl(): stop session");
    stopSession();
    try { sleep(5000); } catch(Exception e)
    { 
      System.out.println("ControlThread: performSessionControl: sleep [Exception]: " + e.toString()); 
    }
    // Wait for the session to stop.
    while (i_inSession)
    {
      try
      {
        logLvl2("  performSessionControl(): waiting for session to stop");
        sleep(1000); 
      } 
      catch(Exception e)
      { 
        System.out.println("ControlThread: performSessionControl: sleep [Exception]: " + e.toString()); 
      }
    }
    i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus5"));
    // Start the session.
    logLvl2("  performSessionControl(): start session");
    startSession();
    logLvl2("< performSessionControl(): exit");
  }

  //****************************************************************************
  // checkSessionStartFailedTimeout:
  //****************************************************************************
  private boolean checkSessionStartFailedTimeout()
  {
    if (i_bDebug) System.out.println("ControlThread: checkSessionStartFailedTimeout(): Entry.");
    logLvl2("> checkSessionStartFailedTimeout(): entry");

    long lLapsedTime = System.currentTimeMillis() - i_lSessionStartFailedTimeStamp;
    if (lLapsedTime > i_lSessionStartFailedRetryTime)
    {
      if (i_bDebug) System.out.println
                        ("ControlThread: checkSessionStartFailedTimeout(): Session start failed retry time exceeded.");
      if (i_bDebug) System.out.println("ControlThread: checkSessionStartFailedTimeout(): Exit.");
      logLvl2("< checkSessionStartFailedTimeout(): exit, time exceeded");
      return true;
    }
    i_lSessionStartFailedTimeLeft = i_lSessionStartFailedRetryTime - lLapsedTime;
    i_lSessionStartFailedTimeLeft = i_lSessionStartFailedTimeLeft / 1000;

    if (i_bDebug) System.out.println("ControlThread: checkSessionStartFailedTimeout(): Exit.");
    logLvl2("< checkSessionStartFailedTimeout(): exit");
    return false;
  }

  //****************************************************************************
  // checkDelayedProcessingTimeout:
  //****************************************************************************
  private boolean checkDelayedProcessingTimeout()
  {
    if (i_bDebug) System.out.println("ControlThread: checkDelayedProcessingTimeout(): Entry.");
    logLvl2("> checkDelayedProcessingTimeout(): entry");

    long lLapsedTime = System.currentTimeMillis() - i_lDelayedProcessingTimeStamp;
    if (lLapsedTime > i_lDelayedProcessingDelayTime)
    { 
      if (i_bDebug) System.out.println
                    ("ControlThread: checkDelayedProcessingTimeout(): Exit, Delay time reached.");
      logLvl2("< checkDelayedProcessingTimeout(): exit, delay time reached");
      return true;
    }
    i_lDelayedProcessingDelayTimeLeft = i_lDelayedProcessingDelayTime - lLapsedTime;
    i_lDelayedProcessingDelayTimeLeft = i_lDelayedProcessingDelayTimeLeft / 1000;

    if (i_bDebug) System.out.println("ControlThread: checkDelayedProcessingTimeout(): Exit.");
    logLvl2("< checkDelayedProcessingTimeout(): exit");
    return false;
  }

  //****************************************************************************
  // performDelayedProcessing:
  //****************************************************************************
  private void performDelayedProcessing()
  {
    logLvl2("> performDelayedProcessing(): entry");

    // Reset ignore for all entries in the outList and update the list.
    logLvl2("  performDelayedProcessing(): reset ignore flags on the outList");
    StringBuffer sbOutList = (StringBuffer)i_outList.listCommand("reset ignore", null);
    i_outList.update();
    String strOutListActivityMessageIds = sbOutList.toString();
    String[] saOutListActivityMessageIds = strOutListActivityMessageIds.split(";");
    // Set the activity entries for the outList to inprogress.
    logLvl2("  performDelayedProcessing(): set activity messages to inprogress for the outList");
    for (int x = 0; x < saOutListActivityMessageIds.length; x++)
    {
      if (saOutListActivityMessageIds[x].length() >= 2)
      {
        // Found an activitylist entry to update.
        updateActivityEntryIcon(saOutListActivityMessageIds[x], "i");
      }
    }

    // Reset the ignore flags for the inList.
    logLvl2("  performDelayedProcessing(): reset ignore flags on the inList");
    StringBuffer sbInList = (StringBuffer)i_inList.listCommand("reset ignore", null);
    String strInListActivityMessageIds = sbInList.toString();
    String[] saInListActivityMessageIds = strInListActivityMessageIds.split(";");
    // Set the activity entries for the inList to inprogress.
    logLvl2("  performDelayedProcessing(): set activity messages to inprogress for the inList");
    for (int x = 0; x < saInListActivityMessageIds.length; x++)
    {
      if (saInListActivityMessageIds[x].length() >= 2)
      {
        // Found an activitylist entry to update.
        updateActivityEntryIcon(saInListActivityMessageIds[x], "i");
      }
    }

    // Delete any old incomplete split list entries.
    logLvl2("  performDelayedProcessing(): delete any old incomplete split list entries on the inList");
    InListEntry[] inListEntries = 
      (InListEntry[])i_inList.listCommand("getoldsplitlist " + i_clientParms.getSplitListMaxAge(), null);
    if (inListEntries != null)
    {
      for (int x = 0; x < inListEntries.length; x++)
      {
        if (inListEntries[x] != null)
        {
          if (inListEntries[x].i_bVerify)
          {
            System.out.println("ControlThread: performDelayedProcessing(): delete old split file: "
                               + inListEntries[x].i_strFileName + "." + inListEntries[x].i_strReceiptNumber );
            logLvl2("  performDelayedProcessing(): delete old split file: "
                               + inListEntries[x].i_strFileName + "." + inListEntries[x].i_strReceiptNumber );
            // Update the activity icon.
            updateActivityEntryIcon(inListEntries[x].i_strActivityListMessageId, "f");
            // Write the error file.
            String strDate = new java.util.Date().toString();
            createErrorFile(inListEntries[x].i_strActivityListMessageId, "0001", 
              "ControlThread: performDelayedProcessing(): delete old split file: " +
              inListEntries[x].i_strFileName + ", Receipt#: " +
              inListEntries[x].i_strReceiptNumber,
              strDate, 
              s_parmList[inListEntries[x].i_iParmListIndex].getSFTId(),
              i_langLib.getString("mainreceived"), 
              i_langLib.getString("mainvfailed"),
              inListEntries[x].i_strFileName, inListEntries[x].i_strReceiptNumber);
            // Delete the file and remove the entry from the inList.
            deleteFile(s_parmList[inListEntries[x].i_iParmListIndex].getVerifyDir() +
              inListEntries[x].i_strFileName + "." +
              inListEntries[x].i_strReceiptNumber);
            i_inList.listCommand("remove " + inListEntries[x].i_strEntryKey, null);
            i_inList.update();
          }
        }
      }
    }

    logLvl2("< performDelayedProcessing(): exit");
  }

  //****************************************************************************
  // updateActivityEntryIcon:
  //****************************************************************************
  private void updateActivityEntryIcon(String strMessageId, String strIcon)
  {
    logLvl2("> updateActivityEntryIcon(): entry");
    String[] saActivityList = (String[])i_activityList.activityCommand('g', "");
    String strWorkingEntry = null;
    for (int x = 0; x < saActivityList.length; x++)
    {
      if (saActivityList[x].startsWith(strMessageId))
      {
        // Found the entry to update.
        if ((i_bEventProcessorEnabled) && (strIcon.startsWith("d")))
        {
          i_eventProcessor.delayedProcessing(
            i_strProgramVersion,
            i_clientParms.getPrimaryServerDn(),
            i_clientParms.getPrimaryIpAddress(),
            i_clientParms.getPrimaryPortNumber(),
            i_strThreadId,
            saActivityList[x].substring(15));
        }
        // Failed entries also get an "r" in the position before the icon.
        if (strIcon.startsWith("f"))
        {
          strWorkingEntry = saActivityList[x].substring(0, 13) + "r" + strIcon +
                            saActivityList[x].substring(15);
          i_activityList.activityCommand('u', strWorkingEntry);
        }
        else
        {
          strWorkingEntry = saActivityList[x].substring(0, 14) + strIcon +
                            saActivityList[x].substring(15);
          i_activityList.activityCommand('u', strWorkingEntry);
        }
        break;
      }
    }
    logLvl2("< updateActivityEntryIcon(): exit");
  }
}
