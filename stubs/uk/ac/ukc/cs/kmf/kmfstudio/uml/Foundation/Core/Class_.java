/*
 * Stand-in for the KMF Studio UML class: a small replacement written from this project's callers.
 */
package uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Core;

import uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Data_Types.Name;

/**
 * A UML class.
 */
public class Class_ extends Classifier
{
    public Class_(Name name, String packagePath)
    {
        super(name, packagePath);
    }
}
