package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.nospec.ToDNFRule;

/** 
 * Concrete subclass, allowing a diagram to be replaced by a target
 * diagram, provided turning the target into disjunctive normal form
 * gives back the original diagram.
 */

public class InvertToDNFRule extends RuleWithChoice {
	
	/**
	 * Private; getRule returns the shared instance.
	 */
	private InvertToDNFRule() {
		super("invert to DNF");
	}

	private static Rule example = null;
	public static Rule getRule() {
		if (example == null) example = new InvertToDNFRule();
		return example;
	}
	
	public boolean isInvertible() {
		return true;
	}
	
	/**
	 * Unapplicable.
	 */
	public boolean canApplyTo(Diagram d) {		
		// No part search is possible; the target must be supplied to applyRule explicitly.
		throw new IllegalArgumentException();
	}
	
	/**
	 * Returns the target diagram if its disjunctive normal form is the
	 * given diagram, otherwise null.
	 */
	public Diagram applyRule(RuleApplicationSpec r) {
		RuleAppliesToDiagramAndDiagram radd = (RuleAppliesToDiagramAndDiagram)r;
		
		Diagram d = radd.d;
		Diagram target = radd.other;
	
		// apply the rule to target, if answer there is d, return target
		if (ToDNFRule.getRule().applyRule(new RuleAppliesToJustADiagram(target)).equals(d)) {	
			return target;
		}
		// Null means the target's normal form is not d, so the step is refused.
		return null;
	}
	
	/**
	 * Unapplicable.
	 */
	public Vector getApplicationPossibilities(Diagram d) {
		throw new IllegalArgumentException();
	}
	
}
