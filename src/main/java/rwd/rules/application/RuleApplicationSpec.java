package rwd.rules.application;

import java.io.Serializable;

import rwd.abstractsyntax.spiderdiagram.Diagram;

/**
 * Says how a rule is to be applied: d is the part of the whole diagram that the rule acts on, and
 * subclasses add whatever else the rule needs (a zone, a spider, other diagrams, a contour name).
 */
public abstract class RuleApplicationSpec implements Serializable
{
 /**
  * The part the rule acts on. It is public and mutable, and subclasses only add fields, so every
  * spec names its part here.
  */
 public Diagram d;

 public RuleApplicationSpec(Diagram d)
 { this.d = d; }
}
