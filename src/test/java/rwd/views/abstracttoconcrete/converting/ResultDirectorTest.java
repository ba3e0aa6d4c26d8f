/*
 * Runs ResultDirector.makeResult on abstract diagrams built from zone lists, without opening a
 * window, and checks which Result subclass each gets. Drawable results carry an AEDView whose
 * contours and polygons are counted. A zone set whose dual graph is not connected yields a
 * FailsConnectivityResult that names a missing zone, and a diagram with no contours yields an
 * empty drawable.
 */
package rwd.views.abstracttoconcrete.converting;

import static org.junit.Assert.*;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.AEDView;
import rwd.views.graph.Graph;

/** The abstract-to-concrete conversion, without a window: which result each zone list gets. */
public class ResultDirectorTest {

	/** The diagram of the space-separated zones over all their contours, the outside zone added. */
	static UnitaryDiagram diagram(String zoneList) {
		// Distinct contour letters are collected in first-seen order, so "a ab b bc c" gives
		// "abc".
		String all = "";
		for (char ch : zoneList.replace(" ", "").toCharArray())
			if (all.indexOf(ch) < 0) all += ch;
		Vector zones = new Vector();
		// The outside zone is added first, because the lists never name it.
		zones.add(Zone.getZoneFor("", all));
		for (String z : zoneList.split(" "))
			zones.add(Zone.getZoneFor(z, all));
		// The result has no shading and no spiders.
		return new UnitaryDiagram(zones, "ud");
	}

	@Test
	public void theDemoDiagramsAreDrawnWithOnePolygonPerContour() {
		String[] lists = {"a", "a b ab", "a ab b bc c", "a ab b abc ac", "a ab b bc c bcd cd", "a ab b bc c cd d",
			"a ab abc bc b bd d", "a ab b bc c bd d", "a b c ab ac bc abc",
			"a b c d ab ac ad bc bd cd abc abd acd bcd abcd"};
		// Each count is the number of distinct letters in its list; for example, "a ab b bc c bcd
		// cd" uses a, b, c and d, giving 4.
		int[] contours = {1, 2, 3, 3, 4, 4, 4, 4, 3, 4};
		for (int i = 0; i < lists.length; i++) {
			Result r = new ResultDirector().makeResult(diagram(lists[i]));
			assertTrue(lists[i] + ": " + r, r instanceof DrawableResult);
			AEDView v = ((DrawableResult) r).getAEDV();
			assertEquals(lists[i], contours[i], v.getContours().size());
			assertEquals(lists[i], contours[i], v.getPolygons().size());
			for (Iterator p = v.getPolygons().iterator(); p.hasNext();)
				assertTrue(lists[i], ((Polygon) p.next()).npoints >= 3);
		}
	}

	@Test
	public void oneContourIsAnOctagonOnTheScaleCircle() {
		Result r = new ResultDirector().makeResult(diagram("a"));
		// A single contour gives a Diamond result.
		assertTrue(r instanceof Diamond);
		Polygon p = (Polygon) ((Diamond) r).getAEDV().getPolygons().get(0);
		assertEquals(8, p.npoints);
		// The first vertex is at x 1500, y 0, within a tolerance of 1.
		assertEquals(1500, p.xpoints[0], 1);
		assertEquals(0, p.ypoints[0], 1);
	}

	@Test
	public void zonesWithoutAConnectedDualAreNotDrawableAndNameTheMissingZone() {
		// "ab" alone gives the outside zone and ab but no zone for a only or b only.
		assertFalse(Graph.maxDual(diagram("ab")).passesConnectivity());
		Result r = new ResultDirector().makeResult(diagram("ab"));
		assertTrue(r.toString(), r instanceof FailsConnectivityResult);
		// The missing zone can be named with its contours in either order, so both forms are
		// accepted.
		assertTrue(r.toString(), r.toString().contains("n([a],[b])") || r.toString().contains("n([b],[a])"));

		Graph g = Graph.maxDual(diagram("a b ab"));
		// Four zones (outside, a, b, ab) give four nodes, and here four edges that join them into
		// one connected graph.
		assertEquals(4, g.nodes().size());
		assertEquals(4, g.edges().size());
		assertTrue(g.passesConnectivity());
	}

	@Test
	public void aDiagramWithNoContoursIsAnEmptyDrawable() {
		Vector zones = new Vector();
		// Only the outside zone, over no contours at all.
		zones.add(Zone.getZoneFor("", ""));
		Result r = new ResultDirector().makeResult(new UnitaryDiagram(zones, "ud"));
		assertTrue(r instanceof EmptyAtomicResult);
		assertEquals(0, ((DrawableResult) r).getAEDV().getPolygons().size());
	}
}
