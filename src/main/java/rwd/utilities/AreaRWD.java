package rwd.utilities;

import java.awt.Shape;
import java.awt.geom.Area;

/**
 * The area type the concrete syntax, the views and the metrics use for zones and regions.
 */
public class AreaRWD extends Area {

	public AreaRWD() {
		super();
	}

	/**
	 * Encloses the same region as s, by Area's rules for the shape.
	 */
	public AreaRWD(Shape s) {
		super(s);
	}
}
