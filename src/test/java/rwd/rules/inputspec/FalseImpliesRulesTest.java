/*
 * Tests the two input rules that replace a false diagram. RuleFalseImpliesAnything swaps it for
 * any diagram given, and RuleFalseImpliesAContradiction accepts only a contradictory one. apply
 * first checks that the rule applies to the false part and asks for a Diagram input, then applies
 * it with the part and the input paired in one spec.
 */
package rwd.rules.inputspec;

import static org.junit.Assert.*;
import static rwd.rules.nospec.AddedNoSpecRulesTest.list;
import static rwd.rules.nospec.AddedNoSpecRulesTest.ud;

import org.junit.Test;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;

/** F->P and F->P (P a contradiction), the input rules added for the proof writer (rules.md §2). */
public class FalseImpliesRulesTest {

	static Diagram apply(Rule r, Diagram whole, Diagram f, Diagram other) {
		assertTrue(r.canApplyTo(f));
		assertEquals(Diagram.class, ((RuleNeedsInput) r).getInputType());
		return r.applyRuleToPart(whole, new RuleAppliesToDiagramAndDiagram(f, other));
	}

	@Test
	public void falseImpliesAnything() {
		Rule r = RuleFalseImpliesAnything.getRule();
		Diagram p = ud("a", "-,a", "a", "-");
		// The false diagram is the second child of an or, so the rule has to rewrite a part in
		// place.
		OrCompoundDiagram whole = new OrCompoundDiagram(list(ud("b", "-,b", ""), new FalseDiagram("f")), "w");
		Diagram result = apply(r, whole, (Diagram) whole.getChildren().get(1), p);
		// Only child 1 is replaced; the b diagram is kept.
		assertTrue(result.equals(new OrCompoundDiagram(list(ud("b", "-,b", ""), p), "x")));
		// A diagram that is not false is refused.
		assertFalse(r.canApplyTo(p));
		assertFalse(r.isInvertible());
	}

	@Test
	public void falseImpliesOnlyAContradiction() {
		Rule r = RuleFalseImpliesAContradiction.getRule();
		// One conjunct shades a while the other puts a spider in a, so the two cannot both hold.
		Diagram contradiction = new AndCompoundDiagram(list(ud("a", "-,a", "a"), ud("a", "-,a", "", "a")), "c");
		FalseDiagram f = new FalseDiagram("f");
		assertTrue(apply(r, f, f, contradiction).equals(contradiction));
		Diagram consistent = new AndCompoundDiagram(list(ud("a", "-,a", "a"), ud("a", "-,a", "", "-")), "c");
		// Here the spider sits in the outside zone, so nothing conflicts, the input is no
		// contradiction, and the rule gives null.
		assertNull(apply(r, f, f, consistent));
		assertTrue(r.isInvertible());
	}
}
