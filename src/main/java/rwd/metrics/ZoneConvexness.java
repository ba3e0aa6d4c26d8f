package rwd.metrics;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.utilities.AreaRWD;

/*
Scores how far zones are from convex: sums the squared turn
angles at the concave vertices of each zone's outline, so the
score is 0 if all zones are convex.
 */

public class ZoneConvexness extends EulerMetric {
    public ZoneConvexness(ConcreteUnitaryDiagram cud, double weighting) {
	super(cud, weighting);
    }

  public double giveScore() {
    double score = 0.0;
    Set zoneAreas = cud.getConcreteZones();
    Iterator i = zoneAreas.iterator();
    while (i.hasNext()) {
	      ConcreteZone zp = (ConcreteZone) i.next();
	      AreaRWD area = zp.getArea();
	      double angleScore = giveShapeConvexnessScore(area);
	      score += angleScore;
	  }
	  return score;
  }

    public static double giveShapeConvexnessScore(AreaRWD area) {
	double score = 0.0;
	Vector polys = AreaPolygonAdapter.getPolygonsFor(area);
	// Only single-polygon zones can be scored; a zone made of several pieces or none throws.
	if (polys.size() != 1) {
	    throw new IllegalArgumentException();
	}
	Polygon poly = (Polygon) polys.get(0);
	// Outlines are taken as clockwise, so only a turn with negative sign counts as concave.
	boolean clockwise = true;
	int[] xs = poly.xpoints;
	int[] ys = poly.ypoints;
	for (int i = 0; i < poly.npoints; i++) {
	    int x1 = xs[i];
	    int y1 = ys[i];
	    // Indices wrap with modulo so the last two vertices pair with the first, covering every
	    // corner once.
	    int x2 = xs[(i + 1) % poly.npoints];
	    int y2 = ys[(i + 1) % poly.npoints];
	    int x3 = xs[(i + 2) % poly.npoints];
	    int y3 = ys[(i + 2) % poly.npoints];


	    double theta12 = Math.atan2(y2 - y1, x2 - x1);
	    double theta23 = Math.atan2(y3 - y2, x3 - x2);

	    // The turn angle is the difference between the two angles.
	    double turnAngle = theta12 - theta23;
	    // Account for angle positive or negative wraparound.
	    if (turnAngle > Math.PI) {
		turnAngle -= 2 * Math.PI;
	    }
	    else if (turnAngle < -Math.PI) {
		turnAngle += 2 * Math.PI;
	    }

	    // Checking for concavity.
	    if ((clockwise && turnAngle < 0) || (!clockwise && turnAngle > 0)){
		// Squaring makes sharp concave corners cost far more than shallow ones.
		score += Math.pow(turnAngle,2);
	    }

	}
	return score;
    }
}
