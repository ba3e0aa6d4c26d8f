package rwd.views.graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Edges are interned, so each pair of end nodes, in either order, maps to one object that can be
 * compared with == (and whose hashCode names it). The ends are matched by identity, so an edge
 * between positioned duplicates of interned nodes is not the edge between the interned nodes.
 * Ordering is by the first end, then the second end, in Node order.
 */
public class Edge implements Comparable {
	
	/**
	 * Static and never emptied, so edges are shared by every graph for the life of the JVM.
	 */
	private static HashMap edgeLibrary = new HashMap(); // key: HashSet of the two ends
	public TreeSet nodes;
	private Comparable label;
	
	private Edge(Node n1, Node n2) {
		// A TreeSet keeps the ends in Node order whatever the argument order; with equal ends it
		// holds one node.
		nodes = new TreeSet();
		nodes.add(n1);
		nodes.add(n2);
	}
	
	/**
	 * Returns the stored edge between n1 and n2, and creates one only if none exists.
	 */
	public static Edge getEdge(Node n1, Node n2) {
		// A HashSet key ignores order, so getEdge(n1, n2) and getEdge(n2, n1) return the same
		// object.
		HashSet key = new HashSet();
		key.add(n1);
		key.add(n2);
		Edge e = (Edge) edgeLibrary.get(key);
		if (e == null) {
			e = new Edge(n1, n2);
			edgeLibrary.put(key, e);
		}
		return e;
	}
	
	public TreeSet ends() {
		return nodes;
	}
	
	/**
	 * Unless set, the label is the first contour separating the two ends, or null if none does.
	 */
	public Comparable label() {
		if (label == null) {
			// The label is computed once and cached; a null result is computed again on the next
			// call.
			TreeSet symDiff = ((Node) nodes.first()).symmDiff((Node) nodes.last());
			if (symDiff.size() > 0) label = (Comparable) symDiff.first();
		}
		return label;
	}
	
	public void setLabel(Comparable label) {
		this.label = label;
	}
	
	/**
	 * Returns the edge with oldEnd replaced by newEnd, or this edge if oldEnd is not one of its
	 * ends.
	 */
	public Edge substitute(Node oldEnd, Node newEnd) {
		Iterator i = nodes.iterator();
		// Needs two distinct ends; an edge from a node to itself holds one node, and the second
		// next() throws.
		Node n1 = (Node) i.next();
		Node n2 = (Node) i.next();
		// Ends are matched by identity, as the class comment says.
		if (n1 == oldEnd) return getEdge(newEnd, n2);
		if (n2 == oldEnd) return getEdge(n1, newEnd);
		return this;
	}
	
	public int compareTo(Object o) {
		Edge other = (Edge) o;
		// Edges with the same two ends compare 0, so a TreeSet of edges keeps only one of them.
		int n = ((Node) nodes.first()).compareTo(other.nodes.first());
		if (n != 0) return n;
		return ((Node) nodes.last()).compareTo(other.nodes.last());
	}
	
	public String toString() {
		return new StringBuffer("e(").append(nodes.first()).append(",").append(nodes.last()).append(")").toString();
	}
}
