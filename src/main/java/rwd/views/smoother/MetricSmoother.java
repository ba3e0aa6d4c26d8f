package rwd.views.smoother;

import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.metrics.ContourArea;
import rwd.metrics.ContourClosenessPointPoint;
import rwd.metrics.ContourClosenessSegmentPoint;
import rwd.metrics.ContourRoundnessAngle;
import rwd.metrics.ContourRoundnessSegmentLength;
import rwd.metrics.ZoneArea;

/**
* simple interface to run the Manipulator classes
* 
* input can be: 
*  Cud
*  Viewer
*  Manipulator
*  JLabel for progress info
*  number of iterations to perform
*/
public class MetricSmoother implements Runnable {

    public int iterations = 20;
    public JLabel    progressLabel = null;
    public Manipulator manipulator = null;
    protected StructureChecker sc;
    protected ConcreteUnitaryDiagram cud;
    protected DiagramViewerInterface viewer;

    /**
     * Allocates default smoother.
     */
    public MetricSmoother(ConcreteUnitaryDiagram cud, DiagramViewerInterface viewer, int iterations) {
	    // Default metric set and weights, used when no parameter window supplies them.
	    System.out.println("build a MetricSmoother");
	    Vector metrics = new Vector();
	    metrics.add(new ContourArea(cud, 100));
	    metrics.add(new ContourRoundnessAngle(cud, 2000));
	    metrics.add(new ContourRoundnessSegmentLength(cud, 8000));
	    metrics.add(new ContourClosenessSegmentPoint(cud, 6));
	    metrics.add(new ContourClosenessPointPoint(cud, 0.02));
	    metrics.add(new ZoneArea(cud, 1));
	
	    List checkers = new Vector();
	    checkers.add(new ZonePresenceChecker(cud));
	    checkers.add(new SpiderChecker(cud));
   
	    // Contours and feet move; animation stays off for this default smoother.
	    this.manipulator = new FastHillClimber(checkers, cud, metrics, viewer, true, true, false);
	    this.cud = cud;
	    this.viewer = viewer;
	    this.iterations = iterations;
    }

    /**
     * allocation for use with parameter form
     */
    public MetricSmoother(ConcreteUnitaryDiagram cud, 
                          DiagramViewerInterface viewer, 
                          Manipulator manipulator, 
                          JLabel progressLabel,
                          int iterations) 
    {
        this.cud = cud;
        this.viewer = viewer;
        this.manipulator = manipulator;
        this.progressLabel = progressLabel;
        this.iterations = iterations;
    }

    /**
     * Runs synchronously on the calling thread; the final draw uses the manipulator's viewer, not
     * the viewer field of this class.
     */
    public void run() {
        // do all the manipulating
        manipulator.makeChange(iterations, progressLabel);
        // draw the diagram on the viewer
        System.out.println("invoke draw on " + manipulator.viewer.hashCode());
        manipulator.viewer.draw(manipulator.cud);
    }

}
