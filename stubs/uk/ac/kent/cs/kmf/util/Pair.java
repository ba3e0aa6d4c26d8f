/*
 * Stand-in for the KMF utility library's pair: a small replacement written from this project's
 * callers.
 */
package uk.ac.kent.cs.kmf.util;

/**
 * Two objects handed back together.
 */
public class Pair
{
    private Object first;
    private Object second;

    public Pair(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }

    public Object getFirst()
    {
        return first;
    }

    public Object getSecond()
    {
        return second;
    }
}
