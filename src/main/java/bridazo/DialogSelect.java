/*
 * Lets the user pick entries from a multi-selection list and writes the picks, one per line, into
 * a text area owned by the caller. Without transfer parameters the list shows users sorted by
 * alias. With them it shows every regular file in each user's verify-out directory as "user - file
 * name". OK replaces the caller's text with the selection and closes the dialog, while CANCEL
 * closes it without touching the text; because the constructor shows the dialog, a modal instance
 * has finished its work when the constructor returns.
 */
package bridazo;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
* DialogSelect implements a dialog to select users or received files
**/

public class DialogSelect extends JDialog implements
                                                     ActionListener
{

	private static final long serialVersionUID = 1L;
	Frame         i_frame;

  private AliasList i_aliasList;
  private ResourceBundle i_langLib;

  private String i_addressList[];
  private String i_wk_addressList[];
  private String i_wk_addressList2[];
  private String i_wk_addressList3[];

  /**
   * This is the caller's text area, and it is written only on OK.
   */
  private TextArea i_toList;

  private TransferParms i_parmList[];

  public DialogSelect( TextArea toList,
                       TransferParms parmList[],
                       String addressList[],
                       ResourceBundle langLib,
                       AliasList aliasList,
                       JPanel positionRelativeTo,
                       Frame parentFrame,
                       String strDialogTitle ,
                       boolean bModal ) {

    super( parentFrame, strDialogTitle, bModal );

    this.i_frame = parentFrame;

    i_toList = toList;

    i_parmList = parmList;

    i_addressList = addressList;

    i_aliasList = aliasList;
    i_langLib = langLib;

    buildUI();

    pack();
    setSize( getPreferredSize() );
    setLocationRelativeTo( positionRelativeTo );
    
    setVisible( true );

  }

  private Button i_okButton = new Button();
  private Button i_cancelButton = new Button();

    private JList          i_userList;
    private DefaultListModel     i_model;
    private JScrollPane    scrollPane;

    private void buildUI() {

    i_model = new DefaultListModel();

      // Create the list and put it in a scroll pane.
      i_userList = new JList( i_model );
      i_userList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      i_userList.clearSelection();
      i_userList.setVisibleRowCount(4);

      scrollPane = new JScrollPane ( i_userList,
              JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
              JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );

      // The viewport has a fixed size of 324 by 56 pixels, and the scroll bars, always visible,
      // give access to longer entries and more of them.
      scrollPane.setPreferredSize( new Dimension(324, 56));
      scrollPane.updateUI();

    // without transfer parameters only users are listed
    if ( i_parmList == null ) {
      listUsers();
    } else {
      listUsersAndFiles();
    }

    i_userList.clearSelection();

    i_okButton = new Button( i_langLib.getString("labelOkButton"));
    i_cancelButton = new Button( i_langLib.getString("labelCancelButton"));

    i_okButton.setActionCommand("OK");
    i_cancelButton.setActionCommand("CANCEL");
    i_okButton.addActionListener( this );
    i_cancelButton.addActionListener( this );

    // The resource values must be integers; the constructor later replaces this size by calling
    // pack.
    setSize( Integer.parseInt( i_langLib.getString( "selectdefaultWidth" )),
             Integer.parseInt( i_langLib.getString( "selectdefaultHeight" )));

    GridBagLayout layout = new GridBagLayout();

    GridBagConstraints gbc = new GridBagConstraints();

    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridwidth = 1;
    gbc.insets = new Insets(2,5,0,5);

    getContentPane().setLayout(layout);

    JPanel innerBottomPanel = new JPanel(new GridLayout(1, 2, 13, 0));
    innerBottomPanel.add(i_okButton);
    innerBottomPanel.add(i_cancelButton);
    innerBottomPanel.setOpaque(true);

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add( scrollPane, gbc );

    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(15,5,5,5);
    getContentPane().add(innerBottomPanel, gbc);

    setLocation( 50, 50 );
    
  }

  public void actionPerformed( ActionEvent ae  ) {

    if ( "OK".equals( ae.getActionCommand() ) ) {

      i_okButton.setEnabled( false );
      i_cancelButton.setEnabled( false );

      // The previous content is cleared first, so an OK with nothing selected leaves the text area
      // empty.
      i_toList.setText("");

      // The selected values come back in list order, each one a display string taken from the
      // model.
      Object selections[] = i_userList.getSelectedValues();

      int iNumberOfSelections = selections.length;

      for ( int i = 0;
            i < iNumberOfSelections;
            i++ ) {

        i_toList.append( (String)selections[i] + "\r\n" );
      }

    }

    // Walks up from the pressed button to its window and disposes it.
    Component c = (Component)ae.getSource();

    while ( !(c instanceof Window) ) {

      c = c.getParent();

    }

    ((Window)c).dispose();

  }

    private void listUsers() {
        int i=0;

        int iNumOfAddresses = i_addressList.length;

        // Three parallel working arrays hold the display strings, their sort keys, and the display
        // strings rearranged into sorted order.
        i_wk_addressList  = new String [ iNumOfAddresses ];
        i_wk_addressList2 = new String [ iNumOfAddresses ];
        i_wk_addressList3 = new String [ iNumOfAddresses ];

        for ( i = 0;
              i < iNumOfAddresses;
              i++ ) {

              if ( i_addressList[i].startsWith( i_aliasList.getAlias(
                     i_addressList[i].substring( 0, 13 ) ))) {
                  i_wk_addressList[i]  = i_addressList[i];
                  // For an address that already starts with its alias, the text from index 14 on
                  // serves as the sort key. For a built entry, index 13 is the added space, so the
                  // text from 14 on is exactly the alias.
                  i_wk_addressList2[i] = i_addressList[i].substring( 14 );
              } else {

                  i_wk_addressList[i] =
                      i_addressList[i].substring( 0, 13 ) +
                          " " + i_aliasList.getAlias(
                              i_addressList[i].substring( 0, 13 ));
                  i_wk_addressList2[i] = i_aliasList.getAlias(
                              i_addressList[i].substring( 0, 13 ));
              }
        }

        // order the entries by their alias
        Arrays.sort( i_wk_addressList2 );

        for ( i = 0;
              i < iNumOfAddresses;
              i++ ) {
                  // Each sorted key is matched to the first remaining display string whose text
                  // from index 14 equals it, which puts the entries in key order. For example,
                  // keys Carl and Ann sort to Ann and Carl, so the Ann entry lands in slot 0 and
                  // the Carl entry in slot 1.
                  for ( int j = 0; j < iNumOfAddresses; j++ ) {
                      if ( ( i_wk_addressList[j] != null ) && ( i_wk_addressList2[i].compareTo(
                           i_wk_addressList[j].substring(14) ) == 0 ) ) {
                          i_wk_addressList3[i] = i_wk_addressList[j];
                          i_wk_addressList[j] = null;  // taken: a user with the same alias gets the next one
                          break;
                      }
                  }

        }

        for ( i = 0;
              i < iNumOfAddresses;
              i++ ) {

          i_model.addElement( i_wk_addressList3[i] );
        }
    }

    private void listUsersAndFiles() {
        int iNumOfAddresses = i_addressList.length;
        String strUser = null;
        File output_dir;
        int index;

        for ( int i = 0;
              i < iNumOfAddresses;
              i++ ) {

              if ( i_addressList[i].startsWith( i_aliasList.getAlias(
                     i_addressList[i].substring( 0, 13 ) )) ) {
                  strUser = i_addressList[i];
              } else {

                  strUser =
                      i_addressList[i].substring( 0, 13 ) +
                          " " + i_aliasList.getAlias(
                              i_addressList[i].substring( 0, 13 ));

              }

              // The first 13 characters pick this user's transfer parameters, whose verify-out
              // directory is then listed.
              index = getIndex ( strUser.substring(0,13));
              output_dir =  new File( i_parmList[index].getVerifyOutDir() );
              File[] workingFileList = output_dir.listFiles();
              // listFiles returns null when the path is not a readable directory, and that case is
              // treated as having no files.
              int iNumOfFiles = ( workingFileList == null ) ? 0 : workingFileList.length;

              for ( int j = 0; j < iNumOfFiles; j++ ) {
                  // Subdirectories are skipped. The " - " separator is what DialogReceive splits
                  // on to get the file name back.
                  if (workingFileList[j].isFile()) {
                    i_model.addElement( strUser + " - " + workingFileList[j].getName() );
                  }
              }
        }
    }

/********************************************************************/
  private int getIndex( String SFTID )
  {
      // Returns the index of the first matching SFT id, or the list length when none matches.
      int iNumInList = i_parmList.length;
      int index = 0;

      for ( index = 0; ( index < iNumInList ) &&
       ( i_parmList[index].getSFTId().compareTo( SFTID ) != 0 ); index++ )
      {}

      return index;

  }

}
