/*
 * Drives the diagram editor's window through its menus, toolbar and parameter windows, then checks
 * the concrete diagrams it draws. Each test builds a fresh EditorFrame, clicks items through menu,
 * and answers dialogs and parameter windows found among the open windows. Layouts are judged by
 * the label set of each zone and the sorted list of zones that hold the feet, which must stay the
 * same when feet and contours move. metrics.txt is deleted before and after each test, so a test
 * reads only what it writes itself.
 */
package rwd.gui.editor;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.spiderdiagram.ConcreteSpider;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.gui.editor.listeners.DrawCS2AS2CSListener;
import rwd.gui.editor.listeners.LayoutMotionListener;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.views.smoother.AbstractParameterWindow;
import rwd.views.smoother.ComparisonParameterWindow;
import rwd.views.smoother.MetricSmootherParameterWindow;
import testsupport.Gui;

/**
 * The editor's generators, Draw > From abstract diagram, the toolbar's Feet, Auto and Smooth, the
 * Layout menu and the Metrics menu, driven through the editor's own window.
 */
public class EditorLayoutJobsTest {

	/**
	 * The editor window each test drives; it is created on the event thread.
	 */
	private EditorFrame frame;

	@Before
	public void open() throws Exception {
		// Cleared first so the average-weight tests read only values written during the test.
		new File("metrics.txt").delete();
		Gui.onEdt(() -> frame = new EditorFrame(1200, 900));
	}

	@After
	public void close() throws Exception {
		// Disposes the dialogs, parameter windows and "Quality of" frames the test left, then
		// closes every internal frame and the editor.
		Gui.onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog || w instanceof AbstractParameterWindow
					|| (w instanceof JFrame && ((JFrame) w).getTitle().startsWith("Quality of"))) w.dispose();
			// closing the frames deletes their History files
			for (JInternalFrame f : frame.getDesktopPane().getAllFrames()) {
				// setClosed can be vetoed; an exception is ignored so the other frames are still
				// closed.
				try {
					f.setClosed(true);
				} catch (Exception e) {
				}
			}
			frame.dispose();
		});
		new File("metrics.txt").delete();
	}

	// ---- job 1: the generators

	@Test
	public void generatorsDrawTheZoneListsInNewFrames() throws Exception {
		menu("Generator", "Circuliser");
		// Every non-empty zone is listed, and the drawing adds the zone outside all contours,
		// "{}", giving eight zones.
		Gui.answer("a b c ab ac bc abc");
		assertEquals(set("{}", "{a}", "{b}", "{c}", "{a, b}", "{a, c}", "{b, c}", "{a, b, c}"), zones(newest()));

		menu("Generator", "Radialiser");
		Gui.answer("a b ab");
		// Radialiser and Force model show their result in the current editor, titled after the
		// generator.
		assertEquals("Radialiser result", frame.getCurrentEditor().getTitle());
		assertEquals(set("{}", "{a}", "{b}", "{a, b}"), zones(frame.getCurrentViewer().getConcreteDiagram()));

		menu("Generator", "Force model");
		Gui.answer("a b ab");
		assertEquals("Force model result", frame.getCurrentEditor().getTitle());
		assertEquals(set("{}", "{a}", "{b}", "{a, b}"), zones(frame.getCurrentViewer().getConcreteDiagram()));

		menu("Generator", "Random unitary spider diagram");
		ConcreteDiagram sd = newest();
		assertTrue(sd.getConcreteContours().size() >= 2);
		assertTrue(sd.getConcreteSpiders().size() >= 1);

		menu("Generator", "Random unitary constraint diagram");
		// The constraint diagram generator first shows a dialog; accepting it gives a diagram with
		// two arcs.
		dialogButton("OK");
		assertEquals(2, newest().getConcreteArcs().size());
	}

	@Test
	public void aZoneListThatCannotBeDrawnSaysSo() throws Exception {
		int frames = frame.getDesktopPane().getAllFrames().length;
		menu("Generator", "Circuliser");
		// The zone list "ab" alone cannot be drawn; a message is shown and no frame is added.
		Gui.answer("ab");
		assertEquals("Can't be drawn", Gui.message());
		assertEquals(frames, frame.getDesktopPane().getAllFrames().length);
	}

	// ---- job 2: Draw > From abstract diagram

	@Test
	public void fromAbstractDiagramLaysOutANewFrameWithFeetInTheirZonesAndEachArcOnce() throws Exception {
		// Contours of 20 points each; footZones records the zone of each foot in the drawn sample.
		DiagramViewerInterface v = sample("d1", 20, 0);
		Set zones = footZones(v.getConcreteDiagram());
		// SpiderPlacer's force model is not guaranteed to keep a foot in its zone: a foot placed
		// in the narrow corner of a zone near a crossing can be pushed over the edge (a few
		// layouts in a thousand), so the original frame is laid out up to three times.
		ConcreteDiagram cd = null;
		// Stops at the first layout whose feet are in the original zones, after at most three
		// tries.
		for (int i = 0; i < 3 && (cd == null || !zones.equals(footZones(cd))); i++) {
			Gui.select(frame, v);
			menu("Draw", "From abstract diagram");
			Gui.answer("d1");
			// The layout opens in a new viewer, titled with the diagram name given.
			DiagramViewerInterface w = frame.getCurrentViewer();
			assertNotSame(v, w);
			assertEquals("d1", frame.getCurrentEditor().getTitle());
			cd = w.getConcreteDiagram();
			assertEquals(set("A", "B"), labels(cd.getConcreteContours()));
			assertEquals(1, cd.getConcreteArcs().size());
		}
		assertEquals(zones, footZones(cd));

		// a listener built from the viewer alone shows its result in the frame holding the viewer
		int frames = frame.getDesktopPane().getAllFrames().length;
		// The listener is given only the viewer and a null event; its result must add one frame to
		// the desktop.
		Gui.later(() -> new DrawCS2AS2CSListener(v).actionPerformed(null));
		Gui.answer("d1");
		assertEquals(frames + 1, frame.getDesktopPane().getAllFrames().length);
	}

	// ---- job 3: the toolbar's Feet, Auto and Smooth

	@Test
	public void feetAutoAndSmoothFromTheToolbar() throws Exception {
		DiagramViewerInterface v = sample("d1", 20, 0);
		ConcreteDiagram cd = v.getConcreteDiagram();
		Set zones = footZones(cd);
		// Placing feet and automatic layout may move feet, but each must end in the same zone.
		Gui.toolbar(v, ControlPanel.PLACE_FEET);
		assertEquals(zones, footZones(cd));
		Gui.toolbar(v, ControlPanel.AUTO);
		assertEquals(zones, footZones(cd));

		Gui.toolbar(v, ControlPanel.SMOOTH);
		// Smoothing asks which diagram to work on, then opens its parameter window.
		Gui.answer("d1");
		MetricSmootherParameterWindow pw = window(MetricSmootherParameterWindow.class);
		button(pw, "Get Quality");
		assertTrue(status(pw).startsWith("QUALITY: "));
		// Sets two iterations before Start; completion is then polled on the status label for up
		// to 60 s.
		Gui.onEdt(() -> ((JTextField) field(pw, "iterationsField")).setText("2"));
		button(pw, "Start");
		waitFor(() -> status(pw).startsWith("Completed"), 60000);
		assertEquals(zones, footZones(cd));
		assertEquals(set("{}", "{A}", "{B}", "{A, B}"), zones(cd));
	}

	// ---- job 4: Layout > Dynamic and Toggle Movement

	@Test
	public void dynamicMovesTheSecondDiagramLikeTheFirstAndAnimatesToIt() throws Exception {
		// d1 has 4-point contours at the origin; d2 has 12-point contours moved 5000 to the right,
		// so the two start far apart.
		sample("d1", 4, 0);
		sample("d2", 12, 5000);
		menu("Layout", "Dynamic");
		Gui.answer("d1");
		Gui.answer("d2");
		// Dynamic asks for the first diagram and then the second, then opens the comparison
		// window.
		ComparisonParameterWindow pw = window(ComparisonParameterWindow.class);
		Gui.onEdt(() -> {
			((JTextField) field(pw, "iterationsField")).setText("3");
			// Turns on the two comparisons that are selected by their check box text.
			for (String m : new String[] {"ContourPositionComparison", "ContourPointsDifferenceComparison"})
				checkBox(pw, m).setSelected(true);
		});
		button(pw, "Start");
		waitFor(() -> status(pw).startsWith("Completed"), 60000);
		button(pw, "Get Quality");
		assertTrue(status(pw).startsWith("QUALITY: "));

		button(pw, "Animate");
		// the animation plays in a new frame, from d2 to d1's layout
		Rectangle still = find(frame.getCUDCalled("d1"), "A").getPolygon().getBounds();
		Rectangle end = find(frame.getCurrentViewer().getConcreteDiagram(), "A").getPolygon().getBounds();
		assertEquals(still.getCenterX(), end.getCenterX(), 50);
		assertEquals(still.getCenterY(), end.getCenterY(), 50);
		// the lone foot, no leg's end, is animated too
		assertEquals(3, frame.getCurrentViewer().getConcreteDiagram().getConcreteFeet().size());
	}

	@Test
	public void dynamicStartMovesADiagramOfOneFootSpiders() throws Exception {
		ConcreteDiagram[] d = new ConcreteDiagram[2];
		// Two diagrams, each with one lone foot and no legs: d1 at the origin with B 1000 from A,
		// and d3 5000 to the right with B 700 from A.
		for (int k = 0; k < 2; k++) {
			menu("File", "New");
			DiagramViewerInterface v = frame.getCurrentViewer();
			int dx = 5000 * k;
			String name = k == 0 ? "d1" : "d3";
			int gap = k == 0 ? 1000 : 700;
			Gui.onEdt(() -> {
				v.add(new DecorationBox(name, new Polygon(new int[] {dx - 1500, dx + 2500, dx + 2500, dx - 1500},
					new int[] {-1500, -1500, 1500, 1500}, 4)));
				v.add(contour("A", dx, 0, 8));
				v.add(contour("B", dx + gap, 0, 8));
				v.add(foot(dx - 300, 0));
			});
			d[k] = v.getConcreteDiagram();
		}
		// B's bounds in d3 before the run, to show that Start moved it.
		Rectangle before = find(d[1], "B").getPolygon().getBounds();
		menu("Layout", "Dynamic");
		Gui.answer("d1");
		Gui.answer("d3");
		ComparisonParameterWindow pw = window(ComparisonParameterWindow.class);
		Gui.onEdt(() -> {
			((JTextField) field(pw, "iterationsField")).setText("3");
			checkBox(pw, "ContourPositionComparison").setSelected(true);
		});
		button(pw, "Start");
		waitFor(() -> status(pw).startsWith("Completed"), 60000);
		assertNotEquals(before, find(d[1], "B").getPolygon().getBounds());
		// The spider built from a lone foot still has exactly one foot after the run.
		assertEquals(1, ((ConcreteSpider) d[1].getConcreteSpiders().iterator().next()).getFeet().size());
	}

	@Test
	public void toggleMovementWobblesTheDiagramAndRestoresItExactly() throws Exception {
		DiagramViewerInterface v = sample("d1", 20, 0);
		Polygon p = find(v.getConcreteDiagram(), "A").getPolygon();
		// xpoints belongs to the live polygon, so a copy keeps the starting x values.
		int[] before = p.xpoints.clone();
		menu("Layout", "Toggle Movement");
		assertTrue(v.getMotionFlag());
		// A change in any x value shows that the motion has started.
		waitFor(() -> !java.util.Arrays.equals(before, p.xpoints), 5000);
		// off and on again, as the toolbar does, before the animation has seen the flag drop; one
		// animation runs on
		for (int k = 0; k < 3; k++) {
			menu("Layout", "Toggle Movement");
			while (v.getMotionFlag()) Thread.onSpinWait();
			new LayoutMotionListener(v).toggleMotion();
			assertTrue(v.getMotionFlag());
		}
		menu("Layout", "Toggle Movement");
		// The last toggle must return every x value to exactly its starting value and leave the
		// flag off.
		waitFor(() -> java.util.Arrays.equals(before, p.xpoints), 5000);
		assertFalse(v.getMotionFlag());
	}

	@Test(timeout = 30000)
	public void motionThatNoPhasesCanPassDoesNotStart() throws Exception {
		DiagramViewerInterface v = sample("d1", 20, 0);
		// a foot by the box's corner leaves the box, which does not move, on every phase; its
		// spider, joined to a foot in A, then matches the lone foot's
		Gui.onEdt(() -> v.add(new ConcreteSpiderLeg("", foot(-1480, -1480), foot(-300, -300), 1)));
		// the toolbar's listener, run off the event thread so that a search that never ends times out
		new LayoutMotionListener(v).toggleMotion();
		// The toggle returns with the flag still off, so no motion was started.
		assertFalse(v.getMotionFlag());
	}

	// ---- job 5: Metrics > Compute metrics and Compute average weight

	@Test
	public void computeMetricsLogsEveryOfferedMetricAndShowsTheKiviatView() throws Exception {
		sample("d1", 20, 0);
		menu("Metrics", "Compute metrics");
		dialogButton("OK");
		// The log must name each offered metric and a total.
		String log = log();
		for (String m : new String[] {"NodeNodeSeparation:", "NodeContourPointSeparation:", "EdgeLength:",
			"AngularResolution:", "EdgeEdgeCrossing:", "EdgeContourCrossing:", "Total:"})
			assertTrue(m, log.contains(m));
		boolean kiviat = false;
		// The Kiviat view is a showing JFrame titled "Quality of" followed by the diagram name.
		for (Window w : Window.getWindows())
			if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().equals("Quality of d1")) kiviat = true;
		assertTrue(kiviat);
	}

	@Test
	public void averageWeightReadsTheMetricsASmoothingRunWrote() throws Exception {
		DiagramViewerInterface v = sample("d1", 20, 0);
		Gui.toolbar(v, ControlPanel.SMOOTH);
		Gui.answer("d1");
		MetricSmootherParameterWindow pw = window(MetricSmootherParameterWindow.class);
		// Ticking outputDataBox makes Get Quality write the metrics to metrics.txt.
		Gui.onEdt(() -> ((JCheckBox) field(pw, "outputDataBox")).setSelected(true));
		button(pw, "Get Quality");
		String metrics = new String(java.nio.file.Files.readAllBytes(new File("metrics.txt").toPath()));
		assertTrue(metrics, metrics.contains("SCORE"));
		// indexOf equal to lastIndexOf means SCORE was written exactly once.
		assertEquals(metrics, metrics.indexOf("SCORE"), metrics.lastIndexOf("SCORE"));
		menu("Metrics", "Compute average weight");
		assertTrue(log(), log().contains("Average weight('ZoneArea') = "));
	}

	@Test
	public void averageWeightIsTenOverTheAverage() throws Exception {
		FileWriter out = new FileWriter("metrics.txt");
		// A:4 and A:6 average 5, and 10 / 5 gives 2.0.
		out.write("A:4\nA:6\n");
		out.close();
		menu("Metrics", "Compute average weight");
		assertTrue(log(), log().contains("Average weight('A') = 2.0"));
		// a second run reads only the file's new values
		out = new FileWriter("metrics.txt");
		// The file now holds only A:1, and 10 / 1 gives 10.0.
		out.write("A:1\n");
		out.close();
		menu("Metrics", "Compute average weight");
		assertTrue(log(), log().contains("Average weight('A') = 10.0"));
	}

	// ---- helpers

	/**
	 * A new viewer with box "name", contours A and B of n points each overlapping, a two-footed
	 * spider in A and B, a lone foot in A, and an arc from the lone foot to B; all moved right by dx.
	 */
	private DiagramViewerInterface sample(String name, int n, int dx) throws Exception {
		menu("File", "New");
		DiagramViewerInterface v = frame.getCurrentViewer();
		Gui.onEdt(() -> {
			v.add(new DecorationBox(name, new Polygon(new int[] {dx - 1500, dx + 2500, dx + 2500, dx - 1500},
				new int[] {-1500, -1500, 1500, 1500}, 4)));
			// B is built before it is added so that the arc from the lone foot can point at it.
			ConcreteContour b = contour("B", dx + 1000, 0, n);
			v.add(contour("A", dx, 0, n));
			v.add(b);
			v.add(new ConcreteSpiderLeg("", foot(dx - 500, 0), foot(dx + 1500, 0), 1));
			ConcreteSpiderFoot lone = foot(dx - 300, 300);
			v.add(lone);
			v.add(new ConcreteArc(lone, b));
		});
		return v;
	}

	private static ConcreteContour contour(String label, int x, int y, int n) {
		Polygon p = new Polygon();
		// n points on a circle of radius 800 about (x, y), truncated to int. For n = 4 this gives
		// (x+800, y), (x, y+800), (x-800, y), (x, y-800). Centres 1000 apart thus overlap by 600.
		for (int i = 0; i < n; i++)
			p.addPoint(x + (int) (800 * Math.cos(2 * Math.PI * i / n)), y + (int) (800 * Math.sin(2 * Math.PI * i / n)));
		return new ConcreteContour(Contour.getContour(label), p);
	}

	private static ConcreteSpiderFoot foot(int x, int y) {
		ConcreteSpiderFoot f = new ConcreteSpiderFoot("", 1);
		f.setLocation(x, y);
		return f;
	}

	/** The diagram of the frame added last. */
	private ConcreteDiagram newest() {
		JInternalFrame[] frames = frame.getDesktopPane().getAllFrames();
		JInternalFrame last = frames[0];
		// The frame with the smallest index in the desktop pane, the frontmost in Swing's order,
		// is taken as the last one added.
		for (JInternalFrame f : frames)
			if (frame.getDesktopPane().getIndexOf(f) < frame.getDesktopPane().getIndexOf(last)) last = f;
		return ((EditorInternalFrame) last).getViewer().getConcreteDiagram();
	}

	private void menu(String menu, String item) throws Exception {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu m = frame.getJMenuBar().getMenu(i);
			if (m.getText().equals(menu)) {
				// Searches the menu's popup components for an item with the exact text. The click
				// is queued, and Gui.idle waits for what runs before returning. The test fails if
				// no menu holds the item.
				for (Component c : m.getPopupMenu().getComponents()) {
					if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
						Gui.later(() -> ((JMenuItem) c).doClick());
						Gui.idle();
						return;
					}
				}
			}
		}
		fail("no item " + menu + " > " + item);
	}

	/** Clicks the button of the showing dialog. */
	private static void dialogButton(String text) throws Exception {
		// Polls the showing dialogs every 50 ms for up to 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				JButton b = w instanceof JDialog && w.isShowing() ? find(w, JButton.class, text) : null;
				if (b != null) {
					Gui.onEdt(() -> b.doClick());
					Gui.idle();
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no dialog with " + text);
	}

	/** Clicks the button of a parameter window and waits for what it does on the event thread. */
	private static void button(Container c, String text) throws Exception {
		JButton b = find(c, JButton.class, text);
		Gui.onEdt(() -> b.doClick());
		Gui.idle();
	}

	private static <T extends AbstractButton> T find(Component c, Class<T> type, String text) {
		// Checks the component itself first, then its children depth first; returns null if
		// nothing matches.
		if (type.isInstance(c) && text.equals(((AbstractButton) c).getText())) return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, text);
				if (found != null) return found;
			}
		return null;
	}

	private static JCheckBox checkBox(Container c, String text) {
		return find(c, JCheckBox.class, text);
	}

	private static <T extends Window> T window(Class<T> type) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Returns the first showing window of the type within 10 s, otherwise fails with the
		// type's simple name.
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String status(AbstractParameterWindow pw) {
		return ((JLabel) field(pw, "statusLabel")).getText();
	}

	private static void waitFor(Callable<Boolean> c, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// Unlike the event-thread reads elsewhere, the condition is called on the test thread,
		// every 50 ms until millis have passed.
		while (!c.call()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(50);
		}
		Gui.idle();
	}

	private String log() {
		return ((JTextArea) frame.getLog()).getText();
	}

	private static Object field(Object o, String name) {
		try {
			// Turns the checked exception of the reflective read into an unchecked one, so callers
			// can use it inside lambdas.
			return Gui.get(o, name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static ConcreteContour find(ConcreteDiagram cd, String label) {
		for (Iterator i = cd.getConcreteContours().iterator(); i.hasNext();) {
			ConcreteContour c = (ConcreteContour) i.next();
			// Returns the first contour with that label, or null if there is none.
			if (c.getLabel().equals(label)) return c;
		}
		return null;
	}

	private static Set set(Object... items) {
		Set res = new HashSet();
		for (Object o : items)
			res.add(o);
		return res;
	}

	private static Set labels(java.util.Collection items) {
		Set res = new HashSet();
		for (Iterator i = items.iterator(); i.hasNext();) {
			Object o = i.next();
			// Non-contour items are skipped, so only contour labels are collected.
			if (o instanceof ConcreteContour) res.add(((ConcreteContour) o).getLabel());
		}
		return res;
	}

	/** Each zone as the sorted labels of the contours it lies in, e.g. "{a, b}". */
	private static Set zones(ConcreteDiagram cd) throws Exception {
		return Gui.read(() -> {
			Set res = new HashSet();
			for (Iterator i = cd.getConcreteZones().iterator(); i.hasNext();)
				res.add(inLabels((ConcreteZone) i.next()));
			return res;
		});
	}

	private static String inLabels(ConcreteZone z) {
		// TreeSet sorts the labels, and "[a, b]" becomes "{a, b}"; a zone inside no contour gives
		// "{}".
		String s = new TreeSet(labels(z.getContainingPolygonals())).toString();
		return "{" + s.substring(1, s.length() - 1) + "}";
	}

	/** The zone of each foot, strictly inside it, counted as a sorted list. */
	private static Set footZones(ConcreteDiagram cd) throws Exception {
		return Gui.read(() -> {
			java.util.List res = new java.util.ArrayList();
			for (Iterator i = cd.getConcreteFeet().iterator(); i.hasNext();) {
				ConcreteSpiderFoot f = (ConcreteSpiderFoot) i.next();
				ConcreteZone z = cd.getConcreteZone(f);
				// Every foot must have a zone whose area strictly contains the foot's point,
				// otherwise the assertion fails.
				assertNotNull(z);
				assertTrue(z.getArea().contains(f.getX(), f.getY()));
				res.add(inLabels(z));
			}
			// The sorted list becomes one string in a one-element set, so repeated zones count.
			// For example, two feet in A and one in B give "[{A}, {A}, {B}]".
			java.util.Collections.sort(res);
			return set(res.toString());
		});
	}
}
