/*
 * Stand-in for the KMF utility library's naming helpers for UML models: a small replacement
 * written from this project's callers.
 */
package uk.ac.kent.cs.kmf.util;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Core.Classifier;
import uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Core.Generalization;

/**
 * Names and super classes of UML classifiers.
 */
public class Naming
{
    /**
     * Returns the name of the classifier qualified with its packages, joined with ".", for
     * example "p.A" for a class A in package p; a class directly in the model gives just "A".
     */
    public static String getFullClassifierName(Classifier cls)
    {
        String name = cls.getName().getBody_();
        String path = cls.getPackagePath();
        if(path.length() == 0)
        {
            return name;
        }
        return path + "." + name;
    }
    /**
     * Returns the classifier itself followed by its super classes, each once, nearest first.
     * With directOnly only the direct parents follow the classifier; otherwise all ancestors do.
     */
    public static List allSuperClasses(Classifier cls, boolean directOnly)
    {
        List result = new Vector();
        result.add(cls);
        for(int i = 0; i < result.size(); i++)
        {
            Classifier sub = (Classifier) result.get(i);
            Iterator it = sub.getGeneralization().iterator();
            while(it.hasNext())
            {
                Classifier parent = ((Generalization) it.next()).getParent();
                if(parent != null && !result.contains(parent))
                {
                    result.add(parent);
                }
            }
            if(directOnly)
            {
                break;
            }
        }
        return result;
    }
}
