package rwd.abstractsyntax.spiderdiagram;

import java.util.Vector;

/**
 * Concrete type of diagram represents the Disjunction of a sequence of
 * Diagrams.  This relates the Diagrams through a logical or. 
 */
public class OrCompoundDiagram extends NaryCompoundDiagram {
        
    /** Create a disjunction of the given diagrams. */
    public OrCompoundDiagram(Vector d, String label) {
        super(d, label);
    }

	/* (non-Javadoc)
	 * @see rwd.abstractsyntax.spiderdiagram.CompoundDiagram#flatten()
	 */
	public void flatten() {
		// first ensure children are correct
		super.flatten();
		// replace children that also are or components by their children
		Vector children = new Vector();
		for (int i = 0; i < diagrams.size(); i++) {
		    Diagram d = (Diagram)diagrams.get(i);
		    if (d instanceof OrCompoundDiagram) {
		        OrCompoundDiagram ocd = (OrCompoundDiagram)d;
		        Vector grandchildren = ocd.getChildren();
		        for (int j = 0; j < grandchildren.size(); j++)
		            children.add(grandchildren.get(j));
		    }
		    else {
		        children.add(d);
		    }
		}
		// The grandchild objects are shared, not copied; only the list holding them is new.
		setChildren(children);
	}
	
	/* (non-Javadoc)
	 * @see rwd.abstractsyntax.spiderdiagram.CompoundDiagram#equals(rwd.abstractsyntax.spiderdiagram.Diagram)
	 */
	public boolean equals(Diagram d) {
	    if (!(d instanceof OrCompoundDiagram)) return false;
	    OrCompoundDiagram otherd = (OrCompoundDiagram)d;
	    // Type check first, so an or is never equal to another n-ary compound that has the same
	    // children.
	    return super.equals(otherd);
	}
	
	
	public String toString() {
            String result = getName() + "(";
            for (int i = 0; i < diagrams.size()-1; i++)
                result += diagrams.get(i) + " or ";
            // Throws when there are no children, since index -1 is read.
            result += diagrams.get(diagrams.size()-1) + ")";
            return result;
	}

	/* (non-Javadoc)
	 * @see rwd.abstractsyntax.spiderdiagram.Diagram#getClone()
	 */
	public Diagram getClone() {
	    Vector children = new Vector();
		for (int i = 0; i < diagrams.size(); i++) 
			children.add(((Diagram)diagrams.get(i)).getClone());
		return new OrCompoundDiagram(children, getName());
	}


}
