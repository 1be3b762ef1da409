/*
 * Checks the control thread's timed jobs and what the program leaves on disk, each test against a
 * fresh SessionFixture over a temp folder. A job is made due by writing 0 into its private time
 * stamp field through set, so the next cycle finds the interval long past; the test then polls
 * with waitFor. Server mailbox entries are planted with mailbox and named with receipt. Activity
 * rows are read with row, and properties and small files are written with store and touch.
 */
package bridazo;

import static bridazo.SessionFixture.count;
import static bridazo.SessionFixture.field;
import static bridazo.SessionFixture.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The timed jobs of the control thread's cycle (session recycle and retry, delayed processing, retention,
 * hourly event checks, activity list trimming) and what a session start or the work list savers leave on disk.
 * The timed jobs are made due by setting the control thread's time stamps back.
 */
class CycleTest
{
	private static final String BOB = "SFTBOB0000002";

	/**
	 * One day in milliseconds, used to time copy and receipt names 31 or 29 days back.
	 */
	private static final long DAY = 86400000L;

	@TempDir
	File i_dir;

	private SessionFixture i_fixture;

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
	void sessionRecycleThatCannotReachTheServerIsRetriedAfterTheRetryTime() throws Exception
	{
		// Turns session cycling on by editing the copied server's parameter.
		i_fixture.setServerParm("s_sessioncycletime=0", "s_sessioncycletime=1");
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		alice.connect(true);
		File away = new File(i_dir, "away");
		// With the server folder moved away, the next session start fails.
		assertTrue(i_fixture.i_server.renameTo(away));

		// the session cycle time is over: the session stops and its new start fails
		set(alice.controlThread, "i_lSessionControlTimeStamp", 0L);
		// A cycle stamp of 0 makes the cycle over at once. The status must then show
		// sessionstatus7, with connect enabled again.
		waitFor(() -> alice.panel.i_labelSessionStatus.getText().startsWith(i_fixture.i_langLib.getString("sessionstatus7")));
		assertTrue(alice.panel.i_connectButton.isEnabled());

		// the retry time is over: the session starts again, still in automatic mode
		assertTrue(away.renameTo(i_fixture.i_server));
		set(alice.controlThread, "i_lSessionStartFailedTimeStamp", 0L);
		// Once the server is back and the failed-start stamp is cleared, the retry must connect
		// again and reset i_bSessionStartFailed.
		waitFor(() -> alice.panel.i_disconnectButton.isEnabled()
			&& alice.panel.i_labelSessionStatus.getText().contains(i_fixture.i_langLib.getString("sessionstatus2")));
		assertEquals(Boolean.FALSE, field(alice.controlThread, "i_bSessionStartFailed"));
	}

	@Test
	void delayedProcessingRetriesIgnoredFilesAndPurgesStaleSplitPartsWithAnErrorFile() throws Exception
	{
		// Bob's key is not published yet, and part 1 of 2 of a file from Bob has waited 100 hours (split list max age 72).
		File bobUser = new File(i_fixture.i_server, "users/" + BOB + "/user.properties");
		byte[] baBobUser = Files.readAllBytes(bobUser.toPath());
		Properties user = SessionFixture.load(bobUser);
		// Without the partner's public key, files for SFTBOB0000002 cannot be secured yet. The
		// original bytes are kept so the key can be restored later.
		user.remove("publickey");
		store(user, bobUser);
		// 100 hours back in milliseconds, past the split list's 72-hour age.
		long lOld = System.currentTimeMillis() - 100 * 3600000L;
		// Part 1 of 2, with the part's time in brackets; part 2 never arrives.
		String strPart = "old.txt.sft(" + lOld + "-1-2)";
		mailbox("SFTALICE00001", "5." + BOB + ".F.'" + strPart + "'." + receipt(lOld) + ".SFTALICE00001");
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		alice.connect(true);
		Files.write(new File(alice.partnerDir(BOB) + "out/late.txt").toPath(), "late\n".getBytes());
		// Rows start with a 13-character id and two colour characters, and charAt(14) is the
		// second of these, expected to be d. If no row matches, row pads with 15 spaces, so this
		// never throws.
		waitFor(() -> row(alice, "late.txt").charAt(14) == 'd' && count(new File(alice.partnerDir(BOB) + "in/receive"), strPart) == 1);

		// Restores the partner's user.properties, then clears the delayed-processing stamp so the
		// next cycle retries.
		Files.write(bobUser.toPath(), baBobUser);
		set(alice.controlThread, "i_lDelayedProcessingTimeStamp", 0L);
		// The retry secures late.txt, and the stale part's row turns rf.
		waitFor(() -> alice.activity("late.txt").contains(",R-issued,") && row(alice, "old.txt").startsWith("rf", 13));
		assertEquals(0, count(new File(alice.partnerDir(BOB) + "in/receive"), strPart));
		String strId = row(alice, "old.txt").substring(0, 13);
		// The purge leaves a .err file named after the row id.
		assertTrue(new File(alice.clientParms.getReceiptDirLocation() + strId + ".err").isFile());

		// the error list of the console shows the error record
		String strErrors = SessionFixture.type(alice.console(), "elist");
		// The elist output shows the error id followed by a space and a bracket, and also names
		// the purged part.
		assertTrue(strErrors.contains("ELIST: " + strId + " ("), strErrors);
		assertTrue(strErrors.contains(strPart), strErrors);
	}

	@Test
	void copiesAndReceiptsOlderThanTheirRetentionDaysAreDeleted() throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		long lNow = System.currentTimeMillis();
		// Copies carry their save time in milliseconds after a dash. The test expects the
		// 31-day-old names to be deleted and the 29-day-old ones kept.
		File oldSent = touch(alice.partnerDir(BOB) + "out/copy/a.txt-" + (lNow - 31 * DAY));
		File newSent = touch(alice.partnerDir(BOB) + "out/copy/b.txt-" + (lNow - 29 * DAY));
		File oldVerified = touch(alice.partnerDir(BOB) + "in/copy/c.txt-" + (lNow - 31 * DAY));
		String strReceipts = alice.clientParms.getReceiptDirLocation();
		// Receipt names carry their time in the receipt number built by receipt.
		File oldReceipt = touch(strReceipts + "5.SFTALICE00001.V.'a.txt.sft'." + receipt(lNow - 31 * DAY) + "." + BOB);
		File newReceipt = touch(strReceipts + "5.SFTALICE00001.V.'b.txt.sft'." + receipt(lNow - 29 * DAY) + "." + BOB);

		set(alice.controlThread, "i_lCopyRetentionTimeStamp", 0L);
		set(alice.controlThread, "i_lReceiptRetentionTimeStamp", 0L);
		// Both stamps were cleared, so both retention jobs come due.
		waitFor(() -> !oldSent.exists() && !oldVerified.exists() && !oldReceipt.exists());
		assertTrue(newSent.exists());
		assertTrue(newReceipt.exists());
	}

	@Test
	void hourlyChecksRunTheReceiptIssuedTooLongAndFailedMessageEvents() throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		// A maximum age of 0 makes every issued receipt overdue at the first hourly check.
		alice.clientParms.setReceiptTooLongMaxAge("0");
		// The @ReceiptNumber in the command is expected to become the receipt number, naming the
		// touched file.
		alice.clientParms.setEventRissuedTooLong("touch " + i_dir.getPath() + "/late-@ReceiptNumber");
		alice.clientParms.setEventRissuedTooLongEnabled(true);
		alice.clientParms.setEventFailedMessage("touch " + i_dir.getPath() + "/failed");
		alice.clientParms.setEventFailedMessageEnabled(true);
		alice.connect(true);
		Files.write(new File(alice.partnerDir(BOB) + "out/ok.txt").toPath(), "ok\n".getBytes());
		// A name with # is expected to fail, giving the failed-message event something to report.
		Files.write(new File(alice.partnerDir(BOB) + "out/bad#name.txt").toPath(), "bad\n".getBytes());
		waitFor(() -> alice.activity("ok.txt").contains(",R-issued,") && row(alice, "bad#name.txt").startsWith("rf", 13));

		set(alice.controlThread, "i_lEventReceiptIssuedToLongTimeStamp", 0L);
		set(alice.controlThread, "i_lEventCheckActivityStatusTimeStamp", 0L);
		// Field 5 of the comma-split record is the receipt number.
		String strReceipt = alice.activity("ok.txt").split(",")[5];
		// Both events must run once their hourly stamps are cleared.
		waitFor(() -> new File(i_dir, "late-" + strReceipt).isFile() && new File(i_dir, "failed").isFile());
	}

	@Test
	void partnerNoLongerInTheAddressListIsMovedToDeletedAtTheNextStart() throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		alice.connect(false);
		String strUserDir = alice.clientParms.getWdsLocation() + "users/SFTALICE00001/";
		Files.write(new File(alice.partnerDir(BOB) + "in/kept.txt").toPath(), "kept\n".getBytes());
		// Disconnects so that the next connect is a new session start.
		alice.panel.i_disconnectButton.doClick();
		waitFor(() -> alice.panel.i_connectButton.isEnabled());

		File bobUser = new File(i_fixture.i_server, "users/" + BOB + "/user.properties");
		// Renaming the partner's user.properties takes SFTBOB0000002 out of the server's address
		// list.
		assertTrue(bobUser.renameTo(new File(bobUser.getParentFile(), "user.off")));
		alice.connect(false);
		assertFalse(new File(strUserDir + "Active/" + BOB).exists());
		// The moved folder is named by the id, a dash and a suffix.
		File[] deleted = new File(strUserDir + "Deleted").listFiles((d, name) -> name.startsWith(BOB + "-"));
		assertEquals(1, deleted.length);
		// The partner's files move along with the folder.
		assertTrue(new File(deleted[0], BOB + "/in/kept.txt").isFile());
	}

	@Test
	void savedActivityListIsReloadedAndTrimmedToTheMaximumMessagesKeepingErrors() throws Exception
	{
		// seven rows from an earlier run, the oldest (msg0) in error; at most five are kept
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		// Set before connect loads the saved list.
		alice.clientParms.setMaxMessages("5");
		File userDir = new File(alice.clientParms.getWdsLocation() + "users/SFTALICE00001");
		userDir.mkdirs();
		Properties saved = new Properties();
		for (int x = 0; x < 7; x++)
		{
			// Each row holds a 13-digit id, a colour (rf for msg0, Bo for the rest), a time and
			// then the fields. The id rises with x, so msg0 is the oldest.
			saved.setProperty("msg" + x, (1700000000000L + x) + (x == 0 ? "rf" : "Bo") + "2024-01-01 10:00:0" + x + ","
				+ BOB + ",-,sent,Verified,1700000000.00" + x + ",f" + x + ".txt");
		}
		store(saved, new File(userDir, "sftactivity.properties"));
		alice.connect(false);
		// Runs one GUI timer tick directly on the event thread; the test expects it to trim the
		// list.
		SwingUtilities.invokeAndWait(() -> new GuiTimerActionListener(false, alice.panel, alice.activityList).actionPerformed(null));

		// Seven rows are cut to five: the two oldest rows not in error, f1 and f2, go, while the
		// older f0 stays.
		waitFor(() -> ((String[]) alice.activityList.activityCommand('g', "")).length == 5);
		assertEquals("", alice.activity("f1.txt"));
		assertEquals("", alice.activity("f2.txt"));
		assertNotEquals("", alice.activity("f0.txt"));
		Properties kept = SessionFixture.load(new File(userDir, "sftactivity.properties"));
		assertEquals(5, kept.size());
		assertTrue(kept.getProperty("msg0").endsWith(",f0.txt"));
		// The trimmed rows are written to sftactivity.log.
		assertTrue(new String(Files.readAllBytes(new File(userDir, "sftactivity.log").toPath())).contains("f1.txt"));
	}

	@Test
	void fullActivityLogKeepsItsRecordsAndHistoryReadsTheLogInUse() throws Exception
	{
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		ActivityList list = alice.activityList;
		String strDir = i_dir.getPath() + File.separator;
		// opened with no log size (a dated log), then a 1 KB log size is set
		alice.clientParms.setLogFileSize("0");
		list.open(strDir);
		// This one record is already over 1 KB.
		list.activityCommand('a', "first" + "x".repeat(1100));
		alice.clientParms.setLogFileSize("1");
		list.activityCommand('a', "second");
		// The h command returns the history, which still holds the first record after the size
		// changed.
		assertTrue(((String) list.activityCommand('h', "")).contains("first"));
		list.close();

		// a log over 5 MB with no log size set goes on in a dated log
		File second = new File(i_dir, "second");
		second.mkdir();
		try (RandomAccessFile log = new RandomAccessFile(new File(second, "sftactivity.log"), "rw"))
		{
			// setLength makes a 5,000,001-byte file without writing data, one byte over 5,000,000.
			log.setLength(5000001);
		}
		list.open(second.getPath() + File.separator);
		alice.clientParms.setLogFileSize("0");
		list.activityCommand('a', "third");
		// The history reads the log now in use, so it holds the new record.
		assertTrue(((String) list.activityCommand('h', "")).contains("third"));
		list.close();
	}

	@Test
	void savedInListHoldsAWaitingSplitPartWhileTheProgramRuns() throws Exception
	{
		// a program that ends without stopping its session starts again with what the work list saver wrote
		long lNow = System.currentTimeMillis();
		// Part 1 of 2 with no part 2, so it waits in in/receive.
		String strPart = "big.txt.sft(" + lNow + "-1-2)";
		mailbox("SFTALICE00001", "5." + BOB + ".F.'" + strPart + "'." + receipt(lNow) + ".SFTALICE00001");
		SessionFixture.Session alice = i_fixture.start("alice", "A");
		alice.connect(true);
		waitFor(() -> count(new File(alice.partnerDir(BOB) + "in/receive"), strPart) == 1);

		String strUserDir = alice.clientParms.getWdsLocation() + "users/SFTALICE00001/";
		// The saver has written the list once the file is no longer empty.
		waitFor(() -> new File(strUserDir + "inlist.dat").length() > 0);
		InList saved = new InList("saved");
		// Loads what was saved into a new list; that list's own saver is then set to finish.
		saved.load(strUserDir);
		((WorkListSaver) field(saved, "saver")).setFinish(true);
		InListEntry[] entries = (InListEntry[]) saved.listCommand("list", null);
		// Exactly the waiting part was saved.
		assertEquals(1, entries.length);
		assertEquals(strPart, entries[0].i_strFileName);
	}

	// A file named by the sender in a user's mailbox of the server copy.
	private void mailbox(String strSftId, String strName) throws Exception
	{
		// mkdirs lets a mailbox be planted even for a user who has none yet.
		File mailbox = new File(i_fixture.i_server, "users/" + strSftId + "/mailbox");
		mailbox.mkdirs();
		Files.write(new File(mailbox, strName).toPath(), "part\n".getBytes());
	}

	// The receipt number the server gives at the given time.
	private static String receipt(long lTime)
	{
		// Seconds padded to ten digits, a dot, then milliseconds padded to three: 1234567890123
		// gives 1234567890.123, and 1234567890005 gives 1234567890.005.
		return String.format("%010d.%03d", lTime / 1000, lTime % 1000);
	}

	private static File touch(String strFile) throws Exception
	{
		// Files.write creates no folders, so the parent must already exist; an existing file is
		// overwritten.
		File file = new File(strFile);
		Files.write(file.toPath(), "x\n".getBytes());
		return file;
	}

	private static void store(Properties properties, File file) throws Exception
	{
		try (FileOutputStream fos = new FileOutputStream(file))
		{
			properties.store(fos, null);
		}
	}

	// The whole activity row (id, colour, icon and record) of the given file.
	private static String row(SessionFixture.Session session, String strFileName)
	{
		String[] saList = (String[]) session.activityList.activityCommand('g', "");
		for (int x = 0; saList != null && x < saList.length; x++)
		{
			if (saList[x].contains(strFileName)) return saList[x];
		}
		// Fifteen spaces, so callers can read charAt(14) or call startsWith at offset 13 without
		// an exception when no row matches.
		return "               ";
	}

	// What the console prints for a command.
	private static void set(Object object, String strField, Object value) throws Exception
	{
		// Looks only in the object's own class, so the field must not be inherited. setAccessible
		// allows writing the private stamps and flags, and a boxed 0L is unwrapped into a long
		// field.
		Field field = object.getClass().getDeclaredField(strField);
		field.setAccessible(true);
		field.set(object, value);
	}
}
