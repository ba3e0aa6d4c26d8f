package rwd.rules.heuristics;

import rwd.rules.Proof;

/** Gives the cost of a proof, used with a heuristic to rank partial proofs. */
public interface CostCalculator {

	/**
	 * @param p The proof whose cost is to be calculated.
	 * @return The cost of p.
	 */
	public double cost(Proof p);
}
