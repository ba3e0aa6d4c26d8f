/*
 * Targets one diagram, passed to the superclass, together with a Vector of other diagrams;
 * toString prints the Vector but not that diagram.
 */
package rwd.rules.application;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;

public class RuleAppliesToDiagramAndDiagrams extends RuleApplicationSpec
{
 public Vector others;
  
 public RuleAppliesToDiagramAndDiagrams(Diagram d1, Vector others)
 { super(d1);
   // every entry of others must be a Diagram
   for(int i=0;i<others.size();i++)
   { try { Diagram other = (Diagram)(others.get(i)); }
     catch(ClassCastException x) { System.out.println("bad form for DiagramAndDiagrams"); System.exit(0); }
   }
   // Reached only if every entry passed the cast, since a failing cast ends the program with
   // status 0; null entries pass.
   this.others = others;
 }
 public String toString()
 { return "diagrams: " + others; }
}
