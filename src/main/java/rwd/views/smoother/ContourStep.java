package rwd.views.smoother;

import java.awt.Polygon;

import rwd.concretesyntax.eulerdiagram.ConcreteContour;

/**
 * Record information how to do contour steps: moves each point of a contour's polygon towards
 * the matching point of the end contour. Both polygons must have the same number of points.
 */
public class ContourStep
{
    public ConcreteContour startcp;
    private ConcreteContour endcp;

    private double[] x;
    private double[] y;
    private double[] xStep;
    private double[] yStep;

    /**
     * The steps argument must be nonzero, as for FootStep.
     */
    ContourStep (ConcreteContour startcp, ConcreteContour endcp, int steps)
    {
        this.startcp = startcp;
        this.endcp = endcp;
        Polygon start = startcp.getPolygon();
        Polygon end = endcp.getPolygon();
        // Sized by the start polygon; the end polygon must have at least as many points, or the
        // loop runs past its arrays.
        int n = start.npoints;
        x = new double[n];
        y = new double[n];
        xStep = new double[n];
        yStep = new double[n];
        for (int i = 0; i < n; i++)
        {
            // Positions are kept in double so that truncation does not build up over the steps.
            x[i] = start.xpoints[i];
            y[i] = start.ypoints[i];
            // Each step is a fraction of the whole move, e.g. start 100, end 130, 10 steps gives
            // 3.0 per step.
            xStep[i] = (end.xpoints[i] - start.xpoints[i]) / (double) steps;
            yStep[i] = (end.ypoints[i] - start.ypoints[i]) / (double) steps;
        }
    }

    /**
     * An actual step in onward motion, numberOfSteps steps long. As in FootStep, positions are
     * kept in double and only truncated when set.
     */
    public void doStep (int numberOfSteps)
    {
        Polygon p = startcp.getPolygon();
        for (int i = 0; i < x.length; i++)
        {
            // numberOfSteps lets one call make several steps at once; the total is 10 * 3.0 = 30
            // in the example above.
            x[i] += xStep[i] * numberOfSteps;
            y[i] += yStep[i] * numberOfSteps;
            // The cast truncates toward zero, e.g. 102.9 becomes 102; finalizePoints corrects
            // whatever is left.
            p.xpoints[i] = (int) x[i];
            p.ypoints[i] = (int) y[i];
        }
        // The arrays are edited directly, so the polygon's cached bounds must be cleared.
        p.invalidate();
    }

    /**
     * Puts every point exactly on the end contour's point, whatever the steps added up to.
     */
    public void finalizePoints ()
    {
        Polygon p = startcp.getPolygon();
        Polygon end = endcp.getPolygon();
        for (int i = 0; i < x.length; i++)
        {
            // Only the int arrays change; x and y keep the stepped values, so a later doStep
            // continues from them.
            p.xpoints[i] = end.xpoints[i];
            p.ypoints[i] = end.ypoints[i];
        }
        p.invalidate();
    }
}
