package rwd.rules.application;

import rwd.abstractsyntax.spiderdiagram.Diagram;

/**
 * Names the part the rule acts on together with one other diagram, such as the input of a rule
 * or the target of an inverse rule.
 */
public class RuleAppliesToDiagramAndDiagram extends RuleApplicationSpec
{
 /**
  * The false-implies rules read this as the diagram P that replaces F.
  */
 public Diagram other;

 public RuleAppliesToDiagramAndDiagram(Diagram d, Diagram other)
 { super(d);
   this.other = other;
 }
 /**
  * Shows only the other diagram; d itself is not printed.
  */
 public String toString()
 { return "diagram: " + other; }
}
