package rwd.rules.autoproof;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.nospec.SimpleCombiningRule;

/**
 * Class to combine conjunctions of unitary diagrams.
 */

public class Combiner {

	/** Returns a proof that applies <code>SimpleCombiningRule</code> to
	 * every part where it can be applied, each turning a conjunction of
	 * unitary diagrams into a unitary diagram or F. On a diagram in
	 * disjunctive normal form whose conjuncts share their zones, the result
	 * is a unitary diagram, F, or a disjunction of those.
	 */
	public static Proof combineWherePossible(Diagram d) {
		// Work on a clone so the caller's diagram is left untouched by the rewriting steps.
		d = d.getClone();
		Proof p = new Proof(d);
		Rule r = SimpleCombiningRule.getRule();
		// Each step replaces a conjunction by a unitary diagram, so the loop ends.
		while (true) {
			// Null means no conjunction of unitary diagrams is left to combine, and this ends the
			// loop.
			Diagram part = r.findApplicablePart(d);
			if (part == null) break;
			RuleApplicationSpec spec = new RuleAppliesToJustADiagram(part);
			// The rule returns a new whole diagram, so d is reassigned and the next search runs on
			// it.
			d = r.applyRuleToPart(d, spec);
			p.addStepAtEnd(r, spec, d);
		}
		return p;
	}

}
