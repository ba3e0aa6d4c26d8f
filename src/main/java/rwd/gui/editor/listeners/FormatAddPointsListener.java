/*
 * Asks for a diagram name and a point count, then adds that many points to the named concrete
 * unitary diagram and can equalise point numbers afterwards; an unknown name gets a message.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.dialogs.AddPointsDialog;

/**
 * ActionListener for adding points to all contour paths
 *
 */
public class FormatAddPointsListener implements ActionListener
{
	protected EditorFrame frame;

	/**
	 * Constructor
	 */
	public FormatAddPointsListener (EditorFrame aFrame)
	{
		frame = aFrame;
	}

	/**
	 * Action performed
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e)
	{
		AddPointsDialog dialog = new AddPointsDialog(frame, "Add more points", frame.getLog());
		int returnVal = dialog.showOpenDialog(frame);

		// The dialog signals confirmation with the file chooser's APPROVE_OPTION constant; any
		// other result ends the action.
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			String name = dialog.getDiagramName();
			if (name != null)
			{
				ConcreteUnitaryDiagram cud = frame.getCUDCalled(name);
				if (cud != null)
				{
					int num = dialog.getPointNum();
					boolean equalise = dialog.isEqualised();
					// The log is cleared first so that it holds only the messages from this edit.
					frame.getLog().reset();
					cud.addMorePoints(num);
					if (equalise)
					{
						cud.equalisePointNumber();
					}
				}
				else
				{
					JOptionPane.showMessageDialog(frame, "Cannot find diagram '"+name+"'");
				}
			}
		}
	}
}
