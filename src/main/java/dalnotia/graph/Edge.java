/*
 * Holds the id, tail v0 and head v1 of an edge, as returned by graph queries.
 */
package dalnotia.graph;

public class Edge {
	int id;
	int v0, v1;

	public Edge(int id, int v0, int v1) {
		this.id = id;
		this.v0 = v0;
		this.v1 = v1;
	}

	public int id() { return id; }
	public int v0() { return v0; }
	public int v1() { return v1; }
	/**
	 * Any v other than v0 yields v0; for example, edge 4→3 gives other(4)=3.
	 */
	public int other(int v) { return (v0 == v)? v1: v0; }
}
