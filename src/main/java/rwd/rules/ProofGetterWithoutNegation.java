/*
 * Generates random proofs. A DiagramGetterWithoutNegation supplies the start diagram, and getProof
 * then repeatedly picks a random part of the latest diagram and a random rule, applies it, and
 * appends the step only if the result does not already appear anywhere in the proof. The
 * constructors split the given rules into RuleWithChoice and RuleNoSpec arrays and build
 * maxContourSet, which supplies the contour names that the add-contour step may introduce. After
 * generation, getProof checks that neither the first nor the last diagram has a NotCompoundDiagram
 * part.
 */
package rwd.rules;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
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
import rwd.rules.nospec.OrIdempotentRule;
import rwd.rules.nospec.RuleNoSpec;
import rwd.rules.nospec.RulePToPorF;
import rwd.rules.nospec.SimpleCombiningRule;

// This one doesn't use the negation rules.
public class ProofGetterWithoutNegation implements ProofGetter {
	/**
	 * Source of the starting diagram for each proof.
	 */
	DiagramGetter dg;
	/**
	 * A unitary part with this many contours is never given another contour.
	 */
	int maxNumContours;
	RuleWithChoice[] rulesWithChoice;
	RuleNoSpec[] rulesNoChoice;
	/**
	 * Holds the first maxNumContours of the names a, b, c, d, in that order.
	 */
	Vector maxContourSet;
	/**
	 * Combined size of both rule arrays, so one random index can select from either.
	 */
	int numberOfRules;

	/**
	 * Default rule set. The order fixes each rule's index: the twenty choice rules fill
	 * rulesWithChoice and the four no-spec rules fill rulesNoChoice.
	 */
	public ProofGetterWithoutNegation(
		int numContours,
		int maxNumContours,
		int numSpiders,
		int numComponents) {
		this(
			numContours,
			maxNumContours,
			numSpiders,
			numComponents,
			new Rule[] {
				(RuleWithChoice) RuleDeleteContour.getRule(),
				(RuleWithChoice) RuleIntroduceShadedZone.getRule(),
				(RuleWithChoice) RuleDeleteShadedZone.getRule(),
				(RuleWithChoice) RuleUnshadeZone.getRule(),
				(RuleWithChoice) RuleDeleteSpider.getRule(),
				(RuleWithChoice) RuleAddSpiderFoot.getRule(),
				(RuleWithChoice) RuleSplitSpider.getRule(),
				(RuleWithChoice) RuleJoinSpiders.getRule(),
				(RuleWithChoice) RuleExcludedMiddle.getRule(),
				(RuleWithChoice) RuleReverseExcludedMiddle.getRule(),
				(RuleWithChoice) MergeContradictionRule.getRule(),
				(RuleWithChoice) MergeConjunctionRule.getRule(),
				(RuleWithChoice) RuleReverseAndIdempotent.getRule(),
				(RuleWithChoice) RuleReverseOrIdempotent.getRule(),
				(RuleWithChoice) FalseWithAndRule.getRule(),
				(RuleWithChoice) FalseWithOrRule.getRule(),
				(RuleWithChoice) RuleDistributeAndOverOr.getRule(),
				(RuleWithChoice) RuleDistributeMergeAnds.getRule(),
				(RuleWithChoice) RuleDistributeMergeOrs.getRule(),
				(RuleWithChoice) RuleDistributeOrOverAnd.getRule(),
				(RuleNoSpec) AndIdempotentRule.getRule(),
				(RuleNoSpec) OrIdempotentRule.getRule(),
				(RuleNoSpec) RulePToPorF.getRule(),
				(RuleNoSpec) SimpleCombiningRule.getRule()
			});
	}

	/**
	 * Every element must be a Rule, or the copy below throws ClassCastException. After the copy,
	 * the setup is the same as in the Rule[] constructor.
	 */
	public ProofGetterWithoutNegation(
		int numContours,
		int maxNumContours,
		int numSpiders,
		int numComponents,
		Vector rules) {
		Rule[] ruleArray = new Rule[rules.size()];
		for (int i = 0; i < rules.size(); i++) {
			ruleArray[i] = (Rule) rules.get(i);
		}
		this.maxNumContours = maxNumContours;
		dg =
			new DiagramGetterWithoutNegation(
				numContours,
				numSpiders,
				numComponents);
		// Uses two passes: the first counts each kind to size the arrays, and the second fills
		// them in input order. A rule of neither kind is dropped and is not counted in
		// numberOfRules.
		int numWChoice = 0;
		int numNChoice = 0;
		for (int i = 0; i < ruleArray.length; i++) {
			Rule r = ruleArray[i];
			if (r instanceof RuleWithChoice) {
				numWChoice++;
			} else if (r instanceof RuleNoSpec) {
				numNChoice++;
			}
		}
		rulesWithChoice = new RuleWithChoice[numWChoice];
		rulesNoChoice = new RuleNoSpec[numNChoice];
		numWChoice = 0;
		numNChoice = 0;
		for (int i = 0; i < ruleArray.length; i++) {
			Rule r = ruleArray[i];
			if (r instanceof RuleWithChoice) {
				rulesWithChoice[numWChoice] = (RuleWithChoice) r;
				numWChoice++;
			} else if (r instanceof RuleNoSpec) {
				rulesNoChoice[numNChoice] = (RuleNoSpec) r;
				numNChoice++;
			}
		}
		// For example, maxNumContours 2 gives [a, b], and 0 or a negative value gives an empty
		// set.
		maxContourSet = new Vector();
		if (maxNumContours > 0)
			maxContourSet.add(Contour.getContour("a"));
		if (maxNumContours > 1)
			maxContourSet.add(Contour.getContour("b"));
		if (maxNumContours > 2)
			maxContourSet.add(Contour.getContour("c"));
		if (maxNumContours > 3)
			maxContourSet.add(Contour.getContour("d"));
		// Any value above four prints a message and ends the whole JVM with status 0.
		if (maxNumContours > 4) {
			System.out.println("too many contours to handle");
			System.exit(0);
		}
		numberOfRules = rulesWithChoice.length + rulesNoChoice.length;
	}

	public ProofGetterWithoutNegation(
		int numContours,
		int maxNumContours,
		int numSpiders,
		int numComponents,
		Rule[] rules) {
		this.maxNumContours = maxNumContours;
		dg =
			new DiagramGetterWithoutNegation(
				numContours,
				numSpiders,
				numComponents);
		// Same split as the Vector constructor: count first, then fill.
		int numWChoice = 0;
		int numNChoice = 0;
		for (int i = 0; i < rules.length; i++) {
			Rule r = rules[i];
			if (r instanceof RuleWithChoice) {
				numWChoice++;
			} else if (r instanceof RuleNoSpec) {
				numNChoice++;
			}
		}
		rulesWithChoice = new RuleWithChoice[numWChoice];
		rulesNoChoice = new RuleNoSpec[numNChoice];
		numWChoice = 0;
		numNChoice = 0;
		for (int i = 0; i < rules.length; i++) {
			Rule r = rules[i];
			if (r instanceof RuleWithChoice) {
				rulesWithChoice[numWChoice] = (RuleWithChoice) r;
				numWChoice++;
			} else if (r instanceof RuleNoSpec) {
				rulesNoChoice[numNChoice] = (RuleNoSpec) r;
				numNChoice++;
			}
		}
		maxContourSet = new Vector();
		if (maxNumContours > 0)
			maxContourSet.add(Contour.getContour("a"));
		if (maxNumContours > 1)
			maxContourSet.add(Contour.getContour("b"));
		if (maxNumContours > 2)
			maxContourSet.add(Contour.getContour("c"));
		if (maxNumContours > 3)
			maxContourSet.add(Contour.getContour("d"));
		if (maxNumContours > 4) {
			System.out.println("too many contours to handle");
			System.exit(0);
		}
		numberOfRules = rulesWithChoice.length + rulesNoChoice.length;
	}
	
	/**
	 * Runs depth iterations, and each one adds at most one step, so a proof can end up with fewer
	 * than depth steps.
	 */
	public Proof getProof(int depth) {
		
		Diagram d = dg.getDiagram();
		Proof p = new Proof(d);

		for (int numSteps = 0; numSteps < depth; numSteps++) {
			// Each step always extends the newest diagram.
			d = p.getLastDiagram();
			
			// 10% of the time we will introduce a contour.
			boolean foundmatch;
			// About one iteration in ten tries adding a contour, except when the whole diagram is
			// a FalseDiagram.
			if (0.1 > Math.random() && !(d instanceof FalseDiagram)) {
				Vector parts = d.getUnitaryParts();
				UnitaryDiagram dd = (UnitaryDiagram)parts.get((int)(Math.random()*parts.size()));
				// If the chosen part is false or already has maxNumContours contours, control
				// falls through to ordinary rule selection.
				if (!(dd instanceof FalseDiagram)
					&& dd.getCloneOfContourSet().size() < maxNumContours) {
					// Works on a clone so that maxContourSet keeps its names. The first missing
					// name is used: with a maximum of 3 and a part holding {a}, b is added.
					Vector conts = (Vector)maxContourSet.clone();
					conts.removeAll(dd.getCloneOfContourSet());
					Contour c = (Contour)conts.get(0);
					RuleAppliesWithString rws = new RuleAppliesWithString(dd,""+c);
					// apply the rule and get result
					Diagram newEnd = RuleAddContour.getRule().applyRuleToPart(d,rws);					

					// check if that result has been seen before
					foundmatch = false;
					// Walks the proof from its start. Leaving through break search means no
					// earlier diagram equals newEnd, so foundmatch stays false; this blocks
					// repeated diagrams and cycles.
					p.goToStart();
					search:
					if (!(p.getCurrentDiagram().equals(newEnd))) {
						do {
							if (!p.goToNextStep())
								break search;
						} while (!(p.getCurrentDiagram().equals(newEnd)));
						foundmatch = true;
					} else {
						foundmatch = true;
					}
					if (!foundmatch) {
						p.addStepAtEnd(RuleAddContour.getRule(),rws,newEnd);
						// A fresh contour step uses up this iteration. A duplicate result instead
						// falls through to the rule attempts below.
						continue;
					}
				}
			}
			
			// After ten failed attempts, this iteration adds no step.
			for (int ruleAttempt = 0; ruleAttempt < 10; ruleAttempt++) { // try it ten times to find a rule that can be applied.

				Vector parts = d.getParts();
				int numberOfParts = parts.size();
				Diagram dd = (Diagram)parts.get((int)(Math.random()*numberOfParts));
				// A non-unitary part gets only one redraw, and that redraw may again be compound.
				if (!(dd instanceof UnitaryDiagram)) {
					dd = (Diagram)parts.get((int)(Math.random()*numberOfParts));
				}
				
				// For example, with 20 choice rules and 4 no-spec rules, index 21 selects
				// rulesNoChoice[1].
				int ruleNumber = (int)(Math.random()*(numberOfRules));
				if (ruleNumber < rulesWithChoice.length) {
					RuleWithChoice rwc = rulesWithChoice[ruleNumber];
					// Checks this ahead of time because applyRuleToPart would otherwise print an
					// error and exit the JVM.
					if (!(rwc.isInvertible()) && d.containsNegationOf(dd)) {
						// we can't apply a noninvertible rule inside
						// a negation, so try something else.
						continue;
					}
					Vector specs = rwc.getApplicationPossibilities(dd);
					int numWays = specs.size();
					if (numWays != 0) {
						// Picks one of the listed ways to apply the rule, uniformly at random.
						int wayNumber = (int)(Math.random()*numWays);
						RuleApplicationSpec ras = (RuleApplicationSpec)specs.get(wayNumber);

						// apply the rule and get result
						Diagram newEnd = rwc.applyRuleToPart(d,ras);					

						// check if that result has been seen before
						foundmatch = false;
						p.goToStart();
						search:
						if (!(p.getCurrentDiagram().equals(newEnd))) {
							do {
								if (!p.goToNextStep())
									break search;
							} while (!(p.getCurrentDiagram().equals(newEnd)));
							foundmatch = true;
						} else {
							foundmatch = true;
						}
						if (!foundmatch) {
							p.addStepAtEnd(rwc,ras,newEnd);
							// Ends the attempts once a new step is added. A duplicate result
							// simply uses up one attempt.
							break;
						}
					} else {
						// can't apply this rule here.  Run back up
						// to the enclosing for and try again.
						continue;
					}
				} else {
					ruleNumber -= rulesWithChoice.length;
					RuleNoSpec rns = rulesNoChoice[ruleNumber];
					boolean applies;
					// canApplyTo tests dd only at its top level, not its subdiagrams.
					applies = rns.canApplyTo(dd);
					if (applies) {
						// A no-spec rule needs only the target part as its specification.
						RuleApplicationSpec ras = new RuleAppliesToJustADiagram(dd);
						// apply the rule and get result
						Diagram newEnd = rns.applyRuleToPart(d,ras);					

						// check if that result has been seen before
						foundmatch = false;
						p.goToStart();
						search:
						if (!(p.getCurrentDiagram().equals(newEnd))) {
							do {
								if (!p.goToNextStep())
									break search;
							} while (!(p.getCurrentDiagram().equals(newEnd)));
							foundmatch = true;
						} else {
							foundmatch = true;
						}
						if (!foundmatch) {
							p.addStepAtEnd(rns,ras,newEnd);
							break;
						}
					} else {
						// can't apply this rule here.  Run back up
						// to the enclosing for and try again.
						continue;
					}
				}
			}
		}
		// Gathers the parts of both end diagrams for the check below.
		Vector leaves = new Vector();
		leaves.addAll(p.getFirstDiagram().getParts());
		leaves.addAll(p.getLastDiagram().getParts());
		
		// just to check
		for (int i = 0; i < leaves.size(); i++) {
			Diagram leaf = (Diagram)leaves.get(i);
			// On failure, shows the proof in a viewer before throwing, so the bad proof can be
			// inspected.
			if (leaf instanceof NotCompoundDiagram) {
				(new ProofViewer(p,false,false)).show();
				throw new IllegalArgumentException();
			}			
		}
		
		return p;
	}

	public static void main(String[] args) {
		// Starts from 3 contours, at most 3, 3 spiders and 4 components, then builds 50 proofs of
		// 20 iterations each. "done OK" is printed only if none of them throws or exits.
		ProofGetter pg = new ProofGetterWithoutNegation(3,3,3,4);
		for (int i = 0; i < 50; i++) {
			pg.getProof(20);
		}
		System.out.println("done OK");
	}

}
