/*
 * Stand-in for the KMF utility library's log interface: a small replacement written from this
 * project's callers.
 */
package uk.ac.kent.cs.kmf.util;

/**
 * A log that takes messages and errors and counts the errors.
 */
public interface ILog
{
    /**
     * Clears the log and its counts.
     */
    public void reset();
    /**
     * Reports an informative message.
     */
    public void reportMessage(String message);
    /**
     * Reports an error; it is counted.
     */
    public void reportError(String message);
    /**
     * Returns the number of errors reported since the last reset.
     */
    public int getErrors();
    /**
     * Returns the number of warnings reported since the last reset.
     */
    public int getWarnings();
    /**
     * Returns true once so many errors have been reported that going on makes no sense.
     */
    public boolean tooManyViolations();
}
