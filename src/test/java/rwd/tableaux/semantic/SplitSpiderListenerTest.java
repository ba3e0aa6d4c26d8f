/*
 * Runs the split-spider chooser through Gui.later, polls open windows for its dialog, picks a
 * diagram and spider row there and presses OK, then idles until the chooser returns; picking row 0
 * of d1 gives an or-diagram in d1's place, while row 1 gives null.
 */
package rwd.tableaux.semantic;

import static org.junit.Assert.*;
import static rwd.rules.nospec.AddedNoSpecRulesTest.list;
import static rwd.rules.nospec.AddedNoSpecRulesTest.ud;

import java.awt.Window;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;

import testsupport.Gui;

import uk.ac.kent.cs.kmf.util.ConsoleLog;

/** A tableau node's Split spider: the chosen diagram's spider is split, a spider it lacks splits nothing. */
public class SplitSpiderListenerTest {

	@Test
	public void theChosenDiagramsSpiderIsSplitAndAnotherDiagramsSpiderSplitsNothing() throws Exception {
		ETableauImpl tableau = new ETableauImpl(null, new ConsoleLog());
		tableau.opts = new OptionsImpl();
		UnitaryDiagram d1 = ud("ab", "-,a,b,ab", "", "a,b");
		UnitaryDiagram d2 = ud("ab", "-,a,b,ab", "", "ab,-");
		List split = choose(tableau, list(d1, d2), 0, 0);
		assertTrue(split.get(0) instanceof OrCompoundDiagram);
		assertSame(d2, split.get(1));
		assertNull(choose(tableau, list(d1, d2), 0, 1));
	}

	/** Runs the listener's chooser and answers it with the given diagram and spider rows. */
	static List choose(ETableauImpl tableau, Vector diagrams, int diagram, int spider) throws Exception {
		// One-element arrays let the lambda hand its result and finish flag back.
		List[] result = { new Vector() };
		boolean[] done = { false };
		Gui.later(() -> {
			result[0] = new SplitSpiderListener(tableau).chooseSpiderAndSplitIt(diagrams);
			done[0] = true;
		});
		SpiderDialogImpl dialog = null;
		// Polls at most 200 times, 50 ms apart; if the dialog never shows, d stays null and the
		// selection step fails.
		for (int i = 0; i < 200 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof SpiderDialogImpl && w.isShowing()) dialog = (SpiderDialogImpl) w;
		}
		SpiderDialogImpl d = dialog;
		Gui.onEdt(() -> {
			d.diagramList.setSelectedIndex(diagram);
			d.spiderList.setSelectedIndex(spider);
			d.okAction(null);
		});
		while (!done[0]) Gui.idle();
		return result[0];
	}
}
