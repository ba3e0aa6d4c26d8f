package rwd.rules;

import java.util.Observable;
import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.application.RuleApplicationSpec;

/**represents a proof */
public class Proof extends Observable {

    /**diagrams alternate with rules and their application specs in the
     *proofSequence vector (starts and ends with Diagram objects)*/
    Vector proofSequence = new Vector();
    
    /**index of the current diagram: each step takes 3 indices in the
     *vector - one for each of diag, rule and ras*/
    int currentStep = 0;
    
    /**constructor: for proof with 1 diagram*/
    public Proof(Diagram start){
        proofSequence.add(start);
    }

    /**constructor: for proof with vector*/
    private Proof(Vector steps){
        // Holds the given vector without copying it; cloneProof passes in a shallow clone.
        proofSequence = steps;
    }

    /**@return the number of steps of the proof*/
    public int numSteps(){
        // For example, a size of 7 gives (7-1)/3 = 2 steps.
        return (proofSequence.size() - 1) / 3;
    }
    
    /**@return a vector of the rules in the proof*/
    public Vector getRules(){
        Vector result = new Vector();
        
        for (int i = 1; i < proofSequence.size(); i+=3)
            result.add(proofSequence.get(i));
        
        return result;
    }
    
    public void tellObservers(){
        setChanged();
        notifyObservers();
    }
    
    public Proof cloneProof(){
        return new Proof((Vector) proofSequence.clone());
    }
    
    /**@param start the new first diagram of the proof
     *@param r the rule applied to start
     *@param ras how the rule was applied*/
    public void addStepAtStart(Diagram start, Rule r, RuleApplicationSpec ras){
        // The items are inserted at index 0 in reverse order, so the result reads start, r, ras.
        proofSequence.add(0, ras);
        proofSequence.add(0, r);
        proofSequence.add(0, start);
        tellObservers();
    }
    
    /**@param r the rule applied to the last diagram
     *@param ras how the rule was applied
     *@param outcome the resulting diagram*/
    public void addStepAtEnd(Rule r, RuleApplicationSpec ras, Diagram outcome){
        proofSequence.add(r);
        proofSequence.add(ras);
        proofSequence.add(outcome);
        tellObservers();
    }

    /**@return the diagram at the end of this proof*/
    public Diagram getLastDiagram(){
        return (Diagram)proofSequence.get(proofSequence.size() - 1);
    }
    
    /**change the last diagram on the proof into d*/
    public void setLastDiagram(Diagram d){
        // Only the final diagram is replaced; the rule and spec that led to it stay as they were,
        // and observers are not notified.
        proofSequence.remove(proofSequence.size() - 1);
        proofSequence.add(d);
    }
    
    /**@return the diagram at the start of this proof*/
    public Diagram getFirstDiagram(){
        return (Diagram)proofSequence.get(0);
    }
    
    /**removes the last step of the proof: 
     *@return false if there was no last step to remove*/
    public boolean trashLastStep(){
        // Removes outcome, spec and rule so the sequence keeps its 3k+1 length; a proof with only
        // one diagram is left unchanged.
        if (proofSequence.size() > 1)
        {
            proofSequence.remove(proofSequence.size() - 1);
            proofSequence.remove(proofSequence.size() - 1);
            proofSequence.remove(proofSequence.size() - 1);
            return true;
        }
        return false;
    }
    
    /**removes the first step of the proof*/
    public void trashFirstStep(){
        if (proofSequence.size() > 1)
        {
            proofSequence.remove(0);
            proofSequence.remove(0);
            proofSequence.remove(0);
        }
    }
    
    /**creates a new proof from the segment of this proof that starts with 
     *start and ends with stop (null if start is not in this proof) */
    public Proof extract(Diagram start, Diagram stop){
        // The search steps 3 at a time, so only diagram positions are compared, using equals.
        Proof result = new Proof(start);
        
        int i = 0;
        for (; (i < proofSequence.size()) &&
        !((Diagram)proofSequence.get(i)).equals(start); 
        i+=3){    }
        
        if (i >= proofSequence.size())
            return null;
        
        // Copying stops at the first diagram equal to stop, or at the end of the proof if stop is
        // never found.
        for (; (i < proofSequence.size() - 1) && 
        !((Diagram)proofSequence.get(i)).equals(stop); i+=3){
            result.addStepAtEnd((Rule) proofSequence.get(i+1), 
                    (RuleApplicationSpec)proofSequence.get(i+2),
                    (Diagram) proofSequence.get(i+3));
        }
        
        return result;
    }
    
    public void goToStart(){
        currentStep = 0;
    }

    public Diagram getCurrentDiagram(){
        return (Diagram)proofSequence.get(currentStep);
    }
    
    /**
     * Past the last diagram the index is out of range, and that case gives null.
     */
    public Diagram getNextDiagram(){
        try {return (Diagram)proofSequence.get(currentStep + 3);
        } catch (Exception e) { return null; }
    }

    public Rule getImminentRule(){
        return (Rule)proofSequence.get(currentStep + 1);
    }

    public RuleApplicationSpec getImminentRuleApplicationSpec(){
        return (RuleApplicationSpec)proofSequence.get(currentStep + 2);
    }

    public Rule getPreviousRule(){
        return (Rule)proofSequence.get(currentStep - 2);
    }

    public RuleApplicationSpec getPreviousRuleApplicationSpec(){
        return (RuleApplicationSpec)proofSequence.get(currentStep - 1);
    }
    
    public boolean goToNextStep(){
        // currentStep is always a multiple of 3, so moving to the next step is possible until it
        // reaches the last diagram.
        if (currentStep < proofSequence.size() - 1){
            currentStep += 3;
            return true;
        }
        return false;
    }
    
    public boolean goBackAStep(){
        // A value above 2 means at least one step was taken, so going back 3 stays at index 0 or
        // higher.
        if (currentStep > 2){
            currentStep -= 3;
            return true;
        }
        return false;
    }
}
