/*
 * Stand-in for the KMF Studio UML generalization: a small replacement written from this project's
 * callers.
 */
package uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Core;

/**
 * A generalization from a child classifier to its parent; the child holds it.
 */
public class Generalization
{
    /**
     * The parent, or null if the file named no known classifier.
     */
    private Classifier parent;

    public Generalization(Classifier parent)
    {
        this.parent = parent;
    }

    public Classifier getParent()
    {
        return parent;
    }
}
