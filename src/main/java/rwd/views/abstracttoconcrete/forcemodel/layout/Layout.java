package rwd.views.abstracttoconcrete.forcemodel.layout;

import rwd.views.abstracttoconcrete.forcemodel.Graph;

/**
 * A way of placing the nodes of a force-model graph: apply sets each node's x and y.
 */
public interface Layout {

    /**
     * Results land on g's own Node objects; nothing is returned.
     */
    public void apply(Graph g);
}
