package dalnotia.algorithms.embedding;

import dalnotia.graph.Edge;
import dalnotia.graph.EdgeDNodeIter;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.ROEmbedding;
import dalnotia.list.ObjDNode;

/** <T>An abstract class providing iterators over paths and
 * trees of a graph</T>
 */
abstract class AbstractDFS
{
   // Private class
   
   private class VIter implements EdgeIter {
   
      // Private members
      
      private EdgeIter iter; // Inherent iterator
   
      // Constructors
      
      /** <T>VIter constructor</T>
       */
      VIter()
      {}
      
      // Accessors
      
      /** <T>Return the first edge in the iterator</T>
       * @return the first edge
       * @return null.
       */
      public Edge beg()
      { iter = AbstractDFS.this.beg();
        // The walk starts from the search's first edge iterator; a search with no accepted source
        // yields no edges at all.
        return iter != null? iter.beg():null; }
      
      /** <T>Return the next edge in the iterator</T>
       * @return the next edge
       * @return null.
       */
      public Edge next()
      { Edge e = iter.next(); // Next edge
        // When the current branch iterator is exhausted, the search is advanced to the next
        // branch, so edges are produced lazily as the DFS proceeds.
        if (iter.end()) { // At the end of the current iterator
           iter = AbstractDFS.this.next(); // Next iterartor
           // A null iterator from the search marks the end, and end() then reports true.
           e = iter != null? iter.beg():null;}
        return e; }
      
      /** <T>Has the iterator reached the end of the vertex list?</T>
       * @return true if yes.
       * @return false.
       */
      public boolean end()
      { if (iter == null) // At the end of the list
           return true;
        else
           return false; }
   }
   
   // Protected members
   
   protected ROEmbedding G; // Read only graph
   /**
    * Passed to G.getE as direction 2 when directed and 0 otherwise, so an undirected search
    * follows edges both ways.
    */
   protected boolean directed; // Is the search directed
   /**
    * The search path is a doubly linked list from head to tail; tail is the deepest edge, branch
    * the node the current iterator starts at.
    */
   protected ObjDNode head,branch,tail; // Pointers
   
   // Constructors
   
   /** <T>AbstractDFS constructor</T>
    * @param G is the graph.
    * @param v is the source vertex.
    * @param directed determines if the search is directed.
    */
   public AbstractDFS(ROEmbedding G,int v,boolean directed)
   { construct(G,v,directed); } // AbstractDFS
   
   /** <T>Basefile constructor for trivial constructor</T>
    */
   protected AbstractDFS()
   { G = null;
     // The trivial constructor leaves the search empty, so end() is true until construct runs.
     directed = true;tail = null;
     branch = null;head = null; } // AbstractDFS
   
   // Mutators
   
   /** <T>AbstractDFS construction basefile</T>
    * @param G is the graph.
    * @param v is the source vertex.
    * @param directed determines if the search is directed.
    */
   protected void construct(ROEmbedding G,int v,boolean directed)
   { this.G = G;
     // The fields are reset before accept is called, because subclasses may already consult them
     // while accepting the source.
     this.directed = directed;
     tail = null;
     branch = null;head = null;
     // The source is modelled as an edge with id -1 from v to v, so the rest of the search can
     // treat every path node as an edge.
     Edge e = new Edge(-1,v,v); // Null edge at source vertex
     // If the subclass rejects the source, tail stays null and the search is empty.
     if (accept(v,e)) { // Add the vertex into the search
        ObjDNode node = new ObjDNode(e,false); // New node
        tail = node;branch = node;head = node;
        // The first branch is extended as deep as it will go before any iterator is handed out.
        descend(); // Descend the search tree
     } // if
   } // construct
   
   // Accessors
   
   /** <T>Return the read only graph associated with this iterator</T>
    * @return the read only graph
    */
   public ROEmbedding G()
   { return G; } // G
   
   /** <T>Return a visited vertex iterator</T>
    * @return a visited vertex iterator
    */
   public EdgeIter getV()
   { return new VIter(); } // getV

   /** <T>Return the first edge iterator</T>
    * @return the first edge iterator
    * @return null.
    */
   public EdgeIter beg()
   { return tail != null? new EdgeDNodeIter(branch,false):null; }
   
   /** <T>Return the next edge iterator on an active branch</T>
    * @return the first edge iterator
    * @return null.
    */
   public EdgeIter next()
   { dfs(); // Search the graph
     // dfs has moved branch to the node before the removed tail, so the next iterator starts just
     // after the shared prefix.
     return tail != null? new EdgeDNodeIter(branch.next,false):null; }
   
   /** <T>Has the iterator reached the end of the list?</T>
    * @return true if yes.
    * @return false.
    */
   public boolean end()
   { if (tail == null) // At the end of the list
        return true;
     else
        return false; }

   // Protected methods
   
   /** <T>Is an edge to be explored?</T>
    * @param v is the source vertex.
    * @param e is the current edge.
    * @return true if yes.
    * @return false.
    */
   protected abstract boolean accept(int v,Edge e);

   /** <T>Backtrack as the branch is explored</T>
    * @param v is the source vertex.
    * @param e is the current edge.
    */
   protected abstract void backtrack(int v,Edge e);
   
   // Privates

   /** <T>Descend the search tree</T>
    * @return true if an edge has been added to the tree.
    * @return false otherwise.
    */
   private boolean descend()
   { Edge e;
     // Kept so the caller can tell whether any edge was added at all.
     Edge start_e = (Edge)tail.val; // Remember where we started
     do { // Descend one edge
        e = (Edge)tail.val; // Get the current end edge
        // For a real edge the scan resumes just after it in the rotation at v1; the null source
        // edge has no rotation position, so its whole list is scanned.
        EdgeIter out_iter = e.id() != -1? G.getE(e.v1(),directed?2:0,1,e.id())
                                        :G.getE(e.v1(),directed?2:0);
        Edge out_e = out_iter.beg(); // Explore the vertex
        // Only the first acceptable edge is taken at each level, giving one step deeper per pass.
        while (!out_iter.end()) {                                               
           if (accept(e.v1(),out_e)) { // Try edge for search
              tail = new ObjDNode(new Edge(out_e.id(),e.v1(),out_e.other(e.v1())),tail,null);
              break; } // if
           out_e = out_iter.next();
         } // while
      } while (tail.val != e); // At a branch 
      // Comparing node values by reference is enough, because each pass allocates a new Edge.
      if (tail.val != start_e) // We added an edge to the search
         return true;
      else return false; } // descend
   
   /** <T>Search the graph</T>
    */
   private void dfs()
   { do { // Search until an active branch
        Edge e = (Edge)tail.val; 
        // A real edge is passed back as stored in the graph; the null source edge is passed as it
        // is.
        backtrack(e.v1(),e.id()!=-1?G.getEdge(e.id()):e);
        // Each backtrack pops one node and retries from its parent, continuing until a descent
        // succeeds or the path is empty.
        branch = tail.prev; // Remember this branch
        tail.remove(); // Remove from tail
        tail = branch; // Backtrack on the tail
      } while (tail != null && !descend()); } // dfs
} // AbstractDFS
