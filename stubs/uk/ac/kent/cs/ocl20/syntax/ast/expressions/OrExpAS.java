/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.OrExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

/**
 * "left or right".
 */
public class OrExpAS extends LogicalExpAS {

	public OrExpAS(OclExpressionAS leftOperand, OclExpressionAS rightOperand) {
		super(leftOperand, rightOperand);
	}
}
