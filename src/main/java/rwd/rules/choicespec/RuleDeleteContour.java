/*
 * Removes one contour from a non-false unitary spider diagram, merging each pair of zones that
 * differed only in that contour. canApplyTo and getApplicationPossibilities offer one choice per
 * contour. applyRule maps every zone, its shading and each spider's habitat onto the merged zones,
 * then builds a new diagram from them. It reads the input and works on cloned contour lists.
 */
package rwd.rules.choicespec;

import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToContour;

public class RuleDeleteContour extends RuleWithChoice
{

  private RuleDeleteContour()
  {
    super("delete contour (clever)");
    return;
  }


  private static Rule example = null;

  public static Rule getRule()
  {
    if (example==null)
    { example = new RuleDeleteContour();
    }
    return example;
  }


  public boolean isInvertible()
  { return false;
  }

  /**
   * False diagrams are excluded, and a diagram with no contours has nothing to delete.
   */
  public boolean canApplyTo(Diagram d)
  { if (!(d instanceof UnitaryDiagram))
    { return false;
    }
    if (d instanceof FalseDiagram)
    { return false;
    }
    int n = ((UnitaryDiagram)d).getCloneOfContourSet().size();
    if (n>0)
    { return true;
    }
    return false;
  }

  public Vector getApplicationPossibilities(Diagram d)
  { Vector result = new Vector();
    if (d instanceof UnitaryDiagram &&
        !(d instanceof FalseDiagram))
    { UnitaryDiagram ud = (UnitaryDiagram)d;
      Vector contours = ud.getCloneOfContourSet();
      for (int i=0; i<contours.size(); i++)
      { Contour c = (Contour)contours.get(i);
        result.add( new RuleAppliesToContour(d,c) );
      }
      return result;
    }
    return result;
  }

  public Diagram applyRule(RuleApplicationSpec r)
  { RuleAppliesToContour rac = (RuleAppliesToContour)r;
    Diagram d = rac.d;
    if (d instanceof UnitaryDiagram)
    { UnitaryDiagram ud = (UnitaryDiagram)rac.d;
      Contour c = rac.c;
      Vector newZones = new Vector();
      Vector newShadedZones = new Vector();
      Vector newHabitats = new Vector();
      // One empty habitat per spider, kept in getSpiders order so index j always matches spider j
      // in the loops below.
      for (int i=0; i<ud.getSpiders().size(); i++)
      { newHabitats.add(new Vector());
      }
      Iterator zi = ud.getZoneIterator();
      while (zi.hasNext())
      { Zone oldz = (Zone)zi.next();
        Vector inContours = (Vector)oldz.getContainingContours().clone();
        Vector outContours = (Vector)oldz.getExcludingContours().clone();
        // Dropping c from whichever list holds it gives zones that differed only in c the same in
        // and out lists, so they map to the same new zone.
        if (inContours.contains(c))
        { inContours.remove(c);
        }
        else
        { outContours.remove(c);
        }
        Zone newz = Zone.getZone(inContours, outContours);
        newZones.add(newz);
        if (ud.containsShaded(oldz))
        { newShadedZones.add(newz);
        }
        for (int j=0; j<ud.getSpiders().size(); j++)
        { Spider s = (Spider)ud.getSpiders().get(j);
          // A spider touching either of two merged zones gets the merged zone only once in its new
          // habitat.
          if (s.getHabitat().contains(oldz))
          { Vector newh = (Vector)newHabitats.get(j);
            if (!(newh.contains(newz)))
            { newh.add(newz);
            }
          }
        }
      }

      // Now dispose of any repeated zones and shading
      Vector finalZones = new Vector();
      Vector finalShadedZones = new Vector();
      // Each pass takes the first remaining zone, removes and counts every copy of it, then
      // subtracts one for each shaded copy.
      while (newZones.size()>0)
      { Zone newz = (Zone)newZones.get(0);
        int count = 0;
        while (newZones.contains(newz))
        { count++;
          newZones.remove(newz);
        }
        finalZones.add(newz);
        while (newShadedZones.contains(newz))
        { count--;
          newShadedZones.remove(newz);
        }
        // Two shaded copies give 2-2=0 and stay shaded; one shaded and one unshaded copy give 1
        // and lose their shading.
        if (count==0)
        { // only shade if every merged zone was shaded
          finalShadedZones.add(newz);
        }
      }

      // Now create flattened diagram
      UnitaryDiagram result = new UnitaryDiagram(finalZones,"outcome");
      for (int i=0; i<(finalShadedZones.size()); i++)
      { result.shadeZone((Zone)finalShadedZones.get(i));
      }
      for (int i=0; i<newHabitats.size(); i++)
      { Vector h = (Vector)newHabitats.get(i);
        result.addSpider(h);
      }
      return result;
    }
    // Reached only for a diagram that is not unitary, which canApplyTo already rejects.
    return null;
  }

}
