/*
 * Checks the string lexer through main's printed output and through nextToken on short inputs; the
 * expected texts read each token as code, colon, text, with 1 for names, 2 and 3 for brackets and
 * an empty 4 last.
 */
package rwd.ocl.constraintdiagram;

import static org.junit.Assert.*;

import org.junit.Test;

/** The reading-tree lexer (StringLexer.main's job): tokens, then END when the input is used up. */
public class StringLexerTest {

	@Test(timeout = 10000)
	public void mainPrintsTheTokensOfATreeAndThenEnd() {
		String out = ReadingTreeTest.run(() -> StringLexer.main(new String[0]));
		assertTrue(out, out.contains("2:(\n1:a\n2:(\n1:b\n3:)\n2:(\n1:c\n3:)\n3:)\n4:\n"));
	}

	@Test(timeout = 10000)
	public void anIdentifierRunningToTheEndIsReadWholeAndThenEnd() {
		StringLexer lexer = new StringLexer("abc");
		assertEquals("1:abc", lexer.nextToken().toString());
		assertEquals(Token.END, lexer.nextToken().code);
	}

	@Test(timeout = 10000)
	public void trailingBlanksGiveEnd() {
		StringLexer lexer = new StringLexer("(a) ");
		// Skips the opening bracket.
		lexer.nextToken();
		assertEquals("1:a", lexer.nextToken().toString());
		// Skips the closing bracket, leaving only the blank.
		lexer.nextToken();
		assertEquals(Token.END, lexer.nextToken().code);
	}
}
