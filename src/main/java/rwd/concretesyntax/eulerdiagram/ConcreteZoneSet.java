/*
 * Keeps an ordered list of concrete zones. It can filter out the zones that have no area and can
 * deep-copy the list. The no-argument constructor seeds the list with one zone over two empty
 * polygonal lists.
 */
package rwd.concretesyntax.eulerdiagram;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rwd.utilities.AreaRWD;

public class ConcreteZoneSet implements Serializable {
   public ConcreteZoneSet()
   {
      // The starter zone has no polygonals, so its getArea returns null and
      // getVisibleConcreteZones skips it.
      addZone(new ConcreteZone(new Vector(), new Vector()));
   }
   
   public ConcreteZoneSet(List zones)
   {
      _zones = new Vector(zones);
   }
   
   public List getZones()
   {
      return _zones;  
   }
   
   /**
    * Keeps the zones whose area is non-empty, in list order. getArea reuses a cached area, so
    * polygonals that have moved need refreshArea first.
    */
   public Set getVisibleConcreteZones()
   {
      ConcreteZone cz;
      Set result = new LinkedHashSet();
      ConcreteZoneSet concreteZoneSet = null;
      AreaRWD area;
      for(Iterator i=_zones.iterator();i.hasNext();)
      {
         cz = (ConcreteZone)i.next();
         area = cz.getArea();
         if(area == null || area.isEmpty())
            continue;
         else
            result.add(cz);
      }
      return result;
   }
   
   public void addZone(ConcreteZone c)
   {
      _zones.add(c);
   }
   
   public void removeZone(ConcreteZone z)
   {
      _zones.remove(z);
   }


   /**
    * Because res comes from the no-argument constructor, the copy holds the empty starter zone
    * ahead of the cloned zones.
    */
   public ConcreteZoneSet getClone() {
        ConcreteZoneSet res = new ConcreteZoneSet();
        for (int i = 0; i < _zones.size(); i++) {
            ConcreteZone item = (ConcreteZone) _zones.get(i);
            res.addZone((ConcreteZone) item.getClone());
        }
        return res;
    }


   
   private List _zones = new Vector<ConcreteZone>();
}
