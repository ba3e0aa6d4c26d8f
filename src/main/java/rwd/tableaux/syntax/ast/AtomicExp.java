package rwd.tableaux.syntax.ast;

/**
 * A diagram name, or one of the constants "true" and "false".
 */
public class AtomicExp implements LogicalExp {

  public AtomicExp(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * An atom has no operands, so recursion over getLeft and getRight stops here on null.
   */
  public LogicalExp getLeft() {
    return null;
  }

  public LogicalExp getRight() {
    return null;
  }

  public String toString() {
    return name;
  }

  /** Name of the diagram or constant */
  protected String name;

} // end of class AtomicExp
