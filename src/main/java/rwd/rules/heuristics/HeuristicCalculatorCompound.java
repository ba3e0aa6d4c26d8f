/*
 * Estimates the cost of getting from one diagram to another by comparing measure lists that
 * CompoundMeasureCalculator produces at three stages: the cloned diagrams for contours, the
 * diagrams returned by calcCF for zones, and the diagrams returned by calcVF for shading, spiders,
 * and/or and not counts. Every list measure comes back as a two-entry array; each entry is
 * compared separately and the larger difference is kept. main runs random proofs through this and
 * DefaultCostCalculator and stops at the first proof where the estimate exceeds the cost.
 */
package rwd.rules.heuristics;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.rules.Proof;
import rwd.rules.ProofFileUser;
import rwd.rules.ProofGetterRandom;
import rwd.rules.Rule;

/** Implements a heuristic via measures for compound sentences. */

public class HeuristicCalculatorCompound implements HeuristicCalculator {

	/**
	 * When true, calcHeuristic prints every partial measure; main turns it on only to rerun the
	 * first proof whose estimate beats its cost.
	 */
	public static boolean debug = false;

	/**
	 * Result is max(c1, c2) + addZone + remZone + max(addShading + remShading, addSpiders/2,
	 * remSpiders/2, andNum, orNum) + notMeasure. For example c1=2, c2=1, addZone=1, remZone=0,
	 * shading 1+0, addSpiders=4, remSpiders=0, andNum=0, orNum=1, notMeasure=0 gives
	 * 2+1+0+max(1,2,0,0,1)+0 = 5.
	 */
	public double calcHeuristic(Diagram d1, Diagram d2) {
		try {
			// work on copies so the given diagrams are not changed
			d1 = d1.getClone();
			d2 = d2.getClone();

			double result = 0.0;

			double c1 = 0.0;
			double c2 = 0.0;
			double addZone = 0.0;
			double remZone = 0.0;
			double addShading = 0.0;
			double remShading = 0.0;
			double addSpiders = 0.0;
			double remSpiders = 0.0;
			double notMeasure = 0.0;

			// Calculate the measures

			CompoundMeasureCalculator cmc1 = new CompoundMeasureCalculator(d1);
			CompoundMeasureCalculator cmc2 = new CompoundMeasureCalculator(d2);
			Vector[] r1 = cmc1.calcMeasuresList("Contour");
			Vector[] r2 = cmc2.calcMeasuresList("Contour");
			// Both clones are taken before either removeAll so each side loses what the other
			// originally held. With r1[0]={a,b} and r2[0]={b,c} this gives 1+1=2; removing
			// straight from r1[0] first would leave b in r2[0] and give 1+2=3.
			Vector r1clone = (Vector) r1[0].clone();
			Vector r2clone = (Vector) r2[0].clone();
			r1[0].removeAll(r2clone);
			r2[0].removeAll(r1clone);
			c1 = r1[0].size() + r2[0].size();
			r1clone = (Vector) r1[1].clone();
			r2clone = (Vector) r2[1].clone();
			r1[1].removeAll(r2clone);
			r2[1].removeAll(r1clone);
			c2 = r1[1].size() + r2[1].size();

			// we use d1, d2 rather than r1, r2 here:
			Diagram cf1 = CompoundMeasureCalculator.calcCF(d1, d2);
			// calcCF is called with the arguments in both orders, and the two results, not d1 and
			// d2, feed every later measure.
			Diagram cf2 = CompoundMeasureCalculator.calcCF(d2, d1);
			cmc1 = new CompoundMeasureCalculator(cf1);
			cmc2 = new CompoundMeasureCalculator(cf2);

			r1 = cmc1.calcMeasuresList("Zone");
			r2 = cmc2.calcMeasuresList("Zone");
			int[] addZoneA = new int[2];
			// Each flag is 0 or 1, so addZone and remZone each add at most 1 however many zones
			// differ between the lists.
			if (!r2[0].containsAll(r1[0])) {
				// r1 has some zone which r2 doesn't have
				addZoneA[0] = 1;
			}
			if (!r2[1].containsAll(r1[1])) {
				addZoneA[1] = 1;
			}
			addZone = Math.max(addZoneA[0], addZoneA[1]);

			int[] remZoneA = new int[2];
			if (!r1[0].containsAll(r2[0])) {
				remZoneA[0] = 1;
			}
			if (!r1[1].containsAll(r2[1])) {
				remZoneA[1] = 1;
			}
			remZone = Math.max(remZoneA[0], remZoneA[1]);
			
			// shadings
			Diagram vf1 = CompoundMeasureCalculator.calcVF(cf1);
			// vf1 and vf2 are built from cf1 and cf2, so the shading and spider measures see the
			// effect of both derivation steps.
			Diagram vf2 = CompoundMeasureCalculator.calcVF(cf2);
			cmc1 = new CompoundMeasureCalculator(vf1);
			cmc2 = new CompoundMeasureCalculator(vf2);
			r1 = cmc1.calcMeasuresList("Shading");
			r2 = cmc2.calcMeasuresList("Shading");
			int[] addShadingA = new int[2];
			// Here the test runs the other way from the zone tests: addShading flags entries of r2
			// missing from r1, and remShading flags entries of r1 missing from r2.
			if (!r1[0].containsAll(r2[0])) {
				addShadingA[0] = 1;
			}
			if (!r1[1].containsAll(r2[1])) {
				addShadingA[1] = 1;
			}
			addShading = Math.max(addShadingA[0], addShadingA[1]);
			int[] remShadingA = new int[2];
			if (!r2[0].containsAll(r1[0])) {
				remShadingA[0] = 1;
			}
			if (!r2[1].containsAll(r1[1])) {
				remShadingA[1] = 1;
			}
			remShading = Math.max(remShadingA[0], remShadingA[1]);

			// Fresh calculators on the same vf diagrams; cmc1 and cmc2 are used again below for
			// the and/or and not counts.
			cmc1 = new CompoundMeasureCalculator(vf1);
			cmc2 = new CompoundMeasureCalculator(vf2);
			r1 = cmc1.calcMeasuresList("Spiders");
			r2 = cmc2.calcMeasuresList("Spiders");

			// spiders
			int[] addSpidersA = new int[2];
			// now, a spider from r2 is allowed to match a spider
			// in r1; the matches are crossed off each other.
			// we take the resulting r2 spider list and count it.

			Vector tmp1 = (Vector) r2[0].clone();
			Vector tmp2 = (Vector) r1[0].clone();
			Vector toRemove = new Vector();
			// find pairs of equal spiders between
			// two lists, and mark them to be removed:
			for (int i = 0; i < tmp1.size(); i++) {
				Spider s = (Spider) tmp1.get(i);
				Vector hab = s.getHabitat();
				
				Spider match = null;
				for (int j = 0; j < tmp2.size(); j++) {
					Spider other = (Spider) tmp2.get(j);
					Vector hab2 = other.getHabitat();
					
					if (hab.containsAll(hab2) && hab2.containsAll(hab)) {
						match = other;
						break;
					}
				}
				if (match != null) {
					tmp2.remove(match);
					toRemove.add(s);
				}
			}
			// remove all marked spider pairs
			tmp1.removeAll(toRemove);
			
			addSpidersA[0] = tmp1.size();
			
			tmp1 = (Vector) r2[1].clone();
			tmp2 = (Vector) r1[1].clone();
			toRemove = new Vector();
			for (int i = 0; i < tmp1.size(); i++) {
				Spider s = (Spider) tmp1.get(i);
				Vector hab = s.getHabitat();
				
				Spider match = null;
				for (int j = 0; j < tmp2.size(); j++) {
					Spider other = (Spider) tmp2.get(j);
					Vector hab2 = other.getHabitat();
					if (hab.containsAll(hab2) && hab2.containsAll(hab)) {
						match = other;
						break;
					}
				}
				if (match != null) {
					tmp2.remove(match);
					toRemove.add(s);
				}
			}
			tmp1.removeAll(toRemove);
			addSpidersA[1] = tmp1.size();
			
			addSpiders = Math.max(addSpidersA[0], addSpidersA[1]);
			// remove spider
			int[] remSpidersA = new int[2];
			
			// Same pairing with the roles swapped: counts spiders of r1 that find no equal-habitat
			// partner in r2.
			tmp1 = (Vector) r1[0].clone();
			tmp2 = (Vector) r2[0].clone();
			toRemove = new Vector();
			for (int i = 0; i < tmp1.size(); i++) {
				Spider s = (Spider) tmp1.get(i);
				Vector hab = s.getHabitat();
				
				Spider match = null;
				for (int j = 0; j < tmp2.size(); j++) {
					Spider other = (Spider) tmp2.get(j);
					Vector hab2 = other.getHabitat();
					if (hab.containsAll(hab2) && hab2.containsAll(hab)) {
						match = other;
						break;
					}
				}
				if (match != null) {
					tmp2.remove(match);
					toRemove.add(s);
				}
			}
			tmp1.removeAll(toRemove);
			remSpidersA[0] = tmp1.size();
			tmp1 = (Vector) r1[1].clone();
			tmp2 = (Vector) r2[1].clone();
			toRemove = new Vector();
			for (int i = 0; i < tmp1.size(); i++) {
				Spider s = (Spider) tmp1.get(i);
				Vector hab = s.getHabitat();
				
				Spider match = null;
				for (int j = 0; j < tmp2.size(); j++) {
					Spider other = (Spider) tmp2.get(j);
					Vector hab2 = other.getHabitat();
					if (hab.containsAll(hab2) && hab2.containsAll(hab)) {
						match = other;
						break;
					}
				}
				if (match != null) {
					tmp2.remove(match);
					toRemove.add(s);
				}
			}
			tmp1.removeAll(toRemove);
			remSpidersA[1] = tmp1.size();
			
			remSpiders = Math.max(remSpidersA[0], remSpidersA[1]);

			// and / or
			int[] andOr1 = cmc1.calcMeasuresNum("AndOrNum");
			// Entry 0 of each returned array feeds andNum and entry 1 feeds orNum.
			int[] andOr2 = cmc2.calcMeasuresNum("AndOrNum");
			// and:
			double andNum;
			// If only one count is zero, the score is 1 + log2 of the other; if both are non-zero,
			// it is |log2((a+1)/(b+1))|. Counts 3 and 0 give about 2.58, which the truncation
			// below turns into 2.0; counts 3 and 1 give exactly 1.
			if (andOr1[0] == 0 && andOr2[0] == 0) {
				andNum = 0;
			} else {
				if (andOr1[0] == 0) {
					andNum = 1 + (Math.log(andOr2[0]) / Math.log(2));
				} else {
					if (andOr2[0] == 0) {
						andNum = 1 + (Math.log(andOr1[0]) / Math.log(2));
					} else {
						andNum = Math.abs(Math.log(andOr1[0] + 1)
								- Math.log(andOr2[0] + 1))
								/ Math.log(2);
					}
				}
			}
			// drop the fractional part (integer division):
			andNum = ((int) (andNum * 100)) / 100;
			// Same scoring as andNum, applied to entry 1 of the two arrays.
			double orNum;
			if (andOr1[1] == 0 && andOr2[1] == 0) {
				orNum = 0;
			} else {
				if (andOr1[1] == 0) {
					orNum = 1 + (Math.log(andOr2[1]) / Math.log(2));
				} else {
					if (andOr2[1] == 0) {
						orNum = 1 + (Math.log(andOr1[1]) / Math.log(2));
					} else {
						orNum = Math.abs(Math.log(andOr1[1] + 1)
								- Math.log(andOr2[1] + 1))
								/ Math.log(2);
					}
				}
			}
			// drop the fractional part (integer division):
			orNum = ((int) (orNum * 100)) / 100;

			// not
			int[] nots1 = cmc1.calcMeasuresNum("NotNum");
			int[] nots2 = cmc2.calcMeasuresNum("NotNum");
			// The int differences are halved by integer division before conversion to double, so
			// differences of 3 and 1 give 1.0, not 1.5.
			notMeasure = Math.max((Math.abs(nots1[0] - nots2[0])), Math
					.abs(nots1[1] - nots2[1])) / 2;

			// debug output
			if (debug) {
				System.out.println("c1 = " + c1);
				System.out.println("c2 = " + c2);
				System.out.println("addZone = " + addZone);
				System.out.println("remZone = " + remZone);
				System.out.println("addShading = " + addShading);
				System.out.println("remShading = " + remShading);
				System.out.println("addSpider = " + addSpiders);
				System.out.println("remSpider = " + remSpiders);
				System.out.println("andNum = " + andNum);
				System.out.println("orNum = " + orNum);
				System.out.println("notNum = " + notMeasure);
			}

			// Only the largest of the five bracketed terms counts, with spider counts halved
			// before they compete.
			result = Math.max(c1, c2)
					+ addZone
					+ remZone
					+ max(addShading + remShading, addSpiders / 2.0,
							remSpiders / 2.0, andNum, orNum) + notMeasure;
			return result;
		} catch (ContainsFalseException x) {
			return 0.0;
		}
	}

	/** Runs a test on this calculator against a default cost calculator. 
     * 
     * @param args No cmd-line arguments needed.
     */
    public static void main(String[] args) {
    	// Copies compoundHRules into an array because ProofGetterRandom takes a Rule array.
    	Vector HRules = HeuristicProofWriter.compoundHRules;
		Rule[] rules = new Rule[HRules.size()];
		for (int i = 0; i < HRules.size(); i++)
			rules[i] = (Rule) (HRules.get(i));

    	HeuristicCalculatorCompound hc = new HeuristicCalculatorCompound(); 
        CostCalculator cc = new DefaultCostCalculator();
        ProofGetterRandom pgr1 = new ProofGetterRandom(2, 3, 2, 1, rules);
        ProofGetterRandom pgr2 = new ProofGetterRandom(1, 1, 2, 6, rules);
        ProofGetterRandom pgr3 = new ProofGetterRandom(0, 3, 2, 2, rules);
        
        for (int i = 0; i < 5000000; i++) {
            if (i % 100000 == 0) {
                System.out.println("" + i);
            }
            Proof p = null;
            // Random length from 0 to 5.
            int length = (int) (Math.random() * 6);
            if (i % 3 == 0) {
                p = pgr1.getProof(length);
            } else if (i % 3 == 1) {
                p = pgr2.getProof(length);
            } else {
                p = pgr3.getProof(length);
            }
            // A proof with no steps is retried by stepping i back, so the same generator is used
            // again and empty proofs do not count toward the loop total.
            if (p.numSteps() == 0) {
                i -= 1;
            } else {
            	debug = false;
                double hnum = hc.calcHeuristic(p.getFirstDiagram(), p.getLastDiagram());
                double cost = cc.cost(p);
                System.out.println("cost is " + cost + " and heuristic is " + hnum);
                // The estimate is computed again with debug on, so its measures are printed before
                // the proof's save string; then the JVM exits.
                if(hnum > cost) {
                	debug = true;
                	hnum = hc.calcHeuristic(p.getFirstDiagram(), p.getLastDiagram());
                	System.out.println("proof " + ProofFileUser.toSaveString(p));
                	System.exit(0);
                }
            }
        }

    }

	/**
	 * Largest of five values, by nested Math.max calls.
	 */
	private double max(double d1, double d2, double d3, double d4, double d5) {
		return Math.max(d1, Math.max(d2, Math.max(d3, Math.max(d4, d5))));
	}

}
