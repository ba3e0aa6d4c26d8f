/*
 * Builds a five-step proof that uses rules of each application kind, saves it with
 * ProofFileUser.toSaveString, reads the file back with getProofFromStart, and walks both proofs
 * step by step. step applies a rule to the proof's last diagram and appends the result; first
 * takes the first application that a choice rule offers. The walk checks that the loaded proof
 * refers to the very same rule objects and that each step's spec points at the same place in the
 * diagram before that step.
 */
package rwd.rules;

import static org.junit.Assert.*;
import static rwd.rules.nospec.AddedNoSpecRulesTest.ud;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.application.RuleAppliesWithString;
import rwd.rules.choicespec.RuleAddSpiderFoot;
import rwd.rules.choicespec.RuleUnshadeZone;
import rwd.rules.choicespec.RuleWithChoice;
import rwd.rules.inputspec.RuleAddContour;
import rwd.rules.inputspec.RulePToPOrRubbish;
import rwd.rules.nospec.InsertNotNotRule;

/** A proof saved by ProofFileUser and read back is the same proof, on the same rule objects. */
public class ProofFileUserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static void step(Proof p, rwd.rules.Rule r, RuleApplicationSpec ras) {
		// The result is computed from the current last diagram, so steps must be added in proof
		// order.
		p.addStepAtEnd(r, ras, r.applyRuleToPart(p.getLastDiagram(), ras));
	}

	private static RuleApplicationSpec first(rwd.rules.Rule r, Diagram d) {
		// This only works for rules implementing RuleWithChoice. Vector.get(0) throws if the rule
		// offers no application.
		return (RuleApplicationSpec) ((RuleWithChoice) r).getApplicationPossibilities(d).get(0);
	}

	@Test
	public void savedProofLoadsBackStepForStep() throws Exception {
		// Two contours a and b, all four zones, ab shaded, and one spider in a.
		Proof p = new Proof(ud("ab", "-,a,b,ab", "ab", "a"));
		step(p, RuleAddSpiderFoot.getRule(), first(RuleAddSpiderFoot.getRule(), p.getLastDiagram()));
		step(p, RuleUnshadeZone.getRule(), first(RuleUnshadeZone.getRule(), p.getLastDiagram()));
		step(p, RuleAddContour.getRule(), new RuleAppliesWithString(p.getLastDiagram(), "c"));
		// After this step the last diagram is an or compound; the next step targets its second
		// child.
		step(p, RulePToPOrRubbish.getRule(), new RuleAppliesToDiagramAndDiagram(p.getLastDiagram(), ud("a", "-,a", "", "a")));
		Diagram q = (Diagram) ((OrCompoundDiagram) p.getLastDiagram()).getChildren().get(1);
		// The rule applies to a nested part, not the whole, so the saved spec must be able to
		// locate a diagram inside another.
		step(p, InsertNotNotRule.getRule(), new RuleAppliesToJustADiagram(q));

		String saved = ProofFileUser.toSaveString(p);
		File f = folder.newFile("p.proof");
		FileWriter w = new FileWriter(f);
		// A trailing newline is added. The loader must tolerate it, since the save string read
		// back is compared equal below.
		w.write(saved + "\n");
		w.close();
		Proof back = ProofFileUser.getProofFromStart(f.getPath());

		// One step for each of the five step calls above.
		assertEquals(5, back.numSteps());
		assertEquals(saved, ProofFileUser.toSaveString(back));
		p.goToStart();
		back.goToStart();
		// goToNextStep returns false once past the last step, which ends the walk.
		while (p.goToNextStep()) {
			assertTrue(back.goToNextStep());
			assertSame(p.getPreviousRule(), back.getPreviousRule());
			RuleApplicationSpec ras = p.getPreviousRuleApplicationSpec(), ras2 = back.getPreviousRuleApplicationSpec();
			assertSame(ras.getClass(), ras2.getClass());
			// Both proofs step back, because a spec's diagram belongs to the diagram before its
			// step, not after.
			back.goBackAStep();
			p.goBackAStep();
			// the spec's diagram is that very part of the diagram before the step
			int[] coords = back.getCurrentDiagram().getCoords(ras2.d);
			assertNotNull(coords);
			assertArrayEquals(p.getCurrentDiagram().getCoords(ras.d), coords);
			p.goToNextStep();
			back.goToNextStep();
			// Stepping forward again, both proofs must reach equal diagrams.
			assertTrue(p.getCurrentDiagram().equals(back.getCurrentDiagram()));
		}
	}
}
