/*
 * Counts how many times an edge's straight line crosses the outline of a contour, as a cost to
 * minimise. The constructor fills args in a fixed order: the edge at 0, the contour at 1, then the
 * edge's two ends. It observes all of them, so Delta.update recomputes when the edge, the contour
 * or an end notifies. computeValue flattens the contour's polygon into segments, treats the edge
 * as one segment between its ends, and counts every intersecting pair.
 */
package rwd.deltas;

import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

// takes a line segment as one argument and a contour as the other
// computes the number of times that the segment crosses the contour
public class EdgeContourCrossingDelta extends Delta {

    public EdgeContourCrossingDelta(DiagramItem item, ConcreteContour c, ILog log) {
        this.log = log;

        // The first step is to build the list of arguments
        args.add(item);
        args.add(c);

        // The second step is to attach to all args
        // this is a 2 arg delta, so there are 2 args,
        item.addObserver(this);
        c.addObserver(this);

        // The ends must be appended after the edge and contour, because computeValue reads indices
        // 0 and 1. They are kept in args so that the contains check in Delta.update accepts
        // notifications from a moved end.
        addEdgeEnds(item);

        // The third step is to compute the value of this delta
        computeValue();
    }

    public EdgeContourCrossingDelta(DiagramItem item, ConcreteContour c) {
        this(item, c, new OutputStreamLog(System.out));
    }

    /**
     * An item that is neither a leg nor an arc adds no ends, so only the item itself and the
     * contour are watched.
     */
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
        DiagramItem arg = (DiagramItem) args.get(0);
        ConcreteContour c = (ConcreteContour) args.get(1);
        value = crossings(arg, c);
        // we want to minimise ECCD
    }

    protected double crossings(DiagramItem item, ConcreteContour c) {
        List segs1 = new Vector();

        Polygon poly = c.getPolygon();
        double[] pathPoint = {0, 0, 0, 0, 0, 0};
        PathIterator pi = poly.getPathIterator(null);

        double x1 = 0;
        double y1 = 0;
        double x2 = 0;
        double y2 = 0;
        double mx = 0;
        double my = 0;

        // MOVETO, LINETO and CLOSE are handled. Each LINETO adds a segment from the previous
        // point and then becomes the new start; CLOSE adds the segment back to the MOVETO point.
        while (!pi.isDone()) {
            // A Polygon path iterator yields only move, line and close segments, so only these
            // three branches are needed.
            int segmentType = pi.currentSegment(pathPoint);
            if (segmentType == PathIterator.SEG_MOVETO) {
                x1 = pathPoint[0];
                y1 = pathPoint[1];
                mx = x1;
                my = y1;
            } else if (segmentType == PathIterator.SEG_CLOSE) {
                // Closing adds the side from the last vertex back to the first, so a triangle
                // yields three segments.
                segs1.add(makeLine(x1, y1, mx, my));
                x1 = mx;
                y1 = my;
            } else if (segmentType == PathIterator.SEG_LINETO) {
                x2 = pathPoint[0];
                y2 = pathPoint[1];

                Line2D seg = makeLine(x1, y1, x2, y2);
                segs1.add(seg);

                x1 = x2;
                y1 = y2;
            }
            pi.next();
        }

        List segs2 = makeLines(item);

        // Each intersecting pair adds one. Line2D.intersectsLine also reports segments that only
        // touch, so an edge end lying on the outline counts. A segment that enters a square
        // through one side and leaves through another scores 2.
        double no = 0;

        for (int i = 0; i < segs1.size(); i++) {
            Line2D seg1 = (Line2D) segs1.get(i);
            for (int j = 0; j < segs2.size(); j++) {
                Line2D seg2 = (Line2D) segs2.get(j);
                if (seg1.intersectsLine(seg2))
                    no++;
            }
        }

        return no;
    }

    protected List makeLines(DiagramItem item) {
        if (item instanceof ConcreteSpiderLeg)
            return makeLines((ConcreteSpiderLeg) item);
        if (item instanceof ConcreteArc)
            return makeLines((ConcreteArc) item);
        // Any other item kind gives no segments, so the count is 0.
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
        // Both type branches build the same single segment, so every arc, whatever its type, is
        // measured as the straight line from start to end.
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

    protected Line2D makeLine(double x1, double y1, double x2, double y2) {
        Line2D.Double seg = new Line2D.Double();
        seg.setLine(x1, y1, x2, y2);
        return seg;
    }

    public String toString() {
        // Dropping the first 11 characters removes the prefix rwd.deltas., leaving the simple
        // class name. Only the edge and the contour are printed, not the ends.
        String res = getClass().getName().substring(11);
        res += "(" + args.get(0).toString() + ", " + args.get(1).toString() + ")";
        return res;
    }

}
