/*
 * Adds a named closed contour to the current viewer, drawn as a regular polygon around the
 * canvas's current point. actionPerformed and the two-argument addNewContour both use radius 500
 * and pass on to the three-argument method. That method asks first for a name, then for a point
 * count, before it builds the polygon.
 */
package rwd.gui.editor.listeners;

import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

public class DrawNewContourListener implements ActionListener {
	public DrawNewContourListener(EditorFrame frame) {
		this.frame = frame;
	}

	/**
	 * creates a new listener
	 * 
	 * @param viewer
	 *            DiagramViewerInterface used for the accesses to the canvas
	 */
	public DrawNewContourListener(DiagramViewerInterface viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
		if(frame != null)
			viewer = frame.getCurrentViewer();

		if(viewer == null) {
			// TODO warn message
			return;
		}
		DiagramCanvas dc = viewer.getDiagramCanvas();
		if(dc == null)
			return;
		int x = (int) dc.getCurrentX();
		int y = (int) dc.getCurrentY();
		addNewContour(x, y, 500);
	}

	public void addNewContour(int x, int y) {
		addNewContour(x, y, 500);
	}

	public void addNewContour(int x, int y, int radius) {
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			// TODO warn message
			return;
		}
		String label = "";

		label = JOptionPane.showInputDialog("Enter a contour name");

		// A cancelled name dialog leaves label null, and the code still goes on to build the
		// contour with it.
		if(label != null)
			label = label.trim();

		int numPoints = 0;
		// At least 3 points are required. Input that is not a number leaves numPoints at its old
		// value, which is 2 or less, so the question is asked again. Cancelling returns without
		// adding anything.
		while(numPoints <= 2) {
			String input = JOptionPane.showInputDialog(null, "Number of control points", "20");
			if(input == null)
				return;
			try {
				numPoints = Integer.parseInt(input);
			} catch (NumberFormatException e) {}
		}
		int[] xs = new int[numPoints];
		int[] ys = new int[numPoints];
		for(int i = 0; i < numPoints; i++) {
			// Point i sits at angle 2πi/numPoints and is truncated toward zero. With 4 points,
			// radius 500 and centre (0,0) this gives (500,0), (0,500), (-500,0) and (0,-500).
			xs[i] = (int) (x + radius * Math.cos((2.0 * Math.PI * i) / numPoints));
			ys[i] = (int) (y + radius * Math.sin((2.0 * Math.PI * i) / numPoints));
		}
		Polygon polygon = new Polygon(xs, ys, numPoints);
		Contour contour = Contour.getContour(label);
		ConcreteContour cp = new ConcreteContour(contour, polygon);
		viewer.add(cp);
		viewer.redrawImage();

	}

	private EditorFrame frame;

	private DiagramViewerInterface viewer;

}
