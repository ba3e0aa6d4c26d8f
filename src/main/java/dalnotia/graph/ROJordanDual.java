/*
 * Read-only access to edge and vertex labels and to the vertices that share a label.
 */
package dalnotia.graph;

import java.util.BitSet;

import dalnotia.list.IntIter;

public interface ROJordanDual extends ROEmbedding {
	int getNumC();
	BitSet getELabel(int e);
	BitSet getVLabel(int v);
	IntIter getV(BitSet l);
}
