package bridazo;

import java.io.File;
import java.util.Date;
import java.util.StringTokenizer;

/** Runs the command lines configured in ClientParms when program events occur.
 
 Each event substitutes its values (@ProgramName, @ServerDn, @IpAddress, @Port, @ThreadId, ...)
 into the words of the configured command line and then submits the command, each word one argument.
 
 */
public class EventProcessor {

	/**
	 * Every event method reads its enabled flag and command line from this ClientParms on each
	 * call, so clientParms must not be null; otherwise the first event throws
	 * NullPointerException. Whatever the ClientParms returns at the moment of the event is what
	 * runs.
	 */
	public EventProcessor(ClientParms clientParms) {

		i_clientParms = clientParms;		

	}
	/**
	 * The "= null" initializer runs before the constructor body, whatever the textual order, so it
	 * never overwrites the value assigned in the constructor.
	 */
	private ClientParms i_clientParms = null; 	


/* ---------- Program Events ---------- */

	/** programStart()
		Request a 'shell' script to be run when this program is started.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
	*/
	void programStart(String strProgramName, String strServerDn, String strIpAddress, 
						String strPort, String strThreadId) {
		
		// If this event is disable , return immediately 
		if (! i_clientParms.getEventProgramStartEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventProgramStart());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) {
			// This length is measured after argumentLine, so a blank or whitespace-only setting
			// collapses to at most one '\0' and is skipped here. For example, "   " becomes "\0",
			// which has length 1. A one-character command is skipped as well, while a
			// two-character one such as "ls" runs. The check comes before substitution, so the
			// text can still become empty once the values are inserted.
			return;
		}
		// Placeholders are replaced as literal text, not as regular expressions, in the order
		// shown. A value inserted earlier is scanned again by every later replace, so a program
		// name containing "@Port" would receive the port number too. Every value must be non-null:
		// String.replace throws NullPointerException for a null replacement, and that exception
		// reaches the caller before any command is submitted.
		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		// A value containing spaces, such as a DN "CN=a, O=b", stays a single argument. The words
		// were separated by '\0' before substitution, and submitCommand splits only on '\0', never
		// on spaces.
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		//submit command
		submitCommand(strCommandLine);

	}// end programStart()

	/** programStop()
 		Request a 'shell' script be run when this program is exited.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID

	*/
	void programStop(String strProgramName, String strServerDn, String strIpAddress, 
						String strPort, String strThreadId) {

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventProgramStopEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventProgramStop());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2)
			return;

		// Placeholders this event does not supply, such as @ReturnMessage or @FileName, are left
		// in the command text unchanged and reach the program literally. This method is not
		// synchronized, so it takes this instance's lock only in submitCommand.
		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		//submit command
		submitCommand(strCommandLine);

	}// End method programStop()

/* ---------- Program thread events ---------- */

	/** connectSuccessful()
 		Request a 'shell' script be run when SFTP activity connects to a Secure-Relay.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID

	*/
	synchronized void connectSuccessful(String strProgramName, String strServerDn, String strIpAddress, String strPort,
			String strThreadId ) {

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventConnectSuccessfulEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventConnectSuccessful());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;
		// This method and submitCommand lock the same instance, so synchronized events on
		// different threads substitute and start their commands one at a time. The unsynchronized
		// events (programStart, programStop, autoStart, autoStop, activityMessageCountExceeded,
		// receiptIssuedTooLong) overlap with them only until they reach submitCommand.
		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		//submit command
		submitCommand(strCommandLine);

	}// end connectSuccessful()


	/** connectFailure()
 		Request a 'shell' script be run when SFTP activity fails to connect to a Secure-Relay.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strReturnMessage     Failure message

	*/
	synchronized void connectFailure(String strProgramName, String strServerDn, String strIpAddress, 
									String strPort, String strThreadId, String strReturnMessage){


		// If this event is disable , return immediately 
		if (! i_clientParms.getEventConnectFailureEnabled()) 
			return;


		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventConnectFailure());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2)
			return;

		// @ReturnMessage is replaced last, so failure text that looks like a placeholder, such as
		// "bad @Port", is passed through as written instead of being substituted.
		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@ReturnMessage", strReturnMessage);
		//submit command
		submitCommand(strCommandLine);

	}// end connectFailure()


	/** connectionFailed()
 		Request a 'shell' script be run when the SFTP connection to a Secure-Relay fails.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId          Thread ID
		@param  string strReturnMessage     Failure message

	*/
	synchronized void connectionFailed(String strProgramName, String strServerDn, String strIpAddress, 
									String strPort, String strThreadId, String strReturnMessage){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventConnectionFailedEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventConnectionFailed());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		// The message has to stay the last replacement. Moving this line up would let the replaces
		// below rewrite placeholder-like text inside the failure message.
		strCommandLine = strCommandLine.replace("@ReturnMessage", strReturnMessage);
		//submit command
		submitCommand(strCommandLine);

	}// end connectionFailed()


	/** idleTimeout()
 		Request a 'shell' script to be run when SFTP idle-timeout is exceeded.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID

	*/
	synchronized void idleTimeout(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventIdleTimeoutEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventIdleTimeout());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		// Example: a configured line "alert.sh @ProgramName timeout @ThreadId", with program
		// "relay" and thread "7", starts "alert.sh" with the arguments "relay", "timeout", "7".
		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		//submit command
		submitCommand(strCommandLine);

	}// end idleTimeout()

	/** reconnectTimeout()
 		Request a 'shell' script to be run when SFTP re-connect timeout is exceeded.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID

	*/
	synchronized void reconnectTimeout(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventReconnectTimeoutEnabled())
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventReconnectTimeout());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		// @Port and @ThreadId are inserted as the caller's text; no numeric check or range is
		// applied to either.
		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		//submit command
		submitCommand(strCommandLine);

	}// end reconnectTimeout()

	/** disconnectSuccessful()
 		Request a 'shell' script to be run when Program disconnects successfully.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID

	*/
	synchronized void disconnectSuccessful(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventDisconnectSuccessfulEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventDisconnectSuccessful());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		//submit command
		submitCommand(strCommandLine);

	}// end disconnectSuccessful()

	/** disconnectFailure()
 		Request a 'shell' script to be run when SFTP disconnect to a Secure-Relay or disconnect fails.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strReturnMessage     Failure Reason

	*/
	synchronized void disconnectFailure(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strReturnMessage){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventDisconnectFailureEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventDisconnectFailure());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return ;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@ReturnMessage", strReturnMessage);
		//submit command
		submitCommand(strCommandLine);

	}// end disconnectFailure()

	/** autoStart()
 		Request a 'shell' script to be run when an Auto-Start service is started.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID

	*/
	void autoStart(String strProgramName, String strServerDn, String strIpAddress,
												String strPort, String strThreadId){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventAutoStartEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventAutoStart());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2)
			return;

		// Runs without this instance's lock until submitCommand, so its substitutions may run at
		// the same time as other events. It uses only local variables until then, and only the
		// start of the command is serialized.
		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		//submit command
		submitCommand(strCommandLine);			

	}// end autoStart()


	/** autoStop()
 		Request a 'shell' script to be run when an Auto-Stop service is stopped.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID

	*/
	void autoStop(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventAutoStopEnabled())
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventAutoStop());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		//submit command
		submitCommand(strCommandLine);

	}// end autoStop()


/* ---------- Send and receive thread events ---------- */

	/** sendSuccessful()
 		Request a shell script to be run when a file send completes successfully.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strSftId        SFT identification name assigned. Unique name for this file transaction.
		@param  string strSecurityCode Security Code 
		@param  string strReceiptNumber Receipt number on Secure-Relay
		@param  string strFileName     file name

	*/
	synchronized void sendSuccessful(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strSftId,
													String strSecurityCode, String strReceiptNumber, 
													String strFileName){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventSendSuccessfulEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventSendSuccessful());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2)
			return;

		// The security code becomes a command argument, so the log line in submitCommand prints it
		// along with the other arguments.
		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@SftId", strSftId);
		strCommandLine = strCommandLine.replace("@SecurityCode", strSecurityCode);
		strCommandLine = strCommandLine.replace("@ReceiptNumber", strReceiptNumber);
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		//submit command
		submitCommand(strCommandLine);

	}// end sendSuccessful()


	/** sendFailed()
 		Request a shell script to be run when a file send fails.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId          Thread ID
		@param  string strReturnMessage     Failure message.
		@param  string strSftId        SFT identification name assigned. Unique name for this file transaction.
		@param  string strFileName     file name

	*/
	synchronized void sendFailed(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strReturnMessage, 
													String strSftId, String strFileName){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventSendFailedEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventSendFailed());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2)
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		// Here the message is replaced before @SftId and @FileName, so "@SftId" or "@FileName"
		// text inside the failure message is also substituted by the next two lines.
		strCommandLine = strCommandLine.replace("@ReturnMessage", strReturnMessage);
		strCommandLine = strCommandLine.replace("@SftId", strSftId);
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		//submit command
		submitCommand(strCommandLine);

	}// end sendFailed()


	/** receiveSuccessful()
 		Request a shell script to be run when a file receive completes successfully.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strSftId        SFT identification name assigned. Unique name for this file transaction.
		@param  string strReceiptNumber     Receipt number on Secure-Relay
		@param  string strFileName     file name

	*/
	synchronized void receiveSuccessful(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, 
													String strSftId, String strReceiptNumber, String strFileName){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventReceiveSuccessfulEnabled())
			return; 

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventReceiveSuccessful());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		// This event supplies no @SecurityCode; if the configured line uses it, it reaches the
		// program literally.
		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@SftId", strSftId);
		strCommandLine = strCommandLine.replace("@ReceiptNumber", strReceiptNumber);
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		//submit command
		submitCommand(strCommandLine);

	}// end receiveSuccessful()


	/** receiveFailed()
 		Request a 'shell' script to be run when a file receive fails.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strReturnMessage  Failure message
		@param  string strSftId        SFT identification name assigned. Unique name for this file transaction.
		@param  string strFileName     file name

	*/
	synchronized void receiveFailed(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strReturnMessage, 
													String strSftId, String strFileName){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventReceiveFailedEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventReceiveFailed());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2 )
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		// As in sendFailed, the message goes in before @SftId and @FileName, and the next two
		// lines then scan the message as well.
		strCommandLine = strCommandLine.replace("@ReturnMessage", strReturnMessage);
		strCommandLine = strCommandLine.replace("@SftId", strSftId);
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		//submit command
		submitCommand(strCommandLine);

	}// end receiveFailed()


/* ---------- Activity events ---------- */


	/** activityMessageCountExceeded()
 		Request a 'shell' script to be run when the activity message count is exceeded.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID

	*/
	void activityMessageCountExceeded(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventActivityMessageCountExceededEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventActivityMessageCountExceeded());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		// Not synchronized; only submitCommand serializes this event against the others.
		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		//submit command
		submitCommand(strCommandLine);

	}// end activityMessageCountExceeded()

/* ---------- Receipt events ---------- */

	/** receiptIssued()
 		Request a 'shell' script to be run when a Secure-Receipt is issued.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID

	*/
	synchronized void receiptIssued(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId){
		// If this event is disable , return immediately 
		if (! i_clientParms.getEventRissuedEnabled())
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventRissued());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2 ) 
			return;

		// Only the five common values are supplied here. @FileName and @ReceiptNumber stay literal
		// for this event, even though the other receipt events replace them.
		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		//submit command
		submitCommand(strCommandLine);
	
	}// end receiptIssued()

	/** receiptIssuedTooLong()
 		Request a 'shell' script to be run when an issued Secure-Receipt has not been retrieved
		in time.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strFileName     file name
		@param  string strReceiptNumber Secure-Relay Receipt number

	*/
	void receiptIssuedTooLong(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strFileName, 
													String strReceiptNumber){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventRissuedTooLongEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventRissuedTooLong());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		// The file name is inserted before the receipt number, so a file name containing
		// "@ReceiptNumber" gets the receipt number put into it by the next line.
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		strCommandLine = strCommandLine.replace("@ReceiptNumber", strReceiptNumber);
		//submit command
		submitCommand(strCommandLine);

	}// end receiptIssuedTooLong()


	/** receiptSigned()
 		Request a 'shell' script to be run when a Secure-Receipt has been signed.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strFileName     file name
		@param  string strReceiptNumber Secure-Relay Receipt number

	*/
	synchronized void receiptSigned(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strFileName, 
													String strReceiptNumber){


		// If this event is disable , return immediately 
		if (! i_clientParms.getEventSignedEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventSigned());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		strCommandLine = strCommandLine.replace("@ReceiptNumber", strReceiptNumber);
		//submit command
		submitCommand(strCommandLine);

	}// end receiptSigned()


	/** receiptAcked()
 		Request a 'shell' script to be run when a Secure-Receipt has been acknowledged.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strFileName     file name
		@param  string strReceiptNumber Secure-Relay Receipt number

	*/
	synchronized void receiptAcked(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strFileName, 
													String strReceiptNumber){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventAckedEnabled())
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventAcked());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		strCommandLine = strCommandLine.replace("@ReceiptNumber", strReceiptNumber);
		//submit command
		submitCommand(strCommandLine);

	}// end receiptAcked()


	/** receiptConfirmed()
 		Request a 'shell' script to be run when a Secure-Receipt has been confirmed.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strFileName     file name
		@param  string strReceiptNumber Secure-Relay Receipt number

	*/
	synchronized void receiptConfirmed(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strFileName, 
													String strReceiptNumber){


		// If this event is disable , return immediately 
		if (! i_clientParms.getEventConfirmedEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventConfirmed());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		strCommandLine = strCommandLine.replace("@ReceiptNumber", strReceiptNumber);
		//submit command
		submitCommand(strCommandLine);

	}// end receiptConfirmed()


	/** verifiedOk()
 		Request a 'shell' script to be run when a Secure-Receipt has been verified.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strFileName     file name
		@param  string strReceiptNumber Secure-Relay Receipt number

	*/
	synchronized void verifiedOk(String strProgramName, String strServerDn, String strIpAddress,
														String strPort, String strThreadId, String strFileName, 
														String strReceiptNumber){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventVerifiedEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventVerified());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2)
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		strCommandLine = strCommandLine.replace("@ReceiptNumber", strReceiptNumber);
		//submit command
		submitCommand(strCommandLine);

	}// end verifiedOk()

	/** verifiedFailed()
 		Request a 'shell' script to be run when a Secure-Receipt has failed verification.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strFileName     file name
		@param  string strReceiptNumber Secure-Relay Receipt number
		@param  string strReturnMessage    Failure reason

	*/
	synchronized void verifiedFailed(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strFileName, 
													String strReceiptNumber, String strReturnMessage){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventVerifyFailedEnabled()) 
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventVerifyFailed());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		strCommandLine = strCommandLine.replace("@ReceiptNumber", strReceiptNumber);
		// The message is replaced last, after @FileName and @ReceiptNumber, so its text is not
		// scanned again.
		strCommandLine = strCommandLine.replace("@ReturnMessage", strReturnMessage);
		//submit command
		submitCommand(strCommandLine);

	}// end verifiedFailed()


/* ---------- SFTP events ---------- */

	/** invalidFileName()
 		Request a 'shell' script to be run when SFTP activity detects an invalid file name.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strFileName     file name
		@param  string strReturnMessage    Failure reason

	*/
	synchronized void invalidFileName(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strFileName, 
													String strReturnMessage){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventInvalidFileNameEnabled()) 
			return;
	
		// get script
		String strCommandLine = argumentLine(i_clientParms.getEventInvalidFileName());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2 )
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		// The file name is inserted first, so a file name containing "@ReturnMessage" has the
		// failure message put into it by the next line.
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		strCommandLine = strCommandLine.replace("@ReturnMessage", strReturnMessage);
		//submit command
		submitCommand(strCommandLine);

	}// end invalidFileName()

/* ---------- secured FTP events ---------- */

	/** secureFailed()
 		Request a 'shell' script to be run when securing the SFTP session for an activity fails.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strFileName     file name
		@param  string strReturnMessage    Failure reason

	*/
	synchronized void secureFailed(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strFileName, 
													String strReturnMessage){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventSecureFailedEnabled())
			return;

		// get script
		String strCommandLine = argumentLine(i_clientParms.getEventSecureFailed());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2 ) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		strCommandLine = strCommandLine.replace("@ReturnMessage", strReturnMessage);
		//submit command
		submitCommand(strCommandLine);

	}// end secureFailed()

	/** secureSuccessful()
 		Request a 'shell' script to be run when the SFTP protocol opens for an activity
		successfully.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strFileName     file name

	*/
	synchronized void secureSuccessful(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strFileName){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventSecureSuccessfulEnabled())
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventSecureSuccessful());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		//submit command
		submitCommand(strCommandLine);

	}// end secureSuccessful()

/* ---------- VerifyStatus events ---------- */

	/** setVerifyStatusFailed()
 		Request a 'shell' script to be run when a setVerifyStatusFailed event occurs.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strFileName     file name
		@param  string strReturnMessage    Failure reason

	*/
	synchronized void setVerifyStatusFailed(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strFileName, 
													String strReturnMessage){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventSetVerifyStatusFailedEnabled())
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventSetVerifyStatusFailed());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@FileName", strFileName);
		strCommandLine = strCommandLine.replace("@ReturnMessage", strReturnMessage);
		//submit command
		submitCommand(strCommandLine);

	}// end setVerifyStatusFailed()

/* ---------- BlackBox events ---------- */

	/** blackListed()
 		Request a "shell" script to be run when a blackListed event occurs.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strActivity     activity

	*/
	synchronized void blackListed(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strActivity){


		// If this event is disable , return immediately 
		if (! i_clientParms.getEventBlackListedEnabled())
			return; 

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventBlackListed());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		// @Activity is replaced last, so placeholder-like text in the activity value is passed
		// through unchanged.
		strCommandLine = strCommandLine.replace("@Activity", strActivity);
		//submit command
		submitCommand(strCommandLine);

	}// end blackListed()


	/** delayedProcessing()
 		Request a "shell" script to be run when a delayedProcessing event occurs.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strActivity     activity

	*/
	synchronized void delayedProcessing(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strActivity){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventDelayedProcessingEnabled())
			return; 

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventDelayedProcessing());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@Activity", strActivity);
		//submit command
		submitCommand(strCommandLine);

	}// end delayedProcessing()



	/** warningMessage()
 		Request a "shell" script to be run when a warning message event occurs.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strActivity     activity

	*/
	synchronized void warningMessage(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strActivity){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventWarningMessageEnabled())  
			return;

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventWarningMessage());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@Activity", strActivity);
		//submit command
		submitCommand(strCommandLine);

	}// end warningMessage()


	/** failedMessage()
 		Request a 'shell' script to be run when a failed message event occurs.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strActivity     activity

	*/
	synchronized void failedMessage(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strActivity){

		// If this event is disable , return immediately 
		if (! i_clientParms.getEventFailedMessageEnabled())
			return; 

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventFailedMessage());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2) 
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@Activity", strActivity);
		//submit command
		submitCommand(strCommandLine);

	}// end failedMessage()


	/** startSessionFailed()
 		Request a 'shell' script to be run when starting a session fails.
		@param  strProgramName         name of program
		@param  strServerDn            DN name of server
		@param  string strIpAddress    IP address of server
		@param  string strPort         port on server
		@param  string strThreadId     Thread ID
		@param  string strReturnMessage     Failure message
 
	*/
	synchronized void startSessionFailed(String strProgramName, String strServerDn, String strIpAddress,
													String strPort, String strThreadId, String strReturnMessage){


		// If this event is disable , return immediately 
		if (! i_clientParms.getEventStartSessionFailedEnabled())
			return; 

		// get command line
		String strCommandLine = argumentLine(i_clientParms.getEventStartSessionFailed());
		// perform substitutions
		if (strCommandLine == null || strCommandLine.length() < 2)  
			return;

		strCommandLine = strCommandLine.replace("@ProgramName", strProgramName);
		strCommandLine = strCommandLine.replace("@ServerDn", strServerDn);
		strCommandLine = strCommandLine.replace("@IpAddress", strIpAddress);
		strCommandLine = strCommandLine.replace("@Port", strPort);
		strCommandLine = strCommandLine.replace("@ThreadId", strThreadId);
		strCommandLine = strCommandLine.replace("@ReturnMessage", strReturnMessage);
		//submit command
		submitCommand(strCommandLine);

	}

	/*
		Separate the words of a configured command line by '\0' (a character no argument can hold),
		so that each value substituted afterwards stays a single argument of the command.
	*/
	private static String argumentLine(String strCommandLine) {

		// Only space, tab, newline, carriage return and form feed separate words, and a run of
		// them becomes a single '\0', so no empty words appear between words. For example, "
		// run.sh  @FileName\n" becomes "\0run.sh\0@FileName\0". The '\0' left at either end is
		// dropped later by the StringTokenizer in submitCommand. A null setting stays null, and
		// the event methods treat null as "no command configured".
		return (strCommandLine == null) ? null : strCommandLine.replaceAll("[ \t\n\r\f]+", "\0");

	}

	/*
		Run a system program. Prepend the contents of i_clientParms.getOsStartCommand() unless
		the platform uses '/' as file separator (Unix).
			@param strCommand  command line from argumentLine() with the values substituted: its
			                   '\0'-separated words are passed to the program as separate arguments.
	*/
	private synchronized void submitCommand(String strCommand) {

		// format OS start command
		String strOsCommand = argumentLine(i_clientParms.getOsStartCommand());
		// Example off Unix: an OS start command "cmd /c" and a command "notify.bat\0x" give
		// "cmd\0/c\0notify.bat\0x", which is four arguments. The joining '\0' keeps the last OS
		// word apart from the first command word even when the OS start command has no trailing
		// whitespace.
		String strCompleteCommandLine = strOsCommand + "\0" + strCommand;
		// File.separator is "/" on Unix-like systems. There the configured command runs directly
		// and the OS start command read above is not used.
		if (File.separator.startsWith("/")) // don't do it for Unix 
			strCompleteCommandLine = strCommand;
		// StringTokenizer treats consecutive '\0's as one delimiter and never returns an empty
		// token. A value substituted as "" therefore disappears instead of becoming an empty
		// argument, and the arguments after it move up one place: "run.sh\0@Port\0x" with an empty
		// port gives "run.sh", "x". A substituted value that itself contains '\0' is split into
		// separate arguments at that character.
		StringTokenizer tokenizer = new StringTokenizer(strCompleteCommandLine, "\0");
		// countTokens is called before any nextToken, so the array length matches the number of
		// tokens read below. It is 0 when the command held nothing but delimiters.
		String[] saCommand = new String[tokenizer.countTokens()];
		for (int x = 0; x < saCommand.length; x++)
			saCommand[x] = tokenizer.nextToken();

		// Runtime.exec with a String[] passes each element to the program as exactly one argument,
		// with no shell word-splitting or quoting. It returns as soon as the process has started.
		// The process is not waited for, and its exit code and output are not read here.
		try {

			//log what is running
			System.out.println(new Date() + " EventProcessor: Running command : " + String.join(" ", saCommand));

			// run the command
			Runtime.getRuntime().exec(saCommand);

		} catch (Exception e) { 
			// Any failure to start is reported here and not rethrown, so the event method returns
			// normally. This includes a missing program (IOException) and an empty argument array
			// left when the command held only delimiters (IndexOutOfBoundsException).
			System.out.println("SftSecTran10: EventProcessor: startProgram():Exception running command: "
						+ e.toString());
			e.printStackTrace();
		}

	} // end submitCommand(String)


}// end class EventProcessor
