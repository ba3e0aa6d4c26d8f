/*
 * Checks how the diagram canvas paints and how it handles a mouse drag. draw builds a viewer on
 * the event thread from a diagram made by venns, sets its contradiction zones and paints the
 * viewer's icon into a white image. count then tallies the pixels of one exact colour: red pixels
 * prove the zone outline was drawn, and black ones prove the contours were. The drag test
 * dispatches raw mouse events through mouse instead, and reads the foot's diagram position back
 * afterwards.
 */
package rwd.gui.editor;

import static org.junit.Assert.*;
import static rwd.gui.editor.EditorJobsTest.foot;
import static rwd.gui.editor.EditorJobsTest.set;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.gui.editor.viewers.DiagramViewerComponent;

import testsupport.Gui;

/**
 * The canvas draws contradiction zones, which the tableau gives as abstract zones, with a red
 * outline, and still draws the contours; also in a window whose diagrams share contour labels.
 */
public class DiagramCanvasTest {

	@Test
	public void contradictionZonesAreOutlinedAndTheContoursDrawn() throws Exception {
		// The zone is inside both a and b and outside nothing, which is the lens where venns's two
		// circles overlap.
		Vector in = new Vector();
		in.add(Contour.getContour("a"));
		in.add(Contour.getContour("b"));
		TreeSet zones = new TreeSet();
		zones.add(Zone.getZone(in, new Vector()));
		BufferedImage image = draw(venns(1), zones);
		assertTrue("red outline", count(image, 0xff0000) > 0);
		assertTrue("contours", count(image, 0) > 0);
	}

	@Test
	public void diagramsSharingContourLabelsAreDrawn() throws Exception {
		// venns(2) repeats the labels a and b in a second box, so two contours carry each label;
		// the empty zone set means no outline is drawn.
		assertTrue("contours", count(draw(venns(2), new TreeSet()), 0) > 0);
	}

	@Test
	public void aDragMovesTheSelectedFootOnlyByTheDragAfterAnEarlierReleaseOrShiftPress() throws Exception {
		ConcreteSpiderFoot f = foot(1, 0, 0);
		DiagramViewerComponent v = Gui.read(() -> new DiagramViewerComponent(new ConcreteDiagram(), 300, 300, false));
		DiagramCanvas c = v.getDiagramCanvas();
		// at the start scale 0.1 the diagram origin, where the foot is, shows at pixel (250, 250)
		Gui.onEdt(() -> {
			v.add(f);
			mouse(c, MouseEvent.MOUSE_PRESSED, 250, 250, InputEvent.BUTTON1_DOWN_MASK);
			mouse(c, MouseEvent.MOUSE_RELEASED, 250, 250, 0);
			mouse(c, MouseEvent.MOUSE_CLICKED, 250, 250, 0); // selects the foot
			// a shift-press on it, let go without drawing a leg
			mouse(c, MouseEvent.MOUSE_PRESSED, 250, 250, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
			mouse(c, MouseEvent.MOUSE_RELEASED, 250, 250, InputEvent.SHIFT_DOWN_MASK);
			// a press 20 px away and a drag of 1 px: 10 diagram units
			mouse(c, MouseEvent.MOUSE_PRESSED, 270, 250, InputEvent.BUTTON1_DOWN_MASK);
			mouse(c, MouseEvent.MOUSE_DRAGGED, 271, 250, InputEvent.BUTTON1_DOWN_MASK);
			mouse(c, MouseEvent.MOUSE_RELEASED, 271, 250, 0);
		});
		assertEquals(set(f), c.getSelectedItems());
		// At scale 0.1 one pixel is 10 diagram units, so the 1 px drag gives x 10, not the 200
		// units of the press offset.
		assertEquals(10, f.getX(), 1);
		assertEquals(0, f.getY(), 1);
	}

	static void mouse(DiagramCanvas c, int id, int x, int y, int mask) {
		// dispatchEvent runs the listeners at once, and the callers are already on the event
		// thread; the event always uses button 1, a click count of 1 and no popup trigger.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** n boxes side by side, each with contours a and b overlapping. */
	static ConcreteDiagram venns(int n) {
		ConcreteDiagram cd = new ConcreteDiagram();
		// Boxes are 3500 by 2500 and start every 4000 units, so n = 2 puts them at x 0 and 4000
		// with a 500 gap between them; in each box the circle centres sit 600 apart with radius
		// 500, so the circles overlap.
		for (int x = 0; x < n * 4000; x += 4000) {
			cd.addDecorationBox(new DecorationBox("d" + x,
				new Polygon(new int[] {x, x + 3500, x + 3500, x}, new int[] {0, 0, 2500, 2500}, 4)));
			cd.addConcreteContour(new ConcreteContour(Contour.getContour("a"), circle(x + 1450)));
			cd.addConcreteContour(new ConcreteContour(Contour.getContour("b"), circle(x + 2050)));
		}
		return cd;
	}

	static BufferedImage draw(ConcreteDiagram cd, Set contradictionZones) throws Exception {
		// The white fill makes every pixel the viewer paints differ from the background.
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Gui.onEdt(() -> {
			DiagramViewerComponent viewer = new DiagramViewerComponent(cd, 300, 300, false);
			viewer.setContradictionZones(contradictionZones);
			Graphics g = image.getGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, 300, 300);
			viewer.getIcon().paintIcon(null, g, 0, 0);
		});
		return image;
	}

	static int count(BufferedImage image, int rgb) {
		int n = 0;
		// getRGB returns ARGB, so the mask drops alpha; only exact matches count, and rgb 0 means
		// black.
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xffffff) == rgb) n++;
		return n;
	}

	static Polygon circle(int x) {
		Polygon p = new Polygon();
		// Twenty vertices on a radius of 500 around (x, 1250), the vertical middle of a 2500-high
		// box; the int casts truncate.
		for (int i = 0; i < 20; i++)
			p.addPoint((int) (x + 500 * Math.cos(2 * Math.PI * i / 20)), (int) (1250 + 500 * Math.sin(2 * Math.PI * i / 20)));
		return p;
	}
}
