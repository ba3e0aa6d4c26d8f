package dalnotia.algorithms.listing;

import java.util.BitSet;
import java.util.HashSet;

import dalnotia.list.ObjDNode;

/**
 * This class constructs ordered bit-sets chains fulfilling the Aigner separating chain
 * decomposition criteria.
 */
public class AignerSCD extends LexChains {
	
	/**
	 * Builds one chain by taking a set from each rank in turn, and removes each chosen set so no
	 * later chain can reuse it.
	 */
	private class ChainIter implements BitSetIter {
		private int cur_c;
		private BitSet curSet;
		
		ChainIter()
		{
		}
		
		public BitSet beg()
		{
			cur_c= 0;
			// The first set of the smallest rank that is still non-empty starts the chain.
			while ( cur_c<=numBits)
			{
				if ( C[cur_c].next != C[cur_c])
				{
					curSet = (BitSet) C[cur_c].next.val;
					C[cur_c].next.remove();
					return curSet;
				}
				++cur_c;
			}
			return null;
		}
		
		/**
		 * The next link must be a superset of curSet in a higher rank; curSet AND set equal to
		 * curSet tests that.
		 */
		public BitSet next() {
			++cur_c;
		    while ( cur_c<=numBits)
		    {
			    ObjDNode start = C[cur_c]; // sentinal
			    for ( ObjDNode node=C[cur_c];node.next!=start;node=node.next)
			    {
				    BitSet set = (BitSet) node.next.val;
				    BitSet tmp = (BitSet) set.clone();
				    tmp.and(curSet);
				    if (tmp.equals(curSet)) {
				    	curSet = set;
				    	node.next.remove();
					    return curSet;
				    } 
			    }            
			    ++cur_c;       
		    }
		    return null;
		}
		
		public boolean end() {
			// The chain ends only once every rank has been scanned; cur_c then stands at
			// numBits+1.
			if ( cur_c==numBits+1) return true;
			else return false;
		}
	}
	
	/**
	 * Constructor
	 * @param numBits the number of bits in each BitSet object (greater than max bit set)
	 * @param sets the HashSet restricting the universe of bit sets
	 */
	public AignerSCD( int numBits, HashSet sets)
	{
		super( numBits, sets);
	}
	
	/**
	 * Return an iterator to traverse the tail of the C list.
	 */
	public BitSetIter beg()
	{
		return new ChainIter();
	}
	
	/**
	 * Returns an iterator the next unique chain
	 */
	 public BitSetIter next()
	 {
		// Each call builds a fresh chain from what earlier chains left behind, so next() and beg()
		// are the same.
		return new ChainIter();
	 }
	 
	 /**
	  * False if chains to traverse remain, otherwise true.
	  */
	  public boolean end()
	  {
		  // Chains remain while any rank list still holds a set.
		  for ( int c=0;c<=numBits;++c)
		  {
			  if ( C[c].prev!=C[c]) return false;
		  }
		  return true;
	  }
	  
	  /**
	  * Test harness...
	  *
	  */
	  public static void main(String args[]) {
		 System.out.println("begin...");
      
		 int numC = 4;
		 // The loop runs to 2<<numC, which is 32 for numC 4, so the bit loop repeats each of the
		 // 16 subsets twice; the HashSet stores each one only once.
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
		     sets.remove(del[i]);
		 }
		 
		 AignerSCD alg = new AignerSCD(numC, sets);
		 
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
