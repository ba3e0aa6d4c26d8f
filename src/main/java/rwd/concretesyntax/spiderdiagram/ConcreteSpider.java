package rwd.concretesyntax.spiderdiagram;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;

/**
 * The (concrete) class representing a spider in Euler/Venn diagrams with spiders. Simply specified by a
 * 'habitat,' but the Euler/Venn diagram in which it sits determines that habitat.
 */

public class ConcreteSpider implements Serializable
{
	/* ----------------------------------------------------------------------------------------------
	 * Methods for the feet of the spider.
	*/

	protected Set feet = new LinkedHashSet();				// Ordered set to add new feet to end (more readable)


	public void addFoot(ConcreteSpiderFoot paramFoot) 
	{ feet.add(paramFoot); }
	public Set getFeet() 
	{ return feet; }

	
	/* ----------------------------------------------------------------------------------------------
	 * Methods for the legs of the spider.
 	*/

	protected Set legs = new LinkedHashSet();				// Legs are unique and kept in insertion order


	public void addLeg(ConcreteSpiderLeg leg)
	{
		// A leg already present is not added twice; its feet are still re-added, which is harmless
		// because feet is a set.
		legs.add(leg);
		// Make sure the leg's feet will be added to the feet-set:
		feet.add(leg.getSource());
		// Feet are kept in sync with legs so that getFeet covers every endpoint of every leg.
		feet.add(leg.getTarget());
	}
	public Set getLegs() 
	{ return legs; }
	public void setLegs(Set newLegs)
	{ 
		// The given set is kept, not copied, so later changes to it show up here; the feet are
		// kept and the legs' ends are added to them.
		legs = newLegs; 
		for (Iterator i = legs.iterator(); i.hasNext();)
		{ 
			ConcreteSpiderLeg leg = (ConcreteSpiderLeg)i.next(); 
			feet.add(leg.getSource());
			feet.add(leg.getTarget());
		}
	}

	/*---------------------------------------------------------------------------------------------
	 * The following should only be called on "retrieved" ConcreteSpiders (ones with feet already set)
	 * which are part of a ConcreteDiagram.
	 */
	
	/**
	 * Get the concrete zones (thereby determining the abstract spider habitat)
	 * in the diagram d which this ConcreteSpider inhabits. This
	 * ConcreteSpider will normally be part of d.
	 * @param d ConcreteUnitaryDiagram which this ConcreteSpider is part of.
	 * @return The set of zones in d which this ConcreteSpider occupies. 
	 */
	public Set getHabitat(ConcreteUnitaryDiagram d)
	// Note: assume that habitat could be empty.
	{
		Set habitat = new LinkedHashSet();
		for (Iterator i = getFeet().iterator(); i.hasNext();)
		{
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot)i.next();
			// Any value returned for a foot goes into the set, null included, and two feet in one
			// zone give one entry.
			ConcreteZone concreteZone = d.getConcreteZone(foot);
			habitat.add(concreteZone);
		}
		return habitat;
	}

	/**
	 * 	Check whether this represents a universal spider, which will have been determined at the ConcreteSpiderFoot
	 * level and effectively be a joint property of every foot.
 	 * @return true if any foot is universal (see ConcreteSpiderFoot.isUniversal()).
	 */
	public boolean isUniversal()
	{
		// An empty spider is never universal.
		for (Iterator i = feet.iterator(); i.hasNext();)
		{
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot)i.next();
			if (foot.isUniversal())
				return true;
		}
		return false;
	}
	
	/**
	 * 	Check whether this represents a existential spider, which will have been determined at the ConcreteSpiderFoot i.e. by the
	 * style of the feet so will be a constant for the feet of this spider.
	 * @return true if every foot is existential (see ConcreteSpiderFoot.isExistential()).
	 */
	public boolean isExistensial()
	{
		// An empty spider counts as existential, since no foot fails the test.
		for (Iterator i = feet.iterator(); i.hasNext();)
		{
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot)i.next();
			if (!foot.isExistential())
				return false;
		}
		return true;
	}
	
	/**
	 * 	Get the label of this spider. Checks the feet of the spider (if they exist) and returns the first label that is
	 * not empty.
	 * @return The first non-empty foot label, or "" if there is none.
	 */
	public String getLabel()
	{
		// Feet are scanned in insertion order, so the first foot added with a label wins.
		for (Iterator i = feet.iterator(); i.hasNext();)
		{
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot)i.next();
			String label = foot.getLabel();
			if (label != null && label.length() != 0)
				return label; 
		}
		return "";
	}
	
	/**
	 * Builds the abstract spider from the zones its feet sit in; feet with no concrete zone, or
	 * whose zone has no abstract zone, are skipped, so the habitat may be smaller than the number
	 * of feet.
	 */
	public Spider getAbstractSpider(ConcreteUnitaryDiagram cud)
	{
		Vector habitat = new Vector();
		for (Iterator i = feet.iterator(); i.hasNext();)
		{
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot)i.next();
			ConcreteZone concreteZone = cud.getConcreteZone(foot);
			if (concreteZone != null)
			{
				Zone abstractZone = concreteZone.getAbstractZone();
				if (abstractZone != null)
					habitat.add(abstractZone);
			}
		}
		return Spider.getAbstractSpider(getLabel(), habitat);
	}	
	
	public String toString()
	{
		String res = "ConcreteSpider (\n";
		res += "\t label: " + getLabel() + "\n";
		res += "\t feet:  " + getFeet() + "\n";
		res += "\t legs:  " + getLegs() + "\n";
		res += "}";
		return res;
	}
}
