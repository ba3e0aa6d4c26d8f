package rwd.abstractsyntax.spiderdiagram;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;

/**
 * The diagram "true": a unitary diagram with no contours whose one zone is neither shaded nor
 * holds spiders, so every model satisfies it.
 */
public class TrueDiagram extends UnitaryDiagram {

	/** Creates a true diagram with the given name and the one zone outside all contours. */
	public TrueDiagram(String name) {
		super(name);
		// Built from two empty contour lists. With no contours, this one zone is the whole
		// diagram.
		addZone(Zone.getZone(new Vector(), new Vector()));
	}

	/**
	 * @return a new TrueDiagram with the same name, so that cloning keeps the diagram true
	 */
	public Diagram getClone() {
		// Built anew, which also gives the clone its one zone.
		return new TrueDiagram(getName());
	}
}
