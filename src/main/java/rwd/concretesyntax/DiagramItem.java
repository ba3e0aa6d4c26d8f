package rwd.concretesyntax;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Set;

import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.gui.editor.DiagramCanvas;

/** Base class of concrete diagram items: a foreground colour, a
 * background colour, a line thickness, a font, a label and a label
 * position.
 * <p>
 * This abstract class assumes that the position of each 
 * concrete diagram item is represented by two floating point
 * numbers, called centerX and centerY. 
 */

public abstract class DiagramItem
        extends Observable
        implements Serializable {

	/** Returns the area occupied by the represented shape. */
    public abstract Shape getShape();

    public abstract Shape getShape(boolean visible);

    /** Returns a set of the ConcreteDiagramHandles associated with
     * this diagram item.
     */

    public abstract Set getHandles();

   
    //----- Colours -----//

	/** Returns the colour used in the drawing process. */
     
    public Color getForeColor() { return _foreColor; }

    /** Sets the colour used in the drawing process. */
    
    public void setForeColor(Color foreColor) {
        _foreColor = foreColor;
    }

	/** Returns the colour used in the drawing process. */
    public Color getBackColor() { return _backColor; }

    /**
     * Despite the name, the given colour simply replaces the background colour.
     */
    public void mixBackColor(Color color) {
        _backColor = color;
    }

	/** Sets the colour used in the drawing process. */
    public void setBackColor(Color backColor) {
        _backColor = backColor;
    }

	/** Returns the thickness of the line used when drawn. */
    public float getThickness() { return _thickness; }

	/** Sets the thickness of the line used when drawn. */
    public void setThickness(float thickness) {
        _thickness = thickness;
    }
    
     /** Translates the item so that its centre is at the specified position.
     */
    
    public abstract void translateTo(float x, float y);
    

    //----- label -----//

	/** Returns the label attached to this diagram item. */
    
    public String getLabel() { return _label; }

	/** Sets the label attached to this diagram item. */
    public void setLabel(String label) {
        _label = label;
    }

	/** Sets the coordinate position to remember as its position. */
    
    public void setLocation(float x, float y) {
        _centerX = x;
        _centerY = y;
    }

	/** Returns the label position in diagram coordinates. */
    public Point2D getLabelPosition() {
        return new Point2D.Float(_labelX, _labelY);
    }

	/** Sets the label position in diagram coordinates. */
    public void setLabelPosition(Point2D point) {
        // A null point falls back to the item's centre. autoPlaceLabel always passes a non-null
        // point, so the recursion stops after one step.
        if (point != null) {
            float x = (float) point.getX();
            float y = (float) point.getY();
            _labelX = x;
            _labelY = y;
        } else {
            autoPlaceLabel();
        }
    }

	/** Places the label in the diagram coordinates. */
    public void autoPlaceLabel() {
        setLabelPosition(new Point2D.Float(_centerX, _centerY));
    }

	/** Draws the label in a graphics context. */
    public void drawLabel(Graphics g) {
        // Derived contours never draw a label.
        if (this instanceof ConcreteContour) {
        	ConcreteContour cp = (ConcreteContour) this;
        	if(cp.isDerived()){
        		return;
        	}
        }
        
        String text = getLabel();
        if ((text == null) || (text.length() == 0)) {
            return;
        }
        Point2D point = getLabelPosition();
        // The 4 pixel shift keeps the text just to the right of the anchor point.
        int msgX = (int) point.getX() + 4;
        int msgY = (int) point.getY();
        // With no font set, the first graphics context's font is kept for all later draws.
        if (_font == null) {
            _font = g.getFont();
        }
        // The caller's font is restored after drawing. The colour is not restored.
        Font backup = g.getFont();
        g.setColor(_foreColor);
        g.setFont(_font);
        // replace special characters if necessary
        String res = replaceUnicodeSequences(text);
        g.drawString(res, msgX, msgY);
        g.setFont(backup);
    }

	/** Get the font color for the label */
    
    public Color getTextColor() { return _textColor; }

	/** Set the font color for the label */
    
    public void setTextColor(Color color) {
        _textColor = color;
    }

	/** Returns the text font. */
    
    public Font getFont() { return _font; }

	/** Set the text font. */
    
    public void setFont(Font font) {
        _font = font;
    }
    
    public boolean isAttached(){
    	return isAttached;
    }
    
    public void setAttached(boolean b) {
    	isAttached = b;
    }


	/** Copies the label and the style properties of another diagram
     * item. The position remains the same.
     */
    
    public void setAttributes(DiagramItem newItem) {
        _label = new String(newItem._label);
        _backColor = newItem._backColor;
        _foreColor = newItem._foreColor;
        _font = newItem._font;
        _thickness = newItem._thickness;
        _textColor = newItem._textColor;
    }
    
    public abstract DiagramItem getClone ();
    
    // returns the mean of the first n values of x
    
     public static float median (int[] x, int n) {
	  	float s = 0;
	  	for (int i=0; i<n; i++) {
	    	s += x[i];
	  	}
	  	s /= n;
	  	return s;
	}
	
	// replaces backslash-u escape sequences written in a string
	// by the characters they denote
	
	public static String replaceUnicodeSequences(String s) {
	  String res = "";
	  boolean inSequence = false;
	  int n = s.length();
	  for (int i=0; i<n; i++) {
	    char ch = s.charAt(i);
	    if(ch == '\\')
	      {
		char value = (char) 0;
		boolean ok = true;
		// Only a backslash followed by u or U starts an escape. Any other backslash is dropped
		// from the output, and the character after it is kept.
		if((i + 1 < n) && (Character.toLowerCase(s.charAt(i+1)) == 'u'))
		  {
		    for(int j=0; j<4; j++)
		      {
			if(i + 2 + j < n)
			  {
			    char ch1 = s.charAt(i + 2 + j);
			    // A non-hex character gives -1, which still goes into the value and produces a
			    // wrong character.
			    int digit = Character.digit(ch1, 16);
			    value = (char)((value * 16) + digit);
			  }
			else
			  {
			    // When fewer than four characters follow, the escape is rejected and the backslash
			    // is dropped.
			    ok = false;
			  }
		      }
		  }
		else
		  {
		    ok = false;
		  }
		if(ok)
		  {
		    res += value;
		    // Skips the u and the four hex digits. The loop's own increment steps past the
		    // backslash.
		    i = i + 5;
		  }
	      }
	    else
	      {
		res += ch;
	      }
	  }
	  return res;
	}



    //----- private data -----//

    protected Color _foreColor = Color.black;
    protected Color _backColor = Color.white;
    /**
     * The default 250 point bold font applies to every item until it is replaced.
     */
    protected Font _font = new Font("Sans Serif", Font.BOLD, 250);
    protected float _thickness = DiagramCanvas.DEFAULT.getLineWidth();
    protected Color _textColor = Color.black;
    
    protected boolean isAttached;

    protected String _label = "";
    protected float _labelX = 0;
    protected float _labelY = 0;

    protected float _centerX, _centerY;
    

}
