package rwd.ocl.spiderdiagram;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
 * SpiderDiagram2OclDialog provides a dialog box to enter the logical
 * expression over spider diagrams that is to be translated into OCL.
 */
public class SpiderDiagram2OclDialog 
			extends JDialog {

	// **********************************************************************
	// Constructors and initialisation
	// **********************************************************************

	/**
	 * Create a new SpiderDiagram2OclDialog
	 *
	 * @param parent frame which generated the request
	 */
	public SpiderDiagram2OclDialog(JFrame parent, String title, ILog log) {
		super(parent, title);
		// Initialise the frame
		getContentPane().setLayout(new GridBagLayout());
		this.log = log;
		// This panel contains the logical expression field.
		generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setBorder(new EmptyBorder(new Insets(10,10, 10, 10)));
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
		
		int fieldSize = 10;
		JLabel label = new JLabel("Logical expression");
		label.setBorder(border);
		c.gridx = column;
		c.gridy = line;
		c.anchor = GridBagConstraints.WEST;
		generalPanel.add(label, c);
		logicField = new JTextField(fieldSize);
		// The field starts non-empty, so OK can be accepted without typing anything.
		logicField.setText("d");
		c.gridx = column+1;
		c.gridy = line;
		generalPanel.add(logicField,c);
		line++;

		JPanel confirmPanel = new JPanel(new GridBagLayout());
		JButton okButton = new JButton("OK");
		okButton.setPreferredSize(buttonSize);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okAction(evt);
			}});
		c.gridx = 0;
		c.gridy = 0;
		confirmPanel.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(buttonSize);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelAction(evt);
			}});

		c.gridx = 0;
		c.gridy = 1;
		confirmPanel.add(cancelButton);
		

		// Add the two panels to the dialog box
		c.gridx = 0;
		// c still carries the WEST anchor and insets set for the label row. Line 359 switches the
		// anchor to CENTER for the button panel.
		c.gridy = 0;
		getContentPane().add(generalPanel, c);

		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.CENTER;
		getContentPane().add(confirmPanel, c);

		pack();

		// Center the dialog
		Dimension screen = this.getToolkit().getScreenSize();
		int width = this.getSize().width+20;
		int height = this.getSize().height+20;
		// The packed size is padded by 20 pixels in each direction before centring on the screen.
		int left = (screen.width - width)/2;
		int top = (screen.height - height)/2;
		setBounds(left, top, width, height);
	}

	// **********************************************************************
	// Variables
	// **********************************************************************

	/** Flag to record if OK was pressed */
	protected int returnVal = JFileChooser.CANCEL_OPTION;

	/** Panel containing the logical expression field */
	protected JPanel generalPanel;

	protected JTextField logicField;

	protected ILog log;

	// **********************************************************************
	// Buttons
	// **********************************************************************

	/**
	 * Action to perform when OK button is pressed.
	 */
	protected void okAction(ActionEvent evt) {
		// An empty input keeps the dialog open; returnVal is set only once it is accepted.
		String input = getLogicExp();
		// if the expression is empty, then cannot accept
		
		if((input == null || input.length() == 0)) {
			return;	
		}		
		
		returnVal = JFileChooser.APPROVE_OPTION;
		dispose();
	}

	/**
	 * Action to perform when cancel button is pressed.
	 */
	protected void cancelAction(ActionEvent evt) {
		// This reports CANCEL_OPTION even if an earlier OK press had set APPROVE_OPTION.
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
		// The dialog is made modal before show() so that show() blocks until dispose(). Only then
		// is returnVal read.
		setModal(true);
		show();
		return returnVal;
	}

	/**
	 * Returns the field text exactly as typed, without trimming.
	 */
	public String getLogicExp() {
		return logicField.getText();
	}
}
