/*
 * Extends a directed embedding with a BitSet label on each edge, where each set bit c puts the
 * edge in component c. setLabel records, for each component, the last edge labelled with it. CIter
 * uses that edge as a start and walks the component by following, from each edge's head vertex,
 * the first outgoing edge whose label holds c, stopping on return to the start.
 */
package dalnotia.graph;

import java.util.BitSet;
import java.util.Hashtable;

public class AdjListJordan extends AdjListEmbed implements Jordan {
	private int numC;
	private Hashtable E;
	/**
	 * Before setLabel marks an edge for c, the Java array default makes C[c] 0, so getC(c) starts
	 * from edge 0.
	 */
	private int[] C;  // random access of components' edge id

	class CIter implements EdgeIter {
		int c;
		Edge head, cur;
		CIter(int c, int e) { this.c = c; head = cur = getEdge(e); }
		public Edge beg() { return (cur != null)? cur: null; }
		public Edge next() {
			EdgeIter iter = getE(cur.v1, ROGraph.ETYPE_OUT);
			// The label lookup below expects every outgoing edge to have a label set.
			cur = null;  // stays null if no outgoing edge carries label c
			Edge e = iter.beg();
			while (!iter.end()) {
				BitSet l = (BitSet)E.get(new Integer(e.id));
				if (l.get(c)) {
					cur = e;
					break;
				}
				e = iter.next();
			}
			if (cur.id == head.id)
				cur = null;
			return (cur != null)? cur: null;
		}
		public boolean end() { return (cur == null)? true: false; }
	}

	public AdjListJordan(int numC) {
		super(true);  // directed graph
		this.numC = numC;
		this.E = new Hashtable();
		C = new int[numC];
	}

	public int getNumC() { return numC; }

	public BitSet getLabel(int e) {
		BitSet l = (BitSet)E.get(new Integer(e));
		return (l != null)? (BitSet)l.clone(): null;
	}

	public EdgeIter getC(int c) { return new CIter(c, C[c]); }
	public EdgeIter getC(int c, int e) { return new CIter(c, e); }

	public void setLabel(int e, BitSet l) { 
		// The BitSet itself is stored, not a copy, while getLabel hands out clones.
		E.put(new Integer(e), l);
		for (int c = 0; c < numC; c++)
			if (l.get(c)) C[c] = e;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer(super.toString());
		buf.append("Edge labels:\n");
		EdgeIter iter = getE();
		Edge e = iter.beg();
		while (!iter.end()) {
			BitSet l = (BitSet)E.get(new Integer(e.id));
			buf.append(
					new StringBuffer(String.valueOf(e.id)).append(":")
					.append(l).append("\n").toString());
			e = iter.next();
		}
		return buf.toString();
	}
}
