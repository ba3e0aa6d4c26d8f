/*
 * Root contract: every expression is a printable, cloneable FOPL element.
 */
package rwd.fopl.ast;

import rwd.fopl.FoplElement;

public interface Expression extends FoplElement
{
  String toString();

  Object clone();
}
