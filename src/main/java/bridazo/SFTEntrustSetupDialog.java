/*
 * Shows a modal, non-resizable setup dialog in which the user picks two locations, an EPF folder
 * and an INI file, each through its own file chooser. Choosing a location fills a read-only text
 * field and also writes the absolute path to the system property entrustepf or entrustini, so the
 * whole JVM can see the choice. The submit button only disposes the dialog. Because the dialog is
 * modal, setVisible(true) blocks until that happens, and callers then read the chosen paths
 * through the getters. Each browse click builds a fresh chooser into the shared fileBrowser field.
 */
package bridazo;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SFTEntrustSetupDialog extends JDialog {
	private final JLabel entrustEPFLabel = new JLabel(Translator.getString("SFTEntrustSetupDialog.entrustEPFLabel"));
	private final JTextField entrustEPFLocation = new JTextField();
	private final JButton 	entrustEPFButton = new JButton(Translator.getString("SFTEntrustSetupDialog.entrustEPFButton"));
	private final JButton 	loginSubmitButton = new JButton(Translator.getString("SFTEntrustSetupDialog.loginSubmitButton"));

	private final JLabel entrustIniLabel = new JLabel(Translator.getString("SFTEntrustSetupDialog.entrustIniLabel"));
	private final JTextField entrustINILocation = new JTextField();
	private final JButton 	entrustIniButton = new JButton(Translator.getString("SFTEntrustSetupDialog.entrustIniButton"));

	private JFileChooser 	fileBrowser = null;
	
	private final JPanel 	epfPanel = new JPanel();
	private final JPanel 	iniPanel = new JPanel();
	private final JPanel    submitPanel = new JPanel();
	
	public SFTEntrustSetupDialog() {
		setResizable(false);
		setAlwaysOnTop(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setModal(true);
		setTitle(Translator.getString("SFTEntrustSetupDialog.dialogTitle"));
		
		// When the row count is nonzero, GridLayout derives the column count from the number of
		// components, so the three panels added below stack one per row.
		getContentPane().setLayout(new GridLayout(3, 7, 0, 0));

		FlowLayout fl_epfPanel = (FlowLayout) epfPanel.getLayout();
		fl_epfPanel.setAlignment(FlowLayout.RIGHT);
		getContentPane().add(epfPanel);

		entrustEPFLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		epfPanel.add(entrustEPFLabel);
		// Read-only, so the path can come only from the chooser or from the setters.
		entrustEPFLocation.setEditable(false);
		entrustEPFLocation.setHorizontalAlignment(SwingConstants.LEFT);
		epfPanel.add(entrustEPFLocation);
		entrustEPFLocation.setColumns(20);
		epfPanel.add(entrustEPFButton);

		entrustEPFButton.addMouseListener(new EntrustEPFBrowseButtonMouseListener(this));
		
		FlowLayout fl_iniPanel = (FlowLayout) iniPanel.getLayout();
		fl_iniPanel.setAlignment(FlowLayout.RIGHT);
		getContentPane().add(iniPanel);

		entrustIniLabel.setHorizontalAlignment(SwingConstants.CENTER);

		iniPanel.add(entrustIniLabel);
		entrustINILocation.setEditable(false);
		entrustINILocation.setHorizontalAlignment(SwingConstants.LEFT);
		iniPanel.add(entrustINILocation);
		entrustINILocation.setColumns(20);
		iniPanel.add(entrustIniButton);

		entrustIniButton.addMouseListener(new EntrustINIBrowseButtonMouseListener(this));

		getContentPane().add(submitPanel);

		submitPanel.add(loginSubmitButton);

		loginSubmitButton.addMouseListener(new LoginSubmitButtonMouseListener(this));

		pack();
		centerOnScreen(this, true);
	}
	
	/**
	 * Runs the dialog by hand: opens it, waits for it to close, then prints both paths, which stay
	 * empty if nothing was chosen.
	 */
	public static void main(String[] args) {
		SFTEntrustSetupDialog test = new SFTEntrustSetupDialog();
		
		test.setVisible(true);
		
		System.out.println("getEntrustEPFLocation :" + test.getEntrustEPFLocation());
		System.out.println("getEntrustINILocation :" + test.getEntrustINILocation());
	}
	
	/**
	 * Reads the current field text; returns an empty string when nothing has been chosen or set.
	 */
	public synchronized String getEntrustEPFLocation() {
		return entrustEPFLocation.getText();
	}
	
	public synchronized String getEntrustINILocation() {
		return entrustINILocation.getText();
	}
	
	public void setEntrustEPFLocation(String txt) {
		entrustEPFLocation.setText(txt);
	}
	
	public void setEntrustINILocation(String txt) {
		entrustINILocation.setText(txt);
	}
	
	/**
	 * As an inner class it reaches the enclosing dialog's fileBrowser field and helper directly.
	 * The parent is that same dialog, used as the chooser's owner and to reach the text field.
	 */
	private class EntrustEPFBrowseButtonMouseListener extends MouseAdapter {
		private SFTEntrustSetupDialog parent = null;
		
		private EntrustEPFBrowseButtonMouseListener() {
			
		}
		
		public EntrustEPFBrowseButtonMouseListener(SFTEntrustSetupDialog parent) {
			this.parent = parent;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			fileBrowser = new JFileChooser();
			setDefaultToCDriveOnWindows(fileBrowser);
			fileBrowser.setAcceptAllFileFilterUsed(false);
		    fileBrowser.setFileFilter(new FileNameExtensionFilter(Translator.getString("SFTEntrustSetupDialog.entrustEPFFolderFilter"), "epf"));
			// Only directories can be selected, so the stored EPF location is a folder path, not
			// an .epf file.
			fileBrowser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileBrowser.setDialogTitle(Translator.getString("SFTEntrustSetupDialog.entrustEPFFolderDialogTitle"));
			
			int res = fileBrowser.showDialog(parent, Translator.getString("SFTEntrustSetupDialog.entrustEPFFolderSubmitButton"));
			
			// Cancelling or closing the chooser leaves both the text field and the system property
			// unchanged.
			if (res == JFileChooser.APPROVE_OPTION) {
				parent.entrustEPFLocation.setText(fileBrowser.getSelectedFile().getAbsolutePath());
				System.setProperty("entrustepf", fileBrowser.getSelectedFile().getAbsolutePath());
			}
		}
	}
	
	private void setDefaultToCDriveOnWindows(JFileChooser fileBrowser) {
		// When os.name is unset it falls back to other, so the check is false. For any name
		// starting with win, ignoring case, browsing starts at the C: root.
		if (System.getProperty("os.name", "other").toLowerCase().startsWith("win")) fileBrowser.setCurrentDirectory(new File("c:\\"));
	}
	
	private class EntrustINIBrowseButtonMouseListener extends MouseAdapter {
		private SFTEntrustSetupDialog parent = null;
		
		private EntrustINIBrowseButtonMouseListener() {
			
		}
		
		public EntrustINIBrowseButtonMouseListener(SFTEntrustSetupDialog parent) {
			this.parent = parent;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			fileBrowser = new JFileChooser();
			setDefaultToCDriveOnWindows(fileBrowser);
			fileBrowser.setAcceptAllFileFilterUsed(false);
			// Unlike the EPF chooser, this one keeps the default selection mode, so the user picks
			// a file rather than a folder.
			fileBrowser.setFileFilter(new FileNameExtensionFilter(Translator.getString("SFTEntrustSetupDialog.entrustIniFilter"), "ini"));
			fileBrowser.setDialogTitle(Translator.getString("SFTEntrustSetupDialog.entrustIniDialogTitle"));
			
			int res = fileBrowser.showDialog(parent, Translator.getString("SFTEntrustSetupDialog.entrustIniSubmitButton"));
			
			if (res == JFileChooser.APPROVE_OPTION) {
				parent.entrustINILocation.setText(fileBrowser.getSelectedFile().getAbsolutePath());
				System.setProperty("entrustini", fileBrowser.getSelectedFile().getAbsolutePath());
			}
		}
	}
	
	private class LoginSubmitButtonMouseListener extends MouseAdapter {
		private SFTEntrustSetupDialog parent = null;
		
		private LoginSubmitButtonMouseListener() {
			
		}
		
		public LoginSubmitButtonMouseListener(SFTEntrustSetupDialog parent) {
			this.parent = parent;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// Closes the dialog without checking that either path was filled, which releases any
			// caller blocked in setVisible(true).
			parent.dispose();
		}
	}
	
	/**
	 * Packs or validates the window, then positions it at the centre of the screen. For a
	 * 1920x1080 screen and a 400x150 dialog, the top-left corner lands at (760, 465).
	 */
	private void centerOnScreen(Window window, boolean packFrame) {
		if (packFrame) window.pack();
		else window.validate();
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = window.getSize();
		// The clamping only affects the position calculation and the window is not resized, so a
		// dialog larger than the screen is placed at 0 on that axis.
		if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
		window.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}
}
