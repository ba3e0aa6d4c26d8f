/*
 * Straight-line layout in which each vertex has a stored point, each edge is the segment between
 * its endpoints, and faces and curves come from the base class. setV replaces a point and clears
 * the cached bounds, and getBounds rebuilds them from the vertices on its next call.
 */
package dalnotia.drawing.polyline;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import dalnotia.graph.Edge;
import dalnotia.graph.ROJordan;

public class JordanMesh extends AbstractJordanLayout {
  private Point2D[] V;

  /* instance variables */
  private Rectangle2D bounds;

  public JordanMesh(ROJordan G) {
    super(G);
    V = new Point2D[G.getNumV()];
    for (int i=0; i<V.length; ++i)
      V[i] = new Point2D.Double(0,0);
    // Bounds start as an empty rectangle, not null, so getBounds returns it unchanged until the
    // first setV.
    bounds = new Rectangle2D.Double();
  }

  public Rectangle2D getBounds() {
    if (bounds == null) {
      // Starts from the first vertex, so the bounds hold only the vertices.
      bounds = V.length > 0 ? new Rectangle2D.Double(V[0].getX(), V[0].getY(), 0, 0) : new Rectangle2D.Double();
      for (int i=0; i<V.length; ++i)
        bounds.add(V[i]);
    }
    return bounds;
  }

  /* queries */
  public Point2D getV(int v) {return V[v];}

  public void setV(int v, Point2D pt) {V[v] = pt; bounds = null;}

  public GeneralPath getE(int e) {
    Edge edge = G.getEdge(e);
    GeneralPath path = new GeneralPath();
    path.moveTo((float)V[edge.v0()].getX(), (float)V[edge.v0()].getY());
    path.lineTo((float)V[edge.v1()].getX(), (float)V[edge.v1()].getY());
    return path;
  }
}
