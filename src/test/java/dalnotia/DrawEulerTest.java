/*
 * Drives the EulerFrame window as a user would, then reads the diagram and widgets back with
 * Gui.get. Each window test starts from newDiagram, which opens the frame and answers the three
 * File > New dialogs. It then finds a face by its zone label with faceOf, turns it into a point
 * with face and inside, and clicks it through the radial pane's transform. Three tests skip the
 * EulerFrame window: one builds a MonoPolyLineED directly, one calls parseZones through Gui.call,
 * and one paints a JordanFrame off-screen.
 */
package dalnotia;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.BitSet;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;

import org.junit.After;
import org.junit.Test;

import dalnotia.drawing.polyline.MonoPolyLineED;
import dalnotia.graph.Edge;
import dalnotia.list.IntIter;
import dalnotia.utils.PathUtils;
import testsupport.Gui;

/**
 * DrawEuler's jobs, driven through its own window: File > New, clicking and sizing a face,
 * Delete, and the Jordan-mesh viewer.
 */
public class DrawEulerTest {
	/**
	 * Set only by newDiagram. JUnit makes a new instance for each test, so frame stays null in
	 * tests that never open the window, and close then does nothing.
	 */
	private EulerFrame frame;

	@After
	public void close() throws Exception {
		if (frame != null) Gui.onEdt(() -> frame.dispose());
	}

	/** File > New with the three dialogs answered; returns the diagram it made. */
	private MonoPolyLineED newDiagram(String sets, String construction, String layout) throws Exception {
		Gui.onEdt(() -> {
			frame = new EulerFrame();
			frame.setSize(Prefs.appW, Prefs.appH);
			frame.setVisible(true);
		});
		// The menu click goes through Gui.later, and the answers follow in the order the dialogs
		// come: sets, construction, layout.
		Gui.later(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
		Gui.answer(sets);
		Gui.answer(construction);
		Gui.answer(layout);
		Gui.idle();
		return (MonoPolyLineED) Gui.get(frame, "ED");
	}

	private static GeneralPath face(MonoPolyLineED ED, int f) {
		// Takes the first edge from the face's edge iterator and asks the layout for the face path
		// through that edge; a face with no edge gives null.
		Edge e = ED.D().getE(f, 2).beg();
		return e == null ? null : ED.getLayout().getF(e.id(), 1, 0);
	}

	/**
	 * A linear scan of the diagram's vertices, matched on BitSet equality. For example, zone(0, 1)
	 * finds only the face labelled a b; -1 means no face has the label, as after a delete.
	 */
	private static int faceOf(MonoPolyLineED ED, BitSet label) {
		IntIter iter = ED.D().getV();
		for (int f = iter.beg(); !iter.end(); f = iter.next())
			if (ED.D().getVLabel(f).equals(label)) return f;
		return -1;
	}

	/**
	 * Bit i stands for the i-th letter, with a as 0, as zoneLettersRunFromAToZ checks; zone() with
	 * no bits is the empty label the growth test skips.
	 */
	private static BitSet zone(int... bits) {
		BitSet b = new BitSet();
		for (int i : bits) b.set(i);
		return b;
	}

	/** Clicks the radial pane at a point given in diagram coordinates. */
	private void click(Point2D pt) throws Exception {
		RadialPane pane = (RadialPane) Gui.get(frame, "radialPane");
		// Diagram coordinates are mapped to pixels by the pane's own tx transform, then truncated
		// to int for the event.
		Point2D dev = ((AffineTransform) Gui.get(pane, "tx")).transform(pt, null);
		Gui.onEdt(() -> pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED,
			System.currentTimeMillis(), 0, (int) dev.getX(), (int) dev.getY(), 1, false)));
		Gui.idle();
	}

	/** A point inside face f: the centre of a small square found in its border. */
	private static Point2D inside(GeneralPath path) {
		// Scans a 39 by 39 grid over the bounds, columns outermost, and returns the first grid
		// point whose square of side 2d lies wholly inside the path; d is a fortieth of the
		// shorter side. For bounds 400 wide and 200 high, d is 5 and the first try is (10, 5),
		// with its square running from (5, 0) to (15, 10).
		java.awt.geom.Rectangle2D b = path.getBounds2D();
		for (int i = 1; i < 40; i++)
			for (int j = 1; j < 40; j++) {
				double x = b.getMinX() + b.getWidth() * i / 40, y = b.getMinY() + b.getHeight() * j / 40;
				double d = Math.min(b.getWidth(), b.getHeight()) / 40;
				if (path.contains(x - d, y - d, 2 * d, 2 * d)) return new Point2D.Double(x, y);
			}
		throw new AssertionError("no inside point");
	}

	@Test
	public void newGrowthLayoutGivesEachFaceItsPopulationAsArea() throws Exception {
		// Three curves give 8 labels; the empty one is skipped, leaving 7 inner faces. Each is
		// compared by absolute area, so the sign getArea returns does not matter.
		MonoPolyLineED ED = newDiagram("3", "Edwards", "Differential Growth");
		assertEquals(3, ED.getNumC());
		int inner = 0;
		IntIter iter = ED.D().getV();
		for (int f = iter.beg(); !iter.end(); f = iter.next()) {
			if (ED.D().getVLabel(f).cardinality() == 0) continue;
			inner++;
			assertEquals(Prefs.popDefault, Math.abs(PathUtils.getArea(face(ED, f))), 1e-4);
		}
		assertEquals(7, inner);
	}

	@Test
	public void newFromZoneListAddsTheFullZoneWithNoArea() throws Exception {
		// Only ab and ac are listed, yet a face labelled abc (bits 0 to 2) must exist with
		// population 0, while the listed zone ab keeps the default area.
		MonoPolyLineED ED = newDiagram("ab ac", "AignerSCD", "Uniform Growth");
		int full = faceOf(ED, zone(0, 1, 2));
		assertTrue(full != -1);
		assertEquals(0.0, ED.getPop(full), 0);
		assertEquals(Prefs.popDefault, Math.abs(PathUtils.getArea(face(ED, faceOf(ED, zone(0, 1))))), 1e-4);
	}

	@Test
	public void zoneLettersRunFromAToZ() throws Exception {
		// q is bit 16 and az is bits 0 and 25; the empty zone must be in the set even though it is
		// not written.
		HashSet zones = (HashSet) Gui.call(EulerFrame.class, "parseZones",
			new Class[] {String.class}, "q az");
		assertTrue(zones.contains(zone(16)));
		assertTrue(zones.contains(zone(0, 25)));
		assertTrue(zones.contains(new BitSet()));
	}

	@Test
	public void clickingAFaceShowsItAndTheSliderSetsItsArea() throws Exception {
		MonoPolyLineED ED = newDiagram("3", "Edwards", "Differential Growth");
		int f = faceOf(ED, zone(0, 1, 2));
		click(inside(face(ED, f)));
		ControlPane cp = (ControlPane) Gui.get(frame, "controlPane");
		assertEquals("a b c", ((JLabel) Gui.get(cp, "labelLabel")).getText());
		assertTrue(((JButton) Gui.get(cp, "delButton")).isEnabled());

		// Any exception from the lookup is rethrown unchecked, since the lambda cannot throw a
		// checked one.
		Gui.onEdt(() -> {
			try {
				((JSlider) Gui.get(cp, "sizeSlider")).setValue(Prefs.popMax);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(Prefs.popMax, Math.abs(PathUtils.getArea(face(ED, f))), 1e-4);
		// Face a keeps the default area, so the slider changes only the selected face.
		assertEquals(Prefs.popDefault, Math.abs(PathUtils.getArea(face(ED, faceOf(ED, zone(0))))), 1e-4);
	}

	@Test
	public void afterDeleteAFaceCanBeSelectedAgain() throws Exception {
		MonoPolyLineED ED = newDiagram("3", "Edwards", "Differential Growth");
		click(inside(face(ED, faceOf(ED, zone(0, 1)))));
		ControlPane cp = (ControlPane) Gui.get(frame, "controlPane");
		JButton del = (JButton) Gui.get(cp, "delButton");
		Gui.onEdt(() -> del.doClick());
		// With the ab face gone and nothing selected, Delete must be disabled.
		assertEquals(-1, faceOf(ED, zone(0, 1)));
		assertFalse(del.isEnabled());

		// f is looked up after the delete, so it is the number the changed diagram uses now.
		int f = faceOf(ED, zone(0, 1, 2));
		click(inside(face(ED, f)));
		assertEquals(f, ((Integer) Gui.get(Gui.get(frame, "radialPane"), "curF")).intValue());
		assertEquals("a b c", ((JLabel) Gui.get(cp, "labelLabel")).getText());
		assertTrue(del.isEnabled());
	}

	@Test
	public void deselectingOneFaceKeepsTheOthersSelected() {
		// Two curves with the zones {}, a, b and ab. Faces 1 and 2 are selected and 2 is dropped,
		// so the iterator must give 1 and then end.
		MonoPolyLineED ED = new MonoPolyLineED(2, new BitSet[] {zone(), zone(0), zone(1), zone(0, 1)}, 0, 1);
		ED.selectFace(1);
		ED.selectFace(2);
		ED.deselectFace(2);
		IntIter iter = ED.getSelectedFaces();
		assertEquals(1, iter.beg());
		iter.next();
		assertTrue(iter.end());
	}

	@Test
	public void jordanFrameDrawsTheLayoutOnItsFirstPaint() throws Exception {
		// venn[i] holds bit b when bit b of i is set, so every zone of three curves appears;
		// venn[5] is {0, 2}.
		BitSet[] venn = new BitSet[8];
		for (int i = 0; i < 8; i++) {
			venn[i] = new BitSet();
			for (int b = 0; b < 3; b++) if ((i >> b & 1) == 1) venn[i].set(b);
		}
		// A one-element array lets the lambda hand the frame back to the test thread.
		JordanFrame[] jf = new JordanFrame[1];
		Gui.onEdt(() -> jf[0] = new JordanFrame(new MonoPolyLineED(3, venn, 1, 1).getLayout()));
		JordanPane pane = (JordanPane) Gui.get(jf[0], "jordanPane");
		// The pane is painted into an off-screen image of its own size. Pixels equal to curve a's
		// colour Prefs.C[0] are counted, and more than 100 shows the curve was drawn on the first
		// paint.
		BufferedImage img = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
		Gui.onEdt(() -> pane.paint(img.getGraphics()));
		jf[0].dispose();
		int red = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == Prefs.C[0].getRGB()) red++;
		assertTrue("curve a drawn", red > 100);
	}
}
