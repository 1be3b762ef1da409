package bridazo;

import com.entrust.toolkit.User;
import com.entrust.toolkit.util.SecureStringBuffer;
import java.util.ResourceBundle;
import java.util.Vector;

import pwgsc.net.sft.SftClient;

public class ControlThread extends Thread 
{
	public ControlThread(ThreadGroup group, String strThreadId, SftClient sftClient, StartupParms startupParms, ClientParms clientParms, 
		ResourceBundle langLib, SftSecTranPanel guiPanel, Logger logger, 
		AliasList aliasList, ActivityList activityList, ServerParms serverParms, boolean bDebug, 
		CommandProcessingThread commandProcessingThread, String hashCode) throws Exception 
	{
		super(group, strThreadId);

		i_threadGroup = group;
		i_strThreadId = strThreadId;
		this.sftClient = sftClient;
		i_startupParms = startupParms;
		i_clientParms = clientParms;
		i_langLib = langLib;
    	i_guiPanel = guiPanel;
		i_logger = logger;
		i_aliasList = aliasList;
		i_activityList = activityList;
		i_serverParms = serverParms;
		i_iCycleTime = Integer.parseInt(clientParms.getAutoDelay());
		i_bDebug = bDebug;
		i_commandProcessingThread = commandProcessingThread;
		i_strHashCode = hashCode;

		Package pEntrustToolkit = Package.getPackage("com.entrust.toolkit.util");
		Package pSftApi = Package.getPackage("pwgsc.net.sft");
		Package pSftSecTran = Package.getPackage("bridazo");
		
		i_strSftApiVersion = new StringBuilder().append("SFT API Version: ").append(pSftApi.getImplementationVersion()).toString();
		i_strProgramVersion = new StringBuilder().append("BridaZo Version: ").append(pSftSecTran.getImplementationVersion()).toString();
		i_strEntrustToolkitVersion = new StringBuilder().append("Entrust Toolkit Version: ").append(pEntrustToolkit.getImplementationVersion()).toString();
		
		i_eventProcessor = new EventProcessor(clientParms);
		
		i_bEventProcessorEnabled = (! clientParms.getDisableEventProcessing());
		
		if(i_bEventProcessorEnabled)
		{
			i_eventProcessor.programStart(i_strProgramVersion, clientParms.getPrimaryServerDn(), clientParms.getPrimaryIpAddress(), clientParms.getPrimaryPortNumber(), strThreadId);
		}
	
		i_channelThreadList = new Vector<ChannelThread>(5,5);
		
		String strTransferLevel = "A";
		i_outList = new OutList("outlist");
    	i_outList.i_bDebug = bDebug;
		i_inList = new InList("inlist");
		i_inList.setDebug(bDebug);
		int iChannelNumber=1;	
		i_primaryChannel = new ChannelThread(group, new StringBuilder().append("Channel").append(iChannelNumber).toString(), strTransferLevel, i_outList, i_inList, iChannelNumber, guiPanel, langLib, clientParms, s_parmList, aliasList, activityList, bDebug, serverParms, this, i_eventProcessor, i_startupParms.strPlatform, i_strHashCode);
		
		i_fileNameLength = (Integer.parseInt(clientParms.getSendFileNameLength()));
		
		i_strActivity[0] = " .";
		i_strActivity[1] = " . .";
		i_strActivity[2] = " . . .";
		i_strActivity[3] = " . . . .";
		i_strActivity[4] = " . . . . .";
		i_strActivity[5] = " . . . . . .";
		i_strActivity[6] = " . . . . . . .";
		i_strActivity[7] = " . . . . . . . .";
		i_strActivity[8] = " . . . . . . . . .";
		i_strActivity[9] = " . . . . . . . . . .";
	}
	
	static String s_addressList[] =null;
	private static String s_moveList[] = null;
	static TransferParms s_parmList[] = null;
	private String i_strThreadId = null;
	private int i_iCycleTime = 60;
	private boolean i_stop = false;
	private boolean i_terminate = false;
	boolean i_terminated = true;
	private boolean i_connect = false;
	private boolean i_connectedFlag = false;
	private boolean i_inSession = false;
	private boolean i_disconnect = false;
	private boolean i_bSleeping = false;
	private boolean i_bAutoMode = false;
	private boolean i_bStepSTransfer = false;
	private boolean i_bStepRTransfer = false;
	private Logger i_logger;
	private ClientParms i_clientParms;
	private ResourceBundle i_langLib;

		
	SftSecTranPanel i_guiPanel;
	AliasList i_aliasList;
	private ActivityList i_activityList;

	private ServerParms i_serverParms;
	private String i_strServerIdCn;
	private String i_strUserId;
	private String i_strShortUserId;
	String i_strUserSFTID;
	private String i_strUserWdsLocation;
	private long i_lTimeStamp = 0;
	
	private long i_lCryptoThreadDelay = 300000;
	private long i_lReconnectTime = 0;
	private long i_lLastConnectionTime = 0;
	private boolean i_bConnectionFailure = false;
	private int i_iMinuteCounter = 0;
	private boolean i_bSetTimeStampFlag = false;
	private int i_fileNameLength = 0;
	private long i_lReceiptManagementTimeStamp = 0;
	private boolean i_bDebug = false;
	private boolean i_bClearPrimaryChannelReconnectDelay = false;
	
	private CommandProcessingThread i_commandProcessingThread = null;
	
	private StartupParms i_startupParms = null;
	SftClient sftClient = null;
	
	
	private long i_lSessionControlTimeStamp = 0;
	private long i_lSessionControlCycleTime = 1800000;
	
	private boolean i_bSessionStartFailed = false;
	private long i_lSessionStartFailedTimeStamp = 0;
	private long i_lSessionStartFailedRetryTime = 300000; 
	private long i_lSessionStartFailedTimeLeft = 0;
	
	private long i_lDelayedProcessingTimeStamp = 0;
	private long i_lDelayedProcessingDelayTime = 1800000; 
	private long i_lDelayedProcessingDelayTimeLeft = 0;
	
	private int i_iActivityCounter = 1;
	private String i_strActivity[] = new String[10];
	
	private boolean i_bGetAddressList = false;
	private boolean i_bReceiveClientParms = false;
	private boolean i_bSendClientParms = false;
  	
   	private SecureStringBuffer i_suppliedPassword = null;
   	private String i_profileName = null;
   	

	Vector<ChannelThread> i_channelThreadList;
	ChannelThread i_primaryChannel = null;
	
	CryptoThread i_cryptoThread1 = null;
	CryptoThread i_cryptoThread2 = null;
	CryptoThread i_cryptoThread3 = null;

	InList i_inList = null;
	OutList i_outList = null;
	
	ChannelParms i_channelParms = null;
	
	private ThreadGroup i_threadGroup = null;
	
	String i_strProgramVersion = null;
	private  String i_strSftApiVersion = null;
	private  String i_strEntrustToolkitVersion = null;
	
	private String i_strAddressList = null;
	private String i_strClientParms = null;
	private String i_strCurrentAddressList = null;
	
	private int i_iMaxActivityMessages = 500;
		
	private String i_strListStatus = "  List Count:  Se(1),  Sd(1),  B(1),  D(1),  R(1),  V(1),  Sv(1)";
  	
	private int i_iSendSteppingCounter = 1;
	private int i_iReceiveSteppingCounter = 1;
	
	EventProcessor i_eventProcessor = null;
	boolean i_bEventProcessorEnabled = false;
	private long i_lEventActivityMessageCountExceededTimeStamp = 0;
	private long i_lEventReceiptIssuedToLongTimeStamp = 0;
	private long i_lEventCheckActivityStatusTimeStamp = 0;
	private long i_lReceiptRetentionTimeStamp = 0;
	private long i_lCopyRetentionTimeStamp = 0;
    
	private boolean i_bAllowOffline = true;
	private boolean i_bKeyManagement = false;

	boolean i_bChangePassword = true;
	String i_strDialogTitle = null;
	private SecureStringBuffer i_password = null;

	User entrustUser = null;
	
	private String i_strHashCode = null;
	
	private long splitFileSizeInMB =-1;
	
    void pleaseTerminate()
    {
    	i_terminate = true;
    	logLvl2("ControlThread: pleaseTerminate().");
    }
    
    void pleaseStop()
	{
		i_stop = true;
    	logLvl2("ControlThread: pleaseStop().");
	}
	
	void pleaseStart()
	{
		i_stop = false;
    	logLvl2("ControlThread: pleaseStart().");
	}
    
	void connect()
	{
		i_connect = true;
    	logLvl2("ControlThread: connect().");
	}
	
	void disconnect()
	{
		if(i_bAutoMode)
		{
			i_guiPanel.i_stopautoButton.doClick();
		}
		 
		i_guiPanel.i_sendButton.setEnabled(false);
        i_guiPanel.i_receiveButton.setEnabled(false);
        i_guiPanel.i_detailsButton.setEnabled(false);
        i_guiPanel.i_deleteButton.setEnabled(false);
        i_guiPanel.i_startautoButton.setEnabled(false);
        i_guiPanel.i_disconnectButton.setEnabled(false);
        i_guiPanel.i_stepRButton.setEnabled(false);
        i_guiPanel.i_stepSButton.setEnabled(false);
	
		i_disconnect = true;
    	logLvl2("ControlThread: disconnect().");
	}
	
	void setAutoModeOn()
	{
		i_bAutoMode = true;
    	logLvl2("ControlThread: setAutoModeOn().");
		i_lTimeStamp = System.currentTimeMillis();
    	i_bSetTimeStampFlag = false;
    	i_iMinuteCounter = 0;
    	i_guiPanel.i_labelSessionStatus.setText(new StringBuilder().append(i_langLib.getString("sessionstatus1")).append(" (").append(i_serverParms.getSessionCycleTime()).append(") - ").append(i_langLib.getString("sessionstatus2")).append(", ").append(i_strListStatus).toString());
    	
    	if(i_bEventProcessorEnabled)
		{
			i_eventProcessor.autoStart(i_strProgramVersion,i_clientParms.getPrimaryServerDn(),i_clientParms.getPrimaryIpAddress(),i_clientParms.getPrimaryPortNumber(),i_strThreadId);
		}
	}
	
	void setAutoModeOff()
	{
		i_bAutoMode = false;
    	logLvl2("ControlThread: setAutoModeOff().");
		i_guiPanel.i_labelSessionStatus.setText(new StringBuilder().append(i_langLib.getString("sessionstatus1")).append(" (").append(i_serverParms.getSessionCycleTime()).append(") - ").append(i_langLib.getString("sessionstatus3")).toString());
    	
    	if(i_bEventProcessorEnabled)
		{
			i_eventProcessor.autoStop(i_strProgramVersion,i_clientParms.getPrimaryServerDn(),i_clientParms.getPrimaryIpAddress(),i_clientParms.getPrimaryPortNumber(),i_strThreadId);
		}
	}
	
	void stepSTransfer()
	{
		i_bStepSTransfer = true;
    	logLvl2("ControlThread: setStepSMode().");
		i_lTimeStamp = System.currentTimeMillis();
    	i_bSetTimeStampFlag = false;
    	i_iMinuteCounter = 0;
	}
	
	void stepRTransfer()
	{
		i_bStepRTransfer = true;
    	logLvl2("ControlThread: setStepRMode().");
		i_lTimeStamp = System.currentTimeMillis();
    	i_bSetTimeStampFlag = false;
    	i_iMinuteCounter = 0;
	}
}
