package rwd.views.abstracttoconcrete.converting;

import rwd.concretesyntax.eulerdiagram.AEDView;

/**
 * A result that can be drawn: it gives the polygons of its contours as a view.
 */
public interface DrawableResult extends Result {
	
	/**
	 * The only kind of Result that has a layout to draw.
	 */
	public AEDView getAEDV();
}
