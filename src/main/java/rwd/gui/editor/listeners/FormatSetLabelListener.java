package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JOptionPane;

import rwd.concretesyntax.DiagramItem;
import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Relabels the selected items; a relabelled contour also gets the abstract contour of that name.
 */
public class FormatSetLabelListener implements ActionListener {

	public FormatSetLabelListener(DiagramViewerInterface viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
		setLabel();
	}

	/**
	 * The prompt starts from the label of the first selected item; Cancel changes nothing.
	 */
	public void setLabel() {
		// This listener always uses its fixed viewer; it has no frame to follow.
		if(viewer == null) {
			return;
		}
		DiagramCanvas dc = viewer.getDiagramCanvas();
		if(dc == null)
			return;
		Set items = dc.getSelectedItems();
		if(items == null || items.isEmpty())
			return;
		// The first item the set yields, which need not be the first one selected.
		String old = ((DiagramItem) items.iterator().next()).getLabel();
		String label = JOptionPane.showInputDialog("Label", old);
		// An empty entry is still a label. Only Cancel, which gives null, changes nothing.
		if(label == null)
			return;
		// The one entered label goes to every selected item.
		viewer.setLabel(label);
		viewer.redrawImage();
	}

	private DiagramViewerInterface viewer;
}
