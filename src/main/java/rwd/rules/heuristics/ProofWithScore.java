package rwd.rules.heuristics;

import rwd.rules.Proof;

/** A partial proof together with its cost so far and its heuristic estimate of the rest. */
public class ProofWithScore {

	/**
	 * These fields are package-private and are only set in the constructor. The score is stored,
	 * not recomputed from the proof.
	 */
	Proof proof;
	double cost;
	double heuristic;

	public ProofWithScore(Proof proof, double cost, double heuristic) {
		this.proof = proof;
		this.cost = cost;
		this.heuristic = heuristic;
	}

	public String toString() {
		// proof must not be null, since its step count is read here.
		return "proof with " + proof.numSteps() + " steps, cost " + cost + ", heuristic " + heuristic;
	}
}
