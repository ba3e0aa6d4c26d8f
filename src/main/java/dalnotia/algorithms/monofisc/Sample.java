/*
 * Supplies numbered sample graphs: id 0 is the Edwards graph for three indices, and any other id
 * leaves G null. main prints graph 0.
 */
package dalnotia.algorithms.monofisc;

import dalnotia.algorithms.monoeuler.Edwards;
import dalnotia.graph.Jordan;

public class Sample
{
  private Jordan G ;

  public Sample( int id )
  {
    switch( id )
    {
    case 0:
      construct0( ) ;
      break ;
    }
  }

  private void construct0( )
  {
    G = new Edwards( 3 ).G( ) ;
  }

  public Jordan G( )
  {
    return G ;
  }

  public static void main( String[ ] args )
  {
    System.out.println( "begin..." ) ;

    Sample sample = new Sample( 0 ) ;

    System.out.println( "Sample graph 0..." ) ;
    System.out.println( sample.G( ) ) ;

    System.out.println( "end..." ) ;
  }
}
