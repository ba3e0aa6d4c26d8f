/*
 * Collapses repeated equal children of an AndCompoundDiagram into one, so P and P and Q becomes P
 * and Q. canApplyTo reports whether any two children are equal. getApplicationPossibilities pairs
 * each unmatched child with the next child equal to it and passes both in a
 * RuleAppliesToDiagramAndDiagrams. applyRule uses that list to remove the repeats. getRule shares
 * one lazily built instance.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;

/**
 * @see rwd.rules.choicespec.RuleWithChoice
 * 
 * <p>This represents one of the RWD inference rules - the idempotent rule
 * for spider diagrams under conjunction. (PandPandQ...) == (PandQ...). 
 */
public class RuleReverseAndIdempotent extends RuleWithChoice {
	
	private RuleReverseAndIdempotent() {
		super("PandP... -> P...");
}
	
private static Rule example = null;

public static Rule getRule() {
		if (example == null) example = new RuleReverseAndIdempotent();
		return example;
}
	
public boolean isInvertible() {
		return true;
}
	
public boolean canApplyTo(Diagram d) {
	if (d instanceof AndCompoundDiagram) {
	    AndCompoundDiagram acd = (AndCompoundDiagram) d;
	    Vector children = acd.getChildren();
	    boolean[] hasMatch = new boolean[children.size()];
	    for (int i = 0; i < hasMatch.length; i++) hasMatch[i] = false;
	    // hasMatch marks children already found equal to an earlier one, so they are not used as
	    // the start of another search.
	    for (int i = 0; i < children.size(); i++) {
		if (!hasMatch[i]) {
		    Diagram di = (Diagram) children.get(i);
		    Vector similarDiags = new Vector();
		    for (int j = i + 1; j < children.size(); j++) {
			Diagram dj = (Diagram) children.get(j);
			if (di.equals(dj)) {
			    hasMatch[j] = true;
			    similarDiags.add(dj);
			}
		    }
		    if (similarDiags.size() > 0) {
			similarDiags.add(di);
			return true;
		    }
		}
	    }
	    return false;
	} else
	    return false;
}
	
public Vector getApplicationPossibilities(Diagram d) {
		Vector result = new Vector();
		if (d instanceof AndCompoundDiagram) {
			AndCompoundDiagram acd = (AndCompoundDiagram) d;
			Vector children = acd.getChildren();
			boolean[] hasMatch = new boolean[children.size()];
			for (int i = 0; i < hasMatch.length; i++) hasMatch[i] = false;
			for (int i = 0; i < children.size(); i++) {
				if (!hasMatch[i]) {
					Diagram di = (Diagram) children.get(i);
					Vector similarDiags = new Vector();
					for (int j = i + 1; j < children.size(); j++) {
						Diagram dj = (Diagram) children.get(j);
						if (di.equals(dj)) {
							hasMatch[j] = true;
							similarDiags.add(dj);
							// Stopping at the first match gives each spec exactly two diagrams,
							// the later copy first. With children A, A, A there is one spec, [A at
							// 1, A at 0], because index 1 is marked and index 2 finds no later
							// copy.
							break;
						}
					}
					if (similarDiags.size() > 0) {
						similarDiags.add(di);
						result.add(new RuleAppliesToDiagramAndDiagrams(acd, similarDiags));
					}
				}
			}
		    return result;
		} else
	    return result;
}
	
public Diagram applyRule(RuleApplicationSpec r) {
		RuleAppliesToDiagramAndDiagrams radd = (RuleAppliesToDiagramAndDiagrams) r;
		Diagram d = radd.d;
		AndCompoundDiagram acd = (AndCompoundDiagram) d;
		Vector children = (Vector) acd.getChildren().clone();
		
		Vector equivalents = radd.others;
		// When the spec holds as many diagrams as there are children, the conjunction is only
		// repeats of one diagram, and a clone of it is returned.
		if (equivalents.size() == children.size())
		    return ((Diagram) equivalents.get(0)).getClone();
		// removeAll drops every child equal to an entry, then one copy goes back at the end. So
		// [A, B, A] becomes [B, A], and [A, A, A] becomes [A], which is returned unwrapped.
		children.removeAll(equivalents);
		children.add(equivalents.get(0));
		if (children.size() > 1)
		    return new AndCompoundDiagram(children, "outcome");
		else
		    return (Diagram) children.get(0);
}
	
}
