/*
 * Lets the user pick a foreground colour in a chooser and hands it to the current viewer, which
 * applies it to the selection, then redraws.
 */
package rwd.gui.editor.listeners;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JColorChooser;

import rwd.concretesyntax.DiagramItem;
import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Sets the foreground colour of the selected items.
 */
public class FormatForeColorListener implements ActionListener {

	public FormatForeColorListener(EditorFrame frame) {
		this.frame = frame;
	}

	public FormatForeColorListener(DiagramViewerInterface viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
		setForeColor();
	}

	/**
	 * The chooser starts from the colour of the first selected item; Cancel changes nothing.
	 */
	public void setForeColor() {
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		DiagramCanvas dc = viewer.getDiagramCanvas();
		if(dc == null)
			return;
		// A missing or empty selection returns before any dialog appears.
		Set items = dc.getSelectedItems();
		if(items == null || items.isEmpty())
			return;
		// The set's iteration order decides which item counts as first, so with several selected
		// the starting colour may come from any of them.
		Color initial = ((DiagramItem) items.iterator().next()).getForeColor();
		// With the viewer constructor, frame is null, so the chooser has no owner window.
		Color color = JColorChooser.showDialog(frame, "Foreground color", initial);
		if(color == null)
			return;
		viewer.setForeColor(color);
		viewer.redrawImage();
	}

	private EditorFrame frame;

	private DiagramViewerInterface viewer;
}
