package bridazo;

import com.entrust.toolkit.User;
import com.entrust.toolkit.util.SecureStringBuffer;
import java.util.ResourceBundle;
import javax.swing.JOptionPane;

import pwgsc.net.sft.SftClient;

/**
* Controls primary channel
*/
public class ControlThread extends Thread
{

// class global variables
   static TransferParms s_parmList[] = null;

// general variables
   private String i_strThreadId = null;

// cycle control data
   private int i_iCycleTime = 60;
   private boolean i_inSession = false;

// tools and utilities
   private Logger i_logger = null;

// parameter data
   private ClientParms i_clientParms = null;
   private ResourceBundle i_langLib = null;
   SftSecTranPanel i_guiPanel = null;

// misc data
   private ServerParms i_serverParms = null;
   private StartupParms i_startupParms = null;
   private String i_strServerIdCn;
   private String i_strUserId;
   private String i_strShortUserId;
   private String i_strUserWdsLocation;

// session cycles
   private long i_lReconnectTime = 0;

   private boolean i_bConnectionFailure = false;

// timers and flags for cycles
   private long i_lReceiptManagementTimeStamp = 0;

   private boolean i_bDebug = false;

   private CommandProcessingThread i_commandProcessingThread = null;

// session cycles
   private long i_lSessionControlTimeStamp = 0;
   private long i_lSessionControlCycleTime = 1800000;
   private boolean i_bSessionStartFailed = false;
   private long i_lDelayedProcessingTimeStamp = 0;
   private long i_lDelayedProcessingDelayTime = 1800000;

   private SecureStringBuffer i_suppliedPassword = null;
   private String i_profileName = null;

// tools and utilities

   SftClient sftClient = null;

   ChannelThread i_primaryChannel = null;

   CryptoThread i_cryptoThread1 = null;
   CryptoThread i_cryptoThread2 = null;
   CryptoThread i_cryptoThread3 = null;

   InList i_inList = null;
   OutList i_outList = null;

// Connection parms
   ChannelParms i_channelParms = null;

   String i_strProgramVersion = null;
  
   private String i_strSftApiVersion = null;
   private String i_strEntrustToolkitVersion = null;

   private String i_strCurrentAddressList = null;

// EventProcessor
   EventProcessor i_eventProcessor = null; // instance event processor
   boolean i_bEventProcessorEnabled = false;

   private boolean i_bAllowOffline = true;
   private boolean i_bKeyManagement = false;
   boolean i_bChangePassword = true;
   String i_strDialogTitle = null;
   private SecureStringBuffer i_password = null;

   User entrustUser = null;

   /**
    * startSession() - starts the client side of the connection between the
    * user and the SFT server.
    */
   private void startSession()
   {
       try
       {
           logLvl2("> startSession(): entry");
           i_guiPanel.i_connectButton.setEnabled(false); // only allow one

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling setChannelParms()");
           }
           logLvl2("  startSession(): calling setChannelParms()");
           setChannelParms();

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling logonSftClient()");
           }

           logLvl2("  startSession(): calling logonSftClient()");
           logonSftClient();

           logLvl2("  startSession(): calling setupPrimaryChannel()");
           setupPrimaryChannel();

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling getSessionPartners()");
           }
           logLvl2("  startSession(): calling getSessionPartners()");
           getSessionPartners();

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling setAddressList()");
           }
           logLvl2("  startSession(): calling setAddressList()");
           i_strCurrentAddressList = setAddressList();

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling setServerParms()");
           }
           logLvl2("  startSession(): calling setServerParms()");
           setServerParms();

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling buildWDS()");
           }
           logLvl2("  startSession(): calling buildWDS()");
           buildWDS();

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling buildTransferParmList()");
           }
           logLvl2("  startSession(): calling buildTransferParmsList()");
           buildTransferParmsList();

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling setAliasList()");
           }
           logLvl2("  startSession(): calling setAliasList()");
           setAliasList();

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling openActivityList()");
           }
           logLvl2("  startSession(): calling openActivityList()");
           openActivityList();

           setSplitFileSize();

           logLvl2("  startSession(): loading the inList");
           i_inList.load(i_strUserWdsLocation);
           i_inList.listCommand("release all", null);

           logLvl2("  startSession(): loading the outList");
           i_outList.load(i_strUserWdsLocation);
           i_outList.listCommand("release all", null);

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling setupCryptoThread() for Thread1");
           }
           logLvl2("  startSession(): calling setupCryptoThread() for Thread1");
           i_cryptoThread1 = setupCryptoThread("1", i_guiPanel.i_labelCryptoStatus1, i_guiPanel.i_cryptoProgressBar1);

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling setupCryptoThread()for Thread2");
           }
           logLvl2("  startSession(): calling setupCryptoThread() for Thread2");
           i_cryptoThread2 = setupCryptoThread("2", i_guiPanel.i_labelCryptoStatus2, i_guiPanel.i_cryptoProgressBar2);

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling setupCryptoThread() for Thread3");
           }
           logLvl2("  startSession(): calling setupCryptoThread() for Thread3");
           i_cryptoThread3 = setupCryptoThread("3", i_guiPanel.i_labelCryptoStatus3, i_guiPanel.i_cryptoProgressBar3);

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling setupSecondaryChannels()");
           }
           logLvl2("  startSession(): calling setupSecondaryChannels()");
           i_primaryChannel.i_parmList = s_parmList;
           setupSecondaryChannels();

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling setGuiForConnectedState()");
           }
           logLvl2("  startSession(): calling setGuiForConnectedState()");
           setGuiForConnectedState();

           // Update session status info
           i_inSession = true;

           i_lSessionControlTimeStamp = System.currentTimeMillis();
           i_lDelayedProcessingTimeStamp = System.currentTimeMillis();
           i_lReceiptManagementTimeStamp = System.currentTimeMillis();

           i_lReconnectTime = Long.parseLong(i_clientParms.getReconnectTime());
           i_lReconnectTime = (i_lReconnectTime * 60000);
           i_bConnectionFailure = false; // clear connection failure flag

           if (i_commandProcessingThread != null)
           {
               System.out.println("STARTSESSION: Started.");
               System.out.println("SFT> ");
               i_commandProcessingThread.i_bDelay = false; // wake up thread
           }

           i_suppliedPassword = ChannelThread.i_password;

           // AutoDelay
           if (i_serverParms.getAutoDelay() != null)
           {
               if (i_bDebug)
               {
                   System.out.println("BridaZo: ControlThread"
                           + ": startSession(): set cycle time: " + i_serverParms.getAutoDelay());
               }

               logLvl2("  startSession(): set cycle time: " + i_serverParms.getAutoDelay());
               i_iCycleTime = Integer.parseInt(i_serverParms.getAutoDelay());
           }

           // session cycle time
           if (i_serverParms.getSessionCycleTime() != null)
           {
               if (i_bDebug)
               {
                   System.out.println("BridaZo: ControlThread"
                           + ": startSession(): set session cycle time: " + i_serverParms.getSessionCycleTime());
               }

               logLvl2("  startSession(): set session cycle time: " + i_serverParms.getSessionCycleTime());
               i_lSessionControlCycleTime = Integer.parseInt(i_serverParms.getSessionCycleTime());
               i_lSessionControlCycleTime = (i_lSessionControlCycleTime * 60000);

               if (i_lSessionControlCycleTime == 0)
               {
                   i_lSessionControlCycleTime = 30 * 60000; // default to 30 minutes
               }
           }

           i_lDelayedProcessingDelayTime = Integer.parseInt(i_clientParms.getDelayProcessingDelayTime()) * 60000;

           logLvl2("  startSession(): delayed processing delay time = " + i_lDelayedProcessingDelayTime);

           i_bSessionStartFailed = false;

           i_guiPanel.i_aliasMenuItem.setEnabled(true);
           i_guiPanel.i_redirectionMenuItem.setEnabled(true);

           if (i_serverParms.getHighThroughput() != null)
           {
               System.setProperty("highthroughput", i_serverParms.getHighThroughput());
           }

           logLvl2("< startSession(): exit");
       }
       catch (Exception e)
       {
           e.printStackTrace();
           System.out.println("Start session failure: Exception: " + e.toString());
           logLvl2("  startSession(): Exception: " + e.toString());
           i_logger.logStackTrace(e);

           if (i_bEventProcessorEnabled)
           {
               i_eventProcessor.startSessionFailed(i_strProgramVersion, i_clientParms.getPrimaryServerDn(), i_clientParms.getPrimaryIpAddress(), i_clientParms.getPrimaryPortNumber(), i_strThreadId, e.toString());
           }

           stopSession();

           i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus8") +e.getMessage());
           outputToTextArea("Start session failure: Exception:" +e.getMessage());
           
           i_bSessionStartFailed = true;
           e.getMessage();
           
           if(e.getMessage() != null && e.getMessage().indexOf("JCE Unlimited Strength Jurisdiction Policy files have not been installed") != -1)
           {
               log("  ControlThread: startSession(): Exception: " +e.toString());
               System.err.println("ControlThread: Start session failure: Exception:" +e.toString());
               pleaseTerminate();
           }
           
            if (null != System.getProperty("runasservice")) {
            	if(e.getMessage() != null && (e.getMessage().indexOf("Entrust INI does not exist") != -1 || e.getMessage().indexOf("Incorrect Password") != -1 
            			|| e.getMessage().indexOf("epf file specified does not exist") != -1
            			|| e.getMessage().indexOf(".ual (The system cannot find the file specified)") !=  -1
            			|| e.getMessage().indexOf("UnsatisfiedLinkError") !=  -1)){
               System.err.println("ControlThread: Start session failure: Exception:" +e.toString());
               System.err.println("ControlThread: Running as a service, terminating program.");
            	   pleaseTerminate();
            	}
            	log("Failed to start session in service mode. Process is terminated");
             System.err.println("Failed to start session in service mode. Process is terminated");
                pleaseTerminate();
            }
           logLvl2("< startSession(): exit");
       }
   }

   /**
    * setChannelParms() - sets the parameters to be used to setup the channels
    * that will talk to the SFT server.
    * 
    */
   private void setChannelParms()
   {
       logLvl2("> setChannelParms(): entry");
       i_channelParms = new ChannelParms();

       // strProgramVersion
       i_channelParms.strProgramVersion = i_strProgramVersion;

       // strSftApiVersion
       i_channelParms.strSftApiVersion = i_strSftApiVersion;

       // strEntrustToolkitVersion
       i_channelParms.strEntrustToolkitVersion = i_strEntrustToolkitVersion;

       // EPF location
       i_channelParms.strEntrustEpf = i_clientParms.getEpfLocation();

       // EntrustIni
       i_channelParms.strEntrustIni = i_clientParms.getEntrustIni();

       // IP Address list
       i_channelParms.strIpAddress = i_clientParms.getPrimaryIpAddress();
       i_channelParms.ipAddress2 = i_clientParms.getSecondaryIpAddress();

       // Port
       i_channelParms.strPort = i_clientParms.getPrimaryPortNumber();
       i_channelParms.port2 = i_clientParms.getSecondaryPortNumber();

       // ServerDn1
       i_channelParms.strServerDn = i_clientParms.getPrimaryServerDn();
       i_channelParms.serverDn2 = i_clientParms.getSecondaryServerDn();

       // Signon
       i_channelParms.strSignon = i_clientParms.getSignon();

       // language
       i_channelParms.bLanguage = (i_clientParms.getLanguage().equalsIgnoreCase("E") ? true : false); // 'e'/'E'==English

       // EntrustLib
       i_channelParms.strEntrustLib = i_clientParms.getEntrustLib();

       // TokenLib
       i_channelParms.strTokenLib = i_clientParms.getTokenLib();

       // CspLocation
       i_channelParms.strCspLocation = (String) "last";

       // fipsMode
       if (i_startupParms.strFipsMode.equalsIgnoreCase("yes"))
       {
           i_channelParms.bFipsMode = true;
       }
       logLvl2("< setChannelParms(): exit");
   }

   /**
    * logonSftClient() - logs the Entrust user in through the SFT client,
    * unless the user is already logged in.
    */
   private void logonSftClient()
   throws Exception
   {
       boolean isLoggedIn = false;
       logLvl2("> logonSftClient(): entry");

       if (i_clientParms.getKeyManagement().startsWith("t"))
       {
           logLvl2("  logonSftClient(): key management = true");
           i_bKeyManagement = true;
       }

       
       if (i_profileName != null)
       {
           i_channelParms.strEntrustEpf = i_profileName;
       }

       if (sftClient != null && sftClient.sftGetEntrustUser() != null && sftClient.sftGetEntrustUser().isLoggedIn())
       {
           isLoggedIn = true;
       }
       else if(sftClient != null && sftClient.sftGetEntrustUser() == null) 
       {    	   
        isLoggedIn = false;
       
       }
       else if (sftClient != null && sftClient.sftGetEntrustUser() != null && !sftClient.sftGetEntrustUser().isLoggedIn())
       {
           isLoggedIn = false;
       }

       if (!isLoggedIn)
       {
           try
           {
               i_password = sftClient.sftLogIntoEntrust( i_channelParms.strEntrustEpf
                                 , i_channelParms.strEntrustIni
                                 , i_bAllowOffline
                                 , i_bKeyManagement
                                 , i_channelParms.strSignon
                                 , i_channelParms.bLanguage
                                 , i_bChangePassword
                                 , i_strDialogTitle
                                 , i_channelParms.strEntrustLib
                                 , i_channelParms.strTokenLib
                                 , i_channelParms.strCspLocation
                                 , i_channelParms.bFipsMode
                                 , i_suppliedPassword
               );
                  
           }
           catch (Exception e)
           {
               //throw the same exception, but if it is a bad password exception, 
               //show the appropriate message about the bad password.
               
               if ((e.getMessage() != null) && (e.getMessage().contains("UserBadPasswordException")) && (System.getProperty("runasservice") == null))
               {   String message = Translator.getString("ControlThread.invalidPassword.msg");
                   JOptionPane.showMessageDialog(null,message,
                           Translator.getString("ControlThread.invalidPassword.title"),
                           JOptionPane.ERROR_MESSAGE); 
               }
               
               throw e;
           }

           entrustUser = sftClient.sftGetEntrustUser();
           if ((entrustUser == null) || !entrustUser.isLoggedIn())
           {
               logLvl2("< logonSftClient(): exit");
               throw new SftException(" logonSftClient(): Entrust user did not logon successfully.");
           }
           else
           {
               logLvl2("  logonSftClient(): entrust user logged in successfully.");
               i_suppliedPassword = i_password;
               ChannelThread.i_password = i_password;
               i_profileName = sftClient.sftGetEntrustProfileUsed(); 
           }
       }
       else
       {
           logLvl2("  logonSftClient(): entrust user already logged in .");
       }
       logLvl2("< logonSftClient(): exit");
   }

   /**
    * setupPrimaryChannel() - sets up the primary SFT channel thread.
    */
   private void setupPrimaryChannel()
   throws Exception
   {
       logLvl2("> setupPrimaryChannel(): entry");

       i_primaryChannel.entrustUser = entrustUser; // instance the logged in Entrust user
       i_primaryChannel.setChannelParms(i_channelParms);

       if (i_primaryChannel.i_strEntrustEpf == null)
       {
           logLvl2("  setupPrimaryChannel(): Epf = " + i_channelParms.strEntrustEpf);
           i_primaryChannel.i_strEntrustEpf = i_channelParms.strEntrustEpf;
       }

       // key management
       if (i_clientParms.getKeyManagement().startsWith("t"))
       {
           logLvl2("  setupPrimaryChannel(): key management = true");
           i_primaryChannel.setKeyManagement(true);
       }

       // connection timeout
       i_primaryChannel.setConnectionTimeout(Integer.parseInt(i_clientParms.getIdleTimeout()));

       // set reconnect time
       i_primaryChannel.setReconnectTime(Integer.parseInt(i_clientParms.getReconnectTime()));

       i_primaryChannel.setTraceLevel(i_clientParms.getLogTraceLevel());

        if (i_bDebug)
        {
            System.out.println("BridaZo: ControlThread: setupPrimaryChannel(): log file: "
                    + i_clientParms.getLogDirLocation() + "Channel1.log");
        }
        logLvl2("  setupPrimaryChannel(): log file: " + i_clientParms.getLogDirLocation() + "Channel1.log");
        
        i_primaryChannel.startLog(i_clientParms.getLogDirLocation() + "Channel1.log",
                Integer.parseInt(i_clientParms.getLogFileSize()) * 1024, true);

        i_primaryChannel.setReceiptDirectory(i_clientParms.getReceiptDirLocation());

        i_primaryChannel.i_bGetFileListProcessReceipts = true;
        i_primaryChannel.i_bGetFileListRawFileList = true;

       i_primaryChannel.startChannel();
       logLvl2("< setupPrimaryChannel(): exit");
   }

   /**
    * getSessionPartners() - derives the server and user ids from their DNs.
    */
   private void getSessionPartners()
   throws Exception
   {
       logLvl2("> getSessionPartners(): entry");
       String wkServerId = i_channelParms.strServerDn;
       wkServerId = wkServerId.substring(wkServerId.indexOf("=") + 1);
       wkServerId = wkServerId.substring(0, wkServerId.indexOf(",ou"));
       i_strServerIdCn = wkServerId;

       i_strUserId = getEntrustName();
       i_channelParms.strClientDn = i_strUserId;

       String wkUserId = i_strUserId;
       wkUserId = wkUserId.substring(wkUserId.indexOf("=") + 1);
       wkUserId = wkUserId.substring(0, wkUserId.indexOf(",ou"));

       i_strShortUserId = wkUserId;
       logLvl2("< getSessionPartners(): exit");
   }

   /**
    * getEntrustName() - asks the SFT server, through the primary channel, for
    * the DN and waits for the response.
    */
   private String getEntrustName()
   throws Exception
   {

       logLvl2("> getEntrustName(): entry");
       String strEntrustName = null;
       String strResponse = null;

       int iLoopCount = 0;

       i_primaryChannel.getEntrustName();
       do
       {
           strResponse = i_primaryChannel.getEntrustNameResponse();
           if (strResponse != null)
           {
               if (strResponse.startsWith("0"))
               {
                   strEntrustName = i_primaryChannel.getEntrustNameResult();
               }
               else
               {
                   logLvl2("< getEntrustName(): exit");
                   throw new SftException(new StringBuilder(" getEntrustName:  ").append(strResponse).toString());
               }
               logLvl2("< getEntrustName(): exit");
               return (strEntrustName);
           }

           // response is pending...
           try
           {
               iLoopCount++;
               sleep(100);
           }
           catch (Exception e)
           {
               if (i_bDebug)
               {
                   System.out.println("ControlThread: getEntrustName: sleep [Exception]: " + e.toString());
               }
               logLvl2("  getEntrustName(): sleep exception: " + e.toString());
               i_logger.logStackTrace(e);
           }
       } while (iLoopCount <= 3000);

       logLvl2("< getEntrustName(): exit");
       throw new SftException("-1 getEntrustName: Response failure: Loop timed out.");
   }
}
