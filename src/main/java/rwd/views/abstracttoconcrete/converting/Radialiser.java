/*
 * Builds a concrete diagram from a unitary diagram by encoding each zone as a bit set of contour
 * indices, passing those sets to a polyline layout, and scaling the resulting paths into polygons.
 * The constructor does all the work in a fixed order: mapping the zones fills contourMap, the
 * layout is built from the zones, and then the title box and one concrete contour per contour are
 * added. getCUD returns what the constructor built.
 */
package rwd.views.abstracttoconcrete.converting;

import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;

import dalnotia.drawing.Utils;
import dalnotia.drawing.polyline.JordanLayout;
import dalnotia.drawing.polyline.MonoPolyLineED;

/**
 * Constructs the concrete contours for a unitary diagram using a
 * polyline layout, and adds a decoration box carrying the diagram's title.
 *
 */
public class Radialiser {

	/**
	 * Maps each Contour to its bit index, assigned in order of first appearance, so the indices
	 * run from 0 to size()-1 with no gaps; these same indices number the layout's contours.
	 */
	private Hashtable contourMap=new Hashtable();
	private ConcreteUnitaryDiagram cud;
	
	public Radialiser(UnitaryDiagram ud) {
		BitSet[] zones = new BitSet[ud.getNumZones()];
		TreeSet Z = new TreeSet();
		int i = 0;
		for (Iterator zoneIt= ud.getZoneIterator();zoneIt.hasNext();) {
			Zone zone = (Zone)zoneIt.next();
			zones[i++] = mapZone(zone);
			Z.add(zone);
		}
		boolean hasFullset=false;
		// Once every zone is mapped, contourMap.size() is the number of distinct contours, so a
		// zone whose cardinality equals it lies inside every contour; for contours a and b with
		// zones {}, {0} and {1}, no zone qualifies.
		for (i = 0; i < ud.getNumZones() && !hasFullset; i++) {
			if (zones[i].cardinality() == contourMap.size()) {
				hasFullset=true;
			}
		}
		if (!hasFullset) {
			// The original labels are copied first so their positions stay the same, and the
			// appended zone has every contour bit set.
			BitSet[] newZones = new BitSet[zones.length + 1];
			for (i = 0; i < zones.length; i++) {
				newZones[i] = zones[i];
			}
			newZones[zones.length] = new BitSet();
			for (int c = 0; c < contourMap.size(); c++)
				newZones[zones.length].set(c);
			zones = newZones;
		}
		MonoPolyLineED ED = new MonoPolyLineED(contourMap.size(), zones, 0, 2);
		if (!hasFullset) {
			// no zone contained all the contours, so one was added above;
			// give that added zone no population.
			ED.setPop(zones[zones.length - 1], 0.0);
		}
		cud = new ConcreteUnitaryDiagram(getBox(ud.getName(),ED.getLayout()));
		Enumeration e = contourMap.keys();
		while (e.hasMoreElements()) {
			Contour contour = (Contour)e.nextElement();
			Polygon polyon = getPolygon(contour,ED.getLayout());
			cud.addConcreteContour(new ConcreteContour(contour,polyon));
		}
	}
	
	public ConcreteUnitaryDiagram getCUD() {
		return cud;
	}

	private BitSet mapZone(Zone z) {
		BitSet label = new BitSet();
		Vector contours = z.getContainingContours();
		for (Iterator contourIt = contours.iterator();contourIt.hasNext();) {
			Contour contour = (Contour) contourIt.next();
			if (!contourMap.containsKey(contour)) {
				contourMap.put(contour, new Integer(contourMap.size()));
			}
			Integer val = (Integer) contourMap.get(contour);
			label.set(val.intValue());
		}
		return label;
	}
	
	private Polygon getPolygon(Contour contour,JordanLayout layout) {
		Integer c = (Integer)contourMap.get(contour);
		GeneralPath path = layout.getC(c);
		// The smaller ratio lets the layout fit a 2*SCALE square without distortion: for bounds 4
		// wide and 2 high, scaleX is SCALE/2 and scaleY is SCALE, so SCALE/2 is taken and the
		// width becomes 2*SCALE.
		double scaleX=2*ConcreteDiagram.SCALE/layout.getBounds().getWidth();
		double scaleY=2*ConcreteDiagram.SCALE/layout.getBounds().getHeight();
		double scale;
		if (scaleX<scaleY)
			scale=scaleX;
		else
			scale=scaleY;
		AffineTransform tx = AffineTransform.getScaleInstance(scale,scale);
		path.transform(tx);
		return Utils.pathToPolygon(path);
	}
	
	private DecorationBox getBox(String title, JordanLayout layout) {
		double scaleX=2*ConcreteDiagram.SCALE/layout.getBounds().getWidth();
		double scaleY=2*ConcreteDiagram.SCALE/layout.getBounds().getHeight();
		double scale;
		if (scaleX<scaleY)
			scale=scaleX;
		else
			scale=scaleY;
		// Uses the same fit as getPolygon but 7/6 larger, so the box extends past the contour
		// polygons; both scale about the origin, so they stay aligned.
		AffineTransform tx = AffineTransform.getScaleInstance(scale*7.0/6.0,scale*7.0/6.0);
		GeneralPath path = new GeneralPath(layout.getBounds());
		path.transform(tx);
		return new DecorationBox(title,Utils.pathToPolygon(path));
	}
	
}
