/*
 * Adds moveE to a mutable embedded graph; its end argument takes END_TAIL or END_HEAD to choose
 * one end of the edge.
 */
package dalnotia.graph;

public interface Embedding extends Graph, ROEmbedding {
	public final static int END_TAIL = 0;
	public final static int END_HEAD = 1;
	void moveE(int e, int dir, int refE, int end);
	void moveE(int e, int dir, int refE, int end, int side);
}
