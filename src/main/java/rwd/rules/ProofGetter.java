package rwd.rules;

/**Something that can produce proofs, for instance at random*/
public interface ProofGetter {
    
    /**@param depth the number of rule applications wanted
     *@return a proof*/
    public Proof getProof(int depth);
}
