package rwd.tableaux.syntax.ast;

/**
 * Negation; the operand is the left expression.
 */
public class NotExp implements LogicalExp {

  public NotExp(LogicalExp left) {
    this.left = left;
  }

  public LogicalExp getLeft() {
    return left;
  }

  /**
   * A negation is unary, so it never has a right operand.
   */
  public LogicalExp getRight() {
    return null;
  }

  public String toString() {
    return "(not " + left + ")";
  }

  /** The negated expression */
  protected LogicalExp left;

} // end of class NotExp
