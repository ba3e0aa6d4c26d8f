/*
 * Edits a JordanDual D in place. flatten deletes a vertex by merging its in and out edges, ORs
 * their labels into the edge that stays, and returns those edges in order. pinch then removes each
 * returned edge whose label has more than one bit, if isRemoveable agrees. compress runs pinch
 * over every edge of D.
 */
package dalnotia.algorithms.monofisc;

import java.util.BitSet;

import dalnotia.algorithms.jordan.Dual;
import dalnotia.algorithms.jordan.LoopRemover;
import dalnotia.graph.Edge;
import dalnotia.graph.EdgeDNodeIter;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.Jordan;
import dalnotia.graph.JordanDual;
import dalnotia.list.ObjDNode;

public class Reducer
{
  private JordanDual D ;

  public Reducer( JordanDual D )
  {
    this.D = D ;
  }

  public JordanDual D( )
  {
    return D ;
  }

  public void shrink( int v )
  {
    flatten( v ) ;
  }

  /**
   * Only the edges that flatten merged are checked, not all of D.
   */
  public void shrinkAndCompress( int v )
  {
    EdgeIter iter = flatten( v ) ;
    pinch( iter ) ;
  }

  public void compress( )
  {
    ObjDNode E = null ;

    EdgeIter iter = D.getE( ) ;
    Edge e = iter.beg( ) ;
    while( !iter.end( ) )
    {
      E = new ObjDNode( e, null, E ) ; 
      e = iter.next( ) ;
    }

    pinch( new EdgeDNodeIter( E, false ) ) ;
  }

  private EdgeIter flatten( int v )
  {
    // E is a sentinel node; inserting before it appends, so merged edges keep their order.
    ObjDNode E = new ObjDNode( null, true ) ;

    // Starts from an out edge, takes the in edge beside it, then the out edge beside that in edge,
    // so the pair walked are neighbours around v.
    Edge out_e = D.getE( v, 2 ).beg( ) ;
    Edge in_e = D.getE( v, 1, 1, out_e.id() ).beg( ) ;
    out_e = D.getE( v, 2, 0, in_e.id() ).beg( ) ;

    while( out_e != null )
    {
      Edge next_out_e = D.getE( v, 2, 0, out_e.id() ).beg( ) ;
      Edge next_in_e = D.getE( v, 1, 1, in_e.id() ).beg( ) ;
  
      // While out_e has a successor, out_e is repositioned and takes both labels; once it is v's
      // only out edge, in_e takes that role instead. For example, {0} and {2} give {0,2}.
      if( out_e.id( ) != next_out_e.id( ) )
      {
        //Move edge.
        D.moveE( out_e.id(), 0, in_e.id(), 0, 1 ) ;

        //Record E
        BitSet l = D.getELabel( out_e.id() ) ;
        l.or( D.getELabel( in_e.id() ) ) ;
        D.setELabel( out_e.id(), l ) ;

        new ObjDNode( out_e, E.prev, E ) ;

      }
      else 
      {
        //Move edge.
        D.moveE( in_e.id(), 1, out_e.id(), 1, 0 ) ;
        //Record E
        BitSet l = D.getELabel( in_e.id() ) ;
        l.or( D.getELabel( out_e.id() ) ) ;
        D.setELabel( in_e.id(), l ) ;

        new ObjDNode( in_e, E.prev, E ) ;
      }

      // If both had successors, in_e is redundant and is removed. If only one side has a
      // successor, the other edge is reused for the next pair. If neither has one, the last out
      // edge is removed and the walk ends.
      if( (out_e.id() != next_out_e.id() ) && (in_e.id() != next_in_e.id()) )
      {
        //Remove edge.
        D.removeE( in_e.id( ) ) ;

        out_e = next_out_e ;
        in_e = next_in_e ;
      }
      else if( (out_e.id() != next_out_e.id() ) && (in_e.id() == next_in_e.id()) )
      {
        out_e = next_out_e ;
      }
      else if( (out_e.id() == next_out_e.id() ) && (in_e.id() != next_in_e.id()) )
      {
        in_e = next_in_e ;
      }
      else if( (out_e.id() == next_out_e.id() ) && (in_e.id() == next_in_e.id()) )
      {
        D.removeE( out_e.id() ) ;
        in_e = out_e = null ;
      }
    }

    //Remove vertex
    D.removeV( v ) ;

    return new EdgeDNodeIter( E, true ) ;
  }

  private void pinch( EdgeIter iter )
  {
    Edge e = iter.beg( ) ;
    while( !iter.end( ) )
    {
      // Only labels with two or more bits, such as a merged {0,2}, are candidates.
      if( D.getELabel( e.id() ).cardinality() > 1 && isRemoveable( e.id( ) ) )
      {
      System.out.println( new StringBuffer( "Removing edge " ).append( e.id() ).toString() ) ;
        D.removeE( e.id() ) ;
      }
      e = iter.next( ) ;
    }
  }

  private boolean isRemoveable( int e )
  {
    Edge edge = D.getEdge( e ) ;

    //Check the number of edges.
    EdgeIter out_iter = D.getE( edge.v0(), 2 ) ;
    out_iter.beg( ) ; out_iter.next( ) ;
    EdgeIter in_iter = D.getE( edge.v1(), 1 ) ;
    in_iter.beg( ) ; in_iter.next( ) ;
    if( out_iter.end( ) || in_iter.end( ) )
    {
      System.out.println( new StringBuffer( "unable to remove e = " )
        .append( e ).append( " due to monotonicity" ).toString() ) ;
      return false ;
    }

    //Check the type of edges.
    //+should be at most two of each partition.
    int[ ] counts = new int[ D.getNumC( ) ] ;
    for( int c=0; c<counts.length; c++ )
    {
      counts[ c ] = 0 ;
    }

    countCurves( e, 0, counts ) ;
    countCurves( e, 1, counts ) ;

    for( int c=0; c<counts.length; c++ )
    {
      if( counts[ c ] > 2 )
      {
        System.out.println( new StringBuffer( "unable to remove e = " )
          .append( e ).append( " due to curves" ).toString() ) ;
        return false ;
      }
    }

    return true ;
  }

  private void countCurves( int e, int side, int[ ] counts )
  {
    // Skips the first edge the iterator yields, then adds one to counts for each bit set in each
    // later edge's label.
    EdgeIter iter = D.getF( e, side, 0 ) ;
    iter.beg( ) ;
    Edge edge1 = iter.next( ) ;
    while( !iter.end( ) )
    {
      BitSet l = D.getELabel( edge1.id() ) ;
      for( int c=0; c<counts.length; c++ )
        if( l.get( c ) ) counts[ c ]++ ;

      edge1 = iter.next( ) ;
    }
  }

  /**
   * Demo: takes the dual of Sample graph 0, flattens vertex 7, removes loops, and prints each
   * stage.
   */
  public static void main( String[ ] args )
  {
    System.out.println( "begin..." ) ;

    Jordan G = new Sample( 0 ).G( ) ;
    Dual dual = new Dual( G ) ;
    JordanDual D = dual.D( ) ;

    System.out.println( "G..." ) ;
    System.out.println( G ) ;
    System.out.println( "D..." ) ;
    System.out.println( D ) ;

    Reducer alg = new Reducer( D ) ;

    System.out.println( "Flatten v7..." ) ;
    alg.flatten( 7 ) ;
    dual = new Dual( D ) ;

    System.out.println( "G..." ) ;
    System.out.println( dual.G( ) ) ;

    System.out.println( "Reduced D..." ) ;
    System.out.println( D ) ;

    new LoopRemover( D ) ;

    System.out.println( "Loopfree D..." ) ;
    System.out.println( D ) ;

    dual = new Dual( D ) ;

    System.out.println( "Reduced G..." ) ;
    System.out.println( dual.G( ) ) ;

    System.out.println( "end..." ) ;
  }
}
