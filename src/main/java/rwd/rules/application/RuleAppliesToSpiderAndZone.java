package rwd.rules.application;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.Spider;

/**
 * Names a spider together with one zone of the given diagram.
 */
public class RuleAppliesToSpiderAndZone extends RuleApplicationSpec
{
 public Spider s;
 public Zone z;

 public RuleAppliesToSpiderAndZone(Diagram d, Spider s, Zone z)
 { super(d);
   this.s = s;
   this.z = z;
 }
 /**
  * The text names the spider and the zone only; the diagram d is not shown.
  */
 public String toString()
 { return s + " and zone " + z; }
}
