package rwd.rules.nospec;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;

/**
 * Rewrites Not(Not(P)) into P; the inverse of InsertNotNotRule. The singleton from getRule is the
 * only instance.
 */
public class RemoveNotNotRule extends RuleNoSpec {
	private RemoveNotNotRule() {
		super("Not(Not(P)) is P");
	}

	private static Rule example = null;
	
	/**
	 * Created on the first call and shared afterwards.
	 */
	public static Rule getRule(){
		if(example == null){
			example = new RemoveNotNotRule();
		}
		return example;
	}

	public boolean isInvertible(){
		return true;
	}

	public boolean canApplyTo(Diagram d){
		if(! (d instanceof NotCompoundDiagram) ) {
			return false;
		} else {
			// Only the first child is examined, and it must itself be a Not.
			Diagram child = (Diagram) ((NotCompoundDiagram) d).getChildren().get(0);
			return (child instanceof NotCompoundDiagram);
		}
	}

	public Diagram applyRule(RuleApplicationSpec r){
		// The cast relies on the spec having come from findApplicableSpec. Any other spec type
		// throws ClassCastException.
		RuleAppliesToJustADiagram rajd = (RuleAppliesToJustADiagram) r;
		NotCompoundDiagram notNotP = (NotCompoundDiagram) rajd.d;
		// These casts hold only if canApplyTo was true for the same diagram.
		NotCompoundDiagram notP = (NotCompoundDiagram) notNotP.getChildren().get(0);
		Diagram p = (Diagram) notP.getChildren().get(0);
		// A clone is returned, so renaming the result never renames the part in the original.
		return p.getClone();
	}
}
