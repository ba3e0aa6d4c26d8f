/*
 * Builds one of four fixed small graphs chosen by an index and exposes it through G(); main prints
 * each in turn. Graph 1 extends graph 0 with a ninth vertex feeding vertex 0. Graph 3 also links
 * vertex 6 to vertex 7. Graph 2 is a single edge between two vertices.
 */
package dalnotia.algorithms.graph;

import dalnotia.graph.AdjListGraph;
import dalnotia.graph.Graph;

/**
* Sample (directed) graphs 
*/
public class Sample {
  private Graph G;

  /**
  * Construct sample graph.
  * @param id graph index 
  */
  public Sample(int id) {
    // An id outside 0 to 3 matches no case, so G stays null and G() returns null.
    switch(id) {
      case 0: construct0(); break;
      case 1: construct1(); break;
      case 2: construct2(); break;
      case 3: construct3(); break;
    }
  }
  /**
  * Construct graph 0.
  */
  private void construct0() {
    G = new AdjListGraph(true);
    int[] V = new int[8];
    // Edges use the ids addV returns, kept in V, rather than assuming they equal the loop index.
    for(int i=0;i<V.length;i++) { V[i] = G.addV(); }
    G.addE(V[0],V[2]);
    G.addE(V[1],V[2]);
    G.addE(V[2],V[3]);
    G.addE(V[2],V[4]);
    G.addE(V[3],V[5]);
    G.addE(V[4],V[5]);
    G.addE(V[5],V[6]);
    G.addE(V[5],V[7]);
  }
  /**
  * Construct graph 1.
  */
  private void construct1() {
    G = new AdjListGraph(true);
    int[] V = new int[9];
    for(int i=0;i<V.length;i++) { V[i] = G.addV(); }
    G.addE(V[0],V[2]);
    G.addE(V[1],V[2]);
    G.addE(V[2],V[3]);
    G.addE(V[2],V[4]);
    G.addE(V[3],V[5]);
    G.addE(V[4],V[5]);
    G.addE(V[5],V[6]);
    G.addE(V[5],V[7]);
    // With this edge, vertices 1 and 8 are the only ones without incoming edges; vertex 0 now has
    // one.
    G.addE(V[8],V[0]);
  }
  /**
  * Construct graph 2.
  */
  private void construct2() {                   // Bar graph with connected vertices
    G = new AdjListGraph(true);
    int[] V = new int[2];
    for(int i=0;i<V.length;i++) { V[i] = G.addV(); }
    G.addE(V[0],V[1]);
  }
  /**
  * Construct graph 3.
  */
  private void construct3() {
    G = new AdjListGraph(true);
    int[] V = new int[9];
    for(int i=0;i<V.length;i++) { V[i] = G.addV(); }
    G.addE(V[0],V[2]);
    G.addE(V[1],V[2]);
    G.addE(V[2],V[3]);
    G.addE(V[2],V[4]);
    G.addE(V[3],V[5]);
    G.addE(V[4],V[5]);
    G.addE(V[5],V[6]);
    G.addE(V[5],V[7]);
    G.addE(V[8],V[0]);
    // This edge makes 7 reachable from 5 both directly and through 6.
    G.addE(V[6],V[7]);
  }
  /**
  * Get contained graph.
  * @return graph
  */
  public Graph G() { return G; }
  /**
  * @param args not used 
  */
  public static void main(String[] args) {
    System.out.println("begin...");
    Sample sample = new Sample(0);
    System.out.println("Sample graph 0...");
    System.out.println(sample.G());
    sample = new Sample(1);
    System.out.println("Sample graph 1...");
    System.out.println(sample.G());
    sample = new Sample(2);
    System.out.println("Sample graph 2...");
    System.out.println(sample.G());
    sample = new Sample(3);
    System.out.println("Sample graph 3...");
    System.out.println(sample.G());
    System.out.println("end...");
  }
}
