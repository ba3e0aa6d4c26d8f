package dalnotia.algorithms.embedding;

import java.util.HashSet;

import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.Embedding;
import dalnotia.graph.ROEmbedding;

/** <T>An instance of VertexDFS provides a depth-first-seach of all
 * vertices reachable from a generating vertex</T>
 */
public class VertexDFS extends AbstractDFS
{
   // Private members
   
   private HashSet V; // Visited vertices
   
   // Constructors
   
   /** <T>VertexDFS constructor</T>
    * @param G is the graph.
    * @param v is the source vertex.
    * @param directed determines if the search is directed.
    */
   public VertexDFS(ROEmbedding G,int v,boolean directed)
   { construct(G,v,directed); } // VertexDFS
   
   /** <T>Basefile constructor for trivial construction</T>
    */
   protected VertexDFS()
   { V = null; } // VertexDFS
   
   // Mutators
   
   /** <T>VertexDFS construction basefile</T>
    * @param G is the graph.
    * @param v is the source vertex.
    * @param directed determines if the search is directed.
    */
   protected void construct(ROEmbedding G,int v,boolean directed)
   { V = new HashSet(G.getNumV());
     // V is set up before super.construct, because that calls accept for the source.
     super.construct(G,v,directed); } // construct
   
   // Protected methods
   
   /** <T>Accept an edge</T>
    * @param v is the current vertex.
    * @param e is the current edge.
    * @return true if yes.
    * @return false if no.
    */
   protected boolean accept(int v,Edge e)
   { return V.add(new Integer(e.other(v))); } // accept
   
   /** <T>Backtrack as the branch is explored</T>
    * <i>No backtracking necessary</i>
    * @param v is the source vertex.
    * @param e is the current edge.
    */
   protected void backtrack(int v,Edge e)
   {} // backtrack

   // Privates
   
   /** <T>Test harness</T>
    * @param args are commandline arguments.
    */
   public static void main(String [] args)
   { System.out.println("begin...");
     Embedding G = new Sample(3).G();
     // Each iterator covers one branch that leaves the shared prefix.
     VertexDFS dfs = new VertexDFS(G,0,true); // Search from 0
     System.out.println("Layer DFS from v0...");
     EdgeIter iter = dfs.beg();
     while (!dfs.end()) {
        Edge e = iter.beg(); // Print each path
        while (!iter.end()) {
           System.out.print(e.v1()+" ");
           e = iter.next(); }
        System.out.println();
        iter = dfs.next(); } // while
     System.out.println();
     dfs = new VertexDFS(G,0,true); // Search from 0
     System.out.println("Straight DFS from v0...");
     // getV concatenates the branches, so each visited vertex is printed once, in DFS order.
     EdgeIter iter1 = dfs.getV();
     Edge e = iter1.beg(); // Print each visited vertex
     while (!iter1.end()) {
        System.out.print(e.v1()+" ");
        e = iter1.next(); }
     System.out.println();
     // With direction 0, edges are followed both ways, so v1 and the other sources are reached
     // too.
     dfs = new VertexDFS(G,0,false); // Undirected search from 0
     System.out.println("Undirected layer DFS from v0...");
     iter1 = dfs.beg();
     while (!dfs.end()) {
        Edge e1 = iter1.beg(); // Print each path
        while (!iter1.end()) {
           System.out.print(e1.v1()+" ");
           e1 = iter1.next(); }
        System.out.println();
        iter1 = dfs.next(); } // while
     System.out.println("end...");
   } // main
} // VertexDFS
