package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Proof;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.choicespec.RuleIntroduceShadedZone;
import rwd.rules.choicespec.RuleWithChoice;

public class VennMaker {

	/**
	 * Returns a proof, which makes sure that all zones of the given
	 * diagram are drawn (as shaded zones). The rule
	 * <code>RuleIntroduceShadedZone</code> is used throughout.
	 */
	public static Proof addZones(Diagram d) {
		// Works on a clone, so the steps never change the caller's diagram.
		d = d.getClone();
		Proof p = new Proof(d);
		RuleWithChoice r = (RuleWithChoice)RuleIntroduceShadedZone.getRule();
		while (true) {
			Diagram part = r.findApplicablePart(d);
			if (part == null) break; // no part
			Vector specs = r.getApplicationPossibilities(part);
			// Taking the first possibility each time adds one missing zone per step until every
			// zone is drawn.
			RuleApplicationSpec spec = (RuleApplicationSpec)(specs.elementAt(0));
			d = r.applyRuleToPart(d, spec);
			p.addStepAtEnd(r, spec, d);
		}
		return p;
	}

}
