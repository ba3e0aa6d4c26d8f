/*
 * Declares one visit overload per node kind for double dispatch. A node's accept calls visit(this,
 * data), and Java picks the most specific overload from the compile-time type of this. The data
 * argument carries caller context, and the return value is the result.
 */
package rwd.fopl;

import rwd.fopl.ast.BinaryExpression;
import rwd.fopl.ast.Constant;
import rwd.fopl.ast.Cuantifier;
import rwd.fopl.ast.Expression;
import rwd.fopl.ast.Type;
import rwd.fopl.ast.UnaryExpression;

public interface FoplVisitor
{
  /**
   * Visit BinaryExpression
   */
  public Object visit(BinaryExpression n, Object data);

  /**
   * Visit Cuantifier
   */
  public Object visit(Cuantifier n, Object data);

  /**
   * Visit Expression
   */
  public Object visit(Expression n, Object data);

  /**
   * Visit Constant
   */
  public Object visit(Constant n, Object data);

  /**
   * Visit UnaryExpression
   */
  public Object visit(UnaryExpression n, Object data);

  /**
   * Visit Type
   */
  public Object visit(Type n, Object data);
}
