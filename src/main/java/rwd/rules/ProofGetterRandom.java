/*
 * Builds random proofs: it starts from a randomly generated diagram and repeatedly applies
 * randomly chosen rewriting rules to randomly chosen parts of the latest diagram. The constructors
 * sort the supplied rules into those that need a choice of application and those that need none.
 * They also fix the pool of contour labels that later add-contour steps draw from. getProof then
 * grows a Proof one step at a time, appending a result only when that diagram does not already
 * occur in the proof, so a generated proof never revisits a diagram. main generates one such proof
 * and opens it in a viewer.
 */
package rwd.rules;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.ProofViewer;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.application.RuleAppliesWithString;
import rwd.rules.choicespec.FalseWithAndRule;
import rwd.rules.choicespec.FalseWithOrRule;
import rwd.rules.choicespec.MergeConjunctionRule;
import rwd.rules.choicespec.MergeContradictionRule;
import rwd.rules.choicespec.RuleAddSpiderFoot;
import rwd.rules.choicespec.RuleDMPullNotThroughAnd;
import rwd.rules.choicespec.RuleDMPullNotThroughOr;
import rwd.rules.choicespec.RuleDMPushNotThroughAnd;
import rwd.rules.choicespec.RuleDMPushNotThroughOr;
import rwd.rules.choicespec.RuleDeleteContour;
import rwd.rules.choicespec.RuleDeleteShadedZone;
import rwd.rules.choicespec.RuleDeleteSpider;
import rwd.rules.choicespec.RuleDistributeAndOverOr;
import rwd.rules.choicespec.RuleDistributeMergeAnds;
import rwd.rules.choicespec.RuleDistributeMergeOrs;
import rwd.rules.choicespec.RuleDistributeOrOverAnd;
import rwd.rules.choicespec.RuleExcludedMiddle;
import rwd.rules.choicespec.RuleIntroduceShadedZone;
import rwd.rules.choicespec.RuleJoinSpiders;
import rwd.rules.choicespec.RuleReverseAndIdempotent;
import rwd.rules.choicespec.RuleReverseExcludedMiddle;
import rwd.rules.choicespec.RuleReverseOrIdempotent;
import rwd.rules.choicespec.RuleSplitSpider;
import rwd.rules.choicespec.RuleUnshadeZone;
import rwd.rules.choicespec.RuleWithChoice;
import rwd.rules.inputspec.RuleAddContour;
import rwd.rules.nospec.AndIdempotentRule;
import rwd.rules.nospec.InsertNotNotRule;
import rwd.rules.nospec.NotFalseIsTrueRule;
import rwd.rules.nospec.NotTrueIsFalseRule;
import rwd.rules.nospec.OrIdempotentRule;
import rwd.rules.nospec.RemoveNotNotRule;
import rwd.rules.nospec.RemoveNotRule;
import rwd.rules.nospec.RuleNoSpec;
import rwd.rules.nospec.RulePToPorF;
import rwd.rules.nospec.SimpleCombiningRule;

public class ProofGetterRandom {
	
	/**
	 * Source of the starting diagram for each proof; every constructor builds a
	 * DiagramGetterRandom from its size arguments.
	 */
	DiagramGetter dg;
	/**
	 * Upper limit on the contours of a unitary part for an add-contour step to be tried; a value
	 * above 4 makes the constructor stop the program.
	 */
	int maxNumContours;
	/**
	 * Rules picked together with one of their listed ways of applying, in the order they were
	 * supplied.
	 */
	RuleWithChoice[] rulesWithChoice;
	/**
	 * Rules that are applied to a part with no further choice, in the order they were supplied.
	 */
	RuleNoSpec[] rulesNoChoice;
	/**
	 * Contours labelled a, b, c and d, keeping only the first maxNumContours of them; add-contour
	 * steps take the first label here that a part lacks.
	 */
	Vector maxContourSet;
	/**
	 * Combined length of both rule arrays; a random index below rulesWithChoice.length selects
	 * from that array, and any higher index selects from rulesNoChoice.
	 */
	int numberOfRules;

	/**
	 * Uses the default rule set: 24 rules with a choice of application followed by 9 with none, in
	 * the order listed.
	 */
	public ProofGetterRandom(int numContours, int maxNumContours, int numSpiders, int numComponents) {
		this(numContours, maxNumContours, numSpiders, numComponents, new Rule[] {
				(RuleWithChoice)RuleDeleteContour.getRule(),
				(RuleWithChoice)RuleIntroduceShadedZone.getRule(),
				(RuleWithChoice)RuleDeleteShadedZone.getRule(),
				(RuleWithChoice)RuleUnshadeZone.getRule(),
				(RuleWithChoice)RuleDeleteSpider.getRule(),
				(RuleWithChoice)RuleAddSpiderFoot.getRule(),
				(RuleWithChoice)RuleSplitSpider.getRule(),
				(RuleWithChoice)RuleJoinSpiders.getRule(),
				(RuleWithChoice)RuleExcludedMiddle.getRule(),
				(RuleWithChoice)RuleReverseExcludedMiddle.getRule(),
				(RuleWithChoice)MergeContradictionRule.getRule(),
				(RuleWithChoice)MergeConjunctionRule.getRule(),
				(RuleWithChoice)RuleReverseAndIdempotent.getRule(),
				(RuleWithChoice)RuleReverseOrIdempotent.getRule(),
				(RuleWithChoice)RuleDMPullNotThroughAnd.getRule(),
				(RuleWithChoice)RuleDMPullNotThroughOr.getRule(),
				(RuleWithChoice)RuleDMPushNotThroughAnd.getRule(),
				(RuleWithChoice)RuleDMPushNotThroughOr.getRule(),
				(RuleWithChoice)FalseWithAndRule.getRule(),
				(RuleWithChoice)FalseWithOrRule.getRule(),
				(RuleWithChoice)RuleDistributeAndOverOr.getRule(),
				(RuleWithChoice)RuleDistributeMergeAnds.getRule(),
				(RuleWithChoice)RuleDistributeMergeOrs.getRule(),
				(RuleWithChoice)RuleDistributeOrOverAnd.getRule(),
				(RuleNoSpec)RemoveNotRule.getRule(),
				(RuleNoSpec)NotFalseIsTrueRule.getRule(),
				(RuleNoSpec)NotTrueIsFalseRule.getRule(),
				(RuleNoSpec)AndIdempotentRule.getRule(),
				(RuleNoSpec)OrIdempotentRule.getRule(),
				(RuleNoSpec)RemoveNotNotRule.getRule(),
				(RuleNoSpec)InsertNotNotRule.getRule(),
				(RuleNoSpec)RulePToPorF.getRule(),
				(RuleNoSpec)SimpleCombiningRule.getRule()
				
	});
	}

	/**
	 * Copies the Vector into an array and then does the same work as the array constructor; every
	 * element must be a Rule.
	 */
	public ProofGetterRandom(int numContours, int maxNumContours, int numSpiders, int numComponents, Vector rules) {
		Rule[] ruleAr = new Rule[rules.size()];
		for(int i = 0; i < rules.size(); i++) {
			ruleAr[i] = (Rule)rules.get(i);
		}
		this.maxNumContours = maxNumContours;
		this.dg = new DiagramGetterRandom(numContours, numSpiders, numComponents);
		int numWChoice = 0;
		int numNChoice = 0;
		// Two passes: the first counts each kind so that the arrays are sized exactly, and the
		// second fills them in input order. A rule of neither kind is dropped and is never chosen.
		for(int i = 0; i < ruleAr.length; i++) {
			Rule r = ruleAr[i];
			if(r instanceof RuleWithChoice) {
				numWChoice++;
			} else if (r instanceof RuleNoSpec) {
				numNChoice++;
			}
		}
		rulesWithChoice = new RuleWithChoice[numWChoice];
		rulesNoChoice = new RuleNoSpec[numNChoice];
		numWChoice = 0;
		numNChoice = 0;
		for(int i = 0; i < ruleAr.length; i++) {
			Rule r = ruleAr[i];
			if(r instanceof RuleWithChoice) {
				rulesWithChoice[numWChoice] = (RuleWithChoice)r;
				numWChoice++;
			} else if (r instanceof RuleNoSpec) {
				rulesNoChoice[numNChoice] = (RuleNoSpec)r;
				numNChoice++;
			}
		}
		maxContourSet = new Vector();
		// For maxNumContours 3 this yields a, b and c; for 0 or less the set stays empty.
		if(maxNumContours > 0) {
			maxContourSet.add(Contour.getContour("a"));
		}
		if(maxNumContours > 1) {
			maxContourSet.add(Contour.getContour("b"));
		}
		if(maxNumContours > 2) {
			maxContourSet.add(Contour.getContour("c"));
		}
		if(maxNumContours > 3) {
			maxContourSet.add(Contour.getContour("d"));
		}
		// More than four contours ends the whole JVM with exit status 0 instead of throwing.
		if(maxNumContours > 4) {
			System.out.println("too many contours to handle");
			System.exit(0);
		}
		numberOfRules = rulesWithChoice.length + rulesNoChoice.length;
	}

	
	/**
	 * Same as the Vector constructor, but takes an array; a rule listed twice is stored twice and
	 * so is twice as likely to be picked.
	 */
	public ProofGetterRandom(int numContours, int maxNumContours, int numSpiders, int numComponents, Rule[] rules) {
		this.maxNumContours = maxNumContours;
		this.dg = new DiagramGetterRandom(numContours, numSpiders, numComponents);
		int numWChoice = 0;
		int numNChoice = 0;
		for(int i = 0; i < rules.length; i++) {
			Rule r = rules[i];
			if(r instanceof RuleWithChoice) {
				numWChoice++;
			} else if (r instanceof RuleNoSpec) {
				numNChoice++;
			}
		}
		rulesWithChoice = new RuleWithChoice[numWChoice];
		rulesNoChoice = new RuleNoSpec[numNChoice];
		numWChoice = 0;
		numNChoice = 0;
		for(int i = 0; i < rules.length; i++) {
			Rule r = rules[i];
			if(r instanceof RuleWithChoice) {
				rulesWithChoice[numWChoice] = (RuleWithChoice)r;
				numWChoice++;
			} else if (r instanceof RuleNoSpec) {
				rulesNoChoice[numNChoice] = (RuleNoSpec)r;
				numNChoice++;
			}
		}
		maxContourSet = new Vector();
		if(maxNumContours > 0) {
			maxContourSet.add(Contour.getContour("a"));
		}
		if(maxNumContours > 1) {
			maxContourSet.add(Contour.getContour("b"));
		}
		if(maxNumContours > 2) {
			maxContourSet.add(Contour.getContour("c"));
		}
		if(maxNumContours > 3) {
			maxContourSet.add(Contour.getContour("d"));
		}
		if(maxNumContours > 4) {
			System.out.println("too many contours to handle");
			System.exit(0);
		}
		numberOfRules = rulesWithChoice.length + rulesNoChoice.length;
	}
	
	/**
	 * Here, depth is defined as the number of rule applications, not the maximum
	 * depth of the generated diagram.
	 */
	public Proof getProof(int depth) {
		// Each pass of the outer loop adds at most one step: either an add-contour step, or the
		// first of up to ten random rule attempts that yields a diagram new to the proof. If all
		// ten attempts fail, the pass adds nothing, so the proof can end with fewer than depth
		// steps.
		Diagram d = dg.getDiagram();
		Proof p = new Proof(d);
		for(int numSteps = 0; numSteps < depth; numSteps++) {
			// Every rule is applied to this whole latest diagram, and the chosen part says where
			// it acts.
			d = p.getLastDiagram();
			
			// One time in ten, try to add a contour instead of some other kind of step
			if(Math.random() < 0.1 && !(d instanceof FalseDiagram)) {
				Vector parts = d.getUnitaryParts();
				UnitaryDiagram part = (UnitaryDiagram)parts.get((int)(Math.random()*parts.size()));
				if(!(part instanceof FalseDiagram)) {
					// Example: with the set a, b, c and a part holding a and c, the only label
					// left is b, so b is added. When the part's contours come from the same
					// labels, having fewer than maxNumContours leaves at least one label to add.
					if(part.getCloneOfContourSet().size() < maxNumContours) {
						Vector conts = (Vector)maxContourSet.clone();
						
						conts.removeAll(part.getCloneOfContourSet());
						Contour c = (Contour)conts.get(0);
						RuleAppliesWithString rws = new RuleAppliesWithString(part, ""+c);
						Diagram newEnd = null;
						newEnd = RuleAddContour.getRule().applyRuleToPart(d, rws);
						boolean foundmatch = false;
						// Walks the proof from its start, comparing each diagram with the
						// candidate; a match means the step would return to an earlier diagram, so
						// it is discarded. The walk also moves the proof's current position.
						p.goToStart();
						if(!p.getCurrentDiagram().equals(newEnd)) {
							while(p.goToNextStep()) {
								if(p.getCurrentDiagram().equals(newEnd)) {
									foundmatch = true;
									break;
								}
							}
						} else {
							foundmatch = true;
						}
						if(!foundmatch) {
							p.addStepAtEnd(RuleAddContour.getRule(), rws, newEnd);
							// Skips the ordinary rule attempts, so this pass adds only the
							// contour; a rejected or impossible add-contour falls through to those
							// attempts.
							continue;
						}
					}
				}
			}

			// Otherwise, choose some other kind of step.			
			for(int ruleAttempt = 0; ruleAttempt < 10; ruleAttempt++) {
			
				Vector parts = d.getParts();
				int numberOfParts = parts.size();
				// getParts can return compound parts as well as unitary ones; a non-unitary pick
				// gets one redraw, which favours unitary parts but does not guarantee one.
				Diagram part = (Diagram)parts.get((int)(Math.random()*numberOfParts));
				if(!(part instanceof UnitaryDiagram)) {
					part = (Diagram)parts.get((int)(Math.random()*numberOfParts));
				}
				// With the default 33 rules, a draw of 27 passes the 24 choice rules and becomes
				// index 3 of rulesNoChoice, which is AndIdempotentRule.
				int ruleNumber = (int)(Math.random()*numberOfRules);

				if(ruleNumber < rulesWithChoice.length) {
					RuleWithChoice rwc = (RuleWithChoice)rulesWithChoice[ruleNumber];
					// Non-invertible rules are tried only on parts whose negation d does not
					// contain; invertible rules are tried on any part.
					if(rwc.isInvertible() || !d.containsNegationOf(part)) {
						Vector specs = rwc.getApplicationPossibilities(part);
						int numWays = specs.size();
						// The rule has no way to apply to this part, so this attempt is used up.
						if(numWays == 0) {
						} else {
							// Picks one listed application uniformly; for example, with 3
							// possibilities a random value below one third picks index 0.
							int wayNumber = (int)(Math.random()*numWays);
							RuleApplicationSpec ras = (RuleApplicationSpec)specs.get(wayNumber);
							Diagram newEnd = rwc.applyRuleToPart(d, ras);
							boolean foundmatch = false;
							p.goToStart();
							if(!p.getCurrentDiagram().equals(newEnd)) {
								while(p.goToNextStep()) {
									if(p.getCurrentDiagram().equals(newEnd)) {
										foundmatch = true;
										break;
									}
								}
							} else {
								foundmatch = true;
							}
							// A repeated diagram wastes the attempt; a new diagram is appended and
							// ends the attempts for this pass.
							if(foundmatch) {
							} else {
								p.addStepAtEnd(rwc, ras, newEnd);
								break;
							}
						}
					}
				} else {
					ruleNumber = ruleNumber - rulesWithChoice.length;
					RuleNoSpec rns = (RuleNoSpec)rulesNoChoice[ruleNumber];
					boolean applies = rns.canApplyTo(part);
					if(applies) {
						// A rule with no choice needs only the part itself as its application
						// spec.
						RuleApplicationSpec ras = new RuleAppliesToJustADiagram(part);
						Diagram newEnd = rns.applyRuleToPart(d, ras);
						boolean foundmatch = false;
						p.goToStart();
						if(!p.getCurrentDiagram().equals(newEnd)) {
							while(p.goToNextStep()) {
								if(p.getCurrentDiagram().equals(newEnd)) {
									foundmatch = true;
									break;
								}
							}
						} else {
							foundmatch = true;
						}
						if(foundmatch) {
						} else {
							p.addStepAtEnd(rns, ras, newEnd);
							break;
						}
					}
				}
			}
		}
		return p;
	}
	
	
	/**
	 * Generates a 20-pass proof from a generator given 3, 3, 3 and 4 as its size arguments, then
	 * shows the proof in a ProofViewer.
	 */
	public static void main(String[] args) {
		ProofGetterRandom ps = new ProofGetterRandom(3, 3, 3, 4);
		Proof p = ps.getProof(20);
		((ProofViewer)new ProofViewer(p, false, false)).show();
		System.out.println("done OK");
	}
	

}
