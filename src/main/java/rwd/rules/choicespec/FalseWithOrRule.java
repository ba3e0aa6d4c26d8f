package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;

/** Concrete subclass, implementing the rule that removes false from
 * a disjunction.
 */

public class FalseWithOrRule extends RuleWithChoice {
	
	/**
	 * Private so getRule hands out the only instance.
	 */
	private FalseWithOrRule() {
		super("PorF->P");
	}

	private static Rule example = null;
	public static Rule getRule() {
		if (example == null) example = new FalseWithOrRule();
		return example;
	}
	
	public boolean isInvertible() {
		return true;
	}
	
	public boolean canApplyTo(Diagram d) {		
		if (!(d instanceof OrCompoundDiagram)) return false;
		
		OrCompoundDiagram ocd = (OrCompoundDiagram)d;
		Vector children = (Vector)(ocd.getChildren().clone());
		Vector falses = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Diagram d2 = (Diagram)(children.elementAt(i));
			if (d2 instanceof FalseDiagram) {
				// Removing while indexing forward skips the element after each removed F, so two
				// adjacent Fs are not both collected here. Only the count being above zero matters
				// in this method.
				children.remove(d2);				
				falses.add(d2);
			}
		}

		if (falses.size() > 0) return true;
		return false;
	}
	
	/**
	 * If canApplyTo(d), true then find FalseDiagram instances to take 
	 * out. Can remove all the Fs from an or.
	 */
	public Vector getApplicationPossibilities(Diagram d) {		
		Vector result = new Vector();
		if (!(d instanceof OrCompoundDiagram)) return result;

		OrCompoundDiagram ocd = (OrCompoundDiagram)d;
		Vector children = (Vector)(ocd.getChildren().clone());
		Vector falses = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Diagram d2 = (Diagram)(children.elementAt(i));
			if (d2 instanceof FalseDiagram) {
				// The same forward removal applies, so adjacent Fs are not all listed in this
				// single possibility.
				children.remove(d2);				
				falses.add(d2);
			}
		}

		if (falses.size() > 0) {
			// At most one possibility is returned, holding the Fs that were found.
			result.add(new RuleAppliesToDiagramAndDiagrams(ocd, falses));
		}
		return result;
	}

	/**
	 * Removes the falses from the diagram.
	 */
	public Diagram applyRule(RuleApplicationSpec r) {
		RuleAppliesToDiagramAndDiagrams radd = (RuleAppliesToDiagramAndDiagrams)r;		

		OrCompoundDiagram ocd = (OrCompoundDiagram)(radd.d);
		Vector children = (Vector)(ocd.getChildren().clone());
		children.removeAll(radd.others);
		// With two or more children left, a new disjunction is built, its name marked with -F.
		if (children.size() > 1) { // need a new PorQ
			return new OrCompoundDiagram(children, ocd.getName() + "-F");
		}
		// got to here so one thing
		return (Diagram)(children.elementAt(0));
	}

}
