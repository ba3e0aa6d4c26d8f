/*
 * Builds random unitary proofs. Each proof starts from a random diagram taken from a
 * UnitaryDiagramGetterRandom and then tries to add depth steps, each drawn at random from adding a
 * contour or one of six rules with choice. A step is rejected when its result equals the first
 * diagram, and each step gets at most ten draws before it is given up. When a run ends short of
 * depth, getProof calls itself again and counts these retries in a field shared across calls,
 * returning null once that count reaches twenty. main round-trips one proof through proof files.
 */
package rwd.rules;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesWithString;
import rwd.rules.choicespec.RuleAddSpiderFoot;
import rwd.rules.choicespec.RuleDeleteContour;
import rwd.rules.choicespec.RuleDeleteShadedZone;
import rwd.rules.choicespec.RuleDeleteSpider;
import rwd.rules.choicespec.RuleIntroduceShadedZone;
import rwd.rules.choicespec.RuleUnshadeZone;
import rwd.rules.choicespec.RuleWithChoice;
import rwd.rules.inputspec.RuleAddContour;

/**
 * This class works by selecting a random diagram with the given number of contours and spiders and then selecting a rule to apply all at random. No control over difficulty. Will not return the same diagram
 * for first and last.
 */

public class UnitaryProofGetterRandom implements UnitaryProofGetter {

  /**
   * Contours may be added up to this count, using the names a to d.
   */
  private int maxNumContours;

  /**
   * Start diagrams have numContours contours and, because absNumSpiders is false, fewer than
   * numSpiders spiders.
   */
  UnitaryDiagramGetterRandom dgr;
  RuleWithChoice[] rulesWithChoice;
  Vector maxContourSet;

  public UnitaryProofGetterRandom(int numContours, int maxNumContours, int numSpiders) {
    this.maxNumContours = maxNumContours;
    dgr = new UnitaryDiagramGetterRandom(numContours, numSpiders);
    // Draw 0 in getProof means adding a contour, so the rule at index k of this array is chosen by
    // draw k + 1.
    rulesWithChoice = new RuleWithChoice[] {
        (RuleWithChoice) RuleUnshadeZone.getRule(),
        (RuleWithChoice) RuleIntroduceShadedZone.getRule(),
        (RuleWithChoice) RuleDeleteShadedZone.getRule(),
        (RuleWithChoice) RuleAddSpiderFoot.getRule(),
        (RuleWithChoice) RuleDeleteSpider.getRule(),
        (RuleWithChoice) RuleDeleteContour.getRule()
    };
    maxContourSet = new Vector();
    if (maxNumContours > 0) {
      maxContourSet.add(Contour.getContour("a"));
    }
    if (maxNumContours > 1) {
      maxContourSet.add(Contour.getContour("b"));
    }
    if (maxNumContours > 2) {
      maxContourSet.add(Contour.getContour("c"));
    }
    if (maxNumContours > 3) {
      maxContourSet.add(Contour.getContour("d"));
    }
    if (maxNumContours > 4) {
      System.out.println("too many contours to handle");
      System.exit(0);
    }

  }

  /**
   * Retries made since the last full-depth proof; it is reset only when a proof reaches the
   * requested depth.
   */
  private int numAttempts = 0;

  public Proof getProof(int depth) {
    UnitaryDiagram d = dgr.getDiagram();
    Proof p = new Proof(d);
    for (int numSteps = 0; numSteps < depth; numSteps++) {
      d = (UnitaryDiagram) p.getLastDiagram();
      // Seven choices: 0 adds a contour, and 1 to 6 select rulesWithChoice at ruleNumber - 1.
      int numberOfRules = rulesWithChoice.length + 1;
      attempts:
      for (int ruleAttempt = 0; ruleAttempt < 10; ruleAttempt++) {
        int ruleNumber = (int) (Math.random() * numberOfRules);
        if (ruleNumber == 0) {
          Rule rac = RuleAddContour.getRule();
          // Candidates are the contours of maxContourSet that the diagram lacks. Only the first
          // candidate is tried, because both branches below break; if adding it gives back the
          // first diagram, this draw fails.
          Vector conts = (Vector) maxContourSet.clone();
          conts.removeAll(d.getCloneOfContourSet());
          for (int ci = 0; ci < conts.size(); ci++) {
            Contour ct = (Contour) conts.get(ci);
            if (!d.getCloneOfContourSet().contains(ct)) {
              // The contour is passed to the rule in its string form.
              RuleAppliesWithString rws = new RuleAppliesWithString(d, ct + "");
              UnitaryDiagram newEnd = (UnitaryDiagram)rac.applyRule(rws);
              if(newEnd.equals(p.getFirstDiagram())){
                break;//looped back to first, out of the contour set loop
              }
              else {
                p.addStepAtEnd(rac, rws, newEnd);
                break attempts;//out of the attempt number loop
              }
            }
          }
        }
        else {
          RuleWithChoice rwc = rulesWithChoice[ruleNumber - 1];
          Vector specs = rwc.getApplicationPossibilities(d);
          int numWays = specs.size();
          if (numWays != 0) {
            // One application is picked uniformly. A rule with no possible application simply uses
            // up the draw.
            int wayNumber = (int) (Math.random() * numWays);
            RuleApplicationSpec ras = (RuleApplicationSpec) specs.get(wayNumber);
            Diagram newEnd = rwc.applyRuleToPart(d, ras);
            if(!newEnd.equals(p.getFirstDiagram())){
              p.addStepAtEnd(rwc, ras, newEnd);
              break;//out of the attempt number loop
            }
          }
        }
      }
    }

    // For example, with depth 3, if one step is given up after ten draws, only two steps remain,
    // so a new proof is built from a fresh random diagram.
    if (p.numSteps() == depth) {
      numAttempts = 0;
    }
    else {
      if (numAttempts < 20) {
        numAttempts++;
        return getProof(depth);
      }
      else {
        return null;
      }

    }

    return p;
  }

  public static void main(String[] args) {
    UnitaryProofGetterRandom upg = new UnitaryProofGetterRandom(3, 3, 3);
    // Saves, reloads and re-saves a depth-one proof 200 times, carrying the reloaded proof forward
    // each round.
    Proof p = upg.getProof(1);
    System.out.println("proof is " + ProofFileUser.toSaveString(p));
    for (int i = 0; i < 200; i++) {
      ProofFileUser.addProofFreshFile(p, "test");
      p = ProofFileUser.getProofFromStart("test");
      ProofFileUser.addProofAppend(p, "test2");
      p = ProofFileUser.getProofFromStart("test2");
      System.out.println("done " + i);
    }
    System.out.println("done OK");
  }

}
