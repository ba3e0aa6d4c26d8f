package rwd.rules.application;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;

/**
 * Names one zone of the given diagram as the target of a rule; toString shows only the zone.
 */
public class RuleAppliesToZone extends RuleApplicationSpec
{
 public Zone z;

 public RuleAppliesToZone(Diagram d, Zone z)
 { super(d);
   this.z = z;
 }
 /**
  * The empty-string prefix turns z into text, giving "null" when z is null.
  */
 public String toString()
 { return "" + z; }
}
