/*
 * Scores one edge by the squared distance between its two ends, as a cost to minimise. Only the
 * ends are stored in args and observed, not the edge itself, so the value follows the ends' moves
 * through Delta.update.
 */
package rwd.deltas;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

// takes one edge
// and computes the square of its length
public class EdgeLengthDelta extends Delta {

    public EdgeLengthDelta(DiagramItem item, ILog log) {
        this.log = log;

        // The first step is to build the list of arguments (the edge's ends)
        // and attach to them
        if (item instanceof ConcreteSpiderLeg) {
            ConcreteSpiderLeg leg = (ConcreteSpiderLeg) item;
            ConcreteSpiderFoot foot1 = leg.getSource();
            ConcreteSpiderFoot foot2 = leg.getTarget();
            args.add(foot1);
            args.add(foot2);
            foot1.addObserver(this);
            foot2.addObserver(this);
        } else if (item instanceof ConcreteArc) {
            ConcreteArc arc = (ConcreteArc) item;
            ConcreteArcEnd start = arc.getStart();
            ConcreteArcEnd end = arc.getEnd();
            args.add(start);
            args.add(end);
            start.addObserver(this);
            end.addObserver(this);
        }

        // The second step is to compute the value of this delta
        computeValue();
    }

    public EdgeLengthDelta(DiagramItem item) {
        this(item, new OutputStreamLog(System.out));
    }

    protected void computeValue() {
        DiagramItem arg1 = (DiagramItem) args.get(0);
        DiagramItem arg2 = (DiagramItem) args.get(1);

        // The type of the first end picks the branch. Both ends come from the same edge, so the
        // second cast matches.
        if (arg1 instanceof ConcreteSpiderFoot) {
            ConcreteSpiderFoot foot1 = (ConcreteSpiderFoot) arg1;
            ConcreteSpiderFoot foot2 = (ConcreteSpiderFoot) arg2;

            double x1 = foot1.getX();
            double y1 = foot1.getY();

            double x2 = foot2.getX();
            double y2 = foot2.getY();

            // No square root is taken: ends at (0,0) and (3,4) give 25, not 5, so long edges are
            // penalised quadratically.
            value = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        } else if (arg1 instanceof ConcreteArcEnd) {
            ConcreteArcEnd start = (ConcreteArcEnd) arg1;
            ConcreteArcEnd end = (ConcreteArcEnd) arg2;

            double x1 = start.getX();
            double y1 = start.getY();

            double x2 = end.getX();
            double y2 = end.getY();

            value = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        }
        
        // we want to minimise ELD
    }

    public String toString() {
        String res = getClass().getName().substring(11);
        // Only the first end is printed, since the edge itself is not kept in args.
        res += "(" + args.get(0).toString() + ")";
        return res;
    }

}
