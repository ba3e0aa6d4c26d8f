/*
 * Scores how close a spider foot lies to an edge drawn between two items, as the reciprocal of the
 * foot's distance to the line through them. The constructor stores the foot and both items as args
 * 0 to 2, observes all three and computes the first value. computeValue reads the pair either as
 * two spider feet or as two arc ends, chosen by the first item's type. distance2Segment then
 * supplies the height of the triangle the three points form.
 */
package rwd.deltas;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

public class NodeEdgeSeparationDelta extends Delta
{
    public NodeEdgeSeparationDelta(ConcreteSpiderFoot foot,
                                   DiagramItem item1, DiagramItem item2, ILog log)
    {
        this.log = log;

        args.add(foot);
        args.add(item1);
        args.add(item2);
        foot.addObserver(this);
        item1.addObserver(this);
        item2.addObserver(this);

        computeValue();
    }

    public NodeEdgeSeparationDelta(ConcreteSpiderFoot foot,
                                   DiagramItem item1, DiagramItem item2)
    {
        this(foot, item1, item2,  new OutputStreamLog(System.out));
    }

    protected void computeValue()
    {
        ConcreteSpiderFoot foot = (ConcreteSpiderFoot) args.get(0);

        double x1 = foot.getX();
        double y1 = foot.getY();

        DiagramItem arg1 = (DiagramItem) args.get(1);
        DiagramItem arg2 = (DiagramItem) args.get(2);

        // The second item is cast to the same type as the first, so a mixed pair throws
        // ClassCastException. If the first item is neither type, value is not touched.
        if(arg1 instanceof ConcreteSpiderFoot)
        {
           ConcreteSpiderFoot foot1 = (ConcreteSpiderFoot) arg1;
           ConcreteSpiderFoot foot2 = (ConcreteSpiderFoot) arg2;

           // x2 y2 is arc end
           double x2 = foot1.getX();
           double y2 = foot1.getY();

           // x3 y3 is arc middle node or other arc end if no middle node
           double x3 = foot2.getX();
           double y3 = foot2.getY();

           double h = distance2Segment(x1, y1, x2, y2, x3, y3);

           // Example: a foot 2 units from the line gives 0.5. When the foot lies on the line, h is
           // 0 and value keeps whatever it held before.
           if(h != 0.0) value = 1.0 / h;
        }
        else if(arg1 instanceof ConcreteArcEnd)
        {

           ConcreteArcEnd start = (ConcreteArcEnd) arg1;
           ConcreteArcEnd end = (ConcreteArcEnd) arg2;

           // x2 y2 is arc end
           double x2 = start.getX();
           double y2 = start.getY();

           // x3 y3 is arc middle node or other arc end if no middle node
           double x3 = end.getX();
           double y3 = end.getY();

           double h = distance2Segment(x1, y1, x2, y2, x3, y3);
           if(h != 0.0) value = 1.0 / h;
        }
    }

    // Height of the triangle (x1,y1),(x2,y2),(x3,y3) over the base (x2,y2)-(x3,y3), via Heron's formula
    protected double distance2Segment(double x1, double y1, double x2, double y2, double x3, double y3)
    {
        // Example: foot (0,3) with ends (0,0) and (4,0) gives sides 4, 3 and 5. The half-perimeter
        // is then 6, the area 6 and the height 3.
        double a = distance(x2,y2,x3,y3);
        double b = distance(x1,y1,x2,y2);
        double c = distance(x1,y1,x3,y3);

        double p = (a+b+c)/2.0;

        // Clamping to zero stops rounding on collinear points from feeding a negative number to
        // sqrt.
        double s = Math.sqrt(Math.max(0.0, p*(p-a)*(p-b)*(p-c)));

        // When both ends coincide there is no base, so the foot's distance to that point is
        // returned.
        if(a == 0.0) return b;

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

        // Only the foot is shown, not the two edge items.
        res = res+"("+args.get(0).toString()+")";

        return res;
    }
}
