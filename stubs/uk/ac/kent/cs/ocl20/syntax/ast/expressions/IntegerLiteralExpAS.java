/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.IntegerLiteralExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

public class IntegerLiteralExpAS implements OclExpressionAS {

	protected int value;

	public IntegerLiteralExpAS(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
