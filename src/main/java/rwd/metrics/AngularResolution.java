/*
 * Collects one angular-resolution delta for each place where two lines of a spider diagram meet.
 * Legs of the same spider that share a foot object are paired directly, and every arc is tested
 * against every leg of the diagram by endpoint proximity through near. Each delta gets the meeting
 * point first and the two far ends after it.
 */
package rwd.metrics;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.spiderdiagram.ConcreteSpider;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.deltas.AngularResolutionDelta;
import rwd.deltas.Delta;

/** Smallest angle between lines meeting at a vertex
 *
 */

public class AngularResolution extends SpiderMetric {

  public AngularResolution( ConcreteUnitaryDiagram cud, double weighting)
  {
    super( cud, weighting);
    name = "AngularResolutionMetric";
    key = "ARC";
  }

  public AngularResolution( ConcreteUnitaryDiagram cud)
  {
    super( cud);
    name = "AngularResolutionMetric";
    key = "ARC";
  }

  /**
   * A null diagram returns at once and leaves any earlier deltas list in place; otherwise the list
   * is rebuilt from scratch on each call.
   */
  public void initDeltas(ConcreteUnitaryDiagram cud) {
  	if (cud == null) {
  	return;}
  	else {
		deltas = new Vector();
  	Set spiders = cud.getConcreteSpiders();
  	Iterator i = spiders.iterator();

  	while (i.hasNext()) {
  		ConcreteSpider spider = (ConcreteSpider)i.next();
  		// Indexing a copy with k starting at j+1 visits each unordered pair of legs exactly once.
  		List legs = new Vector(spider.getLegs());
  		for (int j=0; j<legs.size(); j++) {
  			ConcreteSpiderLeg leg1 = (ConcreteSpiderLeg)legs.get(j);
  			for (int k=j+1; k<legs.size(); k++) {
  				ConcreteSpiderLeg leg2 = (ConcreteSpiderLeg)legs.get(k);
  				ConcreteSpiderFoot s1 = leg1.getSource();
  				ConcreteSpiderFoot t1 = leg1.getTarget();
  				ConcreteSpiderFoot s2 = leg2.getSource();
  				ConcreteSpiderFoot t2 = leg2.getTarget();

  				// Feet are compared by reference, so only a shared foot object counts as a meeting
  				// point.
  				if (s1 == s2) {
  					Delta delta = new AngularResolutionDelta(s1, t1, t2);
  					deltas.add(delta);
  				}
  				else if (s1 == t2) {
  					Delta delta = new AngularResolutionDelta(s1, t1, s2);
  					deltas.add(delta);
  				}
  				else if (t1 == s2) {
  					Delta delta = new AngularResolutionDelta(t1, s1, t2);
  					deltas.add(delta);
  				}
  				// This is a separate if, so two legs sharing both feet yield two deltas, one for
  				// each end.
  				if (t1 == t2) {
  					Delta delta = new AngularResolutionDelta(t1, s1, s2);
  					deltas.add(delta);
  				}
  			}
  		}
  	}

  	List arcs = new Vector(cud.getConcreteArcs());
  	List legs = new Vector(cud.getConcreteLegs());
  	for (int k=0; k<arcs.size(); k++) {
  		ConcreteArc arc = (ConcreteArc)arcs.get(k);
  		ConcreteArcEnd s1 = arc.getStart();
  		ConcreteArcEnd t1 = arc.getEnd();
  		for (int l=0; l<legs.size(); l++) {
  			ConcreteSpiderLeg leg = (ConcreteSpiderLeg)legs.get(l);
				ConcreteSpiderFoot s2 = leg.getSource();
  			ConcreteSpiderFoot t2 = leg.getTarget();

  				// Arc ends and feet are different types, so they are matched by position; the
  				// else-if chain keeps only the first match, giving at most one delta per arc and
  				// leg pair.
  				if (near(s1, s2)) {
  					Delta delta = new AngularResolutionDelta(s1, t1, t2);
  					deltas.add(delta);
  				}
  				else if (near(s1, t2)) {
  					Delta delta = new AngularResolutionDelta(s1, t1, s2);
  					deltas.add(delta);
  				}
  				else if (near(t1, s2)) {
  					Delta delta = new AngularResolutionDelta(t1, s1, t2);
  					deltas.add(delta);
  				}
  				else if (near(t1, t2)) {
  					Delta delta = new AngularResolutionDelta(t1, s1, s2);
  					deltas.add(delta);
  				}
  		}
		}
  	}
  } 
	
  protected boolean near(ConcreteArcEnd item1, ConcreteSpiderFoot item2) {
  	double x1 = item1.getX();
  	double y1 = item1.getY();
  	double x2 = item2.getX();
  	double y2 = item2.getY();
  	double d = ((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1));
  	// d is the squared distance, so the cutoff is a distance under about 3.16; an offset of (3,1)
  	// gives exactly 10 and is not near.
  	if (Math.abs(d) < 10)
  	 return true;
  	else return false;
  } 
}
