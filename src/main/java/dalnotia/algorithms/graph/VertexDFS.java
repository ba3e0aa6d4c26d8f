package dalnotia.algorithms.graph;

import java.util.HashSet;

import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.Graph;
import dalnotia.graph.ROGraph;

/**
* Vertex Depth-First-Search algorithm.
* A vertex can only be visited once.
*/
public class VertexDFS extends AbstractDFS {
  /**
   * Holds each vertex once entered by any path, so later paths never revisit it, even after
   * backtracking.
   */
  private HashSet V;

  /**
  * Construct vertex Depth-First-Search algorithm.
  * Searches first branch as high as possible.
  * @param G graph 
  * @param v vertex 
  * @param directed reflects graph traversal direction 
  */
  public VertexDFS(ROGraph G, int v,boolean directed) { construct(G,v,directed); }
  /**
  * Construct vertex Depth-First-Search algorithm.
  * Subclasses must finish work.
  */
  protected VertexDFS() { V=null; }
  /**
  * Construct vertex Depth-First-Search algorithm.
  * @param G graph 
  * @param v vertex 
  * @param directed reflects graph traversal direction 
  */
  protected void construct(ROGraph G, int v,boolean directed) {
    // The set must exist before super.construct, which calls accept on the root and descends.
    V=new HashSet(G.getNumV());
    super.construct(G,v,directed);
  }
  /**
  * Accept edge in search. Only unvisited vertices allowed.
  * @param v source vertex
  * @param e candidate
  * @return true if accepted
  */
  protected boolean accept(int v, Edge e) { return(V.add(new Integer(e.other(v))));  }
  /**
  * Backtrack edge during search.
  * @param v source vertex
  * @param e candidate
  */
  protected void backtrack(int v, Edge e) { }
  /**
  * @param args not used 
  */
  public static void main(String[] args) {
    System.out.println("begin...");
    Graph G = (new Sample(0)).G();
    VertexDFS dfs = new VertexDFS(G,0,true);
    System.out.println("Layer DFS from v0...");
    // Each printed line is one root to tail path.
    for(EdgeIter iter=dfs.beg();!dfs.end();iter=dfs.next()) {
      for(Edge e=iter.beg();!iter.end();e=iter.next()) { System.out.print(e.v1() + " "); }
      System.out.println();
    }
    System.out.println();
    dfs = new VertexDFS(G,0,true);
    System.out.println("Straight DFS from v0...");
    EdgeIter iter1=dfs.getV();
    for(Edge e=iter1.beg();!iter1.end();e=iter1.next()) { System.out.print(e.v1() + " "); }
    System.out.println();
    // Undirected search from 0 can also go back through 2 to reach 1.
    dfs = new VertexDFS(G,0,false);
    System.out.println("Undirected layer DFS from v0...");
    for(EdgeIter iter=dfs.beg();!dfs.end();iter=dfs.next()) {
      for(Edge e=iter.beg();!iter.end();e=iter.next()) { System.out.print(e.v1() + " "); }
      System.out.println();
    }
   System.out.println("end...");
 }
}
