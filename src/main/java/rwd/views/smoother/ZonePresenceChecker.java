package rwd.views.smoother;

import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;

/**
 * ZonePresenceChecker stores an abstract representation of the
 * zones present in the RWD and monitors their presence throughout
 * the changes made to the RWD
 */
public class ZonePresenceChecker implements StructureChecker{

  protected Set presentZones;

  /**
   * Constructs a ZonePresenceChecker using the given ConcreteUnitaryDiagram
   * @param cud the ConcreteUnitaryDiagram to start from
   */
  public ZonePresenceChecker(ConcreteUnitaryDiagram cud){
    startAt(cud);
  }

  /**
   * Sets this ZonePresenceChecker to use the given ConcreteUnitaryDiagram.
   * @param cud the ConcreteUnitaryDiagram which this ZonePresenceChecker
   * should use.
   */
  public void startAt(ConcreteUnitaryDiagram cud){
    // A null diagram leaves the recorded zones as they were.
    if(cud == null)
      return;
    cud.refreshZones(false);
    cud.notifyObservers();
    presentZones = getAbstractZones(cud.getVisibleConcreteZones());
System.out.println("starting with " + presentZones);
  }

  /**
   * Checks that the zone structure of the current RWD matches the one
   * recorded previously by this ZonePresenceChecker.
   * @param cud the current ConcreteUnitaryDiagram
   * @return true iff the zone structure of the RWD matches
   */
  public boolean checkStillOK(ConcreteUnitaryDiagram cud){

    Iterator cpolyIt = cud.getConcreteContours().iterator();
    Vector lines = new Vector();

    while(cpolyIt.hasNext()){
      lines = new Vector();
      ConcreteContour cp = (ConcreteContour)cpolyIt.next();
      Polygon p = cp.getPolygon();

      // The first segment is the polygon's move-to point. currentSegment needs a six-element
      // array, but only the first two entries hold the point.
      PathIterator pathIt = cp.getPolygon().getPathIterator(null);
      double[] pointInfo = new double[] {0, 0, 0, 0, 0, 0};
      pathIt.currentSegment(pointInfo);

      double firstX = pointInfo[0];
      double firstY = pointInfo[1];
      double startX = firstX;
      double startY = firstY;

      // npoints-1 further vertices give npoints-1 edges. The closing edge is added after the loop,
      // so a 4-point polygon yields 4 edges.
      for(int dummy = 0; dummy < p.npoints-1; dummy++){
        pathIt.next();
        pathIt.currentSegment(pointInfo);
        double nextX = pointInfo[0];
        double nextY = pointInfo[1];

        lines.add(new Line2D.Double(firstX, firstY, nextX, nextY));

        firstX = nextX;
        firstY = nextY;
      }

      lines.add(new Line2D.Double(firstX, firstY, startX, startY));

      for(int index1 = 0; index1 < lines.size()-1; index1++){
        Line2D line1 = (Line2D)lines.get(index1);

        // Starting at index1+2 skips the neighbouring edge, which always shares an endpoint. The
        // first and last edges meet at the start vertex, so that pair is excluded too. With 4
        // edges only (0,2) and (1,3) are tested.
        for(int index2 = index1+2; index2 < lines.size(); index2++){

          if(index1 != 0 || index2 != lines.size()-1){
            Line2D line2 = (Line2D)lines.get(index2);

            if(line1.intersectsLine(line2)){
              System.out.println("polygon self-intersects!");
              return false;
            }
          }

        }

      }

    }


    cud.refreshZones(true);
    Set zoneAreas = cud.getVisibleConcreteZones();
    Set abstractZoneAreas = getAbstractZones(zoneAreas);

    if(abstractZoneAreas == null){
      System.out.println("Duplicate abstract zone in ZonePresenceChecker");
      return false;
    }

    // Neither set holds duplicates. Equal size plus every new zone being found among the recorded
    // ones therefore means the sets are equal.
    if(presentZones == null || abstractZoneAreas.size() != presentZones.size()){
      System.out.println("Could not match up zones in ZonePresentChecker, by counting");
      return false;
    }

    Iterator i = abstractZoneAreas.iterator();
    while(i.hasNext()){
      Zone z = (Zone)i.next();
      boolean foundMatch = false;

      Iterator i2 = presentZones.iterator();
      while(i2.hasNext()){
        Zone presentOne = (Zone)i2.next();
        if(z.equals(presentOne)){
          foundMatch = true;
          break;
        }
      }

      if(!foundMatch){
        System.out.println("Could not match up zones in ZonePresentChecker, by pairing");
        return false;
      }

    }

    i = zoneAreas.iterator();
    while(i.hasNext()){

      ConcreteZone cz = (ConcreteZone)i.next();
      Zone az = cz.getAbstractZone();

      Vector cCont = az.getContainingContours();
      az.getExcludingContours();

      // Only zones inside at least one contour must have a singular area. The zone outside all
      // contours is exempt.
      if(cCont.size() > 0){
        boolean isSingular = cz.getArea().isSingular();
        if(!isSingular){
          System.out.println("area is not singular");
          return false;
        }
      }

    }

    return true;
  }


  /**
   * Returns an abstract representation of the given Set of
   * ConcreteZones.
   * @param concreteZones the Set of ConcreteZones to represent
   * @return a Set of Zones, or null if two ConcreteZones share an abstract zone
   */
  protected Set getAbstractZones(Set concreteZones){
    // Keeps the input set's iteration order. Duplicate detection depends on Zone's equals and
    // hashCode.
    Set res = new LinkedHashSet();

    Iterator i = concreteZones.iterator();
    while(i.hasNext()){
      ConcreteZone cz = (ConcreteZone)i.next();
      Zone z = cz.getAbstractZone();
      if(res.contains(z))
        return null;
      res.add(z);
    }

    return res;
  }

}
