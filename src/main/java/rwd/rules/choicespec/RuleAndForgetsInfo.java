/*
 * Drops one conjunct from a conjunction. Each child of an AndCompoundDiagram is offered as the
 * part to forget, and applyRule rebuilds the conjunction without it.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;

public class RuleAndForgetsInfo extends RuleWithChoice
	{
	private RuleAndForgetsInfo()
		{super("PandQ->P");}

	private static Rule example = null;
	
	public static Rule getRule()
		{if(example==null)
			{example=new RuleAndForgetsInfo();}
		return example;
		}

	public boolean isInvertible()
		{return false;}

	/**
	 * Any conjunction qualifies, with no check on its children.
	 */
	public boolean canApplyTo(Diagram d)
		{return d instanceof AndCompoundDiagram;}
	
	public Vector getApplicationPossibilities(Diagram d)
		{
		Vector result = new Vector();
		if(d instanceof AndCompoundDiagram)
			{
			AndCompoundDiagram acd = (AndCompoundDiagram)d;
			Vector children = acd.getChildren();
			// for each of the children of d (maybe only needs to be touched?) result to a rule firing from d onto that part
			for(int i=0;i<children.size();i++)
				{
				Diagram child = (Diagram)children.get(i);
				// One application per child, so n conjuncts give n applications.
				result.add(new RuleAppliesToDiagramAndDiagram(acd,child));
				}
			}
		return result;			
		}
	
	public Diagram applyRule(RuleApplicationSpec r)
		{
		RuleAppliesToDiagramAndDiagram radd = (RuleAppliesToDiagramAndDiagram)r;
		AndCompoundDiagram acd = (AndCompoundDiagram)radd.d;
		// Vector.clone makes a shallow copy, so removing from it leaves acd unchanged while the
		// remaining children are shared, not copied.
		Vector children = (Vector)acd.getChildren().clone();
		children.remove(radd.other);
		// Example: P and Q with Q dropped returns P itself, while P, Q and R with Q dropped return
		// a new conjunction of P and R.
		if(children.size()==1)
			{return (Diagram)children.get(0);}
		else
			{return new AndCompoundDiagram(children,"outcome");}
		}
	}
