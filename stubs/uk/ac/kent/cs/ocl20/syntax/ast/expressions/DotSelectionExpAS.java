/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.DotSelectionExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

/**
 * "source.name".
 */
public class DotSelectionExpAS extends SelectionExpAS {

	public DotSelectionExpAS(String name, OclExpressionAS source) {
		super(name, source);
	}
}
