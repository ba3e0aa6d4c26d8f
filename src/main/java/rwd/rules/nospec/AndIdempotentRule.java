/*
 * Builds the conjunction of a diagram with itself, as a rule that accepts any diagram and is
 * marked invertible. getRule creates one instance on first call and reuses it after that.
 * applyRule reads the target from a RuleAppliesToJustADiagram spec and wraps it in an
 * AndCompoundDiagram.
 */
package rwd.rules.nospec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;

public class AndIdempotentRule extends RuleNoSpec {
	private AndIdempotentRule() {
		super("idempotency of AND");
	}
	
	private static Rule example = null;
	
	public static Rule getRule(){
		if(example == null){
			example = new AndIdempotentRule();
		}
		return example;
	}

	public boolean isInvertible(){
		return true;
	}

	public boolean canApplyTo(Diagram d){
		// Any diagram can be duplicated with 'and' operator
		return true;
	}

	public Diagram applyRule(RuleApplicationSpec r){

		RuleAppliesToJustADiagram rajd = (RuleAppliesToJustADiagram) r;
		Diagram d = rajd.d;

		Vector diagrams = new Vector();
		// The same diagram object is added twice, and no copy is made here.
		diagrams.add(d);
		diagrams.add(d);
		Diagram dnew = new AndCompoundDiagram(diagrams, "outcome");

		return dnew;
	}
}
