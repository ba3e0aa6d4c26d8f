/*
 * Checks how reading trees are parsed and how the plane-tiling condition (PTC) of constraint
 * diagrams is written. run captures what the command-line main prints so its output can be matched
 * as text. diagram and circle build two-contour diagrams whose overlap depends only on the contour
 * centres, and ConstraintDiagram2Ocl's first-order text is compared for an overlapping pair and a
 * disjoint pair.
 */
package rwd.ocl.constraintdiagram;

import static org.junit.Assert.*;

import java.awt.Polygon;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;

import uk.ac.kent.cs.kmf.util.ConsoleLog;

/** Reading trees (ReadingTree.main's job) and the plane-tiling condition they start from. */
public class ReadingTreeTest {

	@Test
	public void mainReadsAForestOfTreesAndPrintsItInBothForms() {
		String out = run(() -> ReadingTree.main(new String[0]));
		// The bracketed form comes first, then the indented form: each child sits on its own line,
		// one space deeper than its parent, so c is printed as " c" under a.
		assertTrue(out, out.contains("(a(c))(b(d))\na\n c\nb\n d\n"));
		assertFalse(out, out.contains("Error"));
	}

	@Test
	public void aTreeWithoutItsForestIsReportedAsAnError() {
		ConsoleLog log = new ConsoleLog();
		// A failed parse shows up in the log text, not as an exception, so the check reads the
		// log.
		new ReadingTree("(s (x))", log);
		assertTrue(log.getText(), log.getText().contains("A forest shoud end with ')'"));
	}

	@Test
	public void ptcIsTrueWhenNoZoneIsMissingAndNamesTheMissingZonesOtherwise() {
		// Both circles have radius 500. Centres 1300 and 1900 are 600 apart, less than the 1000
		// two radii add up to, so the circles overlap and all four zones exist.
		ConcreteUnitaryDiagram venn = diagram(1300, 1900);
		// Centres 1000 and 2500 are 1500 apart, so the circles are disjoint and the zone inside
		// both A and B is missing.
		ConcreteUnitaryDiagram apart = diagram(1000, 2500);
		assertEquals("true", new ConstraintDiagram2Ocl(venn, new ConsoleLog()).getPTCinFOPL(venn));
		// The missing zone is named as the condition that A intersected with B is empty.
		assertEquals("A\u22C2B=\u2205", new ConstraintDiagram2Ocl(apart, new ConsoleLog()).getPTCinFOPL(apart));
		// The reading of a Venn diagram starts from that PTC too.
		assertEquals("true", new ConstraintDiagram2Ocl(venn, new ConsoleLog()).getFOPL("()", venn));
	}

	/** What the command-line main prints. */
	static String run(Runnable main) {
		// The old stream is kept so the finally block can restore it even if main throws.
		// Otherwise later tests would print into this buffer.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes each println reach the byte buffer before toString reads it.
		System.setOut(new PrintStream(out, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	/** Box d with contours A and B of radius 500 centred at (xa,1250) and (xb,1250). */
	static ConcreteUnitaryDiagram diagram(int xa, int xb) {
		ConcreteDiagram cd = new ConcreteDiagram();
		// The box spans 3500 by 2500, wide enough for a circle centred as far right as 2500 (its
		// edge is at 3000).
		cd.addDecorationBox(new DecorationBox("d",
			new Polygon(new int[] {0, 3500, 3500, 0}, new int[] {0, 0, 2500, 2500}, 4)));
		cd.addConcreteContour(new ConcreteContour(Contour.getContour("A"), circle(xa, 1250)));
		cd.addConcreteContour(new ConcreteContour(Contour.getContour("B"), circle(xb, 1250)));
		// The single decoration box gives one unitary diagram, so the first one the iterator
		// returns is the one wanted.
		return (ConcreteUnitaryDiagram) cd.getConcreteUnitaryDiagrams().iterator().next();
	}

	static Polygon circle(int x, int y) {
		Polygon p = new Polygon();
		// Twenty points are placed at angles 2πi/20. The int cast truncates each coordinate, so
		// the polygon approximates a radius-500 circle to within one unit.
		for (int i = 0; i < 20; i++)
			p.addPoint((int) (x + 500 * Math.cos(2 * Math.PI * i / 20)), (int) (y + 500 * Math.sin(2 * Math.PI * i / 20)));
		return p;
	}
}
