package rwd.gui.editor.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import rwd.tableaux.semantic.MatrixPanel;

import uk.ac.kent.cs.kmf.util.ILog;

/**
Dialog used to prompt the user for the parameters of a random
concrete diagram.
*/
public class RandomCDDialog extends JDialog {

	/** Creates a J dialog to prompt the user for the numbers of contours,
	spiders, arcs and points.
	@param parent Parent frame.
	@param title Dialog title.
	@param log Log used to report errors.
	*/
	public RandomCDDialog(JFrame parent, String title, ILog log) {
		// Dialog asking for contour, spider and arc counts, a minimum point count and whether to
		// equalise points.
		super(parent, title);

		getContentPane().setLayout(new GridBagLayout());

		this.log = log;
		JDialog supportDialog = new JDialog();

		numberPanel=new MatrixPanel();
		int line=0, column=0;
		numberPanel.addLabel("Number of contours", line, column);
		numContoursField=numberPanel.addTextField("3", line, column+1);
		line++;
    numberPanel.addLabel("Number of spiders", line, column);
		numSpidersField=numberPanel.addTextField("2", line, column+1);
		line++;
    numberPanel.addLabel("Number of arcs", line, column);
		numArcsField=numberPanel.addTextField("2", line, column+1);
		line++;
    numberPanel.addLabel("Minimum number of points", line, column);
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
		int width = getSize().width + 20;
		int height = getSize().height + 20;
		int left= (screen.width - width ) / 2;
		int top = (screen.height - height) / 2;
		setBounds(left, top, width, height);
	}


	/**Default user choice (CANCEL). */
	protected int returnVal=javax.swing.JFileChooser.CANCEL_OPTION;

	/** Panel with entries for the diagram parameters. */
	protected MatrixPanel numberPanel;

	/** Field used to input the number of contours. */
	protected JTextField numContoursField;

	/** Field used to input the number of spiders. */
	protected JTextField numSpidersField;

	/** Field used to input the number of arcs. */
	protected JTextField numArcsField;

	/** Field used to input the number of coordinates to be added. */
	protected JTextField numPointsField;

	/** Field used to select whether the number of points should be equalised. */
	protected JCheckBox eqPointsCheck;

  /** Log used for error reporting. */
	protected ILog log;

	/** Sets the return value to APPROVE and hides the JDialog. */
  protected void okAction(ActionEvent evt) {
		// APPROVE is set only after validation; with invalid numbers the dialog stays open and the
		// error goes to the log.
		boolean ok = checkNumbers();
		if (ok) {
			returnVal=javax.swing.JFileChooser.APPROVE_OPTION;
    	dispose();
		}
  }

	/** Sets the return value to CANCEL and hides the JDialog. */
  protected void cancelAction(ActionEvent evt) {
		returnVal=javax.swing.JFileChooser.CANCEL_OPTION;
    dispose();
  }


 /** Pops-up a modal dialog box */
	public int showOpenDialog(JFrame parent) {
		setModal(true);
		show();
		return returnVal;
	}

	/** Gets the number of contours of the diagram.
	@return Number of contours.
	*/
	public int getNumContours() {
  	String text=numContoursField.getText();
    // Integer.parseInt throws NumberFormatException on empty or non-numeric text.
    return Integer.parseInt(text);
	}

 	public int getNumSpiders() {
  	String text=numSpidersField.getText();
    return Integer.parseInt(text);
	}

  public int getNumArcs() {
  	String text=numArcsField.getText();
    return Integer.parseInt(text);
	}

  /**
   * Upper bound on spiders, 2^(2^contours): with 3 contours there are 8 zones, giving 256.
   */
  public int getMaxSpiders() {
		int numC = getNumContours();
    int num = getNumSpiders();
		int numZ = (int)Math.pow(2, numC);
		int maxS = (int)Math.pow(2, numZ);
    return maxS;
	}

 	public int getPointNum() {
  	String text=numPointsField.getText();
    return Integer.parseInt(text);
 	}

  public boolean isEqualised() {
    return eqPointsCheck.isSelected();
  }

  boolean checkNumbers() {
  	int numC, numS, numA;
  	try {
  		numC = getNumContours();
  		numS = getNumSpiders();
  		numA = getNumArcs();
  		getPointNum();
  	} catch (NumberFormatException e) {
  		log.reportError("Invalid number format");
  		return false;
  	}
		if (numA < 0) {
			log.reportError("Invalid number of arcs");
			return false;
		}
		// Contours are limited to 0..4 so that 2^(2^4) = 65536 still fits comfortably in an int.
		if (numC < 0 || numC > 4) {
			log.reportError("Invalid number of contours");
      return false;
		}
		int numZ = (int)Math.pow(2, numC);
		int maxS = (int)Math.pow(2, numZ);
  	// Spiders must be between 0 and 2^(2^contours); with 2 contours that is 0..16.
  	if (numS < 0 || numS > maxS) {
    	log.reportError("Invalid number of spiders");
      return false;
 	  }
    return true;
	}


}
