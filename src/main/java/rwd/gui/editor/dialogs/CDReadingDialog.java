package rwd.gui.editor.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import rwd.tableaux.semantic.MatrixPanel;

import uk.ac.kent.cs.kmf.util.ILog;

/**
Dialog used to prompt the user for the name of a diagram
that should be input using the reading tree syntax.
*/
public class CDReadingDialog extends JDialog {

	/** Creates a J dialog to prompt the user for the name and the
	reading tree of a diagram.
	@param parent Parent frame.
	@param title Dialog title.
	@param log Log used to report errors.
	*/
	public CDReadingDialog(JFrame parent, String title, ILog log) {
		// Dialog asking for a diagram name and its reading tree written as nested parentheses.
		super(parent, title);

		getContentPane().setLayout(new GridBagLayout());

		this.log = log;
		JDialog supportDialog = new JDialog();

		inputPanel=new MatrixPanel();
		int line=0, column=0;
		inputPanel.addLabel("Diagram", line, column);
		// The text field is created with "5" and its content is then replaced with "d".
		diagramField=inputPanel.addTextField("5", line, column+1);
		diagramField.setText("d");
		line++;
		inputPanel.addLabel("Reading tree", line, column);
		readingTreeField=inputPanel.addTextField("15", line, column+1);
		line++;
    // Example reading tree used as the starting text.
    readingTreeField.setText("((s (x) (y (t))))");

		MatrixPanel confirmPanel=new MatrixPanel();
		JButton okButton=confirmPanel.addButton("OK", 0, 0);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				okAction(evt);
			}
		});
		JButton cancelButton=confirmPanel.addButton("Cancel", 0, 1);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				cancelAction(evt);
			}
		});

		GridBagConstraints c=new GridBagConstraints();

		c.gridx=0; c.gridy=0;
		getContentPane().add(inputPanel, c);
		c.gridx=0; c.gridy=1; c.anchor=GridBagConstraints.CENTER;
		getContentPane().add(confirmPanel, c);

		// To keep the dialog in the centre
		pack();
		Dimension screen = getToolkit().getScreenSize();
		int width = getSize().width + 20;
		int height = getSize().height + 20;
		int left= (screen.width - width ) / 2;
		int top = (screen.height - height) / 2;
		setBounds(left, top, width, height);
	}


	/** Default user choice (CANCEL). */
	protected int returnVal=javax.swing.JFileChooser.CANCEL_OPTION;

	/** Panel with entries for the diagram name and reading tree. */
	protected MatrixPanel inputPanel;

	/** Field used to input the diagram name. */
	protected JTextField diagramField;

	/** Field used to input the reading tree. */
	protected JTextField readingTreeField;

  /** Log used for error reporting. */
	protected ILog log;

	/** Sets the return value to APPROVE and hides the JDialog. */
  protected void okAction(ActionEvent evt) {
		boolean ok=checkFields();
		// The dialog stays open while either field is empty; nothing is reported to the log.
		if (ok) {
			returnVal=javax.swing.JFileChooser.APPROVE_OPTION;
    	dispose();
		}
  }

	private boolean checkFields() {
		String name=getDiagramName();
		String tree=getReadingTree();
		if (name==null || name.length()==0) {
			return false;
		}
		if (tree==null || tree.length()==0) {
			return false;
		}
		return true;
	}

	/** Sets the return value to CANCEL and hides the JDialog. */
  protected void cancelAction(ActionEvent evt) {
		returnVal=javax.swing.JFileChooser.CANCEL_OPTION;
		dispose();
  }


 /** Pops-up a modal dialog box */
	public int showOpenDialog(JFrame parent) {
		setModal(true);
		// Blocks until a button disposes the modal dialog.
		show();
		return returnVal;
	}

	/** Gets the name of the diagram to be input.
	@return Name of the diagram.
	*/
	public String getDiagramName() {
		String text=diagramField.getText();
		return text;
	}

	public String getReadingTree() {
		String text=readingTreeField.getText();
		return text;
	}

}
