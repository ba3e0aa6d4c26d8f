package dalnotia.algorithms.embedding;

import java.util.Hashtable;

import dalnotia.graph.AdjListEmbed;
import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.Embedding;
import dalnotia.graph.ROEmbedding;

/** <T>An instance of Dual is responsible for generating the dual of an embedding</T>
 */
public class Dual
{
   // Private class
   
   /** <T>An instance of Creator is responsible for the <I>Factory method</I></T>
    */
   public interface Creator {
      
      /** <T>Create the dual object</T>
       * @param directed determines if the dual is to be directed.
       * @return the dual object.
       */
      Embedding createD(boolean directed); } // Creator
      
   /**
    * vl and vr are the face labels on the two sides of an edge, with -1 meaning not yet labelled.
    */
   private class EInfo
   { int vl,vr = -1;
     
     /**
      * vr is set in its declaration and vl in the constructor; both start at -1.
      */
     EInfo() {vl = -1;} } // EInfo
  
   // Private members

   private ROEmbedding G; // Primal
   /**
    * Each dual vertex is a face of G, and each dual edge keeps the id of the primal edge it
    * crosses.
    */
   private Embedding D; // Dual
   
   // Constructors
   
   /** <T>Dual constructor</T>
    * @param G is the graph.
    * @param dir determines the orientation of the edges in the dual.
    *        dir = [0|1] in dir specifies clockwise|anti-clockwise
    *        orientation of dual edges when viewed from within
    *        a face.
    */
   public Dual(ROEmbedding G,int dir)
   { this(G,dir,null); } // Dual
   
   /** <T>Dual constructor</T>
    * @param G is the graph.
    * @param dir determines the orientation of the edges in the dual.
    *        dir = [0|1] in dir specifies clockwise|anti-clockwise
    *        orientation of dual edges when viewed from within
    *        a face.
    * @param creator is the factory.
    */
   public Dual(ROEmbedding G,int dir,Creator creator)
   { this.G = G;
     // Every edge is entered first, so getInfo never returns null in the passes below.
     Hashtable E = new Hashtable(G.getNumE()); // Edge info
     EdgeIter iter = G.getE();Edge e = iter.beg();
     while (!iter.end()) { // Put the edges into the table
        E.put(new Integer(e.id()),new EInfo());
        e = iter.next(); }
     // A face is labelled once, from the first unlabelled side met, so numF ends equal to the
     // number of faces.
     int numF = 0; // Label the faces containing e with
     iter = G.getE(); // Consecutive integers 0,1,...
     e = iter.beg();
     while (!iter.end()) { // Label each edge in G
        EInfo info = getInfo(e,E); // Edge information
        // label marks every side on this face, so later edges on the same face skip this branch.
        if (info.vl == -1) { // Label e
           label(e,e.v0(),E,numF);
           numF++; } // if
        if (info.vr == -1) { // Label e
           label(e,e.v1(),E,numF);
           numF++; } // if
        e = iter.next(); } // while
     // The dual takes its directedness from G.
     D = creator != null? creator.createD(G.isDirected()):createD(G.isDirected()); // Dual = dual(G)
     for (int i=0;i<numF;i++) // Add numF vertices to D, one
        D.addV(); // for each face of G
     iter = G.getE();e = iter.beg();
     while (!iter.end()) { // Add edges to D
        EInfo info = getInfo(e,E); // Edge information
        // dir only swaps which face becomes the tail of each dual edge.
        if (dir == 0) // Add it to dual
           D.addE(e.id(),info.vl,info.vr);
        else
           D.addE(e.id(),info.vr,info.vl);
        e = iter.next(); } // while
     iter = G.getE();e = iter.beg();
     // Labels are reused as "still to reorder" flags: reorder resets each side it handles to -1,
     // so no face is walked twice.
     while (!iter.end()) { // Reorder adjacency lists in D
        EInfo info = getInfo(e,E); // Edge information
        if (info.vl != -1) // Reorder on face of v0
           reorder(e,e.v0(),E);
        if (info.vr != -1) // Reorder on face of v1
           reorder(e,e.v1(),E);
        e = iter.next(); } } // while
 
   // Accessors
   
   /** <T>Return the primal of this dual</T>
    * @return the primal of this dual
    */
   public ROEmbedding G()
   { return G; } // G
   
   /** <T>Return the dual of this graph</T>
    * @return the dual of this graph
    */
   public Embedding D()
   { return D; } // D
   
   // Privates
   
   /** <T>Create an embedding</T>
    * @param directed determines if the embedding is to be directed.
    * @return the dual. 
    */
   private Embedding createD(boolean directed)
   { return new AdjListEmbed(directed); } // createD
   
   /** <T>Label the face to the right of edge e, viewed from v0, 
    *     with the number numF</T>
    * @param e is the edge.
    * @param v0 is the vertex of origin.
    * @param E is the table of edge information.
    * @param numF is the face label.
    */
   private void label(Edge e,int v0,Hashtable E,int numF)
   { EdgeIter iter = G.getF(e.id(),e.v0()==v0?0:1,1); // Explore this face
     // v0 follows the walk so that each edge's side is judged by the direction of travel along it.
     e = iter.beg();
     while (!iter.end()) {
        EInfo info = getInfo(e,E); // Face information
        if (e.v0() == v0) // Label face
           info.vl = numF;
        else
           info.vr = numF;
        v0 = e.other(v0);e = iter.next(); } } // label
   
   /** <T>Re-order the adjacency list at cross-point e in D about
    *     face to the right of edge e viewed from v0</T>
    * @param e is the edge.
    * @param v0 is the vertex of origin.
    * @param E is the table of edge information.
    */
   private void reorder(Edge e,int v0,Hashtable E)
   { EdgeIter iter = G.getF(e.id(),e.v0()==v0?0:1,1); // Explore this face
     // The face's first edge is only an anchor; every later edge is placed right after the one
     // before it, so the dual rotation matches the face order.
     Edge prev = iter.beg(); // Previous edge
     v0 = e.other(v0);e = iter.next();
     while (!iter.end()) { // Move edge e to the right of prev_e
        EInfo info = getInfo(e,E); // Face information
        // The label is read before it is cleared, because it names the dual vertex whose list is
        // being changed.
        if (e.v0() == v0) { // Move from the low label
           D.moveE(info.vl,prev.id(),e.id(),1);
           info.vl = -1; }
        else { // Move from high label
           D.moveE(info.vr,prev.id(),e.id(),1);
           info.vr = -1; }
        // Update
        v0 = e.other(v0);
        prev = e;
        e = iter.next(); } } // reorder
   
   /** <T>Return the information associated with an edge</T>
    * @param e is the edge.
    * @param E is the edge information store.
    * @return the information associated with the edge.
    */
   private EInfo getInfo(Edge e,Hashtable E)
   { return (EInfo)E.get(new Integer(e.id())); } // getInfo

   /** <T>Test harness</T>
    * @param args are the command line arguments.
    */
   public static void main(String [] args)
   { System.out.println("begin...");
     Embedding G = new Sample(2).G();
     Dual alg = new Dual(G,1);
     System.out.println("G...");System.out.println(G);
     System.out.println("Dual...");System.out.println(alg.D());
     System.out.println("end...");
   } // main
} // Dual
