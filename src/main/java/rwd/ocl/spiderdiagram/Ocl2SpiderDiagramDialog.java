package rwd.ocl.spiderdiagram;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * Ocl2SpiderDiagramDialog provides a dialog box to choose the file holding
 * the OCL constraint that is to be translated into a spider diagram.
 */
public class Ocl2SpiderDiagramDialog 
			extends JDialog {

	// **********************************************************************
	// Constructors and initialisation
	// **********************************************************************

	/**
	 * Create a new Ocl2SpiderDiagramDialog
	 *
	 * @param parent frame which generated the request
	 */
	public Ocl2SpiderDiagramDialog(JFrame parent, String title, ILog log) {
		// The dialog only becomes modal in showOpenDialog; the log is just stored here.
		super(parent, title);
		// Initialise the frame
		getContentPane().setLayout(new GridBagLayout());
		this.log = log;
		// This panel contains the file name field and its browse button.
		generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setBorder(new EmptyBorder(new Insets(10,10, 10, 10)));
		// One constraints object is reused for every cell, so each add sets its own gridx, gridy
		// and anchor first.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.ipadx = 5;
		c.ipady = 5;
		c.weightx = 0.0;
		c.weighty = 0.0;
		int line = 0;
		int column = 0;
		EmptyBorder border = new EmptyBorder(new Insets(0, 0, 0, 10));
		Dimension buttonSize = new Dimension(100, 25);
		
		int fieldSize = 20;
		JLabel label = new JLabel("OCL file");
		label.setBorder(border);
		c.gridx = column;
		c.gridy = line;
		c.anchor = GridBagConstraints.WEST;
		generalPanel.add(label, c);
		fileField = new JTextField(fieldSize);
		c.gridx = column+1;
		c.gridy = line;
		generalPanel.add(fileField,c);
		JButton browseButton = new JButton("Browse...");
		browseButton.setPreferredSize(buttonSize);
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				browseAction(evt);
			}});
		c.gridx = column+2;
		c.gridy = line;
		generalPanel.add(browseButton,c);
		line++;

		JPanel confirmPanel = new JPanel(new GridBagLayout());
		JButton okButton = new JButton("OK");
		okButton.setPreferredSize(buttonSize);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okAction(evt);
			}});
		confirmPanel.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(buttonSize);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelAction(evt);
			}});
		confirmPanel.add(cancelButton);

		// Add the two panels to the dialog box
		c.gridx = 0;
		c.gridy = 0;
		getContentPane().add(generalPanel, c);

		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.CENTER;
		getContentPane().add(confirmPanel, c);

		pack();

		// Center the dialog
		Dimension screen = this.getToolkit().getScreenSize();
		// The dialog is made 20 pixels larger than its packed size each way and centred on the
		// screen. For example, 300 by 100 on a 1280 by 1024 screen becomes 320 by 120 at (480,
		// 452).
		int width = this.getSize().width+20;
		int height = this.getSize().height+20;
		int left = (screen.width - width)/2;
		int top = (screen.height - height)/2;
		setBounds(left, top, width, height);
	}

	// **********************************************************************
	// Variables
	// **********************************************************************

	/** Flag to record if OK was pressed */
	protected int returnVal = JFileChooser.CANCEL_OPTION;

	/** Panel containing the file name field */
	protected JPanel generalPanel;

	protected JTextField fileField;

	protected ILog log;

	// **********************************************************************
	// Buttons
	// **********************************************************************

	/**
	 * Action to perform when Browse button is pressed: a file chosen
	 * in the file chooser is put into the file name field.
	 */
	protected void browseAction(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		// The chooser opens on the name already typed, if any.
		String fileName = getOCLFileName();
		if(fileName != null) {
			chooser.setSelectedFile(new File(fileName));
		}
		if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			fileField.setText(chooser.getSelectedFile().getPath());
		}
	}

	/**
	 * Action to perform when OK button is pressed.
	 */
	protected void okAction(ActionEvent evt) {
		// if no file is given, then cannot accept
		if(getOCLFileName() == null) {
			// The dialog stays open, so a name can still be typed or browsed.
			return;	
		}		
		returnVal = JFileChooser.APPROVE_OPTION;
		dispose();
	}

	/**
	 * Action to perform when cancel button is pressed.
	 */
	protected void cancelAction(ActionEvent evt) {
		returnVal = JFileChooser.CANCEL_OPTION;
		dispose();
	}

	/**
	 * Shows the dialog modally
	 *
	 * @param parent the parent frame of the dialog
	 * @return one of 'OK' or 'Cancel' depending on the decision
	 */
	public int showOpenDialog(JFrame parent)  {
		// While modal, setVisible blocks until the dialog is disposed or hidden, so returnVal is
		// read only after the user has acted. Closing the window leaves returnVal as it was.
		setModal(true);
		setVisible(true);
		return returnVal;
	}

	/**
	 * Returns the name of the OCL file, or null if the field is empty.
	 */
	public String getOCLFileName() {
		// Only the empty string counts as no file. A name made of spaces is returned unchanged.
		String fileName = fileField.getText();
		if(fileName == null || fileName.length() == 0) {
			return null;
		}
		return fileName;
	}
}
