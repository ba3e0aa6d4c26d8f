/*
 * Undirected graphs whose nodes are interned Node objects, built from the zones of a unitary
 * diagram by maxDual and then analysed or reshaped. Reachability is found by repeated neighbour
 * expansion in getReachFrom, and component counts, connectivity tests, the component, block and
 * cut splits, and the connectivity repair in getFix and getDisconnectedFix are all built on it.
 * The labels set is kept in step with the nodes by the constructor and add(Node), and per-label
 * checks read it. shrink keeps edgesRemoved and history between calls, so a search continues
 * across calls until clearHistory resets it.
 */
package rwd.views.graph;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;

public class Graph {
	
	private TreeSet nodes;
	private TreeSet edges;
	/**
	 * Union of label1 and label2 of every node added through the constructor or add(Node);
	 * add(Edge) does not change it.
	 */
	private TreeSet labels; // labels that have been used in the graph

	public TreeSet nodes() {return nodes;}
	public TreeSet edges() {return edges;}
	public TreeSet labels() {return labels;}

	public Graph(){
		nodes = new TreeSet();
		edges = new TreeSet();	
		labels = new TreeSet();		
	}
	/**
	 * The given sets are stored themselves, not copied, so later changes through either reference
	 * affect both; only labels is rebuilt from the nodes.
	 */
	public Graph(TreeSet nodes, TreeSet edges) {
		this.nodes = nodes;
		this.edges = edges;
		this.labels = new TreeSet();
		Iterator i = nodes.iterator();
		while (i.hasNext()) {
			Node n = (Node) i.next();
			labels.addAll(n.label1());
			labels.addAll(n.label2());
		}
	}
	
	public String toString() {
		return new StringBuffer("Nodes: ").append(nodes).append(" and Edges: ").append(edges).toString();
	}
	
	public void add(Node n) {
		nodes.add(n);
		labels.addAll(n.label1());
		labels.addAll(n.label2());
	}
	
	/**
	 * No check that the edge's ends are in nodes; checkAndAdd is the checked form.
	 */
	public void add(Edge e) {
		edges.add(e);
	}
	
	public boolean checkAndAdd(Edge e) {
		if (nodes.containsAll(e.nodes)) {
			edges.add(e);
			return true;
		}
		return false;
	}
	
	/**
	 * One expansion step: a clone of the input grows, so the input set itself is left as it was.
	 */
	private TreeSet addNbrs(TreeSet nodes) {// add the neighbours of nodes to the set and return the union
		Iterator in = nodes.iterator();
		TreeSet neighbours = (TreeSet) nodes.clone();
		while (in.hasNext()) {
			Node n = (Node) in.next();
			Iterator ie = edges.iterator();
			while (ie.hasNext()) {
				Edge e = (Edge) ie.next();
				if (e.ends().contains(n))
					neighbours.addAll(e.nodes);
			}
		}
		return neighbours;
	}
	
	/**
	 * Expands once per node in the graph, which is enough because a shortest path has fewer edges
	 * than there are nodes; for a path a-b-c from a it gives {a,b}, then {a,b,c}, then no change.
	 */
	private TreeSet getReachFrom(Node n) { // the set of nodes reachable from n
		TreeSet component = new TreeSet();  // at least n
		component.add(n);
		Iterator i = nodes.iterator();
		while (i.hasNext()) {
			i.next();
			component = addNbrs(component);		 
		}
		return component;
	}
	
	/**
	 * Takes the first unvisited node, removes all it reaches, counts one, and repeats; an empty
	 * graph gives 0.
	 */
	private int countComponents() { // possibility of optimisation in the getReachFrom to eliminate component
		int result = 0;
		if (nodes.size() == 0) return 0;
		TreeSet allNodes = (TreeSet) nodes.clone();
		while (allNodes.size() > 0) {
		   Node n = (Node) allNodes.iterator().next();
		   TreeSet reach = getReachFrom(n);
		   result = result + 1;
		   Iterator reachIt = reach.iterator();
		   while (reachIt.hasNext()) {
		   	  Node reachedNode = (Node) reachIt.next();
		      allNodes.remove(reachedNode);
		   }
		}
		return result;
	}
	/**
	 * Each component first gets its node set and no edges; each edge then goes to the first
	 * component holding all its nodes, the empty-bodied loop stopping as soon as checkAndAdd
	 * accepts it.
	 */
	public Vector components() { // the vector of component graphs
		Vector components = new Vector();
		if (nodes.size() == 0) return components;
		TreeSet allNodes = (TreeSet) nodes.clone();
		while (allNodes.size() > 0) {
		   Node n = (Node) allNodes.iterator().next();
		   TreeSet reach = getReachFrom(n);
		   components.add(new Graph(reach, new TreeSet()));
		   allNodes.removeAll(reach);
		}
		Iterator edgeIt = edges.iterator();
		while (edgeIt.hasNext()) {
			Edge e = (Edge) edgeIt.next();
			Iterator componentIt = components.iterator();
			Graph component = null;
			while (componentIt.hasNext() && !(component = (Graph) componentIt.next()).checkAndAdd(e));			
		}
		return components;
	}
	
	/**
	 * An empty graph has zero components, so it counts as not connected.
	 */
	private boolean isConnected() {
		if (countComponents() == 1) return true;
		else return false;
	}
	
	public String getConnectivityFix() {
		return new StringBuffer("add").append(getFix()).toString();
	}
	
	/**
	 * Returns the nodes to add as text: whole-graph disconnection is fixed first; otherwise the
	 * first label c whose nodes with c in label1, or whose nodes without it, induce a disconnected
	 * subgraph supplies a fix, the fix nodes and their distance-one edges are added to a copy, and
	 * the search repeats on that copy, concatenating each fix.
	 */
	private String getFix() { // assumes there are no isolated nodes with empty labels (must have at least one edge)
		if (!isConnected()) return new StringBuffer().append(getDisconnectedFix()).toString();
		TreeSet firstFix = null;
		Iterator i = labels.iterator();
		while (i.hasNext()) {
			Comparable c = (Comparable) i.next();
			Graph subGraph = new Graph();
			Iterator nodeIt = nodes.iterator();
			while (nodeIt.hasNext()) {
				Node n = (Node) nodeIt.next();
				if (n.label1().contains(c)) subGraph.add(n);
			}
			Iterator edgeIt = edges.iterator();
			while (edgeIt.hasNext()) {
				Edge e = (Edge) edgeIt.next();
				if (subGraph.nodes.containsAll(e.ends())) subGraph.add(e);
			}
			// The subgraph holds only the edges with both ends inside it.
			if (subGraph.nodes.size() != 0 && !subGraph.isConnected()) {firstFix = subGraph.getDisconnectedFix(); break;} 
			subGraph = new Graph();
			nodeIt = nodes.iterator();
			while (nodeIt.hasNext()) {
				Node n = (Node) nodeIt.next();
				if (!n.label1().contains(c)) subGraph.add(n);
			}
			edgeIt = edges.iterator();
			while (edgeIt.hasNext()) {
				Edge e = (Edge) edgeIt.next();
				if (subGraph.nodes.containsAll(e.ends())) subGraph.add(e);
			}
			if (subGraph.nodes.size() != 0 && !subGraph.isConnected()) {firstFix = subGraph.getDisconnectedFix(); break;} 
		}
		if (firstFix == null) return "";
		Iterator fixIt = firstFix.iterator();
		// Works on copies so this graph is left unchanged.
		Graph extendedGraph = new Graph((TreeSet) nodes.clone(), (TreeSet) edges.clone());
		while (fixIt.hasNext()) {
			Node n = (Node) fixIt.next();
			extendedGraph.add(n);
		}
		Iterator extend1 = extendedGraph.nodes.iterator();
		while (extend1.hasNext()) {
			Node n1 = (Node) extend1.next();
			Iterator extend2 = extendedGraph.nodes.iterator();
			while (extend2.hasNext()) {
				Node n2 = (Node) extend2.next();
				// Joins every pair whose label1 sets differ in exactly one element; both orders
				// are visited, so getEdge is asked for each pair twice.
				if (n1.symmDiff(n2).size() == 1) extendedGraph.add(Edge.getEdge(n1, n2));
			}
		}
		return new StringBuffer().append(firstFix).append(extendedGraph.getFix()).toString();
	}

	/**
	 * Every node is kept; only edges whose label compares equal to c are dropped.
	 */
	private Graph getGraphWithoutContour(Comparable c) { // remove all edges labelled c
		Graph g = new Graph();
		Iterator i = nodes.iterator();
		while (i.hasNext()) {
			Node n = (Node) i.next();
			g.add(n);
		}
		i = edges.iterator();
		while (i.hasNext()) {
			Edge e = (Edge) i.next();
			if (e.label().compareTo(c) != 0) {
				g.add(e);
			}
		}
		return g;
	}
	
	/**
	 * Finds the component of the first node and one other component, picks the closest cross pair
	 * by label distance (the first such pair on ties, because of the strict comparison), adds
	 * Node.path between them with edges to every node at distance one, and recurses on the
	 * enlarged copy. Returns all nodes added; empty when the graph is empty or already connected.
	 */
	private TreeSet getDisconnectedFix() { // could assume that components are small
		TreeSet result = new TreeSet();
		if (nodes.size() == 0) return result;
		TreeSet reach1 = getReachFrom((Node) nodes.iterator().next());
		if (reach1.equals(nodes)) return result;
		TreeSet reach2 = null;        // reachable from n2;
		Iterator nodeIt = nodes.iterator();
		while (nodeIt.hasNext()) {
			Node n2 = (Node) nodeIt.next();
			if (!reach1.contains(n2)) {
				reach2 = getReachFrom(n2);
				break;
			}
		}
		Iterator i1 = reach1.iterator();
		Iterator i2 = reach2.iterator();
		Node first = (Node) i1.next();
		Node second = (Node) i2.next();
		int steps = first.distance(second);
		i1 = reach1.iterator();
		while (i1.hasNext()) {
			Node n1 = (Node) i1.next();
			i2 = reach2.iterator();
			while (i2.hasNext()) {
				Node n2 = (Node) i2.next();
				if (n1.distance(n2) < steps) {
					first = n1;
					second = n2;
					steps = n1.distance(n2);
				}
			}
		}		
		Graph bigger = new Graph((TreeSet) nodes.clone(), (TreeSet) edges.clone());
		TreeSet path = first.path(second);
		// Nodes at distance below two have no intermediate nodes, so nothing is proposed.
		if (path.size() == 0) return result;
		Iterator i = path.iterator();
		while (i.hasNext()) {
			Node n = (Node) i.next();
			bigger.add(n);
			Iterator bigI = bigger.nodes.iterator();
			while (bigI.hasNext()) {
				Node nAlready = (Node) bigI.next();
				if (n.distance(nAlready) == 1) bigger.add(Edge.getEdge(n, nAlready));
			}
		}
		TreeSet nextFix = bigger.getDisconnectedFix();
		if (nextFix.size() == 0) return path;
		path.addAll(nextFix);
		return path;
	}
	
	 /**
	  * Each zone becomes a node with its containing contours as label1 and its excluding contours
	  * as label2; two zones are joined when one's containing set is the other's plus exactly one
	  * contour, such as {A,B} and {A}.
	  */
	 public static Graph maxDual(UnitaryDiagram ud) { // all Venn dual edges, most edges of the zone dual.
		Graph result = new Graph();
		Iterator zoneIt = ud.getCloneOfZoneSet().iterator();
		while (zoneIt.hasNext()) {
			 Zone z = (Zone) zoneIt.next();
			 Vector a = z.getContainingContours();
			 result.add(Node.getNode(new TreeSet(a), new TreeSet(z.getExcludingContours())));		 	 
		}
		zoneIt = ud.getCloneOfZoneSet().iterator();
		while (zoneIt.hasNext()) {
			 Zone z1 = (Zone) zoneIt.next();
			 Iterator zoneIt2 = ud.getCloneOfZoneSet().iterator();
			 while (zoneIt2.hasNext()) {
			 	Zone z2 = (Zone) zoneIt2.next();
			 	// Moves zoneIt2 past z1, so z1 is compared only with the zones after it in a fresh
			 	// clone's order.
			 	if (z2.equals(z1)) break;	 	 		 	 		 	 	
			 }
			 while (zoneIt2.hasNext()) {
			 	Zone z2 = (Zone) zoneIt2.next();
			 	TreeSet contours1 = new TreeSet(z1.getContainingContours());
			 	TreeSet contours2 = new TreeSet(z2.getContainingContours());			 	
			 	if (contours1.size() == contours2.size() + 1 && contours1.containsAll(contours2) || (contours2.size() == contours1.size() + 1 && contours2.containsAll(contours1)))			 	
					result.add(Edge.getEdge(Node.getNode(contours1, new TreeSet(z1.getExcludingContours())), Node.getNode(contours2, new TreeSet(z2.getExcludingContours())))); 		 	 		 	 		 	 				
			 }
		}		 
		return result;	 
	 }	
	
	/**
	 * Needs the graph connected and, for each label, at most two components once that label's
	 * edges are removed.
	 */
	public boolean passesConnectivity() {
		if (!isConnected()) return false;
		Iterator i = labels.iterator();
		while (i.hasNext()) {
			Comparable c = (Comparable) i.next();
			Graph g = getGraphWithoutContour(c);
			if (g.countComponents() > 2) return false;			
		}
		return true;  // for checking shrinking spiders at a given connectivity level
	}
//-- SHRINKING
	
	Vector edgesRemoved = new Vector(); // string them together as an Edge is a list of two nodes
	/**
	 * history holds a copy of every edgesRemoved sequence already tried, so shrink never takes the
	 * same sequence twice; edgesRemoved is the current sequence in removal order.
	 */
	Vector history = new Vector();  // of Vector
	
	/**
	 * Without this a new search still skips every sequence recorded by earlier calls.
	 */
	public void clearHistory() {
		edgesRemoved = new Vector();
		history = new Vector();
	}
	
	/**
	 * Tries edges in order, skipping those with an end whose label1 is empty and those that would
	 * repeat a tried sequence; an edge is removed only if each per-label graph still has exactly
	 * two components without it. If none qualifies, the last removed edge is restored and the
	 * search repeats; null when there is nothing left to restore.
	 */
	public Graph shrink() { // removes one edge and records the removed edges in history
		Iterator edgeIt = null;
		TreeSet edgeSetCopy = new TreeSet();
		Iterator histIt = null;
		Iterator compIt = null;
		Vector checkTwoComponents = new Vector();
		Vector newSubGraphs = null;
		Graph subGraph = null;
		Graph newSubGraph = null;
		// The per-label graphs are built once from the edges as they stand at the start of this
		// call.
		Iterator labelIt = labels().iterator();
		while (labelIt.hasNext()) {
			checkTwoComponents.add(getGraphWithoutContour((Comparable) labelIt.next()));
		}
		edgeSetCopy = (TreeSet) edges.clone();   // it was necessary to clone because edges are removed
		edgeIt = edgeSetCopy.iterator();     // while the iterator is running
		charLoop:
		while (edgeIt.hasNext()) {
		   Edge e = (Edge) edgeIt.next();
		   TreeSet ends = e.ends();
		   Iterator i = ends.iterator();
		   while (i.hasNext()) {
			  Node n = (Node) i.next();
			  if (n.label1().size() == 0) {
				  continue charLoop;									
			  }
		   }
		   edgesRemoved.add(e);
		   histIt = history.iterator();
		   while (histIt.hasNext()) {
			  Vector historical = (Vector) histIt.next();
			  // Vector.equals compares in order, so the same edges removed in another order count
			  // as a different sequence.
			  if (historical.equals(edgesRemoved)) {
			    edgesRemoved.remove(e);
			    continue charLoop;
			  }		  			  
		   }
		   // Recorded before the test, so a rejected sequence is not tried again either.
		   Vector al = (Vector) edgesRemoved.clone();
		   history.add(al);
		   boolean passesAll = true;
		   newSubGraphs = new Vector();
		   compIt = checkTwoComponents.iterator();
		   while (compIt.hasNext()) { // test that every graph without a contour keeps two components
		   	   subGraph = (Graph) compIt.next();
		   	   // The node set is shared and only the edge set copied, so removing e leaves the
		   	   // graphs in checkTwoComponents intact.
		   	   newSubGraph = new Graph(subGraph.nodes, (TreeSet) subGraph.edges.clone());
			   newSubGraph.edges.remove(e);
		   	   newSubGraphs.add(newSubGraph);
			   if (newSubGraph.countComponents() != 2) {passesAll = false; break;}
		   }		   
		   if (passesAll) {
		   	 checkTwoComponents = newSubGraphs;
			 edges.remove(e);
	         return this;
		   } 
		   edgesRemoved.remove(e);
		}
		// Backtracking step: the most recent removal is undone and the search restarts, with
		// history blocking the sequence just abandoned.
		if (edgesRemoved.size() != 0) {
			Iterator i = edgesRemoved.iterator();
			Edge e = null;
			while (i.hasNext()) e = (Edge) i.next();
			edgesRemoved.remove(e);
			edges.add(e);
			return shrink();			
		}	
		return null;
	}
	/**
	 * Cut vertices are nodes whose removal with their edges leaves the rest not connected; the
	 * only node of a one-node graph counts, since the empty rest has zero components. For each cut
	 * vertex the first piece holding it is split into the components left without it. The result
	 * mixes Graph pieces with Node entries, each placed before the piece split off at it.
	 */
	public Vector blocksAndCuts() {
		Vector cutVxs = new Vector();
        Iterator i = nodes.iterator();                 // get the cut sets
		while (i.hasNext()) {
			Node n = (Node) i.next();
	        TreeSet nodesCopy = (TreeSet) nodes.clone();
    	    TreeSet edgesCopy = (TreeSet) edges.clone();
        	nodesCopy.remove(n);
    	    Iterator j = edges.iterator();
			while (j.hasNext()) {
				Edge e = (Edge) j.next();
				if (e.nodes.contains(n)) edgesCopy.remove(e);
			}
		    Graph temp = new Graph(nodesCopy, edgesCopy);
    		if (!temp.isConnected()) cutVxs.add(n);// cut set if the graph without the node is not connected
		}		
		Vector result = new Vector();
		Graph graph;
		result.add(new Graph((TreeSet) nodes.clone(), (TreeSet) edges.clone()));
	    Iterator it = cutVxs.iterator();
	    Node cutv;
    	blockLoop:
    	while (it.hasNext()) {
	    	cutv = (Node) it.next();
	    	Iterator blockIt = result.iterator();
	    	// A Node entry is always followed by a Graph, so after a failed cast the next element
	    	// is a piece.
	    	try {   // result also holds cut vertices, which are skipped
	    	    graph = (Graph) blockIt.next();}
	    	    catch (ClassCastException x) {
	    	    	graph = (Graph) blockIt.next();    	    	
	    	    };
    		while (!graph.nodes.contains(cutv)) {
    	    	if (!blockIt.hasNext()) continue blockLoop;
    	    	try {
    	    	   graph = (Graph) blockIt.next();}
    	    	   catch (ClassCastException x) {
    	    	   graph = (Graph) blockIt.next();    	    	
	    	    };
	    	}
    		TreeSet nodesCopy = (TreeSet) graph.nodes.clone();
		    TreeSet edgesCopy = (TreeSet) graph.edges.clone();
		    nodesCopy.remove(cutv);
	        Iterator edgeIt = graph.edges.iterator();
	        while (edgeIt.hasNext()) {
	        	Edge e = (Edge) edgeIt.next();
	        	if (e.nodes.contains(cutv)) edgesCopy.remove(e);	        	
	        }
		    Graph temp = new Graph(nodesCopy, edgesCopy);
		    Iterator itNodes = nodesCopy.iterator();
		    TreeSet usedNodes = new TreeSet();
		    Node n;
		    boolean isFirstBlock = true;
		    while (itNodes.hasNext()){
		    	n = (Node) itNodes.next();
		    	if (usedNodes.contains(n)) continue;
		    	TreeSet reach = temp.getReachFrom(n);
		    	usedNodes.addAll(reach);
		    	TreeSet reachEdges = new TreeSet();
		    	Iterator edgeIt1 = edgesCopy.iterator(); //(note edges not nodes)
		    	while (edgeIt1.hasNext()){
		    		Edge edge = (Edge) edgeIt1.next();
		    		// An edge is kept when its first node lies in this component; edges touching
		    		// cutv are already gone from edgesCopy.
		    		if (reach.contains(edge.nodes.iterator().next())) 
		    		    reachEdges.add(edge);
		    	}
		    	Graph block = new Graph(reach, reachEdges);
		    	// block and newGraph are built on the same reach and reachEdges sets, so cutv and
		    	// its edges into this component, added through block, also end up in newGraph.
		    	block.add(cutv);
		        edgeIt1 = edges.iterator();
		        while (edgeIt1.hasNext()) {
		        	Edge edge = (Edge) edgeIt1.next();
		        	Iterator eit = edge.nodes.iterator();
		        	Node oneNode = (Node) eit.next();
		        	Node anotherNode = (Node) eit.next();
		        	// Nodes are compared with ==, which relies on Node.getNode returning one
		        	// object per label pair.
		        	if ((reach.contains(oneNode) && anotherNode == cutv) || (reach.contains(anotherNode) && oneNode == cutv))
		        	    block.add(edge);	
		        }
		    	Graph newGraph = new Graph(reach, reachEdges);
		        // The first component takes the split piece's index; later ones are appended, each
		        // after cutv.
		        if (!isFirstBlock) {
		           result.add(cutv); 
		           result.add(newGraph);
		    	}
		    	else {
		    	   int j = result.indexOf(graph);
                   result.remove(graph);
                   result.add(j, newGraph);
		    	   isFirstBlock = false;   // used only once for the first spanning component of the remaining graph
		    	}
		}
	}
	return result;	
	}
// SPANNING TREE
	
	public Graph getSpanningTree() { // spanning tree for connected diagram
		TreeSet addableNodes;
		TreeSet addableEdges;
		if (!isConnected()) return null;
		if (nodes.size() < 2) return this;
		Iterator i;
		Graph result = new Graph();
		Iterator nodeIt = nodes.iterator();
		while (nodeIt.hasNext()) {
			Node n = (Node) nodeIt.next();
			if (n.label1().size() == 0) {
				result.add(n);
				break;
			}			
		}
	    if (result.nodes.size() == 0) result.add((Node) nodes.iterator().next());   
		while (result.edges.size() < nodes.size() - 1) {
			addableNodes = new TreeSet();
			addableEdges = new TreeSet();
			i = result.nodes.iterator();
			while (i.hasNext()) {
				Node n = (Node) i.next();
				Iterator edgeIt = edges.iterator();
				while (edgeIt.hasNext()) {
					Edge e = (Edge) edgeIt.next();
					Iterator endsIt = e.ends().iterator();
					Node n1 = (Node) endsIt.next();
					Node n2 = (Node) endsIt.next();
					// The addableNodes check gives each new node a single edge, so the result
					// stays a tree.
					if (n1 == n && !result.nodes.contains(n2) && !addableNodes.contains(n2)) {
						addableNodes.add(n2);
						addableEdges.add(e);						
					}
					else if (n2 == n && !result.nodes.contains(n1) && !addableNodes.contains(n1)) {
						addableNodes.add(n1);
						addableEdges.add(e);						
					}

				}
			}
			i = addableNodes.iterator();
			while (i.hasNext()) result.add((Node) i.next());
			i = addableEdges.iterator();
			while (i.hasNext()) result.add((Edge) i.next());
		}
		return result;
	}
	public int size() {return nodes.size();}
}
