/*
 * Checks how ClientParms builds the user's profile from StartupParms, with user.home pointed at a
 * temporary folder so no real profile is read or written. The first test has no profile and checks
 * the defaults and the locations derived from the root directory. The second sets options through
 * the setters, builds a second ClientParms that reads them back, and checks that the parameter
 * list sent to the server survives a round trip through ServerParms and Properties.
 */
package bridazo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringReader;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The user's profile: defaults when there is none, and the profile written by Setup > Options read back.
 */
class ClientParmsTest
{
	@TempDir
	File i_home;

	private String i_strUserHome = null;

	/**
	 * user.home is swapped before each test and restored after; the profile and the root directory
	 * are placed under it, as the getRootDir check shows.
	 */
	@BeforeEach
	void pointUserHome()
	{
		i_strUserHome = System.getProperty("user.home");
		System.setProperty("user.home", i_home.getAbsolutePath());
	}

	@AfterEach
	void restoreUserHome()
	{
		System.setProperty("user.home", i_strUserHome);
	}

	/**
	 * The startup values a launcher passes in; the file name, port, server DN and language F come
	 * back unchanged as defaults in the first test.
	 */
	private StartupParms startupParms()
	{
		StartupParms sp = new StartupParms();
		sp.strClientParmFile = "sftclient20.properties";
		sp.strIpAddress = "not specified";
		sp.strPort = "1443";
		sp.strServerDn = "cn=SFTSERVER0001,ou=SFT,o=Test";
		sp.strEntrustIni = "not specified";
		sp.strLanguage = "F";
		return sp;
	}

	@Test
	void withoutProfileTheDefaultsAreUsedAndFlagged() throws Exception
	{
		// A folder holding one .epf file: given that folder as the EPF setting, the profile
		// resolves it to the full path of that file.
		File epfDir = new File(i_home, "epf");
		epfDir.mkdir();
		new File(epfDir, "user1.epf").createNewFile();
		StartupParms sp = startupParms();
		sp.strEntrustEpf = epfDir.getAbsolutePath();

		ClientParms cp = new ClientParms(sp);

		// The static flag is true when defaults are in use, and no profile file is written in
		// user.home yet.
		assertTrue(ClientParms.i_bTemporaryParmsFlag);
		assertFalse(new File(i_home, "sftclient20.properties").exists());
		assertEquals("F", cp.getLanguage());
		assertEquals("1443", cp.getPrimaryPortNumber());
		assertEquals("cn=SFTSERVER0001,ou=SFT,o=Test", cp.getPrimaryServerDn());
		// The "not specified" Entrust ini becomes an empty string.
		assertEquals("", cp.getEntrustIni());
		assertEquals(epfDir.getAbsolutePath() + File.separator + "user1.epf", cp.getEpfLocation());
		// the directories live under the root, which exists so that Options can create them
		String strRoot = cp.getRootDir();
		assertTrue(strRoot.startsWith(i_home.getAbsolutePath()) && new File(strRoot).isDirectory());
		assertEquals(strRoot + "wds" + File.separator, cp.getWdsLocation());
		assertEquals(strRoot + "logs" + File.separator + cp.getLogFileName(), cp.getLogFileLocation());
		// what the callers parse at start
		Integer.parseInt(cp.getLogFileSize());
		Integer.parseInt(cp.getAutoDelay());
		Long.parseLong(cp.getReconnectTime());
		// A server id with no redirection set reads as disabled.
		assertEquals("disabled", cp.getRedirectionStatus("SFT0000000002"));
	}

	@Test
	void optionsSavedAreUsedAtTheNextStart() throws Exception
	{
		ClientParms cp = new ClientParms(startupParms());
		// as DialogOptions OK sets them
		cp.setLogFileSize(Integer.toString(300));
		cp.setTraceLevel1(Boolean.toString(false));
		cp.setTraceLevel2(Boolean.toString(true));
		cp.setTraceLevel3(Boolean.toString(true));
		cp.setLanguage("E");
		cp.setLogDirectory("$root" + "mylogs" + File.separator);
		cp.setAutoStart(Boolean.toString(true));
		cp.setSaveParmsToServer(Boolean.toString(true));

		// Built after the setters ran, so its values can only come from what the first instance
		// saved.
		ClientParms next = new ClientParms(startupParms());

		assertFalse(ClientParms.i_bTemporaryParmsFlag);
		assertEquals("300", next.getLogFileSize());
		assertEquals("300", next.getUserProperties().getProperty("logsize"));
		// Trace levels 1 off, 2 on and 3 on give 6 from getLogTraceLevel.
		assertEquals(6, next.getLogTraceLevel());
		assertEquals("E", next.getLanguage());
		// The stored directory keeps the $root marker; getLogDirLocation replaces it with the root
		// directory.
		assertEquals("$rootmylogs" + File.separator, next.getLogDirectory());
		assertEquals(next.getRootDir() + "mylogs" + File.separator, next.getLogDirLocation());
		// Booleans are stored as text; only the leading t is checked.
		assertTrue(next.getAutoStart().startsWith("t"));
		assertTrue(next.getSaveParmsToServer().startsWith("t"));

		// the settings sent to the server come back after "[Client]" without disturbing the server parms
		ServerParms sp = new ServerParms();
		// Lines after [Client] are the client's own parms; they must not appear in the server's
		// list, which holds only s_sessioncycletime.
		sp.load("[User]\n[Server]\ns_sessioncycletime=0\n[Client]\n" + next.getParmList());
		assertEquals("0", sp.getSessionCycleTime());
		assertEquals("{s_sessioncycletime=0}", sp.list());
		Properties sent = new Properties();
		sent.load(new StringReader(next.getParmList()));
		// The parm list parses as Properties equal to the user's properties, so nothing is lost or
		// added on the way to the server.
		assertEquals(next.getUserProperties(), sent);
	}
}
