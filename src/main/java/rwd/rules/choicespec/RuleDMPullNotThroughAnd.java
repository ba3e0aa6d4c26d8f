/*
 * Rewrites two negated conjuncts, not Q and not R, into the single conjunct not(Q or R).
 * canApplyTo looks for at least two NotCompoundDiagram children, and getApplicationPossibilities
 * lists every pair of them. applyRule builds the combined negation and places it in a clone of d.
 * Any exception during application prints a message and ends the program.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDandDandD;

public class RuleDMPullNotThroughAnd extends RuleWithChoice
	{
	private RuleDMPullNotThroughAnd()
		{super("notQ and notR -> not(QorR)");}
		
	private static Rule example = null;
	
	public static Rule getRule()
		{if(example==null)
			{example=new RuleDMPullNotThroughAnd();}
		return example;
		}

	public boolean isInvertible()
		{return true;}

	public boolean canApplyTo(Diagram d)
		{
		if(!(d instanceof AndCompoundDiagram))
			{return false;}

		AndCompoundDiagram acd = (AndCompoundDiagram)d;
		int numberOfNCDs = 0;
		Vector children = acd.getChildren();
		for(int j=0;j<children.size();j++)
			{
			Diagram child = (Diagram)children.get(j);
			if(child instanceof NotCompoundDiagram)
				{
				numberOfNCDs++;
				// Stops at the second negation found; fewer than two means no pair exists.
				if(numberOfNCDs==2)
					{return true;}
				}
			}
		return false;
		}

	public Vector getApplicationPossibilities(Diagram d)
		{
		Vector result = new Vector();

		if(!(d instanceof AndCompoundDiagram))
			{return result;}

		AndCompoundDiagram acd = (AndCompoundDiagram)d;
		int numberOfNCDs = 0;
		Vector children = acd.getChildren();

		// first collect all top level NCD children
		Vector NCDChildren = new Vector();
		for(int j=0;j<children.size();j++)
			{
			Diagram child = (Diagram)children.get(j);
			if(child instanceof NotCompoundDiagram)
				{
				NCDChildren.add(child);
				}
			}

		// then do all the pairs
		for(int j=0;j<NCDChildren.size();j++)
			{
			// Each unordered pair is listed once because k starts after j, so three negations give
			// three applications.
			Diagram childA = (Diagram)NCDChildren.get(j);
			for(int k=j+1;k<NCDChildren.size();k++)
				{
				Diagram childB = (Diagram)NCDChildren.get(k);
				result.add(new RuleAppliesToDandDandD(d,childA,childB));
				}
			}

		return result;
		}

	public Diagram applyRule(RuleApplicationSpec r)
		{
		try
			{
			RuleAppliesToDandDandD raddd = (RuleAppliesToDandDandD)r;
			Diagram d = raddd.d;
			NotCompoundDiagram other1 = (NotCompoundDiagram)raddd.other1;
			NotCompoundDiagram other2 = (NotCompoundDiagram)raddd.other2;
				{
				Diagram parent1 = d.getParentOf(other1);
				Diagram parent2 = d.getParentOf(other2);
				// Both negations must have the identical parent object; otherwise the thrown
				// exception reaches the catch below, which ends the program.
				if(parent1!=parent2)
					{throw new IllegalArgumentException();}

				// make new or vector
				Vector justTwoThings =new Vector();
				// The or takes the first child of each negation from the original d, not from the
				// clone.
				justTwoThings.add(other1.getChildren().get(0));
				justTwoThings.add(other2.getChildren().get(0));
				OrCompoundDiagram other1Child_or_Other2Child =
				new OrCompoundDiagram(justTwoThings,"ocd");
				// make new NCD
				Vector justOneThing = new Vector();
				justOneThing.add(other1Child_or_Other2Child);
				NotCompoundDiagram ncd =
				new NotCompoundDiagram(justOneThing,"Not(ocd)");

				// find addresses of stuff
				final int[] parentCoords = d.getCoords(parent1);
				final int[] other1Coords = d.getCoords(other1);
				final int[] other2Coords = d.getCoords(other2);

				// make clones etc
				Diagram dClone = d.getClone();
				Diagram parentClone = dClone.getPartAt(parentCoords);
				Diagram other1Clone = dClone.getPartAt(other1Coords);
				Diagram other2Clone = dClone.getPartAt(other2Coords);

				// The branch is chosen by the parent's size in the original d. Example: with
				// children not Q, not R and P there are three, so the else branch removes the two
				// negations and leaves P and not(Q or R).
				if(((CompoundDiagram)parent1).getChildren().size()==2)
					{
					// parent1 holds only the two nots, so the whole parent is replaced by ncd
					Diagram gparent = d.getParentOf(parent1);
					// When d reports no parent for parent1, ncd alone is the result.
					if(gparent==null)
						{return ncd;}
					Diagram parentOfParentClone = dClone.getParentOf(parentClone);
					Vector children = ((CompoundDiagram)parentOfParentClone).getChildren();
					children.remove(parentClone);
					children.add(ncd);
					return dClone;
					}
				else
					{
					// The edited parent clone itself is returned, not dClone.
					Vector children = ((CompoundDiagram)parentClone).getChildren();
					children.remove(other1Clone);
					children.remove(other2Clone);
						{
						children.add(ncd);
						return parentClone;
						}
					}
				}
			}
		catch(Exception e)
			{
			// Any failure, including a spec of the wrong type in the casts above, prints the
			// exception and ends the JVM with status 0.
			System.out.println("exception thrown : "+e);
			System.exit(0);
			return null;
			}
		}
	}
