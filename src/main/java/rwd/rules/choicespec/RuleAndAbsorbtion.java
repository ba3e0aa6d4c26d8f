package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;

/**
 * Drops an or-conjunct when some other conjunct equals one of its disjuncts, since P and (P or Q)
 * says the same as P.
 */
public class RuleAndAbsorbtion extends RuleWithChoice
	{
	private RuleAndAbsorbtion()
		{super("Pand(PorQ)->P");}

	private static Rule example = null;
	
	public static Rule getRule()
		{if(example==null)
			{example=new RuleAndAbsorbtion();}
		return example;
		}

	public boolean isInvertible()
		{return false;}

	public boolean canApplyTo(Diagram d)
		{
		Vector result = new Vector();
		if(d instanceof AndCompoundDiagram)
			{
			AndCompoundDiagram acd = (AndCompoundDiagram)d;
			Vector children = acd.getChildren();
			// calculate which children have an or at top level...
			Vector orChildren = new Vector();
			for(int i=0;i<children.size();i++)
				{
				Diagram child = (Diagram)children.get(i);
				if(child instanceof OrCompoundDiagram)
					{orChildren.add(child);}
				}
			// for each of the children of d, for each of the or children, 
			// for each of the children of the or child, if the children are equal then return true 
			for(int i=0;i<children.size();i++)
				{
				Diagram child = (Diagram)children.get(i);
				for(int j=0;j<orChildren.size();j++)
					{
					OrCompoundDiagram orChild = (OrCompoundDiagram)orChildren.get(j);
					Vector orCChildren = orChild.getChildren();
					for(int k=0;k<orCChildren.size();k++)
						{
						Diagram orCChild = (Diagram)orCChildren.get(k);
						// Equality is tested with equals, so a structurally equal conjunct counts
						// even when it is a different object.
						if(child.equals(orCChild))
							{return true;}
						}
					}
				}
			}			
		return false;	
		}
	
	public Vector getApplicationPossibilities(Diagram d)
		{
		Vector result = new Vector();
		if(d instanceof AndCompoundDiagram)
			{
			AndCompoundDiagram acd = (AndCompoundDiagram)d;
			Vector children = acd.getChildren();
			// calculate which children have an or at top level...
			Vector orChildren = new Vector();
			for(int i=0;i<children.size();i++)
				{
				Diagram child = (Diagram)children.get(i);
				if(child instanceof OrCompoundDiagram)
					{orChildren.add(child);}
				}
			// for each of the children of d, for each of the or children, 
			// for each of the children of the or child, if the children are equal then add an application 
			for(int i=0;i<children.size();i++)
				{
				Diagram child = (Diagram)children.get(i);
				for(int j=0;j<orChildren.size();j++)
					{
					OrCompoundDiagram orChild = (OrCompoundDiagram)orChildren.get(j);
					Vector orCChildren = orChild.getChildren();
					for(int k=0;k<orCChildren.size();k++)
						{
						Diagram orCChild = (Diagram)orCChildren.get(k);
						// The same or-child may be added several times when several conjuncts
						// match its disjuncts.
						if(child.equals(orCChild))
							{result.add(new RuleAppliesToDiagramAndDiagram(d,orChild));}
						}
					}
				}
			}
		return result;			
		}
	
	public Diagram applyRule(RuleApplicationSpec r)
		{
		RuleAppliesToDiagramAndDiagram radd = (RuleAppliesToDiagramAndDiagram)r;
		Diagram toRemove = radd.other;
		int[] coords = radd.d.getCoords(toRemove);
		Diagram outcome = radd.d.getClone();
		Diagram part = outcome.getPartAt(coords);
		Vector children = ((CompoundDiagram)outcome).getChildren();
		children.remove(part);
		// Removing the or-child from a two-child conjunction leaves one child, which is returned
		// on its own.
		if(children.size()==1)
			{return (Diagram)children.get(0);}
		else
			{return outcome;}		
		}
	}
