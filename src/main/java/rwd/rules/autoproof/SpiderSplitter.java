package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.nospec.ShatterSpidersRule;

public class SpiderSplitter {

	/**
	 * Splits all spiders with more than one foot into spiders with one
	 * foot. Returns a proof of one step, an application of
	 * <code>ShatterSpidersRule</code> to the whole diagram, or of no steps
	 * if no spider has more than one foot. Compare SlowSpiderSplitter, which
	 * takes one <code>RuleSplitSpider</code> step per split.
	 */
	public static Proof splitAllSpiders(Diagram d) {
		Proof p = new Proof(d);
		// Spiders are looked for in the unitary parts only.
		Vector parts = d.getUnitaryParts();
		for (int i = 0; i < parts.size(); i++) {
			Vector spiders = ((UnitaryDiagram)parts.elementAt(i)).getSpiders();
			for (int j = 0; j < spiders.size(); j++) {
				// One spider with two or more feet is enough, because the single step splits every
				// such spider.
				if (((Spider)spiders.elementAt(j)).getHabitat().size() > 1) {
					// The rule is applied to the whole diagram, which is what its inverse
					// (InvertShatterSpidersRule) checks against.
					Rule r = ShatterSpidersRule.getRule();
					RuleApplicationSpec spec = new RuleAppliesToJustADiagram(d);
					p.addStepAtEnd(r, spec, r.applyRuleToPart(d, spec));
					// Return at once so the rule is applied only once, however many spiders need
					// splitting.
					return p;
				}
			}
		}
		// No spider has more than one foot, so the proof has no steps and ends at d.
		return p;
	}

}
