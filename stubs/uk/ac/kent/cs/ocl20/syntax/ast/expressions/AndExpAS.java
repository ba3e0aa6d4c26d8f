/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.AndExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

/**
 * "left and right".
 */
public class AndExpAS extends LogicalExpAS {

	public AndExpAS(OclExpressionAS leftOperand, OclExpressionAS rightOperand) {
		super(leftOperand, rightOperand);
	}
}
