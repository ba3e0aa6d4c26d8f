package rwd.views.abstracttoconcrete.converting;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.views.graph.BlockGraph;
import rwd.views.graph.DirectedEdge;
import rwd.views.graph.Edge;
import rwd.views.graph.FaceCycle;
import rwd.views.graph.Graph;
import rwd.views.graph.Node;
import rwd.views.graph.NodeAllowingDuplicates;
import rwd.views.graph.Position;

/**
 * All state is static, so only one circularisation can run at a time and results such as positions
 * are overwritten by each call.
 */
public class Circulariser {

	private static Position[] positions = null;

	private static TreeSet parentSet = new TreeSet();

	private static Graph tree;

	private static FaceCycle fc;

	private static Vector mappings = new Vector();

	public static Position getPosition(int i) {
		// Valid only after mapInEdgesRoundCircle has filled positions; index beyond its length
		// throws.
		return positions[i];
	}

	/**
	 * The input is a graph with no directed edges and the output is a graph
	 * with directed edges.
	 */
	public static Graph circularise(Graph g, Vector parents) {
		// Must run before mapInEdgesRoundCircle, which sizes the position array from parentSet.
		reduceParentSet(g, parents);
		Graph result = new Graph();

		if (g.nodes().size() == 1) {
			((Node) g.nodes().iterator().next()).setPosition(new Position(0, 0));
			// A single node is placed at the origin and the input graph itself is returned, not a
			// copy.
			return g;
		}

		Vector graphCycles = FaceCycle.faceCycles(g);

		mappings = new Vector();

		result = mapInEdgesRoundCircle(g);

		// Find those edges in g that were not in the spanning tree
		Vector toAddIn = new Vector();
		Iterator edgeIt = g.edges().iterator();
		while (edgeIt.hasNext()) {
			Edge e = (Edge) edgeIt.next();
			// tree is the spanning tree built inside mapInEdgesRoundCircle, so the order of these
			// two steps matters.
			if (!tree.edges().contains(e)) {
				toAddIn.add(e);
			}
		}

		// Each pass adds at most one edge; if no edge can be placed in either direction this loop
		// never ends.
		while (toAddIn.size() > 0) {
			Iterator edgeToAddIt = toAddIn.iterator();
			boolean shouldReverse = false;

			while (edgeToAddIt.hasNext()) {
				Edge edgeToAddIn = (Edge) edgeToAddIt.next();

				Iterator i = edgeToAddIn.ends().iterator();
				Node from = (Node) i.next();
				Node to = (Node) i.next();

				DirectedEdge deToAdd;
				if (!shouldReverse) {
					// First sweep tries each edge in its stored direction; the second sweep tries
					// the reverse.
					deToAdd = new DirectedEdge(from, to);
				} else {
					deToAdd = new DirectedEdge(to, from);
				}

				// Find a directed edge in the faceCycles that equals deToAdd
				FaceCycle oneContainingFc = null;
				Iterator faceCycleIt = graphCycles.iterator();
				while (faceCycleIt.hasNext()) {
					fc = (FaceCycle) faceCycleIt.next();
					Iterator dEdgeIt = fc.directedEdges.iterator();
					while (dEdgeIt.hasNext()) {
						DirectedEdge de = (DirectedEdge) dEdgeIt.next();
						// Only the first face cycle holding the directed edge is kept; if none
						// holds it the next lookup throws.
						if (de.compareTo(deToAdd) == 0
								&& oneContainingFc == null) {
							oneContainingFc = fc;
						}
					}
				}

				// Find out the directed edges that appear in oneContainingFc
				// that come before and after the de we want to add
				DirectedEdge precedingDE = null;
				DirectedEdge followingDE = null;
				Iterator faceIt = oneContainingFc.directedEdges.iterator();
				while (faceIt.hasNext()) {
					DirectedEdge currentDE = ((DirectedEdge) faceIt.next());
					// Nodes are compared by identity here, whereas the cycle search used
					// compareTo.
					if (!(currentDE.from() == deToAdd.from() && currentDE.to() == deToAdd
							.to())) {
						precedingDE = currentDE;
					} else {
						try {
							followingDE = (DirectedEdge) faceIt.next();
						} catch (NoSuchElementException x) {
							// When deToAdd is the last edge of the cycle, its follower wraps round
							// to the first.
							followingDE = (DirectedEdge) oneContainingFc.directedEdges
									.iterator().next();
						}
						// If we are at the first DE then...
						if (precedingDE == null) {
							// When deToAdd is first in the cycle, its predecessor is the last
							// edge, reached by draining the iterator.
							while (faceIt.hasNext()) {
								precedingDE = (DirectedEdge) faceIt.next();
							}
						}
						break;
					}
				}

				// Find the positions in result of the preceding and following
				// edges
				Edge imageOfPreceding = null;
				Edge imageOfFollowing = null;
				Iterator mappingsIt = mappings.iterator();
				// mappings holds alternating pairs: a directed edge of g, then its image edge in
				// result.
				while (mappingsIt.hasNext()) {
					DirectedEdge mappedDE = (DirectedEdge) mappingsIt.next();
					if (mappedDE.compareTo(precedingDE) == 0) {
						imageOfPreceding = (Edge) mappingsIt.next();
					} else if (mappedDE.compareTo(followingDE) == 0) {
						imageOfFollowing = (Edge) mappingsIt.next();
					} else
						mappingsIt.next();
				}

				// Finally add in the edge into result if both imageOfPreceding
				// and imageOfFollowing have been found
				if (imageOfPreceding != null && imageOfFollowing != null) {
					Edge imageEdge = null;

					// Substitute the directed edge in the result set where the
					// labels of the contours match up
					Iterator precedingNodesIt = imageOfPreceding.nodes
							.iterator();
					Node oneEnd = (Node) precedingNodesIt.next();
					Node otherEnd = (Node) precedingNodesIt.next();
					// The new edge's end is matched to the image end whose contour label agrees.
					if (oneEnd.label1().equals(deToAdd.from().label1())) {
						imageEdge = edgeToAddIn.substitute(deToAdd.from(),
								oneEnd);
					} else {
						imageEdge = edgeToAddIn.substitute(deToAdd.from(),
								otherEnd);
					}

					Iterator followingNodesIt = imageOfFollowing.nodes
							.iterator();
					oneEnd = (Node) followingNodesIt.next();
					otherEnd = (Node) followingNodesIt.next();
					if (oneEnd.label1().equals(deToAdd.to().label1())) {
						imageEdge = imageEdge.substitute(deToAdd.to(), oneEnd);
					} else {
						imageEdge = imageEdge
								.substitute(deToAdd.to(), otherEnd);
					}

					// Actually add in the edge to result and update mappings
					result.add(imageEdge);
					// The reversed edge is recorded so the opposite face can find this one as a
					// neighbour later.
					mappings.add(deToAdd.reverse());
					mappings.add(imageEdge);
					toAddIn.remove(edgeToAddIn);
					break;
				}

				if (!(edgeToAddIt.hasNext()) && !shouldReverse) {
					shouldReverse = true;
					// After the last edge in the forward sweep, restart from the first with
					// directions reversed.
					edgeToAddIt = toAddIn.iterator();
				}

			}
		}

		return result;
	}

	/**
	 * The input is a graph with no directed edges and the output is a graph
	 * with directed edges.
	 */
	public static Graph circularise(Graph g, BlockGraph bg) {
		// Same as the other overload except the parent set is not reduced, so parentSet from a
		// previous call is reused.
		Graph result = new Graph();

		if (g.nodes().size() == 1) {
			((Node) g.nodes().iterator().next()).setPosition(new Position(0, 0));
			return g;
		}

		Vector graphCycles = FaceCycle.faceCycles(g);

		mappings = new Vector();

		result = mapInEdgesRoundCircle(g);

		// Find those edges in g that were not in the spanning tree
		Vector toAddIn = new Vector();
		Iterator edgeIt = g.edges().iterator();
		while (edgeIt.hasNext()) {
			Edge e = (Edge) edgeIt.next();
			if (!tree.edges().contains(e)) {
				toAddIn.add(e);
			}
		}

		while (toAddIn.size() > 0) {
			Iterator edgeToAddIt = toAddIn.iterator();
			boolean shouldReverse = false;

			while (edgeToAddIt.hasNext()) {
				Edge edgeToAddIn = (Edge) edgeToAddIt.next();

				Iterator i = edgeToAddIn.ends().iterator();
				Node from = (Node) i.next();
				Node to = (Node) i.next();

				DirectedEdge deToAdd;
				if (!shouldReverse) {
					deToAdd = new DirectedEdge(from, to);
				} else {
					deToAdd = new DirectedEdge(to, from);
				}

				// Find a directed edge in the faceCycles that equals deToAdd
				FaceCycle oneContainingFc = null;
				Iterator faceCycleIt = graphCycles.iterator();
				while (faceCycleIt.hasNext()) {
					fc = (FaceCycle) faceCycleIt.next();
					Iterator dEdgeIt = fc.directedEdges.iterator();
					while (dEdgeIt.hasNext()) {
						DirectedEdge de = (DirectedEdge) dEdgeIt.next();
						if (de.compareTo(deToAdd) == 0
								&& oneContainingFc == null) {
							oneContainingFc = fc;
						}
					}
				}

				// Find out the directed edges that appear in oneContainingFc
				// that come before and after the de we want to add
				DirectedEdge precedingDE = null;
				DirectedEdge followingDE = null;
				Iterator faceIt = oneContainingFc.directedEdges.iterator();
				while (faceIt.hasNext()) {
					DirectedEdge currentDE = ((DirectedEdge) faceIt.next());
					if (!(currentDE.from() == deToAdd.from() && currentDE.to() == deToAdd
							.to())) {
						precedingDE = currentDE;
					} else {
						try {
							followingDE = (DirectedEdge) faceIt.next();
						} catch (NoSuchElementException x) {
							followingDE = (DirectedEdge) oneContainingFc.directedEdges
									.iterator().next();
						}
						// If we are at the first DE then...
						if (precedingDE == null) {
							while (faceIt.hasNext()) { // While not at end of
														// iterator then
								precedingDE = (DirectedEdge) faceIt.next();
							}
						}
						break;
					}
				}

				// Find the positions in result of the preceding and following
				// edges
				Edge imageOfPreceding = null;
				Edge imageOfFollowing = null;
				Iterator mappingsIt = mappings.iterator();
				while (mappingsIt.hasNext()) {
					DirectedEdge mappedDE = (DirectedEdge) mappingsIt.next();
					if (mappedDE.compareTo(precedingDE) == 0) {
						imageOfPreceding = (Edge) mappingsIt.next();
					} else if (mappedDE.compareTo(followingDE) == 0) {
						imageOfFollowing = (Edge) mappingsIt.next();
					} else
						mappingsIt.next();
				}

				// Finally add in the edge into result if both imageOfPreceding
				// and imageOfFollowing have been found
				if (imageOfPreceding != null && imageOfFollowing != null) {
					Edge imageEdge = null;

					// Substitute the directed edge in the result set where the
					// labels of the contours match up
					Iterator precedingNodesIt = imageOfPreceding.nodes
							.iterator();
					Node oneEnd = (Node) precedingNodesIt.next();
					Node otherEnd = (Node) precedingNodesIt.next();
					if (oneEnd.label1().equals(deToAdd.from().label1())) {
						imageEdge = edgeToAddIn.substitute(deToAdd.from(),
								oneEnd);
					} else {
						imageEdge = edgeToAddIn.substitute(deToAdd.from(),
								otherEnd);
					}

					Iterator followingNodesIt = imageOfFollowing.nodes
							.iterator();
					oneEnd = (Node) followingNodesIt.next();
					otherEnd = (Node) followingNodesIt.next();
					if (oneEnd.label1().equals(deToAdd.to().label1())) {
						imageEdge = imageEdge.substitute(deToAdd.to(), oneEnd);
					} else {
						imageEdge = imageEdge
								.substitute(deToAdd.to(), otherEnd);
					}

					// Actually add in the edge to result and update mappings
					result.add(imageEdge);
					mappings.add(deToAdd.reverse());
					mappings.add(imageEdge);
					toAddIn.remove(edgeToAddIn);
					break;
				}

				if (!(edgeToAddIt.hasNext()) && !shouldReverse) {
					shouldReverse = true;
					edgeToAddIt = toAddIn.iterator();
				}

			}
		}

		return result;
	}

	private static Position getPosition(int posNumber, int totalNum,
			int arrayNumber) {
		// Positions are cached by node number, so a slot once set keeps its first radial position.
		if (positions[arrayNumber] == null) {
			positions[arrayNumber] = Position.getRadialPosition(posNumber,
					totalNum, 0.0);
		}
		return positions[arrayNumber];
	}

	private static void reduceParentSet(Graph g, Vector parents) {
		// Zones whose contours match no node label are dropped from the copy; parents itself is
		// unchanged.
		parentSet = new TreeSet(parents);

		Iterator parentIt = parents.iterator();
		while (parentIt.hasNext()) {
			Zone z = (Zone) parentIt.next();
			// Find if z is also in the node list
			Iterator nodeIt = g.nodes().iterator();
			boolean foundMatch = false;
			while (nodeIt.hasNext()) {
				Node n = (Node) nodeIt.next();
				if (n.label1().equals(z.getContainingContours())) {
					foundMatch = true;
					break;
				}
			}

			if (!foundMatch) {
				parentSet.remove(z);
			}
		}

		// Find the smallest node in g
		Iterator nodeIt = g.nodes().iterator();
		Node smallestNode = null;
		while (nodeIt.hasNext()) {
			Node n = (Node) nodeIt.next();
			// The loop stops at the first node, so smallestNode is always the first node of g.
			if ((smallestNode == null)
					|| smallestNode.label1().containsAll(n.label1())) {
				smallestNode = n;
				break;
			}
		}

		// Remove the zone containing only smallestNode from parentSet
		parentIt = parentSet.iterator();
		Zone smallestZone = null;
		while (parentIt.hasNext()) {
			Zone z = (Zone) parentIt.next();
			// Throws if g has no nodes, since smallestNode stays null.
			if (z.getContainingContours().equals(smallestNode.label1())) {
				smallestZone = z;
			}

		}
		if (smallestZone != null) {
			parentSet.remove(smallestZone);
		}
	}

	private static Graph mapInEdgesRoundCircle(Graph g) {
		Graph result = new Graph();

		mappings = new Vector();

		// Set the positions for the nodes in result
		int totalNum = 2 * (g.nodes().size() - 1) + 2 * parentSet.size();
		int posNumber = 0;
		int nodeNumber = 0;
		positions = new Position[totalNum];

		// Find the spanning tree of g
		tree = g.getSpanningTree();

		// Work out the face cycle for the spanning tree
		Vector treeCycle = FaceCycle.faceCycles(tree);
		// A tree has one face, so its single face cycle is the walk round the whole tree.
		fc = (FaceCycle) treeCycle.iterator().next();

		Iterator treeCycleIt = fc.directedEdges.iterator();
		DirectedEdge de = (DirectedEdge) treeCycleIt.next();

		Node nf = null;
		Node nt = de.from();
		NodeAllowingDuplicates nfd = null;
		NodeAllowingDuplicates ntd = new NodeAllowingDuplicates(nt.label1(), nt
				.label2());
		ntd.setPosition(getPosition(posNumber, totalNum, nodeNumber));
		result.add(ntd);
		NodeAllowingDuplicates startNode = ntd;

		treeCycleIt = fc.directedEdges.iterator();
		// Should not be a parent yet, but just check
		boolean wasAtParent = false;
		Iterator parentIt = parentSet.iterator();
		while (parentIt.hasNext()) {
			Zone z = (Zone) parentIt.next();
			if (z.getContainingContours().equals(nt.label1())) {
				// Removing then breaking at once keeps the TreeSet iterator from being used after
				// modification.
				parentSet.remove(z);
				wasAtParent = true;
				break;
			}
		}

		while (treeCycleIt.hasNext()) {
			de = (DirectedEdge) treeCycleIt.next();
			nodeNumber += 1;
			nf = nt;
			nfd = ntd;

			// A node left as a parent takes one extra slot on the way out as well as on the way
			// in.
			if (wasAtParent)
				posNumber += 1;

			posNumber += 1;

			nt = de.to();

			// Check to see if nt is a parent, if so then move along posNumber
			parentIt = parentSet.iterator();
			wasAtParent = false;
			while (parentIt.hasNext()) {
				Zone z = (Zone) parentIt.next();
				if (z.getContainingContours().equals(nt.label1())) {
					parentSet.remove(z);
					posNumber += 1;
					wasAtParent = true;
					break;
				}
			}

			ntd = new NodeAllowingDuplicates(nt.label1(), nt.label2());
			// When the walk has used up all slots it is closing the circle, so it joins back to
			// the start node.
			if (posNumber < totalNum) {
				ntd.setPosition(getPosition(posNumber, totalNum, nodeNumber));
			} else {
				ntd = startNode;
			}

			Edge e = Edge.getEdge(de.from(), de.to());
			Edge ed = e.substitute(nf, nfd);
			Edge edd = ed.substitute(nt, ntd);

			result.add(edd);
			result.add(ntd);

			// Pairs are appended directed edge first, image second, which the lookups in
			// circularise depend on.
			mappings.add(de);
			mappings.add(edd);
		}

		return result;
	}

}
