/*
 * Sums, over every zone, the ContourRoundnessAngle.giveShapeAngleScore value of the zone's outline
 * polygon.
 */
package rwd.metrics;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.utilities.AreaRWD;

public class ZoneRoundness extends EulerMetric {
    public ZoneRoundness(ConcreteUnitaryDiagram cud, double weighting) {
	super(cud, weighting);
    }

    public double giveScore() {
	double score = 0;
	Set zonePolys = cud.getConcreteZones();
	Iterator i = zonePolys.iterator();
	while (i.hasNext()) {
	    ConcreteZone zone = (ConcreteZone) i.next();
	    AreaRWD area = zone.getArea();
	    Vector polys = AreaPolygonAdapter.getPolygonsFor(area);
	    // A zone whose area converts to no polygon or to more than one is rejected with an
	    // exception, so any such zone aborts the whole score.
	    if (polys.size() != 1) {
		throw new IllegalArgumentException();
	    }
	    Polygon poly = (Polygon) polys.get(0);
	    double roundness = ContourRoundnessAngle.giveShapeAngleScore(poly);
	    score += roundness;
	}
	return score;
    }
}
