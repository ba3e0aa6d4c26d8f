package rwd.tableaux.syntax.parser;

import java.io.Reader;

import rwd.tableaux.syntax.ast.LogicalExp;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * Parser of the Tableau engine syntax: logical expressions over diagram names built with not,
 * and, or, =&gt; and &lt;=&gt;. Each parse method returns the root of the abstract syntax tree,
 * or null if the input could not be parsed.
 */
public interface Parser {

  /**
   * This is the only overload without an input argument; like the others, it returns null when
   * parsing fails.
   */
  public LogicalExp parse(boolean debug);

  public LogicalExp parse(String body);

  public LogicalExp parse(String body, ILog log);

  public LogicalExp parse(String body, ILog log, boolean debug);

  public LogicalExp parse(Reader reader);

  public LogicalExp parse(Reader reader, ILog log);

  public LogicalExp parse(Reader reader, ILog log, boolean debug);

  /**
   * Returns true if input had any errors.
   */
  public boolean hasErrors();

  /**
   * Returns true if input had any warnings.
   */
  public boolean hasWarnings();

} // end of interface Parser
