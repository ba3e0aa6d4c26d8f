package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.nospec.ShatterSpidersRule;

/** 
 * Concrete subclass, allowing a diagram to be replaced by a target
 * diagram, provided shattering all spiders of the target gives back
 * the original diagram.
 */

public class InvertShatterSpidersRule extends RuleWithChoice {
	
	/**
	 * Private; getRule returns the shared instance.
	 */
	private InvertShatterSpidersRule() {
		super("invert shatter all spiders");
	}

	private static Rule example = null;
	public static Rule getRule() {
		if (example == null) example = new InvertShatterSpidersRule();
		return example;
	}
	
	public boolean isInvertible() {
		return true;
	}
	
	/**
	 * Unapplicable.
	 */
	public boolean canApplyTo(Diagram d) {		
		// No part search is possible; the target must be given in a RuleAppliesToDiagramAndDiagram
		// passed to applyRule.
		throw new IllegalArgumentException();
	}
	
	/**
	 * Returns the target diagram if shattering its spiders gives the given
	 * diagram, otherwise null.
	 */
	public Diagram applyRule(RuleApplicationSpec r) {
		RuleAppliesToDiagramAndDiagram radd = (RuleAppliesToDiagramAndDiagram)r;
		
		Diagram d = radd.d;
		Diagram target = radd.other;
	
		// apply the rule to target, if answer there is d, return target
		if (ShatterSpidersRule.getRule().applyRule(new RuleAppliesToJustADiagram(target)).equals(d)) {	
			return target;
		}
		// Null means shattering the target does not give d, so the step is refused.
		return null;
	}
	
	/**
	 * Unapplicable.
	 */
	public Vector getApplicationPossibilities(Diagram d) {
		throw new IllegalArgumentException();
	}
	
}
