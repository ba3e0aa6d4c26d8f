package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesWithString;
import rwd.rules.inputspec.RuleAddContour;

/** Equalises contour sets, using a Proof */
public class ContourSetEqualiser {

	/**
	 * Returns a Proof that adds to every non-false unitary part of d
	 * each contour of d and other that it lacks.
	 * @return A valid Proof beginning with d
	 */
	
	public static Proof makeContourSetsEqual(Diagram d, Diagram other){
		Proof p = new Proof(d);
		
		Vector unitaryPieces = d.getUnitaryParts();
		Vector unionOfContours = new Vector();
		
		// Contours are collected from both diagrams in order of first appearance, with no repeats;
		// false parts are skipped because they have no contours.
		for(int i=0;i<unitaryPieces.size();i++){
			UnitaryDiagram ud = (UnitaryDiagram) unitaryPieces.get(i);
			if(!(ud instanceof FalseDiagram)){
				Vector contours = ud.getCloneOfContourSet();			
				for(int j=0;j<contours.size();j++){
					Contour c = (Contour)contours.get(j);
					if(!unionOfContours.contains(c)) unionOfContours.add(c);
				}
			}
		}
			
		unitaryPieces = other.getUnitaryParts();
		for(int i=0;i<unitaryPieces.size();i++){
			UnitaryDiagram ud = (UnitaryDiagram) unitaryPieces.get(i);
			if(!(ud instanceof FalseDiagram)){
				Vector contours = ud.getCloneOfContourSet();			
				for(int j=0;j<contours.size();j++){
					Contour c = (Contour)contours.get(j);
					if(!unionOfContours.contains(c)) unionOfContours.add(c);
				}
			}
		}

		for(int i=0;i<unionOfContours.size();i++){
			Diagram result;
			// Each call adds c to at most one part, so the call repeats until no non-false part
			// still lacks c.
			while( (result = tryToAddContour(d, (Contour)unionOfContours.get(i), p)) != null ){
				d = result;
			}
		}
		
		return p;
	}
	
	private static Diagram tryToAddContour(Diagram d, Contour c, Proof p){
		if(d instanceof UnitaryDiagram){
			if(d instanceof FalseDiagram) return null;
			UnitaryDiagram ud = (UnitaryDiagram)d;
			// A rule is applied only when the contour is missing; a unitary part that already has
			// it returns null, which ends the caller's loop.
			if(!ud.getCloneOfContourSet().contains(c)){
				Rule r = RuleAddContour.getRule();
				RuleApplicationSpec ras = new RuleAppliesWithString(d,c.toString());
				d = r.applyRule(ras);
				p.addStepAtEnd(r, ras, d);
				
				return d;
			} else {
				return null;
			}
		} else if(d instanceof CompoundDiagram){
			//add the contour to the first unitary part that lacks it
			Vector comps = d.getUnitaryParts();			
			for(int i=0;i<comps.size();i++){
				UnitaryDiagram ud = (UnitaryDiagram)comps.get(i);
				if( (ud instanceof FalseDiagram) || ud.getCloneOfContourSet().contains(c)) continue; //try next unitary part
				
				Rule r = RuleAddContour.getRule();
				RuleApplicationSpec ras = new RuleAppliesWithString(ud,c.toString());
				Diagram newud = r.applyRule(ras);

				//we have to somehow return a Diagram with newud as one of its
				//unitaryparts, instead of ud
				CompoundDiagram parent = d.getParentOf(ud);
				Vector children = parent.getChildren();
				Diagram result = d.getClone();
				int[] coords = d.getCoords(parent);
				CompoundDiagram newParent = (CompoundDiagram) result.getPartAt(coords);
				Vector resultingChildren = newParent.getChildren();
				
				resultingChildren.clear();
				for(int j=0;j<children.size();j++){
					Diagram child = (Diagram)children.get(j);
					// Matching is by reference, so only the exact part that was changed is
					// replaced, even when an equal sibling exists.
					if( child != ud )
						resultingChildren.add( child.getClone() );
					else {
						resultingChildren.add( newud );
					}
				}
				
				p.addStepAtEnd(r, ras, result);
				return result;
			}
			//not returned yet - so we're done with every unitarypart, and none need adding
			return null;
		} else {
			return null;
		}		
	}
		
}
