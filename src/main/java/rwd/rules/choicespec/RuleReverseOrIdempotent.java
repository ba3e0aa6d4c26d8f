/*
 * Collapses repeated disjuncts of an OrCompoundDiagram. getApplicationPossibilities pairs a child
 * with the first later child that equals it, and applyRule uses such a pair to keep one copy.
 * canApplyTo runs the same scan but returns at the first pair, and all matching relies on
 * Diagram.equals.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;

/** The reverse of: 
 * P or P => P*/
public class RuleReverseOrIdempotent extends RuleWithChoice {
	
	private RuleReverseOrIdempotent() {
		super("PorP... -> P...");
	}

	private static Rule example = null;
	public static Rule getRule() {
		if (example == null) example = new RuleReverseOrIdempotent();
		return example;
	}
		
	public boolean isInvertible() {return true;}
	public boolean canApplyTo(Diagram d) {
		if (!(d instanceof OrCompoundDiagram)) return false;
		OrCompoundDiagram ocd = (OrCompoundDiagram) d;
		Vector children = ocd.getChildren();
		boolean [] hasMatch = new boolean[children.size()];
		for (int i = 0; i < hasMatch.length; i++) hasMatch[i] = false;
		for (int i = 0; i < children.size(); i++) {
			if (!hasMatch[i]) {
				Diagram di = (Diagram) children.get(i);
				Vector similarDiags = new Vector();
				for (int j = i+1; j < children.size(); j++) {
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
	}
	
	public Vector getApplicationPossibilities(Diagram d) {
		Vector result = new Vector();
		if (!(d instanceof OrCompoundDiagram)) return result;
		OrCompoundDiagram ocd = (OrCompoundDiagram) d;
		Vector children = ocd.getChildren();
		boolean [] hasMatch = new boolean[children.size()];
		for (int i = 0; i < hasMatch.length; i++) hasMatch[i] = false;
		for (int i = 0; i < children.size(); i++) {
			if (!hasMatch[i]) {
				Diagram di = (Diagram) children.get(i);
				Vector similarDiags = new Vector();
				for (int j = i+1; j < children.size(); j++) {
					Diagram dj = (Diagram) children.get(j);
					if (di.equals(dj)) {
						// Marking j stops an already paired child from starting its own pair: for
						// children (P, P, P) index 0 pairs with index 1, and index 2 finds no
						// later match, so one spec results.
						hasMatch[j] = true;
						similarDiags.add(dj);
						// Stopping at the first match means each spec holds exactly two diagrams,
						// the later match and then di.
						break;
					}
				}
				if (similarDiags.size() > 0) {
					similarDiags.add(di);
					result.add(new RuleAppliesToDiagramAndDiagrams(ocd,similarDiags));
				}
			}
		}
		return result;
	}


	public Diagram applyRule(RuleApplicationSpec r) {
		RuleAppliesToDiagramAndDiagrams radd = (RuleAppliesToDiagramAndDiagrams) r;
		Diagram d = radd.d;
		OrCompoundDiagram ocd = (OrCompoundDiagram) d;
		Vector children = (Vector) ocd.getChildren().clone();
		Vector equivalents = radd.others;
		// When the pair is every child, as in (P, P), the result is a clone of one member, not a
		// one-child disjunction.
		if (equivalents.size() == children.size()) return ((Diagram) equivalents.get(0)).getClone();
		else {
			// Vector.removeAll drops every child equal to a pair member, so (Q, P, P, P) becomes
			// (Q) and then (Q, P).
			children.removeAll(equivalents);
			children.add(equivalents.get(0));
			return new OrCompoundDiagram(children, "outcome");
		}
	}

}
