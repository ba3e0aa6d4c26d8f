package rwd.metrics;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.deltas.Delta;
import rwd.deltas.EdgeLengthDelta;

/**
 * Keeps track of the edge lengths.
 * 
 * A leg and an arc are each treated as an edge.
 * 
 * It is a sum of weighted deltas, one delta per edge,
 * divided by the area of the diagram.
 */
public class EdgeLength extends SpiderMetric  {


	/**
	 * creates a new edge length metric
	 * @param cud the diagram for which to measure edge lengths
	 * @param weighting the weighting to use
	 */
	public EdgeLength(ConcreteUnitaryDiagram cud, double weighting) {
		super(cud,weighting);
		// The area is computed only once, at construction, and is not refreshed when the diagram
		// changes later.
		area = getArea();
	}

	/**
	 * creates a new edge length with weighting 1
	 * @param cud the diagram for which to measure edge lengths
	 */
	public EdgeLength(ConcreteUnitaryDiagram cud) {
		super(cud);
		area = getArea();
	}

	 /**
	 * (re-)Initialises the metric's deltas to go with a new diagram
	 */
	protected void initDeltas(ConcreteUnitaryDiagram cud) {
        if (cud == null) return;
		deltas = new Vector();
	 // lengths
		Set items = new LinkedHashSet(cud.getConcreteLegs());
		items.addAll(cud.getConcreteArcs());
		Iterator i = items.iterator();
		while (i.hasNext()) {
		   DiagramItem item = (DiagramItem)i.next();
		   Delta delta = new EdgeLengthDelta(item);
		   deltas.add(delta);
		}
	}
	
	/**
	 * @see rwd.metrics.Metric#giveScore()
	 */
	public double giveScore() {
		double score =  super.giveScore();
		// A zero area, including a null diagram, leaves the score unscaled instead of dividing by
		// zero.
		if (area != 0)
			score = score / area;
		return score;
	}
}
