/*
 * Adds a rotation system to the adjacency-list graph: each vertex keeps its incident edge ends as
 * linked nodes, and their order defines the embedding. getE walks the ends around one vertex,
 * starting just past a given edge and optionally filtered through etype in a directed graph. getF
 * walks a face by alternating a step around a vertex with a jump to the far end of the edge
 * reached. moveE reorders or reattaches edge ends, and main builds a small directed graph,
 * rearranges it and prints some faces.
 */
package dalnotia.graph;

public class AdjListEmbed extends AdjListGraph implements Embedding {
	// *****************************************************************
	// Class FIter
	// *****************************************************************

	class FIter implements EdgeIter {

		/**
		 * Node the walk started from; reaching it again ends the walk.
		 */
		AdjListGraph.Node head;
		AdjListGraph.Node cur;
		/**
		 * 0 steps to next around each vertex, any other value to prev.
		 */
		int dir;

		// -------------------------------------------------------
		// FIter
		// -------------------------------------------------------

		FIter(final AdjListGraph.Node head, final int dir) {
			this.cur = head;
			this.head = head;
			this.dir = dir;
		} // FIter

		// -------------------------------------------------------
		// beg
		// -------------------------------------------------------

		public Edge beg() {
			// A null head gives an empty walk whose first edge is null.
			AdjListGraph.EInfo einfo = cur != null ? getEInfo(cur.id) : null;
			return cur != null ? new Edge(cur.id, einfo.v0, einfo.v1) : null;
		} // beg

		// -------------------------------------------------------
		// next
		// -------------------------------------------------------

		public Edge next() {
			// Step to the neighbouring edge end at the same vertex, then cross that edge to its
			// far end, where the next step happens.
			cur = dir == 0 ? cur.next : cur.prev;
			AdjListGraph.EInfo einfo = getEInfo(cur.id);
			cur = einfo.v0Node == cur ? einfo.v1Node : einfo.v0Node;
			// Back at the start node the face is closed, and the null cur makes end() true.
			if (cur == head) {
				cur = null;
			}
			return cur != null ? new Edge(cur.id, einfo.v0, einfo.v1) : null;
		} // next

		// -------------------------------------------------------
		// end
		// -------------------------------------------------------

		public boolean end() {
			if (cur == null) {
				return true;
			} else {
				return false;
			}
		} // end

	} // FIter

	// *****************************************************************
	// Class AdjListEmbed
	// *****************************************************************

	public AdjListEmbed(final boolean directed) {
		super(directed);
	}

	// -------------------------------------------------------
	// getE
	// -------------------------------------------------------

	public EdgeIter getE(final int v, final int etype, final int dir) {
		AdjListGraph.VInfo info = getVInfo(v);
		// A vertex with no edge ends gets an iterator built on a null node.
		return info.head != null ? getE(v, etype, dir, info.head.id) : new AdjListGraph.PrevNodeIter(null);
	} // getE

	// -------------------------------------------------------
	// getE
	// -------------------------------------------------------

	public EdgeIter getE(final int v, final int etype, final int dir, final int start) {
		AdjListGraph.EInfo startinfo = getEInfo(start);
		// Pick start's end at v; for a self-loop the v0 end is taken.
		AdjListGraph.Node node = startinfo.v0 == v ? startinfo.v0Node : startinfo.v1Node;

		// When start matches etype at v (etype 1 with start ending at v, or 2 with start leaving
		// v), follow the nextSame/prevSame link, otherwise nextDiff/prevDiff, so the walk begins
		// after start rather than on it.
		if (isDirected() && etype != 0) {
			if ((etype == 1) && (startinfo.v1 == v)
					|| (etype == 2) && (startinfo.v0 == v)) {
				node = (dir == 0) ? node.nextSame : node.prevSame;
			} else {
				node = (dir == 0) ? node.nextDiff : node.prevDiff;
			}
		} else {
			node = (dir == 0) ? node.next : node.prev;
		}

		if (isDirected() && etype != 0) {
			if (dir == 0) {
				return new AdjListGraph.NextSameNodeIter(node);
			} else {
				return new AdjListGraph.PrevSameNodeIter(node);
			}
		} else {
			if (dir == 0) {
				return new AdjListGraph.NextNodeIter(node);
			} else {
				return new AdjListGraph.PrevNodeIter(node);
			}
		}
	} // getE

	// -------------------------------------------------------
	// getF
	// -------------------------------------------------------

	public EdgeIter getF(final int e, final int side, final int dir) {
		AdjListGraph.EInfo einfo = getEInfo(e);
		// For dir 0, side 0 starts from the v0 end and side 1 from the v1 end, and dir 1 swaps
		// them; the FIter direction is always the reverse of dir.
		if (side == 0) {
			if (dir == 0) {
				return new FIter(einfo.v0Node, 1);
			} else {
				return new FIter(einfo.v1Node, 0);
			}
		} else {
			if (dir == 0) {
				return new FIter(einfo.v1Node, 1);
			} else {
				return new FIter(einfo.v0Node, 0);
			}
		} // if-else
	} // getF

	// -------------------------------------------------------
	// moveE
	// -------------------------------------------------------

	public void moveE(final int v, final int e0, final int e1, final int dir) { // e0 -> v -> e1
		AdjListGraph.EInfo e0info = getEInfo(e0);
		AdjListGraph.EInfo e1info = getEInfo(e1);

		// e0 and e1 must both have an end at v; only e1's node moves.
		AdjListGraph.Node e0Node = e0info.v0 == v ? e0info.v0Node : e0info.v1Node;
		AdjListGraph.Node e1Node = e1info.v0 == v ? e1info.v0Node : e1info.v1Node;

		e1Node.remove();
		// dir 0 hands insert e0's node and dir 1 its predecessor, placing e1 on one side of e0 or
		// the other in v's rotation.
		e1Node.insert(dir == 0 ? e0Node : e0Node.prev);
	} // moveE

	// -------------------------------------------------------
	// moveE
	// -------------------------------------------------------

	public void moveE(final int e, final int end, final int anchor_e, final int anchor_end, final int dir) {
		AdjListGraph.EInfo einfo = getEInfo(e);
		AdjListGraph.VInfo vinfo = end == 0 ? getVInfo(einfo.v0) : getVInfo(einfo.v1);

		AdjListGraph.Node eNode = end == 0 ? einfo.v0Node : einfo.v1Node;
		// Keep the vertex head valid: advance it, or clear it when e's node was the only one,
		// since its next is then itself.
		if (vinfo.head == eNode) {
			vinfo.head = vinfo.head.next != vinfo.head ? vinfo.head.next : null;
		}
		eNode.remove();

		AdjListGraph.EInfo anchorinfo = getEInfo(anchor_e);
		int anchor_v = anchor_end == 0 ? anchorinfo.v0 : anchorinfo.v1;
		AdjListGraph.Node anchorNode = anchor_end == 0 ? anchorinfo.v0Node : anchorinfo.v1Node;

		// e's endpoint becomes the anchor's vertex before its node joins that vertex's list beside
		// the anchor.
		if (end == 0) {
			einfo.v0 = anchor_v;
		} else {
			einfo.v1 = anchor_v;
		}
		eNode.insert(dir == 0 ? anchorNode : anchorNode.prev);
	} // moveE

	// -------------------------------------------------------
	// main
	// -------------------------------------------------------

	public static void main(final String argv[]) {
		System.out.println("begin...");

		// make graph
		AdjListEmbed G = new AdjListEmbed(true);
		// Seven vertices and eight edges form the test graph, and each moveE then repositions an
		// edge end next to an anchor end.
		for (int v = 0; v < 7; v++) {
			G.addV();
		}
		G.addE(0, 1);
		G.addE(1, 2);
		G.addE(1, 3);
		G.addE(2, 4);
		G.addE(3, 4);
		G.addE(4, 5);
		G.addE(4, 6);
		G.addE(5, 6);

		// modify graph
		G.moveE(1, 0, 0, 1, 0);
		G.moveE(2, 0, 1, 0, 0);
		G.moveE(5, 0, 3, 1, 0);
		G.moveE(6, 0, 5, 0, 0);
		G.moveE(4, 1, 6, 0, 0);

		// print graph
		System.out.println("G is...");
		System.out.println(G);
		System.out.println("CW face right of edge 0...");
		EdgeIter iter = G.getF(0, 1, 0);
		for (Edge edgeA = iter.beg(); !iter.end(); edgeA = iter.next()) {
			System.out.println(edgeA.id + " ");
		}
		System.out.println("CCW face right of edge 0...");
		iter = G.getF(0, 1, 1);
		for (Edge edgeB = iter.beg(); !iter.end(); edgeB = iter.next()) {
			System.out.println(edgeB.id + " ");
		}
		System.out.println("CW face left of edge 1...");
		iter = G.getF(1, 0, 0);
		for (Edge edgeC = iter.beg(); !iter.end(); edgeC = iter.next()) {
			System.out.println(edgeC.id + " ");
		}
		System.out.println("CW face right of edge 1...");
		iter = G.getF(1, 1, 0);
		for (Edge edgeD = iter.beg(); !iter.end(); edgeD = iter.next()) {
			System.out.println(edgeD.id + " ");
		}
		System.out.println("CCW face right of edge 1...");
		iter = G.getF(1, 1, 1);
		for (Edge edgeE = iter.beg(); !iter.end(); edgeE = iter.next()) {
			System.out.println(edgeE.id + " ");
		}

		// end
		System.out.println("end...");
	} // main

} // AdjListEmbed
