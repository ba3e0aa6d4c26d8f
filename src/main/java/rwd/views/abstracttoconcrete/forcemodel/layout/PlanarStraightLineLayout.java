package rwd.views.abstracttoconcrete.forcemodel.layout;

import java.util.Vector;

import rwd.views.abstracttoconcrete.forcemodel.Graph;
import rwd.views.abstracttoconcrete.forcemodel.Node;

public class PlanarStraightLineLayout implements Layout {

    public void apply(Graph g) {
	//pre: g is planar

	Node[] nodes = g.getNodeArray();
	g.getEdgeArray();

	int highestCount = 0;

	//find the max length of label
	for(int i=0; i<nodes.length; i++) {
	    Node n = nodes[i];
	    int zoneCount = n.getLabel().length();
	    if(zoneCount > highestCount)
		highestCount = zoneCount;
	}


	// Shell i holds nodes whose label length is highestCount-i, so shells run from the longest
	// labels down to length 1. Labels of length zero fall in no shell.
	Node[][] shells = new Node[highestCount][0];

	//fill the shells each with nodes in that shell
	for(int i=0; i<shells.length; i++) {
	    Vector nodesInShell = new Vector();

	    for(int j=0; j<nodes.length; j++) {
		if(nodes[j].getLabel().length() == (highestCount-i)) {
		    nodesInShell.add(nodes[j]);
		}
	    }

	    // Passing the empty array gives toArray a Node[] runtime type, so the cast succeeds even
	    // for an empty shell.
	    shells[i] = (Node[]) nodesInShell.toArray(shells[i]);
	}



	Vector layoutConstraints = new Vector();

	//shells go n..1

	int radius = 0;

	for(int i=0; i<shells.length; i++) {

	    //make sufficient  diff between shell radii (a contour reaches about 250 beyond its nodes)
	    radius = radius + 100;

	    Node[] shell = shells[i];

	    // the shell's nodes evenly round a circle, as Position.getRadialPosition spaces them
	    for(int j=0; j<shell.length; j++) {
		double angle = 2 * Math.PI * j / shell.length;
		shell[j].setX(radius * Math.cos(angle));
		shell[j].setY(radius * Math.sin(angle));
	    }
	}

    }

}
