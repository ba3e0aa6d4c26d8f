/*
 * Swing parameter window that picks the metrics and manipulators for smoothing a diagram and runs
 * the chosen manipulator off the event thread. setupMetrics registers sixteen metrics,
 * setupManipulators builds two hill climbers that share those metrics, and setupButtons lays out
 * eight buttons in a four-by-two grid whose listeners forward to handler methods. startButton
 * reads the form, then in a SwingWorker draws the diagram, builds a MetricSmoother through
 * generateSmoother, runs it and reports the elapsed time. The running flag makes a second start
 * request return while a run is active, and stop sets the manipulator's stop flag.
 */
package rwd.views.smoother;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.metrics.AngularResolution;
import rwd.metrics.ContourArea;
import rwd.metrics.ContourClosenessPointPoint;
import rwd.metrics.ContourClosenessSegmentPoint;
import rwd.metrics.ContourRoundnessAngle;
import rwd.metrics.ContourRoundnessSegmentLength;
import rwd.metrics.DiagramArea;
import rwd.metrics.EdgeContourCrossing;
import rwd.metrics.EdgeEdgeCrossing;
import rwd.metrics.EdgeLength;
import rwd.metrics.NodeContourPointSeparation;
import rwd.metrics.NodeContourSegmentSeparation;
import rwd.metrics.NodeEdgeSeparation;
import rwd.metrics.NodeNodeSeparation;
import rwd.metrics.ZoneArea;
import rwd.metrics.ZoneAreaProportional;

/**
 * User interface for MetricSmoother.
 */
 
public class MetricSmootherParameterWindow extends AbstractParameterWindow implements ActionListener {
    protected StructureChecker sc;

    // user control
    protected JButton updateButton;
    protected JButton closeButton;
    int indexOfProportionalMetric;

    /**
     * With noWindow true only the base constructor runs and startup is skipped.
     */
    public MetricSmootherParameterWindow(EditorFrame frame,
					 ConcreteUnitaryDiagram cud,
					 DiagramViewerComponent viewer,
					 String title,
					 int offset,
					 boolean noWindow
					) 
    {
	super(frame, cud, viewer, title, offset, noWindow);
	if (!noWindow) {
            startup(frame, cud, viewer, false);
        }
    }

    /**
     * Delegates with integrateViewer false.
     */
    public MetricSmootherParameterWindow(EditorFrame frame, 
                                         ConcreteUnitaryDiagram cud, 
                                         DiagramViewerInterface viewer) 
    {
        this(frame, cud, viewer, false);
    }
    
    public MetricSmootherParameterWindow(EditorFrame frame, 
                                         ConcreteUnitaryDiagram cud, 
                                         DiagramViewerInterface viewer,
                                         boolean integrateViewer) 
    {
        super(frame, cud, viewer, integrateViewer);
    }
    
    /**
     * The metrics are added in two groups of eight; the first group mixes contour, diagram and
     * zone metrics, the second covers nodes and edges.
     */
    protected void setupMetrics() {
        addMetric(new ContourRoundnessAngle(cud, 400), true);
        addMetric(new ContourRoundnessSegmentLength(cud, 200), true);
        addMetric(new ContourArea(cud,1), false);

	    addMetric(new ContourClosenessPointPoint(cud, 0.325), true);
	    addMetric(new ContourClosenessSegmentPoint(cud, 250*100),true);
	
        addMetric(new DiagramArea(cud,1), false);
        addMetric(new ZoneArea(cud,0.057), true);
	    addMetric( new ZoneAreaProportional(cud,1,zonesToPoints), false);
	    
        // Set between the two groups, after exactly eight metrics have been added.
        numRows = 8;
        addMetric(new NodeNodeSeparation(cud, 0.002),true);
	    addMetric(new NodeContourPointSeparation(cud, 0.002),true);
        addMetric(new NodeContourSegmentSeparation(cud, 0.002),false);
        addMetric(new NodeEdgeSeparation(cud, 25000),true);
        addMetric(new EdgeLength(cud, 70),true);
        addMetric(new AngularResolution(cud, 0.16),true);
	    addMetric(new EdgeEdgeCrossing(cud, 3.7), true);
	    addMetric(new EdgeContourCrossing(cud, 0.83), true);
        
        indexOfProportionalMetric = 4;
    }
        
    /**
     * Both climbers share one metrics Vector and the same checker objects; the second gets its own
     * list copy. Because each Manipulator constructor calls startAt on every checker, each shared
     * checker is started twice against the same diagram.
     */
    protected void setupManipulators() {
        List checkers = new Vector();
	    checkers.add(new ZonePresenceChecker(cud));
	    checkers.add(new SpiderChecker(cud));
        
        manipulators.add(new FastHillClimber(
                checkers,cud,metrics,viewer,MOVE_CONTOURS, MOVE_FEET, SHOW_STEPS));
        manipulators.add(new RandomHillClimber(
                    new Vector(checkers),cud,metrics,viewer,MOVE_CONTOURS, MOVE_FEET, SHOW_STEPS));
    }
    
    /**
     * Positions use gridx 0 to 3 and gridy 0 or 1: Scale Down, Scale Up, Start and Stop on the
     * first row, Get Quality, Bezier, Load Settings and Save Settings on the second.
     */
    protected void setupButtons(JPanel panel) {
        // need a panel with 2 columns and rows for all the buttons
        GridBagLayout gridbag = new GridBagLayout();
        panel.setLayout(gridbag);
	    GridBagConstraints c = new GridBagConstraints();	
	    c.ipadx = 2;
	    c.ipady = 2;
	    c.anchor = GridBagConstraints.CENTER;
	    
        // Scale down Button
        scaleDownButton = new JButton("Scale Down");
	    getRootPane().setDefaultButton(startButton);
        scaleDownButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                scaleDownButton(e);
    	    }
        });
        c.gridx = 0;
	    c.gridy = 0;
	    gridbag.setConstraints(scaleDownButton,c);
        panel.add(scaleDownButton);
    	
	
        // Scale up Button
        scaleUpButton = new JButton("Scale Up");
        scaleUpButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                scaleUpButton(e);
            }
        });
	    c.gridx = 1;
	    c.gridy = 0;
	    gridbag.setConstraints(scaleUpButton,c);
        panel.add(scaleUpButton);

    
	    
        // Start Button
        startButton = new JButton("Start");
	    // Making Start the root pane's default button lets the Enter key start a run.
	    getRootPane().setDefaultButton(startButton);
        startButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                startButton(e);
            }
        });
	    c.gridx = 2;
	    c.gridy = 0;
	    gridbag.setConstraints(startButton,c);
        panel.add(startButton);

        // Stop Button
        stopButton = new JButton("Stop");
        stopButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                stopButton(e);
            }
        });
    	c.gridx = 3;
	    c.gridy = 0;
	    gridbag.setConstraints(stopButton,c);
        panel.add(stopButton);
        // Puts keyboard focus in the iterations field so a count can be typed straight away.
        iterationsField.requestFocus();
        
        // Metric Button - get quality of layout without making any changes
        qualityButton = new JButton("Get Quality");
        qualityButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                qualityButton(e);
            }
        });
        c.gridx = 0;
	    c.gridy = 1;
	    gridbag.setConstraints(qualityButton,c);
        panel.add(qualityButton);

        // Bezier button

        bezierButton = new JButton("Bezier");
        bezierButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                bezierButton(e);
            }
        });
        c.gridx = 1;
        c.gridy = 1;
        gridbag.setConstraints(bezierButton,c);
        panel.add(bezierButton);

        // Load Button

        loadButton = new JButton("Load Settings");
        loadButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                loadButton(e);
            }
        });
        c.gridx = 2;
        c.gridy = 1;
        gridbag.setConstraints(loadButton,c);
        panel.add(loadButton);


        // Save Button

        saveButton = new JButton("Save Settings");
        saveButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                saveButton(e);
            }
        });
        c.gridx = 3;
        c.gridy = 1;
        gridbag.setConstraints(saveButton,c);
        panel.add(saveButton);

    }

    // user actions
    
    public void smooth() {
	// Starts a run from code; startButton ignores its event argument, so null is accepted.
	startButton(null);
    }

    /**
     * Does nothing when no manipulator is selected; otherwise the running change halts at its next
     * stop-flag check.
     */
    public void stop() {
	if (manipulator != null) {
            manipulator.setStopFlag(true);
        }
    }

    /**
     * Returns at once while a previous run is active.
     */
    public void startButton(ActionEvent e) {
        if (running) return;
        // Runs on the calling thread before the worker is created, so the form values are read
        // before construct starts.
        assignValues();
        // construct runs on the worker's own thread once worker.start is called, keeping the long
        // smoothing run off the event thread.
        worker = new SwingWorker() {
            public Object construct() {
                running = true;
                try {
                statusLabel.setText("RUNNING  ");
                iterationsLabel.setText(iterationsField.getText());
                // set normalise flag (static, so shared by all instances)
                rwd.metrics.Metric.NORMALIZE = normalizeBox.isSelected();
                // time it
                Date start = new Date();
                // draw the diagram on the viewer
                manipulator.viewer.draw(cud);
                // start smoother
                int iterations = (int)Double.parseDouble(iterationsField.getText());
                // Goes through the overridable factory so a subclass can supply a different
                // smoother; run executes synchronously inside this worker thread.
                smoother = generateSmoother(
                        cud, viewer, manipulator, progressLabel, iterations);
                smoother.run();
                // output some details
                // time it
                Date stop = new Date();
                // Elapsed time in seconds, e.g. 2350 ms gives "Done in 2.35".
                outputDataArea.append("\nDone in " + ((stop.getTime() - start.getTime()) / 1000.0));
                // Cleared before the finally block, so a normal finish keeps the "Completed" text
                // and only an exception leaves running true for the finally block.
                running = false;
                statusLabel.setText("Completed in " + Double.toString((int)(stop.getTime() - start.getTime()) / 1000.0) + "s. ");
                return manipulator;
                } finally {
                    // Reached with running still true only when something in the try block threw,
                    // in which case the status shows "Stopped" and a new run is allowed.
                    if (running) {
                        running = false;
                        statusLabel.setText("Stopped  ");
                    }
                }
            }            
        };
	    worker.start();
    }
    
    /**
     *  creates the smoother that runs the given manipulator on cud and viewer
     */
    protected MetricSmoother generateSmoother(
                         ConcreteUnitaryDiagram cud, 
                         DiagramViewerInterface viewer, 
                         Manipulator manipulator, 
                         JLabel    progressLabel,
                         int       iterations
                         )
    {
        // Uses the constructor that takes a ready manipulator, so no default metrics or checkers
        // are built here.
        return new MetricSmoother(
                cud, viewer, manipulator, progressLabel, iterations);
    }
    
    
}
