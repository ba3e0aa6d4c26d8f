/*
 * Runs the smoothing demo's main and checks that it writes non-empty view files in the working
 * directory and shows a picker titled "select examples" with ten buttons, then disposes the
 * picker.
 */
package rwd.views.smoother;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;

import javax.swing.JButton;

import org.junit.Test;

import testsupport.Gui;

/** The smoothing demo's start: the view files are written and the picker shows ten examples. */
public class SmoothingDemoStartTest {

	@Test
	public void mainWritesTheViewsAndShowsTheExamplePicker() throws Exception {
		Gui.onEdt(() -> SmoothingDemoExampleGetter.main(new String[0]));
		assertTrue(new File("Venn2.view").length() > 0);
		assertTrue(new File("Venn4.view").length() > 0);
		Frame picker = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof SmoothingDemoExampleGetter && f.isShowing()) picker = f;
		assertNotNull(picker);
		assertEquals("select examples", picker.getTitle());
		int buttons = 0;
		for (Component c : ((SmoothingDemoExampleGetter) picker).getContentPane().getComponents())
			if (c instanceof JButton) buttons++;
		assertEquals(10, buttons);
		// The lambda needs an effectively final copy of picker.
		Frame p = picker;
		Gui.onEdt(() -> p.dispose());
	}
}
