/*
 * Builds a JordanDual from the set sequences that AignerSCD yields. Each sequence becomes a chain
 * of vertices labelled with its sets, joined by edges labelled with the symmetric difference of
 * neighbouring labels. The edges at the first chain's two ends are kept. Each later chain is then
 * linked to them by one new edge at its tail and one at its head, and moveE places each new edge
 * in the rotation.
 */
package dalnotia.algorithms.monoeuler;

import java.util.BitSet;
import java.util.HashSet;

import dalnotia.algorithms.listing.AignerSCD;
import dalnotia.algorithms.listing.BitSetIter;
import dalnotia.graph.AdjListJordanDual;
import dalnotia.graph.Edge;
import dalnotia.graph.JordanDual;

public class Aigner
{
  private JordanDual D ;

  private class ChainInfo
  {
    private int tail_v ;

    private int head_v ;

    ChainInfo( )
    {
      head_v = -1 ;
      tail_v = -1 ;
    }
  }

  public Aigner( int n, HashSet sets )
  {
    AignerSCD scd = new AignerSCD( n, sets ) ;

    D = new AdjListJordanDual( n ) ;
    
    ChainInfo info = createChain( scd.beg( ) ) ;

    //STRT:
    //  Extract free end.
    Edge first_tail_e = D.getE( info.tail_v, 2 ).beg() ;
    Edge first_head_e = D.getE( info.head_v, 1 ).beg() ;

    //NEXT:
    //  Create next chain.
    BitSetIter iter = scd.next( ) ; 
    while( !scd.end( ) )
    {
      //  Create chain.
      info = createChain( iter ) ;

      //SIDE:
      //  Attach left of tail nodes. 
      Edge e = D.addE( first_tail_e.v0(), info.tail_v ) ;
      // The side edge gets the symmetric difference of the two tail labels, as chain edges do; for
      // example {0,1} and {1} give {0}.
      BitSet l = D.getVLabel( first_tail_e.v0() ) ;
      l.xor( D.getVLabel( info.tail_v ) ) ;
      D.setELabel( e.id(), l ) ;
      D.moveE( e.id(), 0, first_tail_e.id(), 0, 1 ) ;
         
      //  Attach left of head nodes. 
      e = D.addE( info.head_v, first_head_e.v1() ) ;
      // The head edge takes the head's own label unchanged.
      D.setELabel( e.id(), D.getVLabel( info.head_v ) ) ;
      D.moveE( e.id(), 1, first_head_e.id(), 1, 0 ) ;

      //LOOP:
      //  Next permutation
      iter = scd.next( ) ; 
    }
  }

  public JordanDual D( )
  {
    return D ;
  }

  /**
   * head_v is the first vertex created and tail_v the last, so a sequence with one set gives a
   * single vertex that serves as both.
   */
  private ChainInfo createChain(BitSetIter iter )
  {
    ChainInfo info = new ChainInfo( ) ;

    //STRT:
    //  Create chain.
    int prev_v = D.addV() ;
    D.setVLabel( prev_v, iter.beg( ) ) ;
    info.head_v = prev_v ;
    info.tail_v = prev_v ;

    //FLP:
    //  Flip next permutation.
    BitSet set = iter.next( ) ;
    while( !iter.end( ) )
    {
      info.tail_v = D.addV();
      D.setVLabel( info.tail_v, set ) ;

      //CHN:
      //  Attach chain edges.
      Edge e = D.addE( info.tail_v, prev_v );
      BitSet l = D.getVLabel( prev_v ) ;
      // Chain edge label example: {0} and {0,2} give {2}.
      l.xor( set ) ;
      D.setELabel( e.id(), l ) ;
      prev_v = info.tail_v ;

      //LOOP:
      //  Next permutation.
      set = iter.next( ) ;
    }

    return info ;
  }
}
