/*
 * Exercises the editor's Mappings menu end to end. Before each test, one viewer gets three
 * diagrams drawn with ReasoningJobsTest's helpers. Each test clicks a menu item, answers the
 * prompt with Gui.answer or fills the job's dialog, and reads the result from the frame's log text
 * area. The round-trip tests write the log's text to a file in a temporary folder, feed that file
 * back through the reverse mapping, and inspect the diagram the frame then holds under the name
 * "ud". After each test, showing dialogs and the frame are disposed.
 */
package rwd.gui.editor;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.gui.editor.dialogs.CDReadingDialog;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import rwd.ocl.spiderdiagram.Ocl2SpiderDiagramDialog;
import rwd.ocl.spiderdiagram.SpiderDiagram2OclDialog;
import testsupport.Gui;

/**
 * The editor's Mappings menu on diagrams drawn in its window: d1 is the Venn diagram of a and b
 * with a spider in ab, d3 the same with b-a shaded, d5 has contours A and B drawn apart, spiders
 * s and u in A and t in B.
 */
public class MappingJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private EditorFrame frame;

	@Before
	public void open() throws Exception {
		Gui.onEdt(() -> {
			frame = new EditorFrame(1200, 900);
			DiagramViewerComponent v = frame.addViewer();
			// d1's box is at the origin, with a at x 1300 and b at x 1900. With radius 500, the
			// circles overlap from x 1400 to 1800, so the foot at x 1600 lies in ab.
			ReasoningJobsTest.venn(v, "d1", 0, 0);
			ReasoningJobsTest.foot(v, 1600, 1250);
			ReasoningJobsTest.venn(v, "d3", 4000, 0);
			ReasoningJobsTest.foot(v, 5600, 1250);
			// In d3, a spans x 4800 to 5800 and b spans 5400 to 6400, so the point at x 6200 lies
			// in b only; this shades b-a.
			ReasoningJobsTest.shade(v, 6200, 1250);
			ReasoningJobsTest.box(v, "d5", 0, 3000);
			ReasoningJobsTest.contour(v, "A", 1000, 4250);
			ReasoningJobsTest.contour(v, "B", 2500, 4250);
			// s is at A's centre, and u is about 224 units from it, so both lie in A. t lies in B,
			// which is 1500 to the right of A and does not meet it.
			ReasoningJobsTest.foot(v, "s", 1000, 4250);
			ReasoningJobsTest.foot(v, "u", 900, 4450);
			ReasoningJobsTest.foot(v, "t", 2500, 4250);
		});
	}

	@After
	public void close() throws Exception {
		Gui.onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) w.dispose();
			frame.dispose();
		});
	}

	@Test
	public void eulerDiagramToUmlAndTheXmiBackToAnEulerDiagram() throws Exception {
		ReasoningJobsTest.click(frame, "Mappings", "Euler Diagrams to UML");
		Gui.answer("d1");
		String xmi = log();
		for (String name : new String[] {"Out", "a", "b", "a_b"})
			assertTrue(name, Pattern.compile("<UML:Class xmi.id = 'id-\\d+' name = '" + name + "'").matcher(xmi).find());
		// Splitting on the marker gives one more piece than there are markers, so two
		// generalizations give three pieces.
		assertEquals(2, xmi.split("<UML:Generalization xmi.id = ").length - 1);
		File file = write("d1.xmi", xmi);
		ReasoningJobsTest.click(frame, "Mappings", "UML to Euler Diagrams");
		// The chooser is searched for and driven from the test thread, and the selection is
		// approved on the event thread as a user would do it.
		JFileChooser chooser = (JFileChooser) ReasoningJobsTest.waitFor(JFileChooser.class);
		Gui.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		Gui.idle();
		UnitaryDiagram ud = frame.getUDCalled("ud");
		// On failure, the log's text becomes the assertion message and shows what the mapping
		// reported.
		assertNotNull(log(), ud);
		assertEquals("[a, b]", ud.getCloneOfContourSet().toString());
		assertEquals(4, ud.getCloneOfZoneSet().size());
	}

	@Test
	public void spiderDiagramToOclAndTheOclBackToASpiderDiagram() throws Exception {
		ReasoningJobsTest.click(frame, "Mappings", "Spider Diagrams to OCL");
		fill(SpiderDiagram2OclDialog.class, "d3");
		String ocl = log();
		assertTrue(ocl, ocl.startsWith("context OclVoid inv: let"));
		// The spider in ab becomes a size of at least 1 for that zone's set, and the shaded,
		// spider-free b-a becomes a size of 0.
		assertTrue(ocl, ocl.contains("(seta_b->size() >= 1) and (setb->size() = 0)"));
		File file = write("d3.ocl", ocl);
		ReasoningJobsTest.click(frame, "Mappings", "OCL to Spider Diagrams");
		fill(Ocl2SpiderDiagramDialog.class, file.getPath());
		UnitaryDiagram ud = frame.getUDCalled("ud");
		assertNotNull(log(), ud);
		assertEquals("[RwD.a, RwD.b]", ud.getCloneOfContourSet().toString());
		// The shaded zone read back lies in b and outside a, with the contour names carrying the
		// RwD prefix.
		assertEquals("[z( RwD.b , RwD.a  )]", ud.getCloneOfShadedZones().toString());
		assertEquals(1, ud.getSpiders().size());
	}

	@Test
	public void constraintDiagramToDependenceGraphPtcFoplAndOcl() throws Exception {
		ReasoningJobsTest.click(frame, "Mappings", "Dependence graph");
		Gui.answer("d5");
		// s and u share zone A-B and depend on each other both ways, while t in B has no pair.
		// Since each assertEquals here matches the whole log, each job replaces the log's text.
		assertEquals("Dependence graph for diagram 'd5'\n(s, u)\n(u, s)\n\n", log());
		ReasoningJobsTest.click(frame, "Mappings", "PTC in FOPL");
		Gui.answer("d5");
		assertEquals("PTC for diagram 'd5'\nA\u22C2B=\u2205\n", log());
		ReasoningJobsTest.click(frame, "Mappings", "Constraint Diagrams to FOPL");
		// The reading tree nests t under s and puts u beside s, so t's quantifier sits inside s's,
		// and u's formula adds u≠s.
		fill(CDReadingDialog.class, "d5", "((s (t)) (u))");
		assertEquals("FOPL for 'd5'\nA\u22C2B=\u2205\u22C0\u2203s\u2208A\u22C2!B(\u2203t\u2208B\u22C2!A(true))"
			+ "\u22C0\u2203u\u2208A\u22C2!B(u\u2260s)\n", log());
		ReasoningJobsTest.click(frame, "Mappings", "Constraint Diagrams to OCL");
		fill(CDReadingDialog.class, "d5", "((s (t)))");
		assertTrue(log(), log().contains("_s0->exists(s:OclAny|"));
		assertTrue(log(), log().contains("_s1->exists(t:OclAny|true))"));
		ReasoningJobsTest.click(frame, "Mappings", "Constraint Diagrams to FOPL");
		// With the empty reading tree, the FOPL for d1 is just true.
		fill(CDReadingDialog.class, "d1", "()");
		assertEquals("FOPL for 'd1'\ntrue\n", log());
	}

	@Test
	public void anArcBetweenSpidersIsReadFromItsSource() throws Exception {
		Gui.onEdt(() -> {
			DiagramViewerComponent v = frame.addViewer();
			ReasoningJobsTest.box(v, "d6", 0, 0);
			ReasoningJobsTest.contour(v, "A", 1000, 1250);
			ReasoningJobsTest.contour(v, "B", 2500, 1250);
			ConcreteSpiderFoot s = new ConcreteSpiderFoot("s", ConcreteSpiderFoot.UNIVERSAL);
			s.setLocation(1000, 1250);
			v.add(s);
			ConcreteSpiderFoot t = new ConcreteSpiderFoot("t", ConcreteSpiderFoot.NORMAL);
			t.setLocation(2500, 1250);
			v.add(t);
			// An arc runs from the UNIVERSAL foot s to the NORMAL foot t with label f. The
			// expected FOPL reads s with ∀, t with ∃ nested inside it, and s.f=t as the body of t.
			ConcreteArc f = new ConcreteArc(s, t);
			f.setLabel("f");
			v.add(f);
		});
		ReasoningJobsTest.click(frame, "Mappings", "Constraint Diagrams to FOPL");
		fill(CDReadingDialog.class, "d6", "((s (t)))");
		assertEquals("FOPL for 'd6'\nA\u22C2B=\u2205\u22C0\u2200s\u2208A\u22C2!B(\u2203t\u2208B\u22C2!A(s.f=t))\n", log());
		ReasoningJobsTest.click(frame, "Mappings", "Constraint Diagrams to OCL");
		fill(CDReadingDialog.class, "d6", "((s (t)))");
		assertTrue(log(), log().contains("s.f = t"));
	}

	/** Waits for the dialog, types the texts into its fields in order, and presses OK. */
	static void fill(Class type, String... texts) throws Exception {
		// The casts make the type a JDialog subclass, and waitFor fails after its timeout when
		// none shows.
		JDialog dialog = (JDialog) ReasoningJobsTest.waitFor(type);
		List fields = new Vector();
		collect(dialog, JTextField.class, fields);
		List buttons = new Vector();
		collect(dialog, JButton.class, buttons);
		Gui.onEdt(() -> {
			// Fields are filled in the order collect finds them: a depth-first walk that takes a
			// parent before its children. Passing more texts than there are fields throws
			// IndexOutOfBoundsException.
			for (int i = 0; i < texts.length; i++) ((JTextField) fields.get(i)).setText(texts[i]);
			// Every button labelled OK is clicked, not only the first.
			for (Object b : buttons) if ("OK".equals(((JButton) b).getText())) ((JButton) b).doClick();
		});
		// Gui.idle runs before the caller reads the log, so the job's output is there to read.
		Gui.idle();
	}

	static void collect(Component c, Class type, List found) {
		// A match is still searched inside, so nested components of the same type are also
		// collected.
		if (type.isInstance(c)) found.add(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) collect(child, type, found);
	}

	String log() {
		return ((JTextArea) frame.getLog()).getText();
	}

	File write(String name, String text) throws Exception {
		// TemporaryFolder.newFile fails if the name already exists, so each name is used once per
		// test.
		File file = tmp.newFile(name);
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
		return file;
	}
}
