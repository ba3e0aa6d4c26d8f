package rwd.views.abstracttoconcrete.converting;

import rwd.concretesyntax.eulerdiagram.AEDVZone;
import rwd.concretesyntax.eulerdiagram.AEDView;
import rwd.views.graph.BlockGraph;
import rwd.views.graph.BlockTree;

/**
 * The result for a diagram split into blocks: one view per block of the block tree, merged into
 * a single view, each child block drawn in a rectangle of its parent's zone.
 */
public class CompositeResult implements DrawableResult {
	
	private AEDVZone root;
	
	public CompositeResult(BlockTree bt) {
		// The root zone is built from the top block, so every block's view is looked up from it.
		root = new AEDVZone(bt.top());
	}
	
	/**
	 * Gives the view drawn for the block bg; false if bg is not a block of the tree.
	 */
	public boolean add(AEDView view, BlockGraph bg) {
		// The search for bg's block starts at the root zone.
		return root.add(view, bg);
	}
	
	public AEDView getAEDV() {
		return root.getAEDView();
	}
	
	public String toString() {
		return "composite result " + root;
	}
}
