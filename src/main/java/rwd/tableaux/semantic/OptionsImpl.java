package rwd.tableaux.semantic;

/**
 * The default options: no debug messages, flattened operators, diagrams side by side, three per
 * row, 150 pixels each, not smoothed.
 */
public class OptionsImpl implements Options {

	public boolean isDebug() {
		return debug;
	}

	public boolean isBinaryOperators() {
		return binaryOperators;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public boolean isSmooth() {
		return smooth;
	}

	public int getDiagramsPerLine() {
		return diagramsPerLine;
	}

	public int getDiagramSize() {
		return diagramSize;
	}

	/**
	 * No setters exist here, so only subclasses or classes in this package change these fields.
	 */
	protected boolean debug = false;
	protected boolean binaryOperators = false;
	protected boolean horizontal = true;
	protected boolean smooth = false;
	protected int diagramsPerLine = 3;
	/**
	 * In pixels, used for both the width and the height.
	 */
	protected int diagramSize = 150;
}
