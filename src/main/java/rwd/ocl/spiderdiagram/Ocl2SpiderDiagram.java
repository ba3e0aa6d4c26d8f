package rwd.ocl.spiderdiagram;

import java.io.FileReader;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.ocl.eulerdiagram.Uml2EulerDiagram;
import rwd.ocl.spiderdiagram.parser.OclParser;
import rwd.ocl.spiderdiagram.parser.OclParserImpl;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.ocl20.syntax.ast.contexts.ConstraintAS;
import uk.ac.kent.cs.ocl20.syntax.ast.contexts.ContextDeclarationAS;
import uk.ac.kent.cs.ocl20.syntax.ast.contexts.VariableDeclarationAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.ArrowSelectionExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.DotSelectionExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.IntegerLiteralExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.IteratorExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.LetExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.LogicalExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.NotExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.OclExpressionAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.OperationCallExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.PathNameExpAS;
import uk.ac.kent.cs.ocl20.syntax.ast.expressions.SelectionExpAS;

/**
 * This class extracts an Spider diagram from the OCL constraint and UML object model.
 */
public class Ocl2SpiderDiagram extends Uml2EulerDiagram
{
    public Ocl2SpiderDiagram(ILog log) {
        super(log);
    }

    /**
     * Extracts the Spider diagram from the constraint and object model in the specified file.
     */
    public UnitaryDiagram makeSD(String oclFileName)
    {
        // On any error the diagram stays null and only a log entry is made, so callers must handle
        // a null result.
        UnitaryDiagram ud = null;
        try
        {
            // the main part of the input is the OCL constraint
            FileReader oclReader = new FileReader(oclFileName);
            // the current syntax analyser uses a context declaration
            ContextDeclarationAS context = parser.parse(oclReader, getLog());
            // extract the actual expression that we have to convert
            OclExpressionAS body = ((ConstraintAS) context.getConstraints().get(0)).getBodyExpression();
            oclReader.close();
            // Order matters: makeZones fills varName2zone and zone2varName, computeShadedZones
            // uses them and fills varName2size, and makeSpiders needs all three.
            varName2zone.clear();
            zone2varName.clear();
            varName2size.clear();
            zone2spiders.clear();
            Vector contours = makeContours(body);
            Vector zones = makeZones(body, contours);
            Vector shadedZones = computeShadedZones(body, contours);
            List spiders = makeSpiders(body, zones);
            ud = new UnitaryDiagram(new Vector(zones), "ud");
            ud.setShadedZones(new Vector(shadedZones));
            ud.getSpiders().addAll(spiders);
            getLog().reportMessage(ud.toDebugString());
        }
        catch(Exception e)
        {
            getLog().reportError("Input error " + e.toString());
        }
        return ud;
    }
    /**
     * Collects the contours for the given abstract syntax.
     * The method assumes that only filtered Set variables are used.
     * Literal sets are (usually) not used and object name are only used for representing the shaded zones (in
     * a different expression).
     */
    protected Vector makeContours(OclExpressionAS letExp)
    {
        Vector contours = new Vector();
        List vars = ((LetExpAS) letExp).getVariables();
        for(int i = 0; i < vars.size(); i++)
        {
            VariableDeclarationAS var = (VariableDeclarationAS) vars.get(i);
            OclExpressionAS init = var.getInitExp();
            // Each let variable must be initialised by an iterator, or the cast throws
            // ClassCastException; its body is a single filter or a logical expression of filters.
            IteratorExpAS callExp = (IteratorExpAS) init;
            OclExpressionAS andExp = callExp.getBody();
            Stack filters = new Stack();
            filters.push(andExp);
            while(!filters.isEmpty())
            {
                OclExpressionAS exp = (OclExpressionAS) filters.pop();
                // an operation call
                if(exp instanceof OperationCallExpAS)
                {
                    OperationCallExpAS callExp1 = (OperationCallExpAS) exp;
                    // A filter call's first argument is a path name; its dotted form, such as
                    // "p.A", names the contour.
                    PathNameExpAS pathExp = (PathNameExpAS) callExp1.getArguments().get(0);
                    List pathName = pathExp.getPathName();
                    String filter = makeString(pathName, ".");
                    Contour cont = Contour.getContour(filter);
                    if(!contours.contains(cont))
                    {
                        contours.add(cont);
                    }
                }
                // a not expression
                else if(exp instanceof NotExpAS)
                {
                    // A negated filter still names a contour, so its operand is visited like any
                    // other filter.
                    LogicalExpAS logExp = (LogicalExpAS) exp;
                    filters.push(logExp.getLeftOperand());
                }
                else if(exp instanceof LogicalExpAS)
                {
                    LogicalExpAS logExp = (LogicalExpAS) exp;
                    filters.push(logExp.getLeftOperand());
                    filters.push(logExp.getRightOperand());
                }
            }
        }
        return contours;
    }
    /**
     * Maps variable names to spider zones.
     */
    protected Map varName2zone = new HashMap();
    /**
     * Maps spider zones to variable names.
     */
    protected Map zone2varName = new HashMap();
    /**
     * Collects the zones for the given abstract syntax and contours.
     * The method assumes that only filtered Set variables are used.
     * Literal sets are (usually) not used and object name are only used for representing the shaded zones (in
     * a different expression).
     */
    protected Vector makeZones(OclExpressionAS letExp, Vector contours)
    {
        Vector zones = new Vector();
        List vars = ((LetExpAS) letExp).getVariables();
        for(int i = 0; i < vars.size(); i++)
        {
            Vector in = new Vector();
            Vector out = new Vector();
            VariableDeclarationAS var = (VariableDeclarationAS) vars.get(i);
            OclExpressionAS init = var.getInitExp();
            IteratorExpAS callExp = (IteratorExpAS) init;
            OclExpressionAS andExp = callExp.getBody();
            Stack filters = new Stack();
            filters.push(andExp);
            while(!filters.isEmpty())
            {
                OclExpressionAS exp = (OclExpressionAS) filters.pop();
                // an operation call
                if(exp instanceof OperationCallExpAS)
                {
                    OperationCallExpAS callExp1 = (OperationCallExpAS) exp;
                    PathNameExpAS pathExp = (PathNameExpAS) callExp1.getArguments().get(0);
                    List pathName = pathExp.getPathName();
                    String filter = makeString(pathName, ".");
                    Contour cont = Contour.getContour(filter);
                    if(!in.contains(cont))
                    {
                        in.add(cont);
                    }
                }
                // a not expression
                else if(exp instanceof NotExpAS)
                {
                    LogicalExpAS logExp = (LogicalExpAS) exp;
                    // A negated filter must wrap an operation call directly; the contour goes into
                    // the out-set.
                    OperationCallExpAS callExp1 = (OperationCallExpAS) logExp.getLeftOperand();
                    PathNameExpAS pathExp = (PathNameExpAS) callExp1.getArguments().get(0);
                    List pathName = pathExp.getPathName();
                    String filter = makeString(pathName, ".");
                    Contour cont = Contour.getContour(filter);
                    if(!out.contains(cont))
                    {
                        out.add(cont);
                    }
                }
                else if(exp instanceof LogicalExpAS)
                {
                    LogicalExpAS logExp = (LogicalExpAS) exp;
                    filters.push(logExp.getLeftOperand());
                    filters.push(logExp.getRightOperand());
                }
            }
            // only robustness against empty zones
            if(in.size() != 0)
            {
                Zone zone = Zone.getZone(in, out);
                // If two variables yield the same zone, only the first variable is recorded for
                // it.
                if(!zones.contains(zone))
                {
                    zones.add(zone);
                    // remember zone and its constraint
                    varName2zone.put(var.getName(), zone);
                    zone2varName.put(zone, var.getName());
                }
            }
        }
        // finally add the outermost zone
        Zone outer = Zone.getZone(new Vector(), new Vector(contours));
        // if the outer zone was declared, this is the choice
        if(!zones.contains(outer))
        {
            zones.add(outer);
            varName2zone.put("setOut", outer);
            zone2varName.put(outer, "setOut");
        }
        return zones;
    }
    /**
     * Maps set variable names to the number of elements in the set.
     */
    protected Map varName2size = new HashMap();
    /**
     * Collects the shaded zones for the given abstract syntax and contours.
     * The method assumes that only filtered Set variables are used.
     * The zone information is extracted from the spider OCL file that also contains information about the
     * spiders.
     */
    protected Vector computeShadedZones(OclExpressionAS letExp, Vector contours)
    {
        Vector shadedZones = new Vector();
        OclExpressionAS andExp = ((LetExpAS) letExp).getIn();
        Stack sizes = new Stack();
        sizes.push(andExp);
        while(!sizes.isEmpty())
        {
            OclExpressionAS exp = (OclExpressionAS) sizes.pop();
            // a comparison of size
            if(exp instanceof OperationCallExpAS)
            {
                OperationCallExpAS callExp1 = (OperationCallExpAS) exp;
                // size
                DotSelectionExpAS selExp1 = (DotSelectionExpAS) callExp1.getSource();
                IntegerLiteralExpAS intExp = (IntegerLiteralExpAS) callExp1.getArguments().get(0);
                int size = intExp.getValue();
                String operName = selExp1.getName();
                // remember the element size for the spiders
                varName2size.put(getVarName(exp), new Integer(size));
                // an empty set or an upper bound denotes a shaded zone
                if(size == 0 || operName.equals("<="))
                {
                    // asSequence
                    OperationCallExpAS callExp2 = (OperationCallExpAS) selExp1.getSource();
                    ArrowSelectionExpAS selExp2 = (ArrowSelectionExpAS) callExp2.getSource();
                    // the set can be a literal, but this does not denote a zone
                    OclExpressionAS source = selExp2.getSource();
                    if(source instanceof PathNameExpAS)
                    {
                        PathNameExpAS pathNameExp = (PathNameExpAS) source;
                        String varName = makeString(pathNameExp.getPathName(), ".");                        
                        // An unknown variable yields null, which is added as a shaded zone without
                        // a check.
                        Zone zone = (Zone) varName2zone.get(varName);
                        shadedZones.add(zone);
                    }
                }
            }
            else if(exp instanceof LogicalExpAS)
            {
                LogicalExpAS logExp = (LogicalExpAS) exp;
                sizes.push(logExp.getLeftOperand());
                sizes.push(logExp.getRightOperand());
            }
        }
        return shadedZones;
    }
    /**
     * Returns the name of the set variable at the innermost source of the expression, or an empty string.
     */
    protected String getVarName(OclExpressionAS exp)
    {
        // Sources are followed down through calls and selections; for example,
        // s->asSequence()->size() ends at the path name s.
        while(true)
        {
            if(exp instanceof OperationCallExpAS)
            {
                exp = ((OperationCallExpAS) exp).getSource();
            }
            else if(exp instanceof DotSelectionExpAS)
            {
                exp = ((DotSelectionExpAS) exp).getSource();
            }
            else if(exp instanceof ArrowSelectionExpAS)
            {
                exp = ((ArrowSelectionExpAS) exp).getSource();
            }
            else break;
        }
        if(exp instanceof PathNameExpAS)
        {
            return (String) ((PathNameExpAS) exp).getPathName().get(0);
        }
        else return "";
    }
    /**
     * Maps spider zones to spiders.
     */
    protected Map zone2spiders = new HashMap();
    /**
     * Collects the spiders the given abstract syntax syntax and zones.
     * The spiders are only expressed by the their habitats.
     */
    protected List makeSpiders(OclExpressionAS letExp, List zones)
    {
        List spiders = new Vector();
        OclExpressionAS andExp = ((LetExpAS) letExp).getIn();
        Stack sizes = new Stack();
        sizes.push(andExp);
        while(!sizes.isEmpty())
        {
            OclExpressionAS exp = (OclExpressionAS) sizes.pop();
            // a comparison of size
            if(exp instanceof OperationCallExpAS)
            {
                OperationCallExpAS callExp1 = (OperationCallExpAS) exp;
                // size
                DotSelectionExpAS selExp1 = (DotSelectionExpAS) callExp1.getSource();
                // asSequence
                OperationCallExpAS callExp2 = (OperationCallExpAS) selExp1.getSource();
                ArrowSelectionExpAS selExp2 = (ArrowSelectionExpAS) callExp2.getSource();
                // the set must be a union of variables
                OclExpressionAS source = selExp2.getSource();
                // Only union expressions yield spiders here; a plain variable source gets its
                // spiders in the fill-up loop below.
                if (source instanceof OperationCallExpAS)
                {
                    List habitat = new Vector(computeZonesFromUnion(source));
                    Spider spider = new Spider(new Vector(habitat));
                    spiders.add(spider);
                    // remember the spiders in each of these zones
                    for(int i = 0 ; i < habitat.size(); i++)
                    {
                        Zone zone = (Zone) habitat.get(i);
                        Set set = (Set) zone2spiders.get(zone);
                        if(set == null)
                        {
                            set = new LinkedHashSet();
                        }
                        set.add(spider);
                        // A spider with a multi-zone habitat is counted in each of its zones.
                        zone2spiders.put(zone, set);
                    }
                }
            }
            else if(exp instanceof LogicalExpAS)
            {
                LogicalExpAS logExp = (LogicalExpAS) exp;
                sizes.push(logExp.getLeftOperand());
                sizes.push(logExp.getRightOperand());
            }
        }
        // some zones without spiders maybe have to get them because the instances in them have not
        // been declared
        for(int i = 0; i < zones.size(); i++)
        {
            Zone zone = (Zone) zones.get(i);
            String varName = (String) zone2varName.get(zone);
            // Zones without a variable, or variables without a size, get no extra spiders.
            Integer size = (Integer) varName2size.get(varName);
            int noFeet = 0;
            if(size != null)
            {
                noFeet = size.intValue();
            }
            Set set = (Set) zone2spiders.get(zone);
            int noSpider = 0;
            if(set != null)
            {
                noSpider = set.size();
            }
            // add missing spiders
            for(int j = noSpider; j < noFeet; j++)
            {
                Vector habitat = new Vector();
                habitat.add(zone);
                Spider spider = new Spider(habitat);
                spiders.add(spider);
            }
        }
        return spiders;
    }
    /**
     * Computes the zones in a union expression.
     */
    protected Set computeZonesFromUnion(OclExpressionAS exp)
    {
        Set zones = new LinkedHashSet();

        // A union chain is read from the outermost call inward, each argument naming one
        // variable's zone.
        while (exp instanceof OperationCallExpAS)
        {
            OperationCallExpAS call = (OperationCallExpAS) exp;
            List args = call.getArguments();
            // the argument represents a spider habitat
            PathNameExpAS arg = (PathNameExpAS) args.get(0);
            // only local variables as arguments ...
            String varName = (String) arg.getPathName().get(0);
            Zone zone = (Zone) varName2zone.get(varName);
            zones.add(zone);
            // the last source is different from the rest
            SelectionExpAS selExp = (SelectionExpAS) call.getSource();
            exp = selExp.getSource();
        }
        // The innermost source must be a plain path name, or the cast throws.
        PathNameExpAS arg = (PathNameExpAS) exp;
        // only local variables as arguments ...
        String varName = (String) arg.getPathName().get(0);
        Zone zone = (Zone) varName2zone.get(varName);
        zones.add(zone);
        return zones;
    }
    /**
     * Concatenates the items of the list using the given separator.
     */
    protected String makeString(List items, String sep)
    {
        // An empty list yields "", and a single item is returned without a separator.
        String res = "";
        for(int i = 0; i < items.size(); i++)
        {
            if(i != 0)
            {
                res += sep;
            }
            res += items.get(i);
        }
        return res;
    }

    protected String getOclFileName()
    {
        return oclFileName;
    }

    protected void setOclFileName(String oclFileName)
    {
        this.oclFileName = oclFileName;
    }

    private OclParser parser = new OclParserImpl();
    private String oclFileName;
}
