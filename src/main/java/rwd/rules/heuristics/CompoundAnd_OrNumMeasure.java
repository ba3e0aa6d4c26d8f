/*
 * Computes two recursive counts over a spider diagram tree, one picked by isAnd, and checks how
 * single rule steps change them. getMeasure clears the shared previousExamples list and hands a
 * clone to getMeasureAlteringD. That method recurses through Not, And and Or nodes, deletes
 * unitary children from the clone as it goes, and exits the program if the same diagram comes
 * back. main draws random one-step proofs and stores the counts of the first and last diagram in
 * four static fields. The small comparison helpers read those fields to decide what to print.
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

//This class is used for assessing how the rules affect the
//And/Or measure.
public class CompoundAnd_OrNumMeasure {
   
   //You give isAnd as true if you want to get the andNum measure of d. isAnd as false will give you orNum.
   public static int getMeasure(Diagram d, boolean isAnd) {
      // previousExamples is shared by the whole recursion, so it must be emptied before each new
      // top-level measurement, or diagrams from an earlier call would trip the repeat check.
      previousExamples.clear();
      // The recursion removes children from the diagram it is given, so it receives the result of
      // getClone and not d itself.
      return getMeasureAlteringD(d.getClone(), isAnd);
   }
   
   /**
    * Holds clones of every diagram entered since the last getMeasure call, as a raw Vector of
    * Diagram.
    */
   private static Vector previousExamples = new Vector();

   /**
    * Integer.MAX_VALUE stands for infinity; the sums below pass it through unchanged instead of
    * adding to it, so the value cannot wrap to a negative number.
    */
   private static int getMeasureAlteringD(Diagram d, boolean isAnd) {
      Diagram clone = (Diagram) d.getClone();
      //meeting the same diagram again means the recursion would never end
      for (int i=0; i<previousExamples.size(); i++) {
         Diagram pe = (Diagram) previousExamples.get(i);
         // A repeat means a call has looped back to an input it is already measuring, so the list
         // and the diagram are printed and the JVM stops with status 0 instead of recursing until
         // the stack runs out.
         if (pe.equals(d)) {
            System.out.println("stack overflow ahead");
            System.out.println("previous examples were " + previousExamples);
            System.out.println("this task is " + d);
            System.exit(0);
         }
      }
      // A clone is stored because d itself is edited later in this call.
      previousExamples.add((Diagram) d.getClone());
      
      boolean isDebug = false;
      
      if (isAnd) {
         if (isDebug) System.out.print("finding AndNum ");
      }
      else {
         if (isDebug) System.out.print("finding OrNum ");
      }
      if (isDebug) System.out.println("diagram is " + DiagramFileUser.toSaveString(d));
      // A false diagram counts as infinite for andNum and as zero for orNum.
      if (d instanceof FalseDiagram) {
         if (isAnd) {
            if (isDebug) System.out.println("measure for " + d + " is infinity");
            return Integer.MAX_VALUE;
         }
         else {
            if (isDebug) System.out.println("measure for " + d + " is 0");
            return 0;
         }
      }
      // Any other unitary diagram is a leaf with measure 0 under both measures.
      if (d instanceof UnitaryDiagram) {
         if (isDebug) System.out.println("measure for " + d + " is 0");
         return 0;
      }
      // Negation swaps the measure: the orNum of Not(X) is the andNum of X, and the reverse.
      if (d instanceof NotCompoundDiagram) {
         int result = getMeasureAlteringD((Diagram) ((NotCompoundDiagram) d).getChildren().get(0), !isAnd);
         if (isDebug) System.out.println("measure for " + d + " is " + result);
         return result;
    }
    if (d instanceof CompoundDiagram) {
         if (isDebug) System.out.println("example is compound");
         CompoundDiagram cd = (CompoundDiagram) d;
      Vector children = cd.getChildren();
      if (isDebug) System.out.println("example has " + children.size() + " children");
         int numUnitary = 0;
         Vector toRemove = new Vector();                       //collect the unitary children that are not false
      // False children are not collected, so they stay in the list and are measured through the
      // recursive calls below.
      for (int i=0; i<children.size(); i++) {
            Diagram child = (Diagram) children.get(i);
            if (child instanceof UnitaryDiagram) {
               if (!(child instanceof FalseDiagram)) {    
                  toRemove.add(child);
                  numUnitary++;
               }
            }
         }
      if (isDebug) System.out.println("example has " + numUnitary + " unitary children");
      if (isDebug) System.out.println("before removal, have " + children.size() + " children");
      // This edits cd's own children vector, so every later step sees only the children that were
      // not collected.
      children.removeAll(toRemove);                              
      if (isDebug) System.out.println("after, have " + children.size() + " children");
      if (isDebug) System.out.println("cd's children are " + cd.getChildren());      
         if (children.size() == 0) {                                
         // With only unitary children, an And under andNum or an Or under orNum scores one less
         // than its child count, so And(A, B, C) gives 3 - 1 = 2 for andNum; a mismatched operator
         // scores 0.
         if ((cd instanceof AndCompoundDiagram && isAnd) || (cd instanceof OrCompoundDiagram && !isAnd)) {
               if (isDebug) System.out.println("all children were unitary : return " + (numUnitary-1));
            return numUnitary - 1;
         }
            else {
               if (isDebug) System.out.println("all children were unitary : return 0");
            return 0;
         }
         }
         if (children.size() == 1) {                                      
          Diagram remainingChild = (Diagram) children.get(0);
            int childMeasure = getMeasureAlteringD(remainingChild, isAnd);
            // Each removed unitary child adds one to the remaining child's measure: And(A, B, X)
            // with andNum(X) = 1 gives 2 + 1 = 3, unless X is infinite.
            int result = (childMeasure == Integer.MAX_VALUE) ? Integer.MAX_VALUE : numUnitary + childMeasure;
            if (isDebug) System.out.println("one non-unitary child : return " + result);
            return result;
         }
         // Two or more non-unitary children remain, so cd, now without its unitary children, is
         // measured again and the removed count is added; that second pass finds numUnitary 0 and
         // reaches the pairwise step.
         if (numUnitary > 0) {
            int restMeasure = getMeasureAlteringD(cd, isAnd);
            int result = (restMeasure == Integer.MAX_VALUE) ? Integer.MAX_VALUE : numUnitary + restMeasure;
            if (isDebug) System.out.println("more than one non-unitary child : return " + result);
            return result;
         }
         if (isDebug) System.out.println("has just " + children.size() + " compound children now");
         // Takes the first child off cd; otherChild is then whatever has moved to index 0.
         Diagram child = (Diagram) children.get(0);
      children.remove(child);
      Diagram otherChild = (Diagram) children.get(0);
         // Max is used when the operator matches the measure (And with andNum, Or with orNum), and
         // min otherwise.
         if ((isAnd && (cd instanceof AndCompoundDiagram)) || (!isAnd && (cd instanceof OrCompoundDiagram))) {
            if (isDebug) System.out.println("do max");
            // One child left after the removal means cd had exactly two, so the two are compared
            // directly; otherwise the first child is compared with cd, which still holds the rest.
            if (children.size() == 1) {
               if (isDebug) System.out.println("of the 2 children");
               // These calls go through getMeasure, which empties previousExamples and clones its
               // argument, so each operand is measured as a fresh top-level task.
               return Math.max(getMeasure(child, isAnd),
                               getMeasure(otherChild, isAnd));
            }
            else {
               if (isDebug) System.out.println("of the child and the rest");
               return Math.max(getMeasure(child, isAnd),
                               getMeasure(cd, isAnd));
            }
         }
         else {
            if (isDebug) System.out.println("do min");
            if (children.size() == 1) {
               if (isDebug) System.out.println("of the 2 children");
               return Math.min(getMeasure(child, isAnd),
                               getMeasure(otherChild, isAnd));
            }
            else {
               if (isDebug) System.out.println("of the child and the rest");
               return Math.min(getMeasure(child, isAnd),
                               getMeasure(cd, isAnd));
         }
      }
    }
      // Thrown for any Diagram that is not false, unitary, Not or compound.
      throw new IllegalArgumentException();
   }

   
   
   

   
   /**
    * Set in main for each sampled proof to the andNum and orNum of its first and last diagram, and
    * read by the helpers below.
    */
   private static int andNumBefore;
   private static int andNumAfter;
   private static int orNumBefore;
   private static int orNumAfter;
   
   /**
    * The two 'hasnt' tests holding together means the before and after values are equal.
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
    * With Integer.MAX_VALUE on one side and a small value on the other, the difference is far
    * above 1, so a step to or from infinity fails this test.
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
    * Prints the message followed by the four before and after values.
    */
   private static void showreport(String message) {
    System.out.println(message);
      System.out.println("andNumBefore " + andNumBefore);
      System.out.println("andNumAfter " + andNumAfter);

      System.out.println("orNumBefore " + orNumBefore);
      System.out.println("orNumAfter " + orNumAfter);
   }
   
   
   /**
    * Hold the first and last diagram of the proof currently being checked in main.
    */
   private static Diagram start;
   private static Diagram end;
   public static void main(String[] args) {
      // Maps each rule name to how many sampled proofs used that rule, starting at 0 for each rule
      // in compoundHRules.
      HashMap resultsHM = new HashMap();
      
      Vector HRules = HeuristicProofWriter.compoundHRules;
      Rule[] rules = new Rule[HRules.size()];
      for (int i=0; i<HRules.size(); i++) {
         rules[i] = (Rule) HRules.get(i);
         resultsHM.put(rules[i].name, new Integer(0));
      }
      // Three generators with different settings; the loop cycles through them by i % 3.
      ProofGetterRandom pgr1 = new ProofGetterRandom(2, 3, 2, 1, rules);
      ProofGetterRandom pgr2 = new ProofGetterRandom(1, 1, 2, 6, rules);
      ProofGetterRandom pgr3 = new ProofGetterRandom(0, 3, 2, 2, rules);

      for (int i=0; i<500000; i++) {
         if (i%10000 ==0) System.out.println("" + i);

          Proof p = null;
         if (i%3==0) {p = pgr1.getProof(1);}
         else if (i%3==1) {p = pgr2.getProof(1);}         
         else {p = pgr3.getProof(1);}

         // A proof with no steps is discarded and i is stepped back, so 500000 proofs with at
         // least one step get checked.
         if (p.numSteps() == 0) {i--; continue;}
         
         start = p.getFirstDiagram();
         end = p.getLastDiagram();

         andNumBefore = getMeasure(start, true);
         orNumBefore = getMeasure(start, false);
         andNumAfter = getMeasure(end, true);
         orNumAfter = getMeasure(end, false);
         
         // The rule applied by the proof, used both for the tally and to choose which report to
         // print.
         Rule r = p.getImminentRule();
         
         resultsHM.put(r.name, new Integer(((Integer)resultsHM.get(r.name)).intValue() + 1));
         // Steps that leave both measures equal are only counted, not reported.
         if ((andNumUnchanged()) && (orNumUnchanged())) continue;
         
         // For each of the five listed rule types, the nested tests pass only when both measures
         // are unchanged; any other outcome prints the rule with the four values.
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
         // A rule outside the five listed types that changed a measure is reported as unexpected.
         showreport(" unexpected change : " + r);
      }
      
      
      System.out.println("");
      // Prints the tally in the order of compoundHRules.
      for (int i=0; i<HRules.size(); i++) {
         Rule r = (Rule) HRules.get(i);
         System.out.println(resultsHM.get(r.name) + " " + r.name);
      }
      
      
   }

}
