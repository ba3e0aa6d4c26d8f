package rwd.rules.inputspec;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;

/**
 * Describes a rule that needs an input from the user before it can be applied, such as the name
 * of a new contour or a second diagram; getInputType says which.
 */
public abstract class RuleNeedsInput extends Rule{

  /**
   * The name is the label passed on to Rule, such as "F->P".
   */
  public RuleNeedsInput(String name){
    super(name);
  }

  /**
   * @return the class of the input the user must give: String or Diagram
   */
  public abstract Class getInputType();

  /**
   * No spec can be found without the user's input, so this is always null.
   */
  public RuleApplicationSpec findApplicableSpec(Diagram d){
    // Returning null keeps automatic search from applying these rules; the spec must be built from
    // the user's input.
    return null;
  }
}
