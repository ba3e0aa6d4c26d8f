package dalnotia.algorithms.embedding;

import java.util.HashSet;

import dalnotia.graph.Edge;
import dalnotia.graph.EdgeDNodeIter;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.Embedding;
import dalnotia.graph.ROEmbedding;

/** <T>An instance of PathDFS provides a depth-first-search of
 * all paths in a directed graph</T>
 */
public class PathDFS extends AbstractDFS
{
   // Private members
   
   private HashSet V,E; // Visited vertices and edges
   
   // Constructors
   
   /** <T>PathDFS constructor</T>
    * @param G is the graph.
    * @param v is the source vertex.
    * @param directed determines if the search is directed.
    */
   public PathDFS(ROEmbedding G,int v,boolean directed)
   { construct(G,v,directed); } // PathDFS
   
   // Accessors
   
   /** <T>Return the next iterator</T>
    * @return the next iterator.
    */
   public EdgeIter next()
   { // Skip forward to the next branch
     // Only the search state is wanted here; the full path from head is returned instead of the
     // branch suffix.
     super.next(); // Backtrack on this iterator
     // Paths are reported whole, because each backtrack ends a different simple path.
     return tail != null? new EdgeDNodeIter(head,false):null; } // next
  
   // Protected methods
   
   /** <T>Construct PathDFS</T>
    * @param G is the graph.
    * @param v is the source vertex.
    * @param directed determines if the search is directed.
    */
   protected void construct(ROEmbedding G,int v,boolean directed)
   { V = new HashSet(G.getNumV());
     // The sets are built before super.construct, since that calls accept on the source edge.
     E = new HashSet(G.getNumE());
     super.construct(G,v,directed); } // construct
   
   /** <T>Accept an edge</T>
    * @param v is the current vertex.
    * @param e is the current edge.
    * @return true if yes.
    * @return false if no.
    */
   protected boolean accept(int v,Edge e)
   { if (e.id() == -1) { // Null edge
        // The source edge has id -1 and is always accepted, so its vertex is marked as visited.
        V.add(new Integer(e.v1()));
        return true; } // if
     else if (V.contains(new Integer(e.v1())) || E.contains(new Integer(e.id())))
        return false;
     else {
        // A vertex or edge already on the current path is refused, so every reported path is
        // simple.
        V.add(new Integer(e.v1()));
        E.add(new Integer(e.id()));
        return true; } } // accept
   
   /** <T>Backtrack as the branch is explored</T>
    * @param v is the source vertex.
    * @param e is the current edge.
    */
   protected void backtrack(int v,Edge e)
   { EdgeIter out_iter = G.getE(e.v1(),directed?2:0);
     Edge out_e = out_iter.beg();
     while (!out_iter.end()) {
        // The edges leaving the popped vertex are released, so they can be used again on other
        // paths through it.
        E.remove(new Integer(out_e.id()));
        out_e = out_iter.next();
     } // while
     // The vertex is dropped from the path, so later paths may visit it again.
     V.remove(new Integer(e.v1())); } // backtrack

   // Privates
   
   /** <T>Test harness</T>
    * @param args are commandline arguments.
    */
   public static void main(String [] args)
   { System.out.println("begin...");
     Embedding G = new Sample(3).G();
     // Vertex 0 of sample 3 reaches the branch on vertex 2 and the two routes to vertex 5.
     PathDFS dfs = new PathDFS(G,0,true); // All paths from 0
     System.out.println("Paths from v0...");
     EdgeIter iter = dfs.beg();
     while (!dfs.end()) {
        Edge e = iter.beg(); // Print each path
        while (!iter.end()) {
           System.out.print(e.v1()+" ");
           e = iter.next(); }
        System.out.println();
        iter = dfs.next(); } // while
     System.out.println();
     // In sample 3, vertex 7 has no outgoing edges, so its only path is the vertex itself.
     dfs = new PathDFS(G,7,true); // All paths from 7
     System.out.println("Paths from v7...");
     EdgeIter iter1 = dfs.beg();
     while (!dfs.end()) {
        Edge e = iter1.beg(); // Print each path
        while (!iter1.end()) {
           System.out.print(e.v1()+" ");
           e = iter1.next(); }
        System.out.println();
        iter1 = dfs.next(); } // while
     G = new Sample(4).G();
     // Sample 4 is a single directed cycle, so there is exactly one path from each start.
     dfs = new PathDFS(G,0,true); // All paths from 0
     System.out.println("Paths from v0...");
     EdgeIter iter2 = dfs.beg();
     while (!dfs.end()) {
        Edge e = iter2.beg(); // Print each path
        while (!iter2.end()) {
           System.out.print(e.v1()+" ");
           e = iter2.next(); }
        System.out.println();
        iter2 = dfs.next(); } // while
     System.out.println();
     dfs = new PathDFS(G,3,true); // All paths from 3
     System.out.println("Paths from v3...");
     EdgeIter iter3 = dfs.beg();
     while (!dfs.end()) {
        Edge e = iter3.beg(); // Print each path
        while (!iter3.end()) {
           System.out.print(e.v1()+" ");
           e = iter3.next(); }
        System.out.println();
        iter3 = dfs.next(); } // while
     System.out.println("end...");
   } // main
} // PathDFS
