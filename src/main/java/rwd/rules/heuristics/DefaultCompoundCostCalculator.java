package rwd.rules.heuristics;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDandDandD;
import rwd.rules.choicespec.MergeContradictionAvoidingFalseRule;
import rwd.rules.choicespec.RuleAddSpiderFoot;
import rwd.rules.choicespec.RuleExcludedMiddle;
import rwd.rules.choicespec.RuleJoinSpiders;
import rwd.rules.choicespec.RuleSplitSpider;
import rwd.rules.nospec.RemoveNotRule;

/** Implements a compound cost calculator.
 * 
 */
public class DefaultCompoundCostCalculator implements CostCalculator {
    
    /** Calculates the cost of a proof.
     *  @param p The proof whose cost is to be calculated; will be changed by this method!
     *  @return The cost of the p.
     */
    public double cost(Proof p) {
        // Rewinds the proof so every step is costed once; this moves the proof's cursor, so
        // callers must not rely on its position afterwards.
        p.goToStart();

        double total = 0.0;
        Rule r;
        while (p.goToNextStep()) {
            r = p.getPreviousRule();
            if (r instanceof RuleExcludedMiddle) {
                total += 3.0;
            } else if (r instanceof RuleSplitSpider) {
                total += 4.0;
            } else if (r instanceof RuleJoinSpiders) {
                total += 4.0;
            } else if (r instanceof RuleAddSpiderFoot) {
                total += 2.0;
            } else if (r instanceof RemoveNotRule) {
                // The casts assume RemoveNotRule is only applied to a NotCompoundDiagram whose
                // first child is unitary; anything else throws ClassCastException.
                RuleApplicationSpec ras = p.getPreviousRuleApplicationSpec();

                // the rule was applied to a negated diagram
                NotCompoundDiagram notD = (NotCompoundDiagram) ras.d;
                UnitaryDiagram uChild = (UnitaryDiagram) notD.getChildren().get(0);
                int numSpiders = uChild.getSpiders().size();

                // A removed negation costs 2 per spider in the negated unitary diagram plus 2,
                // e.g. 3 spiders give 8.
                total += 2 * numSpiders + 2;
            } else if (r instanceof MergeContradictionAvoidingFalseRule) {
                RuleApplicationSpec ras = p.getPreviousRuleApplicationSpec();
                RuleAppliesToDandDandD raddd = (RuleAppliesToDandDandD) ras;
                UnitaryDiagram d1 = (UnitaryDiagram) (raddd.other1);
                UnitaryDiagram d2 = (UnitaryDiagram) (raddd.other2);

                // count the spiders in d1 plus the spiders in d2
                // which don't appear in d1
                Vector spiders1 = (Vector) d1.getSpiders().clone();
                // Cloned so removing matched spiders does not change the diagram's own spider
                // list.
                Vector spiders2 = (Vector) d2.getSpiders().clone();
                int numSpiders = 0;
                for (int i = 0; i < spiders1.size(); i++) {
                    Spider s = (Spider) spiders1.get(i);
                    Vector habitat = s.getHabitat();
                    numSpiders++;

                    Spider match = null;
                    for (int j = 0; j < spiders2.size(); j++) {
                        Spider other = (Spider) spiders2.get(j);
                        Vector hab2 = other.getHabitat();
                        // Two spiders count as the same when their habitats hold the same zones,
                        // whatever the order.
                        if (habitat.containsAll(hab2)
                                && hab2.containsAll(habitat)) {
                            match = other;
                            break;
                        }
                    }
                    if (match != null) {
                        // Each d2 spider may match only one d1 spider, so duplicates with equal
                        // habitats are still counted.
                        spiders2.remove(match);
                    }
                }
                numSpiders += spiders2.size(); // spiders2 is now only spiders
                                               // in d2 which don't appear in d1

                total += numSpiders + d1.getCloneOfContourSet().size() + 2.0;
            } else {
                // Every rule not listed above costs 1.
                total += 1.0;
            }
        }
        return total;
    }
}
