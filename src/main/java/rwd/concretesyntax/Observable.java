package rwd.concretesyntax;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps a set of observers and tells them of changes. Unlike java.util.Observable, setChanged is
 * public, so smoothers and metrics in other packages may call it, and notifyObservers tells every
 * observer whether or not setChanged was called: the viewers rely on the redraw.
 * <p>
 * Not Serializable: a deserialised diagram or item runs this constructor again and so starts with
 * no observers (they are viewers, deltas and metrics, none of which is saved with the diagram).
 */
public class Observable {

    public Observable() {
        // LinkedHashSet: each observer is told only once, and in the order it was added.
        observers = new LinkedHashSet();
    }

    /**
     * Adding an observer that is already there changes nothing, so it is still told only once.
     */
    public synchronized void addObserver(Observer o) {
        observers.add(o);
    }

    public synchronized void addObservers(Collection c) {
        observers.addAll(c);
    }

    public synchronized void deleteObservers() {
        observers.clear();
    }

    public synchronized void setChanged() {
        changed = true;
    }

    public void notifyObservers() {
        notifyObservers(null);
    }

    /**
     * Calls update(this, arg) on each observer, over a copy of the set, so an observer may add or
     * remove observers while it is told.
     */
    public void notifyObservers(Object arg) {
        Object[] copy;
        synchronized (this) {
            copy = observers.toArray();
            // Cleared under the same lock as the copy is taken.
            changed = false;
        }
        // Updates run without holding the lock, so other threads can add observers or call
        // setChanged while observers are being told.
        for (int i = 0; i < copy.length; i++) {
            ((Observer) copy[i]).update(this, arg);
        }
    }

    protected Set observers;

    protected boolean changed = false;
}
