/*
 * Exercises the editor's Reasoning menu: proof searches shown in both proof viewers, a proof
 * search with no result, and the exploring tableau with its Expand and Add zone popup items.
 * Before each test, a fresh frame gets three Venn diagrams. The static helpers draw diagrams in
 * diagram units, find and click menu items, and poll for windows; MappingJobsTest reuses them. The
 * proof writer's tempDirectory is a static field that chooseTempFolder sets the first time, so it
 * is saved before the class runs and put back by reflection afterwards.
 */
package rwd.gui.editor;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Polygon;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.gui.ProofViewer;
import rwd.gui.SmoothProofViewer;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import rwd.rules.heuristics.HeuristicProofWriter;
import rwd.tableaux.semantic.ENode;
import rwd.tableaux.semantic.ETableauImpl;
import rwd.tableaux.semantic.TableauMouseListener;
import testsupport.Gui;

/**
 * The editor's Reasoning menu on diagrams drawn in its window: d1 has a spider in zone ab of the
 * Venn diagram of a and b, d2 shades ab, d3 shades b-a and has a spider in ab.
 */
public class ReasoningJobsTest {

	private EditorFrame frame;

	/** The proof search's folder for its files, as the tests found it. */
	private static Object tempDirectory;

	@BeforeClass
	public static void keepTempDirectory() throws Exception {
		// Gui.get reads the private static field by reflection.
		tempDirectory = Gui.get(HeuristicProofWriter.class, "tempDirectory");
	}

	@AfterClass
	public static void restoreTempDirectory() throws Exception {
		// The field is private, so setAccessible is needed before set; null as the target works
		// because the field is static.
		Field f = HeuristicProofWriter.class.getDeclaredField("tempDirectory");
		f.setAccessible(true);
		f.set(null, tempDirectory);
	}

	@Before
	public void open() throws Exception {
		Gui.onEdt(() -> {
			frame = new EditorFrame(1200, 900);
			DiagramViewerComponent v = frame.addViewer();
			venn(v, "d1", 0, 0);
			foot(v, 1600, 1250);
			venn(v, "d2", 4000, 0);
			// d2 is drawn from x 4000, and its ab lies between x 5400 and 5800, so the point at
			// 5600 shades ab.
			shade(v, 5600, 1250);
			venn(v, "d3", 0, 3000);
			foot(v, 1600, 4250);
			// In d3, at y 4250, the foot at x 1600 lies in ab and the point at x 2200 lies in b
			// only, so b-a is shaded.
			shade(v, 2200, 4250);
		});
	}

	@After
	public void close() throws Exception {
		Gui.onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (w instanceof JDialog || w instanceof ProofViewer || w instanceof SmoothProofViewer))
					w.dispose();
			frame.dispose();
		});
	}

	@Test
	public void proofsBetweenTwoNamedDiagramsAreShownPlainAndSmooth() throws Exception {
		click(frame, "Reasoning", "Proof (unitary)");
		// The two prompts are answered in the order the job asks for the diagram names.
		Gui.answer("d3");
		Gui.answer("d1");
		chooseTempFolder();
		// Only the plain proof asks for a folder; the smooth run below reuses the one already set.
		ProofViewer pv = (ProofViewer) waitFor(ProofViewer.class);
		assertEquals("proof with 1 steps", pv.getTitle());

		click(frame, "Reasoning", "Proof (unitary) - smooth");
		Gui.answer("d3");
		Gui.answer("d1");
		SmoothProofViewer spv = (SmoothProofViewer) waitFor(SmoothProofViewer.class);
		Gui.idle();
		JTree tree = Gui.find(spv, JTree.class);
		DefaultMutableTreeNode picture = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
		assertTrue(picture.getUserObject() instanceof DiagramViewerComponent);
		JLabel[] cell = new JLabel[1];
		// The renderer is asked for row 1 as an unselected, unfocused leaf. The cell it returns
		// must carry an icon drawn from the diagram viewer held in the node.
		Gui.onEdt(() -> cell[0] = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, picture,
			false, false, true, 1, false));
		assertNotNull(cell[0].getIcon());
	}

	@Test
	public void aProofSearchThatFindsNoneSaysSo() throws Exception {
		click(frame, "Reasoning", "Proof (unitary)");
		Gui.answer("d1");
		Gui.answer("d2");
		chooseTempFolder();
		assertEquals("no proof found", Gui.message());
	}

	@Test
	public void theTableauExpandsAConjunctionIntoALeafWithItsContradiction() throws Exception {
		click(frame, "Reasoning", "Exploring tableau");
		Gui.answer("d1 and d2");
		Gui.idle();
		JInternalFrame viewer = tableauFrame();
		assertNotNull(viewer);
		ETableauImpl tableau = Gui.find(viewer, ETableauImpl.class);
		// Row 0 is the root. It must be selected before the popup's Expand acts on it.
		Gui.onEdt(() -> tableau.setSelectionRow(0));
		JMenuItem expand = item(popup(tableau), "Expand");
		Gui.onEdt(() -> expand.doClick());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tableau.getModel().getRoot();
		DefaultMutableTreeNode leaf = (DefaultMutableTreeNode) root.getChildAt(0);
		assertEquals("{d1, d2}", leaf.toString());
		assertEquals("diagrams", leaf.getChildAt(0).toString());
		assertEquals("contradictions", leaf.getChildAt(1).toString());
		// d1 puts a spider in ab and d2 shades ab, so ab is the one contradiction listed.
		assertEquals("[z( ab ,  )]", list(leaf.getChildAt(1).children()));
	}

	@Test
	public void addZoneOnATableauNodeAddsTheZoneShaded() throws Exception {
		Gui.onEdt(() -> {
			DiagramViewerComponent v = frame.addViewer();
			box(v, "d5", 0, 0);
			// a at x 900 and b at x 2500 are 1600 apart and so do not meet, so d5 has no zone ab
			// until Add zone makes one.
			contour(v, "a", 900, 1250);
			contour(v, "b", 2500, 1250);
			foot(v, 900, 1250);
		});
		click(frame, "Reasoning", "Exploring tableau");
		Gui.answer("d5 and d2");
		Gui.idle();
		ETableauImpl tableau = Gui.find(tableauFrame(), ETableauImpl.class);
		Gui.onEdt(() -> tableau.setSelectionRow(0));
		JMenuItem expand = item(popup(tableau), "Expand");
		Gui.onEdt(() -> expand.doClick());
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tableau.getModel().getRoot()).getChildAt(0);
		Gui.onEdt(() -> tableau.setSelectionPath(new TreePath(node.getPath())));
		JMenuItem addZone = item(popup(tableau), "Add zone");
		// The click opens a prompt, so it is queued with Gui.later and the test thread then
		// answers it. The answer lists a and b before the bar and nothing after it, which matches
		// the zone built below with a and b inside and no contour outside.
		Gui.later(() -> addZone.doClick());
		Gui.answer("a b |");
		Zone ab = Zone.getZone(new Vector(Arrays.asList(Contour.getContour("a"), Contour.getContour("b"))), new Vector());
		UnitaryDiagram d5 = null;
		// The child nodes of the expanded node hold ENodes. The diagram named d5 is picked out of
		// their diagrams.
		for (Enumeration e = node.children(); e.hasMoreElements();) {
			Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
			if (o instanceof ENode)
				for (Object d : ((ENode) o).getDiagrams())
					if (((Diagram) d).getName().equals("d5")) d5 = (UnitaryDiagram) d;
		}
		assertNotNull(d5);
		assertTrue(d5.getCloneOfZoneSet().contains(ab));
		assertTrue(d5.containsShaded(ab));
	}

	@Test
	public void aTableauOverAnUnknownDiagramIsReportedAndNotShown() throws Exception {
		click(frame, "Reasoning", "Exploring tableau");
		Gui.answer("d1 and x");
		Gui.idle();
		assertNull(tableauFrame());
		assertTrue(log(), log().contains("Cannot draw table Unknown diagram 'x'"));
	}

	static String list(Enumeration e) {
		String s = "";
		while (e.hasMoreElements()) s += (s.length() == 0 ? "" : ", ") + e.nextElement();
		return "[" + s + "]";
	}

	/** A box with the Venn diagram of a and b, at the given offset in diagram units. */
	static void venn(DiagramViewerComponent v, String label, int x, int y) {
		// a spans x+800 to x+1800 and b spans x+1400 to x+2400, so ab is the strip from x+1400 to
		// x+1800 at height y+1250.
		box(v, label, x, y);
		contour(v, "a", x + 1300, y + 1250);
		contour(v, "b", x + 1900, y + 1250);
	}

	static void box(DiagramViewerComponent v, String label, int x, int y) {
		// The box is 3500 wide and 2500 high, with its top-left corner at (x, y).
		v.add(new DecorationBox(label, new Polygon(new int[] {x, x + 3500, x + 3500, x}, new int[] {y, y, y + 2500, y + 2500}, 4)));
	}

	static void contour(DiagramViewerComponent v, String label, int x, int y) {
		v.add(new ConcreteContour(Contour.getContour(label), circle(x, y)));
	}

	static Polygon circle(int x, int y) {
		Polygon p = new Polygon();
		for (int i = 0; i < 20; i++)
			p.addPoint((int) (x + 500 * Math.cos(2 * Math.PI * i / 20)), (int) (y + 500 * Math.sin(2 * Math.PI * i / 20)));
		return p;
	}

	static void foot(DiagramViewerComponent v, int x, int y) {
		// The empty label is the one used for the unnamed spiders in the Venn fixtures.
		foot(v, "", x, y);
	}

	static void foot(DiagramViewerComponent v, String label, int x, int y) {
		ConcreteSpiderFoot foot = new ConcreteSpiderFoot(label, ConcreteSpiderFoot.NORMAL);
		foot.setLocation(x, y);
		v.add(foot);
	}

	/** Selects the zone at the point, as a click does, and gives it a grey background. */
	static void shade(DiagramViewerComponent v, int x, int y) {
		v.getDiagramCanvas().select(x, y, false);
		v.setBackColor(Color.gray);
	}

	static void click(EditorFrame frame, String menu, String name) throws Exception {
		JMenu m = null;
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
			if (frame.getJMenuBar().getMenu(i).getText().equals(menu)) m = frame.getJMenuBar().getMenu(i);
		JMenuItem item = item(m.getPopupMenu(), name);
		// The click is queued with Gui.later, so the test thread can go on to answer the prompts
		// the job opens.
		Gui.later(() -> item.doClick());
	}

	static JMenuItem item(JPopupMenu menu, String name) {
		// Only the popup's direct children are searched, so items inside submenus are not found.
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(name)) return (JMenuItem) c;
		throw new AssertionError("no item " + name);
	}

	static JPopupMenu popup(ETableauImpl tableau) throws Exception {
		for (MouseListener l : tableau.getMouseListeners())
			if (l instanceof TableauMouseListener) return (JPopupMenu) Gui.get(l, "menu");
		throw new AssertionError("no popup");
	}

	JInternalFrame tableauFrame() {
		for (JInternalFrame f : frame.getDesktopPane().getAllFrames())
			if ("Tableau".equals(f.getTitle()) && f.isVisible()) return f;
		return null;
	}

	String log() {
		return ((JTextArea) frame.getLog()).getText();
	}

	/**
	 * The proof search asks once per run for a folder for its files, and keeps it: the working
	 * directory, which outlives this test (a search that cannot write there ends the program).
	 */
	static void chooseTempFolder() throws Exception {
		Object chosen = Gui.get(HeuristicProofWriter.class, "tempDirectory");
		// Once the field is set, no chooser appears, so the folder is only recreated in case it
		// was deleted since.
		if (chosen != null) {
			new File((String) chosen).mkdirs();
			return;
		}
		JFileChooser chooser = (JFileChooser) waitFor(JFileChooser.class);
		Gui.onEdt(() -> {
			chooser.setSelectedFile(new File(System.getProperty("user.dir")));
			chooser.approveSelection();
		});
	}

	/** Waits for a showing window of the type, or a showing component of it in a dialog. */
	static Component waitFor(Class type) throws Exception {
		// The window list is polled every 100 ms for up to two minutes. A showing window is
		// returned if it is of the type itself; otherwise Gui.find searches inside it.
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing()) continue;
				if (type.isInstance(w)) return w;
				Object c = Gui.find(w, type);
				if (c != null) return (Component) c;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
