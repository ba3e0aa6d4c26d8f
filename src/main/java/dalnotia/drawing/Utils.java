/*
 * Static helpers for java.awt paths: reversing a path into a polyline, turning a path into an
 * integer Polygon, printing a path's segments and printing the current call stack. Each path
 * helper reads with a PathIterator and uses only the first coordinate pair of each segment.
 */
package dalnotia.drawing;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

import dalnotia.list.ObjDNode;
import dalnotia.list.ObjDNodeIter;

public class Utils {
  public static GeneralPath reversePath(GeneralPath path) {
    double coords[] = new double[6];
    ObjDNode Q = null;
    for (PathIterator iter = path.getPathIterator(null); !iter.isDone(); iter.next()) {
      // Only coords[0] and coords[1] are read, so the control points of curved segments are
      // dropped.
      iter.currentSegment(coords);
      Q = new ObjDNode(new Point2D.Double(coords[0],coords[1]), null, Q);
    }
    GeneralPath rpath = new GeneralPath(path.getWindingRule());
    ObjDNodeIter piter = new ObjDNodeIter(Q, false);
    Point2D.Double pt = (Point2D.Double)piter.beg();
    // The first point walked starts the new path and each later one becomes a lineTo, so separate
    // subpaths end up joined into one polyline.
    rpath.moveTo((float)pt.getX(), (float)pt.getY());
    pt = (Point2D.Double)piter.next();
    while (!piter.end()) {
      rpath.lineTo((float)pt.getX(), (float)pt.getY());
      pt = (Point2D.Double)piter.next();
    }
    return rpath;
  }

  /*
   * omit repeat nodes
   */
  public static Polygon pathToPolygon(GeneralPath path) {
    Polygon poly = new Polygon();
    PathIterator iter = path.getPathIterator(null);
    double[] coords = new double[6];
    Point prevPt = null;
    Point firstPt = null;
    while (!iter.isDone()) {
      iter.currentSegment(coords);
      // Coordinates are truncated to int before they are compared, so points that differ only in
      // fractions count as repeats.
      Point nextPt = new Point((int)coords[0], (int)coords[1]); // use int
      // A point is kept if it is the first one, or if it differs from both the last kept point and
      // the first; e.g. (0,0),(4,0),(4,0),(4,3),(0,0) yields (0,0),(4,0),(4,3).
      if (firstPt == null || (!nextPt.equals(prevPt) && !nextPt.equals(firstPt))) {
        poly.addPoint(nextPt.x, nextPt.y);
        prevPt = nextPt;
        if (firstPt == null)
          firstPt = new Point(nextPt);
      }
      iter.next();
    }
    return poly;
  }

  public static void printPath(GeneralPath path) {
    PathIterator iter = path.getPathIterator(null);
    double[] coords = new double[6];
    while (!iter.isDone()) {
      switch (iter.currentSegment(coords)) {
      case PathIterator.SEG_MOVETO:
        System.out.print("MOVE_TO ");
        break;
      case PathIterator.SEG_LINETO:
        System.out.print("LINE_TO ");
        break;
      default:
        System.out.print("UNKNOWN ");
      }
      System.out.println("(" + coords[0] + "," + coords[1] + ")");
      iter.next();
    }
  }

  public static void trace() {
    // Throwing and catching here prints the stack of whoever called trace, and the caller carries
    // on.
    try {throw new RuntimeException();}
    catch (RuntimeException ex) {
      System.out.println("Trace:");
      ex.printStackTrace();
    }
  }
}
