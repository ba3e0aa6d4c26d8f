/*
 * Scores how close a spider foot lies to the outline of a concrete zone. The score is the
 * reciprocal of the distance from the foot to the nearest vertex of the zone's shape, so it grows
 * as the foot gets closer. Each constructor stores the foot and zone as args 0 and 1, appends
 * every ConcreteContour among the zone's polygonals, registers this delta as an observer of all of
 * them and computes the first value. computeValue reads only args 0 and 1 and relies on the
 * distance helpers below.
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

public class NodeContourPointSeparationDelta extends Delta
{

    public NodeContourPointSeparationDelta(ConcreteSpiderFoot foot, ConcreteZone cz, ILog log)
    {
        this.log = log;

        args.add(foot);
        args.add(cz);
        foot.addObserver(this);
        cz.addObserver(this);
        addContours(cz.getAllPolygonals());

        computeValue();
    }

    public NodeContourPointSeparationDelta(ConcreteSpiderFoot foot, ConcreteZone cz)
    {
        this(foot, cz, new OutputStreamLog(System.out));
    }

    /**
     * Each element must be a Polygonal or the cast throws. Polygonals that are not
     * ConcreteContours are skipped, so they are neither kept in args nor observed.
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

        // Example: a nearest vertex 4 units away gives 0.25. A zero distance leaves value at 0.0.
        // An infinite distance, from a null foot or zone or a path with no vertices, also yields
        // 0.0 because 1/infinity is 0.
        value = distance(foot, cz);

        if( value != 0.0 ) value = 1.0 / value;

    }


    /**
     * Only MOVETO and LINETO end points are measured, so points along edges and curve control
     * points never count. The result is the true Euclidean distance to the nearest such vertex.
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

        while (!pi.isDone())
        {
            int segmentType = pi.currentSegment(pathPoint);

            if(segmentType == PathIterator.SEG_MOVETO)
            {
               x2 = pathPoint[0];
               y2 = pathPoint[1];

               double d = distance(x1, y1, x2, y2);
               if(d < res) res = d;
            }
            else if(segmentType == PathIterator.SEG_LINETO)
            {
               x2 = pathPoint[0];
               y2 = pathPoint[1];

               double d = distance(x1, y1, x2, y2);
               if(d < res) res = d;
            }

            pi.next();
        }

        return res;
    }


    /**
     * Returns the squared distance, not the distance, to the nearest polygon vertex of the zone's
     * contours.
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
                Polygon poly = c.getPolygon();

                for(int j=0; j < poly.npoints; ++j)
                {
                    double x2 = poly.xpoints[j];
                    double y2 = poly.ypoints[j];
                    double d = (x2 - x1)*(x2-x1) + (y2-y1)*(y2-y1);

                    if(d < res) res = d;
                }
            }
        }

        return res;
    }

    protected double distance(double x1, double y1, double x2, double y2)
    {
        return Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
    }


    public String toString()
    {
        // Drops the first 11 characters, the package prefix rwd.deltas., leaving the simple class
        // name.
        String res = getClass().getName().substring(11);

        res = res+"("+args.get(0).toString()+", "+args.get(1).toString()+")";

        return res;
    }


}
