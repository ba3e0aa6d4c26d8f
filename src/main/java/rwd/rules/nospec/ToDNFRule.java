package rwd.rules.nospec;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.autoproof.SlowMakerOfDisNF;
import rwd.rules.choicespec.RuleDistributeAndOverOr;

/** Turns a diagram into disjunctive normal form in one derived step,
* by distributing and over or until that is no longer possible,
* as SlowMakerOfDisNF does step by step.
*/
public class ToDNFRule extends RuleNoSpec
{
	private ToDNFRule()
	{
		super("to DNF");
	}
	private static Rule example = null;
	/**
	 * Created on the first call and shared afterwards.
	 */
	public static Rule getRule()
	{
		if (example == null)
			example = new ToDNFRule();
		return example;
	}
	
	public boolean isInvertible() {return true;}
	
	/** True while some and in d still has an or among its children. */
	public boolean canApplyTo(Diagram d)
	{
		return RuleDistributeAndOverOr.getRule().findApplicablePart(d) != null;
	}
	
	/** The same diagram always gives the same result, and the diagram in the
	* spec is left unchanged, since the work is done on a clone.
	*/
	public Diagram applyRule(RuleApplicationSpec r)
	{
		RuleAppliesToJustADiagram rajd = (RuleAppliesToJustADiagram)r;
		// The intermediate diagrams are not kept. Only the final one becomes the result of this
		// single step.
		return SlowMakerOfDisNF.turnToDisjNF(rajd.d.getClone()).getLastDiagram();
	}
}
