package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.choicespec.RuleExcludedMiddle;
import rwd.rules.choicespec.RuleWithChoice;
import rwd.rules.nospec.NotFalseIsTrueRule;
import rwd.rules.nospec.NotTrueIsFalseRule;
import rwd.rules.nospec.RemoveNotRuleComplex;
import rwd.rules.nospec.RulePushNotsToLeaves;

/**
 * Class to remove the nots sitting directly above unitary diagrams and F.
 */

public class NotEliminator {

	/** Returns a proof that removes every not whose child is unitary or F,
	 * as left by PushNotsToLeaves. Not(d) of a unitary d is expanded by
	 * <code>RemoveNotRuleComplex</code>, which needs every zone drawn and
	 * every spider one-footed (VennMaker and SpiderSplitter see to that);
	 * Not(t) becomes F and Not(F) becomes t. A d with contours but no shading
	 * or spiders says nothing, so it is first split by excluded middle and
	 * the not pushed down to the two halves, which can then be expanded.
	 */
	public static Proof getRidOfNots(Diagram d) {
		// Work on a clone so the caller's diagram is left untouched by the rewriting steps.
		d = d.getClone();
		Proof p = new Proof(d);
		// Within one part the first rule that applies wins, so the order of this array matters.
		Rule[] rules = new Rule[] {
			RemoveNotRuleComplex.getRule(),
			NotTrueIsFalseRule.getRule(),
			NotFalseIsTrueRule.getRule()
		};
		RuleWithChoice rem = (RuleWithChoice)RuleExcludedMiddle.getRule();
		Rule rpn = RulePushNotsToLeaves.getRule();
		// Every step replaces the diagram, so the search starts again from the top after each one.
		search: while (true) {
			// The parts are fetched again on every pass, since each step replaces d with a new
			// diagram.
			Vector parts = d.getParts();
			for (int i = 0; i < parts.size(); i++) {
				Diagram part = (Diagram)parts.get(i);
				for (int j = 0; j < rules.length; j++) {
					if (rules[j].canApplyTo(part)) {
						RuleApplicationSpec spec = new RuleAppliesToJustADiagram(part);
						d = rules[j].applyRuleToPart(d, spec);
						p.addStepAtEnd(rules[j], spec, d);
						continue search;
					}
				}
				if (part instanceof NotCompoundDiagram) {
					// Only the first child is examined.
					Diagram child = (Diagram)((NotCompoundDiagram)part).getChildren().get(0);
					// Only a blank unitary child with no shading and no spiders takes this path.
					// Any other child is left to the rules above.
					if ((child instanceof UnitaryDiagram) && !(child instanceof FalseDiagram)
							&& ((UnitaryDiagram)child).getNumShadedZones() == 0
							&& ((UnitaryDiagram)child).getSpiders().size() == 0
							&& rem.canApplyTo(child)) {
						// The position is saved because after the split d is a new diagram, and
						// the not is found again by these coordinates.
						int[] coords = d.getCoords(part);
						RuleApplicationSpec spec =
							(RuleApplicationSpec)rem.getApplicationPossibilities(child).get(0);
						d = rem.applyRuleToPart(d, spec);
						p.addStepAtEnd(rem, spec, d);
						// After the split, the not at the saved position sits above the two
						// halves, and the push moves it down to each.
						spec = new RuleAppliesToJustADiagram(d.getPartAt(coords));
						d = rpn.applyRuleToPart(d, spec);
						p.addStepAtEnd(rpn, spec, d);
						continue search;
					}
				}
			}
			// Reached only when a full pass over all parts made no step.
			break;
		}
		return p;
	}

}
