/*
 * Decides which contours of a unitary, non-false diagram may be removed and offers them as
 * choices, while the removal itself is handed to RuleDeleteContour. For each contour it builds
 * every zone over the remaining contours and finds the old zones that merge into it: those whose
 * containing set or excluding set equals the new zone's. A contour passes only if, for every new
 * zone, the matching old zones are all present or all absent, the present ones are all shaded or
 * all unshaded, and each spider's habitat holds all of the present ones or none. canApplyTo stops
 * at the first passing contour, while getApplicationPossibilities repeats the same test and lists
 * every passing one.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToContour;

public class RuleDeleteContourSimple extends RuleWithChoice {

	private RuleDeleteContourSimple() {
		super( "delete contour (simple)" );
	}
	
	/**
	 * Single shared instance, created on the first getRule call and returned by every later one.
	 */
	private static Rule example = null;
	
	public static Rule getRule() { 
		if (example == null) example = new RuleDeleteContourSimple();
		return example;
	}

	public boolean isInvertible() { return true; }

	public boolean canApplyTo( Diagram d ) {
		
		if (!(d instanceof UnitaryDiagram)) return false;
		if (d instanceof FalseDiagram) return false; 
		// With no contours there is nothing to delete, and the loop below would not run anyway.
		if (((UnitaryDiagram)d).getCloneOfContourSet().size() == 0) return false;

		UnitaryDiagram ud = (UnitaryDiagram) d;
		Vector contours = ud.getCloneOfContourSet();
		Vector oldZones = ud.getCloneOfZoneSet();
		// Every zone the current contours could form, whether present in the diagram or not; it is
		// computed once and reused for each candidate contour.
		Vector allPossOldZones = UnitaryDiagram.allPossibleZones(contours);		

		for (int i = 0; i < contours.size(); ++i) {
			
			Contour c = (Contour) contours.get(i);

			// Works on a copy so that removing the candidate does not disturb the contours list
			// that the outer loop indexes.
			Vector reducedCSet = (Vector)contours.clone();
			reducedCSet.remove(c);

			Vector allPossNewZones = UnitaryDiagram.allPossibleZones(reducedCSet);

			// Cleared by the first new zone that fails any of the three tests, and each failure
			// breaks out of the zone loop at once.
			boolean contourIsOK = true;

			for (int j = 0; j < allPossNewZones.size(); ++j) {
				
				Zone possNewZone = (Zone) allPossNewZones.get(j);

				// if all dotted zones are present or all are absent, fine. 

				boolean allAbsent = true;
				boolean allPresent = true;
								
				// Old zones match the new zone when their containing sets or their excluding sets
				// are equal. Example: with contours A and B, deleting B, and a new zone inside A,
				// the old zone inside A only matches by its containing set, and the old zone
				// inside both matches because both excluding sets are empty.
				for (int k = 0; k < allPossOldZones.size(); ++k) {
					Zone oldZone = (Zone) allPossOldZones.get(k);
					if (oldZone.getContainingContours().containsAll(possNewZone.getContainingContours()) &&
						possNewZone.getContainingContours().containsAll(oldZone.getContainingContours())
						||
						oldZone.getExcludingContours().containsAll(possNewZone.getExcludingContours()) &&
						possNewZone.getExcludingContours().containsAll(oldZone.getExcludingContours()) ) {

						// A mix of present and absent matches makes both flags false; with no
						// matches at all, both stay true.
						if (ud.getCloneOfZoneSet().contains(oldZone))
							allAbsent = false;						
						else
							allPresent = false;
					}
				}
				
				if (allAbsent || allPresent) {

					boolean allShaded = true;
					boolean allUnshaded = true;
					
					for (int k = 0; k < allPossOldZones.size(); ++k) {
						Zone oldZone = (Zone) allPossOldZones.get(k);
						// Only matches present in the diagram are weighed for shading, so absent
						// zones cannot affect this test.
						if (oldZones.contains(oldZone)) {
							if (oldZone.getContainingContours().containsAll(possNewZone.getContainingContours()) &&
								possNewZone.getContainingContours().containsAll(oldZone.getContainingContours())
								||
								oldZone.getExcludingContours().containsAll(possNewZone.getExcludingContours()) &&
								possNewZone.getExcludingContours().containsAll(oldZone.getExcludingContours()) ) {

								if (ud.containsShaded(oldZone))
									allUnshaded = false;						
								else
									allShaded = false;
							}
						}
					}
					
					// Reached only when the matched zones agree on presence and on shading; now
					// each spider is checked in turn.
					if (allUnshaded || allShaded) {
						
						// should now be OK as long as no spider has feet
						// which can't be transferred across. 
						for (int k = 0; k < ud.getSpiders().size(); ++k) {
							Spider s = (Spider) ud.getSpiders().get(k);
							
							boolean allHaveFeet = true;
							boolean allNoFeet = true;
							
							// A spider passes if its habitat contains every present matching zone
							// or none of them; mixed membership fails the contour.
							for (int zc = 0; zc < allPossOldZones.size(); ++zc) {
								Zone oldZone = (Zone) allPossOldZones.get(zc);
								if (oldZones.contains(oldZone)) 
									if (oldZone.getContainingContours().containsAll(
										possNewZone.getContainingContours()) &&
										  possNewZone.getContainingContours().containsAll(
												  			oldZone.getContainingContours())
										||
										oldZone.getExcludingContours().containsAll(
												possNewZone.getExcludingContours()) &&
										  possNewZone.getExcludingContours().containsAll(
												  			oldZone.getExcludingContours())  
										) 											
									if (s.getHabitat().contains(oldZone))
										allNoFeet = false;
									else
										allHaveFeet = false;
							}
								
							if (allNoFeet || allHaveFeet)
								continue; // spiders[k] is OK
							else
								// if we get here, there will be a spider
								// whose feet will be lost, so this
								// contour can't be deleted. 
								{ contourIsOK = false; break; }
						}
						
						// The break above leaves only the spider loop, so this second break is
						// needed to stop testing further new zones.
						if (!contourIsOK) break; // don't bother with remaining zones!
					}
					else
						{ contourIsOK = false; break; }
				}				
				else
					{ contourIsOK = false; break; }
			}

			// The first contour that passes for every new zone is enough for canApplyTo to answer
			// true.
			if (contourIsOK) return true;
		}			

		return false;
		// there doesn't seem to be any possibility ...
	}	

	/**
	 * Repeats canApplyTo's test line for line, so a change to one check must be made in both
	 * methods to keep them agreeing. It returns an empty vector in the same early cases.
	 */
	public Vector getApplicationPossibilities( Diagram d ) {
		
		Vector result = new Vector();

		if (!(d instanceof UnitaryDiagram)) return result;
		if (d instanceof FalseDiagram) return result; 
		if (((UnitaryDiagram)d).getCloneOfContourSet().size() == 0) return result;

		UnitaryDiagram ud = (UnitaryDiagram) d;
		Vector contours = ud.getCloneOfContourSet();
		Vector oldZones = ud.getCloneOfZoneSet();
		Vector allPossOldZones = UnitaryDiagram.allPossibleZones(contours);		

		for (int i = 0; i < contours.size(); ++i) {
			
			Contour c = (Contour) contours.get(i);

			Vector reducedCSet = (Vector)contours.clone();
			reducedCSet.remove(c);

			Vector allPossNewZones = UnitaryDiagram.allPossibleZones(reducedCSet);

			boolean contourIsOK = true;
			
			for (int j = 0; j < allPossNewZones.size(); ++j) {
				
				Zone possNewZone = (Zone) allPossNewZones.get(j);

				// if all dotted zones are present or all are absent, fine. 

				boolean allAbsent = true;
				boolean allPresent = true;
								
				for (int k = 0; k < allPossOldZones.size(); ++k) {
					Zone oldZone = (Zone) allPossOldZones.get(k);
					if (oldZone.getContainingContours().containsAll(possNewZone.getContainingContours()) &&
						possNewZone.getContainingContours().containsAll(oldZone.getContainingContours())
						||
						oldZone.getExcludingContours().containsAll(possNewZone.getExcludingContours()) &&
						possNewZone.getExcludingContours().containsAll(oldZone.getExcludingContours()) ) {

						if (ud.getCloneOfZoneSet().contains(oldZone))
							allAbsent = false;						
						else
							allPresent = false;
					}
				}
				
				if (allAbsent || allPresent) {

					boolean allShaded = true;
					boolean allUnshaded = true;
					
					for (int k = 0; k < allPossOldZones.size(); ++k) {
						Zone oldZone = (Zone) allPossOldZones.get(k);
						if (oldZones.contains(oldZone)) {
							if (oldZone.getContainingContours().containsAll(possNewZone.getContainingContours()) &&
								possNewZone.getContainingContours().containsAll(oldZone.getContainingContours())
								||
								oldZone.getExcludingContours().containsAll(possNewZone.getExcludingContours()) &&
								possNewZone.getExcludingContours().containsAll(oldZone.getExcludingContours()) ) {

								if (ud.containsShaded(oldZone))
									allUnshaded = false;						
								else
									allShaded = false;
							}
						}
					}
					
					if (allUnshaded || allShaded) {
						
						// should now be OK as long as no spider has feet
						// which can't be transferred across. 
						for (int k = 0; k < ud.getSpiders().size(); ++k) {
							Spider s = (Spider) ud.getSpiders().get(k);
							
							boolean allHaveFeet = true;
							boolean allNoFeet = true;
							
							for (int zc = 0; zc < allPossOldZones.size(); ++zc) {
								Zone oldZone = (Zone) allPossOldZones.get(zc);
								if (oldZones.contains(oldZone)) 
									if (oldZone.getContainingContours().containsAll(
										possNewZone.getContainingContours()) &&
										  possNewZone.getContainingContours().containsAll(
												  			oldZone.getContainingContours())
										||
										oldZone.getExcludingContours().containsAll(
												possNewZone.getExcludingContours()) &&
										  possNewZone.getExcludingContours().containsAll(
												  			oldZone.getExcludingContours())  
										) 											
									if (s.getHabitat().contains(oldZone))
										allNoFeet = false;
									else
										allHaveFeet = false;
							}
								
							if (allNoFeet || allHaveFeet)
								continue; // spiders[k] is OK
							else
								// if we get here, there will be a spider
								// whose feet will be lost, and the
								// whole thing is unsound. 
								{ contourIsOK = false; break; }
						}
						
						if (!contourIsOK) break; // don't bother with remaining zones!
					}
					else
						{ contourIsOK = false; break; }
				}				
				else
					{ contourIsOK = false; break; }
			}			

			// Each passing contour becomes its own choice, paired with the diagram it was found
			// in.
			if (contourIsOK) result.add(new RuleAppliesToContour(ud,c));
		}			

		return result;
	}	
	
	/**
	 * Delegates to RuleDeleteContour's shared instance, so this class only narrows which contours
	 * are offered; the result is whatever that rule builds from the same spec.
	 */
	public Diagram applyRule( RuleApplicationSpec r ) {
		
		return RuleDeleteContour.getRule().applyRule(r);
		
	}

}
