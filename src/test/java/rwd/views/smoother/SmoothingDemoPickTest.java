package rwd.views.smoother;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import testsupport.Gui;

/** A click in the smoothing demo's picker opens a smoothing window on that example. */
public class SmoothingDemoPickTest {

	@Test
	public void aClickOpensASmoothingWindowWithTheExampleInsideItsBox() throws Exception {
		Gui.onEdt(() -> SmoothingDemoExampleGetter.main(new String[0]));
		List before = showing();
		SmoothingDemoExampleGetter picker = null;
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
			assertEquals(1, opened.size());
			MetricSmootherParameterWindow pw = (MetricSmootherParameterWindow) opened.get(0);
			assertNotNull(Gui.find(pw, DiagramViewerComponent.class));
			ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram) Gui.get(pw, "cud");
			assertEquals(4, cud.getConcreteContours().size());
			Rectangle box = cud.getDecorationBox().getPolygon().getBounds();
			for (Iterator i = cud.getConcreteContours().iterator(); i.hasNext();) {
				ConcreteContour c = (ConcreteContour) i.next();
				assertTrue(c.getLabel(), box.contains(c.getPolygon().getBounds()));
			}
		} finally {
			SmoothingDemoExampleGetter p = picker;
			Gui.onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof MetricSmootherParameterWindow) w.dispose();
				p.dispose();
			});
		}
	}

	private static List showing() {
		List res = new ArrayList();
		for (Window w : Window.getWindows())
			if (w instanceof MetricSmootherParameterWindow && w.isShowing()) res.add(w);
		return res;
	}
}
