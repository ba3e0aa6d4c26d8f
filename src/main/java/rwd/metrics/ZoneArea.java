/*
 * Scores a diagram by multiplying the sum of reciprocal zone areas by the sum of zone areas,
 * measuring each zone through AreaPolygonAdapter. A main method builds sample diagrams of two
 * overlapping contours in a box and prints their scores.
 */
package rwd.metrics;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.Set;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;

/**
 * Scores zone areas as the sum of the inverse zone areas
 * multiplied by the total zone area.
 */
public class ZoneArea extends EulerMetric {

  public ZoneArea(ConcreteUnitaryDiagram cud, double weighting) {
    super(cud,weighting);
  }

  public double giveScore() {
    double score = 0.0;
    double totalArea = 0.0;
    Set zoneAreas = cud.getConcreteZones();
    double[] area = new double[zoneAreas.size()];
    Iterator i = zoneAreas.iterator();
    int counter = 0;
    while (i.hasNext()) {
      ConcreteZone zoneArea = (ConcreteZone) i.next();
      area[counter] = AreaPolygonAdapter.getAreaOfConnectedArea(zoneArea.getArea());
      // A zone of zero area makes this term infinite, and with it the whole score.
      score += 1 / area[counter];
      totalArea += area[counter];
      counter++;
    }
    // For positive areas the product is at least the square of the zone count, reached only when
    // all areas are equal: areas 100 and 300 give (0.01 + 0.00333) * 400 = 5.33, against 4 for two
    // equal areas. No zones gives 0.
    return (score * totalArea);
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
    ConcreteUnitaryDiagram cud = new ConcreteUnitaryDiagram(decorationBox);
    cud.addConcreteContour(cp1);
    cud.addConcreteContour(cp2);

    ZoneArea swcm = new ZoneArea(cud,1.0);
    System.out.println(""+(swcm.giveScore()));

    // Moves the first vertex of p1 in place, then rebuilds the zones and notifies observers before
    // scoring the changed diagram.
    p1.xpoints[0] = 10;
    cud.refreshZones(true);
    cud.notifyObservers();
    swcm = new ZoneArea(cud,1.0);
    System.out.println(""+(swcm.giveScore()));


    // A copy scaled up tenfold; multiplying every area by the same factor leaves the product
    // unchanged.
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

    swcm = new ZoneArea(cud,1.0);
    System.out.println(""+(swcm.giveScore()));

  }
}
