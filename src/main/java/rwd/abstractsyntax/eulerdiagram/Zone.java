package rwd.abstractsyntax.eulerdiagram;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;

/**
 * A representation of a <i>zone</i> in an Euler diagram. A zone is described
 * by two sets of <code>Contour</code>s; one set describes the 
 * contours that the zone is inside, and the other set is the contours
 * the zone is outside of.
 * <p>
 * Zones are totally ordered and <code>equals</code> is consistent with
 * <code>compareTo</code>. <code>Zone</code>s are compared in the following order:
 * <ul>
 * <li> The number of contours in the inside set of a Zone.
 * <li> If the sizes of the inside set are equal, compare a contour at a time.
 * <li> If the above are equal, compare the sizes of the outside sets.
 * <li> If these are the equal, compare a contour at a time. 
 * </ul>
 */
public class Zone implements Serializable, Comparable {
	private Zone(Vector inside, Vector outside) {

		this.containingContours = inside;
		this.excludingContours = outside;
		
		// Sorting happens in place, so the caller's Vectors are reordered and then held by this
		// zone; later changes to them alter the zone.
		containingContours = sort(containingContours);
		excludingContours = sort(excludingContours);
	}
	
	/**
	 * Returns the set of contours, as a Vector, which the Zone is inside.
	 */
	public final Vector getContainingContours() {
		return containingContours;
	}
	
	/**
	 * Returns the set of contours, as a Vector, which the Zone does not belong
	 * to the interior of.
	 */
	public final Vector getExcludingContours() {
		return excludingContours;
	}

	/** 
	 * Combines the sets of contours which the zone is inside and outside to get
	 * all the contours 'mentioned' when describing the Zone. 
	 */
	public Vector getAllContours() {
		Vector result = new Vector();
		result.addAll(containingContours);
		result.addAll(excludingContours);
		return result;
	}

	/**
	 * Checks whether a given Zone is shaded in a given UnitaryDiagram.
	 */
	public boolean isShaded(UnitaryDiagram context) {
		// Shading belongs to the diagram, not the zone, so the same zone may be shaded in one
		// diagram and not another.
		return context.containsShaded(this);
	}

	/**
	 * Sorts a Vector containing Contours into ascending order, in place, as per 
	 * compareTo(), using a bubble sort. The contour-at-a-time comparison
	 * of zones relies on this order.
	 */
	protected  Vector sort(Vector list) {
		boolean sorted = false;
		while (!sorted) {
			sorted = true;
			for (int i = 0; i < list.size() - 1; i++) {
				Contour c1 = (Contour)list.get(i);
				Contour c2 = (Contour)list.get(i+1);
				// Adjacent equal contours are never swapped; a pass with no swaps ends the loop,
				// and an empty or one-element list needs no pass.
				if (c1.compareTo(c2) > 0) {
					list.set(i, c2);
					list.set(i+1, c1);
					sorted = false;
				}
			}
		}
		return list;					
	}
	
	/**
	 * A Zone is empty if both its inside and outside sets of contours
	 * are empty.
	 */
	public boolean isEmpty() {
		if (containingContours.size() == 0 && excludingContours.size() == 0)
			return true;
		return false;
	}
	
	/**
	 * Zones are equal if they have the same inside and outside contours.
	 */
	public boolean equals(Object other) {
		if(other instanceof Zone) {
				int i = compareTo(other);
				if(i == 0) return true;
				return false;
		}
		
		return false;
	}
	
	/**
	 * Zones are sorted according to the following criteria:
	 * <ul>
	 * <li> The number of contours in the inside set of a Zone.
	 * <li> If the sizes of the inside set are equal, compare a contour at a time.
	 * <li> If the above are equal, compare the sizes of the outside sets.
	 * <li> If these are the equal, compare a contour at a time. 
	 * </ul>
	 */
	public int compareTo(Object o) {
		if(!(o instanceof Zone)) return -1;
		Zone z = (Zone)o;
		int inSize1 = getContainingContours().size();
		int outSize1 = getExcludingContours().size();
		
		int inSize2 = z.getContainingContours().size();
		int outSize2 = z.getExcludingContours().size();
		
		// Sizes are checked first so that compareContours only ever walks lists of equal length,
		// where stopping at the shorter list loses nothing.
		if(inSize1 > inSize2) return 1;
		if(inSize1 < inSize2) return -1;
		
		// This relies on both lists being sorted by the constructor; without it, the same set in a
		// different order would compare unequal.
		int res = compareContours(containingContours, z.containingContours);
		if (res != 0)
			return res;
		
		if(outSize1 > outSize2) return 1;
		if(outSize1 < outSize2) return -1;
		
		int res1 = compareContours(excludingContours, z.excludingContours);
		if(res1 != 0) return res1;
		
		return 0;
	}
	
	/**
	 *	Compares a contour at a time.
	 */ 
	protected int compareContours(Collection c1, Collection c2) {
		if(c1 == c2) return 0;
		Iterator thisIt = c1.iterator();
		Iterator thatIt = c2.iterator();
		while(thisIt.hasNext() && thatIt.hasNext()) {
			Contour thisc = (Contour)thisIt.next();
			Contour thatc = (Contour)thatIt.next();
			if(thisc.compareTo(thatc) != 0) 
				return thisc.compareTo(thatc);
		}
		
		return 0;
	}
  
	/**
	 * Gives a String representation of this zone, listing the inside
	 * contours and then the outside contours.
	 */
	public String toString() {
		String result = "z( ";
		
		for (int i = 0; i < containingContours.size(); i++) {
			// Inside contours get no separator, e.g. contours a and b give "z( ab , ...".
			result = result + (containingContours.get(i));
		}
		result = result + " , ";
		for (int i = 0; i < excludingContours.size(); i++) {
			result = result + (excludingContours.get(i)) + " ";
		}
		result = result + " )";
			
		// The string always begins with "z( ", so this test never succeeds.
		if (result.equals("")) result = "outside";
		return result;
	}
	
	/**
	 * Returns the zone inside the contours labelled by the letters of
	 * <i>name</i> and outside the remaining contours labelled by the
	 * letters of <i>allLabels</i>. No test is made to check that the
	 * letters of <i>name</i> all appear in <i>allLabels</i>.
	 */
	public static Zone getZoneFor(String name, String allLabels) {
		Vector contours = new Vector();
		for(int i = 0; i < allLabels.length(); i++) {
			String letter = allLabels.substring(i,i+1);
			Contour c = Contour.getContour(letter);
			if(!contours.contains(c)) contours.add(c);
		}
		
		Vector contoursContainingZone = new Vector();
		for(int i = 0; i < name.length(); i++) {
			String letter = name.substring(i,i+1);
			Contour c = Contour.getContour(letter);
			if(!contoursContainingZone.contains(c)) {
				// A name letter missing from allLabels is still put inside; removing it from the
				// outside list does nothing.
				contours.remove(c);
				contoursContainingZone.add(c);
			}
		}
		
		return getZone(contoursContainingZone, contours);
	}

	
	
	/** Gets the <i>Zone</i> whose inside contours are exactly those of
	 *  <i>inside</i> and whose outside contours are exactly those of
	 *  <i>outside</i>. If no such Zone exists already, a new one is
	 *  created from the given Vectors, which are then sorted in place.
	 *  Matching relies on the <i>equals</i> method of the contours, so
	 *  it is the responsibility of the caller to ensure that both
	 *  parameters draw upon the same library of contours.
	 *  */
	public static Zone getZone(Vector inside, Vector outside) {
		// Linear scan over every zone ever created; matching is by set containment, so order and
		// duplicates in the arguments do not matter.
		for(int i = 0; i < zoneLibrary.size(); i++) {
			Zone z = (Zone)zoneLibrary.get(i);
			Vector in = z.containingContours;
			Vector out = z.excludingContours;
			// gets the Zone which matches for inside and outside contours
			if( in.containsAll(inside) && inside.containsAll(in) &&
					out.containsAll(outside) && outside.containsAll(out)) return z;	
		}
		// Only a new zone takes ownership of the argument Vectors; when a match is found they are
		// left unsorted and unowned.
		Zone z = new Zone(inside,outside);
		zoneLibrary.add(z);
		return z;
	}
	
	/**
	 * Takes a list of arbitrary contours and a String representation 
	 * of a zone, and produces the zone involved. The contours named in
	 * <i>zone</i> are removed from <i>contours</i>, and the rest of
	 * <i>contours</i> are used as the outside contours.
	 * 
	 * @param contours A Vector containing Contours.
	 * @param zone A String representing a Zone, concatenating the letters
	 * 		of the containing contours.
	 */
	public static Zone getZoneForStrings(Vector contours, String zone) {
		Vector containingContours = new Vector();
	  
		for(int i = 0; i < zone.length(); i++) {
			Contour c = Contour.getContour(String.valueOf(zone.charAt(i)));
			if(!containingContours.contains(c))
				containingContours.add(c);

		}
  
		for(int i = 0; i < containingContours.size(); i++) {
			Contour c = (Contour)containingContours.get(i);
			// Changes the caller's Vector; a new zone is given its own copy as its outside list.
			contours.remove(c);
		}
	  
		return getZone(containingContours, new Vector(contours));
	  
	}
	
	private Vector containingContours;
	private Vector excludingContours;
	private static Vector zoneLibrary = new Vector();
}
