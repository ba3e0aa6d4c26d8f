package dalnotia.algorithms.jordan;

import java.util.BitSet;

import dalnotia.algorithms.graph.VertexBFS;
import dalnotia.graph.AdjListJordan;
import dalnotia.graph.AdjListJordanDual;
import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.Embedding;
import dalnotia.graph.Jordan;
import dalnotia.graph.JordanDual;

/**
 * This class constructs a JordanDual from a Jordan-curve system
 */
public class Dual{
	 private Jordan G;
	 private JordanDual D;
	 
	 /**
	  * Used when building from a JordanDual: the curve system gets as many curves as the dual.
	  */
	 private class GraphCreator implements dalnotia.algorithms.embedding.Dual.Creator
	 {
		    /**
		     * Creates the Jordan-curve system, with as many curves as D.
		     * @param directed ignored
		     */
		    public Embedding createD(boolean directed) 
		    { 
		    	G = new AdjListJordan(D.getNumC());
		    	return G; 
		    }
	 }
	 
	 /**
	  * Used when building from a Jordan system: the dual gets as many curves as G.
	  */
	 private class DualCreator implements dalnotia.algorithms.embedding.Dual.Creator
	 {
		    /**
		     * Creates the dual, with as many curves as G.
		     * @param directed ignored
		     */
		    public Embedding createD(boolean directed) 
		    { 
		    	D = new AdjListJordanDual(G.getNumC());
		    	return D; 
		    }
	 }
	 
	 private class CurveBFS extends VertexBFS
	 {
		 private int c;
		 
		 /**
		  * Starts the search at the dual vertex under the first edge of curve c, so the search
		  * begins beside that curve.
		  */
		 public CurveBFS( int c) {
			 this.c = c;

			 Edge e = G.getC(c).beg();
			 int v = D.getEdge(e.id()).v0();
			 construct( D, v, false);
		 }
		 
		 /**
		  * A dual edge carrying curve c crosses that curve and is refused, so the search stays on
		  * one side of c; id -1 is the start step and is always let through.
		  */
		 protected boolean accept( int v, Edge e) {
			 if ( super.accept( v,e) &&
				  (e.id() == -1 || // if I'm not COME_FROM!
				   !D.getELabel(e.id()).get(c)
                  )
			 ) return true; // check labels
			 else return false;
		 }
	 }
	 
	 // *************************  implementation  ***************************
		  
	    /**
	     * Constructor
	     * @param G the Jordan
	     */
	 public Dual( Jordan G) {
	    this.G = G;
	    // Argument 1 selects the dual build with DualCreator, which also sets D before the loops
	    // below use it.
	    new dalnotia.algorithms.embedding.Dual(G, 1, new DualCreator());
	    EdgeIter iter = G.getE();
	    for (Edge e = iter.beg();
	    	 !iter.end();
	    	 e = iter.next() ){	    
	    	// Dual edges share ids with the edges of G, so each edge keeps its curve labels in D.
	    	D.setELabel(e.id(),G.getLabel(e.id()));
	    }
	    for ( int v=0;v<D.getNumV();v++)
	    {
	    	// Every vertex needs an empty label set before label() sets bits in it.
	    	D.setVLabel(v,new BitSet(D.getNumC()));
	    }
	    for ( int c=0;c<D.getNumC();c++)
	    {
	    	label(c);
	    }
	 }
	 /**
	  * Constructor
	  * @param D the original JordanDual
	  */
	 public Dual( JordanDual D) {
		this.D = D;
	    // Argument 0 selects the reverse build; GraphCreator sets G before labels are copied.
	    new dalnotia.algorithms.embedding.Dual(D, 0, new GraphCreator());
	    EdgeIter iter = D.getE();
	    for (Edge e = iter.beg();
		     !iter.end();
		     e = iter.next() )
	    {
		    	G.setLabel(e.id(),D.getELabel(e.id()));
	    }
	 }
	 /**
	  * returns the Jordan-curve system.
	  */
	 public Jordan G(){return G;}
	 /**
	  * returns dual of graph just constructed.
	  */
	 public JordanDual D(){return D;}
	 
	 /**
	  * label vertices with curve c
	  * @param c curve to add to vertices
	  */
	 private void label( int c) {
		 // Every vertex the search reaches lies on the same side of curve c as the start, and gets
		 // bit c.
		 CurveBFS bfs = new CurveBFS( c);
		 EdgeIter iter = bfs.getV();
		 for (Edge e = iter.beg();
	    	 !iter.end();
	    	 e = iter.next() ){	    
			 BitSet l = D.getVLabel(e.v1());
			 l.set(c);
			 D.setVLabel(e.v1(),l);
	    }
	 }
	 
	 /**
	 * simple test harness...
	 */
	 public static void main(String[] args){
		 System.out.println("begin...");
		 Jordan G = new Sample(0).G();
		 Dual alg = new Dual(G);
		 System.out.println("G...");
		 System.out.println(G);
		 System.out.println("D...");
		 System.out.println(alg.D());
		 System.out.println("end...");
	 }	
}
