/*
 * Stand-in for the KMF common library's model repository: a small replacement written from this
 * project's callers.
 */
package uk.ac.kent.cs.kmf.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Holds the elements of a loaded model, listed by the name of their type.
 */
public class Repository
{
    /**
     * From type name to the List of elements of that type, in the order they were added.
     */
    private Map elements = new HashMap();

    /**
     * Returns the elements of the named type, for example "uml.Foundation.Core.Class_"; the list
     * is empty if there are none.
     */
    public List getElements(String typeName)
    {
        List list = (List) elements.get(typeName);
        if(list == null)
        {
            return new Vector();
        }
        return new Vector(list);
    }

    protected void addElement(String typeName, Object element)
    {
        List list = (List) elements.get(typeName);
        if(list == null)
        {
            list = new Vector();
            elements.put(typeName, list);
        }
        list.add(element);
    }
}
