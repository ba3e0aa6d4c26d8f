/*
 * Generates random unitary diagrams kept small by limits. Shading is always set and has at most
 * shadingLimit zones, and each spider's habitat holds between 1 and habLimit zones. The
 * constructor runs once: it keeps the zone sets in which every contour lies inside some zone, adds
 * the empty zone to each and caches them. getDiagram draws from that cache and picks shading and
 * habitats by redrawing random regions of the chosen zones until they fit the limits. main checks
 * that diagrams survive being written to and read from diagram files.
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

public class UnitaryDiagramGetterSmall implements UnitaryDiagramGetter {

  Vector contourSet;
  Vector feasibleZoneSets;
  int numberFeasibleZoneSets;
  int maxNumSpiders;
  /**
   * Largest number of zones in one spider's habitat. It must be 1 or more, because getDiagram
   * redraws until it finds a habitat of size 1 to habLimit.
   */
  int habLimit;
  /**
   * Largest number of shaded zones in one diagram.
   */
  int shadingLimit;
  boolean absNumSpiders = false;

  public UnitaryDiagramGetterSmall(int numContours, int maxNumSpiders, int habLimit, int shadingLimit,boolean absNumSpiders) {
    this.absNumSpiders = absNumSpiders;
    this.maxNumSpiders = maxNumSpiders;
    this.habLimit = habLimit;
    this.shadingLimit = shadingLimit;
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
    // Contours are named only a to d, so asking for a fifth ends the program.
    if (numContours > 4) {
      System.out.println("too many contours to handle");
      System.exit(0);
    }
//get all the possible zones
    Vector allZoneSet = UnitaryDiagram.allPossibleZones(contourSet);
//remove the empty zone
    Zone emptyZone = Zone.getZone(new Vector(), contourSet);
    allZoneSet.remove(emptyZone);
//let's get all the possible zonesets
    Vector possibleZoneSets = Utilities.powerSet(allZoneSet);
//we need to now remove those which don't contain all contours
    feasibleZoneSets = new Vector();
    for (int i = 0; i < possibleZoneSets.size(); i++) {
      Vector possibleZoneSet = (Vector) possibleZoneSets.get(i);
      // The coverage test removes every contour that some zone lies inside. With contours a, b and
      // c, a set with zones inside a and inside b and c leaves nothing here and is kept.
      Vector contoursNotContainingSomething = (Vector) contourSet.clone();
      for (int j = 0; j < possibleZoneSet.size(); j++) {
        contoursNotContainingSomething.removeAll( ( (Zone) possibleZoneSet.get(j)).getContainingContours());
      }
      if (contoursNotContainingSomething.size() == 0) {
        // The empty zone was left out of the power set, so it is added back here and every kept
        // set includes it.
        possibleZoneSet.add(emptyZone);
        feasibleZoneSets.add(possibleZoneSet);
      }
    }
    numberFeasibleZoneSets = feasibleZoneSets.size();
  }


  public UnitaryDiagramGetterSmall(int numContours, int maxNumSpiders, int habLimit, int shadingLimit) {
    this(numContours,maxNumSpiders,habLimit,shadingLimit,false);
  }

  public UnitaryDiagram getDiagram() {
    Vector zones = (Vector) feasibleZoneSets.get( (int) (Math.random() * numberFeasibleZoneSets));
    UnitaryDiagram d = new UnitaryDiagram(zones, "ud");
//regions to pick shading and habitats from
    Vector regions = Utilities.powerSet(zones);
    int numberRegions = regions.size();
    Vector sZones = null;
    // Starting from null forces at least one draw. The loop then redraws until the region has at
    // most shadingLimit zones; with shadingLimit 2, a three-zone region is thrown away.
    while (sZones == null || sZones.size() > shadingLimit ) {
      sZones = (Vector) regions.get( (int) (Math.random() * numberRegions));
    }
    d.setShadedZones(sZones);
    int numSpiders;
    if(absNumSpiders){
      numSpiders=maxNumSpiders;
    }
    else{
      // Truncation yields 0 to maxNumSpiders - 1 spiders; with maxNumSpiders 3 the count is at
      // most 2.
      numSpiders=(int)(Math.random()*maxNumSpiders);
    }
    for (int si = 0; si < numSpiders; si++) {
      Vector habitat = new Vector();
      // Redraws until the habitat has 1 to habLimit zones. With habLimit 2, both empty regions and
      // three-zone regions are rejected.
      while(habitat.size()==0 || habitat.size()>habLimit){
        habitat = (Vector) regions.get( (int) (Math.random() * numberRegions));
      }
      d.addSpider(habitat);
    }
    return d;

  }

  public static void main(String[] args) {
    UnitaryDiagramGetterSmall rdg = new UnitaryDiagramGetterSmall(3,3,2,2);
    // Each generated diagram is written fresh and appended to a second file, then read back from
    // both. A mismatch throws IllegalArgumentException.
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
