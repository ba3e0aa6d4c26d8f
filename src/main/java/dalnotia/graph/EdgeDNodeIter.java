/*
 * Adapts an ObjDNodeIter over a list of ObjDNode to EdgeIter by casting each element to Edge,
 * passing the sentinal flag through unchanged.
 */
package dalnotia.graph;

import dalnotia.list.ObjDNode;
import dalnotia.list.ObjDNodeIter;

public class EdgeDNodeIter implements EdgeIter {
	private ObjDNodeIter iter;

	public EdgeDNodeIter(ObjDNode head, boolean sentinal) {
		iter = new ObjDNodeIter(head, sentinal);
	}

	public Edge beg() { return (Edge)iter.beg(); }
	public Edge next() { return (Edge)iter.next(); }
	public boolean end() { return iter.end(); }
}
