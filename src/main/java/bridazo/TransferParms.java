package bridazo;

/**
 * Class containing the SFT Secure parameters.
 */
public class TransferParms
{
	/**
	 * Every field starts null here, but the constructor replaces each one with an empty string. A
	 * new object therefore never returns null from a getter.
	 */
	private String i_strSftID = null;
	private String i_strSendDir = null;
	private String i_strSendDest = null;
	private String i_strSendPriority = null;
	private String i_strSendArchive = null;
	private String i_strReceiveDir = null;
	private String i_strReceiveFrom = null;
	private String i_strReceivePriorities = null;
	private String i_strReceiveFileName = null;
	private String i_strSecureDir = null;
	private String i_strSecureOutDir = null;
	private String i_strSecureFailDir = null;
	private String i_strSecureSecureMode = null;
	private String i_strSecureOutFileSuffix = null;
	private String i_strSecureCompress = null;
	private String i_strSecureOperation = null;
	private String i_strSecureTimeStamp = null;
	private String i_strSecureAlgorithm = null;
	private String i_strSecureOnline = null;
	private String i_strSecureTo = null;
	private String i_strSecureSearchBase = null;
	private String i_strVerifyDir = null;
	private String i_strVerifyOutDir = null;
	private String i_strVerifyFailDir = null;
	private String i_strVerifyWorkingDir = null;
	private String i_strVerifyMode = null;
	private String i_strVerifyFileSuffix = null;

	/**
	 * Class constructor.
	 * Create a new transfer parms object.
	 * Assign the default values.
	 */
	public TransferParms()
	{
		// The empty string is the "not set" default. Test for length zero rather than null, unless
		// a setter has since been given null.
		i_strSftID = "";
		i_strSendDir = "";
		i_strSendDest = "";
		i_strSendPriority = "";
		i_strSendArchive = "";
		i_strReceiveDir = "";
		i_strReceiveFrom = "";
		i_strReceivePriorities = "";
		i_strReceiveFileName = "";
		i_strSecureDir = "";
		i_strSecureOutDir = "";
		i_strSecureFailDir = "";
		i_strSecureSecureMode = "";
		i_strSecureOutFileSuffix = "";
		i_strSecureCompress = "";
		i_strSecureOperation = "";
		i_strSecureTimeStamp = "";
		i_strSecureAlgorithm = "";
		i_strSecureOnline = "";
		i_strSecureTo = "";
		i_strSecureSearchBase = "";
		i_strVerifyDir = "";
		i_strVerifyOutDir = "";
		i_strVerifyFailDir = "";
		i_strVerifyWorkingDir = "";
		i_strVerifyMode = "";
		i_strVerifyFileSuffix = "";
	}

	/** 
	 * Access the SFT ID.
	 * @return The SFT ID.
	 */
	String getSFTId()
	{
		// Getters and setters are package-private, so only classes in bridazo can read or change
		// these values.
		return i_strSftID;
	}

	/** 
	 * Set the SFT ID.
	 * @param strSftID The SFT ID.
	 */
	void setSFTId(String strSftID)
	{
		// No setter trims, validates or rejects null. Whatever string is passed is stored and
		// later returned unchanged.
		i_strSftID = strSftID;
	}

	/**
	 * Access the Send Directory parameter.
	 * @return The Send Directory parameter.
	 */
	String getSendDir()
	{
		return i_strSendDir;
	}

	/**
	 * Set the Send Directory parameter.
	 * @param strSendDir The Send Directory parameter.
	 */
	void setSendDir(String strSendDir)
	{
		i_strSendDir = strSendDir;
	}


	/**
	 * Access the Send Destination parameter.
	 * @return The Send Destination parameter.
	 */
	String getSendDest()
	{
		return i_strSendDest;
	}

	
	/**
	 * Set the Send Destination parameter.
	 * @param strSendDest The Send Destination parameter.
	 */
	void setSendDest(String strSendDest)
	{
		i_strSendDest = strSendDest;
	}


	/**
	 * Access the Send Priority parameter.
	 * @return The Send Priority parameter.
	 */
	String getSendPriority()
	{
		// Priority is kept as text, and nothing in this class checks that it parses as a number.
		return i_strSendPriority;
	}

	
	/**
	 * Set the Send Priority parameter.
	 * @param strSendPriority The Send Priority parameter.
	 */
	void setSendPriority(String strSendPriority)
	{
		i_strSendPriority = strSendPriority;
	}


	/**
	 * Access the Send Archive parameter.
	 * @return The Send Archive parameter.
	 */
	String getSendArchive()
	{
		return i_strSendArchive;
	}

	

	/**
	 * Set the Send Archive parameter.
	 * @param strSendArchive The Send Archive parameter.
	 */
	void setSendArchive(String strSendArchive)
		{
			i_strSendArchive = strSendArchive;
		}


	/**
	 * Access the Receive Directory parameter.
	 * @return The Receive Directory parameter.
	 */
	String getReceiveDir()
	{
		return i_strReceiveDir;
	}


	/** Set the Receive Directory parameter.
	 * @param strReceiveDir The Receive Directory parameter.
	 */
	void setReceiveDir(String strReceiveDir)
	{
		i_strReceiveDir = strReceiveDir;
	}


	/**
	 * Access the Receive From parameter.
	 * @return The Receive From parameter.
	 */
	String getReceiveFrom()
	{
		return i_strReceiveFrom;
	}

	
	/**
	 * Set the Receive From parameter.
	 * @param strReceiveFrom The Receive From parameter.
	 */
	void setReceiveFrom(String strReceiveFrom)
	{
		i_strReceiveFrom = strReceiveFrom;
	}

	/**
	 * Access the Receive Priorities parameter.
	 * @return The Receive Priorities parameter.
	 */
	String getReceivePriorities()
	{
	return i_strReceivePriorities;
	}

		
	/**
	 * Set the Receive Priorities parameter.
	 * @param strReceivePriorities The Receive Priorities parameter.
	 */
	void setReceivePriorities(String strReceivePriorities)
	{
		// Receive Priorities is a single string holding whatever the caller supplied. This class
		// never splits it into separate priorities.
		i_strReceivePriorities = strReceivePriorities;
	}		
		

	/**
	 * Access the Receive File Name parameter.
	 * @return The Receive File Name parameter.
	 */
	String getReceiveFileName()
	{
		return i_strReceiveFileName;
	}


	/**
	 * Set the Receive File Name parameter.
	 * @param strReceiveFileName The Receive File Name parameter.
	 */
	void setReceiveFileName(String strReceiveFileName)
	{
		i_strReceiveFileName = strReceiveFileName;
	}
		
		
	/**
	 * Access the Secure Directory parameter.
	 * @return The Secure Directory parameter.
	 */
	String getSecureDir()
	{
		// Directory values are plain strings. Nothing here checks that a path exists or that it
		// ends with a separator.
		return i_strSecureDir;
	}


	/**
	 * Set the Secure Directory parameter.
	 * @param strSecureDir The Secure Directory parameter.
	 */
	void setSecureDir(String strSecureDir)
	{
		i_strSecureDir = strSecureDir;
	}
		
		
	/**
	 * Access the Secure Out Directory parameter.
	 * @return The Secure Output Directory parameter.
	 */
	String getSecureOutDir()
	{
		return i_strSecureOutDir;
	}


	/**
	 * Set the Secure Out Directory parameter.
	 * @param strSecureOutDir The Secure Output Directory parameter.
	 */
	void setSecureOutDir(String strSecureOutDir)
	{
		i_strSecureOutDir = strSecureOutDir;
	}
		
		
	/**
	 * Access the Secure Failure Directory parameter.
	 * @return The Secure Failure Directory parameter.
	 */
	String getSecureFailDir()
	{
		return i_strSecureFailDir;
	}


	/**
	 * Set the Secure Failure Directory parameter.
	 * @param strSecureFailDir The Secure Failure Directory parameter.
	 */
	void setSecureFailDir(String strSecureFailDir)
	{
		i_strSecureFailDir = strSecureFailDir;
	}
		
	/**
	 * Access the Secure Security Mode parameter.
	 * @return The Secure Security Mode parameter.
	 */
	String getSecureSecureMode()
	{
		return i_strSecureSecureMode;
	}


	/**
	 * Set the Secure Security Mode parameter.
	 * @param strSecureSecureMode The Secure Security Mode parameter.
	 */
	void setSecureSecureMode(String strSecureSecureMode)
	{
		// Security Mode, Compress, Operation, Online and the other option values are held as free
		// text rather than booleans or enums. Any value is accepted, including an empty one.
		i_strSecureSecureMode = strSecureSecureMode;
	}

		
	/**
		 * Access the Secure Output File Suffix parameter.
		 * @return The Secure Output File Suffix parameter.
		 */
	String getSecureOutFileSuffix()
		{
			return i_strSecureOutFileSuffix;
		}


	/**
		 * Set the Secure Output File Suffix parameter.
		 * @param strSecureOutFileSuffix The Secure Output File Suffix parameter.
		 */
	void setSecureOutFileSuffix(String strSecureOutFileSuffix)
		{
			// The suffix is stored exactly as given, so "x" and ".x" stay distinct. Any joining
			// with a file name happens elsewhere.
			i_strSecureOutFileSuffix = strSecureOutFileSuffix;
		}
	
		
	/**
	 * Access the Secure Compress parameter.
	 * @return The Secure Compress parameter.
	 */
	String getSecureCompress()
	{
		return i_strSecureCompress;
	}


	/**
	 * Set the Secure Compress parameter.
	 * @param strSecureCompress The Secure Compress parameter.
	 */
	void setSecureCompress(String strSecureCompress)
	{
		i_strSecureCompress = strSecureCompress;
	}
		
	
	/**
	 * Access the Secure Operation parameter.
	 * @return The Secure Operation parameter.
	 */
	String getSecureOperation()
	{
		return i_strSecureOperation;
	}
	
	
	/**
	 * Set the Secure Operation parameter.
	 * @param strSecureOperation The Secure Operation parameter.
	 */
	void setSecureOperation(String strSecureOperation)
	{
		i_strSecureOperation = strSecureOperation;
	}
	
	
	/**
	 * Access the Secure Time Stamp parameter.
	 * @return The Secure Time Stamp parameter.
	 */
	String getSecureTimeStamp()
	{
		return i_strSecureTimeStamp;
	}


	/**
	 * Set the Secure Time Stamp parameter.
	 * @param strSecureTimeStamp The Secure Time Stamp parameter.
	 */
	void setSecureTimeStamp(String strSecureTimeStamp)
	{
		// The time stamp is held as text, and no date format is checked or applied here.
		i_strSecureTimeStamp = strSecureTimeStamp;
	}
	
		
	/**
	 * Access the Secure Algorithm parameter.
	 * @return The Secure Algorithm parameter.
	 */
	String getSecureAlgorithm()
	{
		return i_strSecureAlgorithm;
	}
	

	/**
	 * Set the Secure Algorithm parameter.
	 * @param strSecureAlgorithm The Secure Algorithm parameter.
	 */
	void setSecureAlgorithm(String strSecureAlgorithm)
	{
		i_strSecureAlgorithm = strSecureAlgorithm;
	}
	
	
	/**
	 * Access the Secure Online parameter.
	 * @return The Secure Online parameter.
	 */
	String getSecureOnline()
	{
		return i_strSecureOnline;
	}
		
	
	/**
	 * Set the Secure Online parameter.
	 * @param strSecureOnline The Secure Online parameter.
	 */
	void setSecureOnline(String strSecureOnline)
	{
		i_strSecureOnline = strSecureOnline;
	}
	
	
	/**
	 * Access the Secure To parameter.
	 * @return The Secure To parameter.
	 */
	String getSecureTo()
	{
		return i_strSecureTo;
	}
	

	/**
	 * Set the Secure To parameter.
	 * @param strSecureTo The Secure To parameter.
	 */
	void setSecureTo(String strSecureTo)
	{
		i_strSecureTo = strSecureTo;
	}
	
	
	/**
	 * Access the Secure Search Base parameter.
	 * @return The Secure Search Base parameter.
	 */
	String getSecureSearchBase()
	{
		return i_strSecureSearchBase;
	}
		
	
	/**
	 * Set the Secure Search Base parameter.
	 * @param strSecureSearchBase The Secure Search Base parameter.
	 */
	void setSecureSearchBase(String strSecureSearchBase)
	{
		// The search base is kept unparsed, so its format is up to the code that reads it.
		i_strSecureSearchBase = strSecureSearchBase;
	}
	
	
	/**
 * Access the Verify Directory parameter.
 * @return The Verify Directory parameter.
 */
String getVerifyDir()
{
	return i_strVerifyDir;
}


/**
 * Set the Verify Directory parameter.
 * @param strVerifyDir The Verify Directory parameter.
 */
void setVerifyDir(String strVerifyDir)
{
	i_strVerifyDir = strVerifyDir;
}
	
	
/**
 * Access the Verify Output Directory parameter.
 * @return The Verify Output Directory parameter.
 */
String getVerifyOutDir()
{
	return i_strVerifyOutDir;
}


/**
 * Set the Verify Output Directory parameter.
 * @param strVerifyOutDir The Verify Output Directory parameter.
 */
void setVerifyOutDir(String strVerifyOutDir)
{
	i_strVerifyOutDir = strVerifyOutDir;
}
	
	
/**
 * Access the Verify Failure Directory parameter.
 * @return The Verify Failure Directory parameter.
 */
String getVerifyFailDir()
{
	return i_strVerifyFailDir;
}

/**
 * Set the Verify Failure Directory parameter.
 * @param strVerifyFailDir The Verify Failure Directory parameter.
 */
void setVerifyFailDir(String strVerifyFailDir)
{
	i_strVerifyFailDir = strVerifyFailDir;
}


/**
 * Access the Verify Working Directory parameter.
 * @return The Verify Working Directory parameter.
 */
String getVerifyWorkingDir()
{
	return i_strVerifyWorkingDir;
}	

/**
 * Set the Verify Working Directory parameter.
 * @param strVerifyWorkingDir The Verify Working Directory parameter.
 */
void setVerifyWorkingDir(String strVerifyWorkingDir)
{
	// The working directory is stored independently of the other verify directories. Nothing
	// requires them to differ or to nest.
	i_strVerifyWorkingDir = strVerifyWorkingDir;
}

/**
 * Access the Verify Mode parameter.
 * @return The Verify Mode parameter.
 */
String getVerifyMode()
{
	return i_strVerifyMode;
}

/**
 * Set the Verify Mode parameter.
 * @param strVerifyMode The Verify Mode parameter.
 */
void setVerifyMode(String strVerifyMode)
{
	i_strVerifyMode = strVerifyMode;
}


/**
 * Access the Verify File Suffix parameter.
 * @return The Verify File suffix.
 */
	String getVerifyFileSuffix()
{
	return i_strVerifyFileSuffix;
}


/**
 * Set the Verify File Suffix parameter.
 * @param strVerifyFileSuffix The Verify File Suffix parameter.
 */
void setVerifyFileSuffix(String strVerifyFileSuffix)
{
	i_strVerifyFileSuffix = strVerifyFileSuffix;
}
	
		
	/**
	 * Print the transfer parms to the standard output.
	 */
	void print()
	{
		// One line is printed per field, in declaration order, each prefixed with class and method
		// name. An unset field prints nothing after the colon, and a field set to null prints
		// "null". Fields are neither volatile nor synchronized, so an object filled on one thread
		// and printed on another needs outside synchronization.
		System.out.println	("TransferParms: print(): Sft ID.:" +
				i_strSftID);	
		
		System.out.println	("TransferParms: print(): Send Dir.:" +
							i_strSendDir);	
		
		System.out.println	("TransferParms: print(): Send Dest.:" +
							i_strSendDest);

		System.out.println	("TransferParms: print(): Send Priority:" +
		        			i_strSendPriority);	

		System.out.println	("TransferParms: print(): Send Archive:" +
		        			i_strSendArchive);		
	
		System.out.println	("TransferParms: print(): Receive Dir.:" +
							i_strReceiveDir);							
		
		System.out.println	("TransferParms: print(): Receive From:" +
							i_strReceiveFrom);
		
		System.out.println	("TransferParms: print(): Receive Priorities:" +
		 							i_strReceivePriorities);
		
		System.out.println	("TransferParms: print(): Receive File Name:" +
		 							i_strReceiveFileName);
		
		System.out.println	("TransferParms: print(): Secure Dir.:" +
         						   i_strSecureDir);
		
		System.out.println	("TransferParms: print(): Secure Out Dir.:" +
							i_strSecureOutDir);
		 
		System.out.println	("TransferParms: print(): Secure Fail Dir.:" +
							i_strSecureFailDir);
		
		System.out.println	("TransferParms: print(): Secure SecureMode:" +
						   i_strSecureSecureMode);
		 
		 System.out.println	("TransferParms: print(): Secure OutFile Suffix:" +
	 										i_strSecureOutFileSuffix);
		
		System.out.println	("TransferParms: print(): Secure Compress:" +
		        					i_strSecureCompress);
		
		System.out.println	("TransferParms: print(): Secure Operation:" +
		        					i_strSecureOperation);
		
		System.out.println	("TransferParms: print(): Secure Time Stamp:" +
							i_strSecureTimeStamp);
		
		System.out.println	("TransferParms: print(): Secure Algorithm:" +
							i_strSecureAlgorithm);
		
		System.out.println	("TransferParms: print(): Secure Online:" +
							i_strSecureOnline);
		
		System.out.println	("TransferParms: print(): Secure To:" +
        					i_strSecureTo);
		
		System.out.println	("TransferParms: print(): Secure Search Base:" +
		        					i_strSecureSearchBase);
		
		System.out.println	("TransferParms: print(): Verify Dir.:" +
							i_strVerifyDir);	

		
		System.out.println	("TransferParms: print(): Verify Out Dir.:" +
		  							i_strVerifyOutDir);	

		System.out.println	("TransferParms: print(): Verify Fail Dir.:" +
		  							i_strVerifyFailDir);						

		System.out.println	("TransferParms: print(): Verify Working Dir.:" +
									i_strVerifyWorkingDir);	

		System.out.println	("TransferParms: print(): Verify Mode:" +
							i_strVerifyMode);	
		
		System.out.println	("TransferParms: print(): Verify File Suffix:" +
									i_strVerifyFileSuffix);	
	}
	
}
