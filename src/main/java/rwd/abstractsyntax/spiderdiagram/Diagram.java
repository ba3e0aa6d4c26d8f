package rwd.abstractsyntax.spiderdiagram;

import java.io.Serializable;
import java.util.Observable;
import java.util.Vector;

/**
 * An abstract class, representing any spider diagram.
 * Subclasses either represent a unitary diagram, or a compound diagram
 * which contains subdiagrams under a common logical connective.
 */
public abstract class Diagram extends Observable implements Serializable {
	/**
	 * Creates a Diagram with the given name.
	 */
	Diagram(String name) {
		// Package-private, so only subclasses in this package can name a diagram at construction.
		this.name = name;
	}
	
	/**
	 * Leaves the name null; setName must be called before name-based lookups and renaming, which
	 * call equals on it.
	 */
	public Diagram() {}
	
	/**
	 * Returns the name of the Diagram.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the name of the Diagram to that entered as a parameter.
	 * 
	 * @param newName The new name of the Diagram.
	 */
	public void setName(String newName) {
		name = newName;
	}
	
	/** 
	 * Tells all observers of a change.
	 */
	public void tellObservers() {
		// Observable only notifies after setChanged, so both calls are needed for observers to
		// hear of a change.
		setChanged();
		notifyObservers();
	}
	
	  /**
	   * Determines whether two Diagrams are equal.
	   */
	  public abstract boolean equals(Diagram o);
	
	/**
	 * Returns a string representation of the Diagram in question
	 * (containing the name, and the definitions of all subcomponents).
	 */
	public abstract String toString();
	
	/**
	 * Attempts to find a subcomponent called <i>name</i> within
	 * the Diagram; if it does not exist within
	 * the subtree headed by this, returns null. Otherwise returns a
	 * Vector whose entry at index 1 is the part found.
	 */
	public abstract Vector findPartCalled(String name);
	
	/**
	 * Simplifies the structure of the diagram, for instance by merging
	 * nested compound diagrams of the same kind.
	 */
	public abstract void flatten();
	
	/**
	 * Returns an Diagram which is a faithful clone of (that is, a new
	 * Object with the same description as) this.
	 */
	public abstract Diagram getClone();
	
	/**
	 * Finds the parent of <i>part</i> somewhere within this Diagram.
	 */
	public abstract CompoundDiagram getParentOf(Diagram part);
	
	/**
	 * Returns a Vector containing all the names contained by the 
	 * Diagram recursively.
	 */
	public abstract Vector getAllNames();
	
	/**
	 * Renames components of a Diagram so there are
	 * no name clashes between components of the Diagram.  <i>bannedNames</i>
	 * can contain names to be avoided in a result,
	 * and has all names used in the resulting diagram added to it.
	 */
	public abstract void renameOutside(Vector bannedNames);
	
	/**
	 * Constructs a Vector of all the UnitaryDiagram parts
	 * of the subtree rooted at this Diagram.
	 */
	public abstract Vector getUnitaryParts();
	
	/**
	 * Returns a Vector containing all the Diagrams inside the
	 * subtree rooted at this; duplicates are allowed.
	 */
	public abstract Vector getParts();
	
	/**
	 * Adds the UnitaryDiagram elements of the subtree rooted at this
	 * to the Vector given as a parameter.
	 */
	protected abstract void addUnitaryComponents(Vector componentsSoFar);
	
	/**
	 * Computes the coordinates of the <i>part</i> (which may not be in the
	 * Diagram) in the Diagram; it returns null if the co-ordinate cannot be
	 * found.
	 */
	public abstract int[] getCoords(Diagram part);
	
	/**
	 * Taking this to be the current diagram, follow the coordinates
	 * successively, and return the most recently visited Diagram. Returns 
	 * null otherwise.
	 */
	public abstract Diagram getPartAt(int[] coords);
	
	/**
	 * Checks whether this Diagram contains the negation of <i>other</i>.
	 */
	public abstract boolean containsNegationOf(Diagram other);
	
	/**
	 * The name is used by findPartCalled and renameOutside to identify parts, so compounds keep
	 * names unique among their components.
	 */
	private String name;
}
