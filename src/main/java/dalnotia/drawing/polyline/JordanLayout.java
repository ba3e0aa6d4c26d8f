/*
 * Planar layout that can also return its graph and any curve's path.
 */
package dalnotia.drawing.polyline;

import java.awt.geom.GeneralPath;

import dalnotia.graph.ROJordan;

public interface JordanLayout extends PlanarLayout {
  ROJordan G();
  GeneralPath getC(int c);
}
