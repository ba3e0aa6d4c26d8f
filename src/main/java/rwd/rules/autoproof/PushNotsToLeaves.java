package rwd.rules.autoproof;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.nospec.RulePushNotsToLeaves;

public class PushNotsToLeaves {

	/** Returns a proof that pushes every not of the diagram down to the
	 * unitary diagrams, removing double nots on the way: one step of
	 * <code>RulePushNotsToLeaves</code> on the whole diagram, or no steps if
	 * that changes nothing. Afterwards a not is only found directly above a
	 * unitary diagram or F.
	 */
	public static Proof pushNotsToLeaves(Diagram d) {
		Proof p = new Proof(d);
		Rule r = RulePushNotsToLeaves.getRule();
		RuleApplicationSpec spec = new RuleAppliesToJustADiagram(d);
		// No canApplyTo check is made. The rule is tried on the whole diagram and the result is
		// compared with d.
		Diagram result = r.applyRuleToPart(d, spec);
		// An unchanged result adds no step, so the proof may be empty and end at d.
		if (!result.equals(d))
			p.addStepAtEnd(r, spec, result);
		return p;
	}

}
