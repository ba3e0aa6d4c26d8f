/*
 * Replaces the text of a selected text box through a TextBoxDialog that starts out holding the
 * box's current text.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JFileChooser;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBox;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.dialogs.TextBoxDialog;
import rwd.gui.editor.viewers.DiagramViewerInterface;

public class EditTextBoxListener implements ActionListener {
	public static final int ZOOM_IN = 1;
	public static final int ZOOM_OUT = 2;
	public static final int ZOOM = 3;

	public EditTextBoxListener(EditorFrame frame, int type) {
		this.frame = frame;
		this.type = type;
	}

	public EditTextBoxListener(DiagramViewerInterface viewer, int type, int scale) {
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
		edit();
	}

	public void edit() {

		// edit reads the viewer field directly. On a frame-built listener that field is set only
		// by actionPerformed, so a direct call before any action finds it null.
		Set<DiagramItem> items = viewer.getDiagramCanvas().getSelectedItems();
		if(items == null || items.isEmpty())
			return;

		// Only the first item in the set's iteration order is checked. If that item is not a text
		// box, nothing is edited, even when other selected items are text boxes.
		DiagramItem item = items.iterator().next();

		if(item instanceof ConcreteTextBox) {
			ConcreteTextBox textBox = (ConcreteTextBox) item;
			TextBoxDialog dialog = new TextBoxDialog(frame, "Comment", textBox.getText());
			int returnVal = dialog.showOpenDialog(frame);
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				String comment = dialog.getText();
				// Null or empty text keeps the old text, and the image is not redrawn.
				if(comment == null || comment.length() == 0) {
					return;
				}
				textBox.setText(comment);
				viewer.redrawImage();
			}
		}
	}

	private EditorFrame frame;

	private DiagramViewerInterface viewer;

	private int type;
}
