/*
 * Base for Jordan layouts that holds the read-only graph and builds face and curve outlines by
 * chaining the per-edge paths a subclass returns from getE.
 */
package dalnotia.drawing.polyline;

import java.awt.geom.GeneralPath;

import dalnotia.drawing.Utils;
import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.ROJordan;

public abstract class AbstractJordanLayout implements JordanLayout {
  protected ROJordan G;

  protected AbstractJordanLayout(ROJordan G) {
    this.G = G;
  }

  /* queries */
  public ROJordan G() {return G;}

  // dir = 0 - face path as traversed
  // dir = 1 - reversed face path
  public GeneralPath getF(int e, int side, int dir) {
    GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
    EdgeIter iter = G.getF(e, side, 0);
    Edge edge = iter.beg();
    while (!iter.end()) {
      GeneralPath subpath = getE(edge.id());
      // An edge whose end meets the path's current end runs against this walk, so it is reversed;
      // on the first edge the empty path has no current point, and nothing is reversed.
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
}
