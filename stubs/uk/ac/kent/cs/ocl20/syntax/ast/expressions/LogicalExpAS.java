/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.LogicalExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

/**
 * A logical connective; a unary one (not) has no right operand.
 */
public abstract class LogicalExpAS implements OclExpressionAS {

	protected OclExpressionAS leftOperand;

	protected OclExpressionAS rightOperand;

	protected LogicalExpAS(OclExpressionAS leftOperand,
			OclExpressionAS rightOperand) {
		this.leftOperand = leftOperand;
		this.rightOperand = rightOperand;
	}

	public OclExpressionAS getLeftOperand() {
		return leftOperand;
	}

	public OclExpressionAS getRightOperand() {
		return rightOperand;
	}
}
