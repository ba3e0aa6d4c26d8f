/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.BooleanLiteralExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

/**
 * "true" or "false".
 */
public class BooleanLiteralExpAS implements OclExpressionAS {

	protected boolean value;

	public BooleanLiteralExpAS(boolean value) {
		this.value = value;
	}
}
