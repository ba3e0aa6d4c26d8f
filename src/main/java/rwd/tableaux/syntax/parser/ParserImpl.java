package rwd.tableaux.syntax.parser;

import java.io.Reader;
import java.io.StringReader;

import java_cup.runtime.Symbol;

import rwd.tableaux.syntax.ast.AstFactoryImpl;
import rwd.tableaux.syntax.ast.LogicalExp;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

/**
 * A default implementation of the Parser interface for Tableau engine syntax.
 */
public class ParserImpl implements Parser {

  //~ Constructors -----------------------------------------------------------

  /**
   * Default constructor, which simply prepares required objects.
   */
  public ParserImpl() {
    // With a non-null empty body, parse(boolean) goes ahead and parses empty input instead of
    // returning null.
    body = new String();
    reader = null;
    log = null;
    root = null;
  }

  /**
   * A constructor with body and logger parameters.
   */
  public ParserImpl(String body, ILog log) {
    this.body = body;
    this.reader = null;
    this.root = null;
    this.log = log;
  }

  /**
   * A constructor with reader and logger parameters.
   */
  public ParserImpl(Reader reader, ILog log) {
    this.reader = reader;
    this.body = null;
    this.root = null;
    this.log = log;
  }

  //~ Methods ----------------------------------------------------------------

  /**
   * Main parsing method which returns root of abstract syntax tree.
   *
   * @param debug  of parser
   * @return root of abstract syntax tree
   */
  public LogicalExp parse(boolean debug) {
    // If no body or reader..
    if ((body == null) && (reader == null)) {
      // No input at all yields null without touching the log or the error flags.
      return null;
    }

    // Create a default log if one's not been specified.
    if (log == null) {
      // The default log is kept in the field, so later calls reuse it and its counts keep growing.
      log = new OutputStreamLog(System.out);
    }

    // Create a lexer for the reader.
    Yylex yylex = new Yylex((reader != null) ? reader : new StringReader(body));
    // Lexer and parser share one log so their counts land in the same totals.
    yylex.setLog(log);

    // Create a parser.
    Yyparse yyparser = new Yyparse(yylex);
    yyparser.setLog(log);

    // Use suitable factory.
    yyparser.setFactory(new AstFactoryImpl());

    // Record number of errors and warnings before parsing.
    int errNo  = log.getErrors();
    // Counts are taken before parsing because the log may already hold messages from earlier runs;
    // only the growth counts for this input.
    int warnNo = log.getWarnings();

    // Clear previous root expression.
    root = null;

    // Try parsing input.
    Symbol rootSymbol = null;

    try {
      if (debug) {
        rootSymbol = yyparser.debug_parse();
      }
      else {
        rootSymbol = yyparser.parse();
      }
    }
    catch (Exception e) {
      rootSymbol = null;
      // Any exception becomes a logged error, so it also raises the error count checked below.
      log.reportError("Parse error" + e);
    }

    // Set errors/warnings flags.
    hasErrors   = (log.getErrors() > errNo);
    // Once the log reports too many violations the warnings flag stays false, even though warnings occurred.
    hasWarnings = ((log.getWarnings() > warnNo) && !log.tooManyViolations());

    // If root exists and is a logical expression..
    if ((rootSymbol != null) && (rootSymbol.value instanceof LogicalExp)) {
      // A parse that returns a value of another type leaves root null.
      root = (LogicalExp) rootSymbol.value;
    }

    return root;
  } // end parse(boolean)

  /**
   * Main parsing method which returns root of abstract syntax tree.
   *
   * @param body  to be parsed
   * @return root of abstract syntax tree
   */
  public LogicalExp parse(String body) {
    this.body   = body;
    this.reader = null;
    // Each call installs a fresh stdout log, dropping any log set before.
    this.log    = new OutputStreamLog(System.out);
    return parse(false);
  }

  /**
   * Main parsing method which returns root of abstract syntax tree.
   *
   * @param body  to be parsed
   * @param log  to report any parsing errors
   * @return root of abstract syntax tree
   */
  public LogicalExp parse(String body, ILog log) {
    this.body   = body;
    this.reader = null;
    this.log    = log;
    return parse(false);
  }

  /**
   * Main parsing method which returns root of abstract syntax tree.
   *
   * @param body  to be parsed
   * @param log  to report any parsing errors
   * @param debug  of parser
   * @return root of abstract syntax tree
   */
  public LogicalExp parse(String body, ILog log, boolean debug) {
    this.body   = body;
    this.reader = null;
    this.log    = log;
    return parse(debug);
  }

  /**
   * Main parsing method which returns root of abstract syntax tree.
   *
   * @param reader  to be parsed
   * @return root of abstract syntax tree
   */
  public LogicalExp parse(Reader reader) {
    // The string body set by an earlier call stays, but the reader takes precedence in
    // parse(boolean).
    this.reader = reader;
    this.log    = new OutputStreamLog(System.out);
    return parse(false);
  }

  /**
   * Main parsing method which returns root of abstract syntax tree.
   *
   * @param reader  to be parsed
   * @param log  to report any parsing errors
   * @return root of abstract syntax tree
   */
  public LogicalExp parse(Reader reader, ILog log) {
    this.reader = reader;
    this.log    = log;
    return parse(false);
  }

  /**
   * Main parsing method which returns root of abstract syntax tree.
   *
   * @param reader  to be parsed
   * @param log  to report any parsing errors
   * @param debug  of parser
   * @return root of abstract syntax tree
   */
  public LogicalExp parse(Reader reader, ILog log, boolean debug) {
    this.reader = reader;
    this.log    = log;
    return parse(debug);
  }

  /**
   * Returns true if input had any errors.
   */
  public boolean hasErrors() {
    return hasErrors;
  }

  /**
   * Returns true if input had any warnings.
   */
  public boolean hasWarnings() {
    return hasWarnings;
  }

  public static void main(String[] args) {
	Parser parser = new ParserImpl();
	LogicalExp exp = parser.parse("p and (not q or not p)");
	// parse can return null, which would make this line throw.
	System.out.println(exp.toString());
  }
  
  //~ Instance fields --------------------------------------------------------

  /** Input expression as a string */
  protected String body;

  /** Input source of logical expressions */
  protected Reader reader;

  /** Root of the parsed abstract syntax tree */
  protected LogicalExp root;

  /** Message logger */
  protected ILog log;

  /** The input read had errors */
  protected boolean hasErrors;

  /** The input read had warnings */
  protected boolean hasWarnings;

} // end of class ParserImpl
