package rwd.views.abstracttoconcrete.converting;

/**
 * A block of the dual graph could not be made planar, even after shrinking.
 */
public class NonPlanarResult implements Result {
	
	public String toString() {
		// Carries no data; the message is all it reports.
		return "not planar";
	}
}
