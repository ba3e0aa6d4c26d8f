/*
 * Tests MetricSmoother and the manipulator settings of MetricSmootherParameterWindow on a diagram
 * of two overlapping circles. points turns every contour vertex into one string, so a smoothing
 * run can be detected as a change. find searches a component tree for a button by its text, so the
 * window's controls can be clicked as a user would.
 */
package rwd.views.smoother;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Polygon;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import testsupport.Gui;

/** The smoothers' rules: the default smoother and the manipulator the parameter window configures. */
public class SmoothingRulesTest {

	static ConcreteUnitaryDiagram twoContours() {
		// The box runs from (-2000,-2000) to (3000,2000), around both circles.
		ConcreteUnitaryDiagram cud = new ConcreteUnitaryDiagram(new DecorationBox("d1",
			new Polygon(new int[] {-2000, 3000, 3000, -2000}, new int[] {-2000, -2000, 2000, 2000}, 4)));
		// Both circles have radius 800. Centres 0 and 900 put a across x -800..800 and b across
		// 100..1700, so they overlap by 700.
		cud.addConcreteContour(circle("a", 0, 12));
		cud.addConcreteContour(circle("b", 900, 12));
		return cud;
	}

	static ConcreteContour circle(String label, int x, int n) {
		Polygon p = new Polygon();
		for (int i = 0; i < n; i++)
			p.addPoint(x + (int) (800 * Math.cos(2 * Math.PI * i / n)), (int) (800 * Math.sin(2 * Math.PI * i / n)));
		return new ConcreteContour(Contour.getContour(label), p);
	}

	@Test
	public void theDefaultSmootherMovesContourPoints() throws Exception {
		ConcreteUnitaryDiagram cud = twoContours();
		DiagramViewerComponent viewer = new DiagramViewerComponent(cud, 400, 400, false);
		String before = points(cud);
		// run is called directly, so smoothing finishes before the comparison.
		new MetricSmoother(cud, viewer, 3).run();
		// The check only asks that some vertex moved, not where it moved.
		assertNotEquals(before, points(cud));
	}

	@Test
	public void aChosenRandomHillClimberRunsWithTheWindowsValues() throws Exception {
		ConcreteUnitaryDiagram cud = twoContours();
		DiagramViewerComponent viewer = new DiagramViewerComponent(cud, 400, 400, false);
		// A one-element array lets the lambda assign the window.
		MetricSmootherParameterWindow[] pw = new MetricSmootherParameterWindow[1];
		Gui.onEdt(() -> pw[0] = new MetricSmootherParameterWindow(null, cud, viewer, false));
		try {
			JTextField distance = (JTextField) Gui.get(pw[0], "moveContourDistanceField");
			Gui.onEdt(() -> {
				// The choices are made in order: pick the hill climber, toggle Move Contours, type
				// the distance, then click Get Quality. The assertions below show the manipulator
				// picked up these values.
				find(pw[0], "RandomHillClimber").doClick();
				find(pw[0], "Move Contours").doClick();
				distance.setText("123.0");
				find(pw[0], "Get Quality").doClick();
			});
			Manipulator m = (Manipulator) Gui.get(pw[0], "manipulator");
			assertTrue(m instanceof RandomHillClimber);
			// The manipulator's fields are read directly.
			assertFalse(m.moveContours);
			assertEquals(123.0, m.maxMoveContourDistance, 0);
		} finally {
			// The window is disposed even if an assertion fails.
			Gui.onEdt(() -> pw[0].dispose());
		}
	}

	static String points(ConcreteUnitaryDiagram cud) {
		String s = "";
		for (Iterator i = cud.getConcreteContours().iterator(); i.hasNext();) {
			Polygon p = ((ConcreteContour) i.next()).getPolygon();
			// copyOf trims to npoints because a Polygon's arrays can be longer than its vertex
			// count.
			s += Arrays.toString(Arrays.copyOf(p.xpoints, p.npoints)) + Arrays.toString(Arrays.copyOf(p.ypoints, p.npoints));
		}
		return s;
	}

	static AbstractButton find(Component c, String text) {
		// The search is depth-first and returns the first match in component order, or null when
		// none matches.
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton b = find(child, text);
				if (b != null) return b;
			}
		return null;
	}
}
