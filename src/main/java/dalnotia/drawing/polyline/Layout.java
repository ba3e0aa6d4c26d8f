/*
 * Geometry of a drawn graph: overall bounds, a point for each vertex and a path for each edge.
 */
package dalnotia.drawing.polyline;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface Layout {
  Rectangle2D getBounds();
  Point2D getV(int v);
  GeneralPath getE(int e);
}
