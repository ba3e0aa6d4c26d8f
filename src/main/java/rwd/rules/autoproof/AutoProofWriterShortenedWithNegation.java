/*
 * Builds a proof that a start spider diagram can be rewritten into an end diagram by taking both
 * sides forward to a common form and joining them. writeProof first equalises the contour sets of
 * the two diagrams. It then takes each side through the passes in startToAlpharised, which gives
 * each side as a disjunction of unitary diagrams. The right-hand side is contracted with reversed
 * excluded middle, and the left-hand children are then repeatedly unshaded, stripped of spiders or
 * split until each equals some right-hand child. Finally duplicates are balanced, and the
 * right-hand proof is inverted and appended through concatenateProofs, which needs each joined
 * proof to start where the previous one ends.
 */
package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.ProofManager;
import rwd.rules.NoProofException;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDandDandD;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;
import rwd.rules.application.RuleAppliesToSpider;
import rwd.rules.application.RuleAppliesToZone;
import rwd.rules.choicespec.RuleDeleteSpider;
import rwd.rules.choicespec.RuleExcludedMiddle;
import rwd.rules.choicespec.RuleReverseExcludedMiddle;
import rwd.rules.choicespec.RuleReverseOrIdempotent;
import rwd.rules.choicespec.RuleUnshadeZone;
import rwd.rules.choicespec.RuleWithChoice;
import rwd.rules.inputspec.RulePToPOrRubbish;

/**
 * All members are static, and the debug flag is the only state held between calls.
 */
public class AutoProofWriterShortenedWithNegation{

    /**
     * Switch read by the debug method; while it is false, every debug call prints nothing.
     */
    private static boolean debug = false;

    /**
     * Works on a clone of p1 but moves the step cursors of p1 and p2 themselves, so both are left
     * at their last step afterwards. Returns null when the diagram at the joint differs between
     * the two proofs.
     */
    private static Proof concatenateProofs(Proof p1, Proof p2){
        /*
        This method takes two proofs whose last/first diagrams are the same and returns
        another proof which goes through the first proof, and then the second.
        */
        Proof result = p1.cloneProof();
        if(!result.getLastDiagram().equals(p2.getFirstDiagram())){
            debug("result.getLastDiagram() is " +
                DiagramFileUser.toSaveString(result.getLastDiagram()));
            debug("p2.getFirstDiagram() is " +
                DiagramFileUser.toSaveString(p2.getFirstDiagram()));
            return null;
        }
        // Runs p1 to its end so that getPreviousRule and getPreviousRuleApplicationSpec below
        // describe its final step.
        while(p1.goToNextStep()){}
        // Rewinds p2 so that the loop below replays its steps from the first one onward.
        p2.goToStart();
        // When trashLastStep returns false, p2 is returned on its own in place of the join; it
        // already starts from the diagram that p1 ends on.
        if( result.trashLastStep() ){
            /*
            Having trashed the final step of p1, redo it so that it ends at the
            first diagram of p2, then append the remaining steps of p2.
            */
            result.addStepAtEnd(p1.getPreviousRule(), p1.getPreviousRuleApplicationSpec(),
                p2.getFirstDiagram());
            // goToNextStep returns false once there is no further step, so each later step of p2
            // is appended with the diagram that step produced.
            while(p2.goToNextStep()){
                result.addStepAtEnd(p2.getPreviousRule(), p2.getPreviousRuleApplicationSpec(),
                    p2.getCurrentDiagram());
            }
            return result;
        } else
            return p2;
    }

    /**
     * Builds one side's proof as a chain of passes, each a separate proof started from the last
     * diagram so far and joined on with concatenateProofs. Each pass sees only what the earlier
     * passes produced. For example, the disjunctive normal form is built only after negations have
     * been pushed to the leaves and removed, and duplicates are removed last.
     */
    private static Proof startToAlpharised(Diagram start, Diagram end){
        debug("vennifying ...");
        // The Venn pass begins the proof, and every later pass extends its result.
        Proof pr = VennMaker.addZones(start);
        debug("done");
        debug("splitting spiders ...");
        pr = concatenateProofs(pr, SpiderSplitter.splitAllSpiders(pr.getLastDiagram()));
        debug("done");
        debug("pushNotsToLeaves");
        pr = concatenateProofs(pr, PushNotsToLeaves.pushNotsToLeaves(pr.getLastDiagram()));
        debug("done");
        debug("get rid of nots");
        pr = concatenateProofs(pr, NotEliminator.getRidOfNots(pr.getLastDiagram()));
        debug("done");
        debug("match contours again");
        // Both arguments are the current diagram, unlike the call in writeProof, which pairs the
        // two sides.
        pr = concatenateProofs(pr,
            ContourSetEqualiser.makeContourSetsEqual(pr.getLastDiagram(), pr.getLastDiagram()));
        debug("done");
        debug("turning to DNF ...");
        pr = concatenateProofs(pr, MakerOfDisNF.turnToDisjNF(pr.getLastDiagram()));
        debug("done");
        debug("applying 'combine' ...");
        pr = concatenateProofs(pr, Combiner.combineWherePossible(pr.getLastDiagram()));
        debug("done");
        debug("removing occurences of False ...");
        pr = concatenateProofs(pr, FalseRemover.removeFalse(pr.getLastDiagram()));
        debug("done");
        debug("removing duplicates ...");
        pr = concatenateProofs(pr, DuplicatesRemover.removeDupes(pr.getLastDiagram()));
        debug("done");
        return pr;

    }

    /**
     * Builds startProof forward from start and endProof forward from end, makes the left-hand
     * result equal the contracted right-hand one, then appends endProof inverted. The finished
     * proof therefore runs from start to end. Throws NoProofException when some left-hand child
     * contradicts every right-hand child.
     */
    public static Proof writeProof(Diagram start, Diagram end) throws NoProofException{
        debug("trying to generate proof");
        // Each side is equalised against the other before normalising; later code indexes the
        // children of both sides by one shared zone list.
        Proof startProof = ContourSetEqualiser.makeContourSetsEqual(start, end);
        Proof endProof = ContourSetEqualiser.makeContourSetsEqual(end, start);
        debug("made contour sets equal");
        Diagram lhstmp = startProof.getLastDiagram();
        Diagram rhstmp = endProof.getLastDiagram();
        startProof = concatenateProofs(startProof, startToAlpharised(lhstmp, rhstmp));
        debug("gone through to alpharised for lhs");
        endProof = concatenateProofs(endProof, startToAlpharised(rhstmp, lhstmp));
        debug("gone through to alpharised for rhs");
        debug("start has " + startProof.getLastDiagram().getUnitaryParts().size() + " children");
        debug("endBackwards has " + endProof.getLastDiagram().getUnitaryParts().size() + " children");
        /*
        The beginning of the proof should now be in disjunctive normal form. What we need
        to do now is:
        Contract the RHS
        Identify duplicates in LHS (so that when we identify two in LHS that should
            match RHS, we can match one and then delete the other without going in the
            wrong order - it must be "p to p or rubbish")
        */
        Diagram rhs = endProof.getLastDiagram();
        // A right-hand side that is not a disjunction is treated as a list of one child; the same
        // fallback is used for every later child list.
        Vector rhsChildren;
        try{
            rhsChildren = ((OrCompoundDiagram)rhs).getChildren();
        } catch(ClassCastException ex){
            rhsChildren = new Vector();
            rhsChildren.add(endProof.getLastDiagram());
        }
        // Count how often each rhs child takes part in a possible
        // reversed excluded middle application
        int[] numberOfTimesUsedInExcMiddleReversed = new int[rhsChildren.size()];
        for(int i = 0; i < rhsChildren.size(); i++)
            numberOfTimesUsedInExcMiddleReversed[i] = 0;
        // Each possibility names two right-hand children, other1 and other2, that reversed
        // excluded middle could merge. They are matched against the child list by identity, not by
        // equals.
        Vector appPossibilities = ((RuleWithChoice)RuleReverseExcludedMiddle.getRule())
            .getApplicationPossibilities(rhs);
        for(int i = 0; i < appPossibilities.size(); i++){
            RuleAppliesToDandDandD raddd = (RuleAppliesToDandDandD)appPossibilities.get(i);
            UnitaryDiagram ud1 = (UnitaryDiagram)raddd.other1;
            UnitaryDiagram ud2 = (UnitaryDiagram)raddd.other2;
            for(int j = 0; j < rhsChildren.size(); j++){
                UnitaryDiagram inArray = (UnitaryDiagram)rhsChildren.get(j);
                if(inArray == ud1)
                    numberOfTimesUsedInExcMiddleReversed[j]++;
                if(inArray == ud2)
                    numberOfTimesUsedInExcMiddleReversed[j]++;
            }
        }
        // shift counts the copies inserted so far, and the code takes original child i to sit at
        // index shift + i. For example, if child 0 is used three times it gets two copies, shift
        // becomes 2, and original child 1 is then looked up at index 3.
        int shift = 0;
        // Duplicate each child once for every extra time it is used
        for(int i = 0; i < rhsChildren.size(); i++){
            // A child used n times gets n - 1 copies, so that each merge below can consume its own
            // copy rather than one pair using up a child that another pair still needs.
            while(numberOfTimesUsedInExcMiddleReversed[i] > 1){
                numberOfTimesUsedInExcMiddleReversed[i]--;
                Rule r = RulePToPOrRubbish.getRule();
                // rhs is re-read on each pass because every rule application yields a new diagram.
                rhs = endProof.getLastDiagram();
                Diagram currentPart = rhs.getPartAt(new int[]{shift + i});
                // The part is given as both arguments, which the debug message below labels as
                // duplicating it.
                RuleApplicationSpec ras = new RuleAppliesToDiagramAndDiagram(
                    currentPart,
                    currentPart);
                shift++;
                debug("duplicate a diagram on rhs");
                endProof.addStepAtEnd(r, ras, r.applyRuleToPart(rhs, ras));
            }
        }

        rhs = endProof.getLastDiagram();
        // The cast sends a right-hand side that is not a disjunction straight to the catch.
        // Otherwise the loop applies the first listed possibility and recomputes the list, since
        // each merge changes the children.
        try{
            rhs = (OrCompoundDiagram)endProof.getLastDiagram();
            Rule rrem = RuleReverseExcludedMiddle.getRule();
            Vector apps = ((RuleWithChoice)rrem)
                .getApplicationPossibilities(rhs);
            while(apps.size() > 0){
                RuleAppliesToDandDandD raddd = (RuleAppliesToDandDandD)apps.get(0);
                debug("merge two diagrams on rhs : exc mid reversed");
                endProof.addStepAtEnd(rrem, raddd, rrem.applyRuleToPart(rhs, raddd));
                rhs = (OrCompoundDiagram)endProof.getLastDiagram();
                apps = ((RuleWithChoice)rrem)
                    .getApplicationPossibilities(rhs);
            }
        } catch(ClassCastException e){
            // The rhs is not a disjunction, so there is nothing to merge
        }
        /*
        The above merges pairs of children on the right-hand side using
        reversed excluded middle.
        */
        rhs = endProof.getLastDiagram();
        debug("rhs after contraction has " + rhs.getUnitaryParts().size() + " children");
        try{
            rhsChildren = ((OrCompoundDiagram)rhs).getChildren();
        } catch(ClassCastException ex){
            rhsChildren = new Vector();
            rhsChildren.add(rhs);
        }

        // A single zone list, taken from the first right-hand child, indexes every shading and
        // spider-count array below for both sides.
        Vector zones = null;
        try{
            zones = ((UnitaryDiagram)rhsChildren.get(0)).getCloneOfZoneSet();
        } catch(ClassCastException x){
            ProofManager.showNewProof(endProof, false,true);
        }

        boolean[][] rhsShadedZones = null;
        int[][] rhsSpiderCount = null;

        // When zones is null, the catch saves both input diagrams to file.
        try{
            rhsShadedZones = new boolean[rhsChildren.size()][zones.size()];
        } catch(NullPointerException x){
            DiagramFileUser.saveToFile(start);
            DiagramFileUser.saveToFile(end);
        }
        rhsSpiderCount = new int[rhsChildren.size()][zones.size()];

        // rhsShadedZones[i][j] records whether child i shades zone j, and rhsSpiderCount[i][j]
        // counts the spiders of child i whose habitat contains zone j; a spider whose habitat
        // spans several zones adds to each of those zones.
        for(int i = 0; i < rhsChildren.size(); i++){
            UnitaryDiagram ud = (UnitaryDiagram)rhsChildren.get(i);
            for(int j = 0; j < zones.size(); j++){
                Zone z = (Zone)zones.get(j);
                rhsShadedZones[i][j] = ud.containsShaded(z);
                rhsSpiderCount[i][j] = 0;
                for(int k = 0; k < ud.getSpiders().size(); k++){
                    Spider s = (Spider)ud.getSpiders().get(k);
                    if(s.getHabitat().contains(z))
                        rhsSpiderCount[i][j]++;
                }
            }
        }
        // These flags are reset at the start of every pass of the loop below and are read after
        // the final pass.
        boolean[] hasBeenMatchedBySomethingOnLHS = new boolean[rhsChildren.size()];
        for(int i = 0; i < rhsChildren.size(); i++)
            hasBeenMatchedBySomethingOnLHS[i] = false;
        debug("have built info arrays for rhs");

        Diagram lhs;
        Vector lhsChildren;
        boolean canReduceDiToDj;
        Zone z;
        Spider s;
        RuleApplicationSpec ras;

        // Restarts after every change to the lhs, until each lhs child equals some rhs child
        outer:
        while(true){
            // Marks left-hand children that equal a right-hand child already matched by an earlier
            // left-hand child; these surplus duplicates are merged away after the loop.
            boolean[] isASecondMatchForSomethingOnTheRHS;
            debug("at start of loop for exc middle");
            for(int i = 0; i < rhsChildren.size(); i++)
                hasBeenMatchedBySomethingOnLHS[i] = false;
            // lhs is re-read from startProof on each pass, since the previous pass ended by
            // changing it.
            lhs = startProof.getLastDiagram();
            try{
                lhsChildren = ((OrCompoundDiagram)lhs).getChildren();
            } catch(ClassCastException ex){
                lhsChildren = new Vector();
                lhsChildren.add(lhs);
            }
            isASecondMatchForSomethingOnTheRHS = new boolean[lhsChildren.size()];
            for(int i = 0; i < lhsChildren.size(); i++)
                isASecondMatchForSomethingOnTheRHS[i] = false;
            // Each pass handles the left-hand children in order and stops at the first one it
            // changes. Getting past this loop therefore means every left-hand child equals some
            // right-hand child.
            for(int i = 0; i < lhsChildren.size(); i++){
                UnitaryDiagram di = (UnitaryDiagram)lhsChildren.get(i);
                boolean foundMatch = false;


                // Make the metric for comparing UnitaryDiagrams easier
                // by building some information arrays
                // for di
                boolean[] isShaded = new boolean[zones.size()];
                int[] spiderCount = new int[zones.size()];

                // isShaded and spiderCount use the same zone indexing as the right-hand arrays, so
                // every comparison below is made zone by zone.
                for(int k = 0; k < zones.size(); k++){
                    z = (Zone)zones.get(k);
                    isShaded[k] = di.containsShaded(z);
                    spiderCount[k] = 0;
                    for(int m = 0; m < di.getSpiders().size(); m++){
                        s = (Spider)di.getSpiders().get(m);
                        if(s.getHabitat().contains(z))
                            spiderCount[k]++;
                    }
                }
                for(int j = 0; j < rhsChildren.size(); j++){
                    //for each diagram dj on the right hand side
                    UnitaryDiagram dj = (UnitaryDiagram)rhsChildren.get(j);
                    // Because of the break, only the first equal right-hand child is marked, even
                    // if later ones are equal too.
                    if(di.equals(dj)){
                        /*
                        The two are equal - we're good. But also,
                        if some matching UD has been matched already,
                        we need to flag this as needing to be trashed
                        on the LHS.
                        */
                        if(hasBeenMatchedBySomethingOnLHS[j])
                            isASecondMatchForSomethingOnTheRHS[i] = true;
                        hasBeenMatchedBySomethingOnLHS[j] = true;
                        foundMatch = true;
                        break;
                    }
                }
                if(foundMatch) continue;

                // No rhs child equals di: if di can be reduced to one of them
                // by unshading zones and deleting spiders, do that and start again
                for(int j = 0; j < rhsChildren.size(); j++){
                    // di reduces to dj only if, in every zone, di has at least dj's spiders, any
                    // zone shaded in both has equal counts, and every zone dj shades is also
                    // shaded in di. These are the only gaps that unshading and spider deletion can
                    // close. For example, di counts [2,1] against dj counts [1,1], both unshaded,
                    // passes and needs one spider deleted in zone 0.
                    canReduceDiToDj = true;
                    for(int k = 0; k < zones.size(); k++){
                        if(spiderCount[k] < rhsSpiderCount[j][k]){
                            canReduceDiToDj = false;
                            break;
                        }
                        if(isShaded[k] && rhsShadedZones[j][k] && spiderCount[k] != rhsSpiderCount[j][k]){
                            canReduceDiToDj = false;
                            break;
                        }
                        if(rhsShadedZones[j][k] && !isShaded[k]){
                            canReduceDiToDj = false;
                            break;
                        }
                    }
                    if(canReduceDiToDj){
                        // Zones shaded in di but not in dj are all unshaded before any spider is
                        // deleted.
                        for(int k = 0; k < zones.size(); k++){
                            if(isShaded[k] && !rhsShadedZones[j][k]){
                                Rule r = RuleUnshadeZone.getRule();
                                ras = new RuleAppliesToZone(
                                    di,
                                    (Zone)zones.get(k));
                                // Each rule returns a new diagram, so di's coordinates are taken
                                // before the step and used to find di's replacement afterwards.
                                int[] coords = lhs.getCoords(di);
                                lhs = r.applyRuleToPart(lhs, ras);
                                di = (UnitaryDiagram)lhs.getPartAt(coords);
                                startProof.addStepAtEnd(r, ras, lhs);
                            }
                        }
                        for(int k = 0; k < zones.size(); k++){
                            // The surplus uses the counts taken before any change; for example,
                            // counts of 3 against 1 give two deletions in that zone.
                            int numExtraSpiders = spiderCount[k] - rhsSpiderCount[j][k];
                            while(numExtraSpiders > 0){
                                numExtraSpiders--;
                                s = null; // Initialised so that the compiler accepts the use below
                                // Takes the first spider of di whose habitat contains zone k.
                                for( int q = 0; q < di.getSpiders().size(); q++){
                                    s = (Spider)di.getSpiders().get(q);
                                    if(s.getHabitat().contains(zones.get(k)))
                                        break;
                                }
                                Rule r = RuleDeleteSpider.getRule();
                                ras = new RuleAppliesToSpider(
                                    di, s);
                                int[] coords = lhs.getCoords(di);
                                lhs = r.applyRuleToPart(lhs, ras);
                                di = (UnitaryDiagram)lhs.getPartAt(coords);
                                startProof.addStepAtEnd(r, ras, lhs);

                            }
                        }
                        // Any change to lhs restarts the whole matching, because the coordinates
                        // and info arrays for the other children were taken from the old diagram.
                        continue outer;
                    }
                }

                // Otherwise split di with excluded middle towards the closest
                // rhs child that it does not contradict
                Vector forMetricMeasurement = (Vector)rhsChildren.clone();
                for(int j = 0; j < rhsChildren.size(); j++){
                    UnitaryDiagram dj = (UnitaryDiagram)rhsChildren.get(j);
                    boolean diContradictsDj = false;
                    for(int k = 0; k < zones.size(); k++){
                        if(isShaded[k] && spiderCount[k] < rhsSpiderCount[j][k])
                            diContradictsDj = true;
                        if(rhsShadedZones[j][k] && rhsSpiderCount[j][k] < spiderCount[k])
                            diContradictsDj = true;
                        if(diContradictsDj){
                            forMetricMeasurement.remove(dj);
                            break;
                        }
                    }
                }
                // An empty candidate list means di contradicts every right-hand child.
                if(forMetricMeasurement.size() == 0){
                    throw new NoProofException(di);
                }
                Vector metrics = new Vector();
                // For each zone the metric is the number of spiders dj has beyond di, never below
                // 0, plus one if dj shades a zone that di leaves unshaded. For example, dj with
                // counts [2,0] shading only zone 1, against unshaded di with counts [1,0], gives
                // metric [1,1] and total 2.
                for(int j = 0; j < forMetricMeasurement.size(); j++){
                    UnitaryDiagram dj = (UnitaryDiagram)forMetricMeasurement.get(j);
                    int[] result = new int[zones.size()];
                    for(int k = 0; k < zones.size(); k++){
                        result[k] = rhsSpiderCount[rhsChildren.indexOf(dj)][k]
                            - spiderCount[k];
                        if(result[k] < 0)
                            result[k] = 0;

                        if(!isShaded[k] && rhsShadedZones[rhsChildren.indexOf(dj)][k])
                            result[k]++; // If dj is shaded here then we will need
                                // to split di and shade the bit that goes to dj.
                    }
                    metrics.add(result);
                }
                // The strict comparison keeps the first candidate on ties; lowestIndex may start
                // at 0 because the candidate list is not empty here.
                int lowestTotal = Integer.MAX_VALUE;
                int lowestIndex = 0;
                for(int j = 0; j < metrics.size(); j++){
                    int[] metric = (int[])metrics.get(j);
                    int total = 0;
                    for(int k = 0; k < metric.length; k++)
                        total += metric[k];
                    if(total < lowestTotal){
                        lowestTotal = total;
                        lowestIndex = j;
                    }
                }
                int[] metric = (int[])metrics.get(lowestIndex);
                UnitaryDiagram target = (UnitaryDiagram)forMetricMeasurement.get(lowestIndex);
                UnitaryDiagram source = di;
                // Each unit of the metric costs one excluded-middle split of source on that zone;
                // in the example above, zones 0 and 1 are each split once.
                for(int j = 0; j < metric.length;j++){
                    while(metric[j] > 0){
                        z = (Zone)zones.get(j);
                        Rule r = RuleExcludedMiddle.getRule();
                        ras = new RuleAppliesToZone(source, z);
                        // The coordinates are taken before the split, because the split replaces
                        // the diagram that source was found in.
                        int[] coords = lhs.getCoords(source);
                        lhs = (OrCompoundDiagram) r.applyRuleToPart(lhs, ras);
                        startProof.addStepAtEnd(r, ras, lhs);
                        // After a split the code follows the sibling after source's old position
                        // by raising the last coordinate. The exception is the last split of a
                        // zone that the target shades, where it stays on the part at source's old
                        // position.
                        if(metric[j] != 1 || !rhsShadedZones[rhsChildren.indexOf(target)][j]){
                            try{
                                coords[coords.length-1]++;//Assuming here that coords was drawn from an OrCompD.
                            } catch(ArrayIndexOutOfBoundsException x){
                                coords = new int[]{1};
                            }
                            // With coords = {}, coords[coords.length - 1] is out of
                            // bounds, so coords is set to {1} instead.
                        }

                        // Reached only when source was the whole lhs and no increment was made, so
                        // the first child, at {0}, is taken.
                        if(coords.length == 0){
                            coords = new int[1];
                        }
                        source = (UnitaryDiagram)lhs.getPartAt(coords);
                        metric[j]--;
                    }
                }
                // Restarts with fresh children and info arrays after the splits.
                continue outer;
            }

            // Reached only after a full pass in which every left-hand child matched. The flags
            // from that pass are applied to lhsParts and rhsParts by list position.
            lhs = startProof.getLastDiagram();
            rhs = endProof.getLastDiagram();
            Vector lhsParts = lhs.getUnitaryParts();
            Vector rhsParts = rhs.getUnitaryParts();
            Vector thingsToRemove = new Vector();
            for(int i = 0; i < lhsParts.size(); i++){
                if(isASecondMatchForSomethingOnTheRHS[i])
                    thingsToRemove.add(lhsParts.get(i));
            }
            Vector thingsToAdd = new Vector();
            for(int i = 0; i < rhsParts.size(); i++){
                if(!hasBeenMatchedBySomethingOnLHS[i])
                    thingsToAdd.add(rhsParts.get(i));
            }
            Vector dontNeedToRemove = new Vector();
            Vector dontNeedToAdd = new Vector();
            // A surplus left-hand duplicate that equals an unmatched right-hand child cancels out,
            // so it needs neither a merge nor an add. The contains check stops one right-hand
            // entry from cancelling two removals.
            for(int i = 0; i < thingsToRemove.size(); i++){
                UnitaryDiagram toRemove = (UnitaryDiagram)thingsToRemove.get(i);
                for(int j = 0; j < thingsToAdd.size(); j++){
                    UnitaryDiagram toAdd = (UnitaryDiagram)thingsToAdd.get(j);
                    if(toRemove.equals(toAdd) && !dontNeedToAdd.contains(toAdd)){
                        dontNeedToRemove.add(toRemove);
                        dontNeedToAdd.add(toAdd);
                        break;
                    }
                }
            }
            thingsToRemove.removeAll(dontNeedToRemove);
            thingsToAdd.removeAll(dontNeedToAdd);
            // For each remaining surplus, the first two equal left-hand children are collected and
            // merged into one with reversed or-idempotence.
            for(int i = 0; i < thingsToRemove.size(); i++){
                UnitaryDiagram toRemove = (UnitaryDiagram)thingsToRemove.get(i);
                Vector children = new Vector();
                boolean hasFoundFirst = false;
                // The search stops at the second equal child, so children holds two entries
                // whenever two equal children exist.
                for(int j = 0; j < ((OrCompoundDiagram)lhs).getChildren().size(); j++){
                    UnitaryDiagram child = (UnitaryDiagram)((OrCompoundDiagram)lhs).getChildren().get(j);
                    if(child.equals(toRemove)){
                        children.add(child);
                        if(hasFoundFirst)
                            break;
                        else
                            hasFoundFirst = true;
                    }
                }
                Rule rroi = RuleReverseOrIdempotent.getRule();
                RuleAppliesToDiagramAndDiagrams radd =
                    new RuleAppliesToDiagramAndDiagrams(lhs, children);
                lhs = rroi.applyRuleToPart(lhs, radd);
                debug("about to merge two duplicates on lhs");
                startProof.addStepAtEnd(rroi, radd, lhs);
            }
            // Each right-hand child that no left-hand child matched is given to p-to-p-or-rubbish
            // together with lhs, and the result becomes the new lhs.
            for(int i = 0; i < thingsToAdd.size(); i++){
                UnitaryDiagram toAdd = (UnitaryDiagram)thingsToAdd.get(i);
                Rule rptprr = RulePToPOrRubbish.getRule();
                RuleAppliesToDiagramAndDiagram radd =
                    new RuleAppliesToDiagramAndDiagram(lhs, toAdd);
                lhs = rptprr.applyRuleToPart(lhs, radd);
                debug("about to create two duplicates on lhs");
                startProof.addStepAtEnd(rptprr, radd, lhs);
            }
            debug("invert last part of proof before concatenating");
            // endProof runs from end to the contracted right-hand side; inverted, it runs back to
            // end, so the join needs lhs to equal that contracted diagram now.
            Proof endBit = ProofInverter.invertProof(endProof);
            debug("concatenate two parts of proof");
            startProof = concatenateProofs(startProof, endBit);
            debug("returning proof");
            return startProof;
        }
    }

    /**
     * Prints only while the static debug flag is true; with the flag false, calls produce no
     * output.
     */
    private static void debug(String toDebug){
        if(debug) System.out.println(toDebug);
    }

}
