/*
 * Models a spider leg as a drawable item joining two feet, building its outline on demand from the
 * feet's current coordinates instead of storing geometry. getShape picks one of three drawings by
 * the type field, and each drawing appends both feet's shapes, so the leg's shape covers its feet
 * too. Moving, handles and cloning are passed on to the two feet.
 */
package rwd.concretesyntax.spiderdiagram;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import rwd.concretesyntax.DiagramItem;

public class ConcreteSpiderLeg extends DiagramItem implements Serializable {

    /**
     * Type codes read by getShape; any other value leaves shape null, so getShape returns null.
     */
    public static final int NORMAL = 1;
    public static final int STRAND = 2;
    public static final int TIE = 3;

    public ConcreteSpiderLeg(String label, ConcreteSpiderFoot source, ConcreteSpiderFoot target, int type) {
	_label = label;
	_type = type;
	_source = source;
	_target = target;
	setBackColor(Color.BLACK);
    }

    public Shape getShape(boolean exposed) {

	Shape slist = _source.getShape();
	Shape tlist = _target.getShape();

	Shape shape = null;
	GeneralPath path = null;

	int x1 = _source.getX();
	int y1 = _source.getY();
	int x2 = _target.getX();
	int y2 = _target.getY();

	switch (_type) {
	case NORMAL:
	    // straight path between the two feet
	    path = new GeneralPath();
	    path.moveTo(x1, y1);
	    path.lineTo(x2, y2);
	    path.quadTo((x1+x2)/2, (y1+y2)/2, x2, y2);
	    // the foot shapes are part of the leg's shape
	    path.append(slist, false);
	    path.append(tlist, false);
	    shape = path;
	    break;
	
	case STRAND:
	    // cubic curve whose control points lie either side of the midpoint
	    int xmid = (x1+x2)/2;
	    int ymid = (y1+y2)/2;
	    int xmidleft  = xmid - (ymid - y1);
	    int ymidleft  = ymid + (xmid - x1);
	    int xmidright = xmid + (ymid - y1);
	    int ymidright = ymid - (xmid - x1);

	    path = new GeneralPath();
	    path.moveTo(x1, y1);
	    path.curveTo(xmidleft, ymidleft, xmidright, ymidright, x2, y2);
	    
	    // the foot shapes are part of the leg's shape
	    path.append(slist, false);
	    path.append(tlist, false);
	    shape = path;
	    break;
	    
	case TIE:
	    // two parallel lines, offset by _scale either side of the leg
	    path = new GeneralPath();

	    int dx = x2 - x1;
	    int dy = y2 - y1;
	    // (unity, -unitx) is the unit normal to the leg, scaled by _scale, and the centre line
	    // itself is not drawn. For a leg from (0,0) to (100,0), the two lines run at y=-20 and
	    // y=20.
	    float length = (float) Math.sqrt(dx*dx + dy*dy);
	    float unitx = dx/length;
	    float unity = dy/length;

	    path.moveTo(x1 + unity*_scale, y1 - unitx*_scale);
	    path.lineTo(x2 + unity*_scale, y2 - unitx*_scale);

	    path.moveTo(x1 - unity*_scale, y1 + unitx*_scale);
	    path.lineTo(x2 - unity*_scale, y2 + unitx*_scale);

	    // the foot shapes are part of the leg's shape
	    path.append(slist, false);
	    path.append(tlist, false);
	    shape = path;
	    break;
	}
	return shape;	    
    }

    public Shape getShape() {
	return getShape(false);
    }

    /**
     * Passes the same arguments to both feet; the leg has no position of its own.
     */
    public void translateTo(float x, float y) {
	_source.translateTo(x, y);
	_target.translateTo(x, y);
    }

    /**
     * Insertion order keeps the source handle first; if both feet return equal handles, the set
     * holds only one.
     */
    public Set getHandles() {
	Set _handles = new LinkedHashSet();
	_handles.add(getSource().getHandle());
	_handles.add(getTarget().getHandle());
	return _handles;
    }

    public void setType(int type) {
	_type = type;
    }

    public int getType() {
	return _type;
    }

    public ConcreteSpiderFoot getSource() {
	return _source;
    }

    public ConcreteSpiderFoot getTarget() {
	return _target;
    }

    /**
     * Returns the squared distance between the feet, with no square root: feet at (0,0) and (3,4)
     * give 25.
     */
    public double getLength() {
        double value = 0.0;
        double x1 = _source.getX();
        double y1 = _source.getY();
        
        double x2 = _target.getX();
        double y2 = _target.getY();
        
        value = (x2 - x1)*(x2 - x1)+(y2 - y1)*(y2 - y1);
        
        return value;
    }
    
    
    public DiagramItem getClone() {
	// The feet are cloned first and handed to the new leg, so the copy refers to the cloned feet
	// rather than to this leg's feet.
	ConcreteSpiderFoot newSource = (ConcreteSpiderFoot) _source.getClone();
	ConcreteSpiderFoot newTarget = (ConcreteSpiderFoot) _target.getClone();
	ConcreteSpiderLeg newLeg = new ConcreteSpiderLeg(_label, newSource, newTarget, _type);
	newLeg.setAttributes(this);
	return newLeg;
    }

    /* private fields */
    private ConcreteSpiderFoot _source;
    private ConcreteSpiderFoot _target;
    private int _type;
    /**
     * Half the gap between the two TIE lines, in the same units as the foot coordinates.
     */
    private int _scale = 20;
}
