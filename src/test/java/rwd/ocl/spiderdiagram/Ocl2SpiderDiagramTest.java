/*
 * Round-trips spider diagrams through OCL. SpiderDiagram2Ocl turns the concrete diagram named by
 * its box into an OCL invariant, write stores that text in a temporary file, and
 * Ocl2SpiderDiagram.makeSD parses the file back into an abstract UnitaryDiagram. Both converters
 * report problems into a ConsoleLog, whose text the tests search for messages and also use as the
 * assertion message. oneContourDiagram supplies the one input diagram d that every test uses.
 */
package rwd.ocl.spiderdiagram;

import static org.junit.Assert.*;

import java.awt.Polygon;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

import uk.ac.kent.cs.kmf.util.ConsoleLog;

/**
 * Spider diagrams to OCL and back through the generated OCL parser: a one-contour diagram, the
 * connectives, and the errors of both directions.
 */
public class Ocl2SpiderDiagramTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so the written OCL files do
	 * not pile up.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aOneContourDiagramComesBackFromItsOcl() throws Exception {
		ConsoleLog log = new ConsoleLog();
		String ocl = new SpiderDiagram2Ocl(oneContourDiagram(), log).makeOCL("d");
		// One spider inside A appears as a lower bound of one on the size of the set for A.
		assertTrue(ocl, ocl.contains("setA->size() >= 1"));
		UnitaryDiagram ud = new Ocl2SpiderDiagram(log).makeSD(write(ocl));
		assertNotNull(log.getText(), ud);
		// The contour comes back under a qualified name, so the set prints as "[RwD.A]" rather
		// than "[A]".
		assertEquals("[RwD.A]", ud.getCloneOfContourSet().toString());
		// One contour gives two zones: inside A and the outside zone.
		assertEquals(2, ud.getCloneOfZoneSet().size());
		assertEquals(1, ud.getSpiders().size());
	}

	@Test
	public void connectivesAndUnknownNamesInTheSpiderDiagramExpression() {
		ConsoleLog log = new ConsoleLog();
		// The implication is written as the negated left side or the right side. The unknown name
		// x is logged and comes out as null in the text.
		String ocl = new SpiderDiagram2Ocl(oneContourDiagram(), log).makeOCL("d => x");
		assertTrue(ocl, ocl.contains(".not() or null"));
		assertTrue(log.getText(), log.getText().contains("Cannot find diagram 'x'"));
	}

	@Test
	public void anAndOfAnOrKeepsTheOrInBrackets() {
		SpiderDiagram2Ocl mapping = new SpiderDiagram2Ocl(oneContourDiagram(), new ConsoleLog());
		String prefix = "context OclVoid inv: ";
		// Cutting off the invariant header leaves d holding just the expression for diagram d,
		// ready to be combined below.
		String d = mapping.makeOCL("d").substring(prefix.length());
		// The or keeps its brackets inside the and, and the single right operand is bracketed too.
		assertEquals(prefix + "(" + d + " or " + d + ") and (" + d + ")", mapping.makeOCL("(d or d) and d"));
	}

	@Test
	public void oclThatDoesNotParseGivesNoDiagramAndAnInputError() throws Exception {
		ConsoleLog log = new ConsoleLog();
		// makeSD returns null rather than throwing when the file does not parse.
		assertNull(new Ocl2SpiderDiagram(log).makeSD(write("hello (( world")));
		assertTrue(log.getText(), log.getText().contains("Input error"));
	}

	/** Diagram d: contour A with one spider in it. */
	static List oneContourDiagram() {
		ConcreteDiagram cd = new ConcreteDiagram();
		// The box is named d, which is the name the makeOCL expressions refer to.
		cd.addDecorationBox(new DecorationBox("d",
			new Polygon(new int[] {0, 3500, 3500, 0}, new int[] {0, 0, 2500, 2500}, 4)));
		// A 20-point circle of radius 500 sits at (1750,1250), the middle of the 3500 by 2500 box.
		Polygon circle = new Polygon();
		for (int i = 0; i < 20; i++)
			circle.addPoint((int) (1750 + 500 * Math.cos(2 * Math.PI * i / 20)), (int) (1250 + 500 * Math.sin(2 * Math.PI * i / 20)));
		cd.addConcreteContour(new ConcreteContour(Contour.getContour("A"), circle));
		ConcreteSpiderFoot foot = new ConcreteSpiderFoot("s", ConcreteSpiderFoot.NORMAL);
		// The foot is placed at the circle's centre, so the spider lies in zone A.
		foot.setLocation(1750, 1250);
		cd.addConcreteFoot(foot);
		// The converter takes a list of concrete diagrams, so the one diagram is wrapped in a
		// Vector.
		List cds = new Vector();
		cds.add(cd);
		return cds;
	}

	String write(String text) throws Exception {
		File file = folder.newFile();
		FileWriter w = new FileWriter(file);
		w.write(text);
		// close flushes the writer. Without it the file could still be empty when makeSD reads it.
		w.close();
		// The path is returned because makeSD takes a file name, not the text itself.
		return file.getPath();
	}
}
