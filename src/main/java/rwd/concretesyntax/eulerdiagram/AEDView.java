package rwd.concretesyntax.eulerdiagram;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;

/**
 * Class AEDView.
 */
public class AEDView implements Serializable
{
	/** Polygon and Contour vectors must have parts in corresponding order. */
	protected Vector polygons = new Vector();
	/**
	 * Index i of contours describes polygon i, and add keeps the two in step.
	 */
	protected Vector contours = new Vector();

	/** Rectangle vector must have correspond to vector of sequences of Rectangles for the ith zone.
	 * Zones and Rectangles must have parts in corresponding order. */
	private Vector rectangles = new Vector();
	/**
	 * Index i of zones owns the rectangle list at index i of rectangles.
	 */
	protected Vector zones = new Vector();

	/** Error message, or null if no error. */
	private String error = null;
	private String warning = "";	
	private String description="";
	private double aspectRatio = 1.0d;

/**
 * 
 * A new empty diagram, with the specified descrtipion 
 * and error message.
 */
public AEDView(String description, String error)
{
	this.description = description;
	this.error = error;
}

/**
 * 
 * A new diagram with no polygons, only zones.
 * Initially each zone is rectangle-free.
 */
public AEDView(String	description, TreeSet zones)
{
	// The TreeSet's sorted order fixes the zone order, which the parallel rectangles vector
	// depends on.
	this.zones.addAll(zones);
	this.description = description;
	for(int index=0; index<zones.size(); index++)
	{
		rectangles.add(new Vector());
	}
}

//add a polygon to the end of Vector
public void add(Polygon p, Contour c)
{
	polygons.add(p);
	contours.add(c);
}

//add a Rectangle to the end of the Vector for z
public void add(Rectangle r, Zone z)
{
	Vector rects = getRectanglesFor(z);
	rects.add(r);
}

public Vector getContours() {return (Vector) contours.clone();}
public Vector getPolygons() {return (Vector) polygons.clone();}

//return the Polygon corresponding to this Contour
public Polygon getPolyFor(Contour c) {
	Iterator ic = contours.iterator();
	Iterator ip = polygons.iterator();
	//we assume both iterations are of equal length and
	//correspond to each other.
	while(ic.hasNext() && ip.hasNext())
	{
		Contour cc = (Contour)ic.next();
		Polygon p = (Polygon)ip.next();
		//can't compare contour objects, must compare strings
		if(c.toString().equals(cc.toString()))
		{
			c = Contour.getContour(c.toString());
			// Both are taken from c's name on purpose, so a match makes them the same object.
			cc = Contour.getContour(c.toString());
		}
		if(c==cc)
			return p;
	}
	return null;
}

//return the Rectangle Vector corresponding to this Zone
//rectangles appear in the AED in the same order as rectangles
//for the outer zones
private Vector getRectanglesFor(Zone z) {
	Iterator irs = rectangles.iterator();
	Iterator iz = zones.iterator();
	//we assume same length and correspond to each other
	while(iz.hasNext() && irs.hasNext())
	{
		Zone zz = (Zone)iz.next();
		Vector rs = (Vector)irs.next();
		// Zones are matched by identity, so callers must pass the same Zone instance stored here.
		// No match returns null.
		if(zz==z)
			return rs;
	}
	return null;
}

/**
 * @param z
 */
public Rectangle getARectangleFor(Zone z) {
	//get one rectangle corresponding to this vector
	Vector rectanglesForZ = getRectanglesFor(z);
	Rectangle r = null;
	// This throws a NullPointerException if z is not a zone of this view.
	if (rectanglesForZ.size() >0)
	{
		r = (Rectangle)rectanglesForZ.iterator().next();
		// The rectangle is consumed, so repeated calls return successive rectangles until none
		// remain, and then null.
		rectanglesForZ.remove(r);
	}
	return r;
}

/**
 * Get the dimensions (in pixels) of this
 * view. Return null if no points are set.
 */
public Rectangle getExactBoundingBox()
{
	if(polygons.size()==0)
		return null;
	//get one point of first polygon as starting point
	Iterator i = polygons.iterator();
	Polygon p = (Polygon)i.next();
	//prevent storing of bounds  we need this
	//as polygon's points may get transformed
	//by another view!
	p.invalidate();
	Rectangle r = p.getBounds();
	int minX = (int)r.getMinX();
	int maxX = (int)r.getMaxX();
	int minY = (int)r.getMinY();
	int maxY = (int)r.getMaxY();
	while(i.hasNext())
	{
		p = (Polygon)i.next();
		p.invalidate();
		r = p.getBoundingBox();
		minX=Math.min((int)r.getMinX(),minX);
		maxX=Math.max((int)r.getMaxX(),maxX);
		minY=Math.min((int)r.getMinY(),minY);
		maxY=Math.max((int)r.getMaxY(),maxY);
	}
	int width = maxX-minX;
	int height = maxY-minY;
	return new Rectangle(minX, minY, width, height);
}

/**
 * Grows the box by 20% of its size on each side, giving 140% overall. For example, 0,0,100,50
 * becomes -20,-10,140,70. This throws on a view with no polygons.
 */
public Rectangle getFittedBoundingBox() {
	Rectangle r= getExactBoundingBox();
	int minX = (int)r.getMinX();
	int maxX = (int)r.getMaxX();
	int minY = (int)r.getMinY();
	int maxY = (int)r.getMaxY();
	int width = maxX-minX;
	int height = maxY-minY;
	int newminX = (int) (minX - 0.2 * width);
	int newminY = (int) (minY - 0.2 * height);
	int newwidth = (int) (1.4 * width);
	int newheight = (int) (1.4 * height);
	//enlarge, keeping the centre of the rectangle
	return new Rectangle(newminX, newminY, newwidth, newheight);
}

/**
 * Scales the polygons and rectangles of this view to fit newR.
 * An empty view is left unchanged.
 */
public void scaleToFit(Rectangle newR)
{
	//use a multiplier to scale the polygons
	//and the Rectangles
	Rectangle r = getExactBoundingBox();
	// Also avoids the division by a zero span below.
	if(r==null)
		return; //don't scale an empty view
	int rminx = (int)r.getMinX();
	int rmaxx = (int)r.getMaxX();
	int rminy = (int)r.getMinY();
	int rmaxy = (int)r.getMaxY();
	int newrminx = 0; 
	int newrmaxx = 0;
	int newrminy = 0;
	int newrmaxy = 0;

		//allow deformation!
		newrminx = (int)newR.getMinX();
		newrmaxx = (int)newR.getMaxX();
		newrminy = (int)newR.getMinY();
		newrmaxy = (int)newR.getMaxY();
		
	//for each point in each polygon, scale it to the 
	//scaled range
	
	for(Iterator i =polygons.iterator(); i.hasNext();)
	{
		Polygon p = (Polygon)i.next();
		// Points are changed in place inside the polygon's own arrays. A zero-width or zero-height
		// source box divides by zero here.
		int[] xps = p.xpoints;
		int[] yps = p.ypoints;
		int numpts = p.npoints;
		for(int n=0; n<numpts; n++)
		{
			int oldx =xps[n]; 
			xps[n] = (oldx -rminx) * 
					(newrmaxx-newrminx)/(rmaxx-rminx) + newrminx; 
			int oldy = yps[n];
			yps[n]= (oldy-rminy) * 
					(newrmaxy-newrminy)/(rmaxy-rminy) + newrminy; 
		}
		// drop the bounds cached by getExactBoundingBox; ConcreteContour is made from them
		p.invalidate();
	}
	//scale the rectangles, to use newR
	for(Iterator rectSetIt = rectangles.iterator();
		rectSetIt.hasNext();)
	{
		Vector rectangleSet = (Vector)rectSetIt.next();
		for(Iterator rectIt = rectangleSet.iterator();
			rectIt.hasNext();)
		{
			Rectangle rr = (Rectangle)rectIt.next();
			int newx = (rr.x-rminx)*
						(newrmaxx-newrminx)/(rmaxx-rminx)+newrminx;
			int newy = (rr.y-rminy)*
						(newrmaxy-newrminy)/(rmaxy-rminy)+newrminy;
			int neww = (rr.width)*(newrmaxx-newrminx)/(rmaxx-rminx);
			int newh = (rr.height)*(newrmaxy-newrminy)/(rmaxy-rminy);
			rr.setBounds(newx, newy, neww, newh);
		}
	}		
}

/**
 * add other view to this view, in region z
 * requires that this view doesn't have any polygons in other view.
 * @param otherView
 * @param z
 */
public void add(AEDView otherView, Zone z) 
{
	//first scale the view to fit the rectangle
	//for z
	Rectangle r = getARectangleFor(z);
	otherView.scaleToFit(r);
	//assume all polygons are in z!
	contours.addAll(otherView.contours);
	polygons.addAll(otherView.polygons);
	// Rectangles of the other view's zone z are dropped, while the rest are copied into this
	// view's matching zones by identity.
	for(Iterator rectSetIt = otherView.rectangles.iterator(),
		zoneIt = otherView.zones.iterator();
		rectSetIt.hasNext() && zoneIt.hasNext();)
	{
		Vector rectangles = (Vector)rectSetIt.next();
		Zone zz = (Zone)zoneIt.next();
		if(zz!=z)
		{
			//add this set of rectangles to this view
			for(Iterator rectIt = rectangles.iterator();
				rectIt.hasNext();)
			{
				Rectangle rr = (Rectangle)rectIt.next();
				this.add(rr, zz);
			}
		}
	}
}

public String toString()
{
	return "polys "+polygons+" for contours "+contours+" rectangles "+
	rectangles+" for zones "+zones;
}
public double getAspectRatio() {
	return aspectRatio;
}

/**
 * @param ratio
 */
public void setAspectRatio(double ratio) {
aspectRatio=ratio;
}

public String getDescription() {
	return description+"\n"+warning;
}

public String error() {
	return error;
}

/**
 * @param warning
 */
public void setWarning(String warning) {
	this.warning=warning;
}

public Vector zones() {
	return (Vector) zones.clone();
}

public Set getConcreteContours()
{
	LinkedHashSet result = new LinkedHashSet();
	// One concrete contour is built per polygon, pairing it with the contour at the same index.
	if(getContours().size()==0)
		return result;
	Vector polys = getPolygons();
	Vector contours = getContours();
	int numPolys = polys.size();
	for(int pi=0; pi<numPolys; pi++)
	{
		ConcreteContour cp = new ConcreteContour(
				(Contour)contours.get(pi),
				(Polygon)polys.get(pi));
		result.add(cp);
	}
	return result;
}


}
