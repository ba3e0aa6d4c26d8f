package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.views.abstracttoconcrete.forcemodel.SpiderPlacer;

/**
 * Moves the spider feet of the viewer's diagram to places the force model finds inside their
 * zones.
 */
public class AutoSpiderListener implements ActionListener {

	public AutoSpiderListener(DiagramViewerInterface viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
		auto();
	}

	public void auto() {
		// A listener built with a null viewer does nothing.
		if(viewer == null) {
			return;
		}
		new SpiderPlacer(viewer).embed();
		// Redrawn after placing, so the moved feet show at once.
		viewer.redrawImage();
	}

	private DiagramViewerInterface viewer;
}
