package rwd.abstractsyntax.spiderdiagram;

/**
 * The diagram "false": a unitary diagram with no zones, which no model satisfies. It is equal
 * only to other FalseDiagrams (see UnitaryDiagram.equals).
 */
public class FalseDiagram extends UnitaryDiagram {

	/** Creates a false diagram with the given name. */
	public FalseDiagram(String name) {
		super(name);
	}

	/**
	 * @return a new FalseDiagram with the same name, so that cloning keeps the diagram false
	 */
	public Diagram getClone() {
		// Built anew rather than copied, since a false diagram has no zones or spiders to carry
		// over.
		return new FalseDiagram(getName());
	}
}
