package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Zooms the canvas. For ZOOM_IN and ZOOM_OUT the scale is a number of wheel clicks (negative
 * zooms in); for ZOOM it is the new scale in thousandths, so 100 goes back to the starting zoom.
 */
public class EditZoomListener implements ActionListener {
	public static final int ZOOM_IN = 1;
	public static final int ZOOM_OUT = 2;
	public static final int ZOOM = 3;

	public EditZoomListener(EditorFrame frame, int type, int scale) {
		this.frame = frame;
		this.type = type;
		this.scale = scale;
	}

	public EditZoomListener(DiagramViewerInterface viewer, int type, int scale) {
		this.viewer = viewer;
		this.type = type;
		this.scale = scale;
	}

	public void actionPerformed(ActionEvent e) {
		zoom();
	}

	public void zoom() {
		// With a frame, the viewer is whichever window is current at each call.
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		DiagramCanvas dc = viewer.getDiagramCanvas();
		if(dc == null)
			return;
		if(type == ZOOM_IN || type == ZOOM_OUT)
			dc.updateZoom(scale);
		else if(type == ZOOM)
			dc.zoomScale(scale);
	}

	private EditorFrame frame;

	private DiagramViewerInterface viewer;

	private int type;

	private int scale;
}
