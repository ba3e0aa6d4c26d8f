/*
 * Holds a directed relation over a fixed node list as a boolean matrix indexed by list position.
 * addPair only sets entries, closure returns a transitively closed copy, and toString prints each
 * pair by spider label.
 */
package rwd.ocl.constraintdiagram;

import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.spiderdiagram.ConcreteSpider;

public class Relation {

    /**
     * The caller's list is stored, not copied, and the matrix size is fixed at its current length.
     */
    public Relation(List nodes) {
        this.nodes = nodes;
        n = nodes.size();
        edges = new boolean[n][n];
    }

    public void addPair(Object node1, Object node2) {
        add(node1, node2);
    }

    protected void add(Object node1, Object node2) {
        // A node absent from the list gives index -1 and an ArrayIndexOutOfBoundsException.
        int i = nodes.indexOf(node1);
        int j = nodes.indexOf(node2);
        edges[i][j] = true;
    }

    public boolean isEdge(Object node1, Object node2) {
        int i = nodes.indexOf(node1);
        int j = nodes.indexOf(node2);
        return edges[i][j];
    }

    public List getNodes() {
        return nodes;
    }

    /**
     * Returns all the nodes related by this relation to node.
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
     * Calculates and returns transitive closure of this relation
     */
    public Relation closure() {
        // The closure is computed on a clone, so this relation stays unchanged; for example, a->b
        // and b->c also give a->c.
        Relation res = (Relation)clone();
        res.getNodes();
        // The intermediate node j is the outer loop, as Warshall's algorithm needs.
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
        // Nodes are copied into a new Vector, so the clone does not share this relation's list;
        // edges are copied entry by entry.
        List nodes = new Vector();
        nodes.addAll(getNodes());
        Relation res  = new Relation(nodes);
        for(int i=0; i<n; i++) {
            for(int j=0; j<n; j++) {
                res.edges[i][j] = edges[i][j];
            }
        }
        return res;
    }

    public String toString()  {
        String res = "";
        for(int i = 0; i < n; i ++) {
            // Every node is cast to ConcreteSpider, so any other node type throws
            // ClassCastException; each edge prints as "(x, y)" on its own line.
            ConcreteSpider sp1 = (ConcreteSpider) nodes.get(i);
            String label1 = sp1.getLabel();
            for(int j = 0; j < n; j ++)
                if(edges[i][j]) {
                    ConcreteSpider sp2 = (ConcreteSpider) nodes.get(j);
                    String label2 = sp2.getLabel();
                    res = (new StringBuilder()).append(res).append("(").append(label1).append(", ").append(label2).append(")\n").toString();
                }

        }
        return res;
    }

    /**
     * The constructor overwrites these initial values, so nodes, n and edges always describe the
     * list passed in.
     */
    protected List nodes = new Vector();
    protected int n = nodes.size();
    protected boolean [][] edges;
}
