package rwd.rules.nospec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;

/** The basic rule which says "from P, reach P or false".  If
 * this rule was applied to a diagram D, then a new
 * OrCompoundDiagram would be formed, which has two children,
 * D (itself) and a FalseDiagram.
*/
public class RulePToPorF extends RuleNoSpec
{
	public RulePToPorF()
	{
		super("P->PorF");
	}
	private static Rule example = null;
	public static Rule getRule()
	{
		if (example == null)
			example = new RulePToPorF();
		return example;
	}

	public boolean isInvertible() {return true;}	

	public boolean canApplyTo(Diagram d)
	{
		// There is no precondition: any diagram may be disjoined with false.
		return true;
	}
	
	public Diagram applyRule(RuleApplicationSpec r)
	{
		RuleAppliesToJustADiagram rajd = (RuleAppliesToJustADiagram)r;
		Diagram d = rajd.d;
		Vector diagrams = new Vector();
		// The input diagram is the first child and the FalseDiagram the second.
		diagrams.add(d);
		diagrams.add(new FalseDiagram("f"));
		Diagram dnew = new OrCompoundDiagram(diagrams,"outcome");
		return dnew;
	}
}
