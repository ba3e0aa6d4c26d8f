/*
 * Converts a parsed logical expression tree into a spider diagram by recursive descent. Each and,
 * or and not node becomes a compound diagram built from its already converted operands.
 * Implication and equivalence are rewritten into not, or and and. Each atomic name becomes the
 * built-in true or false diagram, or the abstract form of a named unitary diagram found among the
 * supplied concrete diagrams. The binary-operators option decides whether new and/or nodes are
 * flattened.
 */
package rwd.tableaux.diagram;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.TrueDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.tableaux.semantic.Options;
import rwd.tableaux.syntax.ast.AndExp;
import rwd.tableaux.syntax.ast.AtomicExp;
import rwd.tableaux.syntax.ast.EquivalentExp;
import rwd.tableaux.syntax.ast.ImpliesExp;
import rwd.tableaux.syntax.ast.LogicalExp;
import rwd.tableaux.syntax.ast.NotExp;
import rwd.tableaux.syntax.ast.OrExp;

import uk.ac.kent.cs.kmf.util.ILog;

/** 
 * This class is responsible for the task of converting a logical expression in a form of an abstract syntax tree into a corresponding diagram. 
 */
public class Expression2DiagramImpl
    implements Expression2Diagram {

   

    /**
     * log for warning messages
     */
    protected ILog log;


    /**
     * Instantiates a new expression2 diagram impl.
     * @param log the log
     */
    public Expression2DiagramImpl(ILog log) {
        this.log = log;
    }

 
    /* (non-Javadoc)
     * @see rwd.tableaux.diagram.Expression2Diagram#convert(rwd.tableaux.syntax.ast.LogicalExp, java.util.List, rwd.tableaux.semantic.Options)
     */
    public Diagram convert(LogicalExp exp, List diags, Options opt)
        throws Exception {

        // Any exception from an unknown atomic name propagates to the caller unchanged.
        Diagram result = logicExp2Diagram(exp, diags, opt);
        return result;
    }

    /**
     * Returns null for an expression type not matched by any branch below.
     */
    private Diagram logicExp2Diagram(LogicalExp exp, List diags, Options opt)
    throws Exception {
    
        Diagram result = null;
        if (exp instanceof AndExp) {
            Diagram p = logicExp2Diagram(exp.getLeft(), diags, opt);
            Diagram q = logicExp2Diagram(exp.getRight(), diags, opt);
            result = makeAnd(p, q, opt);
        } else if (exp instanceof OrExp) {
            Diagram p = logicExp2Diagram(exp.getLeft(), diags, opt);
            Diagram q = logicExp2Diagram(exp.getRight(), diags, opt);
            result = makeOr(p, q, opt);
        } else if (exp instanceof ImpliesExp) {
            Diagram p = logicExp2Diagram(exp.getLeft(), diags, opt);
            // a implies b becomes (not a) or b, with the left operand converted only once.
            Diagram notP = makeNot(p);
            Diagram q = logicExp2Diagram(exp.getRight(), diags, opt);
            result = makeOr(notP, q, opt);
        } else if (exp instanceof EquivalentExp) {
            Diagram p = logicExp2Diagram(exp.getLeft(), diags, opt);
            Diagram notP = makeNot(p);
            Diagram q = logicExp2Diagram(exp.getRight(), diags, opt);
            Diagram notQ = makeNot(q);
            // a iff b becomes (not a or b) and (not b or a); the same p and q objects are placed
            // in both disjunctions rather than converted twice.
            Diagram pImpliesQ = makeOr(notP, q, opt);
            Diagram qImpliesP = makeOr(notQ, p, opt);
            result = makeAnd(pImpliesQ, qImpliesP, opt);
        } else if (exp instanceof NotExp) {
            // A not node keeps its single operand on the left side.
            Diagram p = logicExp2Diagram(exp.getLeft(), diags, opt);
            result = makeNot(p);
        } else if (exp instanceof AtomicExp) {
            String name = ((AtomicExp) exp).getName();
            // The reserved names are checked before the lookup, so a user diagram named "true" or
            // "false" is never reached.
            if (name.equals("false")) { // system defined false
                result = new FalseDiagram("");
            } else if (name.equals("true")) {
            	result = new TrueDiagram("");
            }
            else {
              
                // The first unitary diagram with a matching name wins.
                ConcreteUnitaryDiagram cud = getUnitaryDiagram(diags, name);
                if (cud == null) {
                    // Unknown diagram
                    String message =
                        new StringBuffer("Unknown diagram '").append(
                            name).append("'").toString();
                    // An atom that matches no unitary diagram stops the whole conversion.
                    throw new Exception(message);
                }
                UnitaryDiagram ud = cud.getAbstractUnitaryDiagram();
                result = ud;
            }
        }
        return result;
    }


    /**
     * Searches the concrete diagrams in list order, then each one's set of unitary diagrams. It
     * returns null for an empty list or when no name matches. With duplicate names inside one set,
     * which one is found depends on the set's iteration order.
     */
    private ConcreteUnitaryDiagram getUnitaryDiagram(
        List diags,
        String name) {
        for (int i = 0; i < diags.size(); i++) {
            ConcreteDiagram cd = (ConcreteDiagram) diags.get(i);
            Set cuds = cd.getConcreteUnitaryDiagrams();
            for (Iterator j = cuds.iterator(); j.hasNext();) {
                ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram) j.next();
                if (cud.getName().equals(name)) {
                    return cud;
                }
            }
        }
        return null;
    }

    /**
     * Always wraps the argument in a fresh single-child not, even when it is already a negation,
     * so double negations are kept.
     */
    private Diagram makeNot(Diagram d) {
    	Vector diags = new Vector();
    	diags.add(d);
    	Diagram result = new NotCompoundDiagram(diags, "");
        return result;
    }

    private Diagram makeAnd(Diagram d1, Diagram d2, Options opt) {
    
        List diags = new Vector();
        diags.add(d1);
        diags.add(d2);
       
        // Children are added through getChildren after construction. When binary operators are
        // enabled the node is not flattened, so each such and node keeps exactly two children.
        Diagram result = new AndCompoundDiagram(new Vector(), "");
        ((CompoundDiagram) result).getChildren().addAll(diags);
        if(!opt.isBinaryOperators()) {
        	result.flatten();
        }
        
        return result;
    }

    private Diagram makeOr(Diagram d1, Diagram d2, Options opt) {
   
        List diags = new Vector();
        diags.add(d1);
        diags.add(d2);
        
        // Built like makeAnd, with the same rule: flattening happens only when binary operators
        // are disabled.
        Diagram result = new OrCompoundDiagram(new Vector(), "");
        ((CompoundDiagram)result).getChildren().addAll(diags);
        if(!opt.isBinaryOperators()) {
        	result.flatten();
        }
        return result;
    }


}
