/*
 * Translates a FOPL tree into OCL text. Each visit returns a String prefixed by the "indent" entry
 * of the data Map, and children are mostly visited with an empty indent. Quantifiers become let/in
 * blocks whose domain is a select predicate built by getSelection, and fresh names come from a
 * static counter. visit(Expression) is inherited, so a bare ExpressionImpl yields the node itself.
 */
package rwd.fopl.visitors;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import rwd.fopl.FoplVisitor;
import rwd.fopl.FoplVisitorImpl;
import rwd.fopl.ast.BinaryExpression;
import rwd.fopl.ast.Constant;
import rwd.fopl.ast.Cuantifier;
import rwd.fopl.ast.Expression;
import rwd.fopl.ast.Type;
import rwd.fopl.ast.UnaryExpression;
import rwd.ocl.constraintdiagram.ReadingTree;
import rwd.ocl.eulerdiagram.EulerDiagram2Uml;

public class OclVisitor extends FoplVisitorImpl implements FoplVisitor
{
  /**
   * Intersection and union map to and/or because getSelection turns a region into a membership
   * test: x is in A⋂B when x is of kind A and of kind B.
   */
  protected static Map operMap = new LinkedHashMap();
  static {
    operMap.put("⋀", "and");
    operMap.put("⋁", "or");
    operMap.put("!", "not");
    operMap.put("⋂", "and");
    operMap.put("⋃", "or");
  }

  public OclVisitor()
  {
    setNo = 0;
  }

  /**
   * An unmapped symbol gives an empty string, which leaves a blank slot in the joined predicate.
   */
  protected String oclOperator(String oper)
  {
    String oclOper = (String) operMap.get(oper);
    if (oclOper == null) {
      return "";
    } else {
      return oclOper;
    }
  }

  protected static String tab = "  ";
  protected static String bodyTab = "            ";
  
  /**
   * Yields modelName + "::" + pkgName + c, reading the static fields of EulerDiagram2Uml at each
   * call.
   */
  protected static String getUMLType(Object c)
  {
    return EulerDiagram2Uml.modelName+"::" + EulerDiagram2Uml.pkgName+c.toString();
  }

  protected static String getIndent(Object data)
  {
    if (data instanceof Map)
    {
      Map map = (Map) data;
      return (String) map.get("indent");
    }
    else
    {
      return "";
    }
  }

  protected static Map makeData(String indent)
  {
    Map res = new LinkedHashMap();
    res.put("indent", indent);
    return res;
  }

  /**
   * Visit Cuantifier
   */
  public Object visit(Cuantifier n, Object data)
  {
    String indent = getIndent(data);//obtener indentacion
    String res = "\n" + indent + "let \n";

    // The name is drawn before the condition is visited, so nested quantifiers get later names
    // such as _s1.
    String domVar = getNewVar();//obtener nombre nueva variable

    // Only constants, ! of a constant and binary combinations of these produce a predicate. For
    // example, dom A gives OclAny.allInstances()->select(x : OclAny | x.oclIsKindOf(T)) with T =
    // getUMLType("A").
    String domValue = getDomainValue(n.getDom(), makeData(""));
    res += indent + tab + domVar + " : Set(" + "OclAny" + ") = " + domValue + "\n";
    res += indent+"in \n";
    
    String kind = n.getKind();
    // Every kind that does not match ∀ renders as exists.
    if ((String) kind == (String) "∀")//quantifier modifier
    {
      res += indent + tab + domVar + "->forAll(" + n.getVar() + ":OclAny" + "|";
    }
    else
    {
      res += indent + tab + domVar + "->exists(" + n.getVar() + ":OclAny" + "|";
    }

    Expression cond = (Expression) n.getCond();
    // A nested quantifier gets the deeper indent indent + tab + bodyTab and starts on a new line,
    // and the outer ")" follows it after the caller's indent. cond must be non-null.
    if (cond instanceof Cuantifier) {
      String condStr = (String) cond.accept(this, makeData(indent + tab + bodyTab));
      res += condStr;
      res += indent + ")";
    } else {
      String condStr = (String) cond.accept(this, makeData(""));
      res += condStr;
      res += ")";
    }

    return res;
  }

  /**
   * Visit BinaryExpression
   */
  public Object visit(BinaryExpression n, Object data)
  {
    String indent = getIndent(data);
    String oper = (String) n.getOperator();
    Expression leftHost = (Expression) n.getLeft();
    Expression rightHost = (Expression) n.getRight();
    // Operands are rendered first, so they use up fresh names even when no operator branch matches
    // and only the indent is returned.
    String  left = (String) leftHost.accept(this, makeData(""));
    String  right = (String) rightHost.accept(this, makeData(""));
    String res = indent;
    if ((String) oper == (String) "=")//binary operator
    {
      res += left + " = " + right;
    }
    else if ((String) oper == (String) "≠")//binary operator
    {
      res += left + " <> " + right;
    }
    else if ((String) oper == (String) ".")//Navigation (dereference) binary operator=.
    {
      // Type A . Constant name maps over all instances, giving
      // getUMLType("A").allInstances()->collect(_sN:OclAny |_sN.name). A Type also counts as a
      // Constant on the right.
      if(leftHost instanceof Type && rightHost instanceof Constant) {
          String newVar = getNewVar();
          res += left + "->collect(" + newVar + ":OclAny |" + newVar+"."+right +")";
      }
      else {
         res += left + "." + right;
      }    
    }
    else if((String) oper==(String) "⋀")
    {
       res +=left+" and "+right;
    }
    else if((String) oper==(String) "⋁")
    {
      res +=left+" or "+right;
    }
    else if ((String) oper==(String) "∈") 
    {
       // The container comes first: x ∈ S gives S->includes(x).
       res +=right+"->includes("+left+")";
    }
    else if ((String) oper==(String) "⊂") 
    {
       // ⊂ and ⊆ render alike: A ⊂ B gives B->includesAll(A).
       res +=right+"->includesAll("+left+")";
    }
    else if ((String) oper==(String) "⊆") 
    {
       res +=right+"->includesAll("+left+")";
    }
    else if ((String) oper==(String) "⋂") 
    {
       res +=left+"->intersection("+right+")";
    }
    else if ((String) oper==(String) "⋃") 
    {
       res +=left+"->union("+right+")";
    }
    else if ((String) oper==(String) "-") //set difference
    {
        res +=left+" - "+right; 
    }
    
    return res;
  }

  /**
   * Visit UnaryExpression
   */
  public Object visit(UnaryExpression n, Object data)
  {
    String indent = getIndent(data);
    String oper = (String) n.getOperator();
    String left = (String) n.getLeft().accept(this, makeData(""));

    if ((String) oper == (String) "!") //complement with respect to all instances
    {
       // An operand without a dot, such as constant A, is treated as a type name, giving
       // (OclAny.allInstances()-T.allInstances()). Dotted text, such as a rendered Type, is
       // subtracted as it is.
       if(left.indexOf('.')==-1) {
        return indent + "(OclAny.allInstances()-" + getUMLType(left) + ".allInstances())";
       } else {
         return indent + "(OclAny.allInstances()-" + left + ")";
       }
    } else {
      return indent + oper + left;
    }
  }

  /**
   * Visit Constant
   */
  public Object visit(Constant n, Object data)
  {
    String indent = getIndent(data);
    String value = (String) n.getValue();
    // The ReadingTree.EMPTY marker becomes the empty OCL set, and any other value is emitted
    // verbatim.
    if (value == ReadingTree.EMPTY) {
      return indent + "Set{}";
    } else {
      return indent + value;
    }
  }

 /**
   * Visit Type
   */
  @Override
  public Object visit(Type n, Object data)
  {
    String indent = getIndent(data);
    // Type A renders as getUMLType("A") followed by .allInstances().
    String value = getUMLType(n.getValue());
    return indent + value + ".allInstances()";
  }



  /**
   * The select iterator is always x, independent of the quantifier's variable. data only supplies
   * the leading indent.
   */
  protected String getDomainValue(Expression domain, Object data)
  {
    String indent = getIndent(data);
    Vector classRef = new Vector();
    Vector classRefConsOr = new Vector();
    String set = indent + "OclAny.allInstances()";
    String selPredStr = getSelection(domain, "x");
    set += "->select(x : OclAny | " + selPredStr + ")";
    return set;
  }


  protected String getSelection(Expression reg, String iter)
  {
    if (reg instanceof Constant) {
      Constant ct = ((Constant) reg);
      String c = (String) ct.getValue();
      String cName = getUMLType(c);
      // ct has static type Constant, so this call binds to the Constant overload rather than
      // recursing into this method.
      return getSelection(ct, iter);
    } else if (reg instanceof UnaryExpression) {
      UnaryExpression un = (UnaryExpression) reg;
      String operator = (String) un.getOperator();
      // Only ! applied directly to a constant yields a negated test. Other unary forms fall
      // through to an empty string.
      if (operator == "!") {
        Expression left = un.getLeft();
        if (left instanceof Constant) {
          return oclOperator(operator) + " " + getSelection((Constant) left, iter);
        }
      }
    } else if (reg instanceof BinaryExpression) {
      BinaryExpression bin = ((BinaryExpression) reg);
      Expression left = bin.getLeft();
      Expression right = bin.getRight();
      // With TA = getUMLType("A") and TB = getUMLType("B"), A ⋂ !B gives x.oclIsKindOf(TA) and not
      // x.oclIsKindOf(TB).
      return getSelection(left, iter) + " " + oclOperator(bin.getOperator()) + " " + getSelection(right, iter);
    }
    return "";
  }

  protected String getSelection(Constant ct, String iter)
  {
    String c = (String) ct.getValue();
    String cName = getUMLType(c);
    return  iter + ".oclIsKindOf(" + cName + ")";
  }

  /**
   * Shared by all OclVisitor instances. Each constructor call restarts numbering for all of them,
   * and the post-increment makes the first name _s0.
   */
  protected static int setNo = 0;

  protected static String getNewVar()
  {
    return "_s" + setNo++;
  }
}
