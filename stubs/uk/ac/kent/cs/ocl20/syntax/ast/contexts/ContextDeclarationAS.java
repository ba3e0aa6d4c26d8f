/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.contexts.ContextDeclarationAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.contexts;

import java.util.List;

/**
 * A context declaration: "context T inv: ..." with its constraints.
 */
public class ContextDeclarationAS {

	protected List constraints;

	public ContextDeclarationAS(List constraints) {
		this.constraints = constraints;
	}

	/**
	 * The constraints (ConstraintAS) in the order written.
	 */
	public List getConstraints() {
		return constraints;
	}
}
