/*
 * Wraps a ready JordanMesh as a drawing: its graph and its layout both come straight from the
 * mesh, and getLayout runs update before returning the layout.
 */
package dalnotia.drawing.polyline;

import dalnotia.drawing.AbstractJD;
import dalnotia.graph.Jordan;

public class MeshJD extends AbstractJD {
  private JordanLayout layout;
  private JordanMesh M;

  /* construction */
  public MeshJD(JordanMesh M) {
    super(M.G().getNumC());
    layout = null;
    this.M = M;
  }

  /* queries */
  public JordanLayout getLayout() {update(); return layout;}

  /* helpers */
  protected void computeGraph() {G = (Jordan)M.G(); }

  protected void computeLayout() {layout = M;}
}
