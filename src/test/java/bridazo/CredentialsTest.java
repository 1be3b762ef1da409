/*
 * Drives credential creation, binding and login through the program's own dialogs against a fresh
 * copy of stubs/sampleserver in a temporary folder. setUp copies the server, points user.home at a
 * temp home, and builds a ClientParms and a ControlThread that share one StartupParms. It also
 * shows a frame whose panel parents every dialog. Tests fill private text fields by reflection and
 * press OK on the event thread through answer, which reads and closes the message box that
 * follows. They run private ControlThread steps through call, setChannelParms first and then
 * logonSftClient.
 */
package bridazo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.entrust.toolkit.util.SecureStringBuffer;

import pwgsc.net.sft.SftClient;

/**
 * Credentials through BridaZo's own dialogs and login: Tools > Credentials > Create, Tools > Binder and the
 * session login, against a copy of the sample server folder.
 */
class CredentialsTest
{
	@TempDir
	File i_dir;

	/**
	 * Holds the real user.home value so tearDown can put it back.
	 */
	private String i_strUserHome = null;

	private String i_strIni = null;

	/**
	 * Where the tests expect the created profile, epf/alice.epf under the temp folder; one test
	 * changes it to a bare file name.
	 */
	private String i_strEpf = null;

	private ResourceBundle i_langLib = ResourceBundle.getBundle("bridazo.Language-E");

	private JFrame i_frame = null;

	private ClientParms i_clientParms = null;

	private ControlThread i_controlThread = null;

	@BeforeEach
	void setUp() throws Exception
	{
		Path source = new File("stubs/sampleserver").toPath();
		Path target = new File(i_dir, "server").toPath();
		// Files.walk yields parents before children, and its first path is source itself. That
		// path relativizes to an empty path, so the first copy creates target as an empty folder
		// and every later copy already has its parent folder. Copying a folder copies none of its
		// contents.
		try (Stream<Path> paths = Files.walk(source))
		{
			for (Path p : (Iterable<Path>) paths::iterator)
			{
				Files.copy(p, target.resolve(source.relativize(p).toString()));
			}
		}
		i_strIni = new File(target.toFile(), "entrust.ini").getPath();
		i_strEpf = new File(i_dir, "epf" + File.separator + "alice.epf").getPath();
		i_strUserHome = System.getProperty("user.home");
		// For the length of each test user.home is the temp home folder, created on the next line;
		// tearDown restores the saved value.
		System.setProperty("user.home", new File(i_dir, "home").getPath());
		new File(i_dir, "home").mkdir();
		StartupParms sp = new StartupParms();
		sp.strClientParmFile = "sftclient20.properties";
		sp.strFipsMode = "no";
		sp.strPlatform = "linux";
		i_clientParms = new ClientParms(sp);
		SftClient sftClient = new SftClient();
		i_controlThread = new ControlThread(new ThreadGroup("test"), "ControlThread", sftClient, sp, i_clientParms, i_langLib,
			null, new Logger(sftClient, "test"), new AliasList(), new ActivityList(), new ServerParms(), false, null, "0");
		// The frame is built and shown on the event thread and waited for, so its panel exists
		// before any dialog is built against it.
		SwingUtilities.invokeAndWait(() ->
		{
			i_frame = new JFrame();
			i_frame.getContentPane().add(new JPanel());
			i_frame.setSize(200, 100);
			i_frame.setVisible(true);
		});
	}

	@AfterEach
	void tearDown() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> i_frame.dispose());
		System.setProperty("user.home", i_strUserHome);
	}

	@Test
	void createdEpfLogsInThroughTheUalFile() throws Exception
	{
		// Creating with the matching authorization code must show msg107, and the rest of the test
		// builds on the profile this writes.
		assertEquals(i_langLib.getString("msg107"), createCredentials("ALIC-7Q4K-P2XM"));
		// the dialog points the profile at the new credentials, and the public key is published
		assertEquals(i_strEpf, i_clientParms.getEpfLocation());
		assertEquals(i_strIni, i_clientParms.getEntrustIni());
		// The public key is expected in the copied server's user.properties for SFTALICE00001,
		// which userProperties reads fresh.
		assertNotNull(userProperties().getProperty("publickey"));

		// Swaps the trailing epf for ual, so .../alice.epf becomes .../alice.ual beside the
		// profile.
		String strUal = i_strEpf.substring(0, i_strEpf.length() - 3) + "ual";
		DialogBinder[] binder = new DialogBinder[1];
		SwingUtilities.invokeAndWait(() -> binder[0] = new DialogBinder(i_langLib, (JPanel) i_frame.getContentPane().getComponent(0),
			i_frame, "Binder", false));
		setText(binder[0], "i_textEntrustIni", i_strIni);
		setText(binder[0], "i_textEpfFileName", i_strEpf);
		setText(binder[0], "i_textUalFileName", strUal);
		setText(binder[0], "i_textPassword", "Secret-42");
		// Pressing OK in the binder must end with the msg226 box; answer would return null if no
		// box showed within about 30 seconds.
		assertEquals(i_langLib.getString("msg226"), answer(() -> binder[0].actionPerformed(new ActionEvent(binder[0], 0, "OK"))));

		// signon "Server Login": no password is typed
		i_clientParms.setSignon("A");
		// setChannelParms runs before logonSftClient, as in the other login test, so the login
		// uses the channel settings taken from i_clientParms.
		call("setChannelParms");
		call("logonSftClient");
		assertTrue(i_controlThread.sftClient.sftGetEntrustUser().isLoggedIn());
		assertEquals("cn=Alice Tremblay,ou=Finance,o=GC,c=CA", i_controlThread.sftClient.sftGetEntrustUser().getDN());
		assertEquals(i_strEpf, i_controlThread.sftClient.sftGetEntrustProfileUsed());
		// The password typed into the binder is what the channel thread holds after a login where
		// none was typed.
		assertEquals("Secret-42", ChannelThread.i_password.toString());
	}

	@Test
	void wrongPasswordIsRefusedAtLogin() throws Exception
	{
		// Builds the profile straight through SftClient rather than through the dialog, with the
		// correct password Secret-42.
		new SftClient().sftCreateEPF(i_strIni, new StringBuffer("20240001"), new StringBuffer("ALIC-7Q4K-P2XM"),
			new StringBuffer("Secret-42"), i_strEpf, false);
		i_clientParms.getUserProperties().setProperty("entrustini", i_strIni);
		// epfdirectory keeps a trailing separator, so it joins with epffilename to give the full
		// profile path.
		i_clientParms.getUserProperties().setProperty("epfdirectory", new File(i_strEpf).getParent() + File.separator);
		i_clientParms.getUserProperties().setProperty("epffilename", "alice.epf");
		Field supplied = ControlThread.class.getDeclaredField("i_suppliedPassword");
		supplied.setAccessible(true);
		// The supplied password differs from the real one only in the case of its first letter, so
		// the login must be refused.
		supplied.set(i_controlThread, new SecureStringBuffer(new StringBuffer("secret-42"), 2));
		call("setChannelParms");

		// A one-slot array, because the lambda can only write through an effectively final holder.
		// The exception is caught on the event thread so that answer still returns the message box
		// text.
		Exception[] failure = new Exception[1];
		String strMessage = answer(() ->
		{
			try
			{
				call("logonSftClient");
			}
			catch (Exception e)
			{
				failure[0] = e;
			}
		});
		assertEquals(Translator.getString("ControlThread.invalidPassword.msg"), strMessage);
		assertTrue(failure[0].getMessage().contains("UserBadPasswordException") && failure[0].getMessage().contains("Incorrect Password"));
		// A refused login leaves no user on the client.
		assertNull(i_controlThread.sftClient.sftGetEntrustUser());
	}

	@Test
	void wrongAuthorizationCodeCreatesNothing() throws Exception
	{
		// The code differs from the valid one only in its last character, N instead of M.
		String strMessage = createCredentials("ALIC-7Q4K-P2XN");
		assertTrue(strMessage.startsWith(i_langLib.getString("msg109")));
		assertTrue(strMessage.contains("Invalid reference number or authorization code"));
		assertFalse(new File(i_strEpf).exists());
		assertNull(userProperties().getProperty("publickey"));
		// Nothing points at the failed credentials: the ini path is still empty, and no profile
		// file or public key exists.
		assertEquals("", i_clientParms.getEntrustIni());
	}

	@Test
	void epfNamedWithoutAFolderIsSavedWithTheWorkingFolder() throws Exception
	{
		// A bare name resolves against the process working folder, not the temp folder, so the
		// finally block must delete it.
		i_strEpf = "bridazo-test-alice.epf";
		try
		{
			assertEquals(i_langLib.getString("msg107"), createCredentials("ALIC-7Q4K-P2XM"));
			assertEquals(new File(i_strEpf).getAbsolutePath(), i_clientParms.getEpfLocation());
		}
		finally
		{
			new File(i_strEpf).delete();
		}
	}

	/** Fills Tools > Credentials > Create for the sample user Alice, presses OK and returns the message shown. */
	private String createCredentials(String strAuthCode) throws Exception
	{
		// A holder array lets the event-thread lambda hand the new dialog back. invokeAndWait
		// makes sure it is set before the fields are filled.
		DialogCredentials[] dialog = new DialogCredentials[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new DialogCredentials(true, i_langLib, (JPanel) i_frame.getContentPane().getComponent(0),
			i_frame, "Create", false, i_controlThread, i_clientParms));
		setText(dialog[0], "i_textEntrustIni", i_strIni);
		setText(dialog[0], "i_textReferenceNumber", "20240001");
		setText(dialog[0], "i_textAuthCode", strAuthCode);
		setText(dialog[0], "i_textPassword", "Secret-42");
		setText(dialog[0], "i_textConfirmPassword", "Secret-42");
		setText(dialog[0], "i_textEpfFileName", i_strEpf);
		// OK is pressed on the event thread, and the returned text is that of the first message
		// box shown.
		return answer(() -> dialog[0].actionPerformed(new ActionEvent(dialog[0], 0, "OK")));
	}

	private Properties userProperties() throws Exception
	{
		Properties p = new Properties();
		// Reads the user.properties of SFTALICE00001 in the copied server on each call, so it sees
		// what the last action wrote; a missing file throws.
		try (FileInputStream fis = new FileInputStream(new File(i_dir, "server/users/SFTALICE00001/user.properties")))
		{
			p.load(fis);
		}
		return p;
	}

	private void setText(Object dialog, String strField, String strText) throws Exception
	{
		// getDeclaredField finds only fields declared in the dialog's own class, not inherited
		// ones; setAccessible opens private ones.
		Field field = dialog.getClass().getDeclaredField(strField);
		field.setAccessible(true);
		((JTextComponent) field.get(dialog)).setText(strText);
	}

	private void call(String strMethod) throws Exception
	{
		Method method = ControlThread.class.getDeclaredMethod(strMethod);
		method.setAccessible(true);
		try
		{
			method.invoke(i_controlThread);
		}
		catch (InvocationTargetException e)
		{
			// Rethrows the method's own exception instead of the reflection wrapper, so tests can
			// check its message.
			throw (Exception) e.getCause();
		}
	}

	/** Runs the action on the event thread, closes the message box it shows and returns that box's message. */
	private String answer(Runnable action) throws Exception
	{
		// Written by the closer thread and read only after join, which makes the write visible
		// here.
		String[] message = new String[1];
		Thread closer = new Thread(() ->
		{
			// Polls every 100 ms for at most 300 rounds, about 30 seconds, and stops once a
			// message has been captured.
			for (int i = 0; i < 300 && message[0] == null; i++)
			{
				for (Window window : Window.getWindows())
				{
					// A shown JOptionPane message box is a JDialog whose first content component
					// is the pane itself.
					if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
					{
						JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
						message[0] = String.valueOf(pane.getMessage());
						// Setting the value closes the box, and it is done on the event thread. A
						// modal box keeps pumping events, so this runs even while invokeAndWait
						// below is still blocked inside the action.
						SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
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
		closer.start();
		// Blocks until the action returns, which for a modal box is only after the closer has
		// answered it.
		SwingUtilities.invokeAndWait(action);
		closer.join();
		// Null if no box appeared in time.
		return message[0];
	}
}
