package rwd.tableaux.syntax.ast;

/**
 * Implication of two expressions, written "left => right".
 */
public class ImpliesExp implements LogicalExp {

  public ImpliesExp(LogicalExp left, LogicalExp right) {
    this.left  = left;
    this.right = right;
  }

  public LogicalExp getLeft() {
    return left;
  }

  public LogicalExp getRight() {
    return right;
  }

  public String toString() {
    // Always parenthesised. For example, a => (b or c) prints as (a => (b or c)).
    return "(" + left + " => " + right + ")";
  }

  /** Left operand */
  protected LogicalExp left;

  /** Right operand */
  protected LogicalExp right;

} // end of class ImpliesExp
