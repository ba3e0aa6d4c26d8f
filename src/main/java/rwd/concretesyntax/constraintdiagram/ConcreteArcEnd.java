package rwd.concretesyntax.constraintdiagram;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.gui.editor.Handle;

/**
 * An arc end point, optionally attached to a diagram item that it follows.
 */
public class ConcreteArcEnd extends DiagramItem implements Serializable
{

	/**
	 * Constructor.
	 * @param x The initial x coordinate.
	 * @param y The initial y coordinate.
	 */
	public ConcreteArcEnd(float x, float y)
	{
		setLocation(x,y);
		setBackColor(Color.black);
		setThickness(40.0F);
	}

	public ConcreteArcEnd(DiagramItem item)
	{
		setLocation(item);
		setBackColor(Color.black);
		setThickness(40.0F);
	}

	public Shape getShape(boolean bold)
	{
		int x = getX();
		int y = getY();
		int size = 35;
		// A circle of radius 35 around the center.
		Shape shape = new Ellipse2D.Float(x-size, y-size, size*2, size*2);
		return shape;
	}

	public Shape getShape()
	{
		return getShape(false);
	}

	public Handle getHandle()
	{
		// The handle is cached, and each setLocation call clears it so that it is rebuilt at the
		// new position.
		if (_handle == null) _handle = new Handle(getX(), getY(), this);
		return _handle;

	}

	public Set getHandles()
	{
		Set _handles = new LinkedHashSet();
		_handles.add(getHandle());
		return _handles;
	}

	/**
	 * Though this method takes floats, we may still implicitly cast to ints...
	 * @param x
	 * @param y
	 */
	public void setLocation(float x, float y)
	{
		_centerX = x;
		_centerY = y;
		_handle = null;
	}

	/**
	 * Remember the given item as the attached item and move onto it: onto a spider foot,
	 * or onto the nearest polygon point of a contour.
	 * @param item The item to which we're connected (if any)
	 */
	protected void  setLocation(DiagramItem item)
	{
		// Stored before the null check, so passing null detaches without moving.
		_attachedItem = item;
		if (item == null) return;
		if (item instanceof ConcreteSpiderFoot)
		{
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot)item;
			setLocation(foot.getX(), foot.getY());
		}
		else if (item instanceof ConcreteContour)
		{
			ConcreteContour poly = (ConcreteContour)item;
			// The contour point nearest the current position is chosen, so the result depends on
			// where the end was before.
			int x = (int)_centerX;
			int y = (int)_centerY;
			Polygon p = poly.getPolygon();
			double distance = Double.MAX_VALUE;
			int point = 0;
			for (int i=0; i< p.npoints; i++)
			{
				int xi = p.xpoints[i];
				int yi = p.ypoints[i];
				double d = Math.sqrt((x-xi)*(x-xi) + (y-yi)*(y-yi));
				if (d < distance)
				{
					distance = d;
					point = i;
				}
			}
			setLocation(p.xpoints[point], p.ypoints[point]);
		}
		_handle = null;
	}

	/**
	 * Translates this handle by the given amounts.
	 * @param dx The amount to move in the x direction.
	 * @param dy The amount to move in the y direction.
	 */
	public void translateTo(float dx, float dy)
	{
		_centerX += dx;
		_centerY += dy;
		Handle h = getHandle();
		h.translateTo(dx, dy);
	}

	/**
	 * Get the x coordinate of the center of this handle
	 */
	public int getX()
	{
		// Getters re-snap to the attached item, so reading a coordinate can move this end.
		setLocation(_attachedItem);
		return (int)_centerX;
	}

	public int getY()
	{
		setLocation(_attachedItem);
		return (int)_centerY;
	}

	public boolean isMiddle()
	{
		return _isMiddle;
	}

	public void setIsMiddle(boolean b)
	{
		_isMiddle = b;
	}

	public DiagramItem getAttachedItem()
	{
		return _attachedItem;
	}

	public void setAttachedItem(DiagramItem item)
	{
		_attachedItem = item;
	}

	/**
	 * If set, this indicates which item this arc end is attached to.
	 */
	private DiagramItem _attachedItem;

	/**
	 * Attach to the given ConcreteSyntax.
	 * @param item
	 */
	public void attachItem(DiagramItem item)
	{
		// Detach me from the current item first
		detach();

		if (item != null)
		{
			// Also set inside setLocation; the item is then flagged as attached.
			_attachedItem = item;
			setLocation(item);
			item.setAttached(true);
		}
	}

	/**
	 * Detach me from the item I'm currently attached to (if any).
	 */
	public void detach()
	{
		if (_attachedItem != null)
		{
			_attachedItem.setAttached(false);
			_attachedItem = null;
		}
	}

	/**
	 * Update the location of the arc end if it's attached to something.
	 */
	public void updateLocation()
	{
		if (_attachedItem != null)
		{
			setLocation(_attachedItem);
		}
	}

	public DiagramItem getClone()
	{
		// The clone keeps the position but not the attached item.
		ConcreteArcEnd res = new ConcreteArcEnd(_centerX, _centerY);
		res.isAttached = isAttached;
		res._isMiddle = _isMiddle;
		res.setAttributes(this);
		return res;
	}

	// ======== Instance variables ========

	private Handle _handle = null;

	/**
	 * Use this field to identify whether I'm a middle ConcreteArcEnd.
	 */
	private boolean _isMiddle = false;


}   // end class ConcreteArcEnd
