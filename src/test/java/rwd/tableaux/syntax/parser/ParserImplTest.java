/*
 * Tests the tableau expression parser through ParserImpl.main and the Parser interface. It checks
 * main's printed tree (with System.out captured), the binding order of not, and, implies and
 * equivalence, the null result and logged errors for broken input, and reuse of one parser after
 * reading from a Reader. log gives a throwaway OutputStreamLog for tests that ignore messages.
 */
package rwd.tableaux.syntax.parser;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

import rwd.tableaux.syntax.ast.AndExp;
import rwd.tableaux.syntax.ast.AtomicExp;
import rwd.tableaux.syntax.ast.EquivalentExp;
import rwd.tableaux.syntax.ast.ImpliesExp;
import rwd.tableaux.syntax.ast.LogicalExp;
import rwd.tableaux.syntax.ast.NotExp;

import uk.ac.kent.cs.kmf.util.OutputStreamLog;

/** The tableau's expression parser (ParserImpl.main's job), its precedences and its errors. */
public class ParserImplTest {

	@Test
	public void mainPrintsTheTreeOfAnExpression() {
		// System.out is restored in the finally block, so a failing main does not leave later
		// tests printing into this buffer.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			ParserImpl.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// The output is fully bracketed, so the string shows how the expression was grouped.
		assertTrue(out.toString(), out.toString().contains("(p and ((not q) or (not p)))"));
	}

	@Test
	public void notBindsTighterThanAndAndEquivalenceIsLoosest() {
		Parser parser = new ParserImpl();
		// This parses as (not p) and q, not as not (p and q).
		LogicalExp exp = parser.parse("not p and q", log());
		assertTrue(exp instanceof AndExp);
		assertTrue(exp.getLeft() instanceof NotExp);
		// Equivalence is loosest, giving (a => b) <=> c.
		exp = parser.parse("a => b <=> c", log());
		assertTrue(exp instanceof EquivalentExp);
		assertTrue(exp.getLeft() instanceof ImpliesExp);
		// A bare true parses as an atom named "true".
		exp = parser.parse("true", log());
		assertEquals("true", ((AtomicExp) exp).getName());
	}

	@Test
	public void aBrokenExpressionGivesNullAndReportsErrors() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Parser parser = new ParserImpl();
		// A missing right operand gives null rather than an exception, and the error text goes to
		// the given log.
		assertNull(parser.parse("p and", new OutputStreamLog(out)));
		assertTrue(parser.hasErrors());
		assertTrue(out.toString(), out.toString().contains("Error"));
	}

	@Test
	public void aStringParsedAfterAReaderIsTheOneParsed() {
		Parser parser = new ParserImpl();
		// The first parse reads from a StringReader.
		assertTrue(parser.parse(new StringReader("p and q"), log()) instanceof AndExp);
		// The reader is used up; the new string must replace it.
		LogicalExp exp = parser.parse("not p", log());
		// String.valueOf keeps the message readable if exp is null.
		assertTrue(String.valueOf(exp), exp instanceof NotExp);
	}

	static OutputStreamLog log() {
		// Messages go to an in-memory buffer that nobody reads.
		return new OutputStreamLog(new ByteArrayOutputStream());
	}
}
