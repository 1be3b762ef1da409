/*
 * Builds the client's main Swing window and keeps references to every control so other code can
 * update them. The constructor stores the frame, debug flag, language bundle, control thread and
 * platform name, then runs doInit, which creates the localized labels, buttons, progress bars, the
 * activity list and the diagnostic text area in a vertical split pane, and a timer for a spinning
 * icon. setUI must be called afterwards: it attaches one GuiActionListener to the buttons and menu
 * items, puts the menu bar on the frame, and lays the panels out in a GridBagLayout, returning the
 * main panel. Moving the split-pane divider calls recalculateGUIPanel, which shows or hides the
 * diagnostic controls and repacks and recenters the frame. The list model, list, text area and
 * scroll panes are static, so they are shared by every instance and replaced each time doInit
 * runs.
 */
package bridazo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class SftSecTranPanel
{
	//////////////////////////
	//	Main Gui Panel
	//////////////////////////

	private ClientParms clientParm = null;
	
		/**
		 * Read-only diagnostic output shown in the lower half of the split pane; created in
		 * doInit.
		 */
		static JTextArea outputTextArea = null;
		/**
		 * Backs activityList, so elements added to this model appear as rows in the activity list.
		 */
		static DefaultListModel s_model;
		static DefaultListModel s_model2;
		/**
		 * The Open button handler reads its selection, and clicking a ListItem row enables Delete,
		 * Details and Open.
		 */
		static JList activityList;
		static JScrollPane s_scrollPane;
		static JScrollPane s_scrollPane2;
		static boolean s_bClearSelectionFlag = false;

		/**
		 * When false, setUI makes the activity scroll pane taller; see the height calculation
		 * there.
		 */
		private boolean i_bDebug = false;

		/**
		 * Every localized caption comes from here through getString, which throws
		 * MissingResourceException for an absent key.
		 */
		private ResourceBundle i_langLib = null;

		/**
		 * Compared ignoring case with "linux" and "solaris", but only when the file separator is
		 * "/".
		 */
		private String i_strPlatform = null;
    /**
     * Both values go into the transfer border title as "Channel counter/number", so it starts as
     * "(Channel 1/1)". The title is built once in doInit, so changing these later does not update
     * it by itself.
     */
    int i_iChannelCounter = 1;
    int i_iNumberOfChannels = 1;
    
		JSplitPane splitPane = null;

		/**
		 * setUI replaces this panel with a BoxLayout panel, and recalculateGUIPanel adds that
		 * replacement to the main panel or removes it.
		 */
		JPanel i_lowerBottomPanel = new JPanel(new GridLayout(1, 4, 5, 0));
		JPanel i_stepBottomPanel = new JPanel(new GridLayout(1, 2, 0, 0));
		JPanel i_rightBottomPanel = new JPanel(new GridLayout(1, 2, 0, 0));

		JButton i_setupButton;
		JButton i_aliasButton;
		JButton i_upButton, i_downButton;
		JButton i_sendButton;
		JButton i_receiveButton;
		JButton i_startautoButton;
		JButton i_stopautoButton;
		JButton i_autoButton;
		JButton i_connectButton;
		JButton i_disconnectButton;
		JButton i_cancelButton;
		JButton openButton;
		JButton i_exitButton;
		JButton i_aboutButton;
		JButton i_helpButton;
		JButton i_detailsButton;
		JButton i_deleteButton;
		JButton i_dummy1Button;
		JButton i_dummy2Button;
		JButton i_stepSButton;
		JButton i_stepRButton;
		JButton i_d1Button, i_d2Button, i_d3Button, i_d4Button;
		JButton i_d5Button, i_d6Button, i_d7Button, i_d8Button;
		/**
		 * Taken from the split-pane divider in doInit; these are the one-touch expand arrows, not
		 * buttons created here.
		 */
		JButton i_rightButton, i_leftButton;

		TitledBorder i_transferStatusPanelTitle;
		TitledBorder i_sessionStatusPanelTitle;
		TitledBorder i_cryptoStatusPanelTitle;

		JLabel i_labelTitle = new JLabel("Activity");
		JLabel i_labelSubTitle = new JLabel("");
		JLabel i_labelSubTitle2 = new JLabel("Diagnostic Window");
		JLabel i_labelConnectionStatus = new JLabel(" ");
		JLabel i_labelTransferWorkingIndicator = new JLabel("");
		JLabel i_labelCryptoWorkingIndicator = new JLabel("");
		JLabel i_labelTransferStatus = new JLabel("Status: ");
		JLabel i_labelCryptoStatus1 = new JLabel("Status: Logged out");
		JLabel i_labelCryptoStatus2 = new JLabel("Status: Logged out");
		JLabel i_labelCryptoStatus3 = new JLabel("Status: Logged out");
		JLabel i_labelProgress = new JLabel("   Progress: ");
		JLabel i_labelCryptoProgress = new JLabel("   Progress: ");
		JLabel i_spaceLabel = new JLabel("   ");
		JLabel i_labelControlThreadActivityIndicator = new JLabel("................");
		JLabel i_labelSessionStatus = new JLabel("Status: ");

		// User Controls
		private JFrame i_frame;
		JPanel i_mainPanel;
		/**
		 * One constraints object reused for every row added to the main panel, both in setUI and
		 * in recalculateGUIPanel, so changes to its insets or weights carry over to later adds.
		 */
		private GridBagConstraints i_gbc = null;
		JPanel i_transferStatusPanel = null;
		JPanel i_sessionStatusPanel = null;
		JPanel i_transferStatusChannelSelectionPanel = null;

		/**
		 * Field initializers run before the constructor body, so every icon is loaded before
		 * doInit uses it; a missing image file leaves the field null.
		 */
		ImageIcon i_upIcon = createImageIcon("upArrow.gif");
		ImageIcon i_downIcon = createImageIcon("downArrow.gif");
		ImageIcon i_stepSendIcon = createImageIcon("steppingSend.gif");
		ImageIcon i_stepReceiveIcon = createImageIcon("steppingReceive.gif");


		ImageIcon i_redIcon = createImageIcon("red5.gif");
		ImageIcon i_redIconLittle = createImageIcon("redLittle.gif");
		ImageIcon i_yellowIcon = createImageIcon("yellow1a.gif");
		ImageIcon i_yellowClockIcon = createImageIcon("yellow2a.gif");
		ImageIcon i_greenIcon = createImageIcon("green2a.gif");
		ImageIcon i_greenIconLittle = createImageIcon("greenLittle.gif");
		ImageIcon i_greenPauseIcon = createImageIcon("greenPause.gif");
		ImageIcon i_greenRightIcon = createImageIcon("green3a.gif");
		ImageIcon i_greenLeftIcon = createImageIcon("green5a.gif");
		ImageIcon i_greenLockIcon = createImageIcon("greenLocka.gif");
		ImageIcon i_greenLockIconLittle = createImageIcon("greenLockLittle2.gif");
		ImageIcon i_greenUnlockIcon = createImageIcon("greenUnlock2a.gif");
		ImageIcon i_greenUnlockIconLittle = createImageIcon("greenUnlockLittle1.gif");


		ImageIcon i_greenSpin1Icon = createImageIcon("greenSpin1a.gif");
		ImageIcon i_greenSpin2Icon = createImageIcon("greenSpin2a.gif");
		ImageIcon i_greenSpin3Icon = createImageIcon("greenSpin3a.gif");
		ImageIcon i_greenSpin4Icon = createImageIcon("greenSpin4a.gif");

		ImageIcon i_yellowArrow1Icon = createImageIcon("yellowArrow1.gif");
		ImageIcon i_yellowArrow2Icon = createImageIcon("yellowArrow2.gif");
		ImageIcon i_yellowArrow3Icon = createImageIcon("yellowArrow3.gif");
		ImageIcon i_yellowArrow4Icon = createImageIcon("yellowArrow4.gif");

		ImageIcon i_yellowSpin1Icon = createImageIcon("yellowSpin1.gif");
		ImageIcon i_yellowSpin2Icon = createImageIcon("yellowSpin2.gif");
		ImageIcon i_yellowSpin3Icon = createImageIcon("yellowSpin3.gif");
		ImageIcon i_yellowSpin4Icon = createImageIcon("yellowSpin4.gif");


		private JMenuBar i_menuBar;
		private JMenu i_fileMenu;
		private JMenu i_setupMenu;
		private JMenu i_toolsMenu;
		private JMenu i_helpMenu;
		private JMenu i_credentialSubMenu;

		JMenuItem i_printMenuItem;
		JMenuItem i_exitMenuItem;

		JMenuItem i_optionsMenuItem;
		JMenuItem i_aliasMenuItem;
		JMenuItem i_eventsMenuItem;
		JMenuItem i_redirectionMenuItem;

		JMenuItem i_credentialsMenuItem;
		JMenuItem i_createMenuItem;
		JMenuItem i_recoverMenuItem;

		JMenuItem i_binderMenuItem;
		JMenuItem i_receiptsMenuItem;
		JMenuItem i_cryptoMenuItem;
		JMenuItem i_controlMenuItem;

		JMenuItem i_userGuideMenuItem;
		JMenuItem i_aboutMenuItem;
		JMenuItem i_updatesMenuItem;

		JProgressBar i_cryptoProgressBar1 = null;
		JProgressBar i_cryptoProgressBar2 = null;
		JProgressBar i_cryptoProgressBar3 = null;
		JProgressBar i_transferProgressBar = null;

		JComboBox i_componentComboBox = null;

		/**
		 * Height of the split pane's bottom component when recalculateGUIPanel last acted; it
		 * starts at 0.
		 */
		private int i_lastHeight = 0;

		/**
		 * Built in doInit; each 500 ms tick shows the next of the four yellow spin icons on the
		 * transfer working indicator.
		 */
		private Timer i_connectingTimer = null;
		/**
		 * Index of the next spin icon to show, kept in the range 0 to 3 by the timer.
		 */
		private int i_iCounter = 0;

		/**
		 * Must be non-null before setUI runs, because setUI reads its primary channel's indicator
		 * and text panel, and the Open button reads its user id and alias list.
		 */
		private ControlThread i_controlThread = null;

	/**
	 * Returns the control thread passed to the constructor.
	 */
	public ControlThread getControlThread()
	{
		return i_controlThread;
	}

	/**
	 * Creates and configures the controls with localized text but does not place them in any
	 * container; setUI does that and attaches listeners, so this must finish first. Any exception,
	 * such as a missing bundle key, reaches the constructor, which prints it.
	 */
	private void doInit() throws Exception
	{
		// Put the text on the labels and buttons according to the Language Library
		i_transferStatusPanelTitle = new TitledBorder(i_langLib.getString("bordertitletransfer")+" (Channel "+i_iChannelCounter+"/"+i_iNumberOfChannels+")");
		// The session and crypto titles are fixed captions, unlike the transfer title, which
		// carries the channel numbers.
		i_sessionStatusPanelTitle = new TitledBorder(i_langLib.getString("bordertitlesession"));
		i_cryptoStatusPanelTitle = new TitledBorder(i_langLib.getString("bordertitlecrypto"));

		// All three crypto status labels start with the same text from key cryptostatus1.
		i_labelCryptoStatus1.setText(i_langLib.getString("cryptostatus1"));
		i_labelCryptoStatus2.setText(i_langLib.getString("cryptostatus1"));
		i_labelCryptoStatus3.setText(i_langLib.getString("cryptostatus1"));

		i_labelTitle.setText(i_langLib.getString("titlelabel"));
		i_labelTitle.setFont(new Font("Dialog",Font.BOLD,14));
		i_labelSubTitle.setFont(new Font("Dialog",Font.BOLD,12));
		// A "/" separator is taken to mean a Unix-like system, and the platform string then picks
		// the subtitle key. For example, "Linux" matches ignoring case, so the subtitle uses
		// subtitlelabel3 in an 11-point font. On a "/" system i_strPlatform must be non-null, or
		// equalsIgnoreCase throws.
		if (File.separator.startsWith("/"))
		{
			if (i_strPlatform.equalsIgnoreCase("linux"))
			{
				i_labelSubTitle.setText("       "+i_langLib.getString("subtitlelabel3"));
				i_labelSubTitle.setFont(new Font("Dialog",Font.BOLD,11));
			}
			else if (i_strPlatform.equalsIgnoreCase("solaris"))
			{
				i_labelSubTitle.setText("       "+i_langLib.getString("subtitlelabel4"));
			}
			else
			{
				i_labelSubTitle.setText("       "+i_langLib.getString("subtitlelabel2"));
			}
		}
		else
		{
			// A non-"/" separator, as on Windows, always uses subtitlelabel.
			i_labelSubTitle.setText("       "+i_langLib.getString("subtitlelabel"));
		}

		i_labelConnectionStatus.setText(i_langLib.getString("connectionstatus")+i_langLib.getString("msg1"));
		i_labelTransferStatus.setText(i_langLib.getString("transferstatus11"));
		i_labelSubTitle2.setText(i_langLib.getString("diagnosticwindowtitle"));

		// The text area starts at 3 rows by 10 columns; line wrap avoids a horizontal scroll, and
		// it is read-only because it only shows output.
		outputTextArea = new JTextArea(3, 10);
		outputTextArea.setLineWrap(true);
		outputTextArea.setEditable(false);
		s_scrollPane2 = new JScrollPane(outputTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// SIMPLE_SCROLL_MODE repaints the whole viewport on each scroll instead of copying pixels.
		s_scrollPane2.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

		s_model = new DefaultListModel();
		s_model2 = new DefaultListModel();
		activityList = new JList(s_model);
		activityList.setOpaque(true);
		activityList.setDoubleBuffered(true);
		activityList.clearSelection();
		activityList.setVisibleRowCount(10);
		// Rows are drawn by MyCellRenderer rather than the default renderer.
		activityList.setCellRenderer(new MyCellRenderer());
		s_scrollPane = new JScrollPane(activityList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// The activity list goes in the top half and the diagnostic area in the bottom half;
		// recalculateGUIPanel reacts to the height of that bottom half.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, s_scrollPane, s_scrollPane2);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true); // Displays a button to allow the top component to be exposed at certain positions
		splitPane.setDividerSize(8);
		// The second call overrides the first, so 400 is the requested divider location and 200 is
		// the last location that the one-touch arrows can return to.
		splitPane.setDividerLocation(200);
		splitPane.setDividerLocation(400);
		splitPane.setLastDividerLocation(200);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setPreferredSize(new Dimension(200, 250)); // initial setting when program starts, 200 = width, 250 = height of split pane

		// The divider is nothing more than a BasicSplitPaneDivider, a container containing two JButtons
		// used to switch the panel that is expanded or collapsed.
		BasicSplitPaneDivider dividerContainer = (BasicSplitPaneDivider)splitPane.getComponent(2);

		i_rightButton = (JButton)dividerContainer.getComponent(1);
		i_leftButton = (JButton)dividerContainer.getComponent(0);
		((BasicSplitPaneUI)splitPane.getUI()).getDivider().addComponentListener(new ComponentAdapter()
        {
        	// Each divider move, whether dragged or done with the arrows, re-checks whether the
        	// diagnostic area is collapsed.
        	public void componentMoved(ComponentEvent ce)
                {
            	recalculateGUIPanel();
                }
        });

		// Clicking a list item enables the Delete, Details and Open buttons.
		activityList.addMouseListener(new MouseListener()
		{
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			// Clicking only ever enables these three buttons; nothing in this listener disables
			// them again.
			public void mouseClicked(MouseEvent e)
			{
				// The instanceof test keeps rows that are not ListItem objects from enabling the
				// buttons.
				if((activityList != null) && (activityList.getSelectedValue() != null) && (activityList.getSelectedValue() instanceof ListItem))
				{
					i_deleteButton.setEnabled(true);
					i_detailsButton.setEnabled(true);
					openButton.setEnabled(true);
				}
			}
		});


		// Create buttons according to the Language Library
		i_setupButton = new JButton(i_langLib.getString("button0"));
		i_aliasButton = new JButton(i_langLib.getString("labelAliasButton"));
		// The up and down channel buttons have no text; each is sized 10 by 10 and shows only an
		// arrow icon.
		i_upButton=new JButton("");
		i_upButton.setPreferredSize(new Dimension(10,10)); 
		i_upButton.setIcon(i_upIcon);
		i_downButton=new JButton("");
		i_downButton.setPreferredSize(new Dimension(10,10));
		i_downButton.setIcon(i_downIcon);

		i_sendButton = new JButton(i_langLib.getString("button2"));
		i_sendButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		// Send and Receive start disabled and stay so until other code enables them.
		i_sendButton.setEnabled(false);

		i_receiveButton = new JButton(i_langLib.getString("button3"));
		i_receiveButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		i_receiveButton.setEnabled(false);

		i_startautoButton = new JButton(i_langLib.getString("button4A"));
		i_startautoButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		i_startautoButton.setEnabled(false);
		// Start-auto and stop-auto start hidden; recalculateGUIPanel shows them only while the
		// diagnostic area has a non-zero height.
		i_startautoButton.setVisible(false);
		i_startautoButton.setForeground(new Color(123, 0, 82));

		i_stopautoButton = new JButton(i_langLib.getString("button4B"));
		i_stopautoButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		i_stopautoButton.setEnabled(false);
		i_stopautoButton.setVisible(false);
		i_stopautoButton.setForeground(new Color(123, 0, 82));

		i_autoButton = new JButton(i_langLib.getString("buttonauto"));
		i_autoButton.setForeground(Color.red);
		i_autoButton.setVisible(false);
		i_autoButton.setEnabled(false);

		i_connectButton = new JButton(i_langLib.getString("button18"));
		i_connectButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		i_connectButton.setForeground(new Color(123, 0, 82));
		i_connectButton.setVisible(false);

		i_disconnectButton = new JButton(i_langLib.getString("button19"));
		i_disconnectButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		i_disconnectButton.setForeground(new Color(123, 0, 82));
		i_disconnectButton.setVisible(false);
		i_disconnectButton.setEnabled(false);

		i_cancelButton = new JButton(i_langLib.getString("labelCancelButton"));

		openButton = new JButton(i_langLib.getString("labelOpenButton"));

		i_exitButton = new JButton(i_langLib.getString("button6"));
		i_aboutButton = new JButton(i_langLib.getString("button7"));
		i_helpButton = new JButton(i_langLib.getString("button17"));
		i_detailsButton = new JButton(i_langLib.getString("button15"));
		i_detailsButton.setEnabled(false);
		openButton.setEnabled(false);
		i_deleteButton = new JButton(i_langLib.getString("button16"));
		i_deleteButton.setEnabled(false);

		i_dummy1Button = new JButton("dummy1");
		i_dummy1Button.setVisible(false);
		i_dummy2Button = new JButton("dummy1");
		i_dummy2Button.setVisible(false);

		i_stepSButton = new JButton(i_langLib.getString("button20"));
		// The localized text is replaced by an icon, so the step buttons show only the step-send
		// and step-receive images.
		i_stepSButton.setText("");
		i_stepSButton.setIcon(i_stepSendIcon);
		i_stepSButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		i_stepSButton.setForeground(new Color(123, 0, 82));
		i_stepSButton.setEnabled(false);
		i_stepSButton.setVisible(false);

		i_stepRButton = new JButton(i_langLib.getString("button21"));
		i_stepRButton.setText("");
		i_stepRButton.setIcon(i_stepReceiveIcon);
		i_stepRButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		i_stepRButton.setForeground(new Color(123, 0, 82));
		i_stepRButton.setEnabled(false);
		i_stepRButton.setVisible(false);

		// Only d1 and d2 start visible; d3 to d8 are hidden, and setUI attaches the listener only
		// to d1, d2 and d3.
		i_d1Button = new JButton(i_langLib.getString("button1"));
		i_d1Button.setForeground(new Color(123, 0, 82));
		i_d2Button = new JButton(i_langLib.getString("button22"));
		i_d2Button.setForeground(new Color(123, 0, 82));
		i_d3Button = new JButton(i_langLib.getString("button23"));
		i_d3Button.setForeground(new Color(123, 0, 82));
		i_d3Button.setVisible(false);
		i_d4Button = new JButton("d4");
		i_d4Button.setForeground(new Color(123, 0, 82));
		i_d4Button.setVisible(false);
		i_d5Button = new JButton("d5");
		i_d5Button.setForeground(new Color(123, 0, 82));
		i_d5Button.setVisible(false);
		i_d6Button = new JButton("d6");
		i_d6Button.setForeground(new Color(123, 0, 82));
		i_d6Button.setVisible(false);
		i_d7Button = new JButton("d7");
		i_d7Button.setForeground(new Color(123, 0, 82));
		i_d7Button.setVisible(false);
		i_d8Button = new JButton("d8");
		i_d8Button.setForeground(new Color(123, 0, 82));
		i_d8Button.setVisible(false);

		// Explicit commands let the shared listener tell these two buttons apart regardless of
		// their localized captions, which would otherwise serve as the action command.
		i_connectButton.setActionCommand("Connect");
		i_disconnectButton.setActionCommand("Disconnect");

		// Progress Indicators
		i_cryptoProgressBar1 = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100)
		{
			private static final long serialVersionUID = 1L;
		};
		i_cryptoProgressBar2 = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100)
		{
			private static final long serialVersionUID = 1L;
		};
		i_cryptoProgressBar3 = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100)
		{
			private static final long serialVersionUID = 1L;
		};
		i_transferProgressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100)
		{
			private static final long serialVersionUID = 1L;
		};

		// Combo Box for the Diagnostic Window
		i_componentComboBox = new JComboBox();
		i_componentComboBox.addItem("Activity History");
		i_componentComboBox.addItem("Activity List");
		i_componentComboBox.addItem("Address List");
		i_componentComboBox.addItem("Alias List");
		i_componentComboBox.addItem("Channel Parameters");
		i_componentComboBox.addItem("Client Parameters");
		i_componentComboBox.addItem("In List");
		i_componentComboBox.addItem("Out List");
		i_componentComboBox.addItem("Redirection In List");
		i_componentComboBox.addItem("Redirection Out List");
		i_componentComboBox.addItem("Server Parameters");
		i_componentComboBox.addItem("Startup Parameters");
		i_componentComboBox.addItem("Transfer Parameters");

		// Timer that cycles the yellow spinning icons on the transfer working indicator
		i_connectingTimer = new javax.swing.Timer(500, new ActionListener()
		{
			// The Swing timer runs this on the event dispatch thread every 500 ms, so a full cycle
			// of four icons takes 2 seconds.
			public void actionPerformed(ActionEvent evt)
			{
				try
				{
					// Counter 0 shows spin icon 1, 1 shows icon 2, 2 shows icon 3, and 3 (or any
					// other value) shows icon 4.
					if (i_iCounter==0)
					{
						i_labelTransferWorkingIndicator.setIcon(i_yellowSpin1Icon);
					}
					else if (i_iCounter==1)
					{
						i_labelTransferWorkingIndicator.setIcon(i_yellowSpin2Icon);
					}
					else if (i_iCounter==2)
					{
						i_labelTransferWorkingIndicator.setIcon(i_yellowSpin3Icon);
					}
					else
					{
						i_labelTransferWorkingIndicator.setIcon(i_yellowSpin4Icon);
					}
					//
					// Advance the counter and wrap it after the last icon
					//
					i_iCounter++;
					// After icon 4 the counter goes 3 → 4 and is reset to 0, so the next tick
					// shows icon 1 again.
					if(i_iCounter > 3)
					{
						i_iCounter = 0;
					}
				}
				catch (Exception e) {}
			}
		});

		// For Unix-like platforms
		if (File.separator.startsWith("/"))
		{
			// On "/" systems the action buttons use a 10-point plain font and the connection
			// status uses 12-point bold.
			i_labelConnectionStatus.setFont(new Font("Dialog", Font.BOLD, 12));
			i_sendButton.setFont(new Font("Dialog", Font.PLAIN, 10));
			i_receiveButton.setFont(new Font("Dialog", Font.PLAIN, 10));
			i_startautoButton.setFont(new Font("Dialog", Font.PLAIN, 10));
			i_stopautoButton.setFont(new Font("Dialog", Font.PLAIN, 10));
			i_connectButton.setFont(new Font("Dialog", Font.PLAIN, 10));
			i_disconnectButton.setFont(new Font("Dialog", Font.PLAIN, 10));
			i_cancelButton.setFont(new Font("Dialog", Font.PLAIN, 10));
			openButton.setFont(new Font("Dialog", Font.PLAIN, 10));
			i_detailsButton.setFont(new Font("Dialog", Font.PLAIN, 10));
			i_deleteButton.setFont(new Font("Dialog", Font.PLAIN, 10));
		}
	} // end doInit()

	/**
	 * Wires events and builds the visible layout, returning the main panel and also storing it in
	 * i_mainPanel, which recalculateGUIPanel needs. Its preconditions are that doInit completed,
	 * i_frame is non-null, and the control thread and its primary channel are set. Each call
	 * registers the listener again and builds a new menu bar and panels.
	 */
	JPanel setUI(GuiActionListener guiActionListener)
	{

		// Listeners for event handling
		i_setupButton.addActionListener(guiActionListener);
		i_autoButton.addActionListener(guiActionListener);
		i_aliasButton.addActionListener(guiActionListener);
		i_upButton.addActionListener(guiActionListener);
		i_downButton.addActionListener(guiActionListener);
		i_sendButton.addActionListener(guiActionListener);
		i_receiveButton.addActionListener(guiActionListener);
		i_startautoButton.addActionListener(guiActionListener);
		i_stopautoButton.addActionListener(guiActionListener);
		i_connectButton.addActionListener(guiActionListener);
		i_disconnectButton.addActionListener(guiActionListener);
		i_cancelButton.addActionListener(guiActionListener);
		openButton.addActionListener(guiActionListener);
		i_exitButton.addActionListener(guiActionListener);
		i_aboutButton.addActionListener(guiActionListener);
		i_helpButton.addActionListener(guiActionListener);
		i_detailsButton.addActionListener(guiActionListener);
		i_deleteButton.addActionListener(guiActionListener);
		i_componentComboBox.addActionListener(guiActionListener);
		i_d1Button.addActionListener(guiActionListener);
		i_d2Button.addActionListener(guiActionListener);
		i_d3Button.addActionListener(guiActionListener);
		// The divider's arrow buttons also send their clicks to the shared listener.
		i_rightButton.addActionListener(guiActionListener);
		i_leftButton.addActionListener(guiActionListener);
		i_stepSButton.addActionListener(guiActionListener);
		i_stepRButton.addActionListener(guiActionListener);
		// This adds a second listener to the Open button, so one click reaches both the shared
		// action listener and the folder-opening mouse handler.
		setButtonsActionListener();

		i_menuBar = new JMenuBar();

		// The File menu ...............
		i_fileMenu = new JMenu( i_langLib.getString("menuitemfile"));
		i_menuBar.add(i_fileMenu);

		i_exitMenuItem = new JMenuItem(i_langLib.getString("menuitemexit"));
		i_fileMenu.add(i_exitMenuItem);

		// The Setup menu ...............
		i_setupMenu = new JMenu(i_langLib.getString("menuitemsetup"));
		i_menuBar.add(i_setupMenu);

		i_optionsMenuItem = new JMenuItem(i_langLib.getString("menuitemoptions"));
		i_aliasMenuItem = new JMenuItem(i_langLib.getString("menuitemalias"));
		// Alias and Redirection start disabled in the Setup menu.
		i_aliasMenuItem.setEnabled(false);
		i_eventsMenuItem = new JMenuItem(i_langLib.getString("menuitemevents"));
		i_redirectionMenuItem = new JMenuItem(i_langLib.getString("menuitemredirection"));
		i_redirectionMenuItem.setEnabled(false);
		i_setupMenu.add(i_optionsMenuItem);
		i_setupMenu.add(i_aliasMenuItem);
		i_setupMenu.add(i_eventsMenuItem);
		i_setupMenu.add(i_redirectionMenuItem);

		// The Tools menu ...............
		i_toolsMenu = new JMenu(i_langLib.getString("menuitemtools"));
		i_menuBar.add(i_toolsMenu);
		i_credentialSubMenu = new JMenu(i_langLib.getString("menuitemcredentials"));
		i_createMenuItem = new JMenuItem(i_langLib.getString("menuitemcreatecredentials"));
		i_recoverMenuItem = new JMenuItem(i_langLib.getString("menuitemrecovercredentials"));
		i_credentialSubMenu.add(i_createMenuItem);
		i_credentialSubMenu.add(i_recoverMenuItem);
		i_binderMenuItem = new JMenuItem(i_langLib.getString("menuitembinder"));
		i_receiptsMenuItem = new JMenuItem(i_langLib.getString("menuitemreceipts"));
		i_toolsMenu.add(i_credentialSubMenu);
		i_toolsMenu.add(i_binderMenuItem);
		i_toolsMenu.add(i_receiptsMenuItem);

		// The Help menu ...............
		i_helpMenu = new JMenu(i_langLib.getString("menuitemhelp"));
		i_menuBar.add(i_helpMenu);

		i_userGuideMenuItem = new JMenuItem(i_langLib.getString("menuitemuserguide"));
		i_helpMenu.add(i_userGuideMenuItem);
		i_updatesMenuItem = new JMenuItem(i_langLib.getString("menuitemupdates"));
		i_helpMenu.add(i_updatesMenuItem);
		i_aboutMenuItem = new JMenuItem(i_langLib.getString("menuitemabout"));
		i_helpMenu.add(i_aboutMenuItem);

		// set the Main Menu initially
		i_frame.setJMenuBar(i_menuBar);

		// Add action listeners to menuItem and buttons
		i_exitMenuItem.addActionListener(guiActionListener);
		i_optionsMenuItem.addActionListener(guiActionListener);
		i_aliasMenuItem.addActionListener(guiActionListener);
		i_eventsMenuItem.addActionListener(guiActionListener);
		i_redirectionMenuItem.addActionListener(guiActionListener);

		i_createMenuItem.addActionListener(guiActionListener);
		i_recoverMenuItem.addActionListener(guiActionListener);

		i_binderMenuItem.addActionListener(guiActionListener);
		i_receiptsMenuItem.addActionListener(guiActionListener);

		i_userGuideMenuItem.addActionListener(guiActionListener);
		i_updatesMenuItem.addActionListener(guiActionListener);
		i_aboutMenuItem.addActionListener(guiActionListener);


		///////////////////////////////////////////////

		JPanel mainPanel = new JPanel();
 		GridBagLayout verticalLayout1 = new GridBagLayout();

		// REMAINDER puts each added component on its own row, and BOTH stretches it to the full
		// panel width.
		i_gbc = new GridBagConstraints();
		i_gbc.gridwidth = GridBagConstraints.REMAINDER;
		i_gbc.fill = GridBagConstraints.BOTH;
		i_gbc.anchor = GridBagConstraints.EAST;
		i_gbc.insets = new Insets(0,5,0,5);

		mainPanel.setLayout(verticalLayout1);

		JPanel bottomPanel = null;
		// Left-aligned flow with 1-pixel gaps; the blank labels act as spacers between groups of
		// buttons.
		bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
		bottomPanel.add(i_sendButton);
		bottomPanel.add(i_receiveButton);
		bottomPanel.add(new JLabel("       "));
		bottomPanel.add(i_cancelButton);
		bottomPanel.add(i_detailsButton);
		bottomPanel.add(openButton);
		bottomPanel.add(i_deleteButton);
		bottomPanel.add(new JLabel("       "));
		i_stepBottomPanel.add(i_stepSButton);
		i_stepBottomPanel.add(i_stepRButton);
		// Start-auto and the pair of step buttons share one two-column cell group.
		i_rightBottomPanel.add(i_startautoButton);
		i_rightBottomPanel.add(i_stepBottomPanel);
		bottomPanel.add(i_rightBottomPanel);
		bottomPanel.add(new JLabel("       "));
		bottomPanel.add(i_connectButton);
		bottomPanel.add(i_disconnectButton);

		////////////////////////////////////////////
		// Crypto Status
		////////////////////////////////////////////
		JPanel cryptoStatusPanel = new JPanel(new GridLayout(3, 1, 2, 2));

		JPanel cryptoStatusPanela = new JPanel();
		cryptoStatusPanela.setLayout(new BoxLayout(cryptoStatusPanela, BoxLayout.LINE_AXIS));
		JPanel cryptoStatusPanelb = new JPanel();
		cryptoStatusPanelb.setLayout(new BoxLayout(cryptoStatusPanelb, BoxLayout.LINE_AXIS));
		JPanel cryptoStatusPanelc = new JPanel();
		cryptoStatusPanelc.setLayout(new BoxLayout(cryptoStatusPanelc, BoxLayout.LINE_AXIS));

		// Labels
		i_labelCryptoStatus1.setFont(new Font("Dialog", Font.BOLD, 12));
		// A fixed label width of 716 lines up the three 100-pixel progress bars at the same
		// horizontal position.
		i_labelCryptoStatus1.setMaximumSize(new Dimension(716, 15));
		i_labelCryptoStatus1.setPreferredSize(new Dimension(716, 15));
		i_labelCryptoStatus1.setIcon(i_redIconLittle);
		i_labelCryptoStatus2.setFont(new Font("Dialog", Font.BOLD, 12));
		i_labelCryptoStatus2.setMaximumSize(new Dimension(716, 15));
		i_labelCryptoStatus2.setPreferredSize(new Dimension(716, 15));
		i_labelCryptoStatus2.setIcon(i_redIconLittle);
		i_labelCryptoStatus3.setFont(new Font("Dialog", Font.BOLD, 12));
		i_labelCryptoStatus3.setMaximumSize(new Dimension(716, 15));
		i_labelCryptoStatus3.setPreferredSize(new Dimension(716, 15));
		i_labelCryptoStatus3.setIcon(i_redIconLittle);

		// Progress bars
		i_cryptoProgressBar1.setMaximumSize(new Dimension(100, 14));
		i_cryptoProgressBar1.setMaximumSize(new Dimension(100, 14));
		i_cryptoProgressBar1.setPreferredSize(new Dimension(100, 14));
		i_cryptoProgressBar1.setDoubleBuffered(true);
		i_cryptoProgressBar2.setMaximumSize(new Dimension(100, 14));
		i_cryptoProgressBar2.setMaximumSize(new Dimension(100, 14));
		i_cryptoProgressBar2.setPreferredSize(new Dimension(100, 14));
		i_cryptoProgressBar2.setDoubleBuffered(true);
		i_cryptoProgressBar3.setMaximumSize(new Dimension(100, 14));
		i_cryptoProgressBar3.setMaximumSize(new Dimension(100, 14));
		i_cryptoProgressBar3.setPreferredSize(new Dimension(100, 14));
		i_cryptoProgressBar3.setDoubleBuffered(true);

		cryptoStatusPanela.add(i_labelCryptoStatus1);
		cryptoStatusPanela.add(i_cryptoProgressBar1);
		cryptoStatusPanelb.add(i_labelCryptoStatus2);
		cryptoStatusPanelb.add(i_cryptoProgressBar2);
		cryptoStatusPanelc.add(i_labelCryptoStatus3);
		cryptoStatusPanelc.add(i_cryptoProgressBar3);

		cryptoStatusPanel.add(cryptoStatusPanela);
		cryptoStatusPanel.add(cryptoStatusPanelb);
		cryptoStatusPanel.add(cryptoStatusPanelc);
		cryptoStatusPanel.setBorder(i_cryptoStatusPanelTitle);

		////////////////////////////////////////////
		// Session Status
		////////////////////////////////////////////
		JPanel sessionStatusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// A single bold label, sized 800 by 14, shows the session status.
		i_labelSessionStatus.setFont(new Font("Dialog", Font.BOLD, 12));
		i_labelSessionStatus.setMaximumSize(new Dimension(800, 14));
		i_labelSessionStatus.setPreferredSize(new Dimension(800, 14));
		sessionStatusPanel.add(i_labelSessionStatus);

		sessionStatusPanel.setBorder(i_sessionStatusPanelTitle);

		/////////////////////////////////
		// Transfer Status Panel
		/////////////////////////////////
		i_transferStatusPanel = new JPanel();
    // Children sit side by side: the channel arrows first, then the primary channel's indicator
    // and text panel.
    i_transferStatusPanel.setLayout(new BoxLayout(i_transferStatusPanel, BoxLayout.LINE_AXIS));
    i_transferStatusPanel.setPreferredSize(new Dimension(725, 80));

		// The working activity indicator (the little icon near the status texts)
		i_labelTransferWorkingIndicator.setMaximumSize(new Dimension(50, 30));
		i_labelTransferWorkingIndicator.setIcon(i_redIcon);

		// Transfer Status Text Panel
		JPanel transferStatusTextPanel = new JPanel(new GridLayout(2, 1, 2, 2));
		transferStatusTextPanel.setMaximumSize(new Dimension(725, 32));

		// Label: Connection Status
		i_labelConnectionStatus.setMaximumSize(new Dimension(575, 12));
		i_labelConnectionStatus.setPreferredSize(new Dimension(575, 12));
		transferStatusTextPanel.add(i_labelConnectionStatus);

		// Label: Transfer Status
		JPanel transferStatusPanela = new JPanel();
		transferStatusPanela.setLayout(new BoxLayout(transferStatusPanela, BoxLayout.LINE_AXIS));
		i_labelTransferStatus.setMaximumSize(new Dimension(625, 16));
		i_labelTransferStatus.setPreferredSize(new Dimension(625, 16));
		transferStatusPanela.add(i_labelTransferStatus);

		// Progress bar that goes across while transferring a file
		i_transferProgressBar.setMaximumSize(new Dimension(100, 16));
		i_transferProgressBar.setPreferredSize(new Dimension(100, 16));
		transferStatusPanela.add(i_transferProgressBar);

		transferStatusTextPanel.add(transferStatusPanela);

		// Channel selection (up and down arrows)
		i_transferStatusChannelSelectionPanel = new JPanel();
		// The arrows are stacked vertically, with up above down.
		i_transferStatusChannelSelectionPanel.setLayout(new BoxLayout(i_transferStatusChannelSelectionPanel, BoxLayout.Y_AXIS));
		i_transferStatusChannelSelectionPanel.add(i_upButton);
		i_transferStatusChannelSelectionPanel.add(i_downButton);

		i_transferStatusPanel.add(i_transferStatusChannelSelectionPanel);
		i_transferStatusPanel.setBorder(i_transferStatusPanelTitle);

    // Add the information for the primary channel only
    i_transferStatusPanel.add(i_controlThread.i_primaryChannel.i_labelTransferWorkingIndicator);
    i_transferStatusPanel.add(i_controlThread.i_primaryChannel.i_transferStatusTextPanel);

    // The field now refers to this new panel, and it is the one that recalculateGUIPanel adds or
    // removes; the panel created at field initialization is dropped.
    i_lowerBottomPanel = new JPanel();
    i_lowerBottomPanel.setLayout(new BoxLayout(i_lowerBottomPanel, BoxLayout.LINE_AXIS));
		// Capping the combo box width keeps BoxLayout from stretching it across the row.
		i_componentComboBox.setMaximumSize(new Dimension(140, 24));

    // Eight equal cells hold d1 to d8; hidden buttons still keep their cells in a GridLayout.
    JPanel diagnosticBottomPanel = new JPanel(new GridLayout(1, 8, 0, 0));
		diagnosticBottomPanel.add(i_d1Button);
		diagnosticBottomPanel.add(i_d2Button);
		diagnosticBottomPanel.add(i_d3Button);
		diagnosticBottomPanel.add(i_d4Button);
		diagnosticBottomPanel.add(i_d5Button);
		diagnosticBottomPanel.add(i_d6Button);
		diagnosticBottomPanel.add(i_d7Button);
		diagnosticBottomPanel.add(i_d8Button);

		i_lowerBottomPanel.add(i_componentComboBox);
		i_lowerBottomPanel.add(i_spaceLabel);
		i_lowerBottomPanel.add(diagnosticBottomPanel);

		// The top title panel.
		JPanel titlePanel = new JPanel(new FlowLayout());
		titlePanel.add(i_labelTitle);
		mainPanel.add(titlePanel, i_gbc);

		// updateUI reapplies the current look and feel before the subtitle label is set as the
		// column header.
		s_scrollPane.updateUI();
		s_scrollPane.setColumnHeaderView(i_labelSubTitle);
    if (!i_bDebug)
    {
    	// The height is doubled and then reduced by 100, so a preferred height of 200 becomes 300.
    	int iHeight = (2 * s_scrollPane.getPreferredSize().height) - 100;
    	s_scrollPane.setPreferredSize(new Dimension(s_scrollPane.getPreferredSize().width, iHeight));
    }

  	s_scrollPane2.updateUI();
    s_scrollPane2.setColumnHeaderView(i_labelSubTitle2);
    // The diagnostic pane takes the list pane's preferred size, so both halves ask for the same
    // space.
    s_scrollPane2.setPreferredSize(s_scrollPane.getPreferredSize());
    // A weight of 3 gives the split pane the extra vertical space when the window grows; the
    // weight is reset to 0 so later rows keep their preferred heights.
    i_gbc.weighty=3.0;

    mainPanel.add(splitPane, i_gbc);
    i_gbc.weighty=0;

		mainPanel.add(i_labelControlThreadActivityIndicator, i_gbc);


		mainPanel.add(sessionStatusPanel, i_gbc);
		mainPanel.add(cryptoStatusPanel, i_gbc);
		mainPanel.add(i_transferStatusPanel, i_gbc);
    // These insets stay on the shared constraints and also apply to later adds.
    i_gbc.insets = new Insets(5, 5, 5, 5);
		mainPanel.add(bottomPanel, i_gbc);

		i_cancelButton.setEnabled(false);

		// Only non-"/" systems get the system control background colour.
		if (!File.separator.startsWith("/"))
		{
			mainPanel.setBackground(SystemColor.control);
		}

		i_mainPanel = mainPanel;
		return mainPanel;

	} // end setUI(...)
	
        /**
         * Makes the Open button open the selected activity's folder in the desktop file manager.
         * The path is wdsLocation + "users" + sep + user id + sep + "Active" + sep + the
         * alias-list key for the row's person + sep + "in" or "out". It assumes the selected value
         * is a ListItem.
         */
        private void setButtonsActionListener()
        {
            openButton.addMouseListener(new MouseListener()
		{
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e)
			{
                            // The handler acts only when the button is enabled, so a click on the
                            // disabled button opens nothing.
                            if (openButton.isEnabled())
                            {   
                                String userWDS = null;
                                String selectedLocation = null;
                                // The base path is built only when the client parameters, the
                                // control thread and its user id are all present; otherwise
                                // userWDS stays null and nothing is opened.
                                if(clientParm != null && i_controlThread != null && i_controlThread.i_strUserSFTID != null)
                                    userWDS = clientParm.getWdsLocation()+"users"+File.separator+i_controlThread.i_strUserSFTID+File.separator+"Active"+File.separator;
                                if (userWDS != null && activityList != null && activityList.getSelectedValue() != null)
                                {
                                	ListItem s = (ListItem)activityList.getSelectedValue();
                                        // The activity is trimmed and compared ignoring case, so "
                                        // RCVD " selects the "in" folder and "Sent" selects "out";
                                        // any other value leaves the location null.
                                        if(s.getActivity() != null && s.getActivity().trim().compareToIgnoreCase("rcvd") == 0)
                                        {
                                            selectedLocation = userWDS + i_controlThread.i_aliasList.getKey(s.getPerson()) + File.separator+ "in";
                                        }else if(s.getActivity() != null && s.getActivity().trim().compareToIgnoreCase("sent") == 0)
                                        {
                                            selectedLocation = userWDS + i_controlThread.i_aliasList.getKey(s.getPerson()) + File.separator+ "out";
                                        }else
                                        {
                                            System.err.println("Unknow activity type ");
                                        }
                                }
                                // Opening needs Desktop support and an existing folder; in every
                                // other case, including a null location, only the message is
                                // printed.
                                if (Desktop.isDesktopSupported() && selectedLocation != null && new File(selectedLocation).exists())
                                {
                                    try
                                    {
                                        Desktop.getDesktop().open(new File(selectedLocation));
                                    } catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                }else
                                {
                                    System.err.println("Desktop is not supported or location doesn't exist");
                                }
                            }
                        }
                });
        }

	/**
	 * Class.getResource resolves a relative name against this class's package. A missing file
	 * gives null, and setIcon(null) then shows no icon.
	 */
	private ImageIcon createImageIcon(String path)
	{
		URL imgURL = getClass().getResource(path);
		if (imgURL != null)
		{
			return new ImageIcon(imgURL);
		}
		else
		{
			return null;
		}
	}


	/**
	 * Shows or hides the diagnostic controls according to whether the split pane's bottom half is
	 * collapsed. It acts only when that half's height differs from the last one recorded, then
	 * repacks the frame and centers it on screen. For example, a 1920 by 1080 screen and an 800 by
	 * 600 frame give location (560, 240).
	 */
	private void recalculateGUIPanel()
	{
		Component comp2 = splitPane.getBottomComponent();
		// Recording the height means repeated move events at the same height do nothing and do not
		// repack the frame each time.
		if (i_lastHeight != comp2.getHeight())
		{
			i_lastHeight = comp2.getHeight();
			// Height 0 means the diagnostic area is collapsed: the lower button row is removed,
			// the split pane is asked for 250 pixels, and the auto, connect and step buttons are
			// hidden.
			if (comp2.getHeight() == 0)
			{
				i_mainPanel.remove(i_lowerBottomPanel);
				splitPane.setPreferredSize(new Dimension(200, 250));
				i_autoButton.setVisible(false);
				i_startautoButton.setVisible(false);
				i_stopautoButton.setVisible(false);
				i_connectButton.setVisible(false);
				i_disconnectButton.setVisible(false);
				i_stepSButton.setVisible(false);
				i_stepRButton.setVisible(false);
				// pack lays the frame out at its new preferred size, and setSize then applies that
				// size before the centering position is computed.
				i_frame.pack();
				i_frame.setSize(i_frame.getPreferredSize());
				Dimension d;
				d = Toolkit.getDefaultToolkit().getScreenSize();
				i_frame.setLocation((d.width - i_frame.getSize().width) / 2, (d.height - i_frame.getSize().height) / 2);
			}
			else
			{
				// Adding the lower panel again is harmless, because AWT removes a component from
				// its current parent before adding it.
				i_gbc.insets = new Insets(5, 5, 5, 5);
				i_mainPanel.add(i_lowerBottomPanel, i_gbc);
				// The expanded state asks for 400 pixels, which fits the diagnostic area and the
				// added button row.
				splitPane.setPreferredSize(new Dimension(200, 400));
				i_autoButton.setVisible(true);
				i_startautoButton.setVisible(true);
				i_stopautoButton.setVisible(true);
				i_connectButton.setVisible(true);
				i_disconnectButton.setVisible(true);
				i_stepSButton.setVisible(true);
				i_stepRButton.setVisible(true);
				i_frame.pack();
				i_frame.setSize(i_frame.getPreferredSize());
				Dimension d;
				d = Toolkit.getDefaultToolkit().getScreenSize();
				i_frame.setLocation((d.width - i_frame.getSize().width) / 2, (d.height - i_frame.getSize().height) / 2);
			}
		}
	}
	
	/**
	 * Stores the arguments and then builds the controls; setUI still has to be called to lay them
	 * out.
	 */
	public SftSecTranPanel(JFrame frame, boolean bDebug, ResourceBundle langLib, ControlThread controlThread, String strPlatform)
	{
		System.out.println("SftSecTranPanel: constructor.");
		i_frame = frame;
		i_bDebug = bDebug;
		i_langLib = langLib;
		i_controlThread = controlThread;
		i_strPlatform = strPlatform;

		try
		{
			// If doInit throws, the exception is printed and construction still completes, so
			// fields created after the failing step remain null.
			doInit();
		}
		catch (Exception e)
		{
			System.out.println("sftSecTranPanel: Constructors: Exception: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the parameters last passed to setClientParm, or null.
	 */
	public ClientParms getClientParm() {
		return clientParm;
	}

	/**
	 * Supplies the parameters whose WDS location the Open button uses to build folder paths.
	 */
	public void setClientParm(ClientParms clientParm) {
		this.clientParm = clientParm;
	}

}
