package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToSpider;

/**
 * Deletes a spider whose habitat contains no shaded zone. Not invertible, since the removed spider
 * cannot be recovered from the result.
 */
public class RuleDeleteSpider extends RuleWithChoice {


		private RuleDeleteSpider() {
			super( "delete spider" );
		}
	

		private static Rule example = null;
		
		public static Rule getRule() { 
			if (example == null) example = new RuleDeleteSpider();
			return example;
		}

		public boolean isInvertible() { return false; }

		public boolean canApplyTo( Diagram d ) {
			if (d instanceof UnitaryDiagram) {
				UnitaryDiagram ud = (UnitaryDiagram)d;
				Vector spiders = ud.getSpiders();
				Vector shadedZones = ud.getCloneOfShadedZones();
				for (int i=0; i<spiders.size(); i++) {
					Spider s = (Spider) spiders.get(i);
					Vector habitat = (Vector) s.getHabitat().clone();
					int oldSize = habitat.size();
					// removeAll changes only the cloned habitat. The size stays the same exactly
					// when no habitat zone is shaded.
					habitat.removeAll(shadedZones);
					if (habitat.size() == oldSize) {
						return true;
					}	
				// we are subtracting the shaded zones from a clone of the habitat;
				// the spider only qualifies if none of its habitat zones is shaded.
				// look at next spider.
				}
				return false;
			}
			else return false;
		}

		public Vector getApplicationPossibilities( Diagram d ) {
			Vector result = new Vector();
			if (d instanceof UnitaryDiagram) {
				UnitaryDiagram ud = (UnitaryDiagram)d;
				Vector spiders = ud.getSpiders();
				Vector shadedZones = ud.getCloneOfShadedZones();
				for (int i=0; i<spiders.size(); i++) {
					Spider s = (Spider) spiders.get(i);
					Vector habitat = (Vector) s.getHabitat().clone();
					int oldSize = habitat.size();
					habitat.removeAll(shadedZones);
					if (habitat.size() == oldSize) {
						result.add(new RuleAppliesToSpider(d,s));
					}	
				// we are subtracting the shaded zones from a clone of the habitat;
				// the spider only qualifies if none of its habitat zones is shaded.
				// look at next spider.
				}
				return result;
			}
			else return result;
		}
		
		public Diagram applyRule( RuleApplicationSpec r) {

			RuleAppliesToSpider ras = (RuleAppliesToSpider) r;
			
			UnitaryDiagram d = (UnitaryDiagram)ras.d;
			Spider s = ras.s;
			
			// Spiders are matched by habitat rather than identity, because the spider objects in
			// the clone may differ from those in the request.
			Vector habitat = s.getHabitat();	

			UnitaryDiagram result = (UnitaryDiagram) d.getClone();
			Vector spiders = result.getSpiders();
			// remove the first spider in the clone with the same habitat
			for (int i=0; i<spiders.size(); i++) {
				Spider otherSpider = (Spider) spiders.get(i);
				Vector otherHabitat = otherSpider.getHabitat();
				if (habitat.containsAll(otherHabitat)
						&& otherHabitat.containsAll(habitat)) {
							spiders.remove(otherSpider);
				    	return result;
				}
			}
			// Null when the clone has no spider with this habitat.
			return null;
		}
}
