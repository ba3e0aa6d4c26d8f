/*
 * Constant subclass that reuses ConstantImpl's value field. It differs only in its type id, the
 * type of its clone and where it dispatches.
 */
package rwd.fopl.ast;

import java.lang.reflect.Method;

import rwd.fopl.FoplVisitable;
import rwd.fopl.FoplVisitor;

public class TypeImpl extends ConstantImpl implements Type, FoplVisitable
{
  public TypeImpl()
  {
    this.value = null;
  }

  public TypeImpl(String value)
  {
    this.value = value;
  }

  public String toString()
  {
    String strId = "fopl.ast.Type";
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
   * Overridden so that a clone stays a TypeImpl and still dispatches to visit(Type).
   */
  public Object clone()
  {
    TypeImpl obj = new TypeImpl();
    if (this.value == null) obj.value = null;
    else obj.value = this.value;

    return obj;
  }

  /**
   * Picks visit(Type) over visit(Constant) because Type is the more specific interface.
   */
  public Object accept(FoplVisitor v, Object data)
  {
    return v.visit(this, data);
  }
}
