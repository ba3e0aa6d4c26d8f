package rwd.rules;

import java.io.Serializable;
import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.choicespec.FalseWithAndRule;
import rwd.rules.choicespec.FalseWithOrRule;
import rwd.rules.choicespec.InvertRemoveNotRule;
import rwd.rules.choicespec.InvertShatterSpidersRule;
import rwd.rules.choicespec.InvertToDNFRule;
import rwd.rules.choicespec.MergeConjunctionRule;
import rwd.rules.choicespec.MergeContradictionRule;
import rwd.rules.choicespec.RuleAddSpiderFoot;
import rwd.rules.choicespec.RuleAndAbsorbtion;
import rwd.rules.choicespec.RuleAndForgetsInfo;
import rwd.rules.choicespec.RuleDMPullNotThroughAnd;
import rwd.rules.choicespec.RuleDMPullNotThroughOr;
import rwd.rules.choicespec.RuleDMPushNotThroughAnd;
import rwd.rules.choicespec.RuleDMPushNotThroughOr;
import rwd.rules.choicespec.RuleDeleteContour;
import rwd.rules.choicespec.RuleDeleteContourSimple;
import rwd.rules.choicespec.RuleDeleteShadedZone;
import rwd.rules.choicespec.RuleDeleteSpider;
import rwd.rules.choicespec.RuleDistributeAndOverOr;
import rwd.rules.choicespec.RuleDistributeMergeAnds;
import rwd.rules.choicespec.RuleDistributeMergeOrs;
import rwd.rules.choicespec.RuleDistributeOrOverAnd;
import rwd.rules.choicespec.RuleExcludedMiddle;
import rwd.rules.choicespec.RuleIntroduceShadedZone;
import rwd.rules.choicespec.RuleJoinSpiders;
import rwd.rules.choicespec.RuleOrAbsorbtion;
import rwd.rules.choicespec.RuleReverseAndIdempotent;
import rwd.rules.choicespec.RuleReverseExcludedMiddle;
import rwd.rules.choicespec.RuleReverseOrIdempotent;
import rwd.rules.choicespec.RuleSplitSpider;
import rwd.rules.choicespec.RuleUnshadeZone;
import rwd.rules.inputspec.RuleAddContour;
import rwd.rules.inputspec.RuleFalseImpliesAnything;
import rwd.rules.inputspec.RulePToPOrRubbish;
import rwd.rules.inputspec.RuleReverseAndAbsorbtion;
import rwd.rules.inputspec.RuleReverseOrAbsorbtion;
import rwd.rules.nospec.AndIdempotentRule;
import rwd.rules.nospec.InsertNotNotRule;
import rwd.rules.nospec.NotFalseIsTrueRule;
import rwd.rules.nospec.NotTrueIsFalseRule;
import rwd.rules.nospec.OrIdempotentRule;
import rwd.rules.nospec.RemoveNotNotRule;
import rwd.rules.nospec.RemoveNotRule;
import rwd.rules.nospec.RemoveNotRuleComplex;
import rwd.rules.nospec.RulePToPorF;
import rwd.rules.nospec.RulePushNotsToLeaves;
import rwd.rules.nospec.ShatterSpidersRule;
import rwd.rules.nospec.SimpleCombiningRule;
import rwd.rules.nospec.ToDNFRule;

// This represents a rule of the diagrammatic reasoning system.

public abstract class Rule implements Serializable{

    public Rule(String name){
        this.name = name;
    }

    /**
     * Filled once, when the class is loaded; getAllRules hands out this same Vector, so changes
     * made by callers are seen everywhere.
     */
    private static Vector allRules = new Vector();
	
    public String name;
	
    static{
        allRules.add(FalseWithAndRule.getRule());
        allRules.add(FalseWithOrRule.getRule());
        allRules.add(InvertRemoveNotRule.getRule());
        allRules.add(InvertShatterSpidersRule.getRule());
        allRules.add(InvertToDNFRule.getRule());
        allRules.add(MergeConjunctionRule.getRule());
        allRules.add(MergeContradictionRule.getRule());
        allRules.add(RuleAddSpiderFoot.getRule());
        allRules.add(RuleAndAbsorbtion.getRule());
        allRules.add(RuleAndForgetsInfo.getRule());
        allRules.add(RuleDeleteContour.getRule());
        allRules.add(RuleDeleteContourSimple.getRule());
        allRules.add(RuleDeleteShadedZone.getRule());
        allRules.add(RuleDeleteSpider.getRule());
        allRules.add(RuleDistributeAndOverOr.getRule());
        allRules.add(RuleDistributeMergeAnds.getRule());
        allRules.add(RuleDistributeMergeOrs.getRule());
        allRules.add(RuleDistributeOrOverAnd.getRule());
        allRules.add(RuleDMPullNotThroughAnd.getRule());
        allRules.add(RuleDMPullNotThroughOr.getRule());
        allRules.add(RuleDMPushNotThroughAnd.getRule());
        allRules.add(RuleDMPushNotThroughOr.getRule());
        allRules.add(RuleExcludedMiddle.getRule());
        allRules.add(RuleIntroduceShadedZone.getRule());
        allRules.add(RuleJoinSpiders.getRule());
        allRules.add(RuleOrAbsorbtion.getRule());
        allRules.add(RuleReverseAndIdempotent.getRule());
        allRules.add(RuleReverseExcludedMiddle.getRule());
        allRules.add(RuleReverseOrIdempotent.getRule());
        allRules.add(RuleSplitSpider.getRule());
        allRules.add(RuleUnshadeZone.getRule());
        allRules.add(RuleAddContour.getRule());
        allRules.add(RuleFalseImpliesAnything.getRule());
        allRules.add(RulePToPOrRubbish.getRule());
        allRules.add(RuleReverseAndAbsorbtion.getRule());
        allRules.add(RuleReverseOrAbsorbtion.getRule());
        allRules.add(AndIdempotentRule.getRule());
        allRules.add(InsertNotNotRule.getRule());
        allRules.add(NotFalseIsTrueRule.getRule());
        allRules.add(NotTrueIsFalseRule.getRule());
        allRules.add(OrIdempotentRule.getRule());
        allRules.add(RemoveNotNotRule.getRule());
        allRules.add(RemoveNotRule.getRule());
        allRules.add(RemoveNotRuleComplex.getRule());
        allRules.add(RulePToPorF.getRule());
        allRules.add(RulePushNotsToLeaves.getRule());
        allRules.add(ShatterSpidersRule.getRule());
        allRules.add(SimpleCombiningRule.getRule());
        allRules.add(ToDNFRule.getRule());
    }

    /**
     * Gives all the rule objects that exist.
     */
    public static Vector getAllRules(){
        return allRules;
    } // getAllRules

    /**
     * Given the specification for how this rule is to be applied,
     * this applies it, returning the diagram that is result.  It
     * is assumed that this rule can be applied, ie. 
     * if a rule isInvertible() then it can be applied at any
     * time, and if not, it can be applied only when
     * whole.containsNegationOf(ras.d) is false.
     */
    public abstract Diagram applyRule(RuleApplicationSpec ras);

    /**
     * This tells if this rule can be applied to this diagram
     * as a top-level diagram, without descending to subdiagrams.
     */
    public abstract boolean canApplyTo(Diagram d);

    /**
     * This should be applied to <CODE>ras.d</CODE>,
     * which is presumed to be a part of <CODE>whole</CODE>,
     * and returns the resulting diagram after this rule
     * is applied to d in whole.  The result is a clone of
     * whole with d replaced by the rule's result, after which
     * the parent is flattened and the outside renamed.
     */
    public Diagram applyRuleToPart(Diagram whole, RuleApplicationSpec ras){
        // Guard for the rule stated on applyRule: a noninvertible rule applied to a negated part
        // prints the details and ends the program rather than returning.
        if(!(this.isInvertible())){
            if(whole.containsNegationOf(ras.d)){
                System.out.println("applying a noninvertible rule to a negated part");
                System.out.println("whole is " + whole);
                System.out.println("part is " + ras.d);
                System.out.println("ras is " + ras);
                System.out.println("rule is " + this);
                (new IllegalArgumentException()).printStackTrace();
                System.exit(0);
            }
        }

        // find d's parent.  If there is none, we apply to the root. 
        Diagram part = ras.d;
        // A null parent means the part is the root of whole, so the rule's result is the new whole
        // and nothing needs to be spliced.
        CompoundDiagram parent = whole.getParentOf(part);
        if(parent == null){
            Diagram result = applyRule(ras);
            return result;
        } else{
           
            // work on a clone so that whole stays unchanged
            Diagram result = whole.getClone();
			
            // find just the bit below the parent in result
            int[] coords = whole.getCoords(parent);
            CompoundDiagram newParent = 
                    (CompoundDiagram)result.getPartAt(coords);
						
            // apply this rule to the part
            Diagram newd = applyRule(ras);

            // now put it back into the result
            Vector resultingChildren = newParent.getChildren();
            int[] oldPartCoords = whole.getCoords(part);
            Diagram childToReplace = result.getPartAt(oldPartCoords);
            // Removing and then inserting at the last coordinate keeps the new child at the old
            // child's position among its siblings.
            resultingChildren.remove(childToReplace);
            // put the new child where the old one was
            resultingChildren.add(oldPartCoords[oldPartCoords.length-1],newd);
            // Flattening merges the inserted result into its parent where the result is of the
            // same compound kind; renaming then runs over the whole result.
            newParent.flatten();
            result.renameOutside(new Vector());

            return result;
        }
    }

    /**
     * Depth-first search that returns the first part, the root first and then children in order,
     * that the rule applies to at top level, or null when there is none.
     */
    public Diagram findApplicablePart(Diagram whole){
        // Only invertible rules may be searched for this way, because the search does not check
        // whether a part is negated.
        if(!(this.isInvertible())){
            throw new IllegalArgumentException();
        }

        if(canApplyTo(whole)){
            return whole;
        }
        if(whole instanceof CompoundDiagram){
            CompoundDiagram cd = (CompoundDiagram)whole;
            Vector children = cd.getChildren();
            for(int i = 0 ; i < children.size() ; i++){
                Diagram child = (Diagram)children.get(i);
                Diagram part = findApplicablePart(child);
                if(part != null){
                    return part;
                }
            }
            return null;
        } else{
            return null;
        }
    } // findApplicablePart

    /**
     * Returns null when no part applies, and also for noninvertible rules, since their
     * IllegalArgumentException is caught here.
     */
    public RuleApplicationSpec findApplicableSpecForPart(Diagram whole){
        try{
            Diagram part = findApplicablePart(whole);
            if(part == null){
                return null;
            } else{
                return findApplicableSpec(part);
            }
        } catch(IllegalArgumentException x){
            return null;
        }
    } // findApplicableSpecForPart

    public abstract RuleApplicationSpec findApplicableSpec(Diagram d);

    /**
     * Saved form is the same as toString unless a subclass overrides it.
     */
    public String toSaveString(){
        return toString();
    }

    /**
     * Invertible rules may be applied anywhere, including inside negations; other rules may not.
     */
    public abstract boolean isInvertible();
}
