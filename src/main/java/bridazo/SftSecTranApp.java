package bridazo;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.swing.JOptionPane;

import org.apache.commons.daemon.Daemon;
import org.apache.commons.daemon.DaemonContext;
import org.apache.commons.daemon.DaemonInitException;

/**
 * This class handles startup parameters for Sft.
 */
public class SftSecTranApp implements Daemon{
	/**
	 * The running SftSecTran instance.
	 */
	static SftSecTran sftSecTran             = null;
	
	/**
	 * Object consist of a set of persistent properties that can be saved
	 * to a stream or load from a stream.
	 */
	static Properties iniPropertyFile = null;
	
	/**
	 * File locking service for single instance of application using File Lock.
	 */
	private static File f;
	private static FileChannel channel;
	private static FileOutputStream fos;
	private static DataOutputStream dos;
	/**
	 * Static, so the lock taken in singleApplicationInstanceOnly stays referenced. Nothing here
	 * releases it before the JVM exits.
	 */
	private static FileLock fl = null;
	
	/**
	 * Copy of the calling arguments.
	 */
	private static String[] argsCopy = null;
	
	/**
	 * Entry point to the program.
	 *  
	 * @param args Calling arguments.
	 */
	public static void main(String args[]){
		System.out.println("\n\nSftSecTranApp Main: Start ------------------------------------------------------");
		
		System.out.println("SftSecTranApp Main:      run as service = " + System.getProperty("runasservice"));
		System.out.println("SftSecTranApp Main: ****** SftSecTran object = " + sftSecTran + "******");
		
		try{
			checkArguments(args);
			
			// Two or more arguments are all read as name=value pairs, the first included, unless
			// it is "jnlp". "jnlp" must match exactly apart from case, while "stop" also tolerates
			// surrounding spaces.
			if(args.length > 1 && args[0].compareToIgnoreCase("jnlp") != 0){
				// load properties arguments
				System.out.println("SftSecTranApp Main: ****** Build Properties Object ******");
				iniPropertyFile = buildProperties(args);
			}else if(args.length == 0){ // start application with the default sft properties ini file.
				String strIniFile[] = new String[1];
				strIniFile[0] = "BridaZo.properties";
				
				System.out.println("SftSecTranApp Main: ****** Load Properties Object from default properties file. ******");
				
				iniPropertyFile = loadProperties(strIniFile);
			}else if(args[0].compareToIgnoreCase("jnlp") == 0){
				System.out.println("SftSecTranApp Main: ****** Run as JNLP ******");
				// This is the live system property set, so the arguments set below, and the dialog
				// values written later in startSFT, land in system properties.
				iniPropertyFile = System.getProperties(); 
				// get all values in args (skipping startup mode).    
				for(int i=1; i<args.length; i++){
					setArgIntoSysProp(args[i]);
				}
			}else if(args[0].trim().compareToIgnoreCase("stop") == 0){
				// Reached only with exactly one argument, since two or more go to buildProperties.
				stopSFT(); // Call for the stopping the sftclient daemon.
			}else{
				// load properties file
				System.out.println("SftSecTranApp Main: ****** Load Properties Object ******");
				iniPropertyFile = loadProperties(args);
			}
			
			// Check for stop to avoid constructing sftsectran object
			// while stopping the daemon. 
			if(args.length == 0 || args[0].trim().compareToIgnoreCase("stop") != 0){
				startSFT(); // Call for starting sftclient.
			}
			System.out.println("SftSecTranApp Main: End ----------------------------------------------------\n\n");
		}catch(Exception e){
			System.out.println("SftSecTranApp Main: ERROR: sftSecTran startup exception: " + e);
			// print the stack trace for the exception
			e.printStackTrace();
	
			System.out.println("Usage: <SFT SecTran20 properties file full path and name>");
			System.exit(1);
		}
	}
	
	 /**
	  * Order matters: the lock is taken before any dialog or check, and SftSecTran is built only
	  * after every check has passed, since each failing check exits.
	  */
	 private static void startSFT() throws Exception {
		    // create a lock.
		    singleApplicationInstanceOnly(SftSecTran.class);
		    
		    boolean needSetEntrustParam = false;
			SFTEntrustSetupDialog esDialog = new SFTEntrustSetupDialog();
			
				// For example, a user.home of /home/u with no clientparmfile gives
				// /home/u/sftclient20.properties.
				File sftclient20 = new File(System.getProperty("user.home") + File.separator + iniPropertyFile.getProperty("clientparmfile", "sftclient20.properties"));
				// Check if a valid user profile already exists.
				validateUserProfile(sftclient20);
				// Not reached as a service with a missing file, because validateUserProfile has
				// already exited.
				if(!sftclient20.exists()){
					esDialog.setVisible(true);
					needSetEntrustParam = true;
				}
			
			// Set Entrust param only if no user profile
			// was found in the user.home folder.
			if(needSetEntrustParam){
				// These overwrite any value given in the arguments or the properties file.
				iniPropertyFile.setProperty("entrustepf", esDialog.getEntrustEPFLocation());
				iniPropertyFile.setProperty("entrustini", esDialog.getEntrustINILocation());
			}
			
			// Validate JCE is installed for proper key length in connection with Server.
			validateJCE();
			
			System.out.println("SftSecTranApp Main: ****** Create sftSecTran Object ******");

			sftSecTran = new SftSecTran(iniPropertyFile);
			
			System.out.println("SftSecTranApp Main: ****** Start sftSecTran ******");

			sftSecTran.start();
	 }

	 /**
	  * Only stops an instance created by startSFT in this same JVM. A separate process run with
	  * "stop" finds null and just logs.
	  */
	 private static void stopSFT() throws Exception {
	        System.out.println("SftSecTranApp Main: ****** Stopping the program ******");
	        if(sftSecTran != null){
	        	System.out.println("SftSecTranApp Main: ****** Issuing stop command ******");
	        	sftSecTran.stop();
	        }else{
	        	System.out.println("SftSecTranApp Main: ****** Unable to Issue stop command ******");
	        }
	 }

    /**
     * Set argument(s)(if any) into System properties.
     * 
     * @param argument To be set as a system property.
     */
    public static void setArgIntoSysProp(String argument){
    	if(argument != null){
	    	int equalSignIndex = argument.indexOf('=');
	    	
	    	// Splits at the first '=', so "a=b=c" sets a to "b=c". "key=" and text without '=' are
	    	// only logged. A leading '=' gives an empty key, which System.setProperty rejects with
	    	// IllegalArgumentException.
	    	if(equalSignIndex == -1 || equalSignIndex == (argument.length() -1)){
	    		System.err.println("Invalid argument syntax : " + argument);
	    	}else{
	    		String key = argument.substring(0, equalSignIndex);
		        String value = argument.substring(equalSignIndex + 1);

		        System.setProperty (key, value);
	    	}
    	}else{
    		System.err.println("Null argument : no action on system properties ");
    	}
    }
    
    private static void validateUserProfile(File sftclient20){
    	// When not a service and the file is missing, this returns without checks and the caller
    	// shows the setup dialog.
    	if((sftclient20 != null) && (sftclient20.exists() || System.getProperty("runasservice") != null)){
			if(System.getProperty("runasservice") != null && !sftclient20.exists()){
				System.err.println(" Running as a service requires that the client parameters exist in the following location: \n " + sftclient20.getAbsolutePath());
				System.err.println(" Running as a service, terminating program.");
				System.exit(-1);
			}

			Properties userDef = new Properties();
		        
			try(FileInputStream fis = new FileInputStream(sftclient20)){
		      //use FileInputStream to read the file
				userDef.load(fis);
				
				// A profile with four or fewer entries counts as incomplete. Startup exits even in
				// GUI mode, after the dialog.
				if(userDef.size() < 5){
					String message = Translator.getString("SftSecTranApp.validateUserProfile.msg1") + " " + sftclient20.getAbsolutePath() + " " + Translator.getString("SftSecTranApp.validateUserProfile.msg2");
					
					if(System.getProperty("runasservice") != null){
						System.err.println(message);
						System.exit(-1);
					}else if(System.getProperty("guimode") == null || System.getProperty("guimode").trim().compareToIgnoreCase("no") != 0){
						JOptionPane.showMessageDialog(null, message,Translator.getString("SftSecTranApp.validateUserProfile.title"),JOptionPane.ERROR_MESSAGE);
					}
					System.err.println(message);
					System.exit(-1);
				}
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
    }
    
    private static void validateJCE(){
    	 String javaHome = System.getProperty ("java.home", "");
    	 String message = Translator.getString("SftSecTranApp.validateJCE.msg1") + " " + javaHome + " " +  Translator.getString("SftSecTranApp.validateJCE.msg2");
    	 
    	 try {
    		 // Anything below 256 means the unlimited-strength policy is missing.
    		 if(Cipher.getMaxAllowedKeyLength("AES") < 256) {
    			 if(System.getProperty("runasservice") != null){
 					System.err.println(message);
 					System.err.println(" Running as a service, terminating program.");
 					System.exit(-1);
 				}
 			    if(System.getProperty("guimode") == null || System.getProperty("guimode").trim().compareToIgnoreCase("no") != 0){
 			    	JOptionPane.showMessageDialog(null, message,Translator.getString("SftSecTranApp.validateJCE.title"),JOptionPane.ERROR_MESSAGE);
 			    }
 				System.err.println(message);
 			    System.exit(-1);
    		 }
    	  } catch (Exception e) {
    		  if(System.getProperty("runasservice") != null){
    			  System.err.println(message);
    			  System.err.println(" Running as a service, terminating program.");
				  System.exit(-1);
    		  }
			  if(System.getProperty("guimode") == null || System.getProperty("guimode").trim().compareToIgnoreCase("no") != 0){
				  JOptionPane.showMessageDialog(null, message,Translator.getString("SftSecTranApp.validateJCE.title"),JOptionPane.ERROR_MESSAGE);
			  }
			  System.err.println(message);
			  System.exit(-1);
		  }catch (ExceptionInInitializerError e){
			  if(System.getProperty("runasservice") != null){
    			  System.err.println(message);
    			  System.err.println(" Running as a service, terminating program.");
				  System.exit(-1);
    		  }
			  if(System.getProperty("guimode") == null || System.getProperty("guimode").trim().compareToIgnoreCase("no") != 0){
				  JOptionPane.showMessageDialog(null, message,Translator.getString("SftSecTranApp.validateJCE.title"),JOptionPane.ERROR_MESSAGE);
			  }
			  System.err.println(message);
			  System.exit(-1);
		  }
    }
    
    /**
     * Load properties file and return a Properties object.
     * 
     * @param args the first element is the properties file path
     * @return the loaded properties
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static Properties loadProperties(String args[]) throws FileNotFoundException, IOException {
		// create and load default properties
		Properties iniPropertyFile = new Properties();
		
		File file = new File(args[0]);
		
		System.out.println("SftSecTranApp Main: Loading properties file.");

	    // use FileInputStream to read the file
	    FileInputStream fio = new FileInputStream(file);
		
		// load the properties file
		iniPropertyFile.load(fio);
		fio.close();
		
		return iniPropertyFile;
    }
    
    /**
     * Build properties from name=value arguments and return a Properties object.
     * 
     * @param args name=value arguments
     * @return the built properties
     * @throws Exception
     */
    private static Properties buildProperties(String args[]) throws Exception {
		// create and load default properties
    	Properties iniPropertyFile = new Properties();
		String wkString = "";
		String wkStrValue = null;
		String wkParamterName = null;
		String wkParamterValue = null;
		
		for(int x=0; x<args.length; x++){
			// Each argument must contain '='. Without one, substring(0, -1) throws and main exits.
			// Duplicate names keep the last value.
			wkParamterName = args[x].substring(0, args[x].indexOf('='));
			wkParamterValue = args[x].substring(args[x].indexOf('=') + 1);
			
			// escape backslashes and equal signs for Properties.load()
			wkStrValue = wkParamterValue.replace("\\", "\\\\");
			wkStrValue = wkStrValue.replace("=", "\\=");
			
			wkString+=wkParamterName + "=" + wkStrValue + "\r\n";
		}
		
		// getBytes and InputStreamReader both use the default charset, so characters it cannot
		// encode become '?'.
		ByteArrayInputStream bis = new ByteArrayInputStream(wkString.getBytes());
		
		// load the properties file
		iniPropertyFile.load(new InputStreamReader(bis));
		
		bis.close();
		// print out the properties map.
		Enumeration<?> e = iniPropertyFile.propertyNames();
		while (e.hasMoreElements()) {
			String strPropertyName = (String) e.nextElement();
			System.out.println("SftSecTranApp Main: buildProperties(): " + strPropertyName + "=" + iniPropertyFile.getProperty(strPropertyName));
		}
		
		return iniPropertyFile;
    }
	    
    /**
	 * Print the arguments that were passed in.
	 * 
	 * @param args are the command line arguments.
	 */
	private static void checkArguments(String args[]){
		
		// Only logs; nothing is rejected here, so malformed arguments fail later.
		if(args.length >= 1){
			for(int x=0; x<args.length; x++){
				System.out.println("SftSecTranApp Main: properties file: " + args[x]);
			}
		}else{
			System.out.println("SftSecTranApp Main: No parameters were specified.");
		}
	}

	/**
	 * This class checks to make sure only one instance of
	 * your application is running.
	 * 
	 * To use this class, you need to call singleApplicationInstanceOnly() and pass it
	 * your main class instance. The method should be called as early as possible
	 * 
	 * @param caller our application main class
	 */
	public static void singleApplicationInstanceOnly(Class caller){

		String home = null;
		String lockName = null;
		FileOutputStream fos = null;

		// Uses the property "home", not user.home, and falls back to the temp directory.
		home = System.getProperty("home", System.getProperty("java.io.tmpdir"));
		
		// Makes sure the provided directory path always ends with a trailing slash
		if(home.length() > 0) home += File.separator;

		// Creates lock filename from the caller's simple class name
		// and a .lock extension
		if(caller != null){
			lockName = caller.getSimpleName() + ".lock";
		}else{
			lockName = "lock.lock";
		}

		try {
			System.out.println("SftSecTranApp singleApplicationInstanceOnly: Lock file: " + home + lockName);
			// Initializes the file used for lock handling
			fos = new FileOutputStream(new File(home + lockName));
		}catch (FileNotFoundException e){ 
			throw new RuntimeException("Couldn't create lock file. Verify that you have write permission to " + new File(home + lockName).getParent() + " folder");
		}

		try {
			// Locks the file so any application checking it with fos.getChannel().tryLock() will get null
			fl = fos.getChannel().tryLock();
		} catch (IOException e) {
			throw new RuntimeException("Exception for file lock: " + e.toString());
		}

		if(fl == null)
		{
			throw new RuntimeException("There is already a running instance of " + caller.getSimpleName() + " at " + new File(home).getAbsolutePath());
		}
		
		System.out.println("SftSecTranApp singleApplicationInstanceOnly: Application lock successfully created for instance " + caller.getSimpleName());
	}

	static class ShutdownHook extends Thread
	{
		@Override
		public void run()
		{
		}
	}
	
	@Override
	public void init(DaemonContext context) throws DaemonInitException, Exception {
		System.out.println(new Date() + " : Initialize service");
		// Any value of runasservice counts. It makes every failed check exit instead of showing a
		// dialog.
		System.setProperty("runasservice", "yes");
		argsCopy = context.getArguments();
	}

	@Override
	public void start() throws Exception {
		System.out.println(new Date() + " : Starting SFT Service ..");
		main(argsCopy);
	}

	@Override
	public void stop() throws Exception {
		System.out.println(new Date() + " : Stopping SFT Service ..");
		String stop[] = {"stop"};
		// Goes through main's stop branch, which skips startSFT.
		main(stop);
	}

	@Override
	public void destroy() {
		System.out.println(new Date() + " : SFT service successfully stopped");
	}
}
