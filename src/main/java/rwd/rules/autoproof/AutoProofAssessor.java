/*
 * Benchmarks four automatic proof writers: for each data point it takes a proof from
 * ProofGetterWithoutNegation, and each writer proves that proof's last diagram from its first.
 * Step counts go to the console after the point's index, and also as one comma-separated line to
 * the output file. A writer that finds no proof or leaves a null result stops the run early.
 */
package rwd.rules.autoproof;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.rules.NoProofException;
import rwd.rules.Proof;
import rwd.rules.ProofFileUser;
import rwd.rules.ProofGetterWithoutNegation;

/** Compares the proof lengths found by the different automatic proof writers. */

public class AutoProofAssessor
{
 public static void main(String[] args)
 { String dataFilename = args[0];
   int numberOfDataPoints = Integer.parseInt(args[1]);
   int numInitialContours = Integer.parseInt(args[2]);
   int maxNumContours = Integer.parseInt(args[2]);
   int numSpiders = Integer.parseInt(args[3]);
   int numComponents = Integer.parseInt(args[4]);
   int depthOfProofs = Integer.parseInt(args[5]);
   
   try
   { BufferedWriter bfw = new BufferedWriter(new FileWriter(new File(dataFilename)));
   	 ProofGetterWithoutNegation pgr = new ProofGetterWithoutNegation(numInitialContours, maxNumContours, numSpiders, numComponents);
     for(int i=0;i<numberOfDataPoints;i++)
     { Proof p = pgr.getProof(depthOfProofs);
     	System.out.print(i);
       Diagram start = p.getFirstDiagram();
       Diagram target = p.getLastDiagram();
       // Slots 0 to 3 hold the step counts from the worse, better, shortened and
       // shortened-with-negation writers, in that order.
       int[] lengthBuilt = new int[4];
       // The guard j != 1 stops the loop at j = 1, so the body runs exactly once per data point,
       // with j = 0.
       for(int j = 0;j < 2 && j != 1;j++)
       { Proof outcome1 = null;
         try
         { Vector leaves = new Vector();
			leaves.addAll(start.getParts());
			leaves.addAll(target.getParts());
			
			for(int il = 0;il < leaves.size();il++)
			{ Diagram leaf = (Diagram)leaves.get(il);
				 if(leaf instanceof NotCompoundDiagram) throw new IllegalArgumentException();
			}          
        	outcome1 = AutoProofWriterWorse.writeProof(start,target); }
        	
		 catch(NoProofException x) { System.out.println("no proof found:1!!"); ProofFileUser.saveToFile(p); bfw.close(); return; }
		 catch(OutOfMemoryError x) { System.out.println("memory problem 1" + x); DiagramFileUser.saveToFile(start); DiagramFileUser.saveToFile(target); }
		 // outcome1 stays null when OutOfMemoryError was caught above; failures of this first
		 // writer return from main, while those of later writers call System.exit.
		 if(outcome1 == null) { System.out.println("null proof found:1!!"); bfw.close(); return; }
		 lengthBuilt[0] = outcome1.numSteps();
		 System.out.print(" " + lengthBuilt[0]);
		 
		 Proof outcome2 = null;
		 try
		 { outcome2 = AutoProofWriterBetter.writeProof(start, target); }
		 catch(NoProofException x) { System.out.println("no proof found:2!!"); DiagramFileUser.saveToFile(start); DiagramFileUser.saveToFile(target); bfw.close(); System.exit(0); }
		 catch(OutOfMemoryError x) { System.out.println("memory problem 2" + x); DiagramFileUser.saveToFile(start); DiagramFileUser.saveToFile(target); }
		 // Closing the writer before System.exit keeps the lines already written for earlier data
		 // points in the file.
		 if(outcome2 == null) { System.out.println("null proof found:2!!"); bfw.close(); System.exit(0); }
		 lengthBuilt[1] = outcome2.numSteps();
		 System.out.print(" " + lengthBuilt[1]);
		 
		 Proof outcome3 = null;
		 try
		 { outcome3 = AutoProofWriterShortened.writeProof(start, target); }
		 catch(NoProofException x) { System.out.println("no proof found:3!!"); DiagramFileUser.saveToFile(start); DiagramFileUser.saveToFile(target); bfw.close(); System.exit(0); }
		 catch(OutOfMemoryError x) { System.out.println("memory problem 3" + x); DiagramFileUser.saveToFile(start); DiagramFileUser.saveToFile(target); }
		 if(outcome3 == null) { System.out.println("null proof found:3!!"); bfw.close(); System.exit(0); }
		 lengthBuilt[2] = outcome3.numSteps();
		 System.out.print(" " + lengthBuilt[2]);
		 
		 Proof outcome4 = null;
		 try
		 { outcome4 = AutoProofWriterShortenedWithNegation.writeProof(start, target); }
		 catch(NoProofException x) { System.out.println("no proof found:4!!"); DiagramFileUser.saveToFile(start); DiagramFileUser.saveToFile(target); bfw.close(); System.exit(0); }
		 catch(OutOfMemoryError x) { System.out.println("memory problem 4" + x); DiagramFileUser.saveToFile(start); DiagramFileUser.saveToFile(target); }
		 if(outcome4 == null) { System.out.println("null proof found:4!!"); bfw.close(); System.exit(0); }
		 lengthBuilt[3] = outcome4.numSteps();
		 System.out.print(" " + lengthBuilt[3]);
		 System.out.println("");
		 
		 // Writes one line per data point, e.g. "length is 5,4,3,3"; the console line starts with
		 // the index i instead.
		 bfw.write("length is " + lengthBuilt[0] + "," + lengthBuilt[1] + "," + lengthBuilt[2] + "," + lengthBuilt[3]);
		 bfw.newLine();
        }     
      } 
      // Flush and close happen only after every data point completes; the early exits close the
      // writer on their own paths.
      bfw.flush();
      bfw.close();
    }  
    catch(IOException x)
    {  System.out.println("io problem " + x);
       x.printStackTrace();
       System.exit(0);
    }
  }
}
