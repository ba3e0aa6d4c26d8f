/*
 * Rewrites a diagram tree so that every unitary diagram in it, apart from true and false, ends up
 * over the same contours and the same zones. computeContours gathers the union of contours across
 * the tree. addContour then adds each missing contour by splitting every zone in two, carrying
 * shading and spider feet into both halves. computeZones and addZone next add, as a shaded zone,
 * each zone some diagram lacks. Unitary diagrams are replaced and compound nodes rebuilt rather
 * than edited, so callers must use the returned diagram; the list methods wrap a list in a
 * temporary conjunction and hand back its rebuilt children.
 */
package rwd.tableaux.diagram;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.TrueDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.tableaux.semantic.Options;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * This class is a realisation of the <code>Equaliser</code>
 * interface.
 * 
 */
public class EqualiserImpl implements Equaliser {

    /**
     * Only its debug flag is read, to decide whether progress is logged.
     */
    protected Options opt;

    /**
     * Receives debug progress, and also, whether or not debugging is on, the notice when addZone
     * refuses a zone.
     */
    protected ILog log;

    public EqualiserImpl(Options opt, ILog log) {
        this.opt = opt;
        this.log = log;
    }

    /**
     * The conjunction only carries the list, as a new Vector copied from diags; equalising
     * rebuilds a conjunction as a conjunction, so the cast back holds.
     */
    public List equaliseDiagrams(List diags) {
        AndCompoundDiagram and = new AndCompoundDiagram(new Vector(), "");
        and.setChildren(new Vector(diags));
        AndCompoundDiagram newAnd = (AndCompoundDiagram) equaliseDiagram(and);
        return newAnd.getChildren();
    }

    public Diagram equaliseDiagram(Diagram d) {
        // Contours go first because addZone refuses a zone whose contours differ from the
        // diagram's; equaliseZones also runs contour equalisation again itself.
        d = equaliseContours(d);
        d = equaliseZones(d);
        return d;
    }

    public List equaliseContours(List diags) {
        AndCompoundDiagram and = new AndCompoundDiagram(new Vector(), "");
        and.setChildren(new Vector(diags));
        AndCompoundDiagram newAnd = (AndCompoundDiagram) equaliseContours(and);
        return newAnd.getChildren();
    }

    public Diagram equaliseContours(Diagram d) {
        if (opt.isDebug()) {
            log.reportMessage("Compute contours ...");
        }

        // Contours are pooled across the whole tree before any diagram changes, so every unitary
        // diagram receives the same union.
        Set contours = new TreeSet();
        computeContours(d, contours);
        if (opt.isDebug()) {
            log.reportMessage(contours.toString());
        }

        if (opt.isDebug()) {
            log.reportMessage("Add missing contours ...");
        }

        d = equaliseContours(d, contours);

        return d;
    }

    public Diagram equaliseContours(Diagram d, Set contours) {
        Diagram newDiagram = d;
        if (d instanceof UnitaryDiagram) {
            UnitaryDiagram ud = (UnitaryDiagram) d;

            if ((ud instanceof FalseDiagram) || (ud instanceof TrueDiagram)) {
                return newDiagram;
            } else {
                // Contours are added in the set's order, each step working on the diagram the last
                // one returned; a contour already present is a no-op, so only missing ones cause
                // splits.
                Iterator i = contours.iterator();
                while (i.hasNext()) {
                    Contour c = (Contour) i.next();
                    newDiagram = addContour((UnitaryDiagram) newDiagram, c);
                }
                return newDiagram;
            }
        } else if (d instanceof CompoundDiagram) {
            // Each compound node is rebuilt as a new unnamed parent of the same kind; a compound
            // that is none of negation, conjunction or disjunction comes back as null.
            CompoundDiagram cd = (CompoundDiagram) d;
            Collection children = cd.getChildren();
            Vector newChildren = new Vector();

            for (Iterator i = children.iterator(); i.hasNext();) {
                Diagram child = (Diagram) i.next();
                Diagram newChild = equaliseContours(child, contours);
                newChildren.add(newChild);
            }
            CompoundDiagram newParent = null;
            if (cd instanceof NotCompoundDiagram) {
                newParent = new NotCompoundDiagram(newChildren, "");
            } else if (cd instanceof AndCompoundDiagram) {
                newParent = new AndCompoundDiagram(newChildren, "");
            } else if (cd instanceof OrCompoundDiagram) {
                newParent = new OrCompoundDiagram(newChildren, "");
            }
            newDiagram = newParent;
            return newDiagram;
        }
        return newDiagram;
    }

    public void computeContours(Diagram d, Set contours) {
        // Fills contours in place; null, true and false contribute nothing.
        if (d == null) {
            return;
        }
        if (d instanceof UnitaryDiagram) {
            if ((d instanceof TrueDiagram) || (d instanceof FalseDiagram)) {
                return;
            } else {
                UnitaryDiagram ud = (UnitaryDiagram) d;
                List cs = ud.getCloneOfContourSet();
                for (Iterator i = cs.iterator(); i.hasNext();) {
                    Contour c = (Contour) i.next();
                    addContour(contours, c);
                }
                return;
            }
        } else if (d instanceof CompoundDiagram) {
            Collection children = ((CompoundDiagram) d).getChildren();
            for (Iterator i = children.iterator(); i.hasNext();) {
                Diagram child = (Diagram) i.next();
                computeContours(child, contours);
            }
            return;
        }
    }

    protected void addContour(Set set, Contour c) {
        // Duplicates are found by a linear scan with equals before the set's own add is called.
        boolean isIn = false;
        for (Iterator i = set.iterator(); i.hasNext();) {
            Contour c1 = (Contour) i.next();
            if (c1.equals(c)) {
                isIn = true;
                break;
            }
        }
        if (!isIn) {
            set.add(c);
        }
    }

    public UnitaryDiagram addContours(UnitaryDiagram ud, List cs) {
        // Each contour is added to the diagram returned by the previous step, so the last result
        // carries them all.
        for (int i = 0; i < cs.size(); i++) {
            ud = addContour(ud, (Contour) cs.get(i));
        }
        return ud;
    }

    public UnitaryDiagram addContour(UnitaryDiagram ud, Contour c) {
        // Each listed zone is split into one zone inside c and one outside it; with c = B, zones
        // ({A},{}) and ({},{A}) become four. Zones the diagram does not list stay absent. True,
        // false and a diagram that already holds c are returned unchanged.
        if ((ud instanceof TrueDiagram) || (ud instanceof FalseDiagram)) {
            return ud;
        }

        // if the diagram already contains the contour then do nothing
        if (ud.getCloneOfContourSet().contains(c)) {
            return ud;
        }

        Vector newZones = new Vector();
        Vector newShadedZones = new Vector();
        // Habitats are keyed by the old spider objects, so each spider can be rebuilt from its old
        // one once all zones are split.
        Map newHabitats = new HashMap();
        Collection oldSpiders = ud.getSpiders();
        for (Iterator i = oldSpiders.iterator(); i.hasNext();) {
            Spider oldSpider = (Spider) i.next();
            newHabitats.put(oldSpider, new Vector());
        }

        Collection oldZones = ud.getCloneOfZoneSet();
        Iterator zoneIt = oldZones.iterator();
        while (zoneIt.hasNext()) {
            Zone oldZone = (Zone) zoneIt.next();
            // add two new zones - one in c the other not in c

            // orig zone
            // add the contour c to its containing contours
            Vector newInContours1 = (Vector) oldZone.getContainingContours().clone();
            newInContours1.add(c);
            Vector newOutContours1 = (Vector) oldZone.getExcludingContours().clone();
            Zone newZone1 = Zone.getZone(newInContours1, newOutContours1);

            // orig zone
            // add the contour c to its excluding contours
            Vector newInContours2 = (Vector) oldZone.getContainingContours().clone();
            Vector newOutContours2 = (Vector) oldZone.getExcludingContours().clone();
            newOutContours2.add(c);
            Zone newZone2 = Zone.getZone(newInContours2, newOutContours2);

            newZones.add(newZone1);
            newZones.add(newZone2);

            // Shading passes to both halves, since together they cover the old zone.
            if (ud.containsShaded(oldZone)) {
                newShadedZones.add(newZone1);
                newShadedZones.add(newZone2);
            }

            // A spider with a foot in the old zone gets a foot in each half, so a one-footed
            // spider becomes two-footed.
            for (Iterator j = oldSpiders.iterator(); j.hasNext();) {
                Spider oldSpider = (Spider) j.next();
                if (oldSpider.getHabitat().contains(oldZone)) {
                    Vector newHabitat = (Vector) newHabitats.get(oldSpider);
                    newHabitat.add(newZone1);
                    newHabitat.add(newZone2);

                }
            }

        }

        // The new diagram keeps the old name; spiders are re-added in the old iteration order, and
        // shading is set only after every zone exists.
        UnitaryDiagram newDiagram = new UnitaryDiagram(newZones, ud.getName());
        Iterator spiderIt = oldSpiders.iterator();
        while (spiderIt.hasNext()) {
            Spider oldSpider = (Spider) spiderIt.next();
            newDiagram.addSpider((Vector) newHabitats.get(oldSpider));
        }
        newDiagram.setShadedZones(newShadedZones);
        return newDiagram;
    }

    public List equaliseZones(List diags) {
        AndCompoundDiagram and = new AndCompoundDiagram(new Vector(), "");
        and.setChildren(new Vector(diags));
        AndCompoundDiagram newAnd = (AndCompoundDiagram) equaliseZones(and);
        return newAnd.getChildren();
    }

    public Diagram equaliseZones(Diagram d) {
        // Equalising contours first gives every diagram one shared contour set, which addZone
        // needs before it accepts a zone.
        d = equaliseContours(d);
        
        if (opt.isDebug()) {
            log.reportMessage("Compute zones ...");
        }

        Set zones = new TreeSet();
        // Zones from every non-constant unitary diagram are pooled in one TreeSet, so a zone
        // several diagrams share is held once.
        computeZones(d, zones);
        if (opt.isDebug()) {
            log.reportMessage(zones.toString());
        }

        if (opt.isDebug()) {
            log.reportMessage("Add missing zones ...");
        }

        d = equaliseZones(d, zones);

        return d;
    }

    public Diagram equaliseZones(Diagram d, Set zones) {
        Diagram newDiagram = d;
        if (d instanceof UnitaryDiagram) {
            UnitaryDiagram ud = (UnitaryDiagram) d;

            if ((ud instanceof FalseDiagram) || (ud instanceof TrueDiagram)) {
                return newDiagram;
            } else {
                // Each pooled zone is offered in turn; addZone leaves a diagram unchanged when it
                // already has the zone.
                Iterator i = zones.iterator();
                while (i.hasNext()) {
                    Zone z = (Zone) i.next();
                    newDiagram = addZone((UnitaryDiagram) newDiagram, z);
                }
                return newDiagram;
            }
        } else if (d instanceof CompoundDiagram) {
            // Compound nodes are rebuilt as in the contour pass, with the same null result for
            // other compound kinds.
            CompoundDiagram cd = (CompoundDiagram) d;
            Collection children = cd.getChildren();
            Vector newChildren = new Vector();

            for (Iterator i = children.iterator(); i.hasNext();) {
                Diagram child = (Diagram) i.next();
                Diagram newChild = equaliseZones(child, zones);
                newChildren.add(newChild);
            }
            CompoundDiagram newParent = null;
            if (cd instanceof NotCompoundDiagram) {
                newParent = new NotCompoundDiagram(newChildren, "");
            } else if (cd instanceof AndCompoundDiagram) {
                newParent = new AndCompoundDiagram(newChildren, "");
            } else if (cd instanceof OrCompoundDiagram) {
                newParent = new OrCompoundDiagram(newChildren, "");
            }
            newDiagram = newParent;
            return newDiagram;
        }
        return newDiagram;
    }

    public void computeZones(Diagram d, Set zones) {
        // Unlike computeContours, zones go straight into the set, so duplicates are caught only by
        // the set's own comparison.
        if (d == null) {
            return;
        }
        if (d instanceof UnitaryDiagram) {
            if ((d instanceof TrueDiagram) || (d instanceof FalseDiagram)) {
                return;
            } else {
                UnitaryDiagram ud = (UnitaryDiagram) d;
                List zs = ud.getCloneOfZoneSet();
                for (Iterator i = zs.iterator(); i.hasNext();) {
                    Zone z = (Zone) i.next();
                    zones.add(z);
                }
                return;
            }
        } else if (d instanceof CompoundDiagram) {
            Collection children = ((CompoundDiagram) d).getChildren();
            for (Iterator i = children.iterator(); i.hasNext();) {
                Diagram child = (Diagram) i.next();
                computeZones(child, zones);
            }
            return;
        }
    }

    public UnitaryDiagram addZone(UnitaryDiagram ud, Zone z) {
        // An added zone is shaded, which matches how the checker's isShaded reads a zone the
        // diagram does not list, so the checker's verdict on that zone does not change.
        if ((ud instanceof TrueDiagram) || (ud instanceof FalseDiagram)) {
            return ud;
        }

        // if the diagram already contains the zone then do nothing
        if (ud.getCloneOfZoneSet().contains(z)) {
            return ud;
        }

        // We check if z contains contours all in ud. If not then
        // we cannot add zone z to ud
        List zAll = z.getAllContours();
        List udAll = ud.getCloneOfContourSet();
        // The two containsAll checks make this an equality of contour sets; a zone over {A} alone
        // is refused by a diagram over {A, B}.
        if (!zAll.containsAll(udAll) || !udAll.containsAll(zAll)) {
            log.reportMessage("Cannot add zone '" + z + "'");
            return ud;
        }
        UnitaryDiagram newUD = (UnitaryDiagram) ud.getClone();
        newUD.addZone(z);
        newUD.shadeZone(z);
        return newUD;
    }

}
