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
* if you have a diagram of the form (PorQ)and(PorR)and ..., then
* (Por(QandR))and ...
*/


public class RuleDistributeMergeOrs extends RuleWithChoice {

/**
* Private constructor since singleton
*/
private RuleDistributeMergeOrs(){
	super("(PorQ)and(PorR)or... -> (Por(QandR))and...");
}

private static Rule example = null;

/**
* Static constructor of object, using singleton pattern
*/
public static Rule getRule(){
	if (example==null){
		example = new RuleDistributeMergeOrs();
	}
	return example;
}

public boolean isInvertible(){
	return true;
}

public boolean canApplyTo(Diagram d){
	if (!(d instanceof AndCompoundDiagram)){return false;}
	AndCompoundDiagram acd = (AndCompoundDiagram)d;
	Vector children = acd.getChildren();
	for (int i=0; i<children.size(); i++){
		Diagram child1 = (Diagram)children.get(i);
		if (child1 instanceof OrCompoundDiagram){
			OrCompoundDiagram orChild1 = (OrCompoundDiagram)child1;
			Vector grandchildren1 = orChild1.getChildren();
			for (int j=i+1; j<children.size(); j++){
				Diagram child2 = (Diagram)children.get(j);
				if (!(child2 instanceof OrCompoundDiagram)){continue;}
				OrCompoundDiagram orChild2 = (OrCompoundDiagram)child2;
				Vector grandchildren2 = orChild2.getChildren();
				// we have a possible pair of possible OR's to attempt to apply this rule to
				// need to find grandchildren in common
				Vector childrenInCommon = new Vector();
				// Each disjunct of the second OR can match only one disjunct of the first, so
				// duplicates are counted pairwise.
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
					// Same filter as the AND version: the shared part must be non-empty and
					// strictly smaller than each disjunction, leaving both Q and R non-empty.
					if (commonPart.size()==0 || commonPart.size()==grandchildren1.size() || commonPart.size()==grandchildren2.size()){
						commonParts.remove(commonPart);
						// Step back after removal so the element shifted into index k is not
						// skipped.
						k--;
					}
				}
				// now we have all the options for common material
				if (commonParts.size()>0){
					// we have possibilities
					Vector commonPart = (Vector)commonParts.get(0);
					Vector spec = new Vector();
					spec.add(orChild1);spec.add(orChild2);spec.add(commonPart);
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
	if (!(d instanceof AndCompoundDiagram)){return result;}
	AndCompoundDiagram acd = (AndCompoundDiagram)d;
	Vector children = acd.getChildren();
	for (int i=0; i<children.size(); i++){
		Diagram child1 = (Diagram)children.get(i);
		if (child1 instanceof OrCompoundDiagram){
			OrCompoundDiagram orChild1 = (OrCompoundDiagram)child1;
			Vector grandchildren1 = orChild1.getChildren();
			for (int j=i+1; j<children.size(); j++){
				Diagram child2 = (Diagram)children.get(j);
				if (!(child2 instanceof OrCompoundDiagram)){continue;}
				OrCompoundDiagram orChild2 = (OrCompoundDiagram)child2;
				Vector grandchildren2 = orChild2.getChildren();
				// we have a possible pair of possible OR's to attempt to apply this rule to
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
					// One application per allowed common subset of this pair of OR children.
					RuleAppliesToDiDiAL spec = new RuleAppliesToDiDiAL(d,orChild1,orChild2,commonPart);
					result.add(spec);
				}
			}
		}
	}
	return result;
}

public Diagram applyRule(RuleApplicationSpec r){
	RuleAppliesToDiDiAL radda = (RuleAppliesToDiDiAL)r;

	AndCompoundDiagram acd = (AndCompoundDiagram)radda.d;
	Vector commonPart = radda.others;
	OrCompoundDiagram orChild1 = (OrCompoundDiagram)radda.d1;
	OrCompoundDiagram orChild2 = (OrCompoundDiagram)radda.d2;

	// get rid of common parts in orChild1
	Vector gChildren1 = (Vector) orChild1.getChildren().clone();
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
	// removeAll strips every equal element, so a repeated disjunct goes entirely.
	gChildren1.removeAll(childrenToRemove);
	// get rid of common parts in orChild2
	Vector gChildren2 = (Vector) orChild2.getChildren().clone();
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

	Diagram ocd1 = null;
	// A lone remaining disjunct stands on its own rather than inside a one-child OR.
	if (gChildren1.size()>1){
		ocd1 = new OrCompoundDiagram(gChildren1,"Q");
	} else {
		ocd1 = (Diagram)gChildren1.get(0);
	}
	Diagram ocd2 = null;
	if (gChildren2.size()>1){
		ocd2 = new OrCompoundDiagram(gChildren2,"R");
	} else {
		ocd2 = (Diagram)gChildren2.get(0);
	}
	Vector temp = new Vector();
	temp.add(ocd1);temp.add(ocd2);
	AndCompoundDiagram acd2 = new AndCompoundDiagram(temp,"QandR");
	Diagram rest = null;
	// One shared disjunct becomes P directly; several are grouped into an OR.
	if (commonPart.size()>1){
		rest = new OrCompoundDiagram(commonPart,"P");
	} else {
		rest = (Diagram)commonPart.get(0);
	}
	temp=new Vector();
	temp.add(acd2);temp.add(rest);
	OrCompoundDiagram QandR_or_P = new OrCompoundDiagram(temp,"QandR or P");

	// now build the replacement diagram
	Vector originalChildren = (Vector)acd.getChildren().clone();
	// Vector.remove uses equals and drops only the first match for each child.
	originalChildren.remove(orChild1);originalChildren.remove(orChild2);
	originalChildren.add(QandR_or_P);
	// When the pair were the only conjuncts, the new OR is returned alone.
	if (originalChildren.size() == 1){
		return QandR_or_P;
	} else {
		return new AndCompoundDiagram(originalChildren, "outcome");
	}

}


}
