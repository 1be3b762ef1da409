/*
 * Drives the main window's panel and dialogs through Swing, each test on a fresh SessionFixture in
 * its own temporary directory, with sessions for the two users of a copied sample server. UI
 * actions run on the event thread through invokeAndWait, or through invokeLater when they open a
 * modal dialog, which the test thread then finds and dismisses with answer(). The helpers read the
 * activity list in two ways: item and select use the displayed list model that the GUI timer
 * refreshes, and record uses the raw strings from the activity list's 'g' command. In those
 * strings the 13-character id is followed by a colour letter and an icon letter.
 */
package bridazo;

import static bridazo.SessionFixture.count;
import static bridazo.SessionFixture.field;
import static bridazo.SessionFixture.waitFor;
import static bridazo.SessionFixture.waitForWindow;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Choice;
import java.awt.Color;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bridazo.SessionFixture.Session;

/**
 * The main window's own jobs, with the two users of a copy of the sample server: activity details, delete and cancel,
 * the channel arrows, Start and Stop Auto, the diagnostic pane and its views, log and work list entries, the Send and Receive dialogs'
 * selection lists, and the live activity display.
 */
class MainWindowTest
{
	/**
	 * SFT id of the sending user; activity rows, mailbox entry names and receipt names contain it.
	 */
	private static final String ALICE = "SFTALICE00001";

	private static final String BOB = "SFTBOB0000002";

	/**
	 * JUnit makes a new empty directory for each test, so no session or server copy carries over
	 * between tests.
	 */
	@TempDir
	File i_dir;

	private SessionFixture i_fixture = null;

	@BeforeEach
	void setUp() throws Exception
	{
		i_fixture = new SessionFixture(i_dir);
	}

	@AfterEach
	void tearDown() throws Exception
	{
		// Runs after every test, including a failed one, so each fixture is closed before the next
		// test builds its own.
		i_fixture.close();
	}

	@Test
	void detailsShowTheReceiptOfTheSelectedSentFile() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		alice.connect(true);
		Files.write(new File(alice.partnerDir(BOB) + "out/report.txt").toPath(), "quarterly figures\n".getBytes());
		// the initial receipt comes with the next file list
		waitFor(() -> count(new File(alice.clientParms.getReceiptDirLocation()), "5." + ALICE + ".R.'report.txt.sft'.") == 1);
		// Field 5 of the comma-separated activity row is the value that the details text must
		// contain.
		String strReceipt = alice.activity("report.txt").split(",")[5];

		select(alice, "report.txt");
		// invokeLater rather than invokeAndWait: the button opens a modal dialog, and waiting on
		// it would block the test thread that must dismiss it through answer().
		SwingUtilities.invokeLater(() -> alice.panel.i_detailsButton.doClick());
		String strDetails = answer();
		assertTrue(strDetails.contains(strReceipt), strDetails);
		assertTrue(strDetails.contains("cn=Alice Tremblay,ou=Finance,o=GC,c=CA"), strDetails);
		assertTrue(strDetails.contains("report.txt.sft"), strDetails);
	}

	@Test
	void deletingACancelledIncomingRowReleasesItsFileOnTheServer() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		alice.connect(true);
		Files.write(new File(alice.partnerDir(BOB) + "out/orders.txt").toPath(), "100 boxes\n".getBytes());
		waitFor(() -> alice.activity("orders.txt").contains(",sent,R-issued,"));
		// The sending session is closed before the receiving one starts.
		alice.close();

		// Bob's file list shows the file; he cancels it before it is received, so it stays on the server
		Session bob = i_fixture.start("bob", "A");
		bob.connect(false);
		ChannelThread primary = bob.controlThread.i_primaryChannel;
		// The file list is fetched by calling the primary channel directly, and the wait below
		// lasts until that channel is idle again.
		primary.getFileList();
		waitFor(() -> !primary.isWorking() && bob.activity("orders.txt").contains(",rcvd,"));
		select(bob, "orders.txt");
		// The listener is called directly on the event thread, so the cancel is applied before
		// receiveFile runs.
		SwingUtilities.invokeAndWait(() -> bob.listener.actionPerformed(new ActionEvent(bob.panel.i_cancelButton, ActionEvent.ACTION_PERFORMED, "")));
		primary.receiveFile();
		// Positions 13 and 14 of the record are the colour and icon letters; the test waits for
		// colour y and icon b once the receive pass has finished.
		waitFor(() -> !primary.isWorking() && record(bob, "orders.txt").startsWith("yb", 13));
		assertTrue(bob.activity("orders.txt").contains(",rcvd," + i_fixture.i_langLib.getString("maincancelled") + ","));
		// Exactly one matching mailbox entry shows that the server still holds the file.
		assertEquals(1, count(new File(i_fixture.i_server, "users/" + BOB + "/mailbox"), "5." + ALICE + ".F.'orders.txt.sft'."));

		// deleting the row drops the blacklisted entry from the in list
		select(bob, "orders.txt");
		SwingUtilities.invokeLater(() -> bob.panel.i_deleteButton.doClick());
		waitFor(() -> record(bob, "orders.txt").isEmpty());
		// The in list still returns the entry after the row is deleted, now with i_bRemove set.
		assertTrue(((InListEntry[]) bob.controlThread.i_inList.listCommand("list", null))[0].i_bRemove);
	}

	@Test
	void cancelledSplitFileIsNotSent() throws Exception
	{
		// Lowering the server's split size makes the 2,500,000-byte file below come out of the
		// secure step as exactly three parts, which the wait after secureFile counts.
		i_fixture.setServerParm("s_def_filesplitsize=100", "s_def_filesplitsize=1");
		Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		byte[] baData = new byte[2500000];
		// A fixed seed gives the same file content on every run.
		new Random(3).nextBytes(baData);
		Files.write(new File(alice.partnerDir(BOB) + "out/archive.bin").toPath(), baData);
		CryptoThread crypto = alice.controlThread.i_cryptoThread1;
		// The crypto thread is driven one step at a time: log in, wait until it is idle and logged
		// in, then secure the file into out/send.
		crypto.login();
		waitFor(() -> !crypto.isWorking() && crypto.i_bLoggedIn);
		crypto.secureFile();
		File send = new File(alice.partnerDir(BOB) + "out/send");
		waitFor(() -> !crypto.isWorking() && count(send, "archive.bin.sft(") == 3);

		select(alice, "archive.bin");
		SwingUtilities.invokeAndWait(() -> alice.listener.actionPerformed(new ActionEvent(alice.panel.i_cancelButton, ActionEvent.ACTION_PERFORMED, "")));
		// Right after the cancel, the record's colour letter at position 13 is y.
		assertTrue(record(alice, "archive.bin").startsWith("y", 13));
		ChannelThread primary = alice.controlThread.i_primaryChannel;
		primary.sendFile();
		// A non-null send response shows that the send pass has finished before its effects are
		// checked.
		waitFor(() -> !primary.isWorking() && primary.getSendFileResponse() != null);
		// Nothing reached the mailbox, every part is gone from out/send and the out list is empty.
		assertEquals(0, count(new File(i_fixture.i_server, "users/" + BOB + "/mailbox"), ""));
		assertEquals(0, count(send, "archive"));
		assertEquals(0, alice.controlThread.i_outList.size());
		// The first 13 characters of the record are its id, which names the .err file written to
		// the receipt folder.
		String strId = record(alice, "archive.bin").substring(0, 13);
		assertTrue(SessionFixture.load(new File(alice.clientParms.getReceiptDirLocation() + strId + ".err")).getProperty("returnmsg").contains("cancelled"));
	}

	@Test
	void arrowsSwitchTheDisplayedChannel() throws Exception
	{
		i_fixture.setServerParm("s_def_numberofchannels=1", "s_def_numberofchannels=2");
		Session alice = i_fixture.start("alice", "A");
		alice.connect(false);

		// With two channels, Up shows channel 2, whose panel is element 0 of the channel list;
		// Down goes back to the primary channel's panel.
		SwingUtilities.invokeAndWait(() -> alice.panel.i_upButton.doClick());
		assertTrue(alice.panel.i_transferStatusPanelTitle.getTitle().endsWith("(Channel 2/2)"));
		assertTrue(Arrays.asList(alice.panel.i_transferStatusPanel.getComponents())
			.contains(alice.controlThread.i_channelThreadList.elementAt(0).i_transferStatusTextPanel));
		SwingUtilities.invokeAndWait(() -> alice.panel.i_downButton.doClick());
		assertTrue(alice.panel.i_transferStatusPanelTitle.getTitle().endsWith("(Channel 1/2)"));
		assertTrue(Arrays.asList(alice.panel.i_transferStatusPanel.getComponents())
			.contains(alice.controlThread.i_primaryChannel.i_transferStatusTextPanel));
	}

	@Test
	void dividerArrowsShowAndHideTheDiagnosticPane() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		File profile = new File(i_dir, "alice/sftclient20.properties");
		SwingUtilities.invokeAndWait(() ->
		{
			alice.frame.pack();
			alice.frame.setVisible(true);
			alice.panel.i_leftButton.doClick();
		});
		waitFor(() -> alice.panel.i_connectButton.isVisible());
		// The left arrow also stores diagnosticmode=true in the profile on disk, and the right
		// arrow stores false.
		assertEquals("true", SessionFixture.load(profile).getProperty("diagnosticmode"));

		SwingUtilities.invokeAndWait(() -> alice.panel.i_rightButton.doClick());
		waitFor(() -> !alice.panel.i_connectButton.isVisible() && !alice.panel.i_startautoButton.isVisible());
		assertEquals("false", SessionFixture.load(profile).getProperty("diagnosticmode"));
	}

	@Test
	void stopAutoTakesTheStepButtonsPlaceWhileAutoModeRuns() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		SwingUtilities.invokeAndWait(() ->
		{
			// isShowing is true only while the component and all its ancestors are visible, so the
			// frame must be on screen for the checks in the loop.
			alice.frame.pack();
			alice.frame.setVisible(true);
			alice.panel.i_leftButton.doClick();
		});
		waitFor(() -> alice.panel.i_stepSButton.isShowing());
		// the second round shows that Stop Auto gives the row back as it was
		for (int x = 0; x < 2; x++)
		{
			SwingUtilities.invokeAndWait(() -> alice.panel.i_startautoButton.doClick());
			assertTrue(alice.panel.i_stopautoButton.isShowing());
			assertFalse(alice.panel.i_stepSButton.isShowing() || alice.panel.i_stepRButton.isShowing());
			SwingUtilities.invokeAndWait(() -> alice.panel.i_stopautoButton.doClick());
			assertFalse(alice.panel.i_stopautoButton.isShowing());
			assertTrue(alice.panel.i_stepSButton.isShowing() && alice.panel.i_stepRButton.isShowing());
			// Start Auto is enabled again once Stop Auto has been clicked.
			assertTrue(alice.panel.i_startautoButton.isEnabled());
		}
	}

	@Test
	void componentViewsShowTheSessionState() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		// Each string must appear in the view at the same index of the component combo box, so
		// this order has to follow the combo box's item order.
		String[] saExpected = {"Activity History", "Activity List length", "Address List Entry: " + BOB + " cn=Bob Gagnon",
			"Alias List", "Client DN = cn=Alice Tremblay", "autodelay=300", "In List", "Out List", "Redirection In List",
			"Redirection Out List", "s_def_numberofchannels=1", "Client parameter file name: sftclient20.properties",
			"SFT Id.: " + BOB};
		for (int x = 0; x < saExpected.length; x++)
		{
			// The lambda needs an effectively final copy of the loop index.
			int iItem = x;
			SwingUtilities.invokeAndWait(() ->
			{
				// Clearing the shared output area first means the check sees only the text written
				// by the newly selected view.
				SftSecTranPanel.outputTextArea.setText("");
				alice.panel.i_componentComboBox.setSelectedIndex(iItem);
			});
			String strView = SftSecTranPanel.outputTextArea.getText();
			assertTrue(strView.contains(saExpected[x]), alice.panel.i_componentComboBox.getItemAt(x) + ": " + strView);
			// the Delete Entry button belongs to the In List and Out List views
			assertEquals(x == 6 || x == 7, alice.panel.i_d3Button.isVisible());
		}
	}

	@Test
	void logWritesTheDiagnosticPaneToDiagnosticLogAndClearEmptiesIt() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		SwingUtilities.invokeAndWait(() ->
		{
			SftSecTranPanel.outputTextArea.setText("first line\nsecond line\n");
			// d2 writes the pane to Diagnostic.log and d1 then empties it; both clicks run in one
			// event-thread task.
			alice.panel.i_d2Button.doClick();
			alice.panel.i_d1Button.doClick();
		});
		assertEquals("", SftSecTranPanel.outputTextArea.getText());
		String strLog = new String(Files.readAllBytes(new File(alice.clientParms.getLogDirLocation() + "Diagnostic.log").toPath()));
		// The entry is a header holding a bracketed stamp and the current view's name, then the
		// pane's lines, then an end line of dashes; \r? accepts either line ending.
		assertTrue(strLog.matches("(?s)-- \\[.*\\] -- Activity History -----------\r?\nfirst line\r?\nsecond line\r?\n-- End -+\r?\n"), strLog);
	}

	@Test
	void deleteEntryRemovesTheChosenOutListEntry() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		// The key joins sender id, recipient id and file name with slashes, and the Delete Entry
		// choice is expected to show it.
		String strKey = ALICE + "/" + BOB + "/payroll.csv";
		alice.controlThread.i_outList.listCommand("add", new OutListEntry(strKey, "payroll.csv", alice.partnerDir(BOB) + "out/payroll.csv",
			10, System.currentTimeMillis(), 5, 1, true, false));
		SwingUtilities.invokeAndWait(() -> alice.panel.i_componentComboBox.setSelectedItem("Out List"));
		// invokeLater, because the button opens the modal DialogDeleteEntry.
		SwingUtilities.invokeLater(() -> alice.panel.i_d3Button.doClick());
		DialogDeleteEntry dialog = (DialogDeleteEntry) waitForWindow(DialogDeleteEntry.class);
		// The choice preselects the single entry added above.
		assertEquals(strKey, ((Choice) field(dialog, "i_choiceName")).getSelectedItem());
		// The DELETE action is sent to the dialog, and the message that follows is answered and
		// compared with deleteentrymsg1.
		SwingUtilities.invokeLater(() -> dialog.actionPerformed(new ActionEvent(field(dialog, "i_deleteButton"), ActionEvent.ACTION_PERFORMED, "DELETE")));
		assertEquals(i_fixture.i_langLib.getString("deleteentrymsg1"), answer());
		waitFor(() -> !dialog.isShowing());
		assertEquals(0, alice.controlThread.i_outList.size());
	}

	@Test
	void sendDialogSelectFillsTheRecipientsFromTheAddressList() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		SwingUtilities.invokeLater(() -> alice.panel.i_sendButton.doClick());
		DialogSend send = (DialogSend) waitForWindow(DialogSend.class);
		SwingUtilities.invokeLater(() -> ((AbstractButton) field(send, "i_selectButton")).doClick());
		DialogSelect select = (DialogSelect) waitForWindow(DialogSelect.class);
		SwingUtilities.invokeAndWait(() ->
		{
			JList<?> users = (JList<?>) field(select, "i_userList");
			// The address list holds the two users, with the session's own id first.
			assertEquals(2, users.getModel().getSize());
			assertTrue(users.getModel().getElementAt(0).toString().startsWith(ALICE));
			users.setSelectedIndex(1);
			select.actionPerformed(new ActionEvent(field(select, "i_okButton"), ActionEvent.ACTION_PERFORMED, "OK"));
		});
		// OK writes the chosen user into the To list as id, DN and CRLF.
		assertEquals(BOB + " cn=Bob Gagnon,ou=Payroll,o=GC,c=CA\r\n", ((TextArea) field(send, "i_toList")).getText());
		// Cancel closes the Send dialog without sending anything.
		SwingUtilities.invokeAndWait(() -> send.actionPerformed(new ActionEvent(field(send, "i_cancelButton"), ActionEvent.ACTION_PERFORMED, "CANCEL")));
	}

	@Test
	void receiveDialogMovesTheSelectedFileToTheChosenFolder() throws Exception
	{
		Session bob = i_fixture.start("bob", "A");
		bob.connect(false);
		File delivered = new File(bob.partnerDir(ALICE) + "in/report.txt");
		Files.write(delivered.toPath(), "quarterly figures\n".getBytes());
		// a partner folder missing from the store does not stop the list
		assertTrue(new File(bob.partnerDir(BOB) + "in").renameTo(new File(i_dir, "moved")));
		// a copy that fails (the chosen folder is gone) keeps the received file
		DialogReceive failed = selectReceivedFile(bob);
		// The destination is typed the way Select fills it: a folder path ending in a separator,
		// followed by CRLF.
		SwingUtilities.invokeLater(() ->
		{
			((TextArea) field(failed, "i_toList")).setText(new File(i_dir, "gone").getPath() + File.separator + "\r\n");
			failed.actionPerformed(new ActionEvent(field(failed, "i_okButton"), ActionEvent.ACTION_PERFORMED, "OK"));
		});
		// msg112 reports the failed move; the check below confirms that the delivered file is
		// unchanged.
		assertEquals(i_fixture.i_langLib.getString("msg112"), answer());
		waitFor(() -> !failed.isShowing());
		assertEquals("quarterly figures\n", new String(Files.readAllBytes(delivered.toPath())));

		File folder = new File(i_dir, "documents");
		// This time the target folder exists, so the move succeeds and the source file is gone
		// afterwards.
		folder.mkdirs();
		DialogReceive receive = selectReceivedFile(bob);
		SwingUtilities.invokeAndWait(() ->
		{
			((TextArea) field(receive, "i_toList")).setText(folder.getPath() + File.separator + "\r\n");
			receive.actionPerformed(new ActionEvent(field(receive, "i_okButton"), ActionEvent.ACTION_PERFORMED, "OK"));
		});
		assertEquals("quarterly figures\n", new String(Files.readAllBytes(new File(folder, "report.txt").toPath())));
		assertFalse(delivered.exists());
	}

	/** Receive, then Select: the one file Alice delivered is chosen; returns the Receive dialog. */
	private DialogReceive selectReceivedFile(Session bob) throws Exception
	{
		SwingUtilities.invokeLater(() -> bob.panel.i_receiveButton.doClick());
		DialogReceive receive = (DialogReceive) waitForWindow(DialogReceive.class);
		SwingUtilities.invokeLater(() -> ((AbstractButton) field(receive, "i_selectButton")).doClick());
		DialogSelect select = (DialogSelect) waitForWindow(DialogSelect.class);
		SwingUtilities.invokeAndWait(() ->
		{
			JList<?> files = (JList<?>) field(select, "i_userList");
			// Only the report in the sender's partner folder is listed, because the receiving
			// user's own in folder was renamed away.
			assertEquals(1, files.getModel().getSize());
			// Each entry reads as the sender id, other text, then " - " and the file name.
			assertTrue(files.getModel().getElementAt(0).toString().matches(ALICE + " .* - report\\.txt"));
			files.setSelectedIndex(0);
			select.actionPerformed(new ActionEvent(field(select, "i_okButton"), ActionEvent.ACTION_PERFORMED, "OK"));
		});
		// Returning only after Select has closed means the caller edits a Receive dialog that
		// already holds the chosen file.
		waitFor(() -> !select.isShowing());
		return receive;
	}

	@Test
	void timerShowsEachActivityInItsColourWithItsIconAndKeepsTheSelection() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		// The first letter of each code gives the row colour and the rest gives its icon, as the
		// loop below checks; for example, "gi" expects green (0,160,0) and icon "i".
		String[] saCodes = {"Bo", "rf", "gi", "yd", "pw", "xb"};
		Color[] colours = {Color.black, Color.red, new Color(0, 160, 0), new Color(190, 170, 0), new Color(150, 0, 220), new Color(0, 100, 255)};
		for (String strCode : saCodes)
		{
			alice.activityList.activityCommand('a', strCode + "2026-01-05 10:00:00," + BOB + ",-,sent,R-issued,1.1," + strCode + ".txt");
		}
		select(alice, "gi.txt");
		// A row added after the selection checks that the refresh keeps gi.txt selected; 6 rows
		// plus this one give the count of 7.
		alice.activityList.activityCommand('a', "Bo2026-01-05 10:01:00," + BOB + ",-,sent,R-issued,1.2,later.txt");
		SwingUtilities.invokeAndWait(() -> new GuiTimerActionListener(false, alice.panel, alice.activityList).actionPerformed(null));

		assertEquals("gi.txt", ((ListItem) SftSecTranPanel.activityList.getSelectedValue()).getFileName());
		assertEquals(7, SftSecTranPanel.s_model.getSize());
		for (int x = 0; x < saCodes.length; x++)
		{
			ListItem item = item(saCodes[x] + ".txt");
			assertEquals(colours[x], item.getColor(), saCodes[x]);
			assertEquals(saCodes[x].substring(1), item.getIconCode());
		}
	}

	/*
	 * Refreshes the activity list as the window's timer does, then clicks the row of the file.
	 */
	private static void select(Session session, String strFileName) throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			new GuiTimerActionListener(false, session.panel, session.activityList).actionPerformed(null);
			JList<?> list = SftSecTranPanel.activityList;
			list.setSelectedValue(item(strFileName), false);
			// The click at (5,5) is dispatched after the row is selected, so the list's mouse
			// handling sees that row.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
		});
	}

	/**
	 * Linear search of the displayed model; returns null when no row has that file name.
	 */
	private static ListItem item(String strFileName)
	{
		for (int x = 0; x < SftSecTranPanel.s_model.getSize(); x++)
		{
			ListItem item = (ListItem) SftSecTranPanel.s_model.getElementAt(x);
			if (item.getFileName().equals(strFileName)) return item;
		}
		return null;
	}

	// The whole activity record (id, colour, icon, fields) of the file, or "".
	private static String record(Session session, String strFileName)
	{
		for (String s : (String[]) session.activityList.activityCommand('g', ""))
		{
			// Matching on the comma before the name keeps report.txt from matching a row that ends
			// in myreport.txt.
			if (s.endsWith("," + strFileName)) return s;
		}
		return "";
	}

	/*
	 * Answers the message or option dialog that shows next with its first choice (Yes, OK) and returns its message.
	 */
	private static String answer() throws Exception
	{
		// One-element arrays let the polling lambda hand back the dialog and pane it found.
		JOptionPane[] pane = new JOptionPane[1];
		Window[] dialog = new Window[1];
		waitFor(() ->
		{
			for (Window window : Window.getWindows())
			{
				// Only a showing dialog whose first content component is a JOptionPane counts; if
				// several do, the last one found wins.
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponentCount() > 0
					&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
				{
					dialog[0] = window;
					pane[0] = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
				}
			}
			return pane[0] != null;
		});
		// Picks the first option when the pane has an option list, otherwise OK_OPTION; the dialog
		// then closes, which the next wait confirms.
		SwingUtilities.invokeAndWait(() -> pane[0].setValue(pane[0].getOptions() != null ? pane[0].getOptions()[0] : JOptionPane.OK_OPTION));
		waitFor(() -> !dialog[0].isShowing());
		// The message is read after the dialog has closed; String.valueOf also accepts a null
		// message.
		return String.valueOf(pane[0].getMessage());
	}
}
