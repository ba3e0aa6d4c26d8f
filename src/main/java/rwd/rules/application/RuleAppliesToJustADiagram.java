package rwd.rules.application;

import rwd.abstractsyntax.spiderdiagram.Diagram;

/**
 * Names only the part the rule acts on; used by the rules that need no further choice.
 */
public class RuleAppliesToJustADiagram extends RuleApplicationSpec
{
 public RuleAppliesToJustADiagram(Diagram d)
 { super(d); }
 /**
  * Unlike the other specs, this text shows d itself.
  */
 public String toString()
 { return "diagram " + d; }
}
