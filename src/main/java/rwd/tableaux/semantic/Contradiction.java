package rwd.tableaux.semantic;

import java.util.Set;

/**
 * Result of a contradiction check: whether there is a contradiction and the zones where it lies.
 */
public interface Contradiction {

	public boolean isContradiction();

	public void setContradiction(boolean isContradiction);

	/** The zones of the contradiction; never null, and callers add to it. */
	public Set getZones();

	/**
	 * Replaces the set, and callers then add to the new one through getZones.
	 */
	public void setZones(Set zones);

	/** Returns a contradiction with the opposite flag and the same zones. */
	public Contradiction not();
}
