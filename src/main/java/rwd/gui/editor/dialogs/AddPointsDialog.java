package rwd.gui.editor.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import rwd.tableaux.semantic.MatrixPanel;

import uk.ac.kent.cs.kmf.util.ILog;

/**
Dialog used to prompt the user for a unitary diagram and the
minimum number of points to be added to it.
*/
public class AddPointsDialog extends JDialog implements KeyListener {

	/** Creates a J dialog to prompt the user for the diagram name and the
	number of points to be added.
	@param parent Parent frame.
	@param title Dialog title.
	@param log Log used to report errors.
	*/
	public AddPointsDialog(JFrame parent, String title, ILog log) {
		// Dialog asking for a unitary diagram name, a minimum point count and whether to equalise
		// the number of points.
		super(parent, title);

		getContentPane().setLayout(new GridBagLayout());

		this.log = log;
		JDialog supportDialog = new JDialog();

		numberPanel=new MatrixPanel();
		int line=0, column=0;
		numberPanel.addLabel("Unitary diagram", line, column);
		// The "d1" argument is what MatrixPanel receives for this field, as passed.
		diagramField=numberPanel.addTextField("d1", line, column+1);
		line++;
    numberPanel.addLabel("Minimum number of points", line, column);
		// The "8" argument is what MatrixPanel receives for this field, as passed.
		numPointsField=numberPanel.addTextField("8", line, column+1);
		line++;
    numberPanel.addLabel("Equalise number of points", line, column);
    eqPointsCheck = new JCheckBox();
    // Equalising is on by default.
    eqPointsCheck.setSelected(true);
		numberPanel.add(eqPointsCheck, line, column+1);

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
		getContentPane().add(numberPanel, c);
		c.gridx=0; c.gridy=1; c.anchor=GridBagConstraints.CENTER;
		getContentPane().add(confirmPanel, c);

		// To keep the dialog in the centre
		pack();
		Dimension screen = getToolkit().getScreenSize();
		// The packed size gets 20 pixels of margin, and the dialog is centred on the screen from
		// that enlarged size.
		int width = getSize().width + 20;
		int height = getSize().height + 20;
		int left= (screen.width - width ) / 2;
		int top = (screen.height - height) / 2;
		setBounds(left, top, width, height);
	}


	/** Default user choice (CANCEL). */
	protected int returnVal=javax.swing.JFileChooser.CANCEL_OPTION;

	/** Panel with entries for the diagram and the number of points. */
	protected MatrixPanel numberPanel;

	/** Field used to input the diagram name. */
	protected JTextField diagramField;

	/** Field used to input the number of coordinates to be added. */
	protected JTextField numPointsField;

	/** Field used to select whether the number of points should be equalised. */
	protected JCheckBox eqPointsCheck;

  /** Log used for error reporting. */
	protected ILog log;

	/** Sets the return value to APPROVE and hides the JDialog. */
  protected void okAction(ActionEvent evt) {
		// The dialog closes without checking the fields.
		returnVal=javax.swing.JFileChooser.APPROVE_OPTION;
    dispose();
  }

	/** Sets the return value to CANCEL and hides the JDialog. */
  protected void cancelAction(ActionEvent evt) {
		returnVal=javax.swing.JFileChooser.CANCEL_OPTION;
		dispose();
  }


 /** Pops-up a modal dialog box */
	public int showOpenDialog(JFrame parent) {
		setModal(true);
		// With the dialog modal, show blocks until the dialog is disposed, so returnVal holds the
		// user's choice.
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

 	public int getPointNum() {
  	String text=numPointsField.getText();
    // Integer.parseInt throws NumberFormatException on empty or non-numeric text.
    return Integer.parseInt(text);
 	}

  public boolean isEqualised() {
    return eqPointsCheck.isSelected();
  }

  public void keyPressed(KeyEvent e) {
    int i = 4;
  }

  public void keyReleased(KeyEvent e) {
    int i = 4;
  }

  public void keyTyped(KeyEvent e) {
    int i = 4;
  }



}
