package rwd.rules;

import rwd.abstractsyntax.spiderdiagram.Diagram;

/**Something that can produce abstract spider diagrams, for instance at random*/
public interface DiagramGetter {
    
    /**@return a diagram*/
    public Diagram getDiagram();
}
