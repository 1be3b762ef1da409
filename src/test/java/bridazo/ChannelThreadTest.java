/*
 * Runs whole client sessions against the server folder that SessionFixture sets up in a fresh
 * temporary directory for each test. The tests act through panel buttons or typed console
 * commands. The control and channel threads work on their own, so each step waits with waitFor on
 * visible state: buttons, status labels, or files in the working, receipt and server folders. The
 * last test moves the server folder away to make the connection fail.
 */
package bridazo;

import static bridazo.SessionFixture.count;
import static bridazo.SessionFixture.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SFT session through the control thread and the main window (built, not shown), against a copy of the
 * sample server folder: connect, send and receive between two users, and a server that cannot be reached.
 */
class ChannelThreadTest
{
	/**
	 * JUnit gives each test a new empty directory; the fixture is built on it in setUp.
	 */
	@TempDir
	File i_dir;

	private SessionFixture i_fixture = null;

	private File i_server = null;

	private ResourceBundle i_langLib = null;

	@BeforeEach
	void setUp() throws Exception
	{
		i_fixture = new SessionFixture(i_dir);
		// Copied from the fixture so the tests reach the server folder and the language strings
		// directly.
		i_server = i_fixture.i_server;
		i_langLib = i_fixture.i_langLib;
	}

	@AfterEach
	void tearDown() throws Exception
	{
		// Runs after every test, including a failed one.
		i_fixture.close();
	}

	@Test
	void consoleStartSessionLogsInWithTheTypedPasswordAndFindsTheSftId() throws Exception
	{
		// Mainframe mode is set before the command; startsession then carries the password typed
		// after it.
		SessionFixture.Session alice = i_fixture.start("alice", "S");
		alice.clientParms.setMainFrame("true");
		SessionFixture.type(alice.console(), "startsession alice-pass");

		// waitFor polls until the condition holds, because sign-on runs on other threads; the
		// checks below only mean something after it.
		waitFor(() -> alice.panel.i_disconnectButton.isEnabled());
		assertEquals("SFTALICE00001", alice.controlThread.i_strUserSFTID);
		assertEquals(i_langLib.getString("connectionstatus") + i_langLib.getString("channelconnected") + SessionFixture.SERVER_DN,
			alice.controlThread.i_primaryChannel.i_labelConnectionStatus.getText());
		// Once the session is up, the per-correspondent out/send folder and the shared
		// others/in/receive folder exist under the user's SFT id in the working directory.
		assertTrue(new File(alice.clientParms.getWdsLocation() + "users/SFTALICE00001/" + "Active/SFTBOB0000002/out/send").isDirectory());
		assertTrue(new File(alice.clientParms.getWdsLocation() + "users/SFTALICE00001/" + "Active/others/in/receive").isDirectory());
		// the user's DN, the address list and the server parameters (diagnostic views) come from the server
		assertEquals("cn=Alice Tremblay,ou=Finance,o=GC,c=CA", alice.controlThread.i_channelParms.strClientDn);
		assertTrue(Arrays.asList(ControlThread.s_addressList).contains("SFTBOB0000002 cn=Bob Gagnon,ou=Payroll,o=GC,c=CA"));
		// The server parameters reach the primary channel: its first parameter list reports send
		// priority 5.
		assertEquals("5", alice.controlThread.i_primaryChannel.i_parmList[0].getSendPriority());

		// Disconnect is also asynchronous; the status label ending in msg1 marks it done, and
		// connect is enabled again.
		alice.panel.i_disconnectButton.doClick();
		waitFor(() -> alice.controlThread.i_primaryChannel.i_labelConnectionStatus.getText()
			.equals(i_langLib.getString("connectionstatus") + i_langLib.getString("msg1")));
		assertTrue(alice.panel.i_connectButton.isEnabled());
	}

	@Test
	void fileSentByOneUserIsReceivedVerifiedAndReceiptedToTheOther() throws Exception
	{
		// Alice edits an option (uploaded to the server) and sends a file to Bob, who has his credentials.
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		// With saving to the server on, the changed maxmessages=400 shows up in the server's
		// clientparms.txt for this user, checked after the exchange.
		alice.clientParms.setMaxMessages("400");
		alice.clientParms.setSaveParmsToServer("true");
		alice.panel.i_connectButton.doClick();
		waitFor(() -> alice.panel.i_disconnectButton.isEnabled());
		// With auto mode on, the file written to out/ below is sent with no further clicks.
		alice.panel.i_startautoButton.doClick();
		String strAliceDir = alice.clientParms.getWdsLocation() + "users/SFTALICE00001/";
		Files.write(new File(strAliceDir + "Active/SFTBOB0000002/out/report.txt").toPath(), "quarterly figures\n".getBytes());

		File bobMailbox = new File(i_server, "users/SFTBOB0000002/mailbox");
		File aliceReceipts = new File(alice.clientParms.getReceiptDirLocation());
		// One wait covers both sides: the file entry in the recipient's server mailbox and one
		// receipt in the sender's receipt folder.
		waitFor(() -> count(bobMailbox, "5.SFTALICE00001.F.'report.txt.sft'.") == 1 && count(aliceReceipts, "5.SFTALICE00001.R.") == 1);
		assertTrue(new String(Files.readAllBytes(new File(i_server, "users/SFTALICE00001/clientparms.txt").toPath())).contains("maxmessages=400"));
		assertTrue(alice.activity("report.txt").contains(",sent,R-issued,"));
		// Nothing named report is left in out/send after sending.
		assertEquals(0, count(new File(strAliceDir + "Active/SFTBOB0000002/out/send"), "report"));
		// The sender closes before the recipient connects, so the two sessions never run at the
		// same time.
		alice.close();

		// Bob connects with auto start: the file is listed, received, verified and its status reported.
		SessionFixture.Session bob = i_fixture.start("bob", "A");
		// Auto start lets the connect click alone list, receive and verify the file.
		bob.clientParms.setAutoStart("true");
		bob.panel.i_connectButton.doClick();
		File delivered = new File(bob.clientParms.getWdsLocation() + "users/SFTBOB0000002/" + "Active/SFTALICE00001/in/report.txt");
		File aliceMailbox = new File(i_server, "users/SFTALICE00001/mailbox");
		waitFor(() -> delivered.isFile() && count(aliceMailbox, "5.SFTALICE00001.V.") == 1);
		assertEquals("quarterly figures\n", new String(Files.readAllBytes(delivered.toPath())));
		// The empty pattern checks that the recipient's mailbox holds nothing after delivery.
		assertEquals(0, count(bobMailbox, ""));
		assertTrue(bob.activity("report.txt").contains(",rcvd,Verified,"));
		bob.close();

		// Back to Alice: the signed and verified receipts arrive; Tools > Receipts reads them from the receipt folder.
		SessionFixture.Session alice2 = i_fixture.start("alice", "A");
		// A new session for the same sender collects the V and S entries into its receipt folder
		// and leaves its mailbox empty.
		alice2.clientParms.setAutoStart("true");
		alice2.panel.i_connectButton.doClick();
		waitFor(() -> count(aliceReceipts, "5.SFTALICE00001.V.") == 1 && count(aliceReceipts, "5.SFTALICE00001.S.") == 1);
		assertTrue(alice2.activity("report.txt").contains(",sent,Verified,"));
		assertEquals(0, count(aliceMailbox, ""));
	}

	@Test
	void missingServerFolderShowsTheConnectionFailureAndTheReconnectDelay() throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		// The assertion guards the setup: if the rename failed, the server would still be
		// reachable and the test would prove nothing.
		assertTrue(i_server.renameTo(new File(i_dir, "moved")));
		alice.panel.i_connectButton.doClick();

		waitFor(() -> alice.panel.i_labelSessionStatus.getText().startsWith(i_langLib.getString("sessionstatus8")));
		ChannelThread primary = alice.controlThread.i_primaryChannel;
		// After the failed connect, the primary channel is in its reconnect delay and its status
		// shows the failure and the delay text.
		assertTrue(primary.isDelayed());
		String strStatus = primary.i_labelConnectionStatus.getText();
		assertTrue(strStatus.startsWith(i_langLib.getString("connectionstatus") + i_langLib.getString("channelconnectfailed")), strStatus);
		assertTrue(strStatus.contains(i_langLib.getString("channelreconnectdelay")), strStatus);
		assertTrue(alice.panel.i_connectButton.isEnabled());
		// No SFT id is learned when the connection never succeeds.
		assertNull(alice.controlThread.i_strUserSFTID);
	}
}
