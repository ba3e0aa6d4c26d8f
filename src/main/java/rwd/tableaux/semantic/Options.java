package rwd.tableaux.semantic;

/**
 * Settings shared by the tableau and the diagram transformations.
 */
public interface Options {

	/** Whether the steps are reported to the log. */
	public boolean isDebug();

	/** Whether and/or diagrams stay binary; otherwise nested ones are flattened. */
	public boolean isBinaryOperators();

	/** Whether the diagrams of a node are drawn side by side in one panel. */
	public boolean isHorizontal();

	/** Whether the diagrams are drawn with smooth curves. */
	public boolean isSmooth();

	/** Number of diagrams per row of the diagrams panel. */
	public int getDiagramsPerLine();

	/** Width and height of a drawn diagram. */
	public int getDiagramSize();
}
