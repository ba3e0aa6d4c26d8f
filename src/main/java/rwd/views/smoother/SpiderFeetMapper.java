/*
 * Builds a two-way map between the spider feet of two concrete unitary diagrams. For each diagram
 * it places each foot in the first concrete zone whose area contains the foot's point, records
 * that zone on the foot with setZone, and collects each spider's habitat. It then greedily pairs
 * spiders from the two diagrams whose habitats hold the same zones, and within each pair it
 * matches feet that lie in the same zone. Spiders with no partner and feet with no match do not
 * appear in the result.
 */
package rwd.views.smoother;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.spiderdiagram.ConcreteSpider;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.utilities.AreaRWD;

/**
 * Tries to work out a mapping between two sets of feet in two RWDs in
 * a vaguely sensible way.
 *
 */
public class SpiderFeetMapper implements SpiderFeetMapperInterface {


  /**
   * Throws IllegalArgumentException when any spider in either diagram has two feet in the same
   * zone. A foot that lies in no zone area gets no zone entry and no setZone call.
   */
  public HashMap getFootMapping(ConcreteUnitaryDiagram cud1, ConcreteUnitaryDiagram cud2){

    HashMap spidersToHabitats1 = new HashMap();
    HashMap feetToZones1 = new HashMap();

    //find spiders' habitats for diagram 1
    Vector zAreas1 = new Vector(cud1.getConcreteZones());
    Vector zones1 = new Vector();
    for(int i = 0; i < zAreas1.size(); i++){
      ConcreteZone za = (ConcreteZone)zAreas1.get(i);
      Zone z = za.getAbstractZone();
      zones1.add(z);
    }

    Set spiders1 = cud1.getConcreteSpiders();
    Iterator i1 = spiders1.iterator();
    while(i1.hasNext()){
      ConcreteSpider s = (ConcreteSpider)i1.next();
      Vector habitat = new Vector();

      Set feet = s.getFeet();
      Iterator fi = feet.iterator();
      while(fi.hasNext()){
        ConcreteSpiderFoot csf = (ConcreteSpiderFoot)fi.next();
        // The first containing area wins, and the break stops the search there, so overlapping
        // areas never give a foot two zones.
        for(int i = 0; i < zAreas1.size(); i++){
          AreaRWD a = ((ConcreteZone)zAreas1.get(i)).getArea();
          if(a.contains(csf.getX(), csf.getY())){
            if(habitat.contains(zones1.get(i))){
              //a spider has two feet in the same zone
              throw new IllegalArgumentException();
            }
            feetToZones1.put(csf, zones1.get(i));
            csf.setZone(((Zone)zones1.get(i)).toString());
            habitat.add(zones1.get(i));
            break;
          }
        }
      }
      System.out.println("habitat of spider in d1 is " + habitat);
      spidersToHabitats1.put(s, habitat);
    }



    HashMap spidersToHabitats2 = new HashMap();
    HashMap feetToZones2 = new HashMap();

    //find spiders' habitats for diagram 2
    Vector zAreas2 = new Vector(cud2.getConcreteZones());
    Vector zones2 = new Vector();
    for(int i = 0; i < zAreas2.size(); i++){
      ConcreteZone za = (ConcreteZone)zAreas2.get(i);
      Zone z = za.getAbstractZone();
      zones2.add(z);
    }

    Set spiders2 = cud2.getConcreteSpiders();
    Iterator i2 = spiders2.iterator();
    while(i2.hasNext()){
      ConcreteSpider s = (ConcreteSpider)i2.next();
      Vector habitat = new Vector();

      Set feet = s.getFeet();
      Iterator fi = feet.iterator();
      while(fi.hasNext()){
        ConcreteSpiderFoot csf = (ConcreteSpiderFoot)fi.next();
        for(int i = 0; i < zAreas2.size(); i++){
          AreaRWD a = ((ConcreteZone)zAreas2.get(i)).getArea();
          if(a.contains(csf.getX(), csf.getY())){
            if(habitat.contains(zones2.get(i))){
              //a spider has two feet in the same zone
              throw new IllegalArgumentException();
            }
            feetToZones2.put(csf, zones2.get(i));
            csf.setZone(((Zone)zones2.get(i)).toString());
            habitat.add(zones2.get(i));
            break;
          }
        }
      }
      System.out.println("habitat of spider in d2 is " + habitat);
      spidersToHabitats2.put(s, habitat);
    }

    // These are working copies, so paired spiders can be removed without changing the diagrams'
    // own spider sets.
    Vector spiders1ToPair = new Vector(spiders1);
    Vector spiders2ToPair = new Vector(spiders2);

    //find pairs of spiders that have exactly the same habitats
    HashMap matchedSpiders = new HashMap();
    boolean hasMatched = true;

    // Each pass pairs at most one spider, then breaks out of both loops before the iterators
    // advance, because the removals change the vectors being iterated. The loop stops after a full
    // pass finds no pair.
    while(hasMatched){

      hasMatched = false;
      i1 = spiders1ToPair.iterator();
      while(i1.hasNext()){
        ConcreteSpider s1 = (ConcreteSpider)i1.next();
        Vector hab1 = (Vector)spidersToHabitats1.get(s1);

        i2 = spiders2ToPair.iterator();
        while(i2.hasNext()){
          ConcreteSpider s2 = (ConcreteSpider)i2.next();
          Vector hab2 = (Vector)spidersToHabitats2.get(s2);

          // Mutual containsAll makes the test ignore order, so habitats [z1, z2] and [z2, z1]
          // match.
          if(hab1.containsAll(hab2) && hab2.containsAll(hab1)){
            //pair matched
            matchedSpiders.put(s2, s1);
            spiders1ToPair.remove(s1);
            spiders2ToPair.remove(s2);
            hasMatched = true;
            break;
          }
        }

        if(hasMatched){
          break;
        }
      }
    }

    HashMap result = new HashMap();

    i2 = spiders2.iterator();
    while(i2.hasNext()){

      ConcreteSpider s2 = (ConcreteSpider)i2.next();
      ConcreteSpider s1 = (ConcreteSpider)matchedSpiders.get(s2);

      if(s1 == null)
        continue;

      // Each foot of s2 takes the first foot of s1 that maps to the same zone.
      Iterator sf2 = s2.getFeet().iterator();
      while(sf2.hasNext()){
        ConcreteSpiderFoot csf2 = (ConcreteSpiderFoot)sf2.next();
        Zone z = (Zone)feetToZones2.get(csf2);

        Iterator sf1 = s1.getFeet().iterator();
        while(sf1.hasNext()){
          ConcreteSpiderFoot csf1 = (ConcreteSpiderFoot)sf1.next();
          Zone z1 = (Zone)feetToZones1.get(csf1);

          if(z == z1){
            // Entries are stored in both directions so callers can look up a foot from either
            // diagram.
            result.put(csf1, csf2);
            result.put(csf2, csf1);
            break;
          }
        }
      }

    }

    return result;
  }

}
