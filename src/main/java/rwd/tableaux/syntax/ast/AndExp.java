package rwd.tableaux.syntax.ast;

/**
 * Conjunction of two expressions, written "left and right".
 */
public class AndExp implements LogicalExp {

  public AndExp(LogicalExp left, LogicalExp right) {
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
    // Always parenthesised, so nested expressions print unambiguously. For example, a and b nested
    // in and with c gives ((a and b) and c).
    return "(" + left + " and " + right + ")";
  }

  /** Left operand */
  protected LogicalExp left;

  /** Right operand */
  protected LogicalExp right;

} // end of class AndExp
