/*
 * Stand-in for the KMF Studio UML name data type: a small replacement written from this project's
 * callers.
 */
package uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Data_Types;

/**
 * The name of a UML model element.
 */
public class Name
{
    private String body;

    public Name(String body)
    {
        this.body = body;
    }

    public String getBody_()
    {
        return body;
    }
}
