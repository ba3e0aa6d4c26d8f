/*
 * Orders G's vertices into steps. radialize uses a ChangeTracker to remove the edges of a PathDFS
 * path in D that starts at the vertex labelled with every index. It then runs DagTS on the rest
 * and puts the head of each edge in a sort group into that group's step, and finally undoes the
 * removal. The getters read the arrays filled here.
 */
package dalnotia.algorithms.monofisc;

import java.util.BitSet;

import dalnotia.algorithms.embedding.PathDFS;
import dalnotia.algorithms.graph.DagTS;
import dalnotia.algorithms.jordan.ChangeTracker;
import dalnotia.drawing.VertexOrdering;
import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.Jordan;
import dalnotia.graph.JordanDual;
import dalnotia.graph.ROJordan;
import dalnotia.list.IntDNode;
import dalnotia.list.IntDNodeIter;
import dalnotia.list.IntIter;

public class BasicRadialOrder implements VertexOrdering
{
  private Jordan G ;

  private JordanDual D ;

  private int[ ] VtoStep ;

  private IntDNode[ ] Steps ;

  private int numSteps ;

  public BasicRadialOrder( Jordan G, JordanDual D )
  {
    this.G = G ;
    this.D = D ;

    VtoStep = new int[ G.getNumV() ] ;
    // Steps gets three slots per vertex, matching the stride of three steps per group.
    Steps = new IntDNode[ 3 * G.getNumV( ) ] ;
    numSteps = 0 ;

    radialize( ) ;
  }

  private void radialize( )
  {
    //Remove outer face.
    BitSet fullset = new BitSet( D.getNumC() ) ;
    for( int c = 0; c < D.getNumC( ); c++ )
      fullset.set( c ) ;
    ChangeTracker tracker = new ChangeTracker( G ) ;
    EdgeIter cut = new PathDFS( D, D.getV( fullset ).beg( ), true ).beg( ) ;
    cut.beg( ) ;
    // Removal starts with the edge after the one that beg returns.
    Edge e = cut.next( ) ;
    while( !cut.end( ) )
    {
      tracker.removeE( e.id() ) ;
      e = cut.next( ) ;
    }

    //Label
    DagTS ts = new DagTS( G ) ;
    int step = 0 ;
    EdgeIter iter = ts.beg( ) ;
    while( !ts.end( ) )
    {
      //Assign step labels.
      Edge e1 = iter.beg( ) ;
      while( !iter.end( ) )
      {
        // Prepending stores each step's vertices in reverse order of arrival.
        Steps[ step ] = new IntDNode( e1.v1(), null, Steps[ step ] ) ;
        // A vertex met in several groups keeps the step of the last group.
        VtoStep[ e1.v1() ] = step ;
        e1 = iter.next( ) ;
      }
      iter = ts.next( ) ; 

      //Three steps for each topological sort step.
      step += 3 ;
    }
    this.numSteps = step ;
    
    //Restore outer face.
    tracker.undo( ) ;
  }

  public ROJordan G( )
  {
    return G ;
  }

  public int getNumSteps( )
  {
    return numSteps ;
  }
  
  public int getStep( int v )
  {
    // A vertex that was never assigned a step reads as step 0.
    return VtoStep[ v ] ;
  }

  public IntIter getV( int step )
  {
    return new IntDNodeIter( Steps[ step ], false ) ;
  }
}
