/*
 * Groups string settings and two boolean flags as package-visible fields; strings start null,
 * bLanguage starts true and bFipsMode false, and with no methods, callers read and assign each
 * field directly.
 */
package bridazo;

public class ChannelParms
{

  String strProgramVersion = null;
  String strSftApiVersion = null;
  String strEntrustToolkitVersion = null;
  String strEntrustIni = null;

  String strEntrustEpf = null;
  String strPort = null;
  String strSecondaryPort = null;
  String strIpAddress = null;
  String strSecondaryIpAddress = null;
  String strServerDn = null;
  String strSecondaryServerDn = null;
  String strClientDn = null;
  String strSignon = null;
  boolean bLanguage = true;
  String strEntrustLib = null;
  String strTokenLib = null;
  String strCspLocation = null;
  boolean bFipsMode = false;

}
