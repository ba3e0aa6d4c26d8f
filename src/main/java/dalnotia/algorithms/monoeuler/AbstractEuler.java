/*
 * Holds a JordanDual D that subclass constructors fill in, and prunes it. reduce gathers every
 * vertex whose label is not in the given collection, then hands each one to a single Reducer to
 * shrink and compress.
 */
package dalnotia.algorithms.monoeuler;

import java.util.BitSet;
import java.util.HashSet;

import dalnotia.algorithms.monofisc.Reducer;
import dalnotia.graph.JordanDual;
import dalnotia.list.IntDNode;
import dalnotia.list.IntDNodeIter;
import dalnotia.list.IntIter;

abstract class AbstractEuler
{
  protected JordanDual D ;

  protected AbstractEuler( )
  {
    D = null ;
  }

  public JordanDual D( )
  {
    return D ;
  }

  protected void reduce( HashSet sets )
  {
    IntDNode Q = null ;
    IntIter viter = D.getV( ) ;
    int v = viter.beg( ) ;
    while( !viter.end( ) )
    {
      BitSet l = D.getVLabel( v ) ;
      // Membership compares BitSet contents, so a vertex is kept only when sets holds a BitSet
      // with exactly its bits.
      if( !sets.contains( l ) )
        Q = new IntDNode( v, null, Q ) ;
      v = viter.next( ) ; 
    }

    Reducer reducer = new Reducer( D ) ;
    IntDNodeIter iter = new IntDNodeIter( Q, false ) ;
    int v1 = iter.beg( ) ;
    while( !iter.end( ) )
    {
      reducer.shrinkAndCompress( v1 ) ;

      v1 = iter.next( ) ;
    }
  }

}
