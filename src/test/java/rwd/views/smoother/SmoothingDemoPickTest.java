/*
 * Drives the smoothing demo's example picker and inspects the MetricSmootherParameterWindow each
 * example opens. showing lists the parameter windows now on screen. Each test takes that list
 * before and after an action and removes the old windows, leaving only those the action opened.
 * The first test clicks a picker button; the second opens each example's view file in turn. Both
 * dispose what they opened in a finally block, so no windows are left for later tests.
 */
package rwd.views.smoother;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;

import org.junit.Test;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import testsupport.Gui;

/** A click in the smoothing demo's picker opens a smoothing window on that example. */
public class SmoothingDemoPickTest {

	@Test
	public void aClickOpensASmoothingWindowWithTheExampleInsideItsBox() throws Exception {
		Gui.onEdt(() -> SmoothingDemoExampleGetter.main(new String[0]));
		List before = showing();
		SmoothingDemoExampleGetter picker = null;
		// If several pickers are showing, the last one found wins. If none is showing, picker
		// stays null and the next loop throws.
		for (Frame f : Frame.getFrames())
			if (f instanceof SmoothingDemoExampleGetter && f.isShowing()) picker = (SmoothingDemoExampleGetter) f;
		List buttons = new ArrayList();
		for (Component c : picker.getContentPane().getComponents())
			if (c instanceof JButton) buttons.add(c);
		try {
			// the last button is Venn4
			Gui.onEdt(() -> ((JButton) buttons.get(9)).doClick());
			List opened = showing();
			opened.removeAll(before);
			// One click must open exactly one new parameter window.
			assertEquals(1, opened.size());
			MetricSmootherParameterWindow pw = (MetricSmootherParameterWindow) opened.get(0);
			assertNotNull(Gui.find(pw, DiagramViewerComponent.class));
			// Gui.get fetches the window's cud, the diagram being smoothed.
			ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram) Gui.get(pw, "cud");
			assertEquals(4, cud.getConcreteContours().size());
			Rectangle box = cud.getDecorationBox().getPolygon().getBounds();
			for (Iterator i = cud.getConcreteContours().iterator(); i.hasNext();) {
				ConcreteContour c = (ConcreteContour) i.next();
				// Each contour's bounding rectangle must lie wholly inside the box's; the label
				// names any contour that fails.
				assertTrue(c.getLabel(), box.contains(c.getPolygon().getBounds()));
			}
		} finally {
			// The lambda needs an effectively final variable, and picker is reassigned above, so a
			// copy is made.
			SmoothingDemoExampleGetter p = picker;
			Gui.onEdt(() -> {
				// Every parameter window is disposed, not just the one this test opened.
				for (Window w : Window.getWindows())
					if (w instanceof MetricSmootherParameterWindow) w.dispose();
				p.dispose();
			});
		}
	}

	@Test
	public void eachExampleShowsExactlyTheZonesItsNameLists() throws Exception {
		String[] names = {"Venn1", "Venn2", "a_ab_b_bc_c", "a_ab_b_abc_ac", "a_ab_b_bc_c_bcd_cd", "a_ab_b_bc_c_cd_d",
			"a_ab_abc_bc_b_bd_d", "a_ab_b_bc_c_bd_d", "Venn3", "Venn4"};
		// This writes the view files that the loop opens.
		Gui.onEdt(() -> SmoothingDemoExampleGetter.generateViewFiles());
		for (int n = 0; n < names.length; n++) {
			Set expected = new TreeSet();
			// The outside zone is written as the empty string.
			expected.add("");
			if (names[n].startsWith("Venn")) {
				int k = names[n].charAt(4) - '0';
				// For VennK every non-empty subset of the first k letters is a zone. For k = 2,
				// bits 1, 2 and 3 give "a", "b" and "ab".
				for (int bits = 1; bits < 1 << k; bits++) {
					String zone = "";
					for (int c = 0; c < k; c++)
						if ((bits >> c & 1) == 1) zone += (char) ('a' + c);
					expected.add(zone);
				}
			} else {
				// Otherwise the example's name lists its zones, separated by underscores.
				expected.addAll(Arrays.asList(names[n].split("_")));
			}
			List before = showing();
			String file = names[n] + ".view";
			// setOff opens a parameter window on the named file, which the before/after lists then
			// pick out.
			Gui.onEdt(() -> SmoothingDemoExampleGetter.setOff(file));
			List opened = showing();
			opened.removeAll(before);
			try {
				// The first newly opened window is used.
				ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram) Gui.get(opened.get(0), "cud");
				Set zones = Gui.read(() -> {
					Set res = new TreeSet();
					for (Iterator i = cud.getVisibleConcreteZones().iterator(); i.hasNext();) {
						Set in = new TreeSet();
						for (Iterator c = ((ConcreteZone) i.next()).getContainingPolygonals().iterator(); c.hasNext();) {
							Object o = c.next();
							// Only contours count toward a zone's name; other polygonal kinds are
							// skipped.
							if (o instanceof ConcreteContour) in.add(((ConcreteContour) o).getLabel().toLowerCase());
						}
						// Labels are lowercased and sorted by the TreeSet, so a zone inside A and
						// B reads "ab" and matches the name.
						res.add(String.join("", in));
					}
					return res;
				});
				assertEquals(names[n], expected, zones);
			} finally {
				Gui.onEdt(() -> {
					for (Iterator i = opened.iterator(); i.hasNext();)
						((Window) i.next()).dispose();
				});
			}
		}
	}

	private static List showing() {
		List res = new ArrayList();
		for (Window w : Window.getWindows())
			if (w instanceof MetricSmootherParameterWindow && w.isShowing()) res.add(w);
		return res;
	}
}
