/*
 * Asks the editor frame for one more diagram viewer window, with no checks of its own.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rwd.gui.editor.EditorFrame;

/**
 * Opens a new, empty diagram window.
 */
public class FileNewListener implements ActionListener {

	public FileNewListener(EditorFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		frame.addViewer();
	}

	private EditorFrame frame;
}
