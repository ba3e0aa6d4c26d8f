package rwd.metrics;

import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.spiderdiagram.ConcreteSpider;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.deltas.Delta;
import rwd.deltas.EdgeEdgeCrossingDelta;

/**
 * Keeps track of the edge edge crossings.
 * 
 * It is a sum of weighted deltas.
 * There is one delta for each pair of edges that may cross.
 * The edge may be
 * - a spider leg
 * - an arc
 * 
 * Legs are only paired with legs of other spiders.
 * 
 * A leg and an arc whose ends are near each other (the arc is adjacent to the spider)
 * are not counted.
 */
public class EdgeEdgeCrossing extends SpiderMetric {
	
	/**
	 * creates a new edge edge crossing metric
	 * @param cud the diagram for which to measure crossings
	 * @param weighting the weighting to use
	 */
	public EdgeEdgeCrossing(ConcreteUnitaryDiagram cud, double weighting) {
		// The superclass constructor invokes initDeltas, which reads only its argument, since this
		// class's own state is not yet set at that point.
		super(cud, weighting);
	}

	/**
	 * creates a new edge edge crossing metric
	 * @param cud the diagram for which to measure crossings
	 */
	public EdgeEdgeCrossing(ConcreteUnitaryDiagram cud) {
		super(cud);
	}
	
	/**
	 * Initialises the metric's deltas to go with a new diagram
	 */
	protected void initDeltas(ConcreteUnitaryDiagram cud) {
        if (cud == null) return;
        
        deltas = new Vector();
        
	// leg leg crossings
	List spiders = new Vector(cud.getConcreteSpiders());
	// The inner spider index starts at i+1, so each unordered pair of spiders is taken once and
	// legs of the same spider are never paired.
	for (int i = 0 ; i < spiders.size(); i++) {
		ConcreteSpider sp1 = (ConcreteSpider)spiders.get(i);
		List legs1 = new Vector(sp1.getLegs());
		for (int t = i+1; t < spiders.size(); t++) {
			ConcreteSpider sp2 = (ConcreteSpider)spiders.get(t);
			List legs2 = new Vector(sp2.getLegs());
			for (int j = 0; j < legs1.size(); j++) {
				ConcreteSpiderLeg leg1 = (ConcreteSpiderLeg)legs1.get(j);
				for (int k = 0; k < legs2.size(); k++) {
					ConcreteSpiderLeg leg2 = (ConcreteSpiderLeg)legs2.get(k);
					// Spiders with a and b legs contribute a × b deltas.
					Delta delta = new EdgeEdgeCrossingDelta(leg1, leg2);
					deltas.add(delta);
			   }
			}
		}
	}
	
	// leg arc crossings
	List legs = new Vector(cud.getConcreteLegs());
	List arcs = new Vector(cud.getConcreteArcs());
	for (int i = 0; i < legs.size(); i++) {
		ConcreteSpiderLeg leg = (ConcreteSpiderLeg)legs.get(i);
		ConcreteSpiderFoot source1 = leg.getSource();
		ConcreteSpiderFoot target1 = leg.getTarget();
		for (int j = 0; j < arcs.size(); j++) {
			ConcreteArc arc = (ConcreteArc)arcs.get(j);
			ConcreteArcEnd source2 = arc.getStart();
			ConcreteArcEnd target2 = arc.getEnd();
			// A leg-arc pair is skipped when any of the four end combinations is near, so a leg
			// and arc touching at a shared point are never counted as crossing.
			if (!near(source1, source2) &&
				!near(source1, target2) &&
				!near(target1, source2) &&
				!near(target1, target2)) {
				Delta delta = new EdgeEdgeCrossingDelta(leg, arc);
				deltas.add(delta);
			}
		}
	}
	

	// arc arc crossings
	for (int i = 0; i < arcs.size(); i++) {
		ConcreteArc arc1 = (ConcreteArc)arcs.get(i);
		// Starting at i+1 skips an arc paired with itself and counts each pair once; n arcs give
		// n(n-1)/2 deltas.
		for (int j = i+1; j < arcs.size(); j++) {
			ConcreteArc arc2 = (ConcreteArc)arcs.get(j);
			Delta delta = new EdgeEdgeCrossingDelta(arc1, arc2);
			deltas.add(delta);
		}
	}
	
	}
	/**
	 * checks if a spider foot and an arc end are too close
	 * (their squared distance is below 10).
	 * @param item1 a foot of a leg
	 * @param item2 an arc end
	 * @return true if they are too close, false otherwise.
	 */
	protected boolean near(ConcreteSpiderFoot item1, ConcreteArcEnd item2) {
		double x1 = item1.getX();
		double y1 = item1.getY();
		double x2 = item2.getX();
		double y2 = item2.getY();
		// This is the squared distance, so the threshold of 10 corresponds to a true distance just
		// over 3.16; for example a 3 by 1 offset gives 10 and is not near.
		double d = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
		// The sum of squares is never negative, so the absolute value does not change the result.
		if (Math.abs(d) < 10) return true;
		return false;
	}
}
