package rwd.tableaux.semantic;

import static org.junit.Assert.*;
import static rwd.rules.nospec.AddedNoSpecRulesTest.ud;

import java.util.Vector;

import org.junit.Test;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.tableaux.diagram.Checker;
import rwd.tableaux.diagram.CheckerImpl;

import uk.ac.kent.cs.kmf.util.ConsoleLog;

/** A tableau node: a negated false diagram is no negation that keeps it from being a leaf; a diagram and its negation contradict; a tableau made without a log builds. */
public class ENodeImplTest {

	@Test
	public void aTableauMadeWithoutALogBuilds() {
		ETableauImpl tableau = new ETableauImpl(null);
		assertSame(tableau, tableau.build(ud("a", "-,a", "a"), new OptionsImpl(), new Vector()));
	}

	@Test
	public void notFalseIsNoNegation() {
		ETableauImpl tableau = new ETableauImpl(null, new ConsoleLog());
		tableau.opts = new OptionsImpl();
		assertFalse(node(tableau, new FalseDiagram("f")).containsNot());
	}

	@Test
	public void aDiagramAndItsNegationContradict() {
		ETableauImpl tableau = new ETableauImpl(null, new ConsoleLog());
		tableau.opts = new OptionsImpl();
		// the pair check ENodeImpl makes for two diagrams of a leaf
		UnitaryDiagram d = ud("ab", "-,a,b,ab", "ab", "a");
		Diagram notD = (Diagram) node(tableau, d).getDiagrams().get(0);
		Checker chk = new CheckerImpl(tableau.opts, tableau.log);
		assertTrue(chk.computeContradiction(d, notD).isContradiction());
		assertTrue(chk.computeContradiction(notD, d).isContradiction());
		// a leaf holding only "not d" where d says nothing: not d is false
		ENodeImpl leaf = node(tableau, ud("a", "-,a", ""));
		assertTrue(leaf.isLeaf());
		assertTrue(leaf.computeContradiction().isContradiction());
	}

	static ENodeImpl node(ETableauImpl tableau, Diagram negated) {
		NotCompoundDiagram not = new NotCompoundDiagram(new Vector(), "");
		not.getChildren().add(negated);
		Vector diagrams = new Vector();
		diagrams.add(not);
		return new ENodeImpl(tableau, diagrams);
	}
}
