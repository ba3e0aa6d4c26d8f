package rwd.rules.nospec;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;

/** <p>Describes a rule that can be applied in only one way to a part,
so that the part itself is the whole specification: it is applied with
a RuleAppliesToJustADiagram naming the part.
*/
public abstract class RuleNoSpec extends Rule {

	public RuleNoSpec(String name) {
		super(name);
	}

	/**
	 * The only possible spec names the part itself; null when the rule does not apply.
	 */
	public RuleApplicationSpec findApplicableSpec(Diagram d) {
		// Subclasses only supply canApplyTo and applyRule. applyRule then receives the spec built
		// here, holding the part as given.
		if (canApplyTo(d)) return new RuleAppliesToJustADiagram(d);
		else return null;
	}
}
