package rwd.gui.editor.listeners;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.gui.editor.EditorFrame;
import rwd.views.abstracttoconcrete.forcemodel.Diagram;
import rwd.views.abstracttoconcrete.forcemodel.Graph;
import rwd.views.abstracttoconcrete.forcemodel.layout.PlanarStraightLineLayout;

/**
 * ActionListener to draw a zone list entered by the user with the force model: a graph node per
 * zone is laid out, and each contour is then grown around the nodes of its zones.
 */
public class GeneratorForceListener implements ActionListener
{

	protected EditorFrame frame;

	/**
	 * Constructor
	 */
	public GeneratorForceListener (EditorFrame aFrame)
	{
		frame = aFrame;
	}

	/**
	 * Action performed
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Input is space-separated zones, each a run of single-character contour names, as for
		// the Circuliser.
		String inputString = JOptionPane.showInputDialog(frame, "Please enter zone list",  "a b c ab ac bc abc");
		if (inputString != null)
		{
			Vector allContours = new Vector();
			// Every distinct non-space character becomes a contour, kept in order of first
			// appearance. For example, "a b ab" gives contours a and b.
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
			// The outside zone is always added, even if the input does not list it.
			zones.add(Zone.getZone(new Vector(), allContours));
			// Each space ends a zone. "a b ab" gives zones a, b and ab after the outside zone. A
			// space straight after another gives a zone with no containing contours. A trailing
			// space adds no zone.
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
				// A zone lies outside every contour it does not name. For example, zone "ab" over
				// contours a, b and c excludes c.
				Vector excludingContours = (Vector) allContours.clone();
				excludingContours.removeAll(containingContours);
				zones.add(Zone.getZone(containingContours, excludingContours));
			}
			UnitaryDiagram ud =new UnitaryDiagram(zones, "ud");
			frame.getLog().reportMessage(ud.toDebugString());

			// A node per zone, placed by the layout; the contours are then found around them.
			Graph graph = new Graph(zones);
			new PlanarStraightLineLayout().apply(graph);
			Diagram diagram = new Diagram(graph);
			diagram.addContours();
			Vector contours = diagram.getContourPolygons();
			// With no contour polygons there is nothing to draw, so no viewer is opened.
			if (contours.isEmpty())
			{
				JOptionPane.showMessageDialog(frame, "Can't be drawn");
				return;
			}

			// getBoxAround reads the first contour, so it needs the non-empty list checked above.
			ConcreteUnitaryDiagram cud = new ConcreteUnitaryDiagram(getBoxAround(ud.getName(), contours));
			for (int i=0; i<contours.size(); i++)
			{
				cud.addConcreteContour((ConcreteContour) contours.get(i));
			}
			frame.addViewer("Force model result", cud);
		}
	}

	/**
	 * A box around the contours, with a margin of a sixth of their extent on each side.
	 */
	protected DecorationBox getBoxAround(String label, Vector contours)
	{
		Rectangle bounds = ((ConcreteContour) contours.get(0)).getPolygon().getBounds();
		for (int i=1; i<contours.size(); i++)
		{
			bounds = bounds.union(((ConcreteContour) contours.get(i)).getPolygon().getBounds());
		}
		// For example, bounds 120 wide and 60 high give dx 20 and dy 10, so the box is 160 by 80.
		// Bounds narrower than 6 get no margin.
		int dx = bounds.width/6;
		int dy = bounds.height/6;
		int left = bounds.x - dx;
		int right = bounds.x + bounds.width + dx;
		int top = bounds.y - dy;
		int bottom = bounds.y + bounds.height + dy;
		Polygon polygon = new Polygon(new int[]{left, right, right, left}, new int[]{top, top, bottom, bottom}, 4);
		return new DecorationBox(label, polygon);
	}
}
