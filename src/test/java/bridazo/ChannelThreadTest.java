package bridazo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.entrust.toolkit.credentials.UALCreator;
import com.entrust.toolkit.util.SecureStringBuffer;

import pwgsc.net.sft.SftClient;

/**
 * The SFT session through the control thread and the main window (built, not shown), against a copy of the
 * sample server folder: connect, send and receive between two users, and a server that cannot be reached.
 */
class ChannelThreadTest
{
	private static final String SERVER_DN = "cn=SFT Server,ou=SFT,o=GC,c=CA";

	@TempDir
	File i_dir;

	private File i_server = null;

	private String i_strIni = null;

	private String i_strUserHome = null;

	private ResourceBundle i_langLib = ResourceBundle.getBundle("bridazo.Language-E");

	private List<Session> i_sessions = new ArrayList<Session>();

	/** One user's program: profile, control thread and main window, put together as SftSecTran does. */
	private class Session
	{
		ClientParms clientParms;
		ControlThread controlThread;
		SftSecTranPanel panel;
		GuiActionListener listener;
		JFrame frame;
		AliasList aliasList = new AliasList();
		ActivityList activityList;

		String userDir(String strSftId)
		{
			return clientParms.getWdsLocation() + "users" + File.separator + strSftId + File.separator;
		}

		void close() throws Exception
		{
			// the Exit button would end the JVM
			panel.i_exitButton.removeActionListener(listener);
			controlThread.pleaseTerminate();
			controlThread.join(60000);
			SwingUtilities.invokeAndWait(() -> frame.dispose());
		}
	}

	@BeforeEach
	void setUp() throws Exception
	{
		Path source = new File("stubs/sampleserver").toPath();
		Path target = new File(i_dir, "server").toPath();
		try (Stream<Path> paths = Files.walk(source))
		{
			for (Path p : (Iterable<Path>) paths::iterator)
			{
				Files.copy(p, target.resolve(source.relativize(p).toString()));
			}
		}
		i_server = target.toFile();
		i_strIni = new File(i_dir, "entrust.ini").getPath();
		Files.write(new File(i_strIni).toPath(), ("SftServerRoot=" + i_server.getAbsolutePath() + "\n").getBytes());
		i_strUserHome = System.getProperty("user.home");
		ChannelThread.i_password = null;
		ChannelThread.i_suppliedPassword = null;
	}

	@AfterEach
	void tearDown() throws Exception
	{
		for (Session session : i_sessions)
		{
			session.close();
		}
		System.setProperty("user.home", i_strUserHome);
		ChannelThread.i_password = null;
		ChannelThread.i_suppliedPassword = null;
	}

	@Test
	void consoleStartSessionLogsInWithTheTypedPasswordAndFindsTheSftId() throws Exception
	{
		Session alice = start("alice", "S", "true");
		CommandProcessingThread console = new CommandProcessingThread(new ThreadGroup("console"), alice.panel, alice.clientParms,
			i_langLib, false, alice.aliasList, alice.activityList);
		console.i_guiPanel = alice.panel;
		console.i_controlThread = alice.controlThread;
		Method processCommand = CommandProcessingThread.class.getDeclaredMethod("processCommand", String.class);
		processCommand.setAccessible(true);
		processCommand.invoke(console, "startsession alice-pass");

		waitFor(() -> alice.panel.i_disconnectButton.isEnabled());
		assertEquals("SFTALICE00001", alice.controlThread.i_strUserSFTID);
		assertEquals(i_langLib.getString("connectionstatus") + i_langLib.getString("channelconnected") + SERVER_DN,
			alice.controlThread.i_primaryChannel.i_labelConnectionStatus.getText());
		assertTrue(new File(alice.userDir("SFTALICE00001") + "Active/SFTBOB0000002/out/send").isDirectory());
		assertTrue(new File(alice.userDir("SFTALICE00001") + "Active/others/in/receive").isDirectory());
		// the user's DN, the address list and the server parameters (diagnostic views) come from the server
		assertEquals("cn=Alice Tremblay,ou=Finance,o=GC,c=CA", alice.controlThread.i_channelParms.strClientDn);
		assertTrue(Arrays.asList(ControlThread.s_addressList).contains("SFTBOB0000002 cn=Bob Gagnon,ou=Payroll,o=GC,c=CA"));
		assertEquals("5", alice.controlThread.i_primaryChannel.i_parmList[0].getSendPriority());

		alice.panel.i_disconnectButton.doClick();
		waitFor(() -> alice.controlThread.i_primaryChannel.i_labelConnectionStatus.getText()
			.equals(i_langLib.getString("connectionstatus") + i_langLib.getString("msg1")));
		assertTrue(alice.panel.i_connectButton.isEnabled());
	}

	@Test
	void fileSentByOneUserIsReceivedVerifiedAndReceiptedToTheOther() throws Exception
	{
		// Alice edits an option (uploaded to the server) and sends a file to Bob, who has his credentials.
		register("bob");
		Session alice = start("alice", "A", "false");
		alice.clientParms.setMaxMessages("400");
		alice.clientParms.setSaveParmsToServer("true");
		alice.panel.i_connectButton.doClick();
		waitFor(() -> alice.panel.i_disconnectButton.isEnabled());
		alice.panel.i_startautoButton.doClick();
		String strAliceDir = alice.userDir("SFTALICE00001");
		Files.write(new File(strAliceDir + "Active/SFTBOB0000002/out/report.txt").toPath(), "quarterly figures\n".getBytes());

		File bobMailbox = new File(i_server, "users/SFTBOB0000002/mailbox");
		File aliceReceipts = new File(alice.clientParms.getReceiptDirLocation());
		waitFor(() -> names(bobMailbox, "5.SFTALICE00001.F.'report.txt.sft'.") == 1 && names(aliceReceipts, "5.SFTALICE00001.R.") == 1);
		assertTrue(new String(Files.readAllBytes(new File(i_server, "users/SFTALICE00001/clientparms.txt").toPath())).contains("maxmessages=400"));
		assertTrue(activity(alice, "report.txt").contains(",sent,R-issued,"));
		assertEquals(0, names(new File(strAliceDir + "Active/SFTBOB0000002/out/send"), "report"));
		alice.close();
		i_sessions.remove(alice);

		// Bob connects with auto start: the file is listed, received, verified and its status reported.
		Session bob = start("bob", "A", "false");
		bob.clientParms.setAutoStart("true");
		bob.panel.i_connectButton.doClick();
		File delivered = new File(bob.userDir("SFTBOB0000002") + "Active/SFTALICE00001/in/report.txt");
		File aliceMailbox = new File(i_server, "users/SFTALICE00001/mailbox");
		waitFor(() -> delivered.isFile() && names(aliceMailbox, "5.SFTALICE00001.V.") == 1);
		assertEquals("quarterly figures\n", new String(Files.readAllBytes(delivered.toPath())));
		assertEquals(0, names(bobMailbox, ""));
		assertTrue(activity(bob, "report.txt").contains(",rcvd,Verified,"));
		bob.close();
		i_sessions.remove(bob);

		// Back to Alice: the signed and verified receipts arrive; Tools > Receipts reads them from the receipt folder.
		Session alice2 = start("alice", "A", "false");
		alice2.clientParms.setAutoStart("true");
		alice2.panel.i_connectButton.doClick();
		waitFor(() -> names(aliceReceipts, "5.SFTALICE00001.V.") == 1 && names(aliceReceipts, "5.SFTALICE00001.S.") == 1);
		assertTrue(activity(alice2, "report.txt").contains(",sent,Verified,"));
		assertEquals(0, names(aliceMailbox, ""));
	}

	@Test
	void missingServerFolderShowsTheConnectionFailureAndTheReconnectDelay() throws Exception
	{
		Session alice = start("alice", "A", "false");
		assertTrue(i_server.renameTo(new File(i_dir, "moved")));
		alice.panel.i_connectButton.doClick();

		waitFor(() -> alice.panel.i_labelSessionStatus.getText().startsWith(i_langLib.getString("sessionstatus8")));
		ChannelThread primary = alice.controlThread.i_primaryChannel;
		assertTrue(primary.isDelayed());
		String strStatus = primary.i_labelConnectionStatus.getText();
		assertTrue(strStatus.startsWith(i_langLib.getString("connectionstatus") + i_langLib.getString("channelconnectfailed")), strStatus);
		assertTrue(strStatus.contains(i_langLib.getString("channelreconnectdelay")), strStatus);
		assertTrue(alice.panel.i_connectButton.isEnabled());
		assertNull(alice.controlThread.i_strUserSFTID);
	}

	/*
	 * Registers the user's credentials (once), writes the profile and starts the program's control thread and window.
	 */
	private Session start(String strUser, String strSignon, String strMainFrame) throws Exception
	{
		File home = new File(i_dir, strUser);
		File epf = new File(home, strUser + ".epf");
		if (!epf.isFile())
		{
			register(strUser);
		}
		Properties profile = new Properties();
		File profileFile = new File(home, "sftclient20.properties");
		if (profileFile.isFile())
		{
			profile.load(Files.newInputStream(profileFile.toPath()));
		}
		profile.setProperty("rootdir", new File(home, "root").getPath() + File.separator);
		profile.setProperty("entrustini", i_strIni);
		profile.setProperty("epfdirectory", home.getPath() + File.separator);
		profile.setProperty("epffilename", epf.getName());
		profile.setProperty("primaryserverdn", SERVER_DN);
		profile.setProperty("signon", strSignon);
		profile.setProperty("mainframe", strMainFrame);
		profile.setProperty("autodelay", "300");
		profile.setProperty("reconnecttime", "1");
		profile.setProperty("autostart", "false");
		try (FileOutputStream fos = new FileOutputStream(profileFile))
		{
			profile.store(fos, null);
		}
		System.setProperty("user.home", home.getPath());

		Session session = new Session();
		session.activityList = new ActivityList();
		StartupParms sp = new StartupParms();
		sp.strClientParmFile = "sftclient20.properties";
		sp.strFipsMode = "no";
		sp.strPlatform = "linux";
		session.clientParms = new ClientParms(sp);
		new File(session.clientParms.getWdsLocation()).mkdirs();
		new File(session.clientParms.getReceiptDirLocation() + "archive").mkdirs();
		new File(session.clientParms.getLogDirLocation()).mkdirs();
		session.activityList.setClientParms(session.clientParms);
		SftClient sftClient = new SftClient();
		ServerParms serverParms = new ServerParms();
		session.controlThread = new ControlThread(new ThreadGroup(strUser), "ControlThread01", sftClient, sp, session.clientParms,
			i_langLib, null, new Logger(sftClient, strUser), session.aliasList, session.activityList, serverParms, false, null, "0");
		SwingUtilities.invokeAndWait(() ->
		{
			session.frame = new JFrame();
			session.panel = new SftSecTranPanel(session.frame, false, i_langLib, session.controlThread, "linux");
			session.panel.setClientParm(session.clientParms);
			session.listener = new GuiActionListener(false, session.frame, session.panel, session.activityList, session.clientParms,
				serverParms, i_langLib, session.controlThread, session.aliasList, null, sp);
			session.frame.getContentPane().add(session.panel.setUI(session.listener));
		});
		session.controlThread.i_guiPanel = session.panel;
		session.controlThread.start();
		i_sessions.add(session);
		return session;
	}

	/*
	 * Creates the user's EPF (Tools > Credentials > Create), which publishes the public key, and a UAL (Tools > Binder).
	 */
	private void register(String strUser) throws Exception
	{
		File home = new File(i_dir, strUser);
		String strEpf = new File(home, strUser + ".epf").getPath();
		String strPassword = strUser + "-pass";
		home.mkdirs();
		boolean bAlice = strUser.equals("alice");
		new SftClient().sftCreateEPF(i_strIni, new StringBuffer(bAlice ? "20240001" : "20240002"),
			new StringBuffer(bAlice ? "ALIC-7Q4K-P2XM" : "BOBG-9T3W-L8RC"), new StringBuffer(strPassword), strEpf, false);
		new UALCreator(i_strIni, strEpf, new SecureStringBuffer(new StringBuffer(strPassword), 0))
			.bind(new FileOutputStream(new File(home, strUser + ".ual")));
	}

	private static void waitFor(BooleanSupplier condition) throws Exception
	{
		for (int x = 0; x < 600 && !condition.getAsBoolean(); x++)
		{
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean(), "condition not met within 60 s");
	}

	private static int names(File dir, String strPrefix)
	{
		String[] saNames = dir.list((d, name) -> name.startsWith(strPrefix) && !name.endsWith(".properties"));
		return (saNames == null) ? 0 : saNames.length;
	}

	// The activity record (after its 15-character id, colour and icon) of the given file.
	private static String activity(Session session, String strFileName)
	{
		for (String s : (String[]) session.activityList.activityCommand('g', ""))
		{
			if (s.contains(strFileName)) return s.substring(15);
		}
		return "";
	}
}
