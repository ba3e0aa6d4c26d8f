/*
 * Applies TrueWithOrRule to a conjunction of a one-contour diagram p and a contour-free, unshaded
 * diagram t, and checks that the single application offered leaves p alone.
 */
package rwd.rules.choicespec;

import static org.junit.Assert.*;
import static rwd.rules.nospec.AddedNoSpecRulesTest.list;
import static rwd.rules.nospec.AddedNoSpecRulesTest.ud;

import java.util.Vector;

import org.junit.Test;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;

/** PandT->P: a true diagram is dropped from a conjunction. */
public class TrueWithOrRuleTest {

	@Test
	public void pAndTrueGivesP() {
		Rule r = TrueWithOrRule.getRule();
		// p has contour a with zone a shaded; t has only the outside zone, nothing shaded and no
		// spiders.
		Diagram p = ud("a", "-,a", "a"), t = ud("", "-", "");
		AndCompoundDiagram whole = new AndCompoundDiagram(list(p, t), "w");
		assertTrue(r.canApplyTo(whole));
		Vector specs = ((RuleWithChoice) r).getApplicationPossibilities(whole);
		// Exactly one application is offered for this two-part conjunction.
		assertEquals(1, specs.size());
		Diagram result = r.applyRuleToPart(whole, (RuleApplicationSpec) specs.get(0));
		// The check is that p survives and t is the one dropped.
		assertTrue("P and t gives P, not t", result.equals(p));
	}
}
