package dalnotia.algorithms.jordan;

import java.util.BitSet;

import dalnotia.algorithms.monoeuler.Edwards;
import dalnotia.graph.AdjListJordanDual;
import dalnotia.graph.Edge;
import dalnotia.graph.Jordan;
import dalnotia.graph.JordanDual;

/**
	Creates sample Jordan-Curve systems and their corresponding dual.
*/
public class Sample{
   /**
    * Constructor.
    * @param id there are three currently supported sample id's (0 to 2) 
    */
	public Sample(int id){
		// An id outside 0 to 2 builds nothing, and both G() and D() then return null.
		switch(id)
		{
			case 0: construct0();
				break;
			case 1: construct1();
				break;
			case 2: construct2();
				break;    
		}
	}
	/**
	 * Jordan-Curve system
	 */
	private Jordan G;
	/**
	 * Dual of a Jordan-Curve system
	 */
	private JordanDual D;
	
	private void construct0(){ // Jordan sample graph
		// Sample 0 is a three-curve system; only G is set and D stays null.
		G = new Edwards(3).G();
	}
	
	private void construct1(){ // JordanDual sample graph
		BitSet emptyset = new BitSet(); // no curves
		
		BitSet l0 = new BitSet(); // curves
		l0.set(0);

		// One curve with one edge crossing it: V0 is inside curve 0 and V1 is outside.
		D = new AdjListJordanDual(1);// 1 curves (c)
	
		// vertices
		int V[] = new int[2]; // # v's
		for ( int i=0;i<V.length;++i) V[i] = D.addV();
	
		// edges
		Edge E[] = new Edge[1];
		E[0] = D.addE(V[0],V[1]);D.setELabel(E[0].id(),l0);

		// vertex labels
		D.setVLabel(V[0],l0);
	    D.setVLabel(V[1],emptyset);
	    		    	   		
	}
	
	private void construct2(){ // JordanDual sample graph
		BitSet emptyset = new BitSet(); // no curves
		
		BitSet l0 = new BitSet(); // 0 curves
		l0.set(0);
		BitSet l1 = new BitSet(); // 1 curves
		l1.set(1);
		BitSet l01 = new BitSet(); // 0,1 curves
		l01.set(0);
		l01.set(1);	

		// Two curves: V0 lies inside both, V1 only inside 0, and V2 inside neither, with each edge
		// labelled by the one curve it crosses.
		D = new AdjListJordanDual(2);// 2 curves (c)
	
		// vertices
		int V[] = new int[3]; // # v's
		for ( int i=0;i<V.length;++i) V[i] = D.addV();
	
		// edges
		Edge E[] = new Edge[2];
		E[0] = D.addE(V[0],V[1]);D.setELabel(E[0].id(),l1);
		E[1] = D.addE(V[1],V[2]);D.setELabel(E[1].id(),l0);

		// vertex labels
		D.setVLabel(V[0],l01);
	    D.setVLabel(V[1],l0);
	    D.setVLabel(V[2],emptyset);
	    		    	   		
	}
	
    /**
    * Returns Jordan instance containing past
    * construction (if any, otherwise null).<P>
    * User should check for null condition.
    */
	public Jordan G(){return G;}
	/**
	* Returns JordanDual instance containing past
	* construction (if any).
	* User should check for null condition. 
	*/
	public JordanDual D(){return D;}

    /**
     * test harness for constructor. 
     */
	public static void main(String[] args){ // a simple test harness
		System.out.println("begin...");
		Sample sample = new Sample(0); 
		System.out.println("Sample graph 0...");
		System.out.println(sample.G());
		
		sample = new Sample(1); 
		System.out.println("Sample graph 1...");
		System.out.println(sample.D());
		sample = new Sample(2); 
		System.out.println("Sample graph 2...");
		System.out.println(sample.D());
		
		System.out.println("end...");
	}
}
