package rwd.abstractsyntax.spiderdiagram;

import java.util.Vector;

/**
 * This class provides useful utilities relating to sets.  Notably computing the powerset of a
 * set described by a vector.
 */
public class Utilities {
	
	/**
	 * @param items a Vector to compute the power set of, this should be a set 
	 * but no check to guarantee this is carried out
	 * @return the power set of the given set, that is the set of all possible 
	 * subsets represented by a Vector of Vectors.
	 */
	public static Vector powerSet(Vector items) {
        Vector result = new Vector();
		// treat items that are in or out, the set of combos 
		// of those flags is equivalent to the powerset.  Note that the number of flags
		// is fixed, it is just the values that change to compute all possible combos.

		// the empty subset, with all flags false
		result.add(new Vector());
		// Flag i set means items.get(i) is in the subset; the subsets are made in binary counting
		// order.
		boolean[] flags = new boolean[items.size()];
		for (int i = 0; i < flags.length; i++) flags[i] = false;
		// while any flag is false there are more combos to find 
		// to create the next combo think about counting in binary. we do
		// exactly this to change the flags
		while (hasFalse(flags)) {
			boolean hasSwitchedValue = false;
			int posnToSwitch = 0; 
			// Adds one to the flags as a binary number, bit 0 lowest: set flags become false until
			// a false one is set. For example true,true,false becomes false,false,true.
			while (!hasSwitchedValue) {
				if (flags[posnToSwitch]) flags[posnToSwitch] = false;
				else {
					flags[posnToSwitch] = true;
					hasSwitchedValue = true;
				}
				posnToSwitch++;
			}
			// need to fill the subset it with the appropriate items from items
			// according to the flags
			Vector subset = new Vector();
			for (int i = 0; i < flags.length; i++) {
				if (flags[i]) subset.add(items.get(i));	
			}
			// add the subset to the result
			result.add(subset);
		}	
		return result;
	}
	
	/** @param flags an array of boolean flags representing whether each corresponding
	 * element in a set is in or not
	 * @return true if there are any false entries in flags
	 */
	private static boolean hasFalse(boolean[] flags) {
		for (int i = 0; i < flags.length; i++)
			if (!flags[i]) return true;
		return false;
	}
	
	/* Test driver */
	public static void main(String args[]) {
		Vector abc = new Vector();
		abc.add("a");
		abc.add("b");
		abc.add("c");
		System.out.println(""+ powerSet(abc));
		System.out.println(makeNameLike("hi"));
		System.out.println(makeNameLike("hi0"));
		System.out.println(makeNameLike("hi9"));
		System.out.println(makeNameLike("hi10"));
	}
	
    /**
     * @param oldName
     * @return a string that takes the rough form of the provided string with
     * a number incremented at the end.
     */
    public static String makeNameLike(String oldName) {
        if (oldName == null) oldName = "";
        int endChars = 0;
        int n = 0;
        while (endChars < oldName.length()) {
            // Takes ever longer suffixes while they still parse as a number, so n holds the
            // longest numeric suffix found.
            String endBit = oldName.substring(oldName.length()-endChars-1,oldName.length());
            try {
                n = Integer.parseInt(endBit);
                endChars++;
            } catch (NumberFormatException e) {
                // Replaces the numeric suffix with one more than it, for example "hi9" gives
                // "hi10" and "hi" gives "hi1".
                return oldName.substring(0,oldName.length()-endChars) + (n+1); 
            }
        }
        // Reached only when the whole name is digits or empty, so "5" becomes "50" and null
        // becomes "0".
        return oldName + "0";
    }

}
