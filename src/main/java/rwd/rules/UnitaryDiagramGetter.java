package rwd.rules;

import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;

/**Something that can produce unitary spider diagrams, for instance at random*/
public interface UnitaryDiagramGetter {
    
    /**@return a unitary diagram*/
    public UnitaryDiagram getDiagram();
}
