package rwd.views.graph;

/**
 * The tree of blocks (biconnected pieces) of a graph, joined at its cut nodes. The root is the
 * first node of the graph, which for a dual graph is the zone outside all contours.
 */
public class BlockTree {

    private BlockNode top;

    public BlockTree(Graph g) {
	// All the work of building the tree is in the BlockNode made from g.
	top = new BlockNode(g);
    }

    public BlockNode top() { return top; }
}
