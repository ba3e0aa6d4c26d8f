package rwd.metrics;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;

import rwd.tableaux.semantic.MatrixPanel;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * The dialog used to choose the metrics and diagram.
 */
public class MetricsDialog extends JDialog {

	/**
	 * the diagram field
	 */
	protected JTextField diagramField;

	/**
	 * the result of the dialog
	 */	
	protected int returnVal = JFileChooser.CANCEL_OPTION;
	
	/**
	 * Creates a new metrics dialog.
	 * @param parent the frame in which to put this dialog
	 * @param title the title of the dialog
	 * @param log the log to use
	 */
	public MetricsDialog(JFrame parent, String title, ILog log) {
		// The panels are filled first and the frame is packed before it is centred, so the
		// measured size is final.
		super(parent, title);
		getContentPane().setLayout(new GridBagLayout());
		this.log = log;
		MatrixPanel diagramPanel = new MatrixPanel();
		int line = 0, column = 0;
		diagramPanel.addLabel("Diagram", line, column);
		diagramField = diagramPanel.addTextField("d1",line, column+1);
		diagramField.setColumns(10);
		line++;
		
		MatrixPanel metricsPanel = new MatrixPanel();
		// The names and boxes arrays are matched by index, so both must keep the same length and
		// order.
		for (int i = 0; i < metrics.length; i++) {
			addMetric(metricsPanel,metrics[i], boxes[i], line, column);
			line++;
		}
		// for the deltas
		metricsPanel.add(activeDeltas, line, column);
		metricsPanel.addLabel("Active deltas", line, column+1);
		line++;
		MatrixPanel confirmPanel = new MatrixPanel();
		JButton okButton = confirmPanel.addButton("OK", 0, 0);
		okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					okAction(evt);
				}
			});
		JButton cancelButton = confirmPanel.addButton("Cancel", 0, 1);
		cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					cancelAction(evt);
				}
			});
	
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.ipadx  = 5;
		c.ipady  = 5;
		c.weightx = 0;
		c.weighty = 0;
		c.gridx   = 0;
		c.gridy   = 0;
		getContentPane().add(diagramPanel, c);
		c.gridx   = 0;
		c.gridy   = 1;
		getContentPane().add(metricsPanel, c);
		c.gridx   = 0;
		c.gridy   = 2;
		c.anchor = GridBagConstraints.CENTER;
		getContentPane().add(confirmPanel, c);
		pack();
		
		Dimension screen = getToolkit().getScreenSize();
		// A 20-pixel margin is added to the packed size before the dialog is centred on the
		// screen.
		int width  = getSize().width + 20;
		int height = getSize().height + 20;
		int left   = (screen.width - width) / 2;
		int top    = (screen.height - height) / 2;
		setBounds(left, top, width, height);    
    }

    /**
     * used to log messages etc
     */
    protected ILog log;

    /**
     * handles the OK button
     * @param evt the ActionEvent which caused the button to be pressed
     */
	protected void okAction(ActionEvent evt) {
	   // An empty name keeps the dialog open; APPROVE is set only for a given name.
	   String input = getDiagramName();
	   if (input == null || input.length() == 0) return;
	   returnVal = JFileChooser.APPROVE_OPTION;
 	   dispose();
	}
	
  /**
   * handles the Cancel button
   * @param evt the ActionEvent which caused the button to be pressed
   */
	protected void cancelAction(ActionEvent evt) {
	   returnVal = JFileChooser.CANCEL_OPTION;
	   dispose();
	}
	
   /**
   * Shows the dialog modally and waits for the user to fill in the diagram name
   * field.
   */
  public int showOpenDialog(JFrame parent) {
	// With modal set, show blocks until dispose, so returnVal is already final when it is read.
	setModal(true);
	this.show();
	return returnVal;
  }

 /**
   * gets the diagram name the user input.
   * @return the diagram name
   */
  public String getDiagramName() {
   return diagramField.getText();
  }
 
   /**
   * gets the Metric names the user selected.
   * @return a <code>List</code> of the metrics check-boxes selected.
   */
  public List getMetricsName() {
	List res = new Vector();
	// The result holds the display names from the metrics array, in array order.
	for (int i = 0; i < boxes.length; i++) {
		if (boxes[i].isSelected()) res.add(metrics[i]);
	}
	return res;
  }  

  /**
   * adds a metric to the panel to display
   * @param panel the panel to which the metric should be added
   * @param name the name of the metric
   * @param box the box to use for the metric
   * @param line the line to use on the screen
   * @param column the column to use on the screen
   */
  protected void addMetric(MatrixPanel panel, String name, JCheckBox box, int line, int column) {
    // Every metric box starts ticked.
    box.setSelected(true);
	panel.add(box, line, column);
	panel.addLabel(name, line, column+1);
  }
  
  /**
   * whether the active deltas box is selected
   * @return whether the active deltas box is selected
   */
  public boolean isActiveDeltas() {
  	return activeDeltas.isSelected();
  }

  /**
   * the metrics names
   */
  protected String[] metrics = 
  	new String [] {
  			"NodeNodeSeparationMetric",
  			"NodeContourSeparationMetric",
  			"EdgeLengthMetric",
  			"AngularResolutionMetric",
  			"EdgeEdgeCrossingMetric",
  			"EdgeContourCrossingMetric"};
  /**
   * the corresponding check boxes
   */
  protected JCheckBox[] boxes = 
 	new JCheckBox []{new JCheckBox(),
 			new JCheckBox(),
 			new JCheckBox(),
 			new JCheckBox(),
 			new JCheckBox(),
 			new JCheckBox()};
  
  /**
   * check box for the active deltas
   */
  protected JCheckBox activeDeltas = new JCheckBox();
}
