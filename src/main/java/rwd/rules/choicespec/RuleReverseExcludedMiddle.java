package rwd.rules.choicespec;

import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDandDandD;

/** The reverse of 
 * P or (not(1a) and not(1b)) or Q  =>
 * P or 1a or Q */
public class RuleReverseExcludedMiddle extends RuleWithChoice {
	
	private RuleReverseExcludedMiddle() {
		super("excluded middle reversed");
	}

	/**
	 * Shared single instance, created lazily on first getRule() call; the constructor is private
	 * so this is the only way to obtain the rule.
	 */
	private static Rule example = null;
	public static Rule getRule() {
		if (example == null) example = new RuleReverseExcludedMiddle();
		return example;
	}
		
	public boolean isInvertible() {return true;}
	/**
	 * True when some pair of unitary children have the same zones, spiders differing only by one
	 * extra 1-zone spider in ud1, that zone unshaded in ud1 and shaded in ud2, and every other
	 * zone shaded alike in both.
	 */
	public boolean canApplyTo(Diagram d) {
		if (!(d instanceof OrCompoundDiagram)) return false;
		OrCompoundDiagram ocd = (OrCompoundDiagram) d;
		Vector children = ocd.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Diagram d1 = (Diagram) children.get(i);
			UnitaryDiagram ud1;
			try {
				ud1 = (UnitaryDiagram) d1;
			} catch (ClassCastException e) {continue;}
			// j also runs over i itself, but a diagram never pairs with itself since the chosen
			// zone must be unshaded in ud1 and shaded in ud2.
			for (int j = 0; j < children.size(); j++) {
				Diagram d2 = (Diagram) children.get(j);
				UnitaryDiagram ud2;
				try {
					ud2 = (UnitaryDiagram) d2;
				} catch (ClassCastException e) {continue;}
				// Mutual containsAll compares the zone sets as sets, so order does not matter.
				if (ud1.getCloneOfZoneSet().containsAll(ud2.getCloneOfZoneSet()) &&
					ud2.getCloneOfZoneSet().containsAll(ud1.getCloneOfZoneSet())) {
					// The diagrams have the same contours. Now:
					Vector spiders1 = ud1.getSpiders();
					Vector spiders2 = ud2.getSpiders();
					for (int is = 0; is < spiders1.size(); is++) {
						Spider s = (Spider) spiders1.get(is);
						if (s.getHabitat().size() == 1) {
							// Is there a set of 1-habitat spiders in ud1 that exactly matches the set of 1-
							// habitat spiders in ud2 along with this spider?
							Vector habitats1 = new Vector(); // The set of habitats in ud1
							for (int js = 0; js < spiders1.size(); js++) habitats1.add(((Spider) spiders1.get(js)).getHabitat());
							// Cloned so that adding s does not change the spider list held by ud2.
							Vector spiders2temp = (Vector) spiders2.clone(); spiders2temp.add(s);
							Vector habitats2 = new Vector(); // The set of habitats in ud2 together with this 1-spider
							for (int js = 0; js < spiders2temp.size(); js++) habitats2.add(((Spider) spiders2temp.get(js)).getHabitat());
							// Example: ud1 habitats {a},{a},{b} and ud2 habitats {a},{b} match
							// once s with habitat {a} is added to ud2's bag.
							if (UnitaryDiagram.zoneBagsMatch(habitats1,habitats2)) {
								// The spiders match!
								Zone z = (Zone) s.getHabitat().get(0);
								if (!ud1.containsShaded(z) && ud2.containsShaded(z)) {
									// Shading matches as desired
									boolean otherZonesMatch = true;
									Iterator zi = ud1.getZoneIterator();
									while (zi.hasNext()) {
										Zone z1 = (Zone) zi.next();
										// Zones other than z must be shaded in both or unshaded in
										// both; any mismatch rules the pair out.
										if (z!=z1
												&& !(ud1.containsShaded(z1) && ud2.containsShaded(z1))							
												&& !(!ud1.containsShaded(z1) && !ud2.containsShaded(z1))							
										   ) {
											otherZonesMatch = false;
											break;
										}
									}
									if (otherZonesMatch) {
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/* applicable if of form P or (not(1a) & not(1b)) or Q */
	public Vector getApplicationPossibilities(Diagram d) {
		Vector result = new Vector();
		if (!(d instanceof OrCompoundDiagram)) return result;
		OrCompoundDiagram ocd = (OrCompoundDiagram) d;
		Vector children = ocd.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Diagram d1 = (Diagram) children.get(i);
			UnitaryDiagram ud1;
			try {
				ud1 = (UnitaryDiagram) d1;
			} catch (ClassCastException e) {continue;}
			for (int j = 0; j < children.size(); j++) {
				Diagram d2 = (Diagram) children.get(j);
				UnitaryDiagram ud2;
				try {
					ud2 = (UnitaryDiagram) d2;
				} catch (ClassCastException e) {continue;}
				if (ud1.getCloneOfZoneSet().containsAll(ud2.getCloneOfZoneSet()) &&
					ud2.getCloneOfZoneSet().containsAll(ud1.getCloneOfZoneSet())) {
					// The diagrams have the same contours. Now:
					Vector spiders1 = ud1.getSpiders();
					Vector spiders2 = ud2.getSpiders();
					for (int is = 0; is < spiders1.size(); is++) {
						Spider s = (Spider) spiders1.get(is);
						if (s.getHabitat().size() == 1) {
							// Is there a set of 1-habitat spiders in ud1 that exactly matches the set of 1-
							// habitat spiders in ud2 along with this spider?
							Vector habitats1 = new Vector(); // The set of habitats in ud1
							for (int js = 0; js < spiders1.size(); js++) habitats1.add(((Spider) spiders1.get(js)).getHabitat());
							Vector spiders2temp = (Vector) spiders2.clone(); spiders2temp.add(s);
							Vector habitats2 = new Vector(); // The set of habitats in ud2 together with this 1-spider
							for (int js = 0; js < spiders2temp.size(); js++) habitats2.add(((Spider) spiders2temp.get(js)).getHabitat());
							if (UnitaryDiagram.zoneBagsMatch(habitats1,habitats2)) {
								// The spiders match!
								Zone z = (Zone) s.getHabitat().get(0);
								if (!ud1.containsShaded(z) && ud2.containsShaded(z)) {
									// Shading matches as desired
									boolean otherZonesMatch = true;
									Iterator zi = ud1.getZoneIterator();
									while (zi.hasNext()) {
										Zone z1 = (Zone) zi.next();
										if (z!=z1
												&& !(ud1.containsShaded(z1) && ud2.containsShaded(z1))							
												&& !(!ud1.containsShaded(z1) && !ud2.containsShaded(z1))							
										   ) {
											otherZonesMatch = false;
											break;
										}
									}
									if (otherZonesMatch) {
										result.add(new RuleAppliesToDandDandD(d,ud1,ud2));
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}


	/**
	 * Re-runs the spider and shading test on the chosen pair to find z, then returns a clone of
	 * ud2 with z unshaded in place of both children. Returns null on a type mismatch or when no
	 * spider qualifies.
	 */
	public Diagram applyRule(RuleApplicationSpec r) {
		try {
			RuleAppliesToDandDandD raddd = (RuleAppliesToDandDandD) r;
			Diagram d = raddd.d;
			OrCompoundDiagram ocd = (OrCompoundDiagram) d;
			UnitaryDiagram d1 = (UnitaryDiagram) raddd.other1;
			UnitaryDiagram d2 = (UnitaryDiagram) raddd.other2;
			Vector spiders1 = d1.getSpiders();
			Vector spiders2 = d2.getSpiders();
			for (int i = 0; i < spiders1.size(); i++) {
				Spider s = (Spider) spiders1.get(i);
				if (s.getHabitat().size() == 1) {
					// Is there a set of 1-habitat spiders in ud1 that exactly matches the set of 1-
					// habitat spiders in ud2 along with this spider?
					Vector habitats1 = new Vector(); // The set of habitats in ud1
					for (int j = 0; j < spiders1.size(); j++) habitats1.add(((Spider) spiders1.get(j)).getHabitat());
					Vector spiders2temp = (Vector) spiders2.clone(); spiders2temp.add(s);
					Vector habitats2 = new Vector(); // The set of habitats in ud2 together with this 1-spider
					for (int j = 0; j < spiders2temp.size(); j++) habitats2.add(((Spider) spiders2temp.get(j)).getHabitat());
					if (UnitaryDiagram.zoneBagsMatch(habitats1,habitats2)) {
						// The spiders match!
						Zone z = (Zone) s.getHabitat().get(0);
						if (!d1.containsShaded(z) && d2.containsShaded(z)) {
							// Shading matches as desired
							// The semantics of the result are P or 1a or Q.
							UnitaryDiagram result = (UnitaryDiagram) d2.getClone();
							result.unshade(z);
							// With exactly two children both are consumed, so the result stands
							// alone rather than as a one-child disjunction.
							if (ocd.countChildren()==2) {
								// return just the unitary result diagram
								return result;
							}
							else {
								// Remove d1,d2, then append result
								Vector newChildren = (Vector) ocd.getChildren().clone();
								// Vector.remove uses equals, so it removes the first equal child,
								// which may be a different but equal diagram.
								newChildren.remove(d1);
								newChildren.remove(d2);
								newChildren.add(result);
								if (newChildren.size() == 1) return result;
								else return new OrCompoundDiagram(newChildren,"outcome");
							}
						}
					}
				}
			}
		} catch (ClassCastException e) {}
		return null;
	}

}
