package rwd.deltas;

import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.Observable;
import rwd.concretesyntax.Observer;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

// A delta is a measure over diagram items
// it observes its args and recomputes its value when they change
public abstract class Delta implements Observer {

    // return the current value of the delta
    public double evaluate() {
        return value;
    }

    // when update is called that means that one of the args has changed.
    // We should recompute value
    public void update (Observable item, Object arg) {
        // Notifications from items outside args are ignored.
        if(item instanceof DiagramItem) {
            if(args.contains(item))
                computeValue();
        }
            
    }

    // Recompute the value from scratch. Must be implemented in subclass
    protected abstract void computeValue();
    
    public List getArgs() {
        return args;    
    } 
    
    // The current value of the delta
    protected double value = 0d;
 
    // the list of args
    protected List args = new Vector();
    
    /**
     * Subclass constructors overwrite this with the log they are given.
     */
    protected ILog log = new OutputStreamLog(System.out);
}
