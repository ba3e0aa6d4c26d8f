/*
 * Rewrites not(Q or R) into (not Q) and (not R), where Q and R split the children of the inner
 * or-diagram. Each possibility is a vector holding the or-diagram followed by Q's children.
 * applyRule reads that vector back, derives R as the or's remaining children and wraps each side
 * in a new not. getRule returns one lazily built shared instance.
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

public class RuleDMPushNotThroughOr extends RuleWithChoice
{

  private RuleDMPushNotThroughOr()
  {
    super("not(QorR) -> notQ and notR");
    return;
  }


  private static Rule example = null;

  public static Rule getRule()
  {
    if (example==null)
    { example = new RuleDMPushNotThroughOr();
    }
    return example;
  }

  public boolean isInvertible()
  { return true;
  }

  /**
   * Applies only when the not-diagram's first child is an or-diagram; further children of the not
   * are ignored.
   */
  public boolean canApplyTo(Diagram d)
  { if (!(d instanceof NotCompoundDiagram))
    { return false;
    }
    NotCompoundDiagram ncd = (NotCompoundDiagram)d;
    Vector children = ncd.getChildren();
    Diagram child = (Diagram)children.get(0);
    if (child instanceof OrCompoundDiagram)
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
    if (!(child instanceof OrCompoundDiagram))
    {
      return result;
    }
    OrCompoundDiagram ocd = (OrCompoundDiagram)child;
    children = (Vector)ocd.getChildren().clone();

    // Keeping only subsets that hold the first child and leave R non-empty gives each split once:
    // for or(A,B,C), Q is {A}, {A,B} or {A,C} and R is the rest.
    Object faveObj = children.get(0);
    int numChildren = children.size();

    Vector QCandidates = Utilities.powerSet(children);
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
      spec.add(ocd);
      // The spec begins with the or-diagram so applyRule finds it at index 0, followed by a copy
      // of Q's children.
      spec.addAll( (Vector)Qchildren.clone() );
      // A null entry is only reported on standard output; the possibility is still added.
      for (int i=0; i<spec.size(); i++)
      { Diagram tmp = (Diagram)spec.get(i);
        if (tmp==null)
        { System.out.println("diagram is "+tmp);
        }
      }

      result.add(new RuleAppliesToDiagramAndDiagrams(d,spec));
    }
    return result;
  }

  public Diagram applyRule(RuleApplicationSpec r)
  {
    RuleAppliesToDiagramAndDiagrams radds = (RuleAppliesToDiagramAndDiagrams)r;
    NotCompoundDiagram ncd = (NotCompoundDiagram)radds.d;
    OrCompoundDiagram QorR = (OrCompoundDiagram)radds.others.get(0);
    // Removing the or-diagram from a copy of others leaves Q; R is then the or's children minus Q,
    // matched by equals.
    Vector QChildren = (Vector)radds.others.clone();QChildren.remove(QorR);
    Vector RChildren = (Vector)QorR.getChildren().clone();RChildren.removeAll(QChildren);

    Vector justQ = new Vector();
    // More than one Q child is grouped under a new or, while a single child sits directly under
    // the not, so Q={A}, R={B,C} gives and(not A, not(or(B,C))).
    if (QChildren.size()>1)
    { justQ.add( new OrCompoundDiagram(QChildren,"Q") );
    }
    else
    { justQ = QChildren;
    }
    NotCompoundDiagram notQ = new NotCompoundDiagram(justQ,"not Q");

    Vector justR = new Vector();
    if (RChildren.size()>1)
    { justR.add( new OrCompoundDiagram(RChildren,"R") );
    }
    else
    { justR = RChildren;
    }
    NotCompoundDiagram notR = new NotCompoundDiagram(justR,"not R");

    Vector notdiags = new Vector();
    notdiags.add(notQ);
    notdiags.add(notR);
    // The new and-diagram is returned as the replacement for the not-diagram, named from its two
    // parts.
    return new AndCompoundDiagram(notdiags,"and("+notQ.getName()+","+notR.getName()+")");
  }

}
