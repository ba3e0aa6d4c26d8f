/*
 * Rewrites a negated diagram to a FalseDiagram when the negated child reduces to an empty diagram.
 * canApplyTo accepts only a NotCompoundDiagram whose first child is neither false nor compound. It
 * then deletes that child's contours one at a time with RuleDeleteContourSimple, and accepts only
 * if no contours, shaded zones or spiders are left. applyRule relies on that check and ignores its
 * spec.
 */
package rwd.rules.nospec;

import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToContour;
import rwd.rules.choicespec.RuleDeleteContourSimple;
import rwd.rules.choicespec.RuleWithChoice;

public class NotTrueIsFalseComplexRule extends RuleNoSpec {
	private NotTrueIsFalseComplexRule() {
		super("Not(True) is False (complex)");
	}
	
	private static Rule example = null;
	
	public static Rule getRule(){
		if(example == null){
			example = new NotTrueIsFalseComplexRule();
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
			if((child instanceof FalseDiagram) || (child instanceof CompoundDiagram)) {
				return false;
			} else {
				UnitaryDiagram ud = (UnitaryDiagram) child;
				//Try to delete all contours
				RuleWithChoice rdcs = (RuleWithChoice) RuleDeleteContourSimple.getRule();
				// The possibilities are listed once, for the original child, and each is read as a
				// RuleAppliesToContour from which only the contour is used.
				Vector specs = rdcs.getApplicationPossibilities(ud);
				for(Iterator i = specs.iterator(); i.hasNext();) {
					RuleApplicationSpec ras = (RuleApplicationSpec) i.next();
					Contour c = ((RuleAppliesToContour) ras).c;
					// A fresh spec is built against the current ud, because ud is replaced after
					// every deletion while the listed specs were made for the original child.
					RuleAppliesToContour rac = new RuleAppliesToContour(ud, c);
					Diagram newd = rdcs.applyRuleToPart(ud, rac);
					ud = (UnitaryDiagram) newd;
				}
				//If there are still any contours left, then this cannot possibly be True.
				if(ud.getCloneOfContourSet().size() > 0) return false;
				//If there are any shaded zones or spiders, then this can't be true.
				if(ud.getNumShadedZones() > 0) return false;
				if(ud.getSpiders().size() > 0) return false;
				return true;
			}
		}
	}

	public Diagram applyRule(RuleApplicationSpec r){
		return new FalseDiagram("f");
	}

}
