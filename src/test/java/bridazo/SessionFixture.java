/*
 * Builds a two-user test environment in a temporary folder, and every session in it talks to one
 * copied server. The constructor copies the sample server, writes an INI that points at the copy,
 * and gives each user an EPF and a UAL. start() writes that user's profile and points the JVM-wide
 * user.home property at the user's folder. It then builds the ClientParms, ActivityList,
 * ControlThread and Swing panel of one Session and registers it. Sessions share user.home and
 * ChannelThread's static password fields, so the fixture's close() must run last: it closes every
 * open session and restores that state. Static helpers capture console output, poll for conditions
 * and windows, read private fields and count files.
 */
package bridazo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.entrust.toolkit.credentials.UALCreator;
import com.entrust.toolkit.util.SecureStringBuffer;

import pwgsc.net.sft.SftClient;

/**
 * Two users (alice, bob) of a copy of the sample server folder, each with the program put together as SftSecTran
 * does: profile, control thread and main window (built, not shown).
 */
class SessionFixture
{
	/**
	 * Written as primaryserverdn into every profile, so all sessions address the same server.
	 */
	static final String SERVER_DN = "cn=SFT Server,ou=SFT,o=GC,c=CA";

	/**
	 * Temporary root that holds the server copy, the INI and one home folder per user.
	 */
	File i_dir;

	/**
	 * The copied server folder; setServerParm edits its server.properties.
	 */
	File i_server;

	/**
	 * Path of the INI whose only line, SftServerRoot, names i_server; it is passed to EPF
	 * creation, UAL binding and every profile.
	 */
	String i_strIni;

	ResourceBundle i_langLib = ResourceBundle.getBundle("bridazo.Language-E");

	/**
	 * user.home as it was before any start() changed it; close() puts it back.
	 */
	private String i_strUserHome = System.getProperty("user.home");

	/**
	 * Sessions started and not yet closed; Session.close() removes its own entry.
	 */
	private List<Session> i_sessions = new ArrayList<Session>();

	/** One user's program. */
	class Session
	{
		ClientParms clientParms;
		ControlThread controlThread;
		SftSecTranPanel panel;
		GuiActionListener listener;
		JFrame frame;
		AliasList aliasList = new AliasList();
		ActivityList activityList;
		ServerParms serverParms;
		StartupParms startupParms = new StartupParms();

		/**
		 * Reads the own SFT id from the control thread at call time and appends
		 * users/<id>/Active/<partner>/ to the working folder, ending with a separator.
		 */
		String partnerDir(String strPartnerSftId)
		{
			return clientParms.getWdsLocation() + "users" + File.separator + controlThread.i_strUserSFTID + File.separator
				+ "Active" + File.separator + strPartnerSftId + File.separator;
		}

		void connect(boolean bAuto) throws Exception
		{
			// Connecting is asynchronous, so the method waits until the disconnect button is
			// enabled (waitFor fails after about 60 s). Only then does it start auto mode if
			// asked.
			panel.i_connectButton.doClick();
			waitFor(() -> panel.i_disconnectButton.isEnabled());
			if (bAuto) panel.i_startautoButton.doClick();
		}

		void close() throws Exception
		{
			// the Exit button would end the JVM
			panel.i_exitButton.removeActionListener(listener);
			// Asks the control thread to stop and waits up to 60 s; join returns quietly on
			// timeout, and the frame is disposed either way.
			controlThread.pleaseTerminate();
			controlThread.join(60000);
			// Disposal runs on the event thread and blocks until it is done.
			SwingUtilities.invokeAndWait(() -> frame.dispose());
			i_sessions.remove(this);
		}

		// The command processor as SftSecTran.start() sets it up.
		CommandProcessingThread console()
		{
			// Each call builds a new, unstarted processor with its own thread group; type() drives
			// it by calling processCommand directly.
			CommandProcessingThread console = new CommandProcessingThread(new ThreadGroup("console"), panel, clientParms,
				i_langLib, false, aliasList, activityList);
			// Set after construction so that typed commands reach this session's control thread.
			console.i_controlThread = controlThread;
			return console;
		}

		// The activity record of the given file after its 15-character id, colour and icon.
		String activity(String strFileName)
		{
			// The 'g' command's result is cast to String[]; a null list yields "". Matching is by
			// substring and the first hit wins, so "a.txt" would also match a record for
			// "data.txt".
			String[] saList = (String[]) activityList.activityCommand('g', "");
			for (int x = 0; saList != null && x < saList.length; x++)
			{
				if (saList[x].contains(strFileName)) return saList[x].substring(15);
			}
			return "";
		}
	}

	/*
	 * Copies the sample server, names it in an Entrust INI and gives both users an EPF with a published key
	 * (Tools > Credentials > Create) and a UAL (Tools > Binder).
	 */
	SessionFixture(File dir) throws Exception
	{
		i_dir = dir;
		// Relative path, resolved against the working directory, so tests must run from the
		// project root.
		Path source = new File("stubs/sampleserver").toPath();
		Path target = new File(dir, "server").toPath();
		// Files.walk visits the root first and each directory before its entries, so Files.copy
		// creates every directory before copying into it. Without REPLACE_EXISTING, any target
		// that already exists makes the copy throw.
		try (Stream<Path> paths = Files.walk(source))
		{
			for (Path p : (Iterable<Path>) paths::iterator)
			{
				// Relativize-then-resolve re-roots each path under target; the root's own relative
				// path is empty and resolves to target itself.
				Files.copy(p, target.resolve(source.relativize(p).toString()));
			}
		}
		i_server = target.toFile();
		i_strIni = new File(dir, "entrust.ini").getPath();
		Files.write(new File(i_strIni).toPath(), ("SftServerRoot=" + i_server.getAbsolutePath() + "\n").getBytes());
		// Each user gets a home folder holding <user>.epf and <user>.ual.
		for (String strUser : new String[] {"alice", "bob"})
		{
			File home = new File(dir, strUser);
			home.mkdirs();
			String strEpf = new File(home, strUser + ".epf").getPath();
			boolean bAlice = strUser.equals("alice");
			// The two string values differ per user, and the password is the user name followed by
			// "-pass"; a test must supply that password to log in.
			new SftClient().sftCreateEPF(i_strIni, new StringBuffer(bAlice ? "20240001" : "20240002"),
				new StringBuffer(bAlice ? "ALIC-7Q4K-P2XM" : "BOBG-9T3W-L8RC"), new StringBuffer(strUser + "-pass"), strEpf, false);
			new UALCreator(i_strIni, strEpf, new SecureStringBuffer(new StringBuffer(strUser + "-pass"), 0))
				.bind(new FileOutputStream(new File(home, strUser + ".ual")));
		}
		// Clears ChannelThread's static password fields so no password from an earlier test
		// carries into these sessions.
		ChannelThread.i_password = null;
		ChannelThread.i_suppliedPassword = null;
	}

	/*
	 * Writes the user's profile (over the one a former session saved) and starts the program's control thread and window.
	 */
	Session start(String strUser, String strSignon) throws Exception
	{
		File home = new File(i_dir, strUser);
		File profileFile = new File(home, "sftclient20.properties");
		// A profile left by a former session is reused, so only the keys set below are overwritten
		// and its other settings survive.
		Properties profile = profileFile.isFile() ? load(profileFile) : new Properties();
		profile.setProperty("rootdir", new File(home, "root").getPath() + File.separator);
		profile.setProperty("entrustini", i_strIni);
		profile.setProperty("epfdirectory", home.getPath() + File.separator);
		profile.setProperty("epffilename", strUser + ".epf");
		profile.setProperty("primaryserverdn", SERVER_DN);
		profile.setProperty("signon", strSignon);
		profile.setProperty("autodelay", "300");
		profile.setProperty("reconnecttime", "1");
		// autostart stays false, so auto mode begins only when connect(true) clicks its button.
		profile.setProperty("autostart", "false");
		try (FileOutputStream fos = new FileOutputStream(profileFile))
		{
			profile.store(fos, null);
		}
		// Set before ClientParms is built, since it receives only the profile's bare file name.
		System.setProperty("user.home", home.getPath());

		Session session = new Session();
		StartupParms sp = session.startupParms;
		sp.strClientParmFile = "sftclient20.properties";
		sp.strFipsMode = "no";
		sp.strPlatform = "linux";
		session.clientParms = new ClientParms(sp);
		// Creates the working, receipt-archive and log folders that ClientParms names.
		new File(session.clientParms.getWdsLocation()).mkdirs();
		new File(session.clientParms.getReceiptDirLocation() + "archive").mkdirs();
		new File(session.clientParms.getLogDirLocation()).mkdirs();
		session.activityList = new ActivityList();
		session.activityList.setClientParms(session.clientParms);
		session.serverParms = new ServerParms();
		SftClient sftClient = new SftClient();
		session.controlThread = new ControlThread(new ThreadGroup(strUser), "ControlThread01", sftClient, sp, session.clientParms,
			i_langLib, null, new Logger(sftClient, strUser), session.aliasList, session.activityList, session.serverParms, false, null, "0");
		// Builds the frame, panel and listener on the event thread and waits until they exist.
		SwingUtilities.invokeAndWait(() ->
		{
			session.frame = new JFrame();
			session.panel = new SftSecTranPanel(session.frame, false, i_langLib, session.controlThread, "linux");
			session.panel.setClientParm(session.clientParms);
			session.listener = new GuiActionListener(false, session.frame, session.panel, session.activityList, session.clientParms,
				session.serverParms, i_langLib, session.controlThread, session.aliasList, null, sp);
			session.frame.getContentPane().add(session.panel.setUI(session.listener));
		});
		// The panel is handed over before start() so the control thread can reach it from its
		// first step.
		session.controlThread.i_guiPanel = session.panel;
		session.controlThread.start();
		i_sessions.add(session);
		return session;
	}

	/*
	 * Changes a server parameter in the server folder's server.properties.
	 */
	void setServerParm(String strFrom, String strTo) throws Exception
	{
		File serverProperties = new File(i_server, "server.properties");
		// Replaces every occurrence in the whole file as plain text; when strFrom is absent the
		// file is rewritten unchanged.
		Files.write(serverProperties.toPath(), new String(Files.readAllBytes(serverProperties.toPath())).replace(strFrom, strTo).getBytes());
	}

	void close() throws Exception
	{
		// Iterates over a copy because each Session.close() removes itself from i_sessions.
		for (Session session : new ArrayList<Session>(i_sessions))
		{
			session.close();
		}
		System.setProperty("user.home", i_strUserHome);
		ChannelThread.i_password = null;
		ChannelThread.i_suppliedPassword = null;
	}

	// One typed command; returns what it printed.
	static String type(CommandProcessingThread console, String strCommand) throws Exception
	{
		// processCommand is private, so it is reached by reflection.
		Method processCommand = CommandProcessingThread.class.getDeclaredMethod("processCommand", String.class);
		processCommand.setAccessible(true);
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The swap is JVM-wide, so output printed by other threads during the call is captured as
		// well.
		System.setOut(new PrintStream(bytes, true));
		try
		{
			processCommand.invoke(console, strCommand);
		}
		finally
		{
			// Restored even when the command throws; the InvocationTargetException still
			// propagates to the caller.
			System.setOut(out);
		}
		return bytes.toString();
	}

	static void waitFor(BooleanSupplier condition) throws Exception
	{
		// Polls up to 600 times at 100 ms, about 60 s in all. The condition is checked once more
		// for the assert, so it may turn true on the final sleep and still pass.
		for (int x = 0; x < 600 && !condition.getAsBoolean(); x++)
		{
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean(), "condition not met within 60 s");
	}

	static Window waitForWindow(Class<?> type) throws Exception
	{
		// A one-element array lets the lambda hand back its result.
		Window[] found = new Window[1];
		waitFor(() ->
		{
			for (Window window : Window.getWindows())
			{
				// When several showing windows match, the last one in getWindows() order is kept.
				if (type.isInstance(window) && window.isShowing()) found[0] = window;
			}
			return found[0] != null;
		});
		return found[0];
	}

	static Object field(Object object, String strField)
	{
		try
		{
			// Looks only in the runtime class, not its superclasses; any reflection failure
			// becomes an IllegalStateException.
			Field field = object.getClass().getDeclaredField(strField);
			field.setAccessible(true);
			return field.get(object);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	static int count(File dir, String strPrefix)
	{
		// Counts entries starting with the prefix, leaving out .properties files; list() returns
		// null for a missing or unreadable folder, which counts as 0.
		String[] saNames = dir.list((d, name) -> name.startsWith(strPrefix) && !name.endsWith(".properties"));
		return (saNames == null) ? 0 : saNames.length;
	}

	static Properties load(File file) throws Exception
	{
		Properties p = new Properties();
		try (FileInputStream fis = new FileInputStream(file))
		{
			p.load(fis);
		}
		return p;
	}
}
