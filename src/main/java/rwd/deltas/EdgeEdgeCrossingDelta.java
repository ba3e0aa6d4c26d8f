/*
 * Scores two edges 1 when their straight lines meet and 0 otherwise, as a cost to minimise. The
 * constructor puts both edges at args 0 and 1, appends each edge's ends after them, and observes
 * all of these, so Delta.update recomputes whenever any of them notifies. cross treats each leg or
 * arc as one segment between its ends and stops at the first intersecting pair.
 */
package rwd.deltas;

import java.awt.geom.Line2D;
import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

// takes two lines segments as its arguments
// computes whether the lines cross
public class EdgeEdgeCrossingDelta extends Delta {

    public EdgeEdgeCrossingDelta(DiagramItem item1, DiagramItem item2, ILog log) {
        this.log = log;

        // The first step is to build the list of arguments
        args.add(item1);
        args.add(item2);

        // The second step is to attach to all args
        // this is a 2 arg delta, so there are 2 args,
        item1.addObserver(this);
        item2.addObserver(this);

        // The ends go after both edges because computeValue reads only indices 0 and 1. With two
        // legs or arcs, args holds six items.
        addEdgeEnds(item1);
        addEdgeEnds(item2);

        // The third step is to compute the value of this delta
        computeValue();
    }

    public EdgeEdgeCrossingDelta(DiagramItem item1, DiagramItem item2) {
        this(item1, item2, new OutputStreamLog(System.out));
    }

    protected void addEdgeEnds(DiagramItem item) {

        if (item instanceof ConcreteSpiderLeg) {
            ConcreteSpiderLeg leg = (ConcreteSpiderLeg) item;
            ConcreteSpiderFoot end1 = leg.getSource();
            ConcreteSpiderFoot end2 = leg.getTarget();
            args.add(end1);
            args.add(end2);
            end1.addObserver(this);
            end2.addObserver(this);
        } else if (item instanceof ConcreteArc) {
            ConcreteArc arc = (ConcreteArc) item;
            ConcreteArcEnd end1 = arc.getStart();
            ConcreteArcEnd end2 = arc.getEnd();
            args.add(end1);
            args.add(end2);
            end1.addObserver(this);
            end2.addObserver(this);
        }
    }

    protected void computeValue() {
        DiagramItem item1 = (DiagramItem) args.get(0);
        DiagramItem item2 = (DiagramItem) args.get(1);
        // Line2D.intersectsLine counts touching as meeting, so two legs sharing a foot, or an arc
        // ending on another edge, score 1.
        if (cross(item1, item2))
            value = 1;
        else
            value = 0;
        // we want to minimise EECD
    }

    /**
     * Returns true on the first intersecting pair. An item that is neither a leg nor an arc gives
     * no segments, so the result is false.
     */
    protected boolean cross(DiagramItem item1, DiagramItem item2) {
        List segs1 = makeLines(item1);
        List segs2 = makeLines(item2);
        for (int i = 0; i < segs1.size(); i++) {
            Line2D seg1 = (Line2D) segs1.get(i);
            for (int j = 0; j < segs2.size(); j++) {
                Line2D seg2 = (Line2D) segs2.get(j);
                if (seg1.intersectsLine(seg2))
                    return true;
            }
        }
        return false;
    }

    protected List makeLines(DiagramItem item) {
        if (item instanceof ConcreteSpiderLeg)
            return makeLines((ConcreteSpiderLeg) item);
        if (item instanceof ConcreteArc)
            return makeLines((ConcreteArc) item);
        return new Vector();
    }

    protected List makeLines(ConcreteSpiderLeg leg) {
        List segs = new Vector();
        ConcreteSpiderFoot s = leg.getSource();
        ConcreteSpiderFoot t = leg.getTarget();
        double x1 = s.getX();
        double y1 = s.getY();
        double x2 = t.getX();
        double y2 = t.getY();
        Line2D seg = makeLine(x1, y1, x2, y2);
        segs.add(seg);
        return segs;
    }

    protected List makeLines(ConcreteArc arc) {
        // Both type branches build the same segment, so every arc is treated as a straight line
        // from start to end.
        if (arc.getType() == 1) {
            List segs = new Vector();
            ConcreteArcEnd s = arc.getStart();
            ConcreteArcEnd t = arc.getEnd();
            double x1 = s.getX();
            double y1 = s.getY();
            double x2 = t.getX();
            double y2 = t.getY();
            Line2D seg = makeLine(x1, y1, x2, y2);
            segs.add(seg);
            return segs;
        } else {
            List segs = new Vector();
            ConcreteArcEnd s = arc.getStart();
            ConcreteArcEnd t = arc.getEnd();
            double x1 = s.getX();
            double y1 = s.getY();
            double x2 = t.getX();
            double y2 = t.getY();
            Line2D seg = makeLine(x1, y1, x2, y2);
            segs.add(seg);
            return segs;
        }
    }

    /**
     * Joins the point in slots 0 and 1 to the point in slots 4 and 5 of a coordinate array of at
     * least six values; slots 2 and 3 are ignored.
     */
    protected Line2D makeLine(double[] coords) {
        return makeLine(coords[0], coords[1], coords[4], coords[5]);
    }

    protected Line2D makeLine(double x1, double y1, double x2, double y2) {
        Line2D.Double seg = new Line2D.Double();
        seg.setLine(x1, y1, x2, y2);
        return seg;
    }

    public String toString() {
        // Stripping 11 characters removes rwd.deltas., leaving the simple class name followed by
        // the two edges.
        String res = getClass().getName().substring(11);
        res += "(" + args.get(0).toString() + ", " + args.get(1).toString() + ")";
        return res;
    }

}
