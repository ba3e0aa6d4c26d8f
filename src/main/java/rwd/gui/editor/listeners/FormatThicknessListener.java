package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JOptionPane;

import rwd.concretesyntax.DiagramItem;
import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Sets the line thickness of the selected items, in diagram units (DiagramCanvas.DEFAULT is 30,
 * THIN 8, THICK 150).
 */
public class FormatThicknessListener implements ActionListener {

	public FormatThicknessListener(EditorFrame frame) {
		this.frame = frame;
	}

	public FormatThicknessListener(DiagramViewerInterface viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
		setThickness();
	}

	/**
	 * The prompt starts from the thickness of the first selected item and repeats until a number
	 * of at least 0 is entered; Cancel changes nothing.
	 */
	public void setThickness() {
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		DiagramCanvas dc = viewer.getDiagramCanvas();
		if(dc == null)
			return;
		Set items = dc.getSelectedItems();
		if(items == null || items.isEmpty())
			return;
		float old = ((DiagramItem) items.iterator().next()).getThickness();
		// -1 starts the loop. The loop ends only on a parsed value of 0 or more, or on Cancel.
		float thickness = -1;
		while(thickness < 0) {
			// The prompt shows the float as text, for example "30.0" for 30.
			String input = JOptionPane.showInputDialog("Thickness", String.valueOf(old));
			if(input == null)
				return;
			try {
				// Text that is not a number leaves thickness at -1 and asks again; a negative
				// number also asks again.
				thickness = Float.parseFloat(input);
			} catch (NumberFormatException e) {}
		}
		viewer.setThickness(thickness);
		viewer.redrawImage();
	}

	private EditorFrame frame;

	private DiagramViewerInterface viewer;
}
