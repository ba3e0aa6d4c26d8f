/*
 * Graph nodes labelled by two sets, label1 and label2, and interned in a static library so that
 * getNode gives back the same object for equal labels, which lets Graph compare nodes with ==.
 * Distance between nodes is the size of the symmetric difference of their label1 sets. along and
 * path step one label element at a time to produce the intermediate nodes that Graph inserts to
 * join components. Ordering is by label1, then label2, then position.
 */
package rwd.views.graph;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class Node implements Comparable {
	
	/**
	 * Every node built is stored here so getNode can find it again by its labels.
	 */
	private static TreeSet nodeLibrary = new TreeSet();
	private static TreeSet alternateNodeLibrary = new TreeSet();
	private TreeSet label1;
	private TreeSet label2;
	private Position position;
	public Vector constraints;
	
	/**
	 * If comparing with library entries throws ClassCastException, the node is stored in the
	 * alternate library instead.
	 */
	protected Node(TreeSet label1, TreeSet label2) {
		this.label1 = label1;
		this.label2 = label2;
		try {
		    nodeLibrary.add(this);}
		catch (ClassCastException x) {
			alternateNodeLibrary.add(this);			
		}
	}
		    
	/**
	 * Linear search of both libraries for equal label sets, with a comparison failure treated as
	 * no match; otherwise a new node is built and registered. The label sets are kept, not copied,
	 * so changing them later changes which lookups match this node.
	 */
	public static Node getNode(TreeSet label1, TreeSet label2) {
		Iterator i = nodeLibrary.iterator();
		while (i.hasNext()) {
			Node n = (Node) i.next();
			try {
			    if (n.label1().equals(label1) && n.label2().equals(label2))
				return n;}
			    catch (ClassCastException e) {};
		}
		i = alternateNodeLibrary.iterator();
		while (i.hasNext()) {
			Node n = (Node) i.next();
			if (n.label1().equals(label1) && n.label2().equals(label2)) 
				return n;
		}
		return new Node(label1, label2);
	}
	
	/**
	 * Moves c from label1 to label2, or otherwise adds it to label1 and removes it from label2;
	 * for example n({A},{B}) along B gives n({A,B},{}).
	 */
	protected Node along(Comparable c) {
		TreeSet newLabel1 = (TreeSet) label1.clone();
		TreeSet newLabel2 = (TreeSet) label2.clone();
		if (label1.contains(c)) {
			newLabel1.remove(c);
			newLabel2.add(c);
		}
		else {
			newLabel1.add(c);
			newLabel2.remove(c);			
		}
		return getNode(newLabel1, newLabel2);			
	}
	
	/**
	 * Returns the intermediate nodes between this and target, excluding both, stepping each time
	 * along the smallest differing element; distance d gives d-1 nodes. From label1 {} to {A,B} it
	 * steps to {A}, which is at distance one, so the result holds only that node.
	 */
	protected TreeSet path(Node target) { // as a set not according to connectivities
		TreeSet result = new TreeSet();
		TreeSet symDiff = symmDiff(target);
		if (symDiff.size() < 2) return result;
		Node next = along((Comparable) symDiff.iterator().next());
		result.add(next);
		TreeSet nextOne = next.path(target);
		if (nextOne == null) return result;
		result.addAll(nextOne);
		return result;	
	}
	
	/**
	 * Equal labels with a position missing on either side compare as 0.
	 */
	public int compareTo(Object o) {
		TreeSet labela;
		TreeSet labelb;
		Node other = null;
		try {
		    other = (Node) o;}
		catch (ClassCastException x) {
			System.out.println("class cast exception in Node");
		}
		labela = label1();
		labelb = other.label1();
		if (labela.size() < labelb.size()) return -1;
		else if (labela.size() > labelb.size()) return 1;
		else {
			Iterator i1 = labela.iterator();
			Iterator i2 = labelb.iterator();
			while (i1.hasNext()) {
				int n;
				Comparable c1 = (Comparable) i1.next();
				Comparable c2 = (Comparable) i2.next();
				if ((n = c1.compareTo(c2)) != 0) return n;
			}
			labela = label2();
			labelb = other.label2();
			if (labela.size() < labelb.size()) return -1;
			else if (labela.size() > labelb.size()) return 1;
			else {
				Iterator i11 = labela.iterator();
				Iterator i21 = labelb.iterator();
				while (i11.hasNext()) {
					int n;
					Comparable c1 = (Comparable) i11.next();
					Comparable c2 = (Comparable) i21.next();
					if ((n = c1.compareTo(c2)) != 0) return n;
				}
				if (position != null && other.position != null) {
					int result = position.compare(other.position);
					return result;
				}

				return 0;
			}	
		}
	}
	
	public TreeSet label1() {
		return label1;
	}
	
	public TreeSet label2() {
		return label2;
	}
	
	public String toString() {
		return new StringBuffer("n(").append(label1).append(",").append(label2).append(")").toString();
	}
	
	/**
	 * Only label1 is compared; {A,B} against {B,C} gives {A,C}, so distance is 2.
	 */
	public TreeSet symmDiff(Node n) {
		TreeSet countSet = new TreeSet();
		Iterator i = label1.iterator();
		TreeSet others = n.label1();
		while (i.hasNext()) {
			Object o = i.next();
			if (!others.contains(o)) countSet.add(o);			
		}
		i = others.iterator();
		TreeSet these = label1();
		while (i.hasNext()) {
			Object o = i.next();
			if (!these.contains(o)) countSet.add(o);			
		}
		return countSet;
	}
	
	protected int distance(Node n) {
		return symmDiff(n).size();		
	}

	public Position getPosition(){
		return position;
	}

	public void setPosition(Position p){
		position  = p;
	}
	public void setConstraints(Vector constraints){
		this.constraints = constraints;
	}
}
