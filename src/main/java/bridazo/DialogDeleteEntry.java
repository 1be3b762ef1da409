package bridazo;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Removes one entry, or all entries, from the out list when bInOutMode is true, and from the in
 * list otherwise.
 */
public class DialogDeleteEntry extends JDialog implements ActionListener, ItemListener
{

  private static final long serialVersionUID = 1L;
  private Frame i_frame = null;

  /**
   * Constructor for the dialog.
   * @param positionRelativeTo
   * @param parentFrame
   */
  public DialogDeleteEntry(JPanel positionRelativeTo,
                      Frame parentFrame,
                      boolean bModal,
                      boolean bInOutMode,
                      ControlThread controlThread,
                      ResourceBundle langLib)
  {
    
    // Uses the langLib parameter because i_langLib is not assigned until after super returns.
    super(parentFrame, langLib.getString("deleteentrytitle"), bModal);
    
    i_frame = parentFrame;
    i_bInOutMode = bInOutMode;
    i_controlThread = controlThread;
    i_langLib = langLib;

    // The label text must be set before buildUI adds the label to the layout.
    if(i_bInOutMode == true)
    {
      i_labelName.setText(langLib.getString("deleteentryoutlistname"));
    }
    else
    {
      i_labelName.setText(langLib.getString("deleteentryinlistname"));
    }
    
    buildUI();
    this.pack();
    this.setSize(this.getPreferredSize());
    this.setLocationRelativeTo(positionRelativeTo);
    this.setVisible(true);
  }


  /**
   * These initializers run after super returns and before the constructor body, so the assignments
   * in the body override them.
   */
  private boolean i_bInOutMode = false;
  private Button i_deleteButton = new Button();
  private Button i_cancelButton = new Button();
  private Button i_clearButton = new Button();
  private Label i_labelName = new Label("InList Entries:");

  private Choice i_choiceName = new Choice(); // list of In or Out Entries.

  ControlThread i_controlThread = null;
  ResourceBundle i_langLib = null;  // I need access to this across the dialog.

  /**
   * This routine builds the user interface for the dialog.
   */
  private void buildUI()
  {

    // create the buttons
    i_deleteButton = new Button(i_langLib.getString("deleteentrydelete"));
    i_cancelButton = new Button(i_langLib.getString("deleteentrycancel"));
    i_clearButton = new Button(i_langLib.getString("deleteentryclearall"));
    i_deleteButton.setActionCommand("DELETE");
    i_cancelButton.setActionCommand("CANCEL");
    i_clearButton.setActionCommand("CLEAR");

    i_deleteButton.addActionListener(this);
    i_cancelButton.addActionListener(this);
    i_clearButton.addActionListener(this);

    // Make sure change events are captured
    i_choiceName.addItemListener(this);

    // Load up the values in the list.
    if (i_bInOutMode == true) {
      // A null list leaves the choice empty, and nothing can be deleted.
      if (i_controlThread.i_outList != null)
      {
        // get the list of entries.
        OutListEntry[] listArray = (OutListEntry[])i_controlThread.i_outList.listCommand("list", null);
        // The "list" command's result is cast to an entry array, and each entry's key becomes a
        // choice item.
        for (int x = 0; x < listArray.length; x++)
        {
          i_choiceName.addItem(listArray[x].i_strEntryKey);
        }
        // Selecting only when there are items avoids selecting in an empty choice.
        if (i_choiceName.getItemCount() > 0)
        {
          i_choiceName.select(0);
        }
      }
    }
    else
    {
      if (i_controlThread.i_inList != null)
      {
        // get the list of entries.
        InListEntry[] listArray = (InListEntry[])i_controlThread.i_inList.listCommand("list", null);
        for (int x = 0; x < listArray.length; x++)
        {
          i_choiceName.addItem(listArray[x].i_strEntryKey);
        }
        if (i_choiceName.getItemCount() > 0)
        {
          i_choiceName.select(0);
        }
      }
    }
    
    // Set up the layout manager
    GridBagLayout verticalLayout1 = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridwidth = 1;
    gbc.insets = new Insets(2,5,0,5);

    this.getContentPane().setLayout(verticalLayout1);
    JPanel innerBottomPanel = new JPanel(new GridLayout(1,3,13,0));
    innerBottomPanel.add(i_clearButton);
    innerBottomPanel.add(i_deleteButton);
    innerBottomPanel.add(i_cancelButton);
    innerBottomPanel.setOpaque(true);

    gbc.gridwidth = 1;
    this.getContentPane().add(i_labelName, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    this.getContentPane().add(i_choiceName, gbc);

    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(15,5,5,5);
    this.getContentPane().add(innerBottomPanel, gbc);

    this.setLocation(50,50);

  }  // buildUI

  // Buttons
  public void actionPerformed(ActionEvent ae)
  {

    if ("DELETE".equals(ae.getActionCommand()))
    {
      // Ask if program should delete
      // The value of Object can either be Label or Icon. No icons used here.
      final Object[] options = {i_langLib.getString("deleteentryyes"), 
                                      i_langLib.getString("deleteentryno")};
      // Returns the index of the chosen option: 0 for yes, 1 for no, or -1 when the prompt is
      // closed.
      int iResponse = JOptionPane.showOptionDialog(  i_frame, 
                                      i_langLib.getString("deleteentrymsg1"),
                                      i_langLib.getString("deleteentrymsg2"),
                                      JOptionPane.DEFAULT_OPTION, 
                                      JOptionPane.QUESTION_MESSAGE, 
                                      null,     // no icon used.
                                      options, 
                                      options[0]);  // language library array.

      // If the response is not yes, then return without resetting values
      if (iResponse != 0)  // Yes is 0.
      {
        // Declining leaves the dialog open and the list unchanged.
        return;
      }
      // Remove the selected entry, if there is one (none without a list or entries).
      if (i_choiceName.getSelectedItem() == null)
      {
        // nothing to remove
      }
      else if (i_bInOutMode == true)
      {
        // Items only come from a non-null list, so a selected item means this list exists. The key
        // is sent as text after "remove ".
        i_controlThread.i_outList.listCommand("remove " + i_choiceName.getSelectedItem(), null);
      }
      else
      {
        i_controlThread.i_inList.listCommand("remove " + i_choiceName.getSelectedItem(), null);
      }
    }
    else if ("CLEAR".equals(ae.getActionCommand()))
    {
      // The value of Object can either be Label or Icon. No icons used here.
      final Object[] options = {i_langLib.getString("deleteentryyes"), 
                                      i_langLib.getString("deleteentryno")};
      int iResponse = JOptionPane.showOptionDialog(  i_frame, 
                                      i_langLib.getString("deleteentrymsg3"),
                                      i_langLib.getString("deleteentrymsg2"),
                                      JOptionPane.DEFAULT_OPTION, 
                                      JOptionPane.QUESTION_MESSAGE, 
                                      null,     // no icon used.
                                      options, 
                                      options[0]);  // language library array.

      // If the response is not yes, then return without resetting values
      if (iResponse != 0)  // Yes is 0.
      {
        return;
      }
      // Remove all entries.
      if (i_bInOutMode == true && i_controlThread.i_outList != null)
      {
        // Guarded here because CLEAR can be pressed even when the list is null.
        i_controlThread.i_outList.listCommand("clear", null);
      }
      else if (i_bInOutMode == false && i_controlThread.i_inList != null)
      {
        i_controlThread.i_inList.listCommand("clear", null);
      }
    }
    // Dispose the enclosing window
    Component c  = (Component) ae.getSource();
    // Delete, clear and cancel all close the dialog, so each opening removes at most one entry or
    // clears the list once.
    while((c instanceof Window) == false)
    {
      c = c.getParent();
    }
    ((Window) c).dispose();
  }   // actionPerformed

  /*
   * Callback for when a choice item is updated.
   * (non-Javadoc)
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  public void itemStateChanged(ItemEvent ie) {
      // get the object class for the event
      if ((ie.getItem()).getClass().getName().endsWith(".String"))
      {
      }
  }

}
