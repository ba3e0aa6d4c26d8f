package rwd.abstractsyntax.eulerdiagram;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Euler/Venn Diagram contours.
 */
public class Contour implements Comparable, Serializable {
	private Contour(String label) {

		// Labels that are null, empty or "]" get a generated label such as "derived-0",
		// "derived-1"; the counter is static and never reset, so each such call makes a new
		// contour.
		if (label == null || label.equals("") || label.equals("]")) {
			// makes label up
			label = new StringBuffer("derived-").append(id++).toString();		
		}
		
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String newLabel) {
		// Renaming re-keys the library, so the contour is filed under its new label and
		// getContour on the new label returns this contour.
		contourLibrary.remove(label);
		label = newLabel.trim();
		contourLibrary.put(label, this);
	}
	
	public boolean isDerived() {
		return label.startsWith("derived-");
	}
	
	public boolean equals(Object o) {
		if(o instanceof Contour) {
			return label.equals(((Contour)o).getLabel());
		}
		return false;
	}
	
	public int compareTo(Object o) {
		// Non-contours always sort before, so compareTo is not symmetric for mixed types.
		if(o instanceof Contour)
			return label.compareTo(((Contour)o).label);
		else return -1;
	}
	
	public String toString() {
		return label;
	}
	
	public Contour getClone() {
		// Contours are shared per label, so the clone is this same instance.
		return this;
	}
	
	/** Gets a contour with the given <i>label</i> from the library; if
	 *  none with that <i>label</i> exist, a new one is created.
	 *  Uniqueness is determined as a string match.
	 */
	public static Contour getContour(String label) {
		Contour result = getFromLibrary(label);
		if(result != null) return result;
		result = new Contour(label);
		// Stored under the final label, so a derived contour is filed under its "derived-n" name,
		// not under the null or empty argument.
		contourLibrary.put(result.getLabel(),result);
		return result;
	}

	/** Returns a contour 
	 *  <i>c</i> with <code>c.getLabel().equals(requiredLabel)</code>,
	 *  or null if no such contour exists.  Note that there is only 
	 *  one contour for each label, so equality corresponds with 
	 *  similarity.
	 */
	public static Contour getFromLibrary(String requiredLabel) {
		return (Contour)contourLibrary.get(requiredLabel);
	}
	
	private static Map contourLibrary = new LinkedHashMap();
	private String label;
	private static long id = 0;
}
