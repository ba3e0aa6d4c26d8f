/*
 * Builds the Aigner graph with null passed in place of sets, then reduces it to the vertices
 * labelled by sets.
 */
package dalnotia.algorithms.monoeuler;

import java.util.HashSet;

public class AignerEuler extends AbstractEuler
{
  public AignerEuler( int numC, HashSet sets )
  {
    Aigner aigner = new Aigner( numC, null ) ;
    D = aigner.D( ) ;
    reduce( sets ) ;
  }
}
