package dalnotia.algorithms.graph;

import dalnotia.graph.Edge;
import dalnotia.graph.Graph;
import dalnotia.graph.ROGraph;
import dalnotia.list.ObjDNode;
import dalnotia.list.ObjDNodeIter;

/*
* Change tracking algorithm for common graph modifications.
*
*/
public class ChangeTracker {
  private Graph G;
  private ObjDNode Q;

  /** Edge information to record and undo */
  public class EInfo { 
    int id;
    int v0,v1;
    protected EInfo(int id,int v0,int v1) { this.id=id; this.v0=v0; this.v1=v1; }
  }
  /**
  * Construct change tracker,
  * @param G graph
  */
  public ChangeTracker(Graph G) { 
    this.G=G; 
    Q=new ObjDNode(null,false);
  }
  /**
  * Remove edge from graph.
  * @param e edge id
  */
  public void removeE(int e) {
    // Information is read before removal, while the edge still exists in the graph.
    Object info=record(e);
    // New records go to the front, so undo restores edges in reverse removal order.
    new ObjDNode(info,Q,Q.next);
    G.removeE(e);
  }
  /**
  * Undo all graph modifications.
  */
  public void undo() {
    ObjDNodeIter iter = new ObjDNodeIter(Q,true);
    // Records are cleared after undo, so a second undo does not add the same edges again.
    for(Object info=iter.beg();!iter.end();info=iter.next()) { 
      restore(info);
    }
    Q=new ObjDNode(null,false);
  }
  /**
  * Get contained graph.
  * @return graph
  */
  public ROGraph G() { return G; }
  /**
  * Record edge information.
  * @param e edge id
  */
  protected Object record(int e) {
    Edge edge=G.getEdge(e);
    return new EInfo(e,edge.v0(),edge.v1());
  }
  /**
  * Restore edge information.
  * @param info stored edge information
  * @return added edge
  */
  protected Edge restore(Object info) {
    EInfo einfo = (EInfo)info;
    // The edge is added again under its old id, so later ids stay valid.
    return G.addE(einfo.id,einfo.v0,einfo.v1);
  }
  /**
  * @param args not used 
  */
  public static void main(String[] args) {
    Graph G = (new Sample(0)).G();
    System.out.println("Original graph...");
    System.out.println(G);
    ChangeTracker alg = new ChangeTracker(G);  
    alg.removeE(0);
    alg.removeE(5);
    System.out.println("Modified graph missing edges 0 and 5...");
    System.out.println(G);
    alg.undo();
    System.out.println("Restored graph...");
    System.out.println(G);
  }
}
