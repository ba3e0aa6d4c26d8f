package dalnotia.algorithms.graph;

import java.util.Hashtable;

import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.Graph;
import dalnotia.graph.ROGraph;
import dalnotia.list.IntDNode;
import dalnotia.list.IntDNodeIter;
import dalnotia.list.IntIter;

/**
* Graph degree algorithm using a hash table for vertices.
* Degree means number of associated edges and not sum of edge weights.
*/
public class GraphDeg {
  private ROGraph G;
  private Hashtable V;
  private IntDNode Src, Snk;

  /** Vertex degree information */
  private class VInfo {
    private int in,out;
    VInfo() { out=0; in=0; }
  }
  /**
  * Construct graph degree algorithm. Only degree is calculated.
  * @param G graph 
  */
  public GraphDeg(ROGraph G) { 
    this.G=G; 
    V = new Hashtable(G.getNumV());
    EdgeIter iter = G.getE();
    for(Edge e=iter.beg();!iter.end();e=iter.next()) { 
      // Vertices are created on demand, so only ones touching an edge get info here.
      VInfo v0info = getInfo(e.v0()); VInfo v1info = getInfo(e.v1());
      // A self loop adds one to both in and out of the same vertex.
      v0info.out++; v1info.in++;
    }
    Src=null; Snk=null;
    IntIter viter = G.getV();
    // A second pass over all vertices catches isolated ones, which have no edges; they appear as
    // both a source and a sink.
    for(int v=viter.beg();!viter.end();v=viter.next()) {
      VInfo info = getInfo(v);
      // Prepending builds the list in reverse vertex order.
      if(info.in==0) { Src = new IntDNode(v,null,Src); }
      if(info.out==0) { Snk = new IntDNode(v,null,Snk); }
    }
  }
  /**
  * Get contained graph.
  * @return graph
  */
  public ROGraph G() { return G; }
  /**
  * Get degree of a vertex.
  * @param v vertex
  * @return degree
  */
  public int getDeg(int v) { 
    return getInDeg(v)+getOutDeg(v); 
  }
  /**
  * Get in degree of a vertex.
  * @param v vertex
  * @return degree
  */
  public int getInDeg(int v) { return getInfo(v).in; }
  /**
  * Get out degree of a vertex.
  * @param v vertex
  * @return degree
  */
  public int getOutDeg(int v) { return getInfo(v).out; }
  /**
  * Get set of sources. Need not be self connected.
  * @return iterator
  */
  public IntIter getSources() { return new IntDNodeIter(Src,false); }
  /**
  * Get set of sinks. Need not be self connected.
  * @return iterator
  */
  public IntIter getSinks() { return new IntDNodeIter(Snk,false); }
  /**
  * Find vertex and return its info after creating and storing info when necessary.
  * @param v vertex
  * @return info
  */
  private VInfo getInfo(int v) { 
    // Unknown vertices get a new zero entry, so degrees of any int are 0 rather than an error.
    VInfo info = (VInfo)V.get(new Integer(v));
    if(info==null) { info = new VInfo(); V.put(new Integer(v),info); }
    return info;
  }
  /**
  * @param args not used 
  */
  public static void main(String[] args) {
    Graph G = (new Sample(0)).G();
    GraphDeg alg = new GraphDeg(G);  
    IntIter iter=G.getV();
    for(int v=iter.beg();!iter.end();v=iter.next()) { 
      System.out.println("v=" + v + " (d,id,od)=" + alg.getDeg(v) + "," + alg.getInDeg(v) + "," + alg.getOutDeg(v) + ")");
    }
    System.out.println("Sources=");
    iter=alg.getSources();
    for(int v=iter.beg();!iter.end();v=iter.next()) { System.out.print(v + " "); }
    System.out.println();
    System.out.println("Sinks=");
    iter=alg.getSinks();
    for(int v=iter.beg();!iter.end();v=iter.next()) { System.out.print(v + " "); }
  }
}
