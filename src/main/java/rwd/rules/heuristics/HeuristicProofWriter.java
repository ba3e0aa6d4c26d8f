package rwd.rules.heuristics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFileChooser;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.StringProgressShower;
import rwd.rules.NoProofException;
import rwd.rules.Proof;
import rwd.rules.ProofFileUser;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.application.RuleAppliesWithString;
import rwd.rules.autoproof.AutoProofWriterBetter;
import rwd.rules.choicespec.RuleAddSpiderFoot;
import rwd.rules.choicespec.RuleAndAbsorbtion;
import rwd.rules.choicespec.RuleDMPullNotThroughAnd;
import rwd.rules.choicespec.RuleDMPullNotThroughOr;
import rwd.rules.choicespec.RuleDMPushNotThroughAnd;
import rwd.rules.choicespec.RuleDMPushNotThroughOr;
import rwd.rules.choicespec.RuleDeleteContour;
import rwd.rules.choicespec.RuleDeleteContourSimple;
import rwd.rules.choicespec.RuleDeleteShadedZone;
import rwd.rules.choicespec.RuleDeleteSpider;
import rwd.rules.choicespec.RuleDistributeAndOverOr;
import rwd.rules.choicespec.RuleDistributeMergeAnds;
import rwd.rules.choicespec.RuleDistributeMergeOrs;
import rwd.rules.choicespec.RuleDistributeOrOverAnd;
import rwd.rules.choicespec.RuleExcludedMiddle;
import rwd.rules.choicespec.RuleIntroduceShadedZone;
import rwd.rules.choicespec.RuleJoinSpiders;
import rwd.rules.choicespec.RuleOrAbsorbtion;
import rwd.rules.choicespec.RuleReverseAndIdempotent;
import rwd.rules.choicespec.RuleReverseOrIdempotent;
import rwd.rules.choicespec.RuleSplitSpider;
import rwd.rules.choicespec.RuleUnshadeZone;
import rwd.rules.choicespec.RuleWithChoice;
import rwd.rules.inputspec.RuleAddContour;
import rwd.rules.inputspec.RuleNeedsInput;
import rwd.rules.nospec.AndIdempotentRule;
import rwd.rules.nospec.InsertNotNotRule;
import rwd.rules.nospec.OrIdempotentRule;
import rwd.rules.nospec.RemoveNotNotRule;
import rwd.rules.nospec.RuleNoSpec;

/**
 * A piece of code that will try to relate one spider diagram to another
 * using a given set of rules.
 * <br><br>
 * The applying of rules is based on an AStar search,
 * algorithm will apply each valid rule to the current diagram and
 * heuristically asses whether each generated diagram is a better candidate
 * for progress towards the target than the original diagram.
 * An exploratory search is made, where diagrams are added to proofs and the resulting
 * proof records kept offline on a seperate file for each score.
 */
public abstract class HeuristicProofWriter {
	
	/**
	 * Upper bound for scores. A cost limit at or above it is rejected, and a best score reaching
	 * it is taken to mean every remaining attempt is blocked.
	 */
	public static double proofLengthLimit = Double.MAX_VALUE;
	public static Vector unitaryHRules;
	/** A vector of UnitaryTransformationRules that can
	 *  be used as defaults for a given diagram type.*/
	static{
		// Only rules that also appear in the caller's rule set are used; this list fixes the order
		// in which they are tried.
		unitaryHRules = new Vector();
		unitaryHRules.add(RuleAddContour.getRule());
		unitaryHRules.add(RuleDeleteContour.getRule());
		unitaryHRules.add(RuleIntroduceShadedZone.getRule());
		unitaryHRules.add(RuleDeleteShadedZone.getRule());
		unitaryHRules.add(RuleAddSpiderFoot.getRule());
		unitaryHRules.add(RuleUnshadeZone.getRule());
		unitaryHRules.add(RuleDeleteSpider.getRule());
	}
	public static Vector compoundHRules;
	/** A vector of CompoundTransformationRules that can
	 *  be used as defaults for a given diagram type.*/
	static{
		// The compound set uses the simple form of contour deletion and adds the logical rules
		// (idempotence, De Morgan, double negation, absorption, distribution) that act on compound
		// diagrams.
		compoundHRules = new Vector();
		compoundHRules.add(RuleAddContour.getRule());
		compoundHRules.add(RuleDeleteContourSimple.getRule());
		compoundHRules.add(RuleIntroduceShadedZone.getRule());
		compoundHRules.add(RuleDeleteShadedZone.getRule());
		compoundHRules.add(RuleUnshadeZone.getRule());
		compoundHRules.add(RuleDeleteSpider.getRule());
		compoundHRules.add(RuleAddSpiderFoot.getRule());
		compoundHRules.add(RuleSplitSpider.getRule());
		compoundHRules.add(RuleJoinSpiders.getRule());
		compoundHRules.add(RuleExcludedMiddle.getRule());
		compoundHRules.add(AndIdempotentRule.getRule());
		compoundHRules.add(RuleReverseAndIdempotent.getRule());
		compoundHRules.add(OrIdempotentRule.getRule());
		compoundHRules.add(RuleReverseOrIdempotent.getRule());
		compoundHRules.add(RuleDMPullNotThroughAnd.getRule());
		compoundHRules.add(RuleDMPullNotThroughOr.getRule());
		compoundHRules.add(RuleDMPushNotThroughAnd.getRule());
		compoundHRules.add(RuleDMPushNotThroughOr.getRule());
		compoundHRules.add(RemoveNotNotRule.getRule());
		compoundHRules.add(InsertNotNotRule.getRule());
		compoundHRules.add(RuleAndAbsorbtion.getRule());
		compoundHRules.add(RuleOrAbsorbtion.getRule());
		compoundHRules.add(RuleDistributeAndOverOr.getRule());
		compoundHRules.add(RuleDistributeOrOverAnd.getRule());
		compoundHRules.add(RuleDistributeMergeAnds.getRule());
		compoundHRules.add(RuleDistributeMergeOrs.getRule());
		
	}
	/** The target diagram that all proofs are trying to reach. */
	private static Diagram target = null;
	/** Boolean to write to scratchpad. */
	protected static boolean isLogging = false;
	/** Cost of the cheapest successful proof found so far, or the cost limit. */
	protected static int costFound = 0;
	/** File to write logs to. */
	private static BufferedWriter logWriter = null;
	/** Number of steps attempted so far. */
	private static int stepNum = 0;
	/** The number of partial proofs built. */
	protected static int numberStubs = 0;
	/** Object (the gui) to update with number of stubs in memory. */
	private static StringProgressShower requester;
	
	/** Name of the directory to hold temporary files. */
	private static String tempDirectory = null;
	/** Successful proofs found so far.*/
	private static Vector proofsFound;
	/** True if we want to get all shortest proofs, false if we want the 
	 * first successful proof found.*/
	private static boolean collectAll;
	/** Rules of the current rule set that need input. */
	private static RuleNeedsInput[] rulesNeedInput;
	
	protected HeuristicProofWriter() {}
	
	/**
	 * Given two diagrams, finds a proof that transforms diagram1 into diagram2
	 * using the least transformation steps.
	 * 
	 * @param start  Diagram to start with.
	 * @param target  Diagram to change to.
	 * @param costLimit  Maximum cost allowed.
	 * @param hc	Heuristic calculator.
	 * @param cc	Cost calculator.
	 * @param ruleSet  List of rules to use to transform diagram 1 into diagram 2.
	 * @param requester  Object to update with number of proof attempts in memory.
	 * @param isUnitary  Whether the unitary rule set is used.
	 * @param isCompound  Whether the compound input rules are used.
	 * @param toLog  Writer for the log, or null for no logging.
	 * @param collectAllProofs  Whether all proofs of the shortest available length
	 * 			should be returned, or simply the first one found by this algorithm.
	 * @return  The proofs found, followed by the number of proof attempts built.  
	 **/
	public synchronized static Vector seekProof(Diagram start, Diagram target, 
			int costLimit, HeuristicCalculator hc, CostCalculator cc, Vector ruleSet, 
			StringProgressShower requester, boolean isUnitary, boolean isCompound, 
			BufferedWriter toLog, boolean collectAllProofs) throws NoProofException {
		
		// The log writer and logging flag are static, so they are set for the nested search and
		// reset afterwards. The writer is also closed by finishUp before this returns.
		if (toLog != null) {
			isLogging = true;
			logWriter = toLog;
			Vector proofs = seekProof(start, target, costLimit, hc, cc, ruleSet,
				requester, isUnitary, isCompound, collectAllProofs);
			isLogging = false;
			logWriter = null;
			return proofs;
		}
		// Without a log writer, debug output is switched off for this search and for every later
		// one.
		debug = false;
		return seekProof(start, target, costLimit, hc, cc, ruleSet,
				requester, isUnitary, isCompound, collectAllProofs);
	}

	private static boolean debug = true;
	/**Default cost calculator*/
	private static CostCalculator cc = new DefaultCostCalculator();

	/**
	 * Given two diagrams, finds a proof that transforms diagram1 into diagram2
	 * using the least transformation steps.
	 * 
	 * @param start  Diagram to start with.
	 * @param target  Diagram to change to.
	 * @param costLimit  Maximum cost allowed.
	 * @param hc	Heuristic calculator.
	 * @param calculator	Cost calculator, or null to keep the current one.
	 * @param ruleSet  List of rules to use to transform diagram 1 into diagram 2.
	 * @param requester  Object to update with number of proof attempts in memory.
	 * @param isUnitary  Whether the unitary rule set is used.
	 * @param isCompound  Whether the compound input rules are used.
	 * @param collectAllProofs  Whether all proofs of the shortest available length
	 * 			should be returned, or simply the first one found by this algorithm.
	 * @return  The proofs found, followed by the number of proof attempts built.  
	 **/
	public synchronized static Vector seekProof(Diagram start, Diagram target, 
			int costLimit, HeuristicCalculator hc, CostCalculator calculator, Vector ruleSet,
			StringProgressShower requester, boolean isUnitary, boolean isCompound, boolean collectAllProofs) throws NoProofException {
		// The cost calculator is static, so a calculator passed here stays in use for later calls
		// that pass null.
		if (calculator != null)
			cc = calculator;
		
		debug("starting a heuristic search from "+start);
		debug("starting a heuristic search to "+target);
		debug("using "+hc.getClass());
		debug("collecting all? "+collectAllProofs);
		for(int i=0; i<ruleSet.size(); i++)
			debug("use rule "+ruleSet.get(i));
		
		// The limit must stay strictly below proofLengthLimit, because scores at or above that
		// value mean "blocked".
		if (costLimit >= proofLengthLimit)
			throw  new IllegalArgumentException();
		// costFound starts as the caller's limit and only drops when addProof records a successful
		// proof. It bounds both which files are read and which new attempts are kept.
		costFound = costLimit;

		collectAll = collectAllProofs;
		// The user is asked for the folder only once. Later searches reuse the same folder.
		if (tempDirectory == null)
			setTempDirectory();
		
		if ((start == null) || (target == null))
			throw new IllegalArgumentException();
		HeuristicProofWriter.requester = requester;
		HeuristicProofWriter.target = target;

		//clear scratch file

		for (int i = 0; i < costFound + 1; i++)
			ProofFileUser.clearFile(getFileName(i));
		
		Vector rulesWithChoiceAList = new Vector();
		Vector ruleNoSpecAList = new Vector();
		Vector ruleNeedsInputAList = new Vector();
		Vector allRules = null;
		if (isUnitary)
			allRules = unitaryHRules;
		else 
			allRules = compoundHRules;
		// Each accepted rule is sorted by kind, because the three kinds are applied in different
		// ways: over each application spec, once per part, or with input in doUnitaryInputRules
		// and doCompoundInputRules.
		for(int i=0; i<allRules.size(); i++){
			Rule r = (Rule) allRules.get(i);
			debug("shall we include "+r+" ?");
			if (ruleSet.contains(r)) {
				debug("yes : it's a ");
				if (r instanceof RuleWithChoice) {
					rulesWithChoiceAList.add(r);
					debug("rule with choice");
				}
				else if (r instanceof RuleNoSpec) {
					ruleNoSpecAList.add(r);
					debug("rule no spec");
				}
				else if (r instanceof RuleNeedsInput) {
					ruleNeedsInputAList.add(r);
					debug("rule needs input");
				}
				
			}
			else
				debug("no");
		}
		//copy the relevant sets of rules in an array for fast access
		RuleWithChoice[] rulesWithChoice = new RuleWithChoice[rulesWithChoiceAList.size()];
		for (int i = 0; i < rulesWithChoiceAList.size(); i++) {
			rulesWithChoice[i] = (RuleWithChoice)rulesWithChoiceAList.get(i);
			debug(i+"th rule with choice "+rulesWithChoice[i]);
		}
		RuleNoSpec[] rulesNoSpec = new RuleNoSpec[ruleNoSpecAList.size()];
		for (int i = 0; i < ruleNoSpecAList.size(); i++) {
			rulesNoSpec[i] = (RuleNoSpec)ruleNoSpecAList.get(i);
			debug(i+"th rule no spec "+rulesNoSpec[i]);
		}
		rulesNeedInput = new RuleNeedsInput[ruleNeedsInputAList.size()];
		for (int i = 0; i < ruleNeedsInputAList.size(); i++) {
			rulesNeedInput[i] = (RuleNeedsInput)ruleNeedsInputAList.get(i);
			debug(i+"th rule needs input "+rulesNeedInput[i]);
		}
		
		
	
		if (isLogging) {
			writeln("task: to find a proof from diagram");
			writeln(DiagramFileUser.toSaveString(start));
			writeln("to");
			writeln(DiagramFileUser.toSaveString(target));
		}
		
	
		Proof p = new Proof(start);
		numberStubs = 1;
		proofsFound = new Vector();
		if (isLogging)
			writeln("inc numberStubs:"+numberStubs);
		
		//let's ensure a proof was required
		if (target.equals(start)) {
			if (isLogging) {
				writeln("proof is trivial");
				writeln(ProofFileUser.toSaveString(p));
			}
			finishUp();
			Vector result = new Vector();
			result.add(p);
			result.add(new Integer(numberStubs));
			return result;
		}
		
		
		debug("about to save first proof");
		// The first proof is filed under score 0 whatever its heuristic is, so the loop below
		// always starts from it.
		addProof(p, 0);
		if(debug) System.out.println("saved first proof");
		stepNum = 1;
		

		
		while (true) {
			debug("in loop doing step "+stepNum);
			 
			//get proof best so far
			p = getBestProofSoFar();
			ProofWithScore bestPWS = null;
			if (p != null) {
				if (isLogging)
					writeln("proof from file was not null");
				bestPWS = new ProofWithScore(p, cc.cost(p), hc.calcHeuristic(p.getLastDiagram(), target));
			}
			debug("bestPWS so far "+bestPWS);
			//if no more proofs to try, end program with or without proof.
			if (bestPWS == null) {
				if (isLogging)
					writeln("ran out of proof attempts");
				
				//if we didn't find a proof the result starts with null.
				finishUp();
				Vector result = new Vector();
				if (proofsFound.size() == 0) {
					proofsFound.add(null);
					result.addAll(proofsFound);
				}
				else
					result.addAll(proofsFound);
				result.add(new Integer(numberStubs));
				return result;
			}
			
			//get score
			debug("bestPWS so far has cost "+bestPWS.cost);
			debug("bestPWS so far has heuristic "+bestPWS.heuristic);
			Proof bestProof = bestPWS.proof;
			if (bestProof.getLastDiagram() == null)
				throw new IllegalArgumentException();
			double cost = bestPWS.cost;
			double score = bestPWS.heuristic + cost;
			if (isLogging) {
				writeln("best score is "+score);
				debug("costFound is "+costFound+" and bestScore is "+score);
			}
			
			//if the best score we at can't beat that against which we measure
			//success or allow equality because of > all sub-proofs, end with
			//whatever we have
			if (score > costFound ||
					cost == costFound || 
					(score >= costFound && ! collectAll)
			) {
				if (isLogging)
					writeln("no proofs with lower cost");
				
				finishUp();
				Vector result = new Vector();
				if (proofsFound.size() == 0) {
					proofsFound.add(null);
					result.addAll(proofsFound);
				}
				else
					result.addAll(proofsFound);
				result.add(new Integer(numberStubs));
				return result;
			}

			announce();

			// This check comes after the costFound test, so it is reached only when costFound is
			// itself at or above proofLengthLimit. That can happen once a heuristic has returned a
			// blocked score.
			if (score >= proofLengthLimit ) {
				if (isLogging)
					writeln("proofs have all been assessed as blocked");
				
				AutoProofWriterBetter.writeProof(start, target);
				finishUp();
				throw new NoProofException("can't find a proof with this rule-set");
			}
			
			if (isLogging) {
				writeln("~~ in loop extending this proof ~~:");
				writeln(ProofFileUser.toSaveString(bestProof));
			}

			// The unitary path casts the target to UnitaryDiagram, so a unitary search must be
			// given a unitary target.
			if (isUnitary)
				doUnitaryInputRules((UnitaryDiagram)target, bestProof, hc, stepNum, score, requester);
			else if (isCompound)
				doCompoundInputRules(target, bestProof, hc, stepNum, score, requester);

			Diagram d1 = bestProof.getLastDiagram();
			//for each part of our diagram
			Vector partsOfD1 = d1.getParts();
			// Every rule is tried on every part of the last diagram, and each result is a whole
			// new diagram with only that part rewritten.
			for (int i = 0; i < partsOfD1.size(); i++) {
				Diagram part = (Diagram) partsOfD1.get(i);
				debug("take "+i+"th part");
				//for each rule
				
				//rules with choice
				for (int j = 0; j < rulesWithChoice.length; j++) {
					RuleWithChoice rwc = rulesWithChoice[j];
					debug("consider rule = "+rwc.toSaveString());
					//for each potential way that rule can apply
					Vector specs = rwc.getApplicationPossibilities(part);
					debug("num of specs is = "+specs.size());
					for(int k=0; k<specs.size(); k++){
						RuleApplicationSpec ras = (RuleApplicationSpec)specs.get(k);
						Proof newp = bestProof.cloneProof();
						// A rule that is not invertible is skipped on a part whose negation also
						// occurs in the diagram.
						if (!(d1.containsNegationOf(part) && !rwc.isInvertible())) {
							Diagram newEnd = rwc.applyRuleToPart(d1, ras);
							double newscore = hc.calcHeuristic(newEnd, target);
							newp.addStepAtEnd(rwc, ras, newEnd);
							numberStubs++;
							if (isLogging)
								writeln("inc numberStubs:"+numberStubs);
							double newscorePlus = cc.cost(newp) + newscore;
							// Attempts whose cost + heuristic exceeds the current bound are
							// counted as stubs but not stored.
							if (newscorePlus <= costFound) {
								addProof(newp, newscorePlus);
								stepNum++;
							}
							if (isLogging) {
								writeln("apply rule "+rwc.name);
								writeln("with spec "+ras);
								writeln("heuristic+score "+newscore);
							}			
						}
					}
				}
				
				//rules with no spec
				for (int j = 0; j < rulesNoSpec.length; j++) {
					RuleNoSpec rns = rulesNoSpec[j];
					debug("consider rule = "+rns.toSaveString());
					//asess if possible to apply to part
					if (rns.canApplyTo(part)) {
						if (!(d1.containsNegationOf(part) && !rns.isInvertible())){
							debug("can apply to part");
							RuleApplicationSpec ras = new RuleAppliesToJustADiagram(part);
							Proof newp = bestProof.cloneProof();
							Diagram newEnd = rns.applyRuleToPart(d1, ras);
							double newscore = hc.calcHeuristic(newEnd, target);
							newp.addStepAtEnd(rns, ras, newEnd);
							numberStubs++;
							if (isLogging)
								writeln("inc numberStubs:"+numberStubs);
							double newscorePlus = newscore + cc.cost(newp);
							if (isLogging) {
								writeln("apply rule "+rns.name);
								writeln("heuristic+score "+newscorePlus);
							}
							debug("proof is now "+ProofFileUser.toSaveString(newp));
							debug("cost so far "+cc.cost(newp));
							debug("heuristic "+newscore);
							debug("costFound "+costFound);
							if (newscorePlus <= costFound) {
								debug("add this proof");
								addProof(newp, newscorePlus);
								stepNum++;
							}
							else
								debug("don't add this proof");
					}
					}
				}
			}
		}
	}
	
	/**
	 * The message is built but is used only where it is passed to the requester.
	 */
	protected static String announce() {
		if (numberStubs == 0) 
			return "no proofs in progress";
		
		return numberStubs + " proof attempts built so far";
	}

	
	private static void finishUp() {
		announce();
		
		if (logWriter != null) {
			try {
				logWriter.flush();
				logWriter.close();
			} catch (IOException e) {
				System.out.println("io exception closing log file "+e);
			}
		}
	}
	

	/**
	 * Add proof to set of partial proofs.
	 *
	 */
	protected static void addProof(Proof p, double score) {
		debug("shall we really add this proof? "+stepNum);
		Diagram end = p.getLastDiagram();
		int countMatches = 0;
		// The last diagram always matches itself once. Any further match means the proof revisits
		// a diagram, so that attempt is dropped as a cycle.
		p.goToStart();
		if (p.getCurrentDiagram().equals(end))
			countMatches++;
		while (p.goToNextStep())
			if (p.getCurrentDiagram().equals(end))
				countMatches++;
		if (countMatches != 1) {
			debug("no - it circles");
return;
		}

		// The score is truncated to choose its file. For example, a score of 2.7 is filed with the
		// score-2 proofs, so the order within one integer score is just the append order.
		int intScore = (int)score;
		debug("OK yes: save proof to "+intScore);
		ProofFileUser.addProofAppend(p, getFileName(intScore));
		
		// The stored last diagram is replaced by the target instance itself. A proof that reaches
		// the target lowers costFound to its own cost, which narrows all later searching.
		if (p.getLastDiagram().equals(target)) {
			p.setLastDiagram(target);
			costFound = (int)cc.cost(p);
			
			if (isLogging) {
				writeln("successful proof found:");
				writeln(ProofFileUser.toSaveString(p));
				writeln("costFound is now "+costFound);
			}
			
			// Earlier proofs are discarded when the new one is cheaper, or when only one proof is
			// wanted. Otherwise proofs of equal cost accumulate.
			if (proofsFound.size() > 0 && cc.cost((Proof)proofsFound.get(0)) > cc.cost(p) || !collectAll)
				proofsFound.clear();
			proofsFound.add(p);
			
			debug("proof added to proofsFound array");
		}
		
		if (requester != null) 
			requester.update(announce());
	}

	private static Proof getBestProofSoFar() {
		if (isLogging)
			writeln("seeking best proof so far: costFound = "+costFound);
		
		// The files are scanned in increasing score order up to and including costFound. The first
		// one that yields a proof is returned.
		for (int i = 0; i <= costFound; i++) {
			debug("try to read proof of length "+i);
			
			// When only one proof is wanted and one is already found, attempts whose score equals
			// costFound cannot improve on it.
			if (i == costFound && !collectAll && proofsFound.size() > 0) {
				debug("would've carried on looking but don't want to find _all_ proofs");
				return null;
			}

			if (proofsFound.size() > 0) {
				Proof p = (Proof) proofsFound.get(0);
				// A score file above the cost of a proof already found holds nothing worth
				// extending, so the search ends.
				if (cc.cost(p) < i) {
					debug("return null bcs numsteps<i ???? not sure why");
					return null;
				}
			}
			
			Proof p = null;
			// A missing or empty file gives no proof. Dereferencing the result turns that into a
			// NullPointerException, which moves the scan on to the next score.
			try {
				p = ProofFileUser.getProofFromWherever(getFileName(i));

				//will throw null pointer if no proof was read
				p.getClass();
				
				if (isLogging)
					writeln("got a proof attempt from file : h+c="+i);
			}
			catch (NullPointerException e) {
				debug("can't read proof from file "+i+":"+e);
				continue;
			}
			
			debug("got proof is "+ProofFileUser.toSaveString(p));
			if (requester != null) 
				requester.update(announce());
			
			return p;
		}
		debug("best proof so far is null");
		return null;
	}
	
	/**
	 * writes the message to the logging file, line by line
	 * @param message Text to write to the file
	 */
protected static void writeln(String message) {

		try{
			// Embedded newlines are written with the writer's own line separator. The final write,
			// of an empty string, plus newLine means every call ends its line, including a call
			// with an empty message.
			while (message.length() > 0) {
				int n = message.indexOf("\n");
				if (n == -1) {
					logWriter.write(message);
					message = "";
				} else {
					logWriter.write(message.substring(0, n));
					logWriter.newLine();
					message = message.substring(n + 1, message.length());
				}
			}

			logWriter.write(message);
			logWriter.newLine();
		}catch(IOException x){
			System.out.println("IOException in log writing:"+x);
			x.printStackTrace();
			// Any failure while writing the log ends the whole program.
			System.exit(0);
		}
	}
	
	/**
	 * @param unitaryTarget
	 * @param bestProof
	 * @param hc
	 * @param stepNum
	 * @param score
	 */
	private static void doUnitaryInputRules(UnitaryDiagram unitaryTarget,
			Proof bestProof, HeuristicCalculator hc,
			int stepNum, double score, StringProgressShower requester) {
		UnitaryDiagram d1 = (UnitaryDiagram)bestProof.getLastDiagram();

		// Only RuleAddContour is applied here. The rulesNeedInput array only controls whether this
		// runs at all.
		if (rulesNeedInput.length > 0) {
			Rule rac = RuleAddContour.getRule();
			
			Vector justD2 = unitaryTarget.getCloneOfContourSet();
			// These are the contours in the target that are not yet in the current diagram. Each
			// one yields one new attempt that adds it.
			justD2.removeAll(d1.getCloneOfContourSet());
			
			
			
			for (int i = 0; i < justD2.size(); i++) {
				Contour c = (Contour)justD2.get(i);
				Proof newp = bestProof.cloneProof();
				RuleAppliesWithString rws = new RuleAppliesWithString(d1, ""+c);
				UnitaryDiagram newEnd = (UnitaryDiagram)rac.applyRule(rws);
				
				// When the step reaches the target, the target instance is stored as the step's
				// result, so later equals checks compare against the same object.
				if (newEnd.equals(target)){
					newp.addStepAtEnd(rac, rws, target);
					if(isLogging) writeln("inc numberStubs");
					numberStubs ++;
					double newscorePlus = cc.cost(newp) + hc.calcHeuristic(newEnd, target);
					if (isLogging) {
						writeln("apply rule "+rac.name);
						writeln("with spec "+rws);
						writeln("h+score "+newscorePlus);
					}
					if (newscorePlus <= costFound) {			
						addProof(newp, newscorePlus);
						stepNum ++;
					}
					announce();
				} else {
					newp.addStepAtEnd(rac, rws, newEnd);
					numberStubs++;
					if(isLogging) writeln("inc numberStubs");
					double newscorePlus = cc.cost(newp)+hc.calcHeuristic(newEnd, target);
					if (isLogging) {
						writeln("apply rule "+rac.name);
						writeln("with spec "+rws);
						writeln("h+score "+newscorePlus);
					}			
					if (newscorePlus <= costFound) {			
						addProof(newp, newscorePlus);
						stepNum++;
					}
					announce();
				}
			}
			
		}
		
	}
	
	/**
	 * @param target
	 * @param bestProof
	 * @param hc
	 * @param stepNum
	 * @param score
	 * @param requester
	 */
	private static void doCompoundInputRules(Diagram target,
			Proof bestProof, HeuristicCalculator hc, 
									int stepNum, double score, StringProgressShower requester) {
		
		Diagram d1 = bestProof.getLastDiagram();
		if (rulesNeedInput.length > 0) {
			//finds contours that are in the target but not in d1.
			//will 1) inefficiently get the same rule specs over and over
			//and 2) prefer unitary diagrams far from the target in the vector.
			
			
			Rule rac = RuleAddContour.getRule();
			
			// This collects the union of contours over all non-false unitary parts of the target,
			// without duplicates. False diagrams are skipped because they contribute no contours.
			Vector leaves = target.getUnitaryParts();
			Vector targetContours = new Vector();
			for (int i = 0; i < leaves.size(); i++) {
				UnitaryDiagram ud = (UnitaryDiagram)leaves.get(i);
				if (ud instanceof FalseDiagram)
					continue;
				Vector leafContours = ud.getCloneOfContourSet();
				for (int j = 0; j < leafContours.size(); j++) {
					Contour c = (Contour)leafContours.get(j);
					if (!targetContours.contains(c))
						targetContours.add(c);
				}
			}
			
			Vector d1leaves = d1.getUnitaryParts();
			for (int i = 0; i < d1leaves.size(); i++) {
				UnitaryDiagram d1leaf = (UnitaryDiagram)d1leaves.get(i);
				if (d1leaf instanceof FalseDiagram)
					continue;
				
				// The union is cloned for each leaf, because removeAll would otherwise shrink the
				// shared list for later leaves.
				Vector contoursToAdd = (Vector)targetContours.clone();
				contoursToAdd.removeAll(d1leaf.getCloneOfContourSet());
				
				for (int j = 0; j < contoursToAdd.size(); j++) {
					Contour c = (Contour)contoursToAdd.get(j);
					
					Proof newp = bestProof.cloneProof();
					RuleAppliesWithString rws = new RuleAppliesWithString(d1leaf, ""+c);
					// Only the chosen leaf gets the contour; the rest of d1 is kept as it is.
					Diagram newEnd = rac.applyRuleToPart(d1, rws);
					if (newEnd.equals(target)){
						newp.addStepAtEnd(rac, rws, target);
						if(isLogging) writeln("inc numberStubs");
						numberStubs++;
						//get heuristic score
						double newscorePlus = cc.cost(newp)+hc.calcHeuristic(newEnd, target);
						if (isLogging) {
							writeln("apply rule "+rac.name);
							writeln("with spec "+rws);
							writeln("h+score "+newscorePlus);
						}
						if (newscorePlus <= costFound) {
							addProof(newp, newscorePlus);
							stepNum++;
						}
						announce();
					} else {
					newp.addStepAtEnd(rac, rws, newEnd);
					if(isLogging) writeln("inc numberStubs");
					numberStubs++;
					//get heuristic score
					double newscorePlus = cc.cost(newp)+hc.calcHeuristic(newEnd, target);
					if (isLogging) {
						writeln("apply rule "+rac.name);
						writeln("with spec "+rws);
						writeln("h+score "+newscorePlus);
					}
					announce();
						
					if (newscorePlus <= costFound) {
						addProof(newp, newscorePlus);
						stepNum++;
					}
					}
				}
			}
		}
		
	}

	private static void setTempDirectory() {
		JFileChooser jf = new JFileChooser();
		jf.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int choice = jf.showDialog(null, "choose folder for temporary files");
		File chosen = jf.getSelectedFile();
		if (choice == JFileChooser.APPROVE_OPTION && chosen != null)
			tempDirectory = chosen.getPath();
		else
			tempDirectory = System.getProperty("java.io.tmpdir");
	}
	

	private static String getFileName(int i) {
		// The file names use the platform's separator. For example, folder T and score 3 give
		// T/3proofs.tmp on Linux.
		return tempDirectory+File.separator+i+"proofs.tmp";
	}

	private static void debug(String message){
		if(debug){
			// Debug text also goes to the log while a log writer is open.
			if(logWriter != null)writeln(message);
			System.out.println(message);
		}
	}
}
