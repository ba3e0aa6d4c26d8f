/*
 * Rewrites a diagram so that each spider in each unitary part lives in one zone, by splitting
 * spiders one at a time with the split spider rule. applyRule searches the unitary parts for a
 * spider whose habitat has more than one zone, splits it, and restarts the search on the new
 * diagram, returning once a full search finds none.
 */
package rwd.rules.nospec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.application.RuleAppliesToSpiderAndRegion;
import rwd.rules.choicespec.RuleSplitSpider;

/**Shatters all spiders.  Applies split spider
* in every possible place, till every spider's
* habitat contains just one zone.
*/
public class ShatterSpidersRule extends RuleNoSpec
{
	public ShatterSpidersRule()
	{
		super("shatter all spiders");
	}
	private static Rule example = null;
	public static Rule getRule()
	{
		if (example == null)
			example = new ShatterSpidersRule();
		return example;
	}
	
	public boolean isInvertible() {return true;}
	
	public boolean canApplyTo(Diagram d)
	{
		return true;
	}
	
	public Diagram applyRule(RuleApplicationSpec r)
	{
		RuleAppliesToJustADiagram rajd = (RuleAppliesToJustADiagram)r;
		Diagram d = rajd.d;
		findSpider: while (true)
		{
			Vector parts = d.getUnitaryParts();
			for (int i=0 ; i<parts.size() ; ++i)
			{
				UnitaryDiagram ud = (UnitaryDiagram)parts.get(i);
				Vector spiders =ud.getSpiders();
				for (int j=0 ; j<spiders.size() ; ++j)
				{
					Spider s = (Spider)spiders.get(j);
					if (s.getHabitat().size() > 1)
					{
						Rule rss = RuleSplitSpider.getRule();
						Vector region = new Vector();
						// The region passed to the split is the habitat's first zone alone.
						region.add(s.getHabitat().get(0));
						RuleAppliesToSpiderAndRegion rasr = 
							new RuleAppliesToSpiderAndRegion(ud,s, region);
						d = rss.applyRuleToPart(d,rasr);
						//the diagram has changed, so start the search again
						continue findSpider;
					}
				}
			}
			// Reached only when no spider in any unitary part has a habitat of more than one zone.
			return d;
		}
	}
}
