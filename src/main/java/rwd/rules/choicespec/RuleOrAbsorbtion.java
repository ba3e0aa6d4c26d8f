/*
 * Removes a conjunction from a disjunction when some child of the disjunction equals one of that
 * conjunction's direct children, turning P or (P and Q) into P. canApplyTo and
 * getApplicationPossibilities first gather the AndCompoundDiagram children, then compare every
 * child against each of their direct children. Each match yields a RuleAppliesToDiagramAndDiagram
 * naming the conjunction to drop, and applyRule removes it from a clone. getRule shares one lazily
 * built instance.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;

/**
 * @see rwd.rules.choicespec.RuleWithChoice
 * 
 * <p>This represents one of the RWD inference rules, the absorbtion rule
 * for conjunction over disjunction - (PandQ) or P == P.
 */
public class RuleOrAbsorbtion extends RuleWithChoice {
	
	private RuleOrAbsorbtion() {
		super("Por(PandQ)->P");
	}
	
	private static Rule example = null;
	
	public static Rule getRule() {
		if (example == null) example = new RuleOrAbsorbtion();
		return example;
	}
	
	public boolean isInvertible() {
		return false;
	}
	
	public boolean canApplyTo(Diagram d) {
		
		Vector result = new Vector();
		
		if (d instanceof OrCompoundDiagram) {
			OrCompoundDiagram ocd = (OrCompoundDiagram) d;
			Vector children = ocd.getChildren();
			Vector andChildren = new Vector();
			
			for (int i = 0; i < children.size(); i++) {
				Diagram child = (Diagram) children.get(i);
				if (child instanceof AndCompoundDiagram) {
					andChildren.add(child);
				}
			}
			
			// The outer loop covers all children, the And ones included; only the direct children
			// of each conjunction are compared, and nested parts are not searched.
			for (int i = 0; i < children.size(); i++) {
				Diagram child = (Diagram) children.get(i);
				for (int j = 0; j < andChildren.size(); j++) {
					AndCompoundDiagram andChild = (AndCompoundDiagram) andChildren.get(j);
					Vector andCChildren = andChild.getChildren();
					for (int k = 0; k < andCChildren.size(); k++) {
						Diagram andCChild = (Diagram) andCChildren.get(k);
						if (child.equals(andCChild)) return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public Vector getApplicationPossibilities(Diagram d) {
			
		Vector result = new Vector();
		
		if (d instanceof OrCompoundDiagram) {
			OrCompoundDiagram ocd = (OrCompoundDiagram) d;
			Vector children = ocd.getChildren();
			Vector andChildren = new Vector();
			
			for (int i = 0; i < children.size(); i++) {
				Diagram child = (Diagram) children.get(i);
				if (child instanceof AndCompoundDiagram) {
					andChildren.add(child);
				}
			}
			
			for (int i = 0; i < children.size(); i++) {
				Diagram child = (Diagram) children.get(i);
				for (int j = 0; j < andChildren.size(); j++) {
					AndCompoundDiagram andChild = (AndCompoundDiagram) andChildren.get(j);
					Vector andCChildren = andChild.getChildren();
					for (int k = 0; k < andCChildren.size(); k++) {
						Diagram andCChild = (Diagram) andCChildren.get(k);
						// One spec is added per matching pair, so a conjunction appears once for
						// each child that matches one of its parts.
						if (child.equals(andCChild)) result.add(new RuleAppliesToDiagramAndDiagram(d, andChild));
					}
				}
			}
		}
		
		return result;
	}
	
	public Diagram applyRule(RuleApplicationSpec r) {
		Diagram d = null;
		RuleAppliesToDiagramAndDiagram radd = (RuleAppliesToDiagramAndDiagram) r;
		Diagram toRemove = radd.other;
		// The conjunction's coordinates in the original are used to find the same part in the
		// clone, so the removal acts on the clone's own child.
		int[] coords = radd.d.getCoords(toRemove);
		Diagram outcome = radd.d.getClone();
		Vector children = ((CompoundDiagram) outcome).getChildren();
		Diagram part = outcome.getPartAt(coords);
		children.remove(part);
		// For example, children [P, P and Q] leave [P], and P itself is returned rather than a
		// one-child disjunction.
		if (children.size() == 1) {return (Diagram) children.get(0);}
		return outcome;
	}
	
}
