/*
 * Replaces a disjunction that has a true child with a plain true diagram. isTrue treats a unitary
 * diagram as true when it has one zone, no shaded zones and no spiders.
 * getApplicationPossibilities lists specs, but applyRule ignores the spec it gets and always
 * builds a new one-zone diagram labelled "t".
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;

public class TrueWithAndRule extends RuleWithChoice {
	
	private TrueWithAndRule() {
		super("PorT->T");
	}

	private static Rule example = null;
	public static Rule getRule() {
		if (example == null) example = new TrueWithAndRule();
		return example;
	}
		
	public boolean isInvertible() {return true;}
	public boolean canApplyTo(Diagram d) {
		if (!(d instanceof OrCompoundDiagram)) return false;
		OrCompoundDiagram acd = (OrCompoundDiagram) d;
		Vector children = (Vector) acd.getChildren().clone();
		for (int i = 0; i < children.size(); i++) {
			Diagram d2 = (Diagram) children.get(i);
			if (isTrue(d2)) return true;
		}
		return false;
	}

	public Vector getApplicationPossibilities(Diagram d) {
		Vector result = new Vector();
		if (!(d instanceof OrCompoundDiagram)) return result;
		OrCompoundDiagram acd = (OrCompoundDiagram) d;
		Vector children = (Vector) acd.getChildren().clone();
		int numTrues = 0;
		for (int i = 0; i < children.size(); i++) {
			Diagram d2 = (Diagram) children.get(i);
			if (isTrue(d2)) numTrues++;
		}
		if (numTrues==0) return result;
		for (int i = 0; i < children.size(); i++) {
			Diagram d2 = (Diagram) children.get(i);
			// A true child is skipped only when it is the sole true one. With children (P, t), one
			// spec holds (t); with (t, t), each of the two specs holds one t.
			if (isTrue(d2) && numTrues==1) continue;
			else {
				Vector childrenCopy = (Vector) children.clone();
				childrenCopy.remove(d2);
				result.add(new RuleAppliesToDiagramAndDiagrams(acd, childrenCopy));
			}
		}
		return result;
	}
	

	public Diagram applyRule(RuleApplicationSpec r) {
		Vector justOutside = new Vector();
		// The new diagram's only zone is built from two empty vectors, and no shading or spiders
		// are passed in.
		justOutside.add(Zone.getZone(new Vector(), new Vector()));
		return new UnitaryDiagram(justOutside, "t");
	}

	private boolean isTrue(Diagram d) {
		if (!(d instanceof UnitaryDiagram)) return false;
		UnitaryDiagram ud = (UnitaryDiagram) d;
		if (ud.getNumZones() == 1 && ud.getNumShadedZones() == 0 && ud.getSpiders().size() == 0) return true;
		return false;
	}
}
