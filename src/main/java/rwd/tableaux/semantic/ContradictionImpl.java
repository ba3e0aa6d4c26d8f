/*
 * Holds a contradiction flag and a sorted set of zones that callers fill through getZones; not
 * builds a new object with the flag flipped.
 */
package rwd.tableaux.semantic;

import java.util.Set;
import java.util.TreeSet;

/**
 * Starts as no contradiction with an empty, sorted zone set.
 */
public class ContradictionImpl implements Contradiction {

	public boolean isContradiction() {
		return isContradiction;
	}

	public void setContradiction(boolean isContradiction) {
		this.isContradiction = isContradiction;
	}

	public Set getZones() {
		return zones;
	}

	public void setZones(Set zones) {
		this.zones = zones;
	}

	public Contradiction not() {
		Contradiction con = new ContradictionImpl();
		con.setContradiction(!isContradiction);
		// The zones are added to the new object's own set, so it does not share this one.
		con.getZones().addAll(zones);
		return con;
	}

	protected boolean isContradiction = false;
	protected Set zones = new TreeSet();
}
