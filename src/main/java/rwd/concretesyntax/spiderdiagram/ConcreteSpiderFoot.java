/*
 * Models one foot of a spider as a drawable diagram item with a float centre, a type code and a
 * zone string, with its drawn outline chosen by that type. The zone string is set by
 * ConcreteSpiderFeetAndLegsSet and compared there with a zone's mapped name when a foot is placed.
 * Position is read back as truncated integers, and equals and toString both use them. So
 * ConcreteSpiderFeetAndLegsSet, which keys feet by their toString, treats two feet at the same
 * integer point as one.
 */
package rwd.concretesyntax.spiderdiagram;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import rwd.concretesyntax.DiagramItem;
import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.Handle;

/**
 * The class representing a foot of a spider.
 *
 */

public class ConcreteSpiderFoot extends DiagramItem implements Serializable
{
	/* Constructor */

	public ConcreteSpiderFoot(String label, int type)
	{ setLabel(label); autoPlaceLabel(); setType(type); 
	  setBackColor(Color.black);
	  // Only NORMAL feet get the default line width; universal and Schroedinger feet are drawn
	  // thin.
	  if (type == NORMAL)
		setThickness(DiagramCanvas.DEFAULT.getLineWidth());
	  else
		setThickness(DiagramCanvas.THIN.getLineWidth());
	}
	
	/* Drawing methods. */

	/**
	 * Get the shape to be drawn.
	 */

	public Shape getShape(boolean curved)
	{
		Shape shape = null;
		switch (_type)
		{
			case NORMAL:
				// A filled disc of radius _size centred on the foot, so 60 pixels across with the
				// default size of 30.
				shape = new Ellipse2D.Float(_centerX-_size, _centerY-_size, _size*2, _size*2);
				break;
			
			// Universal spiders.
			
			case UNIVERSAL:
				// Create a star with six points
				GeneralPath petal = new GeneralPath();
				// Each petal is a kite from the centre out to 65 pixels, 28 pixels wide, first
				// turned 30 degrees.
				petal.moveTo(_centerX, _centerY);
				petal.lineTo(_centerX-14f,_centerY+40f);
				petal.lineTo(_centerX+0f,_centerY+65f);
				petal.lineTo(_centerX+14f,_centerY+40f);
				petal.lineTo(_centerX,_centerY);
				petal.transform(AffineTransform.getRotateInstance(Math.PI/6.0, _centerX, _centerY));
				GeneralPath star = new GeneralPath();
				for (int i = 0; i < 6; ++i)
				{
					// Six copies, each turned a further 60 degrees, give a star. Every petal
					// starts and ends at the centre, so joining the copies adds no visible line.
					star.append(petal, true);
					petal.transform(AffineTransform.getRotateInstance(Math.PI/3.0, _centerX, _centerY));
				}
				shape = star;												    			
				break;
				
			// Schrodinger feet
			
			case SCHROEDINGER:
				// Create a cross inside a circle, rotated into an X.
				GeneralPath cross = new GeneralPath();
				// Arms reach 2*_size, 60 pixels with the default size, and the circle has the same
				// radius.
				cross.moveTo(_centerX+2*_size, _centerY);
				cross.lineTo(_centerX-2*_size, _centerY);
				cross.moveTo(_centerX, _centerY-2*_size);
				cross.lineTo(_centerX, _centerY+2*_size);
				cross.append(new Ellipse2D.Float(_centerX-2*_size, _centerY-2*_size, _size*4, _size*4), true);
				cross.transform(AffineTransform.getRotateInstance(Math.toRadians(-135.0), _centerX, _centerY));										
				shape = cross;
				break;
		}
		// Any type other than the three constants gives a null shape.
		return shape;
	}
	public Shape getShape()
	{ return getShape(false); }
	
	public Handle getHandle()
	{ return new Handle(_centerX, _centerY, this); }
	
	public Set getHandles()
	{
		Set res = new LinkedHashSet();
		res.add(getHandle());
		return res;
	}

	/**
	 * Moves by an offset, not to an absolute point.
	 */
	public void translateTo(float paramDX, float paramDY)
	{ _centerX += paramDX; _centerY += paramDY; autoPlaceLabel (); }

	public void setLocation(int _x, int _y)
	{ _centerX = _x; _centerY = _y; autoPlaceLabel (); }

	public int getX()
	{ return (int)_centerX; }
	public int getY()
	{ return (int)_centerY; }
	
	/* Type of foot */
	
	public void setZone(String z)
	{ _zone = z; }
	public void setType(int t)
	{ _type = t; }
	public int getType()
	{ return _type; }
	public String getZone()
	{ return _zone; }
	
	/**
	 * Is this foot part of an universal spider?
	 */
	public boolean isUniversal()
	{
		if (_type == UNIVERSAL) return true;
		else return false;
	}
	
	/**
	 * Is this foot part of an existential spider?
	 */
	public boolean isExistential()
	{
		// Only NORMAL counts as existential, so a Schroedinger foot is neither existential nor
		// universal.
		if (_type == NORMAL) return true;
		else return false;
	}
	
	/* Clone. */

	public DiagramItem getClone()
	{
		ConcreteSpiderFoot newFoot = new ConcreteSpiderFoot(_label,_type);
		newFoot.setLocation(getX(), getY());
		newFoot.setAttributes(this);
		// The clone gets its own observer set, holding the same observers as this foot.
		newFoot.observers = new LinkedHashSet(observers);
		return newFoot;
	}

	/* String representation. */
	
	public String toString()
	{ return "Foot "+getX()+","+getY(); }
	
	/**
	 * Equals - feet at the same integer location are equal.
	 */
	
	public boolean equals(Object o)
	{
		if (o instanceof ConcreteSpiderFoot)
		{
			ConcreteSpiderFoot f1 = (ConcreteSpiderFoot)o;
			int x1 = f1.getX();
			int y1 = f1.getY();
			// Equality compares only the truncated centre, not type, label or zone. For example,
			// centres (10.4, 5) and (10.9, 5) are equal.
			if (x1 == this.getX() && y1 == this.getY())
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/* Fields. */

	private int _size = 30;
	
	private int _type;
	private String _zone = "";
	
	static final long serialVersionUID = -4018921914396685223L;
	
	// Types available for a foot.
	
	public final static int NORMAL = 1, UNIVERSAL = 2, SCHROEDINGER = 3;

}
