/*
 * Marks a FOPL node as visitable and as declaring its own toString.
 */
package rwd.fopl;

public interface FoplElement extends FoplVisitable
{
   String toString();
}
