/*
 * Keeps a list of decoration boxes with no repeats by equals. getClone gives a deep copy, while
 * clone only copies the Vector.
 */
package rwd.concretesyntax.eulerdiagram;

import java.io.Serializable;
import java.util.Vector;

public class DecorationSet implements Serializable {
    public DecorationSet() {
    }

    /**
     * The given Vector is used directly, neither copied nor checked for repeats.
     */
    public DecorationSet(Vector boxes) {
        _boxes = boxes;
    }

    public Vector getBoxes() {
        return _boxes;
    }

    public void addBox(DecorationBox box) {
        if (!_boxes.contains(box))
            _boxes.add(box);
    }

    public void removeBox(DecorationBox box) {
        _boxes.remove(box);
    }

    /**
     * Each box is cloned through addBox, whose contains check would drop a clone equal to one
     * already added.
     */
    public DecorationSet getClone() {
        DecorationSet res = new DecorationSet();
        for (int i = 0; i < _boxes.size(); i++) {
            DecorationBox item = (DecorationBox) _boxes.get(i);
            res.addBox((DecorationBox) item.getClone());
        }
        return res;
    }

     /**
      * A shallow copy that shares the box objects.
      */
     public Object clone() {
        return new DecorationSet((Vector) _boxes.clone());
    }

    private Vector _boxes = new Vector();
}
