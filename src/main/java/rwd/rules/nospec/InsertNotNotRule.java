/*
 * Wraps a diagram in two negations, as a rule that accepts any diagram and is marked invertible.
 * getRule creates one instance on first call and reuses it after that. applyRule reads the target
 * from a RuleAppliesToJustADiagram spec.
 */
package rwd.rules.nospec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;

public class InsertNotNotRule extends RuleNoSpec {
	private InsertNotNotRule() {
		super("P is Not(Not(P))");
	}

	private static Rule example = null;
	
	public static Rule getRule(){
		if(example == null){
			example = new InsertNotNotRule();
		}
		return example;
	}

	public boolean isInvertible(){
		return true;
	}

	public boolean canApplyTo(Diagram d){
		//Any diagram may be made double-negated.
		return true;
	}

	public Diagram applyRule(RuleApplicationSpec r){
		RuleAppliesToJustADiagram rajd = (RuleAppliesToJustADiagram) r;
		Diagram d = rajd.d;	
		Vector justD = new Vector();
		justD.add(d);
		Diagram parent = new NotCompoundDiagram(justD, new StringBuffer("not ").append(d.getName()).toString());
		Vector justParent = new Vector();
		justParent.add(parent);
		// Each layer's name is "not " followed by its child's name, so a diagram named a gives not
		// a and then not not a.
		Diagram grandparent = new NotCompoundDiagram(justParent, new StringBuffer("not ").append(parent.getName()).toString());
		return grandparent;
	}
}
