package rwd.gui.editor.listeners;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JFileChooser;

import rwd.concretesyntax.DiagramItem;
import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.dialogs.FontDialog;
import rwd.gui.editor.viewers.DiagramViewerInterface;

public class FormatFontListener  implements ActionListener
{
	private EditorFrame frame;
	private DiagramViewerInterface viewer;

	   /**
	    * Constructor for "Font" entry in a menu.
	    * @param frame the frame in which the diagram resides
	    */
	public FormatFontListener(EditorFrame frame)
	{
		this.frame = frame;
	}

	   /**
	    * Constructor for "Font" entry in a popup menu over a diagram
	    * @param viewer the viewer showing the diagram
	    */
	public FormatFontListener(DiagramViewerInterface viewer)
	{
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent e)
	{
		// A frame-built listener acts on the frame's current viewer.
		if (frame != null)
			viewer = frame.getCurrentViewer();
		if (viewer != null)
		{
			DiagramCanvas canvas = viewer.getCanvas();
			Set selectedItems = canvas.getSelectedItems();
			if (selectedItems != null)
			{
				if (!selectedItems.isEmpty())
				{
					// Starts the dialog from the font of the first item in set iteration order,
					// which is arbitrary for an unordered set.
					DiagramItem item = (DiagramItem) selectedItems.iterator().next();
					setFont(item.getFont());
				}
			}
		}
	}

	public void setFont(Font aFont)
	{

		if (frame != null)
		{
			// A frame-built listener always uses the frame's current viewer, so the viewer found
			// on an earlier call is replaced.
			viewer = frame.getCurrentViewer();
		}
		if (viewer == null) return;

		FontDialog dialog = new FontDialog(frame, aFont, "Font");
		int returnVal = dialog.showOpenDialog(frame);

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			Font font = dialog.getFont();
			viewer.setFont(font);
			viewer.redrawImage();
		}
	}
}
