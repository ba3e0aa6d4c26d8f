package rwd.views.graph;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class BlockGraph {

    private BlockNode parentNode;
    private Vector childNodes;
    private Graph g;

    public BlockGraph(BlockNode parent, Graph g) {

	childNodes = new Vector();

	this.parentNode = parent;
	this.g = g;
	split();
    }


    public Graph graph() { return g; }
    public BlockNode parent() { return parentNode; }
    public Vector children() { return childNodes; }

    void split() {
	
	boolean haveSplit = false;

	for(Iterator i=g.nodes().iterator(); i.hasNext();) {
	    //remove this node from the graph
	    //if more than one component exists from single graph
	    //create a new BlockNode for this node
	    //for each component not holding the parent node make a new BlockGraph under that BlockNode
	    //	recursively call split for each of these

	    Node n = (Node) i.next();
	    // The sets are copied so the node and its edges can be removed without changing g while
	    // its node set is being iterated.
	    TreeSet nodesCopy = (TreeSet) g.nodes().clone();
	    TreeSet edgesCopy = (TreeSet) g.edges().clone();

	    nodesCopy.remove(n);
	    for(Iterator j=g.edges().iterator(); j.hasNext();) {
		Edge e = (Edge) j.next();
		TreeSet ends = e.nodes;
		if(ends.contains(n)) {
		    edgesCopy.remove(e);
		}
	    }
	    
	    Graph temp = new Graph(nodesCopy, edgesCopy);
	    Vector components = temp.components();

	    // One component or none means removing n does not disconnect the graph, so n is not a cut node.
	    if(components.size() <= 1) {
		continue;
	    }
	    else {
		haveSplit = true;

		//add n to each subgraph
		for(Iterator j=components.iterator(); j.hasNext();) {
		    Graph component = (Graph) j.next();
		    // Each component gets the cut node back and every edge of g that checkAndAdd accepts,
		    // so blocks share the cut node.
		    component.nodes().add(n);

		    for(Iterator k=g.edges().iterator(); k.hasNext();) {
			Edge e = (Edge) k.next();
			component.checkAndAdd(e);
		    }


		}

		BlockNode child = new BlockNode(n, this);
		childNodes.add(child);

		boolean haveFoundAParent = false;

		for(Iterator j=components.iterator(); j.hasNext();) {
		    Graph component = (Graph) j.next();

		    // Only the first component holding the parent node stays in this BlockGraph; every
		    // other component becomes a child block.
		    if(component.nodes().contains(parentNode.node()) && (!haveFoundAParent)) {
			g = component;
			haveFoundAParent = true;
		    }
		    else {
			BlockGraph bg = new BlockGraph(child, component);
			child.addChildGraph(bg);

			bg.split();				

		    }
		}

		// g has been replaced, so the iterator over the old node set is abandoned and split is
		// rerun on the smaller graph.
		break;

	    }
	}

	if(haveSplit) {
	    //re-run split to find more
	    split();
	}

    }

    
    public String toString() {

	return new StringBuffer("bg: ").append(g).toString();
    }

}
