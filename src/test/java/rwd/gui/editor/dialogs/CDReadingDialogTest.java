/*
 * Builds the reading-tree dialog on the event thread and parses its default tree with ReadingTree,
 * sharing one ConsoleLog. The test expects no logged errors and the form (s(x)(y(t))). The dialog
 * is disposed before the assertions run.
 */
package rwd.gui.editor.dialogs;

import static org.junit.Assert.*;

import org.junit.Test;

import rwd.ocl.constraintdiagram.ReadingTree;

import testsupport.Gui;

import uk.ac.kent.cs.kmf.util.ConsoleLog;

/** The reading-tree dialog starts with a tree that the reading-tree grammar reads. */
public class CDReadingDialogTest {

	@Test
	public void theDefaultReadingTreeParses() throws Exception {
		ConsoleLog log = new ConsoleLog();
		CDReadingDialog[] dialog = new CDReadingDialog[1];
		Gui.onEdt(() -> dialog[0] = new CDReadingDialog(null, "Constraint diagram to FOPL", log));
		ReadingTree tree = new ReadingTree(dialog[0].getReadingTree(), log);
		Gui.onEdt(() -> dialog[0].dispose());
		// On failure, the log's text becomes the assertion message.
		assertEquals(log.getText(), 0, log.getErrors());
		assertEquals("(s(x)(y(t)))", tree.toString());
	}
}
