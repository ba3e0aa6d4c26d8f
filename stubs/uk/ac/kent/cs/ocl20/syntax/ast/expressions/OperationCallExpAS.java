/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.OperationCallExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

import java.util.List;

/**
 * An operation call: the source is the selection of the operation (x.op or x->op), followed by
 * the arguments. An infix operator "a op b" is the call of op on a with the argument b.
 */
public class OperationCallExpAS implements OclExpressionAS {

	protected OclExpressionAS source;

	protected List arguments;

	public OperationCallExpAS(OclExpressionAS source, List arguments) {
		this.source = source;
		this.arguments = arguments;
	}

	public OclExpressionAS getSource() {
		return source;
	}

	/**
	 * The arguments (OclExpressionAS), empty for "x.op()".
	 */
	public List getArguments() {
		return arguments;
	}
}
