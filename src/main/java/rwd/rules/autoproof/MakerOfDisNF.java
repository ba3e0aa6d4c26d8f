package rwd.rules.autoproof;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.nospec.ToDNFRule;

public class MakerOfDisNF {

	/** Turns a spider diagram into disjunctive normal form in one step of
	 * <code>ToDNFRule</code>, applied to the whole diagram, or in no steps if
	 * it is in that form already. Compare SlowMakerOfDisNF, which takes one
	 * distribution step at a time.
	 * @param d The input spider diagram.
	 */
	public static Proof turnToDisjNF(Diagram d) {
		// The proof starts from d itself, not a clone, unlike Combiner and NotEliminator.
		Proof p = new Proof(d);
		Rule r = ToDNFRule.getRule();
		// The whole diagram is rewritten, which is what the inverse (InvertToDNFRule) checks
		// against.
		if (r.canApplyTo(d)) {
			RuleApplicationSpec spec = new RuleAppliesToJustADiagram(d);
			// If canApplyTo is false, no step is added and the proof ends where it starts, at d.
			p.addStepAtEnd(r, spec, r.applyRuleToPart(d, spec));
		}
		return p;
	}

}
