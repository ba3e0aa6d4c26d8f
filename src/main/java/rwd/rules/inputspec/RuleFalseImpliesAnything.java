package rwd.rules.inputspec;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;

/**
 * Rule replacing a false diagram by any diagram, supplied by the user: false implies anything.
 */
public class RuleFalseImpliesAnything extends RuleNeedsInput{
  
  private RuleFalseImpliesAnything(){
    super("F->P");
  }

  private static Rule example = null;

  /**
   * One shared instance, made on the first getRule call.
   */
  public static Rule getRule(){
    if(example == null){
      example = new RuleFalseImpliesAnything();
    }
    return example;
  }
  
  /**
   * P does not imply F, so this cannot be used under a negation.
   */
  public boolean isInvertible(){
    return false;
  }
  
  public Class getInputType(){
    try{return Class.forName("rwd.abstractsyntax.spiderdiagram.Diagram");}
    catch(ClassNotFoundException x){
      System.out.println("Diagram class not found for RuleFalseImpliesAnything");
      return null;
    }
  }
  
  public boolean canApplyTo(Diagram d){
    // Only F itself is checked. The supplied P is not checked anywhere, unlike in the
    // contradiction rule.
    return (d instanceof FalseDiagram);
  }
  
  public Diagram applyRule(RuleApplicationSpec r){
    Diagram other = null;
    try{
      // A spec of any other type is reported on standard output, and null is returned instead of
      // an exception being thrown.
      other = ((RuleAppliesToDiagramAndDiagram)r).other;
    }
    catch(ClassCastException e){
      System.out.println("spec wasn't right in RuleFalseImpliesAnything");
      return null;
    }
    // A clone is returned, so the result never shares parts with the given diagram.
    return other.getClone();
  }  
}
