/*
 * Base class for layout changers that alter a concrete unitary diagram and judge each change with
 * structure checkers and metrics. The constructor stores the checker list and calls startAt on
 * each checker, so structureStillOK later compares the diagram against its structure at
 * construction time. Quality is built by summing metric measures into an Euler part and a spider
 * part; the point and polygon variants first filter the metric list by flags each metric carries.
 * Subclasses implement makeChange, and setStopFlag(true) is the way to ask a running change to
 * halt.
 */
package rwd.views.smoother;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.metrics.EulerMetric;
import rwd.metrics.Metric;

public abstract class Manipulator {
    /**
     * List of StructureChecker objects; may be null, in which case every structure check passes.
     */
    private java.util.List           checkers;
    protected ConcreteUnitaryDiagram cud;
    public Vector                    metrics;
    protected double                 oldQuality         = 0.0;
    public DiagramViewerInterface    viewer;
    
    // operational parameters
    public double                    maxMoveContourDistance = 200.0;
    /**
     * Computed once from the initial contour distance, giving 200 / 2 = 100; changing
     * maxMoveContourDistance later does not update this value.
     */
    public double                    maxMoveFeetDistance = maxMoveContourDistance / 2.0;
    
    // behavioural flags
    public boolean cooling         = true;
    /**
     * When true, RandomHillClimber also tries shifting each whole polygon after moving its single
     * points.
     */
    public boolean contourMove     = true;
    // report metric values to the parameter window
    public boolean outputData      = false;
    public boolean moveContours    = true;
    public boolean moveFeet        = true;
    public boolean animated        = true;
    /**
     * This flag will be periodically checked as a way to stop the running
     * manipulation.
     */
    protected boolean stopFlag     = false;
    // pointer to the params window
    protected AbstractParameterWindow   dataDisplay;
    // helpers
    protected NumberFormat formatter = new DecimalFormat("0.#####E0");

    /**
     * The checker list is kept by reference, so later changes to scs are seen by structureStillOK.
     */
    public Manipulator(List scs, 
                       ConcreteUnitaryDiagram cud, 
                       Vector metrics, 
                       DiagramViewerInterface viewer,
                       boolean setMoveContours,
                       boolean setMoveFeet,
                       boolean setAnimated)
    {
	checkers            = scs;
        this.cud            = cud;
        this.metrics        = metrics;
        this.viewer         = viewer;
        this.moveContours   = setMoveContours;
        this.moveFeet       = setMoveFeet;
        this.animated       = setAnimated;
        
	// tell every checker to remember what the diagram structure looks like
	if (checkers != null)
	{
	    // Each checker records the diagram's current structure here, which becomes the reference
	    // for every later checkStillOK call.
	    for (int i = 0; i < checkers.size(); i++)
	    {
		StructureChecker checker = (StructureChecker)checkers.get(i);
		checker.startAt(cud);
	    }
	}
    }

    /**
     * Returns false at the first checker that rejects the diagram, without consulting the rest; a
     * null or empty list gives true.
     */
    protected boolean structureStillOK()
    {
	// if there are no checkers then always allow the change
	if (checkers != null)
	{
	    for (int i = 0; i < checkers.size(); i++)
	    {
		StructureChecker checker = (StructureChecker)checkers.get(i);
		boolean ok = checker.checkStillOK(cud);
		if (!ok)
		{
		    return false;
		}
	    }
	    return true;
	}
	else
	{
	    return true;
	}
    }
    
    /**
     * Uses every metric, whatever its point or polygon flags.
     */
    protected Quality currentQuality()
    {
	return getMetricsQuality(metrics);
    }
    
    protected Quality currentQualityPoints()
    {
        Vector metricList = getPointMetrics();
        return getMetricsQuality(metricList);
    }
    
    protected Quality currentQualityPolygons()
    {
        Vector metricList = getPolygonMetrics();
        return getMetricsQuality(metricList);
    }

    /**
     * True when at least one metric has usedByPointMove set.
     */
    protected boolean hasPointMetrics(){
        Vector metricList = getPointMetrics();
        if (metricList.size() == 0) {
            return false;
        }
        return true;
    }
    
    protected boolean hasPolygonMetrics(){
        Vector metricList = getPolygonMetrics();
        if (metricList.size() == 0) {
            return false;
        }
        return true;
        
    }
    
    /**
     * Builds a fresh Vector on each call, keeping the order of metrics; a metric with both flags
     * set appears in both this list and the polygon list.
     */
    protected Vector getPointMetrics()
    {
        Vector metricList = new Vector();
        for (int index = 0; index < metrics.size(); index++)
        {
            Metric m = (Metric) metrics.get(index);
            if (m.usedByPointMove)
            {
                metricList.add(m);
            }
        }
        return metricList;
    }
    
    protected Vector getPolygonMetrics()
    {
        Vector metricList = new Vector();
        for (int index = 0; index < metrics.size(); index++)
        {
            Metric m = (Metric) metrics.get(index);
            if  (m.usedByPolygonMove)
            {
                metricList.add(m);
            }
        }
        return metricList;
    }
    
    /**
     * Measures each metric once; EulerMetric instances add to the Euler sum and all others to the
     * spider sum. For example, an EulerMetric measuring 2.0 and another metric measuring 0.5 give
     * Quality(2.0, 0.5). An empty list gives Quality(0, 0). With outputData on, dataDisplay must
     * already be assigned, since it is dereferenced here.
     */
    protected Quality getMetricsQuality(Vector metricList)
    {
	if (outputData) {
	    dataDisplay.say("");
	}
	double eulerScore = 0.0;
	double spiderScore = 0.0;
        double score = 0.0;
	for (int index = 0; index < metricList.size(); index++)
	{
	    Metric m = (Metric) metricList.get(index);
	    double measure = m.measure();
            if (m instanceof EulerMetric) {
                eulerScore += measure;
            }
            else {
                spiderScore += measure;
            }
            score += measure;
	    if (outputData) {
		String value = formatter.format(measure);
		if (value.equals("?")) {
		    value = "0";
		}
		dataDisplay.say(m.getName() + ":  " + value);
	    }
	}
	if (outputData) {
	    dataDisplay.say(
		    new StringBuffer("SCORE ").append(formatter.format(eulerScore)
		    ).append(" | "
		    ).append(formatter.format(spiderScore)
		    ).toString() );
	}
        // Quality.compare orders by the Euler part first and uses the spider part only on a tie.
        return new Quality(eulerScore, spiderScore);
    }

    public boolean getMoveContours() {
	return moveContours;
    }

    public void setMoveContours(boolean b) {
	moveContours = b;
    }

    public boolean getMoveFeet() {
	return moveFeet;
    }

    public void setMoveFeet(boolean b) {
	moveFeet = b;
    }
    
    public boolean getAnimated() {
        return animated;
    }

    public void setAnimated(boolean b) {
        animated = b;
    }
    
    public boolean getStopFlag() {
	return stopFlag;
    }

    /**
     * RandomHillClimber clears this flag at the start of makeChange and checks it once per step,
     * so a stop request takes effect at the next step boundary.
     */
    public void setStopFlag(boolean stopFlag) {
	this.stopFlag = stopFlag;
    }

    /**
     * Do the work.
     */
    abstract void makeChange(int numberOfSteps, JLabel changeLabel);

    /**
     * Requires the window's three checkboxes to exist; their selected states overwrite the flags
     * given to the constructor.
     */
    protected void setFlags(AbstractParameterWindow window) {
	setMoveContours(window.moveContoursBox.isSelected());
	setMoveFeet(window.moveFeetBox.isSelected());
	setAnimated(window.animateBox.isSelected());
	
    }
    
}
