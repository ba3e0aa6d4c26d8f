package rwd.views.abstracttoconcrete.forcemodel;

import java.awt.Polygon;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;

/**
 * The abstract graph for the force model: a node per zone, labelled by the characters of its
 * contours, and an edge between two zones that differ by exactly one contour. The contour map
 * holds a key per contour character; <tt>Diagram</tt> puts each contour's polygon under it.
 */
public class Graph {

	private LinkedHashSet _nodes = new LinkedHashSet();
	private Vector _edges = new Vector(); // of Node[2]
	private HashMap _contours = new HashMap(); // key: Character, value: Polygon

	/**
	 * Builds the graph from a Vector of <tt>Zone</tt>s; a zone listed twice gives one node.
	 */
	public Graph(Vector zones) {
		// Labels are gathered in a set first, so a zone listed twice adds one node, in first-seen
		// order.
		LinkedHashSet labels = new LinkedHashSet();
		for (Iterator i = zones.iterator(); i.hasNext();) {
			String label = "";
			for (Iterator j = ((Zone) i.next()).getContainingContours().iterator(); j.hasNext();) {
				// The label joins the contour labels in the order getContainingContours gives,
				// e.g. "ab" for a zone inside a and b.
				label += ((Contour) j.next()).getLabel();
			}
			labels.add(label);
		}
		for (Iterator i = labels.iterator(); i.hasNext();) {
			add(new Node((String) i.next()));
		}
	}

	/**
	 * Adds a node, joining it to every node whose label differs from its own by one character,
	 * and adds a contour for each character of its label.
	 */
	public void add(Node node) {
		// Only nodes already present are compared, so each edge is added once, as {earlier node,
		// new node}.
		for (Iterator i = _nodes.iterator(); i.hasNext();) {
			Node other = (Node) i.next();
			if (differByOne(node.getLabel(), other.getLabel())) {
				_edges.add(new Node[] {other, node});
			}
		}
		_nodes.add(node);
		String label = node.getLabel();
		for (int i = 0; i < label.length(); i++) {
			Character ch = Character.valueOf(label.charAt(i));
			// A character shared by many labels keeps one Polygon, and an existing one is never
			// replaced.
			if (!_contours.containsKey(ch)) {
				_contours.put(ch, new Polygon());
			}
		}
	}

	/**
	 * True when one label holds all the characters of the other and one more.
	 */
	private boolean differByOne(String label1, String label2) {
		if (label1.length() < label2.length()) {
			String s = label1;
			label1 = label2;
			label2 = s;
		}
		// E.g. "abc" and "ab" pass, while "ab" and "ac" fail here on length; labels of equal
		// length never pass.
		if (label1.length() != label2.length() + 1) return false;
		for (int i = 0; i < label2.length(); i++) {
			// Only checks that each character of the shorter label occurs in the longer one;
			// repeats are not counted.
			if (label1.indexOf(label2.charAt(i)) < 0) return false;
		}
		return true;
	}

	public LinkedHashSet getNodes() {
		return _nodes;
	}

	public HashMap getContours() {
		return _contours;
	}

	/**
	 * A new array in insertion order on every call.
	 */
	public Node[] getNodeArray() {
		return (Node[]) _nodes.toArray(new Node[0]);
	}

	/**
	 * Each edge is the pair of its end nodes.
	 */
	public Node[][] getEdgeArray() {
		return (Node[][]) _edges.toArray(new Node[0][]);
	}
}
