/*
 * Turns spider diagrams into an OCL invariant and a matching UML model in XMI. makeOCL parses a
 * logical expression over diagram names and rewrites each connective as OCL. Each named unitary
 * diagram becomes a let-expression: one set variable per zone, selecting instances by oclIsKindOf
 * of the zone's contour types, plus an "out" set, and a body that constrains set sizes from
 * shading and spider feet. makeXMI emits one class per subset of contour labels, with
 * generalizations from each combined class to its single-label classes. Both outputs build type
 * names through getUMLType, modelName and prefix, so OCL references line up with XMI classes. The
 * diagram sets are filled by the constructor, and the id counter and id maps persist across calls
 * on one instance.
 */
package rwd.ocl.spiderdiagram;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryConverter;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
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

public class SpiderDiagram2UmlOcl {

	public SpiderDiagram2UmlOcl(List diagrams, ILog log) {
		// The LinkedHashSet keeps the list's order and drops repeated diagrams, so later scans by
		// name follow that order.
		this.cds = new LinkedHashSet(diagrams);
		this.log = log;

		// cuds gathers the unitary diagrams of every given diagram; makeXMI looks names up only in
		// this set.
		cuds = new LinkedHashSet();
		for (Iterator i = cds.iterator(); i.hasNext();) {
			ConcreteDiagram cd = (ConcreteDiagram) i.next();
			Set cuds = cd.getConcreteUnitaryDiagrams();
			this.cuds.addAll(cuds);
		}
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean b) {
		debug = b;
	}

	/**
	 * Whatever the parse yields, the result starts with "context OclVoid inv: ", and an empty or
	 * null translation becomes "true", e.g. "context OclVoid inv: true".
	 */
	public String makeOCL(String stringExp) {
		LogicalExp exp = parser.parse(stringExp, log);
		String oclStr = getOCL(exp);
		if (oclStr == null || oclStr.length() == 0) {
			oclStr = "true";
		}
		return new StringBuffer("context OclVoid inv: ").append(oclStr).toString();
	}

	/**
	 * Recurses over the parsed tree and returns null for an expression kind not handled below.
	 */
	protected String getOCL(LogicalExp exp) {
		if (exp instanceof AtomicExp) {
			String name = ((AtomicExp) exp).getName();
			if (name.equals("true")) {
				return "true";
			} else if (name.equals("false")) {
				return "false";
			}
			// Any atom other than the two literals is taken as a unitary diagram name.
			return getOCL4UnitaryDiagram(name);
		}

		if (exp instanceof NotExp) {
			// The operand is put in parentheses, so the shape of the parsed tree decides the
			// grouping, not the precedence of the operators in the nested OCL.
			return new StringBuffer(" not (").append(getOCL(exp.getLeft())).append(")").toString();
		} else {
			LogicalExp leftExp = exp.getLeft();
			LogicalExp rightExp = exp.getRight();
			String leftStr = getOCL(leftExp);
			String rightStr = getOCL(rightExp);
			if (exp instanceof AndExp) {
				// Both operands are parenthesised, e.g. "(a) and (b)".
				return new StringBuffer("(").append(leftStr).append(") and (").append(rightStr).append(")").toString();
			} else if (exp instanceof OrExp) {
				// The two sides are joined without parentheses; an enclosing not, and, implies or
				// equivalence adds its own around this result.
				return new StringBuffer(String.valueOf(leftStr)).append(" or ").append(rightStr).toString();
			} else if (exp instanceof ImpliesExp) {
				// Implication is written as not-left or right, e.g. "(a).not() or (b)".
				return new StringBuffer("(").append(leftStr).append(").not() or (").append(rightStr).append(")").toString();
			} else if (exp instanceof EquivalentExp) {
				// Equivalence is the conjunction of both implications, so each operand's OCL text
				// appears twice in the result.
				return new StringBuffer("((").append(leftStr).append(").not() or (").append(rightStr)
						.append(")) and ((").append(leftStr).append(") or (").append(rightStr)
						.append(").not())").toString();
			}
		}

		return null;
	}

	/**
	 * The break leaves only the inner loop and the outer loop keeps scanning, so when several
	 * diagrams hold a unitary diagram of that name, the last one in cds order is used.
	 */
	protected String getOCL4UnitaryDiagram(String name) {
		ConcreteDiagram cd = null;
		ConcreteUnitaryDiagram cud = null;
		for (Iterator i = cds.iterator(); i.hasNext();) {
			ConcreteDiagram cdTemp = (ConcreteDiagram) i.next();
			Set cuds = cdTemp.getConcreteUnitaryDiagrams();
			this.cuds.addAll(cuds);
			ConcreteUnitaryDiagram cudTemp = null;
			for (Iterator j = cuds.iterator(); j.hasNext();) {
				cudTemp = (ConcreteUnitaryDiagram) j.next();
				if (cudTemp.getName().equals(name)) {
					cd = cdTemp;
					cud = cudTemp;
					break;
				}
			}
		}

		// An unknown name is reported to the log and yields null for the caller.
		if (cd == null || cud == null) {
			log.reportError(new StringBuffer("Cannot find diagram '").append(name).append("'")
					.toString());
			return null;
		}

		List vars = new Vector();
		List exps = new Vector();

		// Zones come from every combination of the diagram's contours, so each combination gets a
		// variable whether or not that zone is drawn.
		Set allConcreteZones = makeAllConcreteZones(cud);

		vars = getFullVars(allConcreteZones);

		exps = getFullBodyExp(cud);
		// Result shape, e.g. "let \n\tsetA: Set(OclAny) = ...,\n\tout :Set(OclAny) =
		// ...\nin\n\t(setA->size() >= 1)\n".
		String ocl = "let \n";
		ocl = new StringBuffer(ocl).append("\t").append(makeString(vars, ",\n\t")).append("\n")
				.toString();
		ocl = new StringBuffer(ocl).append("in\n").toString();
		// Split parts are alternatives: the diagram holds if any part holds; with no parts the
		// body is "true".
		String body = makeString(exps, " or \n\t");
		if (body == null || body.length() == 0) {
			body = "true";
		}
		ocl = new StringBuffer(ocl).append("\t").append(body).append("\n").toString();

		return ocl;
	}

	/**
	 * For n contours this yields 2^n - 1 zones, e.g. contours A and B give ({A},{B}), ({B},{A})
	 * and ({A,B},{}); the zone outside all contours is covered by the "out" variable instead.
	 */
	protected Set makeAllConcreteZones(ConcreteUnitaryDiagram cud) {
		Set result = new LinkedHashSet();
		Vector polygonals = new Vector();
		polygonals.addAll(cud.getConcreteContours());
		cud.getDecorationBox();

		// every non-empty subset of the contours makes one zone
		List powerSet = Utilities.powerSet(polygonals);
		for (int i = 0; i < powerSet.size(); i++) {
			Vector subset = (Vector) powerSet.get(i);
			// Cloning keeps polygonals intact, since it is reused as the base for every subset.
			Vector rest = (Vector) polygonals.clone();
			rest.removeAll(subset);
			if (subset.size() > 0) {
				ConcreteZone cz = new ConcreteZone((Vector) subset, (Vector) rest);
				result.add(cz);
			}
		}
		return result;
	}

	/**
	 * Duplicate declarations collapse in the LinkedHashSet. Contours are gathered in a TreeSet, so
	 * "out" lists them in sorted order and they must be mutually comparable; "out" is always
	 * declared last.
	 */
	protected List getFullVars(Set allConcreteZones) {
		Set vars = new LinkedHashSet();
		Collection zones = allConcreteZones;
		Set contours = new TreeSet();
		for (Iterator i = zones.iterator(); i.hasNext();) {

			ConcreteZone zone = (ConcreteZone) i.next();

			contours.addAll(zone.getAbstractZone().getAllContours());

			String varName = getVarName(zone);
			String init = getInitValue(zone);
			// Each entry has the form "setA_B: Set(OclAny) = OclAny.allInstances()->select(...)".
			vars.add(new StringBuffer(varName).append(": Set(OclAny) = ").append(init).toString());
		}
		String initOut = getInitValue4Out(new Vector(contours));
		vars.add(new StringBuffer("out :Set(OclAny) = ").append(initOut).toString());
		return new Vector(vars);
	}

	/**
	 * Both overloads go through getUMLType(Zone), so a zone's name in the let declarations matches
	 * its uses in getBodyExp.
	 */
	protected String getVarName(ConcreteZone cz) {
		return new StringBuffer("set").append(getUMLType(cz.getAbstractZone())).toString();
	}

	protected String getVarName(Zone az) {
		return new StringBuffer("set").append(getUMLType(az)).toString();
	}

	/**
	 * Only the containing contours shape the name; the excluding list is passed but not used by
	 * the two-list overload.
	 */
	protected String getUMLType(Zone az) {
		return getUMLType(az.getContainingContours(), az.getExcludingContours());
	}

	// bubble sort, in place
	protected List sort(List list) {
		boolean ok = false;
		while (true) {
			ok = true;
			for (int i = 0; i < list.size() - 1; i++) {
				Comparable c1 = (Comparable) list.get(i);
				Comparable c2 = (Comparable) list.get(i + 1);
				if (c1.compareTo(c2) > 0) {
					list.set(i, c2);
					list.set(i + 1, c1);
					ok = false;
				}
			}
			if (ok) {
				break;
			}
		}
		return list;
	}

	/**
	 * With the default fields, label A gives "RwD::A", matching class "A" inside the XMI model
	 * named "RwD".
	 */
	protected String getUMLType(Contour c) {
		return new StringBuffer(modelName).append("::").append(prefix).append(c.getLabel())
				.toString();
	}

	/**
	 * E.g. a zone inside A and outside B gives "OclAny.allInstances()->select(x : OclAny |
	 * x.oclIsKindOf(RwD::A) and  not x.oclIsKindOf(RwD::B))".
	 */
	protected String getInitValue(ConcreteZone cz) {
		String set = "OclAny.allInstances()";
		List selPred = new Vector();
		Zone az = null;
		az = cz.getAbstractZone();
		List inCont = az.getContainingContours();
		for (int i = 0; i < inCont.size(); i++) {
			Contour c1 = (Contour) inCont.get(i);
			String cName = getUMLType(c1);
			selPred.add(new StringBuffer("x.oclIsKindOf(").append(cName).append(")").toString());
		}

		List exCont = az.getExcludingContours();
		for (int i = 0; i < exCont.size(); i++) {
			Contour c1 = (Contour) exCont.get(i);
			String cName = getUMLType(c1);
			selPred.add(new StringBuffer(" not x.oclIsKindOf(").append(cName).append(")")
					.toString());
		}
		// Terms are joined by " and ", with no separator before the first.
		String selPredStr = "";
		for (int i = 0; i < selPred.size(); i++) {
			if (i != 0) {
				selPredStr = new StringBuffer(selPredStr).append(" and ").toString();
			}
			selPredStr = new StringBuffer(selPredStr).append(selPred.get(i)).toString();
		}
		set = new StringBuffer(set).append("->select(x : OclAny | ").append(selPredStr).append(")")
				.toString();
		return set;
	}

	/**
	 * Selects instances of none of the listed contour types, e.g. A and B give "... | not
	 * x.oclIsKindOf(RwD::A) and  not x.oclIsKindOf(RwD::B))".
	 */
	protected String getInitValue4Out(Vector exCont) {
		String set = "OclAny.allInstances()";
		List selPred = new Vector();
		for (int i = 0; i < exCont.size(); i++) {
			Contour c1 = (Contour) exCont.get(i);
			String cName = getUMLType(c1);
			selPred.add(new StringBuffer(" not x.oclIsKindOf(").append(cName).append(")")
					.toString());
		}
		String selPredStr = "";
		for (int i = 0; i < selPred.size(); i++) {
			if (i != 0) {
				selPredStr = new StringBuffer(selPredStr).append(" and ").toString();
			}
			selPredStr = new StringBuffer(selPredStr).append(selPred.get(i)).toString();
		}
		set = new StringBuffer(set).append("->select(x : OclAny | ").append(selPredStr).append(")")
				.toString();
		return set;
	}

	/**
	 * Builds the same predicate as the ConcreteZone overload, starting from an abstract zone
	 * directly.
	 */
	protected String getInitValue(Zone az) {
		String set = "OclAny.allInstances()";
		List selPred = new Vector();
		List inCont = az.getContainingContours();
		for (int i = 0; i < inCont.size(); i++) {
			Contour c1 = (Contour) inCont.get(i);
			String cName = getUMLType(c1);
			selPred.add(new StringBuffer("x.oclIsKindOf(").append(cName).append(")").toString());
		}
		List exCont = az.getExcludingContours();
		for (int i = 0; i < exCont.size(); i++) {
			Contour c1 = (Contour) exCont.get(i);
			String cName = getUMLType(c1);
			selPred.add(new StringBuffer(" not x.oclIsKindOf(").append(cName).append(")")
					.toString());
		}
		String selPredStr = "";
		for (int i = 0; i < selPred.size(); i++) {
			if (i != 0) {
				selPredStr = new StringBuffer(selPredStr).append(" and ").toString();
			}
			selPredStr = new StringBuffer(selPredStr).append(selPred.get(i)).toString();
		}
		set = new StringBuffer(set).append("->select(x : OclAny | ").append(selPredStr).append(")")
				.toString();
		return set;
	}

	/**
	 * The concrete diagram is converted to abstract form and its spiders are split; each unitary
	 * part becomes one conjunction. Parts with no constraint are dropped so they add no empty
	 * disjunct.
	 */
	protected List getFullBodyExp(ConcreteUnitaryDiagram cud) {
		SpiderSplitter splitter = new SpiderSplitterImpl(new OptionsImpl(), log);
		UnitaryDiagram aud = ConcreteUnitaryConverter.makeAUD(cud);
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
	 * For each zone, counts the spiders whose habitat contains it and constrains that zone's set.
	 * E.g. a shaded zone with 2 feet gives "(setA->size() = 2)", and an unshaded zone with 1 foot
	 * gives "(setA->size() >= 1)".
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
				// Matching relies on equality between the diagram's zone objects and the zones in
				// each habitat.
				if (habitat.contains(az)) {
					feetNo++;
				}
			}
			boolean isShaded = sZones.contains(az);
			String varName = getVarName(az);
			String exp = "(";
			// A shaded zone gets an exact count; both branches give the same text when the count
			// is 0.
			if (isShaded) {
				if (feetNo == 0) {
					exp = new StringBuffer(exp).append(varName).append("->size() = 0").toString();
				} else {
					exp = new StringBuffer(exp).append(varName).append("->size() = ")
							.append(feetNo).toString();
				}
			} else {

				// An unshaded zone with no feet adds nothing; its "()" is filtered out below.
				if (feetNo != 0) {
					exp = new StringBuffer(exp).append(varName).append("->size() >= ")
							.append(feetNo).toString();
				}
			}
			exp = new StringBuffer(exp).append(")").toString();
			if (!exp.equals("()")) {
				result.add(exp);
			}
		}

		// Returns "" when no zone is constrained, which getFullBodyExp then discards.
		String str = makeString(result, " and ");
		return str;
	}

	/**
	 * Diagram names are taken from the raw string by splitting on spaces, brackets and the
	 * characters <, = and >, rather than by parsing.
	 */
	public String makeXMI(String stringExp) {
		Set diagramNames = new LinkedHashSet();
		// Delimiters remove spaces, brackets and the characters of "=>" and "<=>", leaving words;
		// the listed keywords are skipped and the rest are treated as diagram names.
		StringTokenizer strTok = new StringTokenizer(stringExp, " <=>()", false);
		while (strTok.hasMoreTokens()) {
			String token = strTok.nextToken();
			if (token.equals("true") || token.equals("false") || token.equals("not")
					|| token.equals("and") || token.equals("or")) {
				continue;
			}
			diagramNames.add(token);
		}

		// Names not found in cuds are reported and skipped, and the XMI is still produced for the
		// rest.
		Set cuds = new LinkedHashSet();
		for (Iterator i = diagramNames.iterator(); i.hasNext();) {
			String dn = (String) i.next();
			ConcreteUnitaryDiagram cud = getConcreteUnitaryDiagram(this.cuds, dn);
			if (cud == null) {
				log.reportError(new StringBuffer("Cannot find diagram '").append(dn).append("'")
						.toString());
				continue;
			}
			cuds.add(cud);
		}

		Set umlTypes = getAllUMLTypes(cuds);
		Calendar cal = Calendar.getInstance();
		final String DATE_FORMAT = "dd MMMMM yyyy HH:mm:ss";
		SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
		Date date = cal.getTime();

		String xmi = "";
		xmi = new StringBuffer(xmi).append("<?xml version = '1.0' encoding = 'UTF-8' ?>\n")
				.toString();

		// The timestamp is the current local time in the "dd MMMMM yyyy HH:mm:ss" pattern.
		xmi = new StringBuffer(xmi)
				.append("<XMI xmi.version = '1.2' xmlns:UML = 'org.omg.xmi.namespace.UML' timestamp = '")
				.append(dateFormatter.format(date)).append("'>\n").toString();

		xmi = new StringBuffer(xmi).append(getXMIHeader()).toString();
		xmi = new StringBuffer(xmi).append(getXMIContent(new Vector(umlTypes))).toString();

		xmi = new StringBuffer(xmi).append("</XMI>\n").toString();
		return xmi;
	}

	/**
	 * Returns the first unitary diagram with that name, or null if none matches.
	 */
	protected ConcreteUnitaryDiagram getConcreteUnitaryDiagram(Collection cuds, String name) {
		for (Iterator i = cuds.iterator(); i.hasNext();) {
			ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram) i.next();
			if (cud.getName().equals(name)) {
				return cud;
			}
		}
		return null;
	}

	/**
	 * Labels are unioned over all diagrams, and null entries are skipped. With n distinct labels
	 * the power set gives 2^n type names, the empty subset giving "Out"; e.g. A and B give Out, A,
	 * B and A_B.
	 */
	protected Set getAllUMLTypes(Set cuds) {
		Set types = new LinkedHashSet();
		Iterator i = cuds.iterator();

		Set contourNames = new LinkedHashSet();
		while (i.hasNext()) {
			ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram) i.next();
			if (cud == null) {
				continue;
			}
			for (Iterator j = cud.getConcreteContours().iterator(); j.hasNext();) {
				ConcreteContour cp = (ConcreteContour) j.next();
				contourNames.add(cp.getLabel());
			}
		}

		List powerSet = Utilities.powerSet(new Vector(contourNames));
		for (int k = 0; k < powerSet.size(); k++) {
			Vector subset = (Vector) powerSet.get(k);
			Vector rest = new Vector(contourNames);
			rest.removeAll(subset);
			String umlType = getUMLType(subset, rest);
			types.add(umlType);
		}

		return types;
	}

	/**
	 * prefix is prepended to every type name. modelName qualifies OCL types and names the UML
	 * model, so the two outputs agree.
	 */
	private String prefix = "";
	private String modelName = "RwD";

	// a zone outside every contour maps to the "Out" type
	protected String getUMLType(List in, List out) {
		// Sorting makes the name independent of contour order, e.g. [B, A] and [A, B] both give
		// "A_B"; the caller's list is reordered too.
		List inc = sort(in);
		String type = null;
		if (inc.isEmpty()) {
			type = new StringBuffer(prefix).append("Out").toString();
		} else {
			type = new StringBuffer(prefix).append(makeString(inc, "_")).toString();
		}
		return type;
	}

	/**
	 * One indentation step in the generated XMI.
	 */
	protected String tab = "  ";

	/**
	 * A fixed header block, the same on every call.
	 */
	protected String getXMIHeader() {
		String header = "";
		header = new StringBuffer(header).append("<XMI.header>\n").toString();
		header = new StringBuffer(header).append(tab).append("<XMI.documentation>\n").toString();
		header = new StringBuffer(header).append(tab).append(tab).append(
				"<XMI.exporter>XMI Writer</XMI.exporter>\n").toString();
		header = new StringBuffer(header).append(tab).append(tab).append(
				"<XMI.exporterVersion>1.0</XMI.exporterVersion>\n").toString();
		header = new StringBuffer(header).append(tab).append("</XMI.documentation>\n").toString();
		header = new StringBuffer(header).append("</XMI.header>\n").toString();

		return header;
	}

	/**
	 * Emits the model, its tagged value, all classes, then all generalizations, closes the model,
	 * and finally the tag definition. Class and generalization ids come from the shared maps, so
	 * references made before an element is written still match it.
	 */
	protected String getXMIContent(List types) {
		String content = "";
		content = new StringBuffer(content).append("<XMI.content>\n").toString();
		content = new StringBuffer(content).append(tab).append(
				"<UML:Model xmi.id = '").append(getNewId()).append("' name = '").append(modelName)
				.append("' isSpecification = 'false' isRoot = 'false' isLeaf = 'false' isAbstract = 'false'>\n")
				.toString();
		// The tag definition id is created first so every tagged value can refer to it before the
		// definition is written at the end.
		String tagDefRef = getNewId();
		content = new StringBuffer(content).append(
				getXMI4TaggedValue(new StringBuffer(tab).append(tab).toString(), getNewId(),
						tagDefRef)).toString();

		content = new StringBuffer(content).append(tab).append(tab).append(
				"<UML:Namespace.ownedElement>\n").toString();
		// Classes are written first, so getTypeId assigns each type its id here; the
		// generalization pass then reuses those ids through type2id.
		for (int i = 0; i < types.size(); i++) {
			String type = (String) types.get(i);
			content = new StringBuffer(content).append(
					getXMI4Class(new StringBuffer(tab).append(tab).append(tab).toString(), type,
							getTypeId(type), tagDefRef)).toString();
		}
		for (int i = 0; i < types.size(); i++) {
			String type = (String) types.get(i);

			content = new StringBuffer(content).append(
					getXMI4InheritanceRelations(new StringBuffer(tab).append(tab).append(tab)
							.toString(), type, getTypeId(type), tagDefRef)).toString();
		}
		content = new StringBuffer(content).append(tab).append(tab).append(
				"</UML:Namespace.ownedElement>\n").toString();
		content = new StringBuffer(content).append(tab).append("</UML:Model>\n").toString();

		content = new StringBuffer(content).append(getXMI4TagDefinition(tab, tagDefRef)).toString();
		content = new StringBuffer(content).append("</XMI.content>\n").toString();
		return content;
	}

	/**
	 * The same fresh id serves as both the element id and its data value; the type refers to the
	 * shared tag definition.
	 */
	protected String getXMI4TaggedValue(String indent, String id, String idRef) {
		String res = "";
		res = new StringBuffer(res).append(indent).append("<UML:ModelElement.taggedValue>\n")
				.toString();

		res = new StringBuffer(res).append(indent).append(tab).append(
				"<UML:TaggedValue xmi.id = '").append(id).append(
				"' isSpecification = 'false' dataValue = '").append(id).append("'>\n").toString();

		res = new StringBuffer(res).append(indent).append(tab).append(tab).append(
				"<UML:TaggedValue.type>\n").toString();

		res = new StringBuffer(res).append(indent).append(tab).append(tab).append(tab).append(
				"<UML:TagDefinition xmi.idref = '").append(idRef).append("'/>\n").toString();

		res = new StringBuffer(res).append(indent).append(tab).append(tab).append(
				"</UML:TaggedValue.type>\n").toString();
		res = new StringBuffer(res).append(indent).append(tab).append("</UML:TaggedValue>\n")
				.toString();
		res = new StringBuffer(res).append(indent).append("</UML:ModelElement.taggedValue>\n")
				.toString();
		return res;
	}

	/**
	 * Declares the tag definition with multiplicity 1..1, using two fresh ids for the multiplicity
	 * and its range.
	 */
	protected String getXMI4TagDefinition(String indent, String id) {
		String res = "";
		res = new StringBuffer(res).append(indent).append("<UML:TagDefinition xmi.id = '").append(
				id).append(
				"' name = 'element.uuid' isSpecification = 'false' tagType = 'element.uuid'>\n")
				.toString();

		res = new StringBuffer(res).append(indent).append(tab).append(
				"<UML:TagDefinition.multiplicity>\n").toString();

		res = new StringBuffer(res).append(indent).append(tab).append(tab).append(
				"<UML:Multiplicity xmi.id = '").append(getNewId()).append("'>\n").toString();

		res = new StringBuffer(res).append(indent).append(tab).append(tab).append(tab).append(
				"<UML:Multiplicity.range>\n").toString();

		res = new StringBuffer(res).append(indent).append(tab).append(tab).append(tab).append(tab)
				.append("<UML:MultiplicityRange xmi.id = '").append(getNewId()).append(
						"' lower = '1' upper = '1'/>\n").toString();

		res = new StringBuffer(res).append(indent).append(tab).append(tab).append(tab).append(
				"</UML:Multiplicity.range>\n").toString();
		res = new StringBuffer(res).append(indent).append(tab).append(tab).append(
				"</UML:Multiplicity>\n").toString();
		res = new StringBuffer(res).append(indent).append(tab).append(
				"</UML:TagDefinition.multiplicity>\n").toString();
		res = new StringBuffer(res).append(indent).append("</UML:TagDefinition>\n").toString();
		return res;
	}

	/**
	 * Writes the class with its own tagged value and references to the generalizations that
	 * getXMI4InheritanceRelations later defines.
	 */
	protected String getXMI4Class(String indent, String name, String id, String tagRef) {
		String res = "";

		res = new StringBuffer(res).append(indent).append("<UML:Class xmi.id = '").append(id)
				.append("' name = '")
				.append(name)
				.append(
						"' visibility = 'public' isSpecification = 'false' isRoot = 'false' isLeaf = 'false' isAbstract = 'false' isActive = 'false'>\n")
				.toString();

		res = new StringBuffer(res).append(
				getXMI4TaggedValue(new StringBuffer(indent).append(tab).toString(), getNewId(),
						tagRef)).toString();
		res = new StringBuffer(res).append(
				getXMI4InheritedTypes(new StringBuffer(indent).append(tab).toString(), name))
				.toString();

		res = new StringBuffer(res).append(indent).append("</UML:Class>\n").toString();

		return res;
	}

	/**
	 * Splits a type name at underscores, e.g. "A_B" gives [A, B], and "Out" or "A" give one part.
	 */
	protected List getSuperTypes(String typeName) {
		String[] types = typeName.split("_");
		List res = new Vector();
		for (int i = 0; i < types.length; i++) {
			res.add(types[i]);
		}
		return res;
	}

	/**
	 * Only combined types with two or more parts get generalizations. Each key, e.g. "A_B->A",
	 * gets its id here on first use, and getXMI4InheritanceRelations later finds the same id in
	 * generalization2id.
	 */
	protected String getXMI4InheritedTypes(String indent, String typeName) {
		String res = "";
		List types = getSuperTypes(typeName);
		if (types.size() >= 2) {
			res = new StringBuffer(res).append(indent).append(
					"<UML:GeneralizableElement.generalization>\n").toString();

			for (int i = 0; i < types.size(); i++) {
				String superType = (String) types.get(i);
				res = new StringBuffer(res).append(indent).append(tab).append(
						"<UML:Generalization xmi.idref = '").append(
						getGeneralizationId(new StringBuffer(typeName).append("->")
								.append(superType).toString())).append("'/>\n").toString();
			}

			res = new StringBuffer(res).append(indent).append(
					"</UML:GeneralizableElement.generalization>\n").toString();
			return res;
		}
		return res;
	}

	/**
	 * Writes one Generalization per part, with this class as child and the part's class as parent;
	 * single-label types are in the type list, so each parent id names a written class.
	 */
	protected String getXMI4InheritanceRelations(String indent, String name, String id,
			String tagRef) {
		String res = "";
		List superTypes = getSuperTypes(name);
		if (superTypes.size() >= 2) {
			for (int i = 0; i < superTypes.size(); i++) {
				String superType = (String) superTypes.get(i);
				res = new StringBuffer(res).append(indent).append(
						"<UML:Generalization xmi.id = '").append(
						getGeneralizationId(new StringBuffer(name).append("->").append(superType)
								.toString())).append("' isSpecification = 'false'>\n").toString();
				res = new StringBuffer(res).append(
						getXMI4TaggedValue(new StringBuffer(indent).append(tab).toString(),
								getNewId(), tagRef)).toString();
				res = new StringBuffer(res).append(indent).append(tab).append(
						"<UML:Generalization.child>\n").toString();
				res = new StringBuffer(res).append(indent).append(tab).append(tab).append(
						"<UML:Class xmi.idref = '").append(id).append("'/>\n").toString();
				res = new StringBuffer(res).append(indent).append(tab).append(
						"</UML:Generalization.child>\n").toString();
				res = new StringBuffer(res).append(indent).append(tab).append(
						"<UML:Generalization.parent>\n").toString();
				res = new StringBuffer(res).append(indent).append(tab).append(tab).append(
						"<UML:Class xmi.idref = '").append(getTypeId(superType)).append("'/>\n")
						.toString();
				res = new StringBuffer(res).append(indent).append(tab).append(
						"</UML:Generalization.parent>\n").toString();
				res = new StringBuffer(res).append(indent).append("</UML:Generalization>\n")
						.toString();
			}

			return res;
		}
		return res;
	}

	/**
	 * Ids are pre-incremented, so the first is "id-1". The counter and both maps are never reset,
	 * so repeated makeXMI calls continue the numbering and keep earlier type ids.
	 */
	private int idNo = 0;
	protected Map type2id = new HashMap();
	protected Map generalization2id = new HashMap();

	protected String getNewId() {
		return new StringBuffer("id-").append(++idNo).toString();
	}

	/**
	 * Assigns an id on first request and returns the same id for that type name afterwards.
	 */
	protected String getTypeId(String typeName) {
		String id = (String) type2id.get(typeName);
		if (id == null) {
			id = getNewId();
			type2id.put(typeName, id);
		}
		return id;
	}

	protected String getGeneralizationId(String gName) {
		String id = (String) generalization2id.get(gName);
		if (id == null) {
			id = getNewId();
			generalization2id.put(gName, id);
		}
		return id;
	}

	/**
	 * Joins the elements' string forms with del between them only, e.g. [a, b] with " and " gives
	 * "a and b"; an empty collection gives "".
	 */
	protected String makeString(Collection objs, String del) {
		String res = "";
		for (Iterator i = objs.iterator(); i.hasNext();) {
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
