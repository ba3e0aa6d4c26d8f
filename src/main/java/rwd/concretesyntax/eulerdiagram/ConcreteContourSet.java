/*
 * Holds an ordered list of concrete contours. The list can be built from a collection, edited one
 * contour at a time, made to match a given set, or deep-copied. addContours brings the list in
 * line with a set. getClone copies each contour through that contour's own getClone.
 */
package rwd.concretesyntax.eulerdiagram;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ConcreteContourSet implements Serializable {
    public ConcreteContourSet() {
    }

    public ConcreteContourSet(Collection contours) {
        _contours = new Vector(contours);
    }

    /**
     * Returns the live list, so any change a caller makes to it changes this set.
     */
    public List getContours() {
        return _contours;
    }

    public void addContour(ConcreteContour c) {
        _contours.add(c);
    }

    /**
     * Contours missing from the set are removed first, then set members not yet present are
     * appended. Contours that survive keep their order, and new ones go to the end.
     */
    public void addContours(Set set) {
        // iterate over a copy, since contours are removed along the way
        Iterator i = new Vector(_contours).iterator();
        while (i.hasNext()) {
            ConcreteContour cc = (ConcreteContour) i.next();
            if (!set.contains(cc)) {
                removeContour(cc);
            }
        }
        i = set.iterator();
        while (i.hasNext()) {
            ConcreteContour cc = (ConcreteContour) i.next();
            if (!_contours.contains(cc)) {
                addContour(cc);
            }
        }
    }


    public void removeContour(ConcreteContour c) {
        _contours.remove(c);
    }

    /**
     * The copy holds what each contour's getClone returns, not the original contour objects.
     */
    public ConcreteContourSet getClone() {
        ConcreteContourSet res = new ConcreteContourSet();
        for (int i = 0; i < _contours.size(); i++) {
            ConcreteContour item = (ConcreteContour) _contours.get(i);
            res.addContour((ConcreteContour) item.getClone());
        }
        return res;
    }

    private java.util.List<ConcreteContour> _contours = new Vector<ConcreteContour>();
}
