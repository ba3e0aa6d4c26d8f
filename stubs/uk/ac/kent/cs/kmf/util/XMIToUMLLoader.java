/*
 * Stand-in for the KMF utility library's XMI to UML loader: a small replacement written from this
 * project's callers. It reads the classes, their names and generalizations of an XMI 1.x UML file
 * with the JDK's DOM parser.
 */
package uk.ac.kent.cs.kmf.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Core.Class_;
import uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Core.Generalization;
import uk.ac.ukc.cs.kmf.kmfstudio.uml.Foundation.Data_Types.Name;
import uk.ac.ukc.cs.kmf.kmfstudio.uml.Model_Management.Model;
import uk.ac.ukc.cs.kmf.kmfstudio.uml.repository.UmlRepository;

/**
 * Loads a UML model from an XMI 1.x file such as
 * <pre>
 * &lt;UML:Model xmi.id='id-1' name='RwD'&gt; &lt;UML:Namespace.ownedElement&gt;
 *   &lt;UML:Class xmi.id='id-4' name='a'/&gt; &lt;UML:Class xmi.id='id-9' name='a_b'&gt;...&lt;/UML:Class&gt;
 *   &lt;UML:Generalization xmi.id='id-12'&gt;
 *     &lt;UML:Generalization.child&gt;&lt;UML:Class xmi.idref='id-9'/&gt;&lt;/UML:Generalization.child&gt;
 *     &lt;UML:Generalization.parent&gt;&lt;UML:Class xmi.idref='id-4'/&gt;&lt;/UML:Generalization.parent&gt;
 *   &lt;/UML:Generalization&gt; ...
 * </pre>
 */
public class XMIToUMLLoader
{
    /**
     * Reads the file and returns the Model (null if the file has none) as first and the
     * UmlRepository holding the model, its classes and generalizations as second.
     */
    public Pair loadModel(String fileName, ILog log) throws Exception
    {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
        UmlRepository rep = new UmlRepository();
        Model model = null;
        // From xmi.id to Class_. Elements with xmi.idref only point at a definition.
        Map classes = new HashMap();
        NodeList all = doc.getElementsByTagName("*");
        for(int i = 0; i < all.getLength(); i++)
        {
            Element e = (Element) all.item(i);
            String kind = localName(e);
            if(kind.equals("Model") && model == null)
            {
                model = new Model();
                rep.addElement(model);
            }
            else if(kind.equals("Class") && e.hasAttribute("xmi.id"))
            {
                Class_ cls = new Class_(new Name(e.getAttribute("name")), packagePath(e));
                classes.put(e.getAttribute("xmi.id"), cls);
                rep.addElement(cls);
            }
        }
        // Generalizations may come before or after the classes they join.
        for(int i = 0; i < all.getLength(); i++)
        {
            Element e = (Element) all.item(i);
            if(localName(e).equals("Generalization") && e.hasAttribute("xmi.id"))
            {
                Class_ child = (Class_) classes.get(reference(e, "Generalization.child"));
                Class_ parent = (Class_) classes.get(reference(e, "Generalization.parent"));
                if(child == null)
                {
                    log.reportError("Generalization '" + e.getAttribute("xmi.id") + "' has no known child class");
                    continue;
                }
                Generalization gen = new Generalization(parent);
                child.getGeneralization().add(gen);
                rep.addElement(gen);
            }
        }
        return new Pair(model, rep);
    }
    /**
     * Returns the tag name without its prefix, for example "Class" for "UML:Class".
     */
    protected String localName(Element e)
    {
        String tag = e.getTagName();
        return tag.substring(tag.indexOf(':') + 1);
    }
    /**
     * Returns the names of the packages around the element, outermost first, joined with ".".
     */
    protected String packagePath(Element e)
    {
        String path = "";
        for(Node n = e.getParentNode(); n instanceof Element; n = n.getParentNode())
        {
            Element p = (Element) n;
            if(localName(p).equals("Package"))
            {
                path = (path.length() == 0) ? p.getAttribute("name") : p.getAttribute("name") + "." + path;
            }
        }
        return path;
    }
    /**
     * Returns the xmi.idref inside the named role child of the element, or null if there is none.
     */
    protected String reference(Element e, String role)
    {
        for(Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if(n instanceof Element && localName((Element) n).equals(role))
            {
                for(Node r = n.getFirstChild(); r != null; r = r.getNextSibling())
                {
                    if(r instanceof Element && ((Element) r).hasAttribute("xmi.idref"))
                    {
                        return ((Element) r).getAttribute("xmi.idref");
                    }
                }
            }
        }
        return null;
    }
}
