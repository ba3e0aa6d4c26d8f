package rwd.views.abstracttoconcrete.converting;

/**
 * A block of the dual graph is planar, but a face cycle fails the word conditions.
 */
public class FailedWordResult implements Result {
	
	/**
	 * Carries no data; the message is all it reports.
	 */
	public String toString() {
		return "fails the word conditions";
	}
}
