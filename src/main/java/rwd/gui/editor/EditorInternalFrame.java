package rwd.gui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.views.smoother.DiagramMover;

/**
 * A window of the editor's desktop holding one diagram viewer, and the file the diagram was last
 * saved to (null until the first save).
 */
public class EditorInternalFrame extends JInternalFrame {

	public EditorInternalFrame(int width, int height, DiagramViewerInterface viewer) {
		// resizable, closable, maximizable, iconifiable
		super("", true, true, true, true);
		// Set before the close listener is added; the listener reads it through getViewer.
		this.viewer = viewer;
		setSize(width, height);
		// The viewer must be a Component; any other DiagramViewerInterface fails this cast at
		// once.
		getContentPane().add((Component) viewer, BorderLayout.CENTER);
		addInternalFrameListener(new InternalFrameAdapter() {
			// A closed window stops its motion and deletes its undo snapshots.
			public void internalFrameClosed(InternalFrameEvent e) {
				DiagramViewerInterface v = getViewer();
				// Only a diagram in motion is stopped. A new DiagramMover is made just for this.
				if(v.getMotionFlag())
					new DiagramMover(v).stopMotion();
				// Done on every close, so no snapshots outlive the window.
				v.getHistory().reset();
			}
		});
		// Internal frames start hidden, and the editor frame never shows them itself.
		setVisible(true);
	}

	public DiagramViewerInterface getViewer() {
		return viewer;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	private DiagramViewerInterface viewer;

	private File file = null;
}
