package dalnotia.algorithms.listing;

import java.util.BitSet;
import java.util.HashSet;

import dalnotia.list.ObjDNode;

/**
 * This class constructs a set of bit-sets ordered by bit-set length.
 * Next bit sets are formed by adding a bit to the previous chain.
 * Chains are created in lexographical order (using bit index)
 */
public class LexChains {
	/**
	 * C[k] is a sentinel-headed list of the sets with k bits, so it has numBits+1 ranks.
	 */
	protected int numBits;
	protected ObjDNode C[];
	private int cur_c;
	
	/**
	 * Each set gains one bit above its highest set bit, so every subset is made once and in
	 * lexicographic order; for example, {0,2} with numBits 4 yields only {0,2,3}.
	 */
	private void nextChain(int c)
	{
	    BitSetDNodeIter iter = new BitSetDNodeIter( C[c-1],true);
	    for ( BitSet set = iter.beg(); !iter.end(); set = iter.next()) {
	    	int i=set.length();
		    while (i<numBits) {
			    BitSet e = (BitSet) set.clone();
			    e.set(i);
			    new ObjDNode(e,C[c].prev,C[c]);
		        ++i;
		    }
	    }
	}
	
	/**
	 * Constructor
	 * @param numBits the number of bits in each BitSet object (greater than max bit set)
	 * @param sets the HashSet restricting the universe of bit sets
	 */
	public LexChains( int numBits, HashSet sets)
	{
		this.numBits = numBits;
	    C = new ObjDNode[numBits+1];
	    // Initialize chain array sentinals
	    for ( int i=0;i<=numBits;++i) C[i] = new ObjDNode(null,true); 
	    // Rank 0 holds only the empty set, which starts every longer set.
	    new ObjDNode(new BitSet(),C[0].prev,C[0]);
	    for ( int c=1;c<=numBits;++c) {
	    	nextChain(c);
	    }
		// Sets outside the universe are dropped after all ranks are built, because ranks still
		// grow from sets that are later removed.
		if (sets!=null) {
			// now check chains against sets...
			for ( int c=0;c<=numBits;++c) {
				// traverse
				ObjDNode start = C[c]; // sentinal
				// node moves forward only when it keeps its successor, so back-to-back removals
				// are not skipped.
				for ( ObjDNode node=C[c];node.next!=start;)
				{
					if (!sets.contains(node.next.val)) node.next.remove();
					else node = node.next;
				}
			}
		}
		cur_c=0;
	}
	
	/**
	 * Return an iterator to traverse the tail of the C list.
	 */
	public BitSetIter beg()
	{
		return new BitSetDNodeIter( C[cur_c],true);
	}
	
	/**
	 * Returns an iterator the next unique chain
	 */
	 public BitSetIter next()
	 {
		 ++cur_c; 
		 // Returns null once every rank has been served; end() then reports true.
		 return cur_c<=numBits ? new BitSetDNodeIter( C[cur_c],true) : null;
	 }
	 
	 /**
	  * False if chains to traverse remain, otherwise true.
	  */
	  public boolean end()
	  {
		  if ( cur_c>numBits) return true;
		  else  return false;
	  }
	  
	  /**
	  * Test harness...
	  *
	  */
	  public static void main(String args[]) {
		 System.out.println("begin...");
      
		 int numC = 4;
		 HashSet sets = new HashSet(2<<numC);
		 // Generate some values...
		 for ( int i=0;i<2<<numC;++i )
		 {
			 // create bitset
			 BitSet _i = new BitSet(numC);
			 for ( int b=0;b<numC;++b)
			 {
				 if (((i>>b)%2)==1) _i.set(b);
			 }
			 // insert into set
			 sets.add(_i);
		 }
		 
		 BitSet[] del = new BitSet[4];
		 
		 BitSet _i = new BitSet(numC);
		 _i.set(0);_i.set(1);_i.set(2);
		 del[0]=_i;
		 
		 _i = new BitSet(numC);
		 _i.set(0);_i.set(2);
		 del[1]=_i;
		 
		 _i = new BitSet(numC);
		 _i.set(0);_i.set(3);
		 del[2]=_i;
		 
		 _i = new BitSet(numC);
		 _i.set(0);_i.set(2);_i.set(3);
		 del[3]=_i;
		 
		 for ( int i=0;i<del.length;++i) {
			 // remove elements from set
			System.out.println("remove: " + del[i]);
		     sets.remove(del[i]);
		 }
		 
		 LexChains alg = new LexChains(numC, sets);
		 
        // Now let's see what we generated...
		 BitSetIter iter = alg.beg();
        while(!alg.end())
        {
            System.out.println("Chain...");
            BitSet set = iter.beg();
            while ( !iter.end())
            {
            	System.out.println(set);
            	set = iter.next();
            }
            iter = alg.next();
        }
		
		System.out.println("end...");
	} 
}
