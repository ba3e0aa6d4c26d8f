/*
 * Stand-in for the KMF Studio UML repository: a small replacement written from this project's
 * callers.
 */
package uk.ac.ukc.cs.kmf.kmfstudio.uml.repository;

import uk.ac.kent.cs.kmf.common.Repository;

/**
 * A repository of UML model elements. An element is listed under its class name relative to
 * uk.ac.ukc.cs.kmf.kmfstudio, for example a Class_ under "uml.Foundation.Core.Class_".
 */
public class UmlRepository extends Repository
{
    private static final String PREFIX = "uk.ac.ukc.cs.kmf.kmfstudio.";

    public void addElement(Object element)
    {
        addElement(element.getClass().getName().substring(PREFIX.length()), element);
    }
}
