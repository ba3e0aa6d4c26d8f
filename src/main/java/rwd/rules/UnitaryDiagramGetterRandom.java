/*
 * Generates random unitary diagrams over up to four fixed contours. The constructor runs once and
 * keeps every zone set in which each contour lies inside at least one zone, adds the empty zone to
 * each kept set and caches the result. getDiagram draws one cached set, may shade a random region
 * of it, and adds spiders whose habitats are random non-empty regions taken from
 * Utilities.powerSet of those zones. main writes generated diagrams to diagram files and reads
 * them back to check that they compare equal.
 */
package rwd.rules;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;

/**
 * class to get unitary diagram
 */

public class UnitaryDiagramGetterRandom implements UnitaryDiagramGetter {

  private Vector contourSet;
  /**
   * Zone sets that pass the coverage test, each with the empty zone appended; filled by the
   * constructor and only read by getDiagram.
   */
  private Vector feasibleZoneSets;
  /**
   * Cached size, used to scale Math.random() into an index of feasibleZoneSets.
   */
  private int numberFeasibleZoneSets;
  private int maxNumSpiders;
  /**
   * When true every diagram gets exactly maxNumSpiders spiders; otherwise the count is random and
   * below maxNumSpiders.
   */
  boolean absNumSpiders = false;
  private boolean randomShading;

  public UnitaryDiagramGetterRandom(int numContours, int maxNumSpiders, boolean absNumSpiders, boolean randomShading) {
    this.absNumSpiders = absNumSpiders;
    this.maxNumSpiders = maxNumSpiders;
    this.randomShading = randomShading;
    contourSet = new Vector();
    if (numContours > 0) {
      contourSet.add(Contour.getContour("a"));
    }
    if (numContours > 1) {
      contourSet.add(Contour.getContour("b"));
    }
    if (numContours > 2) {
      contourSet.add(Contour.getContour("c"));
    }
    if (numContours > 3) {
      contourSet.add(Contour.getContour("d"));
    }
    // Only the names a to d are available, so five or more contours end the whole program instead
    // of throwing.
    if (numContours > 4) {
      System.out.println("too many contours to handle");
      System.exit(0);
    }
//get all the possible zones
    Vector allZoneSet = UnitaryDiagram.allPossibleZones(contourSet);
//remove the empty zone
    Zone emptyZone = Zone.getZone(new Vector(), contourSet);
    // The empty zone stays out of the power set so that the coverage test sees only real zones; it
    // is added back into each kept set below.
    allZoneSet.remove(emptyZone);
//let's get all the possible zonesets
    Vector possibleZoneSets = Utilities.powerSet(allZoneSet);
//we need to now remove those which don't contain all contours
    feasibleZoneSets = new Vector();
    for (int i = 0; i < possibleZoneSets.size(); i++) {
      Vector possibleZoneSet = (Vector) possibleZoneSets.get(i);
      // Contours inside any zone of the set are removed from this copy, so what remains are
      // contours that no zone lies in. With contours a and b, a set holding only the zone inside a
      // leaves b here and is rejected.
      Vector contoursNotContainingSomething = (Vector) contourSet.clone();
      for (int j = 0; j < possibleZoneSet.size(); j++) {
        contoursNotContainingSomething.removeAll(((Zone) possibleZoneSet.get(j)).getContainingContours());
      }
      if (contoursNotContainingSomething.size() == 0) {
        possibleZoneSet.add(emptyZone);
        feasibleZoneSets.add(possibleZoneSet);
      }
    }
    numberFeasibleZoneSets = feasibleZoneSets.size();
  }

  public UnitaryDiagramGetterRandom(int numContours, int maxNumSpiders) {
    this(numContours, maxNumSpiders,false,false);
  }


  public UnitaryDiagram getDiagram() {
    // Math.random() is below 1, so the index runs from 0 to numberFeasibleZoneSets - 1, and each
    // feasible set is equally likely.
    Vector zones = (Vector) feasibleZoneSets.get((int) (Math.random() * numberFeasibleZoneSets));
    UnitaryDiagram d = new UnitaryDiagram(zones, "d1");
//regions to pick shading and habitats from
    Vector regions = Utilities.powerSet(zones);
    int numberRegions = regions.size();
    if (randomShading) {
      Vector sZones = (Vector) regions.get((int) (Math.random() * numberRegions));
      d.setShadedZones(sZones);
    }
    int numSpiders;
    if (absNumSpiders) {
      numSpiders = maxNumSpiders;
    } else {
      // Truncation gives 0 to maxNumSpiders - 1. With maxNumSpiders 3 the count is 0, 1 or 2,
      // never 3.
      numSpiders = (int) (Math.random() * maxNumSpiders);
    }
    for (int si = 0; si < numSpiders; si++) {
      Vector habitat = new Vector();
      // The loop starts with an empty vector to force a draw, then keeps drawing until the region
      // holds at least one zone.
      while (habitat.size() == 0) {
        habitat = (Vector) regions.get((int) (Math.random() * numberRegions));
      }
      d.addSpider(habitat);
    }
    return d;

  }

  public static void main(String[] args) {
    UnitaryDiagramGetterRandom rdg = new UnitaryDiagramGetterRandom(3, 3);
    // Each diagram is written to a fresh file and read from its start, and is also appended to a
    // second file and read back. Both copies must equal the original, or an
    // IllegalArgumentException stops the run.
    for(int i=0;i<100000;i++){
      Diagram d = rdg.getDiagram();
      DiagramFileUser.addDiagramFreshFile(d, "testingtesting.junk");
      Diagram d2 = DiagramFileUser.getDiagramFromStart("testingtesting.junk");
      DiagramFileUser.addDiagramAppend(d, "testingtesting2.junk");
      Diagram d3 = DiagramFileUser.getDiagramFromWherever("testingtesting2.junk");
      if(d.equals(d2) && d.equals(d3)){
        System.out.println(i + " match OK");
      }
      else
        throw new IllegalArgumentException();
    }
    System.out.println("done OK");
  }

}
