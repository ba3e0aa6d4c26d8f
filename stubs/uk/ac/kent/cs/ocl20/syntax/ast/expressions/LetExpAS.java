/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.LetExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

import java.util.List;

/**
 * "let v1 : T1 = e1, ... in e".
 */
public class LetExpAS implements OclExpressionAS {

	protected List variables;

	protected OclExpressionAS in;

	public LetExpAS(List variables, OclExpressionAS in) {
		this.variables = variables;
		this.in = in;
	}

	/**
	 * The declared variables (VariableDeclarationAS) in the order written.
	 */
	public List getVariables() {
		return variables;
	}

	public OclExpressionAS getIn() {
		return in;
	}
}
