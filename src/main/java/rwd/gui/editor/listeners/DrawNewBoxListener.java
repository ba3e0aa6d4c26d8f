/*
 * Adds a labelled rectangular decoration box to a diagram viewer at the canvas's current point.
 * With a frame the viewer is re-read from the frame's current viewer on each call; otherwise the
 * one given at construction is used. A missing viewer or canvas, or a cancelled or empty label,
 * ends the action with nothing added.
 */
package rwd.gui.editor.listeners;

import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

public class DrawNewBoxListener implements ActionListener {

	public DrawNewBoxListener(EditorFrame frame) {
		this.frame = frame;
	}

	public DrawNewBoxListener(DiagramViewerInterface viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		DiagramCanvas dc = viewer.getDiagramCanvas();
		if(dc == null)
			return;
		int x = (int) dc.getCurrentX();
		int y = (int) dc.getCurrentY();
		addNewBox(x, y);
	}

	public void addNewBox(int x1, int y1) {
		// The default box is 3500 wide and 2500 tall, so a click at (100, 200) gives corners (100,
		// 200) and (3600, 2700).
		addNewBox(x1, y1, x1 + 3500, y1 + 2500);
	}

	public void addNewBox(int x1, int y1, int x2, int y2) {
		if(frame != null)
			viewer = frame.getCurrentViewer();

		if(viewer == null) {
			return;
		}

		String label = JOptionPane.showInputDialog("Box label");
		if(label == null || label.length() == 0) {
			return;
		}
		// The corners run (x1,y1), (x2,y1), (x2,y2), (x1,y2), tracing the rectangle's edge in
		// order.
		Polygon polygon = new Polygon(new int[]{x1, x2, x2, x1}, new int[]{y1, y1, y2, y2}, 4);
		DecorationBox box = new DecorationBox(label, polygon);
		viewer.add(box);
		viewer.redrawImage();
	}

	private EditorFrame frame;

	private DiagramViewerInterface viewer;
}
