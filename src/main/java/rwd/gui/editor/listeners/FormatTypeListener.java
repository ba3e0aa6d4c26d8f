/*
 * Has a diagram viewer move its selected items on to their next type, then redraws it.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Moves the selected feet, legs, arcs and text boxes on to their next type.
 */
public class FormatTypeListener implements ActionListener {

	public FormatTypeListener(EditorFrame frame) {
		this.frame = frame;
	}

	public FormatTypeListener(DiagramViewerInterface viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
		changeType();
	}

	public void changeType() {
		// With a frame, the viewer is looked up afresh on each call, following the current one;
		// with no viewer, nothing happens.
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		viewer.changeType();
		viewer.redrawImage();
	}

	private EditorFrame frame;

	private DiagramViewerInterface viewer;
}
