/*
 * Translates a logical expression over named unitary spider diagrams into an OCL invariant string.
 * The constructor gathers the concrete diagrams and their unitary parts. makeOCL parses the
 * expression, and getOCL walks the parse tree recursively, turning each diagram name into a
 * let-expression. That let-expression declares one Set(OclAny) variable per zone plus an out
 * variable. Its body ors together one conjunction of zone-size constraints for each diagram
 * produced by splitting spiders. A name that matches no diagram is reported to the log and yields
 * null.
 */
package rwd.ocl.spiderdiagram;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryConverter;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.ocl.eulerdiagram.EulerDiagram2Uml;
import rwd.tableaux.diagram.SpiderSplitter;
import rwd.tableaux.diagram.SpiderSplitterImpl;
import rwd.tableaux.semantic.OptionsImpl;
import rwd.tableaux.syntax.ast.AndExp;
import rwd.tableaux.syntax.ast.AtomicExp;
import rwd.tableaux.syntax.ast.EquivalentExp;
import rwd.tableaux.syntax.ast.ImpliesExp;
import rwd.tableaux.syntax.ast.LogicalExp;
import rwd.tableaux.syntax.ast.NotExp;
import rwd.tableaux.syntax.ast.OrExp;
import rwd.tableaux.syntax.parser.Parser;
import rwd.tableaux.syntax.parser.ParserImpl;

import uk.ac.kent.cs.kmf.util.ILog;

public class SpiderDiagram2Ocl {
	
	/**
	 * The LinkedHashSet drops duplicate diagrams and keeps first-seen order; cuds collects the
	 * unitary diagrams of every concrete diagram.
	 */
	public SpiderDiagram2Ocl(List diagrams, ILog l) {
		cds = new LinkedHashSet(diagrams);
		log = l;
		cuds = new LinkedHashSet();
		Iterator i = cds.iterator();
		while(i.hasNext()) {
			ConcreteDiagram cd = (ConcreteDiagram) i.next();
			Set cuds2 = cd.getConcreteUnitaryDiagrams();
			cuds.addAll(cuds2);
		}
	}
	
	public boolean isDebug() {
		return debug;
	}
	
	public void setDebug(boolean b) {
		debug = b;
	}
	
	public String makeOCL(String stringExp) {
	    // Parse the string
		LogicalExp exp = parser.parse(stringExp, log);
		// Make the OCL.
		String oclStr = getOCL(exp);

		// If there was no output, make this a trivially true statement.
		if (oclStr == null || oclStr.length() == 0) {
			// When getOCL returns null or an empty string, the invariant is given the body "true"
			// so it stays well formed.
			oclStr = "true";
		}

		return new StringBuffer("context OclVoid inv: ")
		    .append(oclStr).toString();
	}

	/**
	 * Recursion over the tree: the atoms "true" and "false" pass through literally, and any other
	 * atom is looked up as a unitary diagram name. A NotExp uses only its left child. Binary
	 * operators render both children before combining them, so an ImpliesExp over children A and B
	 * gives "(A).not() or B".
	 */
	protected String getOCL(LogicalExp exp) {
		if (exp instanceof AtomicExp) {
			String name = ((AtomicExp) exp).getName();
			if (name.equals("true")) {
				return "true";
			} else if (name.equals("false")) {
				return "false";
			}
			return getOCL4UnitaryDiagram(name);
		} else if (exp instanceof NotExp) {
			// unary operator
			return new StringBuffer(" not (")
			    .append(getOCL(exp.getLeft()))
			    .append(")").toString();
		}
		// binary operator
		LogicalExp leftExp = exp.getLeft();
		LogicalExp rightExp = exp.getRight();
		String leftStr = getOCL(leftExp);
		String rightStr = getOCL(rightExp);

		if (exp instanceof AndExp) {
			return new StringBuffer("(").append(leftStr).append(") and (")
			    .append(rightStr).append(")").toString();
		} else if (exp instanceof OrExp) {
			return new StringBuffer(String.valueOf(leftStr)).append(" or ")
			    .append(rightStr).toString();
		} else if (exp instanceof ImpliesExp) {
			return new StringBuffer("(").append(leftStr).append(").not() or ")
			    .append(rightStr).toString();
		} else if (exp instanceof EquivalentExp) {
			// Equivalence is written as (not L or R) and (L or not R), so each child's text
			// appears twice in the output.
			return new StringBuffer("((").append(leftStr).append(").not() or ")
			    .append(rightStr).append(") and (").append(leftStr)
			    .append(" or (").append(rightStr).append(").not())").toString();
		} else {
			// Any other expression type yields null.
			return null;
		}
	}

	/**
	 * Scans every concrete diagram for a unitary diagram with this exact name. The labelled
	 * continue stops the inner scan after a match but keeps scanning later diagrams, so when names
	 * repeat the last match wins.
	 */
	protected String getOCL4UnitaryDiagram(String name) {
		ConcreteDiagram cd = null;
		ConcreteUnitaryDiagram cud = null;
		Iterator i = cds.iterator();
		mainloop:
		while(i.hasNext()) {
			ConcreteDiagram cd2 =
			    (ConcreteDiagram)i.next();
			Set cuds2 = cd2.getConcreteUnitaryDiagrams();
			cuds.addAll(cuds2);
			Iterator j = cuds2.iterator();
			ConcreteUnitaryDiagram cud2 = null;
			while(j.hasNext()) {
				cud2 = (ConcreteUnitaryDiagram)j.next();
				if(cud2.getName().equals(name)) {
					cd = cd2;
					cud = cud2;
					continue mainloop;
				}
			}
		}
		// If no diagram matched, the error is logged and null is returned instead of a
		// let-expression.
		if(cd == null || cud == null) {
			log.reportError(new StringBuffer("Cannot find diagram '")
			    .append(name).append("'").toString());
			return null;
		}
		List vars = new Vector();
		List exps = new Vector();
		Set allConcreteZones = cud.makeAllConcreteZones();
		vars = getFullVars(allConcreteZones);
		exps = getFullBodyExp(cud);
		// The result has the shape "let", then the declarations joined by commas, then "in", then
		// the disjuncts joined by "or". Each part goes on its own tab-indented line.
		String ocl = "let \n";
		ocl = new StringBuffer(ocl).append("\t").append(
		    makeString(vars, ",\n\t"))
		    .append("\n").toString();
		ocl = new StringBuffer(ocl).append("in\n").toString();
		String body = makeString(exps, " or \n\t");
		// If no split part produced any constraint, the body falls back to "true".
		if (body == null || body.length() == 0) {
			body = "true";
		}
		ocl = new StringBuffer(ocl).append("\t").append(
		    body).append("\n").toString();
		return ocl;
	}

	/**
	 * Each concrete zone gets one declaration, with its name and initial value taken from
	 * EulerDiagram2Uml. The TreeSet sorts and deduplicates the contours of all zones before they
	 * are passed on to build the value of out. Out is always declared last.
	 */
	protected List getFullVars(Set allConcreteZones) {
		Set vars = new LinkedHashSet();
		Collection zones = allConcreteZones;
		Set contours = new TreeSet();
		Iterator i;
		for (i = zones.iterator(); i.hasNext();) {
			ConcreteZone zone = (ConcreteZone) i.next();
			contours.addAll(zone.getAbstractZone().getAllContours());
			String varName = EulerDiagram2Uml.getVarName(zone);
			String init = EulerDiagram2Uml.getInitValue(zone);
			vars.add(new StringBuffer(String.valueOf(varName)).append(": Set(OclAny) = ")
			    .append(init).toString());
		}
		String initOut = EulerDiagram2Uml
		    .getInitValue4Out(new Vector(contours));
		vars.add(new StringBuffer("out :Set(OclAny) = ").append(initOut)
		    .toString());
		return new Vector(vars);
	}

	/**
	 * The concrete diagram is converted to an abstract one, and its spiders are split into unitary
	 * parts. Each part becomes one conjunction, and parts that yield no constraint are dropped.
	 */
	protected List getFullBodyExp(ConcreteUnitaryDiagram cud) {
		SpiderSplitter splitter = new SpiderSplitterImpl(new OptionsImpl(),
		    log);
		UnitaryDiagram aud = ConcreteUnitaryConverter
		    .makeAUD(cud);
		Diagram d = splitter.splitSpiders(aud);
		List auds = d.getUnitaryParts();
		List exps = new Vector();
		for (int i = 0; i < auds.size(); i++) {
			String andExp = getBodyExp((UnitaryDiagram) auds.get(i));
			if (andExp.length() != 0) {
				exps.add(andExp);
			}
		}
		return exps;
	}

	/**
	 * For each zone, counts the spiders whose habitat contains it. A shaded zone with k feet gives
	 * "(z->size() = k)". An unshaded zone with k > 0 gives "(z->size() >= k)". An unshaded zone
	 * with no feet gives "()" and is skipped. For example, an unshaded zone in two habitats gives
	 * "(z->size() >= 2)".
	 */
	protected String getBodyExp(UnitaryDiagram d) {
		List zones = d.getCloneOfZoneSet();
		List sZones = d.getCloneOfShadedZones();
		List spiders = d.getSpiders();
		List result = new Vector();
		for (int i = 0; i < zones.size(); i++) {
			Zone az = (Zone) zones.get(i);
			int feetNo = 0;
			for (int j = 0; j < spiders.size(); j++) {
				Spider spider = (Spider) spiders.get(j);
				Collection habitat = spider.getHabitat();
				if (habitat.contains(az)) {
					feetNo++;
				}
			}
			boolean isShaded = sZones.contains(az);
			String varName = EulerDiagram2Uml.getVarName(az);
			String exp = "(";
			if (isShaded) {
				// a shaded zone holds exactly as many elements as spider feet in it
				if (feetNo == 0) {
					exp = new StringBuffer(exp).append(varName).append(
					    "->size() = 0").toString();
				} else {
					exp = new StringBuffer(exp).append(varName).append(
					    "->size() = ").append(feetNo).toString();
				}
			} else {
				if (feetNo != 0) {
					exp = new StringBuffer(exp).append(varName).append(
					    "->size() >= ").append(feetNo).toString();
				}
			}
			exp = new StringBuffer(exp).append(")").toString();
			if (!exp.equals("()")) {
				result.add(exp);
			}
		}
		String str = makeString(result, " and ");
		return str;
	}

	/**
	 * The delimiter goes only between items, so ["a","b"] with " and " gives "a and b". An empty
	 * collection gives "".
	 */
	protected String makeString(Collection objs, String del) {
		String res = "";
		Iterator i = objs.iterator();
		while (i.hasNext()) {
			Object obj = i.next();
			res = new StringBuffer(res).append(obj).toString();
			if (i.hasNext()) {
				res = new StringBuffer(res).append(del).toString();
			}
		}
		return res;
	}

	protected boolean debug = false;

	protected Parser parser = new ParserImpl();

	protected Set cds;

	protected Set cuds;
	protected ILog log;

	protected static boolean MEANING_FOR_MISSING_ZONES = true;
}
