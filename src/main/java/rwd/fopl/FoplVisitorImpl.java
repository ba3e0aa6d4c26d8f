/*
 * Default visitor whose visit methods each return the visited node itself and ignore data.
 * Subclasses override only the node kinds they translate.
 */
package rwd.fopl;

import rwd.fopl.ast.BinaryExpression;
import rwd.fopl.ast.Constant;
import rwd.fopl.ast.Cuantifier;
import rwd.fopl.ast.Expression;
import rwd.fopl.ast.Type;
import rwd.fopl.ast.UnaryExpression;

public class FoplVisitorImpl implements FoplVisitor
{
  /**
   * Visit BinaryExpression
   */
  public Object visit(BinaryExpression n, Object data)
  {
    // Returning the node lets a subclass that does not override a kind pass it through unchanged.
    // A caller that casts results to String needs every kind it meets to be overridden.
    return n;
  }

  /**
   * Visit Cuantifier
   */
  public Object visit(Cuantifier n, Object data)
  {
    return n;
  }

  /**
   * Visit Expression
   */
  public Object visit(Expression n, Object data)
  {
    return n;
  }

  /**
   * Visit Constant
   */
  public Object visit(Constant n, Object data)
  {
    return n;
  }

  /**
   * Visit UnaryExpression
   */
  public Object visit(UnaryExpression n, Object data)
  {
    return n;
  }

  /**
   * Visit Type
   */
  public Object visit(Type n, Object data)
  {
    return n;
  }
}
