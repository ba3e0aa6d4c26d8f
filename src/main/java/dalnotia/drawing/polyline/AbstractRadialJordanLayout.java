/*
 * Radial polyline layout in which each vertex lies on the ray given by its step in the vertex
 * ordering, and each curve c has its own distance R[r].C[c] along each ray r. An edge is drawn
 * through consecutive rays at its curve's distance. Subclasses call layoutFace face by face with a
 * Delta; each edge of the face pushes the rays it spans outward and records the new length for
 * every curve in its label. Ray lengths, R and the visited set V persist across calls, so the
 * order of faces shapes the result.
 */
package dalnotia.drawing.polyline;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.BitSet;
import java.util.HashSet;

import dalnotia.drawing.Rays;
import dalnotia.drawing.Utils;
import dalnotia.drawing.VertexOrdering;
import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.ROJordan;
import dalnotia.graph.ROJordanDual;

public abstract class AbstractRadialJordanLayout implements JordanLayout {
  protected abstract class Delta {
    abstract double compute(int r);
  }

  /**
   * Per-ray distances indexed by curve; a curve that no laid-out edge has reached on this ray
   * stays at 0.
   */
  private class RInfo { // compute during layout
    double[] C; // |C| = numC
    RInfo(int numC) {
      C = new double[numC];
      for (int c=0; c<numC; c++)
        C[c] = 0;
    }
  }

  protected ROJordan G;
  protected ROJordanDual D;
  protected VertexOrdering order;
  protected Rays rays;
  private RInfo[] R; // |R| = |rays|
  /**
   * Vertices whose own ray some edge has already reached; after that, edges ending there no longer
   * lengthen that ray.
   */
  private HashSet V;

  protected AbstractRadialJordanLayout(ROJordan G, ROJordanDual D,
                                       VertexOrdering order, Rays rays) {
    this.G = G; this.D = D; this.order = order; this.rays = rays;
    R = new RInfo[rays.getNumRays()];
    for (int r=0; r<R.length; r++) {
      R[r] = new RInfo(G.getNumC());
      rays.setLen(r, 0);
    }
    V = new HashSet(G.getNumV());
  }

  /* queries */
  public Rectangle2D getBounds() {
    Rectangle2D.Double bounds = new Rectangle2D.Double();
    for (int r=0; r<rays.getNumRays(); r++)
      bounds.add(rays.getEndPoint(r));
    return bounds;
  }

  public Point2D getV(int v) {
    // The vertex's distance comes from the lowest curve in the label of its first edge.
    Edge e = G.getE(v, 0).beg();
    BitSet l = G.getLabel(e.id());
    int c = l.nextSetBit(0);
    int r = order.getStep(v);
    return getIntersection(r, c);
  }

  public GeneralPath getE(int e) {
    Edge edge = G.getEdge(e);
    BitSet l = G.getLabel(e);
    int c = l.nextSetBit(0);
    int n = rays.getNumRays();
    int i = order.getStep(edge.v0());
    int j = order.getStep(edge.v1());
    // Wrapping makes the polyline run forward through the rays: with 8 rays, i=6 and j=1 give j=9
    // and points on rays 6, 7, 0 and 1, while j equal to i becomes a full turn.
    if (j <= i) j += n;
    GeneralPath path = new GeneralPath();
    Point2D pt = getIntersection(i, c);
    path.moveTo((float)pt.getX(), (float)pt.getY());
    for (int k=i+1; k<=j; ++k) {
      pt = getIntersection(k % n, c);
      path.lineTo((float)pt.getX(), (float)pt.getY());
    }
    return path;
  }

  // dir = 0 - face path as traversed
  // dir = 1 - reversed face path
  public GeneralPath getF(int e, int side, int dir) {
    GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
    EdgeIter iter = G.getF(e, side, 0);
    Edge edge = iter.beg();
    while (!iter.end()) {
      GeneralPath subpath = getE(edge.id());
      if (subpath.getCurrentPoint().equals(path.getCurrentPoint()))
        subpath = Utils.reversePath(subpath);
      path.append(subpath, true);
      edge = iter.next();
    }
    return dir == 0 ? path : Utils.reversePath(path);
  }

  public GeneralPath getC(int c) {
    EdgeIter iter = G.getC(c);
    GeneralPath path = new GeneralPath();
    Edge e = iter.beg();
    while (!iter.end()) {
      path.append(getE(e.id()), true);
      e = iter.next();
    }
    return path;
  }

  public ROJordan G() {return G;}

  /* misc */
  protected void status() {
    for (int r=0; r<R.length; ++r) {
      System.out.println("ray r=" + r);
      for (int c=0; c<R[r].C.length; ++c)
        System.out.println("(" + c + "," + R[r].C[c] + ") ");
      System.out.println();
    }
  }

  protected void layoutFace(int f, Delta delta) {
    EdgeIter iter = D.getE(f, 2);
    Edge e = iter.beg();
    while (!iter.end()) {
      layoutEdge(G.getEdge(e.id()), delta);
      e = iter.next();
    }
  }

  // return radius of polygon over all rays with given area
  protected double getPolygonRadius(double A) { // general version
    // With every ray at length r the polygon's area is -r^2*sumA/2, solved here for r; e.g. four
    // rays stepping by -90 degrees give sumA=-4, so A=2 gives r=1.
    return Math.sqrt((-2 * A)/sumA(0, rays.getNumRays() - 1));
  }

  // return radius of sector specified in terms of rays i and j
  // as the positive root of a*r^2 + b*r + 2A = 0
  protected double getSectorRadius(double A, int i, int j) {
    // Inverts getSectorArea(i, j, r): a multiplies r^2 and b multiplies r in -2 times that area.
    double a = sumA(i+1, j-2);
    double b = sumB(i, i) + sumC(j-1, j-1);
    double c = 2 * A;
    return getPosRoot(a, b, c);
  }

  protected double getSectorArea(int i, int j) {
    double sum = 0;
    // Fan of triangles from the origin between consecutive ray endpoints; dividing by -2 sets the
    // sign convention the other area helpers share.
    for (int k=i; k<=j-1; ++k)
      sum += rays.getLen(k) * rays.getLen(k+1) *
        Math.sin(rays.getAngle(k+1) - rays.getAngle(k));
    return sum/(-2);
  }

  protected double getSectorArea(int i, int j, double r) {
    // Same fan with the inner rays i+1..j-1 at length r while rays i and j keep their endpoints:
    // sumA covers the inner triangles, sumB the one touching ray i and sumC the one touching ray
    // j.
    return (r*r*sumA(i+1,j-2) + r*(sumB(i, i)+sumC(j-1, j-1)))/(-2);
  }

  protected double getPosRoot(double a, double b, double c) {
    // When a is 0, b*r + c = 0 is linear; otherwise a negative discriminant yields NaN.
    if (a == 0) // linear case
      return -c/b;
    double x1 = (-b+Math.sqrt(b*b-4*a*c))/(2*a);
    double x2 = (-b-Math.sqrt(b*b-4*a*c))/(2*a);
    return x1 >= 0 ? x1 : x2;
  }

  protected double sumA(int i, int j) {
    double sum = 0;
    for (int k=i; k<=j; ++k)
      sum += Math.sin(rays.getAngle(k+1)-rays.getAngle(k));
    return sum;
  }

  protected double sumB(int i, int j) {
    double sum = 0;
    for (int k=i; k<=j; ++k) {
      Point2D v_k = rays.getEndPoint(k);
      double theta_k1 = rays.getAngle(k+1);
      sum += v_k.getX() * Math.sin(theta_k1) - v_k.getY() * Math.cos(theta_k1);
    }
    return sum;
  }

  protected double sumC(int i, int j) {
    double sum = 0;
    for (int k=i; k<=j; ++k) {
      Point2D v_k1 = rays.getEndPoint(k+1);
      double theta_k = rays.getAngle(k);
      sum += v_k1.getY() * Math.cos(theta_k) - v_k1.getX() * Math.sin(theta_k);
    }
    return sum;
  }

  /* helpers */
  private void layoutEdge(Edge e, Delta delta) {
    int n = rays.getNumRays();
    int i = order.getStep(e.v0());
    int j = order.getStep(e.v1());
    if (j <= i) j += n; // wraparound
    for (int k=i; k<=j; ++k)
      intersectRay(k % n, e, delta);
  }

  private Point2D getIntersection(int r, int c) {
    return rays.getPoint(r, R[r].C[c]);
  }

  private void intersectRay(int r, Edge e, Delta delta) {
    int v0r = order.getStep(e.v0());  // initial
    int v1r = order.getStep(e.v1());  // it's ok to wrap around zero
    BitSet C = G.getLabel(e.id());
    // Middle rays always grow by delta. An end ray grows only while its vertex is not in V, e.g.
    // an edge from a placed vertex on ray 2 to a new one on ray 4 grows rays 3 and 4 but not ray
    // 2.
    double len = rays.getLen(r);
    // compute r value
    if ((v0r != r && v1r != r) ||
        (v0r == r && !V.contains(new Integer(e.v0()))) ||
        (v1r == r && !V.contains(new Integer(e.v1()))))
      len += delta.compute(r); // endpoints move only on first visit
    if (v0r == r) V.add(new Integer(e.v0()));
    if (v1r == r) V.add(new Integer(e.v1()));
    // Every curve in the edge's label takes this ray's new length, which getE and getV read later.
    for (int c=C.nextSetBit(0); c>=0; c=C.nextSetBit(c+1))
      R[r].C[c] = len;
    rays.setLen(r, len);
  }
}
