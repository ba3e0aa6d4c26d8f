package rwd.ocl.constraintdiagram;

/**
 * Lexer over an in-memory string that always keeps one character of lookahead in ch, read before
 * the token that uses it.
 */
class StringLexer implements Lexer {

    public StringLexer(String input) {
	tape = new StringInputTape(input);
	ch = tape.nextChar();
    }

    /**
     * Gets the next token from the stream.
     * @return the next token, or a token with code END if the stream is exhausted.
     */
    public Token nextToken() {
	Token tok = new Token();

	// The end test runs after whitespace is skipped, so trailing blanks give END.
	while(Character.isWhitespace(ch)) {
	    ch = tape.nextChar();
	}
	if(tape.isEnd()) {
	    tok.code = Token.END;
	    return tok;
	}

	if (ch == '(') {
	    tok.code = Token.LP;
	    tok.info = "(";
	    ch = tape.nextChar();
	    return tok;
	}
	if(ch == ')') {
	    tok.code = Token.RP;
	    tok.info = ")";
	    ch = tape.nextChar();
	    return tok;
	}
	if(Character.isJavaIdentifierStart(ch)) {
	    String name = "";

	    // The loop stops when the tape reports its end, after the final character is added.
	    do{
		name += ch;
		ch = tape.nextChar();
	    } while(Character.isJavaIdentifierPart(ch) && !tape.isEnd());
	    tok.code = Token.ID;
	    tok.info = name;
	    return tok;
	}

	// Any other character gives a token left at code BAD whose info holds that single character.
	tok.info+=ch;
	ch = tape.nextChar();
	return tok;
    }

    protected InputTape tape;
    protected char ch;

    public static void main(String[] args) {
	Lexer lexer = new StringLexer("(a (b) (c))");
	for(int i = 0; i < 10; i++) {
	    Token tok = lexer.nextToken();
	    System.out.println(tok.code + ":" + tok.info);
	}
    }
}
