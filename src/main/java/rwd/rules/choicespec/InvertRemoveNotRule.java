package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.nospec.RemoveNotRule;

/** 
 * Concrete subclass, allowing a diagram to be replaced by a target
 * diagram, provided removing the nots from the target gives back
 * the original diagram.
 */

public class InvertRemoveNotRule extends RuleWithChoice {
	
	/**
	 * Private; getRule returns the shared instance.
	 */
	private InvertRemoveNotRule() {
		super("invert \"remove not\"");
	}

	private static Rule example = null;
	public static Rule getRule() {
		if (example == null) example = new InvertRemoveNotRule();
		return example;
	}
	
	public boolean isInvertible() {
		return true;
	}
	
	/**
	 * Unapplicable.
	 */
	public boolean canApplyTo(Diagram d) {		
		// This rule has no applicable parts to search; it is only used through applyRule with an
		// explicit target.
		throw new IllegalArgumentException();
	}
	
	/**
	 * Returns the target diagram if removing its nots gives the given
	 * diagram, otherwise null.
	 */
	public Diagram applyRule(RuleApplicationSpec r) {
		RuleAppliesToDiagramAndDiagram radd = (RuleAppliesToDiagramAndDiagram)r;
		
		Diagram d = radd.d;
		Diagram target = radd.other;
	
		// apply the rule to target, if answer there is d, return target
		if (RemoveNotRule.getRule().applyRule(new RuleAppliesToJustADiagram(target)).equals(d)) {	
			return target;
		}
		// A null return tells the caller that the target is not a valid inverse step.
		return null;
	}
	
	/**
	 * Unapplicable.
	 */
	public Vector getApplicationPossibilities(Diagram d) {
		throw new IllegalArgumentException();
	}
	
}
