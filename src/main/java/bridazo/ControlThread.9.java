package bridazo;
import java.io.File;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;

public class ControlThread extends Thread
{
  // Holds the address list entries.
  static String             s_addressList[] = null;

  // Holds the move list built from the Active directory structure.
  private static String     s_moveList[]    = null;

  // Holds the parms list built from the Active directory structure.
  static TransferParms      s_parmList[]    = null;

  // handle to logging object
  private Logger            i_logger;

  private ClientParms       i_clientParms;
  private ServerParms       i_serverParms;

  String                    i_strUserSFTID;

  // if this is set to true, lots of messages are displayed.
  private boolean           i_bDebug        = false;

  // Max file size for splitting files into separate smaller files before
  // processing.  Configured in MB, stored in bytes.
  private long splitFileSizeInMB = -1;
    
  /**
    * This method builds the move list. This is the list of sub-directories in
    * the Active directory that are not in the address list and will be moved
    * to the Deleted directory.
    * 
    * @return void
    * @throws Exception
    */
  private void getMoveList() throws Exception
  {
    logLvl2("> getMoveList(): entry");

    boolean bFoundItFlag = false; // set if we find match for sub directory
    String workingList[] = null; // sub directories from Active directory

    // create file object for 'Active' directory
    File activeDir = new File(i_clientParms.getWdsLocation()+"users"+
        File.separator+i_strUserSFTID+File.separator+"Active"+File.separator);

    // if the directory exists, get the list of sub directories
    if(activeDir.exists() && activeDir.isDirectory())
    {
      workingList = activeDir.list();

      // initialize some working variables and array
      int iNotFoundCount = 0;
      int iNumInList = workingList.length;
      s_moveList = new String[iNumInList];

      // loop through the sub directories and see if they are in the address list.
      for(int i=0; i<iNumInList;i++)
      {  // if the directory is named 'others', ignore, because it is not a sftid
        if(!workingList[i].startsWith("others"))
        {          
          int iNumOfAddr = s_addressList.length;  
          bFoundItFlag = false;                  

          for(int j=0;j<iNumOfAddr;j++)
          {
            if(s_addressList[j].startsWith(workingList[i]))
            {
              bFoundItFlag = true;
              break;
            }
          }
            
          // if we do not match on the directory name, then add to move list
          if(!bFoundItFlag)
          {
            s_moveList[iNotFoundCount] = workingList[i];
            iNotFoundCount++;
          }
        }
      }
      
      // Loop through the move list and it is not null, write to the log.
      iNumInList = s_moveList.length;
      for(int i=0;i<iNumInList;i++)
      {
        if(s_moveList[i]==null)
        {
          break;
        }

        if (i_bDebug)
        {
          System.out.println("BridaZo: ControlThread: getMoveList(): Move list entry: "+s_moveList[i]); 
        }

        logLvl2("  getMoveList(): Move list entry: "+s_moveList[i]);
      }
    }
    else
    {
      System.out.println("BridaZo: ControlThread: getMoveList(): Active directory does not exist: "+
                         activeDir.getName());

      logLvl2("  getMoveList(): Active directory does not exist: "+activeDir.getName());
      throw new Exception("(-6) Active directory does not exist: "+activeDir.getName());
    }

    logLvl2("< getMoveList(): exit");
  }
  
  /**
   * Create a directory on the file system
   * 
   * @param strDirectory directory to create
   * 
   * @return nothing
   * @throws Exception if failure to create directory
   */
  private void createDir(String strDirectory) throws Exception 
  {
  	boolean bMakeDir = false;//Flag to track whether we were able to make directory or not.
  	
  	logLvl2("> createDir(): entry");
  	
  	File directory = new File(strDirectory);
  	
  	// if the directory does not exist, then try to create it
	if(!directory.exists() || !directory.isDirectory())
	{
		bMakeDir = directory.mkdirs();
		
		if(bMakeDir == false)
		{
		  System.out.println("BridaZo: ControlThread: createDir():" +
			" Failed to create directory: " + directory.getName()); 
		  
		  logLvl2("  createDir(): failed to created directory: "+ 
				   directory.getName());
		  
		  logLvl2("< createDir(): exit");
		  
		  throw new Exception("-7) Failed to create directory: "+directory.getName());
		}
		
		System.out.println("BridaZo: ControlThread: createDir():" +
			" Directory created successfully: " + directory.getName()); 
	  
		logLvl2("  createDir(): directory created successfully: " + 
				  directory.getName());
	}
    
	logLvl2("< createDir(): exit");
  }

  /**
   * Cleans up the active directory by moving unused users 
   * to the delete subdirectory location.
   * 
   * @return nothing
   * @throws Exception
   */
  private void cleanupActiveDir() throws Exception
  {
    logLvl2("> cleanupActiveDir(): entry");
	
    /****
     * Gets the move list
     ****/
    getMoveList();
    
    /****
     * Loop through the user sftids and move to the delete sub-directory
     * for each user's directory location.
     ****/
    
    // get the number of sftids in the move list
    int iNumInList = s_moveList.length;

    // Loop through the sftids in the move list and move them to the
    // proper locations.
    for(int i=0;i<iNumInList;i++)
    {
      // exit the loop if we have nothing more to process.
      // We hit the end of the list.
      if(s_moveList[i]==null)
      {
        break;
      }

      // build the from and to directory location for the move
      // From is the Active directory                                                  
      File fromFile = new File(i_clientParms.getWdsLocation()+"users"+
          File.separator+i_strUserSFTID+File.separator+"Active"+      
          File.separator+s_moveList[i]+File.separator);

      // To is the delete directory
      File dir = new File(i_clientParms.getWdsLocation()+"users"+
                          File.separator+i_strUserSFTID+File.separator+
                          "Deleted"+File.separator);
        
      //move active directory to delete directory
      boolean success = true;
      try
      {	  	  
    	// Move the directory: and add time stamp to the name so the we won't
	    // get any duplicates if executed in close succession
        FileUtils.moveToDirectory(
                                  fromFile, 
                                  new File(dir, fromFile.getName() + "-"  + System.currentTimeMillis()), 
                                  true);
      }
      catch (Exception e)
      {
        success = false; // flag failure
        e.printStackTrace();
      }

      // if we failed the move, issue error.
      if(success == false)
      {
        System.out.println("BridaZo: ControlThread: buildWDS():"+
                           " Failed to move to Delete sub-directory: "+
                           fromFile .getName()); 
        
        logLvl2("  cleanupActiveDir(): failed to move the Delete sub-directory: "+ 
                fromFile .getName());

        logLvl2("> cleanupActiveDir(): entry");
        throw new Exception("(-8) Failed to move to Delete sub-directory: " + fromFile .getName());
      }

      // write message for successful move
      System.out.println("BridaZo: ControlThread: buildWDS():"+
                         " Move to Delete sub-directory was successful: "     +
                         fromFile .getName()); 

      logLvl2("  cleanupActiveDir(): move to Delete sub-directory was successful : "+ 
              fromFile .getName());
    }// End for loop for moving to Delete sub-directory
    logLvl2("> cleanupActiveDir(): entry");
  }

  /**
   * This method builds the s_parmlist array. It uses sftids from the Active
   * directory and uses the getters to get the real values from the ClientParms
   * and ServerParms objects, then puts them into the TransferParms array.
   * 
   * @return nothing
   * @throws Exception  indicates failure in building the local WDS
   */
  private void buildTransferParmsList() throws Exception
  {
    logLvl2("> buildTransferParmsList(): entry");  

    // working array for sftids in Active directory
    String workingList[] = null;

    // General working variables for building object
    String wk_SendDest = null;
    String wk_SecureTo = null;
    String wk_SecureSearchBase = null;

    // create file object for 'Active' directory
    File activeDir = new File(i_clientParms.getWdsLocation()+"users"+
        File.separator+i_strUserSFTID+File.separator+"Active"+File.separator);

    // get list of sub directories from Active directory, which is really the
    // list of sftids
    if(activeDir.exists() && activeDir.isDirectory())
    {
      // get and store list of sftids
      workingList = activeDir.list();

      // get number of sub directories so we can instantiate
      // the s_parmlist array.
      int iNumInList = workingList.length;
      int iNumber = s_addressList.length;

      s_parmList = new TransferParms[iNumInList];

      // loop through each directory in Active location
      for (int i=0; i<iNumInList; i++)
      {
        // loop through the list of addresses using the sftid, so
        // we can get the send destination address
        wk_SendDest = "";
        wk_SecureTo = "";
        wk_SecureSearchBase = "";
        
        for (int j=0; j<iNumber; j++)
        {
          // we found the entry in the address list we were looking for
          if(s_addressList[j].startsWith(workingList[i]))
          {
            wk_SendDest = s_addressList[j].substring(14);

            wk_SecureTo = wk_SendDest.substring(0, wk_SendDest.toLowerCase().indexOf(",ou"));
            wk_SecureSearchBase = wk_SendDest.substring(wk_SendDest.toLowerCase().indexOf(",ou")+1);

            break;
          }
        }

        // build new TransferParms object
        s_parmList[i] = new TransferParms();

        // sftid
        s_parmList[i].setSFTId(workingList[i]);

        // send destination directory
        s_parmList[i].setSendDir(i_clientParms.getWdsLocation()+"users"+
                                 File.separator+i_strUserSFTID+File.separator+
                                 "Active"+File.separator+workingList[i]+
                                 File.separator+"out"+File.separator+
                                 "send"+File.separator);

        // send destination address
        s_parmList[i].setSendDest(wk_SendDest);

        // send destination priority
        s_parmList[i].setSendPriority(i_serverParms.getSendPriority(workingList[i]));

        // send destination archive
        s_parmList[i].setSendArchive(i_serverParms.getSendArchive(workingList[i]));
        
        // receive source destination folder
        s_parmList[i].setReceiveDir(i_clientParms.getWdsLocation()+"users"+
                                    File.separator+i_strUserSFTID+File.separator+
                                    "Active"+File.separator+workingList[i]+
                                    File.separator+"in"+File.separator+
                                    "receive"+File.separator);

        // receive from SFTID (doc list name)
        s_parmList[i].setReceiveFrom(workingList[i]);

        // receive list of priorities
        s_parmList[i].setReceivePriorities(i_serverParms.
                                      getReceivePriorities(workingList[i]));

        // receive file name
        s_parmList[i].setReceiveFileName(i_serverParms.
                                         getReceiveFilename(workingList[i]));
        
        // secure source directory
        s_parmList[i].setSecureDir(i_clientParms.getWdsLocation()+"users"+
                                   File.separator+i_strUserSFTID+File.separator+
                                   "Active"+File.separator+workingList[i]+
                                   File.separator+"out"+File.separator);

        // secure output directory
        s_parmList[i].setSecureOutDir(i_clientParms.getWdsLocation()+"users"+
                                      File.separator+i_strUserSFTID+File.separator+
                                      "Active"+File.separator+
                                      workingList[i]+File.separator+"out"+
                                      File.separator+"send"+File.separator);

        // secure bad encryption directory
        s_parmList[i].setSecureFailDir(i_clientParms.getWdsLocation()+"users"+
                                       File.separator+i_strUserSFTID+File.separator+
                                       "Active"+File.separator+
                                       workingList[i]+File.separator+"out"+
                                       File.separator+"fail"+File.separator);

        // secure security mode
        s_parmList[i].setSecureSecureMode(i_serverParms.
                                          getSecureSecuremode(workingList[i]));

        // secure output file suffix
        s_parmList[i].setSecureOutFileSuffix(i_serverParms.
                                             getSecureOutfilesuffix(workingList[i]));

        // setSecureCompress
        s_parmList[i].setSecureCompress(i_serverParms.
                                        getSecureCompress(workingList[i]));

        // setSecureOperation
        s_parmList[i].setSecureOperation(i_serverParms.
                                         getSecureOperation(workingList[i]));

        // setSecureTimeStamp
        s_parmList[i].setSecureTimeStamp(i_serverParms.
                                         getSecureTimestamp(workingList[i]));

        // setSecureAlgorithm
        s_parmList[i].setSecureAlgorithm(i_serverParms.
                                         getSecureAlgorithm(workingList[i]));

        // setSecureOnline
        s_parmList[i].setSecureOnline(i_serverParms.
                                      getSecureOnline(workingList[i]));

        // setSecureTo
        s_parmList[i].setSecureTo(wk_SecureTo);

        // setSecureSearchBase
        s_parmList[i].setSecureSearchBase(wk_SecureSearchBase);

        // verifyDir
        s_parmList[i].setVerifyDir(i_clientParms.getWdsLocation()+"users"+
                                   File.separator+i_strUserSFTID+File.separator+
                                   "Active"+File.separator+workingList[i]+
                                   File.separator+"in"+File.separator+
                                   "receive"+File.separator);

        // verifyOutDir
        s_parmList[i].setVerifyOutDir(i_clientParms.getWdsLocation()+"users"+
                                      File.separator+i_strUserSFTID+File.separator+
                                      "Active"+File.separator+workingList[i]+
                                      File.separator+"in"+File.separator);

        // verifyFailDir
        s_parmList[i].setVerifyFailDir(i_clientParms.getWdsLocation()+"users"+
                                       File.separator+i_strUserSFTID+File.separator+
                                       "Active"+File.separator+workingList[i]+
                                       File.separator+"in"+File.separator+
                                       "fail"+File.separator);

        // verifyWorkingDir
        s_parmList[i].setVerifyWorkingDir(i_clientParms.getWdsLocation()+"users"+
                                          File.separator+i_strUserSFTID+File.separator+
                                          "Active"+File.separator+workingList[i]+
                                          File.separator+"in"+File.separator+
                                          "working"+File.separator);

        // setVerifyMode
        s_parmList[i].setVerifyMode(i_serverParms.getVerifyVerifymode(workingList[i]));

        // setVerifyFileSuffix
        s_parmList[i].setVerifyFileSuffix(i_serverParms.
                                          getVerifyFilesuffix(workingList[i]));

        // Print parms list if debug is turned on
        if (i_bDebug)
        {
          System.out.println("BridaZo: ControlThread: buildTransferParmsList():"+
                             " ParmList entry number "+i);

          s_parmList[i].print();
        }
      }
    }
    else
    {
      System.out.println("BridaZo: ControlThread: buildTransferParmsList():"+
                         " Active directory does not exist: "+
                         activeDir.getName());

      logLvl2("  buildTransferParmsList(): Active directory does not exist: "+
              activeDir.getName());

      logLvl2("< buildTransferParmsList(): exit");
      throw new Exception("(-4) Active directory does not exist: "+
                          activeDir.getName());
    }

    logLvl2("< buildTransferParmsList(): exit");
  }

  /**
   * Logs a message to the log file if logging object reference was provided. This
   * is here so it is only necessary to check the logging object reference in one place.
   * 
   * @param s
   */
  private void log(String s)
  {
    if (i_logger != null)
    {
      i_logger.log(s);
    }
  }

  /**
   * Logs a level 1 message to the log file if logging object reference was provided. This
   * is here so it is only necessary to check the logging object reference in one place.
   * 
   * @param s
   */
  private void logLvl1(String s)
  {
    if (i_logger != null)
    {
      i_logger.logLvl1(s);
    }
  }
  
  /**
   * Logs a level 2 message to the log file if logging object reference was provided. This
   * is here so it is only necessary to check the logging object reference in one place.
   * 
   * @param s
   */
  private void logLvl2(String s)
  {
    if (i_logger != null)
    {
      i_logger.logLvl2(s);
    }
  }

  /**
   * Logs a level 3 message to the log file if logging object reference was provided. This
   * is here so it is only necessary to check the logging object reference in one place.
   * 
   * @param s
   */
  private void logLvl3(String s, byte[] baTU, int iTUSize)
  {
    if (i_logger != null)
    {
      i_logger.logLvl3(s, baTU, iTUSize);
    }
  }

  /**
   * This method is responsible for removing expired receipts from disk
   * 
   * @return nothing
   */
  private void checkReceiptRetention()
  {
    logLvl2("> checkReceiptRetention(): entry");
	
	//Holds the list of receipts in the directory
	String[] saFileList = null;
	
	//Array to hold the receipt file
	File file = new File(i_clientParms.getReceiptDirLocation());
	
	//Monitors the index of current file we are checking
	int iIndex = 0;
	
	//Gets current time
	long lCurrentTime = System.currentTimeMillis();
	
	//Gets the retention time from parms object and changes to milliseconds
	int iReceiptRetention = Integer.parseInt(i_clientParms.getReceiptRetention());
	long lRetentionTime = 86400000L * iReceiptRetention;
	
	//Holds receipt time as a string
	String strReceiptTime;
	
	//Holds receipt time in long
	long lReceiptTime = 0;
	
	//Holds the end date of the receipt
	long lReceiptAge = 0;
	
	//Open directory location for receipts
	saFileList = file.list();
	  for (int x = 0; x < saFileList.length; x++)
	  {
	    iIndex = saFileList[x].lastIndexOf("'.");
	    if (iIndex != -1 && iIndex+17 <= saFileList[x].length())
	    {
          iIndex = iIndex + 2;
	      strReceiptTime = saFileList[x].substring(iIndex, iIndex+10) +
	                saFileList[x].substring(iIndex+11, iIndex+14);
	      lReceiptTime = Long.parseLong(strReceiptTime);
	      lReceiptAge = lReceiptTime + lRetentionTime;
	      if (lReceiptAge < lCurrentTime)
	      {
	        File receiptFile = new File (i_clientParms.getReceiptDirLocation() + saFileList[x]);
	        if (receiptFile.delete())
	        {
	          logLvl2("  checkReceiptRetention(): receipt deleted: " +
	                     saFileList[x]);
	        }
	        else
	        {
	          logLvl2("  checkReceiptRetention(): receipt NOT deleted: " +
	                     saFileList[x]);
	        }
	      }
	    }
	  }
	  logLvl2("< checkReceiptRetention(): exit");
  }
  
  /**
   * This method is responsible for removing expired send copy files from disk
   * 
   * @return nothing
   */
  private void checkCopySendFileRetention()
  {
	  logLvl2("> checkCopySendFileRetention(): entry");
	
	  // Get the WDS location
	  String strWDS = i_clientParms.getWdsLocation();
	  logLvl2("  checkCopySendFileRetention(): WDS location = " + strWDS);
	  
	  // Build the WDS USERS directory
	  String strWdsUsersDir = strWDS + "users" + File.separator;
	  logLvl2("  checkCopySendFileRetention(): WDS users location = " + strWDS);

	  // Build the WDS USERS ACTIVE directory
	  String strWdsUsersActiveDir = strWdsUsersDir + i_strUserSFTID + 
	       File.separator + "Active" + File.separator;
	  logLvl2("  checkCopySendFileRetention(): WDS users active location = " + strWdsUsersActiveDir);

	  // Create a file object with the WDS USERS ACTIVE directory
	  File file = new File(strWdsUsersActiveDir);
	  
	  // Get a list of the files in the directory
	  File[] fa = file.listFiles();
	  
	  String strCopyDir = "";
	  
	  // Loop through the files in the directory to get the SFTID directories
	  for (int x = 0; x < fa.length; x++)
	  {
		// make sure we skip the OTHERS directory
		if (! fa[x].getName().startsWith("others"))
		{
		  logLvl2("  checkCopySendFileRetention(): active user = " + 
				  fa[x].getAbsolutePath());
		  
		  strCopyDir = fa[x].getAbsolutePath() + File.separator +
		  	  "out"  + File.separator + "copy" + File.separator;
		  
		  logLvl2("  checkCopySendFileRetention(): copy directory = " + 
				  strCopyDir);

		  checkCopyFiles(strCopyDir, i_clientParms.getCopySendFileRetention());
		}
	  }

	  logLvl2("< checkCopySendFileRetention(): exit");
  }

  /**
   * This method is responsible for removing expired verified copy files from disk
   * 
   * @return nothing
   */
  private void checkCopyVerifiedFileRetention()
  {
	logLvl2("> checkCopyVerifiedFileRetention(): entry");
	
	// Get the WDS location
    String strWDS = i_clientParms.getWdsLocation();
    logLvl2("  checkCopyVerifiedFileRetention(): WDS location = " + strWDS);
	  
	// Build the WDS USERS DIR directory
	String strWdsUsersDir = strWDS + "users" + File.separator;
	logLvl2("  checkCopyVerifiedFileRetention(): WDS users location = " + strWDS);

	// Build the WDS USERS ACTIVE directory
	String strWdsUsersActiveDir = strWdsUsersDir + i_strUserSFTID + 
	    File.separator + "Active" + File.separator;
	logLvl2("  checkCopyVerifiedFileRetention(): WDS users active location = " +
			    strWdsUsersActiveDir);

	// Create a file object with the WDS USERS ACTIVE directory
	File file = new File(strWdsUsersActiveDir);
	
    // Get a list of the files in the directory
	File[] fa = file.listFiles();
	  
	String strCopyDir = "";
	  
	// Loop through the files in the directory to get the SFTID directories
	for (int x = 0; x < fa.length; x++)
	{
		// make sure we skip the OTHERS directory
		if (! fa[x].getName().startsWith("others"))
		{
		  logLvl2("  checkCopyVerifiedFileRetention(): active user = " + 
				  fa[x].getAbsolutePath());

		  // Create the directory name for the users copy directory
		  strCopyDir = fa[x].getAbsolutePath() + File.separator +
	                "in"  + File.separator + "copy" + File.separator;
	      
		  logLvl2("  checkCopyVerifiedFileRetention(): copy directory = " + 
				  strCopyDir);
		  
		  checkCopyFiles(strCopyDir, i_clientParms.getCopyVerifiedFileRetention());
		}
	}
	  
	logLvl2("< checkCopyVerifiedFileRetention(): exit");
  }

  /**
   * This method is responsible for removing expired files from disk, given
   * the files directory it will determine if the files are too old or not and 
   * will delete
   * 
   * @param strCopyDir user directory to check for expired files
   * 
   * @param strRetention retention period for files
   *               
   * @return nothing
   */
  private void checkCopyFiles(String strCopyDir, String strRetention)
  {
	logLvl2("> checkCopyFiles(): entry");
	
	try
	{
    // Create a file object with the copy directory
	File file = new File(strCopyDir);
	  
    // Get a list of the files in the directory
    String[] saFileList = file.list();
    
    // Gets current time
    long lCurrentTime = System.currentTimeMillis();
    
    // Gets the retention time and changes to milliseconds
    int iFileRetention = Integer.parseInt(strRetention.trim());
    long lRetentionTime = 86400000L * iFileRetention;
    
    // Holds file time as a string
    String strFileTime = "";
    
    // Holds file time in long
    long lFileTime = 0;

    // Holds the end date of the file
    long lFileAge = 0;

    // Check each file in the copy directory
    for (int x = 0; x < saFileList.length; x++)
    {
      logLvl2("  checkCopyFiles(): file = " + saFileList[x]);
	  
	  // file names end in "-" followed by a 13 digit millisecond time stamp
	  if (saFileList[x].length() >= 14 && saFileList[x].charAt(saFileList[x].length()-14) == '-')
      {
  	    strFileTime = saFileList[x].substring(saFileList[x].length()-13);
  	    lFileTime = Long.parseLong(strFileTime);
        lFileAge = lFileTime + lRetentionTime;
        logLvl2("  checkCopyFiles(): file age = " + lFileAge);	  
        logLvl2("  checkCopyFiles(): file time = " + lFileTime);
        logLvl2("  checkCopyFiles(): retention time = " + lRetentionTime);
        logLvl2("  checkCopyFiles(): current time = " + lCurrentTime);
	      
	    if (lFileAge < lCurrentTime)
	    {
	        
	      File copyFile = new File (strCopyDir + saFileList[x]);
	      if (copyFile.delete())
	      {
	        logLvl2("  checkCopyFiles(): file deleted: " +
	            	saFileList[x]);
	      }
	      else
	      {
	        logLvl2("  checkCopyFiles(): file NOT deleted: " +
	        	    saFileList[x]);
	      }
	    }
	  }
    }
	}
    catch (Exception e)
    {
    	log("Exception: ControlThread:checkCopyFiles() : " + e.getMessage());
    }
	    logLvl2("< checkCopyFiles(): exit");
	  
  }
  	/**
     * This method returns the current day and time as a string which will be
     * concatenated to the input and output file names to ensure uniqueness
     * 
     * 
     * @return String - In the format .year-month-day-hourminute
     */
    private String getFileNameDate()
    {
      // Create a date object with the current time
      Calendar date = Calendar.getInstance();
      
      // Build the string for year-month-day-hourminute
      String strDate = "." + date.get(Calendar.YEAR) + "-" + 
                             (date.get(Calendar.MONTH) + 1) + "-" +
                             date.get(Calendar.DAY_OF_MONTH) + "-" +
                             date.get(Calendar.HOUR_OF_DAY) +
                             date.get(Calendar.MINUTE);

      // Return the built string
      return strDate;
    }

  public long getSplitFileSizeInMB() 
  {
	  	return splitFileSizeInMB;
  }
    /**
   * Get the file split size.  Max limit a file will be from processing
   * 
   */  
  private void setSplitFileSize() 
  {
	if (i_serverParms != null)
	{
	  	String filesizeMB = i_serverParms.getFileSplitSize();
	    	
		if (filesizeMB != null)
	    {
		  try
	      {
			  splitFileSizeInMB = Long.parseLong(filesizeMB.trim()) * 1000000L;
	      } 
	      catch (Exception e)
	      {
	    	log("  ControlThread: setSplitFileSize():  Exception: invalid filesplitsize value " + 
	    			filesizeMB + " " + e.toString());
	      }
	    }
	}
  }
}
