/*
 * Builds the Edwards graph for numC indices, takes the JordanDual of its Dual, and reduces it to
 * the vertices labelled by sets.
 */
package dalnotia.algorithms.monoeuler;

import java.util.HashSet;

import dalnotia.algorithms.jordan.Dual;

public class EdwardsEuler extends AbstractEuler
{
  public EdwardsEuler( int numC, HashSet sets )
  {
    Edwards edwards = new Edwards( numC ) ;
    D = new Dual( edwards.G( ) ).D( ) ;
    reduce( sets ) ;
  }
}
