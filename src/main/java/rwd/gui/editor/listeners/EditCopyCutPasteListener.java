/*
 * Sends one of three edit operations to the frame's current viewer and redraws it; nothing happens
 * when no viewer is current.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Copies (1), cuts (2) or pastes (3) the selected items of the current viewer.
 */
public class EditCopyCutPasteListener implements ActionListener {
	private static final int COPY = 1;
	private static final int CUT = 2;
	private static final int PASTE = 3;

	public EditCopyCutPasteListener(EditorFrame frame, int operation) {
		this.frame = frame;
		this.operation = operation;
	}

	public void actionPerformed(ActionEvent e) {
		DiagramViewerInterface viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		// An operation other than 1, 2 or 3 matches no branch, yet the viewer is still redrawn.
		if(operation == COPY)
			viewer.copySelectedItems();
		else if(operation == CUT)
			viewer.cutSelectedItems();
		else if(operation == PASTE)
			viewer.pasteSelectedItems();
		viewer.redrawImage();
	}

	private EditorFrame frame;

	private int operation;
}
