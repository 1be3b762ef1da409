/*
 * Holds every client setting in one Properties table. The constructor fills the table with
 * defaults, some of them taken from the start up parameters, and then lays the saved profile from
 * the user's home directory over them. Getters read a key as text and return an empty string for a
 * missing key, unless the getter supplies its own fallback. Flags count as true when their text
 * starts with a lowercase t. Setters go through setValue, which changes the table and rewrites the
 * whole profile while i_bTemporaryParmsFlag is false. Directory settings may start with $root, and
 * the location getters resolve them against rootdir.
 */
package bridazo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

/**
 * The client parameters: the user's profile, kept as properties in
 * the file named clientparmfile in user.home (clientparmfile comes from the start up parameters).
 * Flags are kept as "true"/"false" and numbers as text, as the callers read them.
 */
public class ClientParms
{
	/** true when no profile was found and the defaults are in use. */
	static boolean i_bTemporaryParmsFlag = false;

	/**
	 * The one table that all getters and setters share; it holds the defaults plus whatever the
	 * profile overrides, and it is the object written back to the profile.
	 */
	private Properties i_userProperties = new Properties();
	/**
	 * The profile path is user.home joined with the start up clientparmfile name, and both the
	 * load and every save use it.
	 */
	private File i_profile = null;
	/**
	 * Copied from the start up parameters; it only turns on the extra load and save messages.
	 */
	private boolean i_bDebug = false;

	/* Key prefixes of the redirection settings; the status key prefix is 9 characters long. */
	private static final String REDIRECT_STATUS = "redirect_";
	/**
	 * Each key is the prefix followed by the SFT ID; the multiple IN and OUT keys add an
	 * underscore and the entry, so SFT ID ABC with entry priority. gives
	 * redirectmultiplein_ABC_priority.. Only the status prefix has its underscore straight after
	 * redirect, which keeps getRedirectionList from picking up the other kinds.
	 */
	private static final String REDIRECT_SINGLE_IN = "redirectsinglein_";
	private static final String REDIRECT_SINGLE_OUT = "redirectsingleout_";
	private static final String REDIRECT_MULTIPLE_LIST = "redirectmultiplelist_";
	private static final String REDIRECT_MULTIPLE_IN = "redirectmultiplein_";
	private static final String REDIRECT_MULTIPLE_OUT = "redirectmultipleout_";

	/**
	 * Class constructor.
	 * Load the profile (clientparmfile in user.home) over the defaults. When there is no profile,
	 * the defaults (some taken from the start up parameters) are used and i_bTemporaryParmsFlag is set.
	 * @param startupParms The start up parameters.
	 */
	public ClientParms(StartupParms startupParms)
	{
		i_bDebug = startupParms.bDebug;
		i_profile = new File(System.getProperty("user.home"), String.valueOf(startupParms.strClientParmFile));
		// Defaults go in first so that load only overrides the keys the profile contains; a key
		// missing from the profile keeps its default value.
		setDefaults(startupParms);
		// A directory or a missing path skips loading and falls through to the defaults-only path
		// below.
		if (i_profile.isFile())
		{
			try
			{
				FileInputStream fis = new FileInputStream(i_profile);
				try
				{
					i_userProperties.load(fis);
				}
				finally
				{
					// Closed in finally so the file handle is released even when load throws; the
					// exception still reaches the catch below.
					fis.close();
				}
				// The flag is static and so shared by every instance; clearing it after a good
				// load makes later setters write the profile.
				i_bTemporaryParmsFlag = false;
				if (i_bDebug) System.out.println("BridaZo: ClientParms: profile loaded: " + i_profile.getAbsolutePath());
				// Returning here skips setting the temporary flag and creating the root directory,
				// which apply only when defaults are in use.
				return;
			}
			catch (Exception e)
			{
				System.out.println("BridaZo: ClientParms: unable to load " + i_profile.getAbsolutePath() + " [Exception]: " + e.toString());
				// A load that failed part way may have put some profile keys into the table, so
				// the table is cleared and refilled; control then falls through to the
				// defaults-only path.
				setDefaults(startupParms);
			}
		}
		System.out.println("BridaZo: ClientParms: no profile " + i_profile.getAbsolutePath() + ", default parameters used.");
		// While this is true, setValue keeps changes in memory only, but setSaveParmsToServer
		// still writes the profile.
		i_bTemporaryParmsFlag = true;
		// the root directory must exist for Setup > Options to create the directories below it
		new File(getRootDir()).mkdirs();
	}

	/* The default value of every setting. */
	private void setDefaults(StartupParms startupParms)
	{
		// Runs in the constructor and again after a failed load; clear drops every key, including
		// redirection and event keys, before the defaults are set.
		Properties p = i_userProperties;
		p.clear();
		String strSep = File.separator;
		// rootdir is absolute and ends with a separator, while the three directory defaults below
		// are kept as $root plus a name, e.g. $rootwds/ where the separator is /; resolve turns
		// them into paths only when they are read.
		p.setProperty("rootdir", System.getProperty("user.home") + strSep + "sftsectrans20" + strSep);
		p.setProperty("wdsdirectory", "$root" + "wds" + strSep);
		p.setProperty("receiptdirectory", "$root" + "receipts" + strSep);
		p.setProperty("logdirectory", "$root" + "logs" + strSep);
		// Only the last path element is kept because the directory comes from logdirectory; a
		// start up value of /tmp/x/my.log gives my.log.
		p.setProperty("logfilename", new File(given(startupParms.strLogFile, "bridazo.log")).getName());
		p.setProperty("logsize", "5000");
		p.setProperty("tracelevel1", "true");
		p.setProperty("tracelevel2", "false");
		p.setProperty("tracelevel3", "false");
		p.setProperty("diagnosticmode", "false");
		p.setProperty("sendfiledirectory", System.getProperty("user.home"));

		// The start up address, port and server DN become the primary server defaults; a blank or
		// not specified port falls back to 443.
		p.setProperty("primaryipaddress", given(startupParms.strIpAddress, "localhost"));
		p.setProperty("primaryportnumber", given(startupParms.strPort, "443"));
		p.setProperty("primaryserverdn", given(startupParms.strServerDn, ""));
		p.setProperty("secondaryipaddress", "");
		p.setProperty("secondaryportnumber", "");
		p.setProperty("secondaryserverdn", "");
		p.setProperty("socksproxyhost", "");
		p.setProperty("socksproxyport", "");
		p.setProperty("signon", "S");
		p.setProperty("autoconnect", "false");
		p.setProperty("autostart", "false");
		p.setProperty("autodelay", "1000");
		p.setProperty("idletimeout", "30");
		p.setProperty("reconnecttime", "5");
		p.setProperty("keymanagement", "false");

		// The start up ini value is kept after trimming; the two library settings start empty.
		p.setProperty("entrustini", given(startupParms.strEntrustIni, ""));
		p.setProperty("entrustlib", "");
		p.setProperty("tokenlib", "");
		p.setProperty("epfdirectory", System.getProperty("user.home") + strSep);
		p.setProperty("epffilename", "");
		// The EPF start up value may name a directory or a file; when it is absent, epfdirectory
		// stays user.home plus a separator and epffilename stays empty.
		String strEpf = given(startupParms.strEntrustEpf, "");
		if (strEpf.length() > 0)
		{
			File epf = new File(strEpf);
			if (epf.isDirectory())
			{
				p.setProperty("epfdirectory", epf.getAbsolutePath() + strSep);
				// The .epf match ignores case, but the sort below uses plain String order, so of
				// a.EPF and B.epf, B.epf comes first because upper case letters sort before lower
				// case ones.
				String[] strEpfFiles = epf.list((dir, name) -> name.toLowerCase().endsWith(".epf"));
				// list gives null when the directory cannot be read; then, as with no match,
				// epffilename stays empty while epfdirectory already points at the directory.
				if (strEpfFiles != null && strEpfFiles.length > 0)
				{
					Arrays.sort(strEpfFiles);
					p.setProperty("epffilename", strEpfFiles[0]);
				}
			}
			else
			{
				// Anything that is not a directory, including a path that does not exist yet, is
				// split into parent and name, e.g. /keys/user.epf gives /keys/ and user.epf;
				// getAbsoluteFile makes a bare name resolve against the working directory.
				p.setProperty("epfdirectory", epf.getAbsoluteFile().getParent() + strSep);
				p.setProperty("epffilename", epf.getName());
			}
		}

		p.setProperty("sendfilenamelength", "80");
		p.setProperty("copysendfile", "false");
		p.setProperty("copysendfileretention", "30");
		p.setProperty("copyverifiedfile", "false");
		p.setProperty("copyverifiedfileretention", "30");
		p.setProperty("receivedreadonly", "false");
		p.setProperty("splitfiles", "false");
		p.setProperty("splitlistmaxage", "72");
		p.setProperty("receivelowlimit", "0");
		p.setProperty("receivehighlimit", "0");
		p.setProperty("receivereceiptnumber", "false");
		p.setProperty("maxmessages", "500");
		p.setProperty("delayprocessingdelaytime", "5");
		p.setProperty("delayprocessingretrycount", "10");
		p.setProperty("receipttoolongmaxage", "24");
		p.setProperty("receiptretention", "30");

		// Only the first letter counts after upper-casing: fr or French gives F, and any other
		// value, including an absent one, gives E.
		String strLanguage = given(startupParms.strLanguage, "E").toUpperCase();
		p.setProperty("language", strLanguage.startsWith("F") ? "F" : "E");
		p.setProperty("addresslist", "false");
		p.setProperty("superuser", "false");
		p.setProperty("mainframe", "false");
		p.setProperty("unixbrowser", "");
		// A / separator means no prefix; any other separator gives the prefix cmd /c followed by a
		// space.
		p.setProperty("osstartcommand", File.separator.startsWith("/") ? "" : "cmd /c ");
		p.setProperty("englishuserguideurl", "");
		p.setProperty("frenchuserguideurl", "");
		p.setProperty("englishupdatesurl", "");
		p.setProperty("frenchupdatesurl", "");

		// Redirection and event keys get no default, so their getters fall back to disabled, none,
		// an empty string or false.
		p.setProperty("saveparmstoserver", "false");
		p.setProperty("disableeventprocessing", "false");
		p.setProperty("disableredirectprocessing", "false");
	}

	/* A start up parameter when it was given, the default otherwise. */
	private static String given(String strValue, String strDefault)
	{
		// A null, blank or not specified value counts as absent; any other value is trimmed, so "
		// 8443 " becomes 8443.
		if (strValue == null || strValue.trim().length() == 0 || strValue.startsWith("not specified"))
		{
			return strDefault;
		}
		return strValue.trim();
	}

	/* The value of a setting, never null. */
	private String getValue(String strKey)
	{
		// Missing keys, including keys removed by a null setter, read as an empty string rather
		// than the setDefaults value, because defaults exist only as entries in this same table.
		return i_userProperties.getProperty(strKey, "");
	}

	private boolean getFlag(String strKey)
	{
		// Case-sensitive test of the first letter: true and t count as set, while True, false and
		// an empty value do not.
		return getValue(strKey).startsWith("t");
	}

	/* Change a setting; the profile is written unless the defaults are in use. */
	private void setValue(String strKey, String strValue)
	{
		// null removes the key; getValue then returns an empty string, and getters with their own
		// fallback return that fallback, such as disabled or none.
		if (strValue == null)
		{
			i_userProperties.remove(strKey);
		}
		else
		{
			i_userProperties.setProperty(strKey, strValue);
		}
		// Each change rewrites the whole profile, so a dialog that sets ten values writes the file
		// ten times.
		if (!i_bTemporaryParmsFlag)
		{
			savePropertyValues();
		}
	}

	/**
	 * Write the user properties to the profile.
	 */
	synchronized void savePropertyValues()
	{
		try
		{
			// Errors are printed and not passed on, so a setter returns normally even when the
			// profile could not be written.
			FileOutputStream fos = new FileOutputStream(i_profile);
			try
			{
				// The header becomes a comment line, and store adds a date comment line after it;
				// load skips both.
				i_userProperties.store(fos, "BridaZo client parameters");
			}
			finally
			{
				fos.close();
			}
			if (i_bDebug) System.out.println("BridaZo: ClientParms: savePropertyValues(): saved " + i_profile.getAbsolutePath());
		}
		catch (Exception e)
		{
			System.out.println("BridaZo: ClientParms: savePropertyValues(): unable to save " + i_profile.getAbsolutePath() + " [Exception]: " + e.toString());
		}
	}

	/**
	 * The live user properties, written by savePropertyValues().
	 */
	Properties getUserProperties()
	{
		// Changes made through this reference reach the profile only at the next
		// savePropertyValues, which any setter triggers while the temporary flag is false.
		return i_userProperties;
	}

	String getSaveParmsToServer() { return getValue("saveparmstoserver"); }

	/**
	 * Flag the settings to be saved on the server; the profile is written as well
	 * (the dialogs call this when their changes are complete).
	 */
	void setSaveParmsToServer(String strValue)
	{
		// Goes straight to the table instead of through setValue, so the profile is written even
		// while i_bTemporaryParmsFlag is true; the next start then finds the profile and loads it.
		i_userProperties.setProperty("saveparmstoserver", strValue);
		savePropertyValues();
	}

	/**
	 * The client settings as properties text (key=value lines) for the server.
	 */
	String getParmList()
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			StringWriter sw = new StringWriter();
			// store adds a date comment and escapes keys and values, so a value C:\dir is sent as
			// C\:\\dir; the loop below drops comment and empty lines and ends each line with a
			// plain newline.
			i_userProperties.store(sw, null);
			for (String strLine : sw.toString().split("\r?\n"))
			{
				if (strLine.length() > 0 && !strLine.startsWith("#"))
				{
					sb.append(strLine).append("\n");
				}
			}
		}
		catch (Exception e)
		{
			// The error is printed, and the text gathered so far is returned, which is empty when
			// store itself failed.
			System.out.println("BridaZo: ClientParms: getParmList(): [Exception]: " + e.toString());
		}
		return sb.toString();
	}

	String list()
	{
		// The Hashtable form in braces, with key=value pairs in the table's own order and no
		// escaping, unlike getParmList.
		return i_userProperties.toString();
	}

	/**
	 * Print the client parameters for testing purposes.
	 */
	public void print()
	{
		System.out.println("\nBridaZo: ClientParms: print(): Profile: " + i_profile.getAbsolutePath());
		System.out.println("BridaZo: ClientParms: print(): Default parameters used: " + i_bTemporaryParmsFlag);
		// stringPropertyNames gives a snapshot of the keys; sorting it makes the printout easy to
		// compare from run to run.
		ArrayList<String> keys = new ArrayList<String>(i_userProperties.stringPropertyNames());
		Collections.sort(keys);
		for (String strKey : keys)
		{
			System.out.println("BridaZo: ClientParms: print(): " + strKey + " = " + i_userProperties.getProperty(strKey));
		}
	}

	/* Resolve "$root" against the root directory; the result ends with a separator. */
	private String resolve(String strDir)
	{
		String strPath = strDir;
		// The separator form is tested first so that $root/wds/ loses its separator with the six
		// stripped characters, while the default $rootwds/ takes the next branch and loses five;
		// with rootdir /r/ both give /r/wds/.
		if (strPath.startsWith("$root" + File.separator))
		{
			strPath = getRootDir() + strDir.substring(6);
		}
		else if (strPath.startsWith("$root"))
		{
			strPath = getRootDir() + strDir.substring(5);
		}
		// A path without $root is used as it is and only gains a trailing separator, so a file
		// name can be appended directly, as getLogFileLocation does.
		if (!strPath.endsWith(File.separator))
		{
			strPath = strPath + File.separator;
		}
		return strPath;
	}

	String getWdsLocation() { return resolve(getWdsDirectory()); }
	String getReceiptDirLocation() { return resolve(getReceiptDirectory()); }
	String getLogDirLocation() { return resolve(getLogDirectory()); }
	String getLogFileLocation() { return getLogDirLocation() + getLogFileName(); }

	String getEpfLocation()
	{
		// EPF paths are not resolved against $root; an empty directory stays empty, so the result
		// is then the bare file name.
		String strDir = getEpfDirectory();
		if (strDir.length() > 0 && !strDir.endsWith(File.separator))
		{
			strDir = strDir + File.separator;
		}
		return strDir + getEpfFileName();
	}

	/**
	 * The trace level as a bit mask of the three trace level flags (1, 2, 4).
	 */
	int getLogTraceLevel()
	{
		// The defaults give 1; with the first and third flags set the result is 1 + 4 = 5, and
		// with all three set it is 7.
		return (getFlag("tracelevel1") ? 1 : 0) + (getFlag("tracelevel2") ? 2 : 0) + (getFlag("tracelevel3") ? 4 : 0);
	}

	/**
	 * Stored with Boolean.toString and read with getFlag, so true and false read back as they were
	 * written.
	 */
	boolean getDisableEventProcessing() { return getFlag("disableeventprocessing"); }
	void setDisableEventProcessing(boolean bValue) { setValue("disableeventprocessing", Boolean.toString(bValue)); }
	boolean getDisableRedirectProcessing() { return getFlag("disableredirectprocessing"); }
	void setDisableRedirectProcessing(boolean bValue) { setValue("disableredirectprocessing", Boolean.toString(bValue)); }

	/*
	 * Redirections, per 13 character SFT ID: a status (disabled, single or multiple), the IN and OUT
	 * directories of a single redirection, and for multiple redirections a list of keys
	 * ("priority." and/or "file name prefix.") each with its own IN and OUT directories.
	 */

	/**
	 * The status keys of all configured redirections ("redirect_" followed by the SFT ID), or null when there are none.
	 */
	String[] getRedirectionList()
	{
		ArrayList<String> list = new ArrayList<String>();
		// stringPropertyNames returns a copy, so changes to the table during the loop do not
		// disturb it.
		for (String strKey : i_userProperties.stringPropertyNames())
		{
			if (strKey.startsWith(REDIRECT_STATUS))
			{
				list.add(strKey);
			}
		}
		// Null is returned instead of an empty array, so callers must test for it.
		if (list.isEmpty())
		{
			return null;
		}
		// Sorted so the SFT IDs come out in text order; each element keeps the prefix, and the ID
		// starts at index 9.
		Collections.sort(list);
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Remove every redirection setting of an SFT ID.
	 */
	void removeRedirectionListEntry(String strSftId)
	{
		// The key set is a snapshot, which lets the loop remove entries from the table while it
		// iterates.
		for (String strKey : i_userProperties.stringPropertyNames())
		{
			// A key matches when its first underscore is followed by the SFT ID, e.g.
			// redirectsinglein_ABC and redirectmultipleout_ABC_priority. match ABC, while
			// redirect_XYZ does not.
			if (strKey.startsWith("redirect") && strKey.indexOf("_" + strSftId) == strKey.indexOf('_'))
			{
				i_userProperties.remove(strKey);
			}
		}
		// The removals above do not save; this last call through setValue removes the status key
		// and writes the profile once for all of them.
		setValue(REDIRECT_STATUS + strSftId, null);
	}

	/**
	 * An SFT ID with no status key reads as disabled.
	 */
	String getRedirectionStatus(String strSftId) { return i_userProperties.getProperty(REDIRECT_STATUS + strSftId, "disabled"); }
	void setRedirectionStatus(String strSftId, String strStatus) { setValue(REDIRECT_STATUS + strSftId, strStatus); }

	/** The IN directory of a single redirection, "none" when none is stored. */
	String getRedirectionSingleIn(String strSftId) { return i_userProperties.getProperty(REDIRECT_SINGLE_IN + strSftId, "none"); }
	/**
	 * Passing null has the same effect as the remove method below, after which the getter returns
	 * none again.
	 */
	void setRedirectionSingleIn(String strSftId, String strDir) { setValue(REDIRECT_SINGLE_IN + strSftId, strDir); }
	void removeRedirectionSingleIn(String strSftId) { setValue(REDIRECT_SINGLE_IN + strSftId, null); }

	/** The OUT directory of a single redirection, "none" when none is stored. */
	String getRedirectionSingleOut(String strSftId) { return i_userProperties.getProperty(REDIRECT_SINGLE_OUT + strSftId, "none"); }
	void setRedirectionSingleOut(String strSftId, String strDir) { setValue(REDIRECT_SINGLE_OUT + strSftId, strDir); }
	void removeRedirectionSingleOut(String strSftId) { setValue(REDIRECT_SINGLE_OUT + strSftId, null); }

	/**
	 * The keys of the multiple redirections of an SFT ID, or null when there are none.
	 */
	String[] getRedirectionMultipleList(String strSftId)
	{
		// The list is a single comma-joined value, such as priority.,file., which split turns back
		// into two entries.
		String strList = getValue(REDIRECT_MULTIPLE_LIST + strSftId);
		if (strList.length() == 0)
		{
			// An empty or missing value means no entries and gives null rather than an empty
			// array.
			return null;
		}
		// An entry that contains a comma comes back as two entries, and split drops empty entries
		// at the end.
		return strList.split(",");
	}

	void setRedirectionMultipleList(String strSftId, String[] strList)
	{
		// null or an empty array removes the key, which getRedirectionMultipleList then reports as
		// null.
		setValue(REDIRECT_MULTIPLE_LIST + strSftId, (strList == null || strList.length == 0) ? null : String.join(",", strList));
	}

	/**
	 * Same effect as setRedirectionMultipleList: the whole list is replaced, not merged.
	 */
	void updateRedirectionMultipleList(String strSftId, String[] strList) { setRedirectionMultipleList(strSftId, strList); }

	/**
	 * The entry follows a second underscore; a missing key reads as an empty string here, not none
	 * as for single redirections.
	 */
	String getRedirectionMultipleIn(String strSftId, String strEntry) { return getValue(REDIRECT_MULTIPLE_IN + strSftId + "_" + strEntry); }
	void setRedirectionMultipleIn(String strSftId, String strEntry, String strDir) { setValue(REDIRECT_MULTIPLE_IN + strSftId + "_" + strEntry, strDir); }
	void removeRedirectionMultipleIn(String strSftId, String strEntry) { setValue(REDIRECT_MULTIPLE_IN + strSftId + "_" + strEntry, null); }

	/**
	 * Keyed the same way as the IN directory, with the OUT prefix.
	 */
	String getRedirectionMultipleOut(String strSftId, String strEntry) { return getValue(REDIRECT_MULTIPLE_OUT + strSftId + "_" + strEntry); }
	void setRedirectionMultipleOut(String strSftId, String strEntry, String strDir) { setValue(REDIRECT_MULTIPLE_OUT + strSftId + "_" + strEntry, strDir); }
	void removeRedirectionMultipleOut(String strSftId, String strEntry) { setValue(REDIRECT_MULTIPLE_OUT + strSftId + "_" + strEntry, null); }

	/* Settings kept as text: flags are "true"/"false", numbers are decimal text. */
	String getAutoConnect() { return getValue("autoconnect"); }
	/**
	 * These setters store the text as given, unchecked; a null value removes the key, and the
	 * getter then returns an empty string, not the setDefaults value.
	 */
	void setAutoConnect(String strValue) { setValue("autoconnect", strValue); }
	String getAutoDelay() { return getValue("autodelay"); }
	void setAutoDelay(String strValue) { setValue("autodelay", strValue); }
	String getAutoStart() { return getValue("autostart"); }
	void setAutoStart(String strValue) { setValue("autostart", strValue); }
	String getIdleTimeout() { return getValue("idletimeout"); }
	void setIdleTimeout(String strValue) { setValue("idletimeout", strValue); }
	String getKeyManagement() { return getValue("keymanagement"); }
	void setKeyManagement(String strValue) { setValue("keymanagement", strValue); }
	/**
	 * The primary values start from the start up address and port, or from localhost and 443.
	 */
	String getPrimaryIpAddress() { return getValue("primaryipaddress"); }
	void setPrimaryIpAddress(String strValue) { setValue("primaryipaddress", strValue); }
	String getPrimaryPortNumber() { return getValue("primaryportnumber"); }
	void setPrimaryPortNumber(String strValue) { setValue("primaryportnumber", strValue); }
	String getPrimaryServerDn() { return getValue("primaryserverdn"); }
	void setPrimaryServerDn(String strValue) { setValue("primaryserverdn", strValue); }
	String getReconnectTime() { return getValue("reconnecttime"); }
	void setReconnectTime(String strValue) { setValue("reconnecttime", strValue); }
	/**
	 * The secondary server values and, below, the proxy values default to empty strings.
	 */
	String getSecondaryIpAddress() { return getValue("secondaryipaddress"); }
	String getSecondaryPortNumber() { return getValue("secondaryportnumber"); }
	String getSecondaryServerDn() { return getValue("secondaryserverdn"); }
	String getSignon() { return getValue("signon"); }
	void setSignon(String strValue) { setValue("signon", strValue); }
	String getSocksProxyHost() { return getValue("socksproxyhost"); }
	void setSocksProxyHost(String strValue) { setValue("socksproxyhost", strValue); }
	String getSocksProxyPort() { return getValue("socksproxyport"); }
	void setSocksProxyPort(String strValue) { setValue("socksproxyport", strValue); }
	String getEntrustIni() { return getValue("entrustini"); }
	void setEntrustIni(String strValue) { setValue("entrustini", strValue); }
	String getEntrustLib() { return getValue("entrustlib"); }
	void setEntrustLib(String strValue) { setValue("entrustlib", strValue); }
	/**
	 * epfdirectory and epffilename may both come from the start up EPF value; getEpfLocation joins
	 * them.
	 */
	String getEpfDirectory() { return getValue("epfdirectory"); }
	void setEpfDirectory(String strValue) { setValue("epfdirectory", strValue); }
	String getEpfFileName() { return getValue("epffilename"); }
	void setEpfFileName(String strValue) { setValue("epffilename", strValue); }
	String getTokenLib() { return getValue("tokenlib"); }
	void setTokenLib(String strValue) { setValue("tokenlib", strValue); }
	String getDiagnosticMode() { return getValue("diagnosticmode"); }
	void setDiagnosticMode(String strValue) { setValue("diagnosticmode", strValue); }
	/**
	 * May still hold a $root prefix; getLogDirLocation gives the resolved path.
	 */
	String getLogDirectory() { return getValue("logdirectory"); }
	void setLogDirectory(String strValue) { setValue("logdirectory", strValue); }
	String getLogFileName() { return getValue("logfilename"); }
	void setLogFileName(String strValue) { setValue("logfilename", strValue); }
	String getLogFileSize() { return getValue("logsize"); }
	void setLogFileSize(String strValue) { setValue("logsize", strValue); }
	String getReceiptDirectory() { return getValue("receiptdirectory"); }
	void setReceiptDirectory(String strValue) { setValue("receiptdirectory", strValue); }
	/**
	 * A new root moves every $root-based directory at the next location call, because resolve
	 * reads rootdir each time; the directory itself is not created here.
	 */
	String getRootDir() { return getValue("rootdir"); }
	void setRootDir(String strValue) { setValue("rootdir", strValue); }
	String getSendFileDirectory() { return getValue("sendfiledirectory"); }
	void setSendFileDirectory(String strValue) { setValue("sendfiledirectory", strValue); }
	/**
	 * Kept as text; getLogTraceLevel reads these keys with getFlag, so only values starting with a
	 * lowercase t set a bit.
	 */
	String getTraceLevel1() { return getValue("tracelevel1"); }
	void setTraceLevel1(String strValue) { setValue("tracelevel1", strValue); }
	String getTraceLevel2() { return getValue("tracelevel2"); }
	void setTraceLevel2(String strValue) { setValue("tracelevel2", strValue); }
	String getTraceLevel3() { return getValue("tracelevel3"); }
	void setTraceLevel3(String strValue) { setValue("tracelevel3", strValue); }
	/**
	 * Raw value such as $rootwds/; getWdsLocation gives the resolved path.
	 */
	String getWdsDirectory() { return getValue("wdsdirectory"); }
	void setWdsDirectory(String strValue) { setValue("wdsdirectory", strValue); }
	String getCopySendFile() { return getValue("copysendfile"); }
	void setCopySendFile(String strValue) { setValue("copysendfile", strValue); }
	String getCopySendFileRetention() { return getValue("copysendfileretention"); }
	void setCopySendFileRetention(String strValue) { setValue("copysendfileretention", strValue); }
	String getCopyVerifiedFile() { return getValue("copyverifiedfile"); }
	void setCopyVerifiedFile(String strValue) { setValue("copyverifiedfile", strValue); }
	String getCopyVerifiedFileRetention() { return getValue("copyverifiedfileretention"); }
	void setCopyVerifiedFileRetention(String strValue) { setValue("copyverifiedfileretention", strValue); }
	String getDelayProcessingDelayTime() { return getValue("delayprocessingdelaytime"); }
	void setDelayProcessingDelayTime(String strValue) { setValue("delayprocessingdelaytime", strValue); }
	String getDelayProcessingRetryCount() { return getValue("delayprocessingretrycount"); }
	void setDelayProcessingRetryCount(String strValue) { setValue("delayprocessingretrycount", strValue); }
	String getMaxMessages() { return getValue("maxmessages"); }
	void setMaxMessages(String strValue) { setValue("maxmessages", strValue); }
	String getReceiptRetention() { return getValue("receiptretention"); }
	void setReceiptRetention(String strValue) { setValue("receiptretention", strValue); }
	String getReceiptTooLongMaxAge() { return getValue("receipttoolongmaxage"); }
	void setReceiptTooLongMaxAge(String strValue) { setValue("receipttoolongmaxage", strValue); }
	String getReceivedReadOnly() { return getValue("receivedreadonly"); }
	void setReceivedReadOnly(String strValue) { setValue("receivedreadonly", strValue); }
	/**
	 * Both limits default to 0.
	 */
	String getReceiveHighLimit() { return getValue("receivehighlimit"); }
	String getReceiveLowLimit() { return getValue("receivelowlimit"); }
	String getReceiveReceiptNumber() { return getValue("receivereceiptnumber"); }
	void setReceiveReceiptNumber(String strValue) { setValue("receivereceiptnumber", strValue); }
	String getSendFileNameLength() { return getValue("sendfilenamelength"); }
	void setSendFileNameLength(String strValue) { setValue("sendfilenamelength", strValue); }
	String getSplitFiles() { return getValue("splitfiles"); }
	void setSplitFiles(String strValue) { setValue("splitfiles", strValue); }
	String getSplitListMaxAge() { return getValue("splitlistmaxage"); }
	void setSplitListMaxAge(String strValue) { setValue("splitlistmaxage", strValue); }
	String getAddressList() { return getValue("addresslist"); }
	void setAddressList(String strValue) { setValue("addresslist", strValue); }
	String getEnglishUpdatesUrl() { return getValue("englishupdatesurl"); }
	String getEnglishUserGuideUrl() { return getValue("englishuserguideurl"); }
	String getFrenchUpdatesUrl() { return getValue("frenchupdatesurl"); }
	String getFrenchUserGuideUrl() { return getValue("frenchuserguideurl"); }
	/**
	 * setDefaults stores only E or F, but this setter accepts any text.
	 */
	String getLanguage() { return getValue("language"); }
	void setLanguage(String strValue) { setValue("language", strValue); }
	String getMainFrame() { return getValue("mainframe"); }
	void setMainFrame(String strValue) { setValue("mainframe", strValue); }
	/**
	 * Either empty or cmd /c with a trailing space, depending on the separator when the defaults
	 * were set.
	 */
	String getOsStartCommand() { return getValue("osstartcommand"); }
	String getSuperUser() { return getValue("superuser"); }
	void setSuperUser(String strValue) { setValue("superuser", strValue); }
	String getUnixBrowser() { return getValue("unixbrowser"); }
	void setUnixBrowser(String strValue) { setValue("unixbrowser", strValue); }

	/* Events: a command line and an enabled flag per event. */
	String getEventProgramStart() { return getValue("eventprogramstart"); }
	/**
	 * No event key gets a default, so a new profile reads an empty command and false for every
	 * event.
	 */
	boolean getEventProgramStartEnabled() { return getFlag("eventprogramstartenabled"); }
	void setEventProgramStart(String strValue) { setValue("eventprogramstart", strValue); }
	/**
	 * Stored as true or false, so getFlag reads it back exactly.
	 */
	void setEventProgramStartEnabled(boolean bValue) { setValue("eventprogramstartenabled", Boolean.toString(bValue)); }
	String getEventProgramStop() { return getValue("eventprogramstop"); }
	boolean getEventProgramStopEnabled() { return getFlag("eventprogramstopenabled"); }
	void setEventProgramStop(String strValue) { setValue("eventprogramstop", strValue); }
	void setEventProgramStopEnabled(boolean bValue) { setValue("eventprogramstopenabled", Boolean.toString(bValue)); }
	String getEventConnectSuccessful() { return getValue("eventconnectsuccessful"); }
	boolean getEventConnectSuccessfulEnabled() { return getFlag("eventconnectsuccessfulenabled"); }
	void setEventConnectSuccessful(String strValue) { setValue("eventconnectsuccessful", strValue); }
	void setEventConnectSuccessfulEnabled(boolean bValue) { setValue("eventconnectsuccessfulenabled", Boolean.toString(bValue)); }
	String getEventConnectFailure() { return getValue("eventconnectfailure"); }
	boolean getEventConnectFailureEnabled() { return getFlag("eventconnectfailureenabled"); }
	void setEventConnectFailure(String strValue) { setValue("eventconnectfailure", strValue); }
	void setEventConnectFailureEnabled(boolean bValue) { setValue("eventconnectfailureenabled", Boolean.toString(bValue)); }
	String getEventConnectionFailed() { return getValue("eventconnectionfailed"); }
	boolean getEventConnectionFailedEnabled() { return getFlag("eventconnectionfailedenabled"); }
	void setEventConnectionFailed(String strValue) { setValue("eventconnectionfailed", strValue); }
	void setEventConnectionFailedEnabled(boolean bValue) { setValue("eventconnectionfailedenabled", Boolean.toString(bValue)); }
	String getEventIdleTimeout() { return getValue("eventidletimeout"); }
	boolean getEventIdleTimeoutEnabled() { return getFlag("eventidletimeoutenabled"); }
	void setEventIdleTimeout(String strValue) { setValue("eventidletimeout", strValue); }
	void setEventIdleTimeoutEnabled(boolean bValue) { setValue("eventidletimeoutenabled", Boolean.toString(bValue)); }
	String getEventReconnectTimeout() { return getValue("eventreconnecttimeout"); }
	boolean getEventReconnectTimeoutEnabled() { return getFlag("eventreconnecttimeoutenabled"); }
	void setEventReconnectTimeout(String strValue) { setValue("eventreconnecttimeout", strValue); }
	void setEventReconnectTimeoutEnabled(boolean bValue) { setValue("eventreconnecttimeoutenabled", Boolean.toString(bValue)); }
	String getEventDisconnectSuccessful() { return getValue("eventdisconnectsuccessful"); }
	boolean getEventDisconnectSuccessfulEnabled() { return getFlag("eventdisconnectsuccessfulenabled"); }
	void setEventDisconnectSuccessful(String strValue) { setValue("eventdisconnectsuccessful", strValue); }
	void setEventDisconnectSuccessfulEnabled(boolean bValue) { setValue("eventdisconnectsuccessfulenabled", Boolean.toString(bValue)); }
	String getEventDisconnectFailure() { return getValue("eventdisconnectfailure"); }
	boolean getEventDisconnectFailureEnabled() { return getFlag("eventdisconnectfailureenabled"); }
	void setEventDisconnectFailure(String strValue) { setValue("eventdisconnectfailure", strValue); }
	void setEventDisconnectFailureEnabled(boolean bValue) { setValue("eventdisconnectfailureenabled", Boolean.toString(bValue)); }
	String getEventAutoStart() { return getValue("eventautostart"); }
	boolean getEventAutoStartEnabled() { return getFlag("eventautostartenabled"); }
	void setEventAutoStart(String strValue) { setValue("eventautostart", strValue); }
	void setEventAutoStartEnabled(boolean bValue) { setValue("eventautostartenabled", Boolean.toString(bValue)); }
	String getEventAutoStop() { return getValue("eventautostop"); }
	boolean getEventAutoStopEnabled() { return getFlag("eventautostopenabled"); }
	void setEventAutoStop(String strValue) { setValue("eventautostop", strValue); }
	void setEventAutoStopEnabled(boolean bValue) { setValue("eventautostopenabled", Boolean.toString(bValue)); }
	String getEventSendSuccessful() { return getValue("eventsendsuccessful"); }
	boolean getEventSendSuccessfulEnabled() { return getFlag("eventsendsuccessfulenabled"); }
	void setEventSendSuccessful(String strValue) { setValue("eventsendsuccessful", strValue); }
	void setEventSendSuccessfulEnabled(boolean bValue) { setValue("eventsendsuccessfulenabled", Boolean.toString(bValue)); }
	String getEventSendFailed() { return getValue("eventsendfailed"); }
	boolean getEventSendFailedEnabled() { return getFlag("eventsendfailedenabled"); }
	void setEventSendFailed(String strValue) { setValue("eventsendfailed", strValue); }
	void setEventSendFailedEnabled(boolean bValue) { setValue("eventsendfailedenabled", Boolean.toString(bValue)); }
	String getEventReceiveSuccessful() { return getValue("eventreceivesuccessful"); }
	boolean getEventReceiveSuccessfulEnabled() { return getFlag("eventreceivesuccessfulenabled"); }
	void setEventReceiveSuccessful(String strValue) { setValue("eventreceivesuccessful", strValue); }
	void setEventReceiveSuccessfulEnabled(boolean bValue) { setValue("eventreceivesuccessfulenabled", Boolean.toString(bValue)); }
	String getEventReceiveFailed() { return getValue("eventreceivefailed"); }
	boolean getEventReceiveFailedEnabled() { return getFlag("eventreceivefailedenabled"); }
	void setEventReceiveFailed(String strValue) { setValue("eventreceivefailed", strValue); }
	void setEventReceiveFailedEnabled(boolean bValue) { setValue("eventreceivefailedenabled", Boolean.toString(bValue)); }
	String getEventActivityMessageCountExceeded() { return getValue("eventactivitymessagecountexceeded"); }
	boolean getEventActivityMessageCountExceededEnabled() { return getFlag("eventactivitymessagecountexceededenabled"); }
	void setEventActivityMessageCountExceeded(String strValue) { setValue("eventactivitymessagecountexceeded", strValue); }
	void setEventActivityMessageCountExceededEnabled(boolean bValue) { setValue("eventactivitymessagecountexceededenabled", Boolean.toString(bValue)); }
	String getEventRissued() { return getValue("eventrissued"); }
	boolean getEventRissuedEnabled() { return getFlag("eventrissuedenabled"); }
	void setEventRissued(String strValue) { setValue("eventrissued", strValue); }
	void setEventRissuedEnabled(boolean bValue) { setValue("eventrissuedenabled", Boolean.toString(bValue)); }
	String getEventRissuedTooLong() { return getValue("eventrissuedtoolong"); }
	boolean getEventRissuedTooLongEnabled() { return getFlag("eventrissuedtoolongenabled"); }
	void setEventRissuedTooLong(String strValue) { setValue("eventrissuedtoolong", strValue); }
	void setEventRissuedTooLongEnabled(boolean bValue) { setValue("eventrissuedtoolongenabled", Boolean.toString(bValue)); }
	String getEventSigned() { return getValue("eventsigned"); }
	boolean getEventSignedEnabled() { return getFlag("eventsignedenabled"); }
	void setEventSigned(String strValue) { setValue("eventsigned", strValue); }
	void setEventSignedEnabled(boolean bValue) { setValue("eventsignedenabled", Boolean.toString(bValue)); }
	String getEventAcked() { return getValue("eventacked"); }
	boolean getEventAckedEnabled() { return getFlag("eventackedenabled"); }
	void setEventAcked(String strValue) { setValue("eventacked", strValue); }
	void setEventAckedEnabled(boolean bValue) { setValue("eventackedenabled", Boolean.toString(bValue)); }
	String getEventConfirmed() { return getValue("eventconfirmed"); }
	boolean getEventConfirmedEnabled() { return getFlag("eventconfirmedenabled"); }
	void setEventConfirmed(String strValue) { setValue("eventconfirmed", strValue); }
	void setEventConfirmedEnabled(boolean bValue) { setValue("eventconfirmedenabled", Boolean.toString(bValue)); }
	String getEventVerified() { return getValue("eventverified"); }
	boolean getEventVerifiedEnabled() { return getFlag("eventverifiedenabled"); }
	void setEventVerified(String strValue) { setValue("eventverified", strValue); }
	void setEventVerifiedEnabled(boolean bValue) { setValue("eventverifiedenabled", Boolean.toString(bValue)); }
	String getEventBlackListed() { return getValue("eventblacklisted"); }
	boolean getEventBlackListedEnabled() { return getFlag("eventblacklistedenabled"); }
	void setEventBlackListed(String strValue) { setValue("eventblacklisted", strValue); }
	void setEventBlackListedEnabled(boolean bValue) { setValue("eventblacklistedenabled", Boolean.toString(bValue)); }
	String getEventSecureFailed() { return getValue("eventsecurefailed"); }
	boolean getEventSecureFailedEnabled() { return getFlag("eventsecurefailedenabled"); }
	void setEventSecureFailed(String strValue) { setValue("eventsecurefailed", strValue); }
	void setEventSecureFailedEnabled(boolean bValue) { setValue("eventsecurefailedenabled", Boolean.toString(bValue)); }
	String getEventVerifyFailed() { return getValue("eventverifyfailed"); }
	boolean getEventVerifyFailedEnabled() { return getFlag("eventverifyfailedenabled"); }
	void setEventVerifyFailed(String strValue) { setValue("eventverifyfailed", strValue); }
	void setEventVerifyFailedEnabled(boolean bValue) { setValue("eventverifyfailedenabled", Boolean.toString(bValue)); }
	String getEventDelayedProcessing() { return getValue("eventdelayedprocessing"); }
	boolean getEventDelayedProcessingEnabled() { return getFlag("eventdelayedprocessingenabled"); }
	void setEventDelayedProcessing(String strValue) { setValue("eventdelayedprocessing", strValue); }
	void setEventDelayedProcessingEnabled(boolean bValue) { setValue("eventdelayedprocessingenabled", Boolean.toString(bValue)); }
	String getEventWarningMessage() { return getValue("eventwarningmessage"); }
	boolean getEventWarningMessageEnabled() { return getFlag("eventwarningmessageenabled"); }
	void setEventWarningMessage(String strValue) { setValue("eventwarningmessage", strValue); }
	void setEventWarningMessageEnabled(boolean bValue) { setValue("eventwarningmessageenabled", Boolean.toString(bValue)); }
	String getEventFailedMessage() { return getValue("eventfailedmessage"); }
	boolean getEventFailedMessageEnabled() { return getFlag("eventfailedmessageenabled"); }
	void setEventFailedMessage(String strValue) { setValue("eventfailedmessage", strValue); }
	void setEventFailedMessageEnabled(boolean bValue) { setValue("eventfailedmessageenabled", Boolean.toString(bValue)); }
	String getEventSecureSuccessful() { return getValue("eventsecuresuccessful"); }
	boolean getEventSecureSuccessfulEnabled() { return getFlag("eventsecuresuccessfulenabled"); }
	void setEventSecureSuccessful(String strValue) { setValue("eventsecuresuccessful", strValue); }
	void setEventSecureSuccessfulEnabled(boolean bValue) { setValue("eventsecuresuccessfulenabled", Boolean.toString(bValue)); }
	String getEventSetVerifyStatusFailed() { return getValue("eventsetverifystatusfailed"); }
	boolean getEventSetVerifyStatusFailedEnabled() { return getFlag("eventsetverifystatusfailedenabled"); }
	void setEventSetVerifyStatusFailed(String strValue) { setValue("eventsetverifystatusfailed", strValue); }
	void setEventSetVerifyStatusFailedEnabled(boolean bValue) { setValue("eventsetverifystatusfailedenabled", Boolean.toString(bValue)); }
	String getEventInvalidFileName() { return getValue("eventinvalidfilename"); }
	boolean getEventInvalidFileNameEnabled() { return getFlag("eventinvalidfilenameenabled"); }
	void setEventInvalidFileName(String strValue) { setValue("eventinvalidfilename", strValue); }
	void setEventInvalidFileNameEnabled(boolean bValue) { setValue("eventinvalidfilenameenabled", Boolean.toString(bValue)); }
	/**
	 * As with every event pair, each setter rewrites the profile on its own, so saving a command
	 * and its enabled flag writes the file twice.
	 */
	String getEventStartSessionFailed() { return getValue("eventstartsessionfailed"); }
	boolean getEventStartSessionFailedEnabled() { return getFlag("eventstartsessionfailedenabled"); }
	void setEventStartSessionFailed(String strValue) { setValue("eventstartsessionfailed", strValue); }
	void setEventStartSessionFailedEnabled(boolean bValue) { setValue("eventstartsessionfailedenabled", Boolean.toString(bValue)); }
}
