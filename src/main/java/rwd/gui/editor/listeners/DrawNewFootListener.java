/*
 * Adds a spider foot at the point last clicked on a viewer's canvas, then redraws. The viewer is
 * either fixed by the constructor or read again from the editor frame on every call.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Adds a spider foot of the given type: ConcreteSpiderFoot.NORMAL (1), UNIVERSAL (2) or
 * SCHROEDINGER (3).
 */
public class DrawNewFootListener implements ActionListener {

	public DrawNewFootListener(EditorFrame frame, int type) {
		this.frame = frame;
		this.type = type;
	}

	public DrawNewFootListener(DiagramViewerInterface viewer, int type) {
		this.viewer = viewer;
		this.type = type;
	}

	/**
	 * The foot goes where the canvas was last clicked.
	 */
	public void actionPerformed(ActionEvent e) {
		// When built with a frame, the viewer is fetched on each action, so the foot goes into
		// whichever diagram is current; the field keeps the last one fetched.
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		DiagramCanvas dc = viewer.getDiagramCanvas();
		if(dc == null)
			return;
		// The cast drops the fraction, so a click at 12.7 gives x 12.
		int x = (int) dc.getCurrentX();
		int y = (int) dc.getCurrentY();
		addFoot(type, x, y);
	}

	public void addFoot(int type, int x, int y) {
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		ConcreteSpiderFoot foot = new ConcreteSpiderFoot("", type);
		foot.setLocation(x, y);
		viewer.add(foot);
		viewer.redrawImage();
	}

	private EditorFrame frame;

	private DiagramViewerInterface viewer;

	private int type;
}
