package rwd.tableaux.diagram;

import java.util.List;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.tableaux.semantic.Options;
import rwd.tableaux.syntax.ast.LogicalExp;

/**
 * Converts a logical expression over diagram names into a compound spider diagram.
 */
public interface Expression2Diagram {

    /**
     * Builds the diagram for exp; the atoms name unitary diagrams of the concrete diagrams in
     * diags. An unknown name throws an exception.
     */
    public Diagram convert(LogicalExp exp, List diags, Options opt)
        throws Exception;
}
