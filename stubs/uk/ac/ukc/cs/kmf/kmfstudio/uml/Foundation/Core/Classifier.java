/*
 * Stand-in for the KMF Studio UML classifier: a small replacement written from this project's
 * callers.
 */
package uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Core;

import java.util.LinkedHashSet;
import java.util.Set;

import uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Data_Types.Name;

/**
 * A named UML classifier inside its packages, with the generalizations to its parents.
 */
public abstract class Classifier
{
    private Name name;
    /**
     * The names of the enclosing packages joined with ".", or "" directly in the model.
     */
    private String packagePath;
    /**
     * The Generalizations in which this classifier is the child.
     */
    private Set generalization = new LinkedHashSet();

    public Classifier(Name name, String packagePath)
    {
        this.name = name;
        this.packagePath = packagePath;
    }

    public Name getName()
    {
        return name;
    }

    public String getPackagePath()
    {
        return packagePath;
    }

    public Set getGeneralization()
    {
        return generalization;
    }
}
