package dalnotia.algorithms.graph;

import java.util.Hashtable;

import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.Graph;
import dalnotia.graph.ROGraph;
import dalnotia.list.IntIter;

/**
* Directed Acyclic Graph (DAG) topological sort algorithm, based on the breadth-first-search algorithm.
* 
*/
public class DagTS extends AbstractBFS {
  private Hashtable V;

  /**
  * Construct DAG topological sort algorithm
  * @param G graph 
  */
  public DagTS(ROGraph G) {
    // Sources form the first layer; in degrees count how many predecessors each vertex still waits
    // for.
    GraphDeg deg = new GraphDeg(G);             // Use in degree from graph degree algorithm
    V = new Hashtable(G.getNumV());
    IntIter iter = G.getV();
    for(int v=iter.beg();!iter.end();v=iter.next()) {
      V.put(new Integer(v),new Integer(deg.getInDeg(v)));
    }
    construct(G,deg.getSources(),true);
  }
  /**
  * Accept edge in search. True if all neighboring source edges are down to
  * the last one.
  * @param v source vertex
  * @param e candidate
  * @return true if accepted
  */
  protected boolean accept(int v, Edge e) {
    Integer v1 = new Integer(e.v1());
    Integer v1_count = (Integer)V.get(v1);
    V.put(v1,new Integer(v1_count.intValue()-1));
    return(v1_count.intValue()<=1)? true : false;
  }
  /**
  * @param args not used 
  */
  public static void main(String[] args) {
    Graph G = (new Sample(1)).G();
    DagTS ts = new DagTS(G);
    System.out.println("Layer TS...");
    for(EdgeIter iter=ts.beg();!ts.end();iter=ts.next()) {
      for(Edge e=iter.beg();!iter.end();e=iter.next()) { System.out.print(e.v1() + " "); }
      System.out.println();
    }
    ts = new DagTS(G);
    System.out.println("Straight TS...");
    EdgeIter iter1=ts.getV();
    for(Edge e=iter1.beg();!iter1.end();e=iter1.next()) { System.out.print(e.v1() + " "); }
  }
}
