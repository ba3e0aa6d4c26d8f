/*
 * Builds an XMI 1.2 UML model as one string from diagrams named in an expression. The constructor
 * gathers every unitary diagram of the given diagrams. makeXMI pulls names out of the expression,
 * looks each up, collects the contour labels of the found diagrams, and turns each subset from
 * Utilities.powerSet into a class name, then writes one UML class per name plus generalizations to
 * the underscore-separated parts of that name. All xmi ids come from one per-instance counter, and
 * the type2id and generalization2id maps make a repeated name get the same id across the class
 * pass and the generalization pass; neither the counter nor the maps are reset between makeXMI
 * calls. Static helpers also give OCL type names, variable names and select expressions for zones.
 */
package rwd.ocl.eulerdiagram;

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
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Utilities;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;

import uk.ac.kent.cs.kmf.util.ILog;

public class EulerDiagram2Uml {


    /**
     * The list is copied into an insertion-ordered set, so duplicate diagrams collapse; each
     * element must be a ConcreteDiagram or the cast fails.
     */
    public EulerDiagram2Uml(List diagrams, ILog log) {
	this.cds = new LinkedHashSet(diagrams);
	this.log = log;
	this.cuds = new LinkedHashSet();
	for(Iterator i = cds.iterator(); i.hasNext();) {
	    ConcreteDiagram cd = (ConcreteDiagram) i.next();
	    Set cuds = cd.getConcreteUnitaryDiagrams();
	    this.cuds.addAll(cuds);
	}
    }

    /**
     * Names are the tokens left after splitting on space and the characters <, = and >, minus the
     * OCL keywords; parentheses are separators too, so "(a" gives the name "a".
     */
    public String makeXMI(String stringExp) {
	//Find all mentioned diagrams
	Set diagramNames = new LinkedHashSet();
	// Delimiters are not returned as tokens, so "(a and b)" yields a, and, b, and the keyword and
	// is then dropped; repeated names are kept once by the set.
	for(StringTokenizer strTok = new StringTokenizer(stringExp, " <=>()", false); strTok.hasMoreTokens(); ) {
	    String token = strTok.nextToken();
	    if(token.equals("true") ||
		    token.equals("false") ||
		    token.equals("not") ||
		    token.equals("and") ||
		    token.equals("or"))
		continue; //those are ocl keywords
	    diagramNames.add(token);
	}

	//Find diagrams for names found
	Set cuds = new LinkedHashSet();
	for(Iterator i = diagramNames.iterator(); i.hasNext();) {
	    String dn = (String) i.next();
	    ConcreteUnitaryDiagram cud = getConcreteUnitaryDiagram(this.cuds, dn);
	    // A name with no matching diagram is logged and skipped, so the output still covers the
	    // names that were found.
	    if(cud == null) {
		log.reportError("Cannot find diagram '" + dn + "'");
		continue;
	    }
	    cuds.add(cud);
	}


	// The month pattern MMMMM prints the full month name, formatted in the default locale at the
	// moment of the call.
	Set umlTypes = getAllUMLTypes(cuds);
	Calendar cal = Calendar.getInstance();
	String DATE_FORMAT = "dd MMMMM yyyy HH:mm:ss" ;
	SimpleDateFormat dateFormatter = new SimpleDateFormat( DATE_FORMAT ) ;
	Date date = cal.getTime();

	String xmi = "";
	xmi += "<?xml version = '1.0' encoding = 'UTF-8' ?>\n";
	xmi += "<XMI xmi.version = '1.2' xmlns:UML = 'org.omg.xmi.namespace.UML' timestamp = '"+dateFormatter.format( date )+"'>\n";
	xmi += getXMIHeader();
	xmi += getXMIContent(new Vector(umlTypes));
	xmi += "</XMI>\n";

	return xmi;
    }

    /**
     * Linear search returning the first diagram whose name equals the given one, or null when none
     * does.
     */
    protected ConcreteUnitaryDiagram getConcreteUnitaryDiagram(Collection cuds, String name) {
	for(Iterator i = cuds.iterator(); i.hasNext();) {
	    ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram) i.next();
	    if(cud.getName().equals(name))
		return cud;
	}
	return null;
    }

    /**
     * Null entries are skipped; labels from all diagrams are merged into one ordered set, so a
     * label shared by two diagrams counts once.
     */
    protected Set getAllUMLTypes(Set cuds) {

	Set types = new LinkedHashSet();

	//Collect all contours
	Iterator i = cuds.iterator();
	Set contourNames = new LinkedHashSet();
	while(i.hasNext()) {
	    ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram) i.next();

	    if(cud == null) {
		continue;
	    }

	    Iterator j = cud.getConcreteContours().iterator();
	    while(j.hasNext()) {
		ConcreteContour cp = (ConcreteContour) j.next();
		contourNames.add(cp.getLabel());
	    }
	}

	List powerSet = Utilities.powerSet(new Vector(contourNames));

	for(int k = 0; k < powerSet.size(); ++k) {
	    Vector subset = (Vector) powerSet.get(k);
	    // rest holds the labels not in this subset, so subset and rest together split all
	    // collected labels.
	    Vector rest = new Vector(contourNames);
	    rest.removeAll(subset);

	    // getUMLType sorts subset in place, so label order inside the name does not depend on the
	    // order powerSet produced.
	    String umlType = getUMLType(subset, rest);
	    types.add(umlType);
	}
	return types;
    }



    /**
     * Both static fields are shared by every instance; changing either changes every name built
     * afterwards.
     */
    public static String modelName = "RwD";
    public static String pkgName = "";
    public static String getUMLType(ConcreteContour c) {
	return getUMLType(c.getContour());
    }

    /**
     * Contour type names carry the model prefix: label A gives RwD::A, while zone type names from
     * the list overload have no such prefix.
     */
    public static String getUMLType(Contour c) {
	return modelName + "::" + pkgName + c.getLabel();
    }

    /**
     * A zone inside A and B gives setA_B with the default empty pkgName.
     */
    public static String getVarName(ConcreteZone cz) {
	return "set" + getUMLType(cz);
    }
    public static String getVarName(Zone az) {
	return "set" + getUMLType(az);
    }

    public static String getUMLType(ConcreteZone cz) {
	Zone az = cz.getAbstractZone();
	return getUMLType(az.getContainingContours(), az.getExcludingContours());
    }

    public static String getUMLType(Zone az) {
	return getUMLType(az.getContainingContours(), az.getExcludingContours());
    }

    /**
     * Example: in = [B, A] is sorted to [A, B] and joined as A_B; an empty in gives Out.
     */
    public static String getUMLType(List in, List out) {
	List inc = sort(in);
	String type = null;
	if(inc.isEmpty()) {
	    type = pkgName + "Out";
	}
	else {
	    type = pkgName + makeString(inc, "_");
	}
	return type;
    }


    // Bubble sort, done in place on the given list
    protected static List sort(List list) {
	boolean ok = false;
	// Passes repeat until one makes no swap; [C, A, B] becomes [A, B, C] in the first pass and the
	// second pass returns it. An empty or one-element list returns at once; elements must be
	// Comparable.
	while(true) {
	    ok = true;
	    for(int i = 0; i < list.size()-1; i++) {
		Comparable c1 = (Comparable) list.get(i);
		Comparable c2 = (Comparable) list.get(i+1);
		if(c1.compareTo(c2) > 0) {
		    list.set(i, c2);
		    list.set(i+1, c1);
		    ok = false;
		}
	    }
	    if(ok) {
		return list;
	    }
	}
    }

    /**
     * Builds an OCL select over all instances with one oclIsKindOf test per containing contour and
     * a negated one per excluding contour, joined by and.
     */
    public static String getInitValue(ConcreteZone cz) {

	String set = "OclAny.allInstances()";
	List selPred = new Vector();
	Zone az = cz.getAbstractZone();
	List inCont = az.getContainingContours();
	for(int i = 0; i < inCont.size(); i++) {
	    Contour c1 = (Contour) inCont.get(i);
	    String cName = getUMLType(c1);
	    selPred.add("x.oclIsKindOf(" + cName + ")");
	}
	List exCont = az.getExcludingContours();

	for(int i = 0; i < exCont.size(); i++) {
	    Contour c1 = (Contour) exCont.get(i);
	    String cName = getUMLType(c1);
	    // The leading space plus the " and " joiner gives two spaces before not, e.g.
	    // x.oclIsKindOf(RwD::A) and  not x.oclIsKindOf(RwD::B).
	    selPred.add(" not x.oclIsKindOf(" + cName + ")");
	}

	String selPredStr = "";
	for(int i = 0; i < selPred.size(); i++) {
	    if(i != 0)
		selPredStr += " and ";
	    selPredStr += selPred.get(i);
	}

	set += "->select(x : OclAny | " + selPredStr + ")";

	return set;
    }

    /**
     * Same expression as the ConcreteZone overload, taking the abstract zone directly.
     */
    public static String getInitValue(Zone az) {

	String set = "OclAny.allInstances()";
	List selPred = new Vector();
	List inCont = az.getContainingContours();
	for(int i = 0; i < inCont.size(); i++) {
	    Contour c1 = (Contour) inCont.get(i);
	    String cName = getUMLType(c1);
	    selPred.add("x.oclIsKindOf(" + cName + ")");
	}
	List exCont = az.getExcludingContours();

	for(int i = 0; i < exCont.size(); i++) {
	    Contour c1 = (Contour) exCont.get(i);
	    String cName = getUMLType(c1);
	    selPred.add(" not x.oclIsKindOf(" + cName + ")");
	}

	String selPredStr = "";
	for(int i = 0; i < selPred.size(); i++) {
	    if(i != 0)
		selPredStr += " and ";
	    selPredStr += selPred.get(i);
	}

	set += "->select(x : OclAny | " + selPredStr + ")";

	return set;
    }

    /**
     * Only negated tests are built, one per element of exCont, each of which must be a Contour.
     */
    public static String getInitValue4Out(Vector exCont) {

	String set = "OclAny.allInstances()";
	List selPred = new Vector();

	for(int i = 0; i < exCont.size(); i++) {
	    Contour c1 = (Contour) exCont.get(i);
	    String cName = getUMLType(c1);
	    selPred.add(" not x.oclIsKindOf(" + cName + ")");
	}

	String selPredStr = "";
	for(int i = 0; i < selPred.size(); i++) {
	    if(i != 0)
		selPredStr += " and ";
	    selPredStr += selPred.get(i);
	}

	set += "->select(x : OclAny | " + selPredStr + ")";

	return set;
    }

    /**
     * Joins each element's string form with del between items and none at the end; an empty
     * collection gives the empty string.
     */
    public static String makeString(Collection objs, String del) {
	String res = "";
	for(Iterator i = objs.iterator(); i.hasNext();) {
	    Object obj = (Object) i.next();
	    res += obj;
	    if(i.hasNext()) {
		res += del;
	    }
	}
	return res;
    }

    /**
     * One indentation step of two spaces, repeated to nest the XMI elements.
     */
    protected String tab = "  ";

    protected String getXMIHeader() {
	String header = "";
	header += "<XMI.header>\n";
	header += tab + "<XMI.documentation>\n";
	header += tab + tab + "<XMI.exporter>XMI Writer</XMI.exporter>\n";
	header += tab + tab + "<XMI.exporterVersion>1.0</XMI.exporterVersion>\n";
	header += tab + "</XMI.documentation>\n";
	header += "</XMI.header>\n";
	return header;
    }

    protected String getXMIContent(List types) {
	String content = "";
	content += "<XMI.content>\n";
	content += tab + "<UML:Model xmi.id = '" + getNewId() + "' name = '" + modelName + "' isSpecification = 'false' isRoot = 'false' isLeaf = 'false' isAbstract = 'false'>\n";
	// This id is reserved once and used by the model's, every class's and every generalization's
	// tagged value, and by the single TagDefinition written after the model.
	String tagDefRef = getNewId();
	content += getXMI4TaggedValue(tab+tab, getNewId(), tagDefRef);
	content += tab + tab + "<UML:Namespace.ownedElement>\n";

	// Classes are written first; getTypeId memoizes by name, so the second loop refers to the same
	// ids.
	for(int i = 0; i < types.size(); i++) {
	    String type = (String) types.get(i);
	    content += getXMI4Class(tab+tab+tab, type, getTypeId(type), tagDefRef);
	}
	// Generalizations are written after all classes, reusing the ids already handed out while the
	// classes listed their generalizations.
	for(int i = 0; i < types.size(); i++) {
	    String type = (String) types.get(i);
	    content += getXMI4InheritanceRelations(tab+tab+tab, type, getTypeId(type), tagDefRef);
	}
	content += tab + tab + "</UML:Namespace.ownedElement>\n";
	content += tab + "</UML:Model>\n";
	content += getXMI4TagDefinition(tab, tagDefRef);
	content += "</XMI.content>\n";
	return content;
    }

    /**
     * The tagged value's dataValue repeats its own xmi id.
     */
    protected String getXMI4TaggedValue(String indent, String id, String idRef) {
	String res = "";
	res += indent + "<UML:ModelElement.taggedValue>\n";
	res += indent + tab + "<UML:TaggedValue xmi.id = '" + id + "' isSpecification = 'false' dataValue = '" + id + "'>\n";
	res += indent + tab + tab + "<UML:TaggedValue.type>\n";
	res += indent + tab + tab + tab + "<UML:TagDefinition xmi.idref = '" + idRef + "'/>\n";
	res += indent + tab + tab + "</UML:TaggedValue.type>\n";
	res += indent + tab + "</UML:TaggedValue>\n";
	res += indent + "</UML:ModelElement.taggedValue>\n";
	return res;
    }

    /**
     * Declares the element.uuid tag with multiplicity 1..1, spending two fresh ids.
     */
    protected String getXMI4TagDefinition(String indent, String id) {
	String res = "";
	res += indent + "<UML:TagDefinition xmi.id = '" + id + "' name = 'element.uuid' isSpecification = 'false' tagType = 'element.uuid'>\n";
	res += indent + tab + "<UML:TagDefinition.multiplicity>\n";
	res += indent + tab + tab + "<UML:Multiplicity xmi.id = '" + getNewId() + "'>\n";
	res += indent + tab + tab + tab + "<UML:Multiplicity.range>\n";
	res += indent + tab + tab + tab + tab + "<UML:MultiplicityRange xmi.id = '" + getNewId() + "' lower = '1' upper = '1'/>\n";
	res += indent + tab + tab + tab + "</UML:Multiplicity.range>\n";
	res += indent + tab + tab + "</UML:Multiplicity>\n";
	res += indent + tab + "</UML:TagDefinition.multiplicity>\n";
	res += indent + "</UML:TagDefinition>\n";
	return res;
    }

    /**
     * The class element lists its generalization references, which are given ids here before the
     * generalization elements exist.
     */
    protected String getXMI4Class(String indent, String name, String id, String tagRef) {
	String res = "";

	res += indent + "<UML:Class xmi.id = '" +id + "' name = '" + name + "' visibility = 'public' isSpecification = 'false' isRoot = 'false' isLeaf = 'false' isAbstract = 'false' isActive = 'false'>\n";
	res += getXMI4TaggedValue(indent+tab, getNewId(), tagRef);
	res += getXMI4InheritedTypes(indent+tab, name);
	res += indent + "</UML:Class>\n";
	return res;
    }

    protected List getSuperTypes(String typeName) {

	// A_B gives [A, B] and Out gives [Out]; a label that itself contains an underscore is split
	// too.
	String[] types = typeName.split("_");
	List res = new Vector();

	for(int i = 0; i < types.length; i++) {
	    res.add(types[i]);
	}
	return res;
    }

    protected String getXMI4InheritedTypes(String indent, String typeName) {
	String res = "";
	List types = getSuperTypes(typeName);
	// Names with one part get no generalization block.
	if(types.size() >= 2) {
	    res += indent + "<UML:GeneralizableElement.generalization>\n";
	    for(int i = 0; i < types.size(); i++) {
		String superType = (String) types.get(i);
		res += indent + tab + "<UML:Generalization xmi.idref = '" + getGeneralizationId(typeName + "->" + superType)+ "'/>\n";
	    }
	    res += indent + "</UML:GeneralizableElement.generalization>\n";
	    return res;
	}
	return res;
    }

    /**
     * For A_B this writes two generalizations, child A_B to parent A and child A_B to parent B,
     * with the same key strings as getXMI4InheritedTypes so the ids match.
     */
    protected String getXMI4InheritanceRelations(String indent, String name, String id, String tagRef) {
	String res = "";
	List superTypes = getSuperTypes(name);
	if(superTypes.size() >= 2) {
	    for(int i = 0; i < superTypes.size(); i++) {
		String superType = (String) superTypes.get(i);

		res += indent + "<UML:Generalization xmi.id = '" + getGeneralizationId(name + "->" + superType)+ "' isSpecification = 'false'>\n";
		res += getXMI4TaggedValue(indent+tab, getNewId(), tagRef);
		res += indent + tab + "<UML:Generalization.child>\n";
		res += indent + tab + tab + "<UML:Class xmi.idref = '" + id + "'/>\n";
		res += indent + tab + "</UML:Generalization.child>\n";
		res += indent + tab + "<UML:Generalization.parent>\n";
		// getTypeId returns the id already given to a class of that name, or a new one if none was
		// written.
		res += indent + tab + tab + "<UML:Class xmi.idref = '" + getTypeId(superType) + "'/>\n";
		res += indent + tab + "</UML:Generalization.parent>\n";
		res += indent + "</UML:Generalization>\n";
	    }
	    return res;
	}
	return res;
    }

    /**
     * Starts at 0, so the first id is id-1; every id in one output is distinct.
     */
    private int idNo = 0;
    protected String getNewId() {
	return "id-" + (++idNo);
    }

    protected Map type2id = new HashMap(); //From typeName -> xmi.id
    /**
     * Returns the stored id for a name, creating and storing a new one on first use.
     */
    protected String getTypeId(String typeName) {
	String id = (String) type2id.get(typeName);
	if(id == null) {
	    id = getNewId();
	    type2id.put(typeName, id);
	}
	return id;
    }

    protected Map generalization2id = new HashMap(); //From generalization name -> xmi.id
    protected String getGeneralizationId(String gName) {
	String id = (String) generalization2id.get(gName);
	if(id == null) {
	    id = getNewId();
	    generalization2id.put(gName, id);
	}
	return id;
    }
    /**
     * cds holds the given diagrams and cuds the unitary diagrams searched by name in makeXMI.
     */
    protected Set cds;
    protected Set cuds;
    protected ILog log;

    protected static boolean MEANING_FOR_MISSING_ZONES = true;
}
