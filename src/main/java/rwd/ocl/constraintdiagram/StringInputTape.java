package rwd.ocl.constraintdiagram;

/**
 * An input tape reading the characters of a string.
 */
class StringInputTape implements InputTape {

    /**
     * A null input is treated as empty; i starts before the first character.
     */
    public StringInputTape (String input) {
        if (input == null) input = "";
        this.input = input; i = -1;
    }

    public char nextChar () {
        // Returns '\0' once the input is used up, and moves i past the end, so isEnd() turns true.
        if (i >= input.length()-1) { i = input.length(); return '\0'; }
        i++;
        char ch = input.charAt(i);
        return ch;
    }

    /**
     * True once nextChar has returned '\0' for the end of the input.
     */
    public boolean isEnd () {
        if (i > input.length()-1) return true;
        return false;
    }


    protected String input = "";
    protected int i = -1 ; // position in input.

}
