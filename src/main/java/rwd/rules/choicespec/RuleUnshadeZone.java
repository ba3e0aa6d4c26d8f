/*
 * Offers to erase the shading of one zone in a unitary diagram that is not a FalseDiagram.
 * getSZIterator gives one spec per shaded zone, and applyRule returns a clone with that zone
 * unshaded.
 */
package rwd.rules.choicespec;

import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToZone;

/** Rule that cancels the shading of a zone.
 */
public class RuleUnshadeZone extends RuleWithChoice {
	
	private RuleUnshadeZone() {
		super("erase shading");
	}

	private static Rule example = null;
	public static Rule getRule() {
		if (example == null) example = new RuleUnshadeZone();
		return example;
	}
		
	/**
	 * The only rule among these declared not invertible.
	 */
	public boolean isInvertible() {return false;}
	public boolean canApplyTo(Diagram d) {
		if (!(d instanceof UnitaryDiagram) || (d instanceof FalseDiagram)) return false;
		UnitaryDiagram ud = (UnitaryDiagram) d;
		// A diagram with no shaded zones has nothing to erase, so no spec would be offered.
		if (ud.getNumShadedZones()>0) return true;
		return false;
	}

	/* one possibility per shaded zone */
	public Vector getApplicationPossibilities(Diagram d) {
		Vector result = new Vector();
		if (!(d instanceof UnitaryDiagram) || (d instanceof FalseDiagram)) return result;
		UnitaryDiagram ud = (UnitaryDiagram) d;
		Iterator it = ud.getSZIterator();
		while (it.hasNext()) {
			Zone z = (Zone) it.next();
			RuleAppliesToZone raz = new RuleAppliesToZone(ud,z);
			result.add(raz);
		}
		return result;
	}
	

	public Diagram applyRule(RuleApplicationSpec r) {
		try {
			RuleAppliesToZone raz = (RuleAppliesToZone) r;
			UnitaryDiagram ud = (UnitaryDiagram) raz.d;
			Zone z = raz.z;
			// Unshading is done on a clone, not on the spec's diagram. A spec of any other type
			// gives null.
			UnitaryDiagram result = (UnitaryDiagram) ud.getClone();
			result.unshade(z);
			return result;
		}
		catch (ClassCastException e) {return null;}
	}

}
