package bridazo;

import java.awt.Button;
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

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DialogDetails extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
    private Frame i_frame;// Frame initializing this dialogbox
    private ResourceBundle i_langLib;//Language library
    private JTextArea i_textArea;
    private JScrollPane i_scrollPane;
    public DialogDetails(JTextArea textArea, ResourceBundle langLib, JPanel positionRelativeTo, JFrame parentFrame, String strDialogTitle, boolean bModal) {
    	super (parentFrame, strDialogTitle, bModal);
        i_frame = parentFrame;
        i_langLib=langLib;// Taking initialized library in langLib,
        i_textArea=textArea;
        this.buildUI();
        this.pack();
		setSize(getPreferredSize());
		// Runs after buildUI, so this replaces the fixed (50, 50) location set there.
		this.setLocationRelativeTo(positionRelativeTo);
		// The listener must be registered before setVisible, or the window-opened event is missed.
		// When the dialog is modal, setVisible blocks until the dialog is closed, so the next line
		// clears the setter only afterwards.
		i_scrollPaneSetter.setInitialPosition(this, i_scrollPane);
		this.setVisible(true);
		i_scrollPaneSetter = null;
    }
	
	
	// Add swing components here ...
    private JLabel i_labelTitle1 = new JLabel ("Details Window");
	/**
	 * Replaced in buildUI by a button labelled from the bundle.
	 */
	private Button i_okButton = new Button();
	// ----
	private InitialScrollPaneSetter i_scrollPaneSetter = new InitialScrollPaneSetter();

	
	/**
	*	Build the GUI for this window
	*/
	private void buildUI() {
		// scroll pane holding the details text
        i_scrollPane = new JScrollPane (i_textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        i_scrollPane.getViewport().setScrollMode(javax.swing.JViewport.SIMPLE_SCROLL_MODE);
        i_scrollPane.updateUI();
        
        i_scrollPane.setColumnHeaderView(i_labelTitle1);
        i_scrollPane.setPreferredSize(new Dimension(800, 400));
        
        
		// construct UI components
		i_okButton  = new Button(i_langLib.getString("labelDoneButton"));
		i_okButton.setActionCommand("OK");
		i_okButton.addActionListener(this);
		// This size comes from the language bundle and replaces the size computed by pack, because
		// the constructor then calls setSize(getPreferredSize()). A missing key or a non-integer
		// value throws here.
		setPreferredSize(new Dimension(Integer.parseInt(i_langLib.getString("detailsdefaultWidth")), Integer.parseInt(i_langLib.getString("detailsdefaultHeight"))));//Default size of the details window 
		
		// create the layout for the dialog
		GridBagLayout verticalLayout1 = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth=1;
		gbc.insets = new Insets(2, 5, 0, 5);
		this.getContentPane().setLayout(verticalLayout1);
		// inner panel for the buttons panel
		JPanel innerBottomPanel = new JPanel(new GridLayout(1, 1, 13, 0));
		innerBottomPanel.add(i_okButton);
		innerBottomPanel.setOpaque(true);
		// REMAINDER puts each added component on its own row, so the scroll pane and the button
		// panel stack vertically.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(15, 5, 5, 5);
		this.getContentPane().add(i_scrollPane, gbc);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(15, 5, 5, 5);
		this.getContentPane().add(innerBottomPanel, gbc);
		// position near the upper left corner
		setLocation(50, 50);
	}


	// ----------------------------------------------------------------------
    // ----------------   METHODS FROM ActionListener Interface  ------- ----------
    // ----------------------------------------------------------------------
	
	/**
	* Process an action event: closes the window containing the event source.
	*/
	@Override
	public void actionPerformed(ActionEvent ae) {
		// Walks up the parent chain to the enclosing Window, which is this dialog for the OK
		// button.
		Component c = (Component)ae.getSource();
        while (!(c instanceof Window)) c = c.getParent();
        ((Window)c).dispose();
	} 
	
	// ----------------------------------------------------------------------
    // ----------------   INNER CLASSES  --------------------------------------
    // ----------------------------------------------------------------------
	
	/**
	* This class is used to set the initial position on openning. It is added to the
	* JScrollPane used to display the details.
	* Set to (0,0) for directly opening to the very left.
	*/
	class InitialScrollPaneSetter {
	    public void setInitialPosition(Window w, JScrollPane c) {
	        w.addWindowListener(new PositionSetter(c));
	    }
	
	    public class PositionSetter extends WindowAdapter {
	    	JScrollPane initPane;
	        PositionSetter(JScrollPane p) {
	            this.initPane = p;
	        }
	
	        public void windowOpened(WindowEvent e) {
	            // Scrolls the text to its top-left corner once the window is shown.
	            this.initPane.getViewport().setViewPosition(new Point(0,0));
	            // Removes itself so that only the first opening resets the scroll position.
	            e.getWindow().removeWindowListener(this);
	        }
	    }
	}
}
