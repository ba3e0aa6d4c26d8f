/*
 * Builds a proof by repeatedly applying the reverse-or-idempotent rule to the working diagram,
 * each time taking the first part the rule finds and its first listed application, and recording
 * every step.
 */
package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Proof;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.choicespec.RuleReverseOrIdempotent;
import rwd.rules.choicespec.RuleWithChoice;

/** Removes duplicates, using the r-o-i rule as much as possible */

public class DuplicatesRemover {

	/** Removes as many duplicates as possible */
	
	public static Proof removeDupes(Diagram d){
		Diagram diag = d.getClone();
		Proof p = new Proof(diag);
		RuleWithChoice r = (RuleWithChoice)RuleReverseOrIdempotent.getRule();
		while(true){
			Diagram part = r.findApplicablePart(diag);
			// The loop's only exit is here, once no part accepts the rule.
			if (part == null) return p;
			Vector specs = r.getApplicationPossibilities(part);
			RuleApplicationSpec spec = (RuleApplicationSpec)specs.get(0);
			diag = r.applyRuleToPart(diag, spec);
			p.addStepAtEnd(r, spec, diag);
		}
	}
	
}
