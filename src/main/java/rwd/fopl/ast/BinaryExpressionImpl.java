/*
 * Mutable binary node holding an operator and two operand subtrees, all null until set. The
 * constructors set at most the operator. toString reports a fixed type id, clone copies the fields
 * into a new node, and accept sends the node to the visitor's BinaryExpression overload.
 */
package rwd.fopl.ast;

import java.lang.reflect.Method;

import rwd.fopl.FoplVisitable;
import rwd.fopl.FoplVisitor;

public class BinaryExpressionImpl extends ExpressionImpl implements BinaryExpression, FoplVisitable
{
  protected String operator;
  protected Expression left;
  protected Expression right;

  public BinaryExpressionImpl()
  {
    this.operator = null;
    this.left = null;
    this.right = null;
  }

  public BinaryExpressionImpl(String operator)
  {
    this.operator = operator;
    this.left = null;
    this.right = null;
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

  public Expression getRight()
  {
    return right;
  }

  public void setRight(Expression val)
  {
    this.right = val;
  }

  /**
   * A quoted name is appended only if the runtime class has a public getName returning a non-empty
   * String, giving for example fopl.ast.BinaryExpression 'x'. A reflection failure or a null or
   * empty name falls back to the bare id.
   */
  public String toString()
  {
    String strId = "fopl.ast.BinaryExpression";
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
   * Shallow copy: the new node shares the same left and right subtrees, so mutating a child shows
   * in both.
   */
  public Object clone()
  {
    BinaryExpressionImpl obj = new BinaryExpressionImpl();
    if (this.operator == null) obj.operator = null;
    else obj.operator = this.operator;

    if (this.left == null) obj.left = null;
    else obj.left = this.left;

    if (this.right == null) obj.right = null;
    else obj.right = this.right;

    return obj;
  }

  /**
   * Redeclared here so that this has the static type BinaryExpressionImpl and the BinaryExpression
   * overload is chosen.
   */
  public Object accept(FoplVisitor v, Object data)
  {
    return v.visit(this, data);
  }
}
