package rwd.ocl.constraintdiagram;

/**
 * Source of characters for a lexer.
 */
interface InputTape {

	/** Returns the next char on the input. */
	public char nextChar();
	
	/** Indicates the end of the input. */
	public boolean isEnd();
	
}
