/*
 * Contract for a quantified node: a bound variable name, a domain expression, a quantifier kind
 * string and a condition over that variable.
 */
package rwd.fopl.ast;

import rwd.fopl.FoplElement;

public interface Cuantifier extends FoplElement, Expression
{
  String getVar();

  void setVar(String val);

  Expression getDom();

  void setDom(Expression val);

  String getKind();

  void setKind(String val);

  Expression getCond();

  void setCond(Expression val);

  String toString();

  Object clone();
}
