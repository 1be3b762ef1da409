package bridazo;

import com.entrust.toolkit.User;
import com.entrust.toolkit.util.SecureStringBuffer;
import java.util.ResourceBundle;
import java.util.Vector;

import pwgsc.net.sft.SftClient;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import org.apache.commons.io.FileUtils;

/**
 * Besides run, the class offers request methods that other threads call; they set request fields,
 * and some also update buttons, labels or send events, while starting, stopping and transferring
 * all happen on this thread during the next pass of run. The auto and step flags are plain fields
 * set through those methods and read by run on its following pass.
 */
public class ControlThread extends Thread 
{
	/**
	 * Stores the collaborators, builds the version strings and creates the primary channel thread
	 * (channel 1, transfer level "A") together with the in and out lists that every channel and
	 * crypto thread shares. The channel is created here but only started in run. Construction
	 * throws NumberFormatException when the auto delay or the send file name length parameter is
	 * not an integer, and reports a program start event when event processing is enabled.
	 */
	public ControlThread(ThreadGroup group, String strThreadId, SftClient sftClient, StartupParms startupParms, ClientParms clientParms, 
		ResourceBundle langLib, SftSecTranPanel guiPanel, Logger logger, 
		AliasList aliasList, ActivityList activityList, ServerParms serverParms, boolean bDebug, 
		CommandProcessingThread commandProcessingThread, String hashCode) throws Exception 
	{
		// The thread joins the caller's group under the given id; the same group is kept in
		// i_threadGroup so the secondary channels and crypto threads created later join it too.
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
		// Initial pass length in milliseconds, taken from the client parameters and handed
		// straight to sleep by run; startSession replaces it with the server's auto delay when the
		// server supplies one.
		i_iCycleTime = Integer.parseInt(clientParms.getAutoDelay());
		i_bDebug = bDebug;
		i_commandProcessingThread = commandProcessingThread;
		i_strHashCode = hashCode;

		// The three packages are looked up only to build version strings for the channels and
		// events. getImplementationVersion reads the jar manifest, so a manifest without a version
		// makes the text end in "null".
		Package pEntrustToolkit = Package.getPackage("com.entrust.toolkit.util");
		Package pSftApi = Package.getPackage("pwgsc.net.sft");
		Package pSftSecTran = Package.getPackage("bridazo");
		
		i_strSftApiVersion = "SFT API Version: " + pSftApi.getImplementationVersion();
		i_strProgramVersion = "BridaZo Version: " + pSftSecTran.getImplementationVersion();
		i_strEntrustToolkitVersion = "Entrust Toolkit Version: " + pEntrustToolkit.getImplementationVersion();
		
		// The event processor is built even when events are disabled; every event call in this
		// class is either guarded by i_bEventProcessorEnabled or sits in a method that run calls
		// only under that guard.
		i_eventProcessor = new EventProcessor(clientParms);
		
		i_bEventProcessorEnabled = (! clientParms.getDisableEventProcessing());
		
		if(i_bEventProcessorEnabled)
		{
			i_eventProcessor.programStart(i_strProgramVersion, clientParms.getPrimaryServerDn(), clientParms.getPrimaryIpAddress(), clientParms.getPrimaryPortNumber(), strThreadId);
		}
	
		// Holds only secondary channels, numbered from 2; the primary channel lives in
		// i_primaryChannel. It starts with room for five and grows by five, is filled by
		// setupSecondaryChannels and emptied by stopChannels.
		i_channelThreadList = new Vector<ChannelThread>(5,5);
		
		String strTransferLevel = "A";
		// One out list and one in list exist for the life of this object and are handed to every
		// channel and crypto thread; startSession reloads them from the user's working location at
		// each start.
		i_outList = new OutList("outlist");
    	i_outList.i_bDebug = bDebug;
		i_inList = new InList("inlist");
		i_inList.setDebug(bDebug);
		int iChannelNumber=1;	
		// s_parmList is whatever the static table holds at this moment, null before any session
		// has built it; startSession later points the primary channel at the table it builds. The
		// platform string and hash code are passed through unchanged.
		i_primaryChannel = new ChannelThread(group, "Channel" + iChannelNumber, strTransferLevel, i_outList, i_inList, iChannelNumber, guiPanel, langLib, clientParms, s_parmList, aliasList, activityList, bDebug, serverParms, this, i_eventProcessor, i_startupParms.strPlatform, i_strHashCode);
		
		// Parsed once here, so a non-numeric send file name length aborts construction.
		i_fileNameLength = (Integer.parseInt(clientParms.getSendFileNameLength()));
		
		// Ten dotted strings of growing length; run shows one per pass beside the cycle time, so
		// the label keeps changing while the loop is alive.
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
	
	/**
	 * Sorted address list lines, shared by every instance and by the threads that read them. Each
	 * line starts with a 13-character SFT id, and the code takes the partner's DN from position 14
	 * onward. Filled by setAddressList and set to null by stopSession.
	 */
	static String s_addressList[] =null;
	/**
	 * Names of Active subdirectories that match no address list entry. getMoveList sizes the array
	 * to the whole directory listing and fills it from the front, so the first null slot marks the
	 * end.
	 */
	private static String s_moveList[] = null;
	/**
	 * One TransferParms per Active subdirectory, in directory listing order. The table is handed
	 * to the channel and crypto threads, and list entries refer to it by index (i_iParmListIndex),
	 * so an index only has meaning against the table built for the current session.
	 */
	static TransferParms s_parmList[] = null;
	private String i_strThreadId = null;
	/**
	 * Pass length in milliseconds; this default is replaced in the constructor before run can use
	 * it.
	 */
	private int i_iCycleTime = 60;
	/**
	 * Pause request: while set, run only sleeps one second per pass and does no session work, but
	 * an open session stays open.
	 */
	private volatile boolean i_stop = false;
	/**
	 * Termination request read at the top of each pass; once seen, the loop ends and teardown
	 * begins.
	 */
	private volatile boolean i_terminate = false;
	/**
	 * True until run has started the primary channel and true again once teardown has finished, so
	 * outside code can poll it to learn whether the controller is running.
	 */
	volatile boolean i_terminated = true;
	/**
	 * One-shot connect request; run clears it after the start attempt whether or not the session
	 * came up.
	 */
	private volatile boolean i_connect = false;
	private boolean i_connectedFlag = false;
	/**
	 * Set only at the very end of a successful startSession and cleared near the end of
	 * stopSession; it gates the session timers, transfers and list maintenance in run.
	 */
	private boolean i_inSession = false;
	/**
	 * One-shot disconnect request; run clears it only after calling stopSession, which it does
	 * only while a session is open.
	 */
	private volatile boolean i_disconnect = false;
	/**
	 * True only while run is inside its end-of-pass sleep.
	 */
	private boolean i_bSleeping = false;
	/**
	 * When set and a session is open, each pass runs doTransfer. setGuiForConnectedState reads it
	 * so that a restarted session resumes auto mode.
	 */
	private boolean i_bAutoMode = false;
	/**
	 * Step requests: each makes run perform one step of the manual send or receive sequence on its
	 * next pass, after which it is cleared.
	 */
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
	/**
	 * Stamped whenever auto mode or a step is requested; the minute counter and stamp flag are
	 * reset at the same moments.
	 */
	private long i_lTimeStamp = 0;
	
	/**
	 * Pause in milliseconds after a crypto thread login fails before that thread may try again:
	 * 300000 ms is five minutes.
	 */
	private long i_lCryptoThreadDelay = 300000;
	/**
	 * Reconnect time in milliseconds, derived in startSession from the client parameter given in
	 * minutes.
	 */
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
	
	
	/**
	 * Start of the current session period; checkSessionControlTimeout measures from it and run
	 * resets it after each restart.
	 */
	private long i_lSessionControlTimeStamp = 0;
	/**
	 * Length of a session period before it is stopped and started again: 1800000 ms, thirty
	 * minutes, until startSession replaces it with the server's session cycle time.
	 */
	private long i_lSessionControlCycleTime = 1800000;
	
	/**
	 * Set when startSession fails and cleared when it succeeds; in auto mode run retries the start
	 * while it is set.
	 */
	private boolean i_bSessionStartFailed = false;
	private long i_lSessionStartFailedTimeStamp = 0;
	/**
	 * Wait between start retries: 300000 ms, five minutes.
	 */
	private long i_lSessionStartFailedRetryTime = 300000; 
	/**
	 * Seconds left before the next start retry, refreshed by checkSessionStartFailedTimeout for
	 * the status label.
	 */
	private long i_lSessionStartFailedTimeLeft = 0;
	
	/**
	 * Start of the current delayed processing period; run resets it each time
	 * performDelayedProcessing runs.
	 */
	private long i_lDelayedProcessingTimeStamp = 0;
	/**
	 * Delayed processing period, thirty minutes by default, replaced in startSession from the
	 * client parameter given in minutes.
	 */
	private long i_lDelayedProcessingDelayTime = 1800000; 
	/**
	 * Seconds left before delayed processing, refreshed by checkDelayedProcessingTimeout and shown
	 * by setLineCount and the step methods.
	 */
	private long i_lDelayedProcessingDelayTimeLeft = 0;
	
	/**
	 * Index into i_strActivity for the next pass; it starts at 1 and wraps from 9 back to 0.
	 */
	private int i_iActivityCounter = 1;
	private String i_strActivity[] = new String[10];
	
	/**
	 * Requests checked in this order, ahead of the normal command cycle, whenever the next command
	 * is chosen for the primary channel.
	 */
	private boolean i_bGetAddressList = false;
	private boolean i_bReceiveClientParms = false;
	private boolean i_bSendClientParms = false;
  	
   	/**
   	 * Password and profile kept after a successful login, so a session restart logs in with the
   	 * same credentials and profile.
   	 */
   	private SecureStringBuffer i_suppliedPassword = null;
   	private String i_profileName = null;
   	

	Vector<ChannelThread> i_channelThreadList;
	ChannelThread i_primaryChannel = null;
	
	/**
	 * The crypto threads exist only while a session is set up; stopSession sets each back to null.
	 */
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
	
	/**
	 * Latest results of an address list or client parameter request made through the primary
	 * channel's command cycle; i_strCurrentAddressList holds the list fetched at session start.
	 */
	private String i_strAddressList = null;
	private String i_strClientParms = null;
	private String i_strCurrentAddressList = null;
	
	/**
	 * Maximum activity list size before run trims the oldest messages; reread from the client
	 * parameters on every pass, with 500 used for zero or unparseable values.
	 */
	private int i_iMaxActivityMessages = 500;
		
	/**
	 * Status text appended to the session label; setLineCount and the step methods replace it with
	 * the current out list and in list sizes.
	 */
	private String i_strListStatus = "  List Count:  Se(1),  Sd(1),  B(1),  D(1),  R(1),  V(1),  Sv(1)";
  	
	/**
	 * Positions in the manual sequences: the send sequence alternates 1 and 2, the receive
	 * sequence runs 1, 2, 3 and back to 1.
	 */
	private int i_iSendSteppingCounter = 1;
	private int i_iReceiveSteppingCounter = 1;
	
	EventProcessor i_eventProcessor = null;
	boolean i_bEventProcessorEnabled = false;
	/**
	 * Earliest times at which the hourly checks may run again; a value of 0 makes each check due
	 * on the first pass that reaches it.
	 */
	private long i_lEventActivityMessageCountExceededTimeStamp = 0;
	private long i_lEventReceiptIssuedToLongTimeStamp = 0;
	private long i_lEventCheckActivityStatusTimeStamp = 0;
	private long i_lReceiptRetentionTimeStamp = 0;
	private long i_lCopyRetentionTimeStamp = 0;
    
	/**
	 * Login options passed to sftLogIntoEntrust: offline use allowed, and key management off
	 * unless the client parameter starts with "t".
	 */
	private boolean i_bAllowOffline = true;
	private boolean i_bKeyManagement = false;

	/**
	 * Also passed to sftLogIntoEntrust; i_password receives the password the login returns.
	 */
	boolean i_bChangePassword = true;
	String i_strDialogTitle = null;
	private SecureStringBuffer i_password = null;

	/**
	 * The logged-in user taken from SftClient, handed to the primary channel, each secondary
	 * channel and each crypto thread.
	 */
	User entrustUser = null;
	
	private String i_strHashCode = null;
	
	/**
	 * Split size in bytes, -1 until setSplitFileSize parses a value from the server parameters.
	 */
	private long splitFileSize =-1;
	
    /**
     * Only sets the flag; run notices it at the start of its next pass, which can come a full
     * cycle sleep, plus any step or restart in progress, later.
     */
    void pleaseTerminate()
    {
    	i_terminate = true;
    	logLvl2("ControlThread: pleaseTerminate().");
    }
    
    /**
     * Pauses the loop without ending the session; pleaseStart resumes it.
     */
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
    
	/**
	 * Requests a session start; run acts on it only while no session is open.
	 */
	void connect()
	{
		i_connect = true;
    	logLvl2("ControlThread: connect().");
	}
	
	/**
	 * Called from outside this thread. In auto mode it first clicks the stop-auto button, leaving
	 * that button's handler to end auto mode, then disables the transfer buttons while run
	 * performs stopSession on its next pass.
	 */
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
	
	/**
	 * Turns auto mode on for the next pass of run, resets the stamp and minute counter, shows the
	 * session cycle time and list counts in the status label, and reports an auto start event when
	 * events are enabled.
	 */
	void setAutoModeOn()
	{
		i_bAutoMode = true;
    	logLvl2("ControlThread: setAutoModeOn().");
		i_lTimeStamp = System.currentTimeMillis();
    	i_bSetTimeStampFlag = false;
    	i_iMinuteCounter = 0;
    	i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus1") + " (" + i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString("sessionstatus2") + ", " + i_strListStatus);
    	
    	if(i_bEventProcessorEnabled)
		{
			i_eventProcessor.autoStart(i_strProgramVersion,i_clientParms.getPrimaryServerDn(),i_clientParms.getPrimaryIpAddress(),i_clientParms.getPrimaryPortNumber(),i_strThreadId);
		}
	}
	
	/**
	 * Turns auto mode off; the next pass stops calling doTransfer, but a command already handed to
	 * a channel or crypto thread keeps running.
	 */
	void setAutoModeOff()
	{
		i_bAutoMode = false;
    	logLvl2("ControlThread: setAutoModeOff().");
		i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus1") + " (" + i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString("sessionstatus3"));
    	
    	if(i_bEventProcessorEnabled)
		{
			i_eventProcessor.autoStop(i_strProgramVersion,i_clientParms.getPrimaryServerDn(),i_clientParms.getPrimaryIpAddress(),i_clientParms.getPrimaryPortNumber(),i_strThreadId);
		}
	}
	
	/**
	 * Requests one manual send step; run performs it on its next pass and then re-enables the
	 * step-send button.
	 */
	void stepSTransfer()
	{
		i_bStepSTransfer = true;
    	logLvl2("ControlThread: setStepSMode().");
		i_lTimeStamp = System.currentTimeMillis();
    	i_bSetTimeStampFlag = false;
    	i_iMinuteCounter = 0;
	}
	
	/**
	 * Requests one manual receive step; run performs it on its next pass and then re-enables the
	 * step-receive button.
	 */
	void stepRTransfer()
	{
		i_bStepRTransfer = true;
    	logLvl2("ControlThread: setStepRMode().");
		i_lTimeStamp = System.currentTimeMillis();
    	i_bSetTimeStampFlag = false;
    	i_iMinuteCounter = 0;
	}

//******************************************************************************************************************
// Run method.
//******************************************************************************************************************
	
	public void run()
	{
		// Controller loop. It starts the primary channel, then repeats passes until i_terminate is
		// set; each pass handles connect and disconnect requests, session restarts, start retries,
		// delayed processing, activity list trimming, hourly checks, auto or step transfers and
		// retention, then sleeps i_iCycleTime milliseconds. When the loop ends it tears everything
		// down and closes the GUI.
		System.out.println("ControlThread: run: Thread ID: "+ i_strThreadId);
		log(" ");
		log("ControlThread: run: Thread ID: "+ i_strThreadId);
		log("ControlThread: Cycle time(milliseconds): "+ i_iCycleTime);
		i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus4"));
		
		// Start the primary channel thread.
		i_primaryChannel.i_guiPanel = i_guiPanel;
		// Thread.start launches the channel's own thread and startChannel is then called on it;
		// setupPrimaryChannel calls startChannel again once the channel has its parameters.
		i_primaryChannel.start();
		i_primaryChannel.startChannel();
		// Cleared only after the primary channel is running, so anyone polling i_terminated sees
		// the controller as active from here on.
		i_terminated = false;
		
		//Start executing the thread.
		while (! i_terminate)
		{
			// Each pass is wrapped in handlers for Exception and Error, so a failure is logged and
			// the loop carries on; only i_terminate ends it.
			try
			{
				// Check for stop command.
				if (i_stop)
				{
					// Stop mode skips everything below, including the session timers and hourly
					// checks, and checks again after one second.
					if (i_bDebug) System.out.println("ControlThread: run: stop mode.");
					logLvl2("ControlThread: run: stop mode.");
					sleep(1 * 1000);
				}
			
				// Execute the run command.
				else
				{
					// Shows the cycle time and the current dot string; the counter runs 1 to 9 and
					// then 0, so every string is shown once in ten passes.
					i_guiPanel.i_labelControlThreadActivityIndicator.setText("  ("+  i_iCycleTime +")" + i_strActivity[i_iActivityCounter]);
					i_iActivityCounter++;
					if (i_iActivityCounter > 9) i_iActivityCounter = 0;
					
					if (i_bDebug) System.out.println("ControlThread: run: Run mode.");
					logLvl2("ControlThread: run: Run mode.");
					
					// Reset the log trace level.
					i_logger.setTraceLevel(i_clientParms.getLogTraceLevel());

					// Check for a connect command.
					if ((i_connect == true) && (i_inSession == false))
					{
						// startSession catches its own failures, so i_connect is cleared even when
						// the start fails; a failure instead sets i_bSessionStartFailed, which
						// drives the retry branch below.
						if (i_bDebug) System.out.println("ControlThread: run: starting a session.");
						logLvl2("ControlThread: run: Starting a session.");
						i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus5"));
						startSession();
						i_connect = false;
					}
					
					// Check for a disconnect command.
					if ((i_disconnect == true) && (i_inSession == true))
					{
						// stopSession blocks until channels are idle and crypto threads are logged
						// out before this pass continues.
						if (i_bDebug) System.out.println("ControlThread: run: stopping session.");
						logLvl2("ControlThread: run: Stopping session.");
						i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus6"));
						stopSession();
						i_disconnect = false;
					}
					
					// Perform session control.
					if (i_inSession && checkSessionControlTimeout() == true)
					{
						// A finished session period stops and restarts the session. Both stamps
						// are reset afterwards, so a failed restart waits a full retry period
						// before its next attempt and a good one starts a fresh period.
						logLvl2("ControlThread: run: Performing session control.");
						performSessionControl();
						i_lSessionStartFailedTimeStamp = System.currentTimeMillis();
						i_lSessionControlTimeStamp = System.currentTimeMillis();
					}
					
					// Check for session start failed status
					if (i_bSessionStartFailed && i_bAutoMode)
					{
						// Retries happen only in auto mode. The label shows the seconds left as
						// computed by the previous call of checkSessionStartFailedTimeout; 120000
						// ms after the failure it shows 180.
						i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus7") + "("+ i_lSessionStartFailedTimeLeft +")");
						// The channel reconnect delay is cleared while waiting to retry the session start.
						i_primaryChannel.clearChannelReconnectDelay();
						// Due once more than 300000 ms have passed since the last failure or
						// retry.
						if (checkSessionStartFailedTimeout()) 
						{
							// Retry the session start.
							if (i_bDebug) System.out.println("ControlThread: run: session start retry: starting a session.");
							logLvl2("ControlThread: run: Session start retry: starting a session.");
							i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus5"));
							startSession();
							// Re-stamped after every retry, so repeated failures lead to one retry
							// every five minutes.
							i_lSessionStartFailedTimeStamp = System.currentTimeMillis();
						}
					}
					
					// Perform delayed processing.
					if (i_inSession && checkDelayedProcessingTimeout())
					{
						// Runs once the delayed processing period has passed since the session
						// start or the previous run.
						logLvl2("ControlThread: run: Perform delayed processing.");
						performDelayedProcessing();
						i_lDelayedProcessingTimeStamp = System.currentTimeMillis();
					}
					
					// Check for exceeded GUI message count and delete the oldest ones.
					if (i_inSession)
					{	
						// Reread each pass so a change to the maximum takes effect at once; zero
						// and unparseable values fall back to 500.
						try
						{
							i_iMaxActivityMessages = Integer.parseInt(i_clientParms.getMaxMessages());
							if (i_iMaxActivityMessages == 0) i_iMaxActivityMessages = 500;
						}
						catch (Exception e)
						{
							i_iMaxActivityMessages = 500;
						}
						// Trims the list down to the maximum: 530 messages with a maximum of 500
						// asks deleteExceededMessages to remove 30. Messages in error state are
						// not removed, so the list can stay above the maximum.
						if (SftSecTranPanel.activityList.getModel().getSize() > i_iMaxActivityMessages)
						{
							logLvl2("ControlThread: run: Delete exceeded messages for more than " + i_iMaxActivityMessages);
							try
							{
								deleteExceededMessages(SftSecTranPanel.activityList.getModel().getSize() - i_iMaxActivityMessages);
							}
							catch (Exception e)
							{
								log(  "ControlThread: run: [Exception]: " + e.toString());
								i_logger.logStackTrace(e);
							}
							
							// Process Activity Message Count Exceeded event.
							if (SftSecTranPanel.activityList.getModel().getSize() > 550)
							{
								if (i_bEventProcessorEnabled)
								{
									if (i_lEventActivityMessageCountExceededTimeStamp < System.currentTimeMillis())
									{
										i_eventProcessor.activityMessageCountExceeded(i_strProgramVersion, i_clientParms.getPrimaryServerDn(), 
											i_clientParms.getPrimaryIpAddress(), i_clientParms.getPrimaryPortNumber(), i_strThreadId);
										i_lEventActivityMessageCountExceededTimeStamp = (System.currentTimeMillis() + (3600 * 1000));
									}
								}
							}
						}
						
						// Check Receipt Issued To Long event.
						if (i_bEventProcessorEnabled)
						{
							// Receipt age check, at most once an hour.
							if (i_lEventReceiptIssuedToLongTimeStamp < System.currentTimeMillis())
							{
								checkReceiptIssuedToLong();
								i_lEventReceiptIssuedToLongTimeStamp = (System.currentTimeMillis() + (3600 * 1000));
							}
						}
						
						// Check activity status for different events.
						if (i_bEventProcessorEnabled)
						{
							// The activity status check runs only when at least one of the four
							// event types it can report is enabled, and at most once an hour.
							if (i_clientParms.getEventBlackListedEnabled() 
									|| i_clientParms.getEventDelayedProcessingEnabled()
									|| i_clientParms.getEventWarningMessageEnabled()
									|| i_clientParms.getEventFailedMessageEnabled())
							{
								if (i_lEventCheckActivityStatusTimeStamp < System.currentTimeMillis())
								{
									checkActivityStatus();
									i_lEventCheckActivityStatusTimeStamp = (System.currentTimeMillis() + (3600 * 1000));
								}
							}
						}
					}
					
					// Check if auto processing is in progress.
					if (i_inSession && i_bAutoMode)
					{
						// One auto pass: one step for each crypto thread and each channel.
						logLvl2("ControlThread: run: Do transfer.");
						doTransfer();
					}
					
					// Check step processing send request.
					if (i_bStepSTransfer)
					{
						// Step requests are handled whether or not a session is open. The step
						// runs synchronously and can block this thread for as long as the chosen
						// worker stays busy.
						logLvl2("ControlThread: run: Perform stepping send transfer.");
						performSendTransfer();
						i_bStepSTransfer = false;
						// The button comes back only after the step has returned.
						i_guiPanel.i_stepSButton.setEnabled(true);
					}
					
					// Check step processing receive request.
					if (i_bStepRTransfer)
					{
						logLvl2("ControlThread: run: Perform stepping receive transfer.");
						performReceiveTransfer();
						i_bStepRTransfer = false;
						i_guiPanel.i_stepRButton.setEnabled(true);
					}
					
					// Check sent and verified outbound message file retention.
					if (i_inSession && i_lCopyRetentionTimeStamp < System.currentTimeMillis())
					{
						// Copy retention builds its paths from the user's SFT id, so it runs only
						// in session, at most once an hour.
						checkCopySendFileRetention();
						checkCopyVerifiedFileRetention();
						i_lCopyRetentionTimeStamp = (System.currentTimeMillis() + (3600 * 1000));
					}
					
					// Check receipt retention.
					if (i_lReceiptRetentionTimeStamp < System.currentTimeMillis())
					{
						logLvl2("ControlThread: run: Receipt Retention check.");
						// Receipt retention needs only the receipt directory, so it runs with or
						// without a session: on the first pass, then hourly.
						checkReceiptRetention();
						i_lReceiptRetentionTimeStamp = (System.currentTimeMillis() + (3600 * 1000));
					}
					
					// Sleep for a time.
					try
					{
						// i_bSleeping is true only during this end-of-pass sleep.
						i_bSleeping = true;
						sleep(i_iCycleTime);
						i_bSleeping = false;
					}
					catch (Exception f)
					{
						if (i_bDebug)
						{
							logLvl2("ControlThread: run: sleep Exception: "+ f.toString());
							System.out.println("ControlThread: run: sleep [Exception]: "+ f.toString());
							i_logger.logStackTrace(f);
						}
						i_bSleeping = false;
					}
					
				}	// End of if (i_stop) else
			}
			catch (Exception e)
			{
				// Logged to the console and the log file; the loop continues with the next pass.
				System.out.println((new Date()) + " : " + "ControlThread: run: [Exception]: "+ e.toString());
				e.printStackTrace();
				log(  "ControlThread: run: [Exception]: "+ e.toString());
				i_logger.logStackTrace(e);
			}
			catch (Error e)
			{
				if (e != null)
				{
					System.out.println((new Date()) + " : " + " ControlThread: run: [ERROR]: "+ e.toString());
					e.printStackTrace();
					log(  "ControlThread: run: [ERROR]: "+ e.toString());
					i_logger.logStackTrace(e);
				}
			}
		}
		
		// Terminate the thread.
		//....................................................................
		System.out.println("ControlThread: run(): Terminating control thread.");
		// Teardown order: stop an open session, disconnect and terminate the primary channel,
		// terminate any crypto threads and secondary channels still referenced, send the stop
		// event, close the log, store both lists, mark the controller terminated and close the
		// GUI.
		log("ControlThread: run(): Terminating control thread.");
		// stopSession sets the crypto thread fields to null and empties the secondary list, so
		// after it the null checks and loop below find nothing to stop.
		if (i_inSession)
		{
			System.out.println("ControlThread: run(): Stopping the session.");
			log("ControlThread: run(): Stopping the session.");
			stopSession();
		}
		System.out.println("ControlThread: run(): Disconnecting primary channel.");
		log("ControlThread: run(): Disconnecting primary channel.");
		try
		{
			// A disconnect failure is logged and teardown goes on to terminateChannel.
			i_primaryChannel.disconnect();
		}
		catch (Exception e)
		{
			System.out.println("ControlThread: run(): Disconnect primary channel [Exception]: "+ e.toString());
			log("ControlThread: run(): Disconnect primary channel [Exception]: "+ e.toString());
			i_logger.logStackTrace(e);
		}
		System.out.println("ControlThread: run(): Terminating primary channel.");
		log("ControlThread: run(): Terminating primary channel.");
		// Unlike stopChannels, teardown terminates the primary channel thread itself.
		i_primaryChannel.terminateChannel();
		System.out.println("ControlThread: run(): Primary channel terminated.");
		log("ControlThread: run(): Primary channel terminated.");
		
		// Terminate the crypto threads.
		//....................................................................
		if (i_cryptoThread1 != null)
		{
			System.out.println("ControlThread: run(): Terminating crypto thread1.");
			log("ControlThread: run(): Terminating crypto thread1.");
			i_cryptoThread1.terminateThread();
			System.out.println("ControlThread: run(): Crypto thread1 terminated.");
			log("ControlThread: run(): Crypto thread1 terminated.");
		}
		if (i_cryptoThread2 != null)
		{
			System.out.println("ControlThread: run(): Terminating crypto thread2.");
			log("ControlThread: run(): Terminating crypto thread2.");
			i_cryptoThread2.terminateThread();
			System.out.println("ControlThread: run(): Crypto thread2 terminated.");
			log("ControlThread: run(): Crypto thread2 terminated.");
		}
		if (i_cryptoThread3 != null)
		{
			System.out.println("ControlThread: run(): Terminating crypto thread3.");
			log("ControlThread: run(): Terminating crypto thread3.");
			i_cryptoThread3.terminateThread();
			System.out.println("ControlThread: run(): Crypto thread3 terminated.");
			log("ControlThread: run(): Crypto thread3 terminated.");
		}
		
		// Terminate the secondary channel threads.
		//....................................................................
		if (i_channelThreadList != null)
		{
			// Step through all loaded channel threads.
			for (int x = 0; x < i_channelThreadList.size(); x++)
			{
				// Each secondary channel is disconnected, with failures logged, and then
				// terminated.
				ChannelThread channelThread = i_channelThreadList.elementAt(x);
				
				// Disconnect all active channels. 
				try
				{
					System.out.println("ControlThread: run(): Disconnecting secondary channel: "+ channelThread.i_iChannelNumber);
					log("ControlThread: run(): Disconnecting secondary channel: "+ channelThread.i_iChannelNumber);
					channelThread.disconnect();
				}
				catch (Exception e)
				{
					i_logger.logStackTrace(e);
					System.out.println("ControlThread: Terminating program: disconnect channel [Exception]: "+ e.toString());
					log("ControlThread: Disconnect secondary channel [Exception]: "+ e.toString());
				}

				// Terminate each channel thread.
				System.out.println("ControlThread: run(): Terminating secondary channel: "+ channelThread.i_iChannelNumber);
				log("ControlThread: run(): Terminating secondary channel: "+ channelThread.i_iChannelNumber);
				channelThread.terminateChannel();
				System.out.println("ControlThread: Channel "+ channelThread.i_strThreadId +" terminated.");
				log("ControlThread: Channel "+ channelThread.i_strThreadId +" terminated.");
			}
		}
		System.out.println("ControlThread: run(): terminated.");
		log("ControlThread: run(): terminated.");
		
		// Process program stop event.
		if (i_bEventProcessorEnabled)
		{
			// Reported before the log is closed and the lists are stored.
			i_eventProcessor.programStop(i_strProgramVersion, i_clientParms.getPrimaryServerDn(), 
				i_clientParms.getPrimaryIpAddress(), i_clientParms.getPrimaryPortNumber(), i_strThreadId);
		}
		
		// Close the log file.
		i_logger.stopLog(false);
		
		// Save the incoming and outgoing list files.
		i_outList.store();
		// Both lists are written after every worker has been terminated, so the stored state holds
		// the final entries.
		i_inList.store();
		
		// Teardown is complete at this point; the exit click that follows closes the GUI.
		i_terminated = true;
		// Click the exit button to close the GUI.
		i_guiPanel.i_exitButton.doClick();
	}


   /**
    * startSession() - starts the client side of the connection between the
    * user and the SFT server.
    */
   private void startSession()
   {
       // Builds a session in a fixed order where each step needs the ones before it. Channel
       // parameters come before the login that reads them, and the login before the primary
       // channel that takes the user. The primary channel comes before the server queries sent
       // through it. The address list, which sets the user's SFT id and working location, comes
       // before the server parameters, directories, transfer table, lists and channels that use
       // them. The transfer table comes before the crypto threads and secondary channels that
       // receive it. Any exception jumps to the catch block, which undoes the partial start with
       // stopSession.
       try
       {
           logLvl2("> startSession(): entry");
           // Disabled for the whole start; stopSession re-enables it through
           // setGuiStateForStopSession.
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

           // Must follow setServerParms, whose loaded values it reads.
           setSplitFileSize();

           logLvl2("  startSession(): loading the inList");
           // Both lists are loaded from the working location setAddressList just set, and each
           // gets the "release all" list command before any crypto thread or secondary channel
           // exists.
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
           // Three crypto threads, each bound to its own status label and progress bar.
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
           // The primary channel was built with the static table as it stood in the constructor,
           // so it is pointed at the table just built before the secondary channels take it.
           i_primaryChannel.i_parmList = s_parmList;
           setupSecondaryChannels();

           if (i_bDebug)
           {
               System.out.println("BridaZo: ControlThread: startSession(): calling setGuiForConnectedState()");
           }
           logLvl2("  startSession(): calling setGuiForConnectedState()");
           // May click the start-auto button when auto start is configured or auto mode was
           // already on.
           setGuiForConnectedState();

           // Update session status info
           i_inSession = true;

           // The stamps restart here so the first session restart and the first delayed processing
           // fall one full period after this start.
           i_lSessionControlTimeStamp = System.currentTimeMillis();
           i_lDelayedProcessingTimeStamp = System.currentTimeMillis();
           i_lReceiptManagementTimeStamp = System.currentTimeMillis();

           // Minutes to milliseconds: a parameter of "5" gives 300000.
           i_lReconnectTime = Long.parseLong(i_clientParms.getReconnectTime());
           i_lReconnectTime = (i_lReconnectTime * 60000);
           i_bConnectionFailure = false; // clear connection failure flag

           // A waiting command thread is signalled through its i_bDelay field that the start has
           // finished.
           if (i_commandProcessingThread != null)
           {
               System.out.println("STARTSESSION: Started.");
               System.out.println("SFT> ");
               i_commandProcessingThread.i_bDelay = false; // wake up thread
           }

           // Keeps the password ChannelThread holds, so a later restart can log in with it.
           i_suppliedPassword = ChannelThread.i_password;

           // AutoDelay
           if (i_serverParms.getAutoDelay() != null)
           {
               // A server auto delay replaces the pass length, in milliseconds, from this point
               // on.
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
               // Minutes to milliseconds: "30" gives 1800000. Zero falls back to thirty minutes
               // here, although checkSessionControlTimeout skips restarts entirely when the value
               // starts with "0".
               i_lSessionControlCycleTime = Integer.parseInt(i_serverParms.getSessionCycleTime());
               i_lSessionControlCycleTime = (i_lSessionControlCycleTime * 60000);

               if (i_lSessionControlCycleTime == 0)
               {
                   i_lSessionControlCycleTime = 30 * 60000; // default to 30 minutes
               }
           }

           // Minutes to milliseconds: "30" gives 1800000.
           i_lDelayedProcessingDelayTime = Integer.parseInt(i_clientParms.getDelayProcessingDelayTime()) * 60000;

           logLvl2("  startSession(): delayed processing delay time = " + i_lDelayedProcessingDelayTime);

           // Success clears the failure flag, which ends run's retry branch.
           i_bSessionStartFailed = false;

           i_guiPanel.i_aliasMenuItem.setEnabled(true);
           i_guiPanel.i_redirectionMenuItem.setEnabled(true);

           if (i_serverParms.getHighThroughput() != null)
           {
               // Published as a system property so other code can read the server's high
               // throughput setting.
               System.setProperty("highthroughput", i_serverParms.getHighThroughput());
           }

           logLvl2("< startSession(): exit");
       }
       catch (Exception e)
       {
           // Failure path: report the exception, send the start-failed event, undo what was set up
           // with stopSession, show the message in the status label and text area, and flag the
           // failure so auto mode retries later.
           e.printStackTrace();
           System.out.println("Start session failure: Exception: " + e.toString());
           logLvl2("  startSession(): Exception: " + e.toString());
           i_logger.logStackTrace(e);

           if (i_bEventProcessorEnabled)
           {
               i_eventProcessor.startSessionFailed(i_strProgramVersion, i_clientParms.getPrimaryServerDn(), i_clientParms.getPrimaryIpAddress(), i_clientParms.getPrimaryPortNumber(), i_strThreadId, e.toString());
           }

           // Runs even when the failure came early; stopCryptoThread returns at once for crypto
           // threads that were never created.
           stopSession();

           i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus8") +e.getMessage());
           outputToTextArea("Start session failure: Exception:" +e.getMessage());
           
           i_bSessionStartFailed = true;
           
           // A missing unlimited strength JCE policy is treated as fatal and asks the controller
           // to terminate.
           if(e.getMessage() != null && e.getMessage().indexOf("JCE Unlimited Strength Jurisdiction Policy files have not been installed") != -1)
           {
               log("  ControlThread: startSession(): Exception: " +e.toString());
               System.err.println("ControlThread: Start session failure: Exception:" +e.toString());
               pleaseTerminate();
           }
           
            // When the runasservice system property is set, every start failure ends the
            // controller; the listed messages are also written to standard error first.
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
       // Copies connection settings from the client parameters into a new ChannelParms for this
       // start; the primary channel, secondary channels and crypto threads all receive this
       // object. A language of "E" in either case selects English, anything else does not, and the
       // CSP location is fixed to "last".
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
       // Secondary address, port and DN are copied for the channels' own use.
       i_channelParms.strSecondaryIpAddress = i_clientParms.getSecondaryIpAddress();

       // Port
       i_channelParms.strPort = i_clientParms.getPrimaryPortNumber();
       i_channelParms.strSecondaryPort = i_clientParms.getSecondaryPortNumber();

       // ServerDn1
       i_channelParms.strServerDn = i_clientParms.getPrimaryServerDn();
       i_channelParms.strSecondaryServerDn = i_clientParms.getSecondaryServerDn();

       // Signon
       i_channelParms.strSignon = i_clientParms.getSignon();

       // language
       i_channelParms.bLanguage = (i_clientParms.getLanguage().equalsIgnoreCase("E") ? true : false); // 'e'/'E'==English

       // EntrustLib
       i_channelParms.strEntrustLib = i_clientParms.getEntrustLib();

       // TokenLib
       i_channelParms.strTokenLib = i_clientParms.getTokenLib();

       // CspLocation
       i_channelParms.strCspLocation = "last";

       // fipsMode
       if (i_startupParms.strFipsMode.equalsIgnoreCase("yes"))
       {
           // FIPS mode is set only for a startup value of "yes" in any case; otherwise the field
           // keeps the value ChannelParms starts with.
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
       // Logs the user in unless SftClient already holds a logged-in user. After a login, the
       // returned password, the profile actually used and the user are kept, so channels, crypto
       // threads and later restarts reuse them. If the user is missing or not logged in after the
       // call, SftException is thrown.
       boolean isLoggedIn = false;
       logLvl2("> logonSftClient(): entry");

       // Any value starting with lower-case "t", such as "true", turns key management on.
       if (i_clientParms.getKeyManagement().startsWith("t"))
       {
           logLvl2("  logonSftClient(): key management = true");
           i_bKeyManagement = true;
       }

       
       // After the first successful login the profile SftClient reports replaces the configured
       // EPF location.
       if (i_profileName != null)
       {
           i_channelParms.strEntrustEpf = i_profileName;
       }

       // A logged-in user skips the login; no user, or a user that is not logged in, leads to a
       // new login.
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
               // The supplied password comes from ChannelThread's static field when one is set,
               // otherwise from the password kept here.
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
                                 , (ChannelThread.i_suppliedPassword != null) ? ChannelThread.i_suppliedPassword : i_suppliedPassword
               );
                  
           }
           catch (Exception e)
           {
               //throw the same exception, but if it is a bad password exception, 
               //show the appropriate message about the bad password.
               
               if ((e.getMessage() != null) && (e.getMessage().contains("UserBadPasswordException")) && (System.getProperty("runasservice") == null))
               {   String message = Translator.getString("ControlThread.invalidPassword.msg");
                   // Outside service mode a bad password also raises an error dialog before the
                   // exception is rethrown.
                   JOptionPane.showMessageDialog(null,message,
                           Translator.getString("ControlThread.invalidPassword.title"),
                           JOptionPane.ERROR_MESSAGE); 
               }
               
               // Rethrown unchanged so startSession's failure path handles it.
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
               // The same password is kept here and in ChannelThread's static fields, from which
               // secondary channels and crypto threads take it.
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
       // Hands the logged-in user and channel parameters to the primary channel, applies key
       // management, timeout, reconnect time and trace level from the client parameters, opens
       // Channel1.log in the log directory, sets the receipt directory and starts the channel.
       logLvl2("> setupPrimaryChannel(): entry");

       i_primaryChannel.entrustUser = entrustUser; // instance the logged in Entrust user
       i_primaryChannel.setChannelParms(i_channelParms);

       // An EPF already set on the channel is kept; otherwise the one in the channel parameters is
       // used.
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
        
        // The log size parameter is in kilobytes: "1024" gives 1048576 bytes.
        i_primaryChannel.startLog(i_clientParms.getLogDirLocation() + "Channel1.log",
                Integer.parseInt(i_clientParms.getLogFileSize()) * 1024, true);

        i_primaryChannel.setReceiptDirectory(i_clientParms.getReceiptDirLocation());

        // Only the primary channel gets these two getFileList flags here; the secondary channels
        // are not given them.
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
       // Derives short ids from DNs by taking the text between the first "=" and the first ",ou":
       // "cn=ServerA,ou=unit,o=org" gives "ServerA". The match on ",ou" is case-sensitive, and a
       // DN without it makes substring throw, which ends the session start.
       logLvl2("> getSessionPartners(): entry");
       String wkServerId = i_channelParms.strServerDn;
       wkServerId = wkServerId.substring(wkServerId.indexOf("=") + 1);
       wkServerId = wkServerId.substring(0, wkServerId.indexOf(",ou"));
       i_strServerIdCn = wkServerId;

       // The user's full DN comes from the server through the primary channel and is stored in the
       // channel parameters as the client DN.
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

       // Sends the request on the primary channel and polls for the answer every 100 ms, up to
       // 3001 polls, about five minutes. A response starting with "0" returns the name; any other
       // response, or no response in time, throws SftException.
       logLvl2("> getEntrustName(): entry");
       String strEntrustName = null;
       String strResponse = null;

       int iLoopCount = 0;

       // Issued once; the loop below only reads the response fields.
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
                   throw new SftException(" getEntrustName:  " + strResponse);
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

	/**
	 * Fetches the address list, splits and sorts it, finds the user's own entry and takes its
	 * first 13 characters as the user's SFT id, then derives the user's working location from it.
	 * Returns the raw list text.
	 */
	private String setAddressList() throws Exception {
		logLvl2("> setAddressList(): entry");
		String strAddressList = null;
		try {
			/* Get a list of everyone you can send to */
			strAddressList = getAddressList();
			if (i_bDebug) {
				System.out.println("AddressList" + strAddressList);
			}
			logLvl2("  setAddressList(): AddressList: " + strAddressList);

			// Entries are separated by a newline followed by a carriage return, in that order;
			// sorting orders them by their leading SFT id.
			s_addressList = strAddressList.split("\\n\\r");
			Arrays.sort(s_addressList);
			int iCount = s_addressList.length;
			if (i_bDebug) {
				System.out.println("User ID: -" + i_strUserId + "-");
			}
			logLvl2("  setAddressList(): user id. -" + i_strUserId + "-");
			if (i_bDebug) {
				System.out.println("Short User ID: -" + i_strShortUserId + "-");
			}
			logLvl2("  setAddressList(): short user id. -" + i_strShortUserId + "-");
			for (int i = 0; i < iCount; i++) {
				if (i_bDebug) {
					System.out.println("AddressList Entry: -" + s_addressList[i] + "-");
				}
				logLvl2("  setAddressList(): AddressList entry: -" + s_addressList[i] + "-");
				// The first match wins. An entry matches when it contains the short user id and
				// ends with the user DN from ",ou" onward, or when its trimmed text from position
				// 14 equals the whole user DN ignoring case. A trimmed entry shorter than 14
				// characters makes the second test throw, which is rethrown as a "-2"
				// SftException.
				if ((s_addressList[i].indexOf(i_strShortUserId)) != -1
						&& s_addressList[i].endsWith(i_strUserId.substring(i_strUserId.indexOf(",ou")))) {
					i_strUserSFTID = s_addressList[i].substring(0, 13);
					break;
				} else if (s_addressList[i].trim().substring(14).equalsIgnoreCase(i_strUserId)) {
					i_strUserSFTID = s_addressList[i].trim().substring(0, 13);
					break;
				}
			}
			// No matching entry leaves the user's SFT id unknown, and the session start fails.
			if (i_strUserSFTID == null) {
				logLvl2("< setAddressList(): exit");
				throw new SftException(
						"-1 ControlThread: setAddressList(): Exception: Unable to determine the user's SFT ID. from the address list.");
			} else {
				logLvl2("  setAddressList(): User SFT id. = " + i_strUserSFTID);
			}
			// Working location: the WDS location, then "users", the SFT id and a separator; the
			// alias list, activity list, in and out lists and the directory tree all live under
			// it.
			i_strUserWdsLocation = i_clientParms.getWdsLocation() + "users" + File.separator + i_strUserSFTID
					+ File.separator;
			logLvl2("< setAddressList(): exit");
			return strAddressList;
		} catch (Exception e) {
			i_logger.logStackTrace(e);
			logLvl2("< setAddressList(): exit");
			// SftExceptions pass through unchanged; any other exception is wrapped with code "-2".
			if (e instanceof SftException)
				throw e;
			throw new SftException("-2 ControlThread: setAddressList(): Exception: " + e.toString());
		}
	}

	/**
	 * Same request-and-poll pattern as getEntrustName: 100 ms polls, up to 3001, about five
	 * minutes; a response starting with "0" returns the list text.
	 */
	private String getAddressList() throws Exception {
		logLvl2("> getAddressList(): entry");
		String strAddressList = null;
		String strResponse = null;
		int iLoopCount = 0;
		i_primaryChannel.getAddressList();
		do {
			strResponse = i_primaryChannel.getAddressListResponse();
			if (strResponse != null) {
				if (strResponse.startsWith("0")) {
					strAddressList = i_primaryChannel.getAddressListResult();
					logLvl2("< getAddressList(): exit");
					return strAddressList;
				} else {
					logLvl2("< getAddressList(): exit");
					throw new SftException("-2 ControlThread: getAddressList: Response failure: " + strResponse);
				}
			} else {
				try {
					iLoopCount++;
					sleep(100);
				} catch (Exception e) {
					i_logger.logStackTrace(e);
					if (i_bDebug) {
						System.out.println("ControlThread: getAddressList: sleep [Exception]: " + e.toString());
					}
					logLvl2("  getAddressList(): sleep exception: " + e.toString());
				}
			}
		} while (iLoopCount <= 3000);
		logLvl2("< getAddressList(): exit");
		throw new SftException("-1 ControlThread: getAddressList: Response failure: Loop timed out.");
	}

	/**
	 * Requests the parameters the server holds for this client, polls once a second for up to 301
	 * polls, about five minutes, and loads the text into i_serverParms on a "0" response.
	 */
	private void setServerParms() throws Exception {
		logLvl2("> setServerParms(): entry");
		String strClientParms = null;
		String strResponse = null;
		int iLoopCount = 0;
		i_primaryChannel.getClientParms();
		do {
			strResponse = i_primaryChannel.getClientParmsResponse();
			if (strResponse != null) {
				if (strResponse.startsWith("0")) {
					strClientParms = i_primaryChannel.getClientParmsResult();
					logLvl2("  setServerParms(): Server parms: " + strClientParms);
					i_serverParms.load(strClientParms);
					logLvl2("< setServerParms(): exit");
					return;
				} else {
					logLvl2("< setServerParms(): exit");
					throw new SftException("setServerParms: Response failure: " + strResponse);
				}
			} else {
				try {
					iLoopCount++;
					sleep(1000);
				} catch (Exception e) {
					i_logger.logStackTrace(e);
					if (i_bDebug) {
						System.out.println("ControlThread: setServerParms: sleep [Exception]: " + e.toString());
					}
					logLvl2("  setServerParms(): sleep exception: " + e.toString());
				}
			}
		} while (iLoopCount <= 300);
		logLvl2("< setServerParms(): exit");
		throw new SftException("setServerParms: Response failure: Loop timed out.");
	}


	/**
	 * Creates as many secondary channels as the server allows for this SFT id. With fewer than two
	 * channels nothing is created; otherwise the primary channel moves to level "H" and channels 2
	 * and up are built, started and configured like the primary one.
	 */
	private void setupSecondaryChannels() throws Exception {
		logLvl2("> setupSecondaryChannels(): entry");
		int iNumberOfChannels = 1;
		ChannelThread channelThread = null;
		iNumberOfChannels = Integer.parseInt(i_serverParms.getNumberOfChannels(i_strUserSFTID));
		logLvl2("  setupSecondaryChannels(): Number of channels: " + iNumberOfChannels);
		if (iNumberOfChannels < 2) {
			logLvl2("< setupSecondaryChannels(): exit");
			return;
		}
		// With secondary channels present the primary channel takes level "H", matching
		// getTransferLevel(0, n) for any n above 1.
		i_primaryChannel.setTransferLevel("H");
		iNumberOfChannels--;
		String strTransferLevel = null;
		int iChannelNumber = 2;
		for (int x = 0; x < iNumberOfChannels; x++) {
			// Levels for a total of n channels: with 2, channel 2 gets "A"; with 3, channels 2 and
			// 3 get "M" and "L"; with 4, channel 4 also gets "A".
			strTransferLevel = getTransferLevel(x + 1, iNumberOfChannels + 1);
			logLvl2("  setupSecondaryChannels(): Creating channel" + (iChannelNumber + x) + ", transfer level: "
					+ strTransferLevel);
			channelThread = new ChannelThread(
					i_threadGroup,
					"Channel" + (iChannelNumber + x),
					strTransferLevel,
					i_outList,
					i_inList,
					iChannelNumber + x,
					i_guiPanel,
					i_langLib,
					i_clientParms,
					s_parmList,
					i_aliasList,
					i_activityList,
					i_bDebug,
					i_serverParms,
					this,
					i_eventProcessor,
					i_startupParms.strPlatform,
					i_strHashCode);
			channelThread.entrustUser = entrustUser;
			// Started before it receives its parameters, timeout and log, the same order the
			// primary channel goes through in run and setupPrimaryChannel.
			channelThread.start();
			channelThread.startChannel();
			channelThread.setChannelParms(i_channelParms);
			try {
				String secChanIdleTimeout = i_serverParms.getSecChanIdleTimeout();

				// The server value is divided by 60 to get minutes: "300" gives 5. Anything below
				// 60 gives 0 and is raised to 1 minute; an unparseable value also leads to 1.
				int secChanIdleTimeoutVal = (Integer.parseInt(secChanIdleTimeout)) / 60;
				if (secChanIdleTimeoutVal >= 1) {
					channelThread.setConnectionTimeout(secChanIdleTimeoutVal);
					log("ControlThread: Set secondary channel (" + channelThread.i_iChannelNumber + ") timeout = " + secChanIdleTimeoutVal + " minute(s)");
				} else {
					log("ControlThread: Invalid secondary channel  (" + channelThread.i_iChannelNumber + ")  timeout value " + secChanIdleTimeoutVal + " reset to default 1 minute");
					channelThread.setConnectionTimeout(1); // minimum value in minutes
				}
			} catch (Exception e) {
				log("ControlThread: Failed to set secondary channel  (" + channelThread.i_iChannelNumber + ") timeout set to default 1 min ");
				channelThread.setConnectionTimeout(1);  // minimum value in minutes
			}
			channelThread.setTraceLevel(i_clientParms.getLogTraceLevel());
			channelThread.startLog(
					i_clientParms.getLogDirLocation()
							+ "Channel"
							+ channelThread.i_iChannelNumber
							+ ".log",
					Integer.parseInt(i_clientParms.getLogFileSize()) * 1024,
					true);
			channelThread.setReceiptDirectory(i_clientParms.getReceiptDirLocation());
			// for entrust
			ChannelThread.i_suppliedPassword = ChannelThread.i_password;
			// Each secondary channel uses the profile the primary channel reports.
			channelThread.i_strEntrustEpf = i_primaryChannel.i_profileName;
			// Listed so doTransfer, stopChannels and teardown can reach it.
			i_channelThreadList.addElement(channelThread);
		}
		logLvl2("< setupSecondaryChannels(): exit");
	}

	/**
	 * Maps a channel's position to its transfer level, position 0 being the primary channel; this
	 * class calls it only for secondary positions, starting at 1.
	 */
	private String getTransferLevel(int iThreadNumber, int iThreadsAllowed) {
		logLvl2("> getTransferLevel(): entry");
		// Position 0: "A" when it is the only channel, otherwise "H".
		if (iThreadNumber == 0) {
			if (iThreadsAllowed == 1) {
				logLvl2("< getTransferLevel(): exit, A");
				return "A";
			} else {
				logLvl2("< getTransferLevel(): exit, H");
				return "H";
			}
		} else if (iThreadNumber == 1) {
			// Position 1: "A" when there are exactly two channels, otherwise "M".
			if (iThreadsAllowed == 2) {
				logLvl2("< getTransferLevel(): exit, A");
				return "A";
			} else {
				logLvl2("< getTransferLevel(): exit, M");
				return "M";
			}
		} else if (iThreadNumber == 2) {
			// Position 2 is "L"; any higher position gets "A".
			logLvl2("< getTransferLevel(): exit, L");
			return "L";
		} else {
			logLvl2("< getTransferLevel(): exit, A");
			return "A";
		}
	}

	/**
	 * Creates, starts and configures one crypto thread named "Crypto" plus the given number, with
	 * its own log file. No login is requested here; controlCryptoThread or a manual step issues it
	 * later. Failures are logged and rethrown, which fails the session start.
	 */
	private CryptoThread setupCryptoThread(
			String strThreadIdNumber,
			JLabel labelCryptoStatus,
			JProgressBar cryptoProgressBar)
			throws Exception {
		CryptoThread cryptoThread = null;
		logLvl2("> setupCryptoThread(): entry");
		try {
			cryptoThread = new CryptoThread(
					i_threadGroup,
					"Crypto" + strThreadIdNumber,
					i_inList,
					i_outList,
					i_guiPanel,
					i_langLib,
					i_clientParms,
					s_parmList,
					i_bDebug,
					i_aliasList,
					i_activityList,
					this,
					i_eventProcessor,
					labelCryptoStatus,
					cryptoProgressBar,
					i_strHashCode);
			cryptoThread.start();
			cryptoThread.startThread();
			//for entrust
			cryptoThread.entrustUser = entrustUser;
			// Password from ChannelThread's static field, set by logonSftClient.
			cryptoThread.i_suppliedPassword = ChannelThread.i_password;
			if (i_bDebug) {
				System.out.println("BridaZo: ControlThread: setupCryptoThread(): Entrust Profile: "
						+ i_primaryChannel.i_profileName);
			}
			logLvl2("  setupCryptoThread(): Entrust Profile: " + i_primaryChannel.i_profileName);
			// The EPF is this object's remembered profile, while the log line above shows the
			// primary channel's.
			cryptoThread.i_strEntrustEpf = i_profileName;
			cryptoThread.setChannelParms(i_channelParms);
			cryptoThread.setTraceLevel(i_clientParms.getLogTraceLevel());
			if (i_bDebug) {
				System.out.println("BridaZo: ControlThread: setupCryptoThread(): log file: "
						+ i_clientParms.getLogDirLocation()
						+ "Crypto"
						+ strThreadIdNumber
						+ ".log");
			}
			logLvl2("  setupCryptoThread(): log file: "
					+ i_clientParms.getLogDirLocation()
					+ "Crypto"
					+ strThreadIdNumber
					+ ".log");
			// Log file Crypto1.log, Crypto2.log or Crypto3.log in the log directory; the size
			// parameter in kilobytes times 1024.
			cryptoThread.startLog(
					i_clientParms.getLogDirLocation()
							+ "Crypto"
							+ strThreadIdNumber
							+ ".log",
					Integer.parseInt(i_clientParms.getLogFileSize()) * 1024,
					true);
		} catch (Exception e) {
			i_logger.logStackTrace(e);
			logLvl2("< setupCryptoThread(): exit");
			throw e;
		}
		logLvl2("< setupCryptoThread(): exit");
		return cryptoThread;
	}

	/**
	 * Points the alias list at sftalias.properties in the user's working location, so it must run
	 * after setAddressList.
	 */
	private void setAliasList() throws Exception {
		logLvl2("> setAliasList(): entry");
		if (i_bDebug) {
			System.out.println("BridaZo: ControlThread: setAliasList(): setup alias properties");
		}
		String strAliasListFile = i_strUserWdsLocation + "sftalias.properties";
		i_aliasList.setListFile(strAliasListFile);
		logLvl2("< setAliasList(): exit");
	}

	/**
	 * Opens the activity list in the user's working location, set by setAddressList.
	 */
	private void openActivityList() throws Exception {
		logLvl2("> openActivityList(): entry");
		if (i_bDebug) {
			System.out.println("BridaZo: ControlThread: openActivityList(): open activity list");
		}
		i_activityList.open(i_strUserWdsLocation);
		logLvl2("< openActivityList(): exit");
	}

	/**
	 * Ends the session in an order that lets running work finish: store both lists, wait for
	 * channels to go idle, log out and stop the crypto threads, clear server state, close the
	 * alias and activity lists, reset the GUI, stop channels, clear the session flags, reset the
	 * transfer panel to the primary channel, log off SftClient and store the lists again. It is
	 * also used after a failed start and during session restarts.
	 */
	private void stopSession() {
		logLvl2("> stopSession(): entry");
		if (i_bDebug) {
			System.out.println("BridaZo: ControlThread: stopSession(): call waitForChannelsIdle()");
		}
		logLvl2("  stopSession(): call waitForChannelsIdle()");
		i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus9"));
		// Stored once before the wait and once more at the end.
		i_outList.store();
		i_inList.store();
		// Waits without a time limit.
		waitForChannelsIdle();
		if (i_bDebug) {
			System.out.println("BridaZo: ControlThread: stopSession(): stopping crypto threads");
		}
		logLvl2("  stopSession(): Stopping crypto threads");
		i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus10"));
		// Each crypto thread is stopped and then dropped, so the next startSession creates fresh
		// ones.
		stopCryptoThread(i_cryptoThread1);
		i_cryptoThread1 = null;
		stopCryptoThread(i_cryptoThread2);
		i_cryptoThread2 = null;
		stopCryptoThread(i_cryptoThread3);
		i_cryptoThread3 = null;
		i_guiPanel.i_aliasMenuItem.setEnabled(false);
		i_guiPanel.i_redirectionMenuItem.setEnabled(false);
		// Clearing the static list affects every reader of s_addressList.
		s_addressList = null;
		if (i_bDebug) {
			System.out.println("BridaZo: ControlThread: stopSession(): clearing server parms");
		}
		logLvl2("  stopSession(): Clearing server parms");
		i_serverParms.clear();
		if (i_bDebug) {
			System.out.println("BridaZo: ControlThread: stopSession(): closing alias list");
		}
		logLvl2("  stopSession(): Closing alias list");
		i_aliasList.close();
		if (i_bDebug) {
			System.out.println("BridaZo: ControlThread: stopSession(): closing activity list");
		}
		logLvl2("  stopSession(): Closing activity list");
		i_activityList.close();
		if (i_bDebug) {
			System.out.println("BridaZo: ControlThread: stopSession(): setting GUI state");
		}
		logLvl2("  stopSession(): Setting GUI state");
		setGuiStateForStopSession();
		if (i_bDebug) {
			System.out.println("BridaZo: ControlThread: stopSession(): stopping channels");
		}
		logLvl2("  stopSession(): Stopping channels");
		i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus11"));
		// Secondary channels are terminated and removed here; the primary channel is only
		// disconnected and stopped, and is reused by the next start.
		stopChannels();
		i_connectedFlag = false;
		// From here run no longer treats the session as open.
		i_inSession = false;
		if (i_commandProcessingThread != null) {
			System.out.println("STOPSESSION: Terminating session");
			// A waiting command thread is signalled through i_bDelay, as at session start.
			i_commandProcessingThread.i_bDelay = false;
		}
		i_guiPanel.i_labelTransferStatus.setText(i_langLib.getString("transferstatus11"));
		i_lLastConnectionTime = System.currentTimeMillis();
		i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus4"));
		i_guiPanel.i_iNumberOfChannels = 1;
		// The transfer status panel is rebuilt with the channel selection panel and the primary
		// channel's indicator and text panel only, since the secondary channels are gone.
		i_guiPanel.i_transferStatusPanel.removeAll();
		i_guiPanel.i_transferStatusPanel.add(i_guiPanel.i_transferStatusChannelSelectionPanel);
		i_guiPanel.i_iChannelCounter = 1;
		i_guiPanel.i_transferStatusPanel.add(i_primaryChannel.i_labelTransferWorkingIndicator);
		i_guiPanel.i_transferStatusPanel.add(i_primaryChannel.i_transferStatusTextPanel);
		i_guiPanel.i_transferStatusPanelTitle.setTitle("Transfer Status Information (Channel "
				+ i_guiPanel.i_iChannelCounter
				+ "/" + i_guiPanel.i_iNumberOfChannels + ")");
		i_guiPanel.i_transferStatusPanel.repaint();
		try {
			// A logoff failure is logged and does not stop the rest of the shutdown.
			sftClient.sftLogoff();
		} catch (Exception e) {
			i_logger.logStackTrace(e);
			System.out.println("ControlThread: stopSession(): Logoff for the SftClient object failed: [Exception]: "
					+ e.toString());
			logLvl2("  stopSession(): Logoff for the SftClient object failed, exception: " + e.toString());
		}
		i_outList.store();
		i_inList.store();
		logLvl2("< stopSession(): exit");
	}

	/**
	 * Blocks, polling once a second, until the primary channel and then each secondary channel is
	 * no longer working. A channel whose thread has ended is not waited for, and there is no time
	 * limit.
	 */
	private void waitForChannelsIdle() {
		logLvl2("> waitForChannelsIdle(): entry");
		while (i_primaryChannel != null
				&& i_primaryChannel.isAlive()
				&& i_primaryChannel.isWorking()) {
			try {
				logLvl2("  waitForChannelsIdle(): Sleep for primary channel to go idle.");
				sleep(1000);
			} catch (Exception e) {
				System.out.println("ControlThread: waitForChannelsIdle: sleep [Exception]: " + e.toString());
				logLvl2("  waitForChannelsIdle(): Sleep exception: " + e.toString());
			}
		}
		if (i_channelThreadList != null) {
			for (int x = 0; x < i_channelThreadList.size(); x++) {
				ChannelThread channelThread = i_channelThreadList.elementAt(x);
				while (channelThread.isAlive()
						&& channelThread.isWorking()) {
					try {
						logLvl2("  waitForChannelsIdle(): Sleep for channel " + channelThread.i_iChannelNumber + " to go idle.");
						sleep(1000);
					} catch (Exception e) {
						System.out.println("ControlThread: waitForChannelsIdle: sleep [Exception]: " + e.toString());
						logLvl2("  waitForChannelsIdle(): Sleep exception: " + e.toString());
					}
				}
			}
		}
		logLvl2("< waitForChannelsIdle(): exit");
	}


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
		// In auto mode the stop-auto button stays enabled, so auto mode can still be switched off.
		if (i_bAutoMode == false)
		{
			i_guiPanel.i_stopautoButton.setEnabled(false);
		}

		i_guiPanel.i_disconnectButton.setEnabled(false);
		// Connect is the only action left enabled, for the next session.
		i_guiPanel.i_connectButton.setEnabled(true);

		i_guiPanel.i_stepRButton.setEnabled(false);
		i_guiPanel.i_stepSButton.setEnabled(false);

		i_guiPanel.openButton.setEnabled(false);

		// The panel title returns to a single channel, "(Channel 1/1)".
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
		// Disconnects and stops the primary channel and closes its log, then disconnects and
		// terminates every secondary channel and empties the list. Exceptions are logged per
		// channel, so one failure does not keep the others from being stopped.
		logLvl2("> stopChannels(): entry");

		/******************************************
		 *** Stop the primary channel.
		 ******************************************/
		try
		{
			// The primary thread itself is kept; a later startSession reconfigures it.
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

				// Terminated even when the disconnect threw.
				channelThread.terminateChannel();

				log("  stopChannels(): Channel " + channelThread.i_strThreadId  + " terminated.");
			}
			// Emptied so the next start builds a new set and the GUI's channel count starts again
			// from one.
			i_channelThreadList.clear();
			
		}

		logLvl2("< stopChannels(): exit");

	} // End stopChannels


	/**
	 * Shut down the given crypto thread.
	 */ 
	private void stopCryptoThread(CryptoThread cryptoThread)
	{
		// Stops one crypto thread: waits until its current command is done, sends logout and waits
		// for the response, closes its log and terminates it. A null thread returns at once. Waits
		// have no time limit, and a logout exception is logged before the thread is terminated
		// anyway.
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
			// Polled once a second until the thread posts any logout response.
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
		// One auto pass: refresh the status label, then give each of the three crypto threads, the
		// primary channel and each secondary channel one step. Each step either issues a command
		// or collects the result of one issued on an earlier pass, so this method returns without
		// waiting on any worker.
		if (i_bDebug) System.out.println("ControlThread: doTransfer(): Entry");
		logLvl2("> doTransfer(): entry");
				
		// With the auto button visible the label carries list counts and the delayed processing
		// countdown; otherwise it shows only the cycle time and auto status.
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
		// The crypto thread fields are set while a session is open, which run checks before
		// calling doTransfer.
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
			// The request comes from processChannelCommandResponse when a send response starts
			// with "1"; it is honoured once and then cleared.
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
		// Builds the list count text from the current sizes, such as "  List Count:  OutList(3),
		// InList(0)", and shows it with the cycle time and the seconds left before delayed
		// processing.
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
		// Advances one crypto thread by at most one step per pass. A thread in its login failure
		// delay only has its countdown shown. A thread with an outstanding command is left alone
		// while it works; once idle, the response of its last command is checked and failures go
		// to a handler. A thread without an outstanding command gets its next command, or a login
		// when it is not logged in.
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
			
			// Delay example: 120000 ms after a failed login, 180000 ms of the 300000 ms delay
			// remain and the label shows 180.
			long lLapsedTime = System.currentTimeMillis() - cryptoThread.i_lCryptoThreadDelayTimeStamp;
			// Once the delay is over the flag is cleared and this pass returns; the next pass
			// issues a command or login.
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
		// i_bCryptoCommandIssued separates the two halves: it is set when a command is handed over
		// and cleared once its response is read.
		if (cryptoThread.i_bCryptoCommandIssued)
		{  
			// A command has been issued to the crypto thread.  Process the response.

			logLvl2("  controlCryptoThread(): process a command response");
			
			// Still busy: nothing changes and the same check repeats next pass.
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
				
				// Any login response not starting with "0" goes to the login failure handler.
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

			// A logged-in thread receives its next work command; otherwise a login is sent, and
			// its response is checked on a later pass through the "ELI" branch above.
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


			// Marked for every command, login included, so the next pass waits for it to finish.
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
		// Chooses the next command from the thread's last command. For Crypto1, any last command
		// other than "DRD" or "SEF", a login included, leads to redirectFiles. The other threads
		// start with secureFile after a login.
		if (i_bDebug) System.out.println("ControlThread: issueCryptoThreadCommand(): Entry");
		logLvl2("> issueCryptoThreadCommand(): entry");

		// The "Crypto1" thread executes the commands in the following order:
		// redirectFiles, secureFile, verifyFile.
		// The other crypto threads alternate between secureFile and verifyFile.

		if (cryptoThread.i_strThreadId.startsWith("Crypto1"))
		{
			// Only a thread whose id starts with "Crypto1" issues redirectFiles in auto mode.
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
		// Sorts a failed login by its response prefix: "-1" and "-3" are only reported, "-2"
		// starts the five-minute crypto thread delay, and any other failure passes without action.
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
			// A "-2" failure delays this thread, so it does not attempt a new login on every pass.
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
		// Reports a failed redirect by response prefix, "-1" or "-2"; no recovery is taken and the
		// thread's command cycle goes on.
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
		// Reports the failed secure response; since the last command is "SEF", the next pass moves
		// on to verifyFile.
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
		// Reports the failed verify response; the next pass moves on to redirectFiles for Crypto1
		// or secureFile for the other threads.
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
		// Starts the delay that controlCryptoThread measures against i_lCryptoThreadDelay.
		if (i_bDebug) System.out.println("ControlThread: setCryptoThreadDelay(): Entry");
		logLvl2("> setCryptoThreadDelay(): entry");
		
		if (i_bDebug) System.out.println("ControlThread: setCryptoThreadDelay(): set cryptoThread delay for Thread " + cryptoThread.i_strThreadId);
		logLvl2("  setCryptoThreadDelay(): set cryptoThread delay for Thread " + cryptoThread.i_strThreadId);

		cryptoThread.i_lCryptoThreadDelayTimeStamp = System.currentTimeMillis();
		cryptoThread.i_bCryptoThreadDelay = true;

		if (i_bDebug) System.out.println("ControlThread: setCryptoThreadDelay(): Exit");
		logLvl2("< setCryptoThreadDelay(): exit");
		
	} // End setCryptoThreadDelay



    /**
     * Manual send, done in two presses of the step button. Press one asks which crypto thread to
     * use and, if it is logged in, runs redirectFiles and then secureFile, waiting for each;
     * otherwise it only sends a login. Press two asks which channel to use and runs sendFile,
     * waiting for it. Waits poll once a second without a time limit and block this thread, so auto
     * work and timers pause meanwhile.
     */
    private void performSendTransfer()
    {
        if( i_bDebug ) {
            System.out.println( "ControlThread: performSendTransfer(): Entry" );
        }
        logLvl2( "> performSendTransfer(): entry" );

        // The status label shows list counts before, between and after the steps.
        int iOutListTotal    = i_outList.size();
        int iInListTotal     = i_inList.size();

        i_strListStatus = "  List Count:  OutList(" + iOutListTotal + "),  " +
                "InList(" + iInListTotal + ")";
 
        i_guiPanel.i_labelSessionStatus.setText( i_langLib.getString( "sessionstatus1" ) + " (" +
                i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString( "sessionstatus13" ) + ", "
                + i_strListStatus + ",  " + i_langLib.getString( "sessionstatus12" ) + "(" +
                i_lDelayedProcessingDelayTimeLeft + ")" );
        
        // The counter moves on before the work, so the next press goes to step two even if this
        // one only logged in.
        if ( i_iSendSteppingCounter == 1 )
        {
            // We need to redirect files
            outputToTextArea( "ControlThread: performSendTransfer(): step count = " + i_iSendSteppingCounter );
            i_iSendSteppingCounter++;

            // Get which Crypto Thread to use for redirect Files
            Object[] options = {"1", "2", "3"};
            // showOptionDialog returns the chosen index 0, 1 or 2, or -1 when the dialog is
            // closed. Index 0 equals YES_OPTION and 1 equals NO_OPTION, so 0 selects Crypto1, 1
            // selects Crypto2, and 2 or a closed dialog selects Crypto3.
            int iResponse = JOptionPane.showOptionDialog(
                null,
                i_langLib.getString( "steppingmsg2" ),
                i_langLib.getString( "steppingtitle2" ),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
            outputToTextArea( "ControlThread: performSendTransfer(): Crypto Thread = " + (iResponse + 1) );
               
            CryptoThread cryptoThread = null;
            if (iResponse == JOptionPane.YES_OPTION) {
                cryptoThread = i_cryptoThread1;
            }
            else if (iResponse == JOptionPane.NO_OPTION) {
                cryptoThread = i_cryptoThread2;
            }
            else {
                cryptoThread = i_cryptoThread3;
            }
            if ( cryptoThread.i_bLoggedIn )
            {
                outputToTextArea( "ControlThread: performSendTransfer(): redirect issued." );
                cryptoThread.redirectFiles();
                // The wait loop is entered only if the thread reports working right after the
                // command; otherwise the response is read at once.
                if ( cryptoThread.isWorking() )
                {
                    outputToTextArea( "ControlThread: performSendTransfer(): waiting for redirect response." );
                    boolean bLoop = true;
                    while( bLoop ) {
                        try {
                            sleep( 1000 );
                        } catch (Exception e) {
                            i_logger.logStackTrace( e );
                            if( i_bDebug ) {
                                System.out.println( "ControlThread: performSendTransfer(): redirect sleep exception: " + e.toString() );
                            }
                        }
                        if ( !cryptoThread.isWorking() ) {
                            bLoop = false;
                        }
                        else {
                            outputToTextArea( "ControlThread: performSendTransfer(): waiting for redirect response." );
                        }
                    }
                }
                outputToTextArea( "ControlThread: performSendTransfer(): redirect response: " + cryptoThread.getRedirectFilesResponse() );

                iOutListTotal    = i_outList.size();
                iInListTotal     = i_inList.size();

                i_strListStatus = "  List Count:  OutList(" + iOutListTotal + "),  " +
                        "InList(" + iInListTotal + ")";
                 
                i_guiPanel.i_labelSessionStatus.setText( i_langLib.getString( "sessionstatus1" ) + " (" +
                        i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString( "sessionstatus13" ) + ", "
                        + i_strListStatus + ",  " + i_langLib.getString( "sessionstatus12" ) + "(" +
                        i_lDelayedProcessingDelayTimeLeft + ")" );
            
                // Now issue a secureFile command
                outputToTextArea( "ControlThread: performSendTransfer(): secure a file." );
                // secureFile follows on the same crypto thread once the redirect response is in.
                cryptoThread.secureFile();
                
                // Wait for secureFile to complete.
                if ( cryptoThread.isWorking() ) {
                    outputToTextArea( "ControlThread: performSendTransfer(): waiting for secure response." );
                    boolean bLoop = true;
                    while( bLoop ) {
                        try {
                            sleep( 1000 );
                        } catch (Exception e) {
                            if( i_bDebug ) {
                                System.out.println( "ControlThread: performSendTransfer(): sleep exception: " + e.toString() );
                            }
                        }
                        if ( !cryptoThread.isWorking() ) {
                            bLoop = false;
                        }
                        else {
                            outputToTextArea( "ControlThread: performSendTransfer(): waiting for secure response." );
                        }
                    }
                }
                outputToTextArea( "ControlThread: performSendTransfer(): secure response: " + cryptoThread.getSecureFileResponse() );
                
            }
            else
            {
               if( i_bDebug ) {
                   System.out.println( "ControlThread: performSendTransfer(): login" );
               }
               outputToTextArea( "ControlThread: performSendTransfer(): Crypto login issued." );
               // A thread that is not logged in gets only a login on this press.
               cryptoThread.login();
            }           
        }
        else if ( i_iSendSteppingCounter == 2 )
        {
            // Now issue a send command on a chosen channel
            outputToTextArea( "ControlThread: performSendTransfer(): step count = " + i_iSendSteppingCounter );
            i_iSendSteppingCounter = 1;
            outputToTextArea( "ControlThread: performSendTransfer(): send a file." );
        
            // Get which Channel Socket to use for send
            Object[] options = {"1", "2", "3"};
            // Channel choice: index 0 is the primary channel and index k maps to element k-1 of
            // the secondary list, so 1 is channel 2 and 2 is channel 3. A closed dialog (-1) or a
            // choice beyond the existing channels falls back to the primary channel.
            int iResponse = JOptionPane.showOptionDialog(
                null,
                i_langLib.getString( "steppingmsg1" ),
                i_langLib.getString( "steppingtitle" ),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
            outputToTextArea( "ControlThread: performSendTransfer(): Channel = " + (iResponse + 1) );

            ChannelThread channel = null;
            if (iResponse == JOptionPane.YES_OPTION) {
                channel = i_primaryChannel;
            }
            else {
                int iChannel = iResponse - 1;
                if( i_channelThreadList != null ) {
                    if ( iChannel >= 0 && iChannel < i_channelThreadList.size() ) {
                           channel = i_channelThreadList.elementAt( iChannel );
                    }
                    else {
                        outputToTextArea( "ControlThread: performSendTransfer(): Invalid channel specified, using channel 1" );
                        channel = i_primaryChannel;
                    }
                }
                else {
                    outputToTextArea( "ControlThread: performSendTransfer(): Invalid channel specified, using channel 1" );
                    channel = i_primaryChannel;
                }
            }
            // The wait below polls once a second while the channel reports working.
            channel.sendFile();
            
            // Wait for send to complete.
            if ( channel.isWorking() ) {
                outputToTextArea( "ControlThread: performSendTransfer(): waiting for send response." );
                boolean bLoop = true;
                while( bLoop ) {
                    try {
                        sleep( 1000 );
                    } catch (Exception e) {
                        if( i_bDebug ) {
                            System.out.println( "ControlThread: performSendTransfer(): send sleep exception: " + e.toString() );
                        }
                    }
                    if ( !channel.isWorking() ) {
                        bLoop = false;
                    }
                    else {
                        outputToTextArea( "ControlThread: performSendTransfer(): waiting for send response." );
                    }
                }
            }
            outputToTextArea( "ControlThread: performSendTransfer(): send response: " + channel.getSendFileResponse() );

        }

        iOutListTotal    = i_outList.size();
        iInListTotal     = i_inList.size();

        i_strListStatus = "  List Count:  OutList(" + iOutListTotal + "),  " +
                "InList(" + iInListTotal + ")";
 
        i_guiPanel.i_labelSessionStatus.setText( i_langLib.getString( "sessionstatus1" ) + " (" +
                i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString( "sessionstatus13" ) + ", "
                + i_strListStatus + ",  " + i_langLib.getString( "sessionstatus12" ) + "(" +
                i_lDelayedProcessingDelayTimeLeft + ")" );
        
        if( i_bDebug ) {
            System.out.println( "ControlThread: performSendTransfer(): Exit" );
        }
        logLvl2( "< performSendTransfer(): exit" );
    }

    /**
     * Manual receive, done in three presses. Press one runs getFileList on the primary channel,
     * waits, then asks which channel to use and runs receiveFile there. Press two asks which
     * crypto thread to use and runs verifyFile, or only a login when that thread is not logged in.
     * Press three runs setVerifyStatus on the primary channel. Every wait polls once a second
     * without a time limit and blocks this thread.
     */
    private void performReceiveTransfer()
    {
        if( i_bDebug ) {
            System.out.println( "ControlThread: performReceiveTransfer(): Entry" );
        }
        logLvl2( "> performReceiveTransfer(): entry" );

        int iOutListTotal    = i_outList.size();
        int iInListTotal     = i_inList.size();

        i_strListStatus = "  List Count:  OutList(" + iOutListTotal + "),  " +
                "InList(" + iInListTotal + ")";

        i_guiPanel.i_labelSessionStatus.setText( i_langLib.getString( "sessionstatus1" ) + " (" +
                i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString( "sessionstatus13" ) + ", "
                + i_strListStatus + ",  " + i_langLib.getString( "sessionstatus12" ) + "(" +
                i_lDelayedProcessingDelayTimeLeft + ")" );
        
        // Each branch advances the counter before its work: 1 to 2, 2 to 3, 3 back to 1.
        if ( i_iReceiveSteppingCounter == 1 )
        {
            // Issue a getFileList command on the primary channel
            outputToTextArea( "ControlThread: performReceiveTransfer(): step count = " + i_iReceiveSteppingCounter );
            i_iReceiveSteppingCounter++;

            outputToTextArea( "ControlThread: performReceiveTransfer(): getFileList issued." );
            // In this step the file list is fetched through the primary channel, whichever channel
            // then receives.
            i_primaryChannel.getFileList();
            // Wait for getFileList to complete.
            if ( i_primaryChannel.isWorking() ) {
                outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for getFileList response." );
                boolean bLoop = true;
                while( bLoop ) {
                    try {
                        sleep( 1000 );
                    } catch (Exception e) {
                        if( i_bDebug ) {
                            System.out.println( "ControlThread: performReceiveTransfer(): getFileList sleep exception: " + e.toString() );
                        }
                    }
                    if ( !i_primaryChannel.isWorking() ) {
                        bLoop = false;
                    }
                    else {
                        outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for getFileList response." );
                    }
                }
            }
            outputToTextArea( "ControlThread: performReceiveTransfer(): getFileList response: " + i_primaryChannel.getFileListResponse() );

            // Get which Channel Socket to use for receive
            Object[] options = {"1", "2", "3"};
            // Same mapping as in performSendTransfer: 0 is the primary channel, 1 and 2 are
            // secondary list elements 0 and 1, and a closed dialog or a missing channel falls back
            // to the primary channel.
            int iResponse = JOptionPane.showOptionDialog(
                null,
                i_langLib.getString( "steppingmsg1" ),
                i_langLib.getString( "steppingtitle" ),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);

            outputToTextArea( "ControlThread: performSendTransfer(): Channel = " + (iResponse + 1) );

            ChannelThread channel = null;
            if (iResponse == JOptionPane.YES_OPTION) {
                channel = i_primaryChannel;
            }
            else {
                int iChannel = iResponse - 1;
                if( i_channelThreadList != null ) {
                    if ( iChannel >= 0 && iChannel < i_channelThreadList.size() ) {
                           channel = i_channelThreadList.elementAt( iChannel );
                    }
                    else {
                        outputToTextArea( "ControlThread: performReceiveTransfer(): Invalid channel specified, using channel 1" );
                        channel = i_primaryChannel;
                    }
                }
                else {
                    outputToTextArea( "ControlThread: performReceiveTransfer(): Invalid channel specified, using channel 1" );
                    channel = i_primaryChannel;
                }
            }
                        
            // Issue a receive command
            channel.receiveFile( );
            // Wait for receiveFile to complete.
            if ( channel.isWorking() ) {
                outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for receive response." );
                boolean bLoop = true;
                while( bLoop ) {
                    try {
                        sleep( 1000 );
                    } catch (Exception e) {
                        if( i_bDebug ) {
                            System.out.println( "ControlThread: performReceiveTransfer(): receive sleep exception: " + e.toString() );
                        }
                    }
                    if ( !channel.isWorking() ) {
                        bLoop = false;
                    }
                    else {
                        outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for receive response." );
                    }
                }
            }
            outputToTextArea( "ControlThread: performReceiveTransfer(): receive response: " + channel.getReceiveFileResponse() );

            iOutListTotal    = i_outList.size();
            iInListTotal     = i_inList.size();

            i_strListStatus = "  List Count:  OutList(" + iOutListTotal + "),  " +
                    "InList(" + iInListTotal + ")";

            i_guiPanel.i_labelSessionStatus.setText( i_langLib.getString( "sessionstatus1" ) + " (" +
                    i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString( "sessionstatus13" ) + ", "
                    + i_strListStatus + ",  " + i_langLib.getString( "sessionstatus12" ) + "(" +
                    i_lDelayedProcessingDelayTimeLeft + ")" );
                        
        }
        else if ( i_iReceiveSteppingCounter == 2 )
        {
            // We need to verify files
            outputToTextArea( "ControlThread: performReceiveTransfer(): step count = " + i_iReceiveSteppingCounter );
            i_iReceiveSteppingCounter++;

            // Get which Crypto Thread to use for verify Files
            Object[] options = {"1", "2", "3"};
            int iResponse = JOptionPane.showOptionDialog(
                null,
                i_langLib.getString( "steppingmsg2" ),
                i_langLib.getString( "steppingtitle2" ),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);

            outputToTextArea( "ControlThread: performSendTransfer(): Crypto Thread = " + (iResponse + 1) );
            
            CryptoThread cryptoThread = null;
            // 0 picks Crypto1, 1 picks Crypto2, and 2 or a closed dialog picks Crypto3.
            if (iResponse == JOptionPane.YES_OPTION) {
                cryptoThread = i_cryptoThread1;
            }
            else if (iResponse == JOptionPane.NO_OPTION) {
                cryptoThread = i_cryptoThread2;
            }
            else {
                cryptoThread = i_cryptoThread3;
            }
            if ( cryptoThread.i_bLoggedIn )
            {
                outputToTextArea( "ControlThread: performReceiveTransfer(): verify issued." );
                cryptoThread.verifyFile();
                if ( cryptoThread.isWorking() )
                {
                    outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for verify response." );
                    boolean bLoop = true;
                    while( bLoop ) {
                        try {
                            sleep( 1000 );
                        } catch (Exception e) {
                            if( i_bDebug ) {
                                System.out.println( "ControlThread: performReceiveTransfer(): verify sleep exception: " + e.toString() );
                            }
                        }
                        if ( !cryptoThread.isWorking() ) {
                            bLoop = false;
                        }
                        else {
                            outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for verify response." );
                        }
                    }
                }
                outputToTextArea( "ControlThread: performSendTransfer(): verify response: " + cryptoThread.getVerifyFileResponse() );
            }
            else
            {
                if( i_bDebug ) {
                    System.out.println( "ControlThread: performReceiveTransfer(): login" );
                }
                outputToTextArea( "ControlThread: performReceiveTransfer(): Crypto login issued." );
                // Only a login on this press; the counter already stands at 3, so the next press
                // runs setVerifyStatus.
                cryptoThread.login();
            }           
        }
        else if( i_iReceiveSteppingCounter == 3 ) {
            outputToTextArea( "ControlThread: performReceiveTransfer(): step count = " + i_iReceiveSteppingCounter );
            i_iReceiveSteppingCounter = 1;

            outputToTextArea( "ControlThread: performReceiveTransfer(): setVerifyStatus issued." );
            // The verify status is set through the primary channel.
            i_primaryChannel.setVerifyStatus();

            // Wait for setVerifyStatus to complete.
            if ( i_primaryChannel.isWorking() ) {
                outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for setVerifyStatus response." );
                boolean bLoop = true;
                while( bLoop ) {
                    try {
                        sleep( 1000 );
                    } catch (Exception e) {
                        if( i_bDebug ) {
                            System.out.println( "ControlThread: performReceiveTransfer(): setVerifyStatus sleep exception: " + e.toString() );
                        }
                    }
                    if ( !i_primaryChannel.isWorking() ) {
                        bLoop = false;
                    }
                    else {
                        outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for setVerifyStatus response." );
                    }
                }
            }
            outputToTextArea( "ControlThread: performReceiveTransfer(): setVerifyStatus response: " + i_primaryChannel.getSetVerifyStatusResponse() );

            iOutListTotal    = i_outList.size();
            iInListTotal     = i_inList.size();

            i_strListStatus = "  List Count:  OutList(" + iOutListTotal + "),  " +
                    "InList(" + iInListTotal + ")";

            i_guiPanel.i_labelSessionStatus.setText( i_langLib.getString( "sessionstatus1" ) + " (" +
                    i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString( "sessionstatus13" ) + ", "
                    + i_strListStatus + ",  " + i_langLib.getString( "sessionstatus12" ) + "(" +
                    i_lDelayedProcessingDelayTimeLeft + ")" );
        }

        if( i_bDebug ) {
            System.out.println( "ControlThread: performReceiveTransfer(): Exit" );
        }
        logLvl2( "< performReceiveTransfer(): exit" );
    }

    /**
     * Advances one channel by at most one command per pass, in the same pattern as
     * controlCryptoThread: a delayed channel is skipped, a channel with an outstanding command is
     * left alone until it stops working and then has its response processed, and an idle channel
     * is given its next command, which is marked outstanding.
     */
    private void controlChannel( ChannelThread channel )
    {
        if( i_bDebug ) {
            System.out.println( "ControlThread: controlChannel(): Entry" );
        }
        logLvl2( "> controlChannel(): entry" );

        // Skip the channel while it is delayed.
        if ( channel.isDelayed() ) {
            if( i_bDebug ) {
                System.out.println( "ControlThread: controlChannel(): channel delay: Channel " + channel.i_iChannelNumber );
            }
            logLvl2( "  controlChannel(): chanel delay: Channel " + channel.i_iChannelNumber );
            logLvl2( "< controlChannel(): exit" );
            return;
        }

        // i_commandIssued is set when a command is handed over and cleared when its response is
        // processed.
        if ( channel.i_commandIssued ) {
            if( i_bDebug ) {
                System.out.println( "ControlThread: controlChannel(): Processing command response: Channel " + channel.i_iChannelNumber );
            }
            logLvl2( "  controlChannel(): processing command response: Channel " + channel.i_iChannelNumber );
            
            // See if the command has completed.
            if ( channel.isWorking() )
            {
                if( i_bDebug ) {
                    System.out.println( "ControlThread: controlChannel(): Channel is working: Channel " + channel.i_iChannelNumber );
                }
                logLvl2( "  controlChannel(): channel is working: Channel " + channel.i_iChannelNumber );
                logLvl2( "< controlChannel(): exit" );
                return;
            }
            else
            {
                // Cleared before processing, so the next pass issues a new command even if
                // response handling throws.
                channel.i_commandIssued = false;
                processChannelCommandResponse( channel );
            }
        }
        else {
            // No command outstanding, so issue the next one.
            if( i_bDebug ) {
                System.out.println( "ControlThread: controlChannel(): Issuing a command: Channel " + channel.i_iChannelNumber );
            }
            logLvl2( "  controlChannel(): issuing a command: Channel " + channel.i_iChannelNumber );

            issueChannelCommand( channel );
            
            // Marked outstanding so the next pass waits for this command.
            channel.i_commandIssued = true;
        }

        if( i_bDebug ) {
            System.out.println( "ControlThread: controlChannel(): Exit" );
        }
        logLvl2( "< controlChannel(): exit" );
    }

  //****************************************************************************
  // issueChannelCommand:
  //****************************************************************************
  private void issueChannelCommand(ChannelThread channel)
  {
    // Picks the next command for a channel. The primary channel first serves pending requests in
    // priority order: address list, receive client parameters, send client parameters. Otherwise
    // it cycles sendFile, receiveFile, getFileList, setVerifyStatus based on its last command.
    // Secondary channels cycle sendFile, receiveFile, setVerifyStatus, with no getFileList.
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
        // A save-to-server parameter starting with "t" becomes a one-shot send request, and the
        // parameter is set back to "false" so it triggers only once.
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
        // Cleared as soon as the send is issued.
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
        // After an "SDF" command comes receiveFile.
        channel.receiveFile();
      }
      else if (channel.i_strLastCommand.startsWith("RCF"))
      {
        // If the last command was receiveFile, issue a getFileList.
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): getFileList");
        logLvl2("  issueChannelCommand(): getFileList");
        // After "RCF" comes getFileList.
        channel.getFileList();
      }
      else if (channel.i_strLastCommand.startsWith("GFL"))
      {
        // After get file list, issue set verify status.
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): setVerifyStatus");
        logLvl2("  issueChannelCommand(): setVerifyStatus");
        // After "GFL" comes setVerifyStatus.
        channel.setVerifyStatus();
      }
      else
      {
        // Any other last command: default to SDF to send any files that need to be sent.
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): sendFile");
        logLvl2("  issueChannelCommand(): sendFile");
        // Any other last command, such as "SVS" or a client parameter command, starts a new cycle
        // with sendFile.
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
        // Secondary cycle: "SDF" is followed by receiveFile.
        channel.receiveFile();
      }
      else if (channel.i_strLastCommand.startsWith("RCF"))
      {
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): setVerifyStatus");
        logLvl2("  issueChannelCommand(): setVerifyStatus");
        // After "RCF" a secondary channel goes straight to setVerifyStatus.
        channel.setVerifyStatus();
      }
      else
      {
        if (i_bDebug) System.out.println("ControlThread: issueChannelCommand(): sendFile");
        logLvl2("  issueChannelCommand(): sendFile");
        // Any other last command, such as "SVS", leads back to sendFile.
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
    // Reads the response of the channel's last command, chosen by its prefix; a response starting
    // with "0" is success. Address list and client parameter results are stored on success,
    // failures go to per-command handlers, and a send response starting with "1" instead asks
    // doTransfer to clear the primary channel's reconnect delay. Unknown prefixes are ignored.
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
        // Kept in i_strAddressList; s_addressList is not rebuilt from it here.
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

      // Send responses: "0" is success, "1" a request to clear the reconnect delay, anything else
      // goes to the failure handler.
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
        // Kept in i_strClientParms; i_serverParms is not reloaded from it here.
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
    // Returns true when the session period has run out, measured from i_lSessionControlTimeStamp:
    // with a 1800000 ms period, a session started at time T is due on the first pass more than
    // 1800000 ms after T.
    if (i_bDebug) System.out.println("ControlThread: checkSessionControlTimeout(): Entry.");
    logLvl2("> checkSessionControlTimeout(): entry");

    // A server session cycle time starting with "0" turns periodic restarts off.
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
    // Restarts the session: disables the transfer and connect buttons, pauses five seconds, stops
    // the session, pauses five seconds more, waits until i_inSession is false and starts a new
    // session. All of it runs on this thread, so the rest of the pass waits for it.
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
    // stopSession clears i_inSession itself, so the wait loop below normally ends at once.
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
    // On success startSession re-enables the transfer buttons; on failure it sets
    // i_bSessionStartFailed and, in auto mode, run's retry branch takes over.
    startSession();
    logLvl2("< performSessionControl(): exit");
  }

  //****************************************************************************
  // checkSessionStartFailedTimeout:
  //****************************************************************************
  private boolean checkSessionStartFailedTimeout()
  {
    // Returns true once more than the retry time has passed since i_lSessionStartFailedTimeStamp.
    // Otherwise it stores the remaining seconds for the status label: 100000 ms elapsed of 300000
    // leaves 200.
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
    // Returns true once more than the delay time has passed since i_lDelayedProcessingTimeStamp.
    // Otherwise it stores the remaining seconds for the status label: with a 1800000 ms delay and
    // 600000 ms elapsed, 1200.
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
    // Periodic maintenance of both lists. It runs the "reset ignore" list command on the out and
    // in lists and marks the activity entries whose ids come back with the "i" icon. Then it drops
    // old incomplete split entries from the in list, marking each with the "f" icon, writing an
    // error file and deleting the received file.
    logLvl2("> performDelayedProcessing(): entry");

    // Reset ignore for all entries in the outList and update the list.
    logLvl2("  performDelayedProcessing(): reset ignore flags on the outList");
    // The command returns a StringBuffer of activity message ids separated by ";".
    StringBuffer sbOutList = (StringBuffer)i_outList.listCommand("reset ignore", null);
    // The out list gets an update call right after its reset; the in list is updated only when an
    // entry is removed below.
    i_outList.update();
    String strOutListActivityMessageIds = sbOutList.toString();
    String[] saOutListActivityMessageIds = strOutListActivityMessageIds.split(";");
    // Set the activity entries for the outList to inprogress.
    logLvl2("  performDelayedProcessing(): set activity messages to inprogress for the outList");
    for (int x = 0; x < saOutListActivityMessageIds.length; x++)
    {
      // Pieces shorter than two characters, such as the single empty string that splitting an
      // empty buffer yields, are skipped.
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
    // Asks the in list for split entries older than the split list maximum age from the client
    // parameters; a null result means there are none.
    InListEntry[] inListEntries = 
      (InListEntry[])i_inList.listCommand("getoldsplitlist " + i_clientParms.getSplitListMaxAge(), null);
    if (inListEntries != null)
    {
      for (int x = 0; x < inListEntries.length; x++)
      {
        if (inListEntries[x] != null)
        {
          // Only entries whose i_bVerify flag is set are removed.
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
            // The error file is named after the activity message id, carries return code "0001"
            // and names the partner found through the entry's transfer table index.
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
            // The entry is removed by key and the list updated after each removal.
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
    // Finds the first activity entry starting with the given message id and rewrites its icon.
    // Entries keep their status letter at position 14; a failure icon also puts "r" at position
    // 13, the error marker that deleteExceededMessages skips.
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
          // With icon "f", positions 13 and 14 become "rf" and the text from position 15 is kept.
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
        // Only the first matching entry is updated.
        break;
      }
    }
    logLvl2("< updateActivityEntryIcon(): exit");
  }

	/*
	 * This method creates an error file matching the standard error file.
	 */
	void createErrorFile(String strErrorNumber, 
								 String strReturnCode, 
								 String strReturnMessage, 
								 String strDate, 
								 String strPerson, 
								 String strActivity, 
								 String strStatus, 
								 String strFileName, 
								 String strReceiptNumber)
	{
		// Writes a properties file, named after the error number plus ".err", in the receipt
		// directory. It holds the return code, message, date, person, activity, status, receipt
		// number and file name under fixed keys, with the header comment "SftError". Write
		// failures are logged and not rethrown.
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
	
		// try-with-resources closes the stream whether or not store succeeds.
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
		// Deletes a file, retrying up to 20 times with 500 ms between attempts, about ten seconds,
		// while delete reports failure. Returns false when the file does not exist or was deleted,
		// and true when delete threw or every attempt failed; performDelayedProcessing ignores the
		// result.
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
				// An exception ends the attempts at once.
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
		// Appends a timestamped line to the shared output area. Once the text passes 20000
		// characters the first 500 are dropped, which can cut the oldest line partway. With more
		// than six lines the view scrolls to the line count times 16 pixels, which reaches the end
		// if lines are about 16 pixels high.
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
		// Writes every field of each out list entry to the output area between separator lines.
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
		// Sets the channel count to the secondary channels plus the primary, updates the panel
		// title, enables the transfer buttons and either clicks start-auto or shows the
		// not-in-auto status.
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
			// Auto mode starts when the auto start parameter begins with "t", or again after a
			// restart when it was already on.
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
		// Creates the working directory tree under the user's working location: Active, one
		// subtree per address list entry, an "others" subtree and Deleted. It then moves Active
		// subdirectories that are no longer in the address list into Deleted. Needs setAddressList
		// to have run.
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
			// Each partner subtree is named by the first 13 characters of its address entry, the
			// SFT id.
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
		// Cleanup runs last; every subtree just created starts an address entry, so getMoveList
		// never selects it.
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
		// Creates one partner's subtree: in with copy, fail, working, receive and receive/fail,
		// and out with copy, fail, send and send/fail. Existing directories are left as they are;
		// a failed creation throws and ends the session start.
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
		// Picks up to iNumberToDelete activity messages to remove, scanning from the end of the
		// list and skipping entries with the "r" error marker at position 13. Outbound entries,
		// "o" at position 14, are taken first. A second scan takes inbound entries, "i" at
		// position 14, only if too few were found. Other status letters are kept. A request for 30
		// with 20 outbound candidates takes those 20 and the last 10 inbound.
		if (i_bDebug) {
			System.out.println("deleteExceededMessages: Entry");
		}
		logLvl2("> deleteExceededMessages(): entry");
		int y = 0;
		// First step is to delete outbound messages. If the Outbound messages do not meet the number of deletions
		// expected then delete in-bound messages.
		Object[] selectedActivities = new Object[iNumberToDelete];
		// The activity list's 'g' command returns the entries as strings.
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
		 		// Stops as soon as the requested count is reached.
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
	    	// The whole array goes to the 'r' command, so when fewer entries were found the
	    	// remaining slots are null. Nothing is sent when no entry qualified.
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
		// Sends a receipt-too-long event for every receipt in the activity list issued longer ago
		// than the maximum age. Receipts are entries whose fifth comma field starts with
		// "R-issued" or "Facture"; their issue time is read from the receipt number in the sixth
		// field.
		if (i_bDebug){
			System.out.println("checkReceiptIssuedToLong: Entry");
		}

		logLvl2("> checkReceiptIssuedToLong(): entry");
		
		// Check the max age parameter (hours) and determine the number of milliseconds.
		// Default to 24 hours if it cannot be parsed.
		long lMaxAge = 0;
		try{
			String strMaxAge = i_clientParms.getReceiptTooLongMaxAge();
			// Hours to milliseconds in long arithmetic: "24" gives 86400000. An unparseable value
			// falls back to 24 hours.
			lMaxAge = Integer.parseInt(strMaxAge) * 3600000L;
		} catch (Exception e){
			lMaxAge = 86400000;
		}
		
		if (i_bDebug){
			System.out.println("checkReceiptIssuedToLong: Max. Age: " + lMaxAge);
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
				// The first ten characters and the three after position 10 are joined into a
				// 13-digit millisecond time: "1600000000-123" becomes 1600000000123.
				String strReceiptTime = saActivityFields[5].substring(0, 10) + saActivityFields[5].substring(11, 14);
				if (i_bDebug){
					System.out.println("checkReceiptIssuedToLong: String receipt time: " + strReceiptTime);
				}
				try{
					lReceiptTime = Long.parseLong(strReceiptTime);
					lReceiptTime += lMaxAge;
					if (i_bDebug){
						System.out.println("checkReceiptIssuedToLong: receipt time + max age: " + lReceiptTime);
					}
					if (i_bDebug){
						System.out.println("checkReceiptIssuedToLong: time stamp: " + lTimeStamp);
					}
					// Due when issue time plus maximum age lies before now; the event carries the
					// seventh field and the receipt number.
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
					// A non-numeric time is logged and that entry skipped.
					logLvl2("  checkReceiptIssuedToLong(): invalid receipt time " + saActivityFields[5] + ": " + e.toString());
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
		// Reports activity entries by the status letter at position 14: "i" and "o" are skipped,
		// "b" sends a blacklisted event, "w" a warning event and "f" a failed message event, each
		// with the text from position 15. The individual event enable flags are not checked per
		// letter here.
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

  /**
    * This method builds the move list. This is the list of sub-directories in
    * the Active directory that are not in the address list and will be moved
    * to the Deleted directory.
    * 
    * @return void
    * @throws Exception
    */
  private void getMoveList() throws Exception
  {
    // Fills s_moveList with the names in the Active directory that no address list entry starts
    // with, leaving out names starting with "others". Throws when Active is missing or not a
    // directory.
    logLvl2("> getMoveList(): entry");

    boolean bFoundItFlag = false; // set if we find match for sub directory
    String workingList[] = null; // sub directories from Active directory

    // create file object for 'Active' directory
    File activeDir = new File(i_clientParms.getWdsLocation()+"users"+
        File.separator+i_strUserSFTID+File.separator+"Active"+File.separator);

    // if the directory exists, get the list of sub directories
    if(activeDir.exists() && activeDir.isDirectory())
    {
      workingList = activeDir.list();

      // initialize some working variables and array
      int iNotFoundCount = 0;
      int iNumInList = workingList.length;
      // Sized for every name so it cannot overflow; unused slots stay null and mark the end.
      s_moveList = new String[iNumInList];

      // loop through the sub directories and see if they are in the address list.
      for(int i=0; i<iNumInList;i++)
      {  // if the directory is named 'others', ignore, because it is not a sftid
        if(!workingList[i].startsWith("others"))
        {          
          int iNumOfAddr = s_addressList.length;  
          bFoundItFlag = false;                  

          for(int j=0;j<iNumOfAddr;j++)
          {
            // Prefix match: a directory named with an entry's 13-character SFT id matches that
            // entry.
            if(s_addressList[j].startsWith(workingList[i]))
            {
              bFoundItFlag = true;
              break;
            }
          }
            
          // if we do not match on the directory name, then add to move list
          if(!bFoundItFlag)
          {
            s_moveList[iNotFoundCount] = workingList[i];
            iNotFoundCount++;
          }
        }
      }
      
      // Loop through the move list and it is not null, write to the log.
      iNumInList = s_moveList.length;
      for(int i=0;i<iNumInList;i++)
      {
        if(s_moveList[i]==null)
        {
          break;
        }

        if (i_bDebug)
        {
          System.out.println("BridaZo: ControlThread: getMoveList(): Move list entry: "+s_moveList[i]); 
        }

        logLvl2("  getMoveList(): Move list entry: "+s_moveList[i]);
      }
    }
    else
    {
      System.out.println("BridaZo: ControlThread: getMoveList(): Active directory does not exist: "+
                         activeDir.getName());

      logLvl2("  getMoveList(): Active directory does not exist: "+activeDir.getName());
      throw new Exception("(-6) Active directory does not exist: "+activeDir.getName());
    }

    logLvl2("< getMoveList(): exit");
  }
  
  /**
   * Create a directory on the file system
   * 
   * @param strDirectory directory to create
   * 
   * @return nothing
   * @throws Exception if failure to create directory
   */
  private void createDir(String strDirectory) throws Exception 
  {
  	// Creates the directory and any missing parents when the path is absent or is not a directory;
  	// an existing directory is left alone. If mkdirs fails, as when a plain file already occupies
  	// the path, it throws.
  	boolean bMakeDir = false;//Flag to track whether we were able to make directory or not.
  	
  	logLvl2("> createDir(): entry");
  	
  	File directory = new File(strDirectory);
  	
  	// if the directory does not exist, then try to create it
	if(!directory.exists() || !directory.isDirectory())
	{
		bMakeDir = directory.mkdirs();
		
		if(bMakeDir == false)
		{
		  System.out.println("BridaZo: ControlThread: createDir():" +
			" Failed to create directory: " + directory.getName()); 
		  
		  logLvl2("  createDir(): failed to created directory: "+ 
				   directory.getName());
		  
		  logLvl2("< createDir(): exit");
		  
		  throw new Exception("-7) Failed to create directory: "+directory.getName());
		}
		
		System.out.println("BridaZo: ControlThread: createDir():" +
			" Directory created successfully: " + directory.getName()); 
	  
		logLvl2("  createDir(): directory created successfully: " + 
				  directory.getName());
	}
    
	logLvl2("< createDir(): exit");
  }

  /**
   * Cleans up the active directory by moving unused users 
   * to the delete subdirectory location.
   * 
   * @return nothing
   * @throws Exception
   */
  private void cleanupActiveDir() throws Exception
  {
    // Moves each directory named in s_moveList out of Active into a new Deleted subdirectory named
    // after it plus the current millisecond time. The first failed move throws and ends the
    // session start; moves done before it stay done.
    logLvl2("> cleanupActiveDir(): entry");
	
    /****
     * Gets the move list
     ****/
    getMoveList();
    
    /****
     * Loop through the user sftids and move to the delete sub-directory
     * for each user's directory location.
     ****/
    
    // get the number of sftids in the move list
    int iNumInList = s_moveList.length;

    // Loop through the sftids in the move list and move them to the
    // proper locations.
    for(int i=0;i<iNumInList;i++)
    {
      // exit the loop if we have nothing more to process.
      // We hit the end of the list.
      if(s_moveList[i]==null)
      {
        break;
      }

      // build the from and to directory location for the move
      // From is the Active directory                                                  
      File fromFile = new File(i_clientParms.getWdsLocation()+"users"+
          File.separator+i_strUserSFTID+File.separator+"Active"+      
          File.separator+s_moveList[i]+File.separator);

      // To is the delete directory
      File dir = new File(i_clientParms.getWdsLocation()+"users"+
                          File.separator+i_strUserSFTID+File.separator+
                          "Deleted"+File.separator);
        
      //move active directory to delete directory
      boolean success = true;
      // With createDestDir true, moveToDirectory creates Deleted/name-millis and moves the
      // directory inside it, giving Deleted/name-millis/name.
      try
      {	  	  
    	// Move the directory: and add time stamp to the name so the we won't
	    // get any duplicates if executed in close succession
        FileUtils.moveToDirectory(
                                  fromFile, 
                                  new File(dir, fromFile.getName() + "-"  + System.currentTimeMillis()), 
                                  true);
      }
      catch (Exception e)
      {
        success = false; // flag failure
        e.printStackTrace();
      }

      // if we failed the move, issue error.
      if(success == false)
      {
        System.out.println("BridaZo: ControlThread: buildWDS():"+
                           " Failed to move to Delete sub-directory: "+
                           fromFile .getName()); 
        
        logLvl2("  cleanupActiveDir(): failed to move the Delete sub-directory: "+ 
                fromFile .getName());

        logLvl2("> cleanupActiveDir(): entry");
        throw new Exception("(-8) Failed to move to Delete sub-directory: " + fromFile .getName());
      }

      // write message for successful move
      System.out.println("BridaZo: ControlThread: buildWDS():"+
                         " Move to Delete sub-directory was successful: "     +
                         fromFile .getName()); 

      logLvl2("  cleanupActiveDir(): move to Delete sub-directory was successful : "+ 
              fromFile .getName());
    }// End for loop for moving to Delete sub-directory
    logLvl2("> cleanupActiveDir(): entry");
  }

  /**
   * This method builds the s_parmlist array. It uses sftids from the Active
   * directory and uses the getters to get the real values from the ClientParms
   * and ServerParms objects, then puts them into the TransferParms array.
   * 
   * @return nothing
   * @throws Exception  indicates failure in building the local WDS
   */
  private void buildTransferParmsList() throws Exception
  {
    // Builds s_parmList with one entry per Active subdirectory, in listing order. The SFT id is
    // the directory name, and the destination DN comes from the first address list entry starting
    // with that name, from position 14 on. The send, secure and verify paths are fixed places in
    // the subtree createWDSActiveDir makes, and the rest comes from the server parameters for that
    // id. Throws when Active is missing.
    logLvl2("> buildTransferParmsList(): entry");  

    // working array for sftids in Active directory
    String workingList[] = null;

    // General working variables for building object
    String wk_SendDest = null;
    String wk_SecureTo = null;
    String wk_SecureSearchBase = null;

    // create file object for 'Active' directory
    File activeDir = new File(i_clientParms.getWdsLocation()+"users"+
        File.separator+i_strUserSFTID+File.separator+"Active"+File.separator);

    // get list of sub directories from Active directory, which is really the
    // list of sftids
    if(activeDir.exists() && activeDir.isDirectory())
    {
      // get and store list of sftids
      workingList = activeDir.list();

      // get number of sub directories so we can instantiate
      // the s_parmlist array.
      int iNumInList = workingList.length;
      int iNumber = s_addressList.length;

      // The old table is replaced, so indices into it are valid only against this new table.
      s_parmList = new TransferParms[iNumInList];

      // loop through each directory in Active location
      for (int i=0; i<iNumInList; i++)
      {
        // loop through the list of addresses using the sftid, so
        // we can get the send destination address
        wk_SendDest = "";
        // Reset per directory; a directory with no address entry, such as "others", keeps an empty
        // destination, recipient and search base.
        wk_SecureTo = "";
        wk_SecureSearchBase = "";
        
        for (int j=0; j<iNumber; j++)
        {
          // we found the entry in the address list we were looking for
          if(s_addressList[j].startsWith(workingList[i]))
          {
            wk_SendDest = s_addressList[j].substring(14);

            // Splits the DN at the first ",ou", found case-insensitively: "cn=user1,OU=unit,o=org"
            // gives recipient "cn=user1" and search base "OU=unit,o=org". A DN with no ",ou" makes
            // substring throw and fails the session start.
            wk_SecureTo = wk_SendDest.substring(0, wk_SendDest.toLowerCase().indexOf(",ou"));
            wk_SecureSearchBase = wk_SendDest.substring(wk_SendDest.toLowerCase().indexOf(",ou")+1);

            break;
          }
        }

        // build new TransferParms object
        s_parmList[i] = new TransferParms();

        // sftid
        s_parmList[i].setSFTId(workingList[i]);

        // send destination directory
        s_parmList[i].setSendDir(i_clientParms.getWdsLocation()+"users"+
                                 File.separator+i_strUserSFTID+File.separator+
                                 "Active"+File.separator+workingList[i]+
                                 File.separator+"out"+File.separator+
                                 "send"+File.separator);

        // send destination address
        s_parmList[i].setSendDest(wk_SendDest);

        // send destination priority
        s_parmList[i].setSendPriority(i_serverParms.getSendPriority(workingList[i]));

        // send destination archive
        s_parmList[i].setSendArchive(i_serverParms.getSendArchive(workingList[i]));
        
        // receive source destination folder
        s_parmList[i].setReceiveDir(i_clientParms.getWdsLocation()+"users"+
                                    File.separator+i_strUserSFTID+File.separator+
                                    "Active"+File.separator+workingList[i]+
                                    File.separator+"in"+File.separator+
                                    "receive"+File.separator);

        // receive from SFTID (doc list name)
        s_parmList[i].setReceiveFrom(workingList[i]);

        // receive list of priorities
        s_parmList[i].setReceivePriorities(i_serverParms.
                                      getReceivePriorities(workingList[i]));

        // receive file name
        s_parmList[i].setReceiveFileName(i_serverParms.
                                         getReceiveFilename(workingList[i]));
        
        // secure source directory
        s_parmList[i].setSecureDir(i_clientParms.getWdsLocation()+"users"+
                                   File.separator+i_strUserSFTID+File.separator+
                                   "Active"+File.separator+workingList[i]+
                                   File.separator+"out"+File.separator);

        // secure output directory
        s_parmList[i].setSecureOutDir(i_clientParms.getWdsLocation()+"users"+
                                      File.separator+i_strUserSFTID+File.separator+
                                      "Active"+File.separator+
                                      workingList[i]+File.separator+"out"+
                                      File.separator+"send"+File.separator);

        // secure bad encryption directory
        s_parmList[i].setSecureFailDir(i_clientParms.getWdsLocation()+"users"+
                                       File.separator+i_strUserSFTID+File.separator+
                                       "Active"+File.separator+
                                       workingList[i]+File.separator+"out"+
                                       File.separator+"fail"+File.separator);

        // secure security mode
        s_parmList[i].setSecureSecureMode(i_serverParms.
                                          getSecureSecuremode(workingList[i]));

        // secure output file suffix
        s_parmList[i].setSecureOutFileSuffix(i_serverParms.
                                             getSecureOutfilesuffix(workingList[i]));

        // setSecureCompress
        s_parmList[i].setSecureCompress(i_serverParms.
                                        getSecureCompress(workingList[i]));

        // setSecureOperation
        s_parmList[i].setSecureOperation(i_serverParms.
                                         getSecureOperation(workingList[i]));

        // setSecureTimeStamp
        s_parmList[i].setSecureTimeStamp(i_serverParms.
                                         getSecureTimestamp(workingList[i]));

        // setSecureAlgorithm
        s_parmList[i].setSecureAlgorithm(i_serverParms.
                                         getSecureAlgorithm(workingList[i]));

        // setSecureOnline
        s_parmList[i].setSecureOnline(i_serverParms.
                                      getSecureOnline(workingList[i]));

        // setSecureTo
        s_parmList[i].setSecureTo(wk_SecureTo);

        // setSecureSearchBase
        s_parmList[i].setSecureSearchBase(wk_SecureSearchBase);

        // verifyDir
        s_parmList[i].setVerifyDir(i_clientParms.getWdsLocation()+"users"+
                                   File.separator+i_strUserSFTID+File.separator+
                                   "Active"+File.separator+workingList[i]+
                                   File.separator+"in"+File.separator+
                                   "receive"+File.separator);

        // verifyOutDir
        s_parmList[i].setVerifyOutDir(i_clientParms.getWdsLocation()+"users"+
                                      File.separator+i_strUserSFTID+File.separator+
                                      "Active"+File.separator+workingList[i]+
                                      File.separator+"in"+File.separator);

        // verifyFailDir
        s_parmList[i].setVerifyFailDir(i_clientParms.getWdsLocation()+"users"+
                                       File.separator+i_strUserSFTID+File.separator+
                                       "Active"+File.separator+workingList[i]+
                                       File.separator+"in"+File.separator+
                                       "fail"+File.separator);

        // verifyWorkingDir
        s_parmList[i].setVerifyWorkingDir(i_clientParms.getWdsLocation()+"users"+
                                          File.separator+i_strUserSFTID+File.separator+
                                          "Active"+File.separator+workingList[i]+
                                          File.separator+"in"+File.separator+
                                          "working"+File.separator);

        // setVerifyMode
        s_parmList[i].setVerifyMode(i_serverParms.getVerifyVerifymode(workingList[i]));

        // setVerifyFileSuffix
        s_parmList[i].setVerifyFileSuffix(i_serverParms.
                                          getVerifyFilesuffix(workingList[i]));

        // Print parms list if debug is turned on
        if (i_bDebug)
        {
          System.out.println("BridaZo: ControlThread: buildTransferParmsList():"+
                             " ParmList entry number "+i);

          s_parmList[i].print();
        }
      }
    }
    else
    {
      System.out.println("BridaZo: ControlThread: buildTransferParmsList():"+
                         " Active directory does not exist: "+
                         activeDir.getName());

      logLvl2("  buildTransferParmsList(): Active directory does not exist: "+
              activeDir.getName());

      logLvl2("< buildTransferParmsList(): exit");
      // Reached only when Active is missing or not a directory.
      throw new Exception("(-4) Active directory does not exist: "+
                          activeDir.getName());
    }

    logLvl2("< buildTransferParmsList(): exit");
  }

  /**
   * Logs a message to the log file if logging object reference was provided. This
   * is here so it is only necessary to check the logging object reference in one place.
   * 
   * @param s
   */
  private void log(String s)
  {
    // Log calls do nothing when no logger was supplied.
    if (i_logger != null)
    {
      i_logger.log(s);
    }
  }

  /**
   * Logs a level 1 message to the log file if logging object reference was provided. This
   * is here so it is only necessary to check the logging object reference in one place.
   * 
   * @param s
   */
  private void logLvl1(String s)
  {
    if (i_logger != null)
    {
      i_logger.logLvl1(s);
    }
  }
  
  /**
   * Logs a level 2 message to the log file if logging object reference was provided. This
   * is here so it is only necessary to check the logging object reference in one place.
   * 
   * @param s
   */
  private void logLvl2(String s)
  {
    if (i_logger != null)
    {
      i_logger.logLvl2(s);
    }
  }

  /**
   * Logs a level 3 message to the log file if logging object reference was provided. This
   * is here so it is only necessary to check the logging object reference in one place.
   * 
   * @param s
   */
  private void logLvl3(String s, byte[] baTU, int iTUSize)
  {
    if (i_logger != null)
    {
      i_logger.logLvl3(s, baTU, iTUSize);
    }
  }

  /**
   * This method is responsible for removing expired receipts from disk
   * 
   * @return nothing
   */
  private void checkReceiptRetention()
  {
    // Deletes receipt files older than the retention period in days. A receipt's time comes from
    // its name: after the last "'." come ten digits, one skipped character and three more digits,
    // joined into a millisecond time. Names without "'." or with fewer than 15 characters after it
    // are left alone.
    logLvl2("> checkReceiptRetention(): entry");
	
	//Holds the list of receipts in the directory
	String[] saFileList = null;
	
	//Array to hold the receipt file
	File file = new File(i_clientParms.getReceiptDirLocation());
	
	//Monitors the index of current file we are checking
	int iIndex = 0;
	
	//Gets current time
	long lCurrentTime = System.currentTimeMillis();
	
	//Gets the retention time from parms object and changes to milliseconds
	int iReceiptRetention = Integer.parseInt(i_clientParms.getReceiptRetention());
	// Days to milliseconds in long arithmetic: 30 days gives 2592000000.
	long lRetentionTime = 86400000L * iReceiptRetention;
	
	//Holds receipt time as a string
	String strReceiptTime;
	
	//Holds receipt time in long
	long lReceiptTime = 0;
	
	//Holds the end date of the receipt
	long lReceiptAge = 0;
	
	//Open directory location for receipts
	saFileList = file.list();
	  for (int x = 0; x < saFileList.length; x++)
	  {
	    iIndex = saFileList[x].lastIndexOf("'.");
	    if (iIndex != -1 && iIndex+17 <= saFileList[x].length())
	    {
          iIndex = iIndex + 2;
	      // In "r'.1600000000-123x" the quote is at 1, reading starts at 3, and the time is
	      // 1600000000123.
	      strReceiptTime = saFileList[x].substring(iIndex, iIndex+10) +
	                saFileList[x].substring(iIndex+11, iIndex+14);
	      lReceiptTime = Long.parseLong(strReceiptTime);
	      lReceiptAge = lReceiptTime + lRetentionTime;
	      // Deleted when time plus retention lies before now; a failed delete is only logged.
	      if (lReceiptAge < lCurrentTime)
	      {
	        // The path is the receipt directory string followed directly by the file name, so that
	        // setting has to end with a separator.
	        File receiptFile = new File (i_clientParms.getReceiptDirLocation() + saFileList[x]);
	        if (receiptFile.delete())
	        {
	          logLvl2("  checkReceiptRetention(): receipt deleted: " +
	                     saFileList[x]);
	        }
	        else
	        {
	          logLvl2("  checkReceiptRetention(): receipt NOT deleted: " +
	                     saFileList[x]);
	        }
	      }
	    }
	  }
	  logLvl2("< checkReceiptRetention(): exit");
  }
  
  /**
   * This method is responsible for removing expired send copy files from disk
   * 
   * @return nothing
   */
  private void checkCopySendFileRetention()
  {
	  // Applies the send copy retention to out/copy of every partner directory under the user's
	  // Active directory, except names starting with "others".
	  logLvl2("> checkCopySendFileRetention(): entry");
	
	  // Get the WDS location
	  String strWDS = i_clientParms.getWdsLocation();
	  logLvl2("  checkCopySendFileRetention(): WDS location = " + strWDS);
	  
	  // Build the WDS USERS directory
	  String strWdsUsersDir = strWDS + "users" + File.separator;
	  logLvl2("  checkCopySendFileRetention(): WDS users location = " + strWDS);

	  // Build the WDS USERS ACTIVE directory
	  String strWdsUsersActiveDir = strWdsUsersDir + i_strUserSFTID + 
	       File.separator + "Active" + File.separator;
	  logLvl2("  checkCopySendFileRetention(): WDS users active location = " + strWdsUsersActiveDir);

	  // Create a file object with the WDS USERS ACTIVE directory
	  File file = new File(strWdsUsersActiveDir);
	  
	  // Get a list of the files in the directory
	  File[] fa = file.listFiles();
	  
	  String strCopyDir = "";
	  
	  // Loop through the files in the directory to get the SFTID directories
	  for (int x = 0; x < fa.length; x++)
	  {
		// make sure we skip the OTHERS directory
		if (! fa[x].getName().startsWith("others"))
		{
		  logLvl2("  checkCopySendFileRetention(): active user = " + 
				  fa[x].getAbsolutePath());
		  
		  // The copy directory path is built from the partner directory's absolute path.
		  strCopyDir = fa[x].getAbsolutePath() + File.separator +
		  	  "out"  + File.separator + "copy" + File.separator;
		  
		  logLvl2("  checkCopySendFileRetention(): copy directory = " + 
				  strCopyDir);

		  checkCopyFiles(strCopyDir, i_clientParms.getCopySendFileRetention());
		}
	  }

	  logLvl2("< checkCopySendFileRetention(): exit");
  }

  /**
   * This method is responsible for removing expired verified copy files from disk
   * 
   * @return nothing
   */
  private void checkCopyVerifiedFileRetention()
  {
	// Applies the verified copy retention to in/copy of every partner directory, except names
	// starting with "others".
	logLvl2("> checkCopyVerifiedFileRetention(): entry");
	
	// Get the WDS location
    String strWDS = i_clientParms.getWdsLocation();
    logLvl2("  checkCopyVerifiedFileRetention(): WDS location = " + strWDS);
	  
	// Build the WDS USERS DIR directory
	String strWdsUsersDir = strWDS + "users" + File.separator;
	logLvl2("  checkCopyVerifiedFileRetention(): WDS users location = " + strWDS);

	// Build the WDS USERS ACTIVE directory
	String strWdsUsersActiveDir = strWdsUsersDir + i_strUserSFTID + 
	    File.separator + "Active" + File.separator;
	logLvl2("  checkCopyVerifiedFileRetention(): WDS users active location = " +
			    strWdsUsersActiveDir);

	// Create a file object with the WDS USERS ACTIVE directory
	File file = new File(strWdsUsersActiveDir);
	
    // Get a list of the files in the directory
	File[] fa = file.listFiles();
	  
	String strCopyDir = "";
	  
	// Loop through the files in the directory to get the SFTID directories
	for (int x = 0; x < fa.length; x++)
	{
		// make sure we skip the OTHERS directory
		if (! fa[x].getName().startsWith("others"))
		{
		  logLvl2("  checkCopyVerifiedFileRetention(): active user = " + 
				  fa[x].getAbsolutePath());

		  // Create the directory name for the users copy directory
		  strCopyDir = fa[x].getAbsolutePath() + File.separator +
	                "in"  + File.separator + "copy" + File.separator;
	      
		  logLvl2("  checkCopyVerifiedFileRetention(): copy directory = " + 
				  strCopyDir);
		  
		  checkCopyFiles(strCopyDir, i_clientParms.getCopyVerifiedFileRetention());
		}
	}
	  
	logLvl2("< checkCopyVerifiedFileRetention(): exit");
  }

  /**
   * This method is responsible for removing expired files from disk, given
   * the files directory it will determine if the files are too old or not and 
   * will delete
   * 
   * @param strCopyDir user directory to check for expired files
   * 
   * @param strRetention retention period for files
   *               
   * @return nothing
   */
  private void checkCopyFiles(String strCopyDir, String strRetention)
  {
	// Deletes files in one copy directory whose names end in "-" plus a 13-digit millisecond time
	// older than the retention in days. Any exception, such as a missing directory or a
	// non-numeric retention, is logged and ends the check for this directory.
	logLvl2("> checkCopyFiles(): entry");
	
	try
	{
    // Create a file object with the copy directory
	File file = new File(strCopyDir);
	  
    // Get a list of the files in the directory
    String[] saFileList = file.list();
    
    // Gets current time
    long lCurrentTime = System.currentTimeMillis();
    
    // Gets the retention time and changes to milliseconds
    int iFileRetention = Integer.parseInt(strRetention.trim());
    long lRetentionTime = 86400000L * iFileRetention;
    
    // Holds file time as a string
    String strFileTime = "";
    
    // Holds file time in long
    long lFileTime = 0;

    // Holds the end date of the file
    long lFileAge = 0;

    // Check each file in the copy directory
    for (int x = 0; x < saFileList.length; x++)
    {
      logLvl2("  checkCopyFiles(): file = " + saFileList[x]);
	  
	  // file names end in "-" followed by a 13 digit millisecond time stamp
	  if (saFileList[x].length() >= 14 && saFileList[x].charAt(saFileList[x].length()-14) == '-')
      {
  	    // "report.txt-1600000000123" yields 1600000000123; with 7 days retention it is deleted
  	    // once now passes that time plus 604800000.
  	    strFileTime = saFileList[x].substring(saFileList[x].length()-13);
  	    lFileTime = Long.parseLong(strFileTime);
        lFileAge = lFileTime + lRetentionTime;
        logLvl2("  checkCopyFiles(): file age = " + lFileAge);	  
        logLvl2("  checkCopyFiles(): file time = " + lFileTime);
        logLvl2("  checkCopyFiles(): retention time = " + lRetentionTime);
        logLvl2("  checkCopyFiles(): current time = " + lCurrentTime);
	      
	    if (lFileAge < lCurrentTime)
	    {
	        
	      File copyFile = new File (strCopyDir + saFileList[x]);
	      if (copyFile.delete())
	      {
	        logLvl2("  checkCopyFiles(): file deleted: " +
	            	saFileList[x]);
	      }
	      else
	      {
	        logLvl2("  checkCopyFiles(): file NOT deleted: " +
	        	    saFileList[x]);
	      }
	    }
	  }
    }
	}
    catch (Exception e)
    {
    	log("Exception: ControlThread:checkCopyFiles() : " + e.getMessage());
    }
	    logLvl2("< checkCopyFiles(): exit");
	  
  }
  	/**
     * This method returns the current day and time as a string which will be
     * concatenated to the input and output file names to ensure uniqueness
     * 
     * 
     * @return String - In the format .year-month-day-hourminute
     */
    private String getFileNameDate()
    {
      // Create a date object with the current time
      Calendar date = Calendar.getInstance();
      
      // Build the string for year-month-day-hourminute
      String strDate = "." + date.get(Calendar.YEAR) + "-" + 
                             (date.get(Calendar.MONTH) + 1) + "-" +
                             date.get(Calendar.DAY_OF_MONTH) + "-" +
                             date.get(Calendar.HOUR_OF_DAY) +
                             date.get(Calendar.MINUTE);

      // Return the built string
      return strDate;
    }

  /**
   * Returns the split size in bytes, or -1 when no valid value has been set.
   */
  public long getSplitFileSize() 
  {
	  	return splitFileSize;
  }
    /**
   * Get the file split size.  Max limit a file will be from processing
   * 
   */  
  private void setSplitFileSize() 
  {
	// Reads the server's file split size in megabytes, counted as 1000000 bytes: "5" gives
	// 5000000. A null or non-numeric value leaves the previous value in place, -1 if none was ever
	// set.
	if (i_serverParms != null)
	{
	  	String filesizeMB = i_serverParms.getFileSplitSize();
	    	
		if (filesizeMB != null)
	    {
		  try
	      {
			  splitFileSize = Long.parseLong(filesizeMB.trim()) * 1000000L;
	      } 
	      catch (Exception e)
	      {
	    	log("  ControlThread: setSplitFileSize():  Exception: invalid filesplitsize value " + 
	    			filesizeMB + " " + e.toString());
	      }
	    }
	}
  }
}
