/*
 * Splits one spider of a unitary diagram, giving a disjunction of two copies of the diagram that
 * each hold that spider on part of its habitat. The part must be a proper subset of the habitat
 * that contains the habitat's first zone. Fixing that zone means a division is listed once and not
 * again as its complement. getApplicationPossibilities makes a spec from each such subset, and
 * applyRule carries it out on two clones.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToSpiderAndRegion;

/** Represents the rule for splitting a spider. */
public class RuleSplitSpider extends RuleWithChoice {
	
	private RuleSplitSpider() {
		super("split spider");
	}

	private static Rule example = null;
	public static Rule getRule() {
		if (example == null) example = new RuleSplitSpider();
		return example;
	}
		
	public boolean isInvertible() {return true;}
	public boolean canApplyTo(Diagram d) {
		if (!(d instanceof UnitaryDiagram)) return false;
		UnitaryDiagram ud = (UnitaryDiagram) d;
		for (int i = 0; i < ud.getSpiders().size(); i++) {
			Spider s = (Spider) ud.getSpiders().get(i);
			Vector habitat = s.getHabitat();
			Vector subsets = Utilities.powerSet(habitat);
			Zone faveZone = (Zone) habitat.get(0);
			for (int k = 0; k < subsets.size(); k++) {
				Vector subset = (Vector) subsets.get(k);
				// A spider whose habitat has one zone has no proper subset containing that zone,
				// so it cannot be split.
				if (subset.size()<habitat.size() && subset.contains(faveZone)) return true;
			}
		}
		return false;
	}

	public Vector getApplicationPossibilities(Diagram d) {
		Vector result = new Vector();
		if (!(d instanceof UnitaryDiagram)) return result;
		UnitaryDiagram ud = (UnitaryDiagram) d;
		for (int i = 0; i < ud.getSpiders().size(); i++) {
			Spider s = (Spider) ud.getSpiders().get(i);
			Vector habitat = s.getHabitat();
			Vector subsets = Utilities.powerSet(habitat);
			// Every spider needs a non-empty habitat, because get(0) requires one. For habitat
			// (a,b,c), the subsets kept have fewer than three zones and contain a, such as {a},
			// {a,b} and {a,c}.
			Zone faveZone = (Zone) habitat.get(0);
			for (int k = 0; k < subsets.size(); k++) {
				Vector subset = (Vector) subsets.get(k);
				if (subset.size()<habitat.size() && subset.contains(faveZone)) {
					// The spec holds a new spider on a cloned habitat, not the diagram's own
					// spider, so applyRule finds the match by equals.
					result.add(new RuleAppliesToSpiderAndRegion(ud, new Spider((Vector) s.getHabitat().clone()), subset));
				}
			}
		}
		return result;
	}
	
	private static boolean hasFalse(boolean[] flags) {
		for (int i = 1; i < flags.length; i++) if (!flags[i]) return true;
		return false;
	}

	public Diagram applyRule(RuleApplicationSpec r) {
		try {
			RuleAppliesToSpiderAndRegion rasr = (RuleAppliesToSpiderAndRegion) r;
			Spider s = rasr.s;
			Diagram d = rasr.d;
			UnitaryDiagram ud = (UnitaryDiagram) d;
			UnitaryDiagram ud1 = (UnitaryDiagram) ud.getClone();
			UnitaryDiagram ud2 = (UnitaryDiagram) ud.getClone();
			// Find the spiders s1 and s2 in ud1 and ud2 that are equivalent to s
			Spider s1 = null; Spider s2 = null;
			// Both clones are walked with the same index, so s2 is the spider at the position
			// where s1 equals s.
			for (int i = 0; i < ud1.getSpiders().size(); i++) {
				s1 = (Spider) ud1.getSpiders().get(i);
				s2 = (Spider) ud2.getSpiders().get(i);
				if (s1.equals(s)) break;
			}
			Vector subHabitat = rasr.region;
			// The habitat is cloned so that removeAll edits a separate vector and not the one s2
			// holds now.
			Vector bigHabitat = (Vector) s2.getHabitat().clone();
			// Split s1,s2 into two spiders with the same habitat total as the original
			s1.setHabitat(subHabitat);
			bigHabitat.removeAll(subHabitat);
			s2.setHabitat(bigHabitat);
			Vector diagrams = new Vector();
			diagrams.add(ud1);
			diagrams.add(ud2);
			return new OrCompoundDiagram(diagrams,"outcome");
		} catch (ClassCastException e) {return null;}
	}

}
