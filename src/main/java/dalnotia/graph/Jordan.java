/*
 * Combines a mutable embedding with read-only labelled access and adds setLabel, which assigns a
 * BitSet to an edge.
 */
package dalnotia.graph;

import java.util.BitSet;

public interface Jordan extends Embedding, ROJordan {
	void setLabel(int e, BitSet l);
}
