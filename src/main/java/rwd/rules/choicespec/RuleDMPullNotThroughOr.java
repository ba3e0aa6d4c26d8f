/*
 * Rewrites an or-diagram holding two not-children, not Q and not R, into one not(Q and R) beside
 * its other children. canApplyTo checks only that at least two not-children exist.
 * getApplicationPossibilities lists each unordered pair of them, and applyRule rewrites one chosen
 * pair. Edits are made on a clone of the input, found through coordinates read from the original.
 * getRule builds one instance on first use and hands out that same object afterwards.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDandDandD;

public class RuleDMPullNotThroughOr extends RuleWithChoice
{

  private RuleDMPullNotThroughOr()
  {
    super("notQ or notR -> not(QandR)");
    return;
  }

  private static Rule example = null;

  public static Rule getRule()
  {
    if (example==null)
    { example = new RuleDMPullNotThroughOr();
    }
    return example;
  }

  public boolean isInvertible()
  { return true;
  }

  /**
   * Counts the not-children and returns as soon as a second one is seen, so the remaining children
   * are never examined.
   */
  public boolean canApplyTo(Diagram d)
  {
    if (!(d instanceof OrCompoundDiagram))
    { return false;
    }
    OrCompoundDiagram ocd = (OrCompoundDiagram)d;
    int numberOfNCDs = 0;
    Vector children = ocd.getChildren();
    for (int j=0; j<children.size(); j++)
    { Diagram child = (Diagram)children.get(j);
      if (child instanceof NotCompoundDiagram)
      { numberOfNCDs++;
        if (numberOfNCDs==2)
        { return true;
        }
      }
    }
    return false;
  }

  public Vector getApplicationPossibilities(Diagram d)
  {
    Vector result = new Vector();
    if (!(d instanceof OrCompoundDiagram))
    {
      return result;
    }
    OrCompoundDiagram ocd = (OrCompoundDiagram)d;
    int numberOfNCDs = 0;
    Vector children = ocd.getChildren();
    Vector NCDChildren = new Vector();
    for (int j=0; j<children.size(); j++)
    { Diagram child = (Diagram)children.get(j);
      if (child instanceof NotCompoundDiagram)
      { NCDChildren.add(child);
      }
    }
    // The inner loop starts at j+1, so each unordered pair is listed once and no not-child is
    // paired with itself; three not-children give three possibilities (first-second, first-third,
    // second-third).
    for (int j=0; j<NCDChildren.size(); j++)
    { Diagram childA = (Diagram)NCDChildren.get(j);
      for (int k=j+1; k<NCDChildren.size(); k++)
      { Diagram childB = (Diagram)NCDChildren.get(k);
        if (childB==null)
        { System.out.println("child is null in RuleDM...");
          new IllegalArgumentException().printStackTrace();System.exit(0);
        }
        result.add(new RuleAppliesToDandDandD(d,childA,childB));
      }
    }
    return result;
  }

  public Diagram applyRule(RuleApplicationSpec r)
  {
    try
    { RuleAppliesToDandDandD raddd = (RuleAppliesToDandDandD)r;
      Diagram d = raddd.d;
      NotCompoundDiagram other1 = (NotCompoundDiagram)raddd.other1;
      NotCompoundDiagram other2 = (NotCompoundDiagram)raddd.other2;
      // Both not-diagrams must share one parent, since they become a single child of it; a
      // mismatch throws, and the catch below turns that into a printed message and process exit.
      Diagram parent1 = d.getParentOf(other1);
      Diagram parent2 = d.getParentOf(other2);
      if (parent1!=parent2)
      { throw new IllegalArgumentException();
      }
      Vector justTwoThings = new Vector();
      // Only the first child of each not-diagram is used as its operand, so not A and not B give
      // and(A,B), which is then wrapped in a new not.
      justTwoThings.add(other1.getChildren().get(0));
      justTwoThings.add(other2.getChildren().get(0));
      AndCompoundDiagram other1Child_and_Other2Child = new AndCompoundDiagram(justTwoThings,"acd");
      Vector justOneThing = new Vector();
      justOneThing.add(other1Child_and_Other2Child);
      NotCompoundDiagram ncd = new NotCompoundDiagram(justOneThing,"Not(acd)");
      // Coordinates are read from the original before cloning so the same positions can be looked
      // up in the clone, whose child lists are the ones edited.
      int[] parentCoords = d.getCoords(parent1);
      int[] other1Coords = d.getCoords(other1);
      int[] other2Coords = d.getCoords(other2);

      Diagram dClone = d.getClone();
      Diagram parentClone = dClone.getPartAt(parentCoords);
      Diagram other1Clone = dClone.getPartAt(other1Coords);
      Diagram other2Clone = dClone.getPartAt(other2Coords);

      // With exactly two children the parent would be left empty, so the parent itself is
      // replaced: for a top-level or(not A, not B) the result is not(and(A,B)).
      if (((CompoundDiagram)parent1).getChildren().size()==2)
      { // They are all inside the parent; delete them by replacement with Not(acd)
        Diagram gparent = d.getParentOf(parent1);
        if (gparent==null)
        { // parent has no parent of its own, so Not(acd) replaces it entirely
          return ncd;
        }
        // The cloned parent is swapped for the new not inside its own cloned parent, and the whole
        // clone is returned.
        Diagram parentOfParentClone = dClone.getParentOf(parentClone);
        Vector children = ((CompoundDiagram)parentOfParentClone).getChildren();
        children.remove(parentClone);
        children.add(ncd);
        return dClone;
      }
      // Otherwise the pair is taken out of the cloned parent and the new not appended, so or(not
      // A, not B, C) becomes or(C, not(and(A,B))); this cloned parent is what gets returned.
      Vector children = ((CompoundDiagram)parentClone).getChildren();
      children.remove(other1Clone);
      children.remove(other2Clone);
      children.add(ncd);
      return parentClone;
    }
    catch (Exception e)
    { System.out.println("exception thrown : "+e);
      // System.exit does not return, so the return null after it exists only to satisfy the
      // compiler.
      System.exit(0);
      return null;
    }
  }



}
