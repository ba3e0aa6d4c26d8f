package rwd.rules.nospec;

import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;

/**
 * Expands Not(d) of a unitary diagram d into a disjunction of unitary diagrams.
 */
public class RemoveNotRule extends RuleNoSpec {
	private RemoveNotRule() {
		super("negation equivalence");
	}

	private static Rule example = null;

	public static Rule getRule() {
		if (example == null) {
			example = new RemoveNotRule();
		}
		return example;
	}

	public boolean isInvertible() {
		return true;
	}

	/**
	 * Applies only to Not(d) where d is a unitary, non-false diagram with one-zone spiders, all
	 * contour zones present, and at most one shaded zone.
	 */
	public boolean canApplyTo(Diagram d) {
		if (!(d instanceof NotCompoundDiagram)) {
			return false;
		} else {
			Diagram child = (Diagram) ((NotCompoundDiagram) d).getChildren()
					.get(0);
			if (!(child instanceof UnitaryDiagram)) { // No false basis or maybe
				// too restrictive
				return false;
			} else if ((child instanceof FalseDiagram)) {
				return false;
			} else {
				UnitaryDiagram ud = (UnitaryDiagram) child;
				for (int si = 0; si < ud.getSpiders().size(); si++) {
					Spider s = (Spider) ud.getSpiders().get(si);
					if (s.getHabitat().size() > 1) {
						return false;
					}
				}
				// A diagram with n contours must have all 2^n zones, e.g. 3 contours need 8 zones,
				// or the rule is refused.
				Vector allZones = Utilities.powerSet(ud.getCloneOfContourSet());
				if (ud.getNumZones() != allZones.size()) {
					return false;
				}
				// at most one zone may be shaded, and every unshaded zone
				// must lie in the habitat of every spider.
				// otherwise the rule does not apply
				boolean haveFoundZone = false;
				boolean haveFoundShaded = false;
				for (Iterator zi = ud.getZoneIterator(); zi.hasNext();) {
					Zone z = (Zone) zi.next();
					if (ud.containsShaded(z)) {
						// A second shaded zone rejects the diagram.
						if (haveFoundShaded) {
							return false;
						}
						haveFoundShaded = true;
						haveFoundZone = true;
					} else {
						for (int si = 0; si < ud.getSpiders().size(); si++) {
							Spider s = (Spider) ud.getSpiders().get(si);
							if (!s.getHabitat().contains(z)) {
								return false;
							} else {
								// With no spiders this branch never runs, so a diagram with no
								// spiders and no shading is rejected below.
								haveFoundZone = true;
							}
						}
					}
				}
				// Requires at least one shaded zone or one spider somewhere.
				if(!haveFoundZone){
					return false;
				}
				return true;
			}
		}
	}

	public Diagram applyRule(RuleApplicationSpec r) {

		NotCompoundDiagram ncd = (NotCompoundDiagram) r.d;
		UnitaryDiagram ud = (UnitaryDiagram) ncd.getChildren().get(0);
		// clone the diagram, ensure that it has NO shading or spiders.
		UnitaryDiagram basicUD = (UnitaryDiagram) ud.getClone();
		basicUD.clearShadedZones();
		basicUD.getSpiders().clear();
		Vector newChildren = new Vector();
		// foreach zone
		for (Iterator zi = basicUD.getZoneIterator(); zi.hasNext();) {
			Zone z = (Zone) zi.next();
			// count number of spiders which are in that zone
			int numSpiders = 0;
			// Spiders are counted in the original diagram, since basicUD has had its spiders
			// removed.
			for (int j = 0; j < ud.getSpiders().size(); j++) {
				Spider s = (Spider) ud.getSpiders().get(j);
				if (s.getHabitat().contains(z)) {
					numSpiders++;
				}
			}
			// foreach 0 .. numSpiders - 1
			for (int j = 0; j < numSpiders; j++) {
				UnitaryDiagram child = (UnitaryDiagram) basicUD.getClone();
				// add that many spiders
				for (int k = 0; k < j; k++) {
					Vector hab = new Vector();
					hab.add(z);
					child.addSpider(hab);
				}
				// and that one shaded zone
				Vector hab = new Vector();
				hab.add(z);
				child.setShadedZones(hab);
				newChildren.add(child);
			}
			// A shaded zone with n spiders also yields a child with n+1 spiders there, exceeding
			// the shaded bound.
			if (ud.containsShaded(z)) {
				UnitaryDiagram child = (UnitaryDiagram) basicUD.getClone();
				// add numSpiders + 1 spiders
				for (int k = 0; k < (numSpiders + 1); k++) {
					Vector hab = new Vector();
					hab.add(z);
					child.addSpider(hab);
				}
				newChildren.add(child);
			}
		}
		// return a compound diagram with those children
		if (newChildren.size() > 1) {
			return new OrCompoundDiagram(newChildren, "orcd");
		} else {
			return (Diagram) newChildren.get(0);
		}
	}

}
