package dalnotia.algorithms.embedding;

import dalnotia.algorithms.monoeuler.Edwards;
import dalnotia.graph.AdjListEmbed;
import dalnotia.graph.Edge;
import dalnotia.graph.Embedding;

/** <T>An instance of Sample provides several sample directed 
 * graphs for verifying the behaviour of algorithms</T>
 */
public class Sample
{
   // Private members
   
   private Embedding G; // Directed graph
   
   // Constructors
   
   /** <T>Sample constructor</T>
    * @param id determines the graph to be constructed.
    */
   public Sample(int id)
   { switch (id) {
        // The ids 0 to 6 each pick one graph; any other id leaves G null.
        case 0: // Acyclic graph
           construct0();
           break;
        case 1: // Acyclic graph with an extra edge into v0
           construct1();
           break;
        case 2: // Largish graph
           construct2();
           break;
        case 3: // Acyclic graph with extra edges
           construct3();
           break;
        case 4: // Cycle
           construct4();
           break;
        case 5: // Single edge
           construct5();
           break;
        case 6: // Connected vertices no cycle
           construct6();
           break;
      } } // Sample
   
   // Privates
   
   private void construct0()
   { G = new AdjListEmbed(true);
     // Vertex ids come from addV, so the edges use V[i] rather than i.
     int [] V = new int[8]; // Initialize vertices
     for (int i=0;i<V.length;i++) {
        V[i] = G.addV(); } // for
     Edge [] E = new Edge[8]; // Add edges
     E[0] = G.addE(V[0],V[2]);
     E[1] = G.addE(V[1],V[2]);
     E[2] = G.addE(V[2],V[3]);
     E[3] = G.addE(V[2],V[4]);
     E[4] = G.addE(V[3],V[5]);
     E[5] = G.addE(V[4],V[5]);
     E[6] = G.addE(V[5],V[6]);
     E[7] = G.addE(V[5],V[7]);
     // These moves set the rotation at the shared vertices 2 and 5, which fixes the faces of the
     // embedding.
     G.moveE(E[1].id(),1,E[0].id(),1,1); // Splice out new edges
     G.moveE(E[3].id(),0,E[1].id(),1,1);
     G.moveE(E[2].id(),0,E[3].id(),0,1);
     G.moveE(E[5].id(),1,E[4].id(),1,1);
     G.moveE(E[7].id(),0,E[5].id(),1,1);
     G.moveE(E[6].id(),0,E[7].id(),0,1);
   } // construct0
   
   /**
    * The same graph as sample 0 plus edge 8 into v0, giving v0 an incoming edge.
    */
   private void construct1()
   { G = new AdjListEmbed(true);
     int [] V = new int[9]; // Initialize vertices
     for (int i=0;i<V.length;i++) {
        V[i] = G.addV(); } // for
     Edge [] E = new Edge[9]; // Add edges
     E[0] = G.addE(V[0],V[2]);
     E[1] = G.addE(V[1],V[2]);
     E[2] = G.addE(V[2],V[3]);
     E[3] = G.addE(V[2],V[4]);
     E[4] = G.addE(V[3],V[5]);
     E[5] = G.addE(V[4],V[5]);
     E[6] = G.addE(V[5],V[6]);
     E[7] = G.addE(V[5],V[7]);
     // Vertex 8 is the extra source feeding v0.
     E[8] = G.addE(V[8],V[0]);
     G.moveE(E[1].id(),1,E[0].id(),1,1); // Splice out new edges
     G.moveE(E[3].id(),0,E[1].id(),1,1);
     G.moveE(E[2].id(),0,E[3].id(),0,1);
     G.moveE(E[5].id(),1,E[4].id(),1,1);
     G.moveE(E[7].id(),0,E[5].id(),1,1);
     G.moveE(E[6].id(),0,E[7].id(),0,1);
   } // construct1
   
   /**
    * An Edwards construction with parameter 3 is used as the larger test graph.
    */
   private void construct2()
   { G = new Edwards(3).G(); } // construct2
   
   /**
    * Edge 8 closes a triangle 5-6-7, so there are two routes to vertex 7.
    */
   private void construct3()
   { G = new AdjListEmbed(true);
     int [] V = new int[9]; // Initialize vertices
     for (int i=0;i<V.length;i++) {
        V[i] = G.addV(); } // for
     Edge [] E = new Edge[10]; // Add edges
     E[0] = G.addE(V[0],V[2]);
     E[1] = G.addE(V[1],V[2]);
     E[2] = G.addE(V[2],V[3]);
     E[3] = G.addE(V[2],V[4]);
     E[4] = G.addE(V[3],V[5]);
     E[5] = G.addE(V[4],V[5]);
     E[6] = G.addE(V[5],V[6]);
     E[7] = G.addE(V[5],V[7]);
     // This edge and edge 9 get no rotation moves, so they keep the default order.
     E[8] = G.addE(V[6],V[7]);
     // Vertex 8 is reached only from v0, which gives the search an extra branch.
     E[9] = G.addE(V[0],V[8]);
     G.moveE(E[1].id(),1,E[0].id(),1,1); // Splice out new edges
     G.moveE(E[3].id(),0,E[1].id(),1,1);
     G.moveE(E[2].id(),0,E[3].id(),0,1);
     G.moveE(E[5].id(),1,E[4].id(),1,1);
     G.moveE(E[7].id(),0,E[5].id(),1,1);
     G.moveE(E[6].id(),0,E[7].id(),0,1);
   } // construct3
   
   /**
    * Six edges 0→1→…→5→0 make a single directed cycle without rotation moves.
    */
   private void construct4()
   { G = new AdjListEmbed(true);
     int [] V = new int[6]; // Initialize vertices
     for (int i=0;i<V.length;i++) {
        V[i] = G.addV(); } // for
     Edge [] E = new Edge[6]; // Add edges
     E[0] = G.addE(V[0],V[1]);
     E[1] = G.addE(V[1],V[2]);
     E[2] = G.addE(V[2],V[3]);
     E[3] = G.addE(V[3],V[4]);
     E[4] = G.addE(V[4],V[5]);
     E[5] = G.addE(V[5],V[0]);
   } // construct4
   
   /**
    * This two-vertex, one-edge graph is the smallest non-trivial case.
    */
   private void construct5()
   { G = new AdjListEmbed(true);
     int [] V = new int[2]; // Initialize vertices
     for (int i=0;i<V.length;i++) {
        V[i] = G.addV(); } // for
     Edge [] E = new Edge[1]; // Add edges
     E[0] = G.addE(V[0],V[1]);
   } // construct5
   
   /**
    * A path 0→1→2 with no cycle, used as input for LoopRemover.
    */
   private void construct6()
   { G = new AdjListEmbed(true);
     int [] V = new int[3]; // Initialize vertices
     for (int i=0;i<V.length;i++) {
        V[i] = G.addV(); } // for
     Edge [] E = new Edge[2]; // Add edges
     E[0] = G.addE(V[0],V[1]);
     E[1] = G.addE(V[1],V[2]);
   } // construct6
   
   // Accessors
   
   /** <T>Return the graph that this facility has constructed</T>
    * @return the graph that this facility has constructed
    */
   public Embedding G()
   { return G; } // G

   /** <T>Test harness</T>
    * @param args are commandline arguments.
    */
   public static void main(String [] args)
   { System.out.println("begin...");
     // Each sample is built in turn and printed; sample 2 depends on Edwards.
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
     sample = new Sample(4);
     System.out.println("Sample graph 4...");
     System.out.println(sample.G());
     sample = new Sample(5);
     System.out.println("Sample graph 5...");
     System.out.println(sample.G());
     sample = new Sample(6);
     System.out.println("Sample graph 6...");
     System.out.println(sample.G());
     System.out.println("end...");
   } // main
} // Sample
