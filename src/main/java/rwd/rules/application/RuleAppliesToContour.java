/*
 * Targets one contour of a diagram; the diagram goes to the superclass and toString shows only the
 * contour.
 */
package rwd.rules.application;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.spiderdiagram.Diagram;

public class RuleAppliesToContour extends RuleApplicationSpec
{
 public Contour c;
 
 public RuleAppliesToContour(Diagram d, Contour c)	
 { super(d);
   this.c = c;
 }
 public String toString()
 { return "" + c; }
}
