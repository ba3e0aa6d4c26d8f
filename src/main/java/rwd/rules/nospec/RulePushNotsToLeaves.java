/*
 * Rewrites a diagram by repeatedly applying three other rules, the removal of double nots and the
 * De Morgan pushes of a not through an and and through an or, until none of them finds a part to
 * act on. Each rule is reached through its shared instance from getRule, and the result of each
 * step is fed into the next.
 */
package rwd.rules.nospec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.choicespec.RuleDMPushNotThroughAnd;
import rwd.rules.choicespec.RuleDMPushNotThroughOr;
import rwd.rules.choicespec.RuleWithChoice;

/** Simplifies a diagram by pushing its nots down to the 
* leaves wherever possible.
*/
public class RulePushNotsToLeaves extends RuleNoSpec
{
	public RulePushNotsToLeaves()
	{
		super("push nots to leaves");
	}
	private static Rule example = null;
	public static Rule getRule()
	{
		if (example == null)
			example = new RulePushNotsToLeaves();
		return example;
	}
	
	public boolean isInvertible() {return true;}
	
	public boolean canApplyTo(Diagram d)
	{
		return true;
	}
	
	public Diagram applyRule(RuleApplicationSpec r)
	{
		RuleAppliesToJustADiagram rajd = (RuleAppliesToJustADiagram)r;
		Diagram d = rajd.d;
		RuleWithChoice rwc1 = (RuleWithChoice)RuleDMPushNotThroughAnd.getRule();
		RuleWithChoice rwc2 = (RuleWithChoice)RuleDMPushNotThroughOr.getRule();		
		Rule rnnr = RemoveNotNotRule.getRule();
		// A pass counts as a change if any of the three rules fired, and the loop ends only after
		// a pass where all three find nothing.
		boolean hasChanged = true;
		while (hasChanged)
		{
			hasChanged = false;
			// d is reassigned after every step, so each later lookup in the same pass searches the
			// already rewritten diagram.
			Diagram part = rnnr.findApplicablePart(d);
			if (part != null)
			{
				RuleApplicationSpec spec =
					new RuleAppliesToJustADiagram(part);					
				d = rnnr.applyRuleToPart(d,spec);
				hasChanged = true;
			}
			part = rwc1.findApplicablePart(d);
			if (part != null)
			{
				Vector specs = rwc1.getApplicationPossibilities(part);
				// Only the first application possibility is used, and the other choices for the
				// same part are not taken.
				RuleApplicationSpec spec = (RuleApplicationSpec)specs.get(0);
				d = rwc1.applyRuleToPart(d,spec);
				hasChanged = true;
			}
			part = rwc2.findApplicablePart(d);
			if (part != null)
			{
				Vector specs = rwc2.getApplicationPossibilities(part);
				RuleApplicationSpec spec = (RuleApplicationSpec)specs.get(0);
				d = rwc2.applyRuleToPart(d,spec);
				hasChanged = true;
			}
		}
		return d;
	}
}
