/*
 * Computes a directed dependence relation between the spiders of a constraint diagram and stores
 * it in a Graph whose nodes are the diagram's concrete spiders. The constructor refreshes the
 * diagram's zones and then applies five rules in turn. Each rule only sets edges, so no rule can
 * undo an edge that an earlier rule added. The rules use static and helper queries: rbig and
 * rsmall build variant zones around a contour, dc picks out derived contours, and
 * potentialArrowConsequences and potentialShadedZonesConsequences collect what a spider can reach
 * through arrows and shading. toString prints the resulting edges.
 */
package rwd.ocl.constraintdiagram;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.spiderdiagram.ConcreteSpider;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

/**
 * Builds a dependence graph between the spiders of a constraint diagram.
 */
public class DependenceGraph {

    protected ConcreteUnitaryDiagram cud;
    /**
     * An edge s->t is stored by node position; positions follow the order in which
     * cud.getConcreteSpiders() was iterated at construction.
     */
    protected Graph graph;

    public DependenceGraph (ConcreteUnitaryDiagram cud) {
        this.cud = cud;
        // The zones are refreshed before the rules run, because every rule below reads zones, feet
        // or shading from cud.
        cud.refreshZones(false);
        // The Vector copy fixes the node list and the size of the matrix, so spiders added to cud
        // afterwards are not nodes of this graph.
        graph = new Graph(new Vector(cud.getConcreteSpiders()));
        addPairsRule1(cud, graph);
        addPairsRule2(cud, graph);
        addPairsRule3(cud, graph);
        addPairsRule4(cud, graph);
        addPairsRule5(cud, graph);
    }

    protected void addPairsRule1(ConcreteUnitaryDiagram cud, Graph graph) {
        // if h(s1) ^ h(s2) /= {} then is_connected(s1,s2) and is_connected(s2,s1)
        List spiders = graph.getNodes();
        // Only pairs with j > i are checked, so each unordered pair is tested once and no spider
        // is paired with itself; a shared habitat zone gives edges in both directions.
        for(int i = 0; i < spiders.size(); i++)  {
            ConcreteSpider s = (ConcreteSpider) spiders.get(i);
            Spider as1 = s.getAbstractSpider(cud);
            List habitat1 = as1.getHabitat();
            for (int j = i + 1; j < spiders.size(); j++) {
                ConcreteSpider t = (ConcreteSpider) spiders.get(j);
                Spider as2 = t.getAbstractSpider(cud);
                List habitat2 = as2.getHabitat();
                habitat2.retainAll(habitat1);
                if (habitat2.size() != 0) {
                    graph.addPair(s, t);
                    graph.addPair(t, s);
                }
            }
        }
    }

    protected void addPairsRule2(ConcreteUnitaryDiagram cud, Graph graph) {
        // if there is an arrow s1 -> s2 then is_connected(s1, s2)
        Graph rel = new Graph(graph.getNodes());
        // rel is built on the same node list as graph, so node positions agree when its edges are
        // copied over below.
        List arrows = cud.getArcSet().getArcs();
        for (int i = 0; i < arrows.size(); i++) {
            ConcreteArc arc = (ConcreteArc) arrows.get(i);
            DiagramItem source = arc.getSource();
            DiagramItem target = arc.getTarget();
            // Only arrows from a foot to a foot count in this rule; an arrow whose source or
            // target is any other diagram item is ignored here.
            if ((source instanceof ConcreteSpiderFoot)
                                &&
                ((target instanceof ConcreteSpiderFoot))
            ) {
                ConcreteSpider s = cud.getConcreteSpider((ConcreteSpiderFoot) source);
                ConcreteSpider t = cud.getConcreteSpider((ConcreteSpiderFoot) target);
                // Arrows between two feet of one spider are skipped, so this rule never adds a
                // direct self-edge.
                if (s != t)
                    rel.addPair(s, t);
            }
        }
        // The closure adds indirect dependence: arrows s1->s2 and s2->s3 also give s1->s3. A cycle
        // such as s1->s2->s1 still produces s1->s1, even though direct self-arrows were skipped.
        rel = rel.closure(); // model this as directed rel, calc closure
        List nodes = rel.getNodes();
        // Every edge of the closed relation is copied into graph in the direction of the arrows;
        // unlike rule 1, no reverse edge is added.
        for (int i = 0; i < nodes.size(); i++) {
            Object s = nodes.get(i);
            List ts = rel.getNodes(s);
            for (int j = 0; j < ts.size(); j++) {
                Object t = ts.get(j);
                graph.addPair(s, t);
            }
        }
    }

    /**
     * Rule 3 connects t to s1 when a derived contour of s1's minimal-habitat zones is the
     * target of an arrow reachable from t.
     */
    protected void addPairsRule3(ConcreteUnitaryDiagram cud, Graph graph) {
        // if potential_arrow_consequences(t, d) = s -> c_10 then is_connected(t,s)
        List spiders = new Vector(cud.getConcreteSpiders());
        // Every ordered pair (s1, t) with s1 different from t is visited, so both directions of
        // each pair are tested.
        for(int i = 0; i < spiders.size(); i++)  {
            ConcreteSpider s1 = (ConcreteSpider) spiders.get(i);
            // the contours of the zones of s1's minimal habitat
            List min = new Vector();
            // min gathers the containing polygonals of every zone that a foot of s1 lies in;
            // repeats are kept when two feet share a zone.
            for (Iterator z = minimalHabitat(s1, cud).iterator(); z.hasNext();)
                min.addAll(((ConcreteZone) z.next()).getContainingPolygonals());
            for (int j = 0; j < spiders.size(); j ++) {
                if (i == j)
                    continue;
                ConcreteSpider t = (ConcreteSpider) spiders.get(j);
                // t's arrow consequences are recomputed for each s1; only an arrow whose target is
                // one of the derived contours in min creates the edge t->s1.
                List tArrows = new Vector(potentialArrowConsequences(t, cud));
                for (int k = 0; k < min.size(); k ++) {
                    Object obj = min.get(k);
                    if (obj instanceof ConcreteContour) {
                        ConcreteContour c = (ConcreteContour) obj;
                        if (c.isDerived()) {
                            for (int l = 0; l < tArrows.size(); l ++) {
                                ConcreteArc arrow = (ConcreteArc) tArrows.get(l);
                                DiagramItem target = arrow.getTarget();
                                // The comparison is by identity, so the arrow target must be the
                                // very contour object found in the zone.
                                if(target == c) {
                                    // Several matching arrows set the same edge again, which
                                    // leaves the result unchanged.
                                    graph.addPair(t, s1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    protected void addPairsRule4(ConcreteUnitaryDiagram cud, Graph graph) {
        /*
           * if potential_arrow_consequences(s1,d) = s1 -> c_1
           * ^ potential_arrow_consequences(s2,d) = s2 -> c_2
           * ^ dc(r_small(c_2,d)) = c_1
           * then is_connected(s1,s2)
           * and similar using r_big (c_2,d)
           */
        List spiders = new Vector(cud.getConcreteSpiders());
        for(int i = 0; i < spiders.size(); i++)  {
            ConcreteSpider s = (ConcreteSpider) spiders.get(i);
            List sArrows = new Vector(potentialArrowConsequences(s, cud));
            // Ordered pairs (s, t) with s different from t are visited; only arrows of s and of t
            // that end on derived contours take part.
            for (int j = 0; j < spiders.size(); j ++) {
                if (i == j)
                    continue;
                ConcreteSpider t = (ConcreteSpider) spiders.get(j);
                List tArrows = new Vector(potentialArrowConsequences(t, cud));
                for (int si = 0; si < sArrows.size(); si ++) {
                    ConcreteArc sArrow = (ConcreteArc) sArrows.get(si);
                    DiagramItem sTarget = sArrow.getTarget();
                    if (sTarget instanceof ConcreteContour && ((ConcreteContour) sTarget).isDerived()) {
                        for (int ti = 0; ti < tArrows.size(); ti ++) {
                            ConcreteArc tArrow = (ConcreteArc) tArrows.get(ti);
                            DiagramItem tTarget = tArrow.getTarget();
                            if (tTarget instanceof ConcreteContour && ((ConcreteContour) tTarget).isDerived()) {
                                // Suppose t's arrow targets the derived contour c2. rsmall(c2)
                                // gives the zones, absent from the diagram, that are obtained by
                                // moving c2 from the inside to the outside. If s's target c1 is a
                                // derived contour bounding one of those zones, the edge s->t is
                                // added.
                                if(dc(rsmall((ConcreteContour) tTarget, cud)).contains(sTarget))
                                    graph.addPair(s, t);
                                // The same test is made on rbig(c2), the zones inside c2 with c2
                                // dropped; either test alone is enough to add s->t.
                                if(dc(rbig((ConcreteContour) tTarget, cud)).contains(sTarget))
                                    graph.addPair(s, t);
                            }
                        }
                    }
                }
            }
        }
    }

    protected void addPairsRule5(ConcreteUnitaryDiagram cud, Graph graph) {
        // if potential_shaded_zones_consequences(s_1,d) ^ potential_shaded_zones_consequences(s_2,d) /= {} then is_connected(s_1,s_2)
        List spiders = new Vector(cud.getConcreteSpiders());
        for(int i = 0; i < spiders.size(); i++)  {
            ConcreteSpider s = (ConcreteSpider) spiders.get(i);
            List sZones = new Vector(potentialShadedZonesConsequences(s, cud));
            // Like rule 1, only pairs with j > i are tested and edges go both ways.
            for (int j = i + 1; j < spiders.size(); j ++) {
                ConcreteSpider t = (ConcreteSpider) spiders.get(j);
                List tZones = new Vector(potentialShadedZonesConsequences(t, cud));
                // tZones is a new Vector, so retainAll narrows only this copy, leaving the zones
                // shared with s.
                tZones.retainAll(sZones);
                if (tZones.size() != 0) {
                    graph.addPair(s, t);
                    graph.addPair(t, s);
                }
            }
        }
    }

    /**
     * Returns the zone that cud gives for each foot of s, in foot order; there is one entry per
     * foot, so a zone appears twice if two feet share it.
     */
    protected List minimalHabitat(ConcreteSpider s, ConcreteUnitaryDiagram cud) {
        List res = new Vector();
        List feet = new Vector(s.getFeet());
        for (int i = 0; i < feet.size(); i ++) {
            ConcreteSpiderFoot foot = (ConcreteSpiderFoot) feet.get(i);
            ConcreteZone cz = cud.getConcreteZone(foot);
            res.add(cz);
        }
        return res;
    }

    /**
     * For each rbig zone of c, builds a copy with c on the excluding side and keeps it only when
     * the diagram has no zone with exactly those containing and excluding sets. For example, a
     * zone with inside {A, c} and outside {B} gives inside {A} and outside {B} from rbig, then the
     * candidate inside {A} and outside {B, c}. That candidate is returned only if no such zone
     * exists in the diagram.
     */
    public static Set rsmall(ConcreteContour c, ConcreteUnitaryDiagram cud) {
        List rbig = new Vector(rbig(c, cud));
        Set res = new LinkedHashSet();
        List zones = new Vector(cud.getConcreteZones());
        for (int i = 0; i < rbig.size(); i ++) {
            ConcreteZone cz =(ConcreteZone) rbig.get(i);
            Vector newCPolys = new Vector();
            newCPolys.addAll(cz.getContainingPolygonals());
            Vector newEPolys = new Vector();
            newEPolys.addAll(cz.getExcludingPolygonals());
            ConcreteZone shallowCopy = new ConcreteZone(newCPolys, newEPolys);
            ConcreteZone zexc = shallowCopy;

            // rbig has already removed c from the containing side; the next line puts c on the
            // excluding side.
            zexc.getContainingPolygonals().remove(c);
            zexc.getExcludingPolygonals().add(c);
            // The candidate is compared against the diagram's own zones, which were captured once
            // in zones above.
            if (!isZone(zexc,zones))
                res.add(zexc);
        }
        return res;
    }

    /**
     * Returns true when some zone has the same containing and the same excluding polygonals as
     * zexc. Each side is compared with containsAll in both directions, so order and repeats do not
     * matter. Returns false for an empty collection.
     */
    protected static boolean isZone(ConcreteZone zexc, Collection zones) {
        List cPolys1 = zexc.getContainingPolygonals();
        List ePolys1 = zexc.getExcludingPolygonals();
        for (Iterator i = zones.iterator(); i.hasNext();) {
            ConcreteZone z = (ConcreteZone) i.next();
            List cPolys2 = z.getContainingPolygonals();
            List ePolys2 = z.getExcludingPolygonals();
            boolean b1 = (cPolys2.containsAll(cPolys1)) && cPolys1.containsAll(cPolys2);
            boolean b2 = ePolys2.containsAll(ePolys1) && ePolys1.containsAll(ePolys2);
            if (b1 && b2)
                return true;
        }
        return false;
    }

    /**
     * For every diagram zone whose containing polygonals include c, returns a copy with c dropped
     * from the containing side and the excluding side unchanged. For example, inside {A, c} with
     * outside {B} gives inside {A} with outside {B}. Zones that do not lie inside c contribute
     * nothing.
     */
    public static Set rbig(ConcreteContour c, ConcreteUnitaryDiagram cud) {
        Set res = new LinkedHashSet();
        List zones = new Vector(cud.getConcreteZones());
        for(int i = 0; i < zones.size(); i ++) {
            ConcreteZone cz =(ConcreteZone) zones.get(i);
            List polys = cz.getContainingPolygonals();
            if (polys.contains(c)) {
                Vector newCPolys = new Vector();
                newCPolys.addAll(cz.getContainingPolygonals());
                Vector newEPolys = new Vector();
                newEPolys.addAll(cz.getExcludingPolygonals());
                ConcreteZone shallowClone = new ConcreteZone(newCPolys, newEPolys);
                ConcreteZone zbig = shallowClone;

                zbig.getContainingPolygonals().remove(c);
                res.add(zbig);
            }
        }
        return res;
    }

    /**
     * Returns the derived contours that bound the given zones; items that are not zones are
     * dropped.
     */
    protected Set dc(Collection c) {
        // The LinkedHashSet keeps contours in first-seen order and holds a contour shared by
        // several zones only once.
        Set res = new LinkedHashSet();

        for(Iterator i = c.iterator(); i.hasNext();)  {
            Object obj = i.next();
            if(obj instanceof ConcreteZone) {
                List cs = ((ConcreteZone) obj).getAllPolygonals();
                for(int j = 0; j < cs.size(); j ++) {
                    Object obj1 = cs.get(j);
                    if(obj1 instanceof ConcreteContour &&
                            ((ConcreteContour) obj1).isDerived()) {
                        res.add(obj1);
                    }
                }
            }
        }
        return res;
    }

    /**
     * Returns a set of all Arrows associated with this spider
     */
    public static Set potentialArrowConsequences(ConcreteSpider sp, ConcreteUnitaryDiagram cud) {
        // res collects the arcs that are found; items holds the feet and other diagram items from
        // which arcs are followed.
        Set res = new LinkedHashSet();

        Set items = new LinkedHashSet();
        // Seeds items with every foot of sp.
        addItem(items, sp);
        List arrows = new Vector(cud.getConcreteArcs());

        int tempSize;
        // Each pass adds every arc whose source is in items. When an arc's target is a foot, all
        // feet of that foot's spider join items, so arcs leaving that spider are followed on the
        // same or a later pass. The loop stops after a pass that adds no new arc, and res can
        // never grow past the number of arcs. For example, arc a1 runs from sp to a foot of t, and
        // arc a2 runs from t to contour c. a1 is found, t's feet join items, a2 is found, and the
        // next pass adds nothing.
        do {
            tempSize = res.size();
            for (int j = 0; j < arrows.size(); j ++)
                {
                ConcreteArc arc = (ConcreteArc) arrows.get(j);
                DiagramItem source = arc.getSource();

                if(items.contains(source)) {
                    Object target = arc.getTarget();
                    if(target instanceof ConcreteSpiderFoot)
                        addItem(items, cud.getConcreteSpider((ConcreteSpiderFoot) target));
                    res.add(arc);
                }
            }

        } while(tempSize != res.size());

        // Also adds arcs that end on one of sp's own feet; this is one step only, and the sources
        // of these arcs are not followed.
        for(int j = 0; j < arrows.size(); j ++) {
            ConcreteArc arc = (ConcreteArc) arrows.get(j);
            Object target = arc.getTarget();
            if(sp.getFeet().contains(target))
                res.add(arc);
        }

        return res;
    }
    /**
     * A spider is expanded into its feet; any other item is added as it is. The same set that was
     * passed in is returned.
     */
    protected static Set addItem(Set s, Object item) {
        if(item instanceof ConcreteSpider)
            s.addAll(((ConcreteSpider) item).getFeet());
        else
            s.add(item);
        return s;
    }


    /**
     * Collects the shaded zones of sp's own feet, plus every shaded zone that has a derived
     * contour among its polygonals which is the target of one of sp's potential arrow
     * consequences.
     */
    public static Set potentialShadedZonesConsequences(ConcreteSpider s, ConcreteUnitaryDiagram cud) {
        Set res = new LinkedHashSet();
        List feet = new Vector(s.getFeet());

        for(int i = 0; i < feet.size(); i ++) {
            ConcreteSpiderFoot foot = (ConcreteSpiderFoot) feet.get(i);
            ConcreteZone cz = cud.getConcreteZone(foot);
            if (cz.isShaded())
                res.add(cz);
        }

        List arrows = new Vector(potentialArrowConsequences(s, cud));
        List zones = new Vector(cud.getConcreteZones());
        for (int i = 0; i < zones.size(); i ++) {
            ConcreteZone cz = (ConcreteZone) zones.get(i);
            if(cz.isShaded()) {
                List contours = cz.getAllPolygonals();
                for (int j = 0; j < contours.size(); j ++) {
                    Object obj = contours.get(j);
                    if(obj instanceof ConcreteContour) {
                        ConcreteContour c = (ConcreteContour) obj;
                        if (c.isDerived()) {
                            for (int k = 0; k < arrows.size(); k ++) {
                                ConcreteArc arrow = (ConcreteArc) arrows.get(k);
                                DiagramItem target = arrow.getTarget();
                                // Identity comparison again: the arrow must end on this very
                                // contour.
                                if(target == c)
                                    res.add(cz);
                            }
                        }
                    }
                }
            }
        }

        return res;
    }

    /**
     * Produces one "(label1, label2)" line per edge, row by row in node order, and an empty string
     * when there are no edges. It reads graph's n and edges fields directly.
     */
    public String toString()  {
        String res = "";
        int n = graph.n;
        List nodes = graph.getNodes();
        for(int i = 0; i < n; i ++) {
            ConcreteSpider sp1 = (ConcreteSpider) nodes.get(i);
            String label1 = sp1.getLabel();
            for(int j = 0; j < n; j ++)
                if(graph.edges[i][j]) {
                    ConcreteSpider sp2 = (ConcreteSpider) nodes.get(j);
                    String label2 = sp2.getLabel();
                    res = (new StringBuilder()).append(res).append("(").append(label1).append(", ").append(label2).append(")\n").toString();
                }

        }
        return res;
    }

}
