package rwd.rules.application;

import rwd.abstractsyntax.spiderdiagram.Diagram;

/**
 * Names the part the rule acts on together with a string input, such as the name of a new
 * contour; toString shows only the string.
 */
public class RuleAppliesWithString extends RuleApplicationSpec
{
 public String s;

 public RuleAppliesWithString(Diagram d, String s)
 { super(d);
   this.s = s;
 }
 /**
  * Returns the field itself, so toString gives null when s is null.
  */
 public String toString()
 { return s; }
}
