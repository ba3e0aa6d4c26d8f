package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;

/**
* Rule to do the following:
* if you have a diagram of the form Por(QandR)orS ..., then
* ((PorQ)and(PorR))orS ...
*/

public class RuleDistributeOrOverAnd extends RuleWithChoice{

private RuleDistributeOrOverAnd(){
	super("Por(QandR)or... -> ((PorQ)and(PorR))or...");
}

private static Rule example = null;

public static Rule getRule(){
	if (example==null){
		example = new RuleDistributeOrOverAnd();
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
		Diagram child = (Diagram)children.get(i);
		if (child instanceof AndCompoundDiagram){
			AndCompoundDiagram andChild = (AndCompoundDiagram)child;
			// we have a possible AND to extract from
			Vector PCandidates = (Vector)children.clone();
			PCandidates.remove(andChild);
			// removed the AND we are considering, so remaining terms are possibilities
			Vector andChildren = andChild.getChildren();
			int numAndChildren = andChildren.size();
			// An AND with no conjuncts cannot be split into Q and R.
			if (numAndChildren==0){continue;}
			Vector QCandidates = Utilities.powerSet(andChildren);
			Diagram qpart = (Diagram)andChildren.get(0);
			// keep only proper, non-empty subsets containing the first conjunct, so each Q/R split appears once
			Vector toRemove = new Vector();
			for (int j=0; j<QCandidates.size(); j++){
				Vector QCandidate = (Vector)QCandidates.get(j);
				// Requiring the first conjunct means a split and its complement are not both
				// listed. Example: A and B and C gives Q as {A}, {A,B} and {A,C}.
				if (QCandidate.size()==0 || QCandidate.size()==numAndChildren || (!QCandidate.contains(qpart))){
					toRemove.add(QCandidate);
				}
			}
			QCandidates.removeAll(toRemove);
			for (int j=0; j<PCandidates.size(); j++){
				Diagram P = (Diagram)PCandidates.get(j);
				for (int k=0; k<QCandidates.size(); k++){
					Vector Qchildren = (Vector)QCandidates.get(k);
					// Any P with any allowed Q is a valid application, so the first found
					// suffices.
					return true;
							}
						}
					}
		}
	// no possibilities, so return false
	return false;
}

public Vector getApplicationPossibilities(Diagram d){
	Vector result = new Vector();
	if (!(d instanceof OrCompoundDiagram)){return result;}
	OrCompoundDiagram ocd = (OrCompoundDiagram)d;
	Vector children = ocd.getChildren();
	for (int i=0; i<children.size(); i++){
		Diagram child = (Diagram)children.get(i);
		if (child instanceof AndCompoundDiagram){
			AndCompoundDiagram andChild = (AndCompoundDiagram)child;
			// we have a possible AND to extract from
			Vector PCandidates = (Vector)children.clone();
			PCandidates.remove(andChild);
			// removed the AND we are considering, so remaining terms are possibilities
			Vector andChildren = andChild.getChildren();
			int numAndChildren = andChildren.size();
			if (numAndChildren==0){continue;}
			Vector QCandidates = Utilities.powerSet(andChildren);
			Diagram qpart = (Diagram)andChildren.get(0);
			// keep only proper, non-empty subsets containing the first conjunct, so each Q/R split appears once
			Vector toRemove = new Vector();
			for (int j=0; j<QCandidates.size(); j++){
				Vector QCandidate = (Vector)QCandidates.get(j);
				if (QCandidate.size()==0 || QCandidate.size()==numAndChildren || (!QCandidate.contains(qpart))){
					toRemove.add(QCandidate);
				}
			}
			QCandidates.removeAll(toRemove);
			for (int j=0; j<PCandidates.size(); j++){
				Diagram P = (Diagram)PCandidates.get(j);
				for (int k=0; k<QCandidates.size(); k++){
					Vector Qchildren = (Vector)QCandidates.get(k);
					// for this (PorQ) specification, generate one rule application
					Vector spec = new Vector();
					// Spec layout is P, then the AND, then the Q conjuncts; applyRule reads it in
					// that order.
					spec.add(P);spec.add(andChild);spec.addAll(Qchildren);
					RuleAppliesToDiagramAndDiagrams radd=new RuleAppliesToDiagramAndDiagrams(d,spec);
					result.add(radd);
						}
					}
				}
		}
	return result;
}

public Diagram applyRule(RuleApplicationSpec r){
	RuleAppliesToDiagramAndDiagrams radd = (RuleAppliesToDiagramAndDiagrams)r;
	OrCompoundDiagram ocd = (OrCompoundDiagram)radd.d;
	// Cloned because P and the AND are removed from it below.
	Vector spec = (Vector)radd.others.clone();
	Diagram P = (Diagram)spec.get(0);
	CompoundDiagram andChild = (CompoundDiagram)spec.get(1);
	spec.remove(P);
	spec.remove(andChild);
	// now spec has those elements of Q that needs to be extracted from AND
	Vector rchildren = (Vector)andChild.getChildren().clone();
	// R is the AND's conjuncts minus Q, by equality; a conjunct equal to one in Q is removed as
	// well.
	rchildren.removeAll(spec);
	// now want the things in andChild but not in Q, this is an obvious projection

	Vector PorQAL = new Vector(); PorQAL.add(P); PorQAL.add(new AndCompoundDiagram(spec,"old"));
	Diagram PorQ = new OrCompoundDiagram(PorQAL,"PorQ");
	Vector PorRAL = new Vector(); PorRAL.add(P); PorRAL.add(new AndCompoundDiagram(rchildren,"AC"));
	Diagram PorR = new OrCompoundDiagram(PorRAL,"PorR");
	Vector conjuncts = new Vector();
	conjuncts.add(PorQ);conjuncts.add(PorR);
	Diagram PorQ_and_PorR = new AndCompoundDiagram(conjuncts,"PorQ_and_PorR");
	Vector originalChildren = (Vector)ocd.getChildren().clone();
	// Removes the first child equal to P and the first equal to the AND.
	originalChildren.remove(P);originalChildren.remove(andChild);
	originalChildren.add(PorQ_and_PorR);
	// If only the new AND remains, it is returned directly instead of a one-child OR.
	if (originalChildren.size()>1){
		return new OrCompoundDiagram(originalChildren,"outcome");
	} else {
		return (Diagram)originalChildren.get(0);
	}
}

		}
