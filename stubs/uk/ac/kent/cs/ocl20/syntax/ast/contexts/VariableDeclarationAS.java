/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.contexts.VariableDeclarationAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.contexts;

import uk.ac.kent.cs.ocl20.syntax.ast.expressions.OclExpressionAS;

/**
 * A variable declaration "name : T = initExp" (a let variable or an iterator).
 */
public class VariableDeclarationAS {

	protected String name;

	protected OclExpressionAS initExp;

	public VariableDeclarationAS(String name, OclExpressionAS initExp) {
		this.name = name;
		this.initExp = initExp;
	}

	public String getName() {
		return name;
	}

	/**
	 * The initial value, null for an iterator variable.
	 */
	public OclExpressionAS getInitExp() {
		return initExp;
	}
}
