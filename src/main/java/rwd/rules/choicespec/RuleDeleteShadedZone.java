/*
 * Offers zones from getSZIterator that can be removed from a unitary diagram, and removes the
 * chosen one. A zone qualifies when no spider touches it, it lies inside at least one contour, and
 * every contour containing it also contains some other zone of the diagram. canApplyTo returns at
 * the first qualifying zone, while getApplicationPossibilities applies the same test and wraps
 * each qualifying zone in a RuleAppliesToZone that applyRule later reads.
 */
package rwd.rules.choicespec;

import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToZone;

public class RuleDeleteShadedZone extends RuleWithChoice {

	private RuleDeleteShadedZone() {
		super( "delete zone" );
	}

	private static Rule example = null;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized Rule getRule() { 
		if (example == null) example = new RuleDeleteShadedZone();
		return example;
	}


	public boolean isInvertible() { return true; }

	public boolean canApplyTo( Diagram d ) {
		if (d instanceof UnitaryDiagram) {
			UnitaryDiagram ud = (UnitaryDiagram) d;
			Vector zones = ud.getCloneOfZoneSet();
			for (Iterator it = ud.getSZIterator(); it.hasNext(); ) {

				Zone z = (Zone) it.next();
				if (ud.aSpiderTouches(z)) continue;
				// A zone inside no contour is never offered.
				if (z.getContainingContours().size() == 0) continue;
				
				boolean allContoursAreElsewhere = true;
				for (int j = 0; j < z.getContainingContours().size(); ++j) {
					Contour c = (Contour) z.getContainingContours().get(j);
					boolean isAnotherZone = false;
					for (int k = 0; k < zones.size(); ++k) {
						Zone otherZ = (Zone) zones.get(k);
						// The identity comparison skips only the zone under test. For example,
						// zone {A,B} qualifies only if some other zone lies inside A and some
						// other zone lies inside B, not necessarily the same one.
						if (otherZ == z) continue;
						if (otherZ.getContainingContours().contains(c)) {
							isAnotherZone = true;
							break;
						}
					}
					if (!isAnotherZone)
						{ allContoursAreElsewhere = false; break; }
				}
				if (allContoursAreElsewhere) return true;
			}
			return false;
		}
		else return false;
	}

	public Vector getApplicationPossibilities( Diagram d ) {
		Vector result = new Vector();
		if (d instanceof UnitaryDiagram) {
			UnitaryDiagram ud = (UnitaryDiagram) d;
			Vector zones = ud.getCloneOfZoneSet();
			for (Iterator it = ud.getSZIterator(); it.hasNext(); ) {

				Zone z = (Zone) it.next();
				if (ud.aSpiderTouches(z)) continue;
				if (z.getContainingContours().size() == 0) continue;
				
				boolean allContoursAreElsewhere = true;
				for (int j = 0; j < z.getContainingContours().size(); ++j) {
					Contour c = (Contour) z.getContainingContours().get(j);
					boolean isAnotherZone = false;
					for (int k = 0; k < zones.size(); ++k) {
						Zone otherZ = (Zone) zones.get(k);
						if (otherZ == z) continue;
						if (otherZ.getContainingContours().contains(c)) {
							isAnotherZone = true;
							break;
						}
					}
					if (!isAnotherZone)
						{ allContoursAreElsewhere = false; break; }
				}
				if (allContoursAreElsewhere) 
					result.add(new RuleAppliesToZone(d,z));
			}
			return result;
		}
		else return result;
	}

	/**
	 * Changes are made to the diagram returned by getClone rather than to ud: the zone is both
	 * removed and unshaded there, and a non-unitary diagram yields null.
	 */
	public Diagram applyRule( RuleApplicationSpec r ) {
		RuleAppliesToZone raz = (RuleAppliesToZone) r;
		Diagram d = raz.d;
		if (d instanceof UnitaryDiagram) {
			UnitaryDiagram ud = (UnitaryDiagram) raz.d;
			Zone z = raz.z;
			UnitaryDiagram result = (UnitaryDiagram) ud.getClone();
			result.removeZone(z);
			result.unshade(z);
			return result;
		}
		else return null;
	}
}
