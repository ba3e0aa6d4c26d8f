/*
 * Given a diagram P and an input diagram Q, returns P or (P and Q). Every operand is obtained
 * through getClone. The conjunction P and Q is built first and then becomes the second operand of
 * the outer OrCompoundDiagram. getRule lazily creates one shared instance and returns it,
 * canApplyTo accepts any diagram, and the rule reports itself as not invertible.
 */
package rwd.rules.inputspec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;

public class RuleReverseOrAbsorbtion extends RuleNeedsInput{
  
  private RuleReverseOrAbsorbtion(){
    super("P->P or (P and Q)");
  }

  private static Rule example = null;

  public static Rule getRule(){
    if(example == null){
      example = new RuleReverseOrAbsorbtion();
    }
    return example;
  }
  
  public boolean isInvertible(){
    return false;
  }
  
  public Class getInputType(){
    try{return Class.forName("rwd.abstractsyntax.spiderdiagram.Diagram");}
    catch(ClassNotFoundException x){
      System.out.println("Diagram class not found for RulePToPOrRubbish");
      return null;
    }
  }
  
  public boolean canApplyTo(Diagram d){
    return true;
  }
  
  public Diagram applyRule(RuleApplicationSpec r){
    Diagram other = null;
    try{
      other = ((RuleAppliesToDiagramAndDiagram)r).other;
    }
    catch(ClassCastException e){
      System.out.println("spec wasn't right in RulePToPOrRubbish");
      return null;
    }
    Vector diagrams = new Vector();
    // P and Q are each passed through getClone before going into the inner conjunction.
    diagrams.add(r.d.getClone());
    diagrams.add(other.getClone());
    Diagram result = new AndCompoundDiagram(diagrams, "PandQ");
    Vector diagrams2 = new Vector();
    // A second, separate clone of P goes first in the outer disjunction, and the conjunction goes
    // second, which gives P or (P and Q).
    diagrams2.add(r.d.getClone());
    diagrams2.add(result);
    return new OrCompoundDiagram(diagrams2, "Por(PandQ)");
  }  
}
