/*
 * Exercises the Setup, Tools and Help menu dialogs on a fresh SessionFixture for each test,
 * reaching dialog controls by field name through SessionFixture.field. Menu items that open a
 * modal dialog are clicked with invokeLater, waitForWindow then returns the dialog, and control
 * changes run in invokeAndWait tasks. Message dialogs that follow are dismissed by answer(), and
 * their text is compared with language entries fetched by text(). Results are checked in the
 * session's ClientParms and in the property files it writes under the temporary directory.
 */
package bridazo;

import static bridazo.SessionFixture.count;
import static bridazo.SessionFixture.field;
import static bridazo.SessionFixture.load;
import static bridazo.SessionFixture.waitFor;
import static bridazo.SessionFixture.waitForWindow;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.entrust.toolkit.util.SecureStringBuffer;

import bridazo.SessionFixture.Session;

/**
 * The Setup, Tools and Help menus with the two users of a copy of the sample server: Options, Alias, Events (with the
 * event command run by the event processor), multiple redirections, credential recovery, Receipts and About.
 */
class MenuTest
{
	private static final String BOB = "SFTBOB0000002";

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
		i_fixture.close();
	}

	@Test
	void optionsRefuseABadValueThenSaveTheLanguageForTheNextStart() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		SwingUtilities.invokeLater(() -> alice.panel.i_optionsMenuItem.doClick());
		DialogOptions options = (DialogOptions) waitForWindow(DialogOptions.class);
		SwingUtilities.invokeLater(() ->
		{
			((JTextComponent) field(options, "i_sendFileNameLength")).setText("10");
			((AbstractButton) field(options, "i_checkBox15b")).setSelected(true);
			((AbstractButton) field(options, "i_okButton")).doClick();
		});
		// A length of 10 is refused with optionsmsg1 followed by msg200, and the dialog stays open
		// for the next attempt.
		assertEquals(text("optionsmsg1") + text("msg200"), answer());
		// a value refused after others leaves those unsaved too
		SwingUtilities.invokeLater(() ->
		{
			((JTextComponent) field(options, "i_sendFileNameLength")).setText("60");
			((JTextComponent) field(options, "i_logFileSize")).setText("30000");
			((AbstractButton) field(options, "i_okButton")).doClick();
		});
		assertEquals(text("optionsmsg2") + text("msg200"), answer());
		File profile = new File(i_dir, "alice/sftclient20.properties");
		// the refused OK stores the old values again: wait until the profile is written back
		waitFor(() -> "80".equals(saved(profile, "sendfilenamelength")));
		SwingUtilities.invokeLater(() ->
		{
			((JTextComponent) field(options, "i_logFileSize")).setText("5000");
			((AbstractButton) field(options, "i_okButton")).doClick();
		});
		// A log file size of 5000 is accepted, so this OK closes the dialog.
		waitFor(() -> !options.isShowing());

		assertEquals("60", load(profile).getProperty("sendfilenamelength"));
		assertEquals("true", load(profile).getProperty("saveparmstoserver"));
		// the next start reads the language from the profile
		assertEquals("F", new ClientParms(alice.startupParms).getLanguage());
	}

	@Test
	void aliasShowsInTheSelectListAndABlankAliasRemovesIt() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		alias(alice, "Bob Payroll");
		// The alias file sits under getWdsLocation() in the sender's own user folder and is keyed
		// by the partner's id.
		File aliasFile = new File(alice.clientParms.getWdsLocation() + "users/SFTALICE00001/sftalias.properties");
		assertEquals("Bob Payroll", load(aliasFile).getProperty(BOB));

		SwingUtilities.invokeLater(() -> alice.panel.i_sendButton.doClick());
		DialogSend send = (DialogSend) waitForWindow(DialogSend.class);
		SwingUtilities.invokeLater(() -> ((AbstractButton) field(send, "i_selectButton")).doClick());
		DialogSelect select = (DialogSelect) waitForWindow(DialogSelect.class);
		SwingUtilities.invokeAndWait(() ->
		{
			JList<?> users = (JList<?>) field(select, "i_userList");
			// The test does not rely on row order, so either of the two rows may carry the alias.
			assertTrue(users.getModel().getElementAt(0).toString().equals(BOB + " Bob Payroll")
				|| users.getModel().getElementAt(1).toString().equals(BOB + " Bob Payroll"));
			// Disposing both dialogs closes them without running any Send or Select action.
			select.dispose();
			send.dispose();
		});

		// A blank alias deletes the partner's key from the file, and getAlias then returns the id
		// itself.
		alias(alice, "");
		assertNull(load(aliasFile).getProperty(BOB));
		assertEquals(BOB, alice.aliasList.getAlias(BOB));
	}

	@Test
	void eventCommandSetInTheEventsDialogRunsWithItsParametersFilledIn() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		SwingUtilities.invokeLater(() -> alice.panel.i_eventsMenuItem.doClick());
		DialogEvents events = (DialogEvents) waitForWindow(DialogEvents.class);
		String strCommand = "touch " + i_dir.getPath() + File.separator + "invalid-@FileName-@Port";
		// Index 30 of the event list must be the invalid file name event, as the two ClientParms
		// checks below confirm; @FileName and @Port are filled in when the command runs.
		SwingUtilities.invokeAndWait(() ->
		{
			((JComboBox<?>) field(events, "i_eventList")).setSelectedIndex(30);
			((AbstractButton) field(events, "i_enableEventCheckBox")).setSelected(true);
			((JTextComponent) field(events, "i_textCommand")).setText(strCommand);
			((AbstractButton) field(events, "i_okButton")).doClick();
		});
		assertTrue(alice.clientParms.getEventInvalidFileNameEnabled());
		assertEquals(strCommand, alice.clientParms.getEventInvalidFileName());

		// a file whose name has a '$' is refused, and the event command gets that name as it is
		alice.connect(true);
		Files.write(new File(alice.partnerDir(BOB) + "out/pay$roll.txt").toPath(), "id;amount\n".getBytes());
		// With pay$roll.txt and the primary port, the command creates invalid-pay$roll.txt-<port>,
		// so the file's existence shows that the name was passed unchanged.
		File ran = new File(i_dir, "invalid-pay$roll.txt-" + alice.clientParms.getPrimaryPortNumber());
		waitFor(() -> ran.isFile());
		// The refused file is moved into out/fail.
		assertTrue(new File(alice.partnerDir(BOB) + "out/fail/pay$roll.txt").isFile());
	}

	@Test
	void multipleRedirectionEntriesSendUntilRemovedOrDisabled() throws Exception
	{
		File byPriority = new File(i_dir, "priority5");
		File byPrefix = new File(i_dir, "invoices");
		byPriority.mkdirs();
		byPrefix.mkdirs();
		Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		SwingUtilities.invokeLater(() -> alice.panel.i_redirectionMenuItem.doClick());
		DialogRedirects dialog = (DialogRedirects) waitForWindow(DialogRedirects.class);
		// Directory index 1 is picked and Multiple is turned on before the two entries are added.
		SwingUtilities.invokeAndWait(() ->
		{
			((JComboBox<?>) field(dialog, "i_directoryList")).setSelectedIndex(1);
			((AbstractButton) field(dialog, "i_checkMultiple")).doClick();
			redirection(dialog, "i_priorityPrefixCheckBox", byPriority);
			redirection(dialog, "i_fileNamePrefixCheckBox", byPrefix);
			// One entry is keyed by priority 5 and the other by the prefix INV.
			assertEquals(2, ((JComboBox<?>) field(dialog, "i_multipleRedirectionList")).getItemCount());
		});
		// an entry already in the list is refused, and selecting an entry still shows its folders
		SwingUtilities.invokeLater(() -> redirection(dialog, "i_priorityPrefixCheckBox", byPriority));
		// msg117 refuses the duplicate priority entry; the redirection call above ran through
		// invokeLater because this message is modal.
		assertEquals(text("msg117"), answer());
		SwingUtilities.invokeAndWait(() ->
		{
			((JComboBox<?>) field(dialog, "i_multipleRedirectionList")).setSelectedIndex(1);
			assertEquals(byPrefix.getPath(), ((JTextComponent) field(dialog, "i_textOut")).getText());
		});
		// the file name prefix entry (the last one added, selected) is removed after confirmation
		SwingUtilities.invokeLater(() -> ((AbstractButton) field(dialog, "i_removeButton")).doClick());
		assertEquals(text("msg118"), answer());
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) field(dialog, "i_okButton")).doClick());
		waitFor(() -> !dialog.isShowing());
		// Only the priority entry is left, stored as "5." for the partner's id.
		assertArrayEquals(new String[] {"5."}, alice.clientParms.getRedirectionMultipleList(BOB));

		Files.write(new File(byPriority, "payroll.csv").toPath(), "id;amount\n".getBytes());
		Files.write(new File(byPrefix, "INV.001.txt").toPath(), "100 boxes\n".getBytes());
		alice.panel.i_startautoButton.doClick();
		waitFor(() -> alice.activity("payroll.csv").contains(",sent,R-issued,"));
		// INV.001.txt stays in its folder because its entry was removed, while payroll.csv under
		// priority 5 was sent.
		assertTrue(new File(byPrefix, "INV.001.txt").isFile());

		// Disable Redirection Processing stops it
		SwingUtilities.invokeLater(() -> alice.panel.i_redirectionMenuItem.doClick());
		DialogRedirects again = (DialogRedirects) waitForWindow(DialogRedirects.class);
		SwingUtilities.invokeAndWait(() ->
		{
			((AbstractButton) field(again, "i_disableRedirectProcessingCheckBox")).setSelected(true);
			((AbstractButton) field(again, "i_okButton")).doClick();
		});
		Files.write(new File(byPriority, "held.csv").toPath(), "id;amount\n".getBytes());
		Files.write(new File(alice.partnerDir(BOB) + "out/direct.txt").toPath(), "sent\n".getBytes());
		// direct.txt being sent from the normal out folder shows that a processing pass has run,
		// so held.csv still being in place shows that redirection is off.
		waitFor(() -> alice.activity("direct.txt").contains(",sent,R-issued,"));
		assertTrue(new File(byPriority, "held.csv").isFile());
	}

	@Test
	void recoveredEpfLogsInWithTheNewPasswordAndTokensReportNoToken() throws Exception
	{
		Session alice = i_fixture.start("alice", "S");
		// the dialog opens beside the main window
		SwingUtilities.invokeAndWait(() ->
		{
			alice.frame.pack();
			alice.frame.setVisible(true);
		});
		DialogCredentials recover = recoverDialog(alice);
		// The recover dialog gets the existing EPF path, and msg108 is expected in reply.
		SwingUtilities.invokeLater(() ->
		{
			((JTextComponent) field(recover, "i_textEpfFileName")).setText(alice.clientParms.getEpfLocation());
			recover.actionPerformed(new ActionEvent(recover, 0, "OK"));
		});
		assertEquals(text("msg108"), answer());
		waitFor(() -> !recover.isShowing());

		DialogCredentials token = recoverDialog(alice);
		SwingUtilities.invokeLater(() ->
		{
			Checkbox checkToken = (Checkbox) field(token, "i_checkToken");
			// AWT Checkbox.setState fires no ItemEvent, so the dialog's itemStateChanged is called
			// by hand.
			checkToken.setState(true);
			token.itemStateChanged(new ItemEvent(checkToken, ItemEvent.ITEM_STATE_CHANGED, checkToken, ItemEvent.SELECTED));
			((JTextComponent) field(token, "i_textP11Lib")).setText(i_fixture.i_strIni);
			((JTextComponent) field(token, "i_textEntrustPath")).setText(i_dir.getAbsolutePath());
			((JTextComponent) field(token, "i_textEntrustUser")).setText("alice");
			token.actionPerformed(new ActionEvent(token, 0, "OK"));
		});
		String strMessage = answer();
		// The token attempt fails with msg110 plus the reason "no token present".
		assertTrue(strMessage.startsWith(text("msg110")) && strMessage.contains("no token present"), strMessage);
		SwingUtilities.invokeAndWait(() -> token.dispose());

		// The static supplied password is set before connect so the login uses the recovered
		// password; the user id confirms that the login succeeded.
		ChannelThread.i_suppliedPassword = new SecureStringBuffer(new StringBuffer("alice-new"), 0);
		alice.connect(false);
		assertEquals("SFTALICE00001", alice.controlThread.i_strUserSFTID);
	}

	@Test
	void receiptsAreFilteredByPartnerAndDateAndShowTheirDetails() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		alice.connect(true);
		Files.write(new File(alice.partnerDir(BOB) + "out/report.txt").toPath(), "quarterly figures\n".getBytes());
		waitFor(() -> alice.activity("report.txt").contains(",sent,R-issued,"));
		String strReceipt = alice.activity("report.txt").split(",")[5];
		waitFor(() -> count(new File(alice.clientParms.getReceiptDirLocation()), "5.SFTALICE00001.R.") == 1);

		SwingUtilities.invokeLater(() -> alice.panel.i_receiptsMenuItem.doClick());
		DialogReceipts receipts = (DialogReceipts) waitForWindow(DialogReceipts.class);
		JTable table = (JTable) field(receipts, "i_tableView");
		// Filtering to receipts sent to the partner leaves the one receipt, with its id in column
		// 3.
		SwingUtilities.invokeAndWait(() ->
		{
			((AbstractButton) field(receipts, "i_checkTo")).doClick();
			((JComboBox<?>) field(receipts, "i_userComboBox")).setSelectedItem(BOB);
			receipts.actionPerformed(new ActionEvent(receipts, 0, "REFRESH"));
			assertEquals(1, table.getRowCount());
			assertEquals(strReceipt, table.getValueAt(0, 3));
			((JComboBox<?>) field(receipts, "i_toYearComboBox")).setSelectedItem("2000");
			// An end year long past empties the table; the later end year brings the row back so
			// it can be selected.
			receipts.actionPerformed(new ActionEvent(receipts, 0, "REFRESH"));
			assertEquals(0, table.getRowCount());
			((JComboBox<?>) field(receipts, "i_toYearComboBox")).setSelectedItem("2099");
			receipts.actionPerformed(new ActionEvent(receipts, 0, "REFRESH"));
			table.setRowSelectionInterval(0, 0);
		});
		// invokeLater, because Details opens the modal DialogDetails; the details text is read
		// from the receipts dialog's i_textArea while that window is open.
		SwingUtilities.invokeLater(() -> receipts.actionPerformed(new ActionEvent(receipts, 0, "DETAILS")));
		DialogDetails details = (DialogDetails) waitForWindow(DialogDetails.class);
		String strDetails = ((JTextComponent) field(receipts, "i_textArea")).getText();
		assertTrue(strDetails.contains(strReceipt) && strDetails.contains("cn=Bob Gagnon,ou=Payroll,o=GC,c=CA"), strDetails);
		SwingUtilities.invokeAndWait(() ->
		{
			details.dispose();
			receipts.dispose();
		});
	}

	@Test
	void aboutShowsTheVersions() throws Exception
	{
		Session alice = i_fixture.start("alice", "A");
		SwingUtilities.invokeLater(() -> alice.panel.i_aboutMenuItem.doClick());
		String strAbout = answer();
		assertTrue(strAbout.contains("BridaZo Version: ") && strAbout.contains("Entrust Toolkit Version: "), strAbout);
		// The JRE version shown must equal the running JVM's java.version property.
		assertTrue(strAbout.contains("JRE Version: " + System.getProperty("java.version")), strAbout);
	}

	/*
	 * Tools > Credentials > Recover, filled for Alice with the new password.
	 */
	private DialogCredentials recoverDialog(Session session) throws Exception
	{
		// invokeLater, because the menu item opens the modal DialogCredentials.
		SwingUtilities.invokeLater(() -> session.panel.i_recoverMenuItem.doClick());
		DialogCredentials dialog = (DialogCredentials) waitForWindow(DialogCredentials.class);
		SwingUtilities.invokeAndWait(() ->
		{
			((JTextComponent) field(dialog, "i_textEntrustIni")).setText(i_fixture.i_strIni);
			((JTextComponent) field(dialog, "i_textReferenceNumber")).setText("20240001");
			((JTextComponent) field(dialog, "i_textAuthCode")).setText("ALIC-7Q4K-P2XM");
			((JTextComponent) field(dialog, "i_textPassword")).setText("alice-new");
			((JTextComponent) field(dialog, "i_textConfirmPassword")).setText("alice-new");
		});
		return dialog;
	}

	/*
	 * Setup > Alias: gives Bob the alias (Apply), then OK.
	 */
	private void alias(Session session, String strAlias) throws Exception
	{
		SwingUtilities.invokeLater(() -> session.panel.i_aliasMenuItem.doClick());
		DialogAlias dialog = (DialogAlias) waitForWindow(DialogAlias.class);
		SwingUtilities.invokeAndWait(() ->
		{
			Choice names = (Choice) field(dialog, "i_choiceName");
			// Choice.select fires no ItemEvent, so itemStateChanged is called by hand for item 1;
			// SET then applies the alias before OK closes the dialog.
			names.select(1);
			dialog.itemStateChanged(new ItemEvent(names, ItemEvent.ITEM_STATE_CHANGED, names.getItem(1), ItemEvent.SELECTED));
			((TextField) field(dialog, "i_textAlias")).setText(strAlias);
			dialog.actionPerformed(new ActionEvent(dialog, 0, "SET"));
			dialog.actionPerformed(new ActionEvent(field(dialog, "i_okButton"), 0, "OK"));
		});
		waitFor(() -> !dialog.isShowing());
	}

	/*
	 * Adds a multiple redirection to the OUT folder keyed by priority 5 or by the file name prefix INV.
	 */
	private static void redirection(DialogRedirects dialog, String strKeyCheckBox, File out)
	{
		((AbstractButton) field(dialog, "i_priorityPrefixCheckBox")).setSelected(strKeyCheckBox.startsWith("i_priority"));
		((JComboBox<?>) field(dialog, "i_priorityList")).setSelectedItem("5");
		((AbstractButton) field(dialog, "i_fileNamePrefixCheckBox")).setSelected(strKeyCheckBox.startsWith("i_fileName"));
		((JTextComponent) field(dialog, "i_fileNamePrefix")).setText("INV");
		((JTextComponent) field(dialog, "i_textIn")).setText(new File(out.getParentFile(), out.getName() + "-in").getPath());
		((JTextComponent) field(dialog, "i_textOut")).setText(out.getPath());
		((AbstractButton) field(dialog, "i_addButton")).doClick();
	}

	/*
	 * Waits for the message or option dialog, answers it with its first choice and returns its message.
	 */
	private static String answer() throws Exception
	{
		JOptionPane[] pane = new JOptionPane[1];
		waitFor(() ->
		{
			for (Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponentCount() > 0
					&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
				{
					pane[0] = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
				}
			}
			return pane[0] != null;
		});
		// The message is read before answering, while the pane is still showing.
		String strMessage = pane[0].getMessage().toString();
		SwingUtilities.invokeAndWait(() -> pane[0].setValue(pane[0].getOptions() != null ? pane[0].getOptions()[0] : JOptionPane.OK_OPTION));
		// isShowing turns false once the dialog holding the pane has closed.
		waitFor(() -> !pane[0].isShowing());
		return strMessage;
	}

	/*
	 * The value saved in the profile, or null while the file is being written.
	 */
	private static String saved(File profile, String strKey)
	{
		// A read failure, such as a profile caught mid-write, gives null so that waitFor keeps
		// polling.
		try
		{
			return load(profile).getProperty(strKey);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Expected messages come from the fixture's language library, so they match the language the
	 * fixture loaded.
	 */
	private String text(String strKey)
	{
		return i_fixture.i_langLib.getString(strKey);
	}
}
