/*
 * Targets a diagram plus two named diagrams and a Vector of further diagrams; toString lists the
 * named pair, then the Vector.
 */
package rwd.rules.application;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;

public class RuleAppliesToDiDiAL extends RuleApplicationSpec
{
 public Diagram d1;
 public Diagram d2;
 public Vector others;
 
 public RuleAppliesToDiDiAL(Diagram d, Diagram d1, Diagram d2, Vector others)
 { super(d);
   this.d1 = d1;
   this.d2 = d2;
   // every entry of others must be a Diagram
   for(int i=0;i<others.size();i++)
   { try { Diagram other = (Diagram)(others.get(i)); }
     catch(ClassCastException x) { System.out.println("bad form for DiDiAL"); System.exit(0); }
   }
   // Null entries pass the check above because casting null succeeds; the Vector is kept as given.
   this.others = others;
 }
 public String toString()
 { return "diagrams: " + d1 + ", " + d2 + " and " + others; }
}
