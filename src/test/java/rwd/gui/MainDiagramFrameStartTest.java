/*
 * Starts the proof writer through main, then checks the window's title and the name and enabled
 * state of each menu.
 */
package rwd.gui;

import static org.junit.Assert.*;

import javax.swing.JMenuBar;

import org.junit.Test;

import testsupport.Gui;

/** The proof writer's start: main shows StaticObjects.mdf with its menus. */
public class MainDiagramFrameStartTest {

	@Test
	public void mainShowsTheWindowWithNoDiagramMenusOff() throws Exception {
		Gui.onEdt(() -> MainDiagramFrame.main(new String[0]));
		MainDiagramFrame mdf = StaticObjects.mdf;
		assertTrue(mdf.isShowing());
		assertEquals("Spider diagram reasoning tool", mdf.getTitle());
		JMenuBar bar = mdf.getJMenuBar();
		String[] names = {"File", "Edit", "Diagrams", "Apply rule", "Proof", "Display"};
		boolean[] enabled = {true, false, true, false, false, true};
		assertEquals(names.length, bar.getMenuCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], bar.getMenu(i).getText().trim());
			// names[i] is the failure message, so a wrong flag names its menu; only File, Diagrams
			// and Display start enabled.
			assertEquals(names[i], enabled[i], bar.getMenu(i).isEnabled());
		}
		Gui.onEdt(() -> mdf.setVisible(false));
	}
}
