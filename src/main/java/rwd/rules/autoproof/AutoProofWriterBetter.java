/*
 * Builds a proof that a premise spider diagram entails a conclusion by rewriting both into
 * comparable normal forms and meeting in the middle. writeProof first makes each side's contour
 * set and zones match the other's. It then rewrites each side into a disjunction of unitary
 * diagrams and prepares the conclusion side with copying and reverse excluded middle. It edits the
 * premise side until its disjuncts match the conclusion's, using shading loss, spider deletion,
 * excluded middle, false elimination, idempotence and added disjuncts. The conclusion-side proof q
 * is inverted and appended at the end, and each stage is joined with concatenateProofs.
 */
package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.NoProofException;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDandDandD;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;
import rwd.rules.application.RuleAppliesToSpider;
import rwd.rules.application.RuleAppliesToZone;
import rwd.rules.choicespec.RuleDeleteSpider;
import rwd.rules.choicespec.RuleExcludedMiddle;
import rwd.rules.choicespec.RuleReverseExcludedMiddle;
import rwd.rules.choicespec.RuleReverseOrIdempotent;
import rwd.rules.choicespec.RuleUnshadeZone;
import rwd.rules.choicespec.RuleWithChoice;
import rwd.rules.inputspec.RuleFalseImpliesAnything;
import rwd.rules.inputspec.RulePToPOrRubbish;

/*
 * Writes an automatic proof from premis to conclusion.
 */
public class AutoProofWriterBetter {
	/**
	 * Joins a and b by replacing a clone's last step so that it lands on b's first diagram, then
	 * copying every step of b. It moves the step cursors of both a and b.
	 */
	private static Proof concatenateProofs(Proof a, Proof b) {
		//returns proof of a:b, or null if this is impossible
		Proof p = a.cloneProof();
		// The joined proof only makes sense if a ends where b starts. A mismatch yields null,
		// which later calls then receive as input.
		if (!(p.getLastDiagram().equals(b.getFirstDiagram()))) {
			return null;
		}
		while (a.goToNextStep());
		b.goToStart();
		// When trashLastStep reports false, b on its own is returned as the joined proof.
		if (p.trashLastStep()) {
			p.addStepAtEnd(a.getPreviousRule(), a.getPreviousRuleApplicationSpec(), b.getFirstDiagram());
			while (b.goToNextStep()) {
				p.addStepAtEnd(b.getPreviousRule(), b.getPreviousRuleApplicationSpec(), b.getCurrentDiagram());
			}
			return p;
		} else {
			return b;
		}
	}
	
	private static Proof startToAlpharised(Diagram a, Diagram b) {
		//returns proof of a:a'  (not inverse) where a' is the new, alpharised form of a, with its zones
		//made equal to those of b, where a is the first diagram given and b is the second diagram given.
		//(includes Combiner.combineWherePossible())
		
		Proof p;
		
		// Each stage starts from the last diagram of the proof so far, so the order matters.
		// Spiders are split before conversion to disjunctive form, and false disjuncts and
		// duplicates are removed after combining.
		p = ZoneEqualiser.makeZonesEqual(a, b);
		p = concatenateProofs(p, SlowSpiderSplitter.splitAllSpiders(p.getLastDiagram()));
		p = concatenateProofs(p, SlowMakerOfDisNF.turnToDisjNF(p.getLastDiagram()));
		p = concatenateProofs(p, Combiner.combineWherePossible(p.getLastDiagram()));
		p = concatenateProofs(p, FalseRemover.removeFalse(p.getLastDiagram()));
		p = concatenateProofs(p, DuplicatesRemover.removeDupes(p.getLastDiagram()));
		
		return p;
	}
	
	public static Proof writeProof(Diagram premis, Diagram conclusion) throws NoProofException {
		Proof p = ContourSetEqualiser.makeContourSetsEqual(premis, conclusion);
		Proof q = ContourSetEqualiser.makeContourSetsEqual(conclusion, premis);
		Diagram pa = p.getLastDiagram();
		Diagram qa = q.getLastDiagram();
		// Each side's zones are equalised against the other's contour-equalised diagram, so both
		// proofs end on diagrams over the same zones.
		p = concatenateProofs(p,startToAlpharised(pa, qa));
		q = concatenateProofs(q,startToAlpharised(qa, pa));
		
		//First stage: duplicate rhs disjuncts that are used by more than one reverse excluded middle application.
		Diagram rhs = q.getLastDiagram();
		Vector rhsChildren;
		try {
			rhsChildren = ((OrCompoundDiagram)rhs).getChildren();
		} catch (ClassCastException cce) {	//happens if alpharised rhs has only one disjunct
			rhsChildren = new Vector();
			rhsChildren.add(q.getLastDiagram());
		}
		// This counts, for each conclusion disjunct, how many reverse excluded middle applications
		// use it. Disjuncts are compared by identity (==), not by equals.
		int[] numberOfTimesUsedInExcMiddleReversed = new int[rhsChildren.size()];
		for (int i=0; i<rhsChildren.size(); i++) {
			numberOfTimesUsedInExcMiddleReversed[i] = 0;
		}
		//for each application of reverse exc middle to rhs, increment the separate values for the correct indices
		Vector appPossibilities = ((RuleWithChoice)RuleReverseExcludedMiddle.getRule()).getApplicationPossibilities(rhs);
		for (int i=0; i<appPossibilities.size(); i++) {
			RuleAppliesToDandDandD raddd = (RuleAppliesToDandDandD)appPossibilities.get(i);
			UnitaryDiagram ud1 = (UnitaryDiagram)(raddd.other1);
			UnitaryDiagram ud2 = (UnitaryDiagram)(raddd.other2);
			//for each unitary diagram on the rhs
			for (int j=0; j<rhsChildren.size(); j++) {
				UnitaryDiagram inArray = (UnitaryDiagram)(rhsChildren.get(j));
				//check for identity
				if (inArray == ud1) {
					numberOfTimesUsedInExcMiddleReversed[j]++;
				}
				if (inArray == ud2) {
					numberOfTimesUsedInExcMiddleReversed[j]++;
				}
			}
		}
		// Each inserted copy moves later original disjuncts one place right, so shift counts the
		// copies added so far and offsets the index. For example, a disjunct used 3 times gets 2
		// copies, one per pass of the while loop.
		int shift = 0;
		for (int i=0; i<rhsChildren.size(); i++) {
			while (numberOfTimesUsedInExcMiddleReversed[i] > 1) {
				numberOfTimesUsedInExcMiddleReversed[i]--;
				Rule r = RulePToPOrRubbish.getRule();
				rhs = q.getLastDiagram();
				Diagram currentPart = rhs.getPartAt(new int[] {shift + i});
				RuleApplicationSpec ras = new RuleAppliesToDiagramAndDiagram(currentPart, currentPart);
				shift++;
				// P to P-or-rubbish is applied with the same diagram in both roles, which adds a
				// copy of that disjunct.
				q.addStepAtEnd(r, ras, r.applyRuleToPart(rhs, ras));
			}
		}
		
		rhs = q.getLastDiagram();
		// Reverse excluded middle is applied to the first available pair until none remain. A
		// ClassCastException also ends the loop once the conclusion side is no longer a
		// disjunction.
		try {
			rhs = (OrCompoundDiagram)q.getLastDiagram();
			RuleWithChoice rrem;
			rrem = (RuleWithChoice)RuleReverseExcludedMiddle.getRule();
			Vector apps;
			apps = rrem.getApplicationPossibilities(rhs);
			while (apps.size()>0) {
				RuleAppliesToDandDandD raddd = (RuleAppliesToDandDandD)apps.get(0);
				q.addStepAtEnd(rrem, raddd, rrem.applyRuleToPart(rhs, raddd));
				rhs = (OrCompoundDiagram)q.getLastDiagram();
				apps = rrem.getApplicationPossibilities(rhs);
			}
		} catch (ClassCastException cce) {}	//happens if rhs has only one disjunct
		
		rhs = q.getLastDiagram();
		try {
			rhsChildren = ((OrCompoundDiagram)rhs).getChildren();
		} catch (ClassCastException cce) {	//happens if alpharised rhs has only one disjunct
			rhsChildren = new Vector();
			rhsChildren.add(rhs);
		}
		// The zone list comes from the first disjunct only. This relies on the earlier zone
		// equalising, which gives every disjunct the same zones.
		Vector zones = ((UnitaryDiagram)(rhsChildren.get(0))).getCloneOfZoneSet();
		boolean[][] rhsShadedZones = new boolean[rhsChildren.size()][zones.size()];
		// For each conclusion disjunct and zone, this records whether the zone is shaded and how
		// many spiders have a habitat containing it.
		int[][] rhsSpiderCount = new int[rhsChildren.size()][zones.size()];
		for (int i=0; i<rhsChildren.size(); i++) {
			UnitaryDiagram ud = (UnitaryDiagram)(rhsChildren.get(i));
			for (int j=0; j<zones.size(); j++) {
				Zone z = (Zone)(zones.get(j));
				rhsShadedZones[i][j] = ud.containsShaded(z);
				rhsSpiderCount[i][j] = 0;
				for (int k=0; k<ud.getSpiders().size(); k++) {
					Spider s = (Spider)(ud.getSpiders().get(k));
					if (s.getHabitat().contains(z)) {
						rhsSpiderCount[i][j]++;
					}
				}
			}
		}
		boolean[] hasBeenMatchedBySomethingOnLHS = new boolean[rhsChildren.size()];
		for (int i=0; i<rhsChildren.size(); i++) {
			hasBeenMatchedBySomethingOnLHS[i] = false;
		}
		// Every change to the premise side restarts this loop with a fresh pass over its
		// disjuncts. Control leaves only through the return or the NoProofException.
		left:while (true) {	//keep looping whilst the lhs still changes
			for (int i=0; i<rhsChildren.size(); i++) {
				hasBeenMatchedBySomethingOnLHS[i] = false;
			}
			Diagram lhs = p.getLastDiagram();
			Vector lhsChildren;
			try {
				lhsChildren = ((OrCompoundDiagram)lhs).getChildren();
			} catch (ClassCastException cce) {	//happens if lhs has only one disjunct
				lhsChildren = new Vector();
				lhsChildren.add(lhs);
			}
			boolean[] isASecondMatchForSomethingOnTheRHS = new boolean[lhsChildren.size()];
			for (int i=0; i<lhsChildren.size(); i++) {
				isASecondMatchForSomethingOnTheRHS[i] = false;
			}
			nextLhsChild:
			for (int i=0; i<lhsChildren.size(); i++) {
				UnitaryDiagram di = (UnitaryDiagram)lhsChildren.get(i);
				for (int j=0; j<rhsChildren.size(); j++) {
					UnitaryDiagram dj = (UnitaryDiagram)rhsChildren.get(j);
					// Only the first equal conclusion disjunct is taken. A premise disjunct that
					// hits an already matched one is flagged as a duplicate to be merged later.
					if (di.equals(dj)) {
						if (hasBeenMatchedBySomethingOnLHS[j]) {
							isASecondMatchForSomethingOnTheRHS[i] = true;
						}
						hasBeenMatchedBySomethingOnLHS[j] = true;
						continue nextLhsChild;
					}
				}
				
				
				// A false disjunct is replaced using false-implies-anything, with the first
				// conclusion disjunct as the target.
				if (di instanceof FalseDiagram) {
					Rule r = RuleFalseImpliesAnything.getRule();
					RuleApplicationSpec ras = new RuleAppliesToDiagramAndDiagram(di, (Diagram)rhsChildren.get(0));
					lhs = (UnitaryDiagram)r.applyRuleToPart(lhs, ras);
					p.addStepAtEnd(r, ras, lhs);
					continue left;
				}
				
				//1. Test whether di leads straight to some dj by shadeloss and spiderloss only.
				//If it contains all the spiders and the shading that dj does, it does.
				boolean[] isShaded = new boolean[zones.size()];
				int[] spiderCount = new int[zones.size()];
				for (int j=0; j<zones.size(); j++) {
					Zone z = (Zone)(zones.get(j));
					isShaded[j] = di.containsShaded(z);
					spiderCount[j] = 0;
					for (int k=0; k<di.getSpiders().size(); k++) {
						Spider s = (Spider)(di.getSpiders().get(k));
						if (s.getHabitat().contains(z)) {
							spiderCount[j]++;
						}
					}
				}
				for (int j=0; j<rhsChildren.size(); j++) {
					boolean canReduceDiToDj = true;
					for (int k=0; k<zones.size(); k++) {
						// There are three blocks. The premise has too few spiders in a zone, or
						// both sides shade a zone with different spider counts, or the conclusion
						// shades a zone the premise leaves unshaded.
						if (spiderCount[k] < rhsSpiderCount[j][k]) {
							canReduceDiToDj = false;
							break;
						}
						if (isShaded[k] && rhsShadedZones[j][k] && (spiderCount[k] != rhsSpiderCount[j][k])) {
							//this is the "existential shading" condition
							canReduceDiToDj = false;
							break;
						}
						if (rhsShadedZones[j][k] && !isShaded[k]) {
							canReduceDiToDj = false;
							break;
						}
					}
					if (canReduceDiToDj) {
						// first do shadeloss
						for (int k=0; k<zones.size(); k++) {
							if (isShaded[k] && !rhsShadedZones[j][k]) {
								Rule r = RuleUnshadeZone.getRule();
								RuleApplicationSpec ras = new RuleAppliesToZone(di, (Zone)zones.get(k));
								int[] coords = lhs.getCoords(di);
								lhs = r.applyRuleToPart(lhs, ras);
								di = (UnitaryDiagram)lhs.getPartAt(coords);
								p.addStepAtEnd(r, ras, lhs);
							}
						}
						//then do spiderloss
						for (int k=0; k<zones.size(); k++) {
							// For example, with 3 spiders in zone k against 1 on the target, two
							// spiders touching k are deleted. Each one is the first spider in di's
							// list whose habitat contains k.
							int numExtraSpiders = spiderCount[k] - rhsSpiderCount[j][k];
							while (numExtraSpiders > 0) {
								numExtraSpiders--;
								Spider s = null;
								for (int n=0; n<di.getSpiders().size(); n++) {
									s = (Spider)(di.getSpiders().get(n));
									if (s.getHabitat().contains(zones.get(k))) {
										break;
									}
								}
								Rule r = RuleDeleteSpider.getRule();
								RuleApplicationSpec ras = new RuleAppliesToSpider(di, s);
								int[] coords = lhs.getCoords(di);
								lhs = r.applyRuleToPart(lhs, ras);
								di = (UnitaryDiagram)lhs.getPartAt(coords);
								p.addStepAtEnd(r, ras, lhs);
							}
						}
						continue left;
					}
				}
				//2. No direct reduction possible.
				//FIRST STEP: eliminate the candidates that di contradicts
				Vector forMetricMeasurement = (Vector)rhsChildren.clone();
				for (int j=0; j<rhsChildren.size(); j++) {
					UnitaryDiagram dj = (UnitaryDiagram)rhsChildren.get(j);
					boolean diContradictsDj = false;
					for (int k=0; k<zones.size(); k++) {
						if (isShaded[k] && (spiderCount[k] < rhsSpiderCount[j][k])) {
							diContradictsDj = true;
							break;
						}
						if (rhsShadedZones[j][k] && (rhsSpiderCount[j][k] < spiderCount[k])) {
							diContradictsDj = true;
							break;
						}
					}
					if (diContradictsDj) {
						forMetricMeasurement.remove(dj);
					}
				}
				if (forMetricMeasurement.size() == 0) {
					throw new NoProofException(di);
				}
				
				//SECOND STEP: measure the distance from di to each remaining candidate
				
				Vector metrics = new Vector();
				for (int j=0; j<rhsChildren.size(); j++) {
					UnitaryDiagram dj = (UnitaryDiagram)rhsChildren.get(j);
					if (forMetricMeasurement.contains(dj)) {
						int[] metric = new int[zones.size()];
						for (int k=0; k<zones.size(); k++) {
							metric[k] = rhsSpiderCount[rhsChildren.indexOf(dj)][k] - spiderCount[k];
							if (metric[k] < 0) {
								metric[k] = 0;
							}
							if (!isShaded[k] && rhsShadedZones[j][k]) {
								metric[k]++;
							}
						}
						metrics.add(metric);
					}
					
				}
				
				//choose best metric, that is shortest total length. Choose first one in the vector in case of ties.
				int lowestTotal = Integer.MAX_VALUE;
				int lowestIndex = 0;
				for (int j=0; j<metrics.size(); j++) {
					int[] metric = (int[])metrics.get(j);
					int total = 0;
					for (int k=0; k<metric.length; k++) {
						total += metric[k];
					}
					if (total < lowestTotal) {
						lowestTotal = total;
						lowestIndex = j;
					}
				}
				
				//apply excluded middle to di, once for each unit of the chosen metric in each zone
				int[] metric = (int[])metrics.get(lowestIndex);
				UnitaryDiagram target = (UnitaryDiagram)forMetricMeasurement.get(lowestIndex);
				UnitaryDiagram source = di;
				// Each unit of the metric in zone z is one excluded middle split on that zone,
				// which turns the current source into a two-disjunct disjunction.
				for (int z=0; z<metric.length; z++) {
					while(metric[z]>0) {
						Zone zo = (Zone)zones.get(z);
						Rule r = RuleExcludedMiddle.getRule();
						RuleApplicationSpec ras = new RuleAppliesToZone(source, zo);
						int[] coords = lhs.getCoords(source);
						lhs = (OrCompoundDiagram)r.applyRuleToPart(lhs, ras);
						p.addStepAtEnd(r, ras, lhs);
						//continue with the second disjunct, unless this is the last split and the target zone is shaded
						if (!(metric[z] == 1 && rhsShadedZones[rhsChildren.indexOf(target)][z])) {
							// If source was the whole diagram, its coordinates are empty, so it
							// becomes child 1 of the new disjunction, or child 0 through the check
							// below.
							try { coords[coords.length-1] += 1; } catch (ArrayIndexOutOfBoundsException aioobe) { coords = new int[] {1}; }
						}
						if (coords.length == 0) {
							coords = new int[1];
						}
						
						source = (UnitaryDiagram)lhs.getPartAt(coords);
						metric[z]--;
					}
				}
				continue left;
			}
			
			// This point is reached only after a full pass in which every premise disjunct equals
			// some conclusion disjunct. What remains is merging duplicate premise disjuncts and
			// adding unmatched conclusion disjuncts.
			lhs = p.getLastDiagram();
			rhs = q.getLastDiagram();
			Vector lhsParts = lhs.getUnitaryParts();
			Vector rhsParts = rhs.getUnitaryParts();
			Vector thingsToRemove = new Vector();
			for (int j=0; j<lhsParts.size(); j++) {
				if (isASecondMatchForSomethingOnTheRHS[j]) {
					thingsToRemove.add(lhsParts.get(j));
				}
			}
			Vector thingsToAdd = new Vector();
			for (int j=0; j<rhsParts.size(); j++) {
				if (!hasBeenMatchedBySomethingOnLHS[j]) {
					thingsToAdd.add(rhsParts.get(j));
				}
			}
			//A diagram that would be both removed and added again cancels out.
			
			Vector dontNeedToRemove = new Vector();
			Vector dontNeedToAdd = new Vector();
			for (int j=0; j<thingsToRemove.size(); j++) {
				UnitaryDiagram r = (UnitaryDiagram)thingsToRemove.get(j);
				for (int ii=0; ii<thingsToAdd.size(); ii++) {
					UnitaryDiagram a = (UnitaryDiagram)thingsToAdd.get(ii);
					if (r.equals(a)) {
						if (!dontNeedToAdd.contains(a)) {
							dontNeedToRemove.add(r);
							dontNeedToAdd.add(a);
							break;
						}
					}
				}
			}
			thingsToRemove.removeAll(dontNeedToRemove);
			thingsToAdd.removeAll(dontNeedToAdd);
			
			
			// The first two premise disjuncts equal to the duplicate are collected and merged into
			// one with reverse or-idempotence.
			for (int j=0; j<thingsToRemove.size(); j++) {
				UnitaryDiagram trashWall = (UnitaryDiagram)thingsToRemove.get(j);
				Vector children = new Vector();
				boolean hasFoundFirst = false;
				for (int k=0; k<((OrCompoundDiagram)lhs).getChildren().size(); k++) {
					UnitaryDiagram child = (UnitaryDiagram)((OrCompoundDiagram)lhs).getChildren().get(k);
					if (child.equals(trashWall)) {
						children.add(child);
						if (hasFoundFirst) {
							break;
						} else {
							hasFoundFirst = true;
						}
					}
				}
				Rule rroi = RuleReverseOrIdempotent.getRule();
				RuleApplicationSpec radd = new RuleAppliesToDiagramAndDiagrams(lhs, children);
				lhs = rroi.applyRuleToPart(lhs, radd);
				p.addStepAtEnd(rroi, radd, lhs);
			}
			
			// Each unmatched conclusion disjunct is added to the premise side as an extra disjunct
			// with P to P-or-rubbish.
			for (int ii=0; ii<thingsToAdd.size(); ii++) {
				UnitaryDiagram pastMonument = (UnitaryDiagram)thingsToAdd.get(ii);
				
				Rule rptprr = RulePToPOrRubbish.getRule();
				RuleApplicationSpec radd = new RuleAppliesToDiagramAndDiagram(lhs, pastMonument);
				lhs = rptprr.applyRuleToPart(lhs, radd);
				p.addStepAtEnd(rptprr, radd, lhs);
			}
			
			//finish with the inverse of the proof from the conclusion to its normal form
			p = concatenateProofs(p, ProofInverter.invertProof(q));
			
			return p;
		}
		
	}
}
