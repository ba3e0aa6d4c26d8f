package rwd.tableaux.semantic;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;

import uk.ac.kent.cs.kmf.util.ConsoleLog;

/** A tableau node: a negated false diagram is no negation that keeps it from being a leaf. */
public class ENodeImplTest {

	@Test
	public void notFalseIsNoNegation() {
		ETableauImpl tableau = new ETableauImpl(null, new ConsoleLog());
		tableau.opts = new OptionsImpl();
		assertFalse(node(tableau, new FalseDiagram("f")).containsNot());
	}

	static ENodeImpl node(ETableauImpl tableau, Diagram negated) {
		NotCompoundDiagram not = new NotCompoundDiagram(new Vector(), "");
		not.getChildren().add(negated);
		Vector diagrams = new Vector();
		diagrams.add(not);
		return new ENodeImpl(tableau, diagrams);
	}
}
