package dalnotia.algorithms.graph;

import java.util.HashSet;

import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.Graph;
import dalnotia.graph.ROGraph;
import dalnotia.list.IntArrayIter;
import dalnotia.list.IntIter;

/**
* Vertex Breadth-First-Search algorithm.
* A vertex can only be visited once.
*/
public class VertexBFS extends AbstractBFS {
  /**
   * Holds every vertex reached so far, start vertices included; it is null only until construct
   * runs.
   */
  private HashSet V;

  /**
  * Construct vertex Breadth-First-Search algorithm from a vertex iterator.
  * @param G graph 
  * @param viter starting vertices
  * @param directed reflects graph traversal direction 
  */
  public VertexBFS(ROGraph G, IntIter viter,boolean directed) { construct(G,viter,directed); }
  /**
  * Construct vertex Breadth-First-Search algorithm from a vertex.
  * @param G graph 
  * @param v starting vertex
  * @param directed reflects graph traversal direction 
  */
  public VertexBFS(ROGraph G, int v,boolean directed) { construct(G,v,directed); }
  /**
  * Construct vertex Breadth-First-Search algorithm.
  */
  protected VertexBFS() { V=null; }
  /**
  * Construct vertex Breadth-First-Search algorithm.
  * @param G graph 
  * @param viter starting vertices
  * @param directed reflects graph traversal direction 
  */
  protected void construct(ROGraph G, IntIter viter,boolean directed) {
    // The set must exist before super.construct, which calls accept for each start vertex.
    V = new HashSet(G.getNumV()); 
    super.construct(G,viter,directed);
  }
  /**
  * Construct vertex Breadth-First-Search algorithm.
  * @param G graph 
  * @param v vertex 
  * @param directed reflects graph traversal direction 
  */
  protected void construct(ROGraph G, int v,boolean directed) { construct(G,new IntArrayIter(new int[] {v}),directed); }
  /**
  * Accept edge in search. Only unvisited vertices allowed.
  * @param v source vertex
  * @param e candidate
  * @return true if accepted
  */
  protected boolean accept(int v, Edge e) { return(V.add(new Integer(e.other(v))));  }
  /**
  * @param args not used 
  */
  public static void main(String[] args) {
    Graph G = (new Sample(0)).G();
    // Starting from 0 and 1 in graph 0 makes both sources the first layer and merges them at 2.
    VertexBFS bfs = new VertexBFS(G,new IntArrayIter(new int[] {0,1}),true);
    System.out.println("Layer BFS from v0 and v1...");
    for(EdgeIter iter=bfs.beg();!bfs.end();iter=bfs.next()) {
      for(Edge e=iter.beg();!iter.end();e=iter.next()) { System.out.print(e.v1() + " "); }
      System.out.println();
    }
    bfs = new VertexBFS(G,new IntArrayIter(new int[] {0,1}),true);
    System.out.println("Straight BFS from v0 and v1...");
    EdgeIter iter1=bfs.getV();
    for(Edge e=iter1.beg();!iter1.end();e=iter1.next()) { System.out.print(e.v1() + " "); }
    System.out.println();
    bfs = new VertexBFS(G,new IntArrayIter(new int[] {0}),true);
    System.out.println("Layer BFS from v0...");
    for(EdgeIter iter=bfs.beg();!bfs.end();iter=bfs.next()) {
      for(Edge e=iter.beg();!iter.end();e=iter.next()) { System.out.print(e.v1() + " "); }
      System.out.println();
    }
    System.out.println();
    // Undirected traversal from 0 also reaches 1 through 2.
    bfs = new VertexBFS(G,new IntArrayIter(new int[] {0}),false);
    System.out.println("Undirected layer BFS from v0...");
    for(EdgeIter iter=bfs.beg();!bfs.end();iter=bfs.next()) {
      for(Edge e=iter.beg();!iter.end();e=iter.next()) { System.out.print(e.v1() + " "); }
      System.out.println();
    }
    System.out.println();
    // From sink 6 only the undirected search can leave the vertex.
    bfs = new VertexBFS(G,new IntArrayIter(new int[] {6}),false);
    System.out.println("Undirected layer BFS from v6...");
    for(EdgeIter iter=bfs.beg();!bfs.end();iter=bfs.next()) {
      for(Edge e=iter.beg();!iter.end();e=iter.next()) { System.out.print(e.v1() + " "); }
      System.out.println();
    }
    System.out.println();
  }
}
