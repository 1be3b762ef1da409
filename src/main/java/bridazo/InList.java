package bridazo;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/*+
 * The in list of files waiting to be received, verified or checked for status. This class implements WorkList.
 * 
 * Worker threads and the main thread share this list, so all access to the entries goes through the synchronized
 * listCommand method. The list is persisted to "inlist.dat" in the user wds location by a WorkListSaver.
 */
public class InList implements WorkList
{
	public InList(String strListId)
	{
		i_strListId = strListId;
	}

	private String i_strListId = null;
	private String i_strUserWdsLocation = null;
	// Main driving table for the InList. The String key is the i_strEntryKey of the InListEntry class.
	private Hashtable<String,InListEntry> entries = new Hashtable<String,InListEntry>();
	private boolean i_bDebug = false;
	private FileOutputStream fout = null;
	private ObjectOutputStream oos = null;
	private WorkListSaver saver = null;
	private int numUpdate = 0;
	
	void setDebug(boolean debugValue)
	{
		i_bDebug = debugValue;
	}
	
	/*+
	 * Loads the saved in list from the user wds location and starts the work list saver.
	 */
	void load(String strUserWdsLocation)
	{
		i_strUserWdsLocation = strUserWdsLocation;
		try (FileInputStream fin = new FileInputStream(strUserWdsLocation+"inlist.dat")) {
			ObjectInputStream ois = new ObjectInputStream(fin);
			// An object of another type throws ClassCastException here and falls to the general
			// catch, which leaves an empty list. The generic key and value types are not checked.
			entries = (Hashtable<String,InListEntry>)ois.readObject();
			ois.close();
		}
		catch (FileNotFoundException e) {
			entries = new Hashtable<String,InListEntry>(1000);
		}
		catch (EOFException e) {
			// An empty or header-only file ends in EOFException at readObject. The clear command
			// leaves the file in exactly that state, so a cleared list loads back as empty.
			entries = new Hashtable<String,InListEntry>(1000);
		}
		catch (Exception e) {
			entries = new Hashtable<String,InListEntry>(1000);
			System.out.println("OutList: load: Exception loading the out list: "+e.toString());
			e.printStackTrace();
		}

		// now setup the worklist saver
		try{			
			saver = new WorkListSaver(this, "InListSaver");			
			saver.start();	
		}catch(Exception e){
			System.err.println(new Date()+" : Failed to initialize work list saver");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true if there are no entries
	 * @return
	 */
	boolean isEmpty(){
		// listCommand answers "1" when the table is empty and "0" otherwise.
		String strResult = (String)this.listCommand("isEmpty",null);
		if(strResult.startsWith("1")){
			return true;
		}
		else{
			return false;
		}
	}
	
	void clear(){
		listCommand("clear", null);
	}
	
	int size(){
		return ((Integer)this.listCommand("size", null)).intValue();
	}
	
	/*+
	 * Executes a command on the entries. All changes to the entries are made through here, thread safe.
	 */
	synchronized Object listCommand(String command, InListEntry inListEntry)
	{
		/*
		 * Adds a new entry to the entries hashtable thread safe.
		 */
		if (command.startsWith("add")) {			
			// check if already in list
			InListEntry ile = entries.get(inListEntry.i_strEntryKey);
			// On a duplicate key the existing entry and its flags are kept and the new one is
			// dropped. "OK" is returned either way.
			if(ile == null){
				// add the entry
				entries.put(inListEntry.i_strEntryKey, inListEntry);
				// now updated the list 
				this.update();
			}
			return "OK";
		}
		
		/*
		 * Get the old split files. 
		 */
		if (command.startsWith("getoldsplitlist")) {
			// call method to return an InListEntry array of split files older than the number of hours entered 
			// with the command
			return getOldSplitListEntries(command);
		}
		
		/*
		 * Clears all the entries in the hash table thread safe.
		 */
		if (command.startsWith("clear")) {
			entries.clear();
			try{
				// Cuts inlist.dat down to a bare stream header, so a restart before the next save
				// does not reload the cleared entries.
				fout = new FileOutputStream(i_strUserWdsLocation+"inlist.dat");
				oos = new ObjectOutputStream(fout);
				oos.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			// now updated the list 
			this.update();
			return "OK";
		}
		
		/*+
		 * Sets the cancel flag on the entry with the given activity id.
		 */
		if (command.startsWith("cancel activityid=")) {
			// 18 is the length of "cancel activityid=", so the rest of the command is the activity
			// id.
			String strActivityId = command.substring(18);
			Boolean bReturn = cancelTransfer(strActivityId);
			return bReturn;
		}
		
		if (command.startsWith("size")) {
			return new Integer(entries.size());
		}
		
		/*
		 * Mark an entry in the in list for removal. This is thread safe.
		 */
		if (command.startsWith("remove")) {
			// 7 skips "remove ". The entry stays in the table with every stage flag off until the
			// delete command takes it out.
			String strKey = command.substring(7);
			InListEntry entry = entries.get(strKey);
			entry.i_bRemove = true;
			entry.i_bIgnore = false;
			entry.i_bVerify = false;
			entry.i_bReceive = false;
			entry.i_bStatus = false;
			// now updated the list 
			this.update();
			return "OK";
		}

		/*
		 * Delete all entries marked for removal from the in list. This is thread safe.
		 */
		if (command.startsWith("delete")) {
			Enumeration<String> keys = entries.keys();
			InListEntry entry = null;
			while (keys.hasMoreElements()) {
				String strKey = keys.nextElement();
				entry = entries.get(strKey);
				// don't remove entries that do not have the remove flag true.
				if (entry.i_bRemove) {
					entries.remove(strKey);
				}
			}
			// now updated the list 
			this.update();
			return "OK";
		}
		
		/*
		 * Assign the next status entry from the in list.
		 */
		if (command.startsWith("assign status")) {
			return getNextStatusEntry(command);
		}
		
		/*
		 * Assign the next verify file entry. The crypto thread number is set on the entry in getNextVerifyFileEntry
		 * so that other threads know that entry is taken.
		 */
		if (command.startsWith("assign verifyfile")) {
			return getNextVerifyFileEntry(command);
		}

		/*
		 * Assign the next receive file entry. The channel number is set on the entry in selectEntryToReturn so that
		 * other threads know that entry is taken.
		 */
		if (command.startsWith("assign receivefile")) {
			return getNextReceiveFileEntry(command);
		}
		
		/*
		 * Release an entry at a specific key, or all entries. This is thread safe.
		 */
		if (command.startsWith("release")) {
			// 8 skips "release ". A single release clears only the channel number, while "release
			// all" also clears every crypto thread number.
			String strKey = command.substring(8);
			// release all entries?
			if (strKey.startsWith("all")) {
				releaseAll();
			}
			else {
				InListEntry entry = entries.get(strKey);
				if (entry != null) entry.i_iChannelNumber = 0;
			}
			return "OK";
		}
		
		/*
		 * Resets the ignore flag on all entries in the in list database. This is thread safe. This continues thru
		 * the entries hashtable and singles out all the non blacklisted entries that have their ignore flag on true
		 * and resets them to false.
		 */
		if (command.startsWith("reset ignore")) {
			return resetIgnore();
		}
		
		/*+
		 * Returns the key of the entry with the given blacklist activity message id.
		 */
		if (command.startsWith("getblacklistkey")) {
			// 16 skips "getblacklistkey " including its trailing space.
			String strBlackListActivityMessageId = command.substring(16);
			return getBlackListKey(strBlackListActivityMessageId);
		}
		
		
		if (command.startsWith("list")) {
			return listEntries();
		}
		
		if (command.startsWith("isEmpty")) {
			if(entries.isEmpty()){
				return "1";
			}
			else{
				return "0";
			}
		}
		
		// Commands are matched by prefix in the order above, and the first match wins. The result
		// type depends on the command: String, Boolean, Integer, entry, entry array, StringBuffer
		// or null, so callers must cast accordingly.
		return "failed";
	}
	
	
	/*
	 * The next status entry is found by searching the in list hash table for the entry with the lowest priority
	 * value and, among equal priorities, the earliest time stamp. Returns null if no entry fits.
	 */
	private InListEntry getNextStatusEntry(String strCommand){
		Enumeration<String> keys = entries.keys();
		InListEntry entry = null;
		// nextEntry will be the compare entry.
		InListEntry nextEntry = null;
		// 14 skips "assign status ". The rest is the from sft id prefix to match, or "any".
		String strSftId = strCommand.substring(14);
		if (i_bDebug) System.out.println("InList: getNextStatusEntry(): Sft Id.: "+strSftId);
		while (keys.hasMoreElements()) {
			String strKey = keys.nextElement();
			entry = entries.get(strKey);
			// don't look at entries that have ignore flag on
			if (entry.i_bIgnore) {
				continue;
			}
			// don't look at entries that don't have their status flag on
			if (!entry.i_bStatus) {
				continue;
			}
			// don't look at entries that don't match from sft id
			if (entry.i_strFromSftId.startsWith(strSftId) || strSftId.startsWith("any")) {
			}
			else {
				continue;
			}
			// if this is the first entry in the list, set nextEntry to it 
			if (nextEntry == null) {
				nextEntry = entry;
			}
			// let this entry be the new nextEntry if its priority is lower
			else if (entry.i_iPriority < nextEntry.i_iPriority) {
				nextEntry = entry;
			}
			// keep nextEntry if this entry has a higher priority or the same priority and a time that is not earlier
			else if ((entry.i_iPriority > nextEntry.i_iPriority) || (entry.i_lTime >= nextEntry.i_lTime)) {
				continue;
			}
			// same priority and an earlier time, let this entry be the new nextEntry
			else {
				nextEntry = entry;
			}
		} // end of while hasMoreElements
		return nextEntry;
	}

	/**
	 * Finds the next entry to verify and assigns the crypto thread number to it.
	 */
	private InListEntry getNextVerifyFileEntry(String strCommand){
		/*
		 * We want to get the entry with the lowest priority.
		 * For entries of equal priority, we want the oldest, by time.
		 * Each time we find an entry worth looking at, it becomes nextEntry only if one of the following
		 * conditions is true
		 *   1. nextEntry is null - there is no entry assigned yet.
		 *   2. entry priority < nextEntry priority
		 *   3. entry priority == nextEntry priority and entry time < nextEntry time
		 *
		 */
		Enumeration<String> keys = entries.keys();
		InListEntry entry = null;
		// nextEntry will be the compare entry.
		InListEntry nextEntry = null;
		// The command is "assign verifyfile " (18 characters), then a 13-character from sft id at
		// positions 18 to 30, one separator at 31, and the crypto thread number from 32 on. A sft
		// id starting with "any" matches every entry.
		String strSftId = strCommand.substring(18, 31);
		String strCryptoThreadNumber = strCommand.substring(32);

		if(i_bDebug)System.out.println("InList: getNextVerifyFileEntry(): Sft Id.: "+strSftId);		
		if(i_bDebug)System.out.println("InList: getNextVerifyFileEntry(): string crypto thread number: "+strCryptoThreadNumber);
		// A crypto thread number that is not an integer throws NumberFormatException out of
		// listCommand before any entry is touched.
		int iCryptoThreadNumber = Integer.parseInt(strCryptoThreadNumber);
		if(i_bDebug)System.out.println("InList: getNextVerifyFileEntry(): int crypto thread number: "+iCryptoThreadNumber);

		while (keys.hasMoreElements()) {
			String strKey = keys.nextElement();
			entry = entries.get(strKey);
			// don't look at entries that have ignore flag on
			if (entry.i_bIgnore) {
				continue;
			}
			// don't look at entries that don't have their verify flag on
			if (!entry.i_bVerify) {
				continue;
			}
			// don't look at entries that already has crypto thread working on it			
			if (entry.i_iCryptoThreadNumber != 0) {
				continue;
			}			
			// if the crypto thread number is one and we are looking at a file larger than 50mb, forget about it
			if(iCryptoThreadNumber == 1 && entry.i_lSftFileSize > RootConstants.CRYPTOTHREAD1_MAX_FILE_SIZE){
				continue;
			}
			// don't look at entries that don't match from sft id
			if (entry.i_strFromSftId.startsWith(strSftId) || strSftId.startsWith("any")) {
			}
			else {
				continue;
			}
			// check if this entry is a split file and is not the first in the series
			if(entry.i_bSplitFile && entry.i_iSequenceNumber != 1){
				continue;
			}
			// check if this file is a split file and is not completely in the in list yet
			if(entry.i_bSplitFile && !isSplitFileListComplete(entry))
			{
				continue;
			}
			
			// if this is the first entry in the list, set nextEntry to it 
			if (nextEntry == null) {
				nextEntry = entry;
			}
			// let this entry be the new nextEntry if its priority is lower
			else if (entry.i_iPriority < nextEntry.i_iPriority) {
				nextEntry = entry;
			}
			// keep nextEntry if this entry has a higher priority or the same priority and a time that is not earlier
			else if ((entry.i_iPriority > nextEntry.i_iPriority) || (entry.i_lTime >= nextEntry.i_lTime)) {
				continue;
			}
			// same priority and an earlier time, let this entry be the new nextEntry
			else {
				nextEntry = entry;
			}
		} // end of while hasMoreElements
		// The winner is marked while the lock is still held, so two crypto threads are never
		// handed the same entry. Release sets the number back to 0.
		if(nextEntry != null)
		{
			// update the reference nextEntry i_iCryptoThreadNumber so that other Crypto Threads know its taken
			nextEntry.i_iCryptoThreadNumber = iCryptoThreadNumber;
		}
		return nextEntry;
	}

	// ************************************************************************************************************* //
	/*
	 * The purpose of this function is to check the in list see if all the file parts for a particular split file
	 * exist in the list. The parts found are stored in the split list of splitEntry by sequence number.
	 */
	// ************************************************************************************************************* //	
	
	private boolean isSplitFileListComplete(InListEntry splitEntry)
	{
		// Only entries with the verify flag on and the same split timestamp are counted,
		// splitEntry itself included. The split list is filled even when parts are missing.
		Enumeration<String> keys = entries.keys();
		InListEntry entry = null;
		// number of parts of this split file found
		int iEntryCounter = 0;
		while (keys.hasMoreElements()) 
		{
			String strKey = keys.nextElement();
			entry = entries.get(strKey);
			
			if(!entry.i_bVerify){
				continue;
			}
			
			if(!entry.i_bSplitFile)
			{
				continue;
			}
			
			// if we found a split file that is the same as this one - same time stamp
			if(entry.i_lSplitFileTimeStamp == splitEntry.i_lSplitFileTimeStamp)
			{
				// assign the entry to the i_SplitList array in the InListEntry class by the Sequence number
				// but subtract one since array starts at zero
				int iIndex = entry.i_iSequenceNumber-1;
				// i_SplitList exists only on part 1 and has i_iSequenceTotal slots. A part whose
				// sequence number falls outside it is skipped and not counted.
				if(splitEntry.i_SplitList == null || iIndex < 0 || iIndex >= splitEntry.i_SplitList.length)
				{
					continue;
				}
				splitEntry.i_SplitList[iIndex] = entry;
				iEntryCounter++;
			}
		}	
		
		// Use iEntryCounter to indicate the number of entries found in the wds in list of the same split file. 
		if(iEntryCounter == splitEntry.i_iSequenceTotal){
			return true;
		}
		// this case will fail if the iEntryCounter does not represent that we have all the files.
		else{
			return false;
		}
	}
	
	
	
	/**
	 * Finds the next entry to receive. The channel number is set as part of this method.
	 * 
	 */
	private InListEntry getNextReceiveFileEntry(String strCommand){
		/*
		 * We want to get the entry with the lowest priority.
		 * For entries of equal priority, we want the oldest, by receipt time.
		 * The high, med, and low entries are used to keep track of the best entry of each size class.
		 * Each time we find an entry worth looking at, that entry will be assigned to the 
		 * appropriate variable only if one of the following conditions is true
		 *   1. high, med, or low is null - there is no entry assigned yet.
		 *   2. entry priority < assigned entry priority
		 *   3. entry priority == assigned entry priority and entry receipt time < assigned entry receipt time
		 *
		 */
		Enumeration<String> keys = entries.keys();
		// the best entries by size - high, med and low
		InListEntry high = null;
		InListEntry med = null;
		InListEntry low = null;
		InListEntry entry = null;
		// The command is "assign receivefile " (19 characters), then a 13-character sft id at 19
		// to 31, a separator, the one-letter transfer level at 33, another separator, and the
		// channel number from 35 on, as in "assign receivefile " + id + " M 4".
		String strSftId = strCommand.substring(19, 32);
		String strTransferLevel = strCommand.substring(33, 34);
		String strChannelNumber = strCommand.substring(35);

		if (i_bDebug) System.out.println("InList: getNextReceiveFileEntry(): Sft Id.: "+strSftId);
		if (i_bDebug) System.out.println("InList: getNextReceiveFileEntry(): Transfer Level: "+strTransferLevel);
		if (i_bDebug) System.out.println("InList: getNextReceiveFileEntry(): Channel Number: "+strChannelNumber);
		while (keys.hasMoreElements()) {
			String strKey = keys.nextElement();
			entry = entries.get(strKey);
			// don't look at entries that have ignore flag on
			if (entry.i_bIgnore) {
				continue;
			}
			// don't look at entries that don't have their receive flag on
			if (!entry.i_bReceive) {
				continue;
			}
			// don't look at entries that don't match from sft id
			if (entry.i_strFromSftId.startsWith(strSftId) || strSftId.startsWith("any")) {
			}
			else {
				continue;
			}
			// don't look at entries that are assigned to a channel thread number
			if (entry.i_iChannelNumber != 0) {
				continue;
			}
			// ok sort into one of three sizes
			if (i_bDebug) System.out.println("InList: getNextReceiveFileEntry(): entry found: "+entry.i_strSftFileName);
			// less than 10mb
			if (entry.i_lSftFileSize < RootConstants.MED_FILE_SIZE) {
				// "high" holds the smallest files, those below MED_FILE_SIZE. "med" holds those
				// below LOW_FILE_SIZE, and "low" holds the rest.
				high = makeEntrySelection(high,entry);
			}
			// between 10 and 100mb
			else if (entry.i_lSftFileSize < RootConstants.LOW_FILE_SIZE) {
				med = makeEntrySelection(med,entry);
			}
			// greater than 100mb
			else {
				low = makeEntrySelection(low,entry);
			}				
		} // end of while hasMoreElements
		
		// make our one final selection
		if (i_bDebug) System.out.println("InList: getNextReceiveFileEntry(): high: "+high);
		if (i_bDebug) System.out.println("IntList: getNextReceiveFileEntry(): med: "+med);
		if (i_bDebug) System.out.println("InList: getNextReceiveFileEntry(): low: "+low);

		return selectEntryToReturn(strTransferLevel, strChannelNumber, high, med, low);
	}
	
	/**
	 * If there is a better entry, return it to replace the contained entry. Otherwise, return the 
	 * contained entry. Lower priority wins; on equal priority the earlier receipt time wins.
	 * @param currentIle Current entry to compare too.
	 * @param newIle New entry to compare to currentIle
	 * @return the winner between currentIle or newIle.
	 */
	private InListEntry makeEntrySelection(InListEntry currentIle, InListEntry newIle)
	{
		if (currentIle == null) {
			return newIle;
		}
		if (newIle.i_iPriority < currentIle.i_iPriority) {
			return newIle;
		}
		if (newIle.i_iPriority > currentIle.i_iPriority) {
			return currentIle;
		}
		// Receipt numbers need at least 10 characters. The first 10 are compared as text, which
		// gives numeric order when both are digits.
		String strNewReceiptTime = newIle.i_strReceiptNumber.substring(0,10);
		String strCurrentReceiptTime = currentIle.i_strReceiptNumber.substring(0,10);
		if (i_bDebug) System.out.println("InList: getNextReceiveFileEntry(): new receipt time: "+strNewReceiptTime);
		if (i_bDebug) System.out.println("InList: getNextReceiveFileEntry(): current receipt time: "+strCurrentReceiptTime);
		if (strNewReceiptTime.compareTo(strCurrentReceiptTime) < 0) {
			return newIle;
		}
		return currentIle;
	}
	
	/**
	 * The channel number is set as part of this method.
	 * @param high
	 * @param med
	 * @param low
	 * @return
	 */
	private InListEntry selectEntryToReturn(String strTransferLevel, String strChannelNumber, InListEntry high,
			InListEntry med, InListEntry low)
	{
		// Level H takes only a small file. M falls back to small, L falls back to medium then
		// small, and any other letter prefers small, then medium, then large.
		int iChannelNumber = 0;
		iChannelNumber = Integer.parseInt(strChannelNumber);
		// 0 means unassigned, so an entry handed out with channel 0 would still look free to the
		// next caller.
		if (iChannelNumber == 0) {
			if (i_bDebug) System.out.println("InList: selectEntryToReturn(): [ERROR] Channel numnber is always zero.");
			return null;
		}
		// definitely try to send the high entry
		if (strTransferLevel.startsWith("H")) {
			if (high == null) {
				return null;
			}
			else {
				high.i_iChannelNumber = iChannelNumber;
				return high;
			}
		}
		// try the med entry else the high entry
		else if (strTransferLevel.startsWith("M")) {
			if (med == null) {
				if (high != null) {
					high.i_iChannelNumber = iChannelNumber;
					return high;
				}
				else {
					return null;
				}
			}
			else {
				med.i_iChannelNumber = iChannelNumber;
				return med;
			}
		}
		// try the low entry, then the med, then the high
		else if (strTransferLevel.startsWith("L")) {
			if (low == null) {
				if (med != null) {
					med.i_iChannelNumber = iChannelNumber;
					return med;
				}
				else if (high != null) {
					high.i_iChannelNumber = iChannelNumber;
					return high;
				}
				else {
					return null;
				}
			}
			else {
				low.i_iChannelNumber = iChannelNumber;
				return low;
			}
		}
		// find the first entry available based on piority high then med then low
		else {
			if (high != null) {
				high.i_iChannelNumber = iChannelNumber;
				return high;
			}
			else if (med != null) {
				med.i_iChannelNumber = iChannelNumber;
				return med;
			}
			else if (low != null) {
				low.i_iChannelNumber = iChannelNumber;
				return low;
			}
			// well none selected
		}
		return null;
	}
	
	/**
	 * Return a copy of the entire in list.
	 *  
	 * @return
	 */
	private InListEntry[] listEntries()
	{
		// Returns copies, so callers can read them without the lock and their changes do not reach
		// the list. The copy constructor leaves i_SplitList null.
		InListEntry[] listArray = new InListEntry[entries.size()];
		// fill the array with copies of the entries
		Enumeration<InListEntry> listEntries = entries.elements();
		for (int x=0; x < listArray.length; x++)
		{
			listArray[x] = new InListEntry(listEntries.nextElement());
		}
		return listArray;
	}
	
	/**
	 * Reset the any instances of the ignore on the in list. Return the in list activity list message ids, each
	 * followed by a semicolon.
	 * @return
	 */
	private StringBuffer resetIgnore()
	{
		// Two ignored, non-blacklisted entries with ids a and b give "a;b;", in hashtable order.
		// An empty buffer means nothing was reset.
		StringBuffer sbActivityListMessageIds = new StringBuffer();
		Enumeration<InListEntry> listEntries = entries.elements();
		int iSize = entries.size();
		for (int x=0; x < iSize; x++)
		{
			InListEntry ile = listEntries.nextElement();
			if (!ile.i_bBlackList && ile.i_bIgnore) {
				ile.i_bIgnore = false;
				sbActivityListMessageIds.append(ile.i_strActivityListMessageId+";");
			}
		}
		return sbActivityListMessageIds;
	}
	
	/**
	 * Returns the split file entries older than the given age, or null if there are none.
	 * @param - strCommand contains the age of files to return in hours.
	 * @return
	 */
	private InListEntry[] getOldSplitListEntries(String strCommand)
	{
		// parse the hours and convert to milliseconds
		String strHours = strCommand.substring(16);
		// "getoldsplitlist " is 16 characters long. For example, 2 hours gives 2 * 3600 * 1000 =
		// 7,200,000 ms.
		long lHours = Long.parseLong(strHours);
		long lAge = ((lHours * 3600) * 1000);
		Enumeration<InListEntry> listEntries = entries.elements();
		// size is the total number of entries in the entry list
		int iSize = entries.size();
		// create an array that is as big as the size of total entries. Only the positions of entries that are old
		// by the age "lAge" are filled.
		InListEntry[] ileArray = new InListEntry[iSize];
		// this counter will be used to count the number of old entries. Also used at the end to check if nothing if 
		// the array and return nothing if so.
		int iCount = 0;
		// get the time now from the system
		long lCurrentTime = System.currentTimeMillis();
		// check the time stamp of each file
		for (int x=0; x < iSize; x++)
		{
			// Matches keep their table position, so slots that do not match stay null and callers
			// must skip them.
			InListEntry ile = listEntries.nextElement();
			// find all split files that are OLDER than the lAge
			if (ile.i_bSplitFile && ((lCurrentTime - ile.i_lSplitFileTimeStamp) > lAge))
			{
				// add entry to the array only if it older
				ileArray[x] = ile;
				// increment the number of old entries
				iCount++;
			}
		}
		if(iCount == 0)
		{
			return null;
		}
		else
		{
			// return the array only if one or more old entries was found
			return ileArray;
		}
	}
	
	/**
	 * Get the blacklist key for the activity message id. Return null if not found.
	 * @param strBlackListActivityMessageId
	 * @return
	 */
	private String getBlackListKey(String strBlackListActivityMessageId)
	{
		Enumeration<InListEntry> listEntries = entries.elements();
		int iSize = entries.size();
		for (int x=0; x < iSize; x++)
		{
			InListEntry ile = listEntries.nextElement();
			if (ile != null && ile.i_strBlackListActivityListMessageId != null) {
				// The first entry whose blacklist id matches wins.
				if (ile.i_strBlackListActivityListMessageId.compareTo(strBlackListActivityMessageId) == 0) {
					return ile.i_strEntryKey;
				}
			}
		}
		return null;
	}
	
	private void releaseAll(){
		Enumeration<InListEntry> listEntries = entries.elements();
		int iSize = entries.size();
		for (int x=0; x < iSize; x++){
			InListEntry entry = listEntries.nextElement();
			entry.i_iChannelNumber = 0;
			entry.i_iCryptoThreadNumber = 0;
		}
	}
	
	/**
	 * Cancel a transfer. Set the cancel flag, i_bCancel, if the current file investigated matches the activity
	 * list message id.
	 * @param strActivityId - The activity id of the message that is to cancel.
	 * @return True if it was cancelled.
	 */
	private Boolean cancelTransfer(String strActivityId)
	{
		Enumeration<InListEntry> listEntries = entries.elements();
		int iSize = entries.size();
		Boolean bReturn = false;
		for (int x=0; x < iSize; x++)
		{
			InListEntry ile = listEntries.nextElement();
			// Only the first matching entry is flagged; the search stops there.
			if (ile.i_strActivityListMessageId.compareTo(strActivityId) == 0) {
				ile.i_bCancel = true;
				bReturn = true;
				return bReturn;
			}
		}
		return bReturn;
	}
	
	/**
	 * Synchronized method to get the number of updates
	 * @return
	 */
	private synchronized int getNumUpdate(){
		return this.numUpdate;
	}
	
	/**
	 * Synchronized method to reset the number of updates
	 */
	private synchronized void resetNumUpdate(){
		this.numUpdate = 0;
	}
	
	 
	/**
	 * This function will keep an integer internal counter of the number of updates waiting to be sent to the file.
	 */
	synchronized void update(){
		// This only counts changes. They reach the file only when save or store runs.
		numUpdate++;
	}
	
	/**
	 * This method will save the inList hashtable to the file if there are updates waiting.
	 * The update counter is read and reset through synchronized methods.
	 */
	public synchronized void save(){
		try{		
			if(this.i_strUserWdsLocation != null){
				// The counter is reset before the write. Both happen under this object's lock, so
				// no update can come in between. If the write throws, those changes are not
				// written again until another update arrives or store runs.
				if(this.getNumUpdate() > 0){
					// reset number of updates
					this.resetNumUpdate();
					// rewrite the file: it holds the list as it is now (a stream kept open only adds back references)
					try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(i_strUserWdsLocation+"inlist.dat"))) {
						out.writeObject(entries);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * This method will save the inList hashtable to the file. This is for shutting down...
	 */
	public synchronized void store(){
		try{			
			if(this.i_strUserWdsLocation != null){
				// first signal the WorkListSaver to finish running so it doesn't overwrite this
				if(saver != null){
					// The saver is told to finish before this final write. The write happens even
					// when no updates are pending.
					saver.setFinish(true);
				}
				fout = new FileOutputStream(i_strUserWdsLocation+"inlist.dat");
				oos = new ObjectOutputStream(fout);
				oos.writeObject(entries);
				oos.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
