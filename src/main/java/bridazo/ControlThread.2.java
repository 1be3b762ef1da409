package bridazo;

import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

public class ControlThread extends Thread
{
	private String i_strThreadId = null;								// Thread Id of this Control thread.
	private int i_iCycleTime = 60;										// The number of milliseconds between cycles.
	private boolean i_stop = false;										// Indicates stop.
	private boolean i_terminate = false;								// Indicates terminate.
	boolean i_terminated = true;										// Indicates terminated.
	private boolean i_connect = false;									// command indicates to connect.
	private boolean i_inSession = false;								// Indicates in session.
	private boolean i_disconnect = false;								// command indicates to disconnect.
	private boolean i_bSleeping = false;								// Set to true when thread is sleeping.
	private boolean i_bAutoMode = false;								// Set to true if in AUTO mode.
	private boolean i_bStepSTransfer = false;							// Indicates stepping send transfer.
	private boolean i_bStepRTransfer = false;							// Indicates stepping receive transfer.
	private Logger i_logger = null;										// The log handler object.
	private ClientParms i_clientParms = null;							// The client parms object.
	private ResourceBundle i_langLib;									// Language library.
	SftSecTranPanel i_guiPanel = null;									// The user interface.
	private boolean i_bDebug = false;									// Set to true to see stdout messages.
	private long i_lSessionControlTimeStamp = 0;						// The time to perform session control.
	private boolean i_bSessionStartFailed = false;						// Indicates that attempt to send
																		// a session start command failed.
	private long i_lSessionStartFailedTimeStamp = 0;					// The time when the session start was
																		// tried and it failed.
	private long i_lSessionStartFailedTimeLeft = 0;						// The time left when waiting to try to
																		// session start after start failed.
	private long i_lDelayedProcessingTimeStamp = 0;						// The time to check delayed processing.
	private int i_iActivityCounter = 1;									// Activity images counter.
	private String[] i_strActivity = new String [10];					// Array of activity indicator images.
	Vector<ChannelThread> i_channelThreadList = null;					// The link to the secondary channels.
	ChannelThread i_primaryChannel = null;								// The primary channel thread.
	CryptoThread i_cryptoThread1 = null;								// The crypto thread1.
	CryptoThread i_cryptoThread2 = null;								// The crypto thread2.
	CryptoThread i_cryptoThread3 = null;								// The crypto thread3.
	InList i_inList = null;												// The inbound transaction ID list.
	OutList i_outList = null;											// The outbound transaction ID list.
	String i_strProgramVersion = null;									// The program version.
	private int i_iMaxActivityMessages = 500;							// Maximum activity list messages to
																		// display.
	EventProcessor i_eventProcessor = null;								// The event processor.
	boolean i_bEventProcessorEnabled = false;							// Set to true if event processor enabled.
	private long i_lEventActivityMessageCountExceededTimeStamp = 0;		// The event Activity Message Count
																		// Exceeded event time stamp.
	private long i_lEventReceiptIssuedToLongTimeStamp = 0;				// The event Receipt Issued To Long
																		// event time stamp.
	private long i_lEventCheckActivityStatusTimeStamp = 0;				// The event check activity status time stamp.
	private long i_lReceiptRetentionTimeStamp = 0;						// The Receipt Retention
																		// event time stamp.
	private long i_lCopyRetentionTimeStamp = 0;							// The Copy Retention event time stamp.
	
	
//******************************************************************************************************************
// Run method.
//******************************************************************************************************************
	
	public void run()
	{
		System.out.println("ControlThread: run: Thread ID: "+ i_strThreadId);
		log(" ");
		log("ControlThread: run: Thread ID: "+ i_strThreadId);
		log("ControlThread: Cycle time(milliseconds): "+ i_iCycleTime);
		i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus4"));
		
		// Start the primary channel thread.
		i_primaryChannel.i_guiPanel = i_guiPanel;
		i_primaryChannel.start();
		i_primaryChannel.startChannel();
		i_terminated = false;
		
		//Start executing the thread.
		while (! i_terminate)
		{
			try
			{
				// Check for stop command.
				if (i_stop)
				{
					if (i_bDebug) System.out.println("ControlThread: run: stop mode.");
					logLvl2("ControlThread: run: stop mode.");
					sleep(1 * 1000);
				}
			
				// Execute the run command.
				else
				{
					i_guiPanel.i_labelControlThreadActivityIndicator.setText("  ("+  i_iCycleTime +")" + i_strActivity[i_iActivityCounter]);
					i_iActivityCounter++;
					if (i_iActivityCounter > 9) i_iActivityCounter = 0;
					
					if (i_bDebug) System.out.println("ControlThread: run: Run mode.");
					logLvl2("ControlThread: run: Run mode.");
					
					// Reset the log trace level.
					i_logger.setTraceLevel(i_clientParms.getLogTraceLevel());

					// Check for a connect command.
					if ((i_connect == true) && (i_inSession == false))
					{
						if (i_bDebug) System.out.println("ControlThread: run: starting a session.");
						logLvl2("ControlThread: run: Starting a session.");
						i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus5"));
						startSession();
						i_connect = false;
					}
					
					// Check for a disconnect command.
					if ((i_disconnect == true) && (i_inSession == true))
					{
						if (i_bDebug) System.out.println("ControlThread: run: stopping session.");
						logLvl2("ControlThread: run: Stopping session.");
						i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus6"));
						stopSession();
						i_disconnect = false;
					}
					
					// Perform session control.
					if (i_inSession && checkSessionControlTimeout() == true)
					{
						logLvl2("ControlThread: run: Performing session control.");
						performSessionControl();
						i_lSessionStartFailedTimeStamp = System.currentTimeMillis();
						i_lSessionControlTimeStamp = System.currentTimeMillis();
					}
					
					// Check for session start failed status
					if (i_bSessionStartFailed && i_bAutoMode)
					{
						i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus7") + "("+ i_lSessionStartFailedTimeLeft +")");
						// The channel reconnect delay is cleared while waiting to retry the session start.
						i_primaryChannel.clearChannelReconnectDelay();
						if (checkSessionStartFailedTimeout()) 
						{
							// Retry the session start.
							if (i_bDebug) System.out.println("ControlThread: run: session start retry: starting a session.");
							logLvl2("ControlThread: run: Session start retry: starting a session.");
							i_guiPanel.i_labelSessionStatus.setText(i_langLib.getString("sessionstatus5"));
							startSession();
							i_lSessionStartFailedTimeStamp = System.currentTimeMillis();
						}
					}
					
					// Perform delayed processing.
					if (i_inSession && checkDelayedProcessingTimeout())
					{
						logLvl2("ControlThread: run: Perform delayed processing.");
						performDelayedProcessing();
						i_lDelayedProcessingTimeStamp = System.currentTimeMillis();
					}
					
					// Check for exceeded GUI message count and delete the oldest ones.
					if (i_inSession)
					{	
						try
						{
							i_iMaxActivityMessages = Integer.parseInt(i_clientParms.getMaxMessages());
							if (i_iMaxActivityMessages == 0) i_iMaxActivityMessages = 500;
						}
						catch (Exception e)
						{
							i_iMaxActivityMessages = 500;
						}
						if (SftSecTranPanel.activityList.getModel().getSize() > i_iMaxActivityMessages)
						{
							logLvl2("ControlThread: run: Delete exceeded messages for more than " + i_iMaxActivityMessages);
							try
							{
								deleteExceededMessages(SftSecTranPanel.activityList.getModel().getSize() - i_iMaxActivityMessages);
							}
							catch (Exception e)
							{
								log(  "ControlThread: run: [Exception]: " + e.toString());
								i_logger.logStackTrace(e);
							}
							
							// Process Activity Message Count Exceeded event.
							if (SftSecTranPanel.activityList.getModel().getSize() > 550)
							{
								if (i_bEventProcessorEnabled)
								{
									if (i_lEventActivityMessageCountExceededTimeStamp < System.currentTimeMillis())
									{
										i_eventProcessor.activityMessageCountExceeded(i_strProgramVersion, i_clientParms.getPrimaryServerDn(), 
											i_clientParms.getPrimaryIpAddress(), i_clientParms.getPrimaryPortNumber(), i_strThreadId);
										i_lEventActivityMessageCountExceededTimeStamp = (System.currentTimeMillis() + (3600 * 1000));
									}
								}
							}
						}
						
						// Check Receipt Issued To Long event.
						if (i_bEventProcessorEnabled)
						{
							if (i_lEventReceiptIssuedToLongTimeStamp < System.currentTimeMillis())
							{
								checkReceiptIssuedToLong();
								i_lEventReceiptIssuedToLongTimeStamp = (System.currentTimeMillis() + (3600 * 1000));
							}
						}
						
						// Check activity status for different events.
						if (i_bEventProcessorEnabled)
						{
							if (i_clientParms.getEventBlackListedEnabled() 
									|| i_clientParms.getEventDelayedProcessingEnabled()
									|| i_clientParms.getEventWarningMessageEnabled()
									|| i_clientParms.getEventFailedMessageEnabled())
							{
								if (i_lEventCheckActivityStatusTimeStamp < System.currentTimeMillis())
								{
									checkActivityStatus();
									i_lEventCheckActivityStatusTimeStamp = (System.currentTimeMillis() + (3600 * 1000));
								}
							}
						}
					}
					
					// Check if auto processing is in progress.
					if (i_inSession && i_bAutoMode)
					{
						logLvl2("ControlThread: run: Do transfer.");
						doTransfer();
					}
					
					// Check step processing send request.
					if (i_bStepSTransfer)
					{
						logLvl2("ControlThread: run: Perform stepping send transfer.");
						performSendTransfer();
						i_bStepSTransfer = false;
						i_guiPanel.i_stepSButton.setEnabled(true);
					}
					
					// Check step processing receive request.
					if (i_bStepRTransfer)
					{
						logLvl2("ControlThread: run: Perform stepping receive transfer.");
						performReceiveTransfer();
						i_bStepRTransfer = false;
						i_guiPanel.i_stepRButton.setEnabled(true);
					}
					
					// Check sent and verified outbound message file retention.
					if (i_inSession && i_lCopyRetentionTimeStamp < System.currentTimeMillis())
					{
						checkCopySendFileRetention();
						checkCopyVerifiedFileRetention();
						i_lCopyRetentionTimeStamp = (System.currentTimeMillis() + (3600 * 1000));
					}
					
					// Check receipt retention.
					if (i_lReceiptRetentionTimeStamp < System.currentTimeMillis())
					{
						logLvl2("ControlThread: run: Receipt Retention check.");
						checkReceiptRetention();
						i_lReceiptRetentionTimeStamp = (System.currentTimeMillis() + (3600 * 1000));
					}
					
					// Sleep for a time.
					try
					{
						i_bSleeping = true;
						sleep(i_iCycleTime);
						i_bSleeping = false;
					}
					catch (Exception f)
					{
						if (i_bDebug)
						{
							logLvl2("ControlThread: run: sleep Exception: "+ f.toString());
							System.out.println("ControlThread: run: sleep [Exception]: "+ f.toString());
							i_logger.logStackTrace(f);
						}
						i_bSleeping = false;
					}
					
				}	// End of if (i_stop) else
			}
			catch (Exception e)
			{
				System.out.println((new Date()) + " : " + "ControlThread: run: [Exception]: "+ e.toString());
				e.printStackTrace();
				log(  "ControlThread: run: [Exception]: "+ e.toString());
				i_logger.logStackTrace(e);
			}
			catch (Error e)
			{
				if (e != null)
				{
					System.out.println((new Date()) + " : " + " ControlThread: run: [ERROR]: "+ e.toString());
					e.printStackTrace();
					log(  "ControlThread: run: [ERROR]: "+ e.toString());
					i_logger.logStackTrace(e);
				}
			}
		}
		
		// Terminate the thread.
		//....................................................................
		System.out.println("ControlThread: run(): Terminating control thread.");
		log("ControlThread: run(): Terminating control thread.");
		if (i_inSession)
		{
			System.out.println("ControlThread: run(): Stopping the session.");
			log("ControlThread: run(): Stopping the session.");
			stopSession();
		}
		System.out.println("ControlThread: run(): Disconnecting primary channel.");
		log("ControlThread: run(): Disconnecting primary channel.");
		try
		{
			i_primaryChannel.disconnect();
		}
		catch (Exception e)
		{
			System.out.println("ControlThread: run(): Disconnect primary channel [Exception]: "+ e.toString());
			log("ControlThread: run(): Disconnect primary channel [Exception]: "+ e.toString());
			i_logger.logStackTrace(e);
		}
		System.out.println("ControlThread: run(): Terminating primary channel.");
		log("ControlThread: run(): Terminating primary channel.");
		i_primaryChannel.terminateChannel();
		System.out.println("ControlThread: run(): Primary channel terminated.");
		log("ControlThread: run(): Primary channel terminated.");
		
		// Terminate the crypto threads.
		//....................................................................
		if (i_cryptoThread1 != null)
		{
			System.out.println("ControlThread: run(): Terminating crypto thread1.");
			log("ControlThread: run(): Terminating crypto thread1.");
			i_cryptoThread1.terminateThread();
			System.out.println("ControlThread: run(): Crypto thread1 terminated.");
			log("ControlThread: run(): Crypto thread1 terminated.");
		}
		if (i_cryptoThread2 != null)
		{
			System.out.println("ControlThread: run(): Terminating crypto thread2.");
			log("ControlThread: run(): Terminating crypto thread2.");
			i_cryptoThread2.terminateThread();
			System.out.println("ControlThread: run(): Crypto thread2 terminated.");
			log("ControlThread: run(): Crypto thread2 terminated.");
		}
		if (i_cryptoThread3 != null)
		{
			System.out.println("ControlThread: run(): Terminating crypto thread3.");
			log("ControlThread: run(): Terminating crypto thread3.");
			i_cryptoThread3.terminateThread();
			System.out.println("ControlThread: run(): Crypto thread3 terminated.");
			log("ControlThread: run(): Crypto thread3 terminated.");
		}
		
		// Terminate the secondary channel threads.
		//....................................................................
		if (i_channelThreadList != null)
		{
			// Step through all loaded channel threads.
			for (int x = 0; x < i_channelThreadList.size(); x++)
			{
				ChannelThread channelThread = i_channelThreadList.elementAt(x);
				
				// Disconnect all active channels. 
				try
				{
					System.out.println("ControlThread: run(): Disconnecting secondary channel: "+ channelThread.i_iChannelNumber);
					log("ControlThread: run(): Disconnecting secondary channel: "+ channelThread.i_iChannelNumber);
					channelThread.disconnect();
				}
				catch (Exception e)
				{
					i_logger.logStackTrace(e);
					System.out.println("ControlThread: Terminating program: disconnect channel [Exception]: "+ e.toString());
					log("ControlThread: Disconnect secondary channel [Exception]: "+ e.toString());
				}

				// Terminate each channel thread.
				System.out.println("ControlThread: run(): Terminating secondary channel: "+ channelThread.i_iChannelNumber);
				log("ControlThread: run(): Terminating secondary channel: "+ channelThread.i_iChannelNumber);
				channelThread.terminateChannel();
				System.out.println("ControlThread: Channel "+ channelThread.i_strThreadId +" terminated.");
				log("ControlThread: Channel "+ channelThread.i_strThreadId +" terminated.");
			}
		}
		System.out.println("ControlThread: run(): terminated.");
		log("ControlThread: run(): terminated.");
		
		// Process program stop event.
		if (i_bEventProcessorEnabled)
		{
			i_eventProcessor.programStop(i_strProgramVersion, i_clientParms.getPrimaryServerDn(), 
				i_clientParms.getPrimaryIpAddress(), i_clientParms.getPrimaryPortNumber(), i_strThreadId);
		}
		
		// Close the log file.
		i_logger.stopLog(false);
		
		// Save the incoming and outgoing list files.
		i_outList.store();
		i_inList.store();
		
		i_terminated = true;
		// Click the exit button to close the GUI.
		i_guiPanel.i_exitButton.doClick();
	}

}
