/*
 * Builds random proofs for spider diagrams. A diagram source supplies a starting diagram, and
 * getProof then repeatedly rewrites the last diagram of a Proof by applying randomly chosen rules
 * to randomly chosen parts. Each constructor does the same setup: it splits the supplied rules
 * into those that need an application choice and those that do not, and it builds a fixed list of
 * up to four contour labels that contour-adding steps may draw from. A generated diagram is
 * appended only if it does not already appear anywhere in the proof, so the proof never repeats a
 * diagram.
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

public class ProofGetterSmall {

	/**
	 * Source of the starting diagram for each proof; which implementation is used depends on the
	 * constructor that was called.
	 */
	DiagramGetter dg;
	/**
	 * Upper bound on the contours a unitary part may have before the random add-contour step stops
	 * adding more to it.
	 */
	int maxNumContours;
	RuleWithChoice[] rulesWithChoice;
	RuleNoSpec[] rulesNoChoice;
	/**
	 * Contour labels "a" to "d", in order, limited to the first maxNumContours of them;
	 * add-contour steps always take the first label the chosen part lacks.
	 */
	Vector maxContourSet;
	/**
	 * Total length of both rule arrays, used to draw a rule index uniformly across the two kinds
	 * together.
	 */
	int numberOfRules;
	int habLimit;
	int shadingLimit;

	/**
	 * Uses a default rule set of 24 choice rules followed by 9 no-choice rules, and delegates to
	 * the array constructor, so the starting diagrams come from DiagramGetterRandom.
	 */
	public ProofGetterSmall(int numContours, int maxNumContours, 
			int numSpiders, int numComponents, int habitatLimit, int shadingLimit) {
		this(numContours, maxNumContours, numSpiders, numComponents, 
				habitatLimit, shadingLimit, new Rule[] {
						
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
	 * Copies the vector into an array and then does the same setup as the array constructor,
	 * except that the starting diagrams come from DiagramGetterSmall, which also receives the
	 * habitat and shading limits.
	 */
	public ProofGetterSmall(int numContours, int maxNumContours, 
			int numSpiders, int numComponents, int habitatLimit, int shadingLimit,
			Vector rules) 
	{
		Rule[] ruleAr = new Rule[rules.size()];
		for (int i = 0; i < rules.size(); i++)
		{
			// Each element must be a Rule, or this cast throws ClassCastException.
			ruleAr[i] = (Rule)rules.get(i);
		}
		this.maxNumContours = maxNumContours;
		dg = new DiagramGetterSmall(numContours, numSpiders, numComponents, 
				habitatLimit, shadingLimit);
		// split up quickly the rules into those with choice and those without
		int numWChoice = 0;
		int numNChoice = 0;
		// The first pass only counts each kind so that both arrays can be sized exactly; a rule
		// that is neither RuleWithChoice nor RuleNoSpec is counted in neither and is silently
		// dropped.
		for (int i = 0; i < ruleAr.length; i++)
		{
			Rule r = ruleAr[i];
			if(r instanceof RuleWithChoice ){
				numWChoice++;
			}
			else if (r instanceof RuleNoSpec)
			{
				numNChoice++;
			}
		}
		rulesWithChoice = new RuleWithChoice[numWChoice];
		rulesNoChoice = new RuleNoSpec[numNChoice];
		// The counters are reset and reused as write positions for the second pass, which keeps
		// the rules in their input order within each kind.
		numWChoice = 0;
		numNChoice = 0;
		for (int i = 0; i < ruleAr.length; i++)
		{
			Rule r = ruleAr[i];
			if(r instanceof RuleWithChoice ){
				rulesWithChoice[numWChoice] = (RuleWithChoice)r;
				numWChoice++;
			}
			else if (r instanceof RuleNoSpec)
			{
				rulesNoChoice[numNChoice] = (RuleNoSpec)r;
				numNChoice++;
			}
		}
		
		maxContourSet = new Vector();
		// A zero or negative maxNumContours leaves the set empty.
		if(maxNumContours > 0)
		{
			maxContourSet.add(Contour.getContour("a"));
		}
		if(maxNumContours > 1)
		{
			maxContourSet.add(Contour.getContour("b"));
		}
		if(maxNumContours > 2)
		{
			maxContourSet.add(Contour.getContour("c"));
		}
		if(maxNumContours > 3)
		{
			maxContourSet.add(Contour.getContour("d"));
		}
		// More than four contours ends the whole JVM instead of throwing, so callers get no
		// exception to catch.
		if (maxNumContours > 4) 
		{
			System.out.println("too many contours to handle");
			System.exit(0);
		}

		numberOfRules = rulesWithChoice.length+rulesNoChoice.length;
	}

	public ProofGetterSmall(int numContours, int maxNumContours, 
			int numSpiders, int numComponents, int habitatLimit, int shadingLimit,
			Rule[] rules) 
	{
		this.maxNumContours = maxNumContours;
		// habitatLimit and shadingLimit are accepted here but not passed on.
		dg = new DiagramGetterRandom(numContours, numSpiders, numComponents);
		// split up quickly the rules into those with choice and those without
		int numWChoice = 0;
		int numNChoice = 0;
		for (int i = 0; i < rules.length; i++)
		{
			Rule r = rules[i];
			if(r instanceof RuleWithChoice ){
				numWChoice++;
			}
			else if (r instanceof RuleNoSpec)
			{
				numNChoice++;
			}
		}
		rulesWithChoice = new RuleWithChoice[numWChoice];
		rulesNoChoice = new RuleNoSpec[numNChoice];
		numWChoice = 0;
		numNChoice = 0;
		for (int i = 0; i < rules.length; i++)
		{
			Rule r = rules[i];
			if(r instanceof RuleWithChoice ){
				rulesWithChoice[numWChoice] = (RuleWithChoice)r;
				numWChoice++;
			}
			else if (r instanceof RuleNoSpec)
			{
				rulesNoChoice[numNChoice] = (RuleNoSpec)r;
				numNChoice++;
			}
		}
		
		maxContourSet = new Vector();
		if(maxNumContours > 0)
		{
			maxContourSet.add(Contour.getContour("a"));
		}
		if(maxNumContours > 1)
		{
			maxContourSet.add(Contour.getContour("b"));
		}
		if(maxNumContours > 2)
		{
			maxContourSet.add(Contour.getContour("c"));
		}
		if(maxNumContours > 3)
		{
			maxContourSet.add(Contour.getContour("d"));
		}
		if (maxNumContours > 4) 
		{
			System.out.println("too many contours to handle");
			System.exit(0);
		}

		numberOfRules = rulesWithChoice.length+rulesNoChoice.length;
	}

	/**
	 * Tries depth times to extend the proof by one diagram, so the result has at most depth steps
	 * and has fewer when every attempt in a round either fails to apply or recreates a diagram
	 * already in the proof.
	 */
	public Proof getProof(int depth) 
	{
		Diagram d = dg.getDiagram();

		// create a proof
		Proof p = new Proof(d);
		
		for(int numSteps = 0; numSteps < depth; numSteps++)
		{
			// Each round works on the newest diagram; the duplicate scans below move the proof's
			// cursor, so the cursor cannot be used for this.
			d = p.getLastDiagram();
			
			// add another contour once a while
			if(Math.random() < 0.1 && !(d instanceof FalseDiagram))
			{
				// Picks a random unitary part; if it is not false and has fewer contours than the
				// cap, it adds the first missing label. For example, a part with {a} and
				// maxNumContours 3 leaves {b, c} after the removal, so b is added.
				Vector parts = d.getUnitaryParts();
				UnitaryDiagram part = 
					(UnitaryDiagram)parts.get((int)(Math.random()*parts.size()));
				if(!(part instanceof FalseDiagram) && part.getCloneOfContourSet().size() < maxNumContours)
				{
					Vector conts = (Vector)maxContourSet.clone();
					conts.removeAll(part.getCloneOfContourSet());
					
					Contour c = (Contour)conts.get(0);
					
					RuleAppliesWithString rws = new RuleAppliesWithString(part, c+"");
					Diagram newEnd = null;

					newEnd = RuleAddContour.getRule().applyRuleToPart(d, rws);
					
					// if a diagram already in the proof is generated then 
					// let us not repeat ourselves and try the other rules
					boolean foundmatch = false;
					// Walks the proof from its first diagram and compares each diagram with the
					// candidate, so each check costs time proportional to the proof's length.
					p.goToStart();
					if(!p.getCurrentDiagram().equals(newEnd))
					{
						while(p.goToNextStep())
						{
							if(p.getCurrentDiagram().equals(newEnd))
							{
								foundmatch = true;
								break;
							}
						}
					}
					else
					{
						foundmatch = true;
					}
					if(!foundmatch)
					{
						p.addStepAtEnd(RuleAddContour.getRule(), rws, newEnd);
						// A successful add-contour step uses up the whole round, so no rule
						// attempt follows it; a duplicate instead falls through to the normal
						// attempts below.
						continue;
					}
				}
			}
			// make up to 10 attempts per step to get a new diagram
			// if can't after 10 attempts, move on to the next step
			for(int ruleAttempt = 0; ruleAttempt < 10; ruleAttempt++)
			{
				// --- this section takes a random part in the diagram and 
				// --- a random rule from the set of rules available
				Vector parts = d.getParts();
				int numberOfParts = parts.size();
				// A non-unitary pick is redrawn once only, which favours unitary parts without
				// guaranteeing one.
				Diagram part = (Diagram)parts.get((int)(Math.random()*numberOfParts));
				if(!(part instanceof UnitaryDiagram)) 
				{
					part = (Diagram)parts.get((int)(Math.random()*numberOfParts));
				}
				// Indices below the number of choice rules select a choice rule, and the rest map
				// to no-choice rules; with the default set, index 27 becomes rulesNoChoice[3], the
				// AndIdempotentRule.
				int ruleNumber = (int)(Math.random()*numberOfRules);
				// --- if rulewithchoice is selected then
				if(ruleNumber < rulesWithChoice.length)
				{
					RuleWithChoice rwc = rulesWithChoice[ruleNumber];
					// check if this type of rule is applicable,
					// then get all the choices and select one at random
					boolean applicable = true;
					// if the rule is not invertible then we should do a check to make sure 
					// that reapplying the rule does not delete an existing negation of part
					if(!rwc.isInvertible() && d.containsNegationOf(part))
					{
						applicable = false;
					}
					if(applicable)
					{
						Vector specs = rwc.getApplicationPossibilities(part);
						int numWays = specs.size();
						if(numWays != 0)
						{
							// Picks one of the listed applications uniformly; if a rule has no way
							// to apply, the attempt is simply used up.
							int wayNumber = (int)(Math.random()*numWays);
							RuleApplicationSpec ras = (RuleApplicationSpec)specs.get(wayNumber);
							Diagram newEnd = rwc.applyRuleToPart(d, ras);
							// if a diagram already in the proof is generated then 
							// let us not repeat ourselves and just make another 
							// random attempt
							boolean foundmatch = false;
							p.goToStart();
							if(!p.getCurrentDiagram().equals(newEnd))
							{
								while(p.goToNextStep())
								{
									if(p.getCurrentDiagram().equals(newEnd))
									{
										foundmatch = true;
										break;
									}
								}
							}
							else
							{
								foundmatch = true;
							}
							if(!foundmatch)
							{
								// Leaving the attempt loop after a successful append makes sure a
								// round adds at most one step.
								p.addStepAtEnd(rwc, ras, newEnd);
								break;
							}
						}
					}
				}
				// --- if rulenochoice is selected then
				else
				{
					// everything as above 
					// be careful with ruleapplicationspecs now they are either 
					// nullspec (for all) or a particular part
					// for the simplerules it will be just pass a particular part
					ruleNumber = ruleNumber - rulesWithChoice.length;
					RuleNoSpec rns = rulesNoChoice[ruleNumber];
					boolean applies = rns.canApplyTo(part);
					if(applies)
					{
						// A no-choice rule is always aimed at the single part that was drawn,
						// never at the whole diagram.
						RuleApplicationSpec ras = new RuleAppliesToJustADiagram(part);
						Diagram newEnd = rns.applyRuleToPart(d, ras);

						// if a diagram already in the proof is generated then 
						// let us not repeat ourselves and just make another 
						// random attempt
						boolean foundmatch = false;
						p.goToStart();
						if(!p.getCurrentDiagram().equals(newEnd))
						{
							while(p.goToNextStep())
							{
								if(p.getCurrentDiagram().equals(newEnd))
								{
									foundmatch = true;
									break;
								}
							}
						}
						else
						{
							foundmatch = true;
						}
						if(!foundmatch)
						{
							p.addStepAtEnd(rns, ras, newEnd);
							break;
						}
					}
				}
			}
		}
		return p;
	}

	public static void main(String[] args)
	{
		// Demo run with 3 contours, at most 3 contours per part, 3 spiders, 4 components and
		// limits of 3, followed by 20 rounds of rule application; the result is shown in the
		// viewer.
		ProofGetterSmall pgs = new ProofGetterSmall(3, 3, 3, 4, 3, 3);
		Proof p = pgs.getProof(20);
		ProofViewer pv = new ProofViewer(p, false, false);
		pv.show();
		System.out.println("done OK");
	}
}
