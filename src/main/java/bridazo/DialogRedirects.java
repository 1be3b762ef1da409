/*
 * Builds a Swing dialog, modal when bModal is true, that edits per-directory redirection settings
 * held in a ClientParms object, writing each change to it as soon as the user acts. The directory
 * combo lists the given address entries, then stored redirection entries matching none of them,
 * marked with a leading "*"; ClientParms lookups use the first 13 characters of the selected entry
 * as the key. Selecting a directory reads its stored status and clicks the matching Disable,
 * Single or Multiple radio button, whose handler refills and enables the fields for that mode. The
 * Multiple combo's own selection handler decodes the chosen key back into the priority and file
 * name prefix controls. The processing check box writes its state and toggles a CryptoThread flag,
 * and OK saves that state, requests a server save and disposes the window.
 */
package bridazo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

// ========================================================
public class DialogRedirects extends JDialog implements ActionListener, ItemListener {
// ========================================================	
	private static final long serialVersionUID = 1L;
	/**
	 * Parent frame, used as the owner of every message box and file chooser this dialog opens.
	 */
	private Frame i_frame;
	/**
	 * Supplies every label and message text; keys are read in buildUI and in the handlers, so it
	 * must be set before buildUI runs.
	 */
	private ResourceBundle i_langLib;
	/**
	 * Entries shown first in the directory combo; each needs at least 13 characters because
	 * getDirList takes its first 13 as the lookup key.
	 */
	private String[] i_addressList;

	// Constructor for the class.
	// ==========================
	public DialogRedirects( String[] addressList,
							ClientParms clientParms,
							ResourceBundle langLib,
							JPanel positionRelativeTo,
							Frame parentFrame,
							String strDialogTitle,
							boolean bModal,
							CryptoThread cryptoThread )
	{
		// The following statement calls the constructor of the superclass, invoking
		// its creation and defining the relationship to the parent.
		super( parentFrame, strDialogTitle, bModal );
		
		// Set instance variables.
		i_frame = parentFrame;
		i_langLib = langLib;
		i_addressList = addressList;
		i_clientParms = clientParms;
		i_cryptoThread = cryptoThread;

		// Must follow the assignments above: buildUI reads the bundle, the address list and
		// ClientParms, and its initial selections already fire handlers that write to ClientParms.
		buildUI();
		
		// Size and position the dialog window relative to the invoking frame.
		pack();
		setSize( getPreferredSize() );
		// Replaces the fixed 50,50 location set at the end of buildUI, placing the dialog relative
		// to the given panel.
		setLocationRelativeTo( positionRelativeTo );
		// For a modal dialog this call blocks until the window is disposed, so the constructor
		// returns only after OK closes it.
		setVisible( true );
	}

	/**
	 * Holds all redirection settings; the handlers read and write it directly, so edits take
	 * effect before OK is pressed.
	 */
	private ClientParms i_clientParms = null;
	/**
	 * Only its i_bRedirectionEnabled flag is touched, from itemStateChanged.
	 */
	private CryptoThread i_cryptoThread = null;

	/**
	 * Last directory picked in the chooser, reused as the starting folder for the next browse;
	 * null until the first approved choice.
	 */
	private File i_browseDir = null;
	
	// User dialog UI.
	// ===============
	private JButton		i_okButton = new JButton();
	/**
	 * Browse button 1 fills the IN field and browse button 2 the OUT field.
	 */
	private JButton		i_browseButton1 = new JButton();
	private JButton		i_browseButton2 = new JButton();
	private JButton		i_addButton = new JButton();
	private JButton		i_removeButton = new JButton();
	
	/**
	 * Default texts here are replaced from the resource bundle in buildUI.
	 */
	private JLabel i_labelDirEntry = new JLabel("Directory Entry:");
	private JLabel i_labelIn = new JLabel("IN:");
	private JLabel i_labelOut = new JLabel("OUT:");
	private JLabel i_labelMax = new JLabel("Max. 7 characters (alpha-numeric)");
	/**
	 * The two underscore labels serve only as horizontal separator rows in the layout.
	 */
	private JLabel i_labelLine1 = new JLabel("________________________________________________________________________________________________");
	private JLabel i_labelLine2 = new JLabel("________________________________________________________________________________________________");
	
	/**
	 * Numbers are width hints in columns; the prefix field accepts any text, and its 1 to 7
	 * letter-or-digit rule is checked only when Add is pressed in Multiple mode.
	 */
	private JTextField i_fileNamePrefix = new JTextField( 10 );
	private JTextField i_textIn = new JTextField( 45 );
	private JTextField i_textOut = new JTextField( 45 );
	/**
	 * The combos are created in buildUI because the directory list needs ClientParms and the
	 * bundle.
	 */
	private JComboBox i_directoryList = null;
	/**
	 * Holds keys built from a priority prefix and a file name prefix, each followed by a dot, such
	 * as "3.ABC.".
	 */
	private JComboBox i_multipleRedirectionList = null;
	/**
	 * Index i holds priority i+1, so priority 3 maps to index 2.
	 */
	private JComboBox i_priorityList = null;

	private JCheckBox i_priorityPrefixCheckBox = new JCheckBox("Priority Prefix");
	/**
	 * Its item listener writes the processing flag immediately and disables or re-enables the
	 * whole dialog.
	 */
	private JCheckBox i_disableRedirectProcessingCheckBox = new JCheckBox("Disable Redirection Processing");
	private JCheckBox i_fileNamePrefixCheckBox = new JCheckBox("File Name Prefix");

	private ButtonGroup i_buttonGroup = new ButtonGroup();
	private JRadioButton i_checkDisable = new JRadioButton("Disable Redirection", true);
	/**
	 * Disable and Single both start selected; when they are added to the group in buildUI,
	 * ButtonGroup keeps the first selected button and deselects later ones, so Disable starts out
	 * chosen.
	 */
	private JRadioButton i_checkSingle = new JRadioButton("Single Redirection", true);
	private JRadioButton i_checkMultiple = new JRadioButton("Multiple Redirection", false);

	// ===================
	private void buildUI() {
	// ===================
		i_labelDirEntry.setText(i_langLib.getString("redirectsdirentry"));
		i_labelIn.setText(i_langLib.getString("redirectsin"));
		i_labelOut.setText(i_langLib.getString("redirectsout"));
		i_labelMax.setText(i_langLib.getString("redirectsmax"));
		i_checkDisable.setText(i_langLib.getString("redirectsdisable"));
		i_checkSingle.setText(i_langLib.getString("redirectssingle"));
		i_checkMultiple.setText(i_langLib.getString("redirectsmultiple"));
		i_priorityPrefixCheckBox.setText(i_langLib.getString("redirectspriorityprefix"));
		i_fileNamePrefixCheckBox.setText(i_langLib.getString("redirectsfilenameprefix"));
		i_disableRedirectProcessingCheckBox.setText(i_langLib.getString("redirectsdisredirectprocessing"));

		// Button definition/layout for dialog.
		// ===================================
		i_okButton = new JButton( i_langLib.getString("labelOkButton") );
		// Replaces the buttons made at field initialisation so they carry bundle text.
		i_browseButton1 = new JButton( i_langLib.getString("labelBrowseButton") );
		i_browseButton2 = new JButton( i_langLib.getString("labelBrowseButton") );

		i_addButton = new JButton( i_langLib.getString("labelAddButton") );
		i_removeButton = new JButton( i_langLib.getString("labelRemoveButton") );

		// Only OK gets an action command; actionPerformed tells every other source apart by
		// comparing event.getSource() with the field.
		i_okButton.setActionCommand( "OK" );
		i_okButton.addActionListener( this );
		i_addButton.addActionListener( this );
		i_removeButton.addActionListener( this );
		i_browseButton1.addActionListener( this );
		i_browseButton2.addActionListener( this );


		// An item listener rather than an action listener, so programmatic setSelected calls, such
		// as the one below, also reach itemStateChanged.
		i_disableRedirectProcessingCheckBox.addItemListener( this );
		// Radio action listeners fire on user clicks and on doClick, which the directory and
		// processing handlers use to switch modes.
		i_checkDisable.addActionListener( this );
		i_checkSingle.addActionListener( this );
		i_checkMultiple.addActionListener( this );

		// Filled once from getDirList; afterwards the list changes only when Remove drops a
		// starred entry.
		i_directoryList = new JComboBox( getDirList() );
		i_directoryList.setPreferredSize(new Dimension( 450, 22));
		i_directoryList.addActionListener( this );

		// Makes the three radio buttons mutually exclusive; see the note on the initial selections
		// in the fields above.
		i_buttonGroup.add( i_checkDisable );
		i_buttonGroup.add( i_checkSingle );
		i_buttonGroup.add( i_checkMultiple );

		i_multipleRedirectionList = new JComboBox();
		i_multipleRedirectionList.setPreferredSize(new Dimension( 120, 22));
		// Its listener is detached whenever the handlers rebuild the list, so filling or emptying
		// it does not run the entry-selection branch.
		i_multipleRedirectionList.addActionListener( this );

		i_priorityList = new JComboBox( new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9" } );
		i_priorityList.setPreferredSize(new Dimension( 40, 22));

		// default selection
		i_directoryList.setSelectedIndex( 0 );

		// The setSelectedIndex(0) call above fires the directory branch of actionPerformed even
		// though index 0 is already selected, clicking the radio that matches the stored status;
		// it also needs the combo to hold at least one entry. This line then fires
		// itemStateChanged only when the stored flag is true, disabling every control and clearing
		// the CryptoThread flag.
		i_disableRedirectProcessingCheckBox.setSelected( i_clientParms.getDisableRedirectProcessing() );

		// The following statements define the directory entry elements and position on the user dialog.
		// =============================================================================================
		GridBagLayout verticalLayout1 = new GridBagLayout();
		// One constraints object is reused for every add; GridBagLayout copies it, so a change
		// affects only components added later. A gridwidth of REMAINDER closes the current row, so
		// each block between the dashed markers forms one row.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.insets = new Insets( 2, 5, 0, 5 );

		this.getContentPane().setLayout( verticalLayout1 );	


		JPanel innerBottomPanel = new JPanel( new GridLayout( 1, 2, 13, 0 ) );
				innerBottomPanel.add( i_okButton );
				innerBottomPanel.setOpaque( true );
		
		// ---
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// First row: the processing check box alone.
		this.getContentPane().add( i_disableRedirectProcessingCheckBox, gbc );
		// ---
		gbc.gridwidth = 1;
		// This larger left inset stays in force for every later row until the OK button.
		gbc.insets = new Insets( 5, 15, 5, 5 );
		this.getContentPane().add( i_labelDirEntry, gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// Second row: label and directory combo.
		this.getContentPane().add( i_directoryList, gbc );
		// ---
		
		JPanel panel1 = new JPanel( new GridLayout( 1, 3, 13, 0 ) );
		panel1.add( i_checkSingle );
		panel1.add( i_checkMultiple );
		panel1.add( i_multipleRedirectionList );
		
		gbc.gridwidth = 1;
		this.getContentPane().add( i_checkDisable, gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// Third row: Disable on the left, then a panel giving Single, Multiple and the entry combo
		// three equal cells.
		this.getContentPane().add( panel1, gbc );

		// separator line
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add( i_labelLine1, gbc );
		
		// ---
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		this.getContentPane().add( i_priorityPrefixCheckBox, gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// Priority row: check box and the 1 to 9 list.
		this.getContentPane().add( i_priorityList, gbc );
		// ---
		
		JPanel panel3 = new JPanel( new GridLayout( 1, 2, 13, 0 ) );
		panel3.add( i_fileNamePrefix );
		panel3.add( i_labelMax );
		
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		this.getContentPane().add( i_fileNamePrefixCheckBox, gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// File name prefix row: the field and the hint label split into two equal cells.
		this.getContentPane().add( panel3, gbc );

		// ---
		gbc.gridwidth = 1;
		this.getContentPane().add( i_labelIn, gbc );
		this.getContentPane().add( i_textIn, gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// IN row: label, path field, browse button.
		this.getContentPane().add( i_browseButton1, gbc );
		// ---
		gbc.gridwidth = 1;
		this.getContentPane().add( i_labelOut, gbc );
		this.getContentPane().add( i_textOut, gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// OUT row, laid out like the IN row.
		this.getContentPane().add( i_browseButton2, gbc );
		
		// ---
		JPanel panel2 = new JPanel( new GridLayout( 1, 2, 13, 0 ) );
		panel2.add( i_addButton );
		panel2.add( i_removeButton );
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// Add and Remove centred together on their own row.
		this.getContentPane().add( panel2, gbc ); 
		// ---
		
		// separator line
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add( i_labelLine2, gbc );
		// ---
		
		gbc.anchor = GridBagConstraints.CENTER;
		// Extra top inset sets OK apart from the second separator; gridwidth is still REMAINDER,
		// so OK sits alone on the last row.
		gbc.insets = new Insets( 15, 5, 5, 5 );
		this.getContentPane().add( i_okButton, gbc );

		// Set the starting location (relative to parent) of the dialog window.
		// ===================================================================
		setLocation( 50, 50 );
	}


	/**
	 * Process dialog clicks and selections.
	 * The OK button saves the settings and closes the dialog.
	 *<p>
	 * @param event Contains information about the action and the object
	 * that caused the event.
	 */
	public void actionPerformed( ActionEvent event ){

		// Dispatches on the event source; every branch except OK returns, so only OK falls through
		// to the window-closing loop at the end.
		if( "OK".equals( event.getActionCommand() )) {
			// Saves only the processing flag and the server-save request; redirection edits were
			// already written by the other branches.
			saveClientParms();
			
		} else {
			// Disable radio: records the directory as disabled, empties the entry combo, and
			// disables and clears every editing control.
			if( event.getSource().equals( i_checkDisable ) ) {
				String strSelectedDirEntry = (String) i_directoryList.getSelectedItem();
				// Starred entries get no status write; only the controls are reset for them.
				if( !strSelectedDirEntry.startsWith("*") ) {
					// The first 13 characters of the combo text form the ClientParms key; an entry
					// shorter than that throws StringIndexOutOfBoundsException here and in the
					// other branches.
					i_clientParms.setRedirectionStatus( strSelectedDirEntry.substring(0, 13), "disabled" );
				}

				// Listener off while emptying, so the removal does not run the entry-selection
				// branch on a list being cleared.
				i_multipleRedirectionList.removeActionListener( this );
				i_multipleRedirectionList.removeAllItems();
				i_multipleRedirectionList.addActionListener( this );

				i_priorityPrefixCheckBox.setEnabled( false );
				i_fileNamePrefixCheckBox.setEnabled( false );

				i_multipleRedirectionList.setEnabled( false );
				i_fileNamePrefix.setEnabled( false );
				i_textIn.setEnabled( false );
				i_textOut.setEnabled( false );
				i_priorityList.setEnabled( false );
				i_browseButton1.setEnabled( false );
				i_browseButton2.setEnabled( false );
				i_addButton.setEnabled( false );
				i_removeButton.setEnabled( false );

				// clear check boxes and text field entries
				i_priorityPrefixCheckBox.setEnabled( false );
				i_priorityPrefixCheckBox.setSelected( false );
				i_priorityList.setSelectedIndex( 0 );
				i_fileNamePrefixCheckBox.setEnabled( false );
				i_fileNamePrefixCheckBox.setSelected( false );
				i_fileNamePrefix.setText("");
				i_textIn.setText("");
				i_textOut.setText("");
				return;
			}
			
			// Single radio: writes the status and loads the stored IN and OUT paths into the
			// fields.
			if( event.getSource().equals( i_checkSingle ) ) {
				String strSelectedDirEntry = (String) i_directoryList.getSelectedItem();
				i_clientParms.setRedirectionStatus( strSelectedDirEntry.substring(0, 13), "single" );
				i_textIn.setText( i_clientParms.getRedirectionSingleIn( strSelectedDirEntry.substring(0, 13) ));
				i_textOut.setText( i_clientParms.getRedirectionSingleOut( strSelectedDirEntry.substring(0, 13) ));

				i_multipleRedirectionList.removeActionListener( this );
				i_multipleRedirectionList.removeAllItems();
				i_multipleRedirectionList.addActionListener( this );

				i_priorityPrefixCheckBox.setEnabled( false );
				i_fileNamePrefixCheckBox.setEnabled( false );

				i_multipleRedirectionList.setEnabled( false );
				i_fileNamePrefix.setEnabled( false );

				// "none" means no single redirection is stored yet
				if( i_textIn.getText().startsWith( "none" ) && i_textOut.getText().startsWith( "none" )) {
					// Nothing stored: open the fields for a new pair, allow Add and block Remove.
					i_textIn.setText("");
					i_textIn.setEnabled( true );
					i_textOut.setText("");
					i_textOut.setEnabled( true );
					i_browseButton1.setEnabled( true );
					i_browseButton2.setEnabled( true );
					i_addButton.setEnabled( true );
					i_removeButton.setEnabled( false );
				} else {
					// A stored pair is shown read-only; it must be removed before a new one can be
					// added.
					i_textIn.setEnabled( false );
					i_textOut.setEnabled( false );
					i_browseButton1.setEnabled( false );
					i_browseButton2.setEnabled( false );
					i_addButton.setEnabled( false );
					i_removeButton.setEnabled( true );
				}
				

				i_priorityList.setEnabled( false );

				// clear check boxes and text field entries
				i_priorityPrefixCheckBox.setEnabled( false );
				i_priorityPrefixCheckBox.setSelected( false );
				i_priorityList.setSelectedIndex( 0 );
				i_fileNamePrefixCheckBox.setEnabled( false );
				i_fileNamePrefixCheckBox.setSelected( false );
				i_fileNamePrefix.setText("");
				return;
			}
			
			// Multiple radio: writes the status, rebuilds the entry combo from ClientParms and
			// enables every multiple-mode control.
			if( event.getSource().equals( i_checkMultiple ) ) {
				i_multipleRedirectionList.removeActionListener( this );

				String strSelectedDirEntry = (String) i_directoryList.getSelectedItem();
				i_clientParms.setRedirectionStatus( strSelectedDirEntry.substring(0, 13), "multiple" );

				i_multipleRedirectionList.removeAllItems();
				String[] strList = i_clientParms.getRedirectionMultipleList( strSelectedDirEntry.substring(0, 13) );
				
				// Re-attaching the listener before selecting index 0 makes that selection run the
				// entry branch, which decodes the first key and loads its paths. A null list means
				// no entries yet, so the controls are reset by hand instead.
				if( strList != null ) {
					for( int x = 0; x < strList.length; x++ ) {
						i_multipleRedirectionList.addItem( strList[x] );
					}
					i_multipleRedirectionList.addActionListener(this);
					i_multipleRedirectionList.setSelectedIndex(0);
				} else {
					i_priorityPrefixCheckBox.setSelected( false );
					i_priorityList.setSelectedIndex( 0 );
					i_fileNamePrefixCheckBox.setSelected( false );
					i_fileNamePrefix.setText("");
					i_textIn.setText("");
					i_textOut.setText("");
					i_multipleRedirectionList.addActionListener(this);
				}


				// Enabled in both cases; Remove then returns early if the entry list is empty.
				i_priorityPrefixCheckBox.setEnabled( true );
				i_fileNamePrefixCheckBox.setEnabled( true );

				i_multipleRedirectionList.setEnabled( true );
				i_fileNamePrefix.setEnabled( true );
				i_textIn.setEnabled( true );
				i_textOut.setEnabled( true );
				i_priorityList.setEnabled( true );
				i_browseButton1.setEnabled( true );
				i_browseButton2.setEnabled( true );
				i_addButton.setEnabled( true );
				i_removeButton.setEnabled( true );

				return;
			}

			
			// Add first rejects an IN path equal to the OUT path, ignoring case: C:\Data and
			// c:\data are refused, and so are two empty fields.
			if( event.getSource().equals( i_addButton ) ) {

				// do not permit same directories as IN and OUT
				File file1 = new File( i_textIn.getText() );
				File file2 = new File( i_textOut.getText() );
				if( file1.getPath().compareToIgnoreCase( file2.getPath() ) == 0 ) {
					JOptionPane.showMessageDialog( i_frame, i_langLib.getString("msg240") );
					return;
				}
				// Single mode stores the pair with no further checks and then locks it, as the
				// Single branch does for a stored pair.
				if( i_checkSingle.isSelected() ) {
					String strSelectedDirEntry = (String) i_directoryList.getSelectedItem();
					i_clientParms.setRedirectionSingleIn( strSelectedDirEntry.substring(0, 13), i_textIn.getText() );
					i_clientParms.setRedirectionSingleOut( strSelectedDirEntry.substring(0, 13), i_textOut.getText() );
					
					i_textIn.setEnabled( false );
					i_textOut.setEnabled( false );
					i_browseButton1.setEnabled( false );
					i_browseButton2.setEnabled( false );
					i_addButton.setEnabled( false );
					i_removeButton.setEnabled( true );
				} else if( i_checkMultiple.isSelected() ) {

					//Make sure at least one check box is checked
					if( !i_priorityPrefixCheckBox.isSelected() && !i_fileNamePrefixCheckBox.isSelected() ) {
						JOptionPane.showMessageDialog( i_frame, i_langLib.getString("msg113") );
						return;
					}
					//Make sure File Name Prefix is alpha-numeric and does not exceed 7 characters
					if( i_fileNamePrefixCheckBox.isSelected() ) {
						String strFileNamePrefix = i_fileNamePrefix.getText();
						// The prefix must be 1 to 7 characters and letters or digits, unless it is
						// exactly "***" with no priority chosen. "AB12" passes, "A-B" fails, and
						// "***" passes only with the priority box cleared.
						if( strFileNamePrefix.length() > 7 || strFileNamePrefix.length() < 1 ) {
							JOptionPane.showMessageDialog( i_frame, i_langLib.getString("msg114") );
							return;
						}
						//Exception if it is (***) and priority is not checked
						if( strFileNamePrefix.compareTo("***") == 0 && !i_priorityPrefixCheckBox.isSelected() ) {
							//valid
						} else if( !isLetterOrDigit(strFileNamePrefix) ) {
							JOptionPane.showMessageDialog( i_frame, i_langLib.getString("msg114") );
							return;
						}							
					}
					//Make sure IN directory was specified
					if( i_textIn.getText().length() < 1 ) {
						JOptionPane.showMessageDialog( i_frame, i_langLib.getString("msg115") );
						return;
					}
					//Make sure OUT directory was specified
					if( i_textOut.getText().length() < 1 ) {
						JOptionPane.showMessageDialog( i_frame, i_langLib.getString("msg116") );
						return;
					}
					// Listener off so that addItem, which selects the new item when the list was
					// empty, does not run the entry branch before ClientParms holds its paths.
					i_multipleRedirectionList.removeActionListener( this );

					String strSelectedDirEntry = (String) i_directoryList.getSelectedItem();

					String strPriorityPrefix = ""; 
					String strFileNamePrefix = ""; 
					
					if( i_priorityPrefixCheckBox.isSelected() ) {
						strPriorityPrefix = i_priorityList.getSelectedItem() + "."; 
					}
					if( i_fileNamePrefixCheckBox.isSelected() ) {
						strFileNamePrefix = i_fileNamePrefix.getText() + ".";
					}
					
					// Key examples: priority 3 with prefix ABC gives "3.ABC."; priority alone
					// gives "3."; prefix alone gives "ABC.".
					String strRedirectionMultipleListEntry = strPriorityPrefix + strFileNamePrefix;

					//Make sure entry is not already in list
					int iListCount = i_multipleRedirectionList.getItemCount();
					boolean bListEntryExist = false;
					// Exact, case-sensitive comparison against every existing key.
					for( int x = 0; x < iListCount; x++ ) {
						String strListEntry = (String) i_multipleRedirectionList.getItemAt(x);
						if( strListEntry.compareTo(strRedirectionMultipleListEntry) == 0 ) {
							bListEntryExist = true;
							break;
						}
					}
					// The listener is restored before returning, or later selections in the list
					// would stop updating the fields.
					if( bListEntryExist == true ) {
						i_multipleRedirectionList.addActionListener( this );
						JOptionPane.showMessageDialog( i_frame, i_langLib.getString("msg117") );
						return;
					}
					i_multipleRedirectionList.addItem( strRedirectionMultipleListEntry );
					
					//Collect the current list entries
					String[] strList = new String[i_multipleRedirectionList.getItemCount()];
					// The full combo contents, new key last, replace the stored list; the IN and
					// OUT paths are then stored under the new key.
					for( int x = 0; x < strList.length; x++ ) {
						strList[x] = (String) i_multipleRedirectionList.getItemAt(x);
					}
					//Store latest configuration
					i_clientParms.setRedirectionMultipleList( strSelectedDirEntry.substring(0, 13), strList );
					i_clientParms.setRedirectionMultipleIn( strSelectedDirEntry.substring(0, 13), strRedirectionMultipleListEntry, i_textIn.getText() );
					i_clientParms.setRedirectionMultipleOut( strSelectedDirEntry.substring(0, 13), strRedirectionMultipleListEntry, i_textOut.getText() );
					
					// Selecting the new last entry while the listener is off keeps the values just
					// entered in the fields.
					i_multipleRedirectionList.setSelectedIndex( i_multipleRedirectionList.getItemCount() - 1 );
					i_multipleRedirectionList.addActionListener( this );
				}
				return;
			}

			// Remove asks for confirmation; option 0 is OK, and Cancel or closing the box returns
			// without change.
			if( event.getSource().equals( i_removeButton ) ) {
				Object[] options = { "OK", i_langLib.getString("labelCancelButton") };
				int iConfirm = JOptionPane.showOptionDialog( i_frame, i_langLib.getString("msg118"),
						i_langLib.getString("msg119"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
						null, options, options[0] );
				if( iConfirm != 0 ) {
					return;
				}
				
				//removing a disabled entry drops an unused directory from the list
				if( i_checkDisable.isSelected() ) {
					String strSelectedDirEntry = (String) i_directoryList.getSelectedItem();
					// substring(1, 14) skips the leading "*" and takes the 13 key characters that
					// getDirList copied from the stored entry.
					i_clientParms.removeRedirectionListEntry( strSelectedDirEntry.substring(1, 14) );
					// The removal changes the selection, so the listener is off while it happens;
					// re-adding it before setSelectedIndex(0) lets that selection reload the mode
					// for the new first entry.
					i_directoryList.removeActionListener( this );
					i_directoryList.removeItemAt( i_directoryList.getSelectedIndex() );
					i_directoryList.addActionListener( this );
					i_directoryList.setSelectedIndex( 0 );
					return;
				}
				
						if( i_checkSingle.isSelected() ) {
							String strSelectedDirEntry = (String) i_directoryList.getSelectedItem();

							i_textIn.setText("");
							i_textOut.setText("");
							
							// Clears the stored pair and reopens the fields for a new one.
							i_clientParms.removeRedirectionSingleIn( strSelectedDirEntry.substring(0, 13) );
							i_clientParms.removeRedirectionSingleOut( strSelectedDirEntry.substring(0, 13) );

							i_textIn.setEnabled( true );
							i_textOut.setEnabled( true );
							i_browseButton1.setEnabled( true );
							i_browseButton2.setEnabled( true );
							i_addButton.setEnabled( true );
							i_removeButton.setEnabled( false );
						} else {
							//Check multiple redirection list
							if( i_multipleRedirectionList.getItemCount() == 0 ) return;
							// The early return above covers an empty list, which has no selected
							// key to remove.
							i_multipleRedirectionList.removeActionListener(this);
							
							String strSelectedDirEntry = (String) i_directoryList.getSelectedItem();
							String strRedirectionMultipleListEntry = (String) i_multipleRedirectionList.getSelectedItem(); 
							//Remove selected from drop down list
							i_multipleRedirectionList.removeItemAt( i_multipleRedirectionList.getSelectedIndex() );
							// The remaining entries, in combo order, replace the stored list after
							// the removed key's IN and OUT paths are dropped.
							String[] strList = new String[i_multipleRedirectionList.getItemCount()];
							for( int x = 0; x < strList.length; x++ ) {
								strList[x] = (String) i_multipleRedirectionList.getItemAt(x);
							}
							//Remove selected from stored redirect list
							i_clientParms.removeRedirectionMultipleIn( strSelectedDirEntry.substring(0, 13), strRedirectionMultipleListEntry );
							i_clientParms.removeRedirectionMultipleOut( strSelectedDirEntry.substring(0, 13), strRedirectionMultipleListEntry );
							//Update stored redirect list
							i_clientParms.updateRedirectionMultipleList( strSelectedDirEntry.substring(0, 13), strList );
							
							i_multipleRedirectionList.addActionListener(this);
							// With entries left, selecting the first reloads its prefixes and
							// paths through the entry branch; with none left, the controls are
							// cleared by hand.
							if(i_multipleRedirectionList.getItemCount() != 0 ){
								i_multipleRedirectionList.setSelectedIndex(0);
							} else {
								i_priorityPrefixCheckBox.setSelected( false );
								i_priorityList.setSelectedIndex( 0 );
								i_fileNamePrefixCheckBox.setSelected( false );
								i_fileNamePrefix.setText("");
								i_textIn.setText("");
								i_textOut.setText("");
							}
						}
						return;
			}
			
			// Browse buttons leave the field unchanged when the chooser is cancelled or the path
			// cannot be resolved.
			if( event.getSource().equals( i_browseButton1 ) ) {
				String strDir = selectDirectory();
				if( strDir != null ) i_textIn.setText( strDir );
				return;
			}
			if( event.getSource().equals( i_browseButton2 ) ) {
				String strDir = selectDirectory();
				if( strDir != null ) i_textOut.setText( strDir );
				return;
			}
			
			// Entry selection: clears the prefix controls, then decodes the selected key back into
			// them.
			if( event.getSource().equals( i_multipleRedirectionList) ) {
				System.out.println( "DialogRedirects: Multiple Redirection List Selected." );
				System.out.println( "DialogRedirects: Multiple Redirection List: selection index = " + i_multipleRedirectionList.getSelectedIndex() );
				i_priorityPrefixCheckBox.setSelected( false );
				i_priorityList.setSelectedIndex( 0 );
				i_fileNamePrefixCheckBox.setSelected( false );
				i_fileNamePrefix.setText("");

				// A key with a priority starts with a digit 1 to 9 and a dot: "3.ABC." ticks the
				// priority box, selects index 2 and puts "ABC", the text from position 2 up to the
				// final dot, in the prefix field. "ABC." has no priority, so the prefix is all but
				// the trailing dot.
				String strMultipleRedirectionListEntry = (String) i_multipleRedirectionList.getSelectedItem();
				//Set check boxes and file name prefix
				if("123456789".indexOf(strMultipleRedirectionListEntry.substring(0,1)) != -1 && strMultipleRedirectionListEntry.charAt(1) == '.') {
					i_priorityPrefixCheckBox.setSelected( true );
					int iPriority = Integer.parseInt( strMultipleRedirectionListEntry.substring(0,1) );
					i_priorityList.setSelectedIndex( iPriority - 1 );
					if( strMultipleRedirectionListEntry.length() > 2 ) {
						i_fileNamePrefixCheckBox.setSelected( true );
						i_fileNamePrefix.setText( strMultipleRedirectionListEntry.substring(2, strMultipleRedirectionListEntry.length() - 1 ) );
					}
				} else {
					i_fileNamePrefixCheckBox.setSelected( true );
					i_fileNamePrefix.setText( strMultipleRedirectionListEntry.substring(0, strMultipleRedirectionListEntry.length() - 1 ) );
				}
				
				//Get values based on multiple redirect key (priority prefix + file name prefix)

				String strSelectedDirEntry = (String) i_directoryList.getSelectedItem();
				
				// IN and OUT paths are looked up with the whole key, dots included.
				i_textIn.setText( i_clientParms.getRedirectionMultipleIn( strSelectedDirEntry.substring(0, 13), strMultipleRedirectionListEntry ) );
				i_textOut.setText( i_clientParms.getRedirectionMultipleOut( strSelectedDirEntry.substring(0, 13), strMultipleRedirectionListEntry ) );
				return;
			}
			
			// Directory selection: starred entries may only use Disable, so Single and Multiple
			// are turned off for them.
			if( event.getSource().equals( i_directoryList) ) {
				String strSelectedDirEntry = (String) i_directoryList.getSelectedItem();
				//unused directory entries can only be removed, not redirected
				i_checkSingle.setEnabled( !strSelectedDirEntry.startsWith("*") );
				i_checkMultiple.setEnabled( !strSelectedDirEntry.startsWith("*") );
					// The stored status is matched on its first letter: d means disabled, s
					// single, anything else multiple; doClick runs the matching radio branch,
					// which rebuilds the fields.
					String strRedirectionStatus = i_clientParms.getRedirectionStatus( strSelectedDirEntry.substring(0, 13) );
					if( strRedirectionStatus.startsWith("d") ) {
						i_checkDisable.doClick();
					} else if( strRedirectionStatus.startsWith("s") ) {
						i_checkSingle.doClick();
					} else {
						i_checkMultiple.doClick();
					}
					// Checked after the doClick, because the Disable branch has just disabled
					// Remove and starred entries must stay removable.
					if( strSelectedDirEntry.startsWith("*") ) {
						//unused directory entries can be removed
						i_removeButton.setEnabled( true );
					}
				return;
			}
		}

		// Find the window containing the source of the event and close it.
		// ================================================================
		Component component;
		// Climbs the parent chain from the OK button until it reaches the enclosing Window, this
		// dialog, and disposes it.
		for( component = (Component) event.getSource(); !(component instanceof Window ); ) component = component.getParent();
		((Window) component).dispose();
	}
	
	/**
	 * Handles only the processing check box. Ticking it stores the flag, disables every control
	 * and clears the CryptoThread redirection flag; clearing it re-enables the directory combo and
	 * radio buttons, re-selects the first directory, replays the current mode and sets the
	 * CryptoThread flag.
	 */
	public void itemStateChanged( ItemEvent event ) {
		if( event.getSource().equals( i_disableRedirectProcessingCheckBox ) ) {
			i_clientParms.setDisableRedirectProcessing( i_disableRedirectProcessingCheckBox.isSelected() ); 
			if( i_disableRedirectProcessingCheckBox.isSelected() ) {
				i_directoryList.setEnabled( false );
				i_priorityPrefixCheckBox.setEnabled( false );
				i_fileNamePrefixCheckBox.setEnabled( false );
				i_multipleRedirectionList.setEnabled( false );
				i_checkDisable.setEnabled( false );
				i_checkSingle.setEnabled( false );
				i_checkMultiple.setEnabled( false );
				i_fileNamePrefix.setEnabled( false );
				i_textIn.setEnabled( false );
				i_textOut.setEnabled( false );
				i_priorityList.setEnabled( false );
				i_browseButton1.setEnabled( false );
				i_browseButton2.setEnabled( false );
				i_addButton.setEnabled( false );
				i_removeButton.setEnabled( false );
				i_cryptoThread.i_bRedirectionEnabled = false;
			} else {
				i_directoryList.setEnabled( true );
				i_checkDisable.setEnabled( true );
				i_checkSingle.setEnabled( true );
				i_checkMultiple.setEnabled( true );
				// This selection runs the directory branch, which clicks the radio for the stored
				// status; the doClick below then replays whichever radio ended up selected, so its
				// controls are enabled again.
				i_directoryList.setSelectedIndex( 0 );
				if( i_checkDisable.isSelected() ) {
					i_checkDisable.doClick();
				} else if( i_checkSingle.isSelected() ) {
					i_checkSingle.doClick();
				} else {
					i_checkMultiple.doClick();
				}
				i_cryptoThread.i_bRedirectionEnabled = true;
			}
			
		}
	}

	private void saveClientParms() {
		// Stores the check box state and passes the text "true" to setSaveParmsToServer.
		i_clientParms.setDisableRedirectProcessing( i_disableRedirectProcessingCheckBox.isSelected() );
		i_clientParms.setSaveParmsToServer( Boolean.toString( true ) );
	}

	//check if string is alpha-numeric
	//=====================
	private boolean isLetterOrDigit ( String text ) {
	//=====================
		int length = text.length();
		// Returns true only for non-empty text whose every char passes Character.isLetterOrDigit,
		// which accepts Unicode letters and digits as well as ASCII; "" gives false.
		for (int index = 0; index < length; index++) 
			if (!Character.isLetterOrDigit(text.charAt(index))) return false;
		if( length > 0 )
			return true;
		else
			return false;
	}

	//=================================
	private String selectDirectory() {
	//=================================
		JFileChooser fileChoice = new JFileChooser();
		// Directory-only chooser that opens in the last chosen folder and returns its canonical
		// path, or null when the user cancels or the path cannot be resolved.
		fileChoice.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		if(i_browseDir!=null){
			fileChoice.setCurrentDirectory(i_browseDir);
		}
		
		if( fileChoice.showOpenDialog( i_frame ) != JFileChooser.APPROVE_OPTION ) {
			return null;
		}

		// Kept even if the canonical path fails below, so the next browse starts there.
		i_browseDir = fileChoice.getSelectedFile();                 
		String strPath = null;
		try {
			// getCanonicalPath resolves relative parts such as ".." and may throw IOException,
			// which leaves strPath null.
			strPath = i_browseDir.getCanonicalPath();
		}
		catch (Exception exc) {
			// no selection or unresolvable path: return null
		} 
		return strPath;
	}

	/**
	 * Builds the directory combo items: all address entries in order, then one starred entry for
	 * each stored redirection entry whose text contains none of the address keys.
	 */
	private String[] getDirList() {
		// Fixed working capacity: address entries plus unmatched stored entries must not exceed
		// 10000, or the copy or the append throws ArrayIndexOutOfBoundsException.
		String strWkList[] = new String[ 10000 ];
		String[] strList = i_clientParms.getRedirectionList();
		int j = i_addressList.length;
		boolean bEntryFound = false;
		System.arraycopy( i_addressList, 0, strWkList, 0, i_addressList.length);
		if( strList != null ) {
			for( int x = 0; x < strList.length; x++ ) {
				for( int y = 0; y < i_addressList.length; y ++ ) {
					// The match is a substring search, so a stored entry matches when a
					// 13-character address key appears anywhere in it.
					if( strList[x].indexOf( i_addressList[y].substring(0, 13)) != -1 ) {
						bEntryFound = true;
						break;
					}
				}
				if( !bEntryFound ) {
					// Characters 9 to 21 of the stored entry are taken as its 13-character key, so
					// stored entries need at least 22 characters; the bundle's label text follows
					// the key.
					strWkList[j++] = "*" + strList[x].substring(9, 22) + i_langLib.getString("redirectsnotused");
				}
				// Reset before the next stored entry is tested.
				bEntryFound = false;
			}
		}
		// Trims the result to the j slots filled, so the combo shows no null items.
		String strWkList2[] = new String[ j ];
		System.arraycopy( strWkList, 0, strWkList2, 0, j);
		return strWkList2;
	}

// ========================================================
}
// ========================================================
