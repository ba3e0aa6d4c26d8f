/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.SelectionExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

/**
 * The selection of a named feature of a source expression.
 */
public abstract class SelectionExpAS implements OclExpressionAS {

	protected String name;

	protected OclExpressionAS source;

	protected SelectionExpAS(String name, OclExpressionAS source) {
		this.name = name;
		this.source = source;
	}

	public String getName() {
		return name;
	}

	public OclExpressionAS getSource() {
		return source;
	}
}
