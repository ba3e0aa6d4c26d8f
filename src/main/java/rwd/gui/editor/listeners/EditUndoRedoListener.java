/*
 * Applies undo or redo to the frame's current viewer and redraws it; with no current viewer it
 * does nothing.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Undoes (1) or redoes (2) the last change of the current viewer, from its history.
 */
public class EditUndoRedoListener implements ActionListener {
	private static final int UNDO = 1;
	private static final int REDO = 2;

	public EditUndoRedoListener(EditorFrame frame, int type) {
		this.frame = frame;
		this.type = type;
	}

	public void actionPerformed(ActionEvent e) {
		DiagramViewerInterface viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		// A type other than 1 or 2 leaves the history alone, but the viewer is still redrawn.
		if(type == UNDO)
			viewer.undo();
		else if(type == REDO)
			viewer.redo();
		viewer.redrawImage();
	}

	private EditorFrame frame;

	private int type;
}
