/*
 * Removes a true child from an AndCompoundDiagram, where true means a unitary diagram with one
 * zone, no shaded zones and no spiders. Each spec holds the children left after one true child is
 * dropped, and applyRule builds the outcome from that list alone.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;

/** Rule PandT->P: removes a true diagram from a conjunction.
 */
public class TrueWithOrRule extends RuleWithChoice {
	
	private TrueWithOrRule() {
		super("PandT->P");
	}

	private static Rule example = null;
	public static Rule getRule() {
		if (example == null) example = new TrueWithOrRule();
		return example;
	}
		
	public boolean isInvertible() {return true;}
	public boolean canApplyTo(Diagram d) {
		if (!(d instanceof AndCompoundDiagram)) return false;
		AndCompoundDiagram acd = (AndCompoundDiagram) d;
		Vector children = (Vector) acd.getChildren().clone();
		for (int i = 0; i < children.size(); i++) {
			Diagram d2 = (Diagram) children.get(i);
			if (isTrue(d2)) return true;
		}
		return false;
	}

	public Vector getApplicationPossibilities(Diagram d) {
		Vector result = new Vector();
		if (!(d instanceof AndCompoundDiagram)) return result;
		AndCompoundDiagram acd = (AndCompoundDiagram) d;
		// The cloned list is cloned again for each spec, so every spec gets its own vector to
		// edit.
		Vector children = (Vector) acd.getChildren().clone();
		int numTrues = 0;
		for (int i = 0; i < children.size(); i++) {
			Diagram d2 = (Diagram) children.get(i);
			if (isTrue(d2)) numTrues++;
		}
		if (numTrues==0) return result;
		for (int i = 0; i < children.size(); i++) {
			Diagram d2 = (Diagram) children.get(i);
			// Example: children (P, t) give one spec holding (P); children (t, t) give two specs
			// each holding one t.
			if (!isTrue(d2) || children.size()==1) continue;
			else {
				// Only a true child is removed, and never the sole child of the conjunction
				Vector childrenCopy = (Vector) children.clone();
				// Vector.remove(Object) drops the first child equal to d2, so with two equal true
				// children both specs remove the earlier one, and the lists come out alike.
				childrenCopy.remove(d2);
				result.add(new RuleAppliesToDiagramAndDiagrams(acd, childrenCopy));
			}
		}
		return result;
	}
	

	public Diagram applyRule(RuleApplicationSpec r) {
		RuleAppliesToDiagramAndDiagrams radd = (RuleAppliesToDiagramAndDiagrams) r;
		// Two or more survivors form a new conjunction named from the old diagram's string form
		// plus "-F". A single survivor is returned as it is, so (P, t) gives P.
		if (radd.others.size()>1) 
			return new AndCompoundDiagram(radd.others, radd.d + "-F");
		else return (Diagram) radd.others.get(0);
	}

	private boolean isTrue(Diagram d) {
		if (!(d instanceof UnitaryDiagram)) return false;
		UnitaryDiagram ud = (UnitaryDiagram) d;
		if (ud.getNumZones() == 1 && ud.getNumShadedZones() == 0 && ud.getSpiders().size() == 0) return true;
		return false;
	}
}
