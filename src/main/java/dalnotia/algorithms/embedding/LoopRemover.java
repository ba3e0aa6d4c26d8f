package dalnotia.algorithms.embedding;

import dalnotia.graph.Edge;
import dalnotia.graph.EdgeDNodeIter;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.Embedding;
import dalnotia.list.ObjDNode;

/** <T>An instance of LoopRemover provides a mechanism for removing
 * loops from an embedding</T>
 */
public class LoopRemover
{
   // Private members

   private Embedding D; // Loopfree embedding
   
   // Constructors
   
   /** <T>LoopRemover constructor</T>
    * @param D is the dual graph.
    */
   public LoopRemover(Embedding D)
   { construct(D); } // LoopRemover
   
   /** <T>Basefile constructor for trivial construction</T>
    */
   protected LoopRemover()
   { D = null; } // LoopRemover
   
   // Mutators
   
   /** <T>LoopRemover construction basefile</T>
    * @param D is the dual graph.
    */
   protected void construct(Embedding D)
   { this.D = D;
     // Loops are collected first and doubled afterwards, because adding edges while iterating D
     // could upset the iterator.
     ObjDNode E = null;
     EdgeIter iter = D.getE();
     Edge e = iter.beg();
     while (!iter.end()) { // Find loops
        if (isLoop(e))
           E = new ObjDNode(e,null,E);
        e = iter.next();
     } // while
     EdgeDNodeIter dbl_iter = new EdgeDNodeIter(E,false);
     Edge e1 = dbl_iter.beg();
     // Each loop is doubled exactly once, since the new edges were not in the collected list.
     while (!dbl_iter.end()) { // Double up loops and re-order arcs
        doubleE(e1);
        e1 = dbl_iter.next();
     } // while
   } // construct

   // Privates

   /** <T>Is the edge a loop?</T>
    * @param e is the current edge.
    * @return true if yes.
    * @return false otherwise.
    */
   private boolean isLoop(Edge e)
   { EdgeIter iter = D.getF(e.id(),0,1);iter.beg();
     // The walk begins after e, so meeting e's id again means both sides of e lie on this one
     // face.
     Edge face_e = iter.next(); // e meets a face twice
     while (!iter.end()) {
        if (face_e.id() == e.id()) // Two sides of e on the same face
           return true;
        face_e = iter.next();
     } // while
     return false; } // isLoop
   
   /** <T>Double the edge e inserting it on the same cross-point
    *     on the boundaries of the same faces as e</T>
    */
   protected Edge doubleE(Edge e)
   { Edge new_e = D.addE(e.v0(),e.v1());
     D.moveE(new_e.id(),0,e.id(),0,0); // Insert doubled e's adjacent
     D.moveE(new_e.id(),1,e.id(),1,1); // to the same side of original
     return new_e;
   } // doubleE

   /** <T>Test harness</T>
    * @param args are the command line arguments.
    */
   public static void main(String [] args)
   { System.out.println("begin...");
     Embedding D = new Sample(6).G();
     System.out.println("D...");System.out.println(D);
     new LoopRemover(D);
     System.out.println("Loopfree D...");System.out.println(D);
     System.out.println("end...");
   } // main
} // LoopRemover
