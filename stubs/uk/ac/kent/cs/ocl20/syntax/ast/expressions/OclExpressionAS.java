/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.expressions.OclExpressionAS: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.Ocl2SpiderDiagram and the OCL parser).
 */
package uk.ac.kent.cs.ocl20.syntax.ast.expressions;

/**
 * The root type of all OCL expressions.
 */
public interface OclExpressionAS {
}
