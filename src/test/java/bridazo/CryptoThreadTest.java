package bridazo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.entrust.toolkit.credentials.UALCreator;
import com.entrust.toolkit.util.SecureStringBuffer;

import pwgsc.net.sft.SftClient;

/**
 * Securing and verifying through the control thread and the main window (built, not shown), between the two users
 * of a copy of the sample server folder, set up as in ChannelThreadTest: Send dialog with step send and step receive,
 * a tampered file, Setup > Redirection, and a file over the server's split size.
 */
class CryptoThreadTest
{
	private static final String ALICE = "SFTALICE00001";

	private static final String BOB = "SFTBOB0000002";

	@TempDir
	File i_dir;

	private File i_server = null;

	private String i_strIni = null;

	private String i_strUserHome = null;

	private ResourceBundle i_langLib = ResourceBundle.getBundle("bridazo.Language-E");

	private List<Session> i_sessions = new ArrayList<Session>();

	private volatile boolean i_bAnswer = false;

	/** One user's program: profile, control thread and main window, put together as SftSecTran does. */
	private class Session
	{
		ClientParms clientParms;
		ControlThread controlThread;
		SftSecTranPanel panel;
		GuiActionListener listener;
		JFrame frame;
		ActivityList activityList;

		String partnerDir(String strPartner)
		{
			return clientParms.getWdsLocation() + "users" + File.separator + controlThread.i_strUserSFTID + File.separator
				+ "Active" + File.separator + strPartner + File.separator;
		}

		void connect(boolean bAuto) throws Exception
		{
			panel.i_connectButton.doClick();
			waitFor(() -> panel.i_disconnectButton.isEnabled());
			if (bAuto) panel.i_startautoButton.doClick();
		}

		void close() throws Exception
		{
			// the Exit button would end the JVM
			panel.i_exitButton.removeActionListener(listener);
			controlThread.pleaseTerminate();
			controlThread.join(60000);
			SwingUtilities.invokeAndWait(() -> frame.dispose());
			i_sessions.remove(this);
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
		// Tools > Credentials > Create and Tools > Binder for both users: EPF with a published key, and UAL
		for (String strUser : new String[] {"alice", "bob"})
		{
			File home = new File(i_dir, strUser);
			home.mkdirs();
			String strEpf = new File(home, strUser + ".epf").getPath();
			boolean bAlice = strUser.equals("alice");
			new SftClient().sftCreateEPF(i_strIni, new StringBuffer(bAlice ? "20240001" : "20240002"),
				new StringBuffer(bAlice ? "ALIC-7Q4K-P2XM" : "BOBG-9T3W-L8RC"), new StringBuffer(strUser + "-pass"), strEpf, false);
			new UALCreator(i_strIni, strEpf, new SecureStringBuffer(new StringBuffer(strUser + "-pass"), 0))
				.bind(new FileOutputStream(new File(home, strUser + ".ual")));
		}
		i_strUserHome = System.getProperty("user.home");
		ChannelThread.i_password = null;
		ChannelThread.i_suppliedPassword = null;
		// answers the option dialogs of the stepping buttons with their first choice ("1")
		Thread answerer = new Thread(() ->
		{
			while (i_sessions != null)
			{
				for (Window window : Window.getWindows())
				{
					if (i_bAnswer && window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
					{
						JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
						SwingUtilities.invokeLater(() -> pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : JOptionPane.OK_OPTION));
					}
				}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		});
		answerer.setDaemon(true);
		answerer.start();
	}

	@AfterEach
	void tearDown() throws Exception
	{
		for (Session session : new ArrayList<Session>(i_sessions))
		{
			session.close();
		}
		i_sessions = null;
		System.setProperty("user.home", i_strUserHome);
		ChannelThread.i_password = null;
		ChannelThread.i_suppliedPassword = null;
	}

	@Test
	void sendDialogAndStepsCarryTheFileToTheRecipient() throws Exception
	{
		File report = new File(i_dir, "report.txt");
		Files.write(report.toPath(), "quarterly figures\n".getBytes());
		Session alice = start("alice");
		alice.connect(false);
		SwingUtilities.invokeLater(() -> alice.panel.i_sendButton.doClick());
		DialogSend send = (DialogSend) waitForWindow(DialogSend.class);
		SwingUtilities.invokeAndWait(() ->
		{
			((TextComponent) field(send, "i_fileList")).setText(report.getPath() + "\r\n");
			((TextComponent) field(send, "i_toList")).setText(BOB + " cn=Bob Gagnon,ou=Payroll,o=GC,c=CA\r\n");
			send.actionPerformed(new ActionEvent(send, 0, "OK"));
		});
		File bobMailbox = new File(i_server, "users/" + BOB + "/mailbox");
		step(alice.panel.i_stepSButton, () -> names(bobMailbox, "5." + ALICE + ".F.'report.txt.sft'.").length == 1);
		String strName = names(bobMailbox, "5.")[0];
		String strReceipt = strName.substring(strName.lastIndexOf("'.") + 2, strName.length() - 14);
		assertTrue(activity(alice, "report.txt").endsWith(",sent,R-issued," + strReceipt + ",report.txt"));
		assertFalse(new File(alice.partnerDir(BOB) + "out/report.txt").exists());
		alice.close();

		Session bob = start("bob");
		bob.connect(false);
		File delivered = new File(bob.partnerDir(ALICE) + "in/report.txt");
		step(bob.panel.i_stepRButton, () -> delivered.isFile() && names(bobMailbox, "").length == 0);
		assertEquals("quarterly figures\n", new String(Files.readAllBytes(delivered.toPath())));
		assertTrue(activity(bob, "report.txt").contains(",rcvd,Verified," + strReceipt + ","));
		assertEquals(0, new File(bob.partnerDir(ALICE) + "in/receive").list((d, n) -> n.startsWith("report")).length);
	}

	@Test
	void tamperedFileFailsVerificationIntoTheFailFolder() throws Exception
	{
		sendAsAlice("orders.txt", "100 boxes\n".getBytes());
		File secured = new File(i_server, "users/" + BOB + "/mailbox/" + names(new File(i_server, "users/" + BOB + "/mailbox"), "5.")[0]);
		byte[] baSecured = Files.readAllBytes(secured.toPath());
		baSecured[baSecured.length - 20] ^= 0x55;
		Files.write(secured.toPath(), baSecured);

		Session bob = start("bob");
		bob.connect(true);
		File fail = new File(bob.partnerDir(ALICE) + "in/fail");
		File aliceMailbox = new File(i_server, "users/" + ALICE + "/mailbox");
		waitFor(() -> names(fail, "orders.txt.sft.").length == 2 && names(aliceMailbox, "5." + ALICE + ".V.").length == 1);
		assertFalse(new File(bob.partnerDir(ALICE) + "in/orders.txt").exists());
		String strRecord = activityRecord(bob, "orders.txt");
		assertEquals("rf", strRecord.substring(13, 15));
		assertTrue(strRecord.contains(",rcvd," + i_langLib.getString("mainvfailed") + ","));
		Properties error = load(new File(bob.clientParms.getReceiptDirLocation() + strRecord.substring(0, 13) + ".err"));
		assertEquals(i_langLib.getString("mainvfailed"), error.getProperty("status"));
		assertEquals("-1", load(new File(aliceMailbox, names(aliceMailbox, "5." + ALICE + ".V.")[0])).getProperty("Status"));
	}

	@Test
	void redirectionSendsFromTheOutFolderAndDeliversIntoTheInFolder() throws Exception
	{
		File aliceOut = new File(i_dir, "alice-out");
		File bobIn = new File(i_dir, "bob-in");
		Session alice = start("alice");
		alice.connect(false);
		redirect(alice, BOB, new File(i_dir, "alice-in"), aliceOut);
		alice.panel.i_startautoButton.doClick();
		Files.write(new File(aliceOut, "payroll.csv").toPath(), "id;amount\n".getBytes());
		File bobMailbox = new File(i_server, "users/" + BOB + "/mailbox");
		waitFor(() -> names(bobMailbox, "5." + ALICE + ".F.'payroll.csv.sft'.").length == 1);
		assertEquals(0, aliceOut.list().length);
		alice.close();

		Session bob = start("bob");
		bob.connect(false);
		redirect(bob, ALICE, bobIn, new File(i_dir, "bob-out"));
		bob.panel.i_startautoButton.doClick();
		waitFor(() -> new File(bobIn, "payroll.csv").isFile());
		assertEquals("id;amount\n", new String(Files.readAllBytes(new File(bobIn, "payroll.csv").toPath())));
		assertFalse(new File(bob.partnerDir(ALICE) + "in/payroll.csv").exists());
	}

	@Test
	void fileOverTheSplitSizeArrivesWhole() throws Exception
	{
		// the server splits files over 1 MB
		File serverProperties = new File(i_server, "server.properties");
		Files.write(serverProperties.toPath(), new String(Files.readAllBytes(serverProperties.toPath()))
			.replace("s_def_filesplitsize=100", "s_def_filesplitsize=1").getBytes());
		byte[] baData = new byte[2500000];
		new Random(7).nextBytes(baData);
		sendAsAlice("archive.bin", baData);
		File bobMailbox = new File(i_server, "users/" + BOB + "/mailbox");
		assertEquals(3, names(bobMailbox, "5." + ALICE + ".F.'archive.bin.sft(").length);

		Session bob = start("bob");
		bob.connect(true);
		File delivered = new File(bob.partnerDir(ALICE) + "in/archive.bin");
		File aliceMailbox = new File(i_server, "users/" + ALICE + "/mailbox");
		waitFor(() -> names(aliceMailbox, "5." + ALICE + ".V.").length == 3);
		assertTrue(Arrays.equals(baData, Files.readAllBytes(delivered.toPath())));
		assertEquals(0, names(bobMailbox, "").length);
	}

	/*
	 * Alice's program in auto mode sends a file dropped in her out/ folder for Bob, then ends.
	 */
	private void sendAsAlice(String strName, byte[] baData) throws Exception
	{
		Session alice = start("alice");
		alice.connect(true);
		Files.write(new File(alice.partnerDir(BOB) + "out/" + strName).toPath(), baData);
		waitFor(() -> activity(alice, strName).contains(",sent,R-issued,"));
		alice.close();
	}

	/*
	 * Setup > Redirection: single redirection of the partner to the IN and OUT folders.
	 */
	private void redirect(Session session, String strPartner, File in, File out) throws Exception
	{
		in.mkdirs();
		out.mkdirs();
		SwingUtilities.invokeLater(() -> session.panel.i_redirectionMenuItem.doClick());
		DialogRedirects dialog = (DialogRedirects) waitForWindow(DialogRedirects.class);
		SwingUtilities.invokeAndWait(() ->
		{
			JComboBox<?> directories = (JComboBox<?>) field(dialog, "i_directoryList");
			for (int x = 0; x < directories.getItemCount(); x++)
			{
				if (directories.getItemAt(x).toString().startsWith(strPartner)) directories.setSelectedIndex(x);
			}
			((AbstractButton) field(dialog, "i_checkSingle")).doClick();
			((JTextComponent) field(dialog, "i_textIn")).setText(in.getPath());
			((JTextComponent) field(dialog, "i_textOut")).setText(out.getPath());
			((AbstractButton) field(dialog, "i_addButton")).doClick();
			((AbstractButton) field(dialog, "i_okButton")).doClick();
		});
		waitFor(() -> !dialog.isShowing());
	}

	/*
	 * Presses a stepping button (the option dialogs are answered "1") until the condition holds.
	 */
	private void step(AbstractButton button, BooleanSupplier done) throws Exception
	{
		i_bAnswer = true;
		for (int x = 0; x < 12 && !done.getAsBoolean(); x++)
		{
			waitFor(() -> button.isEnabled());
			SwingUtilities.invokeAndWait(() -> button.doClick());
			waitFor(() -> button.isEnabled());
		}
		i_bAnswer = false;
		assertTrue(done.getAsBoolean(), "not done after 12 steps");
	}

	/*
	 * Writes the user's profile and starts the program's control thread and window.
	 */
	private Session start(String strUser) throws Exception
	{
		File home = new File(i_dir, strUser);
		File epf = new File(home, strUser + ".epf");
		Properties profile = new Properties();
		profile.setProperty("rootdir", new File(home, "root").getPath() + File.separator);
		profile.setProperty("entrustini", i_strIni);
		profile.setProperty("epfdirectory", home.getPath() + File.separator);
		profile.setProperty("epffilename", epf.getName());
		profile.setProperty("primaryserverdn", "cn=SFT Server,ou=SFT,o=GC,c=CA");
		profile.setProperty("signon", "A");
		profile.setProperty("autodelay", "300");
		try (FileOutputStream fos = new FileOutputStream(new File(home, "sftclient20.properties")))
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
		AliasList aliasList = new AliasList();
		session.controlThread = new ControlThread(new ThreadGroup(strUser), "ControlThread01", sftClient, sp, session.clientParms,
			i_langLib, null, new Logger(sftClient, strUser), aliasList, session.activityList, serverParms, false, null, "0");
		SwingUtilities.invokeAndWait(() ->
		{
			session.frame = new JFrame();
			session.panel = new SftSecTranPanel(session.frame, false, i_langLib, session.controlThread, "linux");
			session.panel.setClientParm(session.clientParms);
			session.listener = new GuiActionListener(false, session.frame, session.panel, session.activityList, session.clientParms,
				serverParms, i_langLib, session.controlThread, aliasList, null, sp);
			session.frame.getContentPane().add(session.panel.setUI(session.listener));
		});
		session.controlThread.i_guiPanel = session.panel;
		session.controlThread.start();
		i_sessions.add(session);
		return session;
	}

	private static Window waitForWindow(Class<?> type) throws Exception
	{
		Window[] found = new Window[1];
		waitFor(() ->
		{
			for (Window window : Window.getWindows())
			{
				if (type.isInstance(window) && window.isShowing()) found[0] = window;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static Object field(Object object, String strField)
	{
		try
		{
			Field field = object.getClass().getDeclaredField(strField);
			field.setAccessible(true);
			return field.get(object);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void waitFor(BooleanSupplier condition) throws Exception
	{
		for (int x = 0; x < 600 && !condition.getAsBoolean(); x++)
		{
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean(), "condition not met within 60 s");
	}

	private static String[] names(File dir, String strPrefix)
	{
		String[] saNames = dir.list((d, name) -> name.startsWith(strPrefix) && !name.endsWith(".properties"));
		return (saNames == null) ? new String[0] : saNames;
	}

	private static Properties load(File file) throws Exception
	{
		Properties p = new Properties();
		try (FileInputStream fis = new FileInputStream(file))
		{
			p.load(fis);
		}
		return p;
	}

	// The whole activity record (id, colour, icon, fields) of the given file.
	private static String activityRecord(Session session, String strFileName)
	{
		String[] saList = (String[]) session.activityList.activityCommand('g', "");
		for (int x = 0; saList != null && x < saList.length; x++)
		{
			if (saList[x].contains(strFileName)) return saList[x];
		}
		return "";
	}

	// The activity record of the given file after its 15-character id, colour and icon.
	private static String activity(Session session, String strFileName)
	{
		String s = activityRecord(session, strFileName);
		return s.length() > 15 ? s.substring(15) : "";
	}
}
