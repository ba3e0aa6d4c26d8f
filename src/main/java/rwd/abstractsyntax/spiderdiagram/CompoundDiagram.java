package rwd.abstractsyntax.spiderdiagram;

import java.util.Vector;

/**
 * An abstract class, to be used for defining Diagrams which
 * contain one or more Diagrams under a common logical connective.
 * There are methods for naming and 
 * renaming these 'sub' Diagrams, as well as for accessing them
 * in some way.
 */
public abstract class CompoundDiagram extends Diagram {
	/**
	 * Creates a compound Diagram from clones of a collection of 
	 * children and a prescribed name.
	 * 
	 * @param components A Vector of child Diagrams.
	 * @param name The new name of the CompoundDiagram.
	 */
	CompoundDiagram(Vector components, String name) {
		super(name);
		for(int i = 0; i < components.size(); i++) {
			Diagram d = (Diagram)components.get(i);
			// Children are cloned on entry, so later changes to the callers' diagrams do not reach
			// this compound.
			diagrams.add(d.getClone());
		}
	}

	/**
	 * Changes the name of the Compound, also calling renameOutside
	 * to eliminate any possible name clashes in components of
	 * the CompoundDiagram.
	 * 
	 * @param newName The new name of the CompoundDiagram.
	 */
	public void setName(String newName) {
		super.setName(newName);
    // Starts a fresh banned list so nested names clash only with each other; this calls setName
    // again from within renameOutside, which recursion terminates because the name is then free.
    renameOutside(new Vector());
	}
	
	/**
	 * Changes the children of the Compound.
	 * 
	 * @param children The new child Diagrams of the CompoundDiagram.
	 */
	public void setChildren(Vector children) {
		// The Vector is held as given, not copied.
		diagrams = children;
	}
	
	/**
	 * Returns the number of child Diagrams of this
	 * Compound.
	 */
	public int countChildren() {
		return diagrams.size();
	}
   
	/**
	 * Attempts to find a subcomponent called <i>name</i> within
	 * the Diagram, and returns a Vector holding it at index 1 if it does;
	 * if it does not exist within the subtree headed by this, return null.
	 */
	public Vector findPartCalled(String name) {
		Vector result = new Vector();
	  if(getName().equals(name)) {
	    // Index 0 is kept empty so the found part sits at index 1, matching the shape promised by
	    // Diagram.findPartCalled.
	    result.add(null);
	    result.add(this);
	    return result;
	  }
	  
	  for(int i = 0; i < diagrams.size(); i++) {
	    Diagram d = (Diagram)diagrams.get(i);
	    result = d.findPartCalled(name);
	    if(result != null && result.get(1) != null) return result;
	  }
	  // success would have caused an exit already
	  return null;	
	}
	
  /**
   * Returns true always, because this Diagram has child diagrams.
   */
  public boolean isCompound() {
    return true;
  }  
  
  /**
   * Returns false always.
	 */
  public boolean isFalse() {
    return false;
  }  
	  
	/**
	 * Gets all the names of subcomponents of the Compound, collected
	 * from its children, and returns them in a Vector.
	 */
	public Vector getAllNames() {
		Vector result = new Vector();
	  for(int i = 0; i < diagrams.size(); i++) {
	    Diagram d = (Diagram)diagrams.get(i);
	    result.addAll(d.getAllNames());
	  }
		return result;
	}
	
	/**
	 * Renames components of a CompoundDiagram so there are
	 * no name clashes between components of the Diagram.  <i>bannedNames</i>
	 * can contain names to be avoided in a result,
	 * and has all names used in the resulting diagram added to it.
	 */
	public void renameOutside(Vector bannedNames) {
		// Repeats until the generated name is unused; the name is then banned before the children
		// are visited so none can reuse it.
		while(bannedNames.contains(getName())) {
			setName(Utilities.makeNameLike(getName()));	    
		}
		bannedNames.add(getName());
		for(int i = 0; i < diagrams.size(); i++) {
			Diagram d = (Diagram)diagrams.get(i);
			d.renameOutside(bannedNames);
		}
	}
	
	/**
	 * Returns the children of this Diagram.
	 */
	public Vector getChildren() {
		return diagrams;
	}
	  
	/**
	 * Adds the UnitaryDiagram elements of the subtree rooted at this
	 * to the Vector given as a parameter.
	 */
  protected void addUnitaryComponents(Vector componentsSoFar) {
    Vector children = getChildren();
  
    for(int i = 0; i < children.size(); i++) {
      Diagram child = (Diagram)children.get(i);
      child.addUnitaryComponents(componentsSoFar);
    }
  }

  /**
   * Constructs a Vector of all the UnitaryDiagram parts
   * of the subtree rooted at this CompoundDiagram.
   */
  public Vector getUnitaryParts() {
    Vector result = new Vector();
    addUnitaryComponents(result);
    return result;
  }
	
	/**
	 * Returns a Vector containing all the Diagrams inside the
	 * subtree rooted at this, including this; duplicates are allowed.
	 */
  public Vector getParts() {
  	Vector result = new Vector();
  	result.add(this);
  	
  	for(int i = 0; i < diagrams.size(); i++) {
  		Diagram child = (Diagram)diagrams.get(i);
  		if(child instanceof UnitaryDiagram) {
  			result.add(child);
  		} else {
  			// Any child that is not unitary is assumed to be a CompoundDiagram; another subclass
  			// would cause a ClassCastException.
  			result.addAll(((CompoundDiagram)child).getParts());
  		}
  	}
  	
  	return result;
  }	
  
  /**
   * Finds the parent of a part within this Diagram. It computes
   * the coordinate of the Diagram part using getCoords, and then
   * attempts to get its parent by reducing the coordinate by the last
   * coordinate and using getPartAt.
   * 
   * @param part A part within this Diagram.
   * @return An instance of a subcomponent of this Diagram which serves
   * as a direct ancestor of the parameter; if part is the root of 
   * this Diagram or is not found in it, null is returned. 
   */
  public CompoundDiagram getParentOf(Diagram part) {
  	int[] coordsOfPart = getCoords(part);
  	// no co-ordinates: the part is not here; zero length: the part is this diagram, which has no parent here
  	if(coordsOfPart == null || coordsOfPart.length == 0) return null;
  	int[] reducedCoords = new int[coordsOfPart.length-1];
  	for(int i = 0; i < reducedCoords.length; i++) reducedCoords[i] = coordsOfPart[i];
  	// Coordinates without their last step lead to the parent, e.g. {0,2} gives the part at {0}.
  	return (CompoundDiagram)getPartAt(reducedCoords);
  }
  
  /**
   * Returns an integer array describing how to access any part 
   * <i>part</i> in the *subtree* of this diagram, given as
   * a parameter.  This array will be of length p, where p is
   * the depth of the part <i>part</i> encoded within this diagram.  The
   * co-ordinates contain the choice of child to expand; for
   * example, for the root p is zero, for the first child the
   * co-ordinate is 0, for the second child it is 1, and so on.
   * Returns null if the part is not found.
   */
  public int[] getCoords(Diagram part) {
    // check this diagram is the part
    if(this == part) return new int[0];
  	
  	// search the subtrees
  	for(int i = 0; i < getChildren().size(); i++) {
  		Diagram child = (Diagram)getChildren().get(i);
  		int[] coordsFromChild = child.getCoords(part);
  		if(coordsFromChild != null) {
  			// The child index is put in front of the child's path, e.g. a part at {1} in child 2
  			// becomes {2,1}.
  			int[] result = new int[coordsFromChild.length+1];
  			result[0] = i;
  			for(int j = 0; j < coordsFromChild.length; j++) {
  				result[j+1] = coordsFromChild[j];
  			}
  			return result;
  		}
  	}
  	// the part was not here
  	return null;	
  }
  
  /**
   * Returns the Diagram subcomponent of 'this' Diagram
   * whose coords are <i>coords</i>; that is the subcomponent of
   * <i>this</i> which can be accessed by repeatedly following coords[0]-th
   * child of this, coords[1]-th child of that, and so on.
   */
  public Diagram getPartAt(int[] coords) {
  	// is this the diagram?
  	if(coords.length == 0) return this;
  	// is this an impossible coordinate?
  	if(coords[0] >= getChildren().size()) return null;
  	// zoom down into the subtree
  	int[] reducedCoords = new int[coords.length-1];
  	for(int i = 0; i < reducedCoords.length; i++) reducedCoords[i] = coords[i+1];
  	Diagram child = (Diagram)getChildren().get(coords[0]);
  	return child.getPartAt(reducedCoords);
  }	

	protected Vector diagrams = new Vector();
}
