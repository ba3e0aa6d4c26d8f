/*
 * Builds a Swing window of drawing parameters for a diagram smoother. Subclasses supply metrics,
 * manipulators and buttons through the abstract setup hooks. startup stores the editor, diagram
 * and viewer, builds every panel, refreshes observers, shows the window and then loads the default
 * settings file. The metric and manipulator lists are kept index-aligned with their check boxes,
 * weight fields and radio buttons. That alignment lets assignValues, saveSettings and loadSettings
 * move values between the widgets, a plain-text settings file and the chosen Manipulator, while
 * scaleDiagram edits the diagram in place and say collects progress text.
 */
package rwd.views.smoother;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.ContourPolygonSet;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.gui.FontScrollPane;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.metrics.Metric;
import rwd.metrics.ZoneAreaProportional;

/**
 * Abstract frame shared by concrete parameter windows; a subclass fills metrics through addMetric
 * and fills manipulators in the setup hooks, before any panel is built.
 */
public abstract class AbstractParameterWindow	
   extends JFrame  {
	
   
   /**
    * Only sets the title; no field is filled and no panel is built, so a subclass using this
    * constructor has to call startup itself before the window is usable.
    */
   public AbstractParameterWindow(String title) {
      super(title);
   }

    /**
     * When noWindow is true nothing beyond the title is set up; otherwise startup runs with the
     * viewer kept outside this frame.
     */
    public AbstractParameterWindow(EditorFrame frame, 
                          ConcreteUnitaryDiagram cud, 
                          DiagramViewerComponent viewer, 
				                      String title,
				                      int offset,
				                      boolean noWindow) {
      super(title);
      if (!noWindow) {
	 startup(frame, cud, viewer, false);
      }
   }
	
    /**
     * Always titled Drawing Parameters and never embeds the viewer in the window.
     */
    public AbstractParameterWindow(EditorFrame frame, 
                           ConcreteUnitaryDiagram cud,
                           DiagramViewerInterface viewer) {
	super("Drawing Parameters");
        
	startup(frame, cud, viewer,false);
	
    }
    
    /**
     * Same as the three-argument form, but integrateViewer decides whether the viewer is placed in
     * the left column of this frame; when true the viewer must also be an AWT Component, because
     * setupPanels casts it.
     */
    public AbstractParameterWindow(EditorFrame frame, 
                           ConcreteUnitaryDiagram cud,
                           DiagramViewerInterface viewer,boolean integrateViewer) {
	    super("Drawing Parameters");
            
	    startup(frame, cud, viewer,integrateViewer);
	    
    }

    


    protected void startup(EditorFrame frame, 
	                       ConcreteUnitaryDiagram cud,
	                       DiagramViewerInterface viewer,
		                       boolean integrateViewer){
	
	System.out.println("C "+frame);
	
	this.frame = frame;
	this.cud = cud;
	this.viewer = viewer;
	this.integrateViewer = integrateViewer;

	// Metrics and manipulators are created first because setupPanels builds one check box, weight
	// field or radio button for each entry they add.
	setupMetrics();
	setupManipulators();
	setupPanels();


	// notify observers of every item so they are updated to include
	// changes to points
	Iterator it = cud.getDiagramItems().iterator();
	while (it.hasNext()) {
	    DiagramItem item = ( DiagramItem ) it.next();
	    ( ( DiagramItem )item ).setChanged();
	    item.notifyObservers();
	}
	

	// The window already has its packed width from setupPanels, so maxX is the x that puts its
	// right edge on the screen's right edge; a 1280-pixel-wide screen and a 500-pixel window give
	// x = 780.
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	double maxX = d.getWidth() - this.getWidth();
	// place parameter window as far to the right as possible
	setLocation((int)maxX, 0);
	setVisible(true);
	System.out.println("invoke draw in viewer");
	viewer.draw(cud);

	// Runs last, once every field and check box exists; file values then replace the built-in
	// defaults that setupVarious and setupMetricsPanel put into the widgets.
	loadDefaultParameters();
    }

    protected void abstractButton(ActionEvent e){}

    public void actionPerformed(ActionEvent event) {}



    

    /**
     * Creates the five sub-panels and fills each through its setup method. It then places them on
     * a GridBagLayout: an optional viewer in column 0 spanning rows 0 to 3, and the metrics across
     * columns 1 and 2 in row 0. General settings and manipulators sit side by side in row 1, then
     * the buttons, progress line and scrolling output area take rows 2, 3 and 4.
     */
    protected void setupPanels() {

        variousPanel = new JPanel();
        metricPanel = new JPanel();
        manipulatorPanel = new JPanel();
        buttonPanel = new JPanel();
        progressPanel = new JPanel();

        setupVarious(variousPanel);
        setupMetricsPanel(metricPanel);
        setupManipulatorsPanel(manipulatorPanel);
        setupButtons(buttonPanel);
        setupProgress(progressPanel);

        // Each bordered panel gets a 1-pixel outer gap, an etched line, then 1 pixel of padding
        // inside the line.
        Border etchedBorder = BorderFactory.createEtchedBorder();
        Border spaceBorder1 = BorderFactory.createEmptyBorder(1,1,1,1);
        Border spaceBorder2 = BorderFactory.createEmptyBorder(1,1,1,1);
        Border compoundBorder = BorderFactory.createCompoundBorder(etchedBorder,spaceBorder1);
        Border panelBorder = BorderFactory.createCompoundBorder(spaceBorder2, compoundBorder);

        outputDataArea = new JTextArea();
        // keep the minimum size small so the window stays in
        // proportion to the buttons
        outputDataArea.setMinimumSize(new Dimension(200, 42));
        FontScrollPane scroller = new FontScrollPane(outputDataArea);
        scroller.setPreferredSize(new Dimension(400, 200));
        scroller.setMinimumSize(new Dimension(250, 100));

        variousPanel.setBorder(panelBorder);
        metricPanel.setBorder(panelBorder);
        manipulatorPanel.setBorder(panelBorder);

        GridBagLayout gridbag = new GridBagLayout();
        // One constraints object is reused for every component; GridBagLayout.setConstraints keeps
        // its own copy, so a change only affects components added afterwards, and any field
        // changed for one component must be set again for the next.
        GridBagConstraints c = new GridBagConstraints();

        getContentPane().setLayout(gridbag);
        c.ipadx = 2;
        c.ipady = 2;
	if (integrateViewer) {
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.gridheight = 4;
	    c.anchor = GridBagConstraints.NORTH;
	    // The viewer is held by its interface type, so it has to be cast to be added; a viewer
	    // that is not a Component fails here with ClassCastException.
	    gridbag.setConstraints((Component)viewer, c);
	    getContentPane().add((Component)viewer);
	}


        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 2;
        // gridheight goes back to 1 because the viewer branch may have left it at 4; the NORTH
        // anchor from that branch still applies down to the button row.
        c.gridheight = 1;
        gridbag.setConstraints(metricPanel, c);
        getContentPane().add(metricPanel);

        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        gridbag.setConstraints(variousPanel, c);
        getContentPane().add(variousPanel);

        c.gridx = 2;
        c.gridy = 1;
        c.gridwidth = 1;
        gridbag.setConstraints(manipulatorPanel,c);
        getContentPane().add(manipulatorPanel);

        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 2;
        gridbag.setConstraints(buttonPanel, c);
        getContentPane().add(buttonPanel);

        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 2;
        // The progress row hugs the left edge; CENTER is restored below for the output area.
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(progressPanel, c);
        getContentPane().add(progressPanel);

        c.gridx = 1;
        c.gridy = 4;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(scroller, c);
        getContentPane().add(scroller);

        // pack sizes the frame from the preferred sizes, including the 400 by 200 scroller, and
        // must run before startup reads getWidth to place the window.
        pack();
    }

    /**
     * Must fill metrics, normally through addMetric; it runs before any panel exists, and numRows
     * is read afterwards by setupMetricsPanel.
     */
    protected abstract void setupMetrics();

    /**
     * Must fill manipulators; the first entry becomes the selected manipulator when
     * setupManipulatorsPanel runs.
     */
    protected abstract void setupManipulators();

    /**
     * Called by setupPanels to place the subclass's own buttons in the given panel.
     */
    protected abstract void setupButtons(JPanel buttonPanel);

    // metrics should have already been instantiated
    // by setupMetrics
    protected void setupMetricsPanel(JPanel panel) {
	
        GridBagLayout gridbag = new GridBagLayout();
        panel.setLayout(gridbag);

        GridBagConstraints c = new GridBagConstraints();
        c.ipadx = 2;
        c.ipady = 2;
        c.anchor = GridBagConstraints.WEST;
        int yLevel = 0;

        // Lays metrics out in two column pairs of check box and weight field: the first numRows
        // metrics go down columns 0 and 1, the rest down columns 2 and 3 from row 0. With numRows
        // 3 and five metrics, metrics 0 to 2 fill rows 0 to 2 on the left, leaving yLevel at 3,
        // and metrics 3 and 4 land in rows 0 and 1 on the right.
        for (int index = 0; index < metrics.size(); index++) {
            Metric m = (Metric) metrics.get(index);

            // The label is the fully qualified class name with its first 12 characters removed.
            JCheckBox button = new JCheckBox(m.getClass().getName().substring(12));
            // metricButtons and metricFields grow in step with metrics, so index i in each refers
            // to the same metric; save, load and assignValues all rely on that.
            metricButtons.add(button);

            JTextField field = new JTextField(5);
            field.setMinimumSize(MINIMUM_TEXT_SIZE);
            // The weight field starts from the metric's current weighting, written as
            // Double.toString text.
            field.setText(Double.toString(m.getWeighting()));
            metricFields.add(field);

            // default data
	    // but only add if checkbox is set
            Boolean use = ( Boolean ) metricBooleans.get(index);

            // metricBooleans must hold a Boolean at this same index, which addMetric guarantees;
            // metricValues starts out with only the metrics whose flag is on.
            if (use.equals(Boolean.TRUE)) {
		button.setSelected(true);
                metricValues.add(m);
            }

            // allow two columns of metrics to be used
            if (index < numRows) {

                c.gridx = 0;
                c.gridy = yLevel;
                gridbag.setConstraints(button, c);
                panel.add(button);

                c.gridx = 1;
                gridbag.setConstraints(field, c);
                panel.add(field);

                // get ready for next row
                yLevel = (yLevel + 1) % (numRows + 1);

            } else {

                c.gridx = 2;
                // Subtracting numRows restarts the right-hand column at row 0, because yLevel
                // reached exactly numRows after the last left-hand metric.
                c.gridy = yLevel - numRows;
                gridbag.setConstraints(button, c);
                panel.add(button);

                c.gridx = 3;
                gridbag.setConstraints(field, c);
                panel.add(field);

                yLevel++;

            }
        }
    }

    /**
     * Builds one radio button per manipulator, stacked in column 0 and all in one ButtonGroup so
     * at most one is selected.
     */
    protected void setupManipulatorsPanel(JPanel panel) {
        GridBagLayout gridbag = new GridBagLayout();
        panel.setLayout(gridbag);

        GridBagConstraints c = new GridBagConstraints();
        c.ipadx = 2;
        c.ipady = 2;
        c.anchor = GridBagConstraints.CENTER;

        int yLevel = 0;
        manipulatorGroup = new ButtonGroup();

        Iterator mi = manipulators.iterator();

        while (mi.hasNext()) {
            Manipulator m = ( Manipulator ) mi.next();
            // The label is the class name minus its first 19 characters.
            JRadioButton button = new JRadioButton(m.getClass().getName().substring(19));
        

        manipulatorGroup.add(button);
        manipulatorButtons.add(button);

        // A size of 1 means this is the first button added, so the first manipulator in the list
        // is selected and becomes the current one.
        if (manipulatorButtons.size() == 1) {
            button.setSelected(true);
            manipulator = m;
        }

        c.gridx = 0;
        c.gridy = yLevel;
        gridbag.setConstraints(button, c);
        panel.add(button);

        yLevel++;
        }
    }

    /**
     * Builds a single row reading status, "Iterations started: ", progress count, " of ",
     * iteration total; the counts start as 0 and -1 and the status as empty until other code sets
     * these labels.
     */
    protected void setupProgress(JPanel panel) {
        GridBagLayout gridbag = new GridBagLayout();
        panel.setLayout(gridbag);

        GridBagConstraints c = new GridBagConstraints();
        c.ipadx = 2;
        c.ipady = 2;
        c.anchor = GridBagConstraints.CENTER;

        statusLabel = new JLabel("");
        progressLabel = new JLabel("0");
        iterationsLabel = new JLabel("-1");

        JLabel firstLabel = new JLabel("Iterations started: ", SwingConstants.LEFT);
        JLabel middleLabel = new JLabel(" of ", SwingConstants.LEFT);

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(statusLabel, c);
        panel.add(statusLabel);

        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(firstLabel, c);
        panel.add(firstLabel);

        c.gridx = 2;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(progressLabel, c);
        panel.add(progressLabel);

        c.gridx = 3;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(middleLabel, c);
        panel.add(middleLabel);

        c.gridx = 4;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(iterationsLabel, c);
        panel.add(iterationsLabel);


    }

    /**
     * Builds the general settings panel: three labelled text fields for the iteration count and
     * the two movement distances, then six check boxes. Each starts from the static defaults at
     * the end of the class until loadDefaultParameters overwrites it.
     */
    protected void setupVarious(JPanel panel) {
        GridBagLayout gridbag = new GridBagLayout();
        panel.setLayout(gridbag);
        GridBagConstraints c = new GridBagConstraints();
        c.ipadx = 2;
        c.ipady = 2;
        int yLevel = 0;
        iterationsField = new JTextField(5);
        iterationsField.setMinimumSize(MINIMUM_TEXT_SIZE);
        // ITERATIONS is public and static, so changing it elsewhere alters the default shown in
        // windows built afterwards.
        iterationsField.setText(Integer.toString(ITERATIONS));
        JLabel label = new JLabel("Iterations: ", SwingConstants.LEFT);
        c.gridx = 0;
        c.gridy = yLevel;
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(label, c);
        panel.add(label);
        c.gridx = 1;
        c.gridy = yLevel;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(iterationsField, c);
        panel.add(iterationsField);
        iterationsField.requestFocus();
        yLevel++;
        moveContourDistanceField = new JTextField(7);
        moveContourDistanceField.setMinimumSize(MINIMUM_TEXT_SIZE);
        moveContourDistanceField.setText(Double.toString(MOVE_CONTOUR_DISTANCE));
        label = new JLabel("Movement Contour Distance: ", SwingConstants.LEFT);
        c.gridx = 0;
        c.gridy = yLevel;
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(label, c);
        panel.add(label);
        c.gridx = 1;
        c.gridy = yLevel;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(moveContourDistanceField, c);
        panel.add(moveContourDistanceField);
        yLevel++;
        moveFeetDistanceField = new JTextField(7);
        moveFeetDistanceField.setMinimumSize(MINIMUM_TEXT_SIZE);
        moveFeetDistanceField.setText(Double.toString(MOVE_FEET_DISTANCE));
        label = new JLabel("Movement Feet Distance: ", SwingConstants.LEFT);
        c.gridx = 0;
        c.gridy = yLevel;
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(label, c);
        panel.add(label);
        c.gridx = 1;
        c.gridy = yLevel;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(moveFeetDistanceField, c);
        panel.add(moveFeetDistanceField);
        yLevel++;

	normalizeBox = new JCheckBox("Normalize", MOVE_FEET);
	c.gridx = 0;
        c.gridy = yLevel;
        // gridwidth 2 lets each check box span the label and field columns, and it stays at 2 for
        // every box after this one.
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(normalizeBox, c);
        panel.add(normalizeBox);
        
        yLevel++;
	
        moveContoursBox = new JCheckBox("Move Contours", MOVE_CONTOURS);
        c.gridx = 0;
        c.gridy = yLevel;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(moveContoursBox, c);
        panel.add(moveContoursBox);
        yLevel++;

        moveFeetBox = new JCheckBox("Move Feet", MOVE_FEET);
        c.gridx = 0;
        c.gridy = yLevel;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(moveFeetBox, c);
        panel.add(moveFeetBox);
        yLevel++;


        coolBox = new JCheckBox("Cool", COOL);
        c.gridx = 0;
        c.gridy = yLevel;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(coolBox, c);
        panel.add(coolBox);
        yLevel++;

        animateBox = new JCheckBox("Display Steps", SHOW_STEPS);
        c.gridx = 0;
        c.gridy = yLevel;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(animateBox, c);
        panel.add(animateBox);
        yLevel++;

        outputDataBox = new JCheckBox("Output Data", OUTPUTDATA);
        c.gridx = 0;
        c.gridy = yLevel;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(outputDataBox, c);
        panel.add(outputDataBox);
    }


    /**
     * Buffers every message but writes out only when a message begins with SCORE. The whole
     * buffer, earlier messages included, is then appended to metrics.txt in the working directory
     * and to the output area, and the buffer is emptied.
     */
    public void say(String message) {
        String outputBuffer = this.outputBuffer;
        this.outputBuffer = outputBuffer + "\n" + message;

	// this way, only display those messages which store
	// score, timing and other information
	try {
	    // Messages shorter than five characters make substring throw; the catch below swallows
	    // that, so such a message stays in the buffer until the next SCORE message.
	    if (message.substring(0,5).equals("SCORE")) {
		
		try {
		    // FileWriter is opened in append mode, so scores from every run collect in the same
		    // file; a write failure is only printed and the text area is still updated.
		    BufferedWriter out = new BufferedWriter(new FileWriter("metrics.txt", true));
	    	    out.write("\n" + this.outputBuffer);
		    out.close();   
		}
		catch (Exception e) {
	    	    e.printStackTrace();
		}
		outputDataArea.append("\n" + this.outputBuffer);
		// Moving the caret to the end scrolls the area to the newest text.
		outputDataArea.setCaretPosition(outputDataArea.getText().length());
		this.outputBuffer = "";
	    }
	}
	catch (StringIndexOutOfBoundsException e) {}
    }

   
    /**
     * Sets the stop flag on the current manipulator from inside a new worker's construct method
     * and starts that worker.
     */
    protected void stopButton(ActionEvent event) {
        worker = new SwingWorker() {
            public Object construct() {
                manipulator.setStopFlag(true);
                return manipulator;
            }
        };
        worker.start();
    }

    
    /**
     * Toggles the viewer between Bezier and straight drawing, then redraws its image.
     */
    protected void bezierButton(ActionEvent event) {
	if (viewer.isBezier()){
	    viewer.setBezier(false);
	}
	else{
	    viewer.setBezier(true);
	}
	viewer.redrawImage();
    }

    /**
     * Ignored while running; the chooser opens at the last file used, or at the working directory
     * on first use, and cancelling leaves everything unchanged.
     */
    protected void loadButton(ActionEvent event) {
        if (running) {
            return;
        }

        JFileChooser chooser = null;

        if (currentFile == null) {
            chooser = new JFileChooser(System.getProperty("user.dir"));
        } else {
            chooser = new JFileChooser(currentFile);
        }

        int returnVal = chooser.showOpenDialog(this);

        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }

        currentFile = chooser.getSelectedFile();
        loadSettings(currentFile);
    }

    /**
     * Halving and then doubling need not restore coordinates, since scaleDiagram truncates each
     * product: 7 becomes 3, then 6.
     */
    protected void scaleDownButton(ActionEvent event) {
        scaleDiagram(cud,0.5);
    }

    protected void scaleUpButton(ActionEvent event) {
        scaleDiagram(cud, 2);
    }

    /**
     * When idle, assignValues first copies the current widget values into the manipulator, which
     * may also open the zone-point dialogs; outputData is forced on only while currentQuality runs
     * and is then restored.
     */
    protected void qualityButton(ActionEvent event) {
        if (!running) {
            assignValues();
        }

        boolean oldOutput = manipulator.outputData;
        manipulator.outputData = true;
        Quality quality = manipulator.currentQuality();
        String qualityString = quality.toString();

	// Shows the first five characters of the quality text, so "0.12345678" gives "0.123"; text
	// shorter than five characters falls back to its first character only.
	try {
	statusLabel.setText("QUALITY: " + qualityString.substring(0, 5) + " ");
	}
	catch (StringIndexOutOfBoundsException e) {
	    statusLabel.setText("QUALITY: " + qualityString.substring(0,1) + " ");
	}

        manipulator.outputData = oldOutput;
    }

    /**
     * Same chooser rules as loadButton; the chosen file becomes currentFile, so a later load or
     * save starts from it.
     */
    protected void saveButton(ActionEvent event) {
        if (running) {
            return;
        }

        JFileChooser chooser = null;

        if (currentFile == null) {
            chooser = new JFileChooser(System.getProperty("user.dir"));
        } else {
            chooser = new JFileChooser(currentFile);
        }

        int returnVal = chooser.showSaveDialog(this);

        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }

        currentFile = chooser.getSelectedFile();
        saveSettings(currentFile);
    }

    /**
     * Keeps metrics and metricBooleans the same length and order; setupMetricsPanel reads the flag
     * at each metric's index, so every metric has to be added through here.
     */
    protected void addMetric(Metric m, boolean active) {
        metrics.add(m);
        metricBooleans.add(new Boolean(active));
    }

    /**
     * The name is relative, so it is looked up in the working directory first and then, through
     * loadSettings, on the class path.
     */
    protected void loadDefaultParameters() {
        loadSettings(new File(DEFAULT_PROPERTY_FILE_NAME));
    }

    /**
     * Reads a settings file in the layout saveSettings writes, one key and value per line, and
     * pushes each value into the matching widget. Blank lines and unknown keys are skipped, and
     * nothing reaches the manipulator until assignValues runs.
     */
    protected void loadSettings(File file) {
	InputStream inStream = null;
	    try {
		inStream = new FileInputStream(file);
	    }
	    catch (FileNotFoundException x) {
		try {
		    System.out.println("file " + file +
				       " not found in filespace");
		    // Falls back to the class path, so the default settings can be read from inside the
		    // jar; getResource returns null when absent, and then the values already in the
		    // fields are kept.
		    java.net.URL url =
			( new ContourPolygonSet(new Vector()).
			  getClass().
			  getClassLoader().
			  getResource(file.toString()) );

		    if (url == null) {
			return;
		    }

		    URLConnection con = url.openConnection ();
		    // Input only and with caching off, so the resource is read fresh on each load.
		    con.setDoInput (true);
		    con.setDoOutput (false);
		    con.setUseCaches (false);

		    // read from URL 
		    inStream = con.getInputStream ();
		}
		catch (IOException ex) {
		    ex.printStackTrace();
		}
	    }
        // If opening the class-path resource failed, inStream is still null here and the reader
        // constructor fails with an unchecked exception.
        try {
            InputStreamReader isReader = new InputStreamReader(inStream);
            BufferedReader b = new BufferedReader(isReader);
            String line = b.readLine();
            while (line != null) {

                if (line.equals("")) {
                    line = b.readLine();
                    continue;
		}

                // The key is everything before the first space and the value everything after it,
                // so each non-blank line has to contain a space; "iterations 50" gives key
                // iterations and value 50.
                StringBuffer parseLine = new StringBuffer(line);
                int separatorInd = parseLine.indexOf(" ");
                String part = parseLine.substring(0, separatorInd);
                parseLine.delete(0, separatorInd + 1);

                if (part.equals("iterations")) {
                    iterationsField.setText(parseLine.toString());
		}

                if (part.equals("move_contour_distance")) {
                    // Distance text is copied unchecked; a bad number only fails later, when
                    // assignValues parses it.
                    moveContourDistanceField.setText(parseLine.toString());
		}
                
                if (part.equals("move_foot_distance")) {
                    moveFeetDistanceField.setText(parseLine.toString());
		}

                if (part.equals("normalize")) {
                    // Only the exact text true selects a box; any other value, such as True,
                    // clears it.
                    if (parseLine.toString().equals("true")) {
                        normalizeBox.setSelected(true);
		    }
                    else {
                        normalizeBox.setSelected(false);
		    }
		}

                if (part.equals("move_contour")) {
                    if (parseLine.toString().equals("true")) {
                        moveContoursBox.setSelected(true);
		    }
                    else {
                        moveContoursBox.setSelected(false);
		    }
		}

                if (part.equals("move_foot")) {
                    if (parseLine.toString().equals("true")) {
                        moveFeetBox.setSelected(true);
		    }
                    else {
                        moveFeetBox.setSelected(false);
		    }
		}

                if (part.equals("cool")) {
                    if (parseLine.toString().equals("true")) {
                        coolBox.setSelected(true);
		    }
                    else {
                        coolBox.setSelected(false);
		    }
		}

                if (part.equals("animate")) {
                    if (parseLine.toString().equals("true")) {
                        animateBox.setSelected(true);
		    }
                    else {
                        animateBox.setSelected(false);
		    }
		}

                if (part.equals("outputData")) {
                    if (parseLine.toString().equals("true")) {
                        outputDataBox.setSelected(true);
		    }
                    else {
                        outputDataBox.setSelected(false);
		    }
		}

		// A measurer line looks like "measurer class <name> 0.5 true": once the key is gone, the
		// leading class token is dropped, then the name, weight and selected flag are taken in
		// turn.
		if (part.equals("measurer")) {

                    // throw away the "class" prefix
                    separatorInd = parseLine.indexOf(" ");
                    parseLine.delete(0, separatorInd + 1);
                    
                    // name
                    separatorInd = parseLine.indexOf(" ");
                    String metricName = parseLine.substring(0, separatorInd);
                    parseLine.delete(0, separatorInd + 1);
                    
                    // weight
                    separatorInd = parseLine.indexOf(" ");
                    String metricValue = parseLine.substring(0, separatorInd);
                    parseLine.delete(0, separatorInd + 1);
                    
                    // selected
                    String metricSelected = parseLine.toString();

                    // go through and assign values
                    // to metrics already existing
                    for (int index = 0; index < metrics.size(); index++) {
                        Metric metric = (Metric) metrics.get(index);
                        // getClass().toString() gives "class " plus the full name, so cutting from
                        // "rwd." leaves the same name the file stores; a line naming a metric not
                        // in the list changes nothing.
                        String derivedName = metric.getClass().toString();
                        int derivedPlaceOfS = derivedName.indexOf("rwd.");
                        String shortDerivedName =
			    derivedName.substring(derivedPlaceOfS, derivedName.length());
                        if (shortDerivedName.equals(metricName)) {
			    JTextField mf = (JTextField) metricFields.get(index);
			    mf.setText(metricValue);
			    JCheckBox mb = (JCheckBox) metricButtons.get(index);
			    if (metricSelected.equals("true")) {
				mb.setSelected(true);
			    }
			    else {
				mb.setSelected(false);
			    }
			}
                    }
                }

		// A manipulator line is "manipulator class <name> true"; it matches when the manipulator's
		// class string equals "class " plus the stored name, and only the radio button changes,
		// not the current manipulator.
		if (part.equals("manipulator")) {

		    // throw away the "class" prefix
		    separatorInd = parseLine.indexOf(" ");
		    parseLine.delete(0, separatorInd + 1);
                    
		    // name
		    separatorInd = parseLine.indexOf(" ");
		    String manipulatorName = parseLine.substring(0, separatorInd);
		    parseLine.delete(0, separatorInd + 1);
		    String manipulatorSelected = parseLine.toString();

		    // see if chosen manipulator is already
                    // been created
		    for (int index = 0; index < manipulators.size(); index++) {

			Manipulator manipulator = ( Manipulator ) manipulators.get(index);

			if (manipulator.getClass().toString().equals("class " + manipulatorName)) {
			    JRadioButton mb = (JRadioButton) manipulatorButtons.get(index);
			    if (manipulatorSelected.equals("true")) {
				mb.setSelected(true);
			    }
			    else {
				mb.setSelected(false);
			    }
			}
		    }
		}

                line = b.readLine();
            }
            b.close();
            return;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the file in the layout loadSettings reads: nine scalar lines, then one measurer
     * line per metric and one manipulator line per manipulator, in list order; weights are written
     * as raw field text, and an I/O error is only printed.
     */
    protected void saveSettings(File file) {
        try {
            BufferedWriter b = new BufferedWriter(new FileWriter(file));
            b.write("iterations " + iterationsField.getText());
            b.newLine();
            b.write("move_contour_distance " + moveContourDistanceField.getText());
            b.newLine();
            b.write("move_foot_distance " + moveFeetDistanceField.getText());
            b.newLine();
	    b.write("normalize " + Boolean.toString(normalizeBox.isSelected()));
	    b.newLine();
            b.write("move_contour " + Boolean.toString(moveContoursBox.isSelected()));
            b.newLine();
            b.write("move_foot " + Boolean.toString(moveFeetBox.isSelected()));
            b.newLine();
            b.write("cool " + Boolean.toString(coolBox.isSelected()));
            b.newLine();
            b.write("animate " + Boolean.toString(animateBox.isSelected()));
            b.newLine();
            b.write("outputData " + Boolean.toString(outputDataBox.isSelected()));
            b.newLine();

            for (int index = 0; index < metrics.size(); index++) {
                Metric metric = (Metric) metrics.get(index);
                JTextField mf = (JTextField) metricFields.get(index);
                // Concatenating getClass() writes "class " plus the full name, which loadSettings
                // strips again when matching.
                b.write("measurer " + metric.getClass() + " " + mf.getText());
                JCheckBox mb = (JCheckBox) metricButtons.get(index);
                b.write(" " + Boolean.toString(mb.isSelected()));
                b.newLine();
            }

	    for (int index = 0; index < manipulators.size(); index++) {
                Manipulator manipulator = ( Manipulator ) manipulators.get(index);
		JRadioButton mb = (JRadioButton) manipulatorButtons.get(index);
                b.write("manipulator " +
			manipulator.getClass() +
			" " +
			Boolean.toString(mb.isSelected()));
                b.newLine();
	    }

            b.close();
            return;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplies every coordinate of the diagram in place: contour polygons, spider feet, the
     * three points of each arc and the decoration box. Zones are then refreshed, observers
     * notified and the viewer redrawn; a null diagram is left alone.
     */
    protected void scaleDiagram(ConcreteUnitaryDiagram cud, double multiplier){

	int j;
	if (cud == null) return;

	// expand points, too
	Set contourPolys = cud.getConcreteContours();

	Iterator polyIt = contourPolys.iterator();

	while(polyIt.hasNext()){
	    ConcreteContour cp = (ConcreteContour)(polyIt.next());
	    Polygon poly = cp.getPolygon();
	    int xs[] = poly.xpoints;
	    int ys[] = poly.ypoints;
	    for (j=0;j<poly.npoints;j++){
		// Writes straight into the polygon's public point arrays; the int cast truncates toward
		// zero, so 7 times 0.5 gives 3 and -7 times 0.5 gives -3.
		xs[j]=(int)(xs[j]*multiplier);
		ys[j]=(int)(ys[j]*multiplier);
	    }
	    // The label is placed again after its contour is scaled so it follows the new outline.
	    cp.autoPlaceLabel();
	}


	List spiderFeet = cud.getFeetAndLegsSet().getFeet();
	Iterator feetIt = spiderFeet.iterator();
	while(feetIt.hasNext()){
	    ConcreteSpiderFoot foot= (ConcreteSpiderFoot)(feetIt.next());
	    foot.setLocation((int)(foot.getX()*multiplier), (int)(foot.getY()*multiplier));
	}

	Vector arcs = cud.getArcSet().getArcs();
	Iterator arcIt = arcs.iterator();
	while(arcIt.hasNext()){
	    ConcreteArc arc = (ConcreteArc)(arcIt.next());
	    ConcreteArcEnd start = arc.getStart();
	    ConcreteArcEnd middle = arc.getMiddle();
	    ConcreteArcEnd end=  arc.getEnd();
	    start.setLocation((int)(start.getX()*multiplier), (int)(start.getY()*multiplier));
	    middle.setLocation((int)(middle.getX()*multiplier), (int)(middle.getY()*multiplier));
	    end.setLocation((int)(end.getX()*multiplier), (int)(end.getY()*multiplier));
	}

	Polygon boxPoly = cud.getDecorationBox().getPolygon();
	int boxxs[] = boxPoly.xpoints;
	int boxys[] = boxPoly.ypoints;
	for (j=0;j<boxPoly.npoints;j++){
	    boxxs[j]=(int)(boxxs[j]*multiplier);
	    boxys[j]=(int)(boxys[j]*multiplier);
	}


	// Zones are refreshed only after contours, feet, arcs and the box have all been scaled, and
	// only then are observers and the viewer updated.
	cud.refreshZones(true);
	cud.notifyObservers();

	viewer.redrawImage();

    }
    

    /**
     * Copies the window's values into the chosen manipulator: the selected radio button picks it,
     * then the distances, check boxes, weights and the list of active metrics are set on it. If no
     * radio button is selected, the previous manipulator stays in use.
     */
    protected void assignValues() {

	for (int index = 0; index < manipulators.size(); index++) {
	    Manipulator m = ( Manipulator ) manipulators.get(index);
	    JRadioButton mb = (JRadioButton) manipulatorButtons.get(index);
	    if (mb.isSelected()) {
		manipulator = m;
	    }
	}

	// parseDouble throws NumberFormatException on text such as "abc" or an empty field, and that
	// exception leaves the method with the manipulator only partly updated.
	manipulator.maxMoveContourDistance = Double.parseDouble(moveContourDistanceField.getText());
	manipulator.maxMoveFeetDistance = Double.parseDouble(moveFeetDistanceField.getText());
	manipulator.animated = animateBox.isSelected();
	manipulator.cooling = coolBox.isSelected();
	manipulator.outputData = outputDataBox.isSelected();
	manipulator.moveContours = moveContoursBox.isSelected();
	manipulator.moveFeet = moveFeetBox.isSelected();
	manipulator.dataDisplay = this;

	// A fresh Vector on each call, so a manipulator set up earlier keeps the list it was given.
	metricValues = new Vector();

	for (int index = 0; index < metrics.size(); index++) {
	    Metric m = (Metric) metrics.get(index);
	    JTextField mf = (JTextField) metricFields.get(index);
	    double weight = Double.parseDouble(mf.getText());
	    // Every metric's weighting is updated, including those whose box is cleared.
	    m.setWeighting(weight);
	    JCheckBox mb = (JCheckBox) metricButtons.get(index);
	    if (mb.isSelected()) {
		metricValues.add(m);
		
		// For an area-proportional metric the user is asked, zone by zone, how many points each
		// abstract zone stands for; the map is cleared first so answers from an earlier call do
		// not linger.
		if (m instanceof ZoneAreaProportional) {
		    zonesToPoints.clear();

		    // go find out how many points each of these zones
		    // represents...
		    Set cZones = cud.getConcreteZones();
		    Iterator i = cZones.iterator();
		    while (i.hasNext()) {
			ConcreteZone cz = (ConcreteZone) i.next();
			Zone z = cz.getAbstractZone();
			boolean gotInput = false;

			// Asks again until it gets a number or a cancel: "x" shows an error and repeats the
			// question, "12" stores 12.0; if two concrete zones give equal abstract zones, the
			// later answer replaces the earlier.
			while (gotInput == false) {
			    String pointText =
				JOptionPane.showInputDialog(this, "points for "+ z);
			    try {
				if (pointText == null) {
				    // here, if you hit cancel, has
				    // zone -1 points allocated to it
				    zonesToPoints.put(z, new Double(-1));
				    gotInput = true;
				    continue;
				}
				double d = Double.parseDouble(pointText);
				zonesToPoints.put(z, new Double(d));
				System.out.println("mapping " + z + " to " + d);
				gotInput = true;
			    }
			    catch (NumberFormatException x) {
				JOptionPane.showMessageDialog(this,
							      "can't interpret " +
							      pointText +
							      " as a number");
			    }
			}
		    }
		}
	    }
	}

	// The manipulator holds this same Vector, not a copy.
	manipulator.metrics = metricValues;
    }
    
    /**
     * The metrics switched on: seeded in setupMetricsPanel from the default flags and rebuilt by
     * assignValues.
     */
    protected Vector metricValues = new Vector();
    /**
     * Filled by setupManipulators; index i matches manipulatorButtons index i.
     */
    protected Vector manipulators = new Vector();
    protected Vector metrics   = new Vector();
    /**
     * Rows in the left-hand metric column; this class never assigns it, and at 0 every metric is
     * laid out in the right-hand pair of columns.
     */
    protected int numRows;
    /**
     * One Boolean per metric, the starting state of its check box.
     */
    protected Vector metricBooleans = new Vector();
    /**
     * Declared as HashMap but built as LinkedHashMap, so zones keep the order they were asked
     * about.
     */
    protected HashMap zonesToPoints = new LinkedHashMap();

    /**
     * Starts null and is set to the first manipulator by setupManipulatorsPanel; qualityButton and
     * stopButton use it directly.
     */
    protected Manipulator manipulator = null;


    // manipulator-specific things
    protected ButtonGroup manipulatorGroup;
    protected Vector manipulatorButtons = new Vector();

    // metric-specific things
    protected Vector metricFields = new Vector();
    protected Vector metricButtons = new Vector();
    
    // buttons
    protected javax.swing.JButton bezierButton;
    protected javax.swing.JButton loadButton;
    protected javax.swing.JButton saveButton;
    protected javax.swing.JButton qualityButton;
    protected javax.swing.JButton scaleUpButton;
    protected javax.swing.JButton scaleDownButton;
    protected javax.swing.JButton startButton;
    protected javax.swing.JButton stopButton;

	
    
    protected boolean integrateViewer=false;
    protected JPanel variousPanel;
    protected JPanel manipulatorPanel;
    protected JPanel metricPanel;
    protected JPanel buttonPanel;
    protected JPanel progressPanel;
    protected JTextField iterationsField;
    protected JTextField moveContourDistanceField;
    protected JTextField moveFeetDistanceField;
    protected JCheckBox normalizeBox;
    protected JCheckBox moveContoursBox;
    protected JCheckBox moveFeetBox;
    protected JCheckBox coolBox;
    protected JCheckBox animateBox;
    protected JCheckBox outputDataBox;
    protected JLabel statusLabel;
    protected JLabel progressLabel;
    protected JLabel iterationsLabel;


    protected JTextArea outputDataArea;
    /**
     * Checked by the load, save and quality buttons; nothing in this class sets it.
     */
    protected boolean running = false;
    protected File currentFile = null;
    /**
     * Collects say messages until the next SCORE message flushes them.
     */
    private String outputBuffer = "";

    protected SwingWorker worker;
    protected MetricSmoother smoother = null;
    protected EditorFrame frame;
    protected DiagramViewerInterface viewer;
    protected ConcreteUnitaryDiagram cud;

    // some default values
    public static int ITERATIONS = 20;
    protected static Dimension MINIMUM_TEXT_SIZE = new Dimension(80, 21);
    protected static double MOVE_CONTOUR_DISTANCE = 200;
    /**
     * Takes the value of MOVE_CONTOUR_DISTANCE, 200, once at class initialisation; later changes
     * to that field do not carry over.
     */
    protected static double MOVE_FEET_DISTANCE = MOVE_CONTOUR_DISTANCE;

    protected static boolean COOL = true;
    protected static boolean MOVE_CONTOURS = true;
    protected static boolean MOVE_FEET = true;
    protected static boolean OUTPUTDATA = false;
    protected static boolean SHOW_STEPS = true;

    /**
     * A relative name, read from the working directory or, failing that, from the class path.
     */
    protected static String DEFAULT_PROPERTY_FILE_NAME =
	"default" + ".parametersettings";

}
