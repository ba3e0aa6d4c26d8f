package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Adds an arc of the given type: ConcreteArc.LINE (1) or QUAD (2), the labelled arrow.
 */
public class DrawNewArcListener implements ActionListener {

	public DrawNewArcListener(EditorFrame frame, int type) {
		this.frame = frame;
		this.type = type;
	}

	public DrawNewArcListener(DiagramViewerInterface viewer, int type) {
		this.viewer = viewer;
		this.type = type;
	}

	/**
	 * The arc starts where the canvas was last clicked.
	 */
	public void actionPerformed(ActionEvent e) {
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		DiagramCanvas dc = viewer.getDiagramCanvas();
		if(dc == null)
			return;
		// The cast truncates toward zero, so 12.7 becomes 12.
		int x = (int) dc.getCurrentX();
		int y = (int) dc.getCurrentY();
		addNewArc(type, x, y);
	}

	/**
	 * The arc runs from the given point to the right; each end is attached to the item nearest
	 * it, if any. A QUAD arc asks for its label first, and Cancel adds nothing.
	 */
	public void addNewArc(int type, int x, int y) {
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		ConcreteArc arc = new ConcreteArc(type, x, y);
		if(type == ConcreteArc.QUAD) {
			String label = JOptionPane.showInputDialog("Arc label");
			// Cancel gives null. An empty label, OK with no text, still adds the arc.
			if(label == null)
				return;
			arc.setLabel(label);
		}
		// Ends are attached before the arc is added, so it enters the diagram already joined.
		arc.attachEnds(viewer);
		viewer.add(arc);
		viewer.redrawImage();
	}

	private EditorFrame frame;

	private DiagramViewerInterface viewer;

	private int type;
}
