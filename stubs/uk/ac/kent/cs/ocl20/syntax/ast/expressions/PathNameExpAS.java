/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.PathNameExpAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

import java.util.List;

/**
 * A name or a path name "P::A" (a variable or a type).
 */
public class PathNameExpAS implements OclExpressionAS {

	protected List pathName;

	public PathNameExpAS(List pathName) {
		this.pathName = pathName;
	}

	/**
	 * The parts (String) of the path, e.g. [P, A] for "P::A".
	 */
	public List getPathName() {
		return pathName;
	}
}
