package rwd.rules.heuristics;

import rwd.abstractsyntax.spiderdiagram.Diagram;

/**
 * Heuristic calculator which always estimates 0, so the heuristic search becomes a uniform-cost
 * search; trivially admissible.
 */
public class HeuristicCalculatorZero implements HeuristicCalculator {

	public double calcHeuristic(Diagram from, Diagram to) {
		// Both diagrams are ignored, so null arguments give 0 as well.
		return 0.0;
	}
}
