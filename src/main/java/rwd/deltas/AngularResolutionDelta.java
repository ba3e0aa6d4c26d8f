package rwd.deltas;

import java.awt.Point;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

// ARD takes three points
// and measures the angle at the first one between the other two
public class AngularResolutionDelta extends Delta {

    /**
     * Argument order matters: the angle is measured at item1, between item2 and item3. All three
     * are observed so that moving any of them recomputes.
     */
    public AngularResolutionDelta(DiagramItem item1, DiagramItem item2, DiagramItem item3, ILog log) {
        this.log = log;

        // The first step is to build the list of arguments
        args.add(item1);
        args.add(item2);
        args.add(item3);

        // The second step is to attach to all args
        // this is a 3 arg delta, so there are 3 args,
        item1.addObserver(this);
        item2.addObserver(this);
        item3.addObserver(this);

        // The third step is to compute the value of this delta
        computeValue();
    }

    public AngularResolutionDelta(DiagramItem item1, DiagramItem item2, DiagramItem item3) {
        this(item1, item2, item3, new OutputStreamLog(System.out));
    }

    protected void computeValue() {
        DiagramItem item1 = (DiagramItem) args.get(0);
        DiagramItem item2 = (DiagramItem) args.get(1);
        DiagramItem item3 = (DiagramItem) args.get(2);

        // point returns null for items that are neither feet nor arc ends, and length then treats
        // that side as 0.
        Point p1 = point(item1);
        Point p2 = point(item2);
        Point p3 = point(item3);

        //    computing length 
        // cosA = (b^2+c^2-a^2)/2bc
        double a = length(p2, p3);
        double b = length(p1, p2);
        double c = length(p1, p3);

        // If b or c is 0, this divides by zero and acos yields NaN. For b=3, c=4, a=5, cosA is 0
        // and the angle is pi/2.
        double cosA = (b * b + c * c - a * a) / (2 * b * c);
        double angle = Math.acos(cosA);
        value = (int) (angle * 180d/3.14d);
        // value becomes 1/angle squared, so narrower angles score higher. For pi/2 the value is
        // about 0.405. An angle of exactly 0 is left as 0.
        value = angle*angle;
        if(value != 0.0)
             value = 1/value;
        // we want to minimise ARD
    }

   
    // get coordinates of item as a point
    protected Point point(DiagramItem item) {
        // if item is instanceof ConcreteSpiderFoot
        //	or instanceof ConcreteArcEnd
        // then work out point coordinates

        Point[] res = new Point[2];

        if (item instanceof ConcreteSpiderFoot) {
            ConcreteSpiderFoot foot = (ConcreteSpiderFoot) item;
            return new Point(foot.getX(), foot.getY());
        } else if (item instanceof ConcreteArcEnd) {

            ConcreteArcEnd end = (ConcreteArcEnd) item;
            return new Point(end.getX(), end.getY());
        }

        return null;
    }

    // compute length of line segment
    protected double length(Point p1, Point p2) {

        if (p1 != null && p2 != null) {

            double x1 = p1.getX();
            double y1 = p1.getY();
            double x2 = p2.getX();
            double y2 = p2.getY();

            double value = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
            return Math.sqrt(value);
        }
        return 0d;
    }

    public String toString() {
        String res = getClass().getName().substring(11);

        res += "(" + args.get(0).toString() + ", " + args.get(1).toString() + ", " + args.get(2).toString() + ")";
        return res;
    }
}
