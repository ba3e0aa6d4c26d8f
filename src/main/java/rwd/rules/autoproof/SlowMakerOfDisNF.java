package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Proof;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.choicespec.RuleDistributeAndOverOr;
import rwd.rules.choicespec.RuleWithChoice;

/**
 * Unlike FalseRemover and VennMaker, this does not clone the input, so the proof starts from the
 * caller's own diagram object.
 */
public class SlowMakerOfDisNF {

	/** Turns a spider diagram into disjunctive normal form using the
	 * distribution rule, but does this in a very slow way because it
	 * applies the first rule application possible, one step at a time.
	 * @param d The input spider diagram.
	 */
	public static Proof turnToDisjNF(Diagram d) {
		Proof result = new Proof(d);
		RuleWithChoice rwc = (RuleWithChoice)RuleDistributeAndOverOr.getRule();
		while (true) {
			Diagram part = rwc.findApplicablePart(d);
			if (part == null) break;
			Vector specs = rwc.getApplicationPossibilities(part);
			// Only the first possibility is taken; which normal form is reached depends on the
			// order the rule lists them.
			RuleApplicationSpec spec = (RuleApplicationSpec)(specs.elementAt(0));
			Diagram newd = rwc.applyRuleToPart(d, spec);
			result.addStepAtEnd(rwc, spec, newd);
			// The next search runs on the rewritten diagram, so the loop stops only once no and
			// sits over an or.
			d = newd;
		}
		return result;
	}

}
