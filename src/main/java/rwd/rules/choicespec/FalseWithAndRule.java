package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;

/** Concrete subclass, implementing the rule that replaces a conjunction
 * containing false with false.
 */

public class FalseWithAndRule extends RuleWithChoice {

	/**
	 * Private so the single shared instance from getRule is the only one.
	 */
	private FalseWithAndRule() {
		super("PandF->F");
	}

	private static Rule example = null;
	public static Rule getRule() {
		// Lazily made singleton; the check and the assignment are not synchronised.
		if (example == null) example = new FalseWithAndRule();
		return example;
	}

	public boolean isInvertible() {
		return true;
	}

	public boolean canApplyTo(Diagram d) {
		if (d instanceof AndCompoundDiagram) {
			AndCompoundDiagram acd = (AndCompoundDiagram)d;
			// The children are cloned so the scan cannot change the diagram's own list.
			Vector children = (Vector)(acd.getChildren().clone());
			for (int i = 0; i < children.size(); i++) {
				Diagram d2 = (Diagram)(children.elementAt(i));
				if (d2 instanceof FalseDiagram) {
					return true;
				}
			}
			return false;
		}

		return false;
	}

	/**
	 * If the conjunction contains at least one FalseDiagram, returns one
	 * possibility per child, listing the remaining children with that child
	 * left out. If there is exactly one false child, no possibility is
	 * returned for leaving out that false child.
	 */
	public Vector getApplicationPossibilities(Diagram d) {
		Vector result = new Vector();

		if (d instanceof AndCompoundDiagram) {
			AndCompoundDiagram acd = (AndCompoundDiagram)d;
			Vector children = (Vector)(acd.getChildren().clone());
			int numFalses = 0;
			for (int i = 0; i < children.size(); i++) {
				Diagram d2 = (Diagram)(children.elementAt(i));
				if (d2 instanceof FalseDiagram) numFalses++;
			}
			if (numFalses == 0) return result; // no F options, no options

			for (int i = 0; i < children.size(); i++) {
				Diagram d2 = (Diagram)(children.elementAt(i));
				// With one F, leaving out that F would leave no F in the list, so that choice is
				// skipped. With two or more Fs, every child may be left out. Example: children P,
				// F, Q give two possibilities, {F,Q} and {P,F}.
				if ((!(d2 instanceof FalseDiagram)) || numFalses != 1) {
					Vector childrenCopy = (Vector)(children.clone());
					childrenCopy.remove(d2);
					result.add(new RuleAppliesToDiagramAndDiagrams(acd, childrenCopy));
				}
			}

			return result;
		}

		return result;
	}

	/**
	 * The result of the rule is always a new false diagram.
	 */
	public Diagram applyRule(RuleApplicationSpec r) {
		// The result ignores the spec; whichever possibility is chosen, the conjunction becomes F.
		return new FalseDiagram("f");
	}

}
