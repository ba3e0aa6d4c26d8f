/*
 * Checks the start path: main runs on the event thread, and the test then looks for a showing
 * EditorFrame, checks its title and its ten menus in order, and disposes it.
 */
package rwd.gui.editor;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JMenuBar;

import org.junit.Test;

import testsupport.Gui;

/** The diagram editor's start: main creates the frame and shows it. */
public class EditorFrameStartTest {

	@Test
	public void mainShowsTheEditorWithItsMenus() throws Exception {
		Gui.onEdt(() -> EditorFrame.main(new String[0]));
		EditorFrame frame = null;
		// If several editor frames are showing, the last one in the list is the one checked.
		for (Window w : Window.getWindows())
			if (w instanceof EditorFrame && w.isShowing()) frame = (EditorFrame) w;
		assertNotNull(frame);
		assertEquals("Constraint diagram editor", frame.getTitle());
		JMenuBar bar = frame.getJMenuBar();
		String[] names = {"File", "Edit", "Draw", "Format", "Generator", "Reasoning", "Mappings", "Metrics",
			"Layout", "Window"};
		assertEquals(names.length, bar.getMenuCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], bar.getMenu(i).getText());
		EditorFrame f = frame;
		// Disposed on the event thread so the window does not outlive the test.
		Gui.onEdt(() -> f.dispose());
	}
}
