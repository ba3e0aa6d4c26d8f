/*
 * Toggles a viewer's motion: if its motion flag is set, a new DiagramMover stops the motion,
 * otherwise a new one starts it.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.views.smoother.DiagramMover;

/**
 * Starts the viewer's items circling, or stops them. DiagramMover sets and clears the viewer's
 * motion flag itself.
 */
public class LayoutMotionListener implements ActionListener {

	public LayoutMotionListener(EditorFrame frame) {
		this.frame = frame;
	}

	public LayoutMotionListener(DiagramViewerInterface viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
		toggleMotion();
	}

	public void toggleMotion() {
		// With a frame, the current viewer is fetched on every call; with no viewer, the toggle
		// does nothing.
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		// The flag is read from the viewer rather than kept here, so each toggle follows its
		// present state.
		if(viewer.getMotionFlag())
			new DiagramMover(viewer).stopMotion();
		else
			new DiagramMover(viewer).startMotion();
	}

	private EditorFrame frame;

	private DiagramViewerInterface viewer;
}
