/*
 * Holds client parameters that the server controls, parsed from a text block of key=value lines.
 * load() keeps the text before the [Client] marker, loads it into a Properties table, then drops
 * the [User] and [Server] header keys and every key that does not start with s_. The getters look
 * up a per-id key and fall back to a default key, returning null when neither exists. Lookups,
 * loads, removals and clearing run one at a time per instance through the synchronized command()
 * dispatcher.
 */
package bridazo;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Properties;

public class ServerParms {

	
	private Properties i_wkProperties = new Properties();
	private boolean i_bDebug = false;
	
	void setDebug(boolean bValue) {
		i_bDebug = bValue;
	}
	
	public String getHighThroughput() {
		return getParameter("s__highthroughput", "s_def_highthroughput");
	}
	
	public String getFileSplitSize() {
		return getParameter("s_def_filesplitsize", "s_def_filesplitsize");
	}
	
	/**
	 * Returns the s_def_recvtimeout value if present, otherwise the string 60.
	 */
	public String getSecChanIdleTimeout() {
		if (getParameter("s_def_recvtimeout", "s_def_recvtimeout") != null)
			return getParameter("s_def_recvtimeout", "s_def_recvtimeout");
		else
			 return Integer.toString(60);
	}
	
	/**
	 * Dispatches on a one-letter code: g returns the value for a key, c empties the table, l loads
	 * from a ByteArrayInputStream, and r removes a key. Any other code does nothing and returns
	 * null. A parm of the wrong type throws ClassCastException.
	 */
	private synchronized Object command(char command, Object parm) throws Exception {
		String val = null;

		if (command == 'g') {
			val = i_wkProperties.getProperty((String)parm);
			return val;
		}
		if (command == 'c') {
			i_wkProperties.clear();
			return null;
		}

		if (command == 'l') {
			i_wkProperties.load((ByteArrayInputStream)parm);
			return null;
		}

		if (command == 'r') {
			i_wkProperties.remove((String)parm);
			return null;
		}
		return null;
	}

	/**
	 * Entries are added to whatever the table already holds, so a second load without clear()
	 * merges the two, with newer values replacing equal keys.
	 */
	void load(String strParmData) throws Exception {
		if (i_bDebug) System.out.println("BridaZo: ServerParms: load(): loading properties.");
		
		if (i_bDebug) System.out.println("BridaZo: ServerParms: load(): properties = " + strParmData);
		
		try {
			// With no [Client] marker, indexOf gives -1 and substring throws, as it also does for
			// null input; the catch turns either case into a generic Exception. For example, for
			// the text s_autodelay=5, newline, [Client], newline, x=1, only the first line is
			// kept.
			String strWkParms = strParmData.substring(0, strParmData.indexOf("[Client]"));
			
			if (i_bDebug) System.out.println("BridaZo: ServerParms: load(): working parms:" + strWkParms);
			
			ByteArrayInputStream bis = new ByteArrayInputStream(strWkParms.getBytes());
	
			command('l', bis);
	
			
			bis.close();
			
			// Section header lines parse as keys with empty values, so they are removed here.
			command('r', "[User]"); 
			command('r', "[Server]");
			
			
			Enumeration<?> e = i_wkProperties.propertyNames();
			while (e.hasMoreElements()){
				String strPropertyName = (String)e.nextElement();
				if (! strPropertyName.startsWith("s_")) {
					command('r', strPropertyName);
				}
			}
			
			if (i_bDebug == true) {
				System.out.println("BridaZo: ServerParms: load(): client parms controlled by the server.");
				i_wkProperties.list(System.out);
			}
				
			return;
		} catch (Exception e) {
			System.out.println("BridaZo: ServerParms: load(): unable to load server parameters. [Exception]: " + e.toString());
			throw new Exception("ServerParms: load: Unable to load server parameters.");
		}
	}
	
	void clear() {
		try {
			command('c', null);
		} catch (Exception e) {
			System.out.println("BridaZo: ServerParms: clear(): unable to clear. [Exception]: " + e.toString());
		}
	}

	/**
	 * Tries strKey1 first, then strKey2, and returns null if neither is present or a lookup
	 * throws. For example, getSendPriority with abc checks s_abc_send_priority and then
	 * s_def_send_priority.
	 */
	private String getParameter(String strKey1, String strKey2) {
		try {
			if (command('g', strKey1) != null) 
				return (String)command('g', strKey1);

			if (command('g', strKey2) == null) 
				return null;
			else 
				return (String)command('g', strKey2);
		}
		catch (Exception e) {
			System.out.println("BridaZo: ServerParms: getParameter(): [Exception]: " + e.toString());
			return null;
		}
	}
	
	String getSendPriority(String strSftId) {
		return getParameter("s_" + strSftId + "_send_priority", "s_def_send_priority");
	}

	String getSendArchive(String strSftId) {
		return getParameter("s_" + strSftId + "_send_archive", "s_def_send_archive");
	}

	String getReceivePriorities(String strSftId) {
		return getParameter("s_" + strSftId + "_receive_priorities", "s_def_receive_priorities");
	}

	String getReceiveFilename(String strSftId) {
		return getParameter("s_" + strSftId + "_receive_filename", "s_def_receive_filename");
	}

	String getSecureSecuremode(String strSftId) {
		return getParameter("s_" + strSftId + "_secure_securemode", "s_def_secure_securemode");
	}

	String getSecureOutfilesuffix(String strSftId) {
		return getParameter("s_" + strSftId + "_secure_outfilesuffix", "s_def_secure_outfilesuffix");
	}

	String getSecureCompress(String strSftId) {
		return getParameter("s_" + strSftId + "_secure_compress", "s_def_secure_compress");
	}

	String getSecureOperation(String strSftId) {
		return getParameter("s_" + strSftId + "_secure_operation", "s_def_secure_operation");
	}

	String getSecureTimestamp(String strSftId) {
		return getParameter("s_" + strSftId + "_secure_timestamp", "s_def_secure_timestamp");
	}

	String getSecureAlgorithm(String strSftId) {
		return getParameter("s_" + strSftId + "_secure_algorithm", "s_def_secure_algorithm");
	}

	String getSecureOnline(String strSftId) {
		return getParameter("s_" + strSftId + "_secure_online", "s_def_secure_online");
	}

	String getVerifyVerifymode(String strSftId) {
		return getParameter("s_" + strSftId + "_verify_verifymode", "s_def_verify_verifymode");
	}

	String getVerifyFilesuffix(String strSftId) {
		return getParameter("s_" + strSftId + "_verify_filesuffix", "s_def_verify_filesuffix");
	}

	String getNumberOfChannels(String strSftId) {
		return getParameter("s_" + strSftId + "_numberofchannels", "s_def_numberofchannels");
	}

	/**
	 * Each of these three reads a single key with no fallback, returning null when the key is
	 * absent or the lookup throws.
	 */
	String getAutoDelay() { try { return (String)command('g', "s_autodelay"); } catch (Exception e) {
		System.out.println("ServerParms: getAutoDelay(): Exception: " + e.toString()); } return null; }

	String getSessionCycleTime() { try { return (String)command('g', "s_sessioncycletime"); } catch (Exception e) {
		System.out.println("ServerParms: getSessionCycleTime(): Exception: " + e.toString()); } return null; }

	String getSVS() { try { return (String)command('g', "s_SVS"); } catch (Exception e) {
		System.out.println("ServerParms: getSVS(): Exception: " + e.toString()); } return null; }

	
	/**
	 * The returned object holds no entries of its own; it uses this table as its defaults.
	 * getProperty lookups therefore fall through to the live values, while keySet() and size() see
	 * nothing.
	 */
	Properties getProperties() {
		return new Properties(i_wkProperties);
	}
	
	String list() {
		return i_wkProperties.toString();
	}
	
}
