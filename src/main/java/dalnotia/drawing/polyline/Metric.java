/*
 * Measures each dual face that has a nonempty label by the perimeter of its border path, computed
 * once in the constructor and stored in F by face index. The border is the face on side 1 of the
 * face's first edge from D.getE(f, 2), normalized by PathUtils before it is measured. Faces
 * without a label get no entry.
 */
package dalnotia.drawing.polyline;

import java.awt.geom.GeneralPath;
import java.util.Hashtable;

import dalnotia.graph.Edge;
import dalnotia.graph.ROJordanDual;
import dalnotia.list.IntIter;
import dalnotia.utils.PathUtils;

public class Metric {
  private ROJordanDual D;
  private PlanarLayout layout;	// geometric layout of graph
  private Hashtable F;

  public Metric(ROJordanDual D, PlanarLayout layout) {
    this.D = D; this.layout = layout;
    F = new Hashtable(D.getNumV());
    IntIter fiter = D.getV();
    int f = fiter.beg();
    while (!fiter.end()) {
      if (D.getVLabel(f).cardinality() != 0)
        F.put(new Integer(f), new Double(compute(f)));
      f = fiter.next();
    }
  }

  /* queries */
  public double getVal(int f) {return ((Double)F.get(new Integer(f))).doubleValue();}

  /* helpers */
  private double compute(int f) {
    GeneralPath face = getFaceBorder(f);
    PathUtils.normalize(face);
    return PathUtils.getPerim(face);
  }

  private GeneralPath getFaceBorder(int f) {
    Edge out_e = D.getE(f, 2).beg();
    return out_e != null ? layout.getF(out_e.id(), 1, 0) : null;
  }
}
