/*
 * Builds a tree of blocks: each BlockNode holds one node and the BlockGraphs below it, and
 * building a BlockGraph splits it at cut nodes into further BlockNodes. The root constructor
 * starts from the graph's first node, and getBlocks gathers the BlockGraphs of the whole tree.
 */
package rwd.views.graph;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class BlockNode {

    private Node node;
    private Vector children;
    private BlockGraph parent;

    public BlockNode(Graph g) {
	TreeSet nodes = g.nodes();
	// An empty graph makes next() throw NoSuchElementException.
	Node n =  (Node) nodes.iterator().next();

	this.children = new Vector();
	// Set before building the BlockGraph, since its split reads this node through
	// parentNode.node().
	this.node = n;
	BlockGraph child = new BlockGraph(this, g);
	children.add(child);

    }

    public Vector getBlockGraphChildren() { return children; }


    public BlockNode(Node n, BlockGraph parent) {
	this.node = n;
	this.parent = parent;
	this.children = new Vector();

    }
	
    public Node node() { return node; }

    void addChildGraph(BlockGraph bg) {

	children.add(bg);
    }

    public Vector getChildren() {

	return children;
    }

    public Vector getBlocks() {

	Vector result = new Vector();

	// Direct child graphs come first, then each child BlockNode's blocks, depth first.
	result.addAll(children);

	for(Iterator i=getChildren().iterator(); i.hasNext();) {
	    BlockGraph bg = (BlockGraph) i.next();
	    Vector bns = bg.children();

	    for(int j=0; j<bns.size(); j++) {
		BlockNode bn = (BlockNode) bns.get(j);
		if(bn != null) {

		    result.addAll(bn.getBlocks());
		}
	    }
	}

	return result;
    }

    public String toString() {

	return new StringBuffer("blockNode:\n" +
				"node ").append(node).append(" and \n" +
				"children ").append(children).toString();
    }


}
