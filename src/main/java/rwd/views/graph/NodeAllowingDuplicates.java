package rwd.views.graph;

import java.util.TreeSet;

/**
 * A node that is not interned: several may carry the same labels, told apart by their positions.
 * The interned node with these labels must already exist, so that the library keeps that one and
 * not this copy.
 */
public class NodeAllowingDuplicates extends Node {
	
	public NodeAllowingDuplicates(TreeSet label1, TreeSet label2) {
		super(label1, label2);
	}
}
