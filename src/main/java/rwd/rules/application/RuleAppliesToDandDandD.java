package rwd.rules.application;

import rwd.abstractsyntax.spiderdiagram.Diagram;

/**
 * Names a compound part together with two of its children, the pair the rule acts on.
 */
public class RuleAppliesToDandDandD extends RuleApplicationSpec
{
 public Diagram other1;
 public Diagram other2;

 public RuleAppliesToDandDandD(Diagram d, Diagram other1, Diagram other2)
 { super(d);
   this.other1 = other1;
   this.other2 = other2;
 }
 /**
  * Shows only the two children; the compound part d is left out of the text.
  */
 public String toString()
 { return "diagrams: " + other1 + " and " + other2; }
}
