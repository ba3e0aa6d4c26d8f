package rwd.views.smoother;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.spiderdiagram.ConcreteSpider;

/**
 * Checks that a concrete diagram still has the same set of abstract spiders it had when startAt
 * was called.
 */
public class SpiderChecker
    implements StructureChecker{

    protected java.util.Set initialAbstractSpiders;


    public SpiderChecker(ConcreteUnitaryDiagram cud){
        startAt(cud);
    }


    /**
     * A null diagram leaves the initial set unchanged. On the first call it stays null, and
     * checkStillOK would then fail.
     */
    public void startAt(ConcreteUnitaryDiagram cud){
        if(cud==null) return;
        // Zones are refreshed and observers notified before the spiders are read, so the abstract
        // spiders reflect the current geometry.
        cud.refreshZones(false);
        cud.notifyObservers();
        initialAbstractSpiders = getAbstractSpiders(cud);
        System.out.println("starting with "+initialAbstractSpiders);
    }//end startAt()

    public boolean checkStillOK(ConcreteUnitaryDiagram cud){
         Set abstractSpiders = getAbstractSpiders(cud);  // <as>
         // The getAbstractSpiders used here, with one argument, never returns null, so duplicates
         // are never detected this way. It collects into a set, so a duplicate shows up instead as
         // a smaller size in the next check.
         if(abstractSpiders==null){System.out.println("Duplicate abstract spider in SpiderChecker");return false;}

         // With equal sizes and every new spider matched by equals, the two sets hold the same
         // spiders. Spiders that have no abstract spider are dropped by getAbstractSpiders and are
         // not counted.
         if(abstractSpiders.size()!=initialAbstractSpiders.size()){System.out.println("Could not match up spiders in SpiderChecker, by counting");return false;}

         Iterator i = abstractSpiders.iterator();

         while(i.hasNext()){
                
             Spider newas = (Spider)i.next();
             boolean foundMatch = false;

             Iterator i2 = initialAbstractSpiders.iterator();
             while(i2.hasNext()){
                Spider oldas =  (Spider)i2.next();
                if(oldas.equals(newas)){
                    foundMatch = true;
                    break;
                }
             }//end for each initial abstract spider

             if(!foundMatch){System.out.println("Could not match up spiders in SpiderChecker, by pairing");return false;}
         }//end for each current abstract spider

         return true;
    }//end check


    /** goes through the given concrete spiders and collects
     * their abstract spiders.
     * returns null if two of them share an abstract spider
     */
     protected Set /*<as>*/ getAbstractSpiders(Set /*<cs>*/ concreteSpiders,ConcreteUnitaryDiagram cud){
         Set /*<as>*/ res = new LinkedHashSet();

         Iterator i1 = concreteSpiders.iterator();
         while(i1.hasNext()){
            ConcreteSpider cs = (ConcreteSpider)i1.next();
            Spider as = cs.getAbstractSpider(cud);
            if(res.contains(as))return null; // duplicate!
            res.add(as);
         }//end for each presently checked spider, as.

         return res;
    }


    /** goes through the given concrete zones and collects
     * their abstract zones.
     * returns null if two of them share an abstract zone
     */
     protected Set /*<z>*/ getAbstractZones(Set /*<cz>*/ concreteZones){
         Set /*<z>*/ res = new LinkedHashSet();

         Iterator i1 = concreteZones.iterator();
         while(i1.hasNext()){
            ConcreteZone cz = (ConcreteZone)i1.next();
            Zone z = cz.getAbstractZone();
            if(res.contains(z))return null; // duplicate!
            res.add(z);
         }//end for each presently checked zone, z.

         return res;
    }


    protected Set /*<as>*/ getAbstractSpiders(ConcreteUnitaryDiagram cud){
         Set /*<as>*/ res = new LinkedHashSet();
         // The return value of getVisibleConcreteZones is ignored. The call is kept only in case
         // it updates the diagram as a side effect before the spiders are read.
         cud.refreshZones(false);
         cud.getVisibleConcreteZones();
         Set cSpiders = cud.getConcreteSpiders();

         Iterator i1 = cSpiders.iterator();

         while(i1.hasNext()){
            ConcreteSpider cs = (ConcreteSpider)i1.next();

            Spider as = cs.getAbstractSpider(cud);
            // spiders without an abstract spider are skipped
            if(as!=null) res.add(as);
            }//end for each spider

        return res;
    }//end getAbstractSpiders

}//end SpiderChecker
