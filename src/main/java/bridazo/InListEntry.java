package bridazo;

import java.io.Serializable;

/**
 * This class provides a table entry for the InList class.
 *
 */
public class InListEntry implements Serializable {
	
	/*+
	 * Parses the entry information out of the sft file name.
	 */
	public InListEntry(String strSftFileName, String strSftFileSize)
	{
		// Instances are serialized inside InList's table into inlist.dat, so changing the fields
		// here can make an existing file unreadable. InList.load then starts with an empty list.
		i_strEntryKey = strSftFileName;
		i_strSftFileName = strSftFileName;
		i_strSftFileSize = strSftFileSize;
		i_lSftFileSize = Long.parseLong(i_strSftFileSize);
		// The sft file name is positional: the priority digit at 0, a 13-character from sft id at
		// 2 to 14, the file name from 19 up to the next quote, the receipt number after the
		// quote-dot, and the to sft id in the last 13 characters. A name that does not fit throws
		// from substring or parse, and no entry is made.
		i_strPriority = strSftFileName.substring(0,1);
		// The priority is a single character, so it runs from 0 to 9, and lower values are taken
		// first.
		i_iPriority = Integer.parseInt(i_strPriority);
		i_strFromSftId = strSftFileName.substring(2,15);
		i_strFileName = strSftFileName.substring(19,strSftFileName.indexOf("'",20));
		// find the position ' preceding .Receipt Number after the from sftid
		i_strReceiptNumber = strSftFileName.substring(strSftFileName.indexOf("'.",20)+2);
		
		// remove the bit after the receipt number, starting at the "." found in its last 16 characters
		i_strReceiptNumber = i_strReceiptNumber.substring(0,i_strReceiptNumber.indexOf(".",i_strReceiptNumber.length()-16));
		i_strToSftId = strSftFileName.substring(strSftFileName.length()-13);
		// The creation time breaks priority ties in status and verify selection. Reloaded entries
		// keep their saved value.
		i_lTime = System.currentTimeMillis();
		// Look for split files and their information. If found, set the necessary flags.
		if(strSftFileName.contains("("))
		{
			// found a split file... 
			i_bSplitFile = true;
			// Parse out the stuff inside the () 
			String strSplitFileInfo = strSftFileName.substring(strSftFileName.indexOf("(")+1,strSftFileName.indexOf(")"));
			// the sequence total and sequence number of the file. Used for checking if all the files that should be there, are there.
			String strSequenceTotal = strSplitFileInfo.substring(strSplitFileInfo.lastIndexOf("-")+1);
			// For "(123-2-5)" the timestamp is 123, the sequence number 2 and the total 5.
			String strSequenceNumber = strSplitFileInfo.substring(strSplitFileInfo.indexOf("-")+1,strSplitFileInfo.lastIndexOf("-"));
			// the time stamp is used to track the split file
			String strSplitFileTimeStamp = strSplitFileInfo.substring(0,strSplitFileInfo.indexOf("-"));
			// Now convert all the acquired info into numbers for numerical comparison.
			i_iSequenceNumber = Integer.parseInt(strSequenceNumber);
			i_iSequenceTotal = Integer.parseInt(strSequenceTotal);
			// This keeps the sequence number a valid 1-based index into an array of total slots.
			if (i_iSequenceTotal < 1 || i_iSequenceNumber < 1 || i_iSequenceNumber > i_iSequenceTotal) {
				throw new NumberFormatException("Invalid split file sequence: "+strSplitFileInfo);
			}
			i_lSplitFileTimeStamp = Long.parseLong(strSplitFileTimeStamp);		
			// This is the first of a series of split files thus the Split file array is created. All array positions will have a reference to 
			// the entry of corresponding SequenceNumber-1 (SequenceNumbers start at 1 but arrays start at 0).
			// for more information see the isSplitFileListComplete method.
			if(i_iSequenceNumber == 1)
			{
				// Only part 1 gets the array. isSplitFileListComplete fills it and skips any part
				// that has none.
				i_SplitList = new InListEntry[i_iSequenceTotal];
			}
		}
	}
	
	/*+
	 * Copy Constructor. @param InListEntry - The entry to create a copy of.
	 */
	public InListEntry(InListEntry entry)
	{
		// i_SplitList is not copied, so a copy of a part 1 entry has no split list.
		i_strSftFileName = entry.i_strSftFileName;
		i_strSftFileSize = entry.i_strSftFileSize;
		i_strEntryKey = entry.i_strEntryKey;
		i_strFileName = entry.i_strFileName;
		i_lSftFileSize = entry.i_lSftFileSize;
		i_strPriority = entry.i_strPriority;
		i_iPriority = entry.i_iPriority;
		i_strFromSftId = entry.i_strFromSftId;
		i_strReceiptNumber = entry.i_strReceiptNumber;
		i_strToSftId = entry.i_strToSftId;
		i_lTime = entry.i_lTime;
		i_iParmListIndex = entry.i_iParmListIndex;
		i_bRemove = entry.i_bRemove;
		i_bVerify = entry.i_bVerify;
		i_bReceive = entry.i_bReceive;
		i_bIgnore = entry.i_bIgnore;
		i_bBlackList = entry.i_bBlackList;
		i_bCancel = entry.i_bCancel;
		i_strIgnoreReasonMessage = entry.i_strIgnoreReasonMessage;
		i_bSplitFile = entry.i_bSplitFile;
		i_iSequenceNumber = entry.i_iSequenceNumber;
		i_iSequenceTotal = entry.i_iSequenceTotal;
		i_lSplitFileTimeStamp = entry.i_lSplitFileTimeStamp;
		i_bSplitFilesCombined = entry.i_bSplitFilesCombined;
		i_bStatus = entry.i_bStatus;
		i_iChannelNumber = entry.i_iChannelNumber;
		i_iCryptoThreadNumber = entry.i_iCryptoThreadNumber;
		i_iReceiveFailCount = entry.i_iReceiveFailCount;
		i_iVerifyFailCount = entry.i_iVerifyFailCount;
		i_iVerifyStatusFailCount = entry.i_iVerifyStatusFailCount;
		i_strActivityListMessageId = entry.i_strActivityListMessageId;
		i_strBlackListActivityListMessageId = entry.i_strBlackListActivityListMessageId;
		i_strVerifyStatus = entry.i_strVerifyStatus;
		i_strVerifyStatusMessage = entry.i_strVerifyStatusMessage;		
	}
	
	// the key of the entry in the in list - the sft file name
	String i_strEntryKey = null;
	// the index into the Parm List
	int i_iParmListIndex = 0;
	// indicates thread number... 0 means nothing is processing the entry.
	int i_iChannelNumber = 0;
	// indicates the crypto thread number processing the entry. 0 means nothing is processing the entry
	int i_iCryptoThreadNumber = 0;
	// the name of the file
	String i_strSftFileName = null;
	// the file name parsed out of the sft file name
	String i_strFileName = null;
	// the size of the file
	String i_strSftFileSize = null;
	long i_lSftFileSize = 0;
	// the priority - a lower value is more important.
	String i_strPriority = null;
	int i_iPriority = 0;
	// the from sft id
	String i_strFromSftId = null;
	// the origination receipt number
	String i_strReceiptNumber = null;
	// the to sft id
	String i_strToSftId = null;
	// message id of the activity list message
	String i_strActivityListMessageId = null;
	// the blacklist activity list message id, used to find the entry later
	String i_strBlackListActivityListMessageId = null;
	// the time in milliseconds the entry was created
	long i_lTime = 0;
	// true if this entry is to be removed on the next delete command... 
	boolean i_bRemove = false;
	// true if this entry is to be processed for a status - false if it is not to be processed.
	boolean i_bStatus = false;
	// true if this entry is to be verified - false if not
	boolean i_bVerify = false;
	// true if this entry is to be received - false if not
	boolean i_bReceive = true;
	// true if this entry is to be ignored - false if not... 
	boolean i_bIgnore = false;
	// true if this entry is blacklisted; reset ignore leaves it ignored
	boolean i_bBlackList = false;
	// set when the transfer of this file is to be canceled
	boolean i_bCancel = false;
	// the message that says why this entry is to be ignored
	String i_strIgnoreReasonMessage = null;
	// indicates the number of times that this file has failed a receive process.
	int i_iReceiveFailCount = 0;
	// indicates the number of times that this file has failed a verify status process.
	int i_iVerifyStatusFailCount = 0;
	// indicates the number of times that this file has failed a verify process.
	int i_iVerifyFailCount = 0;
	// determines if this file is a split file
	boolean i_bSplitFile = false;
	// the sequence number of this file in a series of split files
	int i_iSequenceNumber = 0;
	// the total number of files in a series of split files
	int i_iSequenceTotal = 0;
	// used to determine if this particular file is part of a series for a split file
	long i_lSplitFileTimeStamp = 0;
	// used to hold reference to the rest of the split file files
	InListEntry[] i_SplitList = null;
	// the file parts have been combined
	boolean i_bSplitFilesCombined = false;
	// the verify status after a verify
	String i_strVerifyStatus = null;
	// the verify status message after a verify
	String i_strVerifyStatusMessage = null;
}
