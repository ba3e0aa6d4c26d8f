package rwd.rules.heuristics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.rules.NoProofException;
import rwd.rules.Proof;
import rwd.rules.ProofFileUser;
import rwd.rules.UnitaryProofGetterRandom;
import rwd.rules.autoproof.AutoProofWriterShortened;

/**
 * Command-line driver that runs every heuristic calculator on the same random start/target pairs
 * and writes one CSV line of search sizes per pair.
 */
public class HeuristicProofAssessor {

	/**
	 * Order matters: the check after the search loop requires each calculator to build no more
	 * nodes than the one before it, so weaker heuristics go first.
	 */
	static HeuristicCalculator calculators[]={
		new HeuristicCalculatorZero(),
		new HeuristicCalculatorOptimistic()
	};

	/*
	collect data for comparing proofs on random diagram pairs where pairs are for a proof connecting
	initital and (possibly) final diagrams which is some number of steps apart 

	arg 0 is the file name for storing the comparison info
	arg 1 is the number of pairs to generate
	arg 2 is number of initial contours
	arg 3 is number of spiders
	arg 4 is the length of the random proofs
	arg 5 is "all" to collect all proofs

	*/	
	public static void main(String[] args){
		String dataFilename=args[0];
		int numberOfDataPoints=Integer.parseInt(args[1]);

		int numInitialContours=Integer.parseInt(args[2]);
		// Contour count may not grow past the initial count during random proof generation.
		int maxNumContours=numInitialContours;

		int numSpiders=Integer.parseInt(args[3]);

		int depthOfProofs=Integer.parseInt(args[4]);

		boolean collectAll=args[5].equals("all");

		try{

			BufferedWriter bfw=new BufferedWriter(new FileWriter(new File(dataFilename)));		
			UnitaryProofGetterRandom pgr=new UnitaryProofGetterRandom(
				numInitialContours,
				maxNumContours,
				numSpiders
			);
			for (int i=0; i<numberOfDataPoints; i++){
				Proof p=pgr.getProof(depthOfProofs);
				
				Diagram start=p.getFirstDiagram();
				Diagram target=p.getLastDiagram();

				// Stays 0 when the autoproof fails, so every later heuristic proof is then
				// reported as longer than the autoproof.
				int autonum=0;
					try{
						Proof autoProof=AutoProofWriterShortened.writeProof(start, target);
						autonum = autoProof.numSteps();
					} catch (NoProofException e){
						System.out.println("autoproof failed!");
					}
				int optimalLength=-1;
				int lengthBuilt[]=new int[calculators.length];
				int numBuilt[]=new int[calculators.length];
				// Runs calculators from last to first, so optimalLength is set by the last
				// calculator and every earlier one must match its proof length or the run exits.
				for (int j=calculators.length-1; j>=0; j--){
					Proof pfound=null;
					try{
						// Opens a per-calculator log file that is never written or closed; each
						// pass truncates log0.log, log1.log and so on.
						BufferedWriter bf=new BufferedWriter(new FileWriter(new File("log"+j+".log")));
						Vector outcome=HeuristicProofWriter.seekProof(start, target, depthOfProofs, 
							calculators[j], null, HeuristicProofWriter.unitaryHRules, null, true,
							false, null, collectAll);
						if (outcome==null) {
							System.out.println("no proof found!!");
							DiagramFileUser.saveToFile(start);
							DiagramFileUser.saveToFile(target);
							System.out.println(""+ProofFileUser.toSaveString(p));
							bfw.close();
							System.exit(0);
						}
						pfound=(Proof)outcome.get(0);
						if (pfound==null){
							System.out.println("null proof found!!");
							DiagramFileUser.saveToFile(start);
							DiagramFileUser.saveToFile(target);
							System.out.println(""+ProofFileUser.toSaveString(p));
							bfw.close();
							System.exit(0);
						}
						// By this method's convention the Integer at the end of the outcome Vector
						// is the number of nodes built during the search; element 0 is the proof
						// found.
						numBuilt[j] = ((Integer)outcome.get(outcome.size()-1)).intValue();
						lengthBuilt[j]=pfound.numSteps();
						System.out.print(" "+lengthBuilt[j]);
						System.out.print(" "+numBuilt[j]);
						if (lengthBuilt[j]>autonum) System.out.println("heuristic proof longer than (short)autoproof!");
						// The first calculator to finish fixes the reference length; any later
						// length mismatch exits at once.
						if (optimalLength==-1) optimalLength=lengthBuilt[j];
						else if (lengthBuilt[j]!=optimalLength){
							System.out.println("nonoptimal proof found!! : ");
							bfw.close();
							System.exit(0);
						} 
					} catch(NoProofException x){
						System.out.println("no proof found!!");
						DiagramFileUser.saveToFile(start);
						DiagramFileUser.saveToFile(target);
						bfw.close();
						System.exit(0);
					}
				}
				for (int j=1; j<calculators.length; j++) {
					if (numBuilt[j-1]<numBuilt[j]){
						System.out.println("heuristic failed to improve "+(j-1)+"->"+j+"!! : "+
							"numbuilt were "+numBuilt[j-1]+" and "+numBuilt[j]
							);
						bfw.close();
						System.exit(0);
					}
				} //checks that numBuilt is lowest for LAST calculator
				// For two calculators and node counts 40 and 12, the line written is "40,12".
				String toLog = ""+numBuilt[0];
				for (int j=1; j<calculators.length; j++) toLog += ","+numBuilt[j];
				bfw.write(toLog);
				bfw.newLine();
				System.out.println("");

			}	//loop i 
		// Reached only when all pairs succeed; every failure path closes the data file before
		// System.exit.
		bfw.flush();
		bfw.close();
		} catch (IOException x){
			System.out.println("io problem "+x);
			x.printStackTrace();
			System.exit(0);
		}
	}	//main


}
