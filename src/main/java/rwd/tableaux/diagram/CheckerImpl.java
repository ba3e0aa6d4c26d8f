/*
 * Decides whether a spider diagram, or a pair of them, is contradictory and, for two unitary
 * diagrams, which zones clash. Quick checks on true, false, their negations and equal or mutually
 * negated operands settle many cases at once. Otherwise transform equalises contours and zones,
 * splits spiders and normalises the diagram, and scan4Cont walks the result. Conjunctions are
 * checked pair by pair through computeContradictionSet, which visits every zone of the Venn
 * diagram on the shared contours and lets isShaded, computeNoFeet and isContradiction judge each
 * one.
 */
package rwd.tableaux.diagram;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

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
import rwd.tableaux.semantic.Contradiction;
import rwd.tableaux.semantic.ContradictionImpl;
import rwd.tableaux.semantic.Options;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * This class is a realisation of the <code>Checker</code>
 * interface.
 * 
 */
public class CheckerImpl implements Checker {

    /**
     * Read for its debug flag, and handed on to every helper transform builds.
     */
    protected Options opt;

    protected ILog log;

    public CheckerImpl(Options opt, ILog log) {
        this.opt = opt;
        this.log = log;
    }

    /**
     * The constant cases come first: true and the negation of false are never contradictory, and
     * false and the negation of true always are. A unitary diagram on its own is reported as
     * consistent without looking at its zones or spiders, so only compound diagrams reach the
     * transform and scan.
     */
    public Contradiction computeContradiction(Diagram d) {
        Contradiction con = new ContradictionImpl();
        if (isTrue(d) || isNotFalse(d)) {
            con.setContradiction(false);
            return con;
        }
        if (isFalse(d) || isNotTrue(d)) {
            con.setContradiction(true);
            return con;
        }
        if (d.getClass() == UnitaryDiagram.class) {
            con.setContradiction(false);
            return con;
        }

        // scan4Cont casts every child of a conjunction to UnitaryDiagram, so the diagram must
        // first have the shape transform produces.
        d = transform(d);
        return scan4Cont(d);
    }

    /**
     * The order of the checks matters: a false operand wins over a true one, so false paired with
     * true is a contradiction. Two equal diagrams never contradict each other.
     */
    public Contradiction computeContradiction(Diagram d1, Diagram d2) {
        Contradiction con = new ContradictionImpl();

        if (isFalse(d1) || isFalse(d2) || isNotTrue(d1) || isNotTrue(d2)) {
            con.setContradiction(true);
            return con;
        }
        if (isTrue(d1) || isTrue(d2) || isNotFalse(d1) || isNotFalse(d2)) {
            con.setContradiction(false);
            return con;
        }
        if (d1.equals(d2)) {
            con.setContradiction(false);
            return con;
        }
        // A unitary diagram paired with its own negation is reported as a contradiction here.
        // Only the first child of the negation is compared.
        if (d1 instanceof UnitaryDiagram && d2 instanceof NotCompoundDiagram) {
            Diagram d2p = (Diagram) ((NotCompoundDiagram) d2).getChildren()
                    .get(0);
            if (d1.equals(d2p)) {
                con.setContradiction(true);
                return con;
            }
        }
        if (d2 instanceof UnitaryDiagram && d1 instanceof NotCompoundDiagram) {
            Diagram d1p = (Diagram) ((NotCompoundDiagram) d1).getChildren()
                    .get(0);
            if (d2.equals(d1p)) {
                con.setContradiction(true);
                return con;
            }
        }
        // A pair of unitary diagrams is settled zone by zone; when no zone clashes, the fresh
        // Contradiction is returned without setContradiction being called.
        if (d1 instanceof UnitaryDiagram && d2 instanceof UnitaryDiagram) {
            /*
             * Starts universal computation
             */
            Set zones = computeContradictionSet((UnitaryDiagram) d1,
                    (UnitaryDiagram) d2);
            if (zones.size() != 0) {
                con.setContradiction(true);
                con.setZones(zones);
            }
            return con;
        }

        // Any other pair is normalised, joined under a new unnamed conjunction and checked as one
        // diagram through computeContradiction(Diagram), which transforms it once more.
        d1 = transform(d1);
        d2 = transform(d2);

        AndCompoundDiagram and = new AndCompoundDiagram(new Vector(), "");
        and.getChildren().add(d1);
        and.getChildren().add(d2);
        transform(and);

        return computeContradiction(and);
    }

    /**
     * This method check if the input diagram has some contradiction or not.
     * 
     */
    protected Contradiction scan4Cont(Diagram d) {
        // Returns at the first case that matches: null, true and unitary diagrams give no
        // contradiction, and false gives one.
        Contradiction con = new ContradictionImpl();
        if (d == null) {
            con.setContradiction(false);
            return con;
        }
        if (d instanceof TrueDiagram) {
            con.setContradiction(false);
            return con;
        }
        if (d instanceof FalseDiagram) {
            con.setContradiction(true);
            return con;
        }
        if (d instanceof UnitaryDiagram) {
            con.setContradiction(false);
            return con;
        }
        if (d instanceof CompoundDiagram) {
            CompoundDiagram cd = (CompoundDiagram) d;
            List children = cd.getChildren();
            if (d instanceof NotCompoundDiagram) {
                Diagram child = (Diagram) children.get(0);
                // A negation is settled by checking its first child from scratch and inverting the
                // outcome with not().
                return computeContradiction(child).not();
            }
            if (d instanceof AndCompoundDiagram) {
                // Every unordered pair i < j of conjuncts is compared once, and the zones of every
                // clashing pair are merged; three conjuncts give the pairs (0,1), (0,2) and (1,2).
                // A conjunct that is not a UnitaryDiagram fails the cast with a
                // ClassCastException.
                for (int i = 0; i < children.size(); i++) {
                    Diagram di = (Diagram) children.get(i);
                    for (int j = i + 1; j < children.size(); j++) {
                        Diagram dj = (Diagram) children.get(j);
                        Contradiction temp = computeContradiction(
                                (UnitaryDiagram) di, (UnitaryDiagram) dj);

                        if (temp.isContradiction()) {
                            con.setContradiction(true);
                            con.getZones().addAll(temp.getZones());
                        }
                    }
                }
                return con;
            }
            if (d instanceof OrCompoundDiagram) {
                // A disjunction is contradictory only if every disjunct is: the first consistent
                // one ends the loop and drops the zones gathered so far. An empty disjunction
                // returns con as it was created.
                for (int i = 0; i < children.size(); i++) {
                    Diagram child = (Diagram) children.get(i);
                    Contradiction temp = scan4Cont(child);
                    if (temp.isContradiction() == false) {
                        /*
                         * Cannot find anything !!!
                         */
                        return new ContradictionImpl();
                    } else {
                        con.setContradiction(true);
                        con.getZones().addAll(temp.getZones());
                    }
                }
                return con;
            }
            return con;
        }
        return con;
    }

    /**
     * This method computes the set of zones in which the input diagram has a
     * contradiction.
     * 
     */
    protected Set computeContradictionSet(Diagram d) {
        // Gives only zones, unlike scan4Cont: null, true, false and unitary diagrams all yield an
        // empty set, so an empty result does not tell a consistent diagram apart from false.
        if (d == null) {
            return new TreeSet();
        }
        if (d instanceof TrueDiagram) {
            return new TreeSet();
        }
        if (d instanceof FalseDiagram) {
            return new TreeSet();
        }
        if (d instanceof UnitaryDiagram) {
            return new TreeSet();
        }
        if (d instanceof CompoundDiagram) {
            CompoundDiagram cd = (CompoundDiagram) d;
            List children = cd.getChildren();
            if (d instanceof NotCompoundDiagram) {
                Diagram child = (Diagram) children.get(0);
                // A negation is not inverted here; the zone set of its first child is returned as
                // it is.
                return computeContradictionSet(child);
            }
            if (d instanceof AndCompoundDiagram) {
                Set result = new TreeSet();
                // Unions the clashing zones of every pair i < j of conjuncts, each cast to
                // UnitaryDiagram as in scan4Cont.
                for (int i = 0; i < children.size(); i++) {
                    Diagram di = (Diagram) children.get(i);
                    for (int j = i + 1; j < children.size(); j++) {
                        Diagram dj = (Diagram) children.get(j);
                        Set contr = computeContradictionSet(
                                (UnitaryDiagram) di, (UnitaryDiagram) dj);
                        result.addAll(contr);
                    }
                }
                return result;
            }
            if (d instanceof OrCompoundDiagram) {
                Set result = new TreeSet();
                // Zones survive only if every disjunct yields some; the first empty set is
                // returned at once, so one clash-free disjunct empties the whole result.
                for (int i = 0; i < children.size(); i++) {
                    Diagram child = (Diagram) children.get(i);
                    Set contr = computeContradictionSet(child);

                    if (contr.size() == 0) {
                        /*
                         * Cannot find anything !!!
                         */
                        return contr;
                    } else {
                        result.addAll(contr);
                    }
                }
                return result;
            }
            return new TreeSet();
        }
        return new TreeSet();
    }

    /**
     * This method checks the contradiction of two unitary diagrams based on
     * the algorithm of the universal computation.
     * 
     * @param: ud1,
     *            ud2: Diagram to do contradiction computation.
     * 
     * @return: The set of zones in contradiction.
     */
    protected Set computeContradictionSet(UnitaryDiagram ud1,
            UnitaryDiagram ud2) {
        // The Venn zones span the union of both contour sets, so zones that either diagram leaves
        // out are visited as well. The result is a TreeSet, so zones must be mutually comparable.
        Set result = new TreeSet();
        /*
         * Compute all contours of the two input unitary diagram
         */
        Set contours = computeContours(ud1, ud2);
        /*
         * Compute all zones
         */
        List vennZones = UnitaryDiagram
                .allPossibleZones(new Vector(contours));
        // The zone lists are fetched once, outside the loop, and reused for every zone, since
        // isShaded only tests membership in them.
        List zones1 = ud1.getCloneOfZoneSet();
        List zones2 = ud2.getCloneOfZoneSet();

        for (int i = 0; i < vennZones.size(); i++) {
            Zone zone = (Zone) vennZones.get(i);

            // For example, a zone shaded in ud1 with one foot and unshaded in ud2 with two feet is
            // added to the result.
            boolean isShaded1 = isShaded(zone, ud1, zones1);
            boolean isShaded2 = isShaded(zone, ud2, zones2);

            int noFeet1 = computeNoFeet(zone, ud1);
            int noFeet2 = computeNoFeet(zone, ud2);

            boolean flag = isContradiction(isShaded1, noFeet1, isShaded2,
                    noFeet2);

            if (flag) {
                result.add(zone);
            }

            // With debugging on, every zone's inputs and verdict are logged, whether or not it
            // clashes.
            if (opt.isDebug()) {
                log.reportMessage("Check zone = " + zone);
                log.reportMessage("isShaded1(z) = " + isShaded1 + " noFeet1(z)= " + noFeet1);
                log.reportMessage("isShaded2(z) = " + isShaded2 + " noFeet2(z)= " + noFeet2);
                if (flag) {
                    log.reportMessage("CONTRADICTION");
                } else {
                    log.reportMessage("OK");
                }
            }
        }
        return result;
    }

    /**
     * Transforms the input diagram: equalises it, splits its spiders and
     * converts it to disjunctive normal form without negation.
     */
    protected Diagram transform(Diagram d) {
        Equaliser eq = new EqualiserImpl(opt, log);
        d = eq.equaliseDiagram(d);
        SpiderSplitter sp = new SpiderSplitterImpl(opt, log);
        d = sp.splitSpiders(d);
        Normaliser n = new NormaliserImpl(opt, log);
        d = n.toDNFWithoutNegation(d);
        return d;
    }

    /**
     * This method checks if a region (represented by a zone) is shaded in a
     * diagram.
     * 
     * 
     * @param: z:
     *            The region z.
     * 
     * @param: ud:
     *            The diagram.
     * 
     * @param: zones:
     *            The zone set of the diagram ud.
     * 
     * @return: The <code> Boolean </code> value of shading of the region
     *          represented by z in the diagram ud.
     */
    protected boolean isShaded(Zone z, UnitaryDiagram ud, List zones) {
        // A zone the diagram does not list, such as a Venn zone that exists only through the other
        // diagram's contours, counts as shaded; a listed zone defers to Zone.isShaded for this
        // diagram.
        if (!zones.contains(z)) {
            /*
             * If z not in the zones, it should be in ud shaded!
             */
            return true;
        }
        /*
         * Return the shading information of z
         */
        return z.isShaded(ud);
    }

    /**
     * This method counts the spiders of a diagram that have a foot in the
     * region represented by a Zone.
     * 
     */
    protected int computeNoFeet(Zone z, UnitaryDiagram ud) {
        // A spider counts once for each zone of its habitat, so a spider with feet in zones a and
        // b adds one to the count of both.
        int noFeet = 0;
        Vector spiders = ud.getSpiders();
        for (int i = 0; i < spiders.size(); i++) {
            Spider s = (Spider) spiders.get(i);
            if (s.getHabitat().contains(z)) {
                noFeet++;
            }
        }
        return noFeet;
    }

    /**
     * This method implements the core contradiction checking part of the
     * universal computation.
     * 
     * @return: <code> Boolean </code> value of contradiction.
     */
    protected boolean isContradiction(boolean isShaded1, int noFeet1,
            boolean isShaded2, int noFeet2) {
        // In effect, a shaded zone holds exactly its foot count and an unshaded zone holds at
        // least that many. Two shaded zones clash when their counts differ (2 against 3 clashes, 0
        // against 0 does not). When only ud1 is shaded, the zones clash just when noFeet1 <
        // noFeet2, for example 1 against 2, and the case for ud2 is symmetric. Two unshaded zones
        // never clash.
        boolean isCont = false;
        if (isShaded1 && isShaded2) {
            if (noFeet1 == 0 && noFeet2 == 0) {
                isCont = false;
            }
            if (noFeet1 == 0 && noFeet2 != 0) {
                isCont = true;
            }
            if (noFeet1 != 0 && noFeet2 == 0) {
                isCont = true;
            }
            if (noFeet1 != 0 && noFeet2 != 0) {
                isCont = (noFeet1 != noFeet2);
            }
        } else if (isShaded1 && !isShaded2) {
            if (noFeet1 == 0 && noFeet2 == 0) {
                isCont = false;
            }
            if (noFeet1 == 0 && noFeet2 != 0) {
                isCont = true;
            }
            if (noFeet1 != 0 && noFeet2 == 0) {
                isCont = false;
            }
            if (noFeet1 != 0 && noFeet2 != 0) {
                isCont = (noFeet1 < noFeet2);
            }
        } else if (!isShaded1 && isShaded2) {
            if (noFeet1 == 0 && noFeet2 == 0) {
                isCont = false;
            }
            if (noFeet1 == 0 && noFeet2 != 0) {
                isCont = false;
            }
            if (noFeet1 != 0 && noFeet2 == 0) {
                isCont = true;
            }
            if (noFeet1 != 0 && noFeet2 != 0) {
                isCont = (noFeet2 < noFeet1);
            }
        } else {
            isCont = false;
        }
        return isCont;
    }

    private boolean isTrue(Diagram d) {
        return d instanceof TrueDiagram;
    }

    private boolean isFalse(Diagram d) {
        return d instanceof FalseDiagram;
    }

    /**
     * Like isNotFalse, this looks only at the first child of a negation.
     */
    private boolean isNotTrue(Diagram d) {
        if (d instanceof NotCompoundDiagram) {
            NotCompoundDiagram cd = (NotCompoundDiagram) d;
            Diagram left = (Diagram) cd.getChildren().get(0);
            if (left instanceof TrueDiagram) {
                return true;
            }
        }
        return false;
    }

    private boolean isNotFalse(Diagram d) {
        if (d instanceof NotCompoundDiagram) {
            NotCompoundDiagram cd = (NotCompoundDiagram) d;
            Diagram left = (Diagram) cd.getChildren().get(0);
            if (left instanceof FalseDiagram) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method computes the contour set of two unitary diagram merged as a
     * compound diagram.
     * 
     * @param: d1,
     *            d2: The two diagrams to get contours.
     * 
     * @return: Set of contours.
     */
    private Set computeContours(UnitaryDiagram d1, UnitaryDiagram d2) {
        // The TreeSet holds a contour found in both diagrams only once and keeps the contours in
        // sorted order, and that order is what allPossibleZones receives.
        Set contours = new TreeSet();
        contours.addAll(d1.getCloneOfContourSet());
        contours.addAll(d2.getCloneOfContourSet());
        return contours;
    }

}
