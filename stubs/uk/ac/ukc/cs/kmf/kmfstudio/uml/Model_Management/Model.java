/*
 * Stand-in for the KMF Studio UML model element: a small replacement written from this project's
 * callers, which only keep it.
 */
package uk.ac.ukc.cs.kmf.kmfstudio.uml.Model_Management;

/**
 * The UML model read from a file.
 */
public class Model
{
}
