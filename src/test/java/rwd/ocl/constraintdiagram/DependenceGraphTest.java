/*
 * Tests DependenceGraph on diagrams built directly, without a viewer, each in one box 3500 by
 * 2500. The helpers place contours at height 1250 and feet at given points, and join feet or
 * contours with QUAD arcs. The graph is built from the first unitary diagram, and its toString
 * lists one line per dependence in the form (from, to).
 */
package rwd.ocl.constraintdiagram;

import static org.junit.Assert.*;

import java.awt.Polygon;

import org.junit.Test;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

/**
 * The dependence graph's rules: spiders sharing a zone depend on each other both ways; an arrow
 * that reaches a derived contour makes its spider a condition of the spiders inside that contour,
 * also when the arrow is reached through another spider's foot.
 */
public class DependenceGraphTest {

	@Test
	public void spidersSharingAZoneDependOnEachOther() {
		ConcreteDiagram cd = box();
		contour(cd, "A", 1000);
		foot(cd, "s", 1000, 1250);
		foot(cd, "t", 1100, 1350);
		foot(cd, "u", 2500, 1250);
		// s at (1000,1250) and t at (1100,1350) both lie in A, while u at x 2500 lies outside it,
		// so only s and t are paired, once each way.
		assertEquals("(s, t)\n(t, s)\n", new DependenceGraph(cud(cd)).toString());
	}

	@Test
	public void anArrowToADerivedContourConnectsItsSpiderToTheSpidersInside() {
		ConcreteDiagram cd = box();
		contour(cd, "A", 1000);
		ConcreteContour derived = contour(cd, "", 2500);
		ConcreteSpiderFoot t = foot(cd, "t", 1000, 1250);
		foot(cd, "s", 2500, 1250);
		arc(cd, t, derived);
		// t lies in A and s in the derived contour. The arc from t to that contour makes t a
		// condition of s, in one direction only.
		assertEquals("(t, s)\n", new DependenceGraph(cud(cd)).toString());
	}

	@Test
	public void arrowsAreFollowedThroughTheFeetOfOtherSpiders() {
		ConcreteDiagram cd = box();
		contour(cd, "A", 700);
		contour(cd, "B", 1700);
		ConcreteContour derived = contour(cd, "", 2800);
		ConcreteSpiderFoot s = foot(cd, "s", 700, 1250);
		ConcreteSpiderFoot t = foot(cd, "t", 1700, 1250);
		foot(cd, "u", 2800, 1250);
		// s in A reaches t's foot in B, whose arc leads on to the derived contour holding u. So s
		// gains t by its own arc and u through t's arc, and t gains u.
		arc(cd, s, t);
		ConcreteArc toDerived = arc(cd, t, derived);
		ConcreteUnitaryDiagram cud = cud(cd);
		// The arc from t is among s's potential consequences, even though it starts at another
		// spider's foot.
		assertTrue(DependenceGraph.potentialArrowConsequences(cud.getConcreteSpider("s"), cud).contains(toDerived));
		assertEquals("(s, t)\n(s, u)\n(t, u)\n", new DependenceGraph(cud).toString());
	}

	static ConcreteDiagram box() {
		ConcreteDiagram cd = new ConcreteDiagram();
		cd.addDecorationBox(new DecorationBox("d",
			new Polygon(new int[] {0, 3500, 3500, 0}, new int[] {0, 0, 2500, 2500}, 4)));
		return cd;
	}

	/** A contour of radius 500 centred at (x,1250); the empty label makes a derived contour. */
	static ConcreteContour contour(ConcreteDiagram cd, String label, int x) {
		ConcreteContour c = new ConcreteContour(Contour.getContour(label), ReadingTreeTest.circle(x, 1250));
		cd.addConcreteContour(c);
		return c;
	}

	static ConcreteSpiderFoot foot(ConcreteDiagram cd, String label, int x, int y) {
		ConcreteSpiderFoot foot = new ConcreteSpiderFoot(label, ConcreteSpiderFoot.NORMAL);
		foot.setLocation(x, y);
		cd.addConcreteFoot(foot);
		return foot;
	}

	static ConcreteArc arc(ConcreteDiagram cd, DiagramItem source, DiagramItem target) {
		ConcreteArc arc = new ConcreteArc(source, target, ConcreteArc.QUAD);
		cd.addConcreteArc(arc);
		return arc;
	}

	static ConcreteUnitaryDiagram cud(ConcreteDiagram cd) {
		// There is one decoration box, so one unitary diagram, and the first from the iterator is
		// that one.
		return (ConcreteUnitaryDiagram) cd.getConcreteUnitaryDiagrams().iterator().next();
	}
}
