/*
 * Builds an rwd diagram of a box and two overlapping squares, then checks the size of the Jordan
 * mesh ZonesToMesh makes from it and the bounds of its curves.
 */
package dalnotia.converting;

import static org.junit.Assert.*;

import java.awt.Polygon;
import java.awt.Rectangle;

import org.junit.Test;

import dalnotia.drawing.polyline.JordanMesh;
import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;

/** The Jordan mesh of an rwd diagram, as the README's library example makes it. */
public class ZonesToMeshTest {

	@Test
	public void twoOverlappingSquaresGiveAMeshOfBothCurves() {
		ConcreteUnitaryDiagram cud = new ConcreteUnitaryDiagram(new DecorationBox("d",
			new Polygon(new int[] {1000, 1400, 1400, 1000}, new int[] {1000, 1000, 1400, 1400}, 4)));
		cud.addConcreteContour(new ConcreteContour(Contour.getContour("a"),
			new Polygon(new int[] {1050, 1250, 1250, 1050}, new int[] {1050, 1050, 1250, 1250}, 4)));
		cud.addConcreteContour(new ConcreteContour(Contour.getContour("b"),
			new Polygon(new int[] {1150, 1350, 1350, 1150}, new int[] {1100, 1100, 1300, 1300}, 4)));
		JordanMesh mesh = new ZonesToMesh(cud).M();
		// four corners and two crossings on each square
		assertEquals(10, mesh.G().getNumV());
		// a's right side crosses b's top at (1250, 1100), and b's left side crosses a's bottom at
		// (1150, 1250). Each square splits into 6 edges, 12 in all.
		assertEquals(12, mesh.G().getNumE());
		Rectangle a = mesh.getC(0).getBounds();
		Rectangle b = mesh.getC(1).getBounds();
		// The curve order is not fixed, so a is picked out by its left x.
		if (a.x != 1050) {
			Rectangle t = a;
			a = b;
			b = t;
		}
		// y comes back negated: a's span from 1050 to 1250 becomes -1250 to -1050.
		assertEquals(new Rectangle(1050, -1250, 200, 200), a);
		assertEquals(new Rectangle(1150, -1300, 200, 200), b);
	}
}
