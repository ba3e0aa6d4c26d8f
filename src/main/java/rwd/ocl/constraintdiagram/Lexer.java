package rwd.ocl.constraintdiagram;

/**
 * Produces tokens one after another.
 */
interface Lexer {

	/** Returns the next meaningful token of the user input. */
	public Token nextToken();

}
