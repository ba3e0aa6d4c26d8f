/*
 * Tests four rules that take no application input: RemoveNotNotRule, NotTrueIsFalseRule,
 * SimpleCombiningRule and ToDNFRule. It also provides the ud and list builders that other rule
 * tests import. ud builds a unitary diagram from compact zone strings by way of zones, and apply
 * checks that a rule applies to a part before applying it within the whole.
 */
package rwd.rules.nospec;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleAppliesToJustADiagram;

/** The no-spec rules added for the proof writer (rules.md §2): what each does to a diagram. */
public class AddedNoSpecRulesTest {

	/** ud over the contours of labels; zones are listed as "-,a,ab" ("-" is the outside zone) */
	public static UnitaryDiagram ud(String labels, String zones, String shaded, String... spiders) {
		// Every diagram built here gets the name "u"; the checks below compare diagrams by
		// structure with equals.
		UnitaryDiagram d = new UnitaryDiagram(zones(labels, zones), "u");
		d.setShadedZones(zones(labels, shaded));
		// Each spider string lists its feet, so "-,a" is a two-foot spider with feet in the
		// outside zone and in a.
		for (String s : spiders) d.addSpider(zones(labels, s));
		return d;
	}

	static Vector zones(String labels, String names) {
		Vector result = new Vector();
		// An empty string gives no zones; splitting "" on commas would otherwise yield one empty
		// name. "-" becomes "", the outside zone, so ud("a","-,a","a") has the outside zone and a,
		// with a shaded.
		if (names.length() > 0)
			for (String n : names.split(",")) result.add(Zone.getZoneFor(n.equals("-") ? "" : n, labels));
		return result;
	}

	public static Vector list(Diagram... ds) {
		// The elements are copied into a Vector because the compound diagram constructors take
		// one.
		return new Vector(Arrays.asList(ds));
	}

	static Diagram apply(Rule r, Diagram whole, Diagram part) {
		// The message starts with the rule's name, so a failure shows which rule refused.
		assertTrue(r.name + " applies", r.canApplyTo(part));
		return r.applyRuleToPart(whole, new RuleAppliesToJustADiagram(part));
	}

	@Test
	public void notNotPIsP() {
		Rule r = RemoveNotNotRule.getRule();
		UnitaryDiagram p = ud("a", "-,a", "a");
		NotCompoundDiagram notP = new NotCompoundDiagram(list(p), "n");
		// A single not is refused; the rule needs two nested nots.
		assertFalse(r.canApplyTo(notP));
		NotCompoundDiagram notNotP = new NotCompoundDiagram(list(notP), "nn");
		// not not p sits inside an and, so the rule must rewrite a part and keep its sibling.
		AndCompoundDiagram whole = new AndCompoundDiagram(list(ud("b", "-,b", ""), notNotP), "w");
		Diagram result = apply(r, whole, (Diagram) whole.getChildren().get(1));
		assertTrue(result.equals(new AndCompoundDiagram(list(ud("b", "-,b", ""), p), "x")));
		assertTrue(r.isInvertible());
	}

	@Test
	public void notTrueIsFalse() {
		Rule r = NotTrueIsFalseRule.getRule();
		// Not of a diagram with no contours, no shading and no spiders becomes a FalseDiagram.
		NotCompoundDiagram notT = new NotCompoundDiagram(list(ud("", "-", "")), "n");
		assertTrue(apply(r, notT, notT) instanceof FalseDiagram);
		// Refused when the inner diagram has a contour, is false, or holds a spider (here one in
		// the outside zone).
		assertFalse(r.canApplyTo(new NotCompoundDiagram(list(ud("a", "-,a", "")), "n")));
		assertFalse(r.canApplyTo(new NotCompoundDiagram(list(new FalseDiagram("f")), "n")));
		assertFalse(r.canApplyTo(new NotCompoundDiagram(list(ud("", "-", "", "-")), "n")));
	}

	@Test
	public void combiningJoinsAllConjunctsOrGivesFalse() {
		Rule r = SimpleCombiningRule.getRule();
		// All three conjuncts share zones. They have one spider in a, none, and two in a. The
		// combined diagram has two spiders in a, the largest count, not the sum of three.
		AndCompoundDiagram and = new AndCompoundDiagram(list(ud("a", "-,a", "", "a"), ud("a", "-,a", ""), ud("a", "-,a", "", "a", "a")), "and");
		Diagram combined = apply(r, and, and);
		assertTrue(combined.equals(ud("a", "-,a", "", "a", "a")));
		and = new AndCompoundDiagram(list(ud("a", "-,a", "a"), ud("a", "-,a", "-")), "and");
		// Shading is united: a from the first conjunct and the outside zone from the second.
		assertTrue(apply(r, and, and).equals(ud("a", "-,a", "a,-")));
		and = new AndCompoundDiagram(list(ud("a", "-,a", "a"), ud("a", "-,a", "", "a")), "and");
		// A shaded zone in one conjunct and a spider in that zone in the other give FalseDiagram.
		assertTrue("shaded where the other has a spider", apply(r, and, and) instanceof FalseDiagram);

		// Refused when the zone sets differ; the second conjunct lacks the outside zone.
		assertFalse("other zones", r.canApplyTo(new AndCompoundDiagram(list(ud("a", "-,a", ""), ud("a", "a", "")), "and")));
		// Refused when any spider has more than one foot.
		assertFalse("two-foot spider", r.canApplyTo(new AndCompoundDiagram(list(ud("a", "-,a", "", "-,a"), ud("a", "-,a", "")), "and")));
	}

	@Test
	public void toDNFDistributesAndOverOrWithoutChangingItsInput() {
		Rule r = ToDNFRule.getRule();
		UnitaryDiagram p = ud("a", "-,a", ""), q = ud("a", "-,a", "a"), s = ud("a", "-,a", "", "a");
		Diagram d = new AndCompoundDiagram(list(p, new OrCompoundDiagram(list(q, s), "or")), "and");
		// The clone lets the test check afterwards that applying the rule left d unchanged.
		Diagram copy = d.getClone();
		Diagram dnf = apply(r, d, d);
		// p and (q or s) distributes to (p and q) or (p and s).
		Diagram expected = new OrCompoundDiagram(list(new AndCompoundDiagram(list(p, q), "x"), new AndCompoundDiagram(list(p, s), "y")), "z");
		assertTrue(dnf.toString(), dnf.equals(expected));
		assertTrue(d.equals(copy));
		// applyRule on the whole gives the same result as applyRuleToPart when the part is the
		// whole.
		assertTrue(r.applyRule(new RuleAppliesToJustADiagram(d)).equals(dnf));
		// The result is already in DNF, so the rule no longer applies.
		assertFalse("already in DNF", r.canApplyTo(dnf));
	}
}
