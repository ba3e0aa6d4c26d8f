package rwd.ocl.eulerdiagram;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;

import uk.ac.kent.cs.kmf.common.Repository;
import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.Naming;
import uk.ac.kent.cs.kmf.util.Pair;
import uk.ac.kent.cs.kmf.util.XMIToUMLLoader;
import uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Core.Class_;
import uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Core.Classifier;
import uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Core.Generalization;
import uk.ac.ukc.cs.kmf.kmfstudio.uml.Model_Management.Model;
import uk.ac.ukc.cs.kmf.kmfstudio.uml.repository.UmlRepository;

/**
 * This class extracts an Euler diagram from the generalisation part of the specified UML model.
 */
public class Uml2EulerDiagram
{
    /**
     * The log used to report the information.
     */
    private ILog log;
    /**
     * The path name to the file containing the UML model.
     */
    private String xmiFileName;
    /**
     * The UML model.
     */
    private Model model;
    /**
     * The repository where the loaded elements are stored.
     */
    private Repository rep;
    /**
     * Constructs a new instance of the UML to Euler diagram extractor with the given log.
     */
    public Uml2EulerDiagram(ILog log)
    {
        this.log = log;
    }
    /**
     * Extracts the Euler diagram from the generalisation part of the UML model in the specified file.
     */
    public UnitaryDiagram makeEulerDigram(String xmiFileName)
    {
        // The name is stored before loading so that getUMLClasses can reload from it if the first
        // load left the repository null.
        setXmiFileName(xmiFileName);
        loadModel(xmiFileName, log);
        // Contours are built before zones because every zone's out-set is the full contour list
        // minus its in-set.
        List classes = getUMLClasses();
        Vector contours = makeContours(classes);
        Vector zones = makeZones(classes, contours);
        UnitaryDiagram ud = new UnitaryDiagram(new Vector(zones), "ud");
        log.reportMessage(ud.toDebugString());
        return ud;
    }
    /**
     * Collects the contours for the given UML classes.
     */
    protected Vector makeContours(List classes)
    {
        Vector contours = new Vector();
        for(int i = 0; i < classes.size(); i++)
        {
            Class_ cls = (Class_) classes.get(i);
            // the outermost zone is ignored
            if(!isOuterZone(cls))
            {
                Set supers = cls.getGeneralization();
                // Classes with two or more generalisations get no contour of their own, so they
                // appear only as the overlap of their parents' contours.
                if(supers.size() == 0)
                {
                    Contour cont = Contour.getContour(Naming.getFullClassifierName(cls));
                    // Contour.getContour is keyed by name, so the check keeps one entry per class
                    // even if the repository lists it twice.
                    if(!contours.contains(cont))
                    {
                        contours.add(cont);
                    }
                }
                else if(supers.size() == 1)
                {
                    Contour cont = Contour.getContour(Naming.getFullClassifierName(cls));
                    if(!contours.contains(cont))
                    {
                        contours.add(cont);
                    }
                }
            }
        }
        return contours;
    }
    /**
     * Collects the zones for the given UML classes and contours.
     */
    protected Vector makeZones(List classes, Vector contours)
    {
        Vector zones = new Vector();
        // create a zone and add it to the sequence of basic zones for every (direct) super-class and
        // the outer zone
        for(int i = 0; i < classes.size(); i++)
        {
            Class_ self = (Class_) classes.get(i);
            String selfName = Naming.getFullClassifierName(self);
            if(!isOuterZone(self))
            {
                // Generalisations with a null parent are dropped here, so a class whose only
                // generalisation lacks a parent counts as having no superclass.
                Iterator it = self.getGeneralization().iterator();
                List supers = new Vector();
                while(it.hasNext())
                {
                    Generalization gen = (Generalization) it.next();
                    Object parent = gen.getParent();
                    if(parent != null)
                    {
                        supers.add(parent);
                    }
                }
                // no superclasses
                if(supers.size() == 0)
                {
                    Vector in = new Vector();
                    in.add(Contour.getContour(selfName));
                    // The out-set is every contour not in the in-set, so each zone names all
                    // contours exactly once as inside or outside.
                    Vector out = new Vector((Vector) contours.clone());
                    out.removeAll(in);
                    Zone zone = Zone.getZone(in, out);
                    if(!zones.contains(zone))
                    {
                        zones.add(zone);
                    }
                }
                // exactly one superclasses
                else if(supers.size() == 1)
                {
                    Vector in = new Vector();
                    in.add(Contour.getContour(selfName));
                    // With a single parent the zone lies inside both the class contour and the
                    // parent contour; for example, B extends A gives in {B, A}, out all others.
                    Class_ sup = (Class_) supers.get(0);
                    String supName = Naming.getFullClassifierName(sup);
                    in.add(Contour.getContour(supName));
                    Vector out = new Vector((Vector) contours.clone());
                    out.removeAll(in);
                    Zone zone = Zone.getZone(in, out);
                    if(!zones.contains(zone))
                    {
                        zones.add(zone);
                    }
                }
                // at least two super-classes
                else
                {
                    // With several parents the class has no contour, so its zone is the overlap of
                    // the parent contours only.
                    Vector in = new Vector();
                    Iterator j = supers.iterator();
                    while(j.hasNext())
                    {
                        Class_ sup = (Class_) j.next();
                        in.add(Contour.getContour(Naming.getFullClassifierName(sup)));
                    }
                    Vector out = new Vector((Vector) contours.clone());
                    out.removeAll(in);
                    Zone zone = Zone.getZone(in, out);
                    if(!zones.contains(zone))
                    {
                        zones.add(zone);
                    }
                }
            }
        }
        // finally add the outermost zone
        Zone outer = Zone.getZone(new Vector(), new Vector(contours));
        zones.add(outer);
        return zones;
    }
    /**
     * Returns true iff the specified class corresponds to the EulerUml profile class for the outer-most zone.
     */
    protected boolean isOuterZone(Class_ cls)
    {
        // The comparison is exact and case-sensitive, and a class whose name body is null throws
        // here.
        return cls.getName().getBody_().equals("Out");
    }
    // getters and setters

    protected String getXmiFileName()
    {
        return xmiFileName;
    }

    protected void setXmiFileName(String xmiFileName)
    {
        this.xmiFileName = xmiFileName;
    }

    protected Model getModel()
    {
        return model;
    }

    protected void setModel(Model model)
    {
        this.model = model;
    }

    protected Repository getRep()
    {
        return rep;
    }

    protected void setRep(UmlRepository rep)
    {
        this.rep = rep;
    }

    protected void loadModel(String xmiFileName, ILog log)
    {
        Pair pair = null;
        try
        {
            // On failure the error is only logged and model and rep keep their earlier values, so
            // a first failed load leaves rep null.
            pair = new XMIToUMLLoader().loadModel(xmiFileName, log);
            model = (Model) pair.getFirst();
            rep = (Repository) pair.getSecond();
        }
        catch(Exception e)
        {
            log.reportError("XML error " + e.toString());
        }
    }

    protected List getUMLClasses()
    {
        if(rep == null)
        {
            loadModel(getXmiFileName(), log);
        }
        // If the retry in loadModel also fails, rep is still null and this call throws.
        return rep.getElements("uml.Foundation.Core.Class_");
    }
    /**
     * Returns the class (package-qualified name) or null if there is none.
     */
    protected Class_ getClass(List classes, String clsName)
    {
        // OCL-style "::" separators become "." to match the form Naming.getFullClassifierName
        // returns; for example, "p::A" is compared as "p.A".
        clsName = clsName.replaceAll("::", ".");
        for(int i = 0; i < classes.size(); i++)
        {
            Class_ cls = (Class_) classes.get(i);
            String name = Naming.getFullClassifierName(cls);
            if(name.equals(clsName))
            {
                return cls;
            }
        }
        return null;
    }
    /**
     * Returns the super classes (package-qualified name) in the list of class names.
     */
    protected List getSuperClasses(Class_ cls, List usedClasses)
    {
        List usedSuperCls = new Vector();
        List superCls = Naming.allSuperClasses(cls, false);
        // remove the class itself
        superCls.remove(cls);
        for(int i = 0; i < superCls.size(); i++)
        {
            Classifier sup = (Classifier) superCls.get(i);
            String superName = Naming.getFullClassifierName(sup);
            // usedClasses holds qualified name strings, not Class_ objects, so the names are
            // compared.
            if(usedClasses.contains(superName))
            {
                usedSuperCls.add(superName);
            }
        }
        return usedSuperCls;
    }

    public ILog getLog()
    {
        return log;
    }

    public void setLog(ILog log)
    {
        this.log = log;
    }
}
