package rwd.ocl.spiderdiagram.parser;

import java.io.Reader;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.ocl20.syntax.ast.contexts.ContextDeclarationAS;

/**
 * Parses one OCL context declaration, such as the invariants written by SpiderDiagram2Ocl. Each
 * parse method returns the abstract syntax of the declaration, or null if the input could not be
 * parsed.
 */
public interface OclParser {

	/**
	 * The overloads differ in where the text comes from and whether a log or debug flag is given.
	 * Each returns null on input that cannot be parsed.
	 */
	public ContextDeclarationAS parse(boolean debug);

	public ContextDeclarationAS parse(String body);

	public ContextDeclarationAS parse(String body, ILog log);

	public ContextDeclarationAS parse(String body, ILog log, boolean debug);

	public ContextDeclarationAS parse(Reader reader);

	public ContextDeclarationAS parse(Reader reader, ILog log);

	public ContextDeclarationAS parse(Reader reader, ILog log, boolean debug);

	public boolean hasErrors();

	public boolean hasWarnings();
}
