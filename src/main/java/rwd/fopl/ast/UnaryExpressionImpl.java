/*
 * Mutable prefix-operator node with an operator and one operand stored as left, both null until
 * set. It repeats the pattern of BinaryExpressionImpl: a reflective toString, a clone that copies
 * fields, and an accept that dispatches to the UnaryExpression overload.
 */
package rwd.fopl.ast;

import java.lang.reflect.Method;

import rwd.fopl.FoplVisitable;
import rwd.fopl.FoplVisitor;

public class UnaryExpressionImpl extends ExpressionImpl implements UnaryExpression, FoplVisitable
{
  protected String operator;
  protected Expression left;

  public UnaryExpressionImpl()
  {
    this.operator = null;
    this.left = null;
  }

  public UnaryExpressionImpl(String operator)
  {
    this.operator = operator;
    this.left = null;
  }

  public String getOperator()
  {
    return operator;
  }

  public void setOperator(String val)
  {
    this.operator = val;
  }

  public Expression getLeft()
  {
    return left;
  }

  public void setLeft(Expression val)
  {
    this.left = val;
  }

  /**
   * Returns fopl.ast.UnaryExpression, with a quoted name appended only if a public getName yields
   * a non-empty string.
   */
  public String toString()
  {
    String strId = "fopl.ast.UnaryExpression";
    String name = null;

    try
    {
      Class cls = this.getClass();
      Method method = cls.getMethod("getName");
      name = (String) method.invoke(this);
      if (name != null)
        if (name.length() == 0) name = null;
    }
    catch (Exception ex)
    {
    }

    if (name == null) return strId;

    return strId + " '" + name + "'";
  }

  /**
   * Shallow copy: the operand subtree is shared with the original.
   */
  public Object clone()
  {
    UnaryExpressionImpl obj = new UnaryExpressionImpl();
    if (this.operator == null) obj.operator = null;
    else obj.operator = this.operator;

    if (this.left == null) obj.left = null;
    else obj.left = this.left;

    return obj;
  }

  /**
   * Redeclared so that the visitor's UnaryExpression overload is chosen.
   */
  public Object accept(FoplVisitor v, Object data)
  {
    return v.visit(this, data);
  }
}
