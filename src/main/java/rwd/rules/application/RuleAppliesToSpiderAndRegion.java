/*
 * Targets a spider and a region within a diagram kept by the superclass; the region is an untyped
 * Vector whose entries are not checked, and toString shows both.
 */
package rwd.rules.application;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.Spider;

public class RuleAppliesToSpiderAndRegion extends RuleApplicationSpec
{
 public Vector region;
 public Spider s;		


 public RuleAppliesToSpiderAndRegion(Diagram d, Spider s, Vector region)
 { super(d);
   this.region = region;
   this.s = s;
 }
 public String toString()
 { return s + " and region " + region; }
}
