package rwd.abstractsyntax.spiderdiagram;

import java.util.Vector;

/**
 * A representation of a compound spider diagram arising from the '&' (conjunction)
 * operator on UnitaryDiagrams, CompoundDiagrams or some combination 
 * of both.
 */
public class AndCompoundDiagram extends NaryCompoundDiagram {
	/**
	 * Constructs an AndCompoundDiagram from a collection of Diagrams 
	 * and a prescribed name.
	 */
	public AndCompoundDiagram(Vector diagrams, String name) {
		super(diagrams, name);
	}	
	
	/**
	 * Flattens the children, then replaces each child which is itself an
	 * AndCompoundDiagram by that child's own children.
	 */
	public void flatten() {
		// Children are flattened first, so a nested AndCompoundDiagram is already flat and one
		// level of lifting suffices.
		super.flatten();
		Vector children = new Vector();
		for(int i = 0; i < diagrams.size(); i++) {
			Diagram d = (Diagram)diagrams.get(i);
			if(d instanceof AndCompoundDiagram) {
				AndCompoundDiagram acd = (AndCompoundDiagram)d;
				Vector grandchildren = acd.getChildren();
				for (int j = 0; j < grandchildren.size(); j++) {
					children.add(grandchildren.get(j));
				}
			} else children.add(d);
		}
		
		setChildren(children);
	}
	  
	/**
	 * Equality for AndCompoundDiagrams is inherited from the behaviour 
	 * for super classes.
	 */
	public boolean equals(Diagram other) {
		if(!(other instanceof AndCompoundDiagram))
			return false;
    
		AndCompoundDiagram otherCompound = (AndCompoundDiagram)other;
    
		return super.equals(otherCompound);
	}
	
	/**
	 * Returns a string representation of this
	 * AndCompoundDiagram, of the form "<i>name</i>(<i>d1</i> and <i>d2</i> and ... 
	 * <i>dn</i>)".
	 */
	public String toString() {
		String result = getName() + "(";
		for(int i = 0; i < diagrams.size()-1; i++) {
			result = result + (diagrams.get(i)) + " and ";
		}
		// An empty diagram list makes this index -1 and throws.
		result += diagrams.get(diagrams.size()-1) + ")";
		return result;
	}
	
	/**
	 * Returns an Object which is a faithful clone of (that is, a new
	 * Object with the same description as) this, calling getClone()
	 * on each of its children.
	 */
	public Diagram getClone() {
		Vector children = new Vector();
		for (int i = 0; i < diagrams.size(); i++) {
			// The constructor clones the children again, so each child is copied twice here.
			children.add(((Diagram)diagrams.get(i)).getClone());
		}
		return new AndCompoundDiagram(children, getName());
	}

}
