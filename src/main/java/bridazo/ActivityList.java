package bridazo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>Defines the ActivityList component of the SFT client.
 * ActivityList class uses ActivityList property file to store and retrieve information
 * the SFT client transfer activity.</p>
 *
 */
public class ActivityList {
	
	/**
	 * Holds the array from the last getList call; each call replaces it.
	 */
	private String[] i_activityList = null;				// list of properties
	
	/**
	 * Keys msg0 to msg(N-1); each value is a 13-digit message id followed by the activity text.
	 */
	private Properties activityProperty = null;			// File storage for received file info.

	private boolean i_bListChanged = false;				// Flag for the property file
	private boolean i_bOpened = false;					// Flag to indicate the property file is ready
	private boolean i_bDebug  = false;					// Flag for debug

	private String  activityPropertiesFile = null;		// path of the activity properties file
	private FileOutputStream activityLogOutputStream = null;
	private File activityLog =  null;
	private FileOutputStream pos = null;				// The output stream to write properties.
	private ClientParms clientParms = null;				// Keep track of the user properties
	/**
	 * Limits the logsize parse error to a single stack trace.
	 */
	private boolean notifiedError = false;				// set to true if we have been notified of a problem
	
	public ActivityList() throws Exception {
	
	}
	
	/**
	 * setClientParms - Gets the clientParms and sets this.clientParms
	 *  
	 * @param clientParms the clientParms that gets set
	 */
	public void setClientParms(ClientParms clientParms) {
		this.clientParms = clientParms;
	}
	
    /**
     * <p>Sets the debug flag in the ActivityList class.</p>
     * @param bValue
     * <ul>
     * <li>true = turn debug on.
     * <li>false = turn debug off.
     * </ul>
     */
    void setDebug(boolean bValue) {
        i_bDebug = bValue;
    }

    /**
     * <p>Open the Activity list.</p>
     * @param strWorkingPath Name of the path to use for the SftClient working directory.
     * @throws Exception
     */
    void open(String strWorkingPath) throws Exception {
    	if (this.i_bDebug) System.out.println("ActivityList: open(): Entry");
        if (this.i_bDebug) System.out.println("ActivityList: open(): call setList()");
    	// The working path is concatenated directly, so it must end with a file separator.
    	// setClientParms must be called before open for the logsize setting to choose the log file
    	// name.
    	this.setList(strWorkingPath+"sftactivity.properties");
        if (this.i_bDebug) System.out.println("ActivityList: open(): call openActivityLog()");
    	this.openActivityLog(strWorkingPath);			// Log the transfer activity
    	// Verification runs after the log is opened so the records it drops are written to the
    	// log; writeToActivityLog does nothing while the log stream is null. i_bOpened is set only
    	// after all three steps succeed. If any of them throws, every command returns null.
    	this.verifyActivityList();						// Verify the activity file contents
    	this.i_bOpened = true;
    	if (this.i_bDebug) System.out.println("ActivityList: open(): Exit");
    }
    
    /**
     * <p>Close the Activity list.</p>
     */
    void close() {
    	if (this.i_bDebug) System.out.println("ActivityList: close(): Entry");
    	// The properties are dropped and rebuilt by the next open(). After close, isOpened() is
    	// false and isChanged() is true.
    	this.activityProperty = null;
    	try {
    		if (this.pos != null) this.pos.close();
            this.closeActivityLog();
    	}
    	catch (Exception e) {
    		System.out.println("ActivityList: close(): closeActivityLog(): Exception: " + e.toString());
    	}
    	this.pos = null;
    	this.i_bOpened = false;
    	this.i_bListChanged = true;
    	if (this.i_bDebug) System.out.println("ActivityList: close(): Exit");
    	return;
    }

    /**
     * <p>is the Activity list opened?</p>
     * @return 
     * <ul>
     * <li>true = Activity list is opened.
     * <li>false = Activity list is not opened.
     * </ul>
     */
    boolean isOpened() {
    	return this.i_bOpened;
    }

    /**
     * <p>Activity command methods</p>
     * @param command
     * <ul>
     * <li>char value with the following codes:
     * <li>    'a' = add activity
     * <li>    'd' = delete activity
     * <li>    'r' = remove activity
     * <li>    'g' = get list
     * <li>    'u' = update activity
     * <li>    'h' = get history
     * </ul>
     * @param parameter parameter object for the method.
     * @return Object holding the returned data.
     */
    synchronized Object activityCommand(char command, Object parameter) {
    	// A closed list answers every command with null and clears the changed flag.
    	if (!this.i_bOpened) {
        	i_bListChanged = false;
    		return null;
    	}
        if (command == 'a') {
        	return this.addActivity((String) parameter);
        }
        if (command == 'd') {
        	this.deleteActivity((Object[]) parameter);
    		return null;
        }
        if (command == 'r') {
        	this.removeActivity((Object[]) parameter);
    		return null;
        }
        if (command == 'g') {
    		return this.getList((String) parameter);
        }
        if (command == 'u') {
        	String strActivity = (String) parameter;
    	    // The parameter is the 13-character message id followed directly by the new value. A
    	    // shorter string throws StringIndexOutOfBoundsException.
    	    String strActivityItemId   = strActivity.substring(0,13);
   			String strNewActivityValue = strActivity.substring(13);
   			this.updateActivity(strActivityItemId, strNewActivityValue);
    		return null;
        }
        if (command == 'h') {
    		return this.getHistory();
        }
		return null;
    }

    /**
     * <p>Adds the passing transfer data as a new record
     * at the end of the activity list.</p>
     * @param strActivityInfo Recently transferred upload or download information.
     * @return the message id of the new record
     */
    private String addActivity(String strActivityInfo) {
    	
    	try {
			// The pause keeps two adds in a row from getting the same millisecond id, since
			// records are found by that id alone.
			Thread.sleep(20);
		}
    	catch (Exception e) {
    	}
    	
    	int wkSize = this.activityProperty.size();
    	
    	// Create the activity record and add it to the list of activity.
        String strMessageId      = Long.toString(System.currentTimeMillis());
        // The next key is msg<size>, so keys must stay dense from msg0 to msg(size-1), which is
        // why delete, remove and verify renumber them. Each value starts with the 13-digit
        // millisecond id that every lookup cuts off with substring(0,13).
        activityProperty.setProperty("msg" + wkSize,strMessageId+strActivityInfo);
        
        writeToActivityLog("Add: "+strMessageId+strActivityInfo);	// Add the activity to the log file

        this.storeActivities();

		i_bListChanged = true;	// set the activity list changed flag as true until it has been refreshed
		return strMessageId;
    }
    
    /**
     * <p>Removes the passing 'display' version of the activity information
     * from the activity list and re-organizes the entire list.</p>
     * @param activityItems List box object containing the selected delete items
     */
    private void deleteActivity(Object[] activityItems) {
    	if (i_bDebug) System.out.println("ActivityList: deleteActivity(): Entry");
    	if (i_bDebug) System.out.println("ActivityList: deleteActivity(): number of selections = "+activityItems.length);
    	
    	int wkSize = this.activityProperty.size();
    	
    	for (int x = 0; x < activityItems.length; x++) {
    		String strActivity = null;
    		String strMessageId = null;
    		if (activityItems[x] == null) continue;

    		ListItem listItem = (ListItem) activityItems[x];
    	    if (i_bDebug) System.out.println("ActivityList: deleteActivity(): list item message id. = "+listItem.getId());
    		for (int y = 0; y < wkSize; y++) {
        		strActivity = activityProperty.getProperty("msg"+y);
        		if (strActivity == null) continue;
        	    if (i_bDebug) System.out.println("ActivityList: deleteActivity(): msg"+y+" = "+strActivity);
        	    if (i_bDebug) System.out.println("ActivityList: deleteActivity(): message id. = "+strActivity.substring(0,13));
        	    strMessageId = strActivity.substring(0,13);
       		    // For each selected item, only the first record with a matching id is removed.
       		    if (strMessageId.equalsIgnoreCase(listItem.getId())) {
               	    if (i_bDebug) System.out.println("ActivityList: deleteActivity(): removing message id. = "+strMessageId);
       		    	activityProperty.remove("msg"+y);
       		        writeToActivityLog("Del: "+strActivity);					// put in the file log
       		    	break;
       		    }
    		}
    	}

    	// Compacts the surviving records into msg0 upward, keeping their order. The write index
    	// never passes i, so no unread record is overwritten. Example: size 4 with msg1 deleted
    	// moves msg2 to msg1 and msg3 to msg2, and the loop below then drops msg3. wkSize is the
    	// size before deletion, so every original key is scanned.
    	int index = 0;
    	// Now go thru the properties and remake them in the correct order.
    	for (int i = 0; i < wkSize; i++) {
    		String strActivityInfo = activityProperty.getProperty("msg" + i);
    		if (strActivityInfo == null) continue;
    		//	Rebuild the activity list with the new record
    		activityProperty.setProperty("msg" + index,strActivityInfo);
    		index++;
    	}
    	// Remove the remaining keys.
    	for (;index < wkSize; index++) {
           	if (i_bDebug) System.out.println("ActivityList: deleteActivity(): removing msg"+index);
    		activityProperty.remove("msg"+index);
    	}

    	this.storeActivities();

		i_bListChanged = true;	// set the activity list changed flag as true until it has been refreshed
    	if (i_bDebug) System.out.println("ActivityList: deleteActivity(): Exit");
    }
    
    /**
     * <p>Removes the passing 'display' version of the activity information
     * from the activity list and re-organizes the entire list.</p>
     * @param activityListEntries Object containing the selected delete items as Strings
     */
    private void removeActivity(Object[] activityListEntries) {
    	if (i_bDebug) System.out.println("ActivityList: removeActivity(): Entry");
    	if (i_bDebug) System.out.println("ActivityList: removeActivity(): number of entries = "+activityListEntries.length);
    	
    	int wkSize = this.activityProperty.size();
    	
    	for (int x = 0; x < activityListEntries.length; x++) {
    		String strActivity = null;
    		String strMessageId = null;
    		if (activityListEntries[x] == null) continue;

    	    // Each entry's first 13 characters are taken as its message id; a shorter entry
    	    // throws.
    	    String listEntryMessageId = ((String) activityListEntries[x]).substring(0,13);
    	    if (i_bDebug) System.out.println("ActivityList: removeActivity(): list entry message id. = "+listEntryMessageId);

    		for (int y = 0; y < wkSize; y++) {
        		strActivity = activityProperty.getProperty("msg"+y);
        		if (strActivity == null) continue;
        	    if (i_bDebug) System.out.println("ActivityList: removeActivity(): msg"+y+" = "+strActivity);
        	    if (i_bDebug) System.out.println("ActivityList: removeActivity(): message id. = "+strActivity.substring(0,13));
        	    strMessageId = strActivity.substring(0,13);
       		    if (strMessageId.equalsIgnoreCase(listEntryMessageId)) {
               	    if (i_bDebug) System.out.println("ActivityList: removeActivity(): removing message id. = "+strMessageId);
       		    	activityProperty.remove("msg"+y);
       		        writeToActivityLog("Del: "+strActivity);					// put in the file log
       		    	break;
       		    }
    		}
    	}

    	// Same compaction as in deleteActivity: survivors move down to msg0 upward, then the
    	// leftover tail keys are removed.
    	int index = 0;
    	// Now go thru the properties and remake them in the correct order.
    	for (int i = 0; i < wkSize; i++) {
    		String strActivityInfo = activityProperty.getProperty("msg" + i);
    		if (strActivityInfo == null) continue;
    		//	Rebuild the activity list with the new record
    		activityProperty.setProperty("msg" + index,strActivityInfo);
    		index++;
    	}
    	// Remove the remaining keys.
    	for (;index < wkSize; index++) {
           	if (i_bDebug) System.out.println("ActivityList: removeActivity(): removing msg"+index);
    		activityProperty.remove("msg"+index);
    	}

    	this.storeActivities();

		i_bListChanged = true;	// set the activity list changed flag as true until it has been refreshed
    	if (i_bDebug) System.out.println("ActivityList: removeActivity(): Exit");
    }
    
    /**
     * <p>Store the activity information.</p>
     */
    private void storeActivities() {
        if (this.pos == null) {
			try {
				// The properties stream is opened lazily on the first store and stays open until
				// close(). Because it is opened without append, the file is emptied at that point.
				this.pos = new FileOutputStream(new File(activityPropertiesFile));
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
        }
		// Now write it to the properties.
		try {
			// Truncating before each store makes the kept-open stream rewrite the whole file
			// rather than append to it. Truncating below the current position also moves the
			// channel position back to 0, so store() writes from the start.
			this.pos.getChannel().truncate(0);
			activityProperty.store(this.pos,"SftActivity");
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * <p>Get File list's record list.</p>
     * @return list in string array of current properties 
     * from lastIndex down to index 0
     */
    private String[] getList(String strParameter) {
    	if (i_bDebug) System.out.println("ActivityList: getList(): Entry");
		// A parameter starting with "reset" clears the changed flag, marking that the caller has
		// taken the current list. Other values leave the flag as it is. A null parameter throws.
		if (strParameter.startsWith("reset")) {
    	    i_bListChanged = false;    // turn off the list changed 
			//	flag to receiving the new changes
		}
		int iNumOfActivities = this.activityProperty.size();
		int iActivityCounter = this.activityProperty.size();
		iActivityCounter--;

		i_activityList = new String[iNumOfActivities];
		for (int i = 0;i < iNumOfActivities; i++) {
			// Records come back newest first; with 3 records the array holds msg2, msg1, msg0.
			i_activityList[i] = this.activityProperty.getProperty("msg" + iActivityCounter--);
		}
    	if (i_bDebug) System.out.println("ActivityList: getList(): Exit");
		return i_activityList;
    }

    /**
     * <p>Reads back the last 5 million bytes from the archive log file.</p>
     * @return the log contents, or null if the log is not open
     */
    private String getHistory() {
    	String strHistory = null;
    	
    	if (i_bDebug) System.out.println("ActivityList: getHistory(): Entry");
    	try {
            // Returns null when no log is open or when reading fails.
            if (this.activityLogOutputStream != null) {
	    		FileInputStream activityFileInputStream = new FileInputStream(this.activityLog);
	    		long lSize = activityFileInputStream.getChannel().size();
	        	if (i_bDebug) System.out.println("ActivityList: getHistory(): lSize = "+lSize);
	    		long lPosition = 0;
	    		// Only the tail of the log is read. If the limit were 5,000 bytes and the log held
	    		// 7,000, reading would start at offset 2,000.
	    		if (lSize > RootConstants.ACTIVITY_LIST_HISTORY_SIZE) {
	        		lSize = RootConstants.ACTIVITY_LIST_HISTORY_SIZE;
	        		lPosition = activityFileInputStream.getChannel().size() - RootConstants.ACTIVITY_LIST_HISTORY_SIZE;
	    		}
	        	if (i_bDebug) System.out.println("ActivityList: getHistory(): new lSize = "+lSize);
	        	if (i_bDebug) System.out.println("ActivityList: getHistory(): lPosition = "+lPosition);
	    		ByteBuffer bb = ByteBuffer.allocate((int)lSize);
	        	if (i_bDebug) System.out.println("ActivityList: getHistory(): Byte Buffer allocated");
	    		activityFileInputStream.getChannel().read(bb,lPosition);
	    		activityFileInputStream.close();
	        	if (i_bDebug) System.out.println("ActivityList: getHistory(): Byte Buffer loaded");
	    		if (bb.hasArray()) {
	    			strHistory = new String(bb.array());
	    		}
            }
    	}
    	catch (Exception e) {
    		System.out.println("ActivityList: getHistory(): Exception: "+e.toString());
    	}
    	if (i_bDebug) System.out.println("ActivityList: getHistory(): Exit");
    	return strHistory;
    }

    /**
     * <p>Get information for method list changed to determine if 
     * any activity record updates have occurred.</p>
     * @return
     * <ul>
     * <li>true = the file list has change, 
     * will need to refresh other item.
     * </ul>
     */
    public boolean isChanged() {
        return i_bListChanged;
    }
    
    private void setList(String activityFileName) throws Exception {
    	if (i_bDebug) System.out.println("ActivityList: setList(): Entry");
    	this.activityPropertiesFile = activityFileName;
        if (i_bDebug) System.out.println("ActivityList: setList(): call setupActivityProperties()");
    	this.setupActivityProperties(activityFileName);
        // Marks the list as changed so the first getList after open is treated as new data.
        i_bListChanged = true;
    	if (i_bDebug) System.out.println("ActivityList: setList(): Exit");
    }
    
    /**
     * <p>Updates the activity information in the activity list.</p>
     * @param strActivityItemId Message identification string of the item to updated.
     * @param strNewActivityValue New text value of the activity information.
     */
    private void updateActivity(String strActivityItemId, String strNewActivityValue) {

    	if (i_bDebug) System.out.println("ActivityList: updateActivity(): Entry");
    	int wkSize = this.activityProperty.size();
    	String strActivity = null;
    	String strMessageId = null;

        for (int x = 0; x < wkSize; x++) {
    		strActivity = activityProperty.getProperty("msg"+x);
    	    // Relies on every key from msg0 to msg(size-1) being present; a gap makes this throw a
    	    // NullPointerException.
    	    strMessageId = strActivity.substring(0,13);
    	    if (!strMessageId.equalsIgnoreCase(strActivityItemId)) {
    	    	continue;
    	    }
    	    if (i_bDebug) System.out.println("ActivityList: updateActivity(): updating message id. = "+strMessageId);
    		// The id is kept and everything after it is replaced. When no record matches, the list
    		// is still stored and flagged as changed.
    		activityProperty.setProperty("msg" + x,strMessageId+strNewActivityValue);
            writeToActivityLog("Upd: "+strMessageId+strNewActivityValue);		// update the activity to the log file
    		break;
        }

        this.storeActivities();
		i_bListChanged = true;	// set the activity list changed flag as true until it has been refreshed
    	if (i_bDebug) System.out.println("ActivityList: updateActivity(): Exit");
        return;
    }
    /**
     * <p>Write the string information to the received files 
     * activity history log.</p>
     * @param s The log record to put in the activity log file.
     */
    void writeToActivityLog(String s) {
        try {
        	if (this.activityLogOutputStream != null) {
        		// The size is checked before the record is written, so the file can exceed the
        		// limit by one record.
        		checkLogSize();
                // getBytes() encodes with the platform default charset, the same one getHistory
                // decodes with. Each record ends with CRLF.
                this.activityLogOutputStream.write(s.getBytes());
                this.activityLogOutputStream.write("\r\n".getBytes());
                // Flushing each record lets getHistory, which reads the file through its own
                // stream, see it at once.
                this.activityLogOutputStream.flush();
        	}
        }
        catch (Exception e) {
            System.out.println("writeToActivityLog: write exception: "+e.getMessage());
        }
    }
    
    /**
     * <p>The archive activity log is rolled over when it gets larger
     * than the configured log size, or 5 megabytes when no log size
     * is configured. The old data is kept and a new
     * activity archive log is started.</p>
     */
    private void checkLogSize() {
    	if (this.activityLogOutputStream != null) {
    		try {
        		long iSize = this.activityLogOutputStream.getChannel().size();
    			// Configured limit: the file is closed, renamed with a time suffix, and reopened
    			// under its original name as a new file. The suffix has minute resolution, so a
    			// second rollover in the same minute finds the target present, skips the rename
    			// and reopens the oversized file for appending.
    			if (getMaxLogFileSize() != 0 && iSize > getMaxLogFileSize()) {
    				activityLogOutputStream.close();
    				if (activityLog.getName().endsWith(".log") && !new File(activityLog.getAbsolutePath() + getFileNameDate()).exists()) {
    					activityLog.renameTo(new File(activityLog.getAbsolutePath() + getFileNameDate()));
    				}
       				this.activityLogOutputStream = new FileOutputStream(activityLog, true);
   				}

    			// No limit configured: once the file passes the default maximum, a new file with a
    			// fresh time suffix is started in the same directory and the old one is left as it
    			// is.
    			if (getMaxLogFileSize() == 0 && iSize > RootConstants.ACTIVITY_LIST_ACTIVITY_LOG_MAX_SIZE) {
    				this.activityLogOutputStream.close();
    				this.activityLog = new File(activityLog.getParentFile().getAbsolutePath() + File.separator + "sftactivity.log" + getFileNameDate());
    				this.activityLogOutputStream = new FileOutputStream(activityLog, true);
    			}
    			
			} catch (FileNotFoundException e) {
			} catch(ClosedChannelException d){
			}catch (Exception e) {
				e.printStackTrace();
				System.out.println("ActivityList::checkLogSize: Exception: "+e.toString());
			}
    	}
    	return;
    }
    
    private int getMaxLogFileSize() {
    	String ls = "0";
    	if (this.clientParms != null && this.clientParms.getUserProperties() != null)
    		ls = this.clientParms.getUserProperties().getProperty("logsize", "0");
    	int logSize = 0;
		try {
			// logsize is in kilobytes; for example 2048 becomes 2,097,152 bytes. Negative or
			// unparsable values give 0, meaning no configured limit. The parse error is printed
			// only once per instance.
			logSize = Integer.parseInt(ls);
			if(logSize < 0)
				logSize = 0;
			else {
				logSize = logSize * 1024;
			}
		}
		catch(Exception e) {
			if(!notifiedError) {
				notifiedError = true;
				e.printStackTrace();
			}
		}
		
    	return logSize;
    }
    
    private String getFileNameDate(){
    	Calendar date = Calendar.getInstance();
    	// Calendar.MONTH is zero-based, hence the +1. Fields are zero-padded to two digits, giving
    	// a suffix of the form .yyyy-MM-dd-HHmm; month 3 becomes 03.
    	String strMonth = String.format("%02d", (date.get(Calendar.MONTH) + 1));
    	String strDayOfMonth = String.format("%02d", date.get(Calendar.DAY_OF_MONTH));
    	String strHourOfDay = String.format("%02d", date.get(Calendar.HOUR_OF_DAY));
    	String strMinute = String.format("%02d", date.get(Calendar.MINUTE));
    	String strDate = "." + date.get(Calendar.YEAR)+"-"+ strMonth+"-"+strDayOfMonth+"-"+strHourOfDay + strMinute;
    	return strDate;
    }
   
    /**
     * <p>Keeps only the last 1 million bytes of the activity log file.</p>
     */
    private void clearSftActivityLogFile() {
    	if (i_bDebug) System.out.println("ActivityList: clearHistoryFile(): Entry");
    	try {
    		FileInputStream activityFileInputStream = new FileInputStream(this.activityLog);
    		long lSize = activityFileInputStream.getChannel().size();
        	if (i_bDebug) System.out.println("ActivityList: clearHistoryFile(): lSize = "+lSize);
    		long lPosition = lSize - RootConstants.ACTIVITY_LIST_ACTIVITY_LOG_MIN_SIZE;
        	if (i_bDebug) System.out.println("ActivityList: clearHistoryFile(): lPosition = "+lPosition);
    		ByteBuffer bb = ByteBuffer.allocate((int) RootConstants.ACTIVITY_LIST_ACTIVITY_LOG_MIN_SIZE);
        	if (i_bDebug) System.out.println("ActivityList: clearHistoryFile(): Byte Buffer allocated");
    		activityFileInputStream.getChannel().read(bb,lPosition);
    		if (bb.hasArray()) {
            	if (i_bDebug) System.out.println("ActivityList: clearHistoryFile(): Byte Buffer has array");
    			this.activityLogOutputStream.close();
    			this.activityLogOutputStream = new FileOutputStream(this.activityLog,false);
    			this.activityLogOutputStream.write(bb.array());
    			this.activityLogOutputStream.flush();
    			this.activityLogOutputStream.close();
    			this.activityLogOutputStream = new FileOutputStream(this.activityLog,true);
    		}
    	}
    	catch (Exception e) {
    		System.out.println("ActivityList: clearHistoryFile(): Exception: "+e.toString());
    	}
    	if (i_bDebug) System.out.println("ActivityList: clearHistoryFile(): Exit");
    }
    
    /**
     * <p>Open the activity log for this session.
     * @param strPathName The path name of where the log file resides.
     * @throws Exception
     */
    private void openActivityLog(String strPathName) throws Exception {
    	if (i_bDebug) System.out.println("ActivityList: openActivityLog(): Entry");
    	if (i_bDebug) System.out.println("ActivityList: openActivityLog(): path name: "+strPathName);
    	// With a logsize set, the log keeps the fixed name sftactivity.log and is renamed on
    	// rollover. Without one, each session writes to its own file suffixed with the open time.
    	if (getMaxLogFileSize() > 0) {
    		this.activityLog = new File(strPathName + "sftactivity.log");
		}
    	else {
    		this.activityLog = new File(strPathName + "sftactivity.log" + getFileNameDate());
    	}
		File directory = new File(strPathName);
		if (directory.exists()) {
   	        try {
   	            if (this.activityLogOutputStream != null) {
   	            	this.activityLogOutputStream.close();
   	            }
   			    // Append mode keeps earlier records when the same file is reopened.
   			    this.activityLogOutputStream = new FileOutputStream(activityLog,true);
   	        }
   	        catch (Exception e) {
	        	if (this.i_bDebug) System.out.println("openActivityLog: file open exception: "+ e.getMessage());
	        	if (this.i_bDebug) System.out.println("ActivityList: openActivityLog(): Exit");
   	        	throw e;
  	        }
        	if (this.i_bDebug) System.out.println("ActivityList: openActivityLog(): Exit");
 	        return;
		}
		else {
        	if (this.i_bDebug) System.out.println("openActivityLog: file path does not exist: "+strPathName);
	        if (this.i_bDebug) System.out.println("ActivityList: openActivityLog(): Exit");
			throw new Exception("ActivityList: openActivityLog: File path does not exist: "+strPathName);
		}
    }
    
    /**
     * <p>Closes the activity archive log.</p>
     * @throws Exception
     */
    private void closeActivityLog() throws Exception {
    	if (i_bDebug) System.out.println("ActivityList: closeActivityLog(): Entry");
        if (this.activityLogOutputStream != null) {
        	this.activityLogOutputStream.close();
        }
        if (i_bDebug) System.out.println("ActivityList: closeActivityLog(): Exit");
        return;
    }

    /**
     * <p>Initialize the activity properties.</p>
     */
    private void setupActivityProperties(String activityFileName) throws Exception {
    	if (i_bDebug) System.out.println("ActivityList: setupActivityProperties(): Entry");
    	activityProperty = new Properties();
		File file = new File(activityFileName);
		try (FileInputStream fix = new FileInputStream(file)) {
			activityProperty.load(fix);
			if (i_bDebug) {
	        	System.out.println("ActivityList: setupActivityProperties(): print activity properties:");
			    Enumeration<?> e = activityProperty.propertyNames();
        		while (e.hasMoreElements()) {
        			System.out.println(e.nextElement());
	        	}
			}
		}
		catch (Exception e) {
			// A file that exists but cannot be read or parsed is rethrown and left untouched, so
			// it is not overwritten by an empty list. Only a missing file is created empty. If the
			// directory is missing as well, the create fails and the exception leaves open().
			if (file.exists()) throw e;		// keep a file that does not load
			try (FileOutputStream fio = new FileOutputStream(file)) {
				activityProperty.store(fio,"SftActivity");
			}
			catch (FileNotFoundException f) {
		    	if (i_bDebug) System.out.println("ActivityList: setupActivityProperties(): Exception: "+f.toString());
		    	if (i_bDebug) System.out.println("ActivityList: setupActivityProperties(): Exit");
				throw f;
			}
			catch (IOException f) {
		    	if (i_bDebug) System.out.println("ActivityList: setupActivityProperties(): Exception: "+f.toString());
		    	if (i_bDebug) System.out.println("ActivityList: setupActivityProperties(): Exit");
				throw f;
			}
		}
    	if (i_bDebug) System.out.println("ActivityList: setupActivityProperties(): Exit");
    }

    /**
     * <p>Verify each record to make sure that it complies to
     * SFT server supported activity info. format.</p>
     */
    private void verifyActivityList() {
    	int wkSize = this.activityProperty.size();
    	for (int y = 0; y < wkSize; y++) {
    		String strActivity = activityProperty.getProperty("msg"+y);
    	    if (this.i_bDebug) System.out.println("ActivityList: verifyActivityList(): msg"+y+" = "+strActivity);
   	        // A null here means a gap in the msg keys; the removal only logs it.
   	        if (strActivity == null) {
   	    		activityProperty.remove("msg"+y);
   	    	    if (this.i_bDebug) System.out.println("ActivityList: verifyActivityList(): msg"+y+" removed.");
       		    writeToActivityLog("Remove: msg"+y+" = "+strActivity);						// put in the file log
       	    }
			else {
	    	    // String.split drops trailing empty strings, so a record ending in commas counts
	    	    // fewer fields. Anything other than exactly 7 fields is dropped and logged.
	    	    String[] saActivityFields = strActivity.split(",");
	    	    if (saActivityFields.length != 7) {
		    		activityProperty.remove("msg"+y);
		    	    if (this.i_bDebug) System.out.println("ActivityList: verifyActivityList(): msg"+y+" removed.");
           		    writeToActivityLog("Remove: msg"+y+" = "+strActivity);						// put in the file log
		    	}
		    }
    	}
    	// Re-assign the keys in activity record
    	if (this.i_bDebug) System.out.println("ActivityList: verifyActivityList() re-assign the keys.");
    	// Compaction after the removals above, so that addActivity's msg<size> key and the index
    	// loops elsewhere stay valid.
    	int index = 0;
    	for (int i = 0; i < wkSize; i++) {
    		String strActivityInfo = activityProperty.getProperty("msg" + i);
    		if (strActivityInfo == null) continue;
    		//	Rebuild the activity list with the new record
    		activityProperty.setProperty("msg" + index,strActivityInfo);
    		index++;
    	}
    	// Remove excess keys
    	for (;index < wkSize; index++) {
           	if (this.i_bDebug) System.out.println("ActivityList: verifyActivityList() cleanup "+
           												"the end: removing msg"+index);
    		activityProperty.remove("msg"+index);
    	}
    	this.storeActivities();
    }
}
