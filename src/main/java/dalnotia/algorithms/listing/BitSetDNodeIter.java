/*
 * Wraps an ObjDNodeIter over a linked list of nodes so it can be used as a BitSetIter, casting
 * each value it returns to BitSet.
 */
package dalnotia.algorithms.listing;

import java.util.BitSet;

import dalnotia.list.ObjDNode;
import dalnotia.list.ObjDNodeIter;

public class BitSetDNodeIter implements BitSetIter {
    private ObjDNodeIter iter;

    public BitSetDNodeIter(ObjDNode head, boolean sentinal)
    {
    	iter = new ObjDNodeIter(head, sentinal);
    }

    public BitSet beg()
    {
        // A node value that is not a BitSet makes this cast throw ClassCastException.
        return (BitSet) iter.beg();
    }

    public BitSet next()
    {
        return (BitSet) iter.next();
    }
    
    public boolean end()
    {
    	return iter.end();
    }

}
