package rwd.metrics;

import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.deltas.Delta;
import rwd.deltas.EdgeContourCrossingDelta;

/**
 * Keeps track of the edge contour crossings.
 * 
 * It is a sum of weighted deltas.
 * There is one delta for each pair of an edge and a contour.
 * The edge is either a spider leg or an arc.
 */
public class EdgeContourCrossing extends SpiderMetric {

  /**
   * creates a new crossing measurer
   * @param cud the concrete unitary diagram for which to measure crossings
   * @param weighting the weighting to apply
   */	
  public EdgeContourCrossing(ConcreteUnitaryDiagram cud, double weighting) {
    // The superclass constructor calls initDeltas before this constructor body runs, so the deltas
    // are already built on return.
    super(cud, weighting);
  }

  /**
   * creates a new crossing measurer with weighting 1.0
   * @param cud the concrete unitary diagram for which to measure crossings
   */	  
  public EdgeContourCrossing(ConcreteUnitaryDiagram cud) {
    super(cud);
  }

  /**
   * (re)-initialises the metric's deltas
   * @param cud the new diagram for which to measure crossings
   */	  
  public void initDeltas(ConcreteUnitaryDiagram cud) {
    // A null diagram leaves the deltas list from field initialisation empty rather than rebuilding
    // it.
    if (cud == null) return;
    
    // A fresh list is used so a rebuild after an add or remove event drops all old deltas.
    deltas = new Vector();
    List contours = new Vector(cud.getConcreteContours());

    // leg - contour crossings
    List legs = new Vector(cud.getConcreteLegs());
    // Produces contours × legs deltas; for example 3 contours and 4 legs give 12 leg deltas.
    for (int i = 0; i < contours.size(); i++) {
      ConcreteContour c = (ConcreteContour)contours.get(i);
      for (int j = 0; j < legs.size(); j++) {
        ConcreteSpiderLeg leg = (ConcreteSpiderLeg)legs.get(j);
        Delta delta = new EdgeContourCrossingDelta(leg, c);
        deltas.add(delta);
      }
    }
    // arc - contour crossings
    List arcs = new Vector(cud.getConcreteArcs());
    // Arcs are paired with every contour as well, with no filtering.
    for (int i = 0; i < contours.size(); i++) {
      ConcreteContour c = (ConcreteContour)contours.get(i);
      for (int j = 0; j < arcs.size(); j++) {
        ConcreteArc arc = (ConcreteArc)arcs.get(j);
        Delta delta = new EdgeContourCrossingDelta(arc, c);
        deltas.add(delta);
      }
    }
  }
}
