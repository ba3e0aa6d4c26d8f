/*
 * Checks that cloning a unitary diagram built on a red-backed decoration box gives a clone with
 * its own box in the same red. It also checks that the clone's decoration set holds exactly that
 * one box, and that the original box still keeps its colour.
 */
package rwd.concretesyntax;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Polygon;

import org.junit.Test;

import rwd.concretesyntax.eulerdiagram.DecorationBox;

/** A unitary diagram's clone, as the smoother's comparison makes it. */
public class ConcreteUnitaryDiagramTest {

	@Test
	public void aCloneDrawsTheBoxItNamesWithTheOriginalsColours() {
		DecorationBox box = new DecorationBox("d", new Polygon(new int[] {0, 400, 400, 0}, new int[] {0, 0, 400, 400}, 4));
		box.setBackColor(Color.red);
		ConcreteUnitaryDiagram cud = new ConcreteUnitaryDiagram(box);
		ConcreteUnitaryDiagram clone = (ConcreteUnitaryDiagram) cud.getClone();
		assertEquals(Color.red, box.getBackColor());
		assertEquals(Color.red, clone.getDecorationBox().getBackColor());
		assertEquals(1, clone.getDecorationSet().getBoxes().size());
		assertSame(clone.getDecorationBox(), clone.getDecorationSet().getBoxes().get(0));
		assertNotSame(box, clone.getDecorationBox());
	}
}
