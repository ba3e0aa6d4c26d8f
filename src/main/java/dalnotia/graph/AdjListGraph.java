/*
 * Stores a directed or undirected graph as hash tables that map integer ids to vertex and edge
 * records. Each edge has one entry in the circular adjacency list of its tail and one in the list
 * of its head. Each entry sits in three structures: a ring of all entries of its vertex, a ring of
 * entries with the same direction, and links to the nearest entries of the other direction. These
 * let in-edges or out-edges be walked without scanning the whole list. An edge record must be in E
 * before its list entries are built, because linking reads both endpoints. Ids are recycled
 * through sorted used and free sets.
 */
package dalnotia.graph;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

import dalnotia.list.IntIter;

public class AdjListGraph implements Graph {
	private boolean directed;  // whether this is a digraph
	/**
	 * V maps an Integer vertex id to its VInfo and E maps an Integer edge id to its EInfo, so
	 * getNumV and getNumE are just their sizes.
	 */
	private Hashtable V, E;
	/**
	 * Together usedVid and freeVid cover every id from 0 up to the highest used vertex id, and
	 * free ids above it are dropped; edge ids follow the same rule.
	 */
	private TreeSet usedVid, usedEid, freeVid, freeEid;

	// Node is an edge's entry in the circular adjacency list of a vertex.
	// id: id of the edge
	class Node {
		int id;
		Node prevSame, nextSame;   // entries with the same direction
		Node prevDiff, nextDiff;   // nearest entries with the other direction
		Node prev, next;  // all entries of the vertex

		Node (int id) {
			this.id = id;
			prev = next = prevSame = nextSame = this;
			// A null Diff link means the vertex has no entry of the other direction.
			prevDiff = nextDiff = null;
		}

		/**
		 * Both this edge and the edge of before must already be in E, because insert reads their
		 * endpoints.
		 */
		Node (int id, Node before) {
			this.id = id;
			insert(before);
		}

		/**
		 * Splices this entry right after before in the ring of all entries, joins it to the ring
		 * of its own direction, and then repoints the Diff links of the opposite-direction entries
		 * that lie around it.
		 */
		void insert(Node before) {
			Node cur = this;
			prev = before;
			next = before.next;
			prev.next = this;
			next.prev = this;

			EInfo einfo = getEInfo(id);
			EInfo beinfo = getEInfo(before.id);
			// Within one vertex's list, two out-entries share v0 and two in-entries share v1, so
			// in that case this entry follows before in the same-direction ring and takes before's
			// Diff neighbours.
			if (einfo.v0 == beinfo.v0 || einfo.v1 == beinfo.v1) {
				prevSame = before;
				nextSame = before.nextSame;
				prevDiff = before.prevDiff;
				nextDiff = before.nextDiff;
			} else {
				// Otherwise before has the other direction, so before's Diff links are the nearest
				// entries of this entry's direction; if they are null, this is the first entry of
				// its direction and it forms a ring of one with itself.
				prevSame = before.prevDiff != null? before.prevDiff:cur;
				nextSame = before.nextDiff != null? before.nextDiff:cur;
				prevDiff = before;
				nextDiff = before.nextSame;
			}

			// prevSame & nextSame are directly redirected.
			prevSame.nextSame = this;
			nextSame.prevSame = this;
			// Nodes (prevSame, cur) should redirect their nextDiff
			// to cur.
			Node n = prevSame.next;
			// When prevSame is cur itself, this walk passes every other entry of the vertex and
			// points all of them at cur.
			while (n != cur) {
				n.nextDiff = cur;
				n = n.next;
			}
			// Nodes (cur, nextSame) should redirect their prevDiff
			// to cur.
			n = nextSame.prev;
			while (n != cur) {
				n.prevDiff = cur;
				n = n.prev;
			}
		}

		/**
		 * Unlinks this entry from every ring but leaves its own links untouched; if it was the
		 * only entry of its direction, the other entries get null Diff links.
		 */
		void remove() {
			Node cur = this;
			// Nodes (prevSame, cur) should redirect their nextDiff
			// to nextSame.
			// Nodes (cur, nextSame) should redirect their prevDiff
			// to prevSame.
			// prevSame & nextSame are directly redirected.
			Node n = prevSame.next;
			while (n != cur) {
				n.nextDiff = (nextSame != cur)? nextSame: null;
				n = n.next;
			}
			n = nextSame.prev;
			while (n != cur) {
				n.prevDiff = (prevSame != cur)? prevSame: null;
				n = n.prev;
			}
			prevSame.nextSame = nextSame;
			nextSame.prevSame = prevSame;
			prev.next = next;
			next.prev = prev;
		}
	}

	// V[v] = VInfo for vertex v
	class VInfo {
		Node head;  // first entry of the adjacency list
		VInfo() { head = null; }
	}

	class EInfo {
		int v0, v1;  // tail and head vertices
		Node v0Node, v1Node;  // entries in the adjacency lists of v0 and v1

		EInfo(int v0, int v1) {
			this.v0 = v0;  this.v1 = v1;
			v0Node = v1Node = null;
		}
	}

	/**
	 * Walks a ring from head until it comes back to head, so a null head gives an empty iteration;
	 * beg returns the current entry and does not rewind.
	 */
	abstract class NodeIter implements EdgeIter {
		Node head, cur;
		NodeIter(Node head) { cur = this.head = head; }
		public Edge beg() {
			EInfo einfo = (cur!=null)? getEInfo(cur.id): null;
			return (cur!=null)? new Edge(cur.id, einfo.v0, einfo.v1): null;
		}
		public Edge next() {
			move();
			if (cur == head)
				cur = null;
			EInfo einfo = (cur!=null)? getEInfo(cur.id): null;
			return (cur!=null)? new Edge(cur.id, einfo.v0, einfo.v1): null;
		}
		public boolean end() { return (cur == null)? true: false; }
		abstract void move();
	}

	class NextNodeIter extends NodeIter {
		NextNodeIter(Node head) { super(head); }
		void move() { cur = cur.next; }
	}

	/**
	 * Following nextSame visits only entries that have the same direction as head.
	 */
	class NextSameNodeIter extends NodeIter {
		NextSameNodeIter(Node head) { super(head); }
		void move() { cur = cur.nextSame; }
	}

	class PrevNodeIter extends NodeIter {
		PrevNodeIter(Node head) { super(head); }
		void move() { cur = cur.prev; }
	}

	class PrevSameNodeIter extends NodeIter {
		PrevSameNodeIter(Node head) { super(head); }
		void move() { cur = cur.prevSame; }
	}

	/**
	 * Yields used vertex ids in ascending order and returns -1 once they run out; beg only calls
	 * next, so it must be called once, before any next.
	 */
	class VIter implements IntIter {
		Iterator iter;
		VIter() { iter = usedVid.iterator(); }
		public int beg() { return next(); }
		public int next() {
			if (!iter.hasNext()) iter = null;
			return (iter != null)? ((Integer)iter.next()).intValue(): -1;
		}
		public boolean end() { return (iter == null)? true: false; }
	}

	/**
	 * Works like VIter over used edge ids and returns null once they run out.
	 */
	class EIter implements EdgeIter {
		Iterator iter;
		EIter() { iter = usedEid.iterator(); }
		public Edge beg() { return next(); }
		public Edge next() { 
			if (!iter.hasNext()) iter = null;
			if (iter != null) {
				int e = ((Integer)iter.next()).intValue();
				EInfo einfo = getEInfo(e);
				return new Edge(e, einfo.v0, einfo.v1);
			}
			return null;
		}
		public boolean end() { return (iter == null)? true: false; }
	}


	///////////////// methods /////////////////

	public AdjListGraph(boolean directed) {
		this.directed = directed;
		V = new Hashtable();
		E = new Hashtable();
		usedVid = new TreeSet();
		usedEid = new TreeSet();
		freeVid = new TreeSet();
		freeEid = new TreeSet();
	}

	public int getNumV() { return V.size(); }
	public int getNumE() { return E.size(); }
	public boolean isDirected() { return directed; }

	public Edge getEdge(int e) {
		EInfo einfo = getEInfo(e);
		return new Edge(e, einfo.v0, einfo.v1);
	}

	public IntIter getV() { return new VIter(); }
	public EdgeIter getE() { return new EIter(); }
	/**
	 * In a directed graph asked for in-edges or out-edges, a head of the wrong direction is
	 * swapped for its nearest opposite entry, which is null when there is none and so gives an
	 * empty iterator; the same-direction ring then yields only that direction, and undirected
	 * graphs walk every entry.
	 */
	public EdgeIter getE(int v, int etype) {
		VInfo vinfo = getVInfo(v);
		Node node = vinfo.head;
		EInfo einfo = (node != null)? getEInfo(node.id): null;
		if (directed && node != null)
			if ((etype == ROGraph.ETYPE_IN && einfo.v1 != v) ||
					(etype == ROGraph.ETYPE_OUT && einfo.v0 != v))
					node = node.nextDiff;
		if (directed && etype != ROGraph.ETYPE_ALL)
			return new NextSameNodeIter(node);
		else
			return new NextNodeIter(node);
	}

	public int addV() { return createV(); }
	public int addV(int id) { return createV(id); }
	public void removeV(int v) {
		// A fresh iterator is taken after each removal, because removeE unlinks entries and can
		// change the vertex's head.
		Edge e = getE(v, ROGraph.ETYPE_ALL).beg();
		while (e != null) {
			removeE(e.id);
			e = getE(v, ROGraph.ETYPE_ALL).beg();
		}
		V.remove(new Integer(v));
		releaseVid(v);
	}

	/**
	 * createE must run first so the EInfo exists when the list entries read it; the edge is then
	 * entered into v0's list as an out-entry and into v1's list as an in-entry.
	 */
	public Edge addE(int v0, int v1) {
		Edge e = createE(v0, v1);
		insertTail(e, v0);
		insertHead(e, v1);
		return e;
	}
	public Edge addE(int id, int v0, int v1) {
		Edge e = createE(id, v0, v1);
		insertTail(e, v0);
		insertHead(e, v1);
		return e;
	}
	public void removeE(int e) {
		EInfo einfo = getEInfo(e);
		VInfo v0info = getVInfo(einfo.v0);
		VInfo v1info = getVInfo(einfo.v1);
		// Moves head past the entry being removed, or sets it to null when it was the only entry.
		// Both entries are unlinked while the edge is still in E; removing it from E first would
		// make later lookups of this id fail.
		if (v0info.head == einfo.v0Node)
			v0info.head = (v0info.head.next != v0info.head)?
											v0info.head.next: null;
		einfo.v0Node.remove();
		if (v1info.head == einfo.v1Node)
			v1info.head = (v1info.head.next != v1info.head)?
											v1info.head.next: null;
		einfo.v1Node.remove();
		E.remove(new Integer(e));
		releaseEid(e);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		IntIter viter = getV();
		int v = viter.beg();
		while (!viter.end()) {
			buf.append(new StringBuffer(String.valueOf(v)).append(":").toString());
			EdgeIter eiter = getE(v, ROGraph.ETYPE_ALL);
			Edge e = eiter.beg();
			while (!eiter.end()) {
				// For example, edge 3 from vertex 4 to vertex 3 prints as -(3)->3 on the line for
				// 4 and as <-(3)-4 on the line for 3.
				if (e.v0 == v)
					buf.append(
							new StringBuffer("-(").append(e.id)
							.append(")->").append(e.v1).toString());
				else
					buf.append(
							new StringBuffer("<-(").append(e.id)
							.append(")-").append(e.v0).toString());
				e = eiter.next();
			}
			buf.append("\n");
			v = viter.next();
		}
		return buf.toString();
	}


	///////////////// internals /////////////////

	VInfo getVInfo(int v) { return (VInfo)V.get(new Integer(v)); }
	EInfo getEInfo(int e) { return (EInfo)E.get(new Integer(e)); }

	int createV() {
		return createV(nextVid());
	}
	int createV(int v) {
		lockVid(v);
		V.put(new Integer(v), new VInfo());
		return v;
	}
	Edge createE(int v0, int v1) {
		return createE(nextEid(), v0, v1);
	}
	Edge createE(int e, int v0, int v1) {
		lockEid(e);
		E.put(new Integer(e), new EInfo(v0, v1));
		return new Edge(e, v0, v1);
	}
	void insertTail(Edge e, int v) {
		EInfo einfo = getEInfo(e.id);
		VInfo vinfo = getVInfo(v);
		// A new entry is placed right after the current head and then becomes the head itself.
		if (vinfo.head == null)
			vinfo.head = new Node(e.id);
		else
			vinfo.head = new Node(e.id, vinfo.head);
		einfo.v0Node = vinfo.head;
	}
	void insertHead(Edge e, int v) {
		EInfo einfo = getEInfo(e.id);
		VInfo vinfo = getVInfo(v);
		if (vinfo.head == null)
			vinfo.head = new Node(e.id);
		else
			vinfo.head = new Node(e.id, vinfo.head);
		einfo.v1Node = vinfo.head;
	}

	/**
	 * Returns the smallest free id; when no id is free, the used ids are exactly 0 to size-1, so
	 * the size is the next unused id.
	 */
	private int nextVid() {
		if (!freeVid.isEmpty())
			return ((Integer)freeVid.first()).intValue();
		else
			return V.size();
	}
	private int nextEid() {
		if (!freeEid.isEmpty())
			return ((Integer)freeEid.first()).intValue();
		else
			return E.size();
	}

	// ids skipped below a newly used id become free
	private void lockVid(int v) {
		// For example, on an empty set, locking 3 marks 0, 1 and 2 free; locking 1 afterwards only
		// moves 1 from free to used.
		int maxV = usedVid.isEmpty()? -1: ((Integer)usedVid.last()).intValue();
		for (int id = maxV + 1; id < v; id++)
			freeVid.add(new Integer(id));
		freeVid.remove(new Integer(v));
		usedVid.add(new Integer(v));
	}

	private void lockEid(int e) {
		int maxE = usedEid.isEmpty()? -1: ((Integer)usedEid.last()).intValue();
		for (int id = maxE + 1; id < e; id++)
			freeEid.add(new Integer(id));
		freeEid.remove(new Integer(e));
		usedEid.add(new Integer(e));
	}

	// free ids above the highest used id are dropped
	private void releaseVid(int v) {
		// As traced in main: with used 0, 1, 2, 3 and free 4, 5, 6, the tail above 3 removes all
		// three free ids.
		Integer id = new Integer(v);
		usedVid.remove(id);
		freeVid.add(id);
		if (usedVid.isEmpty())
			freeVid.clear();
		else
			freeVid.removeAll(new TreeSet(freeVid.tailSet(usedVid.last())));
	}

	private void releaseEid(int e) {
		Integer id = new Integer(e);
		usedEid.remove(id);
		freeEid.add(id);
		if (usedEid.isEmpty()) {
			freeEid.clear();
			return;
		}
		// The array plays the same role as the copied set in releaseVid.
		Object[] del = freeEid.tailSet(usedEid.last()).toArray();
		for (int i = 0; i < del.length; i++)
			freeEid.remove(del[i]);
	}

	/**
	 * Prints only the vertex id sets.
	 */
	private void status() {
		System.out.println("usedVid =");
		Iterator iter = usedVid.iterator();
		while (iter.hasNext())
			System.out.print(new StringBuffer(String.valueOf((int)((Integer)iter.next()).intValue())).append(" ").toString());
		System.out.println();
		System.out.println("freeVid =");
		iter = freeVid.iterator();
		while (iter.hasNext())
			System.out.print(new StringBuffer(String.valueOf((int)((Integer)iter.next()).intValue())).append(" ").toString());
		System.out.println();
	}

	/**
	 * Builds a seven-vertex digraph and removes vertices 4, 5 and 6, which empties freeVid; then
	 * it adds vertex 10, which marks 4 through 9 free.
	 */
	public static void main(String[] args) {
		System.out.println("begin...");
		AdjListGraph G = new AdjListGraph(true);
		for (int v = 0; v < 7; ++v)
			G.addV();
		G.addE(0, 1);
		G.addE(1, 2);
		G.addE(2, 3);
		G.addE(4, 3);
		G.addE(4, 5);
		G.addE(5, 6);
		G.addE(1, 6);
		System.out.println("G is...");
		System.out.println(G);
		System.out.println("Removing v4 and v5...");
		G.removeV(4);
		G.removeV(5);
		G.status();
		System.out.println("Removing v6...");
		G.removeV(6);
		G.status();
		System.out.println("Adding v10...");
		G.addV(10);
		G.status();
		System.out.println("G is...");
		System.out.println(G);
		System.out.println("end...");
	}
}
