package rwd.ocl.spiderdiagram.parser;

import java.io.Reader;
import java.io.StringReader;

import java_cup.runtime.Symbol;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;
import uk.ac.kent.cs.ocl20.syntax.ast.ASTFactory;
import uk.ac.kent.cs.ocl20.syntax.ast.contexts.ContextDeclarationAS;

/**
 * Wraps the generated lexer and parser; the source is either a string or a reader, and the reader
 * is used whenever both are set.
 */
public class OclParserImpl implements OclParser {

	protected String body;

	protected Reader reader;

	protected ContextDeclarationAS root;

	protected ILog log;

	protected boolean hasErrors;

	protected boolean hasWarnings;

	public OclParserImpl() {
		// The no-argument parser starts with an empty body rather than null, so parse(boolean)
		// still runs and does not return null early.
		body = new String();
		reader = null;
		log = null;
		root = null;
	}
	/**
	 * Create a new parser for a given OCL body. The log for the parser is
	 * initially set to the log provided.
	 * 
	 * @param body
	 *            the body of the OCL string to parse.
	 * @param log
	 *            the log for error reporting.
	 */
	public OclParserImpl(String body, ILog log) {
		this.body = body;
		reader = null;
		root = null;
		this.log = log;
	}

	/**
	 * Create a new parser for a reader that contains the OCL body. The log for
	 * the parser is initially set to the log provided.
	 * 
	 * @param reader
	 *            a reader containing the OCL body.
	 * @param log
	 *            the log for error reporting.
	 */
	public OclParserImpl(Reader reader, ILog log) {
		this.reader = reader;
		body = null;
		root = null;
		this.log = log;
	}

	/**
	 * Parse the OCL body. The AST that corresponds to the body is returned or
	 * <code>null</code> if there were problems within OCL statements.
	 * 
	 * @param debug
	 *            if <code>true</code> the parser's debug parse is used.
	 */
	public ContextDeclarationAS parse(boolean debug) {
		// With no source at all there is nothing to lex, so null is returned and the error flags
		// keep their old values.
		if (body == null && reader == null)
			return null;

		Symbol rootSymbol;
		int errNo, warnNo;

		// A missing log is replaced by one writing to System.out; the lexer and parser below both
		// need a log to report into.
		if (log == null) {
			log = new OutputStreamLog(System.out);

		}

		// A reader takes priority over the body; the parse(String) overloads clear any reader set by
		// an earlier call.
		Yylex yylex = new Yylex((reader != null) ? reader
				: new StringReader(body));
		yylex.setLog(log);

		Yyparse yyparser = new Yyparse(yylex);
		yyparser.setLog(log);
		yyparser.setFactory(new ASTFactory());

		// The log may already hold counts from earlier parses, so the counts are recorded here and
		// only the increase is reported by hasErrors and hasWarnings.
		errNo = log.getErrors();
		warnNo = log.getWarnings();

		// Cleared before parsing so a failed parse never returns the tree from an earlier call.
		root = null;
		rootSymbol = null;

		try {
			if (debug)
				rootSymbol = yyparser.debug_parse();
			else
				rootSymbol = yyparser.parse();

		} catch (Exception e) {
			rootSymbol = null;
			log.reportError("Parse error " + e);

		}

		// When the log reports too many violations, the warnings flag is false even if new warnings
		// were logged.
		hasErrors = log.getErrors() > errNo;
		hasWarnings = log.getWarnings() > warnNo && !log.tooManyViolations();

		// A parse that yields some other value type is treated like a failure and gives null.
		if ((rootSymbol != null)
				&& (rootSymbol.value instanceof ContextDeclarationAS))
			root = (ContextDeclarationAS) rootSymbol.value;

		return root;
	}

	/**
	 * Parse the OCL body. The AST that corresponds to the body is returned or
	 * <code>null</code> if there were problems within OCL statements.
	 * 
	 * @param body
	 *            OCL source as a given string
	 */
	public ContextDeclarationAS parse(String body) {
		this.body = body;
		reader = null;
		// This overload always replaces the current log with a fresh console log.
		log = new OutputStreamLog(System.out);
		return parse(false);
	}
	/**
	 * Parse the OCL body. The AST that corresponds to the body is returned or
	 * <code>null</code> if there were problems within OCL statements.
	 * 
	 * @param body
	 *            OCL source as a given string
	 * @param log
	 *            the log for error reporting.
	 */
	public ContextDeclarationAS parse(String body, ILog log) {
		// The body is set and any reader held from an earlier call is cleared.
		this.body = body;
		reader = null;
		this.log = log;
		return parse(false);
	}
	/**
	 * Parse the OCL body. The AST that corresponds to the body is returned or
	 * <code>null</code> if there were problems within OCL statements.
	 * 
	 * @param body
	 *            the body of the OCL string to parse.
	 * @param log
	 *            the log for error reporting.
	 * @param debug
	 *            if <code>true</code> print parsing details.
	 */
	public ContextDeclarationAS parse(String body, ILog log, boolean debug) {
		this.body = body;
		reader = null;
		this.log = log;
		return parse(debug);
	}

	/**
	 * Parse the OCL body. The AST that corresponds to the body is returned or
	 * <code>null</code> if there were problems within OCL statements.
	 * 
	 * @param reader
	 *            OCL source as a reader
	 */
	public ContextDeclarationAS parse(Reader reader) {
		this.reader = reader;
		// This overload always replaces the current log with a fresh console log.
		log = new OutputStreamLog(System.out);
		return parse(false);
	}
	/**
	 * Parse the OCL body. The AST that corresponds to the body is returned or
	 * <code>null</code> if there were problems within OCL statements.
	 * 
	 * @param reader
	 *            OCL source as a reader
	 * @param log
	 *            the log for error reporting.
	 */
	public ContextDeclarationAS parse(Reader reader, ILog log) {
		this.reader = reader;
		this.log = log;
		return parse(false);
	}
	/**
	 * Parse the OCL body. The AST that corresponds to the body is returned or
	 * <code>null</code> if there were problems within OCL statements.
	 * 
	 * @param reader
	 *            the reader to read the body of the OCL string to parse.
	 * @param log
	 *            the log for error reporting.
	 * @param debug
	 *            if <code>true</code> print parsing details.
	 */
	public ContextDeclarationAS parse(Reader reader, ILog log, boolean debug) {
		this.reader = reader;
		this.log = log;
		return parse(debug);
	}

	
	public boolean hasErrors() {
		return hasErrors;
	}
	public boolean hasWarnings() {
		return hasWarnings;
	}
}
