package dalnotia.algorithms.jordan;

import dalnotia.graph.Edge;
import dalnotia.graph.JordanDual;

/**
	Algorithm pre-processes a JordanDual system to be used with LexDual
	and LexCDual algorithms.  First all loops are removed (replace an
	odd number of loops with a single loop, loop #1, or remove an even
	number on parralel loops.  Second, parallel edges are
    labeled such that second constructed edge 
	has the same labels as first constructed edge).
*/
public class LoopRemover extends dalnotia.algorithms.embedding.LoopRemover {
   private JordanDual D;
   
   // *************************  implementation  ***************************
   public LoopRemover(JordanDual D) { // constructor
     this.D = D;
     // Loops and parallel edges are processed here, so D is already changed once construction
     // ends.
     this.construct(D);
   }

 
   protected Edge doubleE(Edge e) // overide dalnotia.algorithms.embedding.LoopRemover::doubleE(...)
   {
	   // The copy gets the same labels as e, so parallel edges stay indistinguishable to LexDual
	   // and LexCDual.
	   Edge new_e = super.doubleE( e);
	   D.setELabel(new_e.id(),D.getELabel(e.id())); //copy labels
	   return new_e;
   }
   
   /**
   * Test harness.
   */
   public static void main(String[] args){
	 System.out.println("begin...");
	 JordanDual D = new Sample(1).D();
	 System.out.println("D...");
	 System.out.println(D);
     LoopRemover alg = new LoopRemover(D);
	 System.out.println("Loopfree D...");
	 System.out.println(D);

	 D = new Sample(2).D();
	 System.out.println("D...");
	 System.out.println(D);
     alg = new LoopRemover(D);
	 System.out.println("Loopfree D...");
	 System.out.println(D);
	 
	 System.out.println("end...");
   }

}
