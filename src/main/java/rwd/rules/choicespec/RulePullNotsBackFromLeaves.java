package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.nospec.RulePushNotsToLeaves;

/**
 * @see rwd.rules.choicespec.RuleWithChoice
 * 
 * <p>The inverse of pushing nots to leaves. The chosen target diagram is
 * accepted if pushing nots to leaves in it gives the original diagram.
 */
public class RulePullNotsBackFromLeaves extends RuleWithChoice {
	
	private RulePullNotsBackFromLeaves() {
		super("invert push nots to leaves");
	}
	
	private static Rule example = null;
	
	public static Rule getRule() {
		if (example == null) example = new RulePullNotsBackFromLeaves();
		return example;
	}
	
	public boolean isInvertible() {
		return true;
	}
	
	public boolean canApplyTo(Diagram d) {
		// This rule cannot list its own targets; the caller must give the target in a
		// RuleAppliesToDiagramAndDiagram.
		throw new IllegalArgumentException();
	}
	
    public Diagram applyRule(RuleApplicationSpec r) {
    	RuleAppliesToDiagramAndDiagram radd = (RuleAppliesToDiagramAndDiagram) r;
		Diagram d = radd.d;
    	Diagram target = radd.other;
		// The target is accepted only if pushing its nots to leaves gives exactly d; otherwise
		// null.
		if (RulePushNotsToLeaves.getRule().applyRule(new RuleAppliesToJustADiagram(target)).equals(d)) return target;
		return null;
    }
    
	public Vector getApplicationPossibilities(Diagram d) {
		throw new IllegalArgumentException();
	}
	
}
