package dalnotia.drawing.polyline;

import java.awt.geom.GeneralPath;

/**
 * Faces as paths besides vertices and edges.
 */
public interface PlanarLayout extends Layout {
  // dir = 0 - face path as traversed
  // dir = 1 - reversed face path
  GeneralPath getF(int e, int side, int dir);
}
