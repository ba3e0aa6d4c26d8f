/*
 * Merges two disjuncts of an OrCompoundDiagram into one when they differ only by one spider each
 * and those two spiders have disjoint habitats; the merged spider has both habitats. canApplyTo
 * and getApplicationPossibilities run the same search over each pair of unitary children and each
 * pair of their spiders. The possibilities record the Or diagram and the two original children in
 * a RuleAppliesToDandDandD. The spec does not name the spiders, so applyRule repeats the spider
 * search on that pair and then rebuilds the child list.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDandDandD;

/**
 * @see rwd.rules.choicespec.RuleWithChoice
 * 
 * <p>This represents one of the RWD inference rules, joining two spiders into
 * one.
 * 
 * <p>This rule applies to two unitary diagrams of a disjunction that are equal
 * apart from one spider each, where the two spiders have disjoint habitats.
 * They are replaced by one diagram whose spider lives in both habitats.
 */
public class RuleJoinSpiders extends RuleWithChoice {
	
	private RuleJoinSpiders() {
		super("join spiders");
	}
	
	private static Rule example = null;
	
	public static Rule getRule() {
		if (example == null) example = new RuleJoinSpiders();
		return example;
	}
	
	public boolean isInvertible() {
		return true;
	}
	
	public boolean canApplyTo(Diagram d) {
		
		if (!(d instanceof OrCompoundDiagram)) return false;
		OrCompoundDiagram ocd = (OrCompoundDiagram) d;
		Vector children = ocd.getChildren();
		
		// Only pairs with i < j are tried, so each unordered pair of children is checked once;
		// children that are not unitary are skipped through the failed cast.
		for (int i = 0; i < children.size(); i++) {
			Diagram d1 = (Diagram) children.get(i);
			UnitaryDiagram ud1;
			try {
				ud1 = (UnitaryDiagram) d1;
			} catch (ClassCastException e) {
				continue;
			}
			
			for (int j = i + 1; j < children.size(); j++) {
				Diagram d2 = (Diagram) children.get(j);
				UnitaryDiagram ud2;
				try {
					ud2 = (UnitaryDiagram) d2;
				} catch (ClassCastException e) {
					continue;
				}
				
				// The search removes and restores spiders on these clones rather than on the
				// children themselves.
				UnitaryDiagram ud1Copy = (UnitaryDiagram) ud1.getClone();
				UnitaryDiagram ud2Copy = (UnitaryDiagram) ud2.getClone();
				
				for (int n1 = 0; n1 < ud1Copy.getSpiders().size(); n1++) {
					Spider s1 = (Spider) ud1Copy.getSpiders().get(n1);
					for (int n2 = 0; n2 < ud2Copy.getSpiders().size(); n2++) {
						Spider s2 = (Spider) ud2Copy.getSpiders().get(n2);
						// Disjointness test: removing s2's zones from a copy of s1's habitat
						// changes nothing only when they share no zone. For example, {a,b} minus
						// {c} keeps size 2, but {a,b} minus {b} drops to 1.
						Vector temp = (Vector) s1.getHabitat().clone();
						temp.removeAll(s2.getHabitat());
						if (temp.size() == s1.getHabitat().size()) {
							ud1Copy.getSpiders().remove(s1);
							ud2Copy.getSpiders().remove(s2);
							// With the disjoint spiders taken out, equal remainders mean the two
							// diagrams differ only in those spiders.
							if (ud1Copy.equals(ud2Copy)) return true;
							// Put the spiders back before trying the next pair; they return at
							// their old index so the loops keep their place.
							ud1Copy.getSpiders().add(n1, s1);ud2Copy.getSpiders().add(n2, s2);
						}
					}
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
		
		for (int i = 0; i < children.size(); i++) {
			Diagram d1 = (Diagram) children.get(i);
			UnitaryDiagram ud1;
			try {
				ud1 = (UnitaryDiagram) d1;
			} catch (ClassCastException e) {
				continue;
			}
			
			for (int j = i + 1; j < children.size(); j++) {
				Diagram d2 = (Diagram) children.get(j);
				UnitaryDiagram ud2;
				try {
					ud2 = (UnitaryDiagram) d2;
				} catch (ClassCastException e) {
					continue;
				}
				
				UnitaryDiagram ud1Copy = (UnitaryDiagram) ud1.getClone();
				UnitaryDiagram ud2Copy = (UnitaryDiagram) ud2.getClone();
				
				for (int n1 = 0; n1 < ud1Copy.getSpiders().size(); n1++) {
					Spider s1 = (Spider) ud1Copy.getSpiders().get(n1);
					for (int n2 = 0; n2 < ud2Copy.getSpiders().size(); n2++) {
						Spider s2 = (Spider) ud2Copy.getSpiders().get(n2);
						Vector temp = (Vector) s1.getHabitat().clone();
						temp.removeAll(s2.getHabitat());
						if (temp.size() == s1.getHabitat().size()) {
							ud1Copy.getSpiders().remove(s1);
							ud2Copy.getSpiders().remove(s2);
							// The spec keeps the original children, not the copies, so applyRule
							// can find them among the Or diagram's children by equality.
							if (ud1Copy.equals(ud2Copy)) result.add(new RuleAppliesToDandDandD(d, ud1, ud2));
							ud1Copy.getSpiders().add(n1, s1);ud2Copy.getSpiders().add(n2, s2);
						}
					}
				}
				
			}
		}
		
		return result;
	}
	
	public Diagram applyRule(RuleApplicationSpec r) {
		RuleAppliesToDandDandD raddd = (RuleAppliesToDandDandD) r;
		Diagram d = raddd.d;
		Diagram d1 = raddd.other1;
		Diagram d2 = raddd.other2;
		OrCompoundDiagram ocd = (OrCompoundDiagram) d;
		UnitaryDiagram ud1, ud2;
		
		try {
			ud1 = (UnitaryDiagram) d1;
			ud2 = (UnitaryDiagram) d2;
		} catch (ClassCastException e) {
			return null;
		}
		
		UnitaryDiagram ud1Copy = (UnitaryDiagram) ud1.getClone();
		UnitaryDiagram ud2Copy = (UnitaryDiagram) ud2.getClone();
		Vector spiders1 = ud1Copy.getSpiders(), spiders2 = ud2Copy.getSpiders();
		
		// The pair joined is the first spider pair, in loop order, that passes the same test as
		// canApplyTo.
		for (int n1 = 0; n1 < spiders1.size(); n1++) {
			Spider s1 = (Spider) spiders1.get(n1);
			for (int n2 = 0; n2 < spiders2.size(); n2++) {
				Spider s2 = (Spider) spiders2.get(n2);
				Vector temp = (Vector) s1.getHabitat().clone();
				temp.removeAll(s2.getHabitat());
				if (temp.size() == s1.getHabitat().size()) {
					spiders1.remove(s1);
					spiders2.remove(s2);
					if (ud1Copy.equals(ud2Copy)) {
						// s1 goes back into ud1Copy with every zone of s2's habitat added as a
						// foot, so its habitat becomes the union of the two.
						spiders1.add(s1);
						Vector hab = s2.getHabitat();
						for (int i = 0; i < hab.size(); i++) {
							Zone z = (Zone) hab.get(i);
							s1.addFoot(z);
						}
						Vector newChildren = (Vector) ocd.getChildren().clone();
						boolean removedd1 = false, removedd2 = false;
						Vector toRemove = new Vector();
						// toRemove collects at most one child equal to d1 and one equal to d2; the
						// else-if lets a second equal child stand for d2 when d1 and d2 are equal.
						for (int i = 0; i < newChildren.size(); i++) {
							Diagram newChild = (Diagram) newChildren.get(i);
							if (newChild.equals(d1) && !removedd1) {
								toRemove.add(newChild);
								removedd1 = true;
							} else if (newChild.equals(d2) && !removedd2) {
								toRemove.add(newChild);
								removedd2 = true;
							}
						}
						newChildren.removeAll(toRemove);
						newChildren.add(ud1Copy);
						// If the joined diagram is the only child left, it is returned alone
						// instead of as a one-child disjunction.
						if (newChildren.size() == 1) return ud1Copy;
						Diagram result = new OrCompoundDiagram(newChildren, "outcome");
						return result;
					}
					spiders1.add(n1, s1);
					spiders2.add(n2, s2);
				}
			}
		}
		
		// Reached when no spider pair qualifies.
		return null;
	}
	
}
