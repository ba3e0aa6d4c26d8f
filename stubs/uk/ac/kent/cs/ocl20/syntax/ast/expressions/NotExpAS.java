/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.NotExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

/**
 * "not e": the operand is the left operand, the right one is null.
 */
public class NotExpAS extends LogicalExpAS {

	public NotExpAS(OclExpressionAS operand) {
		super(operand, null);
	}
}
