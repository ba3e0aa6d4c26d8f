package dalnotia.algorithms.embedding;

import dalnotia.graph.Edge;
import dalnotia.graph.Embedding;
import dalnotia.graph.ROEmbedding;

/** <T>An instance of ChangeTracker provides a facility for tracking
 * and undoing removeE operations on an Embedding</T>
 */
public class ChangeTracker extends dalnotia.algorithms.graph.ChangeTracker
{
   // Private class
   
   /** <T>EInfo is used to store information about removed edges</T>
    */
   public class EInfo extends dalnotia.algorithms.graph.ChangeTracker.EInfo {
      
      // Private members
      
      int v0e; // Neighbouring edges
      /**
       * Both hold -1 when the edge was the only one at that end.
       */
      int v1e; // for restoration
   
      // Constructors
      
      /** <T>EInfo constructor</T>
       * @param id is the edge id.
       * @param v0 is the first end vertex.
       * @param v1 is the second end vertex.
       * @param v0e is the neighbouring edge at v0, or -1.
       * @param v1e is the neighbouring edge at v1, or -1.
       */
      protected EInfo(int id,int v0,int v1,int v0e,int v1e)
      { super(id,v0,v1);
        // These are edge ids, not positions, because positions shift as other edges are removed
        // and restored.
        this.v0e = v0e;
        this.v1e = v1e; }
   } // EInfo
   
   // Private members
   
   private Embedding G;
   
   // Constructors
   
   /** <T>ChangeTracker constructor</T>
    * @param G is the graph
    */
   public ChangeTracker(Embedding G)
   { super(G);
     // A separate typed reference is kept so that the Embedding-specific moveE can be used on
     // restore.
     this.G = G; } // ChangeTracker
   
   // Accessors
   
   /** <T>Return the read only graph that the ChangeTracker is observing</T>
    * @return the read only graph
    */
   public ROEmbedding E()
   { return G; } // E
   
   // Protected methods
   
   /** <T>Record the information required to restore e</T>
    * @param e is the edge to be removed.
    * @return the edge data and neighbouring edge information.
    */
   protected Object record(int e)
   { Edge edge = G.getEdge(e);
     // The first edge after e in the rotation at each end is recorded, so e can later be put back
     // right before it.
     Edge v0e = G.getE(edge.v0(),0,0,e).beg(); // Neighbouring edge at v0
     Edge v1e = G.getE(edge.v1(),0,0,e).beg(); // Neighbouring edge at v1
     // If the only edge found is e itself, the vertex has no other edges and -1 is stored.
     return new EInfo(e,edge.v0(),edge.v1(),v0e.id()!=e?v0e.id():-1,
                                            v1e.id()!=e?v1e.id():-1); } // record
   
   /** <T>Restore e</T>
    * @param info is the information required to restore the 
    *             edge.
    * @return e after it has been restored. 
    */
   protected Edge restore(Object info)
   { Edge e = super.restore(info);
     EInfo einfo = (EInfo)info;
     // The neighbour's own end that meets e's v0 is chosen, so the splice works whichever way the
     // neighbour points.
     if (einfo.v0e != -1) { // e should be inserted after v0e
        Edge v0e = G.getEdge(einfo.v0e);
        // The edge is first restored by the superclass and then spliced back into its old place in
        // the rotation.
        G.moveE(e.id(),0,v0e.id(),v0e.v0()==e.v0()?0:1,1);
     } // if
     if (einfo.v1e != -1) { // e should be inserted after v1e
        Edge v1e = G.getEdge(einfo.v1e);
        G.moveE(e.id(),1,v1e.id(),v1e.v0()==e.v1()?0:1,1);
     } // if
     return e; } // restore

   // Privates

   /** <T>Test harness</T>
    * @param args are the commnadline arguments.
    */
   public static void main(String [] args)
   { Embedding G = new Sample(0).G();
     System.out.println("Original graph...");
     System.out.println(G);
     ChangeTracker alg = new ChangeTracker(G);
     alg.removeE(0);alg.removeE(5);
     System.out.println("Modified graph missing edges 0 and 5...");
     System.out.println(G);
     alg.undo();
     System.out.println("Restored graph...");
     System.out.println(G); } // main
} // ChangeTracker
