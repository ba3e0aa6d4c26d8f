/*
 * Builds one NodeNodeSeparationDelta for each unordered pair of feet that share a zone, and
 * multiplies the score Metric computes from them by the diagram area.
 */
package rwd.metrics;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.deltas.Delta;
import rwd.deltas.NodeNodeSeparationDelta;

/**
 * Scores the separation of each pair of spider feet
 * that lie in the same zone. The summed score is
 * multiplied by the area.
 */

public class NodeNodeSeparation extends SpiderMetric {
    
    public NodeNodeSeparation(ConcreteUnitaryDiagram cud, double weighting) 
    {
	super(cud,weighting);
	this.area = getArea();
    }

    public NodeNodeSeparation(ConcreteUnitaryDiagram cud) {
	super(cud);
	this.area = getArea();
    }
	
    protected void initDeltas(ConcreteUnitaryDiagram cud) {
	if (cud == null) return;
	this.deltas = new Vector();
	Set czones = cud.getConcreteZones();
	Iterator i = czones.iterator();
	while (i.hasNext()) {
	    ConcreteZone cz = (ConcreteZone) i.next();
	    // Feet in different zones are never paired; the zone's feet are copied into a list so they
	    // can be indexed.
	    List feet = new Vector(cud.getFeet(cz));
	    for (int j = 0; j < feet.size(); j++) {
		ConcreteSpiderFoot cf1 = (ConcreteSpiderFoot) feet.get(j);
		double x1 = cf1.getX();
		double y1 = cf1.getY();
		// Starting k at j + 1 gives each pair once and never pairs a foot with itself: three feet
		// in a zone give three deltas.
		for (int k = j + 1; k < feet.size(); k++) {
		    ConcreteSpiderFoot cf2 = (ConcreteSpiderFoot) feet.get(k);
		    Delta nonSpecificDelta = 
			new NodeNodeSeparationDelta(cf1,cf2);
		    deltas.add(nonSpecificDelta);
		}
	    }  
	}
    }

    public double giveScore() {
	double raw = super.giveScore();
	// This multiplies by area where NodeEdgeSeparation divides, so a zero area gives a zero score.
	return raw * area;
    }
}
