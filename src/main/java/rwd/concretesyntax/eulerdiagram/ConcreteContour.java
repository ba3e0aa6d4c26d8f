package rwd.concretesyntax.eulerdiagram;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.DiagramItem;
import rwd.gui.editor.ContourHandle;
import rwd.gui.editor.Handle;
import rwd.metrics.AreaPolygonAdapter;

/**
 * Class ConcreteContour.
 */
public class ConcreteContour extends DiagramItem
implements Comparable, Serializable, Polygonal
{
	
	/**
	 * An axis-aligned box with corners indexed topLeft 0, topRight 1, bottomRight 2, bottomLeft 3;
	 * the handles act on it, not on the drawn polygon.
	 */
	public Polygon _border;
	protected Contour	_contour;
	protected int _numPoints;
	protected Polygon _polygon;
	
	public ConcreteContour(Contour contour, Polygon poly)
	{
		super.setLabel(contour.getLabel());
		_contour = contour;
		_numPoints = poly.npoints;
		//make the border
		_border = makeBorder(poly);
		//the polygon is kept as given
		_polygon = poly;
		// The center is the median of the polygon's coordinates.
		_centerX = median(poly.xpoints, poly.npoints);
		_centerY = median(poly.ypoints, poly.npoints);
		autoPlaceLabel();
	}


	public java.awt.Polygon getPolygon() { return _polygon; }

	/**
	 * Like the constructor, this keeps p as the drawn shape.
	 */
	public void setPolygon(Polygon p) {
		_border = makeBorder(p);
		_numPoints = p.npoints;
		_polygon = p;
	}

	public Contour getContour() { return _contour; }

	public void setContour(Contour newc)
	{
		_contour = newc;
	}

	public String getType() { return "contour"; }

	public float getX() { return this._centerX; }

	public float getY() { return this._centerY; }

	public Shape getShape()
	{
		return this.getShape(false);
	}

	public Shape getShape(boolean smooth)
	{
		if (smooth)
		{
			return AreaPolygonAdapter.getSmoothedShape(this.getPolygon(), 
					AreaPolygonAdapter.BEZIER_CONTROL_DISTANCE);
		}
		else
			return getPolygon();
	}

	
	public Set getHandles()
	{
	Set res = new LinkedHashSet();
	//get the border, not the real contour handles
	for (int i=0; i<_border.npoints; i++)
	{
		Handle h = new ContourHandle(_border.xpoints[i], _border.ypoints[i], i, this);
		res.add(h);
	}
	for (int i=0; i<_polygon.npoints; i++)
	{
		//new handles made for the polygon, which are not selectable,
		//but are used to synch translation of contour and handle
		ContourHandle ch = 
			new ContourHandle(_polygon.xpoints[i], _polygon.ypoints[i], i, this);
		ch.setSelectable(false);
		res.add(ch);
	}

	return res;
	}

	public void translateTo(float dx, float dy)
	{
		//translate the contour and border by the specified amounts
		_border.invalidate();
		_polygon.invalidate();
		_border.translate((int)dx, (int)dy);
		_polygon.translate((int)dx, (int)dy);
		
		//set new coordinates!
		setLocation(_centerX+dx, _centerY+dy);
		autoPlaceLabel();
	}

	public void resize(int point, float _previousX, float _currentX, float _previousY, float _currentY)
	{
		updateBorder(_border, point, _previousX, _currentX, _previousY, _currentY);
		// The ellipse is rebuilt from the moved border with the current point count, and a zero
		// translation then refreshes the center and label.
		_numPoints = _polygon.npoints;
		Polygon newPoly = makePolygon(_border, _numPoints);
		_polygon.invalidate();
		_polygon = newPoly;
		translateTo(0,0);
		autoPlaceLabel();
	}

	protected void updateBorder(
		Polygon border2,
		int point,
		float x1,
		float x2,
		float y1,
		float y2)
	{
		//move the original point
		float dx = x2-x1;
		float dy = y2-y1;
		int[] xpoints = border2.xpoints;
		// Adding a float to an int element casts the result back, so fractional drags are
		// truncated.
		xpoints[point] += dx;
		int[] ypoints = border2.ypoints;
		ypoints[point] += dy;
		//also need to move the other two points, using original points as anchors
		if(point==getTopLeft())
		{
			border2.xpoints[getBottomLeft()] = border2.xpoints[point];
			border2.ypoints[getTopRight()] = border2.ypoints[point];
		}
		else if(point==getTopRight())
		{
			border2.xpoints[getBottomRight()] = border2.xpoints[point];
			border2.ypoints[getTopLeft()] = border2.ypoints[point];
		}
		else if(point==getBottomRight())
		{
			border2.xpoints[getTopRight()] = border2.xpoints[point];
			border2.ypoints[getBottomLeft()] =border2.ypoints[point];
		}
		else if(point==getBottomLeft())
		{
			border2.xpoints[getTopLeft()] = border2.xpoints[point];
			border2.ypoints[getBottomRight()] =border2.ypoints[point];
		}
	}



	public void setLabel(String label)
	{
		super.setLabel(label);
		setContour(Contour.getContour(label));
	}
	public void autoPlaceLabel()
	{
		//place the label in the default position, ie at the right-most
		//point of the contour
		int[] xy = AreaPolygonAdapter.getRightmostPoint(_polygon);
		setLabelPosition(new Point2D.Float(xy[0], xy[1]));
	}

	public int compareTo(Object o)
	{
		if(o instanceof ConcreteContour)
			return _label.compareTo(((ConcreteContour)o)._label);
		// Any object that is not a ConcreteContour sorts after this one.
		return -1;
	}

	public boolean isDerived()
	{
		return _contour.isDerived();
	}

	public String toString()
	{
		return _contour+"-"+hashCode();
	}

	public DiagramItem getClone()
	{
		Contour newC = _contour.getClone();
		Polygon newP = 
			new Polygon(_polygon.xpoints, _polygon.ypoints, _polygon.npoints);
		ConcreteContour res = new ConcreteContour(newC, newP);
		//apply the changes to the clone
		//edit the label and position as well!
		res.setAttributes(this);
		return res;
	}

	/**
	 * This function should be called from the constructor, as it 
	 * sets the 4 corners of the ellipse's border, which are used
	 * for moving the ellipse around.
	 * @param poly
	 */
	protected Polygon makeBorder(Polygon poly) {
	Rectangle2D rect = poly.getBounds2D();
	int minX = (int)rect.getMinX();
	int maxX = (int)rect.getMaxX();
	int minY = (int)rect.getMinY();
	int maxY = (int)rect.getMaxY();
	
	int[]	xs = new int[]{minX, maxX, maxX, minX};
	int[]	ys = new int[]{minY, minY, maxY, maxY};
	return new Polygon(xs, ys, 4);
	}



	/**
	 * @param border
	 * @param numPoints
	 */
	protected Polygon makePolygon(Polygon border, int numPoints) {
	Rectangle2D rect = border.getBounds2D();															
	double minX = rect.getMinX();
	double maxX = rect.getMaxX();
	double minY = rect.getMinY();
	double maxY = rect.getMaxY();
	double x0=(minX+maxX)/2;
	double y0=(minY+maxY)/2;
	double semiAxisX = (maxX-minX)/2;
	double semiAxisY =(maxY-minY)/2;
	//make an ellipse inscribed in the border
	Polygon newPoly = makeEllipse(x0,y0, semiAxisX,semiAxisY, numPoints);
	return newPoly;
	}

	//creates an ellipse of points centred at (x0, y0) with 
	//semi-axes a, and b.

	/**
	 * @param x0
	 * @param y0
	 * @param a
	 * @param b
	 * @param n
	 */
	protected Polygon makeEllipse(
		double x0,
		double y0,
		double a,
		double b,
		int n) {
	int[]	xs = new int[n];
	int[] ys = new int[n];
	double teta = 0;
	// Points are spaced evenly by angle; with n of 8 the step is 45 degrees. Coordinates are
	// truncated to int, not rounded.
	double step = 2*Math.PI/n;
	for(int i=0; i<n; i++)
	{
		
		double x = x0 + a * Math.cos(teta); 
		double y = y0 + b * Math.sin(teta);
		xs[i] = (int) x;
		ys[i] = (int) y;
		teta += step;
	}
	//make polygon from points
	Polygon newPoly = new Polygon(xs, ys, n);
	return newPoly;
	}



	protected int getTopLeft() {
	return 0;
	}

	protected int getTopRight() {return 1;}

	protected int getBottomRight() {return 2;}

	protected int getBottomLeft() {return 3;}

}
