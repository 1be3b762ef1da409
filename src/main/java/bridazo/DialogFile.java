/*
 * Shows a read-only message in a scrolling text area with a single OK button, and closes itself
 * when that button is pressed. The constructor builds the components and centres the dialog on the
 * given panel. It then registers a one-shot window listener that focuses the OK button and scrolls
 * the text to its top-left corner on first opening, and finally shows the dialog. When the dialog
 * is modal, that last call blocks until the dialog is disposed.
 */
package bridazo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;

/**
* DialogFile implements a dialog to display messages
**/

public class DialogFile extends JDialog implements
                                                       ActionListener
{

  private static final long serialVersionUID = 1L;

  Frame i_frame;
  private String i_strMessage;
  private ResourceBundle i_langLib;


  public DialogFile( String  strMessage,
                         ResourceBundle langLib,
                         JPanel positionRelativeTo,
                         Frame parentFrame,
                         String  strDialogTitle,
                         boolean bModal ) {

    super( parentFrame, strDialogTitle, bModal );

    this.i_frame = parentFrame;
    i_strMessage = strMessage;
    i_langLib = langLib;

    // buildUI must run before the focus setter is registered, because it replaces the OK button
    // made by the field initializer; the listener and the default button must refer to the button
    // that is actually on screen.
    buildUI();

    setLocationRelativeTo( positionRelativeTo );
 
    
    i_focusSetter.setInitialFocus(this, i_okButton);

    // Making OK the default button lets the Enter key close the dialog.
    getRootPane().setDefaultButton( i_okButton );

    setVisible( true );

  }


  private JButton        i_okButton = new JButton();

  private JTextArea i_outputTextArea = null;
  private JScrollPane i_scrollPane;
  private InitialFocusSetter i_focusSetter = new InitialFocusSetter();

  private void buildUI() {

	  // Initialize message
	  
	  i_outputTextArea = new JTextArea ( 10, 100 );
	  i_outputTextArea.append( i_strMessage );
	  i_outputTextArea.setEditable ( false );
	  
	  i_scrollPane = new JScrollPane ( i_outputTextArea,
			  JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );

	  // The scroll pane takes its preferred size from i_outputTextArea,
	  // so the rows and columns given to "i_outputTextArea" above
	  // determine the visible area.

	  i_scrollPane.getViewport().setScrollMode( JViewport.SIMPLE_SCROLL_MODE );
		  
	  i_okButton = new JButton( i_langLib.getString("labelOkButton"));

	  i_okButton.setActionCommand("OK");

	  i_okButton.addActionListener( this );

	  // The width follows the preferred width of the 100-column text area plus 50 pixels, while
	  // the height is a fixed 275 pixels however long the message is.
	  int widthNeeded = i_outputTextArea.getPreferredSize().width;
	  System.out.println ("width = " + widthNeeded );

	  setSize( widthNeeded + 50, 275 );

	  GridBagLayout layout = new GridBagLayout();

	  GridBagConstraints gbc = new GridBagConstraints();

	  gbc.anchor = GridBagConstraints.WEST;
	  gbc.gridwidth = 1;
	  gbc.insets = new Insets(2,5,0,5);

	  getContentPane().setLayout(layout);

	  JPanel innerBottomPanel = new JPanel(new GridLayout(1, 1, 13, 0));
	  // The button row gets a fixed preferred size of 50 by 25 pixels.
	  innerBottomPanel.setPreferredSize(new Dimension(50,25));
	  innerBottomPanel.add(i_okButton);
	  innerBottomPanel.setOpaque(true);

	  gbc.gridwidth = GridBagConstraints.REMAINDER;
	  getContentPane().add( i_scrollPane, gbc );

	  gbc.anchor = GridBagConstraints.CENTER;
	  gbc.insets = new Insets(15,5,5,5);
	  getContentPane().add(innerBottomPanel, gbc);

	  // The constructor's later call to setLocationRelativeTo replaces this position.
	  setLocation(50,50);
	  
  }

  public void actionPerformed( ActionEvent ae  ) {

    // The button is disabled before the window is disposed, so a second click is not handled while
    // the dialog closes.
    if ( "OK".equals( ae.getActionCommand() ) ) {

      i_okButton.setEnabled( false );

    }

    Component c = (Component)ae.getSource();

    // Walks up the parent chain from the event source to its enclosing window and disposes it, so
    // any action that reaches here closes the dialog.
    while ( !(c instanceof Window) ) {

      c = c.getParent();

    }

    ((Window)c).dispose();

  }

  class InitialFocusSetter {

	    public void setInitialFocus(Window w, Component comp) {
	      // The focus request is deferred to the windowOpened event instead of being made while
	      // the window is still hidden.
	      w.addWindowListener( new FocusSetter(comp) );
	    }

	    public class FocusSetter extends WindowAdapter {
	      Component initComp;
	      FocusSetter(Component comp) {
	        initComp=comp;
	      }
	      @Override
	      public void windowOpened(WindowEvent e) {

              initComp.requestFocus();
              // Resets the viewport to the top-left so the start of the message is visible.
              i_scrollPane.getViewport().setViewPosition( new Point(0,0));
              // The listener removes itself, so the focus and scroll reset happen only on the
              // first opening.
              e.getWindow().removeWindowListener(this);

	      }
	    }
	} 
}
