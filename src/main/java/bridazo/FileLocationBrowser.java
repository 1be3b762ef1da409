package bridazo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Mouse listener that opens a file chooser and writes the chosen absolute path into the target
 * field. A non-empty extension allows only files with that extension; otherwise only directories
 * can be chosen.
 */
public class FileLocationBrowser extends MouseAdapter
{

    public FileLocationBrowser(JDialog parent, JTextField target, String dialogTitle,
            String fileExtension, String fileExtensionDescription)
    {
        this.parent = parent; // Save the parent window of the file browser
        this.target = target; // Save the JTextField that will be updated with the
                              // selected file/directory location
        this.dialogTitle = dialogTitle; // Save the dialog title
        this.fileExtension = fileExtension; // Save the file extension for filtering
        this.fileExtensionDescription = fileExtensionDescription; // Save the file
                                                                  // extension
                                                                  // description

        if (fileExtension != null && fileExtension.length() > 0)
        {
            // Only the given filter is offered, because the accept-all choice is removed.
            fileBrowser.resetChoosableFileFilters();
            fileBrowser.setAcceptAllFileFilterUsed(false);

            // Set the filter for this file browser and only allow files
            // to be selected
            fileBrowser.setFileFilter(new FileNameExtensionFilter(fileExtensionDescription,
                    fileExtension));
            fileBrowser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }
        else
        {
            fileBrowser.resetChoosableFileFilters();
            fileBrowser.setAcceptAllFileFilterUsed(false);

            fileBrowser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
    }

    private JDialog parent = null;
    private JTextField target = null;
    private String dialogTitle = null;
    private String fileExtension = null;
    private String fileExtensionDescription = null;
    private JFileChooser fileBrowser = new JFileChooser();

    /**
     * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e)
    {
        // On Windows the chooser restarts at c:\ on every click, so the previous location is not
        // kept there.
        setDefaultToCDriveOnWindows(fileBrowser);

        //
        // Set up the file filters before use
        //
        if (fileExtension != null && fileExtension.length() > 0)
        {
            // Filters are reset on every click, so each showing offers only this one filter.
            fileBrowser.resetChoosableFileFilters();
            fileBrowser.setAcceptAllFileFilterUsed(false);

            // Set the filter for this file browser
            fileBrowser.setFileFilter(new FileNameExtensionFilter(
                    fileExtensionDescription, fileExtension));
        }
        else
        {
            fileBrowser.resetChoosableFileFilters();
            fileBrowser.setAcceptAllFileFilterUsed(false);

            // Directory mode was already set by the constructor; this filter shows directories and
            // supplies the description.
            fileBrowser.setFileFilter(new DirectoryOnlyFilter(fileExtensionDescription));
        }

        fileBrowser.setDialogTitle(dialogTitle); // Set the dialog title

        int res = fileBrowser.showDialog(parent, " OK "); // Show the file browser

        // Only an approved choice changes the field; cancel leaves it as it was.
        if (res == JFileChooser.APPROVE_OPTION)
        {
            // Update the JTextField used for displaying the selected
            // file/directory location
            target.setText(fileBrowser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Sets c drive as current drive of file browser on Windows.
     * 
     * @param fileChooser
     *            file chooser on which to make the change
     */
    private void setDefaultToCDriveOnWindows(final JFileChooser fileChooser)
    {
        if (System.getProperty("os.name", "other").toLowerCase().startsWith("win")) // $NON-NLS-1$
                                                                                    // //$NON-NLS-2$
        {
            fileChooser.setCurrentDirectory(new File("c:\\")); // $NON-NLS-1$
        }
    }

    /**
     * Accepts directories only. The constructor replaces the default description, even when it is
     * given null.
     */
    class DirectoryOnlyFilter extends FileFilter
    {
        public DirectoryOnlyFilter(String description)
        {
            this.description = description;
        }

        private String description = "Directory only";

        public boolean accept(File f)
        {
            if (f != null && f.isDirectory())
            {
                return true;
            }

            return false;
        }

        public String getDescription()
        {
            return description;
        }
    }
}
