package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rwd.gui.editor.ControlPanel;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Puts the viewer's toolbar back to the Select tool, so that clicks select items.
 */
public class EditSelectListener implements ActionListener {

	public EditSelectListener(DiagramViewerInterface viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e) {
		ControlPanel controls = viewer.getControlPanel();
		// A viewer without a toolbar has no tool to reset.
		if(controls == null)
			return;
		controls.setDefaultButton();
	}

	private DiagramViewerInterface viewer;
}
