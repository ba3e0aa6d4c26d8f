/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.contexts.ConstraintAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.contexts;

import uk.ac.kent.cs.ocl20.syntax.ast.expressions.OclExpressionAS;

/**
 * One constraint of a context declaration, such as "inv: e".
 */
public class ConstraintAS {

	protected OclExpressionAS bodyExpression;

	public ConstraintAS(OclExpressionAS bodyExpression) {
		this.bodyExpression = bodyExpression;
	}

	public OclExpressionAS getBodyExpression() {
		return bodyExpression;
	}
}
