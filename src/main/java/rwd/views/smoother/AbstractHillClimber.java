/*
 * Provides the shared base for hill climbers over a concrete diagram: constructor arguments pass
 * straight to Manipulator, notifyObservers publishes a trial change, and static helpers snapshot,
 * restore and shift polygon vertices. A subclass moves an item, calls notifyObservers, and on
 * rejection restores from a getPolygonPoints snapshot through setPolygonPoints.
 */
package rwd.views.smoother;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.Event;
import rwd.gui.editor.viewers.DiagramViewerInterface;

public abstract class AbstractHillClimber extends Manipulator {

  public AbstractHillClimber(List checkers, ConcreteUnitaryDiagram cud, Vector metrics, DiagramViewerInterface viewer, boolean moveContours, boolean moveFeet, boolean isAnimated){
    super(checkers, cud, metrics, viewer, moveContours, moveFeet, isAnimated);
    }


  protected void notifyObservers(DiagramItem item, boolean isSmoothed, boolean animated){
    // Zones are refreshed before notifying, so observers of the diagram see regions that match the
    // moved item; the diagram is notified before the item itself.
    cud.refreshZones(isSmoothed);
    cud.setChanged();
    if(animated){
      cud.notifyObservers(Event.CHANGE_ITEM);
    }
    else{
      cud.notifyObservers(Event.CHANGE_ITEM_NO_ANIMATION);
    }
    item.setChanged();
    item.notifyObservers();
  }

  /**
   * Copies each vertex into a new two-element array, so the result is a snapshot that later moves
   * of the polygon do not alter.
   */
  public static Vector getPolygonPoints(Polygon p){
    Vector ret = new Vector();
    int xs[] = p.xpoints;
    int ys[] = p.ypoints;
    for(int posNumber = 0; posNumber < p.npoints; posNumber++){
      int point[] = new int[2];
      point[0] = (int)xs[posNumber];
      point[1] = (int)ys[posNumber];
      ret.add(point);
    }
    return ret;
  }

  /**
   * Writes points back in list order without changing npoints; the list must not hold more entries
   * than the polygon's coordinate arrays.
   */
  public static void setPolygonPoints(Vector list, Polygon p){
    int count = 0;
    int xs[] = p.xpoints;
    int ys[] = p.ypoints;
    Iterator li = list.iterator();
    while(li.hasNext()){
      int point[] = (int [])li.next();
      xs[count] = point[0];
      ys[count] = point[1];
      count++;
    }
    // invalidate drops the polygon's cached bounds, which would otherwise still describe the old
    // vertices.
    p.invalidate();
  }

  public static void movePolygonPoints(Polygon p, int dx, int dy){
    int xs[] = p.xpoints;
    int ys[] = p.ypoints;
    for(int posNumber = 0; posNumber < p.npoints; posNumber++){
      xs[posNumber] = xs[posNumber] + dx;
      ys[posNumber] = ys[posNumber] + dy;
    }
    p.invalidate();
  }

  public static void moveListPoints(Vector list, int dx, int dy){
    Iterator li = list.iterator();
    while(li.hasNext()){
      int point[] = (int [])li.next();
      point[0] = point[0] + dx;
      point[1] = point[1] + dy;
    }
  }

}
