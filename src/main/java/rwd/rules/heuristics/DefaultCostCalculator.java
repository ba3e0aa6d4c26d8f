package rwd.rules.heuristics;

import rwd.rules.Proof;

/** Implements the default cost calculator: every step costs 1. */
public class DefaultCostCalculator implements CostCalculator {

	/**
	 * @param p The proof whose cost is to be calculated; it is not changed.
	 * @return The number of steps of p.
	 */
	public double cost(Proof p) {
		// The step count is widened to double, so a proof with no steps costs 0.
		return p.numSteps();
	}
}
