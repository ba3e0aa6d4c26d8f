/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.ArrowSelectionExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

/**
 * "source->name".
 */
public class ArrowSelectionExpAS extends SelectionExpAS {

	public ArrowSelectionExpAS(String name, OclExpressionAS source) {
		super(name, source);
	}
}
