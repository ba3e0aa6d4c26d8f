/*
 * Builds a graph G whose edge labels each hold a single bit c, for c from 0 to n-1. construct
 * recurses down to a hand-made base for the first one, two or three indices, then adds each higher
 * index c with splitWings followed by weave. Both of those start from e8id, an edge labelled 2
 * that construct2 records, and walk getC(2, ...), so the base must be built before any later step.
 */
package dalnotia.algorithms.monoeuler;

import java.util.BitSet;

import dalnotia.graph.AdjListJordan;
import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.Jordan;

public class Edwards
{
  private Jordan G ;

  private int e8id ;

  public Edwards( int n )
  {
    G = new AdjListJordan( n ) ;
    e8id = -1 ;

    construct( n-1 ) ;
  }

  /**
   * c is the highest index; Edwards(5) runs construct2, then splitWings and weave for c = 3 and
   * then c = 4.
   */
  private void construct( int c )
  {
    switch( c )
    {
    case 0:
      construct0( ) ;
      break ;
    case 1:
      construct1( ) ;
      break ;
    case 2:
      construct2( ) ;
      break ;
    default:
      construct( c-1 ) ;
      splitWings( ) ;
      weave( c ) ;
      break ;
    }
  }

  public Jordan G( )
  {
    return G ;
  }

  /**
   * Index 0 alone: two vertices joined by one edge in each direction.
   */
  private void construct0( )
  {
    BitSet l0 = new BitSet( ) ;
    l0.set( 0 ) ;

    int v0 = G.addV( ) ;
    int v1 = G.addV( ) ;

    Edge e0 = G.addE( v0, v1 ) ;
    G.setLabel( e0.id(), l0 ) ;
    Edge e1 = G.addE( v1, v0 ) ;
    G.setLabel( e1.id(), l0 ) ;
  }

  /**
   * Indices 0 and 1 each form a two-edge loop on the same two vertices; the moveE calls fix the
   * order of the four edges around each vertex.
   */
  private void construct1( )
  {
    BitSet l0 = new BitSet( ) ;
    l0.set( 0 ) ;
    BitSet l1 = new BitSet( ) ;
    l1.set( 1 ) ;

    int v0 = G.addV( ) ;
    int v1 = G.addV( ) ;

    Edge e0 = G.addE( v0, v1 ) ;
    G.setLabel( e0.id(), l0 ) ;
    Edge e1 = G.addE( v1, v0 ) ;
    G.setLabel( e1.id(), l0 ) ;
    Edge e2 = G.addE( v0, v1 ) ;
    G.setLabel( e2.id(), l1 ) ;
    Edge e3 = G.addE( v1, v0 ) ;
    G.setLabel( e3.id(), l1 ) ;

    G.moveE( e3.id(), 1, e0.id(), 0, 0 ) ;
    G.moveE( e1.id(), 1, e3.id(), 1, 0 ) ;
    G.moveE( e2.id(), 0, e1.id(), 1, 0 ) ;
    G.moveE( e2.id(), 1, e0.id(), 1, 0 ) ;
    G.moveE( e1.id(), 0, e2.id(), 1, 0 ) ;
    G.moveE( e3.id(), 0, e1.id(), 0, 0 ) ;
  }

  private void construct2( )
  {
    BitSet l0 = new BitSet( ) ;
    l0.set( 0 ) ;
    BitSet l1 = new BitSet( ) ;
    l1.set( 1 ) ;
    BitSet l2 = new BitSet( ) ;
    l2.set( 2 ) ;

    int v0 = G.addV( ) ;
    int v1 = G.addV( ) ;

    Edge e0 = G.addE( v0, v1 ) ;
    G.setLabel( e0.id(), l0 ) ;
    Edge e1 = G.addE( v1, v0 ) ;
    G.setLabel( e1.id(), l0 ) ;
    Edge e2 = G.addE( v0, v1 ) ;
    G.setLabel( e2.id(), l1 ) ;
    Edge e3 = G.addE( v1, v0 ) ;
    G.setLabel( e3.id(), l1 ) ;

    G.moveE( e3.id(), 1, e1.id(), 1, 1 ) ;
    G.moveE( e0.id(), 0, e3.id(), 1, 1 ) ;
    G.moveE( e2.id(), 0, e0.id(), 0, 1 ) ;
    G.moveE( e3.id(), 0, e0.id(), 1, 1 ) ;
    G.moveE( e1.id(), 0, e3.id(), 0, 1 ) ;
    G.moveE( e2.id(), 1, e1.id(), 0, 1 ) ;

    // Splitting the four edges yields v2 to v5, which the edges labelled 2 then join in the cycle
    // v2, v3, v4, v5.
    Edge e4 = split( e3 ) ;
    int v2 = e4.v0( ) ;

    Edge e5 = split( e0 ) ;
    int v3 = e5.v0( ) ;

    Edge e6 = split( e2 ) ;
    int v4 = e6.v0( ) ;

    Edge e7 = split( e1 ) ;
    int v5 = e7.v0( ) ;

    Edge e8 = G.addE( v2, v3 ) ;
    G.setLabel( e8.id(), l2 ) ;
    e8id = e8.id( ) ;

    Edge e9 = G.addE( v3, v4 ) ;
    G.setLabel( e9.id(), l2 ) ;

    Edge e10 = G.addE( v4, v5 ) ;
    G.setLabel( e10.id(), l2 ) ;

    Edge e11 = G.addE( v5, v2 ) ;
    G.setLabel( e11.id(), l2 ) ;

    G.moveE( e8.id(), 0, e3.id(), 1, 1 ) ;
    G.moveE( e4.id(), 0, e8.id(), 0, 1 ) ;
    G.moveE( e11.id(), 1, e4.id(), 0, 1 ) ;

    G.moveE( e8.id(), 1, e0.id(), 1, 1 ) ;
    G.moveE( e5.id(), 0, e8.id(), 1, 1 ) ;
    G.moveE( e9.id(), 0, e5.id(), 0, 1 ) ;

    G.moveE( e9.id(), 1, e2.id(), 1, 1 ) ;
    G.moveE( e6.id(), 0, e9.id(), 1, 1 ) ;
    G.moveE( e10.id(), 0, e6.id(), 0, 1 ) ;

    G.moveE( e11.id(), 0, e1.id(), 1, 1 ) ;
    G.moveE( e7.id(), 0, e11.id(), 0, 1 ) ;
    G.moveE( e10.id(), 1, e7.id(), 0, 1 ) ;
  }

  /**
   * Inserts a new vertex on e and returns the new edge e1, which runs from that vertex to e's old
   * head and copies e's label; callers read the new vertex as e1.v0().
   */
  private Edge split( Edge e )
  {
    int v = G.addV( ) ;

    Edge e1 = G.addE( v, e.v1() ) ;
    G.setLabel( e1.id(), G.getLabel( e.id() ) ) ;

    G.moveE( e1.id(), 1, e.id(), 1, 0 ) ;
    G.moveE( e.id(), 1, e1.id(), 0, 0 ) ;

    return e1 ;
  }

  private void splitWings( )
  {
    boolean left = true ;
    EdgeIter iter = G.getC( 2, e8id ) ;
    // left flips after each edge, so consecutive edges get their neighbouring edge split on
    // opposite sides.
    for( Edge e = iter.beg( ) ; !iter.end( ) ; e = iter.next( ), left = !left ) 
    {
      split(
        G.getE( e.v0(), 0, left?1:0, e.id() ).beg( )
        ) ;
    }
  }

  /**
   * Walks getC(2, ...) from e8id, alternating sides. At each edge it splits the edge and joins the
   * new middle vertex to the far ends of the neighbouring edges at both ends, using two edges
   * labelled c that are placed on opposite sides of e1.
   */
  private void weave( int c )
  {
    BitSet lc = new BitSet( ) ;
    lc.set( c ) ;
    Edge e = G.getEdge( e8id ) ;
    boolean left = true ;

    do
    {
      Edge e0wing = G.getE( e.v0(), 0, left?1:0, e.id() ).beg( ) ;
      Edge e1wing = G.getE( e.v1(), 0, left?1:0, e.id() ).beg( ) ;

      Edge e1 = split( e ) ;

      Edge left_e = G.addE( e0wing.other( e.v0() ), e1.v0() ) ;
      G.setLabel( left_e.id(), lc ) ;
      // The chosen end of e0wing is the one away from e.v0, which is where left_e starts.
      G.moveE( left_e.id(), 0, e0wing.id(), e0wing.v0()==e.v0()?1:0, left?1:0 ) ;
      G.moveE( left_e.id(), 1, e1.id(), 0, left?1:0 ) ;

      Edge right_e = G.addE( e1.v0(), e1wing.other( e.v1() ) ) ;
      G.setLabel( right_e.id(), lc ) ;
      G.moveE( right_e.id(), 1, e1wing.id(), e1wing.v0()==e.v1()?1:0, left?1:0 ) ;
      G.moveE( right_e.id(), 0, e1.id(), 0, left?0:1 ) ;

      // The iterator's first edge is skipped and the second is taken as the next edge; the walk
      // ends on reaching e8id again.
      EdgeIter iter = G.getC( 2, e1.id() ) ;
      iter.beg( ) ;
      e = iter.next( ) ;
      left = !left ;
    } while( e.id( ) != e8id ) ;
  }

  /**
   * Builds indices 0 to 4 and prints G.
   */
  public static void main( String[ ] args )
  {
    System.out.println( "begin..." ) ;

    Edwards alg = new Edwards( 5 ) ;

    System.out.println( "Edwards(4)..." ) ;
    System.out.println( alg.G() ) ;

    System.out.println( "end..." ) ;
  }
}
