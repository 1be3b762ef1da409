/*
 * Holds the state of one outgoing file as it moves through the package's processing. That state
 * covers identity and path, size and timing, priority, the assigned channel and crypto thread,
 * failure counters, status flags and split-file bookkeeping. The fields are package-private, so
 * other classes in the package read and update them directly. One constructor sets the starting
 * values, and the other builds a field-by-field copy of an existing entry.
 */
package bridazo;

import java.io.Serializable;

public class OutListEntry implements Serializable{

	String i_strEntryKey = null;
	String i_strFileName = null;
	String i_strFilePathAndName = null;
	String i_strSecureFileName = null;
    String i_strActivityListMessageId = null;
	String i_strBlackListActivityListMessageId = null;
	String i_strReceiptNumber = null;
	String i_strSecurityCode = null;
	String i_strTrackingNumber = null;
	
	int i_iPriority = 0;
	int i_iParmListIndex = 0;
	int i_iChannelNumber = 0;
	int i_iCryptoThreadNumber = 0;
	int i_iSendFailCount = 0;
	int i_iSecureFailCount = 0;

	long i_lFileSize = 0; 
	long i_lTime = 0;
	
	boolean i_bSecure = false;
	boolean i_bSend = false;
	boolean i_bIgnore = false;
	boolean i_bBlackList = false;
	boolean i_bCancel = false;
	String  i_strIgnoreReasonMessage = null;
	
	boolean i_bSplitListComplete = false;
		
	/**
	 * Holds the parts of a split file, each of which is itself an entry. The copy constructor
	 * copies only this array reference, so an entry and its copy share the same array and the same
	 * elements.
	 */
	OutListEntry[] i_SplitList = null; 
	boolean i_bSplitFile = false;
	boolean i_bSplitFileSent = false;
	boolean i_bSplitFileSentFailed = false;
	int i_iSequenceTotal = 0;
	long i_lSplitFileTimeStamp = 0;

	/**
	 * Sets only the nine given values; every other field keeps its default of null, zero or false
	 * until it is set elsewhere.
	 */
	public OutListEntry(String strEntryKey,
						String strFileName,
						String strFilePathAndName,
						long lFileSize,
						long lTime,
						int iPriority,
						int iParmListIndex,
						boolean bSecure,
						boolean bSend){
		i_strEntryKey = strEntryKey;
		i_strFileName = strFileName;
		i_strFilePathAndName = strFilePathAndName;
		i_lFileSize = lFileSize;
		i_lTime = lTime;
		i_iPriority = iPriority;
		i_iParmListIndex = iParmListIndex;
		i_bSecure = bSecure;
		i_bSend = bSend;
	}
	
	/**
	 * Copies every field of the given entry; a null argument throws NullPointerException on the
	 * first read.
	 */
	public OutListEntry(OutListEntry entry) {
		i_strEntryKey = entry.i_strEntryKey;
		i_strFileName = entry.i_strFileName;
		i_strFilePathAndName = entry.i_strFilePathAndName;
		i_strSecureFileName = entry.i_strSecureFileName;
		i_strActivityListMessageId = entry.i_strActivityListMessageId;
 		i_strReceiptNumber = entry.i_strReceiptNumber;
		i_strSecurityCode = entry.i_strSecurityCode;
		i_strTrackingNumber = entry.i_strTrackingNumber;
		
		i_lFileSize = entry.i_lFileSize;
		i_lTime = entry.i_lTime;
		
		i_iPriority = entry.i_iPriority;
		i_iParmListIndex = entry.i_iParmListIndex;
		i_iChannelNumber = entry.i_iChannelNumber;
		i_iCryptoThreadNumber = entry.i_iCryptoThreadNumber;
		i_iSendFailCount = entry.i_iSendFailCount;
		i_iSecureFailCount = entry.i_iSecureFailCount;
		
		i_bSecure = entry.i_bSecure;
		i_bSend = entry.i_bSend;
		i_bIgnore = entry.i_bIgnore;
		i_strIgnoreReasonMessage = entry.i_strIgnoreReasonMessage;
		i_bSplitListComplete = entry.i_bSplitListComplete;
		i_SplitList = entry.i_SplitList;	
		i_bSplitFile = entry.i_bSplitFile;
		i_bSplitFileSent = entry.i_bSplitFileSent;
		i_iSequenceTotal = entry.i_iSequenceTotal;
		i_lSplitFileTimeStamp = entry.i_lSplitFileTimeStamp;
		
		i_bBlackList = entry.i_bBlackList;
		i_bSplitFileSentFailed = entry.i_bSplitFileSentFailed;
		i_strBlackListActivityListMessageId = entry.i_strBlackListActivityListMessageId;
		i_bCancel = entry.i_bCancel;
	}
	
}
