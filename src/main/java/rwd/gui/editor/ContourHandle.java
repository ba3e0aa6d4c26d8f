package rwd.gui.editor;

import rwd.concretesyntax.DiagramItem;

/**
 * Handle on a contour at a given point index.
 */
public class ContourHandle extends Handle {

    /**
     * Index of the contour point this handle sits on.
     */
    protected int point;
    
    public ContourHandle(float x, float y, int point, DiagramItem item) {
        super(x, y, item);
        this.point = point;
    }

    public int getPoint() {
        return point;
    }    
}
