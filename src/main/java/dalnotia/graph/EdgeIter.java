/*
 * Iteration protocol: beg gives the first edge, next advances, and end reports when the edges have
 * run out.
 */
package dalnotia.graph;

public interface EdgeIter {
	public Edge beg();
	public Edge next();
	public boolean end();
}
