/*
 * Mutable quantifier node holding a bound variable name, a domain Expression, a kind string and a
 * condition Expression. The three-argument constructor leaves cond null. It must be set before any
 * visitor that renders the condition runs. toString, clone and accept follow the same pattern as
 * the other node classes.
 */
package rwd.fopl.ast;

import java.lang.reflect.Method;

import rwd.fopl.FoplVisitable;
import rwd.fopl.FoplVisitor;

public class CuantifierImpl extends ExpressionImpl implements Cuantifier, FoplVisitable
{
  protected String var;
  protected Expression dom;
  protected String kind;
  protected Expression cond;

  public CuantifierImpl()
  {
    this.var = null;
    this.dom = null;
    this.kind = null;
    this.cond = null;
  }

  public CuantifierImpl(String var, Expression dom, String kind)
  {
    this.var = var;
    this.dom = dom;
    this.kind = kind;
    this.cond = null;
  }

  public String getVar()
  {
    return var;
  }

  public void setVar(String val)
  {
    this.var = val;
  }

  public Expression getDom()
  {
    return dom;
  }

  public void setDom(Expression val)
  {
    this.dom = val;
  }

  public String getKind()
  {
    return kind;
  }

  public void setKind(String val)
  {
    this.kind = val;
  }

  public Expression getCond()
  {
    return cond;
  }

  public void setCond(Expression val)
  {
    this.cond = val;
  }

  public String toString()
  {
    String strId = "fopl.ast.Cuantifier";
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
   * Only dom is deep-copied, through its own clone. var, kind and cond are shared, so the clone
   * and the original see the same condition subtree. A null dom stays null in the copy.
   */
  public Object clone()
  {
    CuantifierImpl obj = new CuantifierImpl();
    if (this.var == null) obj.var = null;
    else obj.var = this.var;

    if (this.dom == null) obj.dom = null;
    else obj.dom = (Expression) this.dom.clone();

    if (this.kind == null) obj.kind = null;
    else obj.kind = this.kind;

    if (this.cond == null) obj.cond = null;
    else obj.cond = this.cond;

    return obj;
  }

  /**
   * this has the static type CuantifierImpl here, so the call resolves to visit(Cuantifier).
   */
  public Object accept(FoplVisitor v, Object data)
  {
    return v.visit(this, data);
  }
}
