/*
 * Builds the disjunction of a diagram with itself, as a rule that accepts any diagram and is
 * marked invertible. getRule creates one instance on first call and reuses it after that.
 * applyRule reads the target from a RuleAppliesToJustADiagram spec and wraps it in an
 * OrCompoundDiagram.
 */
package rwd.rules.nospec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;

public class OrIdempotentRule extends RuleNoSpec {
	private OrIdempotentRule() {
		super("idempotency of OR");
	}
	
	private static Rule example = null;
	
	public static Rule getRule(){
		if(example == null){
			example = new OrIdempotentRule();
		}
		return example;
	}

	public boolean isInvertible(){
		return true;
	}

	public boolean canApplyTo(Diagram d){
		// Any diagram can be duplicated with 'or' operator
		return true;
	}

	public Diagram applyRule(RuleApplicationSpec r){

		RuleAppliesToJustADiagram rajd = (RuleAppliesToJustADiagram) r;
		Diagram d = rajd.d;

		Vector diagrams = new Vector();
		// The same object goes in twice, without being copied.
		diagrams.add(d);
		diagrams.add(d);
		return new OrCompoundDiagram(diagrams, "outcome");
	}
}
