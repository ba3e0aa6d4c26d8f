package rwd.concretesyntax.constraintdiagram;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import rwd.concretesyntax.DiagramItem;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * An arrow between two arc ends, straight (LINE) or curved through a middle control point (QUAD).
 */
public class ConcreteArc extends DiagramItem implements Serializable
{

	/**
	 * Default constructor.
	 */
	public ConcreteArc()
	{
		ConcreteArcEnd start = new ConcreteArcEnd(0,0);
		// The default arc runs arrowSize units right from the origin.
		ConcreteArcEnd end = new ConcreteArcEnd(arrowSize,0);

		init(start, end, LINE);
	}

	/**
	 * Constructor.
	 * @param type The type of the arc. One of LINE or QUAD.
	 * @param atalX The initial x coordinate of the arc ends.
	 * @param atalY
	 */
	public ConcreteArc(int type, int atalX, int atalY)
	{
		ConcreteArcEnd start = new ConcreteArcEnd(atalX,atalY);
		ConcreteArcEnd end = new ConcreteArcEnd((int)(atalX + arrowSize), atalY);

		init(start, end, type);
	}

	public ConcreteArc(int type, int x1,int y1, int x2, int y2)
	{
		this(new ConcreteArcEnd(x1,y1), new ConcreteArcEnd(x2, y2), type);
	}



	/**
	 * Constructor for straight line where everything is ConcreteArcEnds
	 * @param atalX The initial x coordinate of the arc ends.
	 * @param atalY
	 */
	public ConcreteArc(int atalX, int atalY)
	{
		this(LINE, atalX, atalY);
	}

	/**
	 * Constructor
	 * @param type
	 */
	public ConcreteArc(int type)
	{
		ConcreteArcEnd start = new ConcreteArcEnd(0,0);
		ConcreteArcEnd end = new ConcreteArcEnd(arrowSize,0);

		init(start, end, type);
	}

	/**
	 * Constructor
	 * @param start
	 * @param end
	 */
	public ConcreteArc(ConcreteArcEnd start, ConcreteArcEnd end)
	{
		this(start, end, LINE);
	}

	/**
	 * Constructor.
	 * @param start An instance of a ConcreteSyntax class.
	 * @param end
	 * @param type The type of the arc, one of LINE or QUAD.
	 */
	public ConcreteArc(ConcreteArcEnd start, ConcreteArcEnd end, int type)
	{
		init(start, end, type);
	}

	/**
	 * The middle depends on start and end, so those must be set before getDefaultMiddle is called.
	 */
	protected void init(ConcreteArcEnd start, ConcreteArcEnd end, int type)
	{
		this.start = start;
		this.end = end;
		this.middle = getDefaultMiddle();
		this.type = type;

		// initialise label position
		_labelX = middle.getX();
		_labelY = middle.getY();
	}

	/**
	 * Unlike the other constructors, this one leaves the label position unset.
	 */
	public ConcreteArc(DiagramItem source, DiagramItem target)
	{
		this(source, target, LINE);
	}

	/**
	 * Constructor.
	 * @param source
	 * @param target
	 * @param type
	 */
	public ConcreteArc(DiagramItem source, DiagramItem target, int type)
	{
		this.start = new ConcreteArcEnd(source);
		this.end = new ConcreteArcEnd(target);
		this.middle = getDefaultMiddle();
		this.type = type;
	}

	/**
	 * Type of the arc.
	 * @return Either LINE or QUAD depending on the type of arc.
	 */
	public int getType()
	{
		return type;
	}

	public void setType(int i)
	{
		type = i;
	}

	public ConcreteArcEnd getStart()
	{
		return start;
	}

	/**
	 * Set the start of the arc.
	 * @param end
	 */
	public void setStart(ConcreteArcEnd end)
	{
		start = end;
	}

	public ConcreteArcEnd getMiddle()
	{
		return middle;
	}

	/**
	 * Moving the middle re-places the label, which is computed from the ends rather than from the
	 * new middle.
	 */
	public void setMiddle(ConcreteArcEnd end)
	{
		middle = end;
		autoPlaceLabel();
	}

	public ConcreteArcEnd getEnd()
	{
		return end;
	}

	/**
	 * Set the end point of the arc.
	 * @param end The displayable end
	 */
	public void setEnd(ConcreteArcEnd end)
	{
		this.end = end;
	}

	/**
	 * Get the ConcreteSyntax attached to the start of the arc or null if the arc end is not attached to anything.
	 * @return The ConcreteSyntax attached to the arc end. This should be a ConcreteSpiderFoot if the arc is to be removed with a
	 * purge of an unattached ConcreteSpiderFoot.
	 */
	public DiagramItem getSource()
	{
		return getStart().getAttachedItem();
	}

	/**
	 * Get the ConcreteSyntax attached to the end of the arc or null if the arc end is not attached to anything.
	 * @return The ConcreteSyntax attached to the arc end. This should be a ConcreteSpiderFoot if the arc is to be removed with a
	 * purge of an unattached ConcreteSpiderFoot.
	 */
	public DiagramItem getTarget()
	{
		return getEnd().getAttachedItem();
	}

	/**
	 * Attach the ends of this arc to nearby diagram elements, if any.
	 * @param viewer The viewer from which we should get nearby elements.
	 */
	public void attachEnds(DiagramViewerInterface viewer)
	{
		DiagramItem item = null;

		// A null from the viewer just detaches the end, since attachItem detaches first and
		// ignores null.
		item = viewer.getNearestItem(start.getX(), start.getY());
		start.attachItem(item);

		item = viewer.getNearestItem(end.getX(), end.getY());
		end.attachItem(item);
	}

	/**
	 * Update the location of the arc ends if they're attached to something.
	 */
	public void updateLocation()
	{
		start.updateLocation();
		end.updateLocation();
	}

	/**
	 * Translate the entire arc.
	 * @param dx The amount by which the arc should be translated in the x direction.
	 * @param dy The amount by which the arc should be translated in the y direction.
	 */
	public void translateTo(float dx, float dy)
	{
		start.translateTo(dx, dy);
		middle.translateTo(dx, dy);
		end.translateTo(dx, dy);
		// Attached ends are snapped back to their item on the next getX/getY, so only free ends
		// really move.
		autoPlaceLabel();
	}

	public Shape getShape()
	{
		return getShape(false);
	}

	/**
	 * The bold flag has no effect on the shape.
	 */
	public Shape getShape(boolean bold)
	{
		Shape shape = null;

		int x1 = start.getX();
		int y1 = start.getY();
		int x2 = end.getX();
		int y2 = end.getY();
		int x3  = middle.getX();
		int y3  = middle.getY();

		GeneralPath arrow = new GeneralPath();

		if (type == LINE)
		{
			// Both branches set x4/y4/x5/y5 as a side effect before they are read below.
			computeArrow(x1,y1,x2,y2);
			arrow.moveTo(x1, y1);
			arrow.lineTo(x2, y2);
		}
		else
		{
			// For a curve the head is aligned with the tangent at the end, from middle to end.
			computeArrow(x3,y3,x2,y2);
			arrow.moveTo(x1, y1);
			arrow.quadTo(x3, y3, x2, y2);
		}

		arrow.lineTo((float)x4, (float)y4);
		arrow.lineTo((float)x4, (float)y4);
		arrow.quadTo(x2, y2, (float) x5, (float) y5);
		arrow.lineTo(x2, y2);

		shape = arrow;
		return shape;
	}

	public void autoPlaceLabel()
	{
		float x = getDefaultMiddle().getX();
		float y = getDefaultMiddle().getY();

		_labelX = x;
		_labelY = y;
	}

	/**
	 * Returns the squared length, with no square root: a 3-by-4 arc gives 25.
	 */
	public double getLength()
	{
		int x1 = start.getX();
		int y1 = start.getY();
		int x2 = end.getX();
		int y2 = end.getY();
		double len = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
		return len;
	}

	public Set getHandles()
	{
		Set _handles = new LinkedHashSet();
		_handles.addAll(start.getHandles());
		// The middle handle is offered only for curved arcs.
		if (type == QUAD)
		{
			_handles.addAll(middle.getHandles());
		}
		_handles.addAll(end.getHandles());
		return _handles;
	}

    public Shape getArrow()
    {
		int x1 = start.getX();
        int y1 = start.getY();
        int x2 = end.getX();
        int y2 = end.getY();
		int x3 = middle.getX();
		int y3 = middle.getY();

		if (type == LINE)
		{
			computeArrow(x1,y1,x2,y2);
		}
		else
		{
			computeArrow(x3,y3,x2,y2);
		}

        
        GeneralPath arrow = new GeneralPath();
        arrow.moveTo(x2, y2);
        arrow.lineTo((float)x4, (float)y4);
        arrow.lineTo((float)x5, (float)y5);
        arrow.lineTo(x2, y2);

		arrow.closePath();
        return arrow;
    }

	/**
	 * Compute the two outer points of the arrow head for the given coodinates.
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	protected void computeArrow(double x1, double y1, double x2, double y2)
	{
		double dx1;
		double dy1;
		double dx2;
		double dy2;
		double adx;
		double ady;
		double dx;
		double dy;
		double d;
		double angle;

		dx = (x2-x1);
		dy = (y2-y1);
		d = Math.sqrt(dx*dx+dy*dy);

		// Horizontal and vertical cases are handled apart so that atan never divides by a zero dx.
		if (y1 == y2)
		{
			// horizontal
			dy1 = headSize * Math.tan(arrowAngle);
			if (x1 <=x2)
			{
				x4 = x5 = x2 - headSize;
				y4 = y1 + dy1;
				y5 = y1 - dy1;

			}
			else
			{
				x4 = x5 = x2 + headSize;
				y4 = y1 + dy1;
				y5 = y1 - dy1;
			}
		}
		else if (x1 == x2)
		{
			// Vertical
			if (y1<=y2)
			{
				// below
				dx1 = headSize * Math.tan(arrowAngle);
				y4 = y5 = y2 - headSize;
				x4 = x1 + dx1;
				x5 = x1 - dx1;
			}
			else
			{
				// above
				dx1 = headSize * Math.tan(arrowAngle);
				y4 = y5 = y2 + headSize;
				x4 = x1 + dx1;
				x5 = x1 - dx1;
			}
		}
		else
		{
			adx = Math.abs(x2-x1);
			ady = Math.abs(y2-y1);
			// The angle is within the first quadrant; the signs are put back by the x1 <= x2 and
			// y1 <= y2 branches below.
			angle = Math.atan(1.0* Math.abs(ady) / adx);

			// some trig for retraction, if possible
			if (d >= headSize)
			{
				double dangle;
				double x = headSize * Math.tan(arrowAngle);
				dangle = Math.atan(x / (d-headSize));
				double h = Math.sqrt(((d-headSize) * (d-headSize)) + x*x);
				dx1 = h * Math.cos(angle + dangle);
				dy1 = h * Math.sin(angle + dangle);
				dx2 = h * Math.cos(angle - dangle);
				dy2 = h * Math.sin(angle - dangle);
			}
			else
			{
				// for small arcs, invent something a little smaller
				double dangle = Math.toRadians(45);
				// d - headSize is negative here, so the corners fall on the opposite side of the
				// start.
				dx1 = (d-headSize) * Math.cos(angle + dangle);
				dy1 = (d-headSize) * Math.sin(angle + dangle);
				dx2 = (d-headSize) * Math.cos(angle - dangle);
				dy2 = (d-headSize) * Math.sin(angle - dangle);
			}

			// apply the offsets in the direction of the arc
			if (x1 <= x2)
			{
				x4 = x1 + dx1;
				x5 = x1 + dx2;
			}
			else
			{
				x4 = x1 - dx1;
				x5 = x1 - dx2;
			}

			if (y1 <= y2)
			{
				y4 = y1 + dy1;
				y5 = y1 + dy2;
			}
			else
			{
				y4 = y1 - dy1;
				y5 = y1 - dy2;
			}
		}
	}

	/**
	 * Get the default location for the center handle.
	 * @return A ConcreteArcEnd with default coordinates.
	 */
	protected ConcreteArcEnd getDefaultMiddle()
	{
		int x1 = start.getX();
		int y1 = start.getY();
		int x3 = end.getX();
		int y3 = end.getY();

		// Midpoint pushed 300 units off the arc: up for mostly horizontal arcs, left otherwise.
		// From (0,0) to (1000,0) this gives (500,-300).
		int x2 = (int)((x1 + x3) / 2);
		int y2 = (int)((y1 + y3) / 2);

		if (Math.abs(x3 - x1) >= Math.abs(y3 - y1)) y2 -= 300;
		else x2 -= 300;

		ConcreteArcEnd middle = new ConcreteArcEnd(x2,y2);
		middle.setIsMiddle(true);

		return middle;
	}

	public DiagramItem getClone()
	{
		// The new middle gets its default value, then is overwritten by the cloned one.
		ConcreteArc res = new ConcreteArc();
		res.start = (start == null) ? null : (ConcreteArcEnd) start.getClone();
		res.middle = (middle == null) ? null : (ConcreteArcEnd) middle.getClone();
		res.end = (end == null) ? null : (ConcreteArcEnd) end.getClone();
		res.type = type;
		res.setAttributes(this);

		return res;
	}

	public String toString()
	{
		return new StringBuffer("Arc '").append(_label).append("'").toString();
	}

	// Arrow head geometry
	protected double arrowAngle = Math.toRadians(20);
	/**
	 * Arrow head depth; the half-width is headSize·tan(arrowAngle), about 40 for 110 and 20°.
	 */
	public double headSize = 110;
	protected int arrowSize = 1000;

	protected double x4;
	protected double y4;
	protected double x5;
	protected double y5;

    // The start, middle and end points of this arc
    protected ConcreteArcEnd start, middle, end;

    // The type of this arc_type == { line, quad }
    protected int type;

    // Class constants to denote arc type
    public final static int LINE = 1;
    public final static int QUAD = 2;

}   // end class ConcreteArc
