package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleAppliesToSpiderAndRegion;
import rwd.rules.choicespec.RuleSplitSpider;

public class SlowSpiderSplitter {

	/**
	 * Splits all spiders with more than one foot into multiple spiders with one
	 * foot. Returns a proof, where all steps are applications of
	 * <code>RuleSplitSpider</code>.
	 */
	public static Proof splitAllSpiders(Diagram d) {
		Proof p = new Proof(d);
		Rule rss = RuleSplitSpider.getRule();

		// After every split the unitary parts are fetched again, because the rewritten diagram
		// replaces the old parts.
		splitLoop: while (true) {
			Vector parts = d.getUnitaryParts();
			for (int i = 0; i < parts.size(); i++) {
				UnitaryDiagram ud = (UnitaryDiagram)parts.elementAt(i);
				Vector spiders = ud.getSpiders();
				for (int j = 0; j < spiders.size(); j++) {
					Spider s = (Spider)spiders.elementAt(j);
					if (s.getHabitat().size() > 1) { // found a spider to split
						Vector region = new Vector();
						// Only the first habitat zone is split off per step; a spider with three
						// feet takes two steps to reduce to one-foot spiders.
						region.add(s.getHabitat().get(0));
						RuleAppliesToSpiderAndRegion rasr
							= new RuleAppliesToSpiderAndRegion(ud, s, region);
						d = rss.applyRuleToPart(d, rasr);
						p.addStepAtEnd(rss, rasr, d);
						// restart
						continue splitLoop;
					}
				}
			}
			// Reached only after a full scan finds no spider with more than one foot, which is the
			// loop's single exit.
			break; // only get here if found no spider to split
		}

		return p;
	}

}
