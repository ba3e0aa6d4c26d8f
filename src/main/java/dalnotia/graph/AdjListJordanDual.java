/*
 * Keeps BitSet labels on the edges and vertices of a directed embedding. For vertex labels it also
 * keeps a doubly linked list per distinct label, so that getV can list the vertices that carry a
 * given label. setVLabel appends the vertex to its label's list, moving its existing node if it
 * already had one.
 */
package dalnotia.graph;

import java.util.BitSet;
import java.util.Hashtable;

import dalnotia.list.IntDNode;
import dalnotia.list.IntDNodeIter;
import dalnotia.list.IntIter;

public class AdjListJordanDual extends AdjListEmbed implements JordanDual {
	private int numC;
	private Hashtable E, V;
	/**
	 * LtoV maps a label to the sentinel node of its vertex list, and VtoL maps a vertex id to its
	 * node in that list.
	 */
	private Hashtable LtoV, VtoL;

	public AdjListJordanDual(int numC) {
		super(true);  // directed graph
		this.numC = numC;
		E = new Hashtable();
		V = new Hashtable();
		LtoV = new Hashtable();
		VtoL = new Hashtable();
	}

	public int getNumC() { return numC; }
	public BitSet getELabel(int e) {
		BitSet l = (BitSet)E.get(new Integer(e));
		return (l != null)? (BitSet)l.clone(): null;
	}
	public BitSet getVLabel(int v) {
		BitSet l = (BitSet)V.get(new Integer(v));
		return (l != null)? (BitSet)l.clone(): null;
	}

	public void setELabel(int e, BitSet l) { 
		E.put(new Integer(e), l);
	}

	public void setVLabel(int v, BitSet l) { 
		// BitSet equality and hash codes depend on content, so equal labels share one list; a
		// BitSet that has been stored must not be changed afterwards.
		IntDNode head = (IntDNode)LtoV.get(l);
		if (head == null) {
			head = new IntDNode(-1, true);
			LtoV.put(l, head);
		}
		IntDNode node = (IntDNode)VtoL.get(new Integer(v));
		if (node != null)
			node.move(head.prev, head);
		else
			VtoL.put(new Integer(v), new IntDNode(v, head.prev, head));
		V.put(new Integer(v), l);
	}

	public IntIter getV(BitSet l) {
		// A label that was never set gives a null head.
		return new IntDNodeIter((IntDNode)LtoV.get(l), true);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer(super.toString());
		buf.append("Edge labels:\n");
		EdgeIter eiter = getE();
		Edge e = eiter.beg();
		while (!eiter.end()) {
			BitSet l = (BitSet)E.get(new Integer(e.id));
			buf.append(
					new StringBuffer(String.valueOf(e.id())).append(":")
					.append(l).append("\n").toString());
			e = eiter.next();
		}
		buf.append("\n");
		buf.append("Vertex labels:\n");
		IntIter viter = getV();
		int v = viter.beg();
		while (!viter.end()) {
			BitSet l = (BitSet)V.get(new Integer(v));
			buf.append(
					new StringBuffer(String.valueOf(v)).append(":")
					.append(l).append("\n").toString());
			v = viter.next();
		}
		return buf.toString();
	}
}
