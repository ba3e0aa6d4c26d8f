package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;

/** <p>Describes a rule that has multiple ways of being applied. 
For example, spider-splitting could split the spider in several
possible ways; the application possibilities are defined with a 
vector of some RuleApplicationSpec objects of a subtype of RuleApplicationSpec.
<p>When trying to apply a rule, it is assumed that getApplicationPossibilities()
will be invoked to find the vector of application possiblities; then from these
possiblies a RuleApplicationSpec will be chosen.
*/
public abstract class RuleWithChoice extends Rule {
	
	public RuleWithChoice(String name) {
		super(name);
	}

	// Abstract methods 
	/** Obtain a vector specifying the ways the rule can be applied. Vector could be
	 * of length 0 if the rule is not applicable. 
	 * @param part The diagram that it could be applied to. */
	public abstract Vector getApplicationPossibilities(Diagram part);
	
	/**
	 * Takes the first possibility, or null when the rule does not apply; callers that need a
	 * particular choice must use getApplicationPossibilities.
	 */
	public RuleApplicationSpec findApplicableSpec(Diagram part) {
		Vector specs = getApplicationPossibilities(part);
		if (specs.size() == 0) return null;
		else return (RuleApplicationSpec) specs.get(0);
	}
}
