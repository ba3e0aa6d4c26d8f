/*
 * Stand-in for the KMF utility library's console log: a small replacement written from this
 * project's callers, which show it as a text area.
 */
package uk.ac.kent.cs.kmf.util;

import javax.swing.JTextArea;

/**
 * A log that writes its messages, one a line, into this text area.
 */
public class ConsoleLog extends JTextArea implements ILog
{
    /**
     * The number of errors after which tooManyViolations answers true.
     */
    private static final int MAX_VIOLATIONS = 100;
    /**
     * The number of errors reported since the last reset.
     */
    private int errors = 0;

    public void reset()
    {
        setText("");
        errors = 0;
    }

    public void reportMessage(String message)
    {
        append(message + "\n");
    }

    public void reportError(String message)
    {
        errors++;
        append("Error: " + message + "\n");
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
