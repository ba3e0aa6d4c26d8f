/*
 * Parses a parenthesised forest string such as "((a (c)) (b (d)))" into trees of named nodes, then
 * uses those trees to read a constraint diagram as a first-order formula. The formula's first
 * conjunct states that every zone absent from the diagram is empty. Each tree then adds one
 * conjunct: the arc conditions between given contours, joined to a quantifier for each named
 * spider and nested quantifiers for its child nodes. The shared fields items, newItems and
 * initConds hold the diagram objects that can already be named and the conditions built so far, so
 * methods must run in the order readAST uses. The resulting AST is printed either in plain logic
 * notation or as OCL.
 */
package rwd.ocl.constraintdiagram;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.spiderdiagram.ConcreteSpider;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.fopl.FoplVisitor;
import rwd.fopl.ast.BinaryExpression;
import rwd.fopl.ast.BinaryExpressionImpl;
import rwd.fopl.ast.Constant;
import rwd.fopl.ast.ConstantImpl;
import rwd.fopl.ast.Cuantifier;
import rwd.fopl.ast.CuantifierImpl;
import rwd.fopl.ast.Expression;
import rwd.fopl.ast.Type;
import rwd.fopl.ast.TypeImpl;
import rwd.fopl.ast.UnaryExpression;
import rwd.fopl.ast.UnaryExpressionImpl;
import rwd.fopl.visitors.OclVisitor;
import rwd.fopl.visitors.StringVisitor;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

public class ReadingTree {
    // STANDARD CONSTRUCTOR

    public ReadingTree(String exp, ILog log) {
        this.log = log;
        // The forest is parsed once, here. Syntax errors are only reported to the log and parsing
        // carries on, so a malformed string still yields a list, possibly shorter than intended.
        forest = translate(exp);
    }

    // CONSTRUCTION AUXILIARIES

    protected List translate(String exp) {
        // tok always holds the next unread token; each parse method reads it and advances the
        // lexer only when it consumes it. A missing outer '(' or ')' is logged, and the trees in
        // between are still parsed.
        lexer = new StringLexer(exp);
        tok = lexer.nextToken();
        if (tok.isLP())
            tok = lexer.nextToken();
        else
            log.reportError("A forest shoud start with '('");
        // An empty forest "()" gives an empty list, so readAST then produces only the PTC
        // conjunct.
        List trees = forest();
        if (tok.isRP())
            tok = lexer.nextToken();
        else
            log.reportError("A forest shoud end with ')'");
        return trees;
    }

    protected List forest() {
        List trees = new Vector();
        // Reads consecutive trees while the lookahead is '('; the first other token, normally the
        // enclosing ')', ends the list.
        while (tok.isLP()) {
            ReadingTreeNode tree = tree();
            trees.add(tree);
        }
        return trees;
    }

    /**
     * Grammar is tree ::= '(' name forest ')'. For "(a (c))" the name is a and the sons list holds
     * one leaf c, which has an empty sons list.
     */
    protected ReadingTreeNode tree() {
        ReadingTreeNode root = null;
        if (tok.isLP()) {
            tok = lexer.nextToken();
            // The token after '(' is taken as the node name without checking its kind.
            String name = tok.info;
            tok = lexer.nextToken();
            List sons = forest();
            root = new ReadingTreeNode(name, sons);
            if (tok.isRP())
                tok = lexer.nextToken();
            else
                log.reportError("Missing ')'");
        } else
            log.reportError("Syntax error in reading tree");
        return root;
    }

    // TO FOPL

    protected String readFOPL(ConcreteUnitaryDiagram cud) {
        // A null diagram gives a message string instead of a formula; otherwise the full AST is
        // rendered in plain first-order notation.
        if (cud == null)
            return "Cannot read diagram 'null'";
        Expression ast = readAST(cud);
        FoplVisitor visit = new StringVisitor();
        String res = (String) ast.accept(visit, null);
        return res;
    }

    /**
     * Same reading as readFOPL, rendered through the OCL visitor instead.
     */
    protected String readOCL(ConcreteUnitaryDiagram cud) {
        if (cud == null)
            return "Cannot read diagram 'null'";
        Expression ast = readAST(cud);
        FoplVisitor visit = new OclVisitor();
        String res = (String) ast.accept(visit, null);
        return res;
    }

    /**
     * Renders only the missing-zone conditions, without reading any tree.
     */
    protected String getPTCinFOPL(ConcreteUnitaryDiagram cud) {
        if (cud == null)
            return "Cannot compute PTC for diagram 'null'";
        Expression ast = makePTC(cud);
        FoplVisitor visit = new StringVisitor();
        String res = (String) ast.accept(visit, null);
        return res;
    }

    protected String getPTCinOCL(ConcreteUnitaryDiagram cud) {
        if (cud == null)
            return "Cannot compute PTC for diagram 'null'";
        Expression ast = makePTC(cud);
        FoplVisitor visit = new OclVisitor();
        String res = (String) ast.accept(visit, null);
        return res;
    }

    // TO AST

    public Expression readAST(ConcreteUnitaryDiagram cud) {
        // Returns null when the diagram or the forest is null, so callers that render the result
        // need a non-null forest.
        if (cud == null)
            return null;
        if (forest == null)
            return null;
        List exps = new Vector();
        // makePTC must run first because it calls initItems, which resets items and initConds and
        // seeds items with the given contours.
        exps.add(makePTC(cud));
        // Adds arcs between contours to items and builds initConds once; every tree's conjunct
        // then repeats those same conditions.
        initCondsAST(cud);
        // items is not reset between trees, so spiders and arcs introduced by an earlier tree are
        // still known, and can be named, while later trees are read.
        for (int i = 0; i < forest.size(); i++) {
            ReadingTreeNode root = (ReadingTreeNode) forest.get(i);
            Expression exp = makeIndependentExpression(root, cud);
            exps.add(exp);
        }
        // The PTC is always the first conjunct; it is the constant true when no zone is missing.
        return makeExpression(exps, AND);
    }

    /**
     * For example, with given contours A and B where no zone lies inside both, the zone inside A
     * and B is missing and gives the condition "A ⋂ B = ∅".
     */
    public Expression makePTC(ConcreteUnitaryDiagram cud) {
        // INITIALIZE THE ITEMS
        initItems(cud);
        // ZONES MISSING FROM THE DIAGRAM ARE EMPTY
        List conds = new Vector();
        Set allZones = cud.makeAllConcreteZones();
        Set zones = cud.getConcreteZones();
        Iterator i = allZones.iterator();
        while (i.hasNext()) {
            ConcreteZone zone = (ConcreteZone) i.next();
            // Matching uses equals, so a generated zone counts as drawn if any drawn zone is equal
            // to it.
            boolean found = search(zone, zones);
            if (found == false) {
                // Zone terms are built while items holds only given contours, so derived contours
                // do not appear in them; a zone bounded only by derived contours gives a null left
                // side.
                Expression left = textAST(zone, cud, items);
                Constant right = new ConstantImpl();
                right.setValue(EMPTY);
                BinaryExpression eq = new BinaryExpressionImpl();
                eq.setOperator("=");
                eq.setLeft(left);
                eq.setRight(right);
                conds.add(eq);
            }
        }
        // AND CONDS; with no zone missing the PTC is the constant true
        if (conds.isEmpty()) {
            Constant exp = new ConstantImpl();
            exp.setValue(TRUE);
            return exp;
        }
        return makeExpression(conds, AND);
    }

    /**
     * makeExpression returns null for an empty initConds list. The method then keeps whichever of
     * the two parts exists, and falls back to the constant true when neither does.
     */
    protected Expression makeIndependentExpression(ReadingTreeNode root, ConcreteUnitaryDiagram cud) {
        Expression init = makeExpression(initConds, AND);
        Expression read = readAST(root, cud);
        if (init != null) {
            if (read != null) {
                BinaryExpression exp = new BinaryExpressionImpl();
                exp.setOperator(AND);
                exp.setLeft(init);
                exp.setRight(read);
                return exp;
            } else
                return init;
        } else {
            if (read != null)
                return read;
            else {
                Constant exp = new ConstantImpl();
                exp.setValue(TRUE);
                return exp;
            }
        }
    }

    protected void initCondsAST(ConcreteUnitaryDiagram cud) {
        // Every arc between two contours is put into items, even one ending at a derived contour,
        // so textAST can later name that derived contour as "source.arc".
        Iterator i = cud.getConcreteArcs().iterator();
        while (i.hasNext()) {
            ConcreteArc arc = (ConcreteArc) i.next();
            DiagramItem source = arc.getSource();
            DiagramItem target = arc.getTarget();
            if (source instanceof ConcreteContour && target instanceof ConcreteContour) {
                // CONDITIONS FOR ARCS BETWEEN GIVEN CONTOURS
                items.add(arc);
                // Only arcs joining two given contours produce a condition; an arc f from A to B
                // gives "A.f = B".
                if (isGivenContour(source) && isGivenContour(target)) {
                    BinaryExpression dot = new BinaryExpressionImpl();
                    dot.setOperator(DOT);
                    dot.setLeft(textAST(source, cud, items));
                    dot.setRight(textAST(arc, cud, items));

                    BinaryExpression eq = new BinaryExpressionImpl();
                    eq.setOperator(EQ);
                    eq.setLeft(dot);
                    eq.setRight(textAST(target, cud, items));
                    initConds.add(eq);
                }
            }
        }
    }

    /**
     * A null node gives null, which makeCondAST then adds as a conjunct.
     */
    protected Expression readAST(ReadingTreeNode root, ConcreteUnitaryDiagram cud) {
        if (root == null)
            return null;
        String spName = root.info;
        ConcreteSpider sp = cud.getConcreteSpider(spName);
        // CUANTIFICATOR
        Cuantifier quant = makeQuantAST(root, sp, cud);
        // CONDITION
        Expression cond = makeCondAST(root, sp, cud);
        quant.setCond(cond);
        return quant;
    }

    /**
     * The feet are added to items before the domain is built, but the new arcs are added only
     * after it, so contours derived through this spider's own arcs are left out of its domain
     * term. A spider that is neither universal nor existential gets the SCHROD kind.
     */
    protected Cuantifier makeQuantAST(ReadingTreeNode root, ConcreteSpider sp, ConcreteUnitaryDiagram cud) {
        Set feet = sp.getFeet();
        items.addAll(feet);
        Cuantifier quant = new CuantifierImpl();
        if (sp.isUniversal())
            quant.setKind(EVERY);
        else if (sp.isExistensial())
            quant.setKind(EXISTS);
        else
            quant.setKind(SCHROD);
        // The bound variable is the tree node's name, which is the same label used to look up the
        // spider.
        quant.setVar(root.info);
        Set zones = sp.getHabitat(cud);
        Expression reg = textAST(zones, cud, items);
        quant.setDom(reg);
        // newItems keeps only the arcs and derived contours that became reachable now that the
        // feet are in items; getNewItems already excludes items that were known before.
        newItems = new Vector(getNewItems(cud));
        items.addAll(newItems);
        return quant;
    }

    /**
     * Conjuncts are collected in a fixed order: arc conditions for the newly reachable arcs,
     * inequalities with earlier spiders, conditions for potentially shaded zones, and finally the
     * nested readings of the child nodes.
     */
    protected Expression makeCondAST(ReadingTreeNode root, ConcreteSpider sp, ConcreteUnitaryDiagram cud) {
        // INITIALIZE CONDITION LIST
        List conds = new Vector();
        // CONDITIONS FOR THE FEET
        for (int i = 0; i < newItems.size(); i++) {
            Object obj = newItems.get(i);
            if (obj instanceof ConcreteArc) {
                ConcreteArc arc = (ConcreteArc) obj;
                DiagramItem source = arc.getSource();
                DiagramItem target = arc.getTarget();
                // An arc f from a foot of spider x to a foot of spider y gives "x.f = y", because
                // textAST names each foot by its spider's label.
                if (source instanceof ConcreteSpiderFoot && target instanceof ConcreteSpiderFoot) {
                    BinaryExpression dot = new BinaryExpressionImpl();
                    dot.setOperator(DOT);
                    dot.setLeft(textAST(source, cud, items));
                    dot.setRight(textAST(arc, cud, items));
                    BinaryExpression eq = new BinaryExpressionImpl();
                    eq.setOperator(EQ);
                    eq.setLeft(dot);
                    eq.setRight(textAST(target, cud, items));
                    conds.add(eq);
                } else if (isDerivedContour(target)) {
                    Set spiders = spidersWithHabitatChanged((ConcreteContour) target, cud);
                    // Earlier spiders whose habitat zones are bounded by this contour get "s ∈
                    // habitat". Now that the contour can be named through the arc in items, the
                    // habitat term can include it.
                    if (spiders.size() != 0) {
                        // MODIFY SPIDERS
                        Iterator j = spiders.iterator();
                        while (j.hasNext()) {
                            ConcreteSpider sp1 = (ConcreteSpider) j.next();
                            BinaryExpression cond = new BinaryExpressionImpl();
                            cond.setOperator(BELONGS);
                            cond.setLeft(textAST(sp1, cud, items));
                            cond.setRight(textAST(sp1.getHabitat(cud), cud, items));
                            conds.add(cond);
                        }

                    } else {
                        // With no such spider, the term source.arc is bounded below by the rsmall
                        // region and above by the rbig region, giving "rsmall ⊆ x.f ⋀ x.f ⊆ rbig".
                        Expression left = textAST(DependenceGraph.rsmall((ConcreteContour) target, cud), cud, items);
                        Expression right = textAST(DependenceGraph.rbig((ConcreteContour) target, cud), cud, items);
                        BinaryExpression middle = new BinaryExpressionImpl();
                        middle.setOperator(DOT);
                        middle.setLeft(textAST(source, cud, items));
                        middle.setRight(textAST(arc, cud, items));
                        BinaryExpression cond1 = new BinaryExpressionImpl();
                        cond1.setOperator(INCLUDED_OR_EQUAL);
                        cond1.setLeft(left);
                        cond1.setRight(middle);
                        BinaryExpression cond2 = new BinaryExpressionImpl();
                        cond2.setOperator(INCLUDED_OR_EQUAL);
                        cond2.setLeft(middle);
                        cond2.setRight(right);
                        BinaryExpression cond = new BinaryExpressionImpl();
                        cond.setOperator(AND);
                        cond.setLeft(cond1);
                        cond.setRight(cond2);
                        conds.add(cond);
                    }
                }
            }
        }
        // CONDITIONS FOR DIFFERENT ASSIGNMENT
        Set habitat = sp.getHabitat(cud);
        Iterator j = items.iterator();
        while (j.hasNext()) {
            Object obj = j.next();
            if (obj instanceof ConcreteSpider) {
                ConcreteSpider sp1 = (ConcreteSpider) obj;
                Set habitat1 = sp1.getHabitat(cud);
                habitat1.retainAll(habitat);
                if (habitat1.size() != 0) {
                    Iterator k = habitat1.iterator();
                    while (k.hasNext()) {
                        ConcreteZone cz = (ConcreteZone) k.next();
                        BinaryExpression cond = new BinaryExpressionImpl();
                        cond.setOperator(NE);
                        cond.setLeft(textAST(sp, cud, items));
                        cond.setRight(textAST(sp1, cud, items));
                        conds.add(cond);
                    }
                }
            }
        }
        // CONDITIONS FOR POTENTIALLY SHADED ZONES
        Set shadedZones = DependenceGraph.potentialShadedZonesConsequences(sp, cud);
        j = shadedZones.iterator();
        while (j.hasNext()) {
            Object obj = j.next();
            if (obj instanceof ConcreteZone) {
                ConcreteZone cz = (ConcreteZone) obj;
                Iterator k = items.iterator();
                while (k.hasNext()) {
                    Object obj1 = k.next();
                    if (obj1 instanceof ConcreteSpider) {
                        ConcreteSpider sp1 = (ConcreteSpider) obj1;
                        Set habitat1 = sp1.getHabitat(cud);
                        if (habitat1.contains(cz)) {
                            BinaryExpression min = new BinaryExpressionImpl();
                            min.setOperator(MINUS);
                            min.setLeft(textAST(cz, cud, items));
                            min.setRight(textAST(sp1, cud, items));
                            Constant con = new ConstantImpl();
                            con.setValue(EMPTY);
                            BinaryExpression cond = new BinaryExpressionImpl();
                            cond.setOperator(EQ);
                            cond.setLeft(min);
                            cond.setRight(con);
                            conds.add(cond);
                        }
                    }
                }
            }
        }

        // ADD SPIDER
        items.add(sp);
        // CONDITIONS FOR SUBTREE
        List sons = root.sons;
        // Each child reading overwrites the newItems field. The arc loop above has already
        // consumed it, so the overwrite does not affect this node.
        for (int i = 0; i < sons.size(); i++) {
            ReadingTreeNode son = (ReadingTreeNode) sons.get(i);
            Expression reading = readAST(son, cud);
            conds.add(reading);
        }
        // GET CONDITION
        Expression cond = null;
        // A spider with no conditions and no children gets the condition true rather than an empty
        // conjunction.
        if (conds.size() == 0) {
            cond = new ConstantImpl();
            ((Constant) cond).setValue(TRUE);
        } else
            cond = makeExpression(conds, AND);
        return cond;
    }

    /**
     * Only contours present in items are used when building zone terms, so the same zone reads
     * differently as more arcs and feet become known. A derived contour is named through the first
     * arc in items that targets it, from either a given contour or a spider foot. If no such arc
     * is known yet, it becomes a constant with an empty value. Feet are named by their spider's
     * label.
     */
    protected Expression textAST(Object obj, ConcreteUnitaryDiagram cud, java.util.Set items) {
        if (obj == null)
            return null;
        if (obj instanceof ConcreteContour) {
            ConcreteContour c = (ConcreteContour) obj;
            if (c.isDerived() == false) {
                Type res = new TypeImpl();
                String type = c.getLabel();
                res.setValue(type);
                return res;
            } else {
                Iterator i = items.iterator();
                while (i.hasNext()) {
                    Object obj1 = i.next();
                    if (obj1 instanceof ConcreteArc) {
                        ConcreteArc arc = (ConcreteArc) obj1;
                        DiagramItem source = arc.getSource();
                        DiagramItem target = arc.getTarget();
                        // Targets are compared by identity, so only the very contour object being
                        // named matches.
                        if (target == c) {
                            if (isGivenContour(source)) {
                                BinaryExpression res = new BinaryExpressionImpl();
                                res.setOperator(DOT);
                                res.setLeft(textAST(source, cud, items));
                                res.setRight(textAST(arc, cud, items));
                                return res;
                            } else if (source instanceof ConcreteSpiderFoot) {
                                BinaryExpression res = new BinaryExpressionImpl();
                                res.setOperator(DOT);
                                res.setLeft(textAST(cud.getConcreteSpider((ConcreteSpiderFoot) source), cud, items));
                                res.setRight(textAST(arc, cud, items));
                                return res;
                            }
                        }
                    }
                }
                Constant res = new ConstantImpl();
                res.setValue("");
                return res;
            }
        } else if (obj instanceof ConcreteZone) {
            ConcreteZone cz = (ConcreteZone) obj;
            Set in = new LinkedHashSet();
            Set out = new LinkedHashSet();
            List inCon = cz.getContainingPolygonals();
            for (int j = 0; j < inCon.size(); j++) {
                Object obj1 = inCon.get(j);
                if (obj1 instanceof ConcreteContour && items.contains(obj1)) {
                    ConcreteContour c = (ConcreteContour) obj1;
                    Expression text = textAST(c, cud, items);
                    if (text != null)
                        in.add(text);
                }
            }
            List outCon = cz.getExcludingPolygonals();
            for (int j = 0; j < outCon.size(); j++) {
                Object obj1 = outCon.get(j);
                if (obj1 instanceof ConcreteContour && items.contains(obj1)) {
                    ConcreteContour c = (ConcreteContour) obj1;
                    Expression text = textAST(c, cud, items);
                    if (text != null)
                        out.add(text);
                }
            }

            // For a zone inside A and outside B and C, in = {A} and out = {B, C}. The negations
            // fold to "!B ⋂ !C", and the result is "A ⋂ (!B ⋂ !C)".
            Expression inText = makeExpression(in, INTERSECTION);
            Expression outText = null;
            List outL = new Vector(out);
            for (int i = 0; i < outL.size(); i++) {
                Expression text = (Expression) outL.get(i);
                UnaryExpression not = new UnaryExpressionImpl();
                not.setOperator(NOT);
                not.setLeft(text);
                if (i != 0) {
                    BinaryExpression exp = new BinaryExpressionImpl();
                    exp.setOperator(INTERSECTION);
                    exp.setLeft(outText);
                    exp.setRight(not);
                    outText = exp;
                } else
                    outText = not;
            }
            Expression text = inText;
            if (text != null) {
                if (outText != null) {
                    BinaryExpression exp = new BinaryExpressionImpl();
                    exp.setOperator(INTERSECTION);
                    exp.setLeft(inText);
                    exp.setRight(outText);
                    text = exp;
                }
            } else
                text = outText;
            return text;
        } else if (obj instanceof ConcreteSpiderFoot) {
            ConcreteSpider sp = cud.getConcreteSpider((ConcreteSpiderFoot) obj);
            return textAST(sp, cud, items);
        } else if (obj instanceof ConcreteSpider) {
            Constant con = new ConstantImpl();
            con.setValue(((ConcreteSpider) obj).getLabel());
            return con;
        } else if (obj instanceof ConcreteArc) {
            Constant con = new ConstantImpl();
            con.setValue(((ConcreteArc) obj).getLabel());
            return con;
        } else if (obj instanceof Collection) {
            // ASSUMES THAT IS A SET OF ZONES.
            Collection region = (Collection) obj;
            // An empty region is the empty set constant.
            if (region == null || region.size() == 0) {
                Constant con = new ConstantImpl();
                con.setValue(EMPTY);
                return con;
            } else {
                Set text = new LinkedHashSet();
                Iterator i = region.iterator();
                while (i.hasNext()) {
                    Object obj1 = i.next();
                    Expression s = textAST(obj1, cud, items);
                    text.add(s);
                }
                Expression res = makeExpression(text, UNION);
                // This occurs when the region's single zone yields a null term; the region then
                // reads as ∅.
                if (res == null) {
                    Constant con = new ConstantImpl();
                    con.setValue(EMPTY);
                    return con;
                } else
                    return res;
            }
        } else {
            Constant con = new ConstantImpl();
            con.setValue("");
            return con;
        }
    }

    /**
     * Left fold: [a, b, c] with AND gives "(a ⋀ b) ⋀ c". A single element is returned as it is,
     * without wrapping, and an empty collection gives null, which callers test for.
     */
    protected Expression makeExpression(java.util.Collection col, String operator) {
        List l = new Vector(col);
        Expression exp = null;
        for (int i = 0; i < l.size(); i++) {
            Expression e = (Expression) l.get(i);
            if (i != 0) {
                BinaryExpression temp = new BinaryExpressionImpl();
                temp.setOperator(operator);
                temp.setLeft(exp);
                temp.setRight(e);
                exp = temp;
            } else
                exp = e;
        }
        return exp;
    }

    /**
     * Linear scan using equals; every element of zones must be a ConcreteZone or the cast fails.
     */
    protected boolean search(ConcreteZone z, java.util.Collection zones) {
        Iterator j = zones.iterator();
        while (j.hasNext()) {
            ConcreteZone z1 = (ConcreteZone) j.next();
            if (z1.equals(z))
                return true;
        }
        return false;
    }

    // TO RECOGNIZE DIAGRAM ITEMS

    protected boolean isGivenContour(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof ConcreteContour && ((ConcreteContour) obj).isDerived() == false)
            return true;
        return false;
    }

    /**
     * True only for a non-null ConcreteContour marked derived.
     */
    protected boolean isDerivedContour(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof ConcreteContour && ((ConcreteContour) obj).isDerived())
            return true;
        return false;
    }

    /**
     * Resets the per-reading state and seeds items with the given contours in the diagram's order.
     * newItems is left as it was and is replaced by the next makeQuantAST.
     */
    protected void initItems(ConcreteUnitaryDiagram cud) {
        items = new LinkedHashSet();
        initConds = new Vector();
        Iterator i = cud.getConcreteContours().iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            if (isGivenContour(obj))
                items.add(obj);
        }
    }

    /**
     * An arc is newly reachable when both its ends are in items, or when its source is in items
     * and its target is derived, in which case that target is added too. For example, once spider
     * x's feet are in items, an arc f from a foot to derived D yields {f, D}. Anything already in
     * items, such as the arcs added by initCondsAST, is removed at the end.
     */
    public Set getNewItems(ConcreteUnitaryDiagram cud) {
        Set res = new LinkedHashSet();
        List arrows = new Vector(cud.getConcreteArcs());
        for (int j = 0; j < arrows.size(); j++) {
            ConcreteArc arc = (ConcreteArc) arrows.get(j);
            DiagramItem source = arc.getSource();
            DiagramItem target = arc.getTarget();
            if (items.contains(source) && items.contains(target))
                res.add(arc);
            if (items.contains(source) && isDerivedContour(target)) {
                res.add(arc);
                res.add(target);
            }
        }
        res.removeAll(items);
        return res;
    }

    /**
     * A spider in items qualifies when c contains or excludes any zone of its habitat.
     */
    protected Set spidersWithHabitatChanged(ConcreteContour c, ConcreteUnitaryDiagram cud) {
        Set spiders = new LinkedHashSet();
        Iterator i = items.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            if (obj instanceof ConcreteSpider) {
                ConcreteSpider sp = (ConcreteSpider) obj;
                Set habitat = sp.getHabitat(cud);
                Set contours = new LinkedHashSet();
                Iterator j = habitat.iterator();
                while (j.hasNext()) {
                    ConcreteZone cz = (ConcreteZone) j.next();
                    contours.addAll(cz.getContainingPolygonals());
                    contours.addAll(cz.getExcludingPolygonals());
                }
                if (contours.contains(c))
                    spiders.add(sp);
            }
        }
        return spiders;
    }

    /**
     * String counterpart of textAST with no spaces. Zones use all their contours, not only those
     * in items, and drop any contour whose text is empty. Only derived contours are still resolved
     * through the arcs in items.
     */
    protected String text(Object obj, ConcreteUnitaryDiagram cud) {
        if (obj == null)
            return "null";
        if (obj instanceof ConcreteContour) {
            ConcreteContour c = (ConcreteContour) obj;
            if (c.isDerived() == false)
                return c.getLabel();
            else {
                Iterator i = items.iterator();
                while (i.hasNext()) {
                    Object obj1 = i.next();
                    if (obj1 instanceof ConcreteArc) {
                        ConcreteArc arc = (ConcreteArc) obj1;
                        DiagramItem source = arc.getSource();
                        DiagramItem target = arc.getTarget();
                        if (target == c) {
                            if (isGivenContour(source))
                                return text(source, cud) + DOT + text(arc, cud);
                            else if (source instanceof ConcreteSpiderFoot)
                                return text(cud.getConcreteSpider((ConcreteSpiderFoot) source), cud) + DOT + text(arc, cud);
                        }
                    }
                }
                return "";
            }
        } else if (obj instanceof ConcreteZone) {
            ConcreteZone cz = (ConcreteZone) obj;
            Set in = new LinkedHashSet();
            Set out = new LinkedHashSet();
            List inCon = cz.getContainingPolygonals();
            for (int j = 0; j < inCon.size(); j++) {
                Object obj1 = inCon.get(j);
                if (obj1 instanceof ConcreteContour) {
                    ConcreteContour c = (ConcreteContour) obj1;
                    String text = text(c, cud);
                    if (text.length() != 0)
                        in.add(text);
                }
            }
            List outCon = cz.getExcludingPolygonals();
            for (int j = 0; j < outCon.size(); j++) {
                Object obj1 = outCon.get(j);
                if (obj1 instanceof ConcreteContour) {
                    ConcreteContour c = (ConcreteContour) obj1;
                    String text = text(c, cud);
                    if (text.length() != 0)
                        out.add(text);
                }
            }
            // A zone inside A and outside B reads "A⋂!B"; with no containing contour it reads
            // "!B".
            String inText = "";
            Iterator i = in.iterator();
            while (i.hasNext()) {
                String text = (String) i.next();
                inText += text;
                if (i.hasNext())
                    inText += INTERSECTION;
            }
            String outText = "";
            i = out.iterator();
            while (i.hasNext()) {
                String text = (String) i.next();
                outText += NOT + text;
                if (i.hasNext())
                    outText += INTERSECTION;
            }
            String text = inText;
            if (text.length() != 0) {
                if (outText.length() != 0)
                    text += INTERSECTION + outText;
            } else
                text = outText;
            return text;
        } else if (obj instanceof ConcreteSpiderFoot) {
            ConcreteSpider sp = cud.getConcreteSpider((ConcreteSpiderFoot) obj);
            return text(sp, cud);
        } else if (obj instanceof ConcreteSpider) {
            return ((ConcreteSpider) obj).getLabel();
        } else if (obj instanceof ConcreteArc) {
            return ((ConcreteArc) obj).getLabel();
        } else if (obj instanceof Collection) {
            // ASSUMES THAT IS A SET OF ZONES.
            Collection region = (Collection) obj;
            // Zone strings are joined with ⋃. Duplicates are dropped by the set, and a region with
            // no text reads ∅.
            if (region == null || region.size() == 0)
                return EMPTY;
            else {
                Set text = new LinkedHashSet();
                Iterator i = region.iterator();
                while (i.hasNext()) {
                    Object obj1 = i.next();
                    String s = text(obj1, cud);
                    text.add(s);
                }
                i = text.iterator();
                String res = "";
                while (i.hasNext()) {
                    String t = (String) i.next();
                    res += t;
                    if (i.hasNext())
                        res += UNION;
                }
                if (res.length() == 0)
                    return EMPTY;
                else
                    return res;
            }
        } else
            return "";
    }

    /**
     * Concatenates each tree's own text. A null forest gives the empty string.
     */
    public String toString() {
        String res = "";
        if (forest != null) {
            for (int i = 0; i < forest.size(); i++) {
                ReadingTreeNode tree = (ReadingTreeNode) forest.get(i);
                res += tree.toString();
            }
            return res;
        } else
            return res;
    }

    /**
     * Passes the same level to every top-level tree, so the roots share one indentation.
     */
    public String toString(int level) {
        String res = "";
        if (forest != null) {
            for (int i = 0; i < forest.size(); i++) {
                ReadingTreeNode tree = (ReadingTreeNode) forest.get(i);
                res += tree.toString(level);
            }
            return res;
        } else
            return res;
    }

    // ATTRIBUTES

    protected List /* ReadingTreeNode */forest = new Vector(); // (tree ...(tree))
    /**
     * Lexer and one-token lookahead shared by translate, forest and tree; they are only used
     * during construction.
     */
    protected Lexer lexer;
    protected Token tok;
    /**
     * Ordered set of diagram objects that can currently be named in the formula: given contours,
     * arcs, feet and spiders already read. It decides which contours appear in zone terms.
     */
    protected Set items = new LinkedHashSet(); // set Object
    /**
     * Arcs and derived contours made reachable by the spider most recently quantified.
     */
    protected List newItems = new Vector(); // new arcs and derived contours
    /**
     * Conditions "A.f = B" for arcs between given contours, repeated in each tree's conjunct.
     */
    protected List initConds = new Vector(); // initialization conditions
    protected List initVars = new Vector();

    // CONSTANTS

    public static final String EXISTS = "\u2203";
    /**
     * Quantifier kinds set by makeQuantAST: EVERY for universal spiders, EXISTS for existential
     * ones, and SCHROD for any other spider.
     */
    public static final String EVERY = "\u2200";
    public static final String SCHROD = "\u2298";

    /**
     * Operator symbols stored in the AST nodes and used directly in the string built by text.
     */
    public static final String EQ = "=";
    public static final String NE = "\u2260"; // !=
    public static final String DOT = "."; // .
    public static final String BELONGS = "\u2208"; // element of

    public static final String INCLUDED_OR_EQUAL = "\u2286"; // subset or equals
    public static final String INCLUDED = "\u2282"; // subset
    public static final String NOT = "!";
    public static final String UNION = "\u22C3"; // UNION
    public static final String INTERSECTION = "\u22C2"; // INTERSECTION
    public static final String MINUS = "-"; // -
    public static final String AND = "\u22C0"; // /\
    public static final String OR = "\u22C1"; // \/

    /**
     * EMPTY stands for the empty set both in AST constants and in strings; TRUE is the value of
     * the constant used when a conjunction has no parts.
     */
    public static String EMPTY = "\u2205";
    public static String TRUE = "true";
    public static String FALSE = "false";

    /**
     * Receives parse errors; reporting does not stop parsing.
     */
    protected ILog log;

    // TEST

    public static void main(String[] args) {
        // Parses a two-tree sample and prints it twice, once flat and once with levels starting at
        // 0.
        ReadingTree tree = new ReadingTree("((a (c)) (b (d)))", new OutputStreamLog(System.out));
        System.out.println(tree.toString());
        System.out.println(tree.toString(0));
    }
}
