/*
 * Given a diagram P and a second diagram Q supplied as input, returns P or Q as a new
 * OrCompoundDiagram. getRule lazily creates one shared instance and returns it on every call.
 * getInputType names Diagram as the kind of input the rule needs. canApplyTo accepts any diagram,
 * so the only check is that the spec carries a second diagram.
 */
package rwd.rules.inputspec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;

public class RulePToPOrRubbish extends RuleNeedsInput{
  
  private RulePToPOrRubbish(){
    super("P->(P or Q)");
  }

  private static Rule example = null;

  public static Rule getRule(){
    if(example == null){
      example = new RulePToPOrRubbish();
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
    // The operands are P, then Q, passed without getClone, unlike the absorption rules.
    diagrams.add(r.d);
    diagrams.add(other);
    Diagram result = new OrCompoundDiagram(diagrams, "outcome");
    return result;
  }  
}
