/*
 * Copies received files from their senders' incoming directories into one or more chosen
 * directories. SELECT opens a modal DialogSelect that writes lines of the form "sender - file
 * name" into the file area, and BROWSE appends chosen directories to the target area; both areas
 * are read-only and are filled through these two actions. OK copies every listed file into every
 * listed directory, showing progress per file, deletes a received file only when all its copies
 * succeeded, and then closes the dialog. CANCEL just closes it.
 */
package bridazo;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
* DialogReceive implements a dialog to copy received files to directories
**/

public class DialogReceive extends JDialog implements
                                                       ActionListener
{

	private static final long serialVersionUID = 1L;
	private TransferParms i_parmList[];
  private Frame         i_frame;
  private JPanel        i_mainPanel;
  private ResourceBundle i_langLib;
  private AliasList     i_aliasList;
  private String        i_addressList[];

  /**
   * Holds the directory the chooser last showed, which is reused as its starting directory on the
   * next BROWSE.
   */
  private File          i_openDir;

  public DialogReceive( TransferParms parmList[],
                        String        addressList[],
                        ResourceBundle langLib,
                        AliasList     aliasList,
                        JPanel        positionRelativeTo,
                        Frame         parentFrame,
                        String        strDialogTitle,
                        boolean       bModal ) {

    super( parentFrame, strDialogTitle, bModal );

    this.i_frame = parentFrame;

    i_addressList = addressList;

    i_aliasList = aliasList;

    i_langLib = langLib;

    // The panel is kept so the select dialog can be centred on it as well.
    i_mainPanel = positionRelativeTo;

    i_parmList = parmList;

    buildUI();

    pack();

    // pack followed by setSize to the preferred size replaces the size that buildUI read from the
    // resource bundle.
    setSize( getPreferredSize() );    

    setLocationRelativeTo( positionRelativeTo );

    setVisible( true );

  }

  private File[]         i_fileListArray = null;
  private Button         i_okButton = new Button();
  private Button         i_cancelButton = new Button();
  private JButton        i_selectButton = new JButton();
  private JButton        i_browseButton = new JButton();
  private Label          i_labelTo = new Label("To:");
  private Label          i_labelFile = new Label("File:");
  private Label          i_labelProgress = new Label("  % ");

  /**
   * Holds one "sender - file name" entry per line, written by DialogSelect.
   */
  private TextArea       i_fileList = new TextArea( 2, 50 );

  /**
   * Holds one target directory per line, each ending in the file separator.
   */
  private TextArea       i_toList = new TextArea( 2, 50 );

  private JList          i_userList;
  private DefaultListModel     i_model;

  private void buildUI() {

    i_fileList.setEditable( false );
    i_toList.setEditable( false );

    i_model = new DefaultListModel();

      // Create the list.
      i_userList = new JList( i_model );
      i_userList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      i_userList.setSelectedIndex(0);
      i_userList.setVisibleRowCount(3);

    i_labelFile.setText(i_langLib.getString("receivefilefile"));
    i_labelTo.setText(i_langLib.getString("receivefileto"));
    i_okButton = new Button( i_langLib.getString("labelOkButton"));
    i_cancelButton = new Button( i_langLib.getString("labelCancelButton"));
    i_browseButton = new JButton( i_langLib.getString("labelBrowseButton"));
    i_selectButton = new JButton( i_langLib.getString("labelSelectButton"));

    i_okButton.setActionCommand("OK");
    i_cancelButton.setActionCommand("CANCEL");
    i_browseButton.setActionCommand("BROWSE");
    i_selectButton.setActionCommand("SELECT");

    i_okButton.addActionListener( this );
    i_cancelButton.addActionListener( this );
    i_browseButton.addActionListener( this );
    i_selectButton.addActionListener( this );

    // The resource values must parse as integers, otherwise NumberFormatException is thrown.
    setSize( Integer.parseInt( i_langLib.getString( "receivefiledefaultWidth" )),
             Integer.parseInt( i_langLib.getString( "receivefiledefaultHeight" )));

    int iNumOfAddresses = i_addressList.length;

    for ( int i = 0;
          i < iNumOfAddresses;
          i++ ) {

      // The first 13 characters of each address are the key for looking up its alias, so each
      // address must be at least 13 characters long or substring throws. An address that already
      // starts with its alias is listed as it is; otherwise the entry becomes the key, a space and
      // the alias.
      if ( i_addressList[i].startsWith( i_aliasList.getAlias( i_addressList[i].substring( 0, 13 ) )) ) {

        i_model.addElement( i_addressList[i] );

      } else {

        i_model.addElement( i_addressList[i].substring( 0, 13 ) + " " + i_aliasList.getAlias( i_addressList[i].substring( 0, 13 ) ));

      }

    }

    i_userList.clearSelection();

    GridBagLayout layout = new GridBagLayout();
    
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridwidth = 1;  // default to fill one cell
    gbc.insets = new Insets(5,5,0,5);
 
    getContentPane().setLayout(layout);

    JPanel innerBottomPanel = new JPanel(new GridLayout(1, 2, 13, 0));
    innerBottomPanel.add(i_okButton);
    innerBottomPanel.add(i_cancelButton);

    JPanel progressPanel = new JPanel( new GridLayout( 1, 1, 13, 0 ));
    progressPanel.add( i_labelProgress );

    gbc.gridwidth = 1;  // default to fill one cell
    getContentPane().add(i_labelFile, gbc);
    // RELATIVE makes the text area the second-to-last cell of its row and REMAINDER puts the
    // button last, which gives rows of label, text area and button.
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    getContentPane().add(i_fileList, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(i_selectButton, gbc);
    gbc.gridwidth = 1;
    getContentPane().add(i_labelTo, gbc);
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    getContentPane().add(i_toList, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(i_browseButton, gbc);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(5,5,5,5);
    getContentPane().add( progressPanel, gbc );
    getContentPane().add(innerBottomPanel, gbc);

    setLocation(50,50);
    
  }

  public void actionPerformed( ActionEvent ae  ) {

    if ( "OK".equals( ae.getActionCommand() ) ) {

    	String strTempFileName;
        String strTempDir;
    	StringTokenizer FromList;
        StringTokenizer ToList;
        int index;

        
            // Both areas must hold some text; otherwise a message is shown and the dialog stays
            // open.
            if ( i_fileList.getText().length() == 0 || i_toList.getText().length() == 0 ) {
                JOptionPane.showMessageDialog( i_frame, i_langLib.getString("msg36") );
                return;
            } 

            // The text is split on CR and LF characters, so an empty line between entries yields
            // no token.
            FromList = new StringTokenizer( i_fileList.getText(), "\r\n" );
            index = 0;
            while ( FromList.hasMoreTokens() ) {
                String strFileEntry = FromList.nextToken();
                // The first 13 characters of an entry select the sender's transfer parameters, and
                // the text after the first " - " is the file name, joined directly to that
                // sender's verify-out directory. For the entry "ABCDEFGHIJKLM Ann - data.txt" the
                // source is that directory string followed by "data.txt".
                index = getIndex( strFileEntry.substring(0,13));
                strTempFileName = i_parmList[index].getVerifyOutDir() + strFileEntry.substring( strFileEntry.indexOf( " - " ) + 3);

                // The target list is tokenized again for each file, because a tokenizer can be
                // read through only once.
                ToList = new StringTokenizer( i_toList.getText(), "\r\n" );
                boolean bCopied = true;

                while ( ToList.hasMoreTokens() ) {

                    strTempDir = ToList.nextToken();

                    // The copy is called before the && so every directory is still tried after an
                    // earlier failure; bCopied stays true only if all the copies succeed.
                    bCopied = copyFileToDir( strTempFileName, strTempDir ) && bCopied;

                }

                // keep the received file unless every copy was made
                if ( bCopied ) {
                    File file = new File( strTempFileName );
                    file.delete();
                }
            }

    } else
    if ( "BROWSE".equals( ae.getActionCommand() ) ) {

      displayFileChooser();

      // BROWSE and SELECT return early so the dialog stays open, while OK and CANCEL fall through
      // to the disposal below.
      return;

    } else
    if ( "SELECT".equals( ae.getActionCommand() ) ) {

      displaySelectDialog();
      
      return;

    } 

    // Walks up from the pressed button to its window and disposes it.
    Component c = (Component)ae.getSource();

    while ( !(c instanceof Window) ) {

      c = c.getParent();

    }

    ((Window)c).dispose();

  }

  private void displayFileChooser() {

      JFileChooser fileChooser = new JFileChooser();

    fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
    // Several directories can be picked at once, and each one becomes its own target.
    fileChooser.setMultiSelectionEnabled(true);

    if (i_openDir != null) {
      fileChooser.setCurrentDirectory(i_openDir);
    }
    fileChooser.showOpenDialog( i_frame );
    // The current directory is remembered whether the chooser was approved or cancelled.
    i_openDir = fileChooser.getCurrentDirectory();

    i_fileListArray = fileChooser.getSelectedFiles();

    if ( i_fileListArray != null ) {

        int iNumberOfFiles = i_fileListArray.length;

        for ( int i = 0;
              i < iNumberOfFiles;
              i++ ) {
        	// Appending instead of replacing lets repeated BROWSE actions build up the list. The
        	// trailing separator lets copyFileToDir join a directory and a file name by plain
        	// concatenation.
        	i_toList.append( i_fileListArray[i].getAbsolutePath() + File.separator + "\r\n" );
        }

        // force the caret to position on the first character
        // in order to display the first lines of the TextArea
        i_toList.setCaretPosition( 0 );

    } else {

      return;

    }

  }

  private void displaySelectDialog() {

    // The modal DialogSelect blocks here until it is closed and, on OK, overwrites i_fileList.
    // Passing the transfer parameters makes it list received files instead of only users.
    new DialogSelect(

        i_fileList,
        i_parmList,
        i_addressList,
        i_langLib,
        i_aliasList,
        i_mainPanel,
        i_frame,
        i_langLib.getString("selecttitle"),
        true );

    // force the caret to position on the first character
    // in order to display the first lines of the TextArea
    i_fileList.setCaretPosition( 0 );

  }

  private boolean copyFileToDir( String FromFileString, String ToDirString  ) {

    String strNewFileName;
    String strTemp;
    File FromFile = new File( FromFileString );
    // The directory string is used as a prefix with no separator added, so it must already end in
    // one, as BROWSE entries do.
    File ToFile = new File( ToDirString + FromFile.getName());
    strNewFileName = FromFile.getName();

     // ask for another name while the destination file already exists
     while ( ToFile.exists() )
     {
        strTemp = strNewFileName;
    	// The prompt shows the clashing name. The answer is tried in the same directory, and the
    	// user is asked again while that name still exists too.
    	strNewFileName = JOptionPane.showInputDialog( i_frame, strTemp + "\r\n" + i_langLib.getString("msg80"), "", JOptionPane.QUESTION_MESSAGE);

    	if ( ( strNewFileName == null ) || ( strNewFileName.compareTo( "" ) == 0 ) ) {
    		return false;  // no new name: this copy is skipped
    	}

    	ToFile = new File( ToDirString + strNewFileName);
     }


    try {


    	copyFile( FromFile, ToFile );

    } catch ( Exception ExceptionObj ) {
    	
        // On failure the destination, which may be partly written, is removed, the error is logged
        // to standard output and reported to the user, and false is returned so the source file is
        // kept.
        if (ToFile.delete()) {
        	System.out.println( "copyFileToDir: copyFile Exception: deleting destination file: " + ToFile.getAbsoluteFile() );
        	System.out.println( "copyFileToDir: copyFile Exception: delete successful.");
        }
        else {
            	System.out.println( "copyFileToDir: copyFile Exception: deleting destination file: " + ToFile.getAbsoluteFile() );
            	System.out.println( "copyFileToDir: copyFile Exception: delete failed.");
        }
        
        System.out.println( "copyFileToDir: copyFile Exception:" + ExceptionObj.getMessage() );
    	
      ExceptionObj.printStackTrace( System.out );
      JOptionPane.showMessageDialog( i_frame, i_langLib.getString("msg112") );
      return false;

    }
    return true;

  }
  
/********************************************************************/
  private int getIndex( String SFTID )
  {
      // Linear search by SFT id; when no entry matches, the list length is returned.
      int iNumInList = i_parmList.length;
      int index = 0;
      
      for ( index = 0; ( index < iNumInList ) &&
       ( i_parmList[index].getSFTId().compareTo( SFTID ) != 0 ); index++ )
      {}
      
      return index;
      
  }
  
/********************************************************************/
  private void copyFile(File in, File out) throws Exception
  {
	  FileChannel sourceChannel = new FileInputStream(in).getChannel();
	  FileChannel destinationChannel = null;
	  try
	  {
		  // Opening the output stream creates the destination, so an empty source yields an empty
		  // copy with the loop skipped.
		  destinationChannel = new FileOutputStream(out).getChannel();
		  long x = 0;
		  long lSizeTranferred = 0;
		  long size = sourceChannel.size();
		  long percent = 0;
          // Copies in chunks of one hundredth of the file, so the label moves about one percent
          // per chunk: a 1000-byte file uses 10-byte chunks and shows 0 %, 1 %, and so on up to 99
          // %. A file under 100 bytes gives a chunk size of 0, which is raised to 5, so a 50-byte
          // file shows 0 %, 10 %, and so on up to 90 %.
          long lTransferSize = size / 100;

          if ( lTransferSize <= 0 ) {
        	  lTransferSize = 5;
          }
		  
		  // copy in chunks and show the progress after each one
		  for ( x = 0; x < size; x += lSizeTranferred) {
			  percent = ( ( x * 100 ) / size );
			  String strProgress = String.valueOf( percent ) + " %"; 
                          i_labelProgress.setText( strProgress );
			  // transferTo may move fewer bytes than requested, so the position advances by the
			  // count it actually returns rather than by the chunk size.
			  lSizeTranferred = sourceChannel.transferTo(x, lTransferSize, destinationChannel);
		  }
		  	  
	  }
	  catch (Exception e)
	  {
		  throw e;	  
	  }
	  finally
	  {
        // Both channels are closed even when the copy fails; the destination channel is null only
        // if opening it threw.
        sourceChannel.close();
        if (destinationChannel != null) destinationChannel.close();
  
	  }
  }
  
}
