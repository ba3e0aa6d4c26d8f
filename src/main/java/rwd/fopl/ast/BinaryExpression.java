/*
 * Contract for a node joining a left and a right Expression with an operator string.
 */
package rwd.fopl.ast;

import rwd.fopl.FoplElement;

public interface BinaryExpression extends FoplElement, Expression
{
  String getOperator();

  void setOperator(String val);

  Expression getLeft();

  void setLeft(Expression val);

  Expression getRight();

  void setRight(Expression val);

  String toString();

  Object clone();
}
