/*
 * Runs one transfer channel on its own thread. The control thread calls a command method, which
 * uses issue() to put a code into a one-slot mailbox guarded by i_lock and clears that command's
 * response field. run() takes the code, and runCommand() executes it while holding i_serverLock.
 * The response is then stored and i_bWorking is cleared. Transfer commands claim entries from the
 * shared out and in lists through text commands, rewrite records in the activity list, and write
 * error files through the control thread. Between commands the worker counts down the reconnect
 * delay and enforces the idle timeout, and it keeps this channel's Swing status widgets current.
 */
package bridazo;

import com.entrust.toolkit.User;
import com.entrust.toolkit.util.SecureStringBuffer;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import pwgsc.net.sft.SftClient;

/**
 * One connection to the SFT server. The control thread issues one command at a time
 * (getEntrustName, getAddressList, getClientParms, setClientParms, getFileList, sendFile,
 * receiveFile, setVerifyStatus); this thread runs it through its own SftClient and stores
 * the response, then goes idle. A response starting with "0" means success, "-1" a
 * connection failure (the channel is then delayed), "-2" a server or file error and
 * "-3" a channel that is not set up.
 */
public class ChannelThread extends Thread
{
	/**
	 * Stores the shared lists and collaborators, and creates this channel's own SftClient with a
	 * Logger bound to it. Commands answer "-3" until both startChannel() and setChannelParms()
	 * have been called.
	 */
	public ChannelThread(ThreadGroup group, String strThreadId, String strTransferLevel, OutList outList, InList inList,
		int iChannelNumber, SftSecTranPanel guiPanel, ResourceBundle langLib, ClientParms clientParms,
		TransferParms[] parmList, AliasList aliasList, ActivityList activityList, boolean bDebug,
		ServerParms serverParms, ControlThread controlThread, EventProcessor eventProcessor,
		String strPlatform, String strHashCode)
	{
		super(group, strThreadId);
		i_strThreadId = strThreadId;
		i_strTransferLevel = strTransferLevel;
		i_outList = outList;
		i_inList = inList;
		i_iChannelNumber = iChannelNumber;
		i_guiPanel = guiPanel;
		i_langLib = langLib;
		i_parmList = parmList;
		i_aliasList = aliasList;
		i_activityList = activityList;
		i_bDebug = bDebug;
		i_controlThread = controlThread;
		i_eventProcessor = eventProcessor;

		// Each channel owns its client, so channels connect, fail and time out independently of
		// each other.
		i_sftClient = new SftClient();
		i_logger = new Logger(i_sftClient, strThreadId);

		// The status widgets the main window shows for this channel.
		i_labelTransferWorkingIndicator = new JLabel("");
		i_labelTransferWorkingIndicator.setMaximumSize(new Dimension(50, 30));
		i_labelTransferWorkingIndicator.setIcon(s_redIcon);
		i_labelConnectionStatus = new JLabel(text("connectionstatus") + text("msg1"));
		i_labelConnectionStatus.setMaximumSize(new Dimension(575, 12));
		i_labelConnectionStatus.setPreferredSize(new Dimension(575, 12));
		i_labelTransferStatus = new JLabel(text("transferstatus11"));
		i_labelTransferStatus.setMaximumSize(new Dimension(625, 16));
		i_labelTransferStatus.setPreferredSize(new Dimension(625, 16));
		// The bar runs from 0 to 100, which matches the percent values that setTransferStatus()
		// receives.
		i_transferProgressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
		i_transferProgressBar.setMaximumSize(new Dimension(100, 16));
		i_transferProgressBar.setPreferredSize(new Dimension(100, 16));
		JPanel transferStatusPanela = new JPanel();
		transferStatusPanela.setLayout(new BoxLayout(transferStatusPanela, BoxLayout.LINE_AXIS));
		transferStatusPanela.add(i_labelTransferStatus);
		transferStatusPanela.add(i_transferProgressBar);
		// The panel has two rows: the connection status on top, and the transfer text with the
		// progress bar beneath it.
		i_transferStatusTextPanel = new JPanel(new GridLayout(2, 1, 2, 2));
		i_transferStatusTextPanel.setMaximumSize(new Dimension(725, 32));
		i_transferStatusTextPanel.add(i_labelConnectionStatus);
		i_transferStatusTextPanel.add(transferStatusPanela);
	}

	// Passwords shared by every channel: the one the login used, and one typed on the console.
	static SecureStringBuffer i_password = null;
	static SecureStringBuffer i_suppliedPassword = null;

	// Only one channel at a time reports verify statuses ("assign status" does not lock an entry).
	private static final Object s_statusLock = new Object();

	/**
	 * Red is set on disconnect, green on a successful connect or when a command ends while still
	 * connected, yellow while a transfer runs, and the yellow clock during a reconnect delay. If a
	 * gif cannot be found the icon is null and the label shows none.
	 */
	private static final ImageIcon s_redIcon = createImageIcon("red5.gif");
	private static final ImageIcon s_greenIcon = createImageIcon("green2a.gif");
	private static final ImageIcon s_yellowIcon = createImageIcon("yellow1a.gif");
	private static final ImageIcon s_yellowClockIcon = createImageIcon("yellow2a.gif");

	int i_iChannelNumber = 0;
	String i_strThreadId = null;
	/**
	 * Holds the code of the most recent command passed to issue().
	 */
	String i_strLastCommand = "";
	boolean i_commandIssued = false;
	SftSecTranPanel i_guiPanel = null;
	TransferParms[] i_parmList = null;
	/**
	 * When true, GFL downloads and processes the receipts it finds; otherwise it only counts them.
	 */
	boolean i_bGetFileListProcessReceipts = false;
	boolean i_bGetFileListRawFileList = false;
	/**
	 * Passed to sftConnect() as the identity for every connection attempt.
	 */
	User entrustUser = null;
	/**
	 * If set, this overrides the channel parms' profile name recorded in i_profileName on connect.
	 */
	String i_strEntrustEpf = null;
	String i_profileName = null;

	JLabel i_labelTransferWorkingIndicator = null;
	JPanel i_transferStatusTextPanel = null;
	JLabel i_labelConnectionStatus = null;
	JLabel i_labelTransferStatus = null;
	JProgressBar i_transferProgressBar = null;

	private String i_strTransferLevel = "A";
	private OutList i_outList = null;
	private InList i_inList = null;
	private ResourceBundle i_langLib = null;
	private AliasList i_aliasList = null;
	private ActivityList i_activityList = null;
	private boolean i_bDebug = false;
	private ControlThread i_controlThread = null;
	private EventProcessor i_eventProcessor = null;

	private SftClient i_sftClient = null;
	private Logger i_logger = null;
	private ChannelParms i_channelParms = null;
	private boolean i_bKeyManagement = false;
	private int i_iConnectionTimeout = 0;
	private int i_iReconnectTime = 0;
	/**
	 * After setReceiptDirectory() this ends with a separator, so processReceipt() can append the
	 * file name directly.
	 */
	private String i_strReceiptDir = "";

	// Command slot, guarded by i_lock.
	private final Object i_lock = new Object();
	/**
	 * Holds the code waiting for the worker, or null when nothing is waiting. The worker clears it
	 * as soon as it takes the code.
	 */
	private String i_strPendingCommand = null;
	private String i_strClientParmsToSend = null;
	/**
	 * True from the moment issue() stores a command until run() stores its response; issue()
	 * blocks while it is set.
	 */
	private volatile boolean i_bWorking = false;
	/**
	 * i_bRunning lets runCommand() execute anything at all; i_bTerminate ends the run loop.
	 */
	private volatile boolean i_bRunning = false;
	private volatile boolean i_bTerminate = false;

	// Connection state, guarded by i_serverLock.
	private final Object i_serverLock = new Object();
	private boolean i_bConnected = false;
	/**
	 * Holds the time in epoch milliseconds until which the channel counts as delayed, or 0 for no
	 * delay. It is volatile because isDelayed() reads it from the control thread without taking a
	 * lock.
	 */
	private volatile long i_lReconnectUntil = 0;
	/**
	 * Used by checkTimers() to measure idle time. Server calls and any successful transfer reset
	 * it.
	 */
	private long i_lLastActivity = 0;
	private String i_strServerDn = "";
	private String i_strIpAddress = "";
	private String i_strPort = "";
	/**
	 * Holds the last connect error, which the countdown in checkTimers() repeats.
	 */
	private String i_strConnectFailure = "";

	/**
	 * These are volatile so the control thread, polling the getters, sees the values the worker
	 * wrote.
	 */
	private volatile String i_strEntrustNameResponse = null;
	private volatile String i_strEntrustNameResult = null;
	private volatile String i_strAddressListResponse = null;
	private volatile String i_strAddressListResult = null;
	private volatile String i_strClientParmsResponse = null;
	private volatile String i_strClientParmsResult = null;
	private volatile String i_strSetClientParmsResponse = null;
	private volatile String i_strFileListResponse = null;
	private volatile String i_strSendFileResponse = null;
	private volatile String i_strReceiveFileResponse = null;
	private volatile String i_strSetVerifyStatusResponse = null;

//******************************************************************************************************************
// Set up and life cycle.
//******************************************************************************************************************

	void setChannelParms(ChannelParms channelParms)
	{
		i_channelParms = channelParms;
	}

	void setKeyManagement(boolean bKeyManagement)
	{
		i_bKeyManagement = bKeyManagement;
	}

	// Idle timeout in minutes (0 = never).
	void setConnectionTimeout(int iMinutes)
	{
		i_iConnectionTimeout = iMinutes;
	}

	// Delay in minutes before a channel that failed to connect is used again.
	void setReconnectTime(int iMinutes)
	{
		i_iReconnectTime = iMinutes;
	}

	void setTraceLevel(int iTraceLevel)
	{
		i_logger.setTraceLevel(iTraceLevel);
	}

	void startLog(String strLogFile, int iMaxBytes, boolean bAppend)
	{
		i_logger.startLog(strLogFile, iMaxBytes, bAppend);
	}

	void stopLog(boolean bToSysout)
	{
		i_logger.stopLog(bToSysout);
	}

	void setReceiptDirectory(String strReceiptDir)
	{
		// For example, "rcpt" becomes "rcpt" plus File.separator, while "rcpt/" is kept as it is.
		i_strReceiptDir = (strReceiptDir.endsWith(File.separator) || strReceiptDir.endsWith("/")) ? strReceiptDir : strReceiptDir + File.separator;
	}

	void setTransferLevel(String strTransferLevel)
	{
		i_strTransferLevel = strTransferLevel;
	}

	void startChannel()
	{
		i_logger.logLvl2("ChannelThread: startChannel(): " + i_strThreadId);
		// This only opens the gate in runCommand(). The thread itself runs once Thread.start() is
		// called.
		i_bRunning = true;
	}

	void stopChannel()
	{
		i_logger.logLvl2("ChannelThread: stopChannel(): " + i_strThreadId);
		i_bRunning = false;
		// disconnect() takes i_serverLock, so if a command is running this call waits until that
		// command ends.
		disconnect();
	}

	void terminateChannel()
	{
		i_logger.logLvl2("ChannelThread: terminateChannel(): " + i_strThreadId);
		i_bRunning = false;
		// Both flags are set before the notify, so the woken worker leaves its loop without taking
		// another command.
		i_bTerminate = true;
		synchronized (i_lock)
		{
			i_lock.notifyAll();
		}
		// If the worker called this on itself, join() could not return before the timeout, because
		// the thread cannot end while it waits.
		if (Thread.currentThread() != this)
		{
			try
			{
				join(10000);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	void disconnect()
	{
		synchronized (i_serverLock)
		{
			// Returns at once if already disconnected, so a second call neither sends another
			// disconnect nor raises another event.
			if (!i_bConnected)
			{
				return;
			}
			i_bConnected = false;
			i_sftClient.sftDisconnect();
			i_logger.log("ChannelThread: disconnect(): " + i_strThreadId + " disconnected from " + i_strServerDn);
			i_labelConnectionStatus.setText(text("connectionstatus") + text("msg1"));
			i_labelTransferWorkingIndicator.setIcon(s_redIcon);
			if (events())
			{
				i_eventProcessor.disconnectSuccessful(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId);
			}
		}
	}

	void clearChannelReconnectDelay()
	{
		// Only an active delay is reset, so the status text is not overwritten when no delay was
		// running.
		if (i_lReconnectUntil != 0)
		{
			i_lReconnectUntil = 0;
			i_labelConnectionStatus.setText(text("connectionstatus") + text("msg1"));
			i_labelTransferWorkingIndicator.setIcon(s_redIcon);
		}
	}

	boolean isDelayed()
	{
		// With i_lReconnectUntil at 0 this is false, because the current time is never below 0.
		return System.currentTimeMillis() < i_lReconnectUntil;
	}

	boolean isWorking()
	{
		return i_bWorking;
	}

//******************************************************************************************************************
// Commands: each one is taken by the worker; its response is null until the worker is done.
//******************************************************************************************************************

	void getEntrustName()   { issue("GEN", null); }
	/**
	 * Each method only queues its code and returns; the caller polls the matching getter until it
	 * is no longer null.
	 */
	void getAddressList()   { issue("GAL", null); }
	void getClientParms()   { issue("RCP", null); }
	void setClientParms(String strParms) { issue("SCP", strParms); }
	void getFileList()      { issue("GFL", null); }
	void sendFile()         { issue("SDF", null); }
	void receiveFile()      { issue("RCF", null); }
	void setVerifyStatus()  { issue("SVS", null); }

	String getEntrustNameResponse()     { return i_strEntrustNameResponse; }
	String getEntrustNameResult()       { return i_strEntrustNameResult; }
	String getAddressListResponse()     { return i_strAddressListResponse; }
	String getAddressListResult()       { return i_strAddressListResult; }
	String getClientParmsResponse()     { return i_strClientParmsResponse; }
	String getClientParmsResult()       { return i_strClientParmsResult; }
	String getSetClientParmsResponse()  { return i_strSetClientParmsResponse; }
	String getFileListResponse()        { return i_strFileListResponse; }
	String getSendFileResponse()        { return i_strSendFileResponse; }
	String getReceiveFileResponse()     { return i_strReceiveFileResponse; }
	String getSetVerifyStatusResponse() { return i_strSetVerifyStatusResponse; }

	/**
	 * Waits until the previous command has finished, then fills the slot and wakes the worker.
	 * strArgument is used only by SCP.
	 */
	private void issue(String strCode, String strArgument)
	{
		synchronized (i_lock)
		{
			// The timed wait re-checks every 100 ms, and a termination request ends the wait even
			// if a command is still marked as working.
			while (i_bWorking && !i_bTerminate)
			{
				try
				{
					i_lock.wait(100);
				}
				catch (InterruptedException e)
				{
				}
			}
			i_strLastCommand = strCode;
			// Clearing the old response first makes null mean "not done yet" to a caller that
			// polls the getter.
			setResponse(strCode, null);
			i_strClientParmsToSend = strArgument;
			i_bWorking = true;
			i_strPendingCommand = strCode;
			i_lock.notifyAll();
		}
	}

	/**
	 * Routes a response to the field for its code. An unknown code changes nothing.
	 */
	private void setResponse(String strCode, String strResponse)
	{
		if (strCode.equals("GEN")) i_strEntrustNameResponse = strResponse;
		else if (strCode.equals("GAL")) i_strAddressListResponse = strResponse;
		else if (strCode.equals("RCP")) i_strClientParmsResponse = strResponse;
		else if (strCode.equals("SCP")) i_strSetClientParmsResponse = strResponse;
		else if (strCode.equals("GFL")) i_strFileListResponse = strResponse;
		else if (strCode.equals("SDF")) i_strSendFileResponse = strResponse;
		else if (strCode.equals("RCF")) i_strReceiveFileResponse = strResponse;
		else if (strCode.equals("SVS")) i_strSetVerifyStatusResponse = strResponse;
	}

	/**
	 * The worker loop: it takes a command, runs it, publishes the response, and checks the timers
	 * while idle.
	 */
	public void run()
	{
		i_logger.log("ChannelThread: run(): Thread ID: " + i_strThreadId + ", transfer level: " + i_strTransferLevel);
		while (!i_bTerminate)
		{
			String strCommand = null;
			synchronized (i_lock)
			{
				// The wait happens only when the slot is empty. The 1 s timeout makes
				// checkTimers() run about once a second while the channel is idle.
				if (i_strPendingCommand == null)
				{
					try
					{
						i_lock.wait(1000);
					}
					catch (InterruptedException e)
					{
					}
				}
				strCommand = i_strPendingCommand;
				// The slot is emptied under the same lock, so a command queued later is not lost
				// or taken twice.
				i_strPendingCommand = null;
			}
			if (strCommand == null)
			{
				checkTimers();
				continue;
			}
			String strResponse = null;
			try
			{
				strResponse = runCommand(strCommand);
			}
			catch (Throwable t)
			{
				// Catching Throwable guarantees that a response is stored and i_bWorking is
				// cleared; otherwise issue() and the polling caller would wait forever.
				strResponse = "-2 " + t.toString();
				i_logger.log("ChannelThread: run(): " + strCommand + " [Exception]: " + t.toString());
				if (t instanceof Exception) i_logger.logStackTrace((Exception) t);
			}
			if (i_bDebug) System.out.println("ChannelThread: " + i_strThreadId + ": " + strCommand + " response: " + strResponse);
			i_logger.logLvl2("  run(): " + strCommand + " response: " + strResponse);
			synchronized (i_lock)
			{
				// The response is stored and the flag cleared under i_lock, so a thread woken in
				// issue() sees both.
				setResponse(strCommand, strResponse);
				i_bWorking = false;
				i_lock.notifyAll();
			}
		}
		// When the loop ends, any open connection is dropped.
		disconnect();
		i_logger.log("ChannelThread: run(): " + i_strThreadId + " terminated.");
	}

	private String runCommand(String strCommand) throws Exception
	{
		// A stopped channel, or one with no ChannelParms, answers without contacting the server.
		if (!i_bRunning || i_channelParms == null)
		{
			return "-3 channel not set up";
		}
		// i_serverLock is held for the whole command. checkTimers() and disconnect() take the same
		// lock, so the idle timeout or stopChannel() cannot drop the connection in the middle of a
		// transfer.
		synchronized (i_serverLock)
		{
			try
			{
				// The transfer commands connect on their own, because some of them (nothing to
				// send, cancelled) finish without the server.
				if (strCommand.equals("GFL")) return doGetFileList();
				if (strCommand.equals("SDF")) return doSendFile();
				if (strCommand.equals("RCF")) return doReceiveFile();
				if (strCommand.equals("SVS")) return doSetVerifyStatus();
				String strResponse = connect();
				if (strResponse != null) return strResponse;
				setTransferStatus(text("channelserverrequest") + strCommand, 0);
				i_lLastActivity = System.currentTimeMillis();
				if (strCommand.equals("GEN"))
				{
					i_strEntrustNameResult = i_sftClient.sftGetEntrustName();
				}
				else if (strCommand.equals("GAL"))
				{
					i_strAddressListResult = i_sftClient.sftGetAddressList();
				}
				else if (strCommand.equals("RCP"))
				{
					i_strClientParmsResult = i_sftClient.sftGetClientParms();
				}
				else if (strCommand.equals("SCP"))
				{
					i_sftClient.sftSetClientParms(i_strClientParmsToSend);
				}
				// GEN, GAL and RCP leave the server's answer in their result fields; the response
				// itself is just "0".
				return "0";
			}
			finally
			{
				// If the client lost its connection during the command, the flag is cleared so the
				// next connect() opens a new session instead of reusing a dead one.
				if (i_bConnected && !i_sftClient.sftIsConnected())
				{
					i_bConnected = false;
					i_labelTransferWorkingIndicator.setIcon(s_redIcon);
				}
				// Passing -1 keeps the bar's value and turns the indicator green only if the
				// channel is still connected.
				setTransferStatus(text("transferstatus11"), -1);
			}
		}
	}

	/*
	 * Runs between commands: ends the reconnect delay and applies the idle timeout.
	 */
	private void checkTimers()
	{
		long lNow = System.currentTimeMillis();
		if (i_lReconnectUntil != 0)
		{
			if (lNow < i_lReconnectUntil)
			{
				// The remaining delay is shown in whole seconds: 90,500 ms left shows as 90.
				i_labelConnectionStatus.setText(text("connectionstatus") + text("channelconnectfailed") + i_strConnectFailure
					+ " - " + text("channelreconnectdelay") + ((i_lReconnectUntil - lNow) / 1000));
			}
			else
			{
				// Once the delay has expired, it is cleared and the reconnect-timeout event is
				// sent, after which the channel can be given commands again.
				clearChannelReconnectDelay();
				if (events())
				{
					i_eventProcessor.reconnectTimeout(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId);
				}
			}
		}
		synchronized (i_serverLock)
		{
			// The minutes are converted with a long multiplier: 15 minutes gives 900,000 ms, so a
			// connection unused for longer than that is closed here.
			if (i_bConnected && i_iConnectionTimeout > 0 && lNow - i_lLastActivity > i_iConnectionTimeout * 60000L)
			{
				i_logger.log("ChannelThread: " + i_strThreadId + " idle timeout, disconnecting.");
				// This path closes the connection itself rather than through disconnect(), so it
				// raises idleTimeout and not disconnectSuccessful.
				i_bConnected = false;
				i_sftClient.sftDisconnect();
				i_labelConnectionStatus.setText(text("connectionstatus") + text("channelidletimeout"));
				i_labelTransferWorkingIndicator.setIcon(s_redIcon);
				if (events())
				{
					i_eventProcessor.idleTimeout(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId);
				}
			}
		}
	}

	/*
	 * Connects to the primary server, or to the secondary one if the primary fails.
	 * Returns null when connected, else the "-1" response (the channel is then delayed).
	 */
	private String connect()
	{
		// The session is reused only when both this class and the client agree that it is open.
		if (i_bConnected && i_sftClient.sftIsConnected())
		{
			return null;
		}
		ChannelParms cp = i_channelParms;
		String strError = null;
		// The primary server is tried first and the secondary second. The first one that connects
		// ends the loop.
		String[][] servers = { { cp.strIpAddress, cp.strPort, cp.strServerDn }, { cp.strSecondaryIpAddress, cp.strSecondaryPort, cp.strSecondaryServerDn } };
		for (int x = 0; x < servers.length; x++)
		{
			// A server with an empty DN is not configured and is skipped without an attempt.
			if (servers[x][2] == null || servers[x][2].trim().length() == 0)
			{
				continue;
			}
			i_strIpAddress = nz(servers[x][0]);
			i_strPort = nz(servers[x][1]);
			i_strServerDn = servers[x][2];
			try
			{
				i_logger.log("ChannelThread: connect(): " + i_strThreadId + " connecting to " + i_strServerDn + " (" + i_strIpAddress + ":" + i_strPort + ")");
				// sftConnect() failing throws; the catch records the error and the loop moves on
				// to the next server.
				i_sftClient.sftConnect(i_strIpAddress, i_strPort, i_strServerDn, entrustUser);
				i_bConnected = true;
				i_lReconnectUntil = 0;
				i_lLastActivity = System.currentTimeMillis();
				// The profile name comes from i_strEntrustEpf when it is set, otherwise from the
				// channel parms.
				i_profileName = (i_strEntrustEpf != null) ? i_strEntrustEpf : cp.strEntrustEpf;
				i_labelConnectionStatus.setText(text("connectionstatus") + text("channelconnected") + i_strServerDn);
				i_labelTransferWorkingIndicator.setIcon(s_greenIcon);
				if (events())
				{
					i_eventProcessor.connectSuccessful(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId);
				}
				return null;
			}
			catch (Exception e)
			{
				strError = e.getMessage() != null ? e.getMessage() : e.toString();
				i_logger.log("ChannelThread: connect(): " + i_strThreadId + " connection failure: " + strError);
			}
		}
		// Both DNs were empty, so no attempt was made and no exception message exists.
		if (strError == null)
		{
			strError = "no server DN";
		}
		i_strConnectFailure = strError;
		// With a reconnect time of 2 minutes the channel is delayed until now + 120,000 ms. With 0
		// there is no delay, and isDelayed() stays false.
		i_lReconnectUntil = (i_iReconnectTime > 0) ? System.currentTimeMillis() + i_iReconnectTime * 60000L : 0;
		// The label shows the full delay in seconds, so 2 minutes shows as 120.
		i_labelConnectionStatus.setText(text("connectionstatus") + text("channelconnectfailed") + strError
			+ " - " + text("channelreconnectdelay") + (i_iReconnectTime * 60));
		i_labelTransferWorkingIndicator.setIcon(s_yellowClockIcon);
		if (events())
		{
			i_eventProcessor.connectFailure(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId, strError);
		}
		return "-1 connection failure: " + strError;
	}

//******************************************************************************************************************
// Transfer commands.
//******************************************************************************************************************

	/*
	 * GFL: lists the user's mailbox, adds the data files to the in list and stores the receipts.
	 */
	private String doGetFileList() throws Exception
	{
		logLvl2("> doGetFileList(): entry");
		String strResponse = connect();
		if (strResponse != null)
		{
			return strResponse;
		}
		setTransferStatus(text("channelfilelist"), 0);
		String[] saFiles = i_sftClient.sftGetFileList();
		if (saFiles == null)
		{
			saFiles = new String[0];
		}
		Set<String> known = new HashSet<String>();
		// The keys of entries already in the in list, used to keep a file that is listed again
		// from being added twice.
		InListEntry[] entries = (InListEntry[]) i_inList.listCommand("list", null);
		for (int x = 0; x < entries.length; x++)
		{
			known.add(entries[x].i_strEntryKey);
		}
		List<String> receipts = new ArrayList<String>();
		int iNew = 0;
		for (int x = 0; x < saFiles.length; x++)
		{
			// Each line is "<size> <name>" split at the first space of the trimmed line. For "1024
			// abc..." iSpace is 4, the size is "1024", and the name is the rest, trimmed.
			int iSpace = saFiles[x].trim().indexOf(' ');
			if (iSpace < 0)
			{
				continue;
			}
			String strSize = saFiles[x].trim().substring(0, iSpace);
			String strName = saFiles[x].trim().substring(iSpace + 1).trim();
			// Names are read at fixed positions (character 16 here, and up to 19 and beyond in
			// processReceipt()), so shorter names are skipped.
			if (strName.length() < 30)
			{
				continue;
			}
			// A name whose character 16 is one of R, S, A, C, V or v is a receipt, not a data
			// file. Receipts are collected but never added to the in list.
			if ("RSACVv".indexOf(strName.charAt(16)) >= 0)
			{
				receipts.add(strName);
				continue;
			}
			if (known.contains(strName))
			{
				continue;
			}
			InListEntry ile = null;
			try
			{
				// The constructor parses the name into the entry's fields. A name it rejects is
				// logged and skipped without stopping the listing.
				ile = new InListEntry(strName, strSize);
			}
			catch (Exception e)
			{
				i_logger.log("ChannelThread: getFileList(): invalid file name skipped: " + strName + " " + e.toString());
				continue;
			}
			ile.i_iParmListIndex = parmIndex(ile.i_strFromSftId);
			// The activity shows the name the file will have once verified.
			String strShown = ile.i_strFileName;
			String strSuffix = nz(parms(ile.i_strFromSftId).getVerifyFileSuffix());
			if (strSuffix.length() > 0 && strShown.endsWith(strSuffix))
			{
				strShown = strShown.substring(0, strShown.length() - strSuffix.length());
			}
			// Builds a seven-field record: the "gi" prefix plus time, the sender's alias, "-", the
			// received label, the receiving status, the receipt number and the shown name.
			// processReceipt() and updateActivity() rely on fields 3, 4 and 5 being in these
			// places.
			String strId = (String) i_activityList.activityCommand('a', "gi" + now() + "," + i_aliasList.getAlias(ile.i_strFromSftId)
				+ ",-," + text("mainreceived") + "," + text("mainreceiving") + "," + ile.i_strReceiptNumber + "," + strShown);
			// If the activity list returns no id, the current time in milliseconds stands in as
			// the id.
			ile.i_strActivityListMessageId = (strId != null) ? strId : Long.toString(System.currentTimeMillis());
			i_inList.listCommand("add", ile);
			iNew++;
		}
		if (i_bGetFileListProcessReceipts)
		{
			// Older receipt types first: R, S, A, C, then V.
			receipts.sort((a, b) -> "RSACVv".indexOf(a.charAt(16)) - "RSACVv".indexOf(b.charAt(16)));
			for (String strName : receipts)
			{
				try
				{
					// A failing receipt is logged and the rest are still processed.
					processReceipt(strName);
				}
				catch (Exception e)
				{
					i_logger.log("ChannelThread: getFileList(): receipt " + strName + " [Exception]: " + e.toString());
				}
			}
		}
		i_inList.listCommand("delete", null);
		// A listing that found nothing new does not count as activity, so repeated empty polls
		// still let the idle timeout end the connection.
		if (iNew > 0 || !receipts.isEmpty())
		{
			i_lLastActivity = System.currentTimeMillis();
		}
		logLvl2("< doGetFileList(): exit");
		return "0 " + iNew + " new file(s), " + receipts.size() + " receipt(s)";
	}

	/*
	 * Stores a receipt in the receipt directory and updates the activity of the sent file.
	 */
	private void processReceipt(String strName) throws Exception
	{
		char cType = strName.charAt(16);
		// The receipt number lies between the last "'." and the final 14 characters. In a
		// 60-character name whose last "'." starts at index 40, it is characters 42 to 45.
		String strReceipt = strName.substring(strName.lastIndexOf("'.") + 2, strName.length() - 14);
		// The sent file's name starts at index 19 and ends at the next apostrophe after index 20.
		String strFileName = strName.substring(19, strName.indexOf("'", 20));
		String strLocal = i_strReceiptDir + strName;
		// The receipt is downloaded before its type is handled, because V and v receipts are read
		// from the stored copy.
		i_sftClient.sftReceiveFile(strName, strLocal);
		i_logger.logLvl1("ChannelThread: receipt stored: " + strLocal);
		String strStatus = null;
		String strVerifyMessage = "";
		char cIcon = 'o';
		char cColour = 0;
		if (cType == 'R')
		{
			strStatus = text("mainrissued");
			if (events()) i_eventProcessor.receiptIssued(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId);
		}
		else if (cType == 'S')
		{
			strStatus = text("mainsigned");
			if (events()) i_eventProcessor.receiptSigned(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId, strFileName, strReceipt);
		}
		else if (cType == 'A')
		{
			strStatus = text("mainacked");
			if (events()) i_eventProcessor.receiptAcked(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId, strFileName, strReceipt);
		}
		else if (cType == 'C')
		{
			strStatus = text("mainconfirmed");
			if (events()) i_eventProcessor.receiptConfirmed(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId, strFileName, strReceipt);
		}
		else
		{
			// V and v receipts are properties files. Status decides the outcome, and StatusMessage
			// becomes the error text on failure.
			Properties p = new Properties();
			try (FileInputStream fis = new FileInputStream(strLocal))
			{
				p.load(fis);
			}
			strVerifyMessage = p.getProperty("StatusMessage", "");
			// A V receipt whose Status is "0 OK" counts as verified. A v receipt, or any Status
			// not starting with "0", marks the send as failed with colour 'r' and icon 'f'.
			if (cType == 'V' && p.getProperty("Status", "0").trim().startsWith("0"))
			{
				strStatus = text("mainverified");
			}
			else
			{
				strStatus = text("mainvfailed");
				cIcon = 'f';
				cColour = 'r';
			}
		}
		// The sent file's activity carries the same receipt number.
		String[] saActivities = (String[]) i_activityList.activityCommand('g', "");
		for (int x = 0; saActivities != null && x < saActivities.length; x++)
		{
			String[] saFields = saActivities[x].split(",");
			if (saFields.length >= 7 && saFields[5].trim().equals(strReceipt) && !saFields[3].trim().equals(text("mainreceived")))
			{
				// The first 13 characters of the record are its id, which is the prefix
				// updateActivity() matches.
				updateActivity(saActivities[x].substring(0, 13), cColour, cIcon, strStatus, null);
				if (cIcon == 'f')
				{
					createErrorFile(saActivities[x].substring(0, 13), "-2", strVerifyMessage, saFields[1], text("mainsent"), strStatus,
						saFields[6], strReceipt);
				}
				// Only the first matching record is updated.
				break;
			}
		}
	}

	/*
	 * SDF: sends the next secured file of the out list that this channel's transfer level takes.
	 */
	private String doSendFile() throws Exception
	{
		logLvl2("> doSendFile(): entry");
		// The user's SFT id is part of the assign command, so without it nothing can be claimed.
		String strUserSftId = i_controlThread.i_strUserSFTID;
		if (strUserSftId == null)
		{
			return "-3 no user SFT id.";
		}
		// This claims the next entry for this user, transfer level and channel. The entry carries
		// this channel number until it is released with 0 or removed.
		OutListEntry ole = (OutListEntry) i_outList.listCommand("assign sendfile " + strUserSftId + " " + i_strTransferLevel + " " + i_iChannelNumber, null);
		if (ole == null)
		{
			return "0 nothing to send";
		}
		String strDest = destination(ole);
		String strPerson = i_aliasList.getAlias(strDest);

		// A split file whose parts are all sent (or one failed) is finished here.
		if (ole.i_bSplitListComplete && !ole.i_bCancel)
		{
			boolean bFailed = false;
			String strReceipt = "-";
			for (int x = 0; x < ole.i_SplitList.length; x++)
			{
				// For three parts where only the second failed, bFailed ends up true. The receipt
				// kept is the one from the last part that has a receipt.
				bFailed |= ole.i_SplitList[x].i_bSplitFileSentFailed;
				if (ole.i_SplitList[x].i_strReceiptNumber != null) strReceipt = ole.i_SplitList[x].i_strReceiptNumber;
			}
			i_outList.listCommand("remove " + ole.i_strEntryKey, null);
			if (bFailed)
			{
				updateActivity(ole.i_strActivityListMessageId, 'r', 'f', text("mainsfailed"), null);
				createErrorFile(ole.i_strActivityListMessageId, "-2", "split file send failed: " + ole.i_strFileName, strPerson, text("mainsent"), text("mainsfailed"), ole.i_strFileName, strReceipt);
				return "-2 split file send failed: " + ole.i_strFileName;
			}
			updateActivity(ole.i_strActivityListMessageId, (char) 0, 'o', text("mainrissued"), strReceipt);
			return "0 split file sent: " + ole.i_strFileName;
		}

		// A cancelled entry is dropped with its file.
		if (ole.i_bCancel)
		{
			i_outList.listCommand("remove " + ole.i_strEntryKey, null);
			// Deletes the secured file and any split parts from the partner's send directory,
			// using only the name part of each stored path.
			if (ole.i_strSecureFileName != null) new File(parms(strDest).getSendDir(), new File(ole.i_strSecureFileName).getName()).delete();
			for (int x = 0; ole.i_SplitList != null && x < ole.i_SplitList.length; x++) new File(parms(strDest).getSendDir(), ole.i_SplitList[x].i_strSecureFileName).delete();
			createErrorFile(ole.i_strActivityListMessageId, "0002", "transfer cancelled: " + ole.i_strFileName, strPerson, text("mainsent"), text("maincancelled"), ole.i_strFileName, "-");
			return "0 cancelled: " + ole.i_strFileName;
		}

		String strResponse = connect();
		if (strResponse != null)
		{
			// Channel 0 releases the entry, so the file can be claimed again once a channel can
			// connect.
			ole.i_iChannelNumber = 0;
			i_outList.update();
			return strResponse;
		}
		try
		{
			TransferParms tp = parms(strDest);
			// Only the file name of the stored path is used, resolved in the partner's send
			// directory.
			File secureFile = new File(tp.getSendDir(), new File(nz(ole.i_strSecureFileName)).getName());
			if (!secureFile.isFile())
			{
				throw new SftException("secured file not found: " + secureFile);
			}
			setTransferStatus(text("channelsending") + secureFile.getName(), 0);
			// sftSendFile() returns the receipt number, which the activity record and the event
			// both carry.
			String strReceipt = i_sftClient.sftSendFile(secureFile.getPath(), secureFile.getName(), strDest, ole.i_iPriority,
				nz(tp.getSendArchive()), nz(ole.i_strTrackingNumber));
			setTransferStatus(text("channelsending") + secureFile.getName(), 100);
			i_lLastActivity = System.currentTimeMillis();
			ole.i_strReceiptNumber = strReceipt;
			// The local secured file is removed only after a successful send, so a failed send
			// keeps it for the next attempt.
			secureFile.delete();
			if (ole.i_bSplitFile)
			{
				// A sent part stays in the list and is released. The split-complete branch above
				// finishes the whole file once the list reports all parts done.
				ole.i_bSplitFileSent = true;
				ole.i_iChannelNumber = 0;
				i_outList.update();
			}
			else
			{
				i_outList.listCommand("remove " + ole.i_strEntryKey, null);
				updateActivity(ole.i_strActivityListMessageId, (char) 0, 'o', text("mainrissued"), strReceipt);
			}
			if (events())
			{
				i_eventProcessor.sendSuccessful(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId, strDest,
					nz(ole.i_strSecurityCode), strReceipt, ole.i_strFileName);
			}
			logLvl2("< doSendFile(): exit");
			return "0 sent " + ole.i_strFileName + " " + strReceipt;
		}
		catch (Exception e)
		{
			String strError = e.getMessage() != null ? e.getMessage() : e.toString();
			i_logger.log("ChannelThread: sendFile(): " + ole.i_strFileName + " [Exception]: " + strError);
			// Every failure releases the entry for another attempt. After
			// RootConstants.MAX_SEND_FAIL_COUNT failures the entry is ignored, marked failed in
			// the activity list and given an error file.
			ole.i_iSendFailCount++;
			ole.i_iChannelNumber = 0;
			if (ole.i_iSendFailCount >= RootConstants.MAX_SEND_FAIL_COUNT)
			{
				ole.i_bIgnore = true;
				ole.i_strIgnoreReasonMessage = strError;
				ole.i_bSplitFileSentFailed = ole.i_bSplitFile;
				updateActivity(ole.i_strActivityListMessageId, (char) 0, 'd', text("mainsfailed"), null);
				createErrorFile(ole.i_strActivityListMessageId, "-2", strError, strPerson, text("mainsent"), text("mainsfailed"), ole.i_strFileName, "-");
			}
			i_outList.update();
			if (events())
			{
				i_eventProcessor.sendFailed(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId, strError, strDest, ole.i_strFileName);
			}
			return "-2 send failed: " + strError;
		}
	}

	/*
	 * RCF: downloads the next file of the in list into the partner's in/receive/ folder.
	 */
	private String doReceiveFile() throws Exception
	{
		logLvl2("> doReceiveFile(): entry");
		// "any" is padded to 13 characters ("any" plus 10 spaces), the width of the SFT ids used
		// in this code.
		InListEntry ile = (InListEntry) i_inList.listCommand("assign receivefile " + String.format("%-13s", "any") + " " + i_strTransferLevel + " " + i_iChannelNumber, null);
		if (ile == null)
		{
			return "0 nothing to receive";
		}
		// The index is refreshed so parms() and the list see the sender's current transfer parms.
		ile.i_iParmListIndex = parmIndex(ile.i_strFromSftId);
		String strPerson = i_aliasList.getAlias(ile.i_strFromSftId);

		// A cancelled file is left on the server and ignored from now on.
		if (ile.i_bCancel)
		{
			// The entry is blacklisted and ignored, so later listings do not offer it again.
			ile.i_bIgnore = true;
			ile.i_bBlackList = true;
			ile.i_strBlackListActivityListMessageId = ile.i_strActivityListMessageId;
			ile.i_iChannelNumber = 0;
			i_inList.update();
			updateActivity(ile.i_strActivityListMessageId, (char) 0, 'b', text("maincancelled"), null);
			createErrorFile(ile.i_strActivityListMessageId, "0002", "transfer cancelled: " + ile.i_strFileName, strPerson, text("mainreceived"), text("maincancelled"), ile.i_strFileName, ile.i_strReceiptNumber);
			return "0 cancelled: " + ile.i_strFileName;
		}

		String strResponse = connect();
		if (strResponse != null)
		{
			ile.i_iChannelNumber = 0;
			i_inList.update();
			return strResponse;
		}
		File localFile = null;
		try
		{
			// The receive directory is joined by plain concatenation, so it must end with a
			// separator. A file "data.txt" with receipt "12345" is saved as "data.txt.12345".
			localFile = new File(parms(ile.i_strFromSftId).getReceiveDir() + ile.i_strFileName + "." + ile.i_strReceiptNumber);
			setTransferStatus(text("channelreceiving") + ile.i_strFileName, 0);
			i_sftClient.sftReceiveFile(ile.i_strSftFileName, localFile.getPath());
			setTransferStatus(text("channelreceiving") + ile.i_strFileName, 100);
			i_lLastActivity = System.currentTimeMillis();
			// The entry moves from the receive stage to the verify stage and is released for
			// whatever runs next.
			ile.i_bReceive = false;
			ile.i_bVerify = true;
			ile.i_iChannelNumber = 0;
			i_inList.update();
			updateActivity(ile.i_strActivityListMessageId, (char) 0, (char) 0, text("mainrcvdok"), null);
			if (events())
			{
				i_eventProcessor.receiveSuccessful(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId,
					ile.i_strFromSftId, ile.i_strReceiptNumber, ile.i_strFileName);
			}
			logLvl2("< doReceiveFile(): exit");
			return "0 received " + ile.i_strFileName;
		}
		catch (Exception e)
		{
			String strError = e.getMessage() != null ? e.getMessage() : e.toString();
			i_logger.log("ChannelThread: receiveFile(): " + ile.i_strSftFileName + " [Exception]: " + strError);
			// A partial download is deleted so a later attempt starts from an empty file.
			if (localFile != null) localFile.delete();
			ile.i_iReceiveFailCount++;
			ile.i_iChannelNumber = 0;
			// After RootConstants.MAX_RECEIVE_FAIL_COUNT failures the entry is ignored and an
			// error file is written; until then the entry is just released for a retry.
			if (ile.i_iReceiveFailCount >= RootConstants.MAX_RECEIVE_FAIL_COUNT)
			{
				ile.i_bIgnore = true;
				ile.i_strIgnoreReasonMessage = strError;
				updateActivity(ile.i_strActivityListMessageId, (char) 0, 'd', text("mainrfailed"), null);
				createErrorFile(ile.i_strActivityListMessageId, "-2", strError, strPerson, text("mainreceived"), text("mainrfailed"), ile.i_strFileName, ile.i_strReceiptNumber);
			}
			i_inList.update();
			if (events())
			{
				i_eventProcessor.receiveFailed(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId, strError,
					ile.i_strFromSftId, ile.i_strFileName);
			}
			return "-2 receive failed: " + strError;
		}
	}

	/*
	 * SVS: reports the verify status of the next verified file to the server, which gives the sender a V receipt.
	 */
	private String doSetVerifyStatus() throws Exception
	{
		logLvl2("> doSetVerifyStatus(): entry");
		synchronized (s_statusLock)
		{
			// This claims the next entry that is waiting for its verify status to be reported.
			InListEntry ile = (InListEntry) i_inList.listCommand("assign status any", null);
			if (ile == null)
			{
				return "0 nothing to report";
			}
			String strResponse = connect();
			if (strResponse != null)
			{
				return strResponse;
			}
			// An entry with no recorded status is reported as "0".
			String strStatus = (ile.i_strVerifyStatus != null) ? ile.i_strVerifyStatus : "0";
			try
			{
				setTransferStatus(text("channelverifystatus") + ile.i_strFileName, 0);
				i_sftClient.sftSetVerifyStatus(ile.i_strSftFileName, strStatus, nz(ile.i_strVerifyStatusMessage));
				i_lLastActivity = System.currentTimeMillis();
				// Once the server has accepted the status, the entry has no stage left and leaves
				// the in list.
				i_inList.listCommand("remove " + ile.i_strEntryKey, null);
				i_inList.listCommand("delete", null);
				logLvl2("< doSetVerifyStatus(): exit");
				return "0 status " + strStatus + " reported for " + ile.i_strFileName;
			}
			catch (Exception e)
			{
				String strError = e.getMessage() != null ? e.getMessage() : e.toString();
				i_logger.log("ChannelThread: setVerifyStatus(): " + ile.i_strSftFileName + " [Exception]: " + strError);
				ile.i_iVerifyStatusFailCount++;
				// After RootConstants.MAX_VERIFY_STATUS_FAIL_COUNT failures the entry is ignored.
				// Passing a null status leaves the activity text unchanged.
				if (ile.i_iVerifyStatusFailCount >= RootConstants.MAX_VERIFY_STATUS_FAIL_COUNT)
				{
					ile.i_bIgnore = true;
					ile.i_strIgnoreReasonMessage = strError;
					updateActivity(ile.i_strActivityListMessageId, (char) 0, 'd', null, null);
					createErrorFile(ile.i_strActivityListMessageId, "-2", strError, i_aliasList.getAlias(ile.i_strFromSftId),
						text("mainreceived"), nz(ile.i_strVerifyStatusMessage), ile.i_strFileName, ile.i_strReceiptNumber);
				}
				i_inList.update();
				if (events())
				{
					i_eventProcessor.setVerifyStatusFailed(programName(), i_strServerDn, i_strIpAddress, i_strPort, i_strThreadId, ile.i_strFileName, strError);
				}
				return "-2 set verify status failed: " + strError;
			}
		}
	}

//******************************************************************************************************************
// Helpers.
//******************************************************************************************************************

	/*
	 * The partner of an out list entry: the key is <user id>/<partner id>/<file name>; otherwise the entry's parm list index.
	 */
	private String destination(OutListEntry ole)
	{
		// For a key such as "u/ABCDEFGHIJKLM/f.txt", the second part has 13 characters and is the
		// partner id.
		String[] saKey = ole.i_strEntryKey.split("/");
		if (saKey.length >= 3 && saKey[1].length() == 13)
		{
			return saKey[1];
		}
		TransferParms[] parmList = parmList();
		return parmList[ole.i_iParmListIndex].getSFTId();
	}

	private TransferParms[] parmList()
	{
		// The instance list is used when one was given; otherwise the control thread's shared list
		// is used.
		return (i_parmList != null) ? i_parmList : ControlThread.s_parmList;
	}

	// Index of the partner's transfer parms, or of "others".
	private int parmIndex(String strSftId)
	{
		TransferParms[] parmList = parmList();
		int iOthers = 0;
		for (int x = 0; parmList != null && x < parmList.length; x++)
		{
			if (parmList[x].getSFTId().equals(strSftId)) return x;
			if (parmList[x].getSFTId().equals("others")) iOthers = x;
		}
		return iOthers;
	}

	private TransferParms parms(String strSftId)
	{
		return parmList()[parmIndex(strSftId)];
	}

	/*
	 * Rewrites an activity record: colour, icon, status and receipt number (0 or null leave a field as it is).
	 */
	private void updateActivity(String strMessageId, char cColour, char cIcon, String strStatus, String strReceipt)
	{
		String[] saActivities = (String[]) i_activityList.activityCommand('g', "");
		// A null id matches nothing, so the loop does not run at all.
		for (int x = 0; strMessageId != null && saActivities != null && x < saActivities.length; x++)
		{
			if (!saActivities[x].startsWith(strMessageId))
			{
				continue;
			}
			// The -1 limit keeps trailing empty fields, so a record that ends in an empty name
			// still counts as seven fields.
			String[] saFields = saActivities[x].split(",", -1);
			if (saFields.length != 7)
			{
				// A record without exactly seven fields is left unchanged, and the search stops.
				return;
			}
			StringBuilder sbHead = new StringBuilder(saFields[0]);
			// Positions 13 and 14 follow directly after the 13-character id: colour first, then
			// icon.
			if (cColour != 0) sbHead.setCharAt(13, cColour);
			if (cIcon != 0) sbHead.setCharAt(14, cIcon);
			saFields[0] = sbHead.toString();
			if (strStatus != null) saFields[4] = strStatus;
			if (strReceipt != null) saFields[5] = strReceipt;
			i_activityList.activityCommand('u', String.join(",", saFields));
			return;
		}
	}

	/*
	 * Writes <receipt dir>/<activity id>.err, the error details the main window shows.
	 */
	private void createErrorFile(String strMessageId, String strReturnCode, String strReturnMessage, String strPerson,
		String strActivity, String strStatus, String strFileName, String strReceiptNumber)
	{
		if (strMessageId != null)
		{
			// The error is stamped with the current date, and null texts are passed on as empty
			// strings.
			i_controlThread.createErrorFile(strMessageId, strReturnCode, nz(strReturnMessage), new Date().toString(), nz(strPerson),
				nz(strActivity), nz(strStatus), nz(strFileName), nz(strReceiptNumber));
		}
	}

	private void setTransferStatus(String strText, int iPercent)
	{
		i_labelTransferStatus.setText(strText);
		// A percent of 0 or more means a transfer is running; -1, which runCommand() passes when a
		// command ends, only resets the indicator.
		if (iPercent >= 0)
		{
			i_transferProgressBar.setEnabled(true);
			i_transferProgressBar.setValue(iPercent);
			i_labelTransferWorkingIndicator.setIcon(s_yellowIcon);
		}
		else if (i_bConnected)
		{
			i_labelTransferWorkingIndicator.setIcon(s_greenIcon);
		}
	}

	private boolean events()
	{
		// Events are sent only when a processor exists and the control thread has event processing
		// enabled.
		return i_eventProcessor != null && i_controlThread != null && i_controlThread.i_bEventProcessorEnabled;
	}

	private String programName()
	{
		return (i_channelParms != null) ? nz(i_channelParms.strProgramVersion) : "";
	}

	private String text(String strKey)
	{
		// ResourceBundle.getString() throws MissingResourceException for a key the bundle lacks.
		return i_langLib.getString(strKey);
	}

	private void logLvl2(String s)
	{
		i_logger.logLvl2(s);
	}

	private static String nz(String s)
	{
		return (s != null) ? s : "";
	}

	private static String now()
	{
		// A new formatter is made on each call, so no formatter instance is shared between channel
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static ImageIcon createImageIcon(String strName)
	{
		// The name resolves relative to this class's package on the class path.
		URL url = ChannelThread.class.getResource(strName);
		return (url != null) ? new ImageIcon(url) : null;
	}
}
