package rwd.views.abstracttoconcrete.converting;

import java.util.TreeSet;

import rwd.concretesyntax.eulerdiagram.AEDView;

/**
 * The result for a diagram with a single zone: there are no contours, so the view is empty.
 */
public class EmptyAtomicResult implements DrawableResult {
	
	public AEDView getAEDV() {
		// Each call gives a new view with no polygons, since the diagram has no contours.
		return new AEDView("", new TreeSet());
	}
	
	public String toString() {
		return "no contours";
	}
}
