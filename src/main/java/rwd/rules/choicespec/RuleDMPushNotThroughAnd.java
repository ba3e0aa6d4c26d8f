/*
 * Rewrites not(Q and R) into (not Q) or (not R), where Q and R split the children of the inner
 * and-diagram. getApplicationPossibilities lists the splits, storing each as a vector of the
 * and-diagram followed by Q's children. applyRule reads that vector back, takes R as the remaining
 * children and builds the or-diagram. getRule returns one lazily built shared instance.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;

public class RuleDMPushNotThroughAnd extends RuleWithChoice
{

  private RuleDMPushNotThroughAnd()
  {
    super("not(QandR) -> notQ or notR");
    return;
  }


  private static Rule example = null;

  public static Rule getRule()
  {
    if (example==null)
    { example = new RuleDMPushNotThroughAnd();
    }
    return example;
  }

  public boolean isInvertible()
  { return true;
  }

  /**
   * Applies only when the not-diagram's first child is an and-diagram; any further children of the
   * not are not looked at.
   */
  public boolean canApplyTo(Diagram d)
  { if (!(d instanceof NotCompoundDiagram))
    { return false;
    }
    NotCompoundDiagram ncd = (NotCompoundDiagram)d;
    Vector children = ncd.getChildren();
    Diagram child = (Diagram)children.get(0);
    if (child instanceof AndCompoundDiagram)
    { return true;
    }
    return false;
  }

  public Vector getApplicationPossibilities(Diagram d)
  {
    Vector result = new Vector();
    if (!(d instanceof NotCompoundDiagram))
    {
      return result;
    }
    NotCompoundDiagram ncd = (NotCompoundDiagram)d;
    Vector children = ncd.getChildren();
    Diagram child = (Diagram)children.get(0);
    if (!(child instanceof AndCompoundDiagram))
    {
      return result;
    }
    AndCompoundDiagram acd = (AndCompoundDiagram)child;
    children = (Vector)acd.getChildren().clone();
    int numChildren = children.size();

    Vector QCandidates = Utilities.powerSet(children);

    // For and(A,B,C) the filter keeps Q as {A}, {A,B} or {A,C}, so 2^(n-1)-1 splits in all; an and
    // with a single child yields no possibilities at all.
    Object faveObj = children.get(0);
    Vector toRemove = new Vector();
    for (int j=0; j<QCandidates.size(); j++)
    { Vector QCandidate = (Vector)QCandidates.get(j);
      if (QCandidate.size()==numChildren || !QCandidate.contains(faveObj))
      { // QCandidate is the whole, therefore R would have no children
        // requiring the first child in Q keeps each split of Q and R from being listed twice
        toRemove.add(QCandidate);
      }
    }
    QCandidates.removeAll(toRemove);
    for (int k=0; k<QCandidates.size(); k++)
    { Vector Qchildren = (Vector)QCandidates.get(k);
      Vector spec = new Vector();
      spec.add(acd);
      spec.addAll(Qchildren);
      result.add(new RuleAppliesToDiagramAndDiagrams(d,spec));
    }
    return result;
  }

  public Diagram applyRule(RuleApplicationSpec r)
  {
    // Index 0 of others is the and-diagram and the rest are Q's children, matching the layout
    // built above; R is whichever of the and's children are not in Q.
    RuleAppliesToDiagramAndDiagrams radds = (RuleAppliesToDiagramAndDiagrams)r;
    NotCompoundDiagram ncd = (NotCompoundDiagram)radds.d;
    AndCompoundDiagram QandR = (AndCompoundDiagram)radds.others.get(0);
    Vector QChildren = (Vector)radds.others.clone();QChildren.remove(QandR);
    Vector RChildren = (Vector)QandR.getChildren().clone();RChildren.removeAll(QChildren);

    Vector justQ = new Vector();
    // Several Q children are grouped under a new and, while a single one sits directly under the
    // not, so Q={A}, R={B,C} gives or(not A, not(and(B,C))).
    if (QChildren.size()>1)
    { justQ.add( new AndCompoundDiagram(QChildren,"Q") );
    }
    else
    { justQ = QChildren;
    }
    NotCompoundDiagram notQ = new NotCompoundDiagram(justQ,"not Q");

    Vector justR = new Vector();
    if (RChildren.size()>1)
    { justR.add( new AndCompoundDiagram(RChildren,"R") );
    }
    else
    { justR = RChildren;
    }
    NotCompoundDiagram notR = new NotCompoundDiagram(justR,"not R");

    Vector notdiags = new Vector();
    notdiags.add(notQ);
    notdiags.add(notR);
    // The or-diagram is returned as the replacement for the not-diagram alone, named from the
    // names of its two new parts.
    return new OrCompoundDiagram(notdiags,"or("+notQ.getName()+","+notR.getName()+")");
  }


}
