/*
 * Sends log output to an SftClient and gates some of it by a trace level from 0 to 7.
 * setTraceLevel turns the level's three low bits into flags that decide whether logLvl1, logLvl2
 * and logLvl3 write, and passes the same level on to the client. log and logStackTrace write
 * regardless of the level. Start and stop requests go to the client, and their failures are
 * printed to standard output rather than thrown.
 */
package bridazo;

import pwgsc.net.sft.SftClient;

public class Logger
{

	/**
	 * Set once by the constructor and used by every method without a null check.
	 */
	private SftClient i_sftClient = null;
	
	private int i_iTraceLevel = 0;
	
	private boolean i_bLevel1 = false;
	
	private boolean i_bLevel2 = false;
	
	private boolean i_bLevel3 = false;
    
	/**
	 * Creates a new Logger object.
	 */    
	Logger(SftClient cSftClient, String strSourceClassName)
    {
		i_sftClient = cSftClient;
    }
    
	/**
	 * Sets the trace level (0 to 7). Bits 1, 2 and 4 enable the
	 * level 1, 2 and 3 log methods.
	 *
	 * @param iTraceLevel 
	 */
	void setTraceLevel(int iTraceLevel)
	{
		// Asking for the current level again does nothing, and the client is not called.
		if (iTraceLevel == this.i_iTraceLevel)
		{
			return;
		}
		// Out-of-range values fall back to 0, so for example 9 or -1 turns all three level flags
		// off.
		if ((iTraceLevel < 0) || (iTraceLevel > 7))
		{
			System.out.println("BridaZo: Logger: setTraceLevel: An in valid trace level was specified: " + 
				iTraceLevel);
			System.out.println("BridaZo: Logger: setTraceLevel: Trace Level set to 0");
			iTraceLevel = 0;
		}
		this.i_iTraceLevel = iTraceLevel;
		// All flags are cleared first so bits from the previous level do not carry over; for
		// example, 5 (binary 101) sets level 1 and level 3 but leaves level 2 off.
		this.i_bLevel1 = this.i_bLevel2 = this.i_bLevel3 = false;
		if ((1 & iTraceLevel) > 0)
		{
			this.i_bLevel1 = true;
		}
		if ((2 & iTraceLevel) > 0)
		{
			this.i_bLevel2 = true;
		}
		if ((4 & iTraceLevel) > 0)
		{
			this.i_bLevel3 = true;
		}
        
		// The checked level is passed on unchanged. A failure here is swallowed, so the local
		// flags stay set even if the client did not accept the level.
		try
		{
			if (iTraceLevel == 0)
			{
				i_sftClient.sftSetTraceLevel(0);
			}
			else if (iTraceLevel == 1)
			{
				i_sftClient.sftSetTraceLevel(1);
			}
			else if (iTraceLevel == 2)
			{
				i_sftClient.sftSetTraceLevel(2);
			}
			else if (iTraceLevel == 3)
			{
				i_sftClient.sftSetTraceLevel(3);
			}
			else if (iTraceLevel == 4)
			{
				i_sftClient.sftSetTraceLevel(4);
			}
			else if (iTraceLevel == 5)
			{
				i_sftClient.sftSetTraceLevel(5);
			}
			else if (iTraceLevel == 6)
			{
				i_sftClient.sftSetTraceLevel(6);
			}
			else if (iTraceLevel == 7)
			{
				i_sftClient.sftSetTraceLevel(7);
			}
		}
		catch (Exception e)
		{
		}
	}    

	void startLog(String strlogFileLocation, int iLogSize, boolean bAppend)
	{
		try
		{
			i_sftClient.sftStartLog(strlogFileLocation, iLogSize, bAppend);
		}
		catch (Exception e)
		{
			System.out.println("BridaZo:        Start log failed: Exception: " + e.toString());
		}
	}

	void stopLog()
	{
		try
		{
			i_sftClient.sftStopLog(true);
		}
		catch (Exception e)
		{
			System.out.println("BridaZo: Stopping log failed: Exception: " + e.toString());
		}
	}    
    
	void stopLog(boolean bToSysout)
	{
		try
		{
			i_sftClient.sftStopLog(bToSysout);
		}
		catch (Exception e)
		{
			System.out.println("BridaZo: Stopping log failed: Exception: " + e.toString());
		}
	}    

	void log(String s)
	{
		i_sftClient.sftWriteToLog(s);
	}
    
	void logLvl1(String s)
	{
		if (this.i_bLevel1)
		{
			i_sftClient.sftWriteToLog(s);
		}
	}
    
	void logLvl2(String s)
	{
		if (this.i_bLevel2)
		{
			i_sftClient.sftWriteToLog(s);
		}
	}
    
	void logLvl3(String s)
	{
		if (this.i_bLevel3)
		{
			i_sftClient.sftWriteToLog(s);
		}
	}  
    
	void logLvl3(String strMessage, byte[] baData, int length)
	{
		if (this.i_bLevel3)
		{
			i_sftClient.sftWriteToLog(strMessage, baData, length);
		}
	}
    
	void logStackTrace(Exception e)
	{
		// Builds one block, a header line followed by one tab-indented, CRLF-terminated line per
		// frame, and writes it in a single call. A trace with no frames writes only the header.
		StringBuffer sb = new StringBuffer("");
		StackTraceElement[] ste = e.getStackTrace();
		if (ste != null)
		{
			int iSize = ste.length;
			sb.append("Exception Trace\r\n");
			for (int i = 0; i < iSize; i++)
			{
				try
				{
					sb.append('\t');
					sb.append(ste[i].toString());
					sb.append("\r\n");
				}
				catch (Exception exception)
				{
				}
			}
            
			i_sftClient.sftWriteToLog(sb.toString());
		}
	}    
    
	void logStackTrace(Error e)
	{
		StringBuffer sb = new StringBuffer("");
		StackTraceElement[] ste = e.getStackTrace();
		if (ste != null)
		{
			int iSize = ste.length;
			sb.append("Exception Trace\r\n");
			for (int i = 0; i < iSize; i++)
			{
				try
				{
					sb.append('\t');
					sb.append(ste[i].toString());
					sb.append("\r\n");
				}
				catch (Exception exception)
				{
				}
			}
            
			i_sftClient.sftWriteToLog(sb.toString());
		}
	}      
}
