package bridazo;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JOptionPane;

public class ControlThread extends Thread
{
    private Logger       i_logger;
    private ResourceBundle i_langLib;
    SftSecTranPanel      i_guiPanel;
    private ServerParms  i_serverParms;
    private boolean     i_bDebug = false;
    
    private long         i_lDelayedProcessingDelayTimeLeft = 0;

    // Our channel sockets
    Vector<ChannelThread>      i_channelThreadList;
    ChannelThread              i_primaryChannel = null;
    // Our three Crypto Processes
    CryptoThread         i_cryptoThread1 = null;
    CryptoThread         i_cryptoThread2 = null;
    CryptoThread         i_cryptoThread3 = null;
    // Our In/Output queues
    InList               i_inList   = null;
    OutList              i_outList  = null;

    private String       i_strListStatus    = "  List Count:  Se(1),  Sd(1),  B(1),  D(1),  R(1),  V(1),  Sv(1)";

    private int i_iSendSteppingCounter    = 1;
    private int i_iReceiveSteppingCounter = 1;

    private void performSendTransfer()
    {
        if( i_bDebug ) {
            System.out.println( "ControlThread: performSendTransfer(): Entry" );
        }
        logLvl2( "> performSendTransfer(): entry" );

        int iOutListTotal    = i_outList.size();
        int iInListTotal     = i_inList.size();

        i_strListStatus = "  List Count:  OutList(" + iOutListTotal + "),  " +
                "InList(" + iInListTotal + ")";
 
        i_guiPanel.i_labelSessionStatus.setText( i_langLib.getString( "sessionstatus1" ) + " (" +
                i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString( "sessionstatus13" ) + ", "
                + i_strListStatus + ",  " + i_langLib.getString( "sessionstatus12" ) + "(" +
                i_lDelayedProcessingDelayTimeLeft + ")" );
        
        if ( i_iSendSteppingCounter == 1 )
        {
            // We need to redirect files
            outputToTextArea( "ControlThread: performSendTransfer(): step count = " + i_iSendSteppingCounter );
            i_iSendSteppingCounter++;

            // Get which Crypto Thread to use for redirect Files
            Object[] options = {"1", "2", "3"};
            int iResponse = JOptionPane.showOptionDialog(
                null,
                i_langLib.getString( "steppingmsg2" ),
                i_langLib.getString( "steppingtitle2" ),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
            outputToTextArea( "ControlThread: performSendTransfer(): Crypto Thread = " + (iResponse + 1) );
               
            CryptoThread cryptoThread = null;
            if (iResponse == JOptionPane.YES_OPTION) {
                cryptoThread = i_cryptoThread1;
            }
            else if (iResponse == JOptionPane.NO_OPTION) {
                cryptoThread = i_cryptoThread2;
            }
            else {
                cryptoThread = i_cryptoThread3;
            }
            if ( cryptoThread.i_bLoggedIn )
            {
                outputToTextArea( "ControlThread: performSendTransfer(): redirect issued." );
                cryptoThread.redirectFiles();
                if ( cryptoThread.isWorking() )
                {
                    outputToTextArea( "ControlThread: performSendTransfer(): waiting for redirect response." );
                    boolean bLoop = true;
                    while( bLoop ) {
                        try {
                            sleep( 1000 );
                        } catch (Exception e) {
                            i_logger.logStackTrace( e );
                            if( i_bDebug ) {
                                System.out.println( "ControlThread: performSendTransfer(): redirect sleep exception: " + e.toString() );
                            }
                        }
                        if ( !cryptoThread.isWorking() ) {
                            bLoop = false;
                        }
                        else {
                            outputToTextArea( "ControlThread: performSendTransfer(): waiting for redirect response." );
                        }
                    }
                }
                outputToTextArea( "ControlThread: performSendTransfer(): redirect response: " + cryptoThread.getRedirectFilesResponse() );

                iOutListTotal    = i_outList.size();
                iInListTotal     = i_inList.size();

                i_strListStatus = "  List Count:  OutList(" + iOutListTotal + "),  " +
                        "InList(" + iInListTotal + ")";
                 
                i_guiPanel.i_labelSessionStatus.setText( i_langLib.getString( "sessionstatus1" ) + " (" +
                        i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString( "sessionstatus13" ) + ", "
                        + i_strListStatus + ",  " + i_langLib.getString( "sessionstatus12" ) + "(" +
                        i_lDelayedProcessingDelayTimeLeft + ")" );
            
                // Now issue a secureFile command
                outputToTextArea( "ControlThread: performSendTransfer(): secure a file." );
                cryptoThread.secureFile();
                
                // Wait for secureFile to complete.
                if ( cryptoThread.isWorking() ) {
                    outputToTextArea( "ControlThread: performSendTransfer(): waiting for secure response." );
                    boolean bLoop = true;
                    while( bLoop ) {
                        try {
                            sleep( 1000 );
                        } catch (Exception e) {
                            if( i_bDebug ) {
                                System.out.println( "ControlThread: performSendTransfer(): sleep exception: " + e.toString() );
                            }
                        }
                        if ( !cryptoThread.isWorking() ) {
                            bLoop = false;
                        }
                        else {
                            outputToTextArea( "ControlThread: performSendTransfer(): waiting for secure response." );
                        }
                    }
                }
                outputToTextArea( "ControlThread: performSendTransfer(): secure response: " + cryptoThread.getSecureFileResponse() );
                
            }
            else
            {
               if( i_bDebug ) {
                   System.out.println( "ControlThread: performSendTransfer(): login" );
               }
               outputToTextArea( "ControlThread: performSendTransfer(): Crypto login issued." );
               cryptoThread.login();
            }           
        }
        else if ( i_iSendSteppingCounter == 2 )
        {
            // Now issue a send command on a chosen channel
            outputToTextArea( "ControlThread: performSendTransfer(): step count = " + i_iSendSteppingCounter );
            i_iSendSteppingCounter = 1;
            outputToTextArea( "ControlThread: performSendTransfer(): send a file." );
        
            // Get which Channel Socket to use for send
            Object[] options = {"1", "2", "3"};
            int iResponse = JOptionPane.showOptionDialog(
                null,
                i_langLib.getString( "steppingmsg1" ),
                i_langLib.getString( "steppingtitle" ),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
            outputToTextArea( "ControlThread: performSendTransfer(): Channel = " + (iResponse + 1) );

            ChannelThread channel = null;
            if (iResponse == JOptionPane.YES_OPTION) {
                channel = i_primaryChannel;
            }
            else {
                int iChannel = iResponse - 1;
                if( i_channelThreadList != null ) {
                    if ( iChannel >= 0 && iChannel < i_channelThreadList.size() ) {
                           channel = i_channelThreadList.elementAt( iChannel );
                    }
                    else {
                        outputToTextArea( "ControlThread: performSendTransfer(): Invalid channel specified, using channel 1" );
                        channel = i_primaryChannel;
                    }
                }
                else {
                    outputToTextArea( "ControlThread: performSendTransfer(): Invalid channel specified, using channel 1" );
                    channel = i_primaryChannel;
                }
            }
            channel.sendFile();
            
            // Wait for send to complete.
            if ( channel.isWorking() ) {
                outputToTextArea( "ControlThread: performSendTransfer(): waiting for send response." );
                boolean bLoop = true;
                while( bLoop ) {
                    try {
                        sleep( 1000 );
                    } catch (Exception e) {
                        if( i_bDebug ) {
                            System.out.println( "ControlThread: performSendTransfer(): send sleep exception: " + e.toString() );
                        }
                    }
                    if ( !channel.isWorking() ) {
                        bLoop = false;
                    }
                    else {
                        outputToTextArea( "ControlThread: performSendTransfer(): waiting for send response." );
                    }
                }
            }
            outputToTextArea( "ControlThread: performSendTransfer(): send response: " + channel.getSendFileResponse() );

        }

        iOutListTotal    = i_outList.size();
        iInListTotal     = i_inList.size();

        i_strListStatus = "  List Count:  OutList(" + iOutListTotal + "),  " +
                "InList(" + iInListTotal + ")";
 
        i_guiPanel.i_labelSessionStatus.setText( i_langLib.getString( "sessionstatus1" ) + " (" +
                i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString( "sessionstatus13" ) + ", "
                + i_strListStatus + ",  " + i_langLib.getString( "sessionstatus12" ) + "(" +
                i_lDelayedProcessingDelayTimeLeft + ")" );
        
        if( i_bDebug ) {
            System.out.println( "ControlThread: performSendTransfer(): Exit" );
        }
        logLvl2( "< performSendTransfer(): exit" );
    }

    private void performReceiveTransfer()
    {
        if( i_bDebug ) {
            System.out.println( "ControlThread: performReceiveTransfer(): Entry" );
        }
        logLvl2( "> performReceiveTransfer(): entry" );

        int iOutListTotal    = i_outList.size();
        int iInListTotal     = i_inList.size();

        i_strListStatus = "  List Count:  OutList(" + iOutListTotal + "),  " +
                "InList(" + iInListTotal + ")";

        i_guiPanel.i_labelSessionStatus.setText( i_langLib.getString( "sessionstatus1" ) + " (" +
                i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString( "sessionstatus13" ) + ", "
                + i_strListStatus + ",  " + i_langLib.getString( "sessionstatus12" ) + "(" +
                i_lDelayedProcessingDelayTimeLeft + ")" );
        
        if ( i_iReceiveSteppingCounter == 1 )
        {
            // Issue a getFileList command on the primary channel
            outputToTextArea( "ControlThread: performReceiveTransfer(): step count = " + i_iReceiveSteppingCounter );
            i_iReceiveSteppingCounter++;

            outputToTextArea( "ControlThread: performReceiveTransfer(): getFileList issued." );
            i_primaryChannel.getFileList();
            // Wait for getFileList to complete.
            if ( i_primaryChannel.isWorking() ) {
                outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for getFileList response." );
                boolean bLoop = true;
                while( bLoop ) {
                    try {
                        sleep( 1000 );
                    } catch (Exception e) {
                        if( i_bDebug ) {
                            System.out.println( "ControlThread: performReceiveTransfer(): getFileList sleep exception: " + e.toString() );
                        }
                    }
                    if ( !i_primaryChannel.isWorking() ) {
                        bLoop = false;
                    }
                    else {
                        outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for getFileList response." );
                    }
                }
            }
            outputToTextArea( "ControlThread: performReceiveTransfer(): getFileList response: " + i_primaryChannel.getFileListResponse() );

            // Get which Channel Socket to use for receive
            Object[] options = {"1", "2", "3"};
            int iResponse = JOptionPane.showOptionDialog(
                null,
                i_langLib.getString( "steppingmsg1" ),
                i_langLib.getString( "steppingtitle" ),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);

            outputToTextArea( "ControlThread: performSendTransfer(): Channel = " + (iResponse + 1) );

            ChannelThread channel = null;
            if (iResponse == JOptionPane.YES_OPTION) {
                channel = i_primaryChannel;
            }
            else {
                int iChannel = iResponse - 1;
                if( i_channelThreadList != null ) {
                    if ( iChannel >= 0 && iChannel < i_channelThreadList.size() ) {
                           channel = i_channelThreadList.elementAt( iChannel );
                    }
                    else {
                        outputToTextArea( "ControlThread: performReceiveTransfer(): Invalid channel specified, using channel 1" );
                        channel = i_primaryChannel;
                    }
                }
                else {
                    outputToTextArea( "ControlThread: performReceiveTransfer(): Invalid channel specified, using channel 1" );
                    channel = i_primaryChannel;
                }
            }
                        
            // Issue a receive command
            channel.receiveFile( );
            // Wait for receiveFile to complete.
            if ( channel.isWorking() ) {
                outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for receive response." );
                boolean bLoop = true;
                while( bLoop ) {
                    try {
                        sleep( 1000 );
                    } catch (Exception e) {
                        if( i_bDebug ) {
                            System.out.println( "ControlThread: performReceiveTransfer(): receive sleep exception: " + e.toString() );
                        }
                    }
                    if ( !channel.isWorking() ) {
                        bLoop = false;
                    }
                    else {
                        outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for receive response." );
                    }
                }
            }
            outputToTextArea( "ControlThread: performReceiveTransfer(): receive response: " + channel.getReceiveFileResponse() );

            iOutListTotal    = i_outList.size();
            iInListTotal     = i_inList.size();

            i_strListStatus = "  List Count:  OutList(" + iOutListTotal + "),  " +
                    "InList(" + iInListTotal + ")";

            i_guiPanel.i_labelSessionStatus.setText( i_langLib.getString( "sessionstatus1" ) + " (" +
                    i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString( "sessionstatus13" ) + ", "
                    + i_strListStatus + ",  " + i_langLib.getString( "sessionstatus12" ) + "(" +
                    i_lDelayedProcessingDelayTimeLeft + ")" );
                        
        }
        else if ( i_iReceiveSteppingCounter == 2 )
        {
            // We need to verify files
            outputToTextArea( "ControlThread: performReceiveTransfer(): step count = " + i_iReceiveSteppingCounter );
            i_iReceiveSteppingCounter++;

            // Get which Crypto Thread to use for verify Files
            Object[] options = {"1", "2", "3"};
            int iResponse = JOptionPane.showOptionDialog(
                null,
                i_langLib.getString( "steppingmsg2" ),
                i_langLib.getString( "steppingtitle2" ),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);

            outputToTextArea( "ControlThread: performSendTransfer(): Crypto Thread = " + (iResponse + 1) );
            
            CryptoThread cryptoThread = null;
            if (iResponse == JOptionPane.YES_OPTION) {
                cryptoThread = i_cryptoThread1;
            }
            else if (iResponse == JOptionPane.NO_OPTION) {
                cryptoThread = i_cryptoThread2;
            }
            else {
                cryptoThread = i_cryptoThread3;
            }
            if ( cryptoThread.i_bLoggedIn )
            {
                outputToTextArea( "ControlThread: performReceiveTransfer(): verify issued." );
                cryptoThread.verifyFile();
                if ( cryptoThread.isWorking() )
                {
                    outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for verify response." );
                    boolean bLoop = true;
                    while( bLoop ) {
                        try {
                            sleep( 1000 );
                        } catch (Exception e) {
                            if( i_bDebug ) {
                                System.out.println( "ControlThread: performReceiveTransfer(): verify sleep exception: " + e.toString() );
                            }
                        }
                        if ( !cryptoThread.isWorking() ) {
                            bLoop = false;
                        }
                        else {
                            outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for verify response." );
                        }
                    }
                }
                outputToTextArea( "ControlThread: performSendTransfer(): verify response: " + cryptoThread.getVerifyFileResponse() );
            }
            else
            {
                if( i_bDebug ) {
                    System.out.println( "ControlThread: performReceiveTransfer(): login" );
                }
                outputToTextArea( "ControlThread: performReceiveTransfer(): Crypto login issued." );
                cryptoThread.login();
            }           
        }
        else if( i_iReceiveSteppingCounter == 3 ) {
            outputToTextArea( "ControlThread: performReceiveTransfer(): step count = " + i_iReceiveSteppingCounter );
            i_iReceiveSteppingCounter = 1;

            outputToTextArea( "ControlThread: performReceiveTransfer(): setVerifyStatus issued." );
            i_primaryChannel.setVerifyStatus();

            // Wait for setVerifyStatus to complete.
            if ( i_primaryChannel.isWorking() ) {
                outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for setVerifyStatus response." );
                boolean bLoop = true;
                while( bLoop ) {
                    try {
                        sleep( 1000 );
                    } catch (Exception e) {
                        if( i_bDebug ) {
                            System.out.println( "ControlThread: performReceiveTransfer(): setVerifyStatus sleep exception: " + e.toString() );
                        }
                    }
                    if ( !i_primaryChannel.isWorking() ) {
                        bLoop = false;
                    }
                    else {
                        outputToTextArea( "ControlThread: performReceiveTransfer(): waiting for setVerifyStatus response." );
                    }
                }
            }
            outputToTextArea( "ControlThread: performReceiveTransfer(): setVerifyStatus response: " + i_primaryChannel.getSetVerifyStatusResponse() );

            iOutListTotal    = i_outList.size();
            iInListTotal     = i_inList.size();

            i_strListStatus = "  List Count:  OutList(" + iOutListTotal + "),  " +
                    "InList(" + iInListTotal + ")";

            i_guiPanel.i_labelSessionStatus.setText( i_langLib.getString( "sessionstatus1" ) + " (" +
                    i_serverParms.getSessionCycleTime() + ") - " + i_langLib.getString( "sessionstatus13" ) + ", "
                    + i_strListStatus + ",  " + i_langLib.getString( "sessionstatus12" ) + "(" +
                    i_lDelayedProcessingDelayTimeLeft + ")" );
        }

        if( i_bDebug ) {
            System.out.println( "ControlThread: performReceiveTransfer(): Exit" );
        }
        logLvl2( "< performReceiveTransfer(): exit" );
    }

    private void controlChannel( ChannelThread channel )
    {
        if( i_bDebug ) {
            System.out.println( "ControlThread: controlChannel(): Entry" );
        }
        logLvl2( "> controlChannel(): entry" );

        // Skip the channel while it is delayed.
        if ( channel.isDelayed() ) {
            if( i_bDebug ) {
                System.out.println( "ControlThread: controlChannel(): channel delay: Channel " + channel.i_iChannelNumber );
            }
            logLvl2( "  controlChannel(): chanel delay: Channel " + channel.i_iChannelNumber );
            logLvl2( "< controlChannel(): exit" );
            return;
        }

        if ( channel.i_commandIssued ) {
            if( i_bDebug ) {
                System.out.println( "ControlThread: controlChannel(): Processing command response: Channel " + channel.i_iChannelNumber );
            }
            logLvl2( "  controlChannel(): processing command response: Channel " + channel.i_iChannelNumber );
            
            // See if the command has completed.
            if ( channel.isWorking() )
            {
                if( i_bDebug ) {
                    System.out.println( "ControlThread: controlChannel(): Channel is working: Channel " + channel.i_iChannelNumber );
                }
                logLvl2( "  controlChannel(): channel is working: Channel " + channel.i_iChannelNumber );
                logLvl2( "< controlChannel(): exit" );
                return;
            }
            else
            {
                channel.i_commandIssued = false;
                processChannelCommandResponse( channel );
            }
        }
        else {
            // No command outstanding, so issue the next one.
            if( i_bDebug ) {
                System.out.println( "ControlThread: controlChannel(): Issuing a command: Channel " + channel.i_iChannelNumber );
            }
            logLvl2( "  controlChannel(): issuing a command: Channel " + channel.i_iChannelNumber );

            issueChannelCommand( channel );
            
            channel.i_commandIssued = true;
        }

        if( i_bDebug ) {
            System.out.println( "ControlThread: controlChannel(): Exit" );
        }
        logLvl2( "< controlChannel(): exit" );
    }
}
