/*
 * Shows one contour of an Euler diagram as an AWT polygon. It pairs the abstract Contour with that
 * polygon, a centre computed by median over the vertex coordinates, and a label placed at the
 * polygon's rightmost point. Each vertex carries an editing handle. translateTo moves the polygon
 * to a new centre, and getClone produces a ConcreteContour over copied points.
 */
package rwd.concretesyntax.eulerdiagram;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.DiagramItem;
import rwd.gui.editor.Handle;
import rwd.metrics.AreaPolygonAdapter;

public class ContourPolygon extends DiagramItem implements Serializable, Polygonal {
    protected Contour contour;
    protected Polygon poly;

    /**
     * The label text is the contour's string form, so contour must not be null.
     */
    public ContourPolygon(Contour contour, Polygon p) {
        super.setLabel(contour.toString());
        this.contour = contour;
        poly = p;

        _centerX = median(p.xpoints, p.npoints);
        _centerY = median(p.ypoints, p.npoints);

        int[] pos = AreaPolygonAdapter.getRightmostPoint(poly);
        setLabelPosition(new Point2D.Float(pos[0], pos[1]));
    }

    /**
     * Only the abstract contour changes; the label keeps its old text.
     */
    public void replaceContour(Contour newc) {
        contour = newc;
    }

    /**
     * smooth is ignored; the polygon itself is returned, so later edits to it show in the shape.
     */
    public Shape getShape(boolean smooth) {
        return getPolygon();
    }

    public Shape getShape() {
        return getShape(false);
    }

    public Polygon getPolygon() {
        return poly;
    }

    /**
     * The centre and label position are not updated, so translateTo still measures from the old
     * centre.
     */
    public void setPolygon(Polygon p) {
        poly = p;
    }

    public Contour getContour() {
        return contour;
    }

    public String getType() {
        return "contour";
    }

    public float getX() {
        return _centerX;
    }

    public float getY() {
        return _centerY;
    }

    /**
     * Moves the polygon so its recorded centre lands at (x, y). The centre is moved by the same
     * offset, so a second call with the same target leaves the polygon in place. invalidate clears the
     * polygon's cached bounds before the points change.
     */
    public void translateTo(float x, float y) {
        // Offsets are truncated toward zero. For example, moving a centre at 10 to 12.7 gives dx 2
        // and a new centre of 12.
        int dx = (int) (x - _centerX);
        int dy = (int) (y - _centerY);
        poly.invalidate();
        poly.translate(dx, dy);
        _centerX += dx;
        _centerY += dy;
    }

    /**
     * One handle per vertex, in vertex order.
     */
    public Set getHandles() {
        Set res = new LinkedHashSet();
        for (int i = 0; i < poly.npoints; i++) {
            Handle h = new Handle(poly.xpoints[i], poly.ypoints[i], this);
            res.add(h);
        }
        return res;
    }

    /**
     * The text is drawn 4 pixels right of the label position. The font falls back to the graphics
     * context's current font on first draw and is kept after that; the caller's font is restored
     * afterwards.
     */
    public void drawLabel(Graphics g) {
        Point2D point = getLabelPosition();
        int msgX = (int) (point.getX()) + 4;
        int msgY = (int) (point.getY());
        String text = getLabel();

        if (_font == null)
            _font = g.getFont();

        Font backup = g.getFont();
        g.setColor(_foreColor);
        g.setFont(_font);
        g.drawString(text, msgX, msgY);
        g.setFont(backup);
    }

    public void autoPlaceLabel() {
        int[] xy = AreaPolygonAdapter.getRightmostPoint(poly);
        setLabelPosition(new Point2D.Float(xy[0], xy[1]));
    }

    public String toString() {
        return "" + contour;
    }

    /**
     * The Polygon constructor copies the point arrays and the contour is cloned, so the new
     * ConcreteContour shares neither with this one.
     */
    public DiagramItem getClone() {
        Contour newC = contour.getClone();
        Polygon newP = new Polygon(poly.xpoints, poly.ypoints, poly.npoints);
        ConcreteContour res = new ConcreteContour(newC, newP);
        res.setAttributes(this);
        return res;
    }

}
