/*
 * Models a rectangular decoration box as a four-point polygon whose vertices are indexed top-left,
 * top-right, bottom-right and bottom-left. Each corner gets a ContourHandle carrying its vertex
 * index. resize drags one corner and moves its two neighbours so the box stays axis-aligned.
 * ConcreteZone treats a zone whose only containing polygonal is such a box as the outer zone.
 */
package rwd.concretesyntax.eulerdiagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import rwd.concretesyntax.DiagramItem;
import rwd.gui.editor.ContourHandle;
import rwd.gui.editor.Handle;

public class DecorationBox extends DiagramItem implements Serializable, Polygonal {
    protected Polygon _polygon;


    /**
     * The polygon needs at least one point, because the label is placed at vertex 0; resize also
     * assumes four corners in the order given by getTopLeft and the methods after it.
     */
    public DecorationBox(String label, Polygon p) {
        setLabel(label);
        _polygon = p;

        _centerX = median(p.xpoints, p.npoints);
        _centerY = median(p.ypoints, p.npoints);

        setLabelPosition(new Point2D.Float(_polygon.xpoints[0], _polygon.ypoints[0]));
    }

    public Polygon getPolygon() {
        return _polygon;
    }

    public Shape getShape(boolean smooth) {
        return getPolygon();
    }

    public Shape getShape() {
        return getShape(false);
    }

    /**
     * The label is drawn at vertex 0 in black, whatever the foreground colour. The font is cached
     * on first draw, and the caller's font is restored afterwards.
     */
    public void drawLabel(Graphics g) {
        int msgX = _polygon.xpoints[0];
        int msgY = _polygon.ypoints[0];
        String text = getLabel();
        if (_font == null)
            _font = g.getFont();

        Font backup = g.getFont();
        g.setColor(Color.BLACK);
        g.setFont(_font);
        g.drawString(text, msgX, msgY);
        g.setFont(backup);
    }

    public String getType() {
        return "box";
    }

    /**
     * Each handle is given its vertex index, the same indexing that resize's point argument uses.
     */
    public Set getHandles() {
        Set res = new LinkedHashSet();
        for (int i = 0; i < _polygon.npoints; i++) {
            Handle h = new ContourHandle(_polygon.xpoints[i],
                    _polygon.ypoints[i], i, this);
            res.add(h);
        }
        return res;
    }

    /**
     * Unlike ContourPolygon, the arguments are offsets, not a target centre. Fractions are
     * dropped for the points but kept for the centre, so the two can drift apart.
     */
    public void translateTo(float dx, float dy) {
        _polygon.invalidate();
        _polygon.translate((int) dx, (int) dy);
        _centerX += dx;
        _centerY += dy;
    }

    /**
     * The dragged corner moves by the drag delta, and the centre is then recomputed by median.
     * Example: dragging top-right (index 1) from (100,0) to (120,-5) also sets bottom-right's x to
     * 120 and top-left's y to -5.
     */
    public void resize(int point, float _previousX, float _currentX,
                       float _previousY, float _currentY) {
        float dx = _currentX - _previousX;
        float dy = _currentY - _previousY;

        // Compound assignment narrows to int, so the fractional part of the moved coordinate is
        // dropped.
        _polygon.xpoints[point] += dx;
        _polygon.ypoints[point] += dy;

        // Move the neighbouring corners so the box stays rectangular.
        if (point == getTopLeft()) {
            _polygon.xpoints[getBottomLeft()] = _polygon.xpoints[point];
            _polygon.ypoints[getTopRight()] = _polygon.ypoints[point];
        } else if (point == getTopRight()) {
            _polygon.xpoints[getBottomRight()] = _polygon.xpoints[point];
            _polygon.ypoints[getTopLeft()] = _polygon.ypoints[point];
        } else if (point == getBottomRight()) {
            _polygon.xpoints[getTopRight()] = _polygon.xpoints[point];
            _polygon.ypoints[getBottomLeft()] = _polygon.ypoints[point];
        } else if (point == getBottomLeft()) {
            _polygon.xpoints[getTopLeft()] = _polygon.xpoints[point];
            _polygon.ypoints[getBottomRight()] = _polygon.ypoints[point];
        }
        // The arrays were written directly, so the polygon's cached bounds must be cleared.
        _polygon.invalidate();
        _centerX = median(_polygon.xpoints, _polygon.npoints);
        _centerY = median(_polygon.ypoints, _polygon.npoints);
    }

    /**
     * Adds hashCode so boxes that share a label print differently.
     */
    public String toString() {
        return _label + "-" + hashCode();
    }

    /**
     * The new box takes this box's attributes through DiagramItem.setAttributes.
     */
    public DiagramItem getClone() {
        DecorationBox result = new DecorationBox(_label, new Polygon(_polygon.xpoints,
                _polygon.ypoints, _polygon.npoints));
        result.setAttributes(this);
        return result;
    }

    /**
     * These indices assume the vertex order given at construction.
     */
    protected int getTopLeft() {
        return 0;
    }

    protected int getTopRight() {
        return 1;
    }

    protected int getBottomRight() {
        return 2;
    }

    protected int getBottomLeft() {
        return 3;
    }

}
