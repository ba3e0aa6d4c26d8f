/*
 * Holds one lexer token: an integer kind code, tested against the static constants by the isLP,
 * isRP and isID methods, and its text; a token built with no arguments starts as BAD with empty
 * text.
 */
package rwd.ocl.constraintdiagram;

class Token {

    public Token() {}

    public Token(int code) {
	this.code = code;
    }

    public Token(int code, String info) {
	this.code = code;
	this.info = info;
    }

    public boolean isLP() {
	if(code == Token.LP) {
	    return true;
	}
	else {
	    return false;
	}

    }
    public boolean isRP() {
	if(code == Token.RP) {
	    return true;
	}
	else {
	    return false;
	}

    }
    public boolean isID() {
	if(code == Token.ID) {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Prints as code:info, so an identifier token for a prints as 1:a.
     */
    public String toString() {
	return code + ":" + info;
    }

    protected int code = BAD;
    protected String info = "";

    static int BAD = 0;
    static int ID = 1;
    static int LP = 2;
    static int RP = 3;
    static int END = 4;
}
