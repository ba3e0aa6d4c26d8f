/*
 * Stand-in for uk.ac.kent.cs.ocl20.syntax.ast.ASTFactory: a small replacement written from this
 * project's callers (rwd.ocl.spiderdiagram.parser.OclParserImpl and the actions of the OCL
 * parser it drives).
 */
package uk.ac.kent.cs.ocl20.syntax.ast;

import java.util.List;
import java.util.Vector;

import uk.ac.kent.cs.ocl20.syntax.ast.contexts.ConstraintAS;
import uk.ac.kent.cs.ocl20.syntax.ast.contexts.ContextDeclarationAS;
import uk.ac.kent.cs.ocl20.syntax.ast.contexts.VariableDeclarationAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.AndExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.ArrowSelectionExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.BooleanLiteralExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.DotSelectionExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.ImpliesExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.IntegerLiteralExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.IteratorExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.LetExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.NotExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.OclExpressionAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.OperationCallExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.OrExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.PathNameExpAS;

/**
 * Builds the nodes of the OCL abstract syntax tree.
 */
public class ASTFactory {

	public ASTFactory() {
	}

	public ContextDeclarationAS buildContextDeclaration(List constraints) {
		return new ContextDeclarationAS(constraints);
	}

	public ConstraintAS buildConstraint(OclExpressionAS body) {
		return new ConstraintAS(body);
	}

	public VariableDeclarationAS buildVariableDeclaration(String name,
			OclExpressionAS initExp) {
		return new VariableDeclarationAS(name, initExp);
	}

	public OclExpressionAS buildLetExp(List variables, OclExpressionAS in) {
		return new LetExpAS(variables, in);
	}

	public OclExpressionAS buildIteratorExp(OclExpressionAS source,
			String name, VariableDeclarationAS iterator, OclExpressionAS body) {
		return new IteratorExpAS(source, name, iterator, body);
	}

	public OclExpressionAS buildAndExp(OclExpressionAS left,
			OclExpressionAS right) {
		return new AndExpAS(left, right);
	}

	public OclExpressionAS buildOrExp(OclExpressionAS left,
			OclExpressionAS right) {
		return new OrExpAS(left, right);
	}

	public OclExpressionAS buildImpliesExp(OclExpressionAS left,
			OclExpressionAS right) {
		return new ImpliesExpAS(left, right);
	}

	public OclExpressionAS buildNotExp(OclExpressionAS operand) {
		return new NotExpAS(operand);
	}

	/**
	 * "source.name(arguments)".
	 */
	public OclExpressionAS buildDotCall(OclExpressionAS source, String name,
			List arguments) {
		return new OperationCallExpAS(new DotSelectionExpAS(name, source),
				arguments);
	}

	/**
	 * "source->name(arguments)".
	 */
	public OclExpressionAS buildArrowCall(OclExpressionAS source,
			String name, List arguments) {
		return new OperationCallExpAS(new ArrowSelectionExpAS(name, source),
				arguments);
	}

	/**
	 * An infix operator "left op right", built as the call "left.op(right)".
	 */
	public OclExpressionAS buildInfixCall(OclExpressionAS left, String op,
			OclExpressionAS right) {
		List arguments = new Vector();
		arguments.add(right);
		return buildDotCall(left, op, arguments);
	}

	public OclExpressionAS buildPathNameExp(List pathName) {
		return new PathNameExpAS(pathName);
	}

	public OclExpressionAS buildIntegerLiteralExp(int value) {
		return new IntegerLiteralExpAS(value);
	}

	public OclExpressionAS buildBooleanLiteralExp(boolean value) {
		return new BooleanLiteralExpAS(value);
	}
}
