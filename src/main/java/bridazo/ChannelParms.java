package bridazo;

public class ChannelParms
{

  String strProgramVersion = null;
  String strSftApiVersion = null;
  String strEntrustToolkitVersion = null;
  String strEntrustIni = null;

  String strEntrustEpf = null;
  String strPort = null;
  String port2 = null;
  String strIpAddress = null;
  String ipAddress2 = null;
  String strServerDn = null;
  String serverDn2 = null;
  String strClientDn = null;
  String strSignon = null;
  boolean bLanguage = true;
  String strEntrustLib = null;
  String strTokenLib = null;
  String strCspLocation = null;
  boolean bFipsMode = false;

}
