/*
 * Builds a fixed drawing for one contour c: two zones that differ only in whether c joins the
 * first or the second contour list. These zones are held in an AEDView along with an eight-vertex
 * polygon for c, whose vertices are taken from radial positions; getAEDV hands that view out.
 */
package rwd.views.abstracttoconcrete.converting;

import java.awt.Polygon;
import java.util.TreeSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.concretesyntax.eulerdiagram.AEDView;
import rwd.views.graph.Position;

public class Diamond implements DrawableResult {
	AEDView aedv = null;
	
	public Diamond(TreeSet baseCContours, TreeSet baseEContours, Contour c) {
		TreeSet zones = new TreeSet();
		
		// Copies both sets into Vectors so each can be extended with c without changing the
		// caller's TreeSets.
		Vector a1= new Vector(baseCContours);
		Vector b1 = new Vector (baseEContours);
		
		Vector a1More = new Vector(a1);
		a1More.add(c);
		Vector b1More = new Vector (b1);
		b1More.add(c);
		
		// z1 adds c to the first list and keeps b1 unchanged, while z2 adds c to the second list
		// instead.
		Zone z1 = Zone.getZone(a1More, b1);
		zones.add(z1);
		Zone z2 = Zone.getZone(a1, b1More);
		zones.add(z2);

		aedv = new AEDView("",zones);

		// The vertices are radial positions 0 to 7 of 8 at offset 0.0, with each coordinate
		// truncated to int; the polygon is added to the view paired with contour c.
		aedv.add(new Polygon (new int[]{(int)Position.getRadialPosition(0, 8, 0.0).getX(), (int)Position.getRadialPosition(1, 8, 0.0).getX(),(int)Position.getRadialPosition(2, 8, 0.0).getX(),
				(int)Position.getRadialPosition(3, 8, 0.0).getX(),(int)Position.getRadialPosition(4, 8, 0.0).getX(),
				(int)Position.getRadialPosition(5, 8, 0.0).getX(),(int)Position.getRadialPosition(6, 8, 0.0).getX(),
				(int)Position.getRadialPosition(7, 8, 0.0).getX()},
				new int[]{(int)Position.getRadialPosition(0, 8, 0.0).getY(), (int)Position.getRadialPosition(1, 8, 0.0).getY(),(int)Position.getRadialPosition(2, 8, 0.0).getY(),
				(int)Position.getRadialPosition(3, 8, 0.0).getY(),(int)Position.getRadialPosition(4, 8, 0.0).getY(),
				(int)Position.getRadialPosition(5, 8, 0.0).getY(),(int)Position.getRadialPosition(6, 8, 0.0).getY(),
				(int)Position.getRadialPosition(7, 8, 0.0).getY()},8), c);
	}
	
	public AEDView getAEDV() {
		return aedv;
	}

}
