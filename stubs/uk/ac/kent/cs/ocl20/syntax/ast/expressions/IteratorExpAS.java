/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.IteratorExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

import uk.ac.kent.cs.ocl20.syntax.ast.contexts.VariableDeclarationAS;

/**
 * An iterator call on a collection, such as "c->select(x : T | body)".
 */
public class IteratorExpAS implements OclExpressionAS {

	protected OclExpressionAS source;

	protected String name;

	protected VariableDeclarationAS iterator;

	protected OclExpressionAS body;

	public IteratorExpAS(OclExpressionAS source, String name,
			VariableDeclarationAS iterator, OclExpressionAS body) {
		this.source = source;
		this.name = name;
		this.iterator = iterator;
		this.body = body;
	}

	public OclExpressionAS getBody() {
		return body;
	}
}
