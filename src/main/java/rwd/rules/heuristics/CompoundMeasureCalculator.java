/*
 * Computes paired measures over spider diagram trees, and uses them in main to check at random how
 * each proof rule changes them. calcMeasuresList walks the tree recursively and returns two sets
 * per node (contours, zones, shaded zones or spiders): And and Or combine children by union and
 * intersection in opposite ways, and Not swaps the pair. calcMeasuresNum does the same for integer
 * counts. calcCF and calcVF add contours and shaded zones through rules so that leaves become
 * comparable first. The static fields are shared state: main fills them per proof, and the
 * predicates and report methods only read them.
 */
package rwd.rules.heuristics;

import java.util.HashMap;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;
import rwd.rules.Proof;
import rwd.rules.ProofGetterRandom;
import rwd.rules.Rule;
import rwd.rules.application.RuleAppliesToZone;
import rwd.rules.application.RuleAppliesWithString;
import rwd.rules.choicespec.MergeConjunctionRule;
import rwd.rules.choicespec.MergeContradictionAvoidingFalseRule;
import rwd.rules.choicespec.RuleAddSpiderFoot;
import rwd.rules.choicespec.RuleAndAbsorbtion;
import rwd.rules.choicespec.RuleDMPullNotThroughAnd;
import rwd.rules.choicespec.RuleDMPullNotThroughOr;
import rwd.rules.choicespec.RuleDMPushNotThroughAnd;
import rwd.rules.choicespec.RuleDMPushNotThroughOr;
import rwd.rules.choicespec.RuleDeleteContourSimple;
import rwd.rules.choicespec.RuleDeleteShadedZone;
import rwd.rules.choicespec.RuleDeleteSpider;
import rwd.rules.choicespec.RuleDistributeAndOverOr;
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
import rwd.rules.nospec.AndIdempotentRule;
import rwd.rules.nospec.InsertNotNotRule;
import rwd.rules.nospec.OrIdempotentRule;
import rwd.rules.nospec.RemoveNotNotRule;
import rwd.rules.nospec.RemoveNotRule;

/**
 * For calculating our compound measures on a proof or compound diagram.
 */

public class CompoundMeasureCalculator {
  /**
   * Diagram measured by the instance methods; each recursive step builds a fresh calculator around
   * one child instead of passing the child along.
   */
  private Diagram d;
  /**
   * Contour sets for the current proof's first and last diagram. The 1 sets hold element 0 of
   * calcMeasuresList's result and the 2 sets hold element 1. They are written by main for each
   * proof and read by the c predicates and showCreport.
   */
  private static Vector c1Before, c1After, c2Before, c2After;
  /**
   * Zone sets, filled by main from diagrams that calcCF has normalised against each other.
   */
  private static Vector z1Before, z1After, z2Before, z2After;
  /**
   * Shaded-zone sets, filled by main from diagrams passed through calcCF and then calcVF.
   */
  private static Vector s1Before, s1After, s2Before, s2After;
  /**
   * Spider lists built per habitat by calcMeasuresList("Spiders"). They are compared by habitat
   * through containsAllSpiders rather than by containsAll.
   */
  private static Vector sp1Before, sp1After, sp2Before, sp2After;
  /**
   * Element 0 and element 1 of calcMeasuresNum("AndOrNum") for the first and last diagram.
   */
  private static int andBefore, andAfter, orBefore, orAfter;

  /**
   * First and last diagram of the proof being checked; only the report methods read them.
   */
  private static Diagram start, end;

  /**
   * Stores the reference only; nothing is computed until a calc method is called.
   */
  public CompoundMeasureCalculator(Diagram d) {
    this.d = d;
  }

  /*
   * returns the cf of two diagrams: every non-false leaf of cf gets each
   * contour present in cf or in context
   *
   * @param cf the diagram to be changed
   *
   * @param context the other diagram that gives the cf context
   */
  public static Diagram calcCF(Diagram cf, Diagram context) {
    // find all contours present
    Vector leaves = new Vector();
    // Leaves of both diagrams are gathered so the target contour set covers every contour
    // appearing in either one.
    leaves.addAll(cf.getUnitaryParts());
    leaves.addAll(context.getUnitaryParts());
    // Duplicates are skipped through Vector.contains, so a contour is matched by equals.
    Vector allContours = new Vector();
    Contour c;
    for (int i = 0; i < leaves.size(); i++) {
      Vector theseContours = ((UnitaryDiagram) leaves.get(i)).getCloneOfContourSet();
      for (int j = 0; j < theseContours.size(); j++) {
        c = (Contour) theseContours.get(j);
        if (!(allContours.contains(c))) {
          allContours.add(c);
        }
      }
    }

    // Each pass adds one missing contour to the first non-false leaf that lacks one, then
    // restarts. The result replaces cf, so the leaf list must be fetched again from the new
    // diagram. For leaves {A} and {B}: pass one adds B to the first leaf, pass two adds A to the
    // second, and pass three finds nothing and returns.
    loopFindLeaves: while (true) {
      Vector leaves3 = cf.getUnitaryParts();
      UnitaryDiagram leaf;
      for (int i = 0; i < leaves3.size(); i++) {
        leaf = (UnitaryDiagram) leaves3.get(i);
        // False leaves never gain contours and never stop the loop.
        if (!(leaf instanceof FalseDiagram)) {
          // get list of contours present in this leaf currently
          // work out which additional ones should be present
          Vector contours = leaf.getCloneOfContourSet();
          // A clone is taken so that removeAll leaves allContours intact for the following leaves
          // and passes.
          Vector otherCs = (Vector) allContours.clone();
          otherCs.removeAll((Vector) contours.clone());
          if (otherCs.size() > 0) {
            // The first missing contour is chosen and handed to RuleAddContour by its string form,
            // not by the Contour object.
            Contour toAdd = (Contour) otherCs.get(0);
            cf = RuleAddContour.getRule().applyRuleToPart(cf,
                new RuleAppliesWithString(leaf, toAdd.toString()));
            continue loopFindLeaves;
          }
        }
      }
      // Reached only after a full scan finds no non-false leaf missing any contour.
      return cf;
    }
  }

  /*
   * returns the vf of a diagram
   *
   * @param vf the diagram to be changed
   */
  public static Diagram calcVF(Diagram vf) {
    // contours of the first leaf
    Vector allContours = ((UnitaryDiagram) vf.getUnitaryParts().get(0))
        .getCloneOfContourSet();
    // Target zone set, as built by UnitaryDiagram.allPossibleZones from those contours.
    Vector allZones = UnitaryDiagram.allPossibleZones(allContours);

    // Same restart pattern as calcCF: each pass introduces one missing zone, shaded, into the
    // first non-false leaf lacking it. The loop re-reads leaves from the updated diagram and stops
    // once a scan finds nothing to add.
    loopFindLeaves: while (true) {
      Vector leaves = vf.getUnitaryParts();
      UnitaryDiagram leaf;
      for (int i = 0; i < leaves.size(); i++) {
        leaf = (UnitaryDiagram) leaves.get(i);
        if (!(leaf instanceof FalseDiagram)) {
          Vector zones = leaf.getCloneOfZoneSet();
          Vector otherZones = (Vector) allZones.clone();
          otherZones.removeAll(zones);
          if (otherZones.size() > 0) {
            Zone toAdd = (Zone) otherZones.get(0);
            vf = RuleIntroduceShadedZone.getRule().applyRuleToPart(vf,
                new RuleAppliesToZone(leaf, toAdd));
            continue loopFindLeaves;
          }
        }
      }
      return vf;
    }
  }

  /**
   * <p>
   * Calculates the compound measure of this diagram as a set. Type can be
   * Contour, Zone, Shading, Spiders. This method calculates a vector containing
   * the compound measure as if this was the right side of an And, and a vector
   * containing the compound measure as if this was the right side of an Or, and
   * returns them in a Vector[2]. This is how these measures can be calculated
   * recursively: if its children's m1 set contains an item, then it has that
   * item in its m1 set - if all children contain it in their m2 set, then it
   * has that item in its m2 set
   * </p>
   */
  public Vector[] calcMeasuresList(String type)
      throws ContainsFalseException {
    Vector list1 = null;
    Vector list2 = null;
    boolean isDebug = false;

    // A false leaf anywhere in the tree surfaces here during recursion and propagates out of every
    // enclosing call. main then discards the proof.
    if (d instanceof FalseDiagram) {
      throw new ContainsFalseException();
    } else if (d instanceof UnitaryDiagram) {
      Vector list = null;
      // type must be one of the four exact strings tested here; any other value leaves list null.
      if (type.equals("Contour")) {
        list = ((UnitaryDiagram) d).getCloneOfContourSet();
      } else if (type.equals("Zone")) {
        list = ((UnitaryDiagram) d).getCloneOfZoneSet();
      } else if (type.equals("Shading")) {
        list = ((UnitaryDiagram) d).getCloneOfShadedZones();
      } else if (type.equals("Spiders")) {
        list = ((UnitaryDiagram) d).getSpiders();
      }
      // Both sets start equal at a leaf and each gets its own Vector. The difference between them
      // only arises at And and Or nodes above.
      list1 = (Vector) list.clone();
      list2 = (Vector) list.clone();
    } else if (d instanceof NotCompoundDiagram) {
      // A Not has one child. Its pair is computed and swapped, so Not(X And Y) reports X And Y's
      // intersection first and its union second.
      CompoundMeasureCalculator cmc = new CompoundMeasureCalculator(
          (Diagram) ((NotCompoundDiagram) d).getChildren().get(0));
      Vector[] result = cmc.calcMeasuresList(type);
      list1 = result[1]; // swap 1 and 2
      list2 = result[0];
    } else if (d instanceof CompoundDiagram) {
      CompoundDiagram cd = (CompoundDiagram) d;
      Vector children = cd.getChildren();
      // first make a pot with the list for each child
      CompoundMeasureCalculator cmc;
      Vector[] result;
      Vector list1s = new Vector();
      Vector list2s = new Vector();
      // Every child is measured recursively. The first and second sets are kept in separate pots
      // so each can be combined on its own.
      for (int i = 0; i < children.size(); i++) {
        cmc = new CompoundMeasureCalculator((Diagram) children.get(i));
        result = cmc.calcMeasuresList(type);
        list1s.add(result[0]);
        list2s.add(result[1]);
      }
      // Spiders are combined by count per exact habitat instead of by set operations. For each
      // candidate region, the number of spiders whose habitat equals it is taken in each child.
      // The max or min of those counts decides how many new spiders with that habitat go into each
      // list. For region {z} with child counts 2 and 0, an And gets two such spiders in list1 and
      // none in list2; an Or gets the reverse.
      if (type.equals("Spiders")) {
        list1 = new Vector();
        list2 = new Vector();
        // The first leaf's zones stand for all leaves. main only reaches this with diagrams passed
        // through calcCF and calcVF.
        Vector allZones = ((UnitaryDiagram) cd.getUnitaryParts().get(0))
            .getCloneOfZoneSet();
        // Each subset of the zone set is a candidate habitat, so the loop runs over 2^n regions
        // for n zones.
        Vector allRegions = Utilities.powerSet(allZones);
        for (int j = 0; j < allRegions.size(); j++) {
          Vector region = (Vector) allRegions.get(j);
          int maxNum = 0;
          // Starts at Integer.MAX_VALUE so the first child's count always replaces it.
          int minNum = Integer.MAX_VALUE;
          int numHere;
          for (int i = 0; i < list1s.size(); i++) {
            numHere = 0;
            Vector spiders = (Vector) list1s.get(i);
            Spider s;
            for (int k = 0; k < spiders.size(); k++) {
              s = (Spider) spiders.get(k);
              Vector hab = s.getHabitat();
              // Habitat equality is tested as containment both ways, so zone order inside a
              // habitat does not matter.
              if ((hab.containsAll(region)) && (region.containsAll(hab))) {
                numHere++;
              }
            }
            if (numHere > maxNum) {
              maxNum = numHere;
            }
            if (numHere < minNum) {
              minNum = numHere;
            }
          }
          if (d instanceof AndCompoundDiagram) {
            for (int i = 0; i < maxNum; i++) {
              // The added spiders are new objects built from the region, not the children's own
              // spiders.
              list1.add(new Spider(region));
            }
          } else {
            for (int i = 0; i < minNum; i++) {
              list1.add(new Spider(region));
            }
          }

          // Reset so the second-list counts start fresh for the same region.
          maxNum = 0;
          minNum = Integer.MAX_VALUE;
          for (int i = 0; i < list2s.size(); i++) {
            numHere = 0;
            Vector spiders = (Vector) list2s.get(i);
            Spider s;
            for (int k = 0; k < spiders.size(); k++) {
              s = (Spider) spiders.get(k);
              Vector hab = s.getHabitat();
              if ((hab.containsAll(region)) && (region.containsAll(hab))) {
                numHere++;
              }
            }
            if (numHere > maxNum) {
              maxNum = numHere;
            }
            if (numHere < minNum) {
              minNum = numHere;
            }
          }
          if (d instanceof AndCompoundDiagram) {
            for (int i = 0; i < minNum; i++) {
              list2.add(new Spider(region));
            }
          } else {
            for (int i = 0; i < maxNum; i++) {
              list2.add(new Spider(region));
            }
          }
        }
      } else {
        // now combine them to give the TWO combined lists, as unions and intersections
        if (d instanceof AndCompoundDiagram) {
          // With children contours {A,B} and {B,C}, an And gives list1 {A,B,C} and list2 {B}; an
          // Or gives list1 {B} and list2 {A,B,C}.
          list1 = union(list1s);
          list2 = intersection(list2s);
        } else {
          list1 = intersection(list1s);
          list2 = union(list2s);
        }
      }
    }

    return new Vector[] { list1, list2 };
  }

  /*
   * Returns the union of all these sets
   */
  private Vector union(Vector lists) {
    // Items keep first-seen order and are deduplicated with contains, so equals decides sameness.
    // {A,B} and {B,C} give {A,B,C}.
    Vector result = new Vector();
    Vector set;
    Object o;
    for (int j = 0; j < lists.size(); j++) {
      set = (Vector) lists.get(j);
      for (int i = 0; i < set.size(); i++) {
        o = set.get(i);
        if (!(result.contains(o))) {
          result.add(o);
        }
      }
    }
    return result;
  }

  /*
   * Returns the intersection of all these sets
   */
  private Vector intersection(Vector lists) {
    Vector result = new Vector();
    // Needs at least one set. Candidates come only from the first set, so the result keeps that
    // set's order, and an item repeated in it is kept each time.
    Vector firstChildSet = (Vector) lists.get(0);
    Object o;
    boolean isEverywhere;
    for (int i = 0; i < firstChildSet.size(); i++) {
      o = firstChildSet.get(i);
      isEverywhere = true;
      for (int j = 1; j < lists.size(); j++) {
        if (!((Vector) lists.get(j)).contains(o)) {
          isEverywhere = false;
        }
      }
      if (isEverywhere) {
        result.add(o);
      }
    }
    return result;
  }

  /**
   * <p>
   * Calculates the compound measure of this diagram in the form of two numbers.
   * type can be AndOrNum to get and and or measures, or NotNum to get False and
   * True measures
   * </p>
   */
  public int[] calcMeasuresNum(String type)
      throws ContainsFalseException {
    int n1 = 0;
    int n2 = 0;
    boolean isDebug = false;

    if (d instanceof FalseDiagram) {
      throw new ContainsFalseException();
      
    } else if (d instanceof UnitaryDiagram) {
      // A leaf counts zero for both AndOrNum values. For NotNum it counts as (0,1).
      if (type.equals("AndOrNum")) {
        n1 = 0;
        n2 = 0;
      } else if (type.equals("NotNum")) {
        n1 = 0;
        n2 = 1;
      }
    } else if (d instanceof NotCompoundDiagram) {
      Diagram child = (Diagram) ((NotCompoundDiagram) d).getChildren().get(0);
      CompoundMeasureCalculator cmc = new CompoundMeasureCalculator(child);
      int[] result = cmc.calcMeasuresNum(type);
      // For AndOrNum, Not swaps the child's two values unchanged.
      if (type.equals("AndOrNum")) {
        n1 = result[1]; // swap 1 and 2
        n2 = result[0];
      } else if (type.equals("NotNum")) {
        // For NotNum, a Not directly over a leaf gives (1,0). Otherwise the child's pair is
        // swapped and one is added to each. Not(Not(leaf)) gives inner (1,0), then outer (1+0,
        // 1+1) = (1,2).
        if (child instanceof UnitaryDiagram) {
          n1 = 1;
          n2 = 0;
        } else {
          n1 = 1 + result[1]; // swap 1 and 2
          n2 = 1 + result[0];
        }
      }
    } else if (d instanceof CompoundDiagram) {
      CompoundDiagram cd = (CompoundDiagram) d;
      // Copied so the removeAll below works on this copy and not on whatever list getChildren
      // returned.
      Vector children = (Vector) (cd.getChildren().clone());

      if (type.equals("AndOrNum")) {
        Vector unitaryChildren = new Vector();
        // This local d hides the field inside the AndOrNum block, which is why the node type is
        // tested through this.d below.
        Diagram d;
        for (int i = 0; i < children.size(); i++) {
          d = (Diagram) children.get(i);
          // Leaf children are counted apart and never recursed into. Only the remaining children
          // are measured below.
          if (isUnitaryOrNotNotNotUnitaryETC(d)) {
            unitaryChildren.add(d);
          }
        }
        children.removeAll(unitaryChildren);
        // caculate recursively
        CompoundMeasureCalculator cmc;
        int[] result;
        int[] n1Cs = new int[children.size()];
        int[] n2Cs = new int[children.size()];
        for (int i = 0; i < children.size(); i++) {
          cmc = new CompoundMeasureCalculator((Diagram) children.get(i));
          result = cmc.calcMeasuresNum(type);
          n1Cs[i] = result[0];
          n2Cs[i] = result[1];
        }
        // now combine the children's values
        if (this.d instanceof AndCompoundDiagram) {
          int max;
          if (children.size() != 0) {
            max = 0;
            for (int i = 0; i < n1Cs.length; i++) {
              if (n1Cs[i] > max) {
                max = n1Cs[i];
              }
            }
            n1 = max + unitaryChildren.size();
          } else {
            n1 = unitaryChildren.size() - 1;
          }

          // One leaf child forces n2 to zero. Otherwise n2 is the smallest n2 among the non-leaf
          // children.
          if (unitaryChildren.size() > 0) {
            n2 = 0;
          } else {
            int min = Integer.MAX_VALUE;
            for (int i = 0; i < n2Cs.length; i++) {
              if (n2Cs[i] < min) {
                min = n2Cs[i];
              }
            }
            n2 = min;
          }
        } else {
          // Or mirrors the And case with the two values' roles swapped. Or(leaf, leaf) gives n2 =
          // 1 and n1 = 0.
          int max;
          if (children.size() != 0) {
            max = 0;
            for (int i = 0; i < n2Cs.length; i++) {
              if (n2Cs[i] > max) {
                max = n2Cs[i];
              }
            }
            n2 = max + unitaryChildren.size();
          } else {
            n2 = unitaryChildren.size() - 1;
          }
       
          if (unitaryChildren.size() > 0) {
            n1 = 0;
          } else {
            int min = Integer.MAX_VALUE;
            for (int i = 0; i < n1Cs.length; i++) {
              if (n1Cs[i] < min) {
                min = n1Cs[i];
              }
            }
            n1 = min;
          }
        }
      } else if (type.equals("NotNum")) {
        // NotNum recurses on every child, leaves included, with no separate leaf count.
        CompoundMeasureCalculator cmc;
        int[] result;
        int[] n1Cs = new int[children.size()];
        int[] n2Cs = new int[children.size()];
        for (int i = 0; i < children.size(); i++) {
          cmc = new CompoundMeasureCalculator((Diagram) children.get(i));
          result = cmc.calcMeasuresNum(type);
          n1Cs[i] = result[0];
          n2Cs[i] = result[1];
        }
        // now combine the children's values
        if (d instanceof AndCompoundDiagram) {
          // And takes the largest child n1 and the smallest child n2. And(leaf, Not(leaf))
          // combines (0,1) and (1,0) into (1,0).
          int max = 0;
          for (int i = 0; i < n1Cs.length; i++) {
            if (n1Cs[i] > max) {
              max = n1Cs[i];
            }
          }
          n1 = max;

          int min = Integer.MAX_VALUE;
          for (int i = 0; i < n2Cs.length; i++) {
            if (n2Cs[i] < min) {
              min = n2Cs[i];
            }
          }
          n2 = min;
        } else {
          // Or takes the largest child n2 and the smallest child n1, the mirror of the And case.
          int max = 0;
          for (int i = 0; i < n2Cs.length; i++) {
            if (n2Cs[i] > max) {
              max = n2Cs[i];
            }
          }
          n2 = max;

          int min = Integer.MAX_VALUE;
          for (int i = 0; i < n1Cs.length; i++) {
            if (n1Cs[i] < min) {
              min = n1Cs[i];
            }
          }
          n1 = min;
        }
      }
    }

    return new int[] { n1, n2 };
  }

  /**
   * Unchanged means equal as sets: each side contains the other, judged by equals, ignoring order
   * and duplicates.
   */
  private static boolean c1Unchanged() {
    if ((c1HasntGrown()) && (c1HasntShrunk())) {
      return true;
    }
    return false;
  }

  private static boolean c2Unchanged() {
    if ((c2HasntGrown()) && (c2HasntShrunk())) {
      return true;
    }
    return false;
  }

  /**
   * Not grown means every element present after was already present before.
   */
  private static boolean c1HasntGrown() {
    return (c1Before.containsAll(c1After));
  }

  private static boolean c2HasntGrown() {
    return (c2Before.containsAll(c2After));
  }

  private static boolean c1HasntShrunk() {
    return (c1After.containsAll(c1Before));
  }

  private static boolean c2HasntShrunk() {
    return (c2After.containsAll(c2Before));
  }

  /**
   * Compares sizes only. Before {A,B} and after {A,C} pass here, though c1HasntGrown fails for
   * them.
   */
  private static boolean c1HasntChangedByMoreThanOne() {
    if (Math.abs(c1After.size() - c1Before.size()) <= 1) {
      return true;
    }
    return false;
  }

  private static boolean c2HasntChangedByMoreThanOne() {
    if (Math.abs(c2After.size() - c2Before.size()) <= 1) {
      return true;
    }
    return false;
  }

  /**
   * The same set tests as the contour group, applied to the zone fields.
   */
  private static boolean z1Unchanged() {
    if ((z1HasntGrown()) && (z1HasntShrunk())) {
      return true;
    }
    return false;
  }

  private static boolean z2Unchanged() {
    if ((z2HasntGrown()) && (z2HasntShrunk())) {
      return true;
    }
    return false;
  }

  private static boolean z1HasntGrown() {
    return (z1Before.containsAll(z1After));
  }

  private static boolean z2HasntGrown() {
    return (z2Before.containsAll(z2After));
  }

  private static boolean z1HasntShrunk() {
    return (z1After.containsAll(z1Before));
  }

  private static boolean z2HasntShrunk() {
    return (z2After.containsAll(z2Before));
  }

  /**
   * Size-only test: a zone swapped for another still counts as a change of zero.
   */
  private static boolean z1HasntChangedByMoreThanOne() {
    if (Math.abs(z1After.size() - z1Before.size()) <= 1) {
      return true;
    }
    return false;
  }

  private static boolean z2HasntChangedByMoreThanOne() {
    if (Math.abs(z2After.size() - z2Before.size()) <= 1) {
      return true;
    }
    return false;
  }

  /**
   * The same set tests, applied to the shaded-zone fields.
   */
  private static boolean s1Unchanged() {
    if ((s1HasntGrown()) && (s1HasntShrunk())) {
      return true;
    }
    return false;
  }

  private static boolean s2Unchanged() {
    if ((s2HasntGrown()) && (s2HasntShrunk())) {
      return true;
    }
    return false;
  }

  private static boolean s1HasntGrown() {
    return (s1Before.containsAll(s1After));
  }

  private static boolean s2HasntGrown() {
    return (s2Before.containsAll(s2After));
  }

  private static boolean s1HasntShrunk() {
    return (s1After.containsAll(s1Before));
  }

  private static boolean s2HasntShrunk() {
    return (s2After.containsAll(s2Before));
  }

  /**
   * Size-only test on the shaded-zone sets, like the zone and contour versions.
   */
  private static boolean s1HasntChangedByMoreThanOne() {
    if (Math.abs(s1After.size() - s1Before.size()) <= 1) {
      return true;
    }
    return false;
  }

  private static boolean s2HasntChangedByMoreThanOne() {
    if (Math.abs(s2After.size() - s2Before.size()) <= 1) {
      return true;
    }
    return false;
  }

  /**
   * Spider equality is tested by matching habitats both ways with multiplicity, not by
   * Spider.equals.
   */
  private static boolean sp1Unchanged() {
    if ((sp1HasntGrown()) && (sp1HasntShrunk())) {
      return true;
    }
    return false;
  }

  private static boolean sp2Unchanged() {
    if ((sp2HasntGrown()) && (sp2HasntShrunk())) {
      return true;
    }
    return false;
  }

  /**
   * Not grown: each spider after must find a distinct before spider with the same habitat.
   */
  private static boolean sp1HasntGrown() {
    return containsAllSpiders(sp1Before, sp1After);
  }

  /*
   * Whether every spider of x can be matched to a distinct spider of y with
   * the same habitat
   */
  private static boolean containsAllSpiders(Vector y, Vector x) {
    // Cloned because matched spiders are removed below; without the copies the static lists would
    // be altered.
    x = (Vector) x.clone();
    y = (Vector) y.clone();
    // Each spider of x consumes one habitat-equal spider of y, so duplicates need as many matches.
    // If x has two spiders in {z} and y has one, the first matches and removes y's spider, the
    // second finds none, and the result is false.
    nextSpider: while (x.size() > 0) {
      Spider s = (Spider) x.get(0);
      x.remove(s);
      for (int j = 0; j < y.size(); j++) {
        Spider s2 = (Spider) y.get(j);
        if ((s.getHabitat().containsAll(s2.getHabitat()))
            && (s2.getHabitat().containsAll(s.getHabitat()))) {
          y.remove(s2);
          continue nextSpider;
        }
      }
      // Returns false as soon as one spider of x has no unused match left in y.
      return false;
    }
    // Reached when every spider of x has been matched, including when x was empty from the start.
    return true;
  }

  private static boolean sp2HasntGrown() {
    return containsAllSpiders(sp2Before, sp2After);
  }

  /**
   * The arguments are reversed from sp1HasntGrown: now each before spider must be matched in the
   * after list.
   */
  private static boolean sp1HasntShrunk() {
    return containsAllSpiders(sp1After, sp1Before);
  }

  private static boolean sp2HasntShrunk() {
    return containsAllSpiders(sp2After, sp2Before);
  }

  /**
   * Size-only test on the spider lists, so habitats are ignored here.
   */
  private static boolean sp1HasntChangedByMoreThanOne() {
    if (Math.abs(sp1After.size() - sp1Before.size()) <= 1) {
      return true;
    }
    return false;
  }

  private static boolean sp2HasntChangedByMoreThanOne() {
    if (Math.abs(sp2After.size() - sp2Before.size()) <= 1) {
      return true;
    }
    return false;
  }

  /**
   * And and Or values are plain ints, so unchanged is simple equality split into two comparisons.
   */
  private static boolean andUnchanged() {
    if ((andHasntGrown()) && (andHasntShrunk())) {
      return true;
    }
    return false;
  }

  private static boolean orUnchanged() {
    if ((orHasntGrown()) && (orHasntShrunk())) {
      return true;
    }
    return false;
  }

  private static boolean andHasntGrown() {
    if (andBefore >= andAfter) {
      return true;
    }
    return false;
  }

  private static boolean orHasntGrown() {
    if (orBefore >= orAfter) {
      return true;
    }
    return false;
  }

  private static boolean andHasntShrunk() {
    if (andAfter >= andBefore) {
      return true;
    }
    return false;
  }

  private static boolean orHasntShrunk() {
    if (orAfter >= orBefore) {
      return true;
    }
    return false;
  }

  /**
   * Uses the absolute difference, so before 2 and after 0 fails in either direction.
   */
  private static boolean andHasntChangedByMoreThanOne() {
    if (Math.abs(andAfter - andBefore) <= 1) {
      return true;
    }
    return false;
  }

  private static boolean orHasntChangedByMoreThanOne() {
    if (Math.abs(orAfter - orBefore) <= 1) {
      return true;
    }
    return false;
  }

  /**
   * Prints the message, both diagrams in save-string form, and the four contour sets. It reads the
   * static fields, so it only reflects the proof main most recently stored.
   */
  private static void showCreport(String message) {
    System.out.println(message);
    System.out.println("start diagram is " + DiagramFileUser.toSaveString(start));
    System.out.println("result diagram is " + DiagramFileUser.toSaveString(end));
    System.out.println("c1Before " + c1Before);
    System.out.println("c1After " + c1After);
    System.out.println("c2Before " + c2Before);
    System.out.println("c2After " + c2After);
  }

  private static void showZreport(String message) {
    System.out.println(message);
    System.out.println("start diagram is " + DiagramFileUser.toSaveString(start));
    System.out.println("result diagram is " + DiagramFileUser.toSaveString(end));
    System.out.println("z1Before " + z1Before);
    System.out.println("z1After " + z1After);
    System.out.println("z2Before " + z2Before);
    System.out.println("z2After " + z2After);
  }

  private static void showSreport(String message) {
    System.out.println(message);
    System.out.println("start diagram is " + DiagramFileUser.toSaveString(start));
    System.out.println("result diagram is " + DiagramFileUser.toSaveString(end));
    System.out.println("s1Before " + s1Before);
    System.out.println("s1After " + s1After);
    System.out.println("s2Before " + s2Before);
    System.out.println("s2After " + s2After);
  }

  private static void showSPreport(String message) {
    System.out.println(message);
    System.out.println("start diagram is " + DiagramFileUser.toSaveString(start));
    System.out.println("result diagram is " + DiagramFileUser.toSaveString(end));
    System.out.println("sp1Before " + sp1Before);
    System.out.println("sp1After " + sp1After);
    System.out.println("sp2Before " + sp2Before);
    System.out.println("sp2After " + sp2After);
  }

  /**
   * Prints no diagrams, only the four And and Or counts.
   */
  private static void showAOreport(String message) {
    System.out.println(message);
    System.out.println("andBefore " + andBefore);
    System.out.println("andAfter " + andAfter);
    System.out.println("orBefore " + orBefore);
    System.out.println("orAfter " + orAfter);
  }

  public static void main(String[] args) {
    // Tally of accepted proofs per rule name; rules sharing a name share one count.
    HashMap resultsHM = new HashMap();
    Vector hRules = HeuristicProofWriter.compoundHRules;
    Rule[] rules = new Rule[hRules.size()];
    for (int i = 0; i < hRules.size(); i++) {
      rules[i] = (Rule) hRules.get(i);
      // Every counter starts at zero, so the later get-and-increment never meets a missing key for
      // these names.
      resultsHM.put(rules[i].name, new Integer(0));
    }
    // Three random proof generators, used in turn according to i % 3.
    ProofGetterRandom pgr1 = new ProofGetterRandom(2, 3, 2, 1, rules);
    ProofGetterRandom pgr2 = new ProofGetterRandom(1, 1, 2, 6, rules);
    ProofGetterRandom pgr3 = new ProofGetterRandom(0, 3, 2, 2, rules);
    Proof p;
    // The loop body decrements i for any rejected proof, so it keeps running until 5000000 proofs
    // have passed every measure. Progress is printed every 100000 iterations.
    for (int i = 0; i < 5000000; i++) {
      if (i % 100000 == 0) {
        System.out.println("" + i);
      }
      p = null;
      if (i % 3 == 0) {
        p = pgr1.getProof(1);
      } else if (i % 3 == 1) {
        p = pgr2.getProof(1);
      } else {
        p = pgr3.getProof(1);
      }
      // Proofs with no steps are rejected and retried.
      if (p.numSteps() == 0) {
        i--;
      } else {
        // Stored in the static fields so the report methods can print them.
        start = p.getFirstDiagram();
        end = p.getLastDiagram();
        try {
          CompoundMeasureCalculator cmc1 = new CompoundMeasureCalculator(start);
          CompoundMeasureCalculator cmc2 = new CompoundMeasureCalculator(end);
          // Contour measures are taken on the raw diagrams.
          Vector[] resultsBefore = cmc1.calcMeasuresList("Contour");
          Vector[] resultsAfter = cmc2.calcMeasuresList("Contour");
          c1Before = resultsBefore[0];
          c2Before = resultsBefore[1];
          c1After = resultsAfter[0];
          c2After = resultsAfter[1];
        } catch (ContainsFalseException x) {
          i--;
          continue;
        }
        try {
          // Each diagram is given the contours of the other before zones are measured, so zone
          // sets stay comparable when contours differ.
          CompoundMeasureCalculator cmc1 = new CompoundMeasureCalculator(
              calcCF(start, end));
          CompoundMeasureCalculator cmc2 = new CompoundMeasureCalculator(
              calcCF(end, start));
          Vector[] resultsBefore = cmc1.calcMeasuresList("Zone");
          Vector[] resultsAfter = cmc2.calcMeasuresList("Zone");
          z1Before = resultsBefore[0];
          z2Before = resultsBefore[1];
          z1After = resultsAfter[0];
          z2After = resultsAfter[1];
        } catch (ContainsFalseException x) {
          i--;
          continue;
        }
        try {
          // calcVF additionally fills missing zones as shaded, so shading is measured on fully
          // zoned diagrams.
          CompoundMeasureCalculator cmc1 = new CompoundMeasureCalculator(
              calcVF(calcCF(start, end)));
          CompoundMeasureCalculator cmc2 = new CompoundMeasureCalculator(
              calcVF(calcCF(end, start)));
          Vector[] resultsBefore = cmc1.calcMeasuresList("Shading");
          Vector[] resultsAfter = cmc2.calcMeasuresList("Shading");
          s1Before = resultsBefore[0];
          s2Before = resultsBefore[1];
          s1After = resultsAfter[0];
          s2After = resultsAfter[1];
        } catch (ContainsFalseException x) {
          i--;
          continue;
        }
        try {
          // Spiders are measured on the same normalisation, rebuilt here by calling calcCF and
          // calcVF again.
          CompoundMeasureCalculator cmc1 = new CompoundMeasureCalculator(
              calcVF(calcCF(start, end)));
          CompoundMeasureCalculator cmc2 = new CompoundMeasureCalculator(
              calcVF(calcCF(end, start)));
          Vector[] resultsBefore = cmc1.calcMeasuresList("Spiders");
          Vector[] resultsAfter = cmc2.calcMeasuresList("Spiders");
          sp1Before = resultsBefore[0];
          sp2Before = resultsBefore[1];
          sp1After = resultsAfter[0];
          sp2After = resultsAfter[1];
        } catch (ContainsFalseException x) {
          i--;
          continue;
        }
        try {
          // And and Or counts are taken on the raw diagrams.
          CompoundMeasureCalculator cmc1 = new CompoundMeasureCalculator(start);
          CompoundMeasureCalculator cmc2 = new CompoundMeasureCalculator(end);
          int[] resultsBefore = cmc1.calcMeasuresNum("AndOrNum");
          int[] resultsAfter = cmc2.calcMeasuresNum("AndOrNum");
          andBefore = resultsBefore[0];
          orBefore = resultsBefore[1];
          andAfter = resultsAfter[0];
          orAfter = resultsAfter[1];
        } catch (ContainsFalseException x) {
          i--;
          continue;
        }

        // Every check below is keyed on this rule's class.
        Rule r = p.getImminentRule();
        // Counted only after all five measures succeeded.
        resultsHM.put(r.name, new Integer(((Integer) resultsHM.get(r.name))
            .intValue() + 1));

        // Contour measures
        if ((!(c1Unchanged())) || (!(c2Unchanged()))) {
          // we expect these errors:
          if (r instanceof RuleUnshadeZone) {
            // RuleUnshadeZone lists every contour check, so any contour change reports. In each
            // branch, a report is printed only when the change falls outside what that rule is
            // allowed.
            if ((!(c1HasntShrunk())) || (!(c1HasntChangedByMoreThanOne()))
                || (!(c1HasntGrown())) || (!(c2HasntChangedByMoreThanOne()))
                || (!(c2HasntShrunk())) || (!(c2HasntGrown()))) {
              showCreport("" + r);
            }
          } else if (r instanceof RuleAddContour) {
            // RuleAddContour may grow each set by at most one in size but must not lose elements.
            if ((!(c1HasntShrunk())) || (!(c1HasntChangedByMoreThanOne()))
                || (!(c2HasntChangedByMoreThanOne())) || (!(c2HasntShrunk()))) {
              showCreport("" + r);
            }
          } else if (r instanceof RuleDeleteContourSimple) {
            // RuleDeleteContourSimple may shrink each set by at most one in size but must not gain
            // elements.
            if ((!(c1HasntChangedByMoreThanOne())) || (!(c1HasntGrown()))
                || (!(c2HasntChangedByMoreThanOne())) || (!(c2HasntGrown()))) {
              showCreport("" + r);
            }
          } else if (r instanceof MergeContradictionAvoidingFalseRule) { 
              // The contour sets may shrink by at most one and must not grow.
              if ((!(c1HasntChangedByMoreThanOne())) || (!(c1HasntGrown())) 
                  || (!(c2HasntChangedByMoreThanOne())) || (!(c2HasntGrown()))) {
                  showCreport("" + r);
              }
          } else {
            // Any rule not named above that changes a contour set is reported as unexpected.
            showCreport(" unexpected change : " + r);
          }
        }

        // Zone measures
        if ((!(z1Unchanged())) || (!(z2Unchanged()))) {
          // we expect these errors:
          if (r instanceof RuleUnshadeZone) {
            // As with contours, any zone change under RuleUnshadeZone reports.
            if ((!(z1HasntShrunk())) || (!(z1HasntChangedByMoreThanOne()))
                || (!(z1HasntGrown())) || (!(z2HasntChangedByMoreThanOne()))
                || (!(z2HasntShrunk())) || (!(z2HasntGrown()))) {
              showZreport("" + r);
            }
          } else if (r instanceof RuleIntroduceShadedZone) {
            // Introducing a shaded zone may add at most one zone and remove none.
            if ((!(z1HasntShrunk())) || (!(z1HasntChangedByMoreThanOne()))
                || (!(z2HasntChangedByMoreThanOne())) || (!(z2HasntShrunk()))) {
              showZreport("" + r);
            }
          } else if (r instanceof RuleDeleteShadedZone) {
            // Deleting a shaded zone may remove at most one zone and add none.
            if ((!(z1HasntChangedByMoreThanOne())) || (!(z1HasntGrown()))
                || (!(z2HasntChangedByMoreThanOne())) || (!(z2HasntGrown()))) {
              showZreport("" + r);
            }
          } else {
            showZreport(" unexpected change : " + r);
          }
        }

        // Shading measures
        if ((!(s1Unchanged())) || (!(s2Unchanged()))) {
          // we expect these errors:
          if (r instanceof RuleAddContour) {
            // RuleAddContour lists every shading check, so any change to the shading sets reports.
            if ((!(s1HasntShrunk())) || (!(s1HasntChangedByMoreThanOne()))
                || (!(s1HasntGrown())) || (!(s2HasntChangedByMoreThanOne()))
                || (!(s2HasntShrunk())) || (!(s2HasntGrown()))) {
              showSreport("" + r);
            }
          } else if (r instanceof RuleUnshadeZone) {
            // Unshading may remove at most one shaded zone from each set and add none.
            if ((!(s1HasntChangedByMoreThanOne())) || (!(s1HasntGrown()))
                || (!(s2HasntChangedByMoreThanOne())) || (!(s2HasntGrown()))) {
              showSreport("" + r);
            }
          } else if (r instanceof RuleExcludedMiddle) {
            if ((!(s1HasntShrunk())) || (!(s1HasntChangedByMoreThanOne()))
                || (!(s2HasntChangedByMoreThanOne())) || (!(s2HasntShrunk()))) {
              showSreport("" + r);
            }
          } else if (r instanceof RuleReverseExcludedMiddle) {
            if ((!(s1HasntChangedByMoreThanOne())) || (!(s1HasntGrown()))
                || (!(s2HasntChangedByMoreThanOne())) || (!(s2HasntGrown()))) {
              showSreport("" + r);
            }
          } else if (r instanceof MergeConjunctionRule) {
            // Shading may grow by any amount here but must not shrink.
            if ((!(s1HasntShrunk())) || (!(s2HasntShrunk()))) {
              showSreport("" + r);
            }
          } else if (r instanceof MergeContradictionAvoidingFalseRule) {
            // Shading may shrink by any amount here but must not grow.
            if ((!(s1HasntGrown())) || (!(s2HasntGrown()))) {
              showSreport("" + r);
            }
          } else if (r instanceof RemoveNotRule) {
            // Only sizes are checked: the sets may change content freely as long as each moves by
            // at most one.
            if ((!(s1HasntChangedByMoreThanOne()))
                || (!(s2HasntChangedByMoreThanOne()))) {
              showSreport("" + r);
            }
          } else {
            showSreport(" unexpected change : " + r);
          }
        }

        // Spider measures
        if ((!(sp1Unchanged())) || (!(sp2Unchanged()))) {
          // we expect these errors:
          if (r instanceof RuleUnshadeZone) {
            // Any change to the spider lists reports under RuleUnshadeZone. Foot adding, splitting
            // and joining spiders have no spider checks.
            if ((!(sp1HasntShrunk())) || (!(sp1HasntChangedByMoreThanOne()))
                || (!(sp1HasntGrown())) || (!(sp2HasntChangedByMoreThanOne()))
                || (!(sp2HasntShrunk())) || (!(sp2HasntGrown()))) {
              showSPreport("" + r);
            }
          } else if (r instanceof RuleAddSpiderFoot) {
            // no check
          } else if (r instanceof RuleDeleteSpider) {
            // Deleting a spider may remove at most one from each list and add none.
            if ((!(sp1HasntChangedByMoreThanOne())) || (!(sp1HasntGrown()))
                || (!(sp2HasntChangedByMoreThanOne())) || (!(sp2HasntGrown()))) {
              showSPreport("" + r);
            }
          } else if (r instanceof RuleSplitSpider) {
            // no check
          } else if (r instanceof RuleJoinSpiders) {
            // no check
          } else if (r instanceof RuleExcludedMiddle) {
            if ((!(sp1HasntShrunk())) || (!(sp1HasntChangedByMoreThanOne()))
                || (!(sp2HasntChangedByMoreThanOne())) || (!(sp2HasntShrunk()))) {
              showSPreport("" + r);
            }
          } else if (r instanceof RuleReverseExcludedMiddle) {
            if ((!(sp1HasntChangedByMoreThanOne())) || (!(sp1HasntGrown()))
                || (!(sp2HasntChangedByMoreThanOne())) || (!(sp2HasntGrown()))) {
              showSPreport("" + r);
            }
          } else if (r instanceof RemoveNotRule) {
            if ((!(sp1HasntChangedByMoreThanOne()))
                || (!(sp2HasntChangedByMoreThanOne()))) {
              showSPreport("" + r);
            }
          } else if (r instanceof MergeConjunctionRule) {
            // The second list has no size limit here and only must not shrink.
            if ((!(sp1HasntShrunk())) || (!(sp1HasntChangedByMoreThanOne()))
                || (!(sp2HasntShrunk()))) {
              showSPreport("" + r);
            }
          } else if (r instanceof MergeContradictionAvoidingFalseRule) {
            if ((!(sp1HasntGrown())) || (!(sp2HasntGrown()))) {
              showSPreport("" + r);
            }
          } else {
            showSPreport(" unexpected change : " + r);
          }
        }

        // And and Or measures
        if ((!(andUnchanged())) || (!(orUnchanged()))) {
          // we expect these errors:
          if (r instanceof RuleUnshadeZone) {
            // Any change to the And or Or count reports under RuleUnshadeZone.
            if ((!(andHasntShrunk())) || (!(andHasntChangedByMoreThanOne()))
                || (!(andHasntGrown())) || (!(orHasntChangedByMoreThanOne()))
                || (!(orHasntShrunk())) || (!(orHasntGrown()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof RuleSplitSpider) {
            if ((!(andHasntChangedByMoreThanOne()))
                || (!(orHasntChangedByMoreThanOne()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof RuleJoinSpiders) {
            // Or may drop by at most one and must not rise; And may move by one either way.
            if ((!(andHasntChangedByMoreThanOne()))
                || (!(orHasntChangedByMoreThanOne())) || (!(orHasntGrown()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof RuleExcludedMiddle) {
            if ((!(andHasntChangedByMoreThanOne()))
                || (!(orHasntChangedByMoreThanOne()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof RuleReverseExcludedMiddle) {
            if ((!(andHasntChangedByMoreThanOne()))
                || (!(orHasntChangedByMoreThanOne())) || (!(orHasntGrown()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof MergeContradictionAvoidingFalseRule) {
            if ((!(andHasntGrown())) || (!(orHasntGrown()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof MergeConjunctionRule) {
            if ((!(andHasntChangedByMoreThanOne())) || (!(andHasntGrown()))
                || (!(orHasntChangedByMoreThanOne()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof RemoveNotRule) {
            // Only the And count is checked; Or may move by any amount.
            if ((!(andHasntChangedByMoreThanOne()))) {
              // Not checking Or
              showAOreport("" + r);
            }
          } else if (r instanceof AndIdempotentRule) {
            // no check
          } else if (r instanceof RuleReverseAndIdempotent) {
            // Only a rise in the And count reports.
            if ((!(andHasntGrown()))) {
              // or doesn't matter
              showAOreport("" + r);
            }
          } else if (r instanceof OrIdempotentRule) {
            // no check
          } else if (r instanceof RuleReverseOrIdempotent) {
            if ((!(andHasntChangedByMoreThanOne())) || (!(orHasntGrown()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof RuleDMPullNotThroughAnd) {
            // And may rise by at most one, and Or must not rise.
            if ((!(andHasntShrunk())) || (!(andHasntChangedByMoreThanOne()))
                || (!(orHasntGrown()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof RuleDMPushNotThroughOr) {
            if ((!(andHasntGrown())) || (!(orHasntChangedByMoreThanOne()))
                || (!(orHasntGrown()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof RuleDMPullNotThroughOr) {
            if ((!(andHasntChangedByMoreThanOne()))
                || (!(orHasntChangedByMoreThanOne()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof RuleDMPushNotThroughAnd) {
            if ((!(andHasntChangedByMoreThanOne())) || (!(andHasntGrown()))
                || (!(orHasntGrown()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof InsertNotNotRule) {
            // Both counts may drop by at most one and must not rise.
            if ((!(andHasntChangedByMoreThanOne())) || (!(andHasntGrown()))
                || (!(orHasntChangedByMoreThanOne())) || (!(orHasntGrown()))) {
              // no and shrunk check
              showAOreport("" + r);
            }
          } else if (r instanceof RemoveNotNotRule) {
            // And may rise by at most one; Or may move by one either way.
            if ((!(andHasntShrunk())) || (!(andHasntChangedByMoreThanOne()))
                || (!(orHasntChangedByMoreThanOne()))) {
              // no or shrunk check
              showAOreport("" + r);
            }
          } else if (r instanceof RuleOrAbsorbtion) {
            if ((!(andHasntChangedByMoreThanOne())) || (!(andHasntGrown()))
                || (!(orHasntChangedByMoreThanOne())) || (!(orHasntGrown()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof RuleAndAbsorbtion) {
            // Or must stay equal, and And may drop by at most one.
            if ((!(andHasntChangedByMoreThanOne())) || (!(andHasntGrown()))
                || (!(orHasntChangedByMoreThanOne())) || (!(orHasntShrunk()))
                || (!(orHasntGrown()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof RuleDistributeAndOverOr) {
            if ((!(andHasntChangedByMoreThanOne()))
                || (!(orHasntChangedByMoreThanOne())) || (!(orHasntGrown()))) {
              showAOreport("" + r);
            }
          } else if (r instanceof RuleDistributeOrOverAnd) {
            if ((!(andHasntChangedByMoreThanOne())) || (!(andHasntGrown()))
                || (!(orHasntChangedByMoreThanOne()))) {
              showAOreport("" + r);
            }
          } else {
            // Any rule not named above that changes either count is reported as unexpected.
            showAOreport(" unexpected change : " + r);
          }
        }

      }

    }
    System.out.println("");

    // Prints the tally in compoundHRules order, one count and rule name per line.
    for (int i = 0; i < hRules.size(); i++) {
      Rule r = (Rule) hRules.get(i);
      System.out.println(resultsHM.get(r.name) + " " + r.name);
    }

  }

  /**
   * Only a direct UnitaryDiagram instance returns true. A NotCompoundDiagram wrapping a leaf
   * returns false and is recursed on like any other compound child.
   */
  private boolean isUnitaryOrNotNotNotUnitaryETC(Diagram d) {
    if (d instanceof UnitaryDiagram) {
      return true;
    }
    return false;
  }

}
