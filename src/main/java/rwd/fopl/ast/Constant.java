/*
 * Contract for a leaf node carrying a single string value.
 */
package rwd.fopl.ast;

import rwd.fopl.FoplElement;

public interface Constant extends FoplElement, Expression
{
  String getValue();

  void setValue(String val);

  String toString();

  Object clone();
}
