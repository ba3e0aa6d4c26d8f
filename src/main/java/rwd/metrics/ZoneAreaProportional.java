/*
 * Scores how evenly zone area is shared out in proportion to points: each zone with positive
 * points gets a weighted area, its area divided by its points, and the score sums the fourth power
 * of each weighted area's gap from their mean, scaled by the zone's points. Two passes over the
 * zone set share the weightedAreas and points arrays, both indexed by counter. A main method
 * builds sample diagrams with point values 1, 2, 4 and 5 and prints their scores.
 */
package rwd.metrics;

import java.awt.Polygon;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;

/**
 * Scores how far each zone's area, relative to its points
 * (as given by abZonesToPoints), deviates from the average.
 * Zones whose points are not positive do not affect the score.
 */
public class ZoneAreaProportional extends SpiderMetric {

	/**
	 * Maps each abstract zone to a Double of points; every zone in the diagram needs an entry.
	 */
	protected HashMap abZonesToPoints;
    
	public ZoneAreaProportional(ConcreteUnitaryDiagram cud, double weighting,
		HashMap abZonesToPoints) {
		super(cud, weighting);
		this.abZonesToPoints = abZonesToPoints;
	}

	public double giveScore() {
		Set zoneAreas = cud.getConcreteZones();
		int numZones = zoneAreas.size();
		double[] weightedAreas = new double[numZones];
		double[] points = new double[numZones];
		//Calculate the average weighted area of the relevant zones, where
		//WA = weighted area = area / points (for the given zone)
		double weightedAreaAverage = 0;
		Iterator i = zoneAreas.iterator();
		int counter = 0;
		int numRelevantZones = 0;
		while (i.hasNext()) {
			//Normalise the area into units of 100,000 square pixels.
			ConcreteZone zoneArea = (ConcreteZone) i.next();
			// A missing entry makes get return null and doubleValue throw, which is caught to give
			// a score of 0 for the whole diagram; a null map ends the same way.
			try {
				points[counter] = ((Double) abZonesToPoints.
					get(zoneArea.getAbstractZone())).
					doubleValue();
			}
			catch (NullPointerException npe) {
				System.out.println("no points for zone " +
					zoneArea.getAbstractZone());
				return 0; // Can't use this diagram
			}
			// Zones with zero or negative points leave weightedAreas at 0 and are skipped in both
			// passes.
			if (points[counter] > 0) {
				double area = AreaPolygonAdapter.
					getAreaOfConnectedArea(zoneArea.getArea());
				area = area / 100000;
				weightedAreas[counter] = area / points[counter];
				weightedAreaAverage += weightedAreas[counter];
				numRelevantZones++;
			}
			counter++;
		}
		// With no relevant zones this is 0 / 0, giving NaN, but the second pass then adds nothing
		// and the score stays 0.
		weightedAreaAverage = weightedAreaAverage / numRelevantZones;
		//Calculate score
		i = zoneAreas.iterator();
		counter = 0;
		double score = 0.0;
		while (i.hasNext()) {
			i.next();
			if (points[counter] > 0) {
				// Adds ((WA - average) * points) to the fourth power: areas 200,000 and 600,000
				// with points 1 and 2 give WA 2 and 3, average 2.5, terms 0.0625 and 1, score
				// 1.0625.
				score = score +
				((weightedAreas[counter] - weightedAreaAverage) *
				points[counter] *
				(weightedAreas[counter] - weightedAreaAverage) *
				points[counter] *
				(weightedAreas[counter] - weightedAreaAverage) *
				points[counter] *
				(weightedAreas[counter] - weightedAreaAverage) *
				points[counter]);
			}
			counter++;
		}
		return score;
	}
  
	public static void main(String[] args) {
		Polygon p1 = new Polygon();
		p1.addPoint(0,0);
		p1.addPoint(20,0);
		p1.addPoint(20,20);
		p1.addPoint(0,20);
		Polygon p2 = new Polygon();
		p2.addPoint(5,5);
		p2.addPoint(35,10);
		p2.addPoint(30,30);
		p2.addPoint(10,25);
		ConcreteContour cp1 = new ConcreteContour(Contour.getContour("a"),p1);
		ConcreteContour cp2 = new ConcreteContour(Contour.getContour("b"),p2);
		Polygon box = new Polygon();
		box.addPoint(0,0);
		box.addPoint(50,0);
		box.addPoint(50,50);
		box.addPoint(0,50);
		DecorationBox decorationBox = new DecorationBox("box",box);
		ConcreteUnitaryDiagram cud =
			new ConcreteUnitaryDiagram(decorationBox);
		cud.addConcreteContour(cp1);
		cud.addConcreteContour(cp2);
			
		Set czones = cud.getConcreteZones();
		HashMap zonesToPoints = new HashMap();
		Iterator i = czones.iterator();
		// Point values are assigned to zones in the set's iteration order.
		double[] numbers = {1.0,2.0,4.0,5.0};
		int counter = 0;
		while (i.hasNext()) {
			ConcreteZone cz = (ConcreteZone) i.next();
			System.out.println("for map, cz is " + cz.hashCode());
			zonesToPoints.put(cz.getAbstractZone(), new Double(numbers[counter]));
			counter++;
		}

		ZoneAreaProportional swcm = new ZoneAreaProportional(cud,1.0,
			zonesToPoints);
		System.out.println(""+(swcm.giveScore()));

		p1.xpoints[0] = 10;
		cud.refreshZones(true);
		cud.notifyObservers();
		swcm = new ZoneAreaProportional(cud,1.0,zonesToPoints);
		System.out.println(""+(swcm.giveScore()));


		p1 = new Polygon();
		p1.addPoint(0,0);
		p1.addPoint(200,0);
		p1.addPoint(200,200);
		p1.addPoint(0,200);
		p2 = new Polygon();
		p2.addPoint(50,50);
		p2.addPoint(350,100);
		p2.addPoint(300,300);
		p2.addPoint(100,250);
		cp1 = new ConcreteContour(Contour.getContour("a"),p1);
		cp2 = new ConcreteContour(Contour.getContour("b"),p2);
		box = new Polygon();
		box.addPoint(0,0);
		box.addPoint(400,0);
		box.addPoint(400,400);
		box.addPoint(0,400);
		decorationBox = new DecorationBox("box",box);
		cud = new ConcreteUnitaryDiagram(decorationBox);
		cud.addConcreteContour(cp1);
		cud.addConcreteContour(cp2);

		// The new diagram has new zones, so the map is rebuilt keyed by their abstract zones.
		czones = cud.getConcreteZones();
		zonesToPoints = new HashMap();
		i = czones.iterator();
		counter = 0;
		while (i.hasNext()) {
			ConcreteZone cz = (ConcreteZone) i.next();
			System.out.println("for map, cz is " + cz.hashCode());
			zonesToPoints.put(cz.getAbstractZone(), new Double(numbers[counter]));
			counter++;
		}

		swcm = new ZoneAreaProportional(cud,1.0,zonesToPoints);
		System.out.println(""+(swcm.giveScore()));
	}
}
