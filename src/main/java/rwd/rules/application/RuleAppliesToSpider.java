/*
 * Targets a single spider in a diagram; the diagram goes to the superclass and toString shows only
 * the spider.
 */
package rwd.rules.application;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.Spider;

public class RuleAppliesToSpider extends RuleApplicationSpec
{
 public Spider s;
 
 public RuleAppliesToSpider(Diagram d, Spider s)	
 { super(d);
   this.s = s;
 }
 public String toString()
 { return "" + s; }
}
