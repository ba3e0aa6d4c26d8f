package rwd.metrics;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.deltas.Delta;
import rwd.deltas.NodeZoneSeparationDelta;

/**
 * This class keeps track of the separation between spider feet and zones.
 * 
 * It is a sum of weighted deltas, multiplied by the area of the diagram.
 * Each delta is defined between a foot and a zone it lies in.
 * For each pair of foot and zone we have a different delta.
 * 
 * @see rwd.deltas.NodeZoneSeparationDelta
 */

public class NodeContourSeparation extends Metric  {

	/**
	 * creates a new node to zone separation metric with the given weighting
	 * @param cud the diagram for which to measure node to zone separation
	 * @param weighting the weighting to use
	 */
	public NodeContourSeparation(ConcreteUnitaryDiagram cud, double weighting) {
		// The deltas are created inside the superclass constructor, before area is assigned.
		super(cud, weighting);
		area = getArea();
	}

	/**
	 * creates a new node to zone separation metric with weighting 1
	 * @param cud the diagram for which to measure node to zone separation
	 */
	public NodeContourSeparation(ConcreteUnitaryDiagram cud) {
		super(cud);
		// The area is not recomputed on later diagram changes.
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
		  List feet = new Vector(cud.getFeet(cz));
		  for (int j = 0; j < feet.size(); j++) {
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot)feet.get(j);
			// Uses NodeZoneSeparationDelta, one for each foot and zone pair.
			Delta delta = new NodeZoneSeparationDelta(foot, cz);
			deltas.add(delta);
	    }
	   }
	}	

	/**
	 * @see rwd.metrics.Metric#giveScore()
	 */
	public double giveScore() {
		double score =  super.giveScore();
		// The score scales with the cached area, so a zero area, including a null diagram, gives
		// 0.
		score = score * area;
		return score;
	}
}
