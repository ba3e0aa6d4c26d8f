package rwd.rules;

/**Something that can produce proofs between unitary diagrams, for instance at random*/
public interface UnitaryProofGetter {
    
    /**@param depth the number of rule applications wanted
     *@return a proof*/
    public Proof getProof(int depth);
}
