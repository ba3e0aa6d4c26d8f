/*
 * Adds a text box of the listener's fixed type at the canvas's current point, with its text typed
 * into a TextBoxDialog. The viewer is found the same way as in the other drawing listeners: from
 * the frame's current viewer when a frame was given, otherwise from the construction argument.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

import rwd.concretesyntax.constraintdiagram.ConcreteTextBox;
import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.dialogs.TextBoxDialog;
import rwd.gui.editor.viewers.DiagramViewerInterface;

public class DrawNewTextListener implements ActionListener {
	public DrawNewTextListener(EditorFrame frame, int type) {
		this.frame = frame;
		this.type = type;
	}

	public DrawNewTextListener(DiagramViewerInterface viewer, int type) {
		this.viewer = viewer;
		this.type = type;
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
		// The stored type is passed on. Callers of the public addNewText may pass any other type.
		addNewText(type, x, y);
	}

	public void addNewText(int type, int x, int y) {
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			// TODO warn message
			return;
		}
		
		// The dialog's owner is frame, which is null when the listener was built from a viewer
		// alone.
		TextBoxDialog dialog = new TextBoxDialog(frame, "Comment", "");
		int returnVal = dialog.showOpenDialog(frame);
		// A box is added only when the dialog is approved and the text is non-empty.
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			String comment = dialog.getText();
			if (comment == null || comment.length() == 0) return;
			ConcreteTextBox textBox = new ConcreteTextBox(type, x, y, comment);
			viewer.add(textBox);
			viewer.redrawImage();
			
		}
		
		
	}

	private String text = new String();

	private DiagramViewerInterface viewer;

	private int type;

	private EditorFrame frame;
}
