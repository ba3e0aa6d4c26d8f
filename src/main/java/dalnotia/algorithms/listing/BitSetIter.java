/*
 * Iteration protocol of beg, next and end over BitSet values, returned by the chain listings.
 */
package dalnotia.algorithms.listing;

import java.util.BitSet;

public interface BitSetIter {
	BitSet beg();
	BitSet next();
	boolean end();
}
