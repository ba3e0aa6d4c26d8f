package dalnotia.algorithms.graph;

import dalnotia.graph.Edge;
import dalnotia.graph.EdgeDNodeIter;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.ROGraph;
import dalnotia.list.ObjDNode;

/**
* Abstract Depth-First-Search algorithm 
* 
*/
abstract class AbstractDFS {
  protected ROGraph G;
  protected boolean directed; 
  /**
   * branch and tail hold the current path as a list from a sentinel; tail is the deepest edge and
   * tail.prev is null only when the path is empty.
   */
  private ObjDNode branch, tail;

  /**
  * Construct Depth-First-Search algorithm.
  * @param G graph 
  * @param v vertex 
  * @param directed reflects graph traversal direction 
  */
  public AbstractDFS(ROGraph G, int v,boolean directed) { construct(G,v,directed); }
  /**
  * Construct Depth-First-Search algorithm.
  * Subclass must finish work.
  */
  protected AbstractDFS() { 
    G=null; 
    directed=true;
    branch=tail=null; 
  }
 /**
  * Construct Depth-First-Search algorithm.
  * @param G graph 
  * @param v vertex 
  * @param directed reflects graph traversal direction 
  */
  protected void construct(ROGraph G, int v,boolean directed) {
    this.G=G;
    this.directed=directed;
    // The sentinel has no value, so the path starts at branch.next.
    branch=tail = new ObjDNode(null,false);
    // The root is a pseudo edge with id -1 from v to itself, so v is marked by accept like any
    // reached vertex.
    Edge e = new Edge(-1,v,v);
    // The first path is followed to its deepest point before beg is called.
    if( accept(v,e)) { tail=new ObjDNode(e,tail,null); descend(); }
  }
  /**
  * Get contained graph.
  * @return graph
  */
  public ROGraph G() { return G; }
  /**
  * Get straight iteration over all paths.
  * @return iterator
  */
  public EdgeIter getV() {
    return new VIter();
  }
  /**
  * Get first path through first descendant.
  * @return iterator, null if there no such path
  */
  public EdgeIter beg() {   
    // The iterator is built over the path from root to tail.
    return (tail.prev!=null)? new EdgeDNodeIter(branch.next,false) : null;
  }
  /**
  * Get next path, backtracking state.
  * On subsequent call to beg() the next path is returned 
  * @return iterator, null if there no such path
  */
  public EdgeIter next() { 
    // dfs pops at least one edge before descending, so each call yields a different path or ends
    // the search.
    dfs();
    return (tail.prev!=null)? new EdgeDNodeIter(branch.next,false) : null;
  }
  /**
  * Check iterator for end
  * @return true if end
  */
  public boolean end() { return (tail.prev==null)? true:false; } 
  /**
  * Descend from the tail along accepted edges as far as possible.
  * @return true if moved
  */
  private boolean descend() { 
    boolean moved=false;
    Edge e;
    // Each pass appends the first accepted out edge of the tail vertex; when none is accepted,
    // tail stays on e and the loop stops.
    do {    
      e = (Edge)tail.val;
      // edge selector for getE depends on traversal direction
      EdgeIter out_iter = G.getE(e.v1(),(directed? 2:0));
      for(Edge out_e=out_iter.beg();!out_iter.end();out_e=out_iter.next()) {
        if( accept(e.v1(),out_e)) { 
          tail = new ObjDNode(new Edge(out_e.id(),e.v1(),out_e.other(e.v1())),tail,null);
          moved=true;
          break;
        }     
      }
    } while((tail.val!=e));
    return moved; 
  }
  /**
  * Try finding next path by backtracking over candidate edges. 
  * a) backtrack over previous edge
  * b) backtrack over ascendant edges until available neighbor descendant found
  */
  private void dfs() {
    do {
      Edge e = (Edge)tail.val;
      // Real edges are handed back in their graph form; the root pseudo edge has no graph id, so
      // it is passed as is.
      backtrack(e.v1(),(e.id()!=-1? G.getEdge(e.id()) : e));
      branch=tail.prev;
      // Removing the tail exposes its parent; the loop keeps popping until an ancestor can descend
      // further or the path is empty.
      tail.remove();
      tail=branch;
    } while((tail.prev!=null)&&!(descend()));
  }
  /**
  * Accept an edge 
  * Subclasses must override this method with something useful
  * @param v source vertex
  * @param e candidate
  * @return if accepted
  */
  protected abstract boolean accept(int v, Edge e);
  /**
  * Backtrack edge 
  * Subclasses must override this method with something useful
  * @param v source vertex
  * @param e candidate
  */
  protected abstract void backtrack(int v, Edge e);
  /**
  * Vertex iterator class for custom getV()
  * Note that the iterator does not protect against graph mutation.
  */
  private class VIter implements EdgeIter {
    private EdgeIter iter;
    VIter() { }
    public Edge beg() { iter = AbstractDFS.this.beg(); return (iter!=null)? iter.beg() : null; }
    public Edge next() {
      Edge e = iter.next(); 
      if(iter.end()) {
        iter = AbstractDFS.this.next();
        e = (iter!=null)? iter.beg() : null;
      }
      return e;
    }
    public boolean end() { return (iter==null)? true:false; } 
  }
}
