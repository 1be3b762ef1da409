/*
 * Tests OutList and InList only through listCommand strings (add, assign, release, cancel, remove,
 * exist, delete). They check which entry each assign hands out and how channel numbers and cancel
 * flags change. Further tests save the lists and the activity list to temporary folders and read
 * the saved lists back through tool.DisplayInOutList. One test counts open descriptors under
 * /proc/self/fd, which needs a Linux-style /proc.
 */
package bridazo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The OutList and InList commands that the transfer cycle rests on.
 */
class WorkListTest
{
	/**
	 * The sending user; every outEntry key starts with it and the assign commands name it.
	 */
	private static final String USER = "SFT0000000001";

	private OutListEntry outEntry(String strName, long lSize, int iPriority, long lTime, boolean bSecure)
	{
		// The key is USER/SFT0000000002/<name> and the /tmp path is never created. bSecure and its
		// negation fill the last two arguments.
		OutListEntry ole = new OutListEntry(USER + "/SFT0000000002/" + strName, strName, "/tmp/" + strName, lSize, lTime, iPriority, 0, bSecure, !bSecure);
		// The activity id "id-<name>" lets "cancel activityid=id-<name>" find the entry.
		ole.i_strActivityListMessageId = "id-" + strName;
		return ole;
	}

	@Test
	void outListAssignsByPriorityAndSizeClassThenReleasesCancelsAndRemoves()
	{
		OutList list = new OutList("test");
		// Priorities 3, 3, 1, 5 with times 20, 10, 30, 40 and sizes 100, 100, 20000000 and
		// 60000000 bytes.
		list.listCommand("add", outEntry("late.txt", 100, 3, 20, false));
		list.listCommand("add", outEntry("early.txt", 100, 3, 10, false));
		list.listCommand("add", outEntry("urgent-big.txt", 20000000, 1, 30, false));
		list.listCommand("add", outEntry("toSecure.txt", 60000000, 5, 40, true));
		assertEquals(4, list.size());

		// the high level takes the best small file: same priority, the earlier one
		OutListEntry small = (OutListEntry)list.listCommand("assign sendfile " + USER + " H 1", null);
		assertEquals("early.txt", small.i_strFileName);
		assertEquals(1, small.i_iChannelNumber);
		// the medium level prefers the medium size class
		OutListEntry medium = (OutListEntry)list.listCommand("assign sendfile " + USER + " M 2", null);
		assertEquals("urgent-big.txt", medium.i_strFileName);
		// an assigned entry is not handed out twice, nor cancelled
		assertEquals("late.txt", ((OutListEntry)list.listCommand("assign sendfile " + USER + " H 3", null)).i_strFileName);
		assertNull(list.listCommand("assign sendfile " + USER + " H 4", null));
		// Cancelling an assigned entry answers FALSE and leaves it in place.
		assertEquals(Boolean.FALSE, list.listCommand("cancel activityid=id-early.txt", null));

		// Release frees the entry, so the same cancel then answers TRUE and sets i_bCancel.
		list.listCommand("release " + small.i_strEntryKey, null);
		assertEquals(Boolean.TRUE, list.listCommand("cancel activityid=id-early.txt", null));
		assertTrue(small.i_bCancel);

		// crypto thread 1 takes no file over 50MB, thread 2 does
		assertNull(list.listCommand("assign outfile " + USER + " 1", null));
		assertEquals("toSecure.txt", ((OutListEntry)list.listCommand("assign outfile " + USER + " 2", null)).i_strFileName);

		list.listCommand("remove " + small.i_strEntryKey, null);
		// exist answers with the string "false", not a Boolean; size drops from 4 to 3.
		assertEquals("false", list.listCommand("exist " + small.i_strEntryKey, null));
		assertEquals(3, list.size());
	}

	@Test
	void outListPassesOverASplitListWithAllPartsBusyAndReleasesAKeyNoLongerThere()
	{
		// either order of the two split lists: one has its only part on a channel, the other's part is taken
		for (String strBusy : new String[] {"a.txt", "b.txt"})
		{
			OutList list = new OutList("test");
			for (String strName : new String[] {"a.txt", "b.txt"})
			{
				OutListEntry entry = outEntry(strName, 300000000, 3, 10, false);
				entry.i_SplitList = new OutListEntry[] {outEntry(strName + "-1", 100, 3, 10, false)};
				entry.i_SplitList[0].i_iChannelNumber = strName.equals(strBusy) ? 7 : 0;
				list.listCommand("add", entry);
			}
			OutListEntry part = (OutListEntry)list.listCommand("assign sendfile " + USER + " L 1", null);
			// Whichever list is busy, the part handed out must be the free one.
			assertNotEquals(strBusy + "-1", part.i_strFileName);
		}
		// Releasing a key that is not listed still answers "OK", for both OutList and InList.
		assertEquals("OK", new OutList("test").listCommand("release " + USER + "/SFT0000000002/gone.txt", null));
		assertEquals("OK", new InList("test").listCommand("release gone", null));
	}

	@Test
	void inListAssignsReceiveByPriorityThenRemovesAndDeletes()
	{
		InList list = new InList("test");
		// The entry is built from the file's dot-separated name; 565 and 566 check the file name
		// and receipt number taken from it.
		InListEntry low = new InListEntry("5.SFT0000000002.F.'a.txt.sft'.1733870000.123." + USER, "100");
		InListEntry urgent = new InListEntry("1.SFT0000000002.F.'b.txt.sft'.1733870001.456." + USER, "100");
		InListEntry other = new InListEntry("1.SFT0000000003.F.'c.txt.sft'.1733870002.789." + USER, "100");
		low.i_strActivityListMessageId = "a";
		urgent.i_strActivityListMessageId = "b";
		other.i_strActivityListMessageId = "c";
		list.listCommand("add", low);
		list.listCommand("add", urgent);
		list.listCommand("add", other);
		assertEquals("b.txt.sft", urgent.i_strFileName);
		assertEquals("1733870001.456", urgent.i_strReceiptNumber);

		// a partner's id only takes its own files; "any" takes the most urgent
		InListEntry got = (InListEntry)list.listCommand("assign receivefile SFT0000000002 H 1", null);
		assertSame(urgent, got);
		// "any" padded with spaces takes the rest by priority: other (1) before low (5), then
		// nothing is left.
		assertSame(other, list.listCommand("assign receivefile any           H 2", null));
		assertSame(low, list.listCommand("assign receivefile any           H 3", null));
		assertNull(list.listCommand("assign receivefile any           H 4", null));

		list.listCommand("release " + got.i_strEntryKey, null);
		// Release resets the channel number to 0.
		assertEquals(0, got.i_iChannelNumber);
		assertEquals(Boolean.TRUE, list.listCommand("cancel activityid=b", null));

		// remove only marks; delete takes the marked ones out
		list.listCommand("remove " + got.i_strEntryKey, null);
		assertEquals(3, list.size());
		list.listCommand("delete", null);
		assertEquals(2, list.size());
	}

	@Test
	void displayInOutListPrintsTheSavedInAndOutLists(@TempDir File dir) throws Exception
	{
		String strDir = dir.getPath() + File.separator;
		OutList outList = new OutList("test");
		// load(strDir) picks the folder that store() writes to; the saved files are outlist.dat
		// and inlist.dat.
		outList.load(strDir);
		outList.listCommand("add", outEntry("a.txt", 100, 3, 10, false));
		outList.store();
		InList inList = new InList("test");
		inList.load(strDir);
		inList.listCommand("add", new InListEntry("5.SFT0000000002.F.'a.txt.sft'.1733870000.123." + USER, "100"));
		inList.listCommand("add", new InListEntry("5.SFT0000000002.F.'b.txt.sft'.1733870001.123." + USER, "100"));
		inList.store();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// System.out is swapped to capture the tool's output and restored in finally.
		System.setOut(new PrintStream(out, true));
		try
		{
			tool.DisplayInOutList.main(new String[] {"out", strDir + "outlist.dat"});
			tool.DisplayInOutList.main(new String[] {"in", strDir + "inlist.dat"});
		}
		finally
		{
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("Found 1 item(s) of out list"), out.toString());
		assertTrue(out.toString().contains("Found 2 item(s) of in list"), out.toString());
	}

	@Test
	void activityListSavesToTheFolderItWasLastOpenedOnAndKeepsAFileThatDoesNotLoad(@TempDir File dir) throws Exception
	{
		File first = new File(dir, "first");
		File second = new File(dir, "second");
		first.mkdir();
		second.mkdir();
		ActivityList list = new ActivityList();
		// Opens first and closes it, then opens second and adds a record; the 'a' command returns
		// the new id, which must be saved under second.
		list.open(first.getPath() + File.separator);
		list.close();
		list.open(second.getPath() + File.separator);
		String strId = (String)list.activityCommand('a', "Bo2024-01-01 10:00:00," + USER + ",-,sent,Verified,1700000000.000,a.txt");
		list.close();
		assertTrue(SessionFixture.load(new File(second, "sftactivity.properties")).getProperty("msg0").startsWith(strId));

		File bad = new File(first, "sftactivity.properties");
		Files.write(bad.toPath(), "msg0=\\u00zz\n".getBytes());
		assertThrows(IllegalArgumentException.class, () -> list.open(first.getPath() + File.separator));
		assertEquals("msg0=\\u00zz\n", new String(Files.readAllBytes(bad.toPath())));
	}

	@Test
	void aliasListOutListStoreAndActivityHistoryLeaveNoFileOpen(@TempDir File dir) throws Exception
	{
		String strDir = dir.getPath() + File.separator;
		AliasList aliasList = new AliasList();
		aliasList.setListFile(strDir + "sftalias.properties");
		// Set twice so that replacing the list file is also checked for a leaked stream.
		aliasList.setListFile(strDir + "sftalias.properties");
		aliasList.setAlias(USER, "Me");
		OutList outList = new OutList("test");
		outList.load(strDir);
		outList.store();
		ActivityList activityList = new ActivityList();
		activityList.open(strDir);
		// The 'h' command; the log file it leaves starts with sftactivity.log.
		activityList.activityCommand('h', "");
		File log = dir.listFiles((d, name) -> name.startsWith("sftactivity.log"))[0];
		assertEquals(0, openHandles(new File(dir, "sftalias.properties")) + openHandles(new File(dir, "outlist.dat")));
		// The open activity list keeps exactly one stream on its log until close().
		assertEquals(1, openHandles(log));	// the activity list's own stream
		activityList.close();
	}

	// The descriptors of this process open on the given file.
	private static long openHandles(File file) throws Exception
	{
		// Canonical path, because the /proc descriptor links point at resolved paths.
		Path path = file.getCanonicalFile().toPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd")))
		{
			// Each entry under /proc/self/fd is a link to the opened file; links that cannot be
			// read give null and never match.
			return fds.filter(fd -> path.equals(link(fd))).count();
		}
	}

	private static Path link(Path fd)
	{
		try
		{
			return Files.readSymbolicLink(fd);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
