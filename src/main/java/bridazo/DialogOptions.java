/*
 * Shows a tabbed dialog that loads client settings from ClientParms into editable fields, shows
 * server defaults and overrides from ServerParms as read-only widgets, and writes the edited
 * client settings back when OK is pressed. The constructor calls buildUI, which calls the
 * createPanelNN helpers; each helper creates its widgets, fills them from the parms and keeps the
 * editable ones in instance fields that actionPerformed reads later, so every panel must be built
 * before any button event arrives. On OK, actionPerformed takes a snapshot of the user properties,
 * then validates and copies each value in a fixed order. On the first refused value it shows a
 * message, puts the snapshot back and leaves the dialog open. Browse buttons and clicks on
 * directory fields only fill in text fields; nothing reaches the parms until OK, and both a fully
 * accepted OK and CANCEL close the window that holds the button.
 */
package bridazo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/* A dialog box for the user to set various options 
 * related to transfers and other processing.
 */
public class DialogOptions extends JDialog implements
ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Owner of every JOptionPane and option dialog shown while OK is being validated, so those
	 * messages stack over the parent frame rather than over this dialog.
	 */
	private Frame i_frame;
	private boolean i_bModal;

	/**
	 * Component the constructor centres the dialog on; it is used for nothing else.
	 */
	private JPanel i_mainPanel;
	/**
	 * Source of every editable value shown and target of every value accepted on OK. Values travel
	 * as strings; flags are read back as selected only when they start with "t", and written as
	 * Boolean.toString output, so "true" or "false".
	 */
	private ClientParms i_clientParms;
	/**
	 * Read here only. The default panels ask it for values under the key "def", and the two
	 * override lists scan its whole property set.
	 */
	private ServerParms i_serverParms;
	/**
	 * Supplies every tab title, border, label and message by key; ResourceBundle.getString throws
	 * MissingResourceException for a key it does not hold, so each key used below must exist in
	 * every language bundle.
	 */
	private ResourceBundle i_langLib;

	/**
	 * The widgets from here down are created by the createPanelNN methods and read back by
	 * actionPerformed; each one stays null until buildUI has run.
	 */
	private JTextField i_rootDirectory;
	private JTextField i_sendFileNameLength;
	private JCheckBox i_copySendFile;
	private JCheckBox i_copyVerifiedFile;
	private JTextField i_receiveLowLimit;
	private JTextField i_receiveHighLimit;
	private JCheckBox i_receivedReadOnly;
	/**
	 * Disabled in createPanel02, so OK always writes back the loaded flag, normalised to "true" or
	 * "false".
	 */
	private JCheckBox i_splitFiles;
	/**
	 * Read on OK like the other flags but never placed on a panel, so the user cannot change it
	 * and its saved value always equals the loaded one converted by Boolean.toString.
	 */
	private JCheckBox i_addressList;
	private JCheckBox i_superUser;
	private JCheckBox i_mainFrame;
	private JTextField i_unixBrowser;
	private JTextField i_logFileName;
	private JTextField i_logFileSize;
	private JCheckBox i_traceLevel1;
	private JCheckBox i_traceLevel2;
	private JCheckBox i_traceLevel3;
	private JCheckBox i_receiveReceiptNumber;
	private JTextField i_epfDirectory;
	/**
	 * Together with i_browse09a, i_browse16a and i_browse17a, each browse button carries its own
	 * action command, which picks the matching chooser branch in actionPerformed.
	 */
	private JButton i_browse08a;
	private JTextField i_epfFileName;
	private JCheckBox i_keyManagement;
	private JTextField i_entrustIni;
	private JButton i_browse09a;
	private JTextField i_wdsDirectory;
	private JTextField i_receiptDirectory;
	private JTextField i_logDirectory;
	private JTextField i_primaryIpAddress;
	private JTextField i_primaryPortNumber;
	private JTextField i_primaryServerDn;
	private JTextField i_proxyHostIpAddress;
	private JTextField i_proxyPortNumber;
	private JTextField i_idleTimeout;
	private JTextField i_reconnectTime;
	private JCheckBox i_autoConnect;
	private JCheckBox i_autoStart;
	private JTextField i_autoDelay;
	/**
	 * The two language boxes share a ButtonGroup; on OK, 15a selected saves "E" and any other
	 * state saves "F".
	 */
	private JCheckBox i_checkBox15a;
	private JCheckBox i_checkBox15b;
	private JTextField i_entrustLib;
	private JButton i_browse16a;
	private JTextField i_tokenLib;
	private JButton i_browse17a;
	/**
	 * Command "OK" runs validation and saving; command "CANCEL" has no branch of its own and drops
	 * through to the code that closes the window.
	 */
	private JButton i_okButton;
	private JButton i_cancelButton;
	/**
	 * Its background, set to white in buildUI, is copied onto every panel, checkbox and browse
	 * button, so it must be created before any createPanelNN method runs.
	 */
	private JTabbedPane i_tabbedPane;
	/**
	 * The two signon boxes share a ButtonGroup; on OK, 23a selected saves "S" and any other state,
	 * including neither selected, saves "A".
	 */
	private JCheckBox i_checkBox23a;
	private JCheckBox i_checkBox23c;
	/**
	 * This field and the numeric fields after it are parsed with Integer.parseInt on OK and
	 * checked against the ranges shown in their hint labels.
	 */
	private JTextField i_maxMessages;
	private JTextField i_delayedProcessingDelayTime;
	private JTextField i_delayedProcessingRetryCount;
	private JTextField i_splitListMaxAge;
	private JTextField i_receiptMaxAge;
	private JTextField i_receiptRetention;
	private JTextField i_copySendFileRetention;
	private JTextField i_copyVerifiedFileRetention;

	/**
	 * @param parentFrame   mainPanel parent frame.
	 * @param strDialogTitle   Dialog title.
	 * @param bModal   true - create a modal dialog.
	 *                 false - create an non-modal dialog.
	 * @param clientParms   access to client runtime parms.
	 * @param serverParms   access to server session parms.
	 * @param langLib      application language library.
	 */
	public DialogOptions(JPanel mainPanel, Frame parentFrame, String strDialogTitle, boolean bModal,
			ClientParms clientParms, ServerParms serverParms, ResourceBundle langLib) {
		// Hands owner, title and modality to JDialog; the other constructor arguments are only
		// kept in fields.
		super(parentFrame, strDialogTitle, bModal);
		i_bModal = bModal;
		i_frame = parentFrame;
		i_mainPanel = mainPanel;
		i_clientParms = clientParms;
		i_serverParms = serverParms;
		i_langLib = langLib;

		// Every widget and field must exist before the dialog is positioned or shown, because
		// showing it lets button events reach actionPerformed.
		buildUI();

		// Replaces the setLocation(50, 50) made inside buildUI and centres the dialog over the
		// main panel.
		setLocationRelativeTo(mainPanel);
		// For a modal dialog setVisible blocks until the window is disposed, so the constructor
		// only returns after the user has pressed OK successfully or CANCEL.
		setVisible(true);
	}

	private void buildUI() {
		// Builds twelve tabs from the panel factories, adds the OK and CANCEL buttons and sizes
		// the dialog; the tabbed pane is created first because every factory copies its
		// background.
		i_tabbedPane = new JTabbedPane();
		i_tabbedPane.setTabPlacement(JTabbedPane.TOP);
		// installDefaults is overridden so the custom border and focus colours are assigned after
		// the look and feel has set its own; assigning them before super.installDefaults would let
		// the defaults win.
		i_tabbedPane.setUI(new BasicTabbedPaneUI() {
			@Override
			protected void installDefaults() {
				super.installDefaults();
				highlight = Color.BLACK;
				lightHighlight = Color.BLACK;
				shadow = Color.DARK_GRAY;
				darkShadow = Color.DARK_GRAY;
				focus = Color.BLUE;
			}
		});
		i_tabbedPane.setBackground(Color.WHITE);
		// A leading "/" in File.separator marks a Unix-like platform, which gets 50 pixels more
		// height here (410 instead of 360), matching the 550 versus 500 dialog heights set near
		// the end.
		if (File.separator.startsWith("/")) {
			i_tabbedPane.setPreferredSize(new Dimension(600, 410));
		} else {
			i_tabbedPane.setPreferredSize(new Dimension(600, 360));
		}

		// Each tab is a vertical BoxLayout panel stacking titled group panels; every group panel
		// sets a maximum size so BoxLayout does not stretch it to fill the tab.
		JPanel tabPanel1 = new JPanel();
		tabPanel1.setBackground(i_tabbedPane.getBackground());
		tabPanel1.setLayout(new BoxLayout(tabPanel1, BoxLayout.PAGE_AXIS));
		JPanel tabPanel1a = createPanel02();
		JPanel tabPanel1b = createPanel03();

		tabPanel1.add(tabPanel1a);
		tabPanel1.add(tabPanel1b);

		JPanel tabPanel2 = new JPanel();
		tabPanel2.setBackground(i_tabbedPane.getBackground());
		tabPanel2.setLayout(new BoxLayout(tabPanel2, BoxLayout.PAGE_AXIS));
		JPanel tabPanel2a = createPanel04();
		JPanel tabPanel2b = createPanel05();

		tabPanel2.add(tabPanel2a);
		tabPanel2.add(tabPanel2b);

		JPanel tabPanel3 = new JPanel();
		tabPanel3.setBackground(i_tabbedPane.getBackground());
		tabPanel3.setLayout(new BoxLayout(tabPanel3, BoxLayout.PAGE_AXIS));
		JPanel tabPanel3a = createPanel07();

		tabPanel3.add(tabPanel3a);

		JPanel tabPanel4 = new JPanel();
		tabPanel4.setBackground(i_tabbedPane.getBackground());
		tabPanel4.setLayout(new BoxLayout(tabPanel4, BoxLayout.PAGE_AXIS));
		JPanel tabPanel4a = createPanel08();
		JPanel tabPanel4b = createPanel09();

		tabPanel4.add(tabPanel4a);
		tabPanel4.add(tabPanel4b);

		JPanel tabPanel5 = new JPanel();
		tabPanel5.setBackground(i_tabbedPane.getBackground());
		tabPanel5.setLayout(new BoxLayout(tabPanel5, BoxLayout.PAGE_AXIS));
		// The fifth tab gathers the four directory panels: root, WDS, receipt and log, all of
		// which go through the directory checks on OK.
		JPanel tabPanel5a = createPanel01();
		JPanel tabPanel5b = createPanel10();
		JPanel tabPanel5c = createPanel06();
		JPanel tabPanel5d = createPanel22();

		tabPanel5.add(tabPanel5a);
		tabPanel5.add(tabPanel5b);
		tabPanel5.add(tabPanel5c);
		tabPanel5.add(tabPanel5d);

		JPanel tabPanel6 = new JPanel();
		tabPanel6.setBackground(i_tabbedPane.getBackground());
		tabPanel6.setLayout(new BoxLayout(tabPanel6, BoxLayout.PAGE_AXIS));
		JPanel tabPanel6a = createPanel11();
		JPanel tabPanel6b = createPanel26();
		JPanel tabPanel6c = createPanel13();

		tabPanel6.add(tabPanel6a);
		tabPanel6.add(tabPanel6b);
		tabPanel6.add(tabPanel6c);

		JPanel tabPanel7 = new JPanel();
		tabPanel7.setBackground(i_tabbedPane.getBackground());
		tabPanel7.setLayout(new BoxLayout(tabPanel7, BoxLayout.PAGE_AXIS));
		JPanel tabPanel7a = createPanel14();
		JPanel tabPanel7b = createPanel24();
		JPanel tabPanel7c = createPanel25();

		tabPanel7.add(tabPanel7a);
		tabPanel7.add(tabPanel7b);
		tabPanel7.add(tabPanel7c);

		JPanel tabPanel8 = new JPanel();
		tabPanel8.setBackground(i_tabbedPane.getBackground());
		tabPanel8.setLayout(new BoxLayout(tabPanel8, BoxLayout.PAGE_AXIS));
		JPanel tabPanel8a = createPanel15();

		tabPanel8.add(tabPanel8a);

		JPanel tabPanel9 = new JPanel();
		tabPanel9.setBackground(i_tabbedPane.getBackground());
		tabPanel9.setLayout(new BoxLayout(tabPanel9, BoxLayout.PAGE_AXIS));
		JPanel tabPanel9a = createPanel16();
		JPanel tabPanel9b = createPanel17();

		tabPanel9.add(tabPanel9a);
		tabPanel9.add(tabPanel9b);

		JPanel tabPanel10 = new JPanel();
		tabPanel10.setBackground(i_tabbedPane.getBackground());
		tabPanel10.setLayout(new BoxLayout(tabPanel10, BoxLayout.PAGE_AXIS));
		JPanel tabPanel10a = createPanel18();
		JPanel tabPanel10b = createPanel19();

		tabPanel10.add(tabPanel10a);
		tabPanel10.add(tabPanel10b);

		JPanel tabPanel11 = new JPanel();
		tabPanel11.setBackground(i_tabbedPane.getBackground());
		tabPanel11.setLayout(new BoxLayout(tabPanel11, BoxLayout.PAGE_AXIS));
		JPanel tabPanel11a = createPanel20();
		JPanel tabPanel11b = createPanel21();

		tabPanel11.add(tabPanel11a);
		tabPanel11.add(tabPanel11b);

		// This panel is built last but is added as the eighth tab below, so from the eighth tab
		// onward the tab titles and the panel variable numbers no longer line up: title 8 shows
		// panel 12, and titles 9 to 12 show panels 8 to 11.
		JPanel tabPanel12 = new JPanel();
		tabPanel12.setBackground(i_tabbedPane.getBackground());
		tabPanel12.setLayout(new BoxLayout(tabPanel12, BoxLayout.PAGE_AXIS));
		JPanel tabPanel12a = createPanel23();

		tabPanel12.add(tabPanel12a);

		// Tab titles come from keys optionstab1 to optionstab12 in order, whatever panel variable
		// is attached.
		i_tabbedPane.addTab(i_langLib.getString("optionstab1"), tabPanel1);
		i_tabbedPane.addTab(i_langLib.getString("optionstab2"), tabPanel2);
		i_tabbedPane.addTab(i_langLib.getString("optionstab3"), tabPanel3);
		i_tabbedPane.addTab(i_langLib.getString("optionstab4"), tabPanel4);
		i_tabbedPane.addTab(i_langLib.getString("optionstab5"), tabPanel5);
		i_tabbedPane.addTab(i_langLib.getString("optionstab6"), tabPanel6);
		i_tabbedPane.addTab(i_langLib.getString("optionstab7"), tabPanel7);
		i_tabbedPane.addTab(i_langLib.getString("optionstab8"), tabPanel12);
		i_tabbedPane.addTab(i_langLib.getString("optionstab9"), tabPanel8);
		i_tabbedPane.addTab(i_langLib.getString("optionstab10"), tabPanel9);
		i_tabbedPane.addTab(i_langLib.getString("optionstab11"), tabPanel10);
		i_tabbedPane.addTab(i_langLib.getString("optionstab12"), tabPanel11);

		// Both buttons report to this dialog's actionPerformed and are told apart only by their
		// action command strings.
		i_okButton = new JButton(i_langLib.getString("labelOkButton"));
		i_okButton.setActionCommand("OK");
		i_okButton.addActionListener(this);
		i_cancelButton = new JButton(i_langLib.getString("labelCancelButton"));
		i_cancelButton.setActionCommand("CANCEL");
		i_cancelButton.addActionListener(this);
		// One row, two columns and a 13 pixel gap give the two buttons equal width.
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 13, 0));
		buttonPanel.add(i_okButton);
		buttonPanel.add(i_cancelButton);

		// With gridwidth REMAINDER each added component ends its row, so the tabbed pane and the
		// button row stack vertically, centred and not stretched.
		GridBagLayout verticalLayout = new GridBagLayout();
		getContentPane().setLayout(verticalLayout);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.CENTER; // Don't fill each component
		gbc.insets = new Insets(15, 5, 5, 5); // padding
		getContentPane().add(i_tabbedPane, gbc);
		gbc.insets = new Insets(15, 5, 5, 5); // bottom padding
		getContentPane().add(buttonPanel, gbc);

		// This position is temporary; the constructor re-centres the dialog after buildUI returns.
		setLocation(50, 50);
		if (File.separator.startsWith("/")) {
			setPreferredSize(new Dimension(640, 550));
		} else {
			setPreferredSize(new Dimension(640, 500));
		}
		// pack lays out the children first; setSize then forces the window to the fixed preferred
		// size chosen above, 640 wide and 550 or 500 high.
		pack();
		setSize(getPreferredSize());
	}

	/* Proxy host and port parameters. */
	private JPanel createPanel26() {
		// Two rows, host and port. The values are only copied into widgets here; OK stores them
		// both in the client parms and in the JVM-wide socksProxyHost and socksProxyPort system
		// properties.
		JPanel panel26a = new JPanel();
		panel26a.setBorder(new TitledBorder(i_langLib.getString("optionspanel26border")));
		panel26a.setMaximumSize(new Dimension(580, 75));
		panel26a.setBackground(i_tabbedPane.getBackground());
		panel26a.setLayout(new GridLayout(2, 1, 0, 0));

		/* Proxy, host. */
		JPanel panel26a1 = new JPanel();
		panel26a1.setBackground(i_tabbedPane.getBackground());
		panel26a1.setLayout(new BoxLayout(panel26a1, BoxLayout.LINE_AXIS));
		JLabel proxyHostIpAddressLabel = new JLabel(i_langLib.getString("optionspanel26label1"));
		proxyHostIpAddressLabel.setMaximumSize(new Dimension(150, 18));
		i_proxyHostIpAddress = new JTextField(i_clientParms.getSocksProxyHost());
		i_proxyHostIpAddress.setMaximumSize(new Dimension(180, 18));
		// This label's text comes from the bundle and sits to the right of the host field as
		// trailing text.
		JLabel spaceLabel26a = new JLabel(i_langLib.getString("optionspanel26label2"));
		spaceLabel26a.setMaximumSize(new Dimension(160, 18));
		panel26a1.add(proxyHostIpAddressLabel);
		panel26a1.add(i_proxyHostIpAddress);
		panel26a1.add(spaceLabel26a);

		/* Proxy, port. */
		JPanel panel26a2 = new JPanel();
		panel26a2.setBackground(i_tabbedPane.getBackground());
		panel26a2.setLayout(new BoxLayout(panel26a2, BoxLayout.LINE_AXIS));
		JLabel proxyPortNumberLabel = new JLabel(i_langLib.getString("optionspanel26label3"));
		proxyPortNumberLabel.setMaximumSize(new Dimension(150, 18));
		i_proxyPortNumber = new JTextField(i_clientParms.getSocksProxyPort());
		i_proxyPortNumber.setMaximumSize(new Dimension(60, 18));
		panel26a2.add(proxyPortNumberLabel);
		panel26a2.add(i_proxyPortNumber);

		panel26a.add(panel26a1);
		panel26a.add(panel26a2);
		return (panel26a);
	}

	/* Time parameters for delayed processing. */
	private JPanel createPanel25() {
		// Two rows, delay time and retry count, each followed by a literal hint giving the range
		// that OK enforces.
		JPanel panel25a = new JPanel();
		panel25a.setBorder(new TitledBorder(i_langLib.getString("optionspanel25border")));
		panel25a.setMaximumSize(new Dimension(580, 75));
		panel25a.setBackground(i_tabbedPane.getBackground());
		panel25a.setLayout(new GridLayout(2, 1, 0, 0));

		/* Delay time. */
		JPanel panel25a1 = new JPanel();
		panel25a1.setBackground(i_tabbedPane.getBackground());
		panel25a1.setLayout(new BoxLayout(panel25a1, BoxLayout.LINE_AXIS));
		JLabel delayTimeLabel = new JLabel(i_langLib.getString("optionspanel25label1"));
		// Label widths depend on the language code: 150 pixels when it starts with "E", 160
		// otherwise; the same test sizes labels in most panels below.
		if (i_clientParms.getLanguage().startsWith("E")) {
			delayTimeLabel.setMaximumSize(new Dimension(150, 18));
		} else {
			delayTimeLabel.setMaximumSize(new Dimension(160, 18));
		}
		i_delayedProcessingDelayTime = new JTextField(i_clientParms.getDelayProcessingDelayTime());
		i_delayedProcessingDelayTime.setMaximumSize(new Dimension(40, 18));
		// The hint "(1-1440)" is a fixed string and has to be kept in step with the range check on
		// OK by hand.
		JLabel delayTimeTextLabel = new JLabel("  (1-1440)");
		panel25a1.add(delayTimeLabel);
		panel25a1.add(i_delayedProcessingDelayTime);
		panel25a1.add(delayTimeTextLabel);

		/* Retry count. */
		JPanel panel25a2 = new JPanel();
		panel25a2.setBackground(i_tabbedPane.getBackground());
		panel25a2.setLayout(new BoxLayout(panel25a2, BoxLayout.LINE_AXIS));
		JLabel retryCountLabel = new JLabel(i_langLib.getString("optionspanel25label2"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			retryCountLabel.setMaximumSize(new Dimension(150, 18));
		} else {
			retryCountLabel.setMaximumSize(new Dimension(160, 18));
		}
		i_delayedProcessingRetryCount = new JTextField(i_clientParms.getDelayProcessingRetryCount());
		i_delayedProcessingRetryCount.setMaximumSize(new Dimension(40, 18));
		// Kept in step with the 1 to 1000 range check on OK.
		JLabel retryCountTextLabel = new JLabel("  (1-1000)");
		panel25a2.add(retryCountLabel);
		panel25a2.add(i_delayedProcessingRetryCount);
		panel25a2.add(retryCountTextLabel);

		panel25a.add(panel25a1);
		panel25a.add(panel25a2);
		return (panel25a);
	}

	/* Messages to collect. */
	private JPanel createPanel24() {
		// One row holding the maximum message count field and its range hint.
		JPanel panel24a = new JPanel();
		panel24a.setBorder(new TitledBorder(i_langLib.getString("optionspanel24border")));
		panel24a.setMaximumSize(new Dimension(580, 60));
		panel24a.setBackground(i_tabbedPane.getBackground());
		panel24a.setLayout(new GridLayout(1, 1, 0, 0));

		JPanel panel24a1 = new JPanel();
		panel24a1.setBackground(i_tabbedPane.getBackground());
		panel24a1.setLayout(new BoxLayout(panel24a1, BoxLayout.LINE_AXIS));
		JLabel maxMessagesLabel = new JLabel(i_langLib.getString("optionspanel24label1"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			maxMessagesLabel.setMaximumSize(new Dimension(150, 18));
		} else {
			maxMessagesLabel.setMaximumSize(new Dimension(180, 18));
		}
		i_maxMessages = new JTextField(i_clientParms.getMaxMessages());
		i_maxMessages.setMaximumSize(new Dimension(40, 18));
		// Matches the 5 to 500 check on OK; values outside that range are refused there.
		JLabel maxMessagesTextLabel = new JLabel("  (5-500)");
		panel24a1.add(maxMessagesLabel);
		panel24a1.add(i_maxMessages);
		panel24a1.add(maxMessagesTextLabel);

		panel24a.add(panel24a1);
		return (panel24a);
	}

	/* Signon versions. */
	private JPanel createPanel23() {
		// Adding the two checkboxes to a ButtonGroup makes them exclusive: selecting one clears
		// the other, and once one is selected the user cannot clear both.
		ButtonGroup buttomGroup23a = new ButtonGroup();
		i_checkBox23a = new JCheckBox(i_langLib.getString("optionspanel23check1"));
		i_checkBox23a.setBackground(i_tabbedPane.getBackground());
		i_checkBox23c = new JCheckBox(i_langLib.getString("optionspanel23check3"));
		i_checkBox23c.setBackground(i_tabbedPane.getBackground());
		buttomGroup23a.add(i_checkBox23a);
		buttomGroup23a.add(i_checkBox23c);
		// A signon starting with "S" selects the first box and one starting with "E" selects
		// neither; every other value selects the second box. With neither selected, OK saves "A".
		if (i_clientParms.getSignon().startsWith("S")) {
			i_checkBox23a.setSelected(true);
		} else if (i_clientParms.getSignon().startsWith("E")) {
		} else {
			i_checkBox23c.setSelected(true);
		}

		JPanel panel23a = new JPanel();
		panel23a.setBorder(new TitledBorder(i_langLib.getString("optionspanel23border")));
		panel23a.setMaximumSize(new Dimension(580, 120));
		panel23a.setBackground(i_tabbedPane.getBackground());
		panel23a.setLayout(new GridLayout(3, 1, 0, 0));
		panel23a.add(i_checkBox23a);
		panel23a.add(i_checkBox23c);

		return (panel23a);
	}

	/* Log directory. */
	private JPanel createPanel22() {
		// One row holding the log directory field and a button that prefixes the field with
		// "$root".
		JPanel panel22a = new JPanel();
		panel22a.setBorder(new TitledBorder(i_langLib.getString("optionspanel22border")));
		panel22a.setMaximumSize(new Dimension(580, 60));
		panel22a.setBackground(i_tabbedPane.getBackground());
		panel22a.setLayout(new GridLayout(1, 1, 0, 0));

		JPanel panel22a1 = new JPanel();
		panel22a1.setBackground(i_tabbedPane.getBackground());
		panel22a1.setLayout(new BoxLayout(panel22a1, BoxLayout.LINE_AXIS));
		JLabel logDirectoryLabel = new JLabel(i_langLib.getString("optionspanel22label1"));
		logDirectoryLabel.setMaximumSize(new Dimension(130, 18));
		// Clicking in the field opens a chooser; the null extension argument puts that chooser
		// into directory-only mode.
		i_logDirectory = new JTextField(i_clientParms.getLogDirectory());
		i_logDirectory.addMouseListener(new FileLocationBrowser(DialogOptions.this, i_logDirectory,
				Translator.getString("DialogOptions.BrowseDirectoryTitle"), null,
				Translator.getString("DialogOptions.BrowseDirectoryDescription")));
		i_logDirectory.setMaximumSize(new Dimension(300, 18));
		// Routes to the insertRoot22 branch of actionPerformed, which edits only this field's
		// text.
		JButton insertRoot22 = new JButton(i_langLib.getString("optionspanel22button1"));
		insertRoot22.addActionListener(DialogOptions.this);
		insertRoot22.setActionCommand("insertRoot22");
		panel22a1.add(logDirectoryLabel);
		panel22a1.add(i_logDirectory);
		panel22a1.add(insertRoot22);

		panel22a.add(panel22a1);
		return (panel22a);
	}

	/* Crypto overrides. */
	private JPanel createPanel21() {
		// A read-only list of crypto override properties found in the server parms.
		JPanel panel21a = new JPanel();
		panel21a.setBorder(new TitledBorder(i_langLib.getString("optionspanel21border")));
		panel21a.setMaximumSize(new Dimension(580, 120));
		panel21a.setBackground(i_tabbedPane.getBackground());
		panel21a.setLayout(new GridLayout(1, 1, 0, 0));

		JPanel panel21a1 = new JPanel();
		panel21a1.setBackground(i_tabbedPane.getBackground());
		panel21a1.setLayout(new BoxLayout(panel21a1, BoxLayout.LINE_AXIS));
		JLabel cryptoOverridesLabel = new JLabel(i_langLib.getString("optionspanel21label1"));
		cryptoOverridesLabel.setMaximumSize(new Dimension(160, 18));
		// Built from the server property names that contain "secure" or "verify"; see
		// getCryptoOverrides.
		String data2[] = getCryptoOverrides();
		JList cryptoOverrides = new JList(data2);
		JScrollPane cryptoOverridesScroller = new JScrollPane(cryptoOverrides);
		cryptoOverridesScroller.setMaximumSize(new Dimension(400, 120));
		// Both the scroller and the list are disabled, so the overrides can be read but not
		// selected or changed.
		cryptoOverridesScroller.setEnabled(false);
		cryptoOverrides.setEnabled(false);
		panel21a1.add(cryptoOverridesLabel);
		panel21a1.add(cryptoOverridesScroller);

		panel21a.add(panel21a1);
		return (panel21a);
	}

	/* Default crypto. */
	private JPanel createPanel20() {
		// Nine read-only rows, one for each default crypto setting, each filled from the server
		// parms with the key "def".
		JPanel panel20a = new JPanel();
		panel20a.setBorder(new TitledBorder(i_langLib.getString("optionspanel20border")));
		panel20a.setMaximumSize(new Dimension(580, 270));
		panel20a.setBackground(i_tabbedPane.getBackground());
		panel20a.setLayout(new GridLayout(9, 1, 0, 0));

		/* Secure, secure mode. */
		JPanel panel20a1 = new JPanel();
		panel20a1.setBackground(i_tabbedPane.getBackground());
		panel20a1.setLayout(new BoxLayout(panel20a1, BoxLayout.LINE_AXIS));
		JLabel defSecureSecureModeLabel = new JLabel(i_langLib.getString("optionspanel20label1"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			defSecureSecureModeLabel.setMaximumSize(new Dimension(160, 18));
		} else {
			defSecureSecureModeLabel.setMaximumSize(new Dimension(200, 18));
		}
		// The column count of 30 only affects preferred width; the maximum size set next caps the
		// field at 30 pixels in the BoxLayout row.
		JTextField defSecureSecureMode = new JTextField(30);
		defSecureSecureMode.setMaximumSize(new Dimension(30, 18));
		// Disabled fields keep the user from editing them, and OK reads none of them, so the
		// server defaults are display only.
		defSecureSecureMode.setEnabled(false);
		defSecureSecureMode.setText(i_serverParms.getSecureSecuremode("def"));
		panel20a1.add(defSecureSecureModeLabel);
		panel20a1.add(defSecureSecureMode);

		/* Secure, out file suffix. */
		JPanel panel20a2 = new JPanel();
		panel20a2.setBackground(i_tabbedPane.getBackground());
		panel20a2.setLayout(new BoxLayout(panel20a2, BoxLayout.LINE_AXIS));
		JLabel defSecureOutFileSuffixLabel = new JLabel(i_langLib.getString("optionspanel20label2"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			defSecureOutFileSuffixLabel.setMaximumSize(new Dimension(160, 18));
		} else {
			defSecureOutFileSuffixLabel.setMaximumSize(new Dimension(200, 18));
		}
		JTextField defSecureOutFileSuffix = new JTextField(30);
		// The two suffix fields are allowed 100 pixels, wider than the 30 pixel flag-like fields,
		// because they hold longer text.
		defSecureOutFileSuffix.setMaximumSize(new Dimension(100, 18));
		defSecureOutFileSuffix.setEnabled(false);
		defSecureOutFileSuffix.setText(i_serverParms.getSecureOutfilesuffix("def"));
		panel20a2.add(defSecureOutFileSuffixLabel);
		panel20a2.add(defSecureOutFileSuffix);

		/* Secure, compress. */
		JPanel panel20a3 = new JPanel();
		panel20a3.setBackground(i_tabbedPane.getBackground());
		panel20a3.setLayout(new BoxLayout(panel20a3, BoxLayout.LINE_AXIS));
		JLabel defSecureCompressLabel = new JLabel(i_langLib.getString("optionspanel20label3"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			defSecureCompressLabel.setMaximumSize(new Dimension(160, 18));
		} else {
			defSecureCompressLabel.setMaximumSize(new Dimension(200, 18));
		}
		JTextField defSecureCompress = new JTextField(30);
		defSecureCompress.setMaximumSize(new Dimension(30, 18));
		defSecureCompress.setEnabled(false);
		defSecureCompress.setText(i_serverParms.getSecureCompress("def"));
		panel20a3.add(defSecureCompressLabel);
		panel20a3.add(defSecureCompress);

		/* Secure, operation. */
		JPanel panel20a4 = new JPanel();
		panel20a4.setBackground(i_tabbedPane.getBackground());
		panel20a4.setLayout(new BoxLayout(panel20a4, BoxLayout.LINE_AXIS));
		JLabel defSecureOperationLabel = new JLabel(i_langLib.getString("optionspanel20label4"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			defSecureOperationLabel.setMaximumSize(new Dimension(160, 18));
		} else {
			defSecureOperationLabel.setMaximumSize(new Dimension(200, 18));
		}
		JTextField defSecureOperation = new JTextField(30);
		defSecureOperation.setMaximumSize(new Dimension(30, 18));
		defSecureOperation.setEnabled(false);
		defSecureOperation.setText(i_serverParms.getSecureOperation("def"));
		panel20a4.add(defSecureOperationLabel);
		panel20a4.add(defSecureOperation);

		/* Secure, timstamp. */
		JPanel panel20a5 = new JPanel();
		panel20a5.setBackground(i_tabbedPane.getBackground());
		panel20a5.setLayout(new BoxLayout(panel20a5, BoxLayout.LINE_AXIS));
		JLabel defSecureTimeStampLabel = new JLabel(i_langLib.getString("optionspanel20label5"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			defSecureTimeStampLabel.setMaximumSize(new Dimension(160, 18));
		} else {
			defSecureTimeStampLabel.setMaximumSize(new Dimension(200, 18));
		}
		JTextField defSecureTimeStamp = new JTextField(30);
		defSecureTimeStamp.setMaximumSize(new Dimension(30, 18));
		defSecureTimeStamp.setEnabled(false);
		defSecureTimeStamp.setText(i_serverParms.getSecureTimestamp("def"));
		panel20a5.add(defSecureTimeStampLabel);
		panel20a5.add(defSecureTimeStamp);

		/* Secure, Algorithm. */
		JPanel panel20a6 = new JPanel();
		panel20a6.setBackground(i_tabbedPane.getBackground());
		panel20a6.setLayout(new BoxLayout(panel20a6, BoxLayout.LINE_AXIS));
		JLabel defSecureAlgorithmLabel = new JLabel(i_langLib.getString("optionspanel20label6"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			defSecureAlgorithmLabel.setMaximumSize(new Dimension(160, 18));
		} else {
			defSecureAlgorithmLabel.setMaximumSize(new Dimension(200, 18));
		}
		JTextField defSecureAlgorithm = new JTextField(30);
		defSecureAlgorithm.setMaximumSize(new Dimension(30, 18));
		defSecureAlgorithm.setEnabled(false);
		defSecureAlgorithm.setText(i_serverParms.getSecureAlgorithm("def"));
		panel20a6.add(defSecureAlgorithmLabel);
		panel20a6.add(defSecureAlgorithm);

		/* Secure, Online. */
		JPanel panel20a7 = new JPanel();
		panel20a7.setBackground(i_tabbedPane.getBackground());
		panel20a7.setLayout(new BoxLayout(panel20a7, BoxLayout.LINE_AXIS));
		JLabel defSecureOnlineLabel = new JLabel(i_langLib.getString("optionspanel20label7"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			defSecureOnlineLabel.setMaximumSize(new Dimension(160, 18));
		} else {
			defSecureOnlineLabel.setMaximumSize(new Dimension(200, 18));
		}
		JTextField defSecureOnline = new JTextField(30);
		defSecureOnline.setMaximumSize(new Dimension(30, 18));
		defSecureOnline.setEnabled(false);
		defSecureOnline.setText(i_serverParms.getSecureOnline("def"));
		panel20a7.add(defSecureOnlineLabel);
		panel20a7.add(defSecureOnline);

		/* Verify, verify mode. */
		JPanel panel20a8 = new JPanel();
		panel20a8.setBackground(i_tabbedPane.getBackground());
		panel20a8.setLayout(new BoxLayout(panel20a8, BoxLayout.LINE_AXIS));
		JLabel defVerifyVerifyModeLabel = new JLabel(i_langLib.getString("optionspanel20label8"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			defVerifyVerifyModeLabel.setMaximumSize(new Dimension(160, 18));
		} else {
			defVerifyVerifyModeLabel.setMaximumSize(new Dimension(200, 18));
		}
		JTextField defVerifyVerifyMode = new JTextField(30);
		defVerifyVerifyMode.setMaximumSize(new Dimension(30, 18));
		defVerifyVerifyMode.setEnabled(false);
		defVerifyVerifyMode.setText(i_serverParms.getVerifyVerifymode("def"));
		panel20a8.add(defVerifyVerifyModeLabel);
		panel20a8.add(defVerifyVerifyMode);

		/* Verify, filename suffix. */
		JPanel panel20a9 = new JPanel();
		panel20a9.setBackground(i_tabbedPane.getBackground());
		panel20a9.setLayout(new BoxLayout(panel20a9, BoxLayout.LINE_AXIS));
		JLabel defVerifyFileSuffixLabel = new JLabel(i_langLib.getString("optionspanel20label9"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			defVerifyFileSuffixLabel.setMaximumSize(new Dimension(160, 18));
		} else {
			defVerifyFileSuffixLabel.setMaximumSize(new Dimension(200, 18));
		}
		JTextField defVerifyFileSuffix = new JTextField(30);
		defVerifyFileSuffix.setMaximumSize(new Dimension(100, 18));
		defVerifyFileSuffix.setEnabled(false);
		defVerifyFileSuffix.setText(i_serverParms.getVerifyFilesuffix("def"));
		panel20a9.add(defVerifyFileSuffixLabel);
		panel20a9.add(defVerifyFileSuffix);

		panel20a.add(panel20a1);
		panel20a.add(panel20a2);
		panel20a.add(panel20a3);
		panel20a.add(panel20a4);
		panel20a.add(panel20a5);
		panel20a.add(panel20a6);
		panel20a.add(panel20a7);
		panel20a.add(panel20a8);
		panel20a.add(panel20a9);
		return (panel20a);
	}

	/* Transfer overrides. */
	private JPanel createPanel19() {
		// A read-only list of transfer override properties, built like the crypto list but from
		// names containing "send" or "receive".
		JPanel panel19a = new JPanel();
		panel19a.setBorder(new TitledBorder(i_langLib.getString("optionspanel19border")));
		panel19a.setMaximumSize(new Dimension(580, 120));
		panel19a.setBackground(i_tabbedPane.getBackground());
		panel19a.setLayout(new GridLayout(1, 1, 0, 0));

		JPanel panel19a1 = new JPanel();
		panel19a1.setBackground(i_tabbedPane.getBackground());
		panel19a1.setLayout(new BoxLayout(panel19a1, BoxLayout.LINE_AXIS));
		JLabel transferOverridesLabel = new JLabel(i_langLib.getString("optionspanel19label1"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			transferOverridesLabel.setMaximumSize(new Dimension(130, 18));
		} else {
			transferOverridesLabel.setMaximumSize(new Dimension(150, 18));
		}
		// Filled by getTransferOverrides; an empty result still yields one empty row.
		String data[] = getTransferOverrides();
		JList transferOverrides = new JList(data);
		JScrollPane transferOverridesScroller = new JScrollPane(transferOverrides);
		transferOverridesScroller.setMaximumSize(new Dimension(400, 120));
		transferOverridesScroller.setEnabled(false);
		transferOverrides.setEnabled(false);
		panel19a1.add(transferOverridesLabel);
		panel19a1.add(transferOverridesScroller);

		panel19a.add(panel19a1);
		return (panel19a);
	}

	/* Default send and receive parms. */
	private JPanel createPanel18() {
		// Four read-only rows for the default send priority, send archive, receive priorities and
		// receive file name, all fetched with the key "def".
		JPanel panel18a = new JPanel();
		panel18a.setBorder(new TitledBorder(i_langLib.getString("optionspanel18border")));
		panel18a.setMaximumSize(new Dimension(580, 120));
		panel18a.setBackground(i_tabbedPane.getBackground());
		panel18a.setLayout(new GridLayout(4, 1, 0, 0));

		/* Send, default priority. */
		JPanel panel18a1 = new JPanel();
		panel18a1.setBackground(i_tabbedPane.getBackground());
		panel18a1.setLayout(new BoxLayout(panel18a1, BoxLayout.LINE_AXIS));
		JLabel defSendPriorityLabel = new JLabel(i_langLib.getString("optionspanel18label1"));
		defSendPriorityLabel.setMaximumSize(new Dimension(130, 18));
		JTextField defSendPriority = new JTextField(30);
		defSendPriority.setMaximumSize(new Dimension(30, 18));
		defSendPriority.setEnabled(false);
		defSendPriority.setText(i_serverParms.getSendPriority("def"));
		panel18a1.add(defSendPriorityLabel);
		panel18a1.add(defSendPriority);

		/* Send, default archive. */
		JPanel panel18a2 = new JPanel();
		panel18a2.setBackground(i_tabbedPane.getBackground());
		panel18a2.setLayout(new BoxLayout(panel18a2, BoxLayout.LINE_AXIS));
		JLabel defSendArchiveLabel = new JLabel(i_langLib.getString("optionspanel18label2"));
		defSendArchiveLabel.setMaximumSize(new Dimension(130, 18));
		JTextField defSendArchive = new JTextField(30);
		defSendArchive.setMaximumSize(new Dimension(30, 18));
		defSendArchive.setEnabled(false);
		defSendArchive.setText(i_serverParms.getSendArchive("def"));
		panel18a2.add(defSendArchiveLabel);
		panel18a2.add(defSendArchive);

		/* Receive, priorities. */
		JPanel panel18a3 = new JPanel();
		panel18a3.setBackground(i_tabbedPane.getBackground());
		panel18a3.setLayout(new BoxLayout(panel18a3, BoxLayout.LINE_AXIS));
		JLabel defReceivePrioritiesLabel = new JLabel(i_langLib.getString("optionspanel18label3"));
		defReceivePrioritiesLabel.setMaximumSize(new Dimension(130, 18));
		JTextField defReceivePriorities = new JTextField(30);
		defReceivePriorities.setMaximumSize(new Dimension(100, 18));
		defReceivePriorities.setEnabled(false);
		defReceivePriorities.setText(i_serverParms.getReceivePriorities("def"));
		panel18a3.add(defReceivePrioritiesLabel);
		panel18a3.add(defReceivePriorities);

		/* Receive, file name. */
		JPanel panel18a4 = new JPanel();
		panel18a4.setBackground(i_tabbedPane.getBackground());
		panel18a4.setLayout(new BoxLayout(panel18a4, BoxLayout.LINE_AXIS));
		JLabel defReceiveFileNameLabel = new JLabel(i_langLib.getString("optionspanel18label4"));
		defReceiveFileNameLabel.setMaximumSize(new Dimension(130, 18));
		JTextField defReceiveFileName = new JTextField(30);
		defReceiveFileName.setMaximumSize(new Dimension(100, 18));
		defReceiveFileName.setEnabled(false);
		defReceiveFileName.setText(i_serverParms.getReceiveFilename("def"));
		panel18a4.add(defReceiveFileNameLabel);
		panel18a4.add(defReceiveFileName);

		panel18a.add(panel18a1);
		panel18a.add(panel18a2);
		panel18a.add(panel18a3);
		panel18a.add(panel18a4);
		return (panel18a);
	}

	/* Tokens library. */
	private JPanel createPanel17() {
		// One row with the token library path, a spacer and a browse button.
		JPanel panel17a = new JPanel();
		panel17a.setBorder(new TitledBorder(i_langLib.getString("optionspanel17border")));
		panel17a.setMaximumSize(new Dimension(580, 60));
		panel17a.setBackground(i_tabbedPane.getBackground());
		panel17a.setLayout(new GridLayout(1, 1, 0, 0));

		JPanel panel17a1 = new JPanel();
		panel17a1.setBackground(i_tabbedPane.getBackground());
		panel17a1.setLayout(new BoxLayout(panel17a1, BoxLayout.LINE_AXIS));
		JLabel tokenLibLabel = new JLabel(i_langLib.getString("optionspanel17label1"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			tokenLibLabel.setMaximumSize(new Dimension(130, 18));
		} else {
			tokenLibLabel.setMaximumSize(new Dimension(200, 18));
		}
		// On OK a changed value is accepted when empty, otherwise only when it names an existing
		// file.
		i_tokenLib = new JTextField(i_clientParms.getTokenLib());
		i_tokenLib.setMaximumSize(new Dimension(300, 18));
		// An empty label with a fixed 30 pixel maximum width, used purely as a spacer between the
		// field and the button.
		JLabel spaceLabel17a = new JLabel("");
		spaceLabel17a.setMaximumSize(new Dimension(30, 18));
		// Opens a files-only chooser through the browse17a branch of actionPerformed.
		i_browse17a = new JButton(i_langLib.getString("optionspanel17button1"));
		i_browse17a.setBackground(i_tabbedPane.getBackground());
		i_browse17a.setActionCommand("browse17a");
		i_browse17a.addActionListener(this);
		panel17a1.add(tokenLibLabel);
		panel17a1.add(i_tokenLib);
		panel17a1.add(spaceLabel17a);
		panel17a1.add(i_browse17a);

		panel17a.add(panel17a1);
		return (panel17a);
	}

	/* Entrust library. */
	private JPanel createPanel16() {
		// One row with the Entrust library directory, a spacer and a browse button.
		JPanel panel16a = new JPanel();
		panel16a.setBorder(new TitledBorder(i_langLib.getString("optionspanel16border")));
		panel16a.setMaximumSize(new Dimension(580, 60));
		panel16a.setBackground(i_tabbedPane.getBackground());
		panel16a.setLayout(new GridLayout(1, 1, 0, 0));

		JPanel panel16a1 = new JPanel();
		panel16a1.setBackground(i_tabbedPane.getBackground());
		panel16a1.setLayout(new BoxLayout(panel16a1, BoxLayout.LINE_AXIS));
		JLabel entrustLibLabel = new JLabel(i_langLib.getString("optionspanel16label1"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			entrustLibLabel.setMaximumSize(new Dimension(130, 18));
		} else {
			entrustLibLabel.setMaximumSize(new Dimension(200, 18));
		}
		// On OK a changed non-empty value must end with File.separator and name an existing
		// directory; an empty value is accepted as is.
		i_entrustLib = new JTextField(i_clientParms.getEntrustLib());
		i_entrustLib.setMaximumSize(new Dimension(300, 18));
		JLabel spaceLabel16a = new JLabel("");
		spaceLabel16a.setMaximumSize(new Dimension(30, 18));
		// The browse16a branch appends File.separator to the chosen path, so a value picked here
		// passes the trailing separator check.
		i_browse16a = new JButton(i_langLib.getString("optionspanel16button1"));
		i_browse16a.setBackground(i_tabbedPane.getBackground());
		i_browse16a.setActionCommand("browse16a");
		i_browse16a.addActionListener(this);
		panel16a1.add(entrustLibLabel);
		panel16a1.add(i_entrustLib);
		panel16a1.add(spaceLabel16a);
		panel16a1.add(i_browse16a);

		panel16a.add(panel16a1);
		return (panel16a);
	}

	/* Main language. */
	private JPanel createPanel15() {
		// Two exclusive checkboxes choose the language saved on OK.
		ButtonGroup buttomGroup15a = new ButtonGroup();
		i_checkBox15a = new JCheckBox(i_langLib.getString("optionspanel15check1"));
		i_checkBox15a.setBackground(i_tabbedPane.getBackground());
		i_checkBox15b = new JCheckBox(i_langLib.getString("optionspanel15check2"));
		i_checkBox15b.setBackground(i_tabbedPane.getBackground());
		buttomGroup15a.add(i_checkBox15a);
		buttomGroup15a.add(i_checkBox15b);
		// A language starting with "E" selects the first box; anything else, including an empty
		// string, selects the second.
		if (i_clientParms.getLanguage().startsWith("E")) {
			i_checkBox15a.setSelected(true);
		} else {
			i_checkBox15b.setSelected(true);
		}

		JPanel panel15a = new JPanel();
		panel15a.setBorder(new TitledBorder(i_langLib.getString("optionspanel15border")));
		panel15a.setMaximumSize(new Dimension(580, 80));
		panel15a.setBackground(i_tabbedPane.getBackground());
		panel15a.setLayout(new GridLayout(2, 1, 0, 0));
		panel15a.add(i_checkBox15a);
		panel15a.add(i_checkBox15b);

		return (panel15a);
	}

	/* General. */
	private JPanel createPanel14() {
		// Three rows: auto connect, auto start and the auto start delay.
		JPanel panel14a = new JPanel();
		panel14a.setBorder(new TitledBorder(i_langLib.getString("optionspanel14border")));
		panel14a.setMaximumSize(new Dimension(580, 110));
		panel14a.setBackground(i_tabbedPane.getBackground());
		panel14a.setLayout(new GridLayout(3, 1, 0, 0));

		/* Auto connect. */
		i_autoConnect = new JCheckBox(i_langLib.getString("optionspanel14check1"));
		i_autoConnect.setBackground(i_tabbedPane.getBackground());
		i_autoConnect.setMaximumSize(new Dimension(80, 18));
		// Only a stored value starting with lower case "t" ticks the box, so "true" ticks it while
		// "True", "false" or "" leave it clear.
		i_autoConnect.setSelected(i_clientParms.getAutoConnect().startsWith("t"));

		/* Auto start. */
		i_autoStart = new JCheckBox(i_langLib.getString("optionspanel14check2"));
		i_autoStart.setBackground(i_tabbedPane.getBackground());
		i_autoStart.setMaximumSize(new Dimension(80, 18));
		i_autoStart.setSelected(i_clientParms.getAutoStart().startsWith("t"));

		/* Auto start delay. */
		JPanel panel14a1 = new JPanel();
		panel14a1.setBackground(i_tabbedPane.getBackground());
		panel14a1.setLayout(new BoxLayout(panel14a1, BoxLayout.LINE_AXIS));
		JLabel autoDelayLabel = new JLabel(i_langLib.getString("optionspanel14label1"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			autoDelayLabel.setMaximumSize(new Dimension(150, 18));
		} else {
			autoDelayLabel.setMaximumSize(new Dimension(210, 18));
		}
		// OK refuses anything that does not parse as an integer of at least 1.
		i_autoDelay = new JTextField(i_clientParms.getAutoDelay());
		i_autoDelay.setMaximumSize(new Dimension(40, 18));
		panel14a1.add(autoDelayLabel);
		panel14a1.add(i_autoDelay);

		panel14a.add(i_autoConnect);
		panel14a.add(i_autoStart);
		panel14a.add(panel14a1);
		return (panel14a);
	}

	/* Idle timeout, reconnect time. */
	private JPanel createPanel13() {
		// Two rows, idle timeout and reconnect time, each followed by an explanatory label from
		// the bundle.
		JPanel panel13a = new JPanel();
		panel13a.setBorder(new TitledBorder(i_langLib.getString("optionspanel13border")));
		panel13a.setMaximumSize(new Dimension(580, 75));
		panel13a.setBackground(i_tabbedPane.getBackground());
		panel13a.setLayout(new GridLayout(2, 1, 0, 0));

		/* Idle timeout. */
		JPanel panel13a1 = new JPanel();
		panel13a1.setBackground(i_tabbedPane.getBackground());
		panel13a1.setLayout(new BoxLayout(panel13a1, BoxLayout.LINE_AXIS));
		JLabel idleTimeoutLabel = new JLabel(i_langLib.getString("optionspanel13label1"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			idleTimeoutLabel.setMaximumSize(new Dimension(150, 18));
		} else {
			idleTimeoutLabel.setMaximumSize(new Dimension(200, 18));
		}
		// OK accepts any integer of 0 or more here; there is no upper limit.
		i_idleTimeout = new JTextField(i_clientParms.getIdleTimeout());
		i_idleTimeout.setMaximumSize(new Dimension(40, 18));
		JLabel spaceLabel13a1 = new JLabel(i_langLib.getString("optionspanel13label2"));
		spaceLabel13a1.setMaximumSize(new Dimension(240, 18));
		// The explanatory text is drawn in a 10 point plain font so it fits the fixed 240 pixel
		// width.
		spaceLabel13a1.setFont(new Font("Dialog", Font.PLAIN, 10));
		panel13a1.add(idleTimeoutLabel);
		panel13a1.add(i_idleTimeout);
		panel13a1.add(spaceLabel13a1);

		/* Reconnect time. */
		JPanel panel13a2 = new JPanel();
		panel13a2.setBackground(i_tabbedPane.getBackground());
		panel13a2.setLayout(new BoxLayout(panel13a2, BoxLayout.LINE_AXIS));
		JLabel reconnectTimeLabel = new JLabel(i_langLib.getString("optionspanel13label3"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			reconnectTimeLabel.setMaximumSize(new Dimension(150, 18));
		} else {
			reconnectTimeLabel.setMaximumSize(new Dimension(200, 18));
		}
		i_reconnectTime = new JTextField(i_clientParms.getReconnectTime());
		i_reconnectTime.setMaximumSize(new Dimension(40, 18));
		JLabel spaceLabel13a2 = new JLabel(i_langLib.getString("optionspanel13label4"));
		spaceLabel13a2.setMaximumSize(new Dimension(240, 18));
		spaceLabel13a2.setFont(new Font("Dialog", Font.PLAIN, 10));
		panel13a2.add(reconnectTimeLabel);
		panel13a2.add(i_reconnectTime);
		panel13a2.add(spaceLabel13a2);

		panel13a.add(panel13a1);
		panel13a.add(panel13a2);
		return (panel13a);
	}

	/* Server information. */
	private JPanel createPanel11() {
		// Three rows for the primary server address, port and DN.
		JPanel panel11a = new JPanel();
		panel11a.setBorder(new TitledBorder(i_langLib.getString("optionspanel11border")));
		panel11a.setMaximumSize(new Dimension(580, 100));
		panel11a.setBackground(i_tabbedPane.getBackground());
		panel11a.setLayout(new GridLayout(3, 1, 0, 0));

		/* Primary IP. */
		JPanel panel11a1 = new JPanel();
		panel11a1.setBackground(i_tabbedPane.getBackground());
		panel11a1.setLayout(new BoxLayout(panel11a1, BoxLayout.LINE_AXIS));
		JLabel primaryIpAddressLabel = new JLabel(i_langLib.getString("optionspanel11label1"));
		primaryIpAddressLabel.setMaximumSize(new Dimension(150, 18));
		// These three values are saved on OK exactly as typed, with no parsing or range check.
		i_primaryIpAddress = new JTextField(i_clientParms.getPrimaryIpAddress());
		i_primaryIpAddress.setMaximumSize(new Dimension(180, 18));
		JLabel spaceLabel11a = new JLabel(i_langLib.getString("optionspanel11label2"));
		spaceLabel11a.setMaximumSize(new Dimension(180, 18));
		panel11a1.add(primaryIpAddressLabel);
		panel11a1.add(i_primaryIpAddress);
		panel11a1.add(spaceLabel11a);

		/* Primary port. */
		JPanel panel11a2 = new JPanel();
		panel11a2.setBackground(i_tabbedPane.getBackground());
		panel11a2.setLayout(new BoxLayout(panel11a2, BoxLayout.LINE_AXIS));
		JLabel primaryPortNumberLabel = new JLabel(i_langLib.getString("optionspanel11label3"));
		primaryPortNumberLabel.setMaximumSize(new Dimension(150, 18));
		i_primaryPortNumber = new JTextField(i_clientParms.getPrimaryPortNumber());
		i_primaryPortNumber.setMaximumSize(new Dimension(60, 18));
		panel11a2.add(primaryPortNumberLabel);
		panel11a2.add(i_primaryPortNumber);

		/* Primary server DN. */
		JPanel panel11a3 = new JPanel();
		panel11a3.setBackground(i_tabbedPane.getBackground());
		panel11a3.setLayout(new BoxLayout(panel11a3, BoxLayout.LINE_AXIS));
		JLabel primaryServerDnLabel = new JLabel(i_langLib.getString("optionspanel11label4"));
		primaryServerDnLabel.setMaximumSize(new Dimension(150, 18));
		i_primaryServerDn = new JTextField(i_clientParms.getPrimaryServerDn());
		i_primaryServerDn.setMaximumSize(new Dimension(410, 18));
		panel11a3.add(primaryServerDnLabel);
		panel11a3.add(i_primaryServerDn);

		panel11a.add(panel11a1);
		panel11a.add(panel11a2);
		panel11a.add(panel11a3);
		return (panel11a);
	}

	/* WDS directory. */
	private JPanel createPanel10() {
		// One row with the WDS directory field and its "$root" insertion button.
		JPanel panel10a = new JPanel();
		panel10a.setBorder(new TitledBorder(i_langLib.getString("optionspanel10border")));
		panel10a.setMaximumSize(new Dimension(580, 60));
		panel10a.setBackground(i_tabbedPane.getBackground());
		panel10a.setLayout(new GridLayout(1, 1, 0, 0));

		JPanel panel10a1 = new JPanel();
		panel10a1.setBackground(i_tabbedPane.getBackground());
		panel10a1.setLayout(new BoxLayout(panel10a1, BoxLayout.LINE_AXIS));
		JLabel wdsDirectoryLabel = new JLabel(i_langLib.getString("optionspanel10label1"));
		wdsDirectoryLabel.setMaximumSize(new Dimension(130, 18));
		i_wdsDirectory = new JTextField(i_clientParms.getWdsDirectory());
		// Same directory chooser setup as the other directory fields; the chosen path is written
		// back with a trailing separator.
		i_wdsDirectory.addMouseListener(new FileLocationBrowser(DialogOptions.this, i_wdsDirectory,
				Translator.getString("DialogOptions.BrowseDirectoryTitle"), null,
				Translator.getString("DialogOptions.BrowseDirectoryDescription")));
		i_wdsDirectory.setMaximumSize(new Dimension(300, 18));
		JButton insertRoot10 = new JButton(i_langLib.getString("optionspanel10button1"));
		insertRoot10.addActionListener(DialogOptions.this);
		insertRoot10.setActionCommand("insertRoot10");
		panel10a1.add(wdsDirectoryLabel);
		panel10a1.add(i_wdsDirectory);
		panel10a1.add(insertRoot10);

		panel10a.add(panel10a1);
		return (panel10a);
	}

	/* Entrust INI. */
	private JPanel createPanel09() {
		// One row with the Entrust INI file path, a 5 pixel spacer and a browse button.
		JPanel panel09a = new JPanel();
		panel09a.setBorder(new TitledBorder(i_langLib.getString("optionspanel9border")));
		panel09a.setMaximumSize(new Dimension(580, 60));
		panel09a.setBackground(i_tabbedPane.getBackground());
		panel09a.setLayout(new GridLayout(1, 1, 0, 0));

		JPanel panel09a1 = new JPanel();
		panel09a1.setBackground(i_tabbedPane.getBackground());
		panel09a1.setLayout(new BoxLayout(panel09a1, BoxLayout.LINE_AXIS));
		JLabel entrustIniLabel = new JLabel(i_langLib.getString("optionspanel9label1"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			entrustIniLabel.setMaximumSize(new Dimension(150, 18));
		} else {
			entrustIniLabel.setMaximumSize(new Dimension(250, 18));
		}
		// On OK a changed value must name an existing file; it does not need a trailing separator.
		i_entrustIni = new JTextField(i_clientParms.getEntrustIni());
		i_entrustIni.setMaximumSize(new Dimension(300, 18));
		JLabel spaceLabel09a = new JLabel("");
		spaceLabel09a.setMaximumSize(new Dimension(5, 18));
		i_browse09a = new JButton(i_langLib.getString("optionspanel9button1"));
		i_browse09a.setBackground(i_tabbedPane.getBackground());
		i_browse09a.setActionCommand("browse09a");
		i_browse09a.addActionListener(this);
		panel09a1.add(entrustIniLabel);
		panel09a1.add(i_entrustIni);
		panel09a1.add(spaceLabel09a);
		panel09a1.add(i_browse09a);

		panel09a.add(panel09a1);
		return (panel09a);
	}

	/* Entrust EPF. */
	private JPanel createPanel08() {
		// Three rows: EPF directory with browse button, EPF file name with a hint, and the key
		// management flag.
		JPanel panel08a = new JPanel();
		panel08a.setBorder(new TitledBorder(i_langLib.getString("optionspanel8border")));
		panel08a.setMaximumSize(new Dimension(580, 120));
		panel08a.setBackground(i_tabbedPane.getBackground());
		panel08a.setLayout(new GridLayout(3, 1, 0, 0));

		// EPF file directory.
		JPanel panel08a1 = new JPanel();
		panel08a1.setBackground(i_tabbedPane.getBackground());
		panel08a1.setLayout(new BoxLayout(panel08a1, BoxLayout.LINE_AXIS));
		JLabel epfDirectoryLabel = new JLabel(i_langLib.getString("optionspanel8label1"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			epfDirectoryLabel.setMaximumSize(new Dimension(150, 18));
		} else {
			epfDirectoryLabel.setMaximumSize(new Dimension(120, 18));
		}
		// On OK a changed value must name an existing directory and end with File.separator; an
		// unchanged value is not checked again.
		i_epfDirectory = new JTextField(i_clientParms.getEpfDirectory());
		i_epfDirectory.setMaximumSize(new Dimension(300, 18));
		JLabel spaceLabel08a1_1 = new JLabel("");
		spaceLabel08a1_1.setMaximumSize(new Dimension(30, 18));
		i_browse08a = new JButton(i_langLib.getString("optionspanel8button1"));
		i_browse08a.setBackground(i_tabbedPane.getBackground());
		i_browse08a.setActionCommand("browse08a");
		i_browse08a.addActionListener(this);
		panel08a1.add(epfDirectoryLabel);
		panel08a1.add(i_epfDirectory);
		panel08a1.add(spaceLabel08a1_1);
		panel08a1.add(i_browse08a);

		// EPF file name.
		JPanel panel08a2 = new JPanel();
		panel08a2.setBackground(i_tabbedPane.getBackground());
		panel08a2.setLayout(new BoxLayout(panel08a2, BoxLayout.LINE_AXIS));
		JLabel epfFileNameLabel = new JLabel(i_langLib.getString("optionspanel8label2"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			epfFileNameLabel.setMaximumSize(new Dimension(150, 18));
		} else {
			epfFileNameLabel.setMaximumSize(new Dimension(120, 18));
		}
		i_epfFileName = new JTextField(i_clientParms.getEpfFileName());
		i_epfFileName.setMaximumSize(new Dimension(100, 18));
		// In languages other than "E" the hint label is wider and uses a 10 point font.
		JLabel spaceLabel08a2_1 = new JLabel(i_langLib.getString("optionspanel8label3"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			spaceLabel08a2_1.setMaximumSize(new Dimension(310, 18));
		} else {
			spaceLabel08a2_1.setMaximumSize(new Dimension(340, 18));
			spaceLabel08a2_1.setFont(new Font("Dialog", Font.PLAIN, 10));
		}
		panel08a2.add(epfFileNameLabel);
		panel08a2.add(i_epfFileName);
		panel08a2.add(spaceLabel08a2_1);

		// Entrust key management.
		i_keyManagement = new JCheckBox(i_langLib.getString("optionspanel8check1"));
		i_keyManagement.setBackground(i_tabbedPane.getBackground());
		i_keyManagement.setMaximumSize(new Dimension(130, 18));
		i_keyManagement.setSelected(i_clientParms.getKeyManagement().startsWith("t"));

		panel08a.add(panel08a1);
		panel08a.add(panel08a2);
		panel08a.add(i_keyManagement);
		return (panel08a);
	}

	/* Receipt panel. */
	private JPanel createPanel07() {
		// Three rows: the receive-by-receipt-number flag, the maximum receipt age and the receipt
		// retention time.
		JPanel panel07a = new JPanel();
		panel07a.setBorder(new TitledBorder(i_langLib.getString("optionspanel7border")));
		panel07a.setMaximumSize(new Dimension(580, 110));
		panel07a.setBackground(i_tabbedPane.getBackground());
		panel07a.setLayout(new GridLayout(3, 1, 0, 0));

		// Receive receipt by receipt number ?
		i_receiveReceiptNumber = new JCheckBox(i_langLib.getString("optionspanel7check1"));
		i_receiveReceiptNumber.setBackground(i_tabbedPane.getBackground());
		i_receiveReceiptNumber.setMaximumSize(new Dimension(130, 18));
		i_receiveReceiptNumber.setSelected(i_clientParms.getReceiveReceiptNumber().startsWith("t"));

		// Maximum receipt age.
		JPanel panel07a4 = new JPanel();
		panel07a4.setBackground(i_tabbedPane.getBackground());
		panel07a4.setLayout(new BoxLayout(panel07a4, BoxLayout.LINE_AXIS));
		JLabel receiptToLongMaxAgeLabel = new JLabel(i_langLib.getString("optionspanel7label1"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			receiptToLongMaxAgeLabel.setMaximumSize(new Dimension(150, 18));
		} else {
			receiptToLongMaxAgeLabel.setMaximumSize(new Dimension(170, 18));
		}
		// Checked on OK against 1 to 10000, matching the hint label added beside it.
		i_receiptMaxAge = new JTextField(i_clientParms.getReceiptTooLongMaxAge());
		i_receiptMaxAge.setMaximumSize(new Dimension(40, 18));
		JLabel valueLabel = new JLabel(" (1-10000)");
		panel07a4.add(receiptToLongMaxAgeLabel);
		panel07a4.add(i_receiptMaxAge);
		panel07a4.add(valueLabel);

		// Receipt retention time.
		JPanel panel07a5 = new JPanel();
		panel07a5.setBackground(i_tabbedPane.getBackground());
		panel07a5.setLayout(new BoxLayout(panel07a5, BoxLayout.LINE_AXIS));
		JLabel receiptRetentionLabel = new JLabel(i_langLib.getString("optionspanel7label2"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			receiptRetentionLabel.setMaximumSize(new Dimension(150, 18));
		} else {
			receiptRetentionLabel.setMaximumSize(new Dimension(240, 18));
		}
		// Checked on OK against 1 to 365.
		i_receiptRetention = new JTextField(i_clientParms.getReceiptRetention());
		i_receiptRetention.setMaximumSize(new Dimension(40, 18));
		JLabel value2Label = new JLabel(" (1-365)");
		panel07a5.add(receiptRetentionLabel);
		panel07a5.add(i_receiptRetention);
		panel07a5.add(value2Label);

		panel07a.add(i_receiveReceiptNumber);
		panel07a.add(panel07a4);
		panel07a.add(panel07a5);
		return (panel07a);
	}

	/* Receipt directory. */
	private JPanel createPanel06() {
		// One row with the receipt directory field and its "$root" insertion button.
		JPanel panel06a = new JPanel();
		panel06a.setBorder(new TitledBorder(i_langLib.getString("optionspanel6border")));
		panel06a.setMaximumSize(new Dimension(580, 60));
		panel06a.setBackground(i_tabbedPane.getBackground());
		panel06a.setLayout(new GridLayout(1, 1, 0, 0));

		JPanel panel06a1 = new JPanel();
		panel06a1.setBackground(i_tabbedPane.getBackground());
		panel06a1.setLayout(new BoxLayout(panel06a1, BoxLayout.LINE_AXIS));
		JLabel receiptDirectoryLabel = new JLabel(i_langLib.getString("optionspanel6label1"));
		receiptDirectoryLabel.setMaximumSize(new Dimension(130, 18));
		i_receiptDirectory = new JTextField(i_clientParms.getReceiptDirectory());
		i_receiptDirectory.addMouseListener(new FileLocationBrowser(DialogOptions.this, i_receiptDirectory,
				Translator.getString("DialogOptions.BrowseDirectoryTitle"), null,
				Translator.getString("DialogOptions.BrowseDirectoryDescription")));
		i_receiptDirectory.setMaximumSize(new Dimension(300, 18));
		JButton insertRoot3 = new JButton(i_langLib.getString("optionspanel6button1"));
		insertRoot3.addActionListener(DialogOptions.this);
		// The command name insertRoot3 is the one actionPerformed tests for this field.
		insertRoot3.setActionCommand("insertRoot3");
		panel06a1.add(receiptDirectoryLabel);
		panel06a1.add(i_receiptDirectory);
		panel06a1.add(insertRoot3);

		panel06a.add(panel06a1);
		return (panel06a);
	}

	/* Trace levels. */
	private JPanel createPanel05() {
		// Three independent trace flags; unlike the language and signon boxes, they share no
		// ButtonGroup, so any combination can be ticked.
		JPanel panel05a = new JPanel();
		panel05a.setBorder(new TitledBorder(i_langLib.getString("optionspanel5border")));
		panel05a.setMaximumSize(new Dimension(580, 85));
		panel05a.setBackground(i_tabbedPane.getBackground());
		panel05a.setLayout(new GridLayout(3, 1, 0, 0));

		i_traceLevel1 = new JCheckBox(i_langLib.getString("optionspanel5check1"));
		i_traceLevel1.setBackground(i_tabbedPane.getBackground());
		i_traceLevel1.setMaximumSize(new Dimension(130, 18));
		i_traceLevel1.setSelected(i_clientParms.getTraceLevel1().startsWith("t"));
		i_traceLevel2 = new JCheckBox(i_langLib.getString("optionspanel5check2"));
		i_traceLevel2.setBackground(i_tabbedPane.getBackground());
		i_traceLevel2.setMaximumSize(new Dimension(130, 18));
		i_traceLevel2.setSelected(i_clientParms.getTraceLevel2().startsWith("t"));
		i_traceLevel3 = new JCheckBox(i_langLib.getString("optionspanel5check3"));
		i_traceLevel3.setBackground(i_tabbedPane.getBackground());
		i_traceLevel3.setMaximumSize(new Dimension(130, 18));
		i_traceLevel3.setSelected(i_clientParms.getTraceLevel3().startsWith("t"));

		panel05a.add(i_traceLevel1);
		panel05a.add(i_traceLevel2);
		panel05a.add(i_traceLevel3);
		return (panel05a);
	}

	/* Log file name and size. */
	private JPanel createPanel04() {
		// Two rows, log file name and log file size.
		JPanel panel04a = new JPanel();
		panel04a.setBorder(new TitledBorder(i_langLib.getString("optionspanel4border")));
		panel04a.setMaximumSize(new Dimension(580, 70));
		panel04a.setBackground(i_tabbedPane.getBackground());
		panel04a.setLayout(new GridLayout(2, 1, 0, 0));

		// Log file name.
		JPanel panel04a1 = new JPanel();
		panel04a1.setBackground(i_tabbedPane.getBackground());
		panel04a1.setLayout(new BoxLayout(panel04a1, BoxLayout.LINE_AXIS));
		JLabel fileNameLabel = new JLabel(i_langLib.getString("optionspanel4label1"));
		fileNameLabel.setMaximumSize(new Dimension(130, 18));
		i_logFileName = new JTextField(i_clientParms.getLogFileName());
		i_logFileName.setMaximumSize(new Dimension(120, 18));
		// Shows the log directory as loaded when the dialog opened; editing the log directory
		// field does not refresh this label.
		JLabel fileDirLabel = new JLabel(" (" + i_clientParms.getLogDirectory() + ")");
		fileDirLabel.setMaximumSize(new Dimension(100, 18));
		panel04a1.add(fileNameLabel);
		panel04a1.add(i_logFileName);
		panel04a1.add(fileDirLabel);

		// Log file size.
		JPanel panel04a2 = new JPanel();
		panel04a2.setBackground(i_tabbedPane.getBackground());
		panel04a2.setLayout(new BoxLayout(panel04a2, BoxLayout.LINE_AXIS));
		JLabel fileSizeLabel = new JLabel(i_langLib.getString("optionspanel4label2"));
		fileSizeLabel.setMaximumSize(new Dimension(130, 18));
		// OK accepts an integer from 0 to 20000; the unit is given by the bundle label added after
		// the field.
		i_logFileSize = new JTextField(i_clientParms.getLogFileSize());
		i_logFileSize.setMaximumSize(new Dimension(60, 18));
		JLabel fileSizeTextLabel = new JLabel(i_langLib.getString("optionspanel4label3"));
		panel04a2.add(fileSizeLabel);
		panel04a2.add(i_logFileSize);
		panel04a2.add(fileSizeTextLabel);

		panel04a.add(panel04a1);
		panel04a.add(panel04a2);
		return (panel04a);
	}

	/* Super user, address file, etc. */
	private JPanel createPanel03() {
		// Three visible rows: super user, main frame and the Unix browser field.
		JPanel panel03a = new JPanel();
		panel03a.setBorder(new TitledBorder(i_langLib.getString("optionspanel3border")));
		panel03a.setMaximumSize(new Dimension(580, 90));
		panel03a.setBackground(i_tabbedPane.getBackground());
		panel03a.setLayout(new GridLayout(3, 1, 0, 0));

		// Address list (created but not shown on the panel).
		i_addressList = new JCheckBox("Create Address List File");
		i_addressList.setBackground(i_tabbedPane.getBackground());
		i_addressList.setMaximumSize(new Dimension(130, 18));
		i_addressList.setSelected(i_clientParms.getAddressList().startsWith("t"));

		// Super user.
		i_superUser = new JCheckBox(i_langLib.getString("optionspanel3check1"));
		i_superUser.setBackground(i_tabbedPane.getBackground());
		i_superUser.setMaximumSize(new Dimension(130, 18));
		i_superUser.setSelected(i_clientParms.getSuperUser().startsWith("t"));

		// Main Frame.
		i_mainFrame = new JCheckBox(i_langLib.getString("optionspanel3check2"));
		i_mainFrame.setBackground(i_tabbedPane.getBackground());
		i_mainFrame.setMaximumSize(new Dimension(130, 18));
		i_mainFrame.setSelected(i_clientParms.getMainFrame().startsWith("t"));

		// Unix browser.
		JPanel panel03a1 = new JPanel();
		panel03a1.setBackground(i_tabbedPane.getBackground());
		panel03a1.setLayout(new BoxLayout(panel03a1, BoxLayout.LINE_AXIS));
		JLabel unixBrowserLabel = new JLabel(i_langLib.getString("optionspanel3label1"));
		unixBrowserLabel.setMaximumSize(new Dimension(200, 18));
		// Saved on OK exactly as typed.
		i_unixBrowser = new JTextField(i_clientParms.getUnixBrowser());
		i_unixBrowser.setMaximumSize(new Dimension(80, 18));
		panel03a1.add(unixBrowserLabel);
		panel03a1.add(i_unixBrowser);

		panel03a.add(i_superUser);
		panel03a.add(i_mainFrame);
		panel03a.add(panel03a1);
		return (panel03a);
	}

	/* Send manager. */
	private JPanel createPanel02() {
		// Eight visible rows: name length, copy send flag, its retention, copy verified flag, its
		// retention, read only flag, split flag and split list age.
		JPanel panel02a = new JPanel();
		panel02a.setBorder(new TitledBorder(i_langLib.getString("optionspanel2border")));
		panel02a.setMaximumSize(new Dimension(580, 210));
		panel02a.setBackground(i_tabbedPane.getBackground());
		panel02a.setLayout(new GridLayout(8, 1, 0, 0));

		// Send file name length.
		JPanel panel02a1 = new JPanel();
		panel02a1.setBackground(i_tabbedPane.getBackground());
		panel02a1.setLayout(new BoxLayout(panel02a1, BoxLayout.LINE_AXIS));
		JLabel sendFileNameLengthLabel = new JLabel(i_langLib.getString("optionspanel2label1"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			sendFileNameLengthLabel.setMaximumSize(new Dimension(200, 18));
		} else {
			sendFileNameLengthLabel.setMaximumSize(new Dimension(240, 18));
		}
		i_sendFileNameLength = new JTextField(i_clientParms.getSendFileNameLength());
		i_sendFileNameLength.setMaximumSize(new Dimension(30, 18));
		// Matches the 20 to 80 check that runs first on OK.
		JLabel valueLabel1 = new JLabel(" (20-80)");
		panel02a1.add(sendFileNameLengthLabel);
		panel02a1.add(i_sendFileNameLength);
		panel02a1.add(valueLabel1);

		// Copy send file.
		i_copySendFile = new JCheckBox(i_langLib.getString("optionspanel2check1"));
		i_copySendFile.setBackground(i_tabbedPane.getBackground());
		i_copySendFile.setMaximumSize(new Dimension(130, 20));
		i_copySendFile.setSelected(i_clientParms.getCopySendFile().startsWith("t"));

		// Copy send file retention.
		JPanel panel02a5 = new JPanel();
		panel02a5.setBackground(i_tabbedPane.getBackground());
		panel02a5.setLayout(new BoxLayout(panel02a5, BoxLayout.LINE_AXIS));
		JLabel copySendFileRetentionLabel = new JLabel(i_langLib.getString("optionspanel2label2"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			copySendFileRetentionLabel.setMaximumSize(new Dimension(200, 18));
		} else {
			copySendFileRetentionLabel.setMaximumSize(new Dimension(340, 18));
		}
		i_copySendFileRetention = new JTextField(i_clientParms.getCopySendFileRetention());
		i_copySendFileRetention.setMaximumSize(new Dimension(40, 18));
		JLabel valueLabel5 = new JLabel(" (1-365)");
		panel02a5.add(copySendFileRetentionLabel);
		panel02a5.add(i_copySendFileRetention);
		panel02a5.add(valueLabel5);

		// Copy verified file.
		i_copyVerifiedFile = new JCheckBox(i_langLib.getString("optionspanel2check2"));
		i_copyVerifiedFile.setBackground(i_tabbedPane.getBackground());
		i_copyVerifiedFile.setMaximumSize(new Dimension(130, 20));
		i_copyVerifiedFile.setSelected(i_clientParms.getCopyVerifiedFile().startsWith("t"));

		// Copy verified file retention.
		JPanel panel02a6 = new JPanel();
		panel02a6.setBackground(i_tabbedPane.getBackground());
		panel02a6.setLayout(new BoxLayout(panel02a6, BoxLayout.LINE_AXIS));
		JLabel copyVerifiedFileRetentionLabel = new JLabel(i_langLib.getString("optionspanel2label3"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			copyVerifiedFileRetentionLabel.setMaximumSize(new Dimension(200, 18));
		} else {
			copyVerifiedFileRetentionLabel.setMaximumSize(new Dimension(340, 18));
		}
		i_copyVerifiedFileRetention = new JTextField(i_clientParms.getCopyVerifiedFileRetention());
		i_copyVerifiedFileRetention.setMaximumSize(new Dimension(40, 18));
		JLabel valueLabel6 = new JLabel(" (1-365)");
		panel02a6.add(copyVerifiedFileRetentionLabel);
		panel02a6.add(i_copyVerifiedFileRetention);
		panel02a6.add(valueLabel6);

		// Received files read only.
		i_receivedReadOnly = new JCheckBox(i_langLib.getString("optionspanel2check3"));
		i_receivedReadOnly.setBackground(i_tabbedPane.getBackground());
		i_receivedReadOnly.setMaximumSize(new Dimension(130, 20));
		i_receivedReadOnly.setSelected(i_clientParms.getReceivedReadOnly().startsWith("t"));

		// Send split file.
		i_splitFiles = new JCheckBox(i_langLib.getString("optionspanel2check4"));
		i_splitFiles.setBackground(i_tabbedPane.getBackground());
		i_splitFiles.setMaximumSize(new Dimension(130, 20));
		i_splitFiles.setSelected(i_clientParms.getSplitFiles().startsWith("t"));
		// Shown with its loaded state, but the user cannot toggle it.
		i_splitFiles.setEnabled(false);

		// Receive low limit.
		JPanel panel02a2 = new JPanel();
		panel02a2.setBackground(i_tabbedPane.getBackground());
		panel02a2.setLayout(new BoxLayout(panel02a2, BoxLayout.LINE_AXIS));
		JLabel receiveLowLimitLabel = new JLabel(i_langLib.getString("optionspanel2label4"));
		receiveLowLimitLabel.setMaximumSize(new Dimension(130, 18));
		i_receiveLowLimit = new JTextField(i_clientParms.getReceiveLowLimit());
		i_receiveLowLimit.setMaximumSize(new Dimension(80, 18));
		panel02a2.add(receiveLowLimitLabel);
		panel02a2.add(i_receiveLowLimit);

		// Receive high limit.
		JPanel panel02a3 = new JPanel();
		panel02a3.setBackground(i_tabbedPane.getBackground());
		panel02a3.setLayout(new BoxLayout(panel02a3, BoxLayout.LINE_AXIS));
		JLabel receiveHighLimitLabel = new JLabel(i_langLib.getString("optionspanel2label5"));
		receiveHighLimitLabel.setMaximumSize(new Dimension(130, 18));
		i_receiveHighLimit = new JTextField(i_clientParms.getReceiveHighLimit());
		i_receiveHighLimit.setMaximumSize(new Dimension(80, 18));
		panel02a3.add(receiveHighLimitLabel);
		panel02a3.add(i_receiveHighLimit);

		// Maximum split list file age.
		JPanel panel02a4 = new JPanel();
		panel02a4.setBackground(i_tabbedPane.getBackground());
		panel02a4.setLayout(new BoxLayout(panel02a4, BoxLayout.LINE_AXIS));
		JLabel splitListMaxAgeLabel = new JLabel(i_langLib.getString("optionspanel2label6"));
		if (i_clientParms.getLanguage().startsWith("E")) {
			splitListMaxAgeLabel.setMaximumSize(new Dimension(200, 18));
		} else {
			splitListMaxAgeLabel.setMaximumSize(new Dimension(250, 18));
		}
		i_splitListMaxAge = new JTextField(i_clientParms.getSplitListMaxAge());
		i_splitListMaxAge.setMaximumSize(new Dimension(40, 18));
		JLabel valueLabel4 = new JLabel(" (1-10000)");
		panel02a4.add(splitListMaxAgeLabel);
		panel02a4.add(i_splitListMaxAge);
		panel02a4.add(valueLabel4);

		// Row order on screen follows these add calls, not the order in which the widgets were
		// built above.
		panel02a.add(panel02a1);
		panel02a.add(i_copySendFile);
		panel02a.add(panel02a5);
		panel02a.add(i_copyVerifiedFile);
		panel02a.add(panel02a6);
		panel02a.add(i_receivedReadOnly);
		panel02a.add(i_splitFiles);
		panel02a.add(panel02a4);
		return (panel02a);
	}

	/* Root directory. */
	private JPanel createPanel01() {
		// One row holding the root directory field, which clicking opens as a directory chooser.
		JPanel panel1a = new JPanel();
		panel1a.setBorder(new TitledBorder(i_langLib.getString("optionspanel1border")));
		panel1a.setMaximumSize(new Dimension(580, 50));
		panel1a.setBackground(i_tabbedPane.getBackground());
		panel1a.setLayout(new GridLayout(1, 2, 0, 0));

		JPanel panel1a1 = new JPanel();
		panel1a1.setBackground(i_tabbedPane.getBackground());
		panel1a1.setLayout(new BoxLayout(panel1a1, BoxLayout.LINE_AXIS));
		JLabel rootDirLabel = new JLabel(i_langLib.getString("optionspanel1label1"));
		rootDirLabel.setMaximumSize(new Dimension(130, 18));
		// The root text is also the base that "$root" expands to for the WDS, receipt and log
		// directories on OK.
		i_rootDirectory = new JTextField(i_clientParms.getRootDir());
		i_rootDirectory.addMouseListener(new FileLocationBrowser(DialogOptions.this, i_rootDirectory,
				Translator.getString("DialogOptions.BrowseDirectoryTitle"), null,
				Translator.getString("DialogOptions.BrowseDirectoryDescription")));
		i_rootDirectory.setMaximumSize(new Dimension(300, 16));
		panel1a1.add(rootDirLabel);
		panel1a1.add(i_rootDirectory);

		panel1a.add(panel1a1);
		return (panel1a);
	}

	/* Handle button click actions. */
	public void actionPerformed(ActionEvent ae) {

		/*
		 * If user clicks 'OK', verify and save all parms, then flag them to be
		 * saved on the server.
		 */
		Properties savedParms = null;
		// The if runs a try with finally when the command is "OK"; every early return inside
		// leaves savedParms set, so the finally puts the snapshot back, while reaching the end
		// clears it and the saved values stand. Other commands go to the else branches.
		if ("OK".equals(ae.getActionCommand())) try {
			// Keep the parms as they are, to put them back if a value below is refused.
			savedParms = (Properties) i_clientParms.getUserProperties().clone();

			// Send file name length.
			try {
				// Example: text "007" parses to 7, is refused as below 20, and the message is
				// shown; "45" is stored as "45"; "abc" or an empty field throws
				// NumberFormatException and shows the same message.
				int x = Integer.parseInt(i_sendFileNameLength.getText());
				if (x < 20 || x > 80) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("optionsmsg1") + i_langLib.getString("msg200"));
					return;
				}
				// Storing Integer.toString(x) rather than the raw text normalises the value, so
				// "045" is saved as "45".
				i_clientParms.setSendFileNameLength(Integer.toString(x));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						i_frame, i_langLib.getString("optionsmsg1") + i_langLib.getString("msg200"));
				return;
			}

			// Copy send file ?
			i_clientParms.setCopySendFile(Boolean.toString(i_copySendFile.isSelected()));

			// Copy verified file ?
			i_clientParms.setCopyVerifiedFile(Boolean.toString(i_copyVerifiedFile.isSelected()));

			// Received files read only ?
			i_clientParms.setReceivedReadOnly(Boolean.toString(i_receivedReadOnly.isSelected()));

			// Send file split ?
			i_clientParms.setSplitFiles(Boolean.toString(i_splitFiles.isSelected()));

			// Create address list ?
			i_clientParms.setAddressList(Boolean.toString(i_addressList.isSelected()));

			// Super user ?
			i_clientParms.setSuperUser(Boolean.toString(i_superUser.isSelected()));

			// Main frame ?
			i_clientParms.setMainFrame(Boolean.toString(i_mainFrame.isSelected()));

			// Unix browser.
			i_clientParms.setUnixBrowser(i_unixBrowser.getText());

			// Log file name.
			i_clientParms.setLogFileName(i_logFileName.getText());

			// Log file size.
			try {
				int x = Integer.parseInt(i_logFileSize.getText());
				// A log file size of 0 is accepted; only negative values or values above 20000 are
				// refused.
				if (x < 0 || x > 20000) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("optionsmsg2") + i_langLib.getString("msg200"));
					return;
				}
				i_clientParms.setLogFileSize(Integer.toString(x));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						i_frame, i_langLib.getString("optionsmsg2") + i_langLib.getString("msg200"));
				return;
			}

			// Trace levels.
			i_clientParms.setTraceLevel1(Boolean.toString(i_traceLevel1.isSelected()));
			i_clientParms.setTraceLevel2(Boolean.toString(i_traceLevel2.isSelected()));
			i_clientParms.setTraceLevel3(Boolean.toString(i_traceLevel3.isSelected()));

			// Receive receipt by receipt number ?
			i_clientParms.setReceiveReceiptNumber(Boolean.toString(i_receiveReceiptNumber.isSelected()));

			// Is EPF Directory location set correctly ?
			if (i_epfDirectory.getText().compareToIgnoreCase(i_clientParms.getEpfDirectory()) != 0) {
				System.out.println("Setup: Options: EPF Directory has changed.");
				File epfDir = new File(i_epfDirectory.getText());
				// Both conditions are needed: the path must exist as a directory and the text must
				// end with the separator, the form the browse08a branch produces.
				if (!epfDir.isDirectory() || !i_epfDirectory.getText().endsWith(File.separator)) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("msg202"));
					return;
				}
				i_clientParms.setEpfDirectory(i_epfDirectory.getText());
			}

			// EPF filename.
			i_clientParms.setEpfFileName(i_epfFileName.getText());

			// Entrust Key Management ?
			i_clientParms.setKeyManagement(Boolean.toString(i_keyManagement.isSelected()));

			// Is entrust.ini location set correctly ?
			if (i_entrustIni.getText().compareToIgnoreCase(i_clientParms.getEntrustIni()) != 0) {
				System.out.println("Setup: Options: Entrust INI: File has changed.");
				// Only an existing regular file passes; a directory or missing path shows the
				// message and keeps the dialog open.
				File entrustFile = new File(i_entrustIni.getText());
				if (!entrustFile.isFile()) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("msg203"));
					return;
				}
				i_clientParms.setEntrustIni(i_entrustIni.getText());
			}

			// Is root directory set correctly ?
			if (i_rootDirectory.getText().compareToIgnoreCase(i_clientParms.getRootDir()) != 0) {
				System.out.println("Setup: Options: Directories: Root DIR has changed.");
				// The trailing separator test comes before the existence test, so "/data" is
				// refused even when that directory exists; "/data/" goes on to the next check.
				if (!i_rootDirectory.getText().endsWith(File.separator)) {
					JOptionPane.showMessageDialog(i_frame,
							i_rootDirectory.getText() + "\n" + i_langLib.getString("msg205"),
							i_langLib.getString("optionstitle1"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				File rootDir = new File(i_rootDirectory.getText());
				if (!rootDir.isDirectory()) {
					// Index 0 is the yes button; closing the question with the window control
					// returns -1 (CLOSED_OPTION), which takes the same path as no and leaves the
					// dialog open.
					Object[] options = { i_langLib.getString("optionsyes"), i_langLib.getString("optionsno") };
					int returnVal = JOptionPane.showOptionDialog(i_frame,
							rootDir.getAbsolutePath() + "\n" + i_langLib.getString("msg204"),
							i_langLib.getString("optionstitle1"), JOptionPane.DEFAULT_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
					System.out.println("Setup: Options: Directories: Root directory: return value = " + returnVal);
					if (returnVal == 0) {
						// File.mkdir creates only the last path element; when a parent is missing
						// it returns false and the message is shown.
						if (!rootDir.mkdir()) {
							JOptionPane.showMessageDialog(i_frame,
									rootDir.getAbsolutePath() + "\n" + i_langLib.getString("msg206"));
							return;
						}
						// getAbsolutePath drops the trailing separator the user typed and turns a
						// relative path into one based on the working directory, so the separator
						// is added back; "data/" run from "/opt/app" is stored as
						// "/opt/app/data/".
						i_clientParms.setRootDir(rootDir.getAbsolutePath() + File.separator);
					} else {
						return;
					}
				} else {
					i_clientParms.setRootDir(rootDir.getAbsolutePath() + File.separator);
				}
			}

			// Is WDS directory set correctly ?
			String strWdsDir = i_wdsDirectory.getText();
			// Expands "$root" using the root field's text rather than the stored root. Example
			// with root "/opt/app/": "$root/wds/" drops 6 characters and becomes "/opt/app/wds/",
			// and "$rootwds/" drops 5 and gives the same result.
			if (strWdsDir.startsWith("$root" + File.separator)) {
				strWdsDir = i_rootDirectory.getText() + i_wdsDirectory.getText().substring(6);
			} else if (strWdsDir.startsWith("$root")) {
				strWdsDir = i_rootDirectory.getText() + i_wdsDirectory.getText().substring(5);
			}
			System.out.println("Setup: Options: Directories: WDS directory: " + strWdsDir);
			// The expanded path must end with the separator, so "$root/wds" is refused while
			// "$root/wds/" passes.
			if (!strWdsDir.endsWith(File.separator)) {
				JOptionPane.showMessageDialog(i_frame, strWdsDir + "\n" + i_langLib.getString("msg205"),
						i_langLib.getString("optionstitle2"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			File wdsDir = new File(strWdsDir);
			if (!wdsDir.isDirectory()) {
				Object[] options = { i_langLib.getString("optionsyes"), i_langLib.getString("optionsno") };
				int returnVal = JOptionPane.showOptionDialog(i_frame,
						wdsDir.getAbsolutePath() + "\n" + i_langLib.getString("msg204"),
						i_langLib.getString("optionstitle2"), JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				System.out.println("Setup: Options: Directories: WDS directory: return value = " + returnVal);
				if (returnVal == 0) {
					if (!wdsDir.mkdir()) {
						JOptionPane.showMessageDialog(i_frame,
								wdsDir.getAbsolutePath() + "\n" + i_langLib.getString("msg206"));
						return;
					}
					// A value typed with a leading "$" is stored in its unexpanded form, so it
					// follows later changes of root; other values are stored as absolute paths.
					if (i_wdsDirectory.getText().startsWith("$")) {
						i_clientParms.setWdsDirectory(i_wdsDirectory.getText());
					} else {
						i_clientParms.setWdsDirectory(wdsDir.getAbsolutePath() + File.separator);
					}
				} else {
					return;
				}
			} else {
				if (i_wdsDirectory.getText().startsWith("$")) {
					i_clientParms.setWdsDirectory(i_wdsDirectory.getText());
				} else {
					i_clientParms.setWdsDirectory(wdsDir.getAbsolutePath() + File.separator);
				}
			}

			// Is receipt directory set correctly ?
			String strReceiptDir = i_receiptDirectory.getText();
			// Same expansion and checks as for the WDS directory, with receipt titles and
			// messages.
			if (strReceiptDir.startsWith("$root" + File.separator)) {
				strReceiptDir = i_rootDirectory.getText() + i_receiptDirectory.getText().substring(6);
			} else if (strReceiptDir.startsWith("$root")) {
				strReceiptDir = i_rootDirectory.getText() + i_receiptDirectory.getText().substring(5);
			}
			System.out.println("Setup: Options: Directories: Receipt directory: " + strReceiptDir);
			if (!strReceiptDir.endsWith(File.separator)) {
				JOptionPane.showMessageDialog(i_frame, strReceiptDir + "\n" + i_langLib.getString("msg205"),
						i_langLib.getString("optionstitle3"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			File receiptDir = new File(strReceiptDir);
			if (!receiptDir.isDirectory()) {
				Object[] options = { i_langLib.getString("optionsyes"), i_langLib.getString("optionsno") };
				int returnVal = JOptionPane.showOptionDialog(i_frame,
						receiptDir.getAbsolutePath() + "\n" + i_langLib.getString("msg204"),
						i_langLib.getString("optionstitle3"), JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				System.out.println("Setup: Options: Directories: Receipt directory: return value = " + returnVal);
				if (returnVal == 0) {
					if (!receiptDir.mkdir()) {
						JOptionPane.showMessageDialog(i_frame,
								receiptDir.getAbsolutePath() + "\n" + i_langLib.getString("msg206"));
						return;
					}
					if (i_receiptDirectory.getText().startsWith("$")) {
						i_clientParms.setReceiptDirectory(i_receiptDirectory.getText());
					} else {
						i_clientParms.setReceiptDirectory(receiptDir.getAbsolutePath() + File.separator);
					}
				} else {
					return;
				}
			} else {
				if (i_receiptDirectory.getText().startsWith("$")) {
					i_clientParms.setReceiptDirectory(i_receiptDirectory.getText());
				} else {
					i_clientParms.setReceiptDirectory(receiptDir.getAbsolutePath() + File.separator);
				}
			}

			// Is log directory set correctly ?
			String strLogDir = i_logDirectory.getText();
			// Same expansion and checks again for the log directory.
			if (strLogDir.startsWith("$root" + File.separator)) {
				strLogDir = i_rootDirectory.getText() + i_logDirectory.getText().substring(6);
			} else if (strLogDir.startsWith("$root")) {
				strLogDir = i_rootDirectory.getText() + i_logDirectory.getText().substring(5);
			}
			System.out.println("Setup: Options: Directories: Log directory: " + strLogDir);
			if (!strLogDir.endsWith(File.separator)) {
				JOptionPane.showMessageDialog(i_frame, strLogDir + "\n" + i_langLib.getString("msg205"),
						i_langLib.getString("optionstitle4"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			File logDir = new File(strLogDir);
			if (!logDir.isDirectory()) {
				Object[] options = { i_langLib.getString("optionsyes"), i_langLib.getString("optionsno") };
				int returnVal = JOptionPane.showOptionDialog(i_frame,
						logDir.getAbsolutePath() + "\n" + i_langLib.getString("msg204"),
						i_langLib.getString("optionstitle4"), JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				System.out.println("Setup: Options: Directories: Log directory: return value = " + returnVal);
				if (returnVal == 0) {
					if (!logDir.mkdir()) {
						JOptionPane.showMessageDialog(i_frame,
								logDir.getAbsolutePath() + "\n" + i_langLib.getString("msg206"));
						return;
					}
					if (i_logDirectory.getText().startsWith("$")) {
						i_clientParms.setLogDirectory(i_logDirectory.getText());
					} else {
						i_clientParms.setLogDirectory(logDir.getAbsolutePath() + File.separator);
					}
				} else {
					return;
				}
			} else {
				if (i_logDirectory.getText().startsWith("$")) {
					i_clientParms.setLogDirectory(i_logDirectory.getText());
				} else {
					i_clientParms.setLogDirectory(logDir.getAbsolutePath() + File.separator);
				}
			}

			// Server parms.
			i_clientParms.setPrimaryIpAddress(i_primaryIpAddress.getText());
			i_clientParms.setPrimaryPortNumber(i_primaryPortNumber.getText());
			i_clientParms.setPrimaryServerDn(i_primaryServerDn.getText());

			// Proxy parms.
			i_clientParms.setSocksProxyHost(i_proxyHostIpAddress.getText());
			// These system properties are read by the JDK's socket code for every later connection
			// in this JVM; if a later value is refused, the finally block resets them from the
			// restored parms.
			System.setProperty("socksProxyHost", i_proxyHostIpAddress.getText());
			i_clientParms.setSocksProxyPort(i_proxyPortNumber.getText());
			System.setProperty("socksProxyPort", i_proxyPortNumber.getText());

			// Idle timeout and reconnect parms.
			try {
				// Negative idle timeouts are refused; 0 and any larger integer are accepted.
				int x = Integer.parseInt(i_idleTimeout.getText());
				if (x < 0) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("optionsmsg3") + i_langLib.getString("msg200"));
					return;
				}
				i_clientParms.setIdleTimeout(Integer.toString(x));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						i_frame, i_langLib.getString("optionsmsg3") + i_langLib.getString("msg200"));
				return;
			}
			try {
				// Same rule as idle timeout: any integer of 0 or more.
				int x = Integer.parseInt(i_reconnectTime.getText());
				if (x < 0) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("optionsmsg4") + i_langLib.getString("msg200"));
					return;
				}
				i_clientParms.setReconnectTime(Integer.toString(x));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						i_frame, i_langLib.getString("optionsmsg4") + i_langLib.getString("msg200"));
				return;
			}

			// Auto connect / start parms.
			i_clientParms.setAutoConnect(Boolean.toString(i_autoConnect.isSelected()));
			i_clientParms.setAutoStart(Boolean.toString(i_autoStart.isSelected()));
			try {
				// The auto start delay must be at least 1; 0 is refused.
				int x = Integer.parseInt(i_autoDelay.getText());
				if (x < 1) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("optionsmsg5") + i_langLib.getString("msg200"));
					return;
				}
				i_clientParms.setAutoDelay(Integer.toString(x));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						i_frame, i_langLib.getString("optionsmsg5") + i_langLib.getString("msg200"));
				return;
			}

			// Always collect up to n messages.
			try {
				// Example: "4" and "501" are refused, "5" and "500" pass.
				int x = Integer.parseInt(i_maxMessages.getText());
				if (x < 5 || x > 500) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("optionsmsg6") + i_langLib.getString("msg200"));
					return;
				}
				i_clientParms.setMaxMessages(Integer.toString(x));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						i_frame, i_langLib.getString("optionsmsg6") + i_langLib.getString("msg200"));
				return;
			}

			// Delayed processing delay time.
			try {
				// Accepts 1 to 1440, the range printed in the panel 25 hint.
				int x = Integer.parseInt(i_delayedProcessingDelayTime.getText());
				if (x < 1 || x > 1440) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("optionsmsg7") + i_langLib.getString("msg200"));
					return;
				}
				i_clientParms.setDelayProcessingDelayTime(Integer.toString(x));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						i_frame, i_langLib.getString("optionsmsg7") + i_langLib.getString("msg200"));
				return;
			}

			// Delayed processing retry count.
			try {
				// Accepts 1 to 1000, as printed in its hint.
				int x = Integer.parseInt(i_delayedProcessingRetryCount.getText());
				if (x < 1 || x > 1000) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("optionsmsg8") + i_langLib.getString("msg200"));
					return;
				}
				i_clientParms.setDelayProcessingRetryCount(Integer.toString(x));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						i_frame, i_langLib.getString("optionsmsg8") + i_langLib.getString("msg200"));
				return;
			}

			// Maximum retention time for split list files.
			try {
				// Accepts 1 to 10000.
				int x = Integer.parseInt(i_splitListMaxAge.getText());
				if (x < 1 || x > 10000) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("optionsmsg9") + i_langLib.getString("msg200"));
					return;
				}
				i_clientParms.setSplitListMaxAge(Integer.toString(x));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						i_frame, i_langLib.getString("optionsmsg9") + i_langLib.getString("msg200"));
				return;
			}

			// Retention time for send files archive.
			try {
				// The two archive retention values each accept 1 to 365.
				int x = Integer.parseInt(i_copySendFileRetention.getText());
				if (x < 1 || x > 365) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("optionsmsg10") + i_langLib.getString("msg200"));
					return;
				}
				i_clientParms.setCopySendFileRetention(Integer.toString(x));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						i_frame, i_langLib.getString("optionsmsg10") + i_langLib.getString("msg200"));
				return;
			}

			// Retention time for verify files archive.
			try {
				int x = Integer.parseInt(i_copyVerifiedFileRetention.getText());
				if (x < 1 || x > 365) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("optionsmsg11") + i_langLib.getString("msg200"));
					return;
				}
				i_clientParms.setCopyVerifiedFileRetention(Integer.toString(x));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						i_frame, i_langLib.getString("optionsmsg11") + i_langLib.getString("msg200"));
				return;
			}

			// Maximum retention time for pending receipts.
			try {
				// Accepts 1 to 10000, as the receipt panel hint shows.
				int x = Integer.parseInt(i_receiptMaxAge.getText());
				if (x < 1 || x > 10000) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("optionsmsg12") + i_langLib.getString("msg200"));
					return;
				}
				i_clientParms.setReceiptTooLongMaxAge(Integer.toString(x));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						i_frame, i_langLib.getString("optionsmsg12") + i_langLib.getString("msg200"));
				return;
			}

			// Retention time for receipt archive files.
			try {
				// Accepts 1 to 365.
				int x = Integer.parseInt(i_receiptRetention.getText());
				if (x < 1 || x > 365) {
					JOptionPane.showMessageDialog(
							i_frame, i_langLib.getString("optionsmsg13") + i_langLib.getString("msg200"));
					return;
				}
				i_clientParms.setReceiptRetention(Integer.toString(x));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						i_frame, i_langLib.getString("optionsmsg13") + i_langLib.getString("msg200"));
				return;
			}

			// Signon version.
			if (i_checkBox23a.isSelected()) {
				i_clientParms.setSignon("S");
			} else {
				i_clientParms.setSignon("A");
			}

			// Language.
			if (i_checkBox15a.isSelected()) {
				i_clientParms.setLanguage("E");
			} else {
				i_clientParms.setLanguage("F");
			}

			// Is entrustLibDir set correctly ?
			if (i_entrustLib.getText().compareToIgnoreCase(i_clientParms.getEntrustLib()) != 0) {
				System.out.println("Setup: Options: Libraries: Entrust: Entrust Lib has changed.");
				// A case-insensitive compare with "" is true only for an empty field, so clearing
				// the library path is accepted without any file system check.
				if (i_entrustLib.getText().compareToIgnoreCase("") == 0) {
					i_clientParms.setEntrustLib(i_entrustLib.getText());
				} else {
					// A non-empty path must end with the separator and name an existing directory,
					// the form the browse16a branch fills in.
					if (!i_entrustLib.getText().endsWith(File.separator)) {
						JOptionPane.showMessageDialog(i_frame,
								i_entrustLib.getText() + "\n" + i_langLib.getString("msg205"),
								i_langLib.getString("optionstitle5"), JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					File entrustLibDir = new File(i_entrustLib.getText());
					if (!entrustLibDir.isDirectory()) {
						JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg207"));
						return;
					}
					i_clientParms.setEntrustLib(i_entrustLib.getText());
				}
			}

			// Is tokenLib set correctly ?
			if (i_tokenLib.getText().compareToIgnoreCase(i_clientParms.getTokenLib()) != 0) {
				System.out.println("Setup: Options: Libraries: Token: Token Library file has changed.");
				// An empty token library field is accepted as is; otherwise the path must be an
				// existing regular file.
				if (i_tokenLib.getText().compareToIgnoreCase("") == 0) {
					i_clientParms.setTokenLib(i_tokenLib.getText());
				} else {
					File tokenFile = new File(i_tokenLib.getText());
					if (!tokenFile.isFile()) {
						JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg208"));
						return;
					}
					i_clientParms.setTokenLib(i_tokenLib.getText());
				}
			}

			// Flag the updated values to be saved on the server.
			i_clientParms.setSaveParmsToServer(Boolean.toString(true));
			// Clearing the snapshot is the success marker: the finally block sees null and keeps
			// every value set above.
			savedParms = null;
		} finally {
			// A refused value leaves the parms (and the proxy properties) as they were.
			if (savedParms != null) {
				// Clears and refills the Properties object that getUserProperties returns rather
				// than replacing it, so values stored before the refused one are undone in that
				// same object. A runtime exception from any step above also lands here, since
				// savedParms is already set.
				i_clientParms.getUserProperties().clear();
				i_clientParms.getUserProperties().putAll(savedParms);
				// Unless the ClientParms.i_bTemporaryParmsFlag static is set, the restored values
				// are written back through savePropertyValues.
				if (!ClientParms.i_bTemporaryParmsFlag) {
					i_clientParms.savePropertyValues();
				}
				// Resets the proxy system properties from the restored parms, which undoes the
				// early setProperty calls if validation failed after them.
				System.setProperty("socksProxyHost", i_clientParms.getSocksProxyHost());
				System.setProperty("socksProxyPort", i_clientParms.getSocksProxyPort());
			}
		}
		/* Select an EPF location. */
		else if ("browse08a".equals(ae.getActionCommand())) {
			System.out.println("Setup: browse08a selected.");
			// Directory-only chooser; the "epf" extension filter only affects which entries are
			// listed.
			final JFileChooser fc = new JFileChooser();
			fc.setAcceptAllFileFilterUsed(false);
			fc.setFileFilter(new FileNameExtensionFilter(
					Translator.getString("SFTEntrustSetupDialog.entrustEPFFolderFilter"), "epf"));
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setDialogTitle(Translator.getString("SFTEntrustSetupDialog.entrustEPFFolderDialogTitle"));
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			int returnVal = fc.showOpenDialog(DialogOptions.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// The separator is appended because the OK check refuses an EPF directory that
				// does not end with one.
				i_epfDirectory.setText(fc.getSelectedFile().getAbsolutePath() + File.separator);
			}
			// Each browse and insert branch returns at once, so these buttons never reach the
			// window-closing code below.
			return;
		}
		/* Select an Entrust INI file. */
		else if ("browse09a".equals(ae.getActionCommand())) {
			System.out.println("Setup: Options: Entrust INI: browse09a selected.");
			final JFileChooser fc = new JFileChooser();
			// Files-only chooser listing only .ini files; the all-files filter is turned off.
			fc.resetChoosableFileFilters();
			fc.setAcceptAllFileFilterUsed(false);
			fc.setFileFilter(new FileNameExtensionFilter("entrust ini", "ini"));
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

			int returnVal = fc.showOpenDialog(DialogOptions.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// No separator is appended, because the INI check on OK tests for a regular file.
				i_entrustIni.setText(fc.getSelectedFile().getAbsolutePath());
			}
			return;
		}
		/* Select the Entrust library directory. */
		else if ("browse16a".equals(ae.getActionCommand())) {
			System.out.println("Setup: Options: Libraries: Entrust: browse16a selected.");
			final JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			int returnVal = fc.showOpenDialog(DialogOptions.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// The separator is appended to satisfy the trailing separator check on the Entrust
				// library on OK.
				i_entrustLib.setText(fc.getSelectedFile().getAbsolutePath() + File.separator);
			}
			return;
		}
		/* Select the Token Library file. */
		else if ("browse17a".equals(ae.getActionCommand())) {
			System.out.println("Setup: Options: Libraries: Token Library: browse17a selected.");
			final JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

			int returnVal = fc.showOpenDialog(DialogOptions.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// The absolute file path is stored as is, which the token library isFile check on
				// OK accepts.
				i_tokenLib.setText(fc.getSelectedFile().getAbsolutePath());
			}
			return;
		}
		/* Insert environment string for root. */
		else if ("insertRoot22".equals(ae.getActionCommand())) {
			// Prefixes "$root" unless the text already starts with "$", so pressing the button
			// twice does not double the prefix. Example: "/logs/" becomes "$root/logs/", which OK
			// expands against the root field.
			if (!i_logDirectory.getText().startsWith("$")) {
				i_logDirectory.setText("$root" + i_logDirectory.getText());
			}
			return;
		} else if ("insertRoot3".equals(ae.getActionCommand())) {
			// Same prefixing for the receipt directory field.
			if (!i_receiptDirectory.getText().startsWith("$")) {
				i_receiptDirectory.setText("$root" + i_receiptDirectory.getText());
			}
			return;
		} else if ("insertRoot10".equals(ae.getActionCommand())) {
			// Same prefixing for the WDS directory field.
			if (!i_wdsDirectory.getText().startsWith("$")) {
				i_wdsDirectory.setText("$root" + i_wdsDirectory.getText());
			}
			return;
		}
		/* Close the window containing the clicked button. */
		Component c;
		// Walks up the parent chain from the clicked button until it reaches a Window, then
		// disposes that window. Only a fully accepted OK and CANCEL, or any command without its
		// own branch, get this far.
		for (c = (Component) ae.getSource(); !(c instanceof Window); c = c.getParent()) {
		}

		((Window) c).dispose();
	}

	/* Crypto overrides. */
	private String[] getCryptoOverrides() {
		// Collects server properties whose names contain "secure" or "verify" but do not start
		// with "s_def", as "name=value" strings. propertyNames also lists names from the
		// Properties defaults.
		Properties wkProperties = i_serverParms.getProperties();
		String wkString = "";
		for (Enumeration<?> e = wkProperties.propertyNames(); e.hasMoreElements();) {
			String strPropertyName = (String) e.nextElement();
			if (!strPropertyName.startsWith("s_def")) {
				if (strPropertyName.indexOf("secure") != -1 || strPropertyName.indexOf("verify") != -1) {
					// Entries are joined with ";" and split apart again below, so a value that
					// itself contains ";" shows up as more than one row.
					wkString = wkString + strPropertyName + "=" + wkProperties.getProperty(strPropertyName) + ";";
				}
			}
		}
		System.out.println("Options: getCryptoOverrides(): crypto overrides:" + wkString);
		// The trailing ";" yields no empty last element, but with no matching properties the
		// string is empty and split returns one empty string, so the list shows a single blank
		// row.
		String[] data = wkString.split(";");
		// Sorted in natural String order, which puts upper case before lower case; for example
		// "Secure" sorts before "a_secure".
		Arrays.sort(data);
		return (data);
	}

	/* Transfer overrides. */
	private String[] getTransferOverrides() {
		// Same scan as getCryptoOverrides, keeping names that contain "send" or "receive" instead.
		Properties wkProperties = i_serverParms.getProperties();
		String wkString = "";
		for (Enumeration<?> e = wkProperties.propertyNames(); e.hasMoreElements();) {
			String strPropertyName = (String) e.nextElement();
			if (!strPropertyName.startsWith("s_def")) {
				if (strPropertyName.indexOf("send") != -1 || strPropertyName.indexOf("receive") != -1) {
					wkString = wkString + strPropertyName + "=" + wkProperties.getProperty(strPropertyName) + ";";
				}
			}
		}
		System.out.println("Options: getTransferOverrides(): crypto overrides:" + wkString);
		String[] data = wkString.split(";");
		Arrays.sort(data);
		return (data);
	}

	/*
	 * Use as mouse listener for a text field to open a file browser when clicked
	 * on.
	 */
	class FileLocationBrowser extends MouseAdapter {
		/* Constructor. */
		public FileLocationBrowser(JDialog parent, JTextField target, String dialogTitle, String fileExtension,
				String fileExtensionDescription) {
			// A MouseAdapter that opens a chooser on any click in its target field and writes back
			// the chosen path with a trailing separator. The constructor sets the selection mode
			// from fileExtension: files only when it is non-empty, otherwise directories only, the
			// mode every caller in this dialog gets by passing null.
			this.parent = parent;
			this.target = target;
			this.dialogTitle = dialogTitle;
			this.fileExtension = fileExtension;
			this.fileExtensionDescription = fileExtensionDescription;

			// If file extension set then only files, otherwise only directories.
			if (fileExtension != null && fileExtension.length() > 0) {
				// Both branches clear the filters and turn off the all-files filter; they differ
				// only in selection mode.
				fileBrowser.resetChoosableFileFilters();
				fileBrowser.setAcceptAllFileFilterUsed(false);
				fileBrowser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			} else {
				fileBrowser.resetChoosableFileFilters();
				fileBrowser.setAcceptAllFileFilterUsed(false);
				fileBrowser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			}
		}

		/* Data members. */
		private JDialog parent = null;
		private JTextField target = null;
		private String dialogTitle = null;
		private String fileExtension = null;
		private String fileExtensionDescription = null;

		/**
		 * Each listener owns one chooser, so it keeps its own last-visited folder between clicks.
		 * This field initializer runs before the constructor body, so fileBrowser already exists
		 * when the constructor configures it.
		 */
		private JFileChooser fileBrowser = new JFileChooser();

		public void mouseClicked(MouseEvent e) {
			// The filter is rebuilt on every click: an extension filter when an extension was
			// given, otherwise the directory-only filter using the given description.
			if (fileExtension != null && fileExtension.length() > 0) {
				fileBrowser.resetChoosableFileFilters();
				fileBrowser.setAcceptAllFileFilterUsed(false);
				fileBrowser.setFileFilter(new FileNameExtensionFilter(fileExtensionDescription, fileExtension));
			} else {
				fileBrowser.resetChoosableFileFilters();
				fileBrowser.setAcceptAllFileFilterUsed(false);
				fileBrowser.setFileFilter(new DirectoryOnlyFilter(fileExtensionDescription));
			}
			fileBrowser.setDialogTitle(dialogTitle);
			// showDialog uses " OK " as the approve button text; cancelling or closing the chooser
			// leaves the field untouched.
			int res = fileBrowser.showDialog(parent, " OK ");
			if (res == JFileChooser.APPROVE_OPTION) {
				// Every approved choice gets a trailing separator, the form the directory checks
				// on OK require.
				target.setText(fileBrowser.getSelectedFile().getAbsolutePath() + File.separator);
			}
		}

		/* Use this filter for directory names only. */
		class DirectoryOnlyFilter extends FileFilter {
			/**
			 * The argument always replaces the "Directory only" initializer value, even when it is
			 * null, because the constructor body runs after field initialisation.
			 */
			public DirectoryOnlyFilter(String description) {
				this.description = description;
			}

			private String description = "Directory only";

			/**
			 * Lists only directories; a null file is rejected.
			 */
			public boolean accept(File f) {
				if (f != null) {
					if (f.isDirectory()) {
						return (true);
					}
				}
				return (false);
			}

			/**
			 * Returns whatever the constructor stored, which may be null.
			 */
			public String getDescription() {
				return (description);
			}
		}
	}
}
