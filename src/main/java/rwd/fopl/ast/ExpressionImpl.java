/*
 * Stateless base node. The concrete nodes extend it and override toString, clone and accept.
 */
package rwd.fopl.ast;

import java.lang.reflect.Method;

import rwd.fopl.FoplVisitable;
import rwd.fopl.FoplVisitor;

public class ExpressionImpl implements Expression, FoplVisitable
{
  public ExpressionImpl()
  {
  }

  public String toString()
  {
    String strId = "fopl.ast.Expression";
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
   * Returns a plain ExpressionImpl, not the subclass, so each subclass overrides clone to keep its
   * own type.
   */
  public Object clone()
  {
    ExpressionImpl obj = new ExpressionImpl();
    return obj;
  }

  /**
   * Resolves to visit(Expression), which OclVisitor inherits unchanged.
   */
  public Object accept(FoplVisitor v, Object data)
  {
    return v.visit(this, data);
  }
}
