/*
 * Runs the signing, encryption, decryption and verification work of one worker thread, driven one
 * command at a time by a controller through a small monitor-guarded command slot. issueCommand
 * fills the slot and waits while a prior command is still running; run takes the command,
 * dispatches it through executeCommand and publishes a response string that starts with a numeric
 * code (0 success, -1 not logged in or already logged in, -2 failure, -3 missing channel
 * parameters). The commands share the OutList, InList, activity list and partner transfer
 * parameters with the other worker threads, and the directory scans, redirection and delivery into
 * in/ are serialized on one static lock. A logged-in user object must be set from outside before
 * the login command, and every command except login and logout returns -1 until login has
 * succeeded.
 */
package bridazo;

import com.entrust.toolkit.User;
import com.entrust.toolkit.util.SecureStringBuffer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import pwgsc.net.sft.SftClient;

/**
 * Crypto worker thread. ControlThread issues one command at a time: login (ELI), redirectFiles (DRD),
 * secureFile (SEF), verifyFile (VEF) and logout. A command method records the command, clears its
 * response and marks the thread working before it returns; the thread runs the command, stores a
 * non-null response and only then stops working.
 *
 * Outbound: a file dropped in Active/<partner>/out/ is queued in the OutList, signed and encrypted for
 * the partner into out/send/ and marked ready to send (split into parts when it is larger than the
 * server's split size). Inbound: a received file in in/receive/ is decrypted and verified (split parts
 * joined first) into in/working/ and delivered to in/; a failure goes to in/fail/ with an error file.
 * Redirection moves files between the directories set in Setup > Redirection and the partner folders.
 */
public class CryptoThread extends Thread
{
	/**
	 * Stores the id, shared lists, GUI widgets and parameters; the thread does no work until
	 * startThread runs and a command arrives. Redirection starts enabled unless the client
	 * parameters disable it, and the thread gets its own SftClient with a logger built on it and
	 * the given hash code.
	 */
	public CryptoThread(ThreadGroup group, String strThreadId, InList inList, OutList outList,
		SftSecTranPanel guiPanel, ResourceBundle langLib, ClientParms clientParms, TransferParms[] parmList,
		boolean bDebug, AliasList aliasList, ActivityList activityList, ControlThread controlThread,
		EventProcessor eventProcessor, JLabel labelCryptoStatus, JProgressBar cryptoProgressBar, String strHashCode)
		throws Exception
	{
		super(group, strThreadId);
		i_strThreadId = strThreadId;
		// The characters from index 6 onward must form an integer, otherwise parseInt throws and
		// construction fails; an id whose seventh character onward is "2" gives thread number 2,
		// which is later sent to the lists when claiming entries.
		i_iCryptoThreadNumber = Integer.parseInt(strThreadId.substring(6));
		i_inList = inList;
		i_outList = outList;
		i_langLib = langLib;
		i_clientParms = clientParms;
		i_parmList = parmList;
		i_bDebug = bDebug;
		i_aliasList = aliasList;
		i_activityList = activityList;
		i_controlThread = controlThread;
		i_eventProcessor = eventProcessor;
		i_labelCryptoStatus = labelCryptoStatus;
		i_cryptoProgressBar = cryptoProgressBar;
		i_bRedirectionEnabled = !clientParms.getDisableRedirectProcessing();
		i_sftClient = new SftClient();
		i_logger = new Logger(i_sftClient, strHashCode);
	}

	// Fields used by ControlThread, GuiActionListener and DialogRedirects.
	String i_strThreadId = null;
	String i_strLastCommand = "";
	volatile boolean i_bLoggedIn = false;
	boolean i_bCryptoCommandIssued = false;
	boolean i_bCryptoThreadDelay = false;
	long i_lCryptoThreadDelayTimeStamp = 0;
	String[] i_redirectionInList = null;
	String[] i_redirectionOutList = null;
	volatile boolean i_bRedirectionEnabled = false;
	/**
	 * While true, the next DRD rebuilds both redirection lists before moving files;
	 * buildRedirectionLists sets it back to false.
	 */
	volatile boolean i_bBuildRedirectionList = true;
	/**
	 * Must already be logged in when ELI runs: doLogin only checks it and never logs it in, and
	 * doLogout drops the reference.
	 */
	User entrustUser = null;
	SecureStringBuffer i_suppliedPassword = null;
	String i_strEntrustEpf = null;

	private int i_iCryptoThreadNumber = 0;
	private InList i_inList;
	private OutList i_outList;
	private ResourceBundle i_langLib;
	private ClientParms i_clientParms;
	private TransferParms[] i_parmList;
	private boolean i_bDebug = false;
	private AliasList i_aliasList;
	private ActivityList i_activityList;
	private ControlThread i_controlThread;
	private EventProcessor i_eventProcessor;
	private JLabel i_labelCryptoStatus;
	private JProgressBar i_cryptoProgressBar;
	private ChannelParms i_channelParms = null;
	private SftClient i_sftClient;
	private Logger i_logger;

	// Command slot.
	private volatile boolean i_bWorking = false;
	/**
	 * run() idles in one-second waits until startThread sets this, so a command issued earlier
	 * stays pending rather than being lost.
	 */
	private boolean i_bRunning = false;
	private boolean i_bTerminate = false;
	/**
	 * Handed from issueCommand to run; run clears it under the monitor when it takes the command,
	 * so each command executes once.
	 */
	private String i_strPendingCommand = null;
	/**
	 * Each response is null from the moment its command is issued until run stores the result.
	 */
	private volatile String i_strLoginResponse = null;
	private volatile String i_strRedirectFilesResponse = null;
	private volatile String i_strSecureFileResponse = null;
	private volatile String i_strVerifyFileResponse = null;
	private volatile String i_strLogoutResponse = null;

	// Shared by the crypto threads: the secure scan, redirection and delivery run one at a time.
	private static final Object s_lock = new Object();
	// Priority of the files delivered to in/, used by multiple redirection keys with a priority.
	private static Hashtable<String, Integer> s_deliveredPriority = new Hashtable<String, Integer>();
	/**
	 * Last timestamp used in split part names, kept strictly increasing across all threads so no
	 * two splits share one.
	 */
	private static long s_lLastSplitTimeStamp = 0;

//******************************************************************************************************************
// Control methods.
//******************************************************************************************************************

	void startThread()
	{
		// notifyAll wakes run at once instead of after its one-second wait.
		synchronized (this)
		{
			i_bRunning = true;
			notifyAll();
		}
		logLvl2("CryptoThread: startThread(): " + i_strThreadId);
	}

	/**
	 * Sets the terminate flag and waits up to ten seconds for run to leave its loop; a command
	 * already executing finishes first because run checks the flag only between commands.
	 */
	void terminateThread()
	{
		logLvl2("CryptoThread: terminateThread(): " + i_strThreadId);
		synchronized (this)
		{
			i_bTerminate = true;
			notifyAll();
		}
		try
		{
			// A thread joining itself would only stall for the timeout, so a call from inside run
			// skips the join.
			if (Thread.currentThread() != this) join(10000);
		}
		catch (InterruptedException e)
		{
			log("CryptoThread: terminateThread(): join exception: " + e.toString());
		}
	}

	/**
	 * True from issueCommand until run has stored the response, so false means the matching
	 * response getter already holds the result.
	 */
	boolean isWorking()
	{
		return i_bWorking;
	}

	void setChannelParms(ChannelParms channelParms)
	{
		i_channelParms = channelParms;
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

	/**
	 * Command codes: ELI login, DRD redirect, SEF secure, VEF verify, ELO logout.
	 */
	void login() { issueCommand("ELI"); }
	void redirectFiles() { issueCommand("DRD"); }
	void secureFile() { issueCommand("SEF"); }
	void verifyFile() { issueCommand("VEF"); }
	void logout() { issueCommand("ELO"); }

	/**
	 * Null while the command is pending or running, otherwise "<code> <text>", for example "0
	 * nothing to secure" or "-1 not logged in".
	 */
	String getLoginResponse() { return i_strLoginResponse; }
	String getRedirectFilesResponse() { return i_strRedirectFilesResponse; }
	String getSecureFileResponse() { return i_strSecureFileResponse; }
	String getVerifyFileResponse() { return i_strVerifyFileResponse; }
	String getLogoutResponse() { return i_strLogoutResponse; }

	/**
	 * Hand a command to the thread. Waits for a running command to end first.
	 */
	private synchronized void issueCommand(String strCommand)
	{
		// One command at a time: a second caller blocks here, rechecking each second or when run
		// calls notifyAll after finishing.
		while (i_bWorking)
		{
			try
			{
				wait(1000);
			}
			catch (InterruptedException e)
			{
				log("CryptoThread: issueCommand(): wait exception: " + e.toString());
			}
		}
		i_strLastCommand = strCommand;
		// Clearing the old response before i_bWorking turns true lets a poller treat a non-null
		// response as the result of this command, not of the previous one.
		setResponse(strCommand, null);
		i_strPendingCommand = strCommand;
		i_bWorking = true;
		notifyAll();
	}

	/**
	 * Any code other than the first four lands in the logout slot, matching executeCommand, which
	 * runs doLogout for any unknown code.
	 */
	private void setResponse(String strCommand, String strResponse)
	{
		if (strCommand.equals("ELI")) i_strLoginResponse = strResponse;
		else if (strCommand.equals("DRD")) i_strRedirectFilesResponse = strResponse;
		else if (strCommand.equals("SEF")) i_strSecureFileResponse = strResponse;
		else if (strCommand.equals("VEF")) i_strVerifyFileResponse = strResponse;
		else i_strLogoutResponse = strResponse;
	}

	/**
	 * Loops until termination: takes a pending command under the monitor, runs it outside the
	 * monitor, then stores the response and clears i_bWorking under the monitor.
	 */
	public void run()
	{
		System.out.println("CryptoThread: run: Thread ID: " + i_strThreadId);
		while (true)
		{
			String strCommand = null;
			synchronized (this)
			{
				// Termination is checked before the pending command, so a command still waiting
				// when the flag is set is not run.
				if (i_bTerminate) break;
				if (!i_bRunning || i_strPendingCommand == null)
				{
					try
					{
						wait(1000);
					}
					catch (InterruptedException e)
					{
						log("CryptoThread: run(): wait exception: " + e.toString());
					}
					continue;
				}
				strCommand = i_strPendingCommand;
				i_strPendingCommand = null;
			}
			String strResponse = null;
			try
			{
				// Runs outside the monitor so isWorking, the getters and terminateThread can still
				// lock and notify during a long secure or verify.
				strResponse = executeCommand(strCommand);
			}
			catch (Throwable t)
			{
				// Any Throwable, including runtime errors from indexing or parsing, becomes a -2
				// response, so the thread keeps running and the waiting caller is released.
				strResponse = "-2 " + t.toString();
				log("CryptoThread: run(): " + strCommand + " exception: " + t.toString());
				if (i_bDebug) t.printStackTrace();
			}
			logLvl2("CryptoThread: run(): " + strCommand + " response: " + strResponse);
			if (i_bDebug) System.out.println("CryptoThread: " + i_strThreadId + ": " + strCommand + " response: " + strResponse);
			synchronized (this)
			{
				// The response is stored before i_bWorking drops, so a caller that sees the thread
				// idle finds the result.
				setResponse(strCommand, strResponse);
				i_bWorking = false;
				notifyAll();
			}
		}
		System.out.println("CryptoThread: run: terminated: " + i_strThreadId);
	}

	private String executeCommand(String strCommand) throws Exception
	{
		if (strCommand.equals("ELI")) return doLogin();
		if (strCommand.equals("DRD")) return doRedirectFiles();
		if (strCommand.equals("SEF")) return doSecureFile();
		if (strCommand.equals("VEF")) return doVerifyFile();
		return doLogout();
	}

//******************************************************************************************************************
// Login / logout.
//******************************************************************************************************************

	private String doLogin()
	{
		logLvl2("> doLogin(): entry");
		// A second login without a logout is refused with -1 and changes nothing.
		if (i_bLoggedIn) return "-1 already logged in";
		if (i_channelParms == null) return "-3 channel parms are null";
		// Needs the channel parameters from setChannelParms and a user object logged in elsewhere;
		// a missing or logged-out user gives -2.
		if (entrustUser == null || !entrustUser.isLoggedIn()) return "-2 login failed: the Entrust user is not logged in";
		i_bLoggedIn = true;
		setStatus("cryptostatus2", "");
		log("CryptoThread: " + i_strThreadId + ": logged in, profile: " + i_strEntrustEpf);
		return "0 logged in";
	}

	private String doLogout()
	{
		logLvl2("> doLogout(): entry");
		// The user is shared with the control thread: only drop the reference.
		i_bLoggedIn = false;
		// Only the references are cleared; the next ELI needs a new logged-in user object set on
		// the field.
		entrustUser = null;
		i_suppliedPassword = null;
		setStatus("cryptostatus1", "");
		log("CryptoThread: " + i_strThreadId + ": logged out");
		return "0 logged out";
	}

//******************************************************************************************************************
// Redirection (DRD).
//******************************************************************************************************************

	private String doRedirectFiles() throws Exception
	{
		logLvl2("> doRedirectFiles(): entry");
		if (!i_bLoggedIn) return "-1 not logged in";
		if (!i_bRedirectionEnabled) return "0 redirection disabled";
		int iOut = 0;
		int iIn = 0;
		// Held for both directions so another thread's secure scan cannot queue a file while it is
		// being moved in, and delivery of verified files cannot interleave with the inbound scan.
		synchronized (s_lock)
		{
			// Lists are built on first use and reused until i_bBuildRedirectionList is set again.
			if (i_bBuildRedirectionList || i_redirectionInList == null) buildRedirectionLists();
			setStatus("cryptostatus5", "");
			// OUT directories -> partner out/ (queued for sending).
			for (int x = 0; x < i_redirectionOutList.length; x++)
			{
				// Entries are "<SFTID> <key> <directory>"; the limit of 3 keeps spaces inside the
				// directory, which is why addRedirection rejects keys containing a space.
				String[] sa = i_redirectionOutList[x].split(" ", 3);
				int iIndex = getParmIndex(sa[0]);
				File[] files = new File(sa[2]).listFiles();
				// An entry whose partner left the parameter list, or whose directory cannot be
				// listed, is skipped without error.
				if (iIndex < 0 || files == null) continue;
				TransferParms tp = getParmList()[iIndex];
				// Key "3.ABC" gives 3, which becomes the queued entry's send priority, and since
				// matchesKey compares it with the key's own priority only the prefix filters here;
				// "single" gives -1, so queueFile uses the partner's priority.
				int iPriority = getKeyPriority(sa[1]);
				for (int y = 0; y < files.length; y++)
				{
					String strName = files[y].getName();
					// Hidden files stay, and only names matching the key's prefix are taken: for
					// key "3.ABC" a file "ABC01" moves and "XYZ01" stays.
					if (!files[y].isFile() || strName.startsWith(".") || !matchesKey(sa[1], strName, iPriority)) continue;
					File target = new File(tp.getSecureDir() + strName);
					// A name already waiting in out/ or already queued is left in place so nothing
					// is overwritten or sent twice; a later run picks it up.
					if (target.exists() || isQueued(tp, strName)) continue;
					// The file arrives first under a "_sendfile_" name, which the secure scan
					// skips, so a move that copies across file systems is never seen half-written;
					// the rename to the final name then stays within one directory.
					File tmp = new File(tp.getSecureDir() + "_sendfile_" + strName);
					Files.move(files[y].toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
					if (!tmp.renameTo(target)) throw new Exception("rename failed: " + tmp.getPath());
					log("CryptoThread: redirect out: " + files[y].getPath() + " -> " + target.getPath());
					// Queued at once with the key's priority instead of waiting for doSecureFile's
					// scan, which would pass -1.
					queueFile(iIndex, target, iPriority);
					iOut++;
				}
			}
			// Partner in/ -> IN directories.
			for (int x = 0; x < i_redirectionInList.length; x++)
			{
				String[] sa = i_redirectionInList[x].split(" ", 3);
				int iIndex = getParmIndex(sa[0]);
				// Inbound redirection needs an existing target directory; the source is the
				// partner's in/ directory.
				if (iIndex < 0 || !new File(sa[2]).isDirectory()) continue;
				File[] files = new File(getParmList()[iIndex].getVerifyOutDir()).listFiles();
				for (int y = 0; files != null && y < files.length; y++)
				{
					// Priority recorded when doVerifyFile delivered the file; a file with no
					// recorded priority gets -1 and so matches only keys without a priority.
					Integer priority = s_deliveredPriority.get(files[y].getAbsolutePath());
					if (!files[y].isFile()
						|| !matchesKey(sa[1], files[y].getName(), priority == null ? -1 : priority.intValue())) continue;
					// A taken name in the target gets "_" and the current milliseconds appended,
					// so nothing there is overwritten.
					File target = new File(sa[2], files[y].getName());
					if (target.exists()) target = new File(sa[2], files[y].getName() + "_" + System.currentTimeMillis());
					Files.move(files[y].toPath(), target.toPath());
					s_deliveredPriority.remove(files[y].getAbsolutePath());
					log("CryptoThread: redirect in: " + files[y].getPath() + " -> " + target.getPath());
					iIn++;
				}
			}
		}
		setStatus("cryptostatus2", "");
		// Counts cover both directions of this run, e.g. "0 redirected out: 2, in: 0".
		return "0 redirected out: " + iOut + ", in: " + iIn;
	}

	/**
	 * Builds i_redirectionInList / i_redirectionOutList from the client parameters:
	 * entries "<SFTID> <key> <directory>", the key being "single" or a multiple key "[P.][PREFIX.]".
	 */
	private void buildRedirectionLists()
	{
		logLvl2("> buildRedirectionLists(): entry");
		Vector<String> inList = new Vector<String>();
		Vector<String> outList = new Vector<String>();
		TransferParms[] parmList = getParmList();
		for (int x = 0; x < parmList.length; x++)
		{
			String strId = parmList[x].getSFTId();
			String strStatus = i_clientParms.getRedirectionStatus(strId);
			// Partners whose id starts with "others", with no status, or with a status starting
			// with "d" get no redirection; "s" means one single directory pair, anything else the
			// per-key multiple lists.
			if (strId.startsWith("others") || strStatus == null || strStatus.startsWith("d")) continue;
			if (strStatus.startsWith("s"))
			{
				addRedirection(inList, strId, "single", i_clientParms.getRedirectionSingleIn(strId));
				addRedirection(outList, strId, "single", i_clientParms.getRedirectionSingleOut(strId));
			}
			else
			{
				String[] saKeys = i_clientParms.getRedirectionMultipleList(strId);
				for (int y = 0; saKeys != null && y < saKeys.length; y++)
				{
					addRedirection(inList, strId, saKeys[y], i_clientParms.getRedirectionMultipleIn(strId, saKeys[y]));
					addRedirection(outList, strId, saKeys[y], i_clientParms.getRedirectionMultipleOut(strId, saKeys[y]));
				}
			}
		}
		i_redirectionInList = inList.toArray(new String[0]);
		i_redirectionOutList = outList.toArray(new String[0]);
		i_bBuildRedirectionList = false;
		log("CryptoThread: redirection lists built: in " + inList + ", out " + outList);
	}

	private void addRedirection(Vector<String> list, String strId, String strKey, String strDir)
	{
		// Empty, blank or "none..." directories mean no redirection in that direction, and a key
		// with a space would break the space-split parsing in doRedirectFiles.
		if (strDir != null && strDir.trim().length() > 0 && !strDir.startsWith("none") && strKey.indexOf(' ') == -1)
		{
			list.addElement(strId + " " + strKey + " " + strDir);
		}
	}

	/** The priority of a multiple key "P." or "P.PREFIX.", or -1. */
	private int getKeyPriority(String strKey)
	{
		// Only one leading digit is read: "2.ABC" and "2." give 2, while "12.ABC" and "ABC" give
		// -1.
		if (strKey.length() >= 2 && Character.isDigit(strKey.charAt(0)) && strKey.charAt(1) == '.')
		{
			return strKey.charAt(0) - '0';
		}
		return -1;
	}

	/** Does a file (of the given priority, -1 if unknown) match a redirection key? */
	private boolean matchesKey(String strKey, String strFileName, int iPriority)
	{
		if (strKey.equals("single")) return true;
		int iKeyPriority = getKeyPriority(strKey);
		// A key with a priority matches only files of exactly that priority: key "2.ABC" rejects a
		// file delivered with priority 5 or with none recorded (-1).
		if (iKeyPriority >= 0 && iKeyPriority != iPriority) return false;
		String strPrefix = (iKeyPriority >= 0) ? strKey.substring(2) : strKey;
		// An empty prefix (key "2.") or one starting with "***" matches any name; otherwise the
		// file name must start with the prefix, case sensitive.
		return strPrefix.length() == 0 || strPrefix.startsWith("***") || strFileName.startsWith(strPrefix);
	}

//******************************************************************************************************************
// Secure (SEF).
//******************************************************************************************************************

	private String doSecureFile() throws Exception
	{
		logLvl2("> doSecureFile(): entry");
		if (!i_bLoggedIn) return "-1 not logged in";

		// Queue the new files dropped in the partners' out/ directories.
		synchronized (s_lock)
		{
			// The scan holds the shared lock so it cannot interleave with redirection moves or
			// another thread's scan, which could queue the same file twice.
			TransferParms[] parmList = getParmList();
			for (int x = 0; x < parmList.length; x++)
			{
				if (parmList[x].getSFTId().startsWith("others")) continue;
				File[] files = new File(parmList[x].getSecureDir()).listFiles();
				for (int y = 0; files != null && y < files.length; y++)
				{
					String strName = files[y].getName();
					// Skips subdirectories, hidden files and "_sendfile_" names that redirection
					// is still moving in.
					if (!files[y].isFile() || strName.startsWith("_sendfile_") || strName.startsWith(".")) continue;
					if (!isQueued(parmList[x], strName)) queueFile(x, files[y], -1);
				}
			}
		}

		// The OutList picks the next entry to secure for this user and marks it with this thread's
		// number; null means there is no work.
		OutListEntry entry = (OutListEntry) i_outList.listCommand(
			"assign outfile " + i_controlThread.i_strUserSFTID + " " + i_iCryptoThreadNumber, null);
		if (entry == null) return "0 nothing to secure";

		// A cancelled entry is dropped with its plain file, and the error file carries return code
		// 0 to mark a cancel rather than a failure.
		if (entry.i_bCancel)
		{
			i_outList.listCommand("remove " + entry.i_strEntryKey, null);
			new File(entry.i_strFilePathAndName).delete();
			writeErrorFile(entry.i_strActivityListMessageId, "0", i_langLib.getString("maincancelled"),
				getPartnerId(entry), i_langLib.getString("mainsent"), i_langLib.getString("maincancelled"), "-", entry.i_strFileName);
			return "0 cancelled " + entry.i_strFileName;
		}

		// The partner id is taken from the entry key and looked up again, since the parameter list
		// may have changed after queueing.
		int iIndex = getParmIndex(getPartnerId(entry));
		if (iIndex < 0)
		{
			// The partner left the address list (its folder went to Deleted/).
			i_outList.listCommand("remove " + entry.i_strEntryKey, null);
			return "-2 partner not in the address list: " + getPartnerId(entry);
		}
		TransferParms tp = getParmList()[iIndex];
		// The secured name is the plain name plus the partner's secure suffix, or the plain name
		// when no suffix is set.
		String strSuffix = (tp.getSecureOutFileSuffix() == null) ? "" : tp.getSecureOutFileSuffix();
		String strSecureName = entry.i_strFileName + strSuffix;
		File securedFile = new File(tp.getSecureOutDir() + strSecureName);
		setStatus("cryptostatus3", entry.i_strFileName);
		try
		{
			// Set before securing so the entry, and any split parts copied from it, hold the
			// current parameter index.
			entry.i_iParmListIndex = iIndex;
			i_sftClient.sftSecureFile(entrustUser, entry.i_strFilePathAndName, securedFile.getPath(), tp.getSendDest());

			// With split size 1000 a 2500-byte secured file becomes three parts of 1000, 1000 and
			// 500 bytes; a split size of 0 or less turns splitting off.
			long lSplitSize = i_controlThread.getSplitFileSize();
			if (lSplitSize > 0 && securedFile.length() > lSplitSize)
			{
				splitSecuredFile(entry, tp, securedFile, lSplitSize);
			}
		}
		catch (Exception e)
		{
			// The partial output is removed and the count raised; below the limit the entry stays
			// queued for a retry, at the limit it is marked ignored and reported.
			securedFile.delete();
			entry.i_iSecureFailCount++;
			String strMessage = "secure failed: " + entry.i_strFileName + ": " + e.getMessage();
			log("CryptoThread: " + i_strThreadId + ": " + strMessage + " (count " + entry.i_iSecureFailCount + ")");
			if (entry.i_iSecureFailCount >= RootConstants.MAX_SEND_FAIL_COUNT)
			{
				entry.i_bIgnore = true;
				entry.i_strIgnoreReasonMessage = strMessage;
				updateActivity(entry.i_strActivityListMessageId, (char) 0, 'd', i_langLib.getString("mainsecfailed"), null);
				writeErrorFile(entry.i_strActivityListMessageId, "-2", strMessage, getPartnerId(entry),
					i_langLib.getString("mainsent"), i_langLib.getString("mainsecfailed"), "-", entry.i_strFileName);
			}
			// Clearing the thread number releases the entry so any crypto thread may claim it
			// again.
			entry.i_iCryptoThreadNumber = 0;
			i_outList.update();
			if (i_controlThread.i_bEventProcessorEnabled)
			{
				i_eventProcessor.secureFailed(i_controlThread.i_strProgramVersion, i_clientParms.getPrimaryServerDn(),
					i_clientParms.getPrimaryIpAddress(), i_clientParms.getPrimaryPortNumber(), i_strThreadId,
					entry.i_strFileName, e.toString());
			}
			setStatus("cryptostatus2", "");
			return "-2 " + strMessage;
		}

		// The plain file is no longer needed: keep a copy if asked.
		File plainFile = new File(entry.i_strFilePathAndName);
		// A copy setting starting with "t" moves the plain file to out/copy/ with the current
		// milliseconds appended; otherwise it is deleted, since only the secured form is sent.
		if (i_clientParms.getCopySendFile().startsWith("t"))
		{
			Files.move(plainFile.toPath(), new File(tp.getSecureDir() + "copy" + File.separator
				+ entry.i_strFileName + "-" + System.currentTimeMillis()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		else
		{
			plainFile.delete();
		}

		entry.i_strSecureFileName = strSecureName;
		// Hands the entry from the secure step to the send step and frees it from this thread.
		entry.i_bSecure = false;
		entry.i_bSend = true;
		entry.i_iCryptoThreadNumber = 0;
		i_outList.update();
		updateActivity(entry.i_strActivityListMessageId, (char) 0, 'i', i_langLib.getString("mainsecured"), null);
		log("CryptoThread: " + i_strThreadId + ": secured " + entry.i_strFileName + " for " + tp.getSendDest()
			+ (entry.i_SplitList != null ? " in " + entry.i_SplitList.length + " parts" : ""));
		if (i_controlThread.i_bEventProcessorEnabled)
		{
			i_eventProcessor.secureSuccessful(i_controlThread.i_strProgramVersion, i_clientParms.getPrimaryServerDn(),
				i_clientParms.getPrimaryIpAddress(), i_clientParms.getPrimaryPortNumber(), i_strThreadId, entry.i_strFileName);
		}
		setStatus("cryptostatus2", "");
		return "0 secured " + entry.i_strFileName;
	}

	/** Is the file already an OutList entry? */
	private boolean isQueued(TransferParms tp, String strName)
	{
		// Only the answer string "true" counts as queued; any other answer, including null, means
		// not queued.
		return "true".equals(i_outList.listCommand("exist " + getOutListKey(tp, strName), null));
	}

	private String getOutListKey(TransferParms tp, String strName)
	{
		return i_controlThread.i_strUserSFTID + "/" + tp.getSFTId() + "/" + strName;
	}

	private String getPartnerId(OutListEntry entry)
	{
		// Relies on the user SFTID being 13 characters: with the key format above, index 13 is the
		// slash and indexes 14 to 26 hold a 13-character partner id.
		return entry.i_strEntryKey.substring(14, 27);
	}

	/**
	 * Adds a file of a partner's out/ directory to the OutList (a file with a bad name goes to out/fail/).
	 * @param iPriority the send priority, or -1 for the partner's.
	 */
	private void queueFile(int iIndex, File file, int iPriority)
	{
		TransferParms tp = getParmList()[iIndex];
		String strName = file.getName();
		String strPerson = i_aliasList.getAlias(tp.getSFTId());
		// A bad name never enters the OutList: the file goes to out/fail/ (or is deleted if that
		// move fails), with an activity row, an error file with code -1 and an optional event.
		if (!isValidFileName(strName))
		{
			String strId = addActivity('r', 'f', strPerson, i_langLib.getString("mainsent"),
				i_langLib.getString("maininvalidname"), "-", strName);
			try
			{
				Files.move(file.toPath(), new File(tp.getSecureFailDir() + strName).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			catch (Exception e)
			{
				log("CryptoThread: queueFile(): move to fail failed: " + e.toString());
				file.delete();
			}
			writeErrorFile(strId, "-1", i_langLib.getString("maininvalidname") + ": " + strName, tp.getSFTId(),
				i_langLib.getString("mainsent"), i_langLib.getString("maininvalidname"), "-", strName);
			log("CryptoThread: invalid file name moved to " + tp.getSecureFailDir() + strName);
			if (i_controlThread.i_bEventProcessorEnabled)
			{
				i_eventProcessor.invalidFileName(i_controlThread.i_strProgramVersion, i_clientParms.getPrimaryServerDn(),
					i_clientParms.getPrimaryIpAddress(), i_clientParms.getPrimaryPortNumber(), i_strThreadId,
					strName, i_langLib.getString("maininvalidname"));
			}
			return;
		}
		// A send priority that is missing or not a number falls back to 5.
		if (iPriority < 0)
		{
			try
			{
				iPriority = Integer.parseInt(tp.getSendPriority().trim());
			}
			catch (Exception e)
			{
				iPriority = 5;
			}
		}
		// The entry takes the file's current size and time; its activity row is created next so
		// the GUI shows it as being secured.
		OutListEntry entry = new OutListEntry(getOutListKey(tp, strName), strName, file.getPath(), file.length(),
			System.currentTimeMillis(), iPriority, iIndex, true, false);
		entry.i_strActivityListMessageId = addActivity('B', 'i', strPerson, i_langLib.getString("mainsent"),
			i_langLib.getString("mainsecuring"), "-", strName);
		i_outList.listCommand("add", entry);
		log("CryptoThread: queued " + entry.i_strEntryKey + ", priority " + iPriority);
	}

	/** Letters, digits, "- _ . space", no longer than the send file name length (the part before "--"). */
	private boolean isValidFileName(String strName)
	{
		// Each character must be a letter, a digit or one of the allowed punctuation characters;
		// the first other character rejects the name.
		for (int x = 0; x < strName.length(); x++)
		{
			char c = strName.charAt(x);
			if (Character.isLetterOrDigit(c)) continue;
			boolean bValid = false;
			for (int y = 0; y < RootConstants.VALIDE_NON_ALPHANUM_FILE_PATH_CHAR_ARRAY.length; y++)
			{
				if (c == RootConstants.VALIDE_NON_ALPHANUM_FILE_PATH_CHAR_ARRAY[y]) bValid = true;
			}
			if (!bValid) return false;
		}
		// Only the part before "--" is measured: "report--v2.txt" counts 6 characters,
		// "report.txt" counts 10.
		int iLength = (strName.indexOf("--") == -1) ? strName.length() : strName.indexOf("--");
		try
		{
			// A length setting that is missing or not a number lifts the limit.
			return iLength <= Integer.parseInt(i_clientParms.getSendFileNameLength().trim());
		}
		catch (Exception e)
		{
			return true;
		}
	}

	/**
	 * Splits a secured file into parts of at most lSplitSize bytes, named "<secured name>(<ts>-<seq>-<total>)",
	 * and hangs them on the entry as its split list. The channel sends them one by one.
	 */
	private void splitSecuredFile(OutListEntry entry, TransferParms tp, File securedFile, long lSplitSize) throws Exception
	{
		long lSize = securedFile.length();
		// Ceiling division: 2500 bytes at 1000 per part gives (2500 + 999) / 1000 = 3 parts.
		int iTotal = (int) ((lSize + lSplitSize - 1) / lSplitSize);
		long lTimeStamp;
		synchronized (s_lock)
		{
			// Taking the larger of now and the last value plus one keeps stamps unique even for
			// two splits in one millisecond: last 500 and now 500 gives 501.
			lTimeStamp = Math.max(System.currentTimeMillis(), s_lLastSplitTimeStamp + 1);
			s_lLastSplitTimeStamp = lTimeStamp;
		}
		OutListEntry[] parts = new OutListEntry[iTotal];
		byte[] buffer = new byte[65536];
		try (InputStream in = new FileInputStream(securedFile))
		{
			for (int x = 0; x < iTotal; x++)
			{
				String strSplitInfo = "(" + lTimeStamp + "-" + (x + 1) + "-" + iTotal + ")";
				String strPartName = securedFile.getName() + strSplitInfo;
				// Every part is full except possibly the last: part 3 of 2500 bytes at 1000 is
				// 2500 - 2000 = 500 bytes.
				long lPartSize = Math.min(lSplitSize, lSize - x * lSplitSize);
				try (OutputStream out = new FileOutputStream(tp.getSecureOutDir() + strPartName))
				{
					long lLeft = lPartSize;
					while (lLeft > 0)
					{
						// Reads are capped by the 64 KiB buffer and by what the part still needs,
						// so no byte spills into the next part; a file shorter than expected ends
						// in an exception.
						int iRead = in.read(buffer, 0, (int) Math.min(buffer.length, lLeft));
						if (iRead < 0) throw new Exception("unexpected end of file: " + securedFile.getPath());
						out.write(buffer, 0, iRead);
						lLeft -= iRead;
					}
				}
				// Part keys append the split information to the parent key, and each part copies
				// the parent's time, priority, parameter index, activity row and tracking number.
				OutListEntry part = new OutListEntry(entry.i_strEntryKey + strSplitInfo, strPartName,
					tp.getSecureOutDir() + strPartName, lPartSize, entry.i_lTime, entry.i_iPriority,
					entry.i_iParmListIndex, false, true);
				part.i_strSecureFileName = strPartName;
				part.i_strActivityListMessageId = entry.i_strActivityListMessageId;
				part.i_strTrackingNumber = entry.i_strTrackingNumber;
				part.i_bSplitFile = true;
				part.i_iSequenceTotal = iTotal;
				part.i_lSplitFileTimeStamp = lTimeStamp;
				parts[x] = part;
			}
		}
		// The whole secured file is removed only after every part is written; an exception before
		// this leaves it for doSecureFile's catch to delete.
		securedFile.delete();
		entry.i_SplitList = parts;
		entry.i_bSplitFile = true;
		entry.i_iSequenceTotal = iTotal;
		entry.i_lSplitFileTimeStamp = lTimeStamp;
	}

//******************************************************************************************************************
// Verify (VEF).
//******************************************************************************************************************

	private String doVerifyFile() throws Exception
	{
		logLvl2("> doVerifyFile(): entry");
		if (!i_bLoggedIn) return "-1 not logged in";

		// Claims the next entry to verify from any sender ("any" padded to 13 characters like an
		// SFT id) for this thread; null means there is no work.
		InListEntry entry = (InListEntry) i_inList.listCommand("assign verifyfile " + String.format("%-13s", "any") + " " + i_iCryptoThreadNumber, null);
		if (entry == null) return "0 nothing to verify";

		// A split file is handled through its part list; anything else is a one-element list
		// holding the entry itself.
		InListEntry[] parts = (entry.i_bSplitFile && entry.i_SplitList != null) ? entry.i_SplitList : new InListEntry[] {entry};
		int iIndex = getParmIndex(entry.i_strFromSftId);
		// Senders missing from the parameter list use the "others" parameters and their
		// directories.
		if (iIndex < 0) iIndex = getParmIndex("others");
		TransferParms tp = getParmList()[iIndex];
		entry.i_iParmListIndex = iIndex;
		String strPerson = i_aliasList.getAlias(entry.i_strFromSftId);

		if (entry.i_bCancel)
		{
			for (int x = 0; x < parts.length; x++)
			{
				new File(tp.getVerifyDir() + parts[x].i_strFileName + "." + parts[x].i_strReceiptNumber).delete();
				i_inList.listCommand("remove " + parts[x].i_strEntryKey, null);
			}
			i_inList.update();
			writeErrorFile(entry.i_strActivityListMessageId, "0", i_langLib.getString("maincancelled"), entry.i_strFromSftId,
				i_langLib.getString("mainreceived"), i_langLib.getString("maincancelled"), entry.i_strReceiptNumber, entry.i_strFileName);
			return "0 cancelled " + entry.i_strFileName;
		}

		// The plain name: without the split information and without the verify suffix.
		String strName = entry.i_strFileName;
		// Drops the first "(...)" group, so "rep.p7m(5-2-3)" becomes "rep.p7m".
		if (strName.indexOf("(") != -1 && strName.indexOf(")") > strName.indexOf("("))
		{
			strName = strName.substring(0, strName.indexOf("(")) + strName.substring(strName.indexOf(")") + 1);
		}
		String strSuffix = tp.getVerifyFileSuffix();
		// Then strips the verify suffix: with suffix ".p7m", "rep.p7m" becomes "rep"; a name equal
		// to the suffix is kept whole.
		if (strSuffix != null && strSuffix.length() > 0 && strName.endsWith(strSuffix) && strName.length() > strSuffix.length())
		{
			strName = strName.substring(0, strName.length() - strSuffix.length());
		}

		setStatus("cryptostatus4", strName);
		// Received files sit in the verify directory as "<received name>.<receipt number>"; output
		// goes to the working directory under the plain name with the same receipt number.
		File inFile = new File(tp.getVerifyDir() + entry.i_strFileName + "." + entry.i_strReceiptNumber);
		File workFile = new File(tp.getVerifyWorkingDir() + strName + "." + entry.i_strReceiptNumber);
		File joinFile = null;
		String strSigner = null;
		try
		{
			// Parts are concatenated in list order into a ".join" file, which then becomes the
			// input.
			if (parts.length > 1)
			{
				// Join the parts in sequence order, then verify the whole.
				joinFile = new File(tp.getVerifyWorkingDir() + strName + "." + entry.i_strReceiptNumber + ".join");
				try (OutputStream out = new FileOutputStream(joinFile))
				{
					for (int x = 0; x < parts.length; x++)
					{
						Files.copy(new File(tp.getVerifyDir() + parts[x].i_strFileName + "." + parts[x].i_strReceiptNumber).toPath(), out);
					}
				}
				inFile = joinFile;
			}
			else if (!inFile.exists())
			{
				throw new java.io.FileNotFoundException(inFile.getPath());
			}
		}
		catch (Exception e)
		{
			// The received file is not (yet) readable: try again later, give up after the limit.
			if (joinFile != null) joinFile.delete();
			// A missing or unreadable input is not yet a verify failure: the count rises and the
			// entry is released for another try, and only at the limit does failVerify move it to
			// fail/.
			entry.i_iVerifyFailCount++;
			entry.i_iCryptoThreadNumber = 0;
			i_inList.update();
			log("CryptoThread: " + i_strThreadId + ": verify input failed: " + e.toString() + " (count " + entry.i_iVerifyFailCount + ")");
			if (entry.i_iVerifyFailCount >= RootConstants.MAX_VERIFY_FAIL_COUNT)
			{
				failVerify(entry, parts, tp, strPerson, e.toString());
			}
			setStatus("cryptostatus2", "");
			return "-2 verify failed: " + entry.i_strFileName + ": " + e.toString();
		}

		try
		{
			strSigner = i_sftClient.sftVerifyFile(entrustUser, inFile.getPath(), workFile.getPath());
			// A known partner with a send destination must be the signer, compared ignoring case;
			// "others" senders and partners without a destination accept any signer.
			if (!tp.getSFTId().startsWith("others") && tp.getSendDest() != null && tp.getSendDest().length() > 0
				&& !tp.getSendDest().equalsIgnoreCase(strSigner))
			{
				throw new Exception("signed by " + strSigner + ", expected " + tp.getSendDest());
			}
		}
		catch (Exception e)
		{
			workFile.delete();
			if (joinFile != null) joinFile.delete();
			// A bad signature or failed verify goes straight to failVerify with no retry; the
			// message falls back to toString when the exception has none.
			failVerify(entry, parts, tp, strPerson, e.getMessage() == null ? e.toString() : e.getMessage());
			setStatus("cryptostatus2", "");
			return "-2 verify failed: " + entry.i_strFileName + ": " + e.toString();
		}

		// Deliver into in/ (a name that is taken gets the receipt number appended).
		File delivered;
		// Under the shared lock so two threads delivering the same name cannot both pick it, and
		// the priority is recorded before redirection can see the file.
		synchronized (s_lock)
		{
			delivered = new File(tp.getVerifyOutDir() + strName);
			// A taken name gets "_" and the receipt number appended, e.g. "rep" becomes
			// "rep_<receipt>".
			if (delivered.exists()) delivered = new File(tp.getVerifyOutDir() + strName + "_" + entry.i_strReceiptNumber);
			Files.move(workFile.toPath(), delivered.toPath(), StandardCopyOption.REPLACE_EXISTING);
			s_deliveredPriority.put(delivered.getAbsolutePath(), Integer.valueOf(entry.i_iPriority));
		}
		// Optional copy into in/copy/ with milliseconds appended; the setting must start with "t".
		if (i_clientParms.getCopyVerifiedFile().startsWith("t"))
		{
			Files.copy(delivered.toPath(), new File(tp.getVerifyOutDir() + "copy" + File.separator + delivered.getName()
				+ "-" + System.currentTimeMillis()).toPath());
		}
		if (i_clientParms.getReceivedReadOnly().startsWith("t")) delivered.setReadOnly();
		if (joinFile != null) joinFile.delete();

		// Each received part is deleted, marked verified with status 0, released, and its activity
		// row updated.
		for (int x = 0; x < parts.length; x++)
		{
			new File(tp.getVerifyDir() + parts[x].i_strFileName + "." + parts[x].i_strReceiptNumber).delete();
			parts[x].i_bVerify = false;
			parts[x].i_bStatus = true;
			parts[x].i_strVerifyStatus = "0";
			parts[x].i_strVerifyStatusMessage = i_langLib.getString("mainverified");
			parts[x].i_iCryptoThreadNumber = 0;
			updateActivity(parts[x].i_strActivityListMessageId, (char) 0, 'o', i_langLib.getString("mainverified"), null);
		}
		entry.i_bSplitFilesCombined = parts.length > 1;
		i_inList.update();
		log("CryptoThread: " + i_strThreadId + ": verified " + delivered.getPath() + ", signed by " + strSigner);
		if (i_controlThread.i_bEventProcessorEnabled)
		{
			i_eventProcessor.verifiedOk(i_controlThread.i_strProgramVersion, i_clientParms.getPrimaryServerDn(),
				i_clientParms.getPrimaryIpAddress(), i_clientParms.getPrimaryPortNumber(), i_strThreadId,
				delivered.getName(), entry.i_strReceiptNumber);
		}
		setStatus("cryptostatus2", "");
		return "0 verified " + delivered.getName();
	}

	/**
	 * A file that does not verify: it goes to in/fail/ with an error file, its row is marked failed and
	 * the entry reports the failure to the sender (status step of the channel).
	 */
	private void failVerify(InListEntry entry, InListEntry[] parts, TransferParms tp, String strPerson, String strMessage)
	{
		log("CryptoThread: " + i_strThreadId + ": verify failed: " + entry.i_strFileName + ": " + strMessage);
		// Every part is moved to fail/ under its received name and marked failed with status -1; a
		// failed move is logged and the marking continues.
		for (int x = 0; x < parts.length; x++)
		{
			String strReceived = parts[x].i_strFileName + "." + parts[x].i_strReceiptNumber;
			try
			{
				Files.move(new File(tp.getVerifyDir() + strReceived).toPath(),
					new File(tp.getVerifyFailDir() + strReceived).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			catch (Exception e)
			{
				log("CryptoThread: failVerify(): move to " + tp.getVerifyFailDir() + " failed: " + e.toString());
			}
			parts[x].i_bVerify = false;
			parts[x].i_bStatus = true;
			parts[x].i_strVerifyStatus = "-1";
			parts[x].i_strVerifyStatusMessage = strMessage;
			parts[x].i_iCryptoThreadNumber = 0;
			updateActivity(parts[x].i_strActivityListMessageId, 'r', 'f', i_langLib.getString("mainvfailed"), null);
		}
		i_inList.update();
		writeErrorFile(entry.i_strActivityListMessageId, "-2", strMessage, entry.i_strFromSftId,
			i_langLib.getString("mainreceived"), i_langLib.getString("mainvfailed"), entry.i_strReceiptNumber, entry.i_strFileName);
		try
		{
			// Copies the error file just written to the receipt directory as "<activity id>.err"
			// next to the failed file as "<received name>.<receipt>.err".
			Files.copy(new File(i_clientParms.getReceiptDirLocation() + entry.i_strActivityListMessageId + ".err").toPath(),
				new File(tp.getVerifyFailDir() + entry.i_strFileName + "." + entry.i_strReceiptNumber + ".err").toPath());
		}
		catch (Exception e)
		{
			log("CryptoThread: failVerify(): error file: " + e.toString());
		}
		if (i_controlThread.i_bEventProcessorEnabled)
		{
			i_eventProcessor.verifiedFailed(i_controlThread.i_strProgramVersion, i_clientParms.getPrimaryServerDn(),
				i_clientParms.getPrimaryIpAddress(), i_clientParms.getPrimaryPortNumber(), i_strThreadId,
				entry.i_strFileName, entry.i_strReceiptNumber, strMessage);
		}
	}

//******************************************************************************************************************
// Helpers.
//******************************************************************************************************************

	private TransferParms[] getParmList()
	{
		// Falls back to ControlThread's shared list when this thread was created without one.
		return (i_parmList != null) ? i_parmList : ControlThread.s_parmList;
	}

	/** Index of the partner's transfer parms, or -1. */
	private int getParmIndex(String strSftId)
	{
		TransferParms[] parmList = getParmList();
		for (int x = 0; x < parmList.length; x++)
		{
			if (parmList[x].getSFTId().equals(strSftId)) return x;
		}
		return -1;
	}

	/** Adds an activity record and returns its message id. */
	private String addActivity(char cColour, char cIcon, String strPerson, String strActivity, String strStatus,
		String strReceipt, String strFileName)
	{
		// Record layout: colour and icon characters, then seven comma fields: time, person, "-",
		// activity, status, receipt and file name.
		String strRecord = "" + cColour + cIcon + field(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
			+ "," + field(strPerson) + ",-," + field(strActivity) + "," + field(strStatus) + "," + field(strReceipt)
			+ "," + field(strFileName);
		String strId = (String) i_activityList.activityCommand('a', strRecord);
		// When the activity list returns no id, the current milliseconds are returned instead, so
		// callers always get a non-null id.
		return (strId != null) ? strId : Long.toString(System.currentTimeMillis());
	}

	/** Updates the colour (0 keeps it), icon, status and receipt (null keeps it) of an activity record. */
	private void updateActivity(String strId, char cColour, char cIcon, String strStatus, String strReceipt)
	{
		// Listed records are read as a 13-character id, colour at index 13, icon at 14 and the
		// seven fields from 15; the first record starting with the id is rewritten.
		String[] saList = (String[]) i_activityList.activityCommand('g', "");
		for (int x = 0; saList != null && strId != null && x < saList.length; x++)
		{
			if (!saList[x].startsWith(strId)) continue;
			String[] saFields = saList[x].substring(15).split(",", -1);
			// A record without exactly seven fields is left unchanged; the -1 split limit keeps
			// trailing empty fields in the count.
			if (saFields.length != 7) return;
			// Index 4 is the status and 5 the receipt, matching addActivity's order.
			saFields[4] = field(strStatus);
			if (strReceipt != null) saFields[5] = field(strReceipt);
			i_activityList.activityCommand('u', strId + (cColour == 0 ? saList[x].charAt(13) : cColour) + cIcon
				+ String.join(",", saFields));
			return;
		}
	}

	private String field(String s)
	{
		// Null or blank values become "-" and commas become spaces, so no value can add a field to
		// a record.
		return (s == null || s.trim().length() == 0) ? "-" : s.replace(',', ' ');
	}

	/** Writes <receiptDir>/<activity id>.err, the error record the GUI shows for a failed row. */
	private void writeErrorFile(String strId, String strReturnCode, String strMessage, String strPerson,
		String strActivity, String strStatus, String strReceipt, String strFileName)
	{
		// The argument order differs from this method's: the file name goes before the receipt,
		// and the current time is passed as text.
		i_controlThread.createErrorFile(strId, strReturnCode, strMessage, new Date().toString(), strPerson, strActivity, strStatus,
			strFileName, strReceipt);
	}

	/** Shows the thread's state in its status label and progress bar. */
	private void setStatus(String strKey, String strFileName)
	{
		// A file name is appended to the text and makes the bar indeterminate; an empty name shows
		// the idle state.
		i_labelCryptoStatus.setText(i_langLib.getString(strKey) + (strFileName.length() > 0 ? " " + strFileName : ""));
		i_cryptoProgressBar.setIndeterminate(strFileName.length() > 0);
		i_cryptoProgressBar.setValue(0);
	}

	private void log(String s)
	{
		i_logger.log(s);
	}

	private void logLvl2(String s)
	{
		i_logger.logLvl2(s);
	}
}
