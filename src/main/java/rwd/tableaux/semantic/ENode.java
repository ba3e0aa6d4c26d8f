package rwd.tableaux.semantic;

import java.util.List;

import rwd.abstractsyntax.eulerdiagram.Zone;

/**
 * A tableau node: a list of diagrams that hold together.
 */
public interface ENode {

	/** Whether the node needs no further expansion. */
	public boolean isLeaf();

	/** Whether every diagram is an atom or a negated atom. */
	public boolean allDiagramsAreLiterals();

	/** Whether every diagram has exactly the given contours. */
	public boolean allDiagramsContainContours(List contours);

	/** Whether every diagram has the given zone. */
	public boolean allDiagramsContainZone(Zone z);

	/** Whether every spider has a single foot. */
	public boolean allSpidersHaveOneFoot();

	/** The contradiction of a leaf, with its zones; an empty one for other nodes. */
	public Contradiction computeContradiction();

	/** Expands the first compound diagram and returns the child nodes; empty if none. */
	public List expand();

	public boolean isObviousTrueCase();

	public boolean isObviousFalseCase();

	/**
	 * The renderer computes a node's contradiction once and caches it, which assumes this list
	 * never changes.
	 */
	public List getDiagrams();

	/**
	 * The renderer shows no rule while this is null or UNDEFINED.
	 */
	public OperationKind getOperationKind();

	public void setOperationKind(OperationKind kind);
}
