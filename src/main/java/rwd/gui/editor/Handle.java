/*
 * A square marker drawn black on yellow around a float centre point, holding the diagram item it
 * belongs to. Its shape, integer position and one-element handle set all derive from that centre,
 * which translateTo shifts by the given offsets and setLocation replaces.
 */
package rwd.gui.editor;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.LinkedHashSet;
import java.util.Set;

import rwd.concretesyntax.DiagramItem;

public class Handle extends DiagramItem {

  public Handle(float x,float y, DiagramItem item) {
    _centerX = x;
    _centerY = y;
    _item = item;
    setForeColor(Color.black);
    setBackColor(Color.yellow);
  }


	public void translateTo(float dx, float dy) {
		_centerX += dx;
		_centerY += dy;
	}

  /**
   * The centre is truncated to int before SIZE is subtracted, so a centre of (100.7, 50) gives a
   * 70 by 70 square at (65, 15); the smooth flag is ignored.
   */
  public Shape getShape(boolean smooth) {
    int size = SIZE;
    return new Rectangle((int)_centerX-size,(int)_centerY-size,size*2,size*2);
  }


  public Shape getShape() {
    return getShape(false);
  }

  public Set getHandles() {
    Set _handles = new LinkedHashSet();
    _handles.add(this);
    return _handles;
  }

  public boolean isSelectable() {
    return _selectable;
  }

  public void setSelectable(boolean b) {
    _selectable = b;
  }


  public void setLocation(int x,int y) {
    _centerX = x;
    _centerY = y;
  }


  public int getX() {
    return (int)_centerX;
  }


  public int getY() {
    return (int)_centerY;
  }


  public DiagramItem getItem() {
    return _item;
  }

  public void setItem(DiagramItem item) {
    _item = item;
  }


  public DiagramItem getClone() {
    Handle res = new Handle(_centerX,_centerY,_item);
    setAttributes(this);
    return res;
  }


  public static final int SIZE = 35;  // half the side length of a handle

  protected boolean _selectable = true;

  protected DiagramItem _item;

}
