/*
 * Leaf node storing one string value, which is null until set. toString reports a fixed type id,
 * clone builds a new ConstantImpl with the same value, and accept sends the node to the visitor's
 * Constant overload.
 */
package rwd.fopl.ast;

import java.lang.reflect.Method;

import rwd.fopl.FoplVisitable;
import rwd.fopl.FoplVisitor;

public class ConstantImpl extends ExpressionImpl implements Constant, FoplVisitable
{
  protected String value;

  public ConstantImpl()
  {
    this.value = null;
  }

  public ConstantImpl(String value)
  {
    this.value = value;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String val)
  {
    this.value = val;
  }

  /**
   * Uses the same reflective getName lookup as the other nodes. Without a non-empty name the
   * result is just fopl.ast.Constant.
   */
  public String toString()
  {
    String strId = "fopl.ast.Constant";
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

  public Object clone()
  {
    ConstantImpl obj = new ConstantImpl();
    if (this.value == null) obj.value = null;
    else obj.value = this.value;

    return obj;
  }

  public Object accept(FoplVisitor v, Object data)
  {
    return v.visit(this, data);
  }
}
