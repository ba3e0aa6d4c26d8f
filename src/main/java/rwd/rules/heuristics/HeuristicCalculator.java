package rwd.rules.heuristics;

import rwd.abstractsyntax.spiderdiagram.Diagram;

/** Estimates the cost of a proof still needed to get from one diagram to another. */
public interface HeuristicCalculator {

	/**
	 * @param from The diagram a proof has reached.
	 * @param to The diagram the proof is trying to reach.
	 * @return The estimated cost of the rest of the proof.
	 */
	public double calcHeuristic(Diagram from, Diagram to);
}
