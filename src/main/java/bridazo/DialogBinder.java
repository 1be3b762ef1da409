/*
 * Collects an ini path, a profile file, an output file name and a password, then on OK uses the
 * toolkit's UALCreator to bind the profile into that output file. The constructor builds the
 * layout, sizes and shows the dialog. OK checks the fields in a fixed order; the first failed
 * check shows a message and returns with the dialog still open. A successful bind, or Cancel,
 * disposes the window. Clicking the ini or profile field opens a file chooser filtered to one
 * extension, and choosing a profile also fills in the output name.
 */
package bridazo;

import com.entrust.toolkit.credentials.UALCreator;
import com.entrust.toolkit.security.provider.Initializer;
import com.entrust.toolkit.util.SecureStringBuffer;

import java.awt.Button;
import java.awt.Component;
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
import java.io.FileOutputStream;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Binder dialog.
 *
 */
public class DialogBinder extends JDialog implements ActionListener
{

  private static final long serialVersionUID = 1L;
  /**
   * Owner of every message box shown by the OK handler.
   */
  private Frame i_frame = null;
  private ResourceBundle i_langLib = null;

  /**
   * Constructor for the dialog.
   * @param positionRelativeTo
   * @param parentFrame
   */
  public DialogBinder(ResourceBundle langLib,
                      JPanel positionRelativeTo,
                      JFrame parentFrame,
                      String strDialogTitle,
                      boolean bModal)
  {
    super(parentFrame, strDialogTitle, bModal);
    i_frame = parentFrame;
    i_langLib = langLib;
    buildUI();
    this.pack();
    this.setSize(this.getPreferredSize());
    this.setLocationRelativeTo(positionRelativeTo);
    // When bModal is true this call blocks until the window is disposed, so buildUI and sizing
    // must come before it.
    this.setVisible(true);
  }


  private Button i_okButton = new Button();
  private Button i_cancelButton = new Button();
  private JLabel i_labelEntrustIni = new JLabel("Entrust Ini:");
  private JTextField i_textEntrustIni = new JTextField(39);
  private JLabel i_labelEpfFileName = new JLabel("Entrust Profile (EPF):");
  private JTextField i_textEpfFileName = new JTextField(39);
  private JLabel i_labelUalFileName = new JLabel("Entrust UAL:");
  private JTextField i_textUalFileName = new JTextField(39);

  private JLabel i_labelPassword = new JLabel("Password:");
  private JPasswordField i_textPassword = new JPasswordField(39);

  private SecureStringBuffer i_ssbPassword = null;
  private StringBuffer i_Password = null;

  /**
   * This routine builds the user interface for the dialog.
   */
  private void buildUI()
  {

    // The chooser filter uses "ini" both as the extension and as its description.
    i_textEntrustIni.addMouseListener(new DialogBinderFileLocationBrowser(this,
                                                                    i_textEntrustIni,
                                                                    Translator.getString("DialogBinder.BrowseIniTitle"),
                                                                    "ini",
                                                                    "ini"
                                                                    ));

    // This listener targets i_textEpfFileName, so its click handler also derives the UAL name.
    i_textEpfFileName.addMouseListener(new DialogBinderFileLocationBrowser(this,
                                                                    i_textEpfFileName,
                                                                    Translator.getString("DialogBinder.BrowseEpfTitle"),
                                                                    "EPF",
                                                                    "epf"
                                                                    ));

    i_textUalFileName.addMouseListener(new FileLocationBrowser(this,
                                                                    i_textUalFileName,
                                                                    Translator.getString("DialogBinder.BrowseUalTitle"),
                                                                    "ual",
                                                                    "ual"
                                                                    ));


    // The literal texts given at construction are overwritten here; each key must exist in the
    // bundle or getString throws MissingResourceException.
    i_labelEntrustIni.setText(i_langLib.getString("binderentrustini"));
    i_labelEpfFileName.setText(i_langLib.getString("binderentrustepf"));
    i_labelUalFileName.setText(i_langLib.getString("binderentrustual"));

    i_labelPassword.setText(i_langLib.getString("binderpassword"));

    // create the buttons
    i_okButton = new Button(i_langLib.getString("labelOkButton"));
    i_cancelButton = new Button(i_langLib.getString("labelCancelButton"));
    // actionPerformed branches on these command strings; any command other than OK, including
    // CANCEL, goes straight to disposing the window.
    i_okButton.setActionCommand("OK");
    i_cancelButton.setActionCommand("CANCEL");
    i_okButton.addActionListener(this);
    i_cancelButton.addActionListener(this);

    // One row of two equal cells with a 13-pixel gap between the buttons.
    JPanel innerBottomPanel = new JPanel(new GridLayout(1,2,13,0));
    innerBottomPanel.add(i_okButton);
    innerBottomPanel.add(i_cancelButton);
    innerBottomPanel.setOpaque(true);

    // Set up the layout manager
    GridBagLayout verticalLayout1 = new GridBagLayout();
    // One constraints object is reused: gridwidth 1 places a label, then REMAINDER ends the row
    // after its field, giving one label and field pair per row.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridwidth = 1;
    gbc.insets = new Insets(4,5,0,5);

    this.getContentPane().setLayout(verticalLayout1);
    gbc.gridwidth = 1;
    this.getContentPane().add(i_labelEntrustIni, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    this.getContentPane().add(i_textEntrustIni, gbc);

    gbc.gridwidth = 1;
    this.getContentPane().add(i_labelEpfFileName, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    this.getContentPane().add(i_textEpfFileName, gbc);

    gbc.gridwidth = 1;
    this.getContentPane().add(i_labelUalFileName, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    this.getContentPane().add(i_textUalFileName, gbc);

    gbc.gridwidth = 1;
    this.getContentPane().add(i_labelPassword, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    this.getContentPane().add(i_textPassword, gbc);

    // The button panel is centered below the fields with a 15-pixel top gap.
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(15,5,5,5);
    this.getContentPane().add(innerBottomPanel, gbc);
  }  // buildUI

  // Buttons
  public void actionPerformed(ActionEvent ae)
  {
    if ("OK".equals(ae.getActionCommand()))
    {
      try
      {
        // Security providers are installed on every OK click, before any file check, so a provider
        // failure lands in the catch below.
        Initializer initializer = Initializer.getInstance();
        initializer.setProviders();

        // Check Ini file
        File            EntrustIniFile  = new File(i_textEntrustIni.getText());
        // Only existence is tested; an unreadable file passes here and fails later inside
        // UALCreator.
        if (EntrustIniFile.exists() == false)
        {
          JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg228"));
          return;
        }

        // Check EPF file
        File            EntrustEpfFile  = new File(i_textEpfFileName.getText());
        if (EntrustEpfFile.exists() == false)
        {
          JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg229"));
          return;
        }

        // Check for ual filename
        if (i_textUalFileName.getText().length() < 1)
        {
          // The UAL name only has to be non-empty; the file does not need to exist, because
          // FileOutputStream creates or overwrites it.
          JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg231"));
          return;
        }

        // Check password
        char[] tmpPassword = i_textPassword.getPassword();
        // An empty password is rejected before any buffer is allocated.
        if (tmpPassword.length < 1)
        {
          JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg230"));
          return;
        }

        // Capacity equals the password length, so appending the array fills it exactly.
        i_Password = new StringBuffer(tmpPassword.length);
        // Copy char array to StringBuffer.
        i_Password.append(tmpPassword);
        // wipe password.
        for (int x = 0; x < tmpPassword.length; x++)
        {
          // The char array is zeroed once its contents are in i_Password.
          tmpPassword[x] = 0;
        }

        i_ssbPassword = new SecureStringBuffer(i_Password, 2);
        // The plain buffer is emptied once the secure buffer holds the password.
        i_Password.delete(0, i_Password.length());

        // The ini and profile paths are read again from the text fields, so they match what was
        // just checked.
        UALCreator creator = new UALCreator(i_textEntrustIni.getText(),
                                            i_textEpfFileName.getText(),
                                            i_ssbPassword
                                            );
        // try-with-resources closes the stream even when bind throws; the exception then reaches
        // the outer catch.
        try (FileOutputStream fos = new FileOutputStream(i_textUalFileName.getText()))
        {
          creator.bind(fos);
        }

        // On success the secure password is wiped before the confirmation message.
        i_ssbPassword.wipe();

        // success!!!
        JOptionPane.showMessageDialog(i_frame, i_langLib.getString("msg226"));
      }
      catch (Exception ex)
      {
        // The field is still null when the failure comes before the secure buffer was ever built,
        // for example while providers are set up.
        if(i_ssbPassword != null)
        {
          i_ssbPassword.wipe();
        }
        System.out.println("Binder: Exception encountered: " + ex.toString());
        ex.printStackTrace();

        // String.valueOf prints "null" when the exception has no cause, so the message is always
        // built.
        JOptionPane.showMessageDialog(i_frame, (i_langLib.getString("msg227") + "\r\n" + i_langLib.getString("msg111") +"\r\n" + "\r\n" + "Exception: " + ex.toString() + "\r\n"+ String.valueOf(ex.getCause())));
        // Returning skips the dispose below, so the user can correct the fields and press OK
        // again.
        return;
      }

    }
    // Dispose the enclosing window
    Component c  = (Component) ae.getSource();
    // Climbs from the clicked button through its parents to the enclosing Window, which is this
    // dialog.
    while((c instanceof Window) == false)
    {
      c = c.getParent();
    }
    ((Window) c).dispose();

  } // Buttons


  /**
   * Invokes a JFileChooser dialog to select a file name for the target text field.
   */
  class DialogBinderFileLocationBrowser extends MouseAdapter
  {
    /**
     * An inner class, so the click handler can reach the dialog's epf and ual fields directly.
     */
    public DialogBinderFileLocationBrowser(JDialog parent, JTextField target, String dialogTitle, String fileExtension, String fileExtensionDescription)
    {
      super();
      this.parent = parent;
      this.target = target;
      this.dialogTitle = dialogTitle;
      this.fileExtension = fileExtension;
      this.fileExtensionDescription = fileExtensionDescription;
      // Each listener keeps its own chooser, so a field's chooser reopens in the directory last
      // browsed through it.
      this.fileBrowser.setFileSelectionMode(JFileChooser.FILES_ONLY);   // Files Only
    }

    private JDialog parent = null;
    private JTextField target = null;
    private String dialogTitle = null;
    private String fileExtension = null;
    private String fileExtensionDescription = null;
    private JFileChooser fileBrowser = new JFileChooser();

    @Override
    public void mouseClicked(MouseEvent e)
    {
      // Filters are rebuilt on every click and the all-files option is removed, so only files with
      // the given extension are listed.
      fileBrowser.resetChoosableFileFilters();
      fileBrowser.setAcceptAllFileFilterUsed(false);
      fileBrowser.setFileFilter(new FileNameExtensionFilter(fileExtensionDescription, fileExtension));
      fileBrowser.setDialogTitle(dialogTitle);
      // Blocks until the user chooses or cancels; " OK " labels the approve button.
      int res = fileBrowser.showDialog(parent, " OK ");
      if (res == JFileChooser.APPROVE_OPTION)
      {
        target.setText(fileBrowser.getSelectedFile().getAbsolutePath() );

        // Derive the UAL file name from the selected EPF file name
        if(target == i_textEpfFileName)
        {
          // The name must be longer than four characters; the last three characters of the full
          // path are replaced, so C:\keys\a.epf becomes C:\keys\a.ual and profile.EPF becomes
          // profile.ual.
          if(fileBrowser.getSelectedFile().getName().length() > 4)
          {
            String epfFile = fileBrowser.getSelectedFile().getAbsolutePath();
            i_textUalFileName.setText(epfFile.substring(0, epfFile.length() - 3) + "ual");
          }
        }
      }
    }
  }  // DialogBinderFileLocationBrowser

}
