package rwd.tableaux.semantic;

/**
 * The rule applied to a tableau node; the renderer shows its label beside the node.
 */
public enum OperationKind {

	/**
	 * The empty label means the renderer shows no rule.
	 */
	UNDEFINED(""),
	EXPAND_AND("and"),
	EXPAND_OR("or"),
	ADD_CONTOURS("add contours"),
	ADD_ZONE("add zone"),
	SPLIT_SPIDERS("split spiders");

	private OperationKind(String label) {
		this.label = label;
	}

	/**
	 * This is the text the renderer appends in brackets.
	 */
	public String toString() {
		return label;
	}

	private final String label;
}
