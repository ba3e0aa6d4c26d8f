/*
 * Builds a parameter window that smooths one concrete unitary diagram (moveCUD) toward another
 * (stillcud), and animates the change from one layout to the other. The six-argument constructor
 * draws moveCUD and builds the metrics, manipulators and panels. It then rewires each moving
 * spider's legs to copy the legs of the still spider that owns its partner foot, and creates a
 * SpiderPlacer from the shared foot mapping. The Start button hands the run to ComparisonWorker,
 * which builds a ComparisonMetricSmoother through generateSmoother and runs it. Draw Spiders
 * places the feet again and re-embeds the spiders through footMapping and spiderPlacer. The static
 * animate method runs its own smoother, fades out removed items, moves shared ones, then fades in
 * added ones.
 */
package rwd.views.smoother;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryConverter;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ContourPolygonSet;
import rwd.concretesyntax.spiderdiagram.ConcreteSpider;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFeetAndLegsSet;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.metrics.AngularResolution;
import rwd.metrics.ContourArea;
import rwd.metrics.ContourClosenessPointPoint;
import rwd.metrics.ContourClosenessSegmentPoint;
import rwd.metrics.ContourPointsDifferenceComparison;
import rwd.metrics.ContourPositionComparison;
import rwd.metrics.ContourRoundnessAngle;
import rwd.metrics.ContourRoundnessSegmentLength;
import rwd.metrics.DiagramArea;
import rwd.metrics.EdgeContourCrossing;
import rwd.metrics.EdgeEdgeCrossing;
import rwd.metrics.EdgeLength;
import rwd.metrics.Metric;
import rwd.metrics.NodeContourPointSeparation;
import rwd.metrics.NodeContourSegmentSeparation;
import rwd.metrics.NodeEdgeSeparation;
import rwd.metrics.NodeNodeSeparation;
import rwd.metrics.ZoneArea;
import rwd.views.abstracttoconcrete.forcemodel.SpiderPlacer;

public class ComparisonParameterWindow extends AbstractParameterWindow implements ActionListener {

    /**
     * Only calls the base constructor: moveCUD, stillcud, footMapping and spiderPlacer stay null,
     * and no metrics, manipulators or panels are built here.
     */
    public ComparisonParameterWindow(
            EditorFrame frame,
            DiagramViewerComponent viewer) {

        super(frame, null, null, "Dynamic Drawing Parameters", 0, true);

    }

    /**
     * The diagrams and the viewer are stored in fields before any setup call, because
     * setupMetrics, setupManipulators and the smoother factories read moveCUD, stillcud and viewer
     * from those fields rather than from parameters.
     */
    public ComparisonParameterWindow(EditorFrame frame,
                                     ConcreteUnitaryDiagram moveCUD,
                                     ConcreteUnitaryDiagram stillCUD,
                                     DiagramViewerComponent viewer,
                                     String fileLabel,
                                     int windowPosition) {

        super(frame, null, null, "Dynamic Drawing Parameters " + fileLabel, 0, true);
        this.frame = frame;
        this.moveCUD = moveCUD;
        this.stillcud = stillCUD;

        this.viewer = viewer;

        viewer.draw(moveCUD);

        //initialize parameters
        setupMetrics();
        // Must follow setupMetrics: both hill climbers are given this.metrics, which setupMetrics
        // has just filled, so swapping the two calls would hand them an empty or stale metric
        // vector.
        setupManipulators();
        setupPanels();

        coolBox.setSelected(true);
        loadDefaultParameters();

        //figure out and set window location
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        // Puts the window against the right edge of the screen at the top. For example, a screen
        // 1920 pixels wide and a window 400 pixels wide give an x position of 1520.
        double maxX = d.getWidth() - this.getWidth();

        this.setLocation((int)maxX, 0);
        this.setVisible(true);

        //map the feet of spiders so that they start out in the proper spots
        footMapping = new SpiderFeetMapper().getFootMapping(stillCUD, moveCUD);

        // For each moving spider only its first foot is used to find the matching still spider. A
        // spider whose first foot has no entry in footMapping keeps its current legs.
        Iterator spiderIt = moveCUD.getConcreteSpiders().iterator();
        while (spiderIt.hasNext()) {
            ConcreteSpider sMove = (ConcreteSpider) spiderIt.next();
            Iterator feetIt = sMove.getFeet().iterator();
            ConcreteSpiderFoot foot;
            ConcreteSpiderFoot partner;
            Set feetOfThisOne;
            if (feetIt.hasNext()) {
                foot = (ConcreteSpiderFoot) feetIt.next();
                partner = (ConcreteSpiderFoot) footMapping.get(foot);
                if (partner == null)
                    continue;

                feetOfThisOne = new LinkedHashSet();
                //Our leg set must have legs leading to these feet
                Iterator spiderItStill = stillCUD.getConcreteSpiders().iterator();
                // Scans the still spiders for the one whose feet contain the partner foot. If none
                // of them does, IllegalArgumentException is thrown and escapes the constructor,
                // after the window has already been made visible.
                while (true) {
                    if (!spiderItStill.hasNext())
                        throw new IllegalArgumentException();
                    ConcreteSpider stillSpider = (ConcreteSpider) spiderItStill.next();
                    feetOfThisOne = stillSpider.getFeet();
                    if (!feetOfThisOne.contains(partner))
                        continue;
                    //set leg set is spider with foot in that zone
                    LinkedHashSet newLegs = new LinkedHashSet();
                    ConcreteSpiderLeg rightLeg;
                    ConcreteSpiderFoot oldSource;
                    ConcreteSpiderFoot oldTarget;
                    ConcreteSpiderFoot newSource;
                    ConcreteSpiderFoot newTarget;
                    //iterate through legs, changing feet; add to new leg set
                    Iterator rightLegsIt = ((ConcreteSpider) stillSpider).getLegs().iterator();
                    // Each leg of the matched still spider is copied with its own label and type,
                    // but its two ends are replaced by what footMapping returns for the old source
                    // and the old target. A HashMap lookup with no entry returns null, so an end
                    // without a mapping gets null.
                    while (rightLegsIt.hasNext()) {
                        rightLeg = (ConcreteSpiderLeg) rightLegsIt.next();
                        oldSource = (ConcreteSpiderFoot) rightLeg.getSource();
                        oldTarget = (ConcreteSpiderFoot) rightLeg.getTarget();
                        newSource = (ConcreteSpiderFoot) footMapping.get(oldSource);
                        newTarget = (ConcreteSpiderFoot) footMapping.get(oldTarget);
                        newLegs.add(new ConcreteSpiderLeg(rightLeg.getLabel(),
                                                          newSource,
                                                          newTarget,
                                                          rightLeg.getType()));
                    }
                    //remove old legs
                    viewer.getConcreteDiagram().getFeetAndLegsSet().removeLegs(sMove.getLegs());
                    //add new legs
                    //replace legs of existing spider
                    sMove.setLegs(newLegs);
                    // The old legs have to be removed from the viewer's feet-and-legs set before
                    // setLegs runs: after setLegs, sMove.getLegs() returns the new set, so the old
                    // legs could no longer be reached through the spider. Here the new set is
                    // registered in their place.
                    viewer.getConcreteDiagram().getFeetAndLegsSet().addLegs(sMove.getLegs());
                    // Only the first still spider that owns the partner foot is used; the search
                    // for this moving spider ends here.
                    break;
                }
            }
        }

        // The placer keeps the foot mapping and the still diagram for later drawSpiders calls,
        // which reset it and run embed again. Animation is switched on once here and stays on for
        // every later embed.
        spiderPlacer = new SpiderPlacer(viewer, footMapping, stillCUD);
        spiderPlacer.setAnimated(true);
    }

    protected void loadDefaultParameters() {
    }

    protected void setupMetrics() {
        // The three parallel vectors are replaced with empty ones before any addMetric call, so
        // metrics from an earlier setup do not carry over into this one.
        metrics = new Vector<Metric>();
        metricBooleans = new Vector<Boolean>();
        metricValues = new Vector<Double>();

        // Only these two comparison metrics are built from both moveCUD and stillcud; every other
        // metric below is built from moveCUD alone. Each call pairs a metric and its numeric
        // factor with a boolean flag.
        this.addMetric(new ContourPositionComparison(moveCUD, 10000.0, stillcud), false);
        this.addMetric(new ContourPointsDifferenceComparison(moveCUD, 20000.0, stillcud), false);
        this.addMetric(new ContourRoundnessAngle(moveCUD, 100), true);
        this.addMetric(new ContourRoundnessSegmentLength(moveCUD, 10000), true);

        this.addMetric(new ContourArea(moveCUD, 100), false);
        this.addMetric(new ZoneArea(moveCUD, 0.2), true);
        this.addMetric(new ContourClosenessPointPoint(moveCUD, 0.0002), true);
        this.addMetric(new ContourClosenessSegmentPoint(moveCUD, 0.000004), true);
        this.addMetric(new DiagramArea(moveCUD, 0.005), false);
        // numRows is set to 9 just after exactly nine contour and area metrics have been added.
        // The eight node and edge metrics that follow come after it.
        numRows = 9;

        this.addMetric(new NodeNodeSeparation(moveCUD, 1), true);
        this.addMetric(new NodeContourPointSeparation(moveCUD, 1), true);
        this.addMetric(new NodeContourSegmentSeparation(moveCUD, 1), false);
        this.addMetric(new NodeEdgeSeparation(moveCUD, 1), true);
        this.addMetric(new EdgeLength(moveCUD, 1), true);
        this.addMetric(new AngularResolution(moveCUD, 1.0), true);
        this.addMetric(new EdgeEdgeCrossing(moveCUD, 1), true);
        this.addMetric(new EdgeContourCrossing(moveCUD, 1), true);
    }

    protected void setupManipulators() {
        manipulators = new Vector<Manipulator>();
        // The fast climber gets this list itself, and the random climber gets a separate Vector
        // copy of it. The two climbers therefore hold distinct lists that contain the same two
        // checker objects.
        List checkers = new Vector();
        checkers.add(new ZonePresenceChecker(cud));
        checkers.add(new SpiderChecker(cud));

        // Both climbers are built over moveCUD and the metric vector from setupMetrics, together
        // with the MOVE_CONTOURS, MOVE_FEET and SHOW_STEPS values as they stand at this point.
        this.manipulators.add(new ComparisonFastHillClimber(checkers, moveCUD, this.metrics, this.viewer, MOVE_CONTOURS, MOVE_FEET, SHOW_STEPS));
        this.manipulators.add(new ComparisonRandomHillClimber(new Vector(checkers), moveCUD, this.metrics, this.viewer, MOVE_CONTOURS, MOVE_FEET, SHOW_STEPS));
    }

    //instantiates the smoother
    protected MetricSmoother generateSmoother(ContourPolygonSet polys, DiagramViewerInterface viewer, Manipulator manipulator,
            JLabel progressLabel, int iterations) {

        // Builds the smoother from the moving and still diagrams held in the fields, passing the
        // viewer, manipulator, progress label and iteration count through.
        return new ComparisonMetricSmoother(moveCUD, stillcud, viewer, manipulator, progressLabel, iterations);

    }

    protected void setupButtons(JPanel panel) {

        //get a layout
        GridBagLayout gridbag = new GridBagLayout();
        // One GridBagConstraints object is reused for every button. GridBagLayout.setConstraints
        // stores a copy, so changing gridx and gridy afterwards does not move buttons already
        // placed. Row 0 holds Scale Down, Scale Up, Start and Stop; row 1 holds Get Quality,
        // Bezier, Load Settings and Save Settings; row 2 holds Draw Spiders and Animate.
        panel.setLayout(gridbag);
        GridBagConstraints c = new GridBagConstraints();

        //add the buttons to the panel
        c.ipadx = 2;
        c.ipady = 2;
        c.anchor = GridBagConstraints.CENTER;

        scaleDownButton = new JButton("Scale Down");
        this.getRootPane().setDefaultButton(startButton);
        scaleDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                scaleDownButton(e);
            }
        });
        c.gridx = 0;
        c.gridy = 0;
        gridbag.setConstraints(scaleDownButton, c);
        panel.add(scaleDownButton);

        scaleUpButton = new JButton("Scale Up");
        scaleUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                scaleUpButton(e);
            }
        });
        c.gridx = 1;
        c.gridy = 0;
        gridbag.setConstraints(scaleUpButton, c);
        panel.add(scaleUpButton);

        startButton = new JButton("Start");
        // Makes Start the root pane's default button, so pressing Enter in the window triggers it.
        this.getRootPane().setDefaultButton(startButton);
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startButton(e);
            }
        });
        c.gridx = 2;
        c.gridy = 0;
        gridbag.setConstraints(startButton, c);
        panel.add(startButton);

        stopButton = new JButton("Stop");
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopButton(e);
            }
        });
        c.gridx = 3;
        c.gridy = 0;
        gridbag.setConstraints(stopButton, c);
        panel.add(stopButton);

        iterationsField.requestFocus();

        qualityButton = new JButton("Get Quality");
        qualityButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                qualityButton(e);
            }
        });
        c.gridx = 0;
        c.gridy = 1;
        gridbag.setConstraints(qualityButton, c);
        panel.add(qualityButton);

        bezierButton = new JButton("Bezier");
        bezierButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bezierButton(e);
            }
        });
        c.gridx = 1;
        c.gridy = 1;
        gridbag.setConstraints(bezierButton, c);
        panel.add(bezierButton);

        loadButton = new JButton("Load Settings");
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadButton(e);
            }
        });
        c.gridx = 2;
        c.gridy = 1;
        gridbag.setConstraints(loadButton, c);
        panel.add(loadButton);

        saveButton = new JButton("Save Settings");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveButton(e);
            }
        });
        c.gridx = 3;
        c.gridy = 1;
        gridbag.setConstraints(saveButton, c);
        panel.add(saveButton);

        JButton spiderButton = new JButton("Draw Spiders");
        spiderButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                drawSpiders(e);
            }
        });
        c.gridx = 0;
        c.gridy = 2;
        gridbag.setConstraints(spiderButton, c);
        panel.add(spiderButton);

        JButton animateButton = new JButton("Animate");
        animateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The animation viewer is created in the editor frame on the first click and
                // reused on later clicks, so repeated animations share one viewer.
                if (animateViewer == null) {
                    animateViewer = frame.addViewer("", new ConcreteDiagram());
                }
                // The fade budget is 1500 ms and the move budget 2500 ms. animate runs inside this
                // handler, so the Swing event thread stays in it until the animation ends.
                animate(frame, animateViewer, moveCUD, stillcud, 1500, 2500);
            }

        });
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 1;
        gridbag.setConstraints(animateButton, c);
        panel.add(animateButton);

    }

    public void startButton(ActionEvent e) {
        // A press is ignored while running is true. The flag is set and cleared by
        // ComparisonWorker, not here; assignValues is called before the worker is created.
        if (running) {
            return;
        } else {
            assignValues();
            worker = new ComparisonWorker(this);
            worker.start();
        }
    }

    /**
     * Unlike the overload above, this one takes both diagrams as arguments. ComparisonWorker calls
     * it with the window's moveCUD and stillcud.
     */
    protected ComparisonMetricSmoother generateSmoother(ConcreteUnitaryDiagram moveCUD, ConcreteUnitaryDiagram stillcud,
            DiagramViewerInterface viewer, Manipulator manipulator, JLabel progressLabel, int iterations) {
        return new ComparisonMetricSmoother(moveCUD, stillcud, viewer, manipulator, progressLabel, iterations);

    }

    protected void drawSpiders(ActionEvent e) {

        // Nothing happens without a still diagram, which is the state left by the two-argument
        // constructor.
        if (stillcud == null) {
            return;
        }
        //get a vector of the zone area
        Vector zoneAreas = new Vector(viewer.getConcreteDiagram().getVisibleConcreteZones());

        //make a hashmap of sfoot => Set zone
        HashMap mapping = ConcreteUnitaryConverter.mapUnitaryDiagramCalled(moveCUD,
                                                                           moveCUD.getDecorationBox().getLabel());

        //Ordered list of the feet (that we have to place)
        List spiderFeet = viewer.getConcreteDiagram().getFeetAndLegsSet().getFeet();

        // Feet are placed into the visible zones using a foot-to-zone map built from moveCUD and
        // its decoration label, the ordered foot list and footMapping. Only after placeNodes has
        // run is the placer reset and embedded, and then the image is redrawn.
        ConcreteSpiderFeetAndLegsSet css = new ConcreteSpiderFeetAndLegsSet(mapping);

        css.placeNodes(zoneAreas, spiderFeet, true, footMapping);

        //set spiderplacer back to the start
        spiderPlacer.reinitializeSpiderFeet();

        //draw the spiders
        spiderPlacer.embed();

        viewer.redrawImage();
    }

    /**
     * Works in three timed phases on the calling thread. First it fades out what exists only in
     * the start layout, then it moves shared contours and feet toward the end layout, then it adds
     * and fades in what exists only in the end layout. Each frame is timed by spinning on
     * System.currentTimeMillis rather than by sleeping.
     */
    protected static void animate(EditorFrame frame,
                                  DiagramViewerComponent viewer,
                                  ConcreteUnitaryDiagram moveCud,
                                  ConcreteUnitaryDiagram stillCud,
                                  int fadeSpeed,
                                  int moveSpeed) {

        //get map from one diagram to the other

        ComparisonMetricSmoother comparisonSmoother;

        // A new comparison smoother is created here and run to completion, separate from any run
        // started by the Start button. Its new still diagram supplies the end layout.
        comparisonSmoother = new ComparisonMetricSmoother(moveCud, stillCud, viewer, 0);
        comparisonSmoother.run();

        ConcreteUnitaryDiagram startcud = (ConcreteUnitaryDiagram) moveCud.getClone();
        ConcreteUnitaryDiagram endcud = (ConcreteUnitaryDiagram) comparisonSmoother.getNewStillCud().getClone();

        // by now we have the start diagram in startcud and the final diagram
        // layout in endcud.

        Set startContours = startcud.getConcreteContours();
        Set endContours = endcud.getConcreteContours();
        Set startSpiders = startcud.getConcreteSpiders();
        Set endSpiders = endcud.getConcreteSpiders();

        // In the spider classification below, start feet are checked as keys of this mapping and
        // end feet as its values.
        HashMap footMapping = new SpiderFeetMapper().getFootMapping(startcud, endcud);
        System.out.println("MAPPING: " + footMapping);

        //Contour Lists
        //Set of contours in both start and end
        Vector startSharedContourList = new Vector();
        Vector endSharedContourList = new Vector();
        //Set of contours in start but not end
        Vector removedContourList = new Vector();
        //Set of contours in end not in start.
        Vector addedContourList = new Vector();

        Iterator j, i;
        // Contours match when their getContour() values are equal. Every match appends the start
        // contour and the end contour at the same index of the two shared lists, so index i of
        // both lists names one pair.
        for (i = startContours.iterator(); i.hasNext(); ) {
            ConcreteContour startcp = (ConcreteContour) i.next();

            for (j = endContours.iterator(); j.hasNext(); ) {
                ConcreteContour endcp = (ConcreteContour) j.next();
                if (startcp.getContour().equals(endcp.getContour())) {
                    startSharedContourList.add(startcp);
                    endSharedContourList.add(endcp);
                }
            }

        }

        boolean inEndList;
        // A start contour with no equal end contour goes to removedContourList. The next loop does
        // the reverse to fill addedContourList.
        for (i = startContours.iterator(); i.hasNext(); ) {
            inEndList = false;
            ConcreteContour startcp = (ConcreteContour) i.next();
            for (j = endContours.iterator(); j.hasNext(); ) {
                ConcreteContour endcp = (ConcreteContour) j.next();
                if (startcp.getContour().equals(endcp.getContour())) {
                    inEndList = true;
                }
            }
            if (!inEndList) {
                removedContourList.add(startcp);
            }
        }

        boolean inStartList;
        for (j = endContours.iterator(); j.hasNext(); ) {
            inStartList = false;
            ConcreteContour endcp = (ConcreteContour) j.next();
            for (i = startContours.iterator(); i.hasNext(); ) {
                ConcreteContour startcp = (ConcreteContour) i.next();
                if (startcp.getContour().equals(endcp.getContour())) {
                    inStartList = true;
                }
            }
            if (!inStartList) {
                addedContourList.add(endcp);
            }
        }

        Vector removedSpiderList = new Vector();
        Vector addedSpiderList = new Vector();
        Vector startSharedSpiderList = new Vector();
        Vector endSharedSpiderList = new Vector();

        ConcreteSpiderFoot foot;
        //SPIDERS: classify each spider by its first foot
        for (Iterator startIt = startSpiders.iterator(); startIt.hasNext(); ) {
            ConcreteSpider spider = (ConcreteSpider) startIt.next();
            Iterator feetIt = spider.getFeet().iterator();
            foot = (ConcreteSpiderFoot) feetIt.next();
            if (footMapping.containsKey(foot)) {
                startSharedSpiderList.add(spider);
            } else {
                removedSpiderList.add(spider);
            }
        }
        for (Iterator endIt = endSpiders.iterator(); endIt.hasNext(); ) {
            ConcreteSpider spider = (ConcreteSpider) endIt.next();
            Iterator feetIt = spider.getFeet().iterator();
            foot = (ConcreteSpiderFoot) feetIt.next();
            if (footMapping.containsValue(foot)) {
                endSharedSpiderList.add(spider);
            } else {
                addedSpiderList.add(spider);
            }
        }

        // From here the viewer shows the start clone. Later changes are made to objects in this
        // clone or added to the viewer's diagram, then shown by drawAgain.
        viewer.setConcreteDiagram(startcud);

        if (removedContourList.size() > 0 || removedSpiderList.size() > 0) {
            // With the default 1500 ms, integer division gives 5 ms per grey level, and a frame
            // waits stepTime * step, so the first frames last about 50 ms. If step stays 10, ic
            // runs 0, 10, ... 250, which is 26 frames.
            int stepTime = fadeSpeed / 255; //# of mS per step
            int step = 10;
            //fade out and delete removed contours/spiders
            long startTime = System.currentTimeMillis();
            boolean wait;
            // When a frame's work has already used up its budget, the wait loop never runs and
            // wait stays false, so step grows by one. Later frames then advance ic further and
            // also get a longer budget of stepTime * step.
            for (int ic = 0; ic < 255; ) {
                wait = false;
                while (System.currentTimeMillis() < startTime + (stepTime * step)) {
                    wait = true;
                }
                if (!wait) {
                    //everything took longer than expected, so make the step bigger
                    step++;
                }
                // Removed contours and spiders are recoloured from black, Color(0,0,0), toward
                // light grey as ic rises. The loop ends before ic reaches 255.
                Color fadeColor = new Color(ic, ic, ic);
                // The clock restarts before the recolouring and drawAgain, so the next frame's
                // budget includes that work. If the work alone exceeds the budget, the next wait
                // is skipped.
                startTime = System.currentTimeMillis();
                for (Iterator removedContorIt1 = removedContourList.iterator(); removedContorIt1.hasNext();) {
                    ConcreteContour cp = (ConcreteContour) removedContorIt1.next();
                    cp.setForeColor(fadeColor);
                    cp.setTextColor(fadeColor);
                }
                for (Iterator removedSpiderIt1 = removedSpiderList.iterator(); removedSpiderIt1.hasNext();) {
                    ConcreteSpider spider = (ConcreteSpider) removedSpiderIt1.next();
                    colorSpider(spider, fadeColor);
                }
                viewer.drawAgain();
                ic += step;
            }
        }

        //delete the removed contours/spiders
        for (Iterator removedContourIt2 = removedContourList.iterator(); removedContourIt2.hasNext();) {
            // After the fade, removed contours and spiders are taken out of the local
            // startContours and startSpiders sets and out of startcud. For spiders, removeSpider
            // takes out the legs and then the feet.
            ConcreteContour cp = (ConcreteContour) removedContourIt2.next();
            startContours.remove(cp);
            startcud.removeConcreteContour(cp);
        }
        for (Iterator removedSpiderIt2 = removedSpiderList.iterator(); removedSpiderIt2.hasNext();) {
            ConcreteSpider cs = (ConcreteSpider) removedSpiderIt2.next();
            startSpiders.remove(cs);
            removeSpider(startcud, cs);
        }

        viewer.drawAgain();

        ContourStep cs;
        FootStep footStep;

        // 1000 is the full range of the move phase. Each ContourStep and FootStep is built against
        // it, and each frame passes them the current step size.
        int numberOfSteps = 1000; //# of steps for final drawing to be broken into

        //start/end contours
        Vector contourStepList = new Vector();
        //generate contour steps
        for (int ic = 0; ic <= startSharedContourList.size() - 1; ic++) {

            // Each pair comes from the same index of the two shared lists built above.
            ConcreteContour startcp = (ConcreteContour) startSharedContourList.get(ic);
            ConcreteContour endcp = (ConcreteContour) endSharedContourList.get(ic);
            contourStepList.add(new ContourStep(startcp, endcp, numberOfSteps));

        }

        //start/end feet
        Vector footStepList = new Vector();
        //generate foot steps
        ConcreteSpiderFoot startFoot;
        ConcreteSpiderFoot endFoot;
        ConcreteSpider spider;

        for (Iterator sharedSpiderIt = startSharedSpiderList.iterator(); sharedSpiderIt.hasNext();) {

            spider = (ConcreteSpider) sharedSpiderIt.next();

            Vector feet = new Vector(spider.getFeet());
            for (int iFeet = 0; iFeet < feet.size(); iFeet++) {

                startFoot = (ConcreteSpiderFoot) feet.get(iFeet);

                if (footMapping.containsValue(startFoot)) {
                    //get its shared partner zone
                    endFoot = (ConcreteSpiderFoot) footMapping.get(startFoot);

                    //generate the step for these two feet
                    footStepList.add(new FootStep(startFoot, endFoot, numberOfSteps));
                } else {
                    // A foot that fails this check is reported on standard output and gets no
                    // FootStep, so the move loop below does not move it.
                    System.out.println("In Animate: Foot mapping " + startFoot + " does not have a mapping");
                }

            }

        }


        //draw steps in shared contours
        boolean wait;

        if (startSharedContourList.size() > 0 || startSharedSpiderList.size() > 0) {
            //variables to control how long this takes
            int stepTime = moveSpeed / numberOfSteps; //# of mS per step
            int step = 20;
            //this will be timed
            long startTime = System.currentTimeMillis();
            for (int ic = 0; ic <= numberOfSteps; ) {
                wait = false;
                while (System.currentTimeMillis() < startTime + (stepTime * step)) {
                    wait = true;
                }
                if (!wait) {
                    //everything took longer than expected, so make the step bigger
                    step++;
                }
                startTime = System.currentTimeMillis();
                for (Iterator contourStepIt1 = contourStepList.iterator(); contourStepIt1.hasNext();) {
                    cs = (ContourStep) contourStepIt1.next();
                    // Each contour step is given the current step size. Its label is placed again
                    // on every frame so that it follows the moving outline.
                    cs.doStep(step);
                    cs.startcp.autoPlaceLabel();
                }
                for (Iterator footStepIt1 = footStepList.iterator(); footStepIt1.hasNext();) {
                    footStep = (FootStep) footStepIt1.next();
                    // Each foot is moved through the start foot held by its own FootStep.
                    footStep.doStep(footStep.startFoot, step);
                }
                viewer.drawAgain();
                ic += step;
            }
        }
        //just in case - need to make sure they are exactly at the end point
        for (Iterator stepIt2 = contourStepList.iterator(); stepIt2.hasNext();) {
            cs = (ContourStep) stepIt2.next();
            cs.finalizePoints();
            cs.startcp.autoPlaceLabel();
        }
        viewer.drawAgain();

        // Added contours and spiders come from the end clone. They join the viewer's diagram only
        // after the move phase, so they do not appear while shared items move.
        for (Iterator addedContourIt1 = addedContourList.iterator(); addedContourIt1.hasNext();) {
            ConcreteContour cp = (ConcreteContour) addedContourIt1.next();
            viewer.getConcreteDiagram().addConcreteContour(cp);
            startContours.add(cp);
        }

        Iterator feetIt;
        for (Iterator addedSpiderIt1 = addedSpiderList.iterator(); addedSpiderIt1.hasNext();) {
            spider = (ConcreteSpider) addedSpiderIt1.next();
            for (feetIt = spider.getFeet().iterator(); feetIt.hasNext();) {
                foot = (ConcreteSpiderFoot) feetIt.next();
                viewer.getConcreteDiagram().addConcreteFoot(foot);
            }
            ConcreteSpiderLeg leg;
            for (Iterator legsIt = spider.getLegs().iterator(); legsIt.hasNext();) {
                leg = (ConcreteSpiderLeg) legsIt.next();
                viewer.getConcreteDiagram().addConcreteLeg(leg);
            }
            startSpiders.add(spider);
        }

        if (addedContourList.size() > 0 || addedSpiderList.size() > 0) {

            int stepTime = fadeSpeed / 255; //# of mS per step
            int step = 10;

            //fade in contours/spiders
            long startTime = System.currentTimeMillis();
            boolean wait2;
            // The fade-in walks ic down from 255 by step. With step 10 the levels are 255, 245,
            // ... 5, and the loop stops there, so the explicit black pass below is what leaves
            // added items at Color(0,0,0).
            for (int ic = 255; ic > 0; ) {
                wait2 = false;
                while (System.currentTimeMillis() < startTime + (stepTime * step)) {
                    wait2 = true;
                }
                if (!wait2) {
                    //everything took longer than expected, so make the step bigger
                    step++;
                }
                Color fadeColor = new Color(ic, ic, ic);
                startTime = System.currentTimeMillis();
                for (Iterator addedContourIt2 = addedContourList.iterator(); addedContourIt2.hasNext();) {
                    ConcreteContour cp = (ConcreteContour) addedContourIt2.next();
                    cp.setForeColor(fadeColor);
                    cp.setTextColor(fadeColor);
                }
                for (Iterator addedSpiderIt2 = addedSpiderList.iterator(); addedSpiderIt2.hasNext();) {
                    ConcreteSpider spider2 = (ConcreteSpider) addedSpiderIt2.next();
                    colorSpider(spider2, fadeColor);
                }

                viewer.drawAgain();
                ic -= step;
            }
            Color blackColor = new Color(0, 0, 0);
            for (Iterator addedContourIt3 = addedContourList.iterator(); addedContourIt3.hasNext();) {
                ConcreteContour cp = (ConcreteContour) addedContourIt3.next();
                cp.setForeColor(blackColor);
                cp.setTextColor(blackColor);
            }
            for (Iterator addedSpiderIt3 = addedSpiderList.iterator(); addedSpiderIt3.hasNext();) {
                ConcreteSpider spider2 = (ConcreteSpider) addedSpiderIt3.next();
                colorSpider(spider2, blackColor);
            }

            viewer.drawAgain();
        }
    }

    /**
     * Legs are removed before feet, and both loops work from Vector copies of the spider's leg and
     * foot sets.
     */
    private static void removeSpider(ConcreteUnitaryDiagram cud, ConcreteSpider spider) {
        Vector legs = new Vector(spider.getLegs());
        Vector feet = new Vector(spider.getFeet());

        for (int i = 0; i < legs.size(); i++) {
            cud.removeConcreteLeg((ConcreteSpiderLeg) legs.get(i));
        }
        for (int i = 0; i < feet.size(); i++) {
            cud.removeConcreteFoot((ConcreteSpiderFoot) feet.get(i));
        }
    }

    /**
     * Does the reverse of removeSpider: feet are added before the legs that join them.
     */
    private static void addSpider(ConcreteUnitaryDiagram cud, ConcreteSpider spider) {

        Vector legs = new Vector(spider.getLegs());
        Vector feet = new Vector(spider.getFeet());

        for (int i = 0; i < feet.size(); i++) {
            cud.addConcreteFoot((ConcreteSpiderFoot) feet.get(i));
        }
        for (int i = 0; i < legs.size(); i++) {
            cud.addConcreteLeg((ConcreteSpiderLeg) legs.get(i));
        }
    }

    /**
     * Legs take the colour as their foreground colour and feet as their background colour, so
     * during a fade both parts of a spider change together.
     */
    public static void colorSpider(ConcreteSpider spider, Color color) {

        Vector legs = new Vector(spider.getLegs());

        for (int i = 0; i < legs.size(); i++) {
            ConcreteSpiderLeg leg = (ConcreteSpiderLeg) legs.get(i);
            leg.setForeColor(color);
        }
        Vector feet = new Vector(spider.getFeet());
        for (int i = 0; i < feet.size(); i++) {
            ConcreteSpiderFoot foot = (ConcreteSpiderFoot) feet.get(i);
            foot.setBackColor(color);
        }
    }

    /**
     * Spiders in the first vector are coloured red and those in the second vector blue.
     */
    public static void colorMapping(Vector spiders1, Vector spiders2) {
        ConcreteSpider spider;
        Color color;
        for (Iterator test1It = spiders1.iterator(); test1It.hasNext();) {
            spider = (ConcreteSpider) test1It.next();
            color = Color.red;
            colorSpider(spider, color);
        }
        for (Iterator test2It = spiders2.iterator(); test2It.hasNext();) {
            spider = (ConcreteSpider) test2It.next();
            color = Color.blue;
            colorSpider(spider, color);
        }
    }

    /**
     * Created on the first Animate click and kept for later ones.
     */
    protected DiagramViewerComponent animateViewer = null;
    protected Set stillcps;
    protected ConcreteUnitaryDiagram stillcud = null;
    protected ConcreteUnitaryDiagram moveCUD = null;
    /**
     * Set in the six-argument constructor and used there for the leg rewiring, then handed to the
     * SpiderPlacer and used again by drawSpiders.
     */
    protected HashMap footMapping = null;
    /**
     * Null until the end of the six-argument constructor. drawSpiders reinitialises it and calls
     * embed on it.
     */
    protected SpiderPlacer spiderPlacer = null;

    protected String COMPARISON_PROPERTY_FILE_NAME = "comparison.parametersettings";
}
