/*
 * Reads a space-separated zone list in which each character names a contour, and builds the zones
 * and a unitary diagram from it. It logs the diagram's debug text, lays the diagram out with the
 * Radialiser and opens the resulting concrete diagram in a new viewer, with a message when that
 * fails.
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
import rwd.views.abstracttoconcrete.converting.Radialiser;

/**
 * ActionListener to build a unitary diagram from a zone list entered by the user and lay it out with the Radialiser
 */
public class GeneratorRadialiserListener  implements ActionListener
{

	protected EditorFrame frame;

	/**
	 * Constructor 
	 */
	public GeneratorRadialiserListener (EditorFrame aFrame)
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
			// Contours are the distinct non-space characters in input order, so the default "a b c
			// ab ac bc abc" gives a, b and c.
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
			// The outer zone, inside no contour and outside all of them, leads the zone list.
			zones.add(Zone.getZone(new Vector(), allContours));
			// charPosition moves past each space, so every word maps to one zone that contains its
			// letters and excludes the rest. With the default input, "bc" gives b and c inside and
			// a outside.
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
			Radialiser radialiser = new Radialiser(ud);
			
			// A null result from addViewer is treated as a failure to draw the Radialiser's
			// concrete diagram.
			if (frame.addViewer("Radialiser result", radialiser.getCUD())== null)
			{
				JOptionPane.showMessageDialog(frame, "Can't be drawn");
			}

		}
	}
}
