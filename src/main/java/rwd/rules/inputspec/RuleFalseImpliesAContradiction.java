package rwd.rules.inputspec;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.rules.ContradictionAssessor;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;

/**
 * Rule replacing a false diagram by a contradictory diagram supplied by the user. Since the two
 * are equivalent, the rule is invertible.
 */
public class RuleFalseImpliesAContradiction extends RuleNeedsInput{
  
  private RuleFalseImpliesAContradiction(){
    super("F->P (P a contradiction)");
  }

  /**
   * One shared instance, made on the first getRule call and returned on every later call.
   */
  private static Rule example = null;

  public static Rule getRule(){
    if(example == null){
      example = new RuleFalseImpliesAContradiction();
    }
    return example;
  }
  
  public boolean isInvertible(){
    return true;
  }
  
  public Class getInputType(){
    // On failure a message is printed and null is returned, so callers must handle a null input
    // type.
    try{return Class.forName("rwd.abstractsyntax.spiderdiagram.Diagram");}
    catch(ClassNotFoundException x){
      System.out.println("Diagram class not found for RuleFalseImpliesAContradiction");
      return null;
    }
  }
  
  public boolean canApplyTo(Diagram d){
    return (d instanceof FalseDiagram);
  }
  
  /**
   * Returns null when the given diagram is not a contradiction, since false cannot then be
   * replaced by it.
   */
  public Diagram applyRule(RuleApplicationSpec r){
    Diagram other = null;
    try{
      // A spec of any other type is reported on standard output, and null is returned instead of
      // an exception being thrown.
      other = ((RuleAppliesToDiagramAndDiagram)r).other;
    }
    catch(ClassCastException e){
      System.out.println("spec wasn't right in RuleFalseImpliesAContradiction");
      return null;
    }
    // P contradicts itself exactly when P is a contradiction.
    if(ContradictionAssessor.isInContradiction(other, other)){
      // A clone is returned, so the result never shares parts with the diagram the user supplied.
      return other.getClone();
    }
    return null;
  }  
}
