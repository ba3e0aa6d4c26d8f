/*
 * Adds setters for the BitSet labels of edges and vertices to an embedding with read-only dual
 * labels.
 */
package dalnotia.graph;

import java.util.BitSet;

public interface JordanDual extends Embedding, ROJordanDual {
	public void setELabel(int e, BitSet l);
	public void setVLabel(int v, BitSet l);
}
