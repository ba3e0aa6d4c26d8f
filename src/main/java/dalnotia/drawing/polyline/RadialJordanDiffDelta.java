/*
 * Gives each face of a radial drawing the area listed in pops by extending rays, visiting faces in
 * the topological order of the dual. The first face gets one fixed extension from
 * getPolygonRadius, and each later face with a nonempty label spans rays i..j between its two
 * outgoing dual edges. Such a face pulls its rays to a common radius when that adds at most its
 * area. Otherwise it moves each ray a fraction t of its gap to 1.1 times the longest ray, and
 * layoutFace receives these extensions through Delta objects.
 */
package dalnotia.drawing.polyline;

import java.awt.geom.Point2D;

import dalnotia.algorithms.graph.DagTS;
import dalnotia.drawing.Populations;
import dalnotia.drawing.Rays;
import dalnotia.drawing.VertexOrdering;
import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.ROJordan;
import dalnotia.graph.ROJordanDual;

public class RadialJordanDiffDelta extends AbstractRadialJordanLayout {
	private Populations pops;

	private class FixedDelta extends AbstractRadialJordanLayout.Delta {
		private double delta;

		FixedDelta(final double value) {
			delta = value;
		}

		@Override
		double compute(final int r) {
			return delta;
		}
	}

	/**
	 * Moves ray r by t times its gap to rmax: rmax 10, length 4 and t 0.5 give 3, and t 1 puts
	 * every ray's end at rmax.
	 */
	private class DiffDelta extends AbstractRadialJordanLayout.Delta {
		private double rmax;
		private double t;

		DiffDelta(final double rmax, final double t) {
			this.rmax = rmax;
			this.t = t;
		}

		@Override
		double compute(final int r) {
			return (rmax - rays.getLen(r)) * t;
		}
	}

	public RadialJordanDiffDelta(final ROJordan G, final ROJordanDual D, final VertexOrdering order, final Rays rays,
			final Populations pops) {
		super(G, D, order, rays);

		this.pops = pops;

		// The face at v1 of the first edge is the center; later faces follow in topological order,
		// so each comes after its predecessors in the dual.
		EdgeIter iter = new DagTS(D).getV();
		Edge e = iter.beg();

		layoutCenterFace(e.v1());
		e = iter.next();
		while (!iter.end()) {
			layoutPerimeterFace(e.v1());
			e = iter.next();
		} // while
	} // RadialJordanDiffDelta

	private void layoutCenterFace(final int f) {
		double A = pops.get(f); // area of face required
		double delta = getPolygonRadius(A);
		layoutFace(f, new RadialJordanDiffDelta.FixedDelta(delta));
	} // layoutCenterFace

	private void layoutPerimeterFace(final int f) {
		if (D.getVLabel(f).cardinality() == 0) {
			return;
		} // if

		// compute area of face f
		double A = pops.get(f);

		// find two outward edges
		Edge in_e = D.getE(f, 1).beg();
		Edge out_ei = D.getE(f, 2, 0, in_e.id()).beg();
		Edge out_ej = D.getE(f, 2, 1, in_e.id()).beg();

		// find valid rays
		int i = order.getStep(G.getEdge(out_ei.id()).v0());
		int j = order.getStep(G.getEdge(out_ej.id()).v1());
		int n = rays.getNumRays();
		// Wrap the range so i..j counts upward past the last ray: with n = 8, i = 6 and j = 2, j
		// becomes 10.
		if (j <= i) {
			j += n;
		}

		// try equidistant rays
		double rmax = maxLen(i, j);
		// If moving every ray to rmax adds at most A, a common radius that holds the current area
		// plus A gives the exact area.
		if (getSectorArea(i, j, rmax) - getSectorArea(i, j) <= A) {
			double rad = getSectorRadius(A + getSectorArea(i, j), i, j);
			layoutFace(f, new RadialJordanDiffDelta.DiffDelta(rad, 1));
			return;
		} // if

		// equidistant too big, permit non-equidistant scaling
		double t = getSectorCoeff(A, i, j, rmax);
		layoutFace(f, new RadialJordanDiffDelta.DiffDelta(rmax, t));
	} // layoutPerimeterFace

	/**
	 * Lengths 3, 5 and 4 give 5.5, so every ray in range keeps a positive gap to the result.
	 */
	private double maxLen(final int i, final int j) {
		double rmax = rays.getLen(i);
		for (int k = i + 1; k <= j; k++) {
			if (rays.getLen(k) > rmax) {
				rmax = rays.getLen(k);
			} // if
		} // for
		return 1.1 * rmax;
	} // maxLen

	/**
	 * The shoelace cross products of the moved endpoints form a quadratic in t: a holds the t²
	 * terms and b the linear ones, while c = 2A because the sum is twice the area; only the
	 * interior rays i+1..j-1 carry gaps.
	 */
	private double getSectorCoeff(final double A, final int i, final int j, final double rmax) {
		double a = sumAt(i + 1, j - 2, rmax);
		double b = sumBt(i, j - 2, rmax) + sumCt(i + 1, j - 1, rmax);
		double c = 2 * A;
		double t = getPosRoot(a, b, c);
		return t;
	} // getSectorCoeff

	private double sumAt(final int i, final int j, final double rmax) {
		double sum = 0;
		for (int k = i; k <= j; k++) {
			sum += (rmax - rays.getLen(k)) * (rmax - rays.getLen(k + 1)) * Math.sin(rays.getAngle(k + 1) - rays.getAngle(k));
		} // for
		return sum;
	} // sumAt

	/**
	 * Linear terms: endpoint k crossed with ray k+1's unit direction, times ray k+1's gap.
	 */
	private double sumBt(final int i, final int j, final double rmax) {
		double sum = 0;
		for (int k = i; k <= j; k++) {
			Point2D v_k = rays.getEndPoint(k);
			double theta_k1 = rays.getAngle(k + 1);
			sum += (rmax - rays.getLen(k + 1)) * (v_k.getX() * Math.sin(theta_k1) - v_k.getY() * Math.cos(theta_k1));
		} // for
		return sum;
	} // sumBt

	private double sumCt(final int i, final int j, final double rmax) {
		double sum = 0;
		for (int k = i; k <= j; k++) {
			Point2D v_k1 = rays.getEndPoint(k + 1);
			double theta_k = rays.getAngle(k);
			sum += (rmax - rays.getLen(k)) * (v_k1.getY() * Math.cos(theta_k) - v_k1.getX() * Math.sin(theta_k));
		} // for
		return sum;
	} // sumCt

} // RadialJordanDiffDelta
