package dalnotia.algorithms.jordan;

import java.util.BitSet;

import dalnotia.graph.Edge;
import dalnotia.graph.Jordan;
import dalnotia.graph.ROJordan;

/**
	This class tracks the modifications made to a Jordan-Curve system.
	Changes can be undone by invoking undo. Only additions and 
	removals made directly through this class will be tracked in the
	undo list.
*/
public class ChangeTracker extends dalnotia.algorithms.embedding.ChangeTracker {
	  private Jordan G;
	  
	  /**
	   * Extends the embedding edge record with the curve labels, so an undone removal restores
	   * labels as well as endpoints.
	   */
	  protected class EInfo extends dalnotia.algorithms.embedding.ChangeTracker.EInfo
	  {
		  BitSet l; // labeles for edge
		  
		  // Constructor
		  EInfo(int id, int v0, int v1, int v0e, int v1e, BitSet l) {
			  super( id, v0, v1, v0e, v1e);
			  this.l = l;
		  }
	  }
	  
	  /**
	   * Contruct an object to track all changes made to g.
	   * changes to g can be reverted or repeated. 
	   */
	  public ChangeTracker(Jordan G) { 
	    super(G); // invoke parent constructor
	    this.G = G;
	  }
	  
	  /**
	   * Returns a reference to g with no modification privileges.
	   */
	  public ROJordan J(){return G;} // need to overide this method
	  	  
	  /**
	  	 * Generic edge record creation method
	  	 */
	  protected Object record(int e)
	  {
		  Edge edge = G.getEdge(e);
		  // The first edge at each endpoint other than e is recorded as its neighbour; -1 marks
		  // that e was the only edge there.
		  Edge v0e = G.getE(edge.v0(),0,0,e).beg();
		  Edge v1e = G.getE(edge.v1(),0,0,e).beg();
		  
		  return new EInfo(e,edge.v0(),edge.v1(),
				  v0e.id()!=e ? v0e.id() : -1,
				  v1e.id()!=e ? v1e.id() : -1,
				  G.getLabel(e));
	  }

	  /**
	   * Generic edge restoration method
	   **/
	  protected Edge restore( Object info)
	  {
		  // The parent rebuilds the edge first, so its new id is known before the labels are put
		  // back on it.
		  Edge e = super.restore(info);
		  EInfo einfo = (EInfo) info;
		  // The recorded label set is reattached as is, under the restored edge id, which may
		  // differ from the removed one.
		  G.setLabel( e.id(), einfo.l);
		  return e;
	  }
	  
	  /**
	   * Simple test harness...
	   */
	  public static void main(String[] args){
		    Jordan G = new Sample(0).G();
		    System.out.println("Original graph...");
		    System.out.println(G);
		    ChangeTracker alg = new ChangeTracker(G);
		    // Only removals made through the tracker are recorded, so undo can put these edges
		    // back.
		    alg.removeE(8);
		    alg.removeE(10);
		    System.out.println("Modified graph missing edges 8 and 10...");
		    System.out.println(G);
		    alg.undo();
		    System.out.println("Restored graph...");
		    System.out.println(G);
	  }
}
