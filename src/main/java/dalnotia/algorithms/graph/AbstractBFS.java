package dalnotia.algorithms.graph;

import dalnotia.graph.Edge;
import dalnotia.graph.EdgeDNodeIter;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.ROGraph;
import dalnotia.list.IntArrayIter;
import dalnotia.list.IntIter;
import dalnotia.list.ObjDNode;

/**
* Abstract Breadth-First-Search algorithm 
* 
*/
abstract class AbstractBFS {
  /**
   * Read-only graph searched; null until construct runs, so a subclass using the protected
   * constructor must call construct before beg or next.
   */
  private ROGraph Gr;
  private boolean dir; 
  private ObjDNode Q;

  /**
  * Construct Breadth-First-Search algorithm starting from an
  * iterator of over vertices.
  * @param G graph 
  * @param viter iterator over vertices 
  * @param directed reflects graph traversal direction 
  */
  public AbstractBFS(ROGraph G, IntIter viter,boolean directed) { construct(G,viter,directed); }
  /**
  * Construct Breadth-First-Search algorithm starting from a
  * vertex.
  * @param G graph 
  * @param v vertex 
  * @param directed reflects graph traversal direction 
  */
  public AbstractBFS(ROGraph G, int v,boolean directed) { construct(G,v,directed); }
  /**
  * Construct Breadth-First-Search algorithm
  * Subclass must finish work.
  */
  protected AbstractBFS() { Gr=null; dir=true; Q=null; }
  /**
  * Construct Breadth-First-Search algorithm starting from an
  * iterator of over vertices.
  * @param G graph 
  * @param viter iterator over vertices 
  * @param directed reflects graph traversal direction 
  */
  protected void construct(ROGraph G, IntIter viter,boolean directed) {
    Gr=G;
    dir=directed;
    // Q is a sentinel head of a circular list; the layer is empty exactly when Q.next points back
    // to Q.
    Q = new ObjDNode(null,true);
    for(int v=viter.beg();!viter.end();v=viter.next()) {
      // Each start vertex gets a pseudo edge with id -1 from the vertex to itself, so accept and
      // later layers can treat it like any other edge and read v1 as the reached vertex.
      Edge e = new Edge(-1,v,v);
      // Appending before the sentinel keeps the start vertices in iterator order.
      if( accept(v,e)) { new ObjDNode(e,Q.prev,Q); }
    }
  }
  /**
  * Construct Breadth-First-Search algorithm starting from a single vertex
  * @param G graph 
  * @param v vertex 
  * @param directed reflects graph traversal direction 
  */
  protected void construct(ROGraph G, int v,boolean directed) { construct(G,new IntArrayIter(new int[] {v}),directed); }
  /**
  * Get contained graph.
  * @return graph.
  */
  public ROGraph G() { return Gr; }
  /**
  * Get straight iteration over all layers.
  * @return iterator
  */
  public EdgeIter getV() {
    return new VIter();
  }
  /**
  * Get adjacency list of current layer. On the first
  * call to beg() form the first layer (the source vertexs) is 
  * returned.
  * @return iterator, null if there no layer
  */
  public EdgeIter beg() { return (Q.next!=Q)? new EdgeDNodeIter(Q,true) : null;  }
  /**
  * Get adjacency list of next layer. On subsequent
  * call to beg() form the next layer is returned 
  * @return iterator, null if there no layer
  */
  public EdgeIter next() {
    // The next layer is built in a fresh list, so the current one can be iterated unchanged while
    // it is being expanded.
    ObjDNode nextQ = new ObjDNode(null,true);
    EdgeIter iter = new EdgeDNodeIter(Q,true);
    for(Edge e=iter.beg();!iter.end();e=iter.next()) {
      // edge selector for getE depends on traversal direction
      EdgeIter out_iter = Gr.getE(e.v1(),(dir? 2:0));
      for(Edge out_e=out_iter.beg();!out_iter.end();out_e=out_iter.next()) {
        if( accept(e.v1(),out_e)) { 
          // The stored edge is rebuilt so v0 is the vertex being expanded and v1 the neighbour,
          // whatever direction the graph edge has.
          new ObjDNode(new Edge(out_e.id(),e.v1(),out_e.other(e.v1())),nextQ.prev,nextQ); 
        }
      }
    }
    // The previous layer is dropped here, so an iterator from an earlier beg or next must not be
    // reused after this call.
    Q = nextQ;
    return (Q.next!=Q)? new EdgeDNodeIter(Q,true) : null;
  }  
  /**
  * Check iterator for end
  * @return if end
  */
  public boolean end() { return (Q.next==Q)? true:false; } 
  /**
  * Accept an edge 
  * Subclasses must override this method with something useful
  * @param v source vertex
  * @param e candidate
  * @return if accepted
  */
  protected abstract boolean accept(int v, Edge e);
  /**
  * Vertex iterator class for custom getV()
  * Note that the iterator does not protect against graph mutation.
  */
  private class VIter implements EdgeIter {
    private EdgeIter iter;
    VIter() {}
    /**
     * Each call restarts from the current layer; after layers have been consumed it does not go
     * back to the sources.
     */
    public Edge beg() { iter = AbstractBFS.this.beg(); return (iter!=null)? iter.beg() : null; }
    public Edge next() {
      Edge e = iter.next(); 
      // When the current layer is used up, the next layer is built and its first edge returned;
      // end becomes true only after next finds an empty layer.
      if(iter.end()) {
        iter = AbstractBFS.this.next();
        e = (iter!=null)? iter.beg() : null;
      }
      return e;
    }
    public boolean end() { return (iter==null)? true:false; } 
  }
}
