/*
 * Checks undo and redo on a fresh viewer over an empty diagram, with every edit and every undo or
 * redo run through Gui.onEdt and the diagram's contours read back afterwards. Each test gets its
 * viewer from viewer(), and the @After method resets that viewer's history.
 */
package rwd.gui.editor;

import static org.junit.Assert.*;
import static rwd.gui.editor.EditorJobsTest.contour;
import static rwd.gui.editor.EditorJobsTest.labels;
import static rwd.gui.editor.EditorJobsTest.set;

import java.util.Set;

import org.junit.After;
import org.junit.Test;

import rwd.concretesyntax.ConcreteDiagram;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import testsupport.Gui;

/** Undo and redo through a viewer's History of snapshot files. */
public class HistoryTest {

	private DiagramViewerComponent viewer;

	/**
	 * A lambda cannot assign a local variable, so the viewer built inside Gui.onEdt is passed out
	 * through the field, which deleteFiles also uses.
	 */
	private DiagramViewerComponent viewer() throws Exception {
		Gui.onEdt(() -> viewer = new DiagramViewerComponent(new ConcreteDiagram(), 400, 300, false));
		return viewer;
	}

	@After
	public void deleteFiles() {
		// This relies on the test having called viewer(); otherwise the field is null and the
		// reset throws.
		viewer.getHistory().reset();
	}

	@Test
	public void undoStepsBackOneEditAfterMoreEditsThanTheHistoryKeeps() throws Exception {
		DiagramViewerComponent v = viewer();
		// Twelve adds, with contours spaced 1500 apart in x, then one undo leaves eleven contours;
		// a second undo leaves ten, so each undo removes exactly one add.
		Gui.onEdt(() -> {
			for (int i = 0; i < 12; i++)
				v.add(contour("H" + i, 1500 * i, 0));
			v.undo();
		});
		assertEquals(11, v.getConcreteDiagram().getConcreteContours().size());
		Gui.onEdt(() -> v.undo());
		assertEquals(10, v.getConcreteDiagram().getConcreteContours().size());
	}

	@Test
	public void anEditAfterUndoEndsTheRedos() throws Exception {
		DiagramViewerComponent v = viewer();
		Gui.onEdt(() -> {
			v.add(contour("X", 0, 0));
			v.add(contour("Y", 1500, 0));
			v.undo();
			v.add(contour("Z", 3000, 0));
			// The add of Z after undoing Y drops the redo of Y, so this redo changes nothing and
			// the contours stay X and Z; the undo below then removes only Z.
			v.redo();
		});
		assertEquals(set("X", "Z"), labels(v.getConcreteDiagram().getConcreteContours()));
		Gui.onEdt(() -> v.undo());
		assertEquals(set("X"), labels(v.getConcreteDiagram().getConcreteContours()));
	}

	@Test
	public void theRestoredDiagramIsWatchedByItsViewer() throws Exception {
		DiagramViewerComponent v = viewer();
		Gui.onEdt(() -> {
			v.add(contour("X", 0, 0));
			v.undo();
		});
		// The observers set is private, so Gui.get reads it by reflection; the diagram restored by
		// undo must list the viewer among its observers.
		assertTrue(((Set) Gui.get(v.getConcreteDiagram(), "observers")).contains(v));
	}

	@Test
	public void undoAtTheFirstStateAndRedoAtTheLastDoNothing() throws Exception {
		DiagramViewerComponent v = viewer();
		Gui.onEdt(() -> {
			// With nothing to undo and, after the add, nothing to redo, both calls leave the
			// diagram as it is, so only X remains.
			v.undo();
			v.add(contour("X", 0, 0));
			v.redo();
		});
		assertEquals(set("X"), labels(v.getConcreteDiagram().getConcreteContours()));
	}

	@Test
	public void undoAfterAResetStepsBackOneEdit() throws Exception {
		DiagramViewerComponent v = viewer();
		Gui.onEdt(() -> {
			v.add(contour("X", 0, 0));
			v.getHistory().reset(); // as when the viewer's window is closed
			v.add(contour("Y", 1500, 0));
			v.add(contour("Z", 3000, 0));
			// The reset keeps the diagram with X, and the undo steps back from Z to the state
			// after Y.
			v.undo();
		});
		assertEquals(set("X", "Y"), labels(v.getConcreteDiagram().getConcreteContours()));
	}
}
