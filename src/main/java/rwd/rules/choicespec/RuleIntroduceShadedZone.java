/*
 * Offers each zone that the contours of a unitary, non-FalseDiagram diagram could form but the
 * diagram lacks, and adds the chosen one as a shaded zone. canApplyTo and
 * getApplicationPossibilities compute the missing zones the same way: all possible zones over the
 * contour set, minus the zones present. Each missing zone becomes a RuleAppliesToZone, which
 * applyRule consumes. getRule builds a single instance lazily.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToZone;

/**
 * @see rwd.rules.choicespec.RuleWithChoice
 * 
 * <p>This represents the following choice: adding a zone that is missing
 * from the diagram, which is then shaded.
 */

public class RuleIntroduceShadedZone extends RuleWithChoice {

    private RuleIntroduceShadedZone() {
	super("add shaded zone");
    }
	
    private static Rule example = null;
	
    public static Rule getRule() {
	if (example == null) example = new RuleIntroduceShadedZone();
	return example;
    }
	
    public boolean isInvertible() {
	return true;
    }
	
    public boolean canApplyTo(Diagram d) {
		
	if (d instanceof UnitaryDiagram && !(d instanceof FalseDiagram)) {
	    UnitaryDiagram ud = (UnitaryDiagram) d;
	    // allPossibleZones works from the cloned contour set, and removing the present zones
	    // leaves only those the diagram is missing; one or more left means the rule applies.
	    Vector allZones = UnitaryDiagram.allPossibleZones(ud.getCloneOfContourSet());
	    allZones.removeAll(ud.getCloneOfZoneSet());
	    if (allZones.size() > 0)
		return true;
	    return false;
	} else 
	    return false;
    }
	
    public Vector getApplicationPossibilities(Diagram d) {
		
	Vector result = new Vector();
		
	if (d instanceof UnitaryDiagram && !(d instanceof FalseDiagram)) {
	    UnitaryDiagram ud = (UnitaryDiagram) d;
	    Vector allZones = UnitaryDiagram.allPossibleZones(ud.getCloneOfContourSet());
	    allZones.removeAll(ud.getCloneOfZoneSet());
	    // One RuleAppliesToZone per missing zone, in the order allPossibleZones listed them.
	    for (int i = 0; i < allZones.size(); i++) {
		Zone z = (Zone) allZones.get(i);
		result.add(new RuleAppliesToZone(d, z));
	    }			
	}
		
	return result;
    }
	
    public Diagram applyRule(RuleApplicationSpec r) {
	RuleAppliesToZone raz = (RuleAppliesToZone) r;
	Diagram d = raz.d;
	if (d instanceof UnitaryDiagram) {
	    UnitaryDiagram ud = (UnitaryDiagram) raz.d;
	    Zone z = raz.z;
	    // Working on a clone leaves the input diagram unchanged; the zone is added and then shaded
	    // in that clone.
	    UnitaryDiagram result = (UnitaryDiagram) ud.getClone();
	    result.addZone(z);
	    result.shadeZone(z);
	    return result;
	} else
	    return null;
    }

    /**
     * Small check that builds a diagram with a single zone made from two empty vectors, then
     * prints whether the rule applies and which possibilities it lists.
     */
    public static void main(String[] args) {
	Zone z = Zone.getZone(new Vector(), new Vector());
	Vector zones = new Vector();
	zones.add(z);
	UnitaryDiagram ud = new UnitaryDiagram(zones, "test");
	System.out.println("RuleIntroduceShadedZone can be applied:" +
			   getRule().canApplyTo(ud));
	System.out.println("RuleIntroduceShadedZone can be applied:" +
			   ((RuleWithChoice) getRule()).getApplicationPossibilities(ud));
    }
	
}
