/*
 * Represents one region of an Euler diagram: the intersection of its containing polygonals minus
 * its excluding polygonals. The constructor stores both lists, maps them through their
 * ConcreteContour members to an abstract Zone, and builds the area. refreshArea rebuilds the
 * AreaRWD from the current polygons, so it must run again after any polygonal moves. equals and
 * isSubZone compare the lists by membership, ignoring order and repeats.
 */
package rwd.concretesyntax.eulerdiagram;

import java.awt.Color;
import java.awt.Shape;
import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.concretesyntax.DiagramItem;
import rwd.metrics.AreaPolygonAdapter;
import rwd.utilities.AreaRWD;

public class ConcreteZone extends DiagramItem implements Serializable {
    /**
     * Transient, so after deserialisation it is null until getArea or refreshArea builds it again.
     */
    private transient AreaRWD area = null;
    private Vector containingPolygonals;
    private Vector excludingPolygonals;

    /**
     * Stays null when either list names the same abstract contour twice; getAbstractZone retries
     * the mapping in that case.
     */
    protected Zone abstractZone = null;

    public ConcreteZone(Vector containingPolygonals, Vector excludingPolygonals) {
        setAttributes(containingPolygonals, excludingPolygonals);
        refreshArea(false);
    }

    public Vector getContainingPolygonals() {
        return containingPolygonals;
    }

    public Vector getExcludingPolygonals() {
        return excludingPolygonals;
    }

    /**
     * Merges both lists with the containing polygonals first, dropping repeats and keeping
     * first-seen order.
     */
    public Vector getAllPolygonals() {
        Set result = new LinkedHashSet();
        result.addAll(getContainingPolygonals());
        result.addAll(getExcludingPolygonals());
        return new Vector(result);
    }

    /**
     * A zone is outer only when its sole containing polygonal is a decoration box. For example, a
     * zone inside box B and outside contours A and C is outer; a zone inside B and A is not.
     */
    public boolean isOuter() {
        if (containingPolygonals.size() == 1) {
            Polygonal p = (Polygonal) containingPolygonals.get(0);
            if (p instanceof DecorationBox) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Only ConcreteContour members contribute abstract contours; decoration boxes are skipped. If
     * one list yields the same contour twice, abstractZone is set to null and the method returns
     * before looking up a Zone.
     */
    private void setAttributes(Vector containingPolygonals, Vector excludingPolygonals) {
        this.containingPolygonals = containingPolygonals;
        this.excludingPolygonals = excludingPolygonals;

        Vector containingContours = new Vector();
        for (int i = 0; i < containingPolygonals.size(); i++) {
            Polygonal p = (Polygonal) containingPolygonals.get(i);
            if (p instanceof ConcreteContour) {
                Contour c = ((ConcreteContour) p).getContour();
                if (containingContours.contains(c)) {
                    abstractZone = null;
                    return;
                }
                containingContours.add(c);
            }
        }

        Vector excludingContours = new Vector();
        for (int i = 0; i < excludingPolygonals.size(); i++) {
            Polygonal p = (Polygonal) excludingPolygonals.get(i);
            if (p instanceof ConcreteContour) {
                Contour c = ((ConcreteContour) p).getContour();
                if (excludingContours.contains(c)) {
                    abstractZone = null;
                    return;
                }
                excludingContours.add(c);
            }
        }
        abstractZone = Zone.getZone(containingContours, excludingContours);
    }

    /**
     * Rebuilds the area on every call, so the shape reflects the current polygon positions and the
     * requested smoothing.
     */
    public Shape getShape(boolean smooth) {
        refreshArea(smooth);
        return area;
    }

    public Shape getShape() {
        return getShape(false);
    }

    /**
     * Builds the area only when none is cached, so it can return a stale or smoothed area. It
     * returns null when there are no containing polygonals, because refreshArea then builds
     * nothing.
     */
    public AreaRWD getArea() {
        if (area == null)
            refreshArea(false);
        return area;
    }

    /**
     * Always rebuilds, unlike the no-argument overload.
     */
    public AreaRWD getArea(boolean smooth) {
        refreshArea(smooth);
        return area;
    }

    /**
     * A new empty set each call: a zone exposes no editing handles.
     */
    public Set getHandles() {
        Set _handles = new LinkedHashSet();
        return _handles;
    }

    /**
     * Repeats the contour mapping while no zone is recorded, so a list that still repeats a
     * contour keeps giving null.
     */
    public Zone getAbstractZone() {
        if (abstractZone == null) {
            setAttributes(containingPolygonals, excludingPolygonals);
        }
        return abstractZone;
    }

    /**
     * Any background colour other than white counts as shaded; this requires getBackColor to
     * return a colour.
     */
    public boolean isShaded() {
        Color col = getBackColor();
        if (col.equals(Color.white)) {
            return false;
        } else {
            return true;
        }
    }

    public String toString() {
        String result = "inside ";
        for (int i = 0; i < containingPolygonals.size(); i++) {
            result += ((Polygonal) containingPolygonals.get(i)).toString() + "_";
        }

        result += "outside ";
        for (int i = 0; i < excludingPolygonals.size(); i++) {
            result += ((Polygonal) excludingPolygonals.get(i)).toString() + "_";
        }

        result += " colour " + getBackColor();

        return result;
    }

    /**
     * Both zones must cover the same polygonals, tested by mutual containsAll on the combined
     * lists. When they do, this is a sub-zone if its containing list includes all of the other's;
     * every other case returns false. Example: this zone is inside A and B and outside C; the
     * other is inside A and outside B and C. Both cover {A,B,C}, and {A,B} includes {A}, so the
     * result is true.
     */
    public boolean isSubZone(ConcreteZone other) {
        Vector all = new Vector(containingPolygonals);
        all.addAll(excludingPolygonals);

        Vector otherAll = new Vector(other.containingPolygonals);
        otherAll.addAll(other.excludingPolygonals);

        if (all.containsAll(otherAll)) {
            if (otherAll.containsAll(all)) {
                return containingPolygonals.containsAll(other.containingPolygonals);
            } else {
                return false;
            }
        } else if (all.containsAll(otherAll)) {
            return false;
        } else {
            return false;
        }
    }

    // Must be called whenever one of the polygonals is moved.
    public void refreshArea(boolean smoothed) {
        // With no containing polygonals the method leaves the cached area untouched, whether null
        // or stale.
        if (containingPolygonals.size() == 0)
            return;

        // Starts from the first containing polygon, intersects each remaining containing polygon
        // and subtracts each excluding one. For example, inside A and B and outside C gives (A ∩
        // B) − C. Smoothing swaps each polygon for AreaPolygonAdapter's smoothed shape at
        // BEZIER_CONTROL_DISTANCE.
        area = new AreaRWD(smoothed ? AreaPolygonAdapter.getSmoothedShape(
                ((Polygonal) containingPolygonals.get(0)).getPolygon(),
                AreaPolygonAdapter.BEZIER_CONTROL_DISTANCE)
                : ((Polygonal) containingPolygonals.get(0)).getPolygon());
        for (int i = 1; i < containingPolygonals.size(); i++)
            area.intersect(new AreaRWD(smoothed ? AreaPolygonAdapter.getSmoothedShape(
                    ((Polygonal) containingPolygonals.get(i)).getPolygon(),
                    AreaPolygonAdapter.BEZIER_CONTROL_DISTANCE)
                    : ((Polygonal) containingPolygonals.get(i)).getPolygon()));

        for (int i = 0; i < excludingPolygonals.size(); i++) {
            Object o = excludingPolygonals.get(i);
            area.subtract(new AreaRWD(smoothed ? AreaPolygonAdapter.getSmoothedShape
                    (((Polygonal) o).getPolygon(),
                            AreaPolygonAdapter.BEZIER_CONTROL_DISTANCE)
                    : ((Polygonal) o).getPolygon()));
        }
    }

    /**
     * Zones are equal when both their containing lists and their excluding lists hold the same
     * polygonals, regardless of order or repeats; colour and location play no part.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof ConcreteZone) {
            ConcreteZone z1 = (ConcreteZone) obj;

            Collection in1 = containingPolygonals;
            Collection in2 = z1.containingPolygonals;
            if (in1.containsAll(in2) && in2.containsAll(in1)) {
                Collection out1 = excludingPolygonals;
                Collection out2 = z1.excludingPolygonals;
                if (out1.containsAll(out2) && out2.containsAll(out1)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Delegates to the inherited setLocation; the polygonals and the area are not moved here.
     */
    public void translateTo(float x, float y) {
        setLocation(x, y);
    }

    /**
     * The copy is built over cloned polygonals, so its abstract zone and area come from those
     * copies. The inherited setAttributes overload then copies this item's DiagramItem attributes.
     */
    public DiagramItem getClone() {
        Vector newCP = makeClone(containingPolygonals);
        Vector newEP = makeClone(excludingPolygonals);
        ConcreteZone res = new ConcreteZone(newCP, newEP);
        res.setAttributes(this);
        return res;
    }

    /**
     * Only ConcreteContour and DecorationBox entries are cloned; any other polygonal is left out
     * of the copy.
     */
    protected Vector makeClone(Vector list) {
        Vector newList = new Vector();
        for (int i = 0; i < list.size(); i++) {
            Object obj = (Object) list.get(i);
            if (obj instanceof ConcreteContour)
                newList.add(((ConcreteContour) obj).getClone());
            else if (obj instanceof DecorationBox)
                newList.add(((DecorationBox) obj).getClone());
        }
        return newList;
    }


}
