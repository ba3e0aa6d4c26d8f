package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiDiAL;

/**
* Rule to do the following:
* if you have a diagram of the form (PandQ)or(PandR)or ..., then
* (Pand(QorR))or ...
*/


public class RuleDistributeMergeAnds extends RuleWithChoice {

/**
* Private constructor since singleton
*/
private RuleDistributeMergeAnds(){
	super("(PandQ)or(PandR)or... -> (Pand(QorR))or...");
}

/**
 * Lazily created single shared instance; creation is not synchronized, so two threads calling
 * getRule at once could each build one.
 */
private static Rule example = null;

/**
* Static constructor of object, using singleton pattern
*/
public static Rule getRule(){
	if (example==null){
		example = new RuleDistributeMergeAnds();
	}
	return example;
}

public boolean isInvertible(){
	return true;
}

public boolean canApplyTo(Diagram d){
	if (!(d instanceof OrCompoundDiagram)){return false;}
	OrCompoundDiagram ocd = (OrCompoundDiagram)d;
	Vector children = ocd.getChildren();
	for (int i=0; i<children.size(); i++){
		Diagram child1 = (Diagram)children.get(i);
		if (child1 instanceof AndCompoundDiagram){
			AndCompoundDiagram andChild1 = (AndCompoundDiagram)child1;
			Vector grandchildren1 = andChild1.getChildren();
			for (int j=i+1; j<children.size(); j++){
				Diagram child2 = (Diagram)children.get(j);
				if (!(child2 instanceof AndCompoundDiagram)){continue;}
				AndCompoundDiagram andChild2 = (AndCompoundDiagram)child2;
				Vector grandchildren2 = andChild2.getChildren();
				// we have a possible pair of possible AND's to attempt to apply this rule to
				// need to find grandchildren in common
				Vector childrenInCommon = new Vector();
				boolean hasMatched[] = new boolean[grandchildren2.size()];
				for (int k=0; k<hasMatched.length; k++){hasMatched[k] = false;}
				// Matching is one to one: each conjunct of the second AND is marked once used, so
				// a repeated conjunct counts as common only as often as it appears in both.
				for (int k=0; k<grandchildren1.size(); k++){
					Diagram gc1 = (Diagram)grandchildren1.get(k);
					for (int l=0; l<grandchildren2.size(); l++){
						if (!hasMatched[l]){
							Diagram gc2 = (Diagram)grandchildren2.get(l);
							if (gc1.equals(gc2)){
								childrenInCommon.add(gc1);
								hasMatched[l]=true;
								break;
							}
						}
					}
				}
				// common material childrenInCommon needs to be extracted
				// form all possible subsets of childrenInCommon, but none empty
				// and none as large as grandchildren1 or grandchildren2
				Vector commonParts = Utilities.powerSet(childrenInCommon);
				// remove things in commonParts that should not be there
				for (int k=0; k<commonParts.size(); k++){
					Vector commonPart = (Vector)commonParts.get(k);
					// Drops the empty subset and any subset as large as either conjunction, so
					// each side keeps at least one leftover conjunct. Example: (A and B) with (A
					// and B and C) gives common {A,B}; only {A} and {B} survive.
					if (commonPart.size()==0 || commonPart.size()==grandchildren1.size() || commonPart.size()==grandchildren2.size()){
						// Removing shifts later entries down, so k is stepped back to recheck the
						// same index.
						commonParts.remove(commonPart);
						k--;
					}
				}
				// now we have all the options for common material
				if (commonParts.size()>0){
					// we have possibilities
					return true;
				}
			}
		}
	}
	// if we got this far, then we don't have viable possibilities
	return false;
}


public Vector getApplicationPossibilities(Diagram d){
	Vector result = new Vector();
	if (!(d instanceof OrCompoundDiagram)){return result;}
	OrCompoundDiagram ocd = (OrCompoundDiagram)d;
	Vector children = ocd.getChildren();
	for (int i=0; i<children.size(); i++){
		Diagram child1 = (Diagram)children.get(i);
		if (child1 instanceof AndCompoundDiagram){
			AndCompoundDiagram andChild1 = (AndCompoundDiagram)child1;
			Vector grandchildren1 = andChild1.getChildren();
			for (int j=i+1; j<children.size(); j++){
				Diagram child2 = (Diagram)children.get(j);
				if (!(child2 instanceof AndCompoundDiagram)){continue;}
				AndCompoundDiagram andChild2 = (AndCompoundDiagram)child2;
				Vector grandchildren2 = andChild2.getChildren();
				// we have a possible pair of possible AND's to attempt to apply this rule to
				// need to find grandchildren in common
				Vector childrenInCommon = new Vector();
				boolean hasMatched[] = new boolean[grandchildren2.size()];
				for (int k=0; k<hasMatched.length; k++){hasMatched[k] = false;}
				for (int k=0; k<grandchildren1.size(); k++){
					Diagram gc1 = (Diagram)grandchildren1.get(k);
					for (int l=0; l<grandchildren2.size(); l++){
						if (!hasMatched[l]){
							Diagram gc2 = (Diagram)grandchildren2.get(l);
							if (gc1.equals(gc2)){
								childrenInCommon.add(gc1);
								hasMatched[l]=true;
								break;
							}
						}
					}
				}
				// common material childrenInCommon needs to be extracted
				// form all possible subsets of childrenInCommon, but none empty
				// and none as large as grandchildren1 or grandchildren2
				Vector commonParts = Utilities.powerSet(childrenInCommon);
				// remove things in commonParts that should not be there
				for (int k=0; k<commonParts.size(); k++){
					Vector commonPart = (Vector)commonParts.get(k);
					if (commonPart.size()==0 || commonPart.size()==grandchildren1.size() || commonPart.size()==grandchildren2.size()){
						commonParts.remove(commonPart);
						k--;
					}
				}
				// now we have all the options for common material
				for (int k=0; k<commonParts.size(); k++){
					Vector commonPart = (Vector)commonParts.get(k);
					// One application per allowed common subset, so a pair sharing two conjuncts
					// yields two choices.
					RuleAppliesToDiDiAL spec = new RuleAppliesToDiDiAL(d,andChild1,andChild2,commonPart);
					result.add(spec);
				}
			}
		}
	}
	return result;
}

public Diagram applyRule(RuleApplicationSpec r){
	RuleAppliesToDiDiAL radi = (RuleAppliesToDiDiAL)r;
	OrCompoundDiagram ocd = (OrCompoundDiagram)radi.d;
	Object o = radi.others;
	Vector commonPart = (Vector)o;
	AndCompoundDiagram andChild1 = (AndCompoundDiagram)radi.d1;
	AndCompoundDiagram andChild2 = (AndCompoundDiagram)radi.d2;

	// get rid of common parts in andChild1
	Vector gChildren1 = (Vector) andChild1.getChildren().clone();
	Vector childrenToRemove = new Vector();
	for (int j = 0; j<commonPart.size(); j++){
		Diagram d2 = (Diagram)commonPart.get(j);
		for (int i=0; i<gChildren1.size(); i++){
			Diagram d = (Diagram)gChildren1.get(i);
			if (d.equals(d2)){
				childrenToRemove.add(d);
				break;
			}
		}
	}
	// removeAll drops every element equal to a listed one, so a conjunct that appears twice in the
	// AND is removed entirely, not once.
	gChildren1.removeAll(childrenToRemove);
	// get rid of common parts in andChild2
	Vector gChildren2 = (Vector) andChild2.getChildren().clone();
	childrenToRemove = new Vector();
	for (int j = 0; j<commonPart.size(); j++){
		Diagram d2 = (Diagram)commonPart.get(j);
		for (int i=0; i<gChildren2.size(); i++){
			Diagram d = (Diagram)gChildren2.get(i);
			if (d.equals(d2)){
				childrenToRemove.add(d);
				break;
			}
		}
	}
	gChildren2.removeAll(childrenToRemove);

	Diagram acd1 = null;
	// A single leftover conjunct is used directly rather than wrapped in a one-child AND;
	// canApplyTo's size filter keeps at least one leftover.
	if (gChildren1.size()>1){
		acd1 = new AndCompoundDiagram(gChildren1,"Q");
	} else {
		acd1 = (Diagram)gChildren1.get(0);
	}
	Diagram acd2 = null;
	if (gChildren2.size()>1){
		acd2 = new AndCompoundDiagram(gChildren2,"R");
	} else {
		acd2 = (Diagram)gChildren2.get(0);
	}
	Vector temp = new Vector();
	temp.add(acd1);temp.add(acd2);
	OrCompoundDiagram ocd2 = new OrCompoundDiagram(temp,"QorR");
	Diagram rest = null;
	// Same unwrapping for the common part: one shared conjunct becomes P itself.
	if (commonPart.size()>1){
		rest = new AndCompoundDiagram(commonPart,"P");
	} else {
		rest = (Diagram)commonPart.get(0);
	}
	temp=new Vector();
	temp.add(ocd2);temp.add(rest);
	AndCompoundDiagram QorR_and_P = new AndCompoundDiagram(temp,"QorR and P");

	// now build the replacement diagram
	Vector originalChildren = (Vector)ocd.getChildren().clone();
	// remove the first occurrence of andChild1 and andChild2
	boolean haveRemoved1=false;boolean haveRemoved2=false;
	Vector toRemove = new Vector();
	for (int i=0; i<originalChildren.size(); i++){
		Diagram originalChild = (Diagram)originalChildren.get(i);
		// The else-if keeps one child from satisfying both flags when andChild1 equals andChild2.
		if ((!haveRemoved1) && originalChild.equals(andChild1)){
			toRemove.add(originalChild);
			haveRemoved1=true;
		} else if ((!haveRemoved2) && originalChild.equals(andChild2)){
			toRemove.add(originalChild);
			haveRemoved2=true;
		}
	}
	originalChildren.removeAll(toRemove);

	originalChildren.add(QorR_and_P);
	// If the pair were the only disjuncts, the merged AND replaces the whole OR instead of a
	// one-child OR.
	if (originalChildren.size() == 1){
		return QorR_and_P;
	} else {
		Diagram result = new OrCompoundDiagram(originalChildren, "outcome");
		return result;
	}
}


}
