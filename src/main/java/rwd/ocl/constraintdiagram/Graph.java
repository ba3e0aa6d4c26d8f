/*
 * Stores a directed relation over a fixed node list as an n-by-n boolean matrix indexed by each
 * node's position in that list. Edges are only ever set, never cleared, and closure returns a
 * transitively closed copy.
 */
package rwd.ocl.constraintdiagram;

import java.util.List;
import java.util.Vector;

public class Graph {

  /**
   * The given list is kept as it is, not copied; n and the matrix size are fixed here, so nodes
   * appended to the list later have no row or column.
   */
  public Graph (List nodes) {
    this.nodes = nodes;
    n = nodes.size();
    edges = new boolean[n][n];
  }

  public void addPair(Object node1, Object node2) {
    add(node1, node2);
  }

  protected void add (Object node1, Object node2) {
    // indexOf finds the first equal node; a node missing from the list gives -1 and an
    // ArrayIndexOutOfBoundsException.
    int i = nodes.indexOf(node1);
    int j = nodes.indexOf(node2);
    edges[i][j] = true;
  }

  public boolean isEdge (Object node1, Object node2) {
    int i = nodes.indexOf(node1);
    int j = nodes.indexOf(node2);
    return edges[i][j];
  }

  public List getNodes() {
    return nodes;
  }

  /**
   * returns all the nodes related by this graph to node
   */
  public List getNodes (Object node) {
    int i = nodes.indexOf(node);
    List res = new Vector();
    for(int j=0; j<n; j++) {
      if (edges[i][j]) {
        res.add(nodes.get(j));
      }
    }
    return res;
  }

  /**
   * calculates and returns transitive closure of this graph
   */
  public Graph closure() {
    Graph res = (Graph)clone();
    res.getNodes();
    // This is Warshall's algorithm. The intermediate node j must be the outermost loop so that
    // paths through earlier intermediates are already present when j is processed.
    for(int j=0; j<n; j++) {
      for(int i=0; i<n; i++) {
        for(int k=0; k<n; k++) {
          if(res.edges[i][j] && res.edges[j][k]) {
            res.edges[i][k] = true;
          }
        }
      }
    }
    return res;
  }

  public Object clone() {
    List nodes = new Vector();
    nodes.addAll(getNodes());
    Graph res = new Graph(nodes);
    for(int i=0; i<n; i++) {
      for(int j=0; j<n; j++) {
        res.edges[i][j] = edges[i][j];
      }
    }
    return res;
  }

  protected List nodes = new Vector();
  protected int n = nodes.size();
  protected boolean [][] edges;
}
