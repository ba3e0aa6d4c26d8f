package rwd.metrics;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.deltas.Delta;
import rwd.deltas.NodeContourSegmentSeparationDelta;

/**
 * This class keeps track of the separation between spider feet and zone contours.
 * 
 * It is a sum of weighted deltas, multiplied by the area of the diagram.
 * Each delta is defined between a foot and a zone it lies in.
 * For each pair of foot and zone we have a different delta.
 * 
 * @see rwd.deltas.NodeContourSegmentSeparationDelta
 */

public class NodeContourSegmentSeparation extends Metric  {

	/**
	 * creates a new node to zone separation metric with the given weighting
	 * @param cud the diagram for which to measure node to zone separation
	 * @param weighting the weighting to use
	 */
	public NodeContourSegmentSeparation(ConcreteUnitaryDiagram cud, double weighting) {
		// This class extends Metric directly. Its deltas are built during the super call, before
		// area is set.
		super(cud, weighting);
		area = getArea();
	}

	/**
	 * creates a new node to zone separation metric with weighting 1
	 * @param cud the diagram for which to measure node to zone separation
	 */
	public NodeContourSegmentSeparation(ConcreteUnitaryDiagram cud) {
		super(cud);
		// The area is fixed at construction time.
		area = getArea();
	}

	/**
	 * the deltas of this metrics are the pairs node/zone
	 * @param cud The diagram to measure
	 */
	protected void initDeltas(ConcreteUnitaryDiagram cud) {
		if (cud == null) return;
		deltas = new Vector();
		Set zones = cud.getConcreteZones();
		Iterator i = zones.iterator();
		while (i.hasNext()) {
		  ConcreteZone cz = (ConcreteZone)i.next();
		  // The feet are copied into a list before indexed access, giving one delta for each foot
		  // inside the zone.
		  List feet = new Vector(cud.getFeet(cz));
		  for (int j = 0; j < feet.size(); j++) {
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot)feet.get(j);
			Delta delta = new NodeContourSegmentSeparationDelta(foot, cz);
			deltas.add(delta);
	    }
	   }
	}	

	/**
	 * @see rwd.metrics.Metric#giveScore()
	 */
	public double giveScore() {
		double score =  super.giveScore();
		// The score scales with the area cached at construction, so a zero area always yields 0.
		score = score * area;
		return score;
	}
}
