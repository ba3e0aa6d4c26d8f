/*
 * Builds a list of diagram rules, generates random proofs over possibly compound diagrams with
 * those rules, and takes each proof's first and last diagrams as a start and target pair. Each
 * pair is searched twice, first with HeuristicCalculatorZero and then with
 * HeuristicCalculatorCompound, both using DefaultCostCalculator, the same rule list and the same
 * progress frame. One line per pair goes to the data file, holding the first search's proof length
 * and the count taken from the end of each search's result. A null result or a NoProofException
 * saves both diagrams, closes the data file and exits.
 */
package rwd.rules.heuristics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.gui.FrameProgressShower;
import rwd.rules.NoProofException;
import rwd.rules.Proof;
import rwd.rules.ProofFileUser;
import rwd.rules.ProofGetterRandom;
import rwd.rules.choicespec.RuleAddSpiderFoot;
import rwd.rules.choicespec.RuleAndAbsorbtion;
import rwd.rules.choicespec.RuleDMPullNotThroughAnd;
import rwd.rules.choicespec.RuleDMPullNotThroughOr;
import rwd.rules.choicespec.RuleDMPushNotThroughAnd;
import rwd.rules.choicespec.RuleDMPushNotThroughOr;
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
import rwd.rules.inputspec.RuleAddContour;
import rwd.rules.nospec.AndIdempotentRule;
import rwd.rules.nospec.InsertNotNotRule;
import rwd.rules.nospec.OrIdempotentRule;
import rwd.rules.nospec.RemoveNotNotRule;

public class HeuristicProofAssessorCompound {
	
	/*
	collect data for comparing proofs on random diagram pairs where pairs are for a proof connecting
	initital and (possibly) final diagrams which is some number of steps apart.

	Collects data on the CompoundHeuristic search; compound diagrams may be generated.

	arg 0 is the file name for storing the comparison info
	arg 1 is the number of pairs to generate
	arg 2 is number of initial contours
	arg 3 is number of spiders
	arg 4 is number of components
	arg 5 length of initial random proofs
	arg 6 is "all" to collect all proofs

 	*/	
	public static void main(String[] args){

		// This one vector is passed both to the random proof generator and to every search, so the
		// generated pairs and the searches share one rule set.
		Vector compoundHRules=new Vector();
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

		System.out.println("start assessment");
		String dataFilename=args[0];
		int numberOfDataPoints=Integer.parseInt(args[1]);

		int numInitialContours=Integer.parseInt(args[2]);
		// The contour ceiling given to the generator equals the starting contour count.
		int maxNumContours=numInitialContours;

		int numSpiders=Integer.parseInt(args[3]);

		int numComponents=Integer.parseInt(args[4]);

		int depthOfProofs=Integer.parseInt(args[5]);

		System.out.println("depth of proofs is "+depthOfProofs);
		boolean collectAll=args[6].equals("all");

		System.out.println("collecting all :"+collectAll);

		// The progress frame is created once and handed to every search in the loop.
		FrameProgressShower fps=new FrameProgressShower();

		try{

			ProofGetterRandom pgr=new ProofGetterRandom(
				numInitialContours,
				maxNumContours,
				numSpiders,
				numComponents,
				compoundHRules
			);

			BufferedWriter bf=new BufferedWriter(new FileWriter(new File(dataFilename)));
			
			for (int i=0; i<numberOfDataPoints; i++){
				// retry until the random proof has at least two steps
				Proof p=null;
				// A proof shorter than two steps is thrown away and a new one drawn, so each pair
				// is at least two steps apart; the loop repeats until the generator yields such a
				// proof.
				while (p==null){
					p=pgr.getProof(depthOfProofs);
					if (p.numSteps()<2) p=null;
				}

				Diagram start=p.getFirstDiagram();
				Diagram target=p.getLastDiagram();

				int optimalLength=-1;
				// Index 0 holds the zero heuristic's results and index 1 the compound heuristic's.
				int lengthBuilt[]=new int[2];
				int numBuilt[]=new int[2];
				try{

					// The depth bound is the random proof's own step count rather than the depth
					// argument, since p already connects start to target in that many steps.
					Vector outcome=HeuristicProofWriter.seekProof(start, target, p.numSteps(), 
						new HeuristicCalculatorZero(),
						new DefaultCostCalculator(),
						compoundHRules, fps,false, true, collectAll);
					if (outcome==null) {
						System.out.println("null outcome found!!");
						DiagramFileUser.saveToFile(start);
						DiagramFileUser.saveToFile(target);
						System.out.println(""+ProofFileUser.toSaveString(p));
						bf.close();
						System.exit(0);
					}
					// Element 0 of the outcome is the proof found; the last element is read below
					// as an Integer count.
					Proof pfound=(Proof)outcome.get(0);
					if (pfound==null){
						System.out.println("null pfound!!");
						DiagramFileUser.saveToFile(start);
						DiagramFileUser.saveToFile(target);
						System.out.println(""+ProofFileUser.toSaveString(p));
						bf.close();
						System.exit(0);
					}
					numBuilt[0] = ((Integer)outcome.get(outcome.size()-1)).intValue();
					lengthBuilt[0]=pfound.numSteps();
					// Console and file receive the same partial record, which the second search
					// completes, giving for example "length 3, Zero/Full : 120/45".
					System.out.print("length "+lengthBuilt[0]+", Zero/Full : "+numBuilt[0]+"/");
					bf.write("length "+lengthBuilt[0]+", Zero/Full : "+numBuilt[0]+"/");

					// The second search reuses the same start, target, depth bound, cost
					// calculator and rules, so the two counts differ only by the heuristic.
					outcome=HeuristicProofWriter.seekProof(start, target, p.numSteps(), 
						new HeuristicCalculatorCompound(),
						new DefaultCostCalculator(),
						compoundHRules, fps,false, true, collectAll);
					pfound=(Proof)outcome.get(0);
					if (pfound==null){
						System.out.println("null proof found!!");
						DiagramFileUser.saveToFile(start);
						DiagramFileUser.saveToFile(target);
						System.out.println(""+ProofFileUser.toSaveString(p));
						bf.close();
						System.exit(0);
					}
					numBuilt[1] = ((Integer)outcome.get(outcome.size()-1)).intValue();
					lengthBuilt[1]=pfound.numSteps();

					System.out.println(""+numBuilt[1]);
					// The newline written after the compound count ends the record, so each
					// data-file line holds one pair.
					bf.write(""+numBuilt[1]);
					bf.newLine();

				} catch(NoProofException x){
					// This handler covers a NoProofException thrown by either search; unlike the
					// null checks, it does not print the random proof.
					System.out.println("no proof found!!");
					DiagramFileUser.saveToFile(start);
					DiagramFileUser.saveToFile(target);
					bf.close();
					System.exit(0);
				}
			}	//loop i 
			// Reached only when every pair succeeds; the exit paths close the file first.
			bf.flush();
			bf.close();
		} catch (IOException x){
			// Any IOException from opening or writing the data file, or from a close on a failure
			// path, ends the run here.
			System.out.println("io problem "+x);
			x.printStackTrace();
			System.exit(0);
		}
	}	//main

}
