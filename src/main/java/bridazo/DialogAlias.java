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
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DialogAlias extends JDialog implements ActionListener, ItemListener
{

  private static final long serialVersionUID = 1L;
  private Frame i_frame = null;
  private ResourceBundle i_langLib = null;

  private String[] i_addressList  = null;
  private AliasList i_aliasList = null;

  /**
   * Constructor for the dialog. Note that the default dimensions are part of the resource bundle.
   * @param positionRelativeTo
   * @param parentFrame
   */
  public DialogAlias(AliasList aliasList, String[] addressList,
      ResourceBundle langLib,
      JPanel positionRelativeTo,
      JFrame parentFrame,
      String strDialogTitle,
      boolean bModal)
  {
    // When bModal is true, setVisible at the end blocks, so the constructor returns only after the
    // dialog is disposed.
    super(parentFrame, strDialogTitle, bModal);
    i_frame = parentFrame;
    i_addressList = addressList;
    i_langLib = langLib;
    i_aliasList = aliasList;
    System.out.println("build UI for Alias Dialog.");
    buildUI();
    this.pack();
    // pack and setLocationRelativeTo replace the size from the resource bundle and the 50,50
    // location set in buildUI.
    this.setSize(this.getPreferredSize());
    this.setLocationRelativeTo(positionRelativeTo);
    this.setVisible(true);
  }


  private Button i_okButton = new Button();
  private Button i_setButton = new Button();
  private Label i_labelName = new Label("Name:");
  private Label i_labelAlias = new Label("Alias");
  private TextField i_textAlias = new TextField(50);

  private Choice i_choiceName = new Choice();

  /**
   * This routine builds the user interface for the dialog.
   */
  private void buildUI()
  {

    i_labelName.setText(i_langLib.getString("aliasname"));
    i_labelAlias.setText(i_langLib.getString("aliasalias"));

    // create the buttons
    i_okButton = new Button(i_langLib.getString("labelOkButton"));
    i_okButton.setActionCommand("OK");
    i_setButton = new Button(i_langLib.getString("labelApplyButton"));
    i_setButton.setActionCommand("SET");
    i_setButton.setEnabled(false);  // Don't click on it until something happens.
    i_okButton.addActionListener(this);
    i_setButton.addActionListener(this);

    // Make sure change events are captured
    i_choiceName.addItemListener(this);

    /**
     * Start the window off with defaults from the language library
     */
    this.setSize( Integer.parseInt(i_langLib.getString("aliasdefaultWidth")),
                  Integer.parseInt(i_langLib.getString("aliasdefaultHeight")));

    // Load up the values in the list.
    int iNumOfAddresses = i_addressList.length;
    for (int i = 0; i < iNumOfAddresses; i++) {
      // Entries of 56 characters or more show only their first 54; for example, a 60-character
      // address is cut to 54, while a 55-character one is shown whole.
      if (i_addressList[i].length() < 56)
      {
        i_choiceName.addItem(i_addressList[i]);
      }
      else  // too long for this dialog box, truncate it.
      {
        i_choiceName.addItem(i_addressList[i].substring(0,54));
      }
    }
    // The alias key is the first 13 characters of an item. The text field starts with the first
    // item's alias, or with that 13-character key when no alias is set.
    i_choiceName.select(0);
    // Load up the ALias value for the first item in the choice list.
    i_textAlias.setText(i_aliasList.getAlias(i_choiceName.getItem(0).substring(0, 13)));
    // Set is enabled right after the initial load, which overrides the disabled state given when
    // it was created.
    i_setButton.setEnabled(true);

    // Set up the layout manager
    GridBagLayout verticalLayout1 = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridwidth = 1;
    gbc.insets = new Insets(2,5,0,5);

    this.getContentPane().setLayout(verticalLayout1);
    JPanel innerBottomPanel = new JPanel(new GridLayout(1,2,13,0));
    innerBottomPanel.add(i_okButton);
    innerBottomPanel.add(i_setButton);
    innerBottomPanel.setOpaque(true);

    gbc.gridwidth = 1;
    this.getContentPane().add(i_labelName, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    this.getContentPane().add(i_choiceName, gbc);

    gbc.gridwidth = 1;
    this.getContentPane().add(i_labelAlias, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    this.getContentPane().add(i_textAlias, gbc);

    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(15,5,5,5);
    this.getContentPane().add(innerBottomPanel, gbc);

    this.setLocation(50,50);

  }  // buildUI

  // Buttons
  public void actionPerformed(ActionEvent ae)
  {
    // OK saves nothing, so text not applied with Set is discarded when the dialog closes.
    if ("OK".equals(ae.getActionCommand()))
    {
      // Disable OK before the dialog is closed.
      i_okButton.setEnabled(false);
    }
    else if("SET".equals(ae.getActionCommand()))
    {
      // The key is the same 13-character prefix used for lookup, so addresses that share a prefix
      // share one alias. Blank text removes the alias.
      i_aliasList.setAlias(i_choiceName.getSelectedItem().substring(0, 13), i_textAlias.getText());   // note that the name is truncated.
      i_setButton.setEnabled(false); // Don't click on it until something happens.
      return;
    }
    // Dispose the enclosing window
    Component c  = (Component) ae.getSource();
    // Walks up the parents to the enclosing dialog so it can be disposed.
    while((c instanceof Window) == false)
    {
      c = c.getParent();
    }
    ((Window) c).dispose();

  }   // Buttons


  /*
   * Callback for when a choice item is updated.
   * (non-Javadoc)
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  public void itemStateChanged(ItemEvent ie) {
      // get the object class for the event
      if ((ie.getItem()).getClass().getName().endsWith(".String"))
      {
        // Retrieve the current value in the alias list.
        i_textAlias.setText(i_aliasList.getAlias(ie.getItem().toString().substring(0, 13)));   // note that the name is truncated.
        // A new selection reloads its alias and re-enables Set.
        i_setButton.setEnabled(true);
      }
  }
}
