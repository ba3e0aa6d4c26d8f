package rwd.abstractsyntax.spiderdiagram;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;

/**
 * A spider, given by its habitat (the zones its feet are placed in) and an
 * optional label.
 */
public class Spider implements Serializable {

	/** The zones the feet of this spider are placed in. */
	protected Vector habitat = new Vector();

	protected String label;
	
	protected static Vector spiderLibrary = new Vector();
	
	/**
	 * Constructor for a new spider.
	 * @param habitat the zones the feet of the spider are placed in
	 */
	public Spider(Vector habitat) {
		setHabitat(habitat);
	}

	/** 
	 * @return the Zones this spider's feet are placed in
	 */
	public Vector getHabitat() {
		return habitat;
	}

	/**
	 * @param habitat the new habitat, used directly without copying
	 */
	public void setHabitat(Vector habitat) {
		// The vector is shared, so changes through getHabitat or the caller's reference alter this
		// spider.
		this.habitat = habitat;
	}

	/** Extend the habitat with a new Zone */
	public void addFoot(Zone z) {
		habitat.add(z);
	}
	

	// FACTORY METHODS
	
	/** 
	 * Returns the spider in the spider library with the given label and
	 * habitat, adding a new one to the library if none exists.
	 * @param label
	 * @param habitat
	 * @return one of the spiders in the spider library with the given properties
	 */	
	public static Spider getAbstractSpider(String label, List habitat) {
		// The habitat is copied, so later changes to the caller's list do not alter library
		// spiders.
		Spider newSpider = new Spider(new Vector(habitat));
		newSpider.setLabel(label);
		for (int i = 0; i < spiderLibrary.size(); i++) {
		    Spider spider = (Spider)spiderLibrary.get(i);
		    // Matching uses label and zone set, ignoring zone order, so spiders that differ only
		    // in zone order are the same library entry.
		    if (spider.equals(newSpider))
		        return spider;
		}
		// The library is static and only grows; every distinct spider requested stays for the life
		// of the class.
		spiderLibrary.add(newSpider);
		return newSpider;
	}

	// SIMPLE GETTERS AND SETTERS AND EQUALS
	
    /**Retrieves the label of the Spider*/
	public String getLabel() {
		return label;
	}

    /** Sets the label of the Spider */
	public void setLabel(String string) {
		label = string;
	}

    /** 
     * @param s
     * @return true if the given spider has the same habitat and label as
     * this spider.
     */
	public boolean equals(Spider s) {
		// Labels are compared null-safely, so unlabelled spiders match by habitat; duplicate zones
		// are ignored by the comparison.
		if (habitat.containsAll(s.habitat) && s.habitat.containsAll(habitat) &&
		    java.util.Objects.equals(label, s.getLabel()))
		    return true;
		else
		    return false;
	}
	
	public String toString() {
	    return "" + habitat;
	}
	
	// TESTING

	public static void main(String[] args) {
	    Vector h = new Vector();
	    h.add("test");
	    Spider s = new Spider(h);
	    Vector h2 = s.getHabitat();
	    h2.remove("test");
	    
	}	
}
