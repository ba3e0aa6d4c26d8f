/*
 * Read-only access to edge labels and to edge iteration by component number c.
 */
package dalnotia.graph;

import java.util.BitSet;

public interface ROJordan extends ROEmbedding {
	int getNumC();
	BitSet getLabel(int e);
	EdgeIter getC(int c);
	EdgeIter getC(int c, int e);
}
