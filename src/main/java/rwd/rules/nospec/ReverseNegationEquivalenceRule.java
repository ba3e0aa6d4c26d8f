package rwd.rules.nospec;

import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;

/**An OrCompoundDiagram with n unitary children that share the same contours
 * and a single "populated" zone can be rewritten as a NotCompoundDiagram
 * with a single unitary child, provided the children form the progression:
 * the populated zone shaded with 0, 1, ..., n-2 spiders (each of valence 1),
 * plus either the populated zone unshaded with n-1 spiders or the populated
 * zone shaded with n-2 spiders.
*/
public class ReverseNegationEquivalenceRule extends RuleNoSpec
{
	/**
	 * Private, so the only instance is the one getRule hands out.
	 */
	private ReverseNegationEquivalenceRule()
	{
		super("reverse negation equivalence");
	}
	private static Rule example = null;
	public static Rule getRule()
	{
		if (example == null)
			example = new ReverseNegationEquivalenceRule();
		return example;
	}
	
	public boolean isInvertible() {return true;}
	
	public boolean canApplyTo(Diagram d)
	{
		//D must be an orcompounddiagram.
		if (!(d instanceof OrCompoundDiagram)) return false;
		Vector children = ((OrCompoundDiagram)d).getChildren();
		//all children must be unitary with no spiders of zone valence > 1,
		//all children must have same clone of contour set.
		for (int i=0 ; i<children.size() ; ++i)
		{
			Diagram child = (Diagram)children.get(i);
			if (!(child instanceof UnitaryDiagram)) return false;
			if (child instanceof FalseDiagram) return false;
			Vector spiders = ((UnitaryDiagram)child).getSpiders();
			for (int j=0 ; j<spiders.size() ; ++j)
			{
				Spider s = (Spider)spiders.get(j);
				if (s.getHabitat().size() != 1) return false;
			}
		}

		// Child 0 is the reference diagram: its contours and its populated zone are what every
		// other child is checked against.
		UnitaryDiagram d1 = (UnitaryDiagram)children.get(0);
		Vector contours = d1.getCloneOfContourSet();
		for (int childNum=1 ; childNum<children.size() ; ++childNum)
		{
			UnitaryDiagram child = (UnitaryDiagram)children.get(childNum);
			Vector otherContours = child.getCloneOfContourSet();
			// Testing containsAll both ways compares the contours as sets, so order and repeats do
			// not matter.
			if (!(contours.containsAll(otherContours)
				&& otherContours.containsAll(contours)))
			{
				return false;
			}
		}

		//all children must have same clone of zone set.
		Vector zones = UnitaryDiagram.allPossibleZones(contours);
		for (int childNum=0 ; childNum<children.size() ; ++childNum)
		{
			UnitaryDiagram child = (UnitaryDiagram)children.get(childNum);
			Vector otherZones = child.getCloneOfZoneSet();
			if (!(zones.containsAll(otherZones)
				&& otherZones.containsAll(zones)))
			{
				return false;
			}
		}
		
		//the unitary diagrams must contain exactly one "populated" zone
		//if a zone is shaded, or has a spider in it, it is "populated"
		Zone populatedZone = null;
		Vector spiders = d1.getSpiders();
		// The populated zone is found from child 0 only. Other children are checked below only for
		// shading or spiders outside it.
		for (Iterator zi = d1.getZoneIterator() ; zi.hasNext() ;)
		{
			Zone z = (Zone)zi.next();
			if (d1.containsShaded(z))
			{
				// A second shaded zone, or a second zone with a spider, means there is no single
				// populated zone.
				if (populatedZone != null) return false;
				populatedZone = z;
			}
			else
			{
				for (int j=0 ; j<spiders.size() ; ++j)
				{
					Spider s = (Spider)spiders.get(j);
					if (s.getHabitat().contains(z))
					{
						if (populatedZone != null) return false;
						populatedZone = z;
						break;
					}
				}
			}
		}
		// If child 0 has no shading and no spiders, there is no zone to build the templates from.
		if (populatedZone == null) return false;
		//which zone is populated must be the same for every child
		Vector justTheZone = new Vector();
		justTheZone.add(populatedZone);
		for (int childNum=1 ; childNum<children.size() ; ++childNum)
		{
			UnitaryDiagram child = (UnitaryDiagram)children.get(childNum);
			// Other children may leave the zone unshaded or empty. They just may not shade or
			// place spiders anywhere else.
			if (!justTheZone.containsAll(child.getCloneOfShadedZones()))
				return false;
			Vector spidersInOtherChild = child.getSpiders();
			for (int j=0 ; j<spidersInOtherChild.size() ; ++j)
			{
				Spider s = (Spider)spidersInOtherChild.get(j);
				if (!justTheZone.containsAll(s.getHabitat()))
					return false;
			}
		}
		
		//the multiset of spiders must be in the progression
		//populated zone shaded no spiders, plus
		//populated zone shaded 1 spider (valence 1), plus
		//populated zone shaded 2 spiders (valence 1)
		// . . .
		// populated zone shaded n-2 spiders (valence 1), plus
		// populated zone not shaded n-1 spiders (valence 1)
		// or populated zone shaded n-2 spiders (valence 1).
		for (int i=0 ; i<children.size()-1; ++i)
		{
			UnitaryDiagram di = new UnitaryDiagram(zones,"ud");
			di.shadeZone(populatedZone);
			for (int j=0 ; j<i ; ++j)
				di.addSpider((Vector)justTheZone.clone());
			boolean foundMatch = false;
			for (int childNum=0 ; childNum<children.size() ; ++childNum)
			{
				UnitaryDiagram child = (UnitaryDiagram)children.get(childNum);
				if (child.equals(di)) foundMatch = true;
			}
			if (!foundMatch) return false;
		}
		boolean foundMatch = false;
		
		// dn is first the unshaded zone with n-1 spiders. For n = 3 it has 2 spiders and no
		// shading.
		UnitaryDiagram dn = new UnitaryDiagram(zones, "ud");
		for (int j=1 ; j<children.size() ; ++j)
			dn.addSpider((Vector)justTheZone.clone());
		for (int childNum=0 ; childNum<children.size() ; ++childNum)
		{
			UnitaryDiagram child = (UnitaryDiagram)children.get(childNum);
			if (child.equals(dn)) foundMatch = true;
		}
		// dn becomes the shaded zone with n-2 spiders. This equals the i = n-2 template, so a
		// second child equal to it is needed.
		dn.shadeZone(populatedZone);
		if (dn.getSpiders().isEmpty()) return foundMatch;
		dn.removeSpider((Spider)dn.getSpiders().get(0));
		int matches = 0;
		for (int childNum=0 ; childNum<children.size() ; ++childNum)
		{
			UnitaryDiagram child = (UnitaryDiagram)children.get(childNum);
			if (child.equals(dn)) ++matches;
		}
		return foundMatch || matches > 1;
	}
	
	/**
	 * Repeats every check in canApplyTo, but throws IllegalArgumentException where canApplyTo
	 * returns false.
	 */
	public Diagram applyRule(RuleApplicationSpec r)
	{
		RuleAppliesToJustADiagram rajd = (RuleAppliesToJustADiagram)r;
		// Only the whole diagram passed in is examined. The spec must be a
		// RuleAppliesToJustADiagram.
		Diagram d = rajd.d;
		//D must be an orcompounddiagram.
		if (!(d instanceof OrCompoundDiagram))
			throw new IllegalArgumentException();
		Vector children = ((OrCompoundDiagram)d).getChildren();
		//all children must be unitary with no spiders of zone valence > 1,
		//all children must have same clone of contour set.
		for (int i=0 ; i<children.size() ; ++i)
		{
			Diagram child = (Diagram)children.get(i);
			if (!(child instanceof UnitaryDiagram))
				throw new IllegalArgumentException();
			if (child instanceof FalseDiagram)
				throw new IllegalArgumentException();
			Vector spiders = ((UnitaryDiagram)child).getSpiders();
			for (int j=0 ; j<spiders.size() ; ++j)
			{
				Spider s = (Spider)spiders.get(j);
				if (s.getHabitat().size() != 1)
					throw new IllegalArgumentException();
			}
		}

		UnitaryDiagram d1 = (UnitaryDiagram)children.get(0);
		Vector contours = d1.getCloneOfContourSet();
		for (int childNum=1 ; childNum<children.size() ; ++childNum)
		{
			UnitaryDiagram child = (UnitaryDiagram)children.get(childNum);
			Vector otherContours = child.getCloneOfContourSet();
			if (!(contours.containsAll(otherContours)
				&& otherContours.containsAll(contours)))
			{
				throw new IllegalArgumentException();
			}
		}

		//all children must have same clone of zone set.
		Vector zones = UnitaryDiagram.allPossibleZones(contours);
		for (int childNum=0 ; childNum<children.size() ; ++childNum)
		{
			UnitaryDiagram child = (UnitaryDiagram)children.get(childNum);
			Vector otherZones = child.getCloneOfZoneSet();
			if (!(zones.containsAll(otherZones)
				&& otherZones.containsAll(zones)))
			{
				throw new IllegalArgumentException();
			}
		}
		
		//the unitary diagrams must contain exactly one "populated" zone
		//if a zone is shaded, or has a spider in it, it is "populated"
		Zone populatedZone = null;
		Vector spiders = d1.getSpiders();
		for (Iterator zi = d1.getZoneIterator() ; zi.hasNext() ;)
		{
			Zone z = (Zone)zi.next();
			if (d1.containsShaded(z))
			{
				if (populatedZone != null) throw new IllegalArgumentException();
				populatedZone = z;
			}
			else
			{
				for (int j=0 ; j<spiders.size() ; ++j)
				{
					Spider s = (Spider)spiders.get(j);
					if (s.getHabitat().contains(z))
					{
						if (populatedZone != null) throw new IllegalArgumentException();
						populatedZone = z;
						break;
					}
				}
			}
		}
		if (populatedZone == null) throw new IllegalArgumentException();
		//which zone is populated must be the same for every child
		Vector justTheZone = new Vector();
		justTheZone.add(populatedZone);
		for (int childNum=1 ; childNum<children.size() ; ++childNum)
		{
			UnitaryDiagram child = (UnitaryDiagram)children.get(childNum);
			if (!justTheZone.containsAll(child.getCloneOfShadedZones()))
				throw new IllegalArgumentException();
			Vector spidersInOtherChild = child.getSpiders();
			for (int j=0 ; j<spidersInOtherChild.size() ; ++j)
			{
				Spider s = (Spider)spidersInOtherChild.get(j);
				if (!justTheZone.containsAll(s.getHabitat()))
					throw new IllegalArgumentException();
			}
		}
		
		//the multiset of spiders must be in the progression
		//populated zone shaded no spiders, plus
		//populated zone shaded 1 spider (valence 1), plus
		//populated zone shaded 2 spiders (valence 1)
		// . . .
		// populated zone shaded n-2 spiders (valence 1), plus
		// populated zone not shaded n-1 spiders (valence 1)
		// or populated zone shaded n-2 spiders (valence 1).
		for (int i=0 ; i<children.size()-1; ++i)
		{
			UnitaryDiagram di = new UnitaryDiagram(zones,"ud");
			di.shadeZone(populatedZone);
			for (int j=0 ; j<i ; ++j)
				di.addSpider((Vector)justTheZone.clone());
			boolean foundMatch = false;
			for (int childNum=0 ; childNum<children.size() ; ++childNum)
			{
				UnitaryDiagram child = (UnitaryDiagram)children.get(childNum);
				if (child.equals(di)) foundMatch = true;
			}
			if (!foundMatch) throw new IllegalArgumentException();
		}
		
		UnitaryDiagram dn = new UnitaryDiagram(zones, "ud");
		for (int j=1 ; j<children.size() ; ++j)
			dn.addSpider((Vector)justTheZone.clone());
		for (int childNum=0 ; childNum<children.size() ; ++childNum)
		{
			UnitaryDiagram child = (UnitaryDiagram)children.get(childNum);
			// The unshaded n-1 spider variant is checked first. If it is found, the result is NOT
			// of the shaded zone with n-2 spiders. For n = 3: children shaded 0, shaded 1 and
			// unshaded 2 give NOT(shaded 1).
			if (child.equals(dn))
			{
				dn.removeSpider((Spider)dn.getSpiders().get(0));
				dn.shadeZone(populatedZone);
				Vector singleton = new Vector();
				singleton.add(dn);
				// The result has the built unitary diagram as its only child.
				return new NotCompoundDiagram(singleton,"not ud");
			}
		}
		dn.shadeZone(populatedZone);
		dn.removeSpider((Spider)dn.getSpiders().get(0));
		for (int childNum=0 ; childNum<children.size() ; ++childNum)
		{
			UnitaryDiagram child = (UnitaryDiagram)children.get(childNum);
			// Otherwise the result is NOT of the unshaded zone with n-1 spiders. For n = 3:
			// children shaded 0, shaded 1 and shaded 1 give NOT(unshaded 2).
			if (child.equals(dn))
			{
				dn.addSpider((Vector)justTheZone.clone());
				dn.unshade(populatedZone);
				Vector singleton = new Vector();
				singleton.add(dn);
				return new NotCompoundDiagram(singleton,"not ud");
			}
		}
		throw new IllegalArgumentException();
	}
}
