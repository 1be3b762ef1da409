/*
 * Exercises console commands against a user's session started through SessionFixture. Most tests
 * pass one command to the processor with type and check the text it returns. Two tests need the
 * real input loop and use typeLines, which feeds lines on System.in and captures System.out while
 * the thread runs. Some tests connect first. Others only need the local receipt folder, the
 * activity list or the work lists. The File > Exit handler is swapped before exit is typed, so the
 * test run keeps going.
 */
package bridazo;

import static bridazo.SessionFixture.type;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The typed commands of the console mode (guimode=no, interactive=yes), given to the command processor of a user's
 * program put together as SftSecTran does.
 */
class ConsoleTest
{
	@TempDir
	File i_dir;

	private SessionFixture i_fixture;

	private ResourceBundle i_langLib;

	/**
	 * volatile so the test thread sees the flag set by the replacement exit listener, whichever
	 * thread fires it.
	 */
	private volatile boolean i_bExited = false;

	@BeforeEach
	void setUp() throws Exception
	{
		i_fixture = new SessionFixture(i_dir);
		i_langLib = i_fixture.i_langLib;
	}

	@AfterEach
	void tearDown() throws Exception
	{
		i_fixture.close();
	}

	@Test
	void statusAutoModeAndStopSession() throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		CommandProcessingThread console = alice.console();

		assertTrue(type(console, "status").contains("STATUS: Primary Channel Connection Status: " + i_langLib.getString("connectionstatus")
			+ i_langLib.getString("channelconnected") + SessionFixture.SERVER_DN));
		type(console, "startauto");
		// The auto-mode flag is read from the control thread by its field name through the
		// fixture.
		assertEquals(Boolean.TRUE, SessionFixture.field(alice.controlThread, "i_bAutoMode"));
		// A second startauto is refused with a message; it does not start auto mode again.
		assertTrue(type(console, "startauto").contains("STARTAUTO: Already started."));
		type(console, "stopauto");
		assertEquals(Boolean.FALSE, SessionFixture.field(alice.controlThread, "i_bAutoMode"));

		type(console, "stopsession");
		// stopsession returns before the disconnect completes, so the test waits for connect to
		// enable before checking the repeated command.
		SessionFixture.waitFor(() -> alice.panel.i_connectButton.isEnabled());
		assertTrue(type(console, "stopsession").contains("STOPSESSION: Already stopped."));
	}

	@Test
	void detailsOfAFailedActivityShowItsErrorFileAndDeleteActivityRemovesIt() throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		// a received file that failed verification: its activity and the error file named by the activity id
		String strId = (String) alice.activityList.activityCommand('a', "rf2026-12-11 01:27:05,SFTBOB0000002,-,rcvd,V-failed,1796952398.354,payroll.txt");
		Properties error = new Properties();
		error.setProperty("returncode", "-2");
		error.setProperty("returnmsg", "signature does not verify");
		error.setProperty("status", "V-failed");
		try (FileOutputStream fos = new FileOutputStream(alice.clientParms.getReceiptDirLocation() + strId + ".err"))
		{
			error.store(fos, "SftError");
		}
		// One tick of the GUI timer, run directly on the test thread before the console reads the
		// activity list.
		new GuiTimerActionListener(false, alice.panel, alice.activityList).actionPerformed(null);
		CommandProcessingThread console = alice.console();

		assertTrue(type(console, "activity").contains("ACT(1): (f) 2026-12-11 01:27:05 SFTBOB0000002 - rcvd V-failed 1796952398.354 payroll.txt"));
		// Activities are numbered from 1 in the listing, and details and deleteactivity take that
		// number.
		String strDetails = type(console, "details 1");
		assertTrue(strDetails.contains(i_langLib.getString("msg53")), strDetails);
		assertTrue(strDetails.contains("Return Message: signature does not verify"), strDetails);

		assertTrue(type(console, "deleteactivity 1").contains("DELACT: Activity deleted."));
		// An empty activity string for the file shows its activity is gone.
		assertEquals("", alice.activity("payroll.txt"));
	}

	@Test
	void receiptsAndErrorsAreListedAndShownFromTheActiveAndArchiveFolders() throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		String strReceipts = alice.clientParms.getReceiptDirLocation();
		Properties receipt = new Properties();
		receipt.setProperty("From", "cn=Alice Tremblay,ou=Finance,o=GC,c=CA");
		// The receipt goes in archive/ and the error file in the receipt folder itself, so the
		// listings cover both places.
		try (FileOutputStream fos = new FileOutputStream(strReceipts + "archive/5.SFTALICE00001.R.'budget.txt.sft'.1733870000.123.SFTBOB0000002"))
		{
			receipt.store(fos, null);
		}
		Properties error = new Properties();
		error.setProperty("filename", "payroll.txt.sft");
		error.setProperty("returncode", "-2");
		try (FileOutputStream fos = new FileOutputStream(strReceipts + "1796952425785.err"))
		{
			error.store(fos, "SftError");
		}
		CommandProcessingThread console = alice.console();

		// The receipt's number is the 1733870000.123 field of its name, listed with the Date of
		// 1733870000123 milliseconds.
		assertTrue(type(console, "receiptlist").contains("RLIST: 1733870000.123 (" + new Date(1733870000123L) + ") -- budget.txt.sft"));
		assertTrue(type(console, "receiptinfo 1733870000.123").contains("\t\t\tcn=Alice Tremblay,ou=Finance,o=GC,c=CA"));
		// An error's number is its file name without .err, shown as the Date of that many
		// milliseconds.
		assertTrue(type(console, "errorlist").contains("ELIST: 1796952425785 (" + new Date(1796952425785L) + ") -- payroll.txt.sft"));
		assertTrue(type(console, "errorinfo 1796952425785").contains("Return Code: \t-2"));
	}

	@Test
	void diagnosticViewsArePrintedLoggedAndCleared() throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		CommandProcessingThread console = alice.console();

		// Both dis5 and disdw print the client parameters, including this user's epf file name.
		assertTrue(type(console, "dis5").contains("epffilename=alice.epf"));
		assertTrue(type(console, "disdw").contains("epffilename=alice.epf"));
		type(console, "log11");
		File log = new File(alice.clientParms.getLogDirLocation() + "Diagnostic.log");
		// log11 writes its view to Diagnostic.log in the log folder.
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Client parameter file name: sftclient20.properties"));
		type(console, "clrdw");
		// clrdw empties the shared static output area of the panel.
		assertEquals("", SftSecTranPanel.outputTextArea.getText());
	}

	@Test
	void workListEntriesAreDeletedByTheirKey() throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		String strOutKey = "SFTALICE00001/SFTBOB0000002/memo.txt";
		// Entries are added straight to the work lists; the delete commands below find them by the
		// same keys.
		alice.controlThread.i_outList.listCommand("add", new OutListEntry(strOutKey, "memo.txt", "memo.txt", 12, 1, 5, 0, true, false));
		InListEntry inEntry = new InListEntry("5.SFTBOB0000002.F.'invoice.txt.sft'.1796952558.438.SFTALICE00001", "641");
		alice.controlThread.i_inList.listCommand("add", inEntry);
		CommandProcessingThread console = alice.console();

		type(console, "deloutlistentry " + strOutKey);
		// Once the out entry is deleted, the out list answers "exist" with the text false.
		assertEquals("false", alice.controlThread.i_outList.listCommand("exist " + strOutKey, null));
		type(console, "delinlistentry " + inEntry.i_strEntryKey);
		// For the in list, the test checks the entry's remove flag.
		assertTrue(inEntry.i_bRemove);
	}

	@Test
	void typedHelpAndExitEndTheCommandProcessorThroughTheExitMenuItem() throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		// Exit is the last line, so the loop ends on the command, and the replaced listener
		// records it.
		String strOutput = typeLines(alice, "help\nexit\n");
		assertTrue(strOutput.contains("Help: receiptinfo/rinfo <receipt number>:"));
		assertTrue(strOutput.contains("SFT Command Processor is terminated."));
		assertTrue(i_bExited);
	}

	@Test
	void typedPasswordIsNotEchoedAndEndOfInputEndsTheCommandProcessor() throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		// Only one line is fed, so the loop reaches end of input after startsession. The output
		// shows the command word but never the password.
		String strOutput = typeLines(alice, "startsession alice-pass\n");
		assertTrue(strOutput.contains("command: startsession"));
		assertFalse(strOutput.contains("alice-pass"));
		assertTrue(strOutput.contains("SFT Command Processor is terminated."));
		assertTrue(i_bExited);
	}

	@Test
	void startsessionWithoutPasswordInMainframeModeSignsOnAsSetUp() throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		alice.clientParms.setMainFrame("true");
		// No password is typed; in mainframe mode the session still signs on.
		type(alice.console(), "startsession");
		SessionFixture.waitFor(() -> alice.panel.i_disconnectButton.isEnabled());
	}

	// The lines typed at the console of the user's program, up to the end of the input; returns what it printed.
	private String typeLines(SessionFixture.Session session, String strLines) throws Exception
	{
		CommandProcessingThread console = session.console();
		// File > Exit would end the JVM
		for (ActionListener l : session.panel.i_exitMenuItem.getActionListeners())
		{
			session.panel.i_exitMenuItem.removeActionListener(l);
		}
		// The replacement only records that exit was chosen.
		session.panel.i_exitMenuItem.addActionListener(e -> i_bExited = true);

		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			// The streams are swapped before start so the console thread reads these lines and
			// prints into the buffer; autoflush keeps each line in bytes.
			System.setIn(new ByteArrayInputStream(strLines.getBytes()));
			System.setOut(new PrintStream(bytes, true));
			console.start();
			// Waits at most 20 seconds and returns whatever was printed, even if the thread is
			// still running.
			console.join(20000);
			return bytes.toString();
		}
		finally
		{
			// Asks the thread to stop either way, then puts back the real streams so later tests
			// print normally.
			console.pleaseTerminate();
			System.setIn(in);
			System.setOut(out);
		}
	}
}
