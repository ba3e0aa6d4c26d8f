package rwd.metrics;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.deltas.Delta;
import rwd.deltas.NodeContourPointSeparationDelta;

/**
 * This class keeps track of the separation between spider feet and zones.
 * 
 * It is a sum of weighted deltas, multiplied by the area of the diagram.
 * Each delta is defined between a foot and a zone it lies in.
 * For each pair of foot and zone we have a different delta.
 * 
 * @see rwd.deltas.NodeContourPointSeparationDelta
 */

public class NodeContourPointSeparation extends SpiderMetric  {

	/**
	 * creates a new node to zone separation metric with the given weighting
	 * @param cud the diagram for which to measure node to zone separation
	 * @param weighting the weighting to use
	 */
	public NodeContourPointSeparation(ConcreteUnitaryDiagram cud, double weighting) {
		// The deltas are built inside the superclass constructor, and area is set only after it
		// returns.
		super(cud, weighting);
		// The area is cached once and is not updated when the diagram is edited.
		area = getArea();
	}

	/**
	 * creates a new node to zone separation metric with weighting 1
	 * @param cud the diagram for which to measure node to zone separation
	 */
	public NodeContourPointSeparation(ConcreteUnitaryDiagram cud) {
		super(cud);
		area = getArea();
	}

	/**
	 * the deltas of this metrics are the pairs node/zone
	 * @param cud The diagram to measure
	 */
	protected void initDeltas(ConcreteUnitaryDiagram cud) {
		if (cud == null) return;
		deltas = new Vector();
		// Each zone is paired only with the feet that getFeet returns for it, giving one delta per
		// foot-zone pair.
		Set zones = cud.getConcreteZones();
		Iterator i = zones.iterator();
		while (i.hasNext()) {
		  ConcreteZone cz = (ConcreteZone)i.next();
		  List feet = new Vector(cud.getFeet(cz));
		  for (int j = 0; j < feet.size(); j++) {
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot)feet.get(j);
			Delta delta = new NodeContourPointSeparationDelta(foot, cz);
			deltas.add(delta);
	    }
	   }
	}	

	/**
	 * @see rwd.metrics.Metric#giveScore()
	 */
	public double giveScore() {
		double score =  super.giveScore();
		// The score is multiplied by the area, unlike EdgeLength which divides by it; a zero area
		// makes the score 0.
		score = score * area;
		return score;
	}
}
