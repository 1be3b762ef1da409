/*
 * Holds startup settings as package-private fields with fixed defaults: four boolean flags and a
 * set of strings that stay null until code in the same package assigns them. Other code reads and
 * writes the fields directly, since there are no getters, setters, parsing or validation. The
 * print method writes all sixteen fields to standard output, one labelled line each, for testing.
 */
package bridazo;

public class StartupParms {
	/**
	 * Only bSystemLookAndFeel and bInteractive default to true.
	 */
	boolean bDebug           = false;
	boolean bGuiMode         = false;
	boolean bSystemLookAndFeel = true;
	boolean bInteractive     = true;
	
	/**
	 * When a string field is unset, print shows it as the text null, because string concatenation
	 * converts a null reference that way.
	 */
	String strLogFile        = null;
	String strFipsMode       = null;
	String strClientParmFile = null;
	String strProgramTitle   = null;
	String strTraceLevel     = null;
	String strEntrustIni     = null;
	String strEntrustEpf     = null;
	
	/**
	 * The port is held as a string, so nothing here checks its range or that it is a number.
	 */
	String strPort        = null;
	String strIpAddress   = null;
	String strServerDn    = null;
	String strPlatform    = null;
	String strLanguage    = null;
	
	/**
	 * Print the contents of StartupParms for testing purposes.
	 */
	public void print(){
		// The leading newline separates the dump from earlier output.
		System.out.println("\nBridaZo: StartupParms: print(): Debug: " + bDebug);
		System.out.println("BridaZo: StartupParms: print(): GUI Mode: " + bGuiMode);
		System.out.println("BridaZo: StartupParms: print(): SystemLookAndFeel: " + bSystemLookAndFeel);
		System.out.println("BridaZo: StartupParms: print(): Interactive: " + bInteractive);
		System.out.println("BridaZo: StartupParms: print(): Log file: " + strLogFile);
		System.out.println("BridaZo: StartupParms: print(): Trace Level: " + strTraceLevel);
		System.out.println("BridaZo: StartupParms: print(): Fips Mode: " + strFipsMode);
		System.out.println("BridaZo: StartupParms: print(): Client parameter file name: " + strClientParmFile);
		System.out.println("BridaZo: StartupParms: print(): Program Title: " + strProgramTitle);
		System.out.println("BridaZo: StartupParms: print(): Entrust INI: " + strEntrustIni);
		System.out.println("BridaZo: StartupParms: print(): Entrust EPF: " + strEntrustEpf);
		
		System.out.println("BridaZo: StartupParms: print(): IP Address: " + strIpAddress);
		System.out.println("BridaZo: StartupParms: print(): Port Number: " + strPort);
		// Server DN, Platform and Language each end with an extra newline, so println leaves a
		// blank line after each of these three.
		System.out.println("BridaZo: StartupParms: print(): Server DN: " + strServerDn + "\n");
		System.out.println("BridaZo: StartupParms: print(): Platform: " + strPlatform + "\n");
		System.out.println("BridaZo: StartupParms: print(): Language: " + strLanguage + "\n");
	}
}
