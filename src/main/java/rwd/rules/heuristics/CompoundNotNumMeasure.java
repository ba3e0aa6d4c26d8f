/*
 * Computes two recursive scores over a spider diagram tree, selected by isMeasure1, in which each
 * Not adds one and a contradiction counts as infinite. It then samples random one-step proofs to
 * see how each rule changes the scores. getMeasure empties the shared previousExamples list and
 * passes a clone to getMeasureAlteringD. That method walks Not, And and Or nodes and switches to
 * the other score under each Not. In main the andNum fields hold measure1 and the orNum fields
 * hold measure2, and the comparison helpers read them.
 */
package rwd.rules.heuristics;

import java.util.HashMap;
import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Proof;
import rwd.rules.ProofGetterRandom;
import rwd.rules.Rule;
import rwd.rules.choicespec.RuleExcludedMiddle;
import rwd.rules.choicespec.RuleSplitSpider;
import rwd.rules.inputspec.RuleAddContour;
import rwd.rules.nospec.AndIdempotentRule;
import rwd.rules.nospec.OrIdempotentRule;

//This class is used for assessing how the rules affect
//the not measure
public class CompoundNotNumMeasure {
   
   //get the number of 'not' operators that appear in the deepest position within d, or infinity
   //if the diagram has a contradiction in it
   //note: you give getMeasure(d, true) if you want to get the measure1 of d
   //note: you give getMeasure(d, false) if you want to get the measure2 of d
   public static int getMeasure(Diagram d, boolean isMeasure1) {
      // Entries left over from a previous measurement would otherwise be taken as repeats by the
      // loop check.
      previousExamples.clear();
      // The n-ary branch removes children from the diagram it walks, so it works on a clone.
      return getMeasureAlteringD(d.getClone(), isMeasure1);
   }
   
   /**
    * Clones of the diagrams entered during the current measurement, trimmed back after each first
    * child has been measured.
    */
   private static Vector previousExamples = new Vector();

   /**
    * Integer.MAX_VALUE stands for infinity and is passed through unchanged rather than
    * incremented.
    */
   private static int getMeasureAlteringD(Diagram d, boolean isMeasure1) {
      Diagram clone = (Diagram) d.getClone();
      //meeting the same diagram again means the recursion would never end
      for (int i=0; i<previousExamples.size(); i++) {
         Diagram pe = (Diagram) previousExamples.get(i);
         // Meeting the same diagram twice within one measurement prints the list and the diagram
         // and halts the JVM with status 0.
         if (pe.equals(d)) {
            System.out.println("stack overflow ahead");
            System.out.println("previous examples were " + previousExamples);
            System.out.println("this task is " + d);
            System.exit(0);
         }
      }
      previousExamples.add((Diagram) d.getClone());
      
      boolean isDebug = false;
      
      if (isDebug) System.out.println("diagram is " + DiagramFileUser.toSaveString(d));
      // False is infinite under measure1 and 0 under measure2.
      if (d instanceof FalseDiagram) {
         if (isMeasure1) {
            return Integer.MAX_VALUE;
         }
         else {
            return 0;
         }
      }
      // As a leaf, a unitary diagram that is not false scores 0 under measure1 and 1 under
      // measure2.
      if (d instanceof UnitaryDiagram) {
         if (isMeasure1) {
            return 0;
         }
         else  {
            return 1;
         }
      }
      if (d instanceof NotCompoundDiagram) {
         int result;
         Diagram child = (Diagram) ((NotCompoundDiagram) d).getChildren().get(0);
         // A Not directly over a unitary diagram is fixed at 1 for measure1 and 0 for measure2,
         // without recursing.
         if (child instanceof UnitaryDiagram) {
            if (isMeasure1) {
               result = 1;
            }
            else {
               result = 0;
            }
         }
         else {
            // Otherwise the Not adds one to the child's score under the other measure: measure1 of
            // Not(And(A, B)) is 1 + measure2(And(A, B)) = 1 + min(1, 1) = 2.
            int childResult = getMeasureAlteringD(child, !isMeasure1);
            result = (childResult == Integer.MAX_VALUE) ? childResult : 1 + childResult;
         }
         if (isDebug) System.out.println("measure for " + d + " is " + result);
         return result;
      }
      if (d instanceof CompoundDiagram) {
         CompoundDiagram cd = (CompoundDiagram) d;
         Diagram child1 = (Diagram) cd.getChildren().get(0);
         // Entries added while measuring child1 are dropped afterwards, so a second child equal to
         // some diagram inside the first is not mistaken for a loop.
         int mark = previousExamples.size();
         int result1 = getMeasureAlteringD(child1, isMeasure1);
         previousExamples.setSize(mark);
         int result2;
         // With exactly two children the second is measured directly; with more, child1 is taken
         // off cd and cd is measured as the remaining children, folding left one child at a time.
         if (cd.getChildren().size() == 2) {
            Diagram child2 = (Diagram) cd.getChildren().get(1);
            result2 = getMeasureAlteringD(child2, isMeasure1);
         }
         else {
            cd.getChildren().remove(child1);
            result2 = getMeasureAlteringD(cd, isMeasure1);
         }
         // Max when the operator matches the measure (And with measure1, Or with measure2), min
         // otherwise: measure1 of And(A, Not(B)) is max(0, 1) = 1, and of Or(A, Not(B)) it is
         // min(0, 1) = 0.
         if ((isMeasure1 && (cd instanceof AndCompoundDiagram)) || (!isMeasure1 && (cd instanceof OrCompoundDiagram))) return Math.max(result1, result2);
         return Math.min(result1, result2);
      }
      // Thrown for any Diagram that is not false, unitary, Not or compound.
      throw new IllegalArgumentException();
   }

   
   

   
   /**
    * The andNum fields hold measure1 and the orNum fields measure2 of the first and last diagram
    * of the current proof, set in main.
    */
   private static int andNumBefore;
   private static int andNumAfter;
   private static int orNumBefore;
   private static int orNumAfter;
   
   /**
    * Equal before and after means neither 'hasnt' test fails.
    */
   private static boolean andNumUnchanged() {
      if (andNumHasntGrown() && andNumHasntShrunk()) return true;
      return false;
   }
   
   private static boolean orNumUnchanged() {
      if (orNumHasntGrown() && orNumHasntShrunk()) return true;
      return false;
   }
   
   private static boolean andNumHasntGrown() {
      if (andNumBefore >= andNumAfter) return true;
      return false;
   }
   
   private static boolean orNumHasntGrown() {
      if (orNumBefore >= orNumAfter) return true;
      return false;
   }
   
   private static boolean andNumHasntShrunk() {
      if (andNumAfter >= andNumBefore) return true;
      return false;
   }
   
   private static boolean orNumHasntShrunk() {
      if (orNumAfter >= orNumBefore) return true;
      return false;
   }
   
   /**
    * True when measure1 moved by at most one in either direction.
    */
   private static boolean andNumHasntChangedByMoreThanOne() {
      if (Math.abs(andNumAfter-andNumBefore) <= 1) return true;
      return false;
   }
   
   private static boolean orNumHasntChangedByMoreThanOne() {
      if (Math.abs(orNumAfter-orNumBefore) <= 1) return true;
      return false;
   }
   
   
   /**
    * Prints the message and the four stored values, with measure1 under the andNum labels and
    * measure2 under the orNum labels.
    */
   private static void showreport(String message) {
    System.out.println(message);
      System.out.println("andNumBefore " + andNumBefore);
      System.out.println("andNumAfter " + andNumAfter);

      System.out.println("orNumBefore " + orNumBefore);
      System.out.println("orNumAfter " + orNumAfter);
   }
   
   
   private static Diagram start;
   private static Diagram end;
   public static void main(String[] args) {
      // Per-rule tally of sampled proofs, keyed by rule name and started at 0 for each rule in
      // compoundHRules.
      HashMap resultsHM = new HashMap();
      
      Vector HRules = HeuristicProofWriter.compoundHRules;
      Rule[] rules = new Rule[HRules.size()];
      for (int i=0; i<HRules.size(); i++) {
         rules[i] = (Rule) HRules.get(i);
         resultsHM.put(rules[i].name, new Integer(0));
      }
      // Proofs are drawn from these three generators in turn, chosen by i % 3.
      ProofGetterRandom pgr1 = new ProofGetterRandom(2, 3, 2, 1, rules);
      ProofGetterRandom pgr2 = new ProofGetterRandom(1, 1, 2, 6, rules);
      ProofGetterRandom pgr3 = new ProofGetterRandom(0, 3, 2, 2, rules);

      for (int i=0; i<500000; i++) {
         if (i%10000 ==0) System.out.println("" + i);

          Proof p = null;
         if (i%3==0) {p = pgr1.getProof(1);}
         else if (i%3==1) {p = pgr2.getProof(1);}         
         else {p = pgr3.getProof(1);}

         // Empty proofs do not count: i is stepped back so the loop still checks 500000 proofs
         // that have a step.
         if (p.numSteps() == 0) {i--; continue;}
         
         start = p.getFirstDiagram();
         end = p.getLastDiagram();

         // Four top-level measurements, each starting with an empty previousExamples.
         andNumBefore = getMeasure(start, true);
         orNumBefore = getMeasure(start, false);
         andNumAfter = getMeasure(end, true);
         orNumAfter = getMeasure(end, false);
         
         Rule r = p.getImminentRule();
         
         resultsHM.put(r.name, new Integer(((Integer)resultsHM.get(r.name)).intValue() + 1));
         // Only steps that change measure1 or measure2 go on to the rule checks.
         if ((andNumUnchanged()) && (orNumUnchanged())) continue;
         
         // For each listed rule type the nested tests pass only when neither measure changed;
         // otherwise the rule is printed with the four values.
         if (r instanceof rwd.rules.inputspec.RuleAddContour) {
            if (andNumHasntShrunk() && andNumHasntGrown() && andNumHasntChangedByMoreThanOne()) {
               if (orNumHasntShrunk() && orNumHasntGrown() && orNumHasntChangedByMoreThanOne()) {
                  continue;
               }
            }
            showreport("" + r);
            continue;
         }

         if (r instanceof rwd.rules.nospec.AndIdempotentRule) {
            if (andNumHasntShrunk() && andNumHasntGrown() && andNumHasntChangedByMoreThanOne()) {
               if (orNumHasntShrunk() && orNumHasntGrown() && orNumHasntChangedByMoreThanOne()) {
                  continue;
               }
            }
            showreport("" + r);
            continue;
         }
         
         if (r instanceof rwd.rules.nospec.OrIdempotentRule) {
            if (andNumHasntShrunk() && andNumHasntGrown() && andNumHasntChangedByMoreThanOne()) {
               if (orNumHasntShrunk() && orNumHasntGrown() && orNumHasntChangedByMoreThanOne()) {
                  continue;
               }
            }
            showreport("" + r);
            continue;
         }                

         if (r instanceof rwd.rules.choicespec.RuleSplitSpider) {
            if (andNumHasntShrunk() && andNumHasntGrown() && andNumHasntChangedByMoreThanOne()) {
               if (orNumHasntShrunk() && orNumHasntGrown() && orNumHasntChangedByMoreThanOne()) {
                  continue;
               }
            }
            showreport("" + r);
            continue;
         }
         
         
         if (r instanceof rwd.rules.choicespec.RuleExcludedMiddle) {
            if (andNumHasntShrunk() && andNumHasntGrown() && andNumHasntChangedByMoreThanOne()) {
               if (orNumHasntShrunk() && orNumHasntGrown() && orNumHasntChangedByMoreThanOne()) {
                  continue;
               }
            }
            showreport("" + r);
            continue;
         }
         // Steps by any other rule that changed a measure are flagged as unexpected.
         showreport(" unexpected change : " + r);
      }
      
      
      System.out.println("");
      // Final tally, one line per rule in compoundHRules order.
      for (int i=0; i<HRules.size(); i++) {
         Rule r = (Rule) HRules.get(i);
         System.out.println(resultsHM.get(r.name) + " " + r.name);
      }
      
      
   }

}
