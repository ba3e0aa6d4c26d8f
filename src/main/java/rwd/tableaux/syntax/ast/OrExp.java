package rwd.tableaux.syntax.ast;

/**
 * Disjunction of two expressions, written "left or right".
 */
public class OrExp implements LogicalExp {

  public OrExp(LogicalExp left, LogicalExp right) {
    this.left  = left;
    this.right = right;
  }

  public LogicalExp getLeft() {
    return left;
  }

  public LogicalExp getRight() {
    return right;
  }

  /**
   * Each disjunction is parenthesised, so nesting prints unambiguously, e.g. ((a or b) or c).
   */
  public String toString() {
    return "(" + left + " or " + right + ")";
  }

  /** Left operand */
  protected LogicalExp left;

  /** Right operand */
  protected LogicalExp right;

} // end of class OrExp
