/*
 * Holds a diagram's concrete contours and derives its non-empty zones for structure checking. The
 * AEDView constructor builds one ConcreteContour per contour and polygon pair.
 * calcZoneAreasForStructureChecking tries every in/out combination of the contours and stores the
 * non-empty zones in zoneAreas, which getZoneAreasForStructureChecking returns. zoneAreas is
 * transient, so the calculation must run before the result is read, and again after
 * deserialisation.
 */
package rwd.concretesyntax.eulerdiagram;

import java.awt.Polygon;
import java.io.Serializable;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.metrics.AreaPolygonAdapter;

public class ContourPolygonSet implements Serializable {
    private Vector contourPolygons = new Vector();

    private transient Vector zoneAreas = new Vector();

    public ContourPolygonSet(Vector contourPolygons) {
        this.contourPolygons = contourPolygons;
    }

    /**
     * Contours and polygons are paired by index, with the polygon count driving the loop, so the
     * contour list needs at least as many entries. With no contours, the set stays empty.
     */
    public ContourPolygonSet(AEDView aedv) {
        this(new Vector());
        if (aedv.getContours().size() == 0)
            return;

        Vector polys = aedv.getPolygons();
        Vector contours = aedv.getContours();

        Vector contourPolys = new Vector();
        int numPolys = polys.size();
        for (int index = 0; index < numPolys; index++) {
            ConcreteContour cp = new ConcreteContour((Contour) contours.get(index),
                    (Polygon) polys.get(index));
            contourPolys.add(cp);
        }

        contourPolygons = contourPolys;
    }

    /**
     * Returns the result of the last calculation: empty before any run, and empty after a check
     * that was aborted.
     */
    public Vector getZoneAreasForStructureChecking() {
        return zoneAreas;
    }

    public Vector getContourPolys() {
        return contourPolygons;
    }

    public void calcZoneAreasForStructureChecking() {
        if (contourPolygons.size() == 0) {
            zoneAreas = new Vector();
            return;
        }

        int numPolys = contourPolygons.size();
        Vector result = new Vector();
        // isIn[i] true means the candidate zone lies inside contour i.
        boolean[] isIn = new boolean[numPolys];
        for (int index = 0; index < numPolys; index++) {
            isIn[index] = false;
        }
        boolean hasFinished = false;
        // step through every in/out combination like a binary counter
        while (!hasFinished) {
            // isIn[0] is the lowest bit: true entries are cleared until a false one is set. The
            // all-false start is never used. When the top bit overflows, the loop ends, so 2^n − 1
            // combinations are tried; for two contours these are {A}, {B}, {A,B}.
            boolean foundFalse = false;
            for (int thisIndex = 0; thisIndex < isIn.length; thisIndex++) {
                if (!foundFalse) {
                    if (isIn[thisIndex]) {
                        isIn[thisIndex] = false;
                        if (thisIndex == numPolys - 1) {
                            hasFinished = true;
                            break;
                        }
                    } else {
                        isIn[thisIndex] = true;
                        foundFalse = true;
                    }
                } else {
                    break;
                }
            }
            if (hasFinished) {
                break;
            }
            Vector containingContourPs = new Vector();
            Vector excludingContourPs = new Vector();
            for (int index = 0; index < numPolys; index++) {
                if (isIn[index] == true) {
                    ConcreteContour cp = (ConcreteContour) contourPolygons.get(index);
                    containingContourPs.add(cp);
                } else {
                    ConcreteContour cp = (ConcreteContour) contourPolygons.get(index);
                    excludingContourPs.add(cp);
                }
            }
            ConcreteZone cz = new ConcreteZone(containingContourPs, excludingContourPs);
            // Empty zones are dropped. A non-empty zone whose connected area measures 0.0 aborts
            // the whole check and leaves zoneAreas empty.
            if (!cz.getArea().isEmpty()) {
                if (AreaPolygonAdapter.getAreaOfConnectedArea(cz.getArea()) == 0.0) {
                    zoneAreas = new Vector();
                    return;
                }

                result.add(cz);
            }

        }
        zoneAreas = result;
    }

    /**
     * Lists each contour followed by its vertices, for example " A(0,0)(10,0)(10,10)".
     */
    public String toString() {
        String result = "";
        for (int polyNum = 0; polyNum < (contourPolygons.size()); polyNum++) {
            ConcreteContour cp = ((ConcreteContour) contourPolygons.get(polyNum));
            Contour c = cp.getContour();
            result += " " + c;
            Polygon p = cp.getPolygon();
            int[] xs = p.xpoints;
            int[] ys = p.ypoints;
            for (int index = 0; index < p.npoints; index++) {
                result += "(" + xs[index] + "," + ys[index] + ")";
            }
        }
        return result;
    }


    public ContourPolygonSet() {
    }

    /**
     * A shallow copy: only the Vector is copied, the contour objects are shared, and zoneAreas
     * starts empty.
     */
    public Object clone() {
        return new ContourPolygonSet((Vector) contourPolygons.clone());
    }
}
