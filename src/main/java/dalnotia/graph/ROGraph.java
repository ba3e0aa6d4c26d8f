package dalnotia.graph;

import dalnotia.list.IntIter;

/**
 * Read-only graph view; etype is one of the ETYPE_ values.
 */
public interface ROGraph {
	/**
	 * Returned by id iterators once they reach the end.
	 */
	public final static int INVALID_ID = -1;
	public final static int ETYPE_ALL = 0;
	public final static int ETYPE_IN = 1;
	public final static int ETYPE_OUT = 2;

	// get basic information about the graph
	public int getNumV();
	public int getNumE();
	public boolean isDirected();

	// get vertices or edges of the graph
	public IntIter getV();
	public Edge getEdge(int e);
	public EdgeIter getE();
	public EdgeIter getE(int v, int etype);
}
