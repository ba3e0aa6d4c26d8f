/*
 * Scores how close a spider foot lies to the contours that contain a concrete zone, as the
 * reciprocal of the squared distance to the nearest vertex of those contours. Neither constructor
 * registers this delta as an observer, and the two-argument one sets no log. update recomputes the
 * value only when the notified item is the stored foot or zone.
 */
package rwd.deltas;

import java.awt.Polygon;
import java.util.List;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

import uk.ac.kent.cs.kmf.util.ILog;

public class NodeZoneSeparationDelta extends Delta
{
    public NodeZoneSeparationDelta(ConcreteSpiderFoot foot, ConcreteZone cz)
    {
         args.add(foot);
         args.add(cz);
         computeValue();
     }

    public NodeZoneSeparationDelta(ConcreteSpiderFoot foot, ConcreteZone cz, ILog log)
    {
        this.log = log;
        args.add(foot);
        args.add(cz);

        computeValue();
    }

    protected void computeValue()
    {
        ConcreteSpiderFoot foot = (ConcreteSpiderFoot) args.get(0);
        ConcreteZone cz = (ConcreteZone) args.get(1);

        value = distance(foot, cz);

        if( value != 0.0 ) value = 1.0 / value;

    }

    public void update(DiagramItem item, Event e)
    {
        // Items not held in args are ignored, so changes to other diagram items leave the value as
        // it is.
        if(args.contains(item)) computeValue();
    }

    /**
     * Uses getContainingPolygonals, skips entries that are not contours and returns the squared
     * distance. Example: a nearest vertex at (3,4) from a foot at (0,0) gives 25, so value becomes
     * 0.04. No contour vertices gives infinity, and so a value of 0.0.
     */
    protected double distance(ConcreteSpiderFoot sf, ConcreteZone cz)
    {
        double res = Double.POSITIVE_INFINITY;

        if(cz == null || sf == null) return res;

        List cp = cz.getContainingPolygonals();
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

    public String toString()
    {
        String res = getClass().getName().substring(11);

        res = res+"("+args.get(0).toString()+", "+args.get(1).toString()+")";

        return res;
    }
}
