package rwd.tableaux.syntax.ast;

/**
 * Equivalence of two expressions, written "left <=> right".
 */
public class EquivalentExp implements LogicalExp {

  public EquivalentExp(LogicalExp left, LogicalExp right) {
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
    // Always parenthesised. For example, a <=> (b and c) prints as (a <=> (b and c)).
    return "(" + left + " <=> " + right + ")";
  }

  /** Left operand */
  protected LogicalExp left;

  /** Right operand */
  protected LogicalExp right;

} // end of class EquivalentExp
