/*
 * Builds and starts the desktop secure file transfer client from a set of startup properties. The
 * constructor runs every setup step in a fixed order: look and feel, startup and client
 * parameters, proxy settings, the language bundle, working directories, the logger, profile
 * information, the shared lists, the server parameters and the worker threads. start() then sets
 * FIPS mode, builds the Swing frame and hands its panel to the threads created earlier, before
 * starting those threads. Setup objects are kept in fields so that startGui, start and stop can
 * share them. stop() shuts down by clicking the panel's exit button.
 */
package bridazo;

import com.entrust.toolkit.security.fips.SecurityEngine;
import com.entrust.toolkit.util.Version;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.Provider;
import java.security.Security;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalTheme;

import pwgsc.net.sft.SftClient;

/**
 * SftSecTran - builds and starts the SFT Secure File Transfer 2.0 client.
 */
public class SftSecTran
{
    /**
     * Built in startGui; it exists even when the frame is never shown, so that programmatic button
     * clicks still have a panel to act on.
     */
    private JFrame              mainFrame;
    /**
     * Stays null until startGui runs, so the threads built in the constructor receive null.
     * start() assigns the real panel to both threads afterwards.
     */
    private SftSecTranPanel     i_guiPanel;
    private JPanel              i_mainPanel;

    /**
     * Constructor
     * 
     * @param iniPropertyFile
     *            the start up properties
     * @throws Exception
     *             indicates an unrecoverable error occurred.
     */
    
    public SftSecTran(Properties iniPropertyFile) throws Exception
    {
        // The startup time in milliseconds serves as the per-run identifier that is passed to the
        // Logger and the ControlThread.
        i_strHashCode = new Long(System.currentTimeMillis()).toString(); 

        // Look-and-feel failures are printed and ignored, so construction goes on with whatever
        // look and feel Swing already has.
        try
        {
            /*
         * Set Look And Feel.
         */
            boolean bSystemLookAndFeel = iniPropertyFile.getProperty("systemlookandfeel", "no").equalsIgnoreCase("yes");
            // The raw ini key is read here with a default of "no", so a missing key selects the
            // cross-platform look. The StartupParms field built later uses its own default.
            if (bSystemLookAndFeel)
            {
                System.out.println("\nBridaZo: LookAndFeel class = " + UIManager.getSystemLookAndFeelClassName());
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            else
            {

                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            }
        }
        catch (Exception e)
        {
            System.out.println("\nBridaZo: setLookAndFeel Exception: " + e.toString());
        }

        System.out.println("\nBridaZo: ****** Display Environment Information ******");
        
        // Environment details are dumped to standard output before the logger exists, so they
        // appear only on the console.
        System.out.println("SftSecTran: Frame: Charsets available = " + Charset.availableCharsets());

        System.getProperties().list(System.out);

        System.out.println("------------------------------------------------------------------------");
        System.out.println("\nBridaZo: ****** Display Security Providers ******");
        Provider[] providers = Security.getProviders();
        for(int i=0;i<providers.length;i++)
        {
            System.out.println("provider"+i+":"+providers[i]+" class:"+providers[i].getClass());
        }
        System.out.println("\nBridaZo: ****** Create SFT Client object ******");
        sftClient = new SftClient(); // the calls to the SFT Client Toolkit will use the
        // sftClient object

        /*
         * Create the start up and client parms.
         */
        System.out.println("\nBridaZo: ****** Create Startup Parameters object ******");
        // Startup parameters must exist before the service check and ClientParms, because both
        // read the client parameter file name from them.
        startupParms = createStartupParms(iniPropertyFile);
        startupParms.print();


        /*
         * If running as a service, verify the the client properties file will be found.
         */
        if (System.getProperty("runasservice") != null)
        {
            // A service has no user to answer prompts, so the client parameter file must already
            // exist under the user's home directory. If it is missing, construction is aborted
            // with an exception.
            File i_clientFile = new File(System.getProperty("user.home") + File.separator
                    + startupParms.strClientParmFile);
            if (!i_clientFile.exists())
            {
                System.err
                      .println("BridaZo: Running as a service requires that the client parameters exist in the following location: \n "
                                    + System.getProperty("user.home") + File.separator + startupParms.strClientParmFile);
                System.err.println("BridaZo: Running as a service, terminating program.");
                throw new Exception("BridaZo: Unable to locate the client parameters file.");
            }
        }
        System.out.println("\nBridaZo: ****** Create Client Parameters object ******");
        // ClientParms is built from the startup parameters. Every later step reads its settings
        // from here: proxy, language, directories, log and profile.
        clientParms = new ClientParms(startupParms);
        clientParms.print();

        /*
         * Set Socks proxy.
         */
        String strSocksProxyHost = clientParms.getSocksProxyHost();
        // System.setProperty throws NullPointerException on a null value, so both getters must
        // return non-null strings.
        String strSocksProxyPort = clientParms.getSocksProxyPort();

        System.out.println("\nBridaZo: ****** strSocksProxyHost = ---" + strSocksProxyHost + "---");
        System.out.println("\nBridaZo: ****** strSocksProxyPort = ---" + strSocksProxyPort + "---");

        System.out.println("\nBridaZo: ****** Setting socksProxyHost and socksProxyPort ******");

        // These JVM-wide SOCKS settings affect every socket the process opens later, so they are
        // set before any connection is made.
        System.setProperty("socksProxyHost", strSocksProxyHost);
        System.setProperty("socksProxyPort", strSocksProxyPort);

        /*
         * If running as a service, verify the client parameter settings.
         */
        if ( (System.getProperty("runasservice") != null) &&
                ((!clientParms.getSignon().startsWith("A"))
                 || (clientParms.getAutoConnect().startsWith("false"))
                 || (clientParms.getAutoStart().startsWith("false")) || (clientParms.getEpfFileName().compareTo("") == 0)))
        {
            System.err
                  .println("BridaZo: Running as a service requires the following parameter settings:");
            System.err.println("BridaZo:     setup: options: signon: Server Login");
            System.err.println("BridaZo:     setup: options: auto: Auto Connected checked");
            System.err.println("BridaZo:     setup: options: auto: Auto Start checked");
            System.err.println("BridaZo:     setup: options: security: EPF file name specified");
            System.err.println("BridaZo: Running as a service, terminating program.");
            throw new Exception("BridaZo: Incorrect parameter settings for running as a service.");
        }

        /*
         * Construct the language library.
         */
        System.out.println("\nBridaZo: ****** Create Language Library object ******");
        System.out.println("BridaZo:        Language Library = bridazo.Language-" + clientParms.getLanguage());
        // The bundle name is built from the configured language, for example "bridazo.Language-"
        // plus the language value. ResourceBundle.getBundle throws MissingResourceException if no
        // such bundle is on the classpath.
        i_langLib = ResourceBundle.getBundle("bridazo.Language-" + clientParms.getLanguage());
        /*
         * Create work area.
         */
        System.out.println("\nBridaZo: ****** Create Directories ******");
        // Directories are created before the logger starts, so that a log directory moved to a
        // fallback location is the one the logger uses.
        createDirectories();
        

        /*
         * Create the log file.
         */
        System.out.println("\nBridaZo: ****** Create Logger Object ******");
        // Any log call made before this line is dropped by the null check in log and logLvl1.
        i_logger = new Logger(sftClient, i_strHashCode);
        i_logger.setTraceLevel(clientParms.getLogTraceLevel());
        // The configured size is in kilobytes, so "500" becomes 500 * 1024 = 512000 bytes. A
        // non-numeric value makes parseInt throw NumberFormatException and aborts construction.
        i_logger.startLog(clientParms.getLogFileLocation(),
                          (Integer.parseInt(clientParms.getLogFileSize()) * 1024), // Convert KBytes to Bytes
                          true);

        /*
         * Write to the log file.
         */
        log("Constructing SFT Secure File Transfer 2.0");

        //read in the  Entrust profile
        getEPFInfo(clientParms.getEpfDirectory()+File.separator+clientParms.getEpfFileName());

        log("System Properties ------------------------");
        // The full system property list goes to the log too, after the proxy and any profile
        // properties set above.
        Enumeration<?> e = System.getProperties().propertyNames();
        while (e.hasMoreElements())
        {
            String strPropertyName = (String) e.nextElement();
            log("System Property: " + strPropertyName + "="
                    + System.getProperties().getProperty(strPropertyName));
        }
        log("------------------------------------------");
        /*
         * Create the activity list.
         */
        System.out.println("\nBridaZo: ****** Create Activity List ******");
        log("Creating the activity list.");
        // A single activity list is shared by the command thread, the control thread, the action
        // listener and the GUI timer.
        i_activityList = new ActivityList(); // list will display activities in the gui
        i_activityList.setClientParms(clientParms);
        i_activityList.setDebug(startupParms.bDebug);
        log("Activity list created.");

        /*
         * Create the alias list.
         */
        System.out.println("\nBridaZo: ****** Create Alias List ******");
        log("Creating the alias list.");
        i_aliasList = new AliasList();
        log("Alias list created.");

        /*
         * Create server parms
         */
        System.out.println("\nBridaZo: ****** Create Server Parameters ******");
        log("Creating the server parameters.");
        // This replaces the static instance returned by getServerParms.
        serverParms = new ServerParms();
        serverParms.setDebug(startupParms.bDebug);
        log("Server parameters created.");
        /*
         * Create the ThreadGroup
         */
        System.out.println("\nBridaZo: ****** Create Thread Group ******");
        // All worker threads are grouped under one named group.
        i_threadGroup = new ThreadGroup("SftSecTran20");

        /*
         * Create the command processing thread.
         */
        if (!startupParms.bGuiMode)
        {
            // The command thread exists only when there is no GUI, so in GUI mode
            // i_commandProcessingThread stays null and is passed as null to ControlThread and
            // GuiActionListener.
            System.out.println("\nBridaZo: ****** Create Command Processing Thread ******");
            log("Creating the command processing thread.");
            i_commandProcessingThread = new CommandProcessingThread(i_threadGroup,
                                                                    i_guiPanel,
                                                                    clientParms,
                                                                    i_langLib,
                                                                    startupParms.bDebug,
                                                                    i_aliasList,
                                                                    i_activityList);
            log("Command processing thread created.");
        }

        /*
         * Create the control thread.
         */
        System.out.println("\nBridaZo: ****** Create Control Thread ******");
        log("Creating the control thread.");
        // The control thread receives the shared lists, the parameters and the logger. It is
        // created here but started only in start(), after it has been given the GUI panel.
        controlThread = new ControlThread(i_threadGroup,
                                          "ControlThread01",
                                          sftClient,
                                          startupParms,
                                          clientParms,
                                          i_langLib,
                                          i_guiPanel,
                                          i_logger,
                                          i_aliasList,
                                          i_activityList,
                                          serverParms,
                                          startupParms.bDebug,
                                          i_commandProcessingThread,
                                          i_strHashCode);
        log("Control thread created.");

        System.out.println("\nBridaZo ****** SftSecTran Object Constructed ******");
        log("BridaZo ****** SftSecTran Object Constructed ******");

    }


    /**
     * Method to read in the profileversion
     * 
     * @param epfFileName
     */

    private void getEPFInfo(String epfFileName)
    {
        // The expected prefix of the profile's "Profile" entry. Only its length is used: that many
        // characters are cut from the front without checking what they are.
        String temp = "Version=";

        try
        {
            // A null or missing profile path is skipped without a message, and the epf system
            // properties stay unset.
            if ((epfFileName != null) && new File(epfFileName).exists())
            {
                Properties epf = new Properties();
                // The profile is parsed as a Java properties file, and the stream is closed by
                // try-with-resources.
                try (FileInputStream fis = new FileInputStream(epfFileName))
                {
                    epf.load(fis);
                }
                
                String version = epf.getProperty("Profile");
                // Example: "Version=4" is longer than the 8-character prefix, so "4" remains and
                // maps to "2". "Version=3" maps to "1". Any other remainder leaves the property
                // unset, and a bare "Version=" is not longer than the prefix, so it is skipped.
                if ((version != null) && version.length() > temp.length())
                {
                    String versionNumber = version.substring(temp.length());
                    if (versionNumber.compareTo("4") == 0)
                    {
                        System.setProperty("entrust.epf.version", "2");
                    }
                    else if (versionNumber.compareTo("3") == 0)
                    {
                        System.setProperty("entrust.epf.version", "1");
                    }
                }

                // The profile type is copied through unchanged when it is present.
                if (epf.getProperty("ProfileType") != null)
                {
                    System.setProperty("entrust.epf.type", epf.getProperty("ProfileType"));
                }
            }
        }
        catch (Exception e)
        {
            // Read and parse errors are logged and swallowed, so a bad profile never stops
            // construction.
            logLvl1("Failed to read epf version");
        }
    }
    /*
     * Created GUI Objects
     */
    private GuiActionListener i_guiActionListener = null;
    /**
     * A one-second Swing timer created in startGui; it drives GuiTimerActionListener on the event
     * dispatch thread.
     */
    private Timer i_guiTimer = null;

    /*
     * starup and client parms, log file
     */
    private Logger i_logger;

    private StartupParms startupParms = null;
    private ClientParms clientParms = null;
    /*
     * language library
     */
    private ResourceBundle i_langLib = null;

    /*
     * Activity list
     */
    private ActivityList i_activityList = null;

    /*
     * Other objects
     */
    private SftClient sftClient = null;
    private ControlThread controlThread = null;
    private CommandProcessingThread i_commandProcessingThread = null;
    private ThreadGroup i_threadGroup = null;
    private AliasList i_aliasList = null;
    /**
     * Static, so other classes can reach it through getServerParms. Each SftSecTran construction
     * replaces it, and it is null before the first one.
     */
    private static ServerParms serverParms = null;
    MetalTheme i_theme = null;
    String i_strHashCode = null;

    /**
     * Returns the instance set by the latest constructor, or null if none has run yet.
     */
    public static ServerParms getServerParms()
    {
        return serverParms;
    }

    /**
     * 
     * start the GUI, control thread and the command processing thread.
     * 
     * @throws Exception
     */

    void start() throws Exception
    {
        System.out.println("BridaZo Started.");
        log("Starting SFT Secure File Transfer 2.0");

        // The toolkit version is printed to the console and also logged.
        System.out.println("Java Toolkit Version: " + Version.VERSION);
        System.out.println("Java Toolkit Version: " + Version.JAVA_ENV_INFO);
        
        logLvl1("Java Toolkit Version: " + Version.VERSION);
        logLvl1("Java Toolkit Version: " + Version.JAVA_ENV_INFO);

        logLvl1("Setting Fips mode.");
        // FIPS mode is set before the GUI is built, because auto connect in startGui can start
        // secure work at once.
        setFipsMode();

        /*
         * start the GUI
         */
        System.out.println("Starting GUI.");
        logLvl1("Starting GUI.");
        // Must run before the assignments below, because it creates the panel they hand to the
        // threads.
        startGui();
        /*
         * start the control thread
         */
        controlThread.i_guiPanel = i_guiPanel;
        // With temporary default parameters the control thread is never started; it is only
        // flagged as terminated, and startGui has already disabled the connect-related controls.
        if (ClientParms.i_bTemporaryParmsFlag)
        {
            System.out.println("Default parms used, NOT starting the control thread.");
            controlThread.i_terminated = true;
        }
        else
        {
            System.out.println("Starting the control thread.");

            logLvl1("Starting control thread.");
            controlThread.start();
        }

        /*
         * start the command processing thread if not using the GUI
         */

        if (!startupParms.bGuiMode && startupParms.bInteractive)
        {
            System.out.println("      Starting the command processing thread.");
            logLvl1("Starting the command processing thread.");
            i_commandProcessingThread.i_guiPanel = i_guiPanel;
            // Auto connect has already clicked connect in startGui, so the command thread is told
            // to delay.
            if (clientParms.getAutoConnect().startsWith("t"))
            {
                i_commandProcessingThread.i_bDelay = true;
            }

            // The command thread gets a reference to the control thread that was started above.
            i_commandProcessingThread.i_controlThread = controlThread;
            i_commandProcessingThread.start();
        }

    }

    /**
     * stop the GUI, control thread and the command processing thread.
     * 
     * @throws Exception
     */

    void stop() throws Exception
    {
        // Relies on startGui having run. If i_guiPanel is null, this throws NullPointerException.
        System.out.println("BridaZo Stop.");
        log("Stopping SFT Secure File Transfer 2.0");
        // close the gui.
        i_guiPanel.i_exitButton.doClick();

    }

    /**
     * set the preference for FIPS .
     * 
     */
    private void setFipsMode()
    {
        // The default from createStartupParms is "yes", so FIPS is turned on unless the ini file
        // sets another value.
        if (startupParms.strFipsMode.equalsIgnoreCase("yes"))
        {
            // Initialization happens only in the "yes" case; any other value just reports that
            // FIPS mode is off.
            SecurityEngine.initialize(true);
            System.out.println("FIPS mode on.");
            logLvl1("FIPS mode on.");
        }
        else
        {
            System.out.println("FIPS mode off.");
            logLvl1("FIPS mode off.");
        }
    }

    /**
     * 
     * Start the GUI.
     * 
     * @throws Exception
     */

    private void startGui() throws Exception
    {

        logLvl1("Create the mainFrame.");
        // The title starts empty and is set below, after the language bundle supplies the
        // localized prefix.
        mainFrame = new JFrame("");

        // Setting the Icon Image
        URL imgURL = this.getClass().getResource("flag3.gif");
        if (imgURL != null)
        {
            mainFrame.setIconImage(new ImageIcon(imgURL).getImage());
        }
        mainFrame.setTitle(i_langLib.getString("frametitle") + "  " + startupParms.strProgramTitle);

        /*
         * Create the sftSecTranPanel.
         */
        logLvl1("Create the GUI panel.");
        // The panel receives the control thread so that its controls can act on it.
        i_guiPanel = new SftSecTranPanel(mainFrame, true, i_langLib, controlThread, startupParms.strPlatform);

        i_guiPanel.setClientParm(clientParms);

        logLvl1("Create the GUI action listener.");
        // One listener handles both the panel's actions and the frame's window events, including
        // the close event added below.
        i_guiActionListener = new GuiActionListener(startupParms.bDebug,
                                                    mainFrame,
                                                    i_guiPanel,
                                                    i_activityList,
                                                    clientParms,
                                                    serverParms,
                                                    i_langLib,
                                                    controlThread,
                                                    i_aliasList,
                                                    i_commandProcessingThread,
                                                    startupParms);

        /*
         * Set up the user interface.
         */
        logLvl1("Build the GUI.");
        // setUI builds the controls, wires them to the listener and returns the panel that becomes
        // the frame's content.
        i_mainPanel = i_guiPanel.setUI(i_guiActionListener);
        mainFrame.getContentPane().add(i_mainPanel);

        /*
         * Add the window listener to handle the close event.
         */
        mainFrame.addWindowListener(i_guiActionListener);

        /*
         * Set the size of the main frame to the preferred size of the user interface panel.
         */
        mainFrame.pack();
        mainFrame.setSize(mainFrame.getPreferredSize());

        Toolkit.getDefaultToolkit().getScreenSize();
        /*
         * Make the frame visible based on the guimode.
         */
        if (startupParms.bGuiMode)
        {
            mainFrame.setVisible(true);
        }

        /*
         * If the client parms indicate that the client is to auto connect, do it.
         */

        if (clientParms.getAutoConnect().startsWith("t"))
        {
            logLvl1("Auto connect.");
            i_guiPanel.i_connectButton.doClick();
        }

        /*
         * If the client parms indicate that the client is to auto start, do it.
         */
        if (clientParms.getAutoStart().startsWith("t"))
        {
            logLvl1("Auto start.");
            i_guiPanel.i_autoButton.doClick();           
        }
        System.out.println("\n\nBridaZo: Diagnostic Mode = "+clientParms.getDiagnosticMode());
        // Exactly one of the two buttons is clicked, so the panel always starts in either
        // diagnostic or operating mode.
        if (clientParms.getDiagnosticMode().startsWith("t"))
        {
        		logLvl1("set to diagnostic mode.");
        		i_guiPanel.i_leftButton.doClick();
        }else{
        		logLvl1("set to operating mode.");
        		i_guiPanel.i_rightButton.doClick();
        }
        /*
         * Create and start the Timer, firing every second.
         */
        logLvl1("create the GUI Timer.");
        // The timer passes its listener the shared activity list so that the GUI is refreshed once
        // every 1000 ms.
        i_guiTimer = new Timer(1000, new GuiTimerActionListener(startupParms.bDebug, i_guiPanel, i_activityList));
        logLvl1("start the GUI Timer.");
        i_guiTimer.start();

        // With temporary default parameters, connect, events, receipts, user guide and updates are
        // disabled, matching the control thread that start() does not start.
        if (ClientParms.i_bTemporaryParmsFlag)
        {
            i_guiPanel.i_connectButton.setEnabled(false);
            i_guiPanel.i_eventsMenuItem.setEnabled(false);
            i_guiPanel.i_receiptsMenuItem.setEnabled(false);
            i_guiPanel.i_userGuideMenuItem.setEnabled(false);
            i_guiPanel.i_updatesMenuItem.setEnabled(false);
        }

    }

    /**
     * Print a message to the log file.
     * 
     * @param s
     *            the message.
     */

    private void log(String s)
    {

        // Messages logged before the logger exists are dropped, not queued.
        if (i_logger != null)
        {
            i_logger.log(s);
        }
    }
    /**
     * Same null guard as log, but it routes the message through the logger's level-1 call.
     */
    private void logLvl1(String s)
    {

        if (i_logger != null)
        {
            i_logger.logLvl1(s);
        }
    }

    /**
     * create the start up parameters from the ini properties
     */
    private StartupParms createStartupParms(Properties strProps)
    {
        // Every value has a default, so an empty Properties object still yields complete
        // parameters: GUI mode on, FIPS "yes", port "443" and trace level "0".
        StartupParms parameters = new StartupParms();
        parameters.bDebug = strProps.getProperty("debug", "no").equalsIgnoreCase("yes");
        parameters.bGuiMode = strProps.getProperty("guimode", "yes").equalsIgnoreCase("yes");
        parameters.strLogFile = strProps.getProperty("logfile", "bridazo.log");
        parameters.strTraceLevel = strProps.getProperty("tracelevel", "0");
        parameters.strFipsMode = strProps.getProperty("fipsmode", "yes");
        parameters.strClientParmFile = strProps.getProperty("clientparmfile",
                                                            "sftclient20.properties");
        parameters.strProgramTitle = strProps.getProperty("programtitle", "");
        parameters.strEntrustIni = strProps.getProperty("entrustini", "not specified");
        parameters.strEntrustEpf = strProps.getProperty("entrustepf", "not specified");
        parameters.strPort = strProps.getProperty("port", "443");
        parameters.strIpAddress = strProps.getProperty("ipaddress", "not specified");
        parameters.strServerDn = strProps.getProperty("serverdn", "not specified");
        parameters.bSystemLookAndFeel = strProps.getProperty("systemlookandfeel", "yes").equalsIgnoreCase("yes");
        parameters.strPlatform = strProps.getProperty("platform", "auto");
        parameters.bInteractive = strProps.getProperty("interactive", "yes").equalsIgnoreCase("yes");
        parameters.strLanguage = strProps.getProperty("language", "not specified");

        // The platform is detected only when the value starts with "auto"; any other value is kept
        // as given.
        if ( parameters.strPlatform.startsWith("auto") ) {
        	// os.name is lowercased before prefix matching. For example "Windows 10" becomes
        	// "windows 10" and maps to "windows", and "HP-UX" maps to "hp".
        	String strOsName = System.getProperty("os.name", "").toLowerCase();
        	if ( strOsName.startsWith("hp") ) {
        		parameters.strPlatform = "hp";
        	} else if ( strOsName.startsWith("aix") ) {
        		parameters.strPlatform = "aix";
        	} else if ( strOsName.startsWith("linux") ) {
        		parameters.strPlatform = "linux";
        	} else if ( strOsName.startsWith("solaris") ) {
        		parameters.strPlatform = "solaris";
        	} else if ( strOsName.startsWith("win") ) {
        		parameters.strPlatform = "windows";
        	} else {
        		System.err.println("Unknow OS "+strOsName);
        		// An unmatched OS keeps its lowercased name as the platform, so "Mac OS X" becomes
        		// "mac os x".
        		parameters.strPlatform = strOsName;
        	}
        }

        return parameters;
    }

    /**
     * Determine if certain directories exist. If they do not and they are used, try to create them.
     * 
     * @throws Exception
     */
    private void createDirectories() throws Exception
    {

        String javaTmpDirectory = null;
        String newDir = null;
        boolean needSaveClientParm = false;

        // With temporary default parameters no directories are created or changed.
        if (!ClientParms.i_bTemporaryParmsFlag)
        {
            javaTmpDirectory = System.getProperty("java.io.tmpdir");

            try
            {
                // The root directory is handled first, because the paths that follow may start
                // with "$root", which createDir expands against the current root.
                createDir(clientParms.getRootDir());
            }
            catch (Exception e)
            {
                // Fallback: if the configured root cannot be created, a root under the JVM temp
                // directory is used instead. If that also fails, the exception leaves the
                // constructor.
                newDir = javaTmpDirectory
                               + File.separator + "sftsectrans20" + File.separator;
                createDir(newDir);
                clientParms.setRootDir(new String(newDir));
                needSaveClientParm = true;
            }
            try
            {
                // Same pattern for the working directory: the configured path is tried first, then
                // a "wds" folder under the temp fallback.
                createDir(clientParms.getWdsDirectory());
            }
            catch (Exception e)
            {
                newDir = javaTmpDirectory
                               + File.separator + "sftsectrans20"
                               + File.separator + "wds" + File.separator;
                createDir(newDir);
                clientParms.setWdsDirectory(new String(newDir));
                needSaveClientParm = true;
            }
            try
            {
                // Receipts fall back to a "receipts" folder ending in a separator, which the
                // archive step below depends on.
                createDir(clientParms.getReceiptDirectory());
            }
            catch (Exception e)
            {
                newDir = javaTmpDirectory
                               + File.separator + "sftsectrans20"
                               + File.separator + "receipts" + File.separator;
                createDir(newDir);
                clientParms.setReceiptDirectory(new String(newDir));
                needSaveClientParm = true;
            }
            try
            {
                // The archive path is the receipt path plus "archive", so the receipt directory
                // must end with a separator. For example "r/" becomes "r/archive/".
                createDir(clientParms.getReceiptDirectory() + "archive" + File.separator);
            }
            catch (Exception e)
            {
                // This fallback path has no trailing separator. Removing the 7 characters of
                // "archive" leaves ".../receipts/" as the receipt directory, which ends with a
                // separator.
                newDir = javaTmpDirectory
                               + File.separator + "sftsectrans20" + File.separator
                               + "receipts" + File.separator + "archive";
                createDir(newDir);
                clientParms.setReceiptDirectory(newDir.substring(0, newDir.length() - "archive".length()));
                needSaveClientParm = true;
            }
            try
            {
                // The log directory uses the same fallback pattern, with a "logs" folder under the
                // temp root.
                createDir(clientParms.getLogDirectory());
            }
            catch (Exception e)
            {
                newDir = javaTmpDirectory
                               + File.separator + "sftsectrans20" + File.separator
                               + "logs" + File.separator;
                createDir(newDir);
                clientParms.setLogDirectory(new String(newDir));
                needSaveClientParm = true;
            }

            // Any fallback made above is written back once, so the next start uses the substituted
            // paths.
            if (needSaveClientParm)
            {
                clientParms.savePropertyValues();
            }
        }
    } // createDirectories

    /**
     * Create a specified directory. If the directory should not be created, this method should not be called.
     * 
     * @param strDir
     * @throws Exception
     */
    private void createDir(String strDir) throws Exception
    {
        String strNewDir = strDir;
        // "$root" followed by a separator drops those six characters before the root is prepended.
        // Example: "$root/wds/" with root "/a/" becomes "/a/wds/". A separator is not inserted, so
        // the root must end with one.
        if (strNewDir.startsWith("$root" + File.separator))
        {
            strNewDir = clientParms.getRootDir() + strDir.substring(6);
        }
        else if (strNewDir.startsWith("$root"))
        {
            // "$root" with no separator after it drops five characters; "$rootwds" with root "/a/"
            // becomes "/a/wds".
            strNewDir = clientParms.getRootDir() + strDir.substring(5);
        }

        System.out.println("BridaZo: createDir: directory: " + strNewDir);

        File newDir = new File(strNewDir);
        // An existing directory is left alone. Anything else, including a path that is already a
        // plain file, makes mkdirs return false and leads to the exception that triggers the
        // caller's fallback.
        if (!newDir.isDirectory())
        {
            // mkdirs also creates any missing parent directories, so a nested path needs only one
            // call.
            if (!newDir.mkdirs())
            {
                System.err.println("BridaZo: createDir: Unable to create directory: "
                              + strNewDir);
                throw new Exception("BridaZo: createDir: Unable to create directory: "
                              + strNewDir);
            }
            System.out.println("BridaZo: createDir: Directory created successfully: "
                               + strNewDir);
        }
        else
        {
            System.out.println("BridaZo: createDir: Directory already exists: " + strNewDir);
        }

    } // createDir
}
