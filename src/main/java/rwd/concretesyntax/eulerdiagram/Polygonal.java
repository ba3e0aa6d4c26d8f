package rwd.concretesyntax.eulerdiagram;

import java.awt.Polygon;

/**
 * An item outlined by a polygon: a contour, a decoration box or a text box. Zones are made from
 * the polygonals that contain them and those that exclude them.
 */
public interface Polygonal {

    /**
     * The outline that zones are tested against when they are made from this item.
     */
    public Polygon getPolygon();
}
