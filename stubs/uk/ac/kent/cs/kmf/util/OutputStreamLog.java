/*
 * Stand-in for the KMF utility library's stream log: a small replacement written from this
 * project's callers, which give it System.out.
 */
package uk.ac.kent.cs.kmf.util;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A log that writes its messages, one a line, to the stream it is given.
 */
public class OutputStreamLog implements ILog
{
    /**
     * The number of errors after which tooManyViolations answers true.
     */
    private static final int MAX_VIOLATIONS = 100;
    /**
     * The stream the messages go to.
     */
    private PrintStream out;
    /**
     * The number of errors reported since the last reset.
     */
    private int errors = 0;

    public OutputStreamLog(OutputStream out)
    {
        this.out = (out instanceof PrintStream) ? (PrintStream) out : new PrintStream(out, true);
    }

    /**
     * What was written stays in the stream; only the count starts again.
     */
    public void reset()
    {
        errors = 0;
    }

    public void reportMessage(String message)
    {
        out.println(message);
    }

    public void reportError(String message)
    {
        errors++;
        out.println("Error: " + message);
    }

    public int getErrors()
    {
        return errors;
    }

    /**
     * No caller reports warnings, so there are none to count.
     */
    public int getWarnings()
    {
        return 0;
    }

    public boolean tooManyViolations()
    {
        return errors >= MAX_VIOLATIONS;
    }
}
