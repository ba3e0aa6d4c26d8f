/*
 * Turns a FOPL tree back into compact infix text by concatenating the rendering of each child and
 * passing data down unchanged. No spaces or brackets are added, except the parentheses around a
 * quantifier's condition.
 */
package rwd.fopl.visitors;

import rwd.fopl.FoplVisitor;
import rwd.fopl.FoplVisitorImpl;
import rwd.fopl.ast.BinaryExpression;
import rwd.fopl.ast.Constant;
import rwd.fopl.ast.Cuantifier;
import rwd.fopl.ast.Type;
import rwd.fopl.ast.UnaryExpression;

public class StringVisitor  extends FoplVisitorImpl implements FoplVisitor   {

  /**
   * Visit Cuantifier
   */
  public Object visit( Cuantifier n, Object data  )    {
     String dom  =  (String) n.getDom().accept( this, data ) ;
     String cond =  (String) n.getCond().accept( this, data ) ;
		 // With kind ∀, var x, domain A and condition x∈B, the result is ∀x∈A(x∈B).
		 return  n.getKind()+   n.getVar() + "∈" + dom + "(" + cond+ ")";
	}
	
  /**
   * Visit BinaryExpression
   */
  public Object visit( BinaryExpression n,Object data )    {
     String left  =  (String) n.getLeft().accept( this, data ) ;
     String right =  (String) n.getRight().accept( this, data ) ;
		 // Operator symbols are emitted exactly as stored, between the two operand texts.
		 return left + n.getOperator() + right;
	}
	
  /**
   * Visit UnaryExpression
   */
  public Object visit( UnaryExpression n,Object data )    {
		 // The operand's result is joined as an Object through string conversion, so ! with
		 // operand A gives !A.
		 return n.getOperator() + n.getLeft().accept( this, data );
  }
	
  /**
   * Visit Constant
   */
  public Object visit( Constant n,Object data )    {
		 return n.getValue()  ;	
	}
	

  /**
   * Visit Type
   */
  public Object visit( Type n,Object data )    {
        // A Type prints its raw value like a Constant, with no qualification.
        return n.getValue()  ;    
    } 
}
