package bridazo;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Table of OutListEntry objects kept in memory and persisted to outlist.dat; callers change it
 * through the synchronized listCommand.
 */
public class OutList implements WorkList
{
	/**
	 * List of transaction items for Out processing.
	 */
	public OutList(String strListId)
	{
		this.i_strListId=strListId;
	}
	
	/**  The list id for this list.*/
	String i_strListId=null;
	
	/**  The directory in the user dir where the out list is to go.*/
	String i_strUserWdsLocation=null;
	
	/**
	 * Keys begin with the client's sft id; both assign commands filter on that prefix.
	 */
	private Hashtable< String, OutListEntry > entries = new Hashtable< String, OutListEntry >();
	
	boolean i_bDebug = false;
	
	private FileOutputStream fout = null;
	private ObjectOutputStream oos = null;
	
	/**
	 * Number of changes since the last save; save writes only when it is above zero.
	 */
	private int numUpdate = 0;
	private WorkListSaver saver = null;
	
	private synchronized int getNumUpdate() {return numUpdate;}
	private synchronized void resetNumUpdate() {numUpdate = 0;}

	/**
	 * Loads the out list from the user location and starts the saver thread.
	 */
	void load(String strUserWdsLocation)
	{
		this.i_strUserWdsLocation = strUserWdsLocation;
		try
		{
			// The location is joined without a separator, so it must already end with one. A
			// missing file leaves the existing table in place.
			File f = new File(strUserWdsLocation + "outlist.dat");
			if(f.exists()){
				try (FileInputStream fin = new FileInputStream(strUserWdsLocation + "outlist.dat")) {
					ObjectInputStream ois = new ObjectInputStream(fin);
					// Replaces the whole table with the persisted one; entries held before load
					// are dropped.
					entries = (Hashtable < String, OutListEntry >)ois.readObject();
					ois.close();
				}
			}
		}
		catch (FileNotFoundException e)
		{
			entries = new Hashtable < String, OutListEntry > (1000);
		}	
		catch (EOFException e)
		{
			// A file holding only a stream header, as clear writes, ends here and gives an empty
			// list.
			entries = new Hashtable < String, OutListEntry > (1000);
		}	
		catch (Exception e)
		{
			entries = new Hashtable < String, OutListEntry > (1000);
			System.out.println("OutList: load: Exception loading the out list: " + e.toString());      
			e.printStackTrace();
		}
		
		// The saver is started even when loading failed.
		try {
			saver = new WorkListSaver(this, "OutListSaver");
			saver.start();
		} catch (Exception e) {
			System.err.println(new Date()+" : Failed to initialize work list saver");
			e.printStackTrace();
		}
	}
    
	synchronized void update()
	{
		numUpdate++;
	}
	
	/**
	 * listCommand
	 * Interprets a text command and applies it to the list.
	 *
	 * @param command The command operation
	 * @param outListEntry The data to operate on
	 * 
	 * @return the result of the operation.
	 */
	synchronized Object listCommand(String command, OutListEntry outListEntry)
	{
		// Commands match by prefix in this order; the first matching branch wins, and the argument
		// follows the command word and one separator.
		if(  command.startsWith("add"))
		{
			// A key already present keeps its old entry, still returns "OK" and is not counted as
			// a change.
			if(entries.get(outListEntry.i_strEntryKey) == null)
			{
				entries.put(outListEntry.i_strEntryKey, outListEntry);
				update();
			}
			return("OK"); 
		}
		else if(command.startsWith("exist"))
		{
			//Note: do not user trim with this command, it can 
			//inadvertently remove required characters
			if(  entries.get( command.substring(6) ) == null)
			{
				return("false"); 
			}
			else
			{
				return("true");
			}
		}
		else if (command.startsWith("clear"))
		{
			// The file is truncated to a bare stream header at once; update then lets save write
			// the empty table.
			entries.clear();
			// recreate the out list file
			try {
				fout = new FileOutputStream(i_strUserWdsLocation + "outlist.dat");
				oos = new ObjectOutputStream(fout);
				oos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			update();
			return("OK");
		}
		else if(command.startsWith("cancel activityid="))
		{
			// The activity id is everything after the 18-character "cancel activityid="; the
			// result is a Boolean, not a String.
			String strActivityId = command.substring(18);
			Boolean bReturn = cancelTransfer(strActivityId); 
			return(bReturn);			
		}
		else if (command.startsWith("size"))
		{				
			// Returns an Integer, which size() depends on.
			return entries.size();
		}
		else if (command.startsWith("remove"))
		{
			// The key follows "remove " (7 characters). A missing key is logged but still counts
			// as a change and returns "OK".
			String strKey = command.substring(7);
			OutListEntry ole = entries.remove(strKey);

			if(ole==null)
			{
				System.err.println(new Date()+" : Failed to remove "+strKey);
			}
			update();
			return("OK");
		}
		else if (command.startsWith("assign outfile"))
		{
			return(this.getNextOutFileEntry(command));
		}
		else if (command.startsWith("assign sendfile"))
		{
			return(this.getNextSendFileEntry(command));
		}
		else if (command.startsWith("release"))
		{
			// "release all" clears channel and crypto-thread numbers on every entry; a single key
			// only clears that entry's channel number. An unknown key is ignored.
			String strKey = command.substring(8);
			
			if(strKey.startsWith("all"))
			{
				this.releaseAll();
			}
			else
			{	
				OutListEntry entry = entries.get(strKey);			
								
				if (entry != null)
					entry.i_iChannelNumber = 0;
			}
			return("OK");
		}
		else if (command.startsWith("reset ignore"))
		{
			return(this.resetIgnore());
		}
		else if (command.startsWith("getblacklistkey"))
		{
			String strBlackListActivityMessageId = command.substring(16);
			return(this.getBlackListKey(strBlackListActivityMessageId ));
		}
		else if (command.startsWith("list"))
		{				
			return(this.listEntries());
		}
		else if (command.startsWith("isEmpty"))
		{				
			// isEmpty() reads these "1"/"0" strings.
			if(entries.isEmpty())
				return "1";
			else
				return "0";
		}
		else 
		{
			// Unknown commands return "failed" rather than throwing.
			return("failed");
		} 
	}
	
	/**
	 * Writes the table whatever the change count, after calling setFinish(true) on the saver.
	 */
	public synchronized void store()
	{
		if( i_strUserWdsLocation != null)
		{
			try
			{
				if(saver!=null)
					saver.setFinish(true);
				fout = new FileOutputStream(i_strUserWdsLocation + "outlist.dat");
				oos = new ObjectOutputStream(fout);
				oos.writeObject(entries);
				oos.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * OutList.isEmpty
	 *
	 * @return true if the list has no entries
	 */
	boolean isEmpty()
	{
		// Passes a null entry; only the add command reads it.
		String strResult = (String)this.listCommand("isEmpty", null);
		if(strResult.startsWith("1"))
			return true;
		else
			return false;
	}

	/**
	 * OutList.clear
	 *
	 */
	void clear()
	{
		this.listCommand("clear", null);
	}

	/**
	 * OutList.size
	 *
	 * @return the number of entries
	 */
	int size()
	{
		return ( (Integer)this.listCommand("size", null) ).intValue();
	}

	/**
	 * getNextOutFileEntry.
	 * Queries the memory copy of the OutList.  The entry returned is
	 * assigned to the client's crypto thread.  The client must release
	 * the entry to be able to use the entry again.
	 *
	 * @param strCommand The assign out file command
	 * 
	 * @return OutListEntry assigned to the client.
	 */
	private OutListEntry getNextOutFileEntry(String strCommand )
	{	
		Enumeration<String> keys = this.entries.keys();
		OutListEntry entry = null;
		OutListEntry returnedEntry = null;

		// "assign outfile " is 15 characters, followed by a 13-character sft id, one separator,
		// then the crypto-thread number. A non-numeric number throws NumberFormatException.
		String strSftId =  strCommand.substring(15,28);
		String strCryptoThreadNumber =  strCommand.substring(29);
		int iCryptoThreadNumber = Integer.parseInt(strCryptoThreadNumber);

		//iterate through the entries to find the best one in the client list
		while (keys.hasMoreElements() == true )
		{			
			String strKey = keys.nextElement();

			// check that the key starts with
			// the sft id of the client.
			if ( strKey.startsWith ( strSftId )==false)
			{
				continue;
			}

			entry = entries.get(strKey);

			// don't get ignored entries
			if ( entry.i_bIgnore == true )
			{
				continue;
			}
			// only secure entries
			if ( entry.i_bSecure == false )
			{
				continue;
			}

			// crypto thread 1 does not take files over 50MB
			if ( iCryptoThreadNumber == 1 && entry.i_lFileSize > RootConstants.CRYPTOTHREAD1_MAX_FILE_SIZE  )
			{
				continue;
			}
			
			// reflect the busy status of the client
			if ( entry.i_iCryptoThreadNumber != 0 )
			{
				continue;
			}

			// A lower i_iPriority value wins, and ties go to the earlier i_lTime. On a full tie
			// the first one found is kept, which depends on Hashtable order.
			if ( returnedEntry  == null ) //first entry
			{
				returnedEntry = entry;
			}
			else
			{							
				if ( entry.i_iPriority > returnedEntry.i_iPriority )
				{
					continue;
				}

				if ( entry.i_iPriority < returnedEntry.i_iPriority )
				{
					returnedEntry = entry;						
					continue;
				}

				// keep the earlier one
				if ( entry.i_lTime < returnedEntry.i_lTime )
				{
					returnedEntry = entry;						
					continue;
				}
			}
			
		} // while more keys

		// set the metadata returned.
		if ( returnedEntry != null  )
		{
			// A non-zero crypto-thread number makes later assign calls skip the entry until it is
			// released.
			returnedEntry.i_iCryptoThreadNumber = iCryptoThreadNumber;
		}
		return(returnedEntry);
	}
    
	/**
	 * getNextSendFileEntry
	 * Queries the memory copy of the OutList.  The entry returned is
	 * assigned to the client's channel.  The client must release the
	 * entry to be able to use the entry again.
	 *
	 * Entries are grouped by file size; entries with a split list
	 * supply their next unsent split file.
	 *
	 * @param strCommand The assign send file command
	 * 
	 * @return OutListEntry assigned to the client.
	 */
	private OutListEntry getNextSendFileEntry( String strCommand )
	{
		Enumeration<String> keys = this.entries.keys();

		// best candidates per file size group
		OutListEntry high = null;
		OutListEntry med = null;
		OutListEntry low = null;		

		OutListEntry entry = null;
			
		// use the sft id to identify the agent
		String strSftId =  strCommand.substring(16,29);
		
		// use the transfer level
		String strTransferLevel =  strCommand.substring(30,31);
		// "assign sendfile " is 16 characters, followed by a 13-character sft id at 16–28, one
		// transfer-level letter at 30, and the channel number from 32.
		String strChannelNumber =  strCommand.substring(32);
		if(i_bDebug)
		{
			System.out.println("OutList: getNextSendFileEntry(): Sft Id.: "+strSftId); 
			System.out.println("OutList: getNextSendFileEntry(): Transfer Level: "+strTransferLevel); 
			System.out.println("OutList: getNextSendFileEntry(): Channel Number: "+strChannelNumber); 
		}
		
		//iterate through the entries to find the best one in the client list
		while ( keys.hasMoreElements() == true)
		{
			String strKey = keys.nextElement();

			// check that the key starts with
			// the sft id of the client.
			if ( strKey.startsWith ( strSftId )==false)
			{
				continue;
			}

			entry = entries.get(strKey);

			// don't get ignored entries
			if ( entry.i_bIgnore == true )
			{
				continue;
			}

			// only send entries
			if ( entry.i_bSend == false )
			{
				continue;
			}

			// reflect the busy status of the client
			if ( entry.i_iChannelNumber != 0 ) 
			{
				continue;
			}

			// split files are handled through their split list
			if( entry.i_SplitList != null){
				// A cancelled parent, or one whose split list has a failed piece, is returned at
				// once and marked complete for any transfer level, ahead of other candidates.
				if( entry.i_bCancel || isSplitListSendFailed(entry.i_SplitList)){
					entry.i_bSplitListComplete = true;
					high=med=low=entry;
					return selectEntryToReturn(strTransferLevel, strChannelNumber, high, med, low);
				}
				
				// Otherwise its next free piece competes in the low group whatever that piece's
				// size.
				OutListEntry splitListEntry = selectSplitListEntry(entry.i_SplitList);
				
				if( splitListEntry == null)
				{
					// The parent is returned only when every piece is sent; if pieces are only
					// busy, it is skipped this time.
					boolean bSplitListComplete = isSplitListFinished(entry.i_SplitList);
					if(bSplitListComplete){
						entry.i_bSplitListComplete = bSplitListComplete;
						high=med=low=entry;
						return selectEntryToReturn(strTransferLevel, strChannelNumber, high, med, low);
					}
					continue;
				}
				
				low = this.makeEntrySelection(low, splitListEntry);
				
			}else{
				if(i_bDebug)
					System.out.println("OutList: getNextSendFileEntry(): entry found: " + entry.i_strFileName); 
				
				if (entry.i_lFileSize < RootConstants.MED_FILE_SIZE)   // less than 10MB
				{
					high = this.makeEntrySelection(high, entry);
				}
				else if (entry.i_lFileSize < RootConstants.LOW_FILE_SIZE)  // less than 100MB
				{
					med = this.makeEntrySelection(med, entry);
					
				}
				else
				{
					low = this.makeEntrySelection(low, entry);				
				}				
			}
			
		} // while more keys

		if(i_bDebug)
			System.out.println("OutList: getNextSendFileEntry(): high: " + high);
		if(i_bDebug)
			System.out.println("OutList: getNextSendFileEntry(): med: " + med); 
		if(i_bDebug)
			System.out.println("OutList: getNextSendFileEntry(): low: " + low);
		
		return selectEntryToReturn(strTransferLevel, strChannelNumber, high, med, low);
	}
    
	/**
	 * Returns the first piece in array order that is not ignored, not on a channel and not yet
	 * sent, or null if there is none.
	 */
	private OutListEntry selectSplitListEntry(OutListEntry[] splitList)
	{
		for(int x=0; x<splitList.length;x++){
			if(splitList[x].i_bIgnore == false){
				if(splitList[x].i_iChannelNumber == 0 && splitList[x].i_bSplitFileSent == false){
					return splitList[x];
				}
			}
		}
		return null;
	}
	
	/**
	 * True for an empty list; ignored pieces count as unfinished until they are sent.
	 */
	private boolean isSplitListFinished(OutListEntry[] splitList)
	{
		for(int x=0; x<splitList.length;x++){
			if(splitList[x].i_bSplitFileSent != true){
				return false;
			}
		}
		return true;
	}
	
	private boolean isSplitListSendFailed(OutListEntry[] splitList)
	{
		for(int x=0; x<splitList.length;x++){
			if(splitList[x].i_bSplitFileSentFailed == true){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A lower i_iPriority value wins, then an earlier i_lTime; on a full tie the current choice is
	 * kept.
	 */
	private OutListEntry makeEntrySelection(OutListEntry currentOle, OutListEntry newOle)
	{
		//first is always the best
		//sort by priority pick highest priority
		if(currentOle==null)
			return newOle;
		
		if (newOle.i_iPriority < currentOle.i_iPriority)
			return newOle;
		
		if (newOle.i_iPriority > currentOle.i_iPriority)
			return currentOle;
		
		//pick earlier transfer time
		if (newOle.i_lTime < currentOle.i_lTime)
			return newOle;
		
		return currentOle;
	}
	
	private OutListEntry selectEntryToReturn(String strTransferLevel, String strChannelNumber,OutListEntry high,OutListEntry med,OutListEntry low)
	{
		int iChannelNumber=0;
		// Channel 0 means "unassigned", so a request for channel 0 returns null rather than
		// handing out an entry that would still look free.
		iChannelNumber = Integer.parseInt(strChannelNumber);
		
		if(iChannelNumber == 0){
			if(i_bDebug)
				System.out.println("OutList: selectEntryToReturn(): [ERROR] Chanel numnber is always zero.");
			return null;
		}
			
		// H takes only small files; M falls back to small; L falls back to medium, then small; any
		// other letter takes the smallest group that has an entry. The chosen entry stays busy
		// until released.
		if(strTransferLevel.startsWith("H") ){ // Transfer High
			//assign best small size file
			if(high==null)
				return null;
			else
				high.i_iChannelNumber = iChannelNumber;
				return high;
			
		}else if(strTransferLevel.startsWith("M") ){
			//assign best medium size file
			if(med==null)
			{
				//fall back to best small size file
				if(high==null)
					return null;
				else
				{
					high.i_iChannelNumber = iChannelNumber;
					return high;		
				}	
			}else
			{
				med.i_iChannelNumber = iChannelNumber;
				return med;	
			}
		}else if(strTransferLevel.startsWith("L") ){
			//assign best large size file
			if(low==null)
			{
				//fall back to best medium size file
				if(med==null)
				{
					//fall back to best small size file
					if(high==null)
						return null;
					else
					{
						high.i_iChannelNumber = iChannelNumber;
						return high;		
					}	
				}else
				{
					med.i_iChannelNumber = iChannelNumber;
					return med;	
				}
			}else
			{
				low.i_iChannelNumber = iChannelNumber;
				return low;	
			}
		}
		
		//select a file with any size
		if(high!=null){
			high.i_iChannelNumber = iChannelNumber;
			return high;
		}else if(med!=null){
			med.i_iChannelNumber = iChannelNumber;
			return med;
		}else if(low!=null){
			low.i_iChannelNumber = iChannelNumber;
			return low;
		}
		
		return null;
	}
	
	private OutListEntry[] listEntries()
	{		
		OutListEntry[] listArray =  new OutListEntry[entries.size()];
		Enumeration<OutListEntry> listEntries = entries.elements(); 
		
		for(int x=0; x<listArray.length; x++)
		{
			listArray[x] = new OutListEntry(listEntries.nextElement());
		}
		
		return listArray;
	}
	
	/**
	 * Un-ignores entries that are not blacklisted and, for send entries, their pieces that are not
	 * blacklisted. Returns their activity ids, each followed by ';', e.g. "a;b;", or an empty
	 * buffer if there are none.
	 */
	private StringBuffer resetIgnore()
	{
		StringBuffer sbActivityListMessageIds = new StringBuffer();
	
		Enumeration<OutListEntry> listEntries = entries.elements(); 
		int iSize = entries.size();
		OutListEntry ole;
		for(int x=0; x<iSize; x++)
		{
			ole = listEntries.nextElement();
			
			if(ole.i_bBlackList==false ){
				if(ole.i_bIgnore == true){
				  ole.i_bIgnore = false;

				  sbActivityListMessageIds.append(ole.i_strActivityListMessageId+";");
				}
				
				if(ole.i_bSend == true && ole.i_SplitList != null){
					for(int y=0;y<ole.i_SplitList.length;y++){
						if(ole.i_SplitList[y].i_bIgnore == true && ole.i_SplitList[y].i_bBlackList==false){
							ole.i_SplitList[y].i_bIgnore = false;
							sbActivityListMessageIds.append(ole.i_SplitList[y].i_strActivityListMessageId+";");
						}
					}
				}

			}
		}
		
		return sbActivityListMessageIds;
	}
	
	/**
	 * Returns the key of the first entry whose blacklist id equals the argument, or null if none
	 * does; with duplicate ids, which one wins depends on Hashtable order.
	 */
	private String getBlackListKey(String strBlackListActivityMessageId)
	{	
		Enumeration<OutListEntry> listEntries = entries.elements(); 
		int iSize = entries.size();
		OutListEntry ole;
		for(int x=0; x<iSize; x++)
		{
			ole = listEntries.nextElement();
			
			if(ole!=null)  
			  if(ole.i_strBlackListActivityListMessageId !=null)
				if (ole.i_strBlackListActivityListMessageId.compareTo(strBlackListActivityMessageId)==0)
				{
					return ole.i_strEntryKey;
				}
		}	
		return null;
	}
    
	/**
	 * Split pieces only get their channel cleared; their crypto-thread numbers are left as they
	 * are.
	 */
	private void releaseAll()
	{		
		OutListEntry entry;
		Enumeration<OutListEntry> listEntries = entries.elements(); 
		int iSize = entries.size();
		while(listEntries.hasMoreElements())
		{			
			entry = listEntries.nextElement();
			
			entry.i_iChannelNumber = 0;
			entry.i_iCryptoThreadNumber = 0;	
			
			if(entry.i_SplitList!=null)
			{
				for(int y=0;y<entry.i_SplitList.length;y++)
				{
					if(entry.i_SplitList[y] != null)
					{
						entry.i_SplitList[y].i_iChannelNumber = 0;
					}
				}
			}
		}
	}

	/**
	 * Only the first entry with this activity id is checked; it is cancelled only while it has no
	 * channel, so a transfer in progress returns false.
	 */
	private Boolean cancelTransfer(String strActivityId)
	{
		OutListEntry ole;
		Enumeration<OutListEntry> listEntries = entries.elements(); 
		int iSize = entries.size();
		Boolean bReturn = false;
		for(int x=0; x<iSize; x++)
		{
			ole = listEntries.nextElement();
			if(ole.i_strActivityListMessageId.compareTo(strActivityId) == 0)
			{
				if(ole.i_iChannelNumber == 0)
				{
					ole.i_bCancel = true;
					bReturn = true;
				}
				break;					
			}			
		}
		return bReturn;
	}
	
	/**
	 * Writes only after a change since the last save. The count is cleared before writing, so a
	 * write that throws is not repeated until the next change.
	 */
	public synchronized void save(){
		try{
			if( i_strUserWdsLocation != null){
		if(getNumUpdate() > 0){
				resetNumUpdate();
				// rewrite the file: it holds the list as it is now (a stream kept open only adds back references)
				try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(i_strUserWdsLocation + "outlist.dat"))) {
					out.writeObject(entries);
				}
			}
		}
		}catch(Exception e){
	    e.printStackTrace();
		}
	}
}
