/*
 * Splits a unitary diagram on one of its unshaded zones into a disjunction of two copies. In one
 * copy the zone is shaded; in the other the zone gains a spider that lives only in it. canApplyTo
 * and getApplicationPossibilities both take the zone set minus the shaded zones, and the
 * possibilities wrap each such zone with the diagram in a RuleAppliesToZone that applyRule reads
 * back. getRule hands out a single lazily built instance.
 */
package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToZone;

/**
 * @see rwd.rules.choicespec.RuleWithChoice
 * <p>This represents the Law of Excluded Middle: an unshaded zone is either
 * shaded or contains a further spider.
 */

public class RuleExcludedMiddle extends RuleWithChoice {

    private RuleExcludedMiddle() {
	super("excluded middle");
    }
	
    private static Rule example = null;
	
    /**
     * The instance is built on the first call, and the same one is returned on every later call.
     */
    public static Rule getRule() {
	if (example == null) example = new RuleExcludedMiddle();
	return example;
    }
	
    public boolean isInvertible() {
	return true;
    }
	
    public boolean canApplyTo(Diagram d) {
		
	if (d instanceof UnitaryDiagram) {
	    UnitaryDiagram ud = (UnitaryDiagram) d;
	    // Both vectors are clones, so removing the shaded zones leaves the diagram unchanged; any
	    // zone left over is unshaded and means the rule applies.
	    Vector zones = ud.getCloneOfZoneSet();
	    Vector shadedZones = ud.getCloneOfShadedZones();
	    zones.removeAll(shadedZones);
	    if (zones.size() > 0)
		return true;
	    return false;
	} else 
	    return false;
    }
	
    public Vector getApplicationPossibilities(Diagram d) {
		
	Vector result = new Vector();
		
	// A diagram that is not unitary gets an empty vector, one entry per unshaded zone otherwise.
	if (d instanceof UnitaryDiagram) {
	    UnitaryDiagram ud = (UnitaryDiagram) d;
	    Vector zones = ud.getCloneOfZoneSet();
	    Vector shadedZones = ud.getCloneOfShadedZones();
	    zones.removeAll(shadedZones);
	    for (int i = 0; i < zones.size(); i++) {
		Zone z = (Zone) zones.get(i);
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

	    // Each outcome is built on its own clone, so the shading and the new spider end up in
	    // different disjuncts.
	    UnitaryDiagram ud1 = (UnitaryDiagram) ud.getClone();
	    UnitaryDiagram ud2 = (UnitaryDiagram) ud.getClone();
			
	    ud1.shadeZone(z);
			
	    Vector habitat = new Vector();
	    habitat.add(z);
	    ud2.addSpider(habitat);
	    Vector diagrams = new Vector();
	    diagrams.add(ud1);
	    diagrams.add(ud2);
	    return new OrCompoundDiagram(diagrams, "outcome");
	} else
	    return null;
    }
	
}
