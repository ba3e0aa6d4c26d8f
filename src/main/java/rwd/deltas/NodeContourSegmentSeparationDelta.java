/*
 * Scores how close a spider foot lies to the outline of a concrete zone, as the reciprocal of the
 * foot's distance to the nearest edge of the zone's shape. Construction stores the foot and zone
 * as args 0 and 1, appends and observes each ConcreteContour among the zone's polygonals, then
 * computes the first value. distance walks the shape's path edge by edge, asks distance2Segment
 * for the foot's distance to each edge's line and keeps the smallest.
 */
package rwd.deltas;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.List;

import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.Polygonal;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

public class NodeContourSegmentSeparationDelta extends Delta
{

    public NodeContourSegmentSeparationDelta(ConcreteSpiderFoot foot, ConcreteZone cz, ILog log)
    {
        this.log = log;

        args.add(foot);
        args.add(cz);
        foot.addObserver(this);
        cz.addObserver(this);
        addContours(cz.getAllPolygonals());

        computeValue();
    }

    public NodeContourSegmentSeparationDelta(ConcreteSpiderFoot foot, ConcreteZone cz)
    {
        this(foot, cz, new OutputStreamLog(System.out));
    }

    /**
     * Each element must be a Polygonal or the cast throws. Other polygonal kinds are neither
     * stored nor observed.
     */
    protected void addContours(List contours)
    {
        for(int i=0; i<contours.size(); ++i)
        {
            Polygonal p = (Polygonal) contours.get(i);

            if(p instanceof ConcreteContour)
            {
                ConcreteContour c = (ConcreteContour) p;
                args.add(c);
                c.addObserver(this);
            }
        }
    }

    protected void computeValue()
    {
        ConcreteSpiderFoot foot = (ConcreteSpiderFoot) args.get(0);
        ConcreteZone cz = (ConcreteZone) args.get(1);

        // Example: a nearest edge 3 units away gives 1/3. A zero distance leaves 0.0, and an
        // infinite distance (null input or no edges) gives 0.0.
        value = distance(foot, cz);

        if( value != 0.0 ) value = 1.0 / value;

    }


    /**
     * Each LINETO edge runs from the previous point to the new one; CLOSE measures the closing edge
     * from the previous point back to the MOVETO point.
     */
    protected double distance(ConcreteSpiderFoot sf, ConcreteZone cz)
    {
        double res = Double.POSITIVE_INFINITY;

        if(cz == null || sf == null) return res;

        double x1 = sf.getX();
        double y1 = sf.getY();

        Shape shape = cz.getShape();

        PathIterator pi = shape.getPathIterator(null);
        double[] pathPoint = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        double x2 = 0.0, y2 = 0.0;
        double x3 = 0.0, y3 = 0.0;
        // x0,y0 remember where the current subpath started so that CLOSE can measure the closing
        // edge, while x2,y2 track the previous point.
        double x0 = 0.0, y0 = 0.0;

        while (!pi.isDone())
        {
            int segmentType = pi.currentSegment(pathPoint);

            // MOVETO measures nothing; it only starts a new subpath. Quadratic and cubic segments
            // match no branch, so they neither add a distance nor move the previous point.
            if(segmentType == PathIterator.SEG_MOVETO)
            {
               x2 = pathPoint[0];
               y2 = pathPoint[1];
               x0 = x2;
               y0 = y2;
            }
            else if(segmentType == PathIterator.SEG_LINETO)
            {
               x3 = pathPoint[0];
               y3 = pathPoint[1];

               double d = distance2Segment(x1, y1, x2, y2, x3, y3);
               if(d < res) res = d;

               x2 = x3;
               y2 = y3;
            }
            else if(segmentType == PathIterator.SEG_CLOSE)
            {
               double d = distance2Segment(x1, y1, x2, y2, x0, y0);
               if(d < res) res = d;

               // Moving the previous point back to the start means a LINETO that follows without a
               // fresh MOVETO is measured from the closed point.
               x2 = x0;
               y2 = y0;
            }

            pi.next();
        }

        return res;
    }


    /**
     * Polygon-based variant that returns the real distance. The index (j+1)%numPts wraps the last
     * vertex back to the first, so the closing edge is included. A polygon with no points skips
     * the loop and leaves infinity.
     */
    protected double distance1(ConcreteSpiderFoot sf, ConcreteZone cz)
    {
        double res = Double.POSITIVE_INFINITY;

        if(cz == null || sf == null) return res;

        List cp = cz.getAllPolygonals();
        double x1 = sf.getX();
        double y1 = sf.getY();

        for(int i=0; i<cp.size(); ++i)
        {
            Object obj = cp.get(i);

            if(obj instanceof ConcreteContour)
            {
                ConcreteContour c = (ConcreteContour) obj;
                Polygon p = c.getPolygon();

                int[] xs = p.xpoints;
                int[] ys = p.ypoints;
                int numPts = p.npoints;

                for(int j=0; j < numPts; ++j)
                {
                    double x2 = xs[j];
                    double y2 = ys[j];
                    double x3 = xs[(j+1)%numPts];
                    double y3 = ys[(j+1)%numPts];

                    double d = distance2Segment(x1, y1, x2, y2, x3, y3);
                    if(d < res) res = d;
                 }
            }
        }

        return res;
    }


    // Height of the triangle (x1,y1),(x2,y2),(x3,y3) over the base (x2,y2)-(x3,y3), via Heron's formula
    protected double distance2Segment(double x1, double y1, double x2, double y2, double x3, double y3)
    {
        // Example: foot (0,3) and edge (0,0)-(4,0) give a=4, b=3, c=5 and p=6. Then
        // s=sqrt(6*2*3*1)=6 and the height is 2*6/4=3.
        double a = distance(x2,y2,x3,y3);
        double b = distance(x1,y1,x2,y2);
        double c = distance(x1,y1,x3,y3);

        double p = (a+b+c)/2.0;

        // For collinear points rounding can make the product slightly negative. Clamping it to
        // zero keeps sqrt from returning NaN.
        double s = Math.sqrt(Math.max(0.0, p*(p-a)*(p-b)*(p-c)));

        // A zero-length edge has no base to divide by, so the distance to its single point is
        // returned instead.
        if(a == 0.0) return b;

        // The result measures distance to the infinite line, not the clamped segment.
        double h = 2.0*s/a;

        return h;
    }


    protected double distance(double x1, double y1, double x2, double y2)
    {
        return Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
    }


    public String toString()
    {
        String res = getClass().getName().substring(11);

        res = res+"("+args.get(0).toString()+", "+args.get(1).toString()+")";

        return res;
    }


}
