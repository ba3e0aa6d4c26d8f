/*
 * Builds a one-step proof that deletes contour b from a diagram, inverts it, and checks the
 * inverse has one step and ends on that diagram.
 */
package rwd.rules.autoproof;

import static org.junit.Assert.*;
import static rwd.rules.nospec.AddedNoSpecRulesTest.ud;

import org.junit.Test;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleAppliesToContour;
import rwd.rules.choicespec.RuleDeleteContourSimple;

/** The converse of a proof, as the proof writers join it to a forward proof. */
public class ProofInverterTest {

	@Test
	public void aDeletedContourIsAddedBackOnThePartInTheLaterDiagram() {
		Diagram d = ud("ab", "-,a,b,ab", "");
		Rule r = RuleDeleteContourSimple.getRule();
		RuleAppliesToContour spec = new RuleAppliesToContour(d, Contour.getContour("b"));
		Proof p = new Proof(d);
		// The step stores the rule, its target contour and the diagram the rule yields.
		p.addStepAtEnd(r, spec, r.applyRuleToPart(d, spec));
		Proof inverse = ProofInverter.invertProof(p);
		assertEquals(1, inverse.numSteps());
		// Compares with equals, so a distinct but equal diagram passes.
		assertTrue(inverse.getLastDiagram().equals(d));
	}
}
