package rwd.tableaux.diagram;

import rwd.abstractsyntax.spiderdiagram.Diagram;

/**
 * Turns a compound diagram into a disjunction of clauses.
 */
public interface Normaliser {

    /**
     * Returns d in disjunctive normal form.
     */
    public Diagram toDNF(Diagram d);

    /**
     * Returns d in disjunctive normal form in which no negation is left.
     */
    public Diagram toDNFWithoutNegation(Diagram d);
}
