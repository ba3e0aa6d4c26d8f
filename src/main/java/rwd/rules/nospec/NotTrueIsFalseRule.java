package rwd.rules.nospec;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;

/**
 * Rewrites Not(t) into F, where t is the true diagram: a unitary diagram with no contours, no
 * shading and no spiders. The inverse of NotFalseIsTrueRule; NotTrueIsFalseComplexRule is the
 * general version.
 */
public class NotTrueIsFalseRule extends RuleNoSpec {
	/**
	 * Private, so getRule is the only way to obtain an instance.
	 */
	private NotTrueIsFalseRule() {
		super("Not(True) is False");
	}
	
	private static Rule example = null;
	
	/**
	 * Created on the first call and shared by every later call.
	 */
	public static Rule getRule(){
		if(example == null){
			example = new NotTrueIsFalseRule();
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
			Diagram child = (Diagram) ((NotCompoundDiagram) d).getChildren().get(0);
			// A false diagram is excluded even when it has no contours, shading or spiders,
			// because Not(false) is not Not(true).
			if(! (child instanceof UnitaryDiagram) || (child instanceof FalseDiagram)) {
				return false;
			} else {
				UnitaryDiagram ud = (UnitaryDiagram) child;
				// Any contour, shaded zone or spider means the child is not the true diagram.
				return ud.getCloneOfContourSet().size() == 0 && ud.getNumShadedZones() == 0
					&& ud.getSpiders().size() == 0;
			}
		}
	}

	public Diagram applyRule(RuleApplicationSpec r){
		// The spec is ignored; canApplyTo must already have confirmed the pattern.
		return new FalseDiagram("f");
	}

}
