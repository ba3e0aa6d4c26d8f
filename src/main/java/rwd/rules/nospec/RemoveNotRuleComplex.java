/*
 * Replaces the negation of a unitary diagram with a disjunction of unitary diagrams over the same
 * zones. canApplyTo admits only a NotCompoundDiagram whose first child is a non-false unitary
 * diagram. That child must have single-zone spiders, as many zones as powerSet gives subsets of
 * its contours, and at least some shading or a spider. applyRule then works zone by zone on a copy
 * stripped of shading and spiders, and builds children from each zone's spider count and shading.
 */
package rwd.rules.nospec;

import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;

/**
 * Expands Not(d) of a unitary diagram d into a disjunction of unitary diagrams.
 */
public class RemoveNotRuleComplex extends RuleNoSpec {
	private RemoveNotRuleComplex() {
		super("Not(d) is expanded - complex");
	}
	
	private static Rule example = null;
	
	public static Rule getRule(){
		if(example == null){
			example = new RemoveNotRuleComplex();
		}
		return example;
	}
	
	public boolean isInvertible(){
		return true;
	}
	
	public boolean canApplyTo(Diagram d){
		if(! (d instanceof NotCompoundDiagram) ) {
			return false;
		} else {
			Diagram child = (Diagram) ((NotCompoundDiagram) d).getChildren().get(0);
			if(! (child instanceof UnitaryDiagram)) {
				return false;
			}
			else if(child instanceof FalseDiagram) {  //No false basis
				return false;
			}
			else {
				UnitaryDiagram ud = (UnitaryDiagram) child;
				for(int si = 0; si < ud.getSpiders().size(); si++) {
					Spider s = (Spider) ud.getSpiders().get(si);
					if(s.getHabitat().size() > 1) return false;
				}

				Vector allZones = Utilities.powerSet(ud.getCloneOfContourSet());
				// The zone count must equal the number of subsets powerSet returns for the contour
				// set; with 2 contours that is 4 zones.
				if(ud.getNumZones() != allZones.size()) return false;
				
				if(ud.getNumShadedZones() > 0 || ud.getSpiders().size() > 0) return true;
				return false;
			}
		}
	}
			
	public Diagram applyRule(RuleApplicationSpec r){


		// The spec's d must be the NotCompoundDiagram itself, and its first child is the diagram
		// being expanded.
		NotCompoundDiagram ncd = (NotCompoundDiagram)r.d;
		UnitaryDiagram ud = (UnitaryDiagram)ncd.getChildren().get(0);
		//clone the diagram, ensure that it has NO shading or spiders.
		UnitaryDiagram basicUD = (UnitaryDiagram) ud.getClone();
		// Shading and spiders are cleared only on the clone, while ud is still read below for
		// spider counts and shading.
		basicUD.clearShadedZones();
		basicUD.getSpiders().clear();
		
		Vector newChildren = new Vector();
		//foreach zone
		for(Iterator zi = basicUD.getZoneIterator(); zi.hasNext(); ){
			Zone z = (Zone) zi.next();
			//count number of spiders which are in that zone
			int numSpiders = 0;
			for(int j = 0; j < ud.getSpiders().size(); j++){
				Spider s = (Spider) ud.getSpiders().get(j);
				if(s.getHabitat().contains(z))
					numSpiders++;
			}
			//foreach 0 .. numSpiders - 1
			for(int j = 0; j < numSpiders; j++){
				UnitaryDiagram child = (UnitaryDiagram) basicUD.getClone();
				//add that many spiders
				for(int k = 0; k < j; k++){
					Vector hab = new Vector();
					hab.add(z);
					child.addSpider(hab);
				}
				//and that one shaded zone
				Vector hab = new Vector();
				hab.add(z);
				child.setShadedZones(hab);
				newChildren.add(child);
			}
			// For example, a shaded zone with 2 spiders yields two shaded children from the loop
			// above, one with 0 spiders and one with 1. It also yields this unshaded child with 3
			// spiders. An unshaded zone with no spiders adds nothing.
			if(ud.containsShaded(z)){
				UnitaryDiagram child = (UnitaryDiagram) basicUD.getClone();
				//add numSpiders + 1 spiders
				for(int k = 0; k < (numSpiders + 1); k++){
					Vector hab = new Vector();
					hab.add(z);
					child.addSpider(hab);
				}
				newChildren.add(child);
			}
		}
		//return a compound diagram with those children
		if(newChildren.size() > 1)
			return new OrCompoundDiagram(newChildren, "orcd");
		else
			return (Diagram) newChildren.get(0);

	}

}
