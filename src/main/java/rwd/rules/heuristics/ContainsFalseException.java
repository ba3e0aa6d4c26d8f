package rwd.rules.heuristics;

/** Thrown by a measure that cannot be taken because the diagram contains false. */
public class ContainsFalseException extends Exception {

	/**
	 * Carries no message; the type alone says the diagram contains false.
	 */
	public ContainsFalseException() {
		super();
	}
}
