/*
 * Reads a space-separated zone list in which each character names a contour. It builds the zones
 * and a unitary diagram from them, logs the diagram's debug text and asks the frame to draw it,
 * reporting when it cannot.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.editor.EditorFrame;

/**
 * ActionListener to build a unitary diagram from a zone list entered by the user and display it
 */
public class GeneratorCirculiserListener  implements ActionListener
{

	protected EditorFrame frame;

	/**
	 * Constructor
	 */
	public GeneratorCirculiserListener (EditorFrame aFrame)
	{
		frame = aFrame;
	}

	/**
	 * Action performed
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e)
	{
		String inputString = JOptionPane.showInputDialog(frame, "Please enter zone list",  "a b c ab ac bc abc");
		if (inputString != null)
		{
			Vector allContours = new Vector();
			// The first pass collects each distinct contour letter in order of first appearance,
			// so "ab ba" yields contours a and b.
			for (int i=0; i<inputString.length(); i++)
			{
				String letter = inputString.substring(i, i+1);
				if (!letter.equals(" "))
				{
					Contour c =Contour.getContour(letter);
					if (!allContours.contains(c))
					{
						allContours.add(c);
					}
				}
			}
			int charPosition = 0;
			Vector zones = new Vector();
			// The zone inside no contour is added first, before any of the listed zones.
			zones.add(Zone.getZone(new Vector(), allContours));
			// Each space-ended word becomes one zone that contains its letters and excludes every
			// other contour. With contours a and b, "a ab" gives a-excluding-b and
			// ab-excluding-nothing after the outer zone. Two adjacent spaces give an empty word,
			// which is another zone inside no contour.
			while (charPosition < inputString.length())
			{
				Vector containingContours = new Vector();
				while (charPosition < inputString.length())
				{
					char ch =inputString.charAt(charPosition);
					charPosition ++;
					if (ch == ' ') break;
					else containingContours.add(Contour.getContour("" +ch));
				}
				Vector excludingContours = (Vector) allContours.clone();
				excludingContours.removeAll(containingContours);
				zones.add(Zone.getZone(containingContours, excludingContours));
			}
			UnitaryDiagram ud =new UnitaryDiagram(zones, "ud");
			frame.getLog().reportMessage(ud.toDebugString());

			// A null viewer from showAbstractDiagram means the diagram could not be drawn.
			if (frame.showAbstractDiagram(ud, true, false)== null)
			{
				JOptionPane.showMessageDialog(frame, "Can't be drawn");
			}

		}
	}
}
