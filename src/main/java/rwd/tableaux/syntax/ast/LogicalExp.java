package rwd.tableaux.syntax.ast;

/**
 * A node of the abstract syntax tree of a logical expression over diagram names.
 * Unary expressions keep their operand on the left and have no right operand.
 */
public interface LogicalExp {

  /**
   * Returns the left (or only) operand, null for an atomic expression.
   */
  public LogicalExp getLeft();

  /**
   * Returns the right operand, null for atomic and unary expressions.
   */
  public LogicalExp getRight();

} // end of interface LogicalExp
