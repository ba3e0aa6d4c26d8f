package rwd.abstractsyntax.spiderdiagram;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;

/**
 * Represents a diagram that cannot be sub-divided into further spider
 * diagrams. A UnitaryDiagram comprises a set of Zones and the set of
 * contours they are built from. It also includes sets of shaded Zones
 * and Spiders.
 */
public class UnitaryDiagram extends Diagram implements Serializable {
    
    /** The Zones of this diagram */
	private Vector zones = new Vector();

	/** The shaded Zones of this diagram */
	private Vector shadedZones = new Vector();

	/** The contours of this diagram */
	private Vector contours = new Vector();
	
	/** Set of Spider objects within this Diagram */
	private Vector spiders = new Vector();
	
	/** 
	 * Creates a diagram with the given name and no zones.
	 */
	protected UnitaryDiagram(String label) {
		super(label);
	}

	/** Create an instance of the class */
    public UnitaryDiagram(Vector zones,String label) {
        super(label);
    	this.zones.addAll(zones);
    	// take the contours from the first zone that has any
    	for (int i = 0; i < zones.size(); i++) {
    		Zone z = (Zone)zones.get(i);
    		// Every zone is assumed to carry the full contour set of the diagram, so the first
    		// non-empty one stands for all; with no zones the contours stay empty.
    		contours = z.getAllContours();
    		if (contours.size() != 0) break;
    	}
    }
    
    /** 
     * Creates a UnitaryDiagram with no zones, contours, shading or spiders.
     */
    public UnitaryDiagram() {
    }
	    
    /** 
     * @return a copy of the set of contours of this UnitaryDiagram
     */
    public Vector getCloneOfContourSet() {
    	// Shallow copy: the contour objects themselves are shared.
    	return (Vector)contours.clone();
    }

	/**
	 * 
	 * @return a copy of the set of Zone objects of this UnitaryDiagram
	 */
	public Vector getCloneOfZoneSet() {
		return (Vector)zones.clone();
	}

	/** @return true if the given Zone is shaded in this UnitaryDiagram */
	public boolean containsShaded(Zone z) {
		return shadedZones.contains(z);
	}
	
	/**
	 * @param c
	 * @return true if all the Zone objects in the given set are shaded in this UnitaryDiagram
	 */
	public boolean containsShadedAll(Collection c) {
		return shadedZones.containsAll(c);
	}
	
	/** 
	 * 
	 * @return the Spider objects of this diagram
	 */
	public Vector getSpiders() {
		return spiders;
	}
	
	
	/**
	 * Add a spider with a copy of the given habitat to this Diagram.  
	 * @param habitat a non-empty set of Zones
	 */
	public void addSpider(Vector habitat) {
		// A spider must stand in at least one zone.
		if (habitat.size() == 0) throw new IllegalArgumentException();
		Spider s = new Spider((Vector)habitat.clone());
		spiders.add(s);
	}
	
	/** Add an existing spider to this diagram */
	public void addSpider(Spider s){
		spiders.add(s);
	}

	/**
	 * Removes a spider object from the diagram, if it is there.
	 * @param s
	 */
	public void removeSpider(Spider s){
		spiders.remove(s);
	}
	
	
	/**
	 * Adds a Zone to this diagram
	 * @param z
	 * @precond z has exactly the contours of this diagram and is not already in it
	 */
	public void addZone(Zone z) {
	    Vector zc = z.getAllContours();
	    // Both containment checks are needed so that the zone's contours equal the diagram's as
	    // sets, not merely overlap.
	    if (!(zc.containsAll(contours) && contours.containsAll(zc))) {
	        System.out.println("trying to add the zone " + z + " to");
	        System.out.println(DiagramFileUser.toSaveString(this));
	        throw new IllegalArgumentException();}
	    // Duplicate zones are rejected, keeping the zone list a set.
	    if (zones.contains(z)) throw new IllegalArgumentException();
		zones.add(z);
	}
	
	/**
	 * Remove a Zone and its shading from this UnitaryDiagram
	 * @param z
	 * @precond z is a zone of this diagram
	 */
	public void removeZone(Zone z) {
		if (!zones.contains(z)) throw new IllegalArgumentException();
		zones.remove(z);
		// Shading of a removed zone is dropped too, so the shaded zones stay within the zone set.
		shadedZones.remove(z);
	}

	/** 
	 * @return an iterator over all the Zone objects in this Diagram
	 * Note that unsafely removing zones won't update the contours
	 */
	public Iterator getZoneIterator() {
		return zones.iterator();
	}
	
	/**
	 * @return the number of Zone objects in this Diagram
	 */
	public int getNumZones() {
		return zones.size();
	}
	
	/**
	 * Shades the given Zones of this UnitaryDiagram
	 * @param zones
	 * @pre none of the given zones is already shaded
	 */
	public void shadeRegion(Vector zones) {
		for (int i = 0; i < zones.size(); i++) {
	    	Zone z = (Zone)zones.get(i);
	    	// Zones before the duplicate stay shaded when the exception is thrown.
	    	if (shadedZones.contains(z)) {
		       System.out.println("zones parameter was " + zones);
		       throw new IllegalArgumentException();}
			shadedZones.add(z);
	    
		}
	}
	
	/**
	 * Bit lazy, since this can be done by other ops, but convenient.
	 * @param z
	 * @precond z doesn't have shading already
	 */
	public void shadeZone(Zone z) {
	    if (shadedZones.contains(z)) throw new IllegalArgumentException();
	    shadedZones.add(z);
	}
	
	/** 
	 * @return true if the contours, zone sets, shading and spiders of the other
	 * diagram match those of this diagram.
	 */
	@Override
	public boolean equals (Diagram d) {
	    // FalseDiagram instances are equal only to each other, whatever their zones hold.
	    if (this instanceof FalseDiagram) 
	        return (d instanceof FalseDiagram);
	    else if (d instanceof FalseDiagram)
	        return false;
	    else {
		    UnitaryDiagram otherd = null;
		    // first check their contour and zone sets match
		    if (d instanceof UnitaryDiagram) {
		        otherd = (UnitaryDiagram)d;
		        Vector theOtherContours = otherd.contours;
		        boolean b1 = contours.containsAll(theOtherContours);
		        boolean b2 = theOtherContours.containsAll(contours);
		        if (b1 && b2) {
		            if (otherd.zones.containsAll(zones) && zones.containsAll(otherd.zones)) { 
		                // and they have the same shaded zones
		                if (otherd.shadedZones.containsAll(shadedZones) &&
		                    shadedZones.containsAll(otherd.shadedZones)) {
		                    /* then they must have exactly the same spiders */
		                    // first check they both have the same number of spiders
		                    if (otherd.spiders.size() != spiders.size())
		                        return false;
		                    else {
		                        // check every spider in this is in d
		                        Vector habitats = new Vector();
		                        for (int i = 0; i < spiders.size(); i++)
		                            habitats.add(((Spider)spiders.get(i)).habitat);
		                        Vector habitats2 = new Vector();
		                        for (int i = 0; i < otherd.spiders.size(); i++)
		                            habitats2.add(((Spider)otherd.spiders.get(i)).habitat);
		                        // Spiders are compared by habitat only; labels are ignored, and
		                        // two spiders sharing a habitat must both be matched.
		                        if (!zoneBagsMatch(habitats,habitats2)) return false;
		                        else return true;
		                    }
		                }
		                else return false;
		            }
		            else return false;
		        }
		        else return false;
		    }
		    else return false;
	    }
	}
	
	public String toString() {
	    return getName();
	}

    /**
     * Should be used for internal purposes only.
     * @return a multi-line description of the name, contours, zones, shaded
     * zones and spiders of this UnitaryDiagram.
     */
    public String toDebugString() {
        String res = "UnitaryDiagram {\n";
        res += "\t label: " + getName() + "\n";
        res += "\t contours: " + getCloneOfContourSet() + "\n";
        res += "\t zones: " + getCloneOfZoneSet() + "\n";
        res += "\t shaded zones: " + getCloneOfShadedZones() + "\n";
        res += "\t feet: " + getSpiders() + "\n";
        res += "}";
        
        return res;
    }
	
	/**
	 * @param bag1
	 * @param bag2
	 * @return true if the bag1 and bag2 have the same number of zone sets and
	 * are the same sets except for order
	 */
	public static boolean zoneBagsMatch(Vector bag1, Vector bag2) {
	    if (bag1.size() != bag2.size()) return false;
	    else {
	        boolean[] matches = new boolean[bag1.size()];
	        // initially all entries are not matches
	        for (int i = 0; i < bag1.size(); i++) matches[i] = false;
	        // each zones in bag1 matches exactly one in bag2
	        for (int i = 0; i < bag1.size(); i++) {
	            Vector zoneSet1 = (Vector)bag1.get(i);
	            for (int j = 0; j < bag2.size(); j++) {
	                Vector zoneSet2 = (Vector)bag2.get(j);
	                // Each entry of bag2 can be matched once, so for example two identical
	                // habitats in bag1 need two identical ones in bag2.
	                if (matches[j] == false &&
	                    zoneSet1.containsAll(zoneSet2) && zoneSet2.containsAll(zoneSet1)) {
	                    matches[j] = true;
	                    break;
	                }
	            }
	        }
	        // check all matched
	        for (int i = 0; i < matches.length; i++)
	            if (matches[i] == false) return false;
	        return true;
	    }
	}
	
	
	/**
	 * Do not use unless you are sure your new zone set is valid for this Diagram
	 * since it will not properly check contour set validity
	 * @param zones
	 */
	public void setNewZoneSet(Vector zones) {
		// The given vector is used directly, not copied.
		this.zones = zones;
		// Remove any shading of zones that no longer exist
		Vector shadingToRemove = (Vector) shadedZones.clone();
		// shadingToRemove holds the shaded zones missing from the new set; removing those keeps
		// shading within the zones.
		shadingToRemove.removeAll(zones);
		shadedZones.removeAll(shadingToRemove);
		// change the contour set to match the new zone set
		// use the contour set of the first zone since there is at least
		// one zone in any defined UnitaryDiagram
		Zone z = (Zone)zones.get(0);
		contours = z.getAllContours();
	}
	
	/**
	 * Replaces the shaded zones by the given ones, which must not contain
	 * duplicates. They are not checked against the zone set.
	 * @param zones
	 */
	public void setShadedZones(Vector zones) {
	    // The set only detects duplicates; the vector is then stored as given, not copied.
	    LinkedHashSet set = new LinkedHashSet(zones);
	    if (set.size() != zones.size())
	        throw new IllegalArgumentException();
	    shadedZones = zones;
	}
	
	/** 
	 * No checking, no duplicate removing.
	 * @param zones
	 */
	public void addShadedZones(Vector zones) {
	    shadedZones.addAll(zones);
	}
	
	/** @return true if any Spiders occur on this Zone */
	public boolean aSpiderTouches(Zone z) {
		for (int i = 0; i < spiders.size(); i++) {
			Spider s = (Spider)spiders.get(i);
			if (s.habitat.contains(z)) return true;
		}
		return false;
	}
	
	/**
	 * @return a copy of this Diagram
	 */
	public Diagram getClone() {
		Vector newZones = (Vector)zones.clone();
		Vector newShadedZones = (Vector)shadedZones.clone();
		// The constructor copies the zones and derives the contours again from them.
		UnitaryDiagram ud = new UnitaryDiagram(newZones,getName());
		ud.shadedZones = newShadedZones;
		for (int i = 0; i < spiders.size(); i++) {
			Spider s = (Spider)spiders.get(i);
			// addSpider copies each habitat, so the clone's spiders do not share habitat vectors
			// with this diagram; labels are not carried over.
			ud.addSpider(s.getHabitat());
		}
		return ud;
	}
	
	/* (non-Javadoc)
	 * @see rwd.abstractsyntax.spiderdiagram.Diagram#findPartCalled(java.lang.String)
	 */
	public Vector findPartCalled(String name) {
	    Vector result = new Vector();
	    // Result is the pair parent then part; a unitary diagram is never a parent, so the first
	    // slot is always null.
	    result.add(null); // never a parent
	    if (name.equals(getName())) result.add(this);
	    else result.add(null);
	    return result;
	}
		
	/* (non-Javadoc)
	 * @see rwd.abstractsyntax.spiderdiagram.Diagram#getAllNames()
	 */
	public Vector getAllNames() {
	    Vector result = new Vector();
	    result.add(getName());
	    return result;
	}
	
	/** Nothing to flatten */
	public void flatten() {
		
	}
	
	/* (non-Javadoc)
	 * @see rwd.abstractsyntax.spiderdiagram.Diagram#renameOutside(java.util.Vector)
	 */
	public void renameOutside(Vector bannedNames) {
	    // Renames until the name is unused, then reserves it so later diagrams avoid it too.
	    while (bannedNames.contains(getName())) {
	        setName(Utilities.makeNameLike(getName()));
	    }
	    bannedNames.add(getName());
	}
		
	
	/**
	 * @param cs a set of contours
	 * @return one zone for every subset of cs, having that subset as its in-contours
	 */
	public static Vector allPossibleZones(Vector cs) {
        // Produces 2^n zones, for example 8 for three contours, each with the remaining contours
        // as its out-set.
        Vector contourSets = Utilities.powerSet(cs);
        Vector result = new Vector();
        for (int i = 0; i < contourSets.size(); i++) {
            Vector contoursCopy = (Vector)cs.clone(); 
            Vector ins = (Vector)contourSets.get(i);
            contoursCopy.removeAll(ins);
            result.add(Zone.getZone(ins,contoursCopy));
        }
        return result;
    }

    /** 
     * @return a Vector containing this Diagram, since it can have no proper
     * sub diagrams.
     */
    public Vector getUnitaryParts() {
    	Vector result = new Vector();
    	result.add(this);
    	return result;
    }    

    /** 
     * @return a Vector containing this Diagram, since it can have no proper
     * sub diagrams.
     */
    public Vector getParts() {
    	Vector result = new Vector();
    	result.add(this);
    	return result;
    }    
    
    protected void addUnitaryComponents(Vector componentsSoFar) {
        componentsSoFar.add(this);
    }

    /**
     * @param child
     * @return null since a UnitaryDiagram has no children and so is not the
     * parent of any diagram.
     */
    public CompoundDiagram getParentOf(Diagram child) {
        return null;
    }

    /**
     * @param part
     * @return an empty array if part is this diagram, otherwise null as
     * UnitaryDiagrams do not have children.
     */
    public int[] getCoords(Diagram part) {
        if (this == part) return new int[0];
        else return null;
    }

    /**
     * @param coords
     * @return null unless coords.length == 0
     */
    public Diagram getPartAt(int[] coords) {
        if (coords.length > 0) return null;
        return this;
    }
    
    /**
     * @param part some parent
     * @return false, since unitary diagrams have no children.
     */
    public boolean containsNegationOf(Diagram part) {
        return false;
    }

	public Iterator getSZIterator() {
		return shadedZones.iterator();
	}

	public int getNumShadedZones() {
		return shadedZones.size();
	}

	public Vector getCloneOfShadedZones() {
		return (Vector)shadedZones.clone();
	}

	public void clearShadedZones() {
		shadedZones.clear();
	}

	public void unshade(Zone z) {
		shadedZones.remove(z);
	}
	


}
