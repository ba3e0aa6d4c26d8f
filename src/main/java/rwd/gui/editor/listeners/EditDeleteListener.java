/*
 * Deletes a viewer's selection and redraws it; the viewer is fixed, or taken from the editor
 * frame's current window on each call.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Deletes the selected items; a deleted foot takes its legs with it.
 */
public class EditDeleteListener implements ActionListener {

	public EditDeleteListener(EditorFrame frame) {
		this.frame = frame;
	}

	public EditDeleteListener(DiagramViewerInterface viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
		deleteItem();
	}

	public void deleteItem() {
		// With the viewer constructor, frame stays null, so the same viewer is used every time.
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		viewer.deleteSelectedItems();
		viewer.redrawImage();
	}

	private EditorFrame frame;

	private DiagramViewerInterface viewer;
}
