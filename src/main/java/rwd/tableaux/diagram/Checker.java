package rwd.tableaux.diagram;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.tableaux.semantic.Contradiction;

/**
 * Decides whether diagrams are contradictory and in which zones.
 */
public interface Checker {

    /**
     * Returns the contradiction found in the single diagram d.
     */
    public Contradiction computeContradiction(Diagram d);

    /**
     * Returns the contradiction between d1 and d2, with the zones where they disagree.
     */
    public Contradiction computeContradiction(Diagram d1, Diagram d2);
}
