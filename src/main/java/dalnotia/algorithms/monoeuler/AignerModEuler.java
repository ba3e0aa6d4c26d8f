/*
 * Uses the Aigner graph built directly from sets, with no reduce pass afterwards.
 */
package dalnotia.algorithms.monoeuler;

import java.util.HashSet;

public class AignerModEuler extends AbstractEuler
{
  public AignerModEuler( int numC, HashSet sets )
  {
    Aigner aigner = new Aigner( numC, sets ) ;
    D = aigner.D( ) ;
  }
}
