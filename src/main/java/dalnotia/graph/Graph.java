/*
 * Builds on ROGraph with the adding and removing of vertices and edges, optionally under given
 * ids.
 */
package dalnotia.graph;

public interface Graph extends ROGraph {
	int addV();
	int addV(int id);
	void removeV(int v);
	Edge addE(int v0, int v1);
	Edge addE(int id, int v0, int v1);
	void removeE(int e);
}
