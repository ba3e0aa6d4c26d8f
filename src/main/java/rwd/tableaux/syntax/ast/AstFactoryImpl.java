package rwd.tableaux.syntax.ast;

/**
 * Builds the nodes of the abstract syntax tree; used by the actions of the generated parser.
 */
public class AstFactoryImpl {

  /**
   * Stateless, so one instance can serve every parse.
   */
  public AstFactoryImpl() {
  }

  public LogicalExp buildAtomic(String name) {
    return new AtomicExp(name);
  }

  public LogicalExp buildNot(LogicalExp exp) {
    return new NotExp(exp);
  }

  public LogicalExp buildAnd(LogicalExp left, LogicalExp right) {
    return new AndExp(left, right);
  }

  public LogicalExp buildOr(LogicalExp left, LogicalExp right) {
    return new OrExp(left, right);
  }

  /**
   * Implication and equivalence are kept as nodes of their own, not rewritten into and, or and
   * not.
   */
  public LogicalExp buildImplies(LogicalExp left, LogicalExp right) {
    return new ImpliesExp(left, right);
  }

  public LogicalExp buildEquivalent(LogicalExp left, LogicalExp right) {
    return new EquivalentExp(left, right);
  }

} // end of class AstFactoryImpl
