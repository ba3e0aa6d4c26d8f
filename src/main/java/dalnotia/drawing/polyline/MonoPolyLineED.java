/*
 * Chooses a radial Jordan layout by the layoutType given at construction and builds it from the
 * graph, dual, vertex ordering, rays and populations the inherited base supplies. getLayout runs
 * update before returning, and an unknown type leaves the layout null.
 */
package dalnotia.drawing.polyline;

import java.util.BitSet;

import dalnotia.drawing.AbstractMonoED;

public class MonoPolyLineED extends AbstractMonoED {
  public static final int LAYOUT_EQUALDELTA = 0;
  public static final int LAYOUT_DIFFDELTA = 1;
  public static final int LAYOUT_CONVEXDELTA = 2;

  private int layoutType;
  private JordanLayout layout;

  public MonoPolyLineED(int numC, BitSet[] sets, int eulerType,
                        int layoutType) {
    super(numC, sets, eulerType);
    this.layoutType = layoutType;
    layout = null;
  }

  public JordanLayout getLayout() {update(); return layout;}

  protected void computeLayout() {
    switch (layoutType) {
    case LAYOUT_EQUALDELTA:
      layout =
        new RadialJordanEqualDelta(G, D, order, rays, pops);
      break;
    case LAYOUT_DIFFDELTA:
      layout =
        new RadialJordanDiffDelta(G, D, order, rays, pops);
      break;
    case LAYOUT_CONVEXDELTA:
      layout =
        new RadialJordanConvexDelta(G, D, order, rays,
                                    pops);
      break;
    default:
      layout = null;
      break;
    }
  }
}
