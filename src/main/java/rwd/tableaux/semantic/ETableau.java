package rwd.tableaux.semantic;

import java.util.List;

import javax.swing.JTree;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.tableaux.syntax.ast.LogicalExp;

/**
 * Builds the tree of a tableau from an expression over the given concrete diagrams.
 */
public interface ETableau {

	/** Parses strExp and builds the tableau; null if it cannot be drawn. */
	public JTree build(String strExp, Options opt, List diags);

	/**
	 * Same as the string form, but starts from an already parsed expression.
	 */
	public JTree build(LogicalExp exp, Options opt, List diags);

	/**
	 * Same again, starting from a diagram that has already been built.
	 */
	public JTree build(Diagram d, Options opt, List diags);

	public boolean isDrawable();

	public void setDrawable(boolean b);
}
