package rwd.views.graph;

import rwd.concretesyntax.ConcreteDiagram;

/**
 * A point in the plane for a node.
 */
public class Position {
	
	private double x;
	private double y;
	
	public Position(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public double getX() {
		return x;
	}
	
	public double getY() {
		return y;
	}
	
	/**
	 * Orders positions by their angle round the origin, from the positive x axis towards positive y,
	 * so those made by getRadialPosition sort by their number and (SCALE, 0) comes first. Equal
	 * angles are ordered by x, then y.
	 */
	public int compare(Position p) {
		double a = angle();
		double b = p.angle();
		if (a < b) return -1;
		if (a > b) return 1;
		// Equal angles arise on one ray, e.g. (1,1) and (2,2); the tie-breaks keep the order
		// total.
		if (x < p.x) return -1;
		if (x > p.x) return 1;
		if (y < p.y) return -1;
		if (y > p.y) return 1;
		return 0;
	}
	
	private double angle() {
		double a = Math.atan2(y, x);
		// Maps atan2's range (-pi, pi] onto [0, 2 pi), so (0, -1) gives 3 pi/2 and sorts after
		// (-1, 0).
		return a < 0 ? a + 2 * Math.PI : a;
	}
	
	/**
	 * Returns position posNumber of totalNum evenly spaced round the circle of radius
	 * ConcreteDiagram.SCALE about the origin, turned by angleOffset radians. Position 0 of 8 is
	 * (SCALE, 0) and position 1 is about (0.707 SCALE, 0.707 SCALE).
	 */
	public static Position getRadialPosition(int posNumber, int totalNum, double angleOffset) {
		// 2 * Math.PI is evaluated first, so the division is done in double: position 3 of 8 gives
		// 3 pi/4, not 0.
		double angle = 2 * Math.PI * posNumber / totalNum + angleOffset;
		return new Position(ConcreteDiagram.SCALE * Math.cos(angle), ConcreteDiagram.SCALE * Math.sin(angle));
	}
}
