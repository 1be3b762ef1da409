/*
 * Sends files from SFTALICE00001 to SFTBOB0000002 through sessions that SessionFixture starts on a
 * copied server. The tests then check the mailboxes, partner folders, activity records and receipt
 * files each step leaves behind. Where both users run, the sending session is closed before the
 * receiving one starts, so each such test works as two runs of the program. A daemon answerer
 * thread lives from setUp to tearDown and closes option dialogs only while step has raised
 * i_bAnswer. Helpers list folder names by prefix, send in auto mode and fill the redirection
 * dialog.
 */
package bridazo;

import static bridazo.SessionFixture.field;
import static bridazo.SessionFixture.load;
import static bridazo.SessionFixture.waitFor;
import static bridazo.SessionFixture.waitForWindow;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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

	private SessionFixture i_fixture = null;

	private File i_server = null;

	private ResourceBundle i_langLib = null;

	/**
	 * Raised only while step presses buttons, so the answerer leaves dialogs shown at other times
	 * alone.
	 */
	private volatile boolean i_bAnswer = false;

	/**
	 * Cleared in tearDown to end the answerer's loop.
	 */
	private volatile boolean i_bAnswering = true;

	@BeforeEach
	void setUp() throws Exception
	{
		i_fixture = new SessionFixture(i_dir);
		i_server = i_fixture.i_server;
		i_langLib = i_fixture.i_langLib;
		// answers the option dialogs of the stepping buttons with their first choice ("1")
		Thread answerer = new Thread(() ->
		{
			while (i_bAnswering)
			{
				for (Window window : Window.getWindows())
				{
					if (i_bAnswer && window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
					{
						JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
						// Takes the first option when the pane has custom options, the "1" of the
						// stepping dialogs, and OK otherwise. Setting the value on the event
						// thread closes the dialog.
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
		// A daemon, so a loop still sleeping when the test ends cannot keep the JVM alive.
		answerer.setDaemon(true);
		answerer.start();
	}

	@AfterEach
	void tearDown() throws Exception
	{
		i_bAnswering = false;
		i_fixture.close();
	}

	@Test
	void sendDialogAndStepsCarryTheFileToTheRecipient() throws Exception
	{
		File report = new File(i_dir, "report.txt");
		Files.write(report.toPath(), "quarterly figures\n".getBytes());
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		// invokeLater does not hold the test thread while the click's dialog is up; waitForWindow
		// then finds that dialog.
		SwingUtilities.invokeLater(() -> alice.panel.i_sendButton.doClick());
		DialogSend send = (DialogSend) waitForWindow(DialogSend.class);
		// Both lists are filled and OK is pressed in one event-thread task. Each list line ends in
		// CRLF, and a recipient line is the SFT id, a space, then the DN.
		SwingUtilities.invokeAndWait(() ->
		{
			((TextComponent) field(send, "i_fileList")).setText(report.getPath() + "\r\n");
			((TextComponent) field(send, "i_toList")).setText(BOB + " cn=Bob Gagnon,ou=Payroll,o=GC,c=CA\r\n");
			send.actionPerformed(new ActionEvent(send, 0, "OK"));
		});
		File bobMailbox = new File(i_server, "users/" + BOB + "/mailbox");
		// Steps the send until exactly one secured report.txt from SFTALICE00001 sits in the
		// recipient's mailbox.
		step(alice.panel.i_stepSButton, () -> names(bobMailbox, "5." + ALICE + ".F.'report.txt.sft'.").length == 1);
		String strName = names(bobMailbox, "5.")[0];
		// Names run 5.sender.F.'file.sft'.receipt.recipient. The receipt starts after the last
		// quote-dot and ends 14 characters from the end: the dot plus the 13-character
		// SFTBOB0000002. A name ending 'report.txt.sft'.1234567890.123.SFTBOB0000002 gives
		// 1234567890.123.
		String strReceipt = strName.substring(strName.lastIndexOf("'.") + 2, strName.length() - 14);
		assertTrue(alice.activity("report.txt").endsWith(",sent,R-issued," + strReceipt + ",report.txt"));
		// Once sent, the file is gone from the partner's out folder.
		assertFalse(new File(alice.partnerDir(BOB) + "out/report.txt").exists());
		alice.close();

		SessionFixture.Session bob = i_fixture.start("bob", "A");
		bob.connect(false);
		File delivered = new File(bob.partnerDir(ALICE) + "in/report.txt");
		// Steps the receive until the file is delivered and the mailbox is empty.
		step(bob.panel.i_stepRButton, () -> delivered.isFile() && names(bobMailbox, "").length == 0);
		assertEquals("quarterly figures\n", new String(Files.readAllBytes(delivered.toPath())));
		assertTrue(bob.activity("report.txt").contains(",rcvd,Verified," + strReceipt + ","));
		// No name starting with report remains in in/receive.
		assertEquals(0, new File(bob.partnerDir(ALICE) + "in/receive").list((d, n) -> n.startsWith("report")).length);
	}

	@Test
	void tamperedFileFailsVerificationIntoTheFailFolder() throws Exception
	{
		sendAsAlice("orders.txt", "100 boxes\n".getBytes());
		// The only message in the mailbox is the secured file.
		File secured = new File(i_server, "users/" + BOB + "/mailbox/" + names(new File(i_server, "users/" + BOB + "/mailbox"), "5.")[0]);
		byte[] baSecured = Files.readAllBytes(secured.toPath());
		// XOR with 0x55 always changes the byte, here the twentieth from the end, so verification
		// must fail.
		baSecured[baSecured.length - 20] ^= 0x55;
		Files.write(secured.toPath(), baSecured);

		SessionFixture.Session bob = i_fixture.start("bob", "A");
		bob.connect(true);
		File fail = new File(bob.partnerDir(ALICE) + "in/fail");
		File aliceMailbox = new File(i_server, "users/" + ALICE + "/mailbox");
		// A failed verification is expected to leave two files starting orders.txt.sft. in the
		// fail folder and one V receipt in the sender's mailbox.
		waitFor(() -> names(fail, "orders.txt.sft.").length == 2 && names(aliceMailbox, "5." + ALICE + ".V.").length == 1);
		assertFalse(new File(bob.partnerDir(ALICE) + "in/orders.txt").exists());
		String strRecord = activityRecord(bob, "orders.txt");
		// Rows begin with a 13-character id followed by a two-character colour code, here rf.
		assertEquals("rf", strRecord.substring(13, 15));
		assertTrue(strRecord.contains(",rcvd," + i_langLib.getString("mainvfailed") + ","));
		// The error file is named after the row id and sits in the receipt folder.
		Properties error = load(new File(bob.clientParms.getReceiptDirLocation() + strRecord.substring(0, 13) + ".err"));
		assertEquals(i_langLib.getString("mainvfailed"), error.getProperty("status"));
		// The V receipt returned to the sender reports Status -1.
		assertEquals("-1", load(new File(aliceMailbox, names(aliceMailbox, "5." + ALICE + ".V.")[0])).getProperty("Status"));
	}

	@Test
	void redirectionSendsFromTheOutFolderAndDeliversIntoTheInFolder() throws Exception
	{
		File aliceOut = new File(i_dir, "alice-out");
		File bobIn = new File(i_dir, "bob-in");
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		// SFTALICE00001's folders for the partner are redirected to alice-in and alice-out before
		// automatic mode starts.
		redirect(alice, BOB, new File(i_dir, "alice-in"), aliceOut);
		alice.panel.i_startautoButton.doClick();
		Files.write(new File(aliceOut, "payroll.csv").toPath(), "id;amount\n".getBytes());
		File bobMailbox = new File(i_server, "users/" + BOB + "/mailbox");
		waitFor(() -> names(bobMailbox, "5." + ALICE + ".F.'payroll.csv.sft'.").length == 1);
		// Sending removes the file from the redirected out folder.
		assertEquals(0, aliceOut.list().length);
		alice.close();

		SessionFixture.Session bob = i_fixture.start("bob", "A");
		bob.connect(false);
		redirect(bob, ALICE, bobIn, new File(i_dir, "bob-out"));
		bob.panel.i_startautoButton.doClick();
		waitFor(() -> new File(bobIn, "payroll.csv").isFile());
		assertEquals("id;amount\n", new String(Files.readAllBytes(new File(bobIn, "payroll.csv").toPath())));
		// Delivery goes only to the redirected folder.
		assertFalse(new File(bob.partnerDir(ALICE) + "in/payroll.csv").exists());
	}

	@Test
	void fileOverTheSplitSizeArrivesWhole() throws Exception
	{
		// the server splits files over 1 MB
		i_fixture.setServerParm("s_def_filesplitsize=100", "s_def_filesplitsize=1");
		// 2,500,000 bytes in 1 MB parts makes 3 parts, whether a MB is 1,000,000 bytes (2.5) or
		// 1,048,576 bytes (about 2.38), rounded up.
		byte[] baData = new byte[2500000];
		// A fixed seed, so each run sends the same bytes.
		new Random(7).nextBytes(baData);
		sendAsAlice("archive.bin", baData);
		File bobMailbox = new File(i_server, "users/" + BOB + "/mailbox");
		// Split parts carry an opening bracket after .sft, so this prefix counts parts, not whole
		// files.
		assertEquals(3, names(bobMailbox, "5." + ALICE + ".F.'archive.bin.sft(").length);

		SessionFixture.Session bob = i_fixture.start("bob", "A");
		bob.connect(true);
		File delivered = new File(bob.partnerDir(ALICE) + "in/archive.bin");
		File aliceMailbox = new File(i_server, "users/" + ALICE + "/mailbox");
		// Waits for one V receipt per part, three in all, before the delivered file is compared.
		waitFor(() -> names(aliceMailbox, "5." + ALICE + ".V.").length == 3);
		assertTrue(Arrays.equals(baData, Files.readAllBytes(delivered.toPath())));
		// An empty prefix matches every name except .properties files.
		assertEquals(0, names(bobMailbox, "").length);
	}

	@Test
	void secureSuccessfulEventGetsTheFileNameAsOneArgument() throws Exception
	{
		// Setup > Events: Secure successful runs a script with @FileName
		File script = new File(i_dir, "event.sh");
		File args = new File(i_dir, "args.txt");
		// The script prints each argument on its own line into a .tmp file, then renames it, so
		// args.txt only appears once fully written. A name split at its space would give two
		// lines.
		Files.write(script.toPath(), ("#!/bin/sh\nprintf '%s\\n' \"$@\" > " + args + ".tmp && mv " + args + ".tmp " + args + "\n").getBytes());
		script.setExecutable(true);
		Properties profile = new Properties();
		profile.setProperty("eventsecuresuccessful", script + " @FileName");
		profile.setProperty("eventsecuresuccessfulenabled", "true");
		// The profile is written before sendAsAlice starts the session.
		try (FileOutputStream fos = new FileOutputStream(new File(i_dir, "alice/sftclient20.properties")))
		{
			profile.store(fos, null);
		}
		sendAsAlice("my report.txt", "memo\n".getBytes());
		waitFor(() -> args.isFile());
		// One line holding the whole name, space included, shows that it arrived as one argument.
		assertEquals("my report.txt\n", new String(Files.readAllBytes(args.toPath())));
	}

	/*
	 * Alice's program in auto mode sends a file dropped in her out/ folder for Bob, then ends.
	 */
	private void sendAsAlice(String strName, byte[] baData) throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		alice.connect(true);
		// In auto mode, dropping the file into the partner's out folder is what sends it.
		Files.write(new File(alice.partnerDir(BOB) + "out/" + strName).toPath(), baData);
		// Waits for the R-issued status before closing, so the send has finished.
		waitFor(() -> alice.activity(strName).contains(",sent,R-issued,"));
		alice.close();
	}

	/*
	 * Setup > Redirection: single redirection of the partner to the IN and OUT folders.
	 */
	private void redirect(SessionFixture.Session session, String strPartner, File in, File out) throws Exception
	{
		in.mkdirs();
		out.mkdirs();
		// invokeLater lets the test thread wait for the dialog instead of blocking on the click.
		SwingUtilities.invokeLater(() -> session.panel.i_redirectionMenuItem.doClick());
		DialogRedirects dialog = (DialogRedirects) waitForWindow(DialogRedirects.class);
		SwingUtilities.invokeAndWait(() ->
		{
			JComboBox<?> directories = (JComboBox<?>) field(dialog, "i_directoryList");
			for (int x = 0; x < directories.getItemCount(); x++)
			{
				// Selects the entry whose text starts with the partner's SFT id.
				if (directories.getItemAt(x).toString().startsWith(strPartner)) directories.setSelectedIndex(x);
			}
			((AbstractButton) field(dialog, "i_checkSingle")).doClick();
			((JTextComponent) field(dialog, "i_textIn")).setText(in.getPath());
			((JTextComponent) field(dialog, "i_textOut")).setText(out.getPath());
			((AbstractButton) field(dialog, "i_addButton")).doClick();
			((AbstractButton) field(dialog, "i_okButton")).doClick();
		});
		// The dialog hides after OK, and waiting for that keeps the next action from overlapping
		// it.
		waitFor(() -> !dialog.isShowing());
	}

	/*
	 * Presses a stepping button (the option dialogs are answered "1") until the condition holds.
	 */
	private void step(AbstractButton button, BooleanSupplier done) throws Exception
	{
		// The answerer replies to dialogs only between this line and the reset after the loop.
		i_bAnswer = true;
		// At most 12 presses, stopping early once the condition holds.
		for (int x = 0; x < 12 && !done.getAsBoolean(); x++)
		{
			waitFor(() -> button.isEnabled());
			// Waiting for the button to be enabled before and after each press lets the step it
			// started finish before the condition is checked again.
			SwingUtilities.invokeAndWait(() -> button.doClick());
			waitFor(() -> button.isEnabled());
		}
		i_bAnswer = false;
		assertTrue(done.getAsBoolean(), "not done after 12 steps");
	}

	private static String[] names(File dir, String strPrefix)
	{
		String[] saNames = dir.list((d, name) -> name.startsWith(strPrefix) && !name.endsWith(".properties"));
		// dir.list returns null for a missing folder, which becomes an empty array; .properties
		// files are never counted.
		return (saNames == null) ? new String[0] : saNames;
	}

	// The whole activity record (id, colour, icon, fields) of the given file.
	private static String activityRecord(SessionFixture.Session session, String strFileName)
	{
		// The g command returns every row as a string array. The first row naming the file is
		// returned, or an empty string if none does.
		String[] saList = (String[]) session.activityList.activityCommand('g', "");
		for (int x = 0; saList != null && x < saList.length; x++)
		{
			if (saList[x].contains(strFileName)) return saList[x];
		}
		return "";
	}
}
