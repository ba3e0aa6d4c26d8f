package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Proof;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.choicespec.FalseWithAndRule;
import rwd.rules.choicespec.FalseWithOrRule;
import rwd.rules.choicespec.RuleWithChoice;

/**
 * Class to remove false recursively.
 */

public class FalseRemover {

	/** Returns a proof of the rules for removing false, being
	 * R_andF and R_orF. At each step the first application possibility
	 * is taken. All andF steps are carried out before the orF steps.
	 */
	public static Proof removeFalse(Diagram d) {
		// Work on a clone so the caller's diagram is left untouched by the rewriting steps.
		d = d.getClone();
		Proof p = new Proof(d);
		// deal with andF
		RuleWithChoice r = (RuleWithChoice)FalseWithAndRule.getRule();

		// Loops until no conjunction holding F remains; each step replaces such a conjunction by
		// F, so the loop ends.
		while (true) {
			Diagram part = r.findApplicablePart(d);
			if (part == null) break;
			Vector specs = r.getApplicationPossibilities(part);
			RuleApplicationSpec spec = (RuleApplicationSpec)(specs.elementAt(0));			d = r.applyRuleToPart(d, spec);
			p.addStepAtEnd(r, spec, d);
		}

		// deal with orF
		r = (RuleWithChoice)FalseWithOrRule.getRule();

		while (true) {
			Diagram part = r.findApplicablePart(d);
			if (part == null) break;
			Vector specs = r.getApplicationPossibilities(part);
			RuleApplicationSpec spec = (RuleApplicationSpec)(specs.elementAt(0));
			d = r.applyRuleToPart(d, spec);
			p.addStepAtEnd(r, spec, d);
		}

		return p;
	}

}
