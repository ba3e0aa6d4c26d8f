/*
 * Holds an ordered Vector of ConcreteArc objects that callers add to, remove from and read
 * directly; getClone builds a new set whose arcs are new ConcreteArc objects made by each arc's
 * own getClone.
 */
package rwd.concretesyntax.constraintdiagram;

import java.io.Serializable;
import java.util.Vector;

public class ConcreteArcSet implements Serializable {

    public ConcreteArcSet()
    {
    }

    /**
     * Keeps the given Vector itself, not a copy, so later changes through either reference are
     * seen by both.
     */
    public ConcreteArcSet(Vector arcs)
    {
    	this.arcs = arcs;
    }

    public Vector getArcs()
    {
    	return arcs;
    }

    public void addArc(ConcreteArc arc)
    {
    	arcs.add(arc);
    }
    
    public void removeArc(ConcreteArc arc)
    {
    	arcs.remove(arc);
    }
    
    public ConcreteArcSet getClone()
    {
        Vector newArcs = new Vector();
        
        for (int i=0; i<arcs.size(); i++)
        {
        	ConcreteArc newArc = (ConcreteArc)((ConcreteArc)arcs.get(i)).getClone();
        	newArcs.add(newArc);
        }
        
        return new ConcreteArcSet(newArcs);
    }
    
    private Vector arcs = new Vector();

}
