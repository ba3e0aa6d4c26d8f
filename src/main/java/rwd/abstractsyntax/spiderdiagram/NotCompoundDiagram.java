package rwd.abstractsyntax.spiderdiagram;

import java.util.Vector;

/** 
 * Represents a diagram of the form not(d) where d is a diagram.
 */
public class NotCompoundDiagram extends CompoundDiagram {
    
    /**
     * Constructor for an instance of the NotCompoundDiagram class
     * @precond diagrams.size() == 1
     */
    public NotCompoundDiagram(Vector diagrams, String label) {
        super(diagrams, label);
    }
    
    /* (non-Javadoc)
     * @see rwd.abstractsyntax.spiderdiagram.Diagram#equals(rwd.abstractsyntax.spiderdiagram.Diagram)
     */
    public boolean equals(Diagram d) {
        // Equality looks only at the single child, so the labels of the two not-diagrams are not
        // compared.
        if ( !(d instanceof NotCompoundDiagram)) return false;
        NotCompoundDiagram ncd = (NotCompoundDiagram)d;
        // Assumes both diagrams hold exactly one child; an empty child list throws here.
        Diagram dchild = (Diagram)ncd.getChildren().get(0);
        Diagram child = (Diagram)getChildren().get(0);
        return dchild.equals(child);
    }

    /* (non-Javadoc)
     * @see rwd.abstractsyntax.spiderdiagram.Diagram#toString()
     */
    public String toString() {
        Diagram child = (Diagram)diagrams.get(0);
        return getName() + "(not " + child + ")";
    }
    
    /* (non-Javadoc)
     * @see rwd.abstractsyntax.spiderdiagram.Diagram#getClone()
     */
    public Diagram getClone() {
        Diagram child = (Diagram)diagrams.get(0);
        Diagram newChild = child.getClone();
        Vector newComps = new Vector();
        newComps.add(newChild);
        // The clone keeps the same name, so names are not made unique by cloning.
        return new NotCompoundDiagram(newComps, getName());
    }
    
    /**
     * Do nothing since by definition a not(d) component only has one child and
     * so it cannot be collapsed any further.
     * @see rwd.abstractsyntax.spiderdiagram.Diagram#flatten()
     */
    public void flatten() {
        
    }

    /**
     * @param part some part
     * @return false if part is this diagram or not one of its parts, otherwise
     * the negation of the child's result for part
     */
    public boolean containsNegationOf(Diagram part) {
       for (int i = 0; i < diagrams.size(); i++) {
           
       }
       // A diagram never contains the negation of itself, so asking about this diagram gives
       // false.
       if (this == part) return false;
       if (!getParts().contains(part)) return false;
       // Each enclosing not flips the answer, so a part under an odd number of nots is negated.
       return !((Diagram)diagrams.get(0)).containsNegationOf(part);
    }
}
