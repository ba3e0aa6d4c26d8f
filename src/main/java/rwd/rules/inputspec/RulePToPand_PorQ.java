/*
 * Given a diagram P and an input diagram Q, returns (P and Q) or P. The conjunction is built first
 * and becomes the first operand of an outer disjunction whose second operand is P. getRule lazily
 * creates one shared instance and returns it, and canApplyTo accepts any diagram. The rule reports
 * itself as invertible.
 */
package rwd.rules.inputspec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;

public class RulePToPand_PorQ extends RuleNeedsInput{
  
  private RulePToPand_PorQ(){
    super("P->(P and Q) or P");
  }

  private static Rule example = null;

  public static Rule getRule(){
    if(example == null){
      example = new RulePToPand_PorQ();
    }
    return example;
  }
  
  public boolean isInvertible(){
    return true;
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
      System.out.println("spec wasn't right in RulePToPandPorQ");
      return null;
    }
    Vector diagrams = new Vector();
    diagrams.add(r.d);
    diagrams.add(other);
    // Example: for P and Q, this step gives the AndCompoundDiagram (P and Q).
    Diagram result = new AndCompoundDiagram(diagrams, "andcd");
    // A fresh Vector is made for the outer compound instead of clearing the one just passed to the
    // inner compound.
    diagrams = new Vector();
    diagrams.add(result);
    diagrams.add(r.d);
    // The operand order is the conjunction first, then P, and P is added without getClone.
    result = new OrCompoundDiagram(diagrams, "orCD");
    return result;
  }  
}
