/*
 * Lays out the faces of the dual in the order DagTS gives. The first face becomes a polygon around
 * the centre whose area equals its population, and each later labelled face grows a sector
 * outward. Each sector pushes its rays to 1.5 times the longest among them, and the face's
 * population is then overwritten with the area actually added.
 */
package dalnotia.drawing.polyline;

import dalnotia.algorithms.graph.DagTS;
import dalnotia.drawing.Populations;
import dalnotia.drawing.Rays;
import dalnotia.drawing.VertexOrdering;
import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.ROJordan;
import dalnotia.graph.ROJordanDual;

public class RadialJordanConvexDelta extends AbstractRadialJordanLayout {
  /* instance variables */
  private Populations pops;

  /* construction */
  public RadialJordanConvexDelta(ROJordan G, ROJordanDual D,
                                 VertexOrdering order, Rays rays,
                                 Populations pops) {
    super(G, D, order, rays);
    this.pops = pops;
    EdgeIter iter = (new DagTS(D)).getV();
    Edge e = iter.beg();
    layoutCenterFace(e.v1());
    e = iter.next();
    while (!iter.end()) {
      layoutPerimeterFace(e.v1());
      e = iter.next();
    }
  }

  /* helpers */
  private class FixedDelta extends AbstractRadialJordanLayout.Delta {
    private double delta;
    FixedDelta(double delta) {this.delta = delta;}
    double compute(int r) {return delta;}
  }

  private void layoutCenterFace(int f) {
    double A = pops.get(f);
    // getPolygonRadius gives the radius of a polygon over all rays with area A, and each ray the
    // face's edges reach grows by that amount from its starting length of 0.
    double delta = getPolygonRadius(A);
    layoutFace(f, new FixedDelta(delta));
  }

  private class DiffDelta extends AbstractRadialJordanLayout.Delta {
    private double rmax, t; // target radius and scale
    DiffDelta(double rmax, double t) {this.rmax = rmax; this.t = t;}
    /**
     * With t=1 each ray lands exactly on rmax, since its length plus (rmax minus that length) is
     * rmax.
     */
    double compute(int r) {return (rmax-rays.getLen(r))*t;}
  }

  /*
   * lay out face f over the sector between the rays of its out-edges,
   * pushing them out to rmax; the face's population becomes the area added
   */
  private void layoutPerimeterFace(int f) {
    if (D.getVLabel(f).cardinality() == 0) return; // skip unlabeled faces
    Edge in_e = D.getE(f, 1).beg();
    Edge out_ei = D.getE(f, 2, 0, in_e.id()).beg();
    Edge out_ej = D.getE(f, 2, 1, in_e.id()).beg();
    int i = order.getStep(G.getEdge(out_ei.id()).v0()); // tail of out_ei
    int j = order.getStep(G.getEdge(out_ej.id()).v1()); // head of out_ej
    int n = rays.getNumRays();
    if (j <= i) j += n;
    double rmax = maxLen(i, j);
    if (rmax == 0) rmax = 1;
    // The population becomes the sector's area with its inner rays at rmax minus its current area,
    // which is the area this face adds.
    pops.set(f, getSectorArea(i,j,rmax) - getSectorArea(i,j));
    layoutFace(f, new DiffDelta(rmax, 1));
  }

  private double maxLen(int i, int j) {
    double rmax = rays.getLen(i);
    for (int k=i+1; k<=j; ++k)
      if (rays.getLen(k) > rmax) rmax = rays.getLen(k);
    // E.g. lengths 2, 4 and 3 give 6, while a sector of zero-length rays gives 0, which the caller
    // replaces by 1.
    return 1.5*rmax; // enlarged by half
  }
}
