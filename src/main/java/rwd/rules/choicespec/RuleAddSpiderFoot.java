/*
 * Widens a spider's habitat by one more zone of its unitary diagram. canApplyTo and
 * getApplicationPossibilities look for spider–zone pairs whose zone lies outside the habitat.
 * applyRule adds that zone to the matching spider of a clone.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToSpiderAndZone;

public class RuleAddSpiderFoot extends RuleWithChoice
	{
	/**
	 * Private, so instances come only from getRule, which keeps one shared instance.
	 */
	private RuleAddSpiderFoot()
		{super("add spider foot");}
		
	private static Rule example = null;
	
	public static Rule getRule()
		{if(example==null)
			{example=new RuleAddSpiderFoot();}
		return example;
		}
	
	public boolean isInvertible()
		{return false;}
	
	public boolean canApplyTo(Diagram d)
		{
		if(d instanceof UnitaryDiagram)
			{
			UnitaryDiagram ud = (UnitaryDiagram)d;
			Vector spiders = ud.getSpiders();
			Vector zones = ud.getCloneOfZoneSet();
			for(int i=0;i<spiders.size();i++)
				{
				Spider s = (Spider)spiders.get(i);
				for(int j=0;j<zones.size();j++)
					{
					Zone z = (Zone)zones.get(j);
					// True as soon as one spider misses one zone. A diagram with no spiders, or
					// where every spider already covers every zone, gives false.
					if(!(s.getHabitat().contains(z)))
						{return true;}
					}
				}
			}
		return false;
		}
	
	public Vector getApplicationPossibilities(Diagram d)
		{
		Vector result = new Vector();
		if(d instanceof UnitaryDiagram)
			{
			UnitaryDiagram ud = (UnitaryDiagram)d;
			Vector spiders = ud.getSpiders();
			Vector zones = ud.getCloneOfZoneSet();
			for(int i=0;i<spiders.size();i++)
				{
				Spider s = (Spider)spiders.get(i);
				for(int j=0;j<zones.size();j++)
					{
					Zone z = (Zone)zones.get(j);
					// One application per missing spider–zone pair. For example, zones z1, z2 and
					// a spider with habitat {z1} yield a single application for (spider, z2).
					if(!(s.getHabitat().contains(z)))
						{result.add(new RuleAppliesToSpiderAndZone(ud,s,z));}
					}
				}
			}
		return result;
		}
	
	public Diagram applyRule(RuleApplicationSpec r)
		{
		RuleAppliesToSpiderAndZone rasz = (RuleAppliesToSpiderAndZone)r;

		//check that the diagram in question is a unitary diagram
		UnitaryDiagram ud=null;
		// A spec naming a non-unitary diagram gets a printed trace and a null result.
		if(rasz.d instanceof UnitaryDiagram)
			{ud=(UnitaryDiagram)rasz.d;}
		else
			{
			System.out.println("applying rule with spec:"+r);
			System.out.println("part was "+DiagramFileUser.toSaveString(rasz.d));
			System.out.println("about to return null :-(");
			return null;
			}
		
		final Zone z = rasz.z;
		final Spider s = rasz.s;

		UnitaryDiagram result = (UnitaryDiagram)ud.getClone();

		// The spec's spider belongs to the original diagram, so its counterpart in the clone is
		// found by equals and only that copy's habitat is extended.
		for(int i=0;i<result.getSpiders().size();i++)
			{
			Spider newS = (Spider)result.getSpiders().get(i);
			if(newS.equals(s))
				{
				newS.getHabitat().add(z);
				return result;
				}
			}
		// Reached only when no spider of the clone equals the spec's spider.
		System.out.println("applying rule with spec:"+r);
		System.out.println("part was "+DiagramFileUser.toSaveString(rasz.d));
		System.out.println("about to return null :-(");
		return null;
		}
	}
