/*
 * Constant subtype given its own visit overload, so visitors can render it differently.
 */
package rwd.fopl.ast;

import rwd.fopl.FoplElement;

public interface Type extends FoplElement, Constant, Expression
{
  String toString();

  Object clone();
}
