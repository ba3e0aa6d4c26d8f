/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.ImpliesExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

/**
 * "left implies right".
 */
public class ImpliesExpAS extends LogicalExpAS {

	public ImpliesExpAS(OclExpressionAS leftOperand, OclExpressionAS rightOperand) {
		super(leftOperand, rightOperand);
	}
}
