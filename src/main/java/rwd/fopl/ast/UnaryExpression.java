/*
 * Contract for a node that applies an operator string to a single left operand.
 */
package rwd.fopl.ast;

import rwd.fopl.FoplElement;

public interface UnaryExpression extends FoplElement, Expression
{
  String getOperator();

  void setOperator(String val);

  Expression getLeft();

  void setLeft(Expression val);

  String toString();

  Object clone();
}
