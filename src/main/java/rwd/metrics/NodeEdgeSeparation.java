/*
 * Pairs every spider foot with each leg and arc not attached to it, adds one
 * NodeEdgeSeparationDelta per pair to the inherited deltas list, and divides the score Metric
 * computes by the inherited area field. Both constructors set area only after the superclass
 * constructor returns, and giveScore reads it.
 */
package rwd.metrics;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.deltas.Delta;
import rwd.deltas.NodeEdgeSeparationDelta;

/**
 * Attempts to promote the separation of nodes from edges
 * by scoring the gap between each spider foot and every leg
 * or arc that is not attached to it.
 * The summed score is normalised by the area.
 */

public class NodeEdgeSeparation extends Metric {
    
  public NodeEdgeSeparation(ConcreteUnitaryDiagram cud, double weighting) {
    super(cud,weighting);
    this.area = getArea();
  }

  public NodeEdgeSeparation(ConcreteUnitaryDiagram cud) {
    super(cud);
    this.area = getArea();
  }

    protected void initDeltas(ConcreteUnitaryDiagram cud) {
	if (cud == null) return;
	this.deltas = new Vector();
	Set nodes = cud.getConcreteFeet();

	// Legs go in before arcs and the set drops duplicates, so each line is checked once per foot
	// in a fixed order.
	Set lines = new LinkedHashSet(cud.getConcreteLegs());
	lines.addAll(cud.getConcreteArcs());
	Iterator i1 = nodes.iterator();
	while (i1.hasNext()) {
	    ConcreteSpiderFoot foot = (ConcreteSpiderFoot) i1.next();
	    Iterator i2 = lines.iterator();
	    while (i2.hasNext()) {
		DiagramItem di = (DiagramItem) i2.next();
		if (di instanceof ConcreteSpiderLeg) {
		    ConcreteSpiderLeg csl = (ConcreteSpiderLeg) di;
		    ConcreteSpiderFoot cf1 = csl.getSource();
		    ConcreteSpiderFoot cf2 = csl.getTarget();
		    // A leg is skipped when either end is this foot; this compares references, so only the
		    // identical foot object counts.
		    if (cf1 != foot && cf2 != foot) {
			Delta nonSpecificDelta = 
			    new NodeEdgeSeparationDelta(foot,cf1,cf2);
			deltas.add(nonSpecificDelta);
		    }
		}
		else if (di instanceof ConcreteArc) {
		    ConcreteArc ca = (ConcreteArc) di;
		    DiagramItem source = ca.getSource();
		    DiagramItem target = ca.getTarget();
		    // Source and target decide whether the arc touches the foot, but the delta is built
		    // from the arc's start and end instead.
		    if (source != foot && target != foot) {
			Delta nonSpecificDelta = 
			    new NodeEdgeSeparationDelta(foot,ca.getStart(),
							ca.getEnd());
			deltas.add(nonSpecificDelta);
		    }
		}
	    }
	}
    }

   public double giveScore() {
    double raw = super.giveScore();
    // A zero area leaves the raw score unscaled instead of dividing by zero.
    if (area!=0) return raw / area;
    return raw;
  }

}
