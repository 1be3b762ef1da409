package bridazo;

import com.entrust.toolkit.User;
import java.io.File;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import pwgsc.net.sft.SftClient;

public class ControlThread extends Thread {
	static String s_addressList[] = null;
	static TransferParms s_parmList[] = null;
	private boolean i_connectedFlag = false;
	private boolean i_inSession = false;
	private Logger i_logger;
	private ClientParms i_clientParms;
	private ResourceBundle i_langLib;
	SftSecTranPanel i_guiPanel;
	AliasList i_aliasList;
	private ActivityList i_activityList;
	private ServerParms i_serverParms;
	private String i_strUserId;
	private String i_strShortUserId;
	String i_strUserSFTID;
	private String i_strUserWdsLocation;
	private long i_lLastConnectionTime = 0;
	private boolean i_bDebug = false;
	private CommandProcessingThread i_commandProcessingThread = null;
	private StartupParms i_startupParms = null;
	SftClient sftClient = null;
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
	EventProcessor i_eventProcessor = null;
	User entrustUser = null;
	private String i_strHashCode = null;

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
				if ((s_addressList[i].indexOf(i_strShortUserId)) != -1
						&& s_addressList[i].endsWith(i_strUserId.substring(i_strUserId.indexOf(",ou")))) {
					i_strUserSFTID = s_addressList[i].substring(0, 13);
					break;
				} else if (s_addressList[i].trim().substring(14).equalsIgnoreCase(i_strUserId)) {
					i_strUserSFTID = s_addressList[i].trim().substring(0, 13);
					break;
				}
			}
			if (i_strUserSFTID == null) {
				logLvl2("< setAddressList(): exit");
				throw new SftException(
						"-1 ControlThread: setAddressList(): Exception: Unable to determine the user's SFT ID. from the address list.");
			} else {
				logLvl2("  setAddressList(): User SFT id. = " + i_strUserSFTID);
			}
			i_strUserWdsLocation = i_clientParms.getWdsLocation() + "users" + File.separator + i_strUserSFTID
					+ File.separator;
			logLvl2("< setAddressList(): exit");
			return strAddressList;
		} catch (Exception e) {
			i_logger.logStackTrace(e);
			logLvl2("< setAddressList(): exit");
			if (e instanceof SftException)
				throw e;
			throw new SftException("-2 ControlThread: setAddressList(): Exception: " + e.toString());
		}
	}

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
		i_primaryChannel.setTransferLevel("H");
		iNumberOfChannels--;
		String strTransferLevel = null;
		int iChannelNumber = 2;
		for (int x = 0; x < iNumberOfChannels; x++) {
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
			channelThread.start();
			channelThread.startChannel();
			channelThread.setChannelParms(i_channelParms);
			try {
				String secChanIdleTimeout = i_serverParms.getSecChanIdleTimeout();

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
			channelThread.i_strEntrustEpf = i_primaryChannel.i_profileName;
			i_channelThreadList.addElement(channelThread);
		}
		logLvl2("< setupSecondaryChannels(): exit");
	}

	private String getTransferLevel(int iThreadNumber, int iThreadsAllowed) {
		logLvl2("> getTransferLevel(): entry");
		if (iThreadNumber == 0) {
			if (iThreadsAllowed == 1) {
				logLvl2("< getTransferLevel(): exit, A");
				return "A";
			} else {
				logLvl2("< getTransferLevel(): exit, H");
				return "H";
			}
		} else if (iThreadNumber == 1) {
			if (iThreadsAllowed == 2) {
				logLvl2("< getTransferLevel(): exit, A");
				return "A";
			} else {
				logLvl2("< getTransferLevel(): exit, M");
				return "M";
			}
		} else if (iThreadNumber == 2) {
			logLvl2("< getTransferLevel(): exit, L");
			return "L";
		} else {
			logLvl2("< getTransferLevel(): exit, A");
			return "A";
		}
	}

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
			cryptoThread.i_suppliedPassword = ChannelThread.i_password;
			if (i_bDebug) {
				System.out.println("BridaZo: ControlThread: setupCryptoThread(): Entrust Profile: "
						+ i_primaryChannel.i_profileName);
			}
			logLvl2("  setupCryptoThread(): Entrust Profile: " + i_primaryChannel.i_profileName);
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

	private void setAliasList() throws Exception {
		logLvl2("> setAliasList(): entry");
		if (i_bDebug) {
			System.out.println("BridaZo: ControlThread: setAliasList(): setup alias properties");
		}
		String strAliasListFile = i_strUserWdsLocation + "sftalias.properties";
		i_aliasList.setListFile(strAliasListFile);
		logLvl2("< setAliasList(): exit");
	}

	private void openActivityList() throws Exception {
		logLvl2("> openActivityList(): entry");
		if (i_bDebug) {
			System.out.println("BridaZo: ControlThread: openActivityList(): open activity list");
		}
		i_activityList.open(i_strUserWdsLocation);
		logLvl2("< openActivityList(): exit");
	}

	private void stopSession() {
		logLvl2("> stopSession(): entry");
		if (i_bDebug) {
			System.out.println("BridaZo: ControlThread: stopSession(): call waitForChannelsIdle()");
		}
		logLvl2("  stopSession(): call waitForChannelsIdle()");
		i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus9"));
		i_outList.store();
		i_inList.store();
		waitForChannelsIdle();
		if (i_bDebug) {
			System.out.println("BridaZo: ControlThread: stopSession(): stopping crypto threads");
		}
		logLvl2("  stopSession(): Stopping crypto threads");
		i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus10"));
		stopCryptoThread(i_cryptoThread1);
		i_cryptoThread1 = null;
		stopCryptoThread(i_cryptoThread2);
		i_cryptoThread2 = null;
		stopCryptoThread(i_cryptoThread3);
		i_cryptoThread3 = null;
		i_guiPanel.i_aliasMenuItem.setEnabled(false);
		i_guiPanel.i_redirectionMenuItem.setEnabled(false);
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
		stopChannels();
		i_connectedFlag = false;
		i_inSession = false;
		if (i_commandProcessingThread != null) {
			System.out.println("STOPSESSION: Terminating session");
			i_commandProcessingThread.i_bDelay = false;
		}
		i_guiPanel.i_labelTransferStatus.setText(i_langLib.getString("transferstatus11"));
		i_lLastConnectionTime = System.currentTimeMillis();
		i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus4"));
		i_guiPanel.i_iNumberOfChannels = 1;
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
				while (i_primaryChannel != null
						&& i_primaryChannel.isAlive()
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

}
