/*
 * Lays out the faces of a radial drawing in the dual's topological order so that each gets the
 * area listed in pops, moving every ray of a face outward by one shared amount. The first face
 * takes that amount from getPolygonRadius. Each later face with a nonempty label spans rays i..j
 * between its two outgoing dual edges and solves for the amount with getPerimeterDelta.
 */
package dalnotia.drawing.polyline;

import dalnotia.algorithms.graph.DagTS;
import dalnotia.drawing.Populations;
import dalnotia.drawing.Rays;
import dalnotia.drawing.VertexOrdering;
import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.graph.ROJordan;
import dalnotia.graph.ROJordanDual;

public class RadialJordanEqualDelta extends AbstractRadialJordanLayout {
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

	public RadialJordanEqualDelta(final ROJordan G, final ROJordanDual D, final VertexOrdering order, final Rays rays,
			final Populations pops) {
		super(G, D, order, rays);

		this.pops = pops;

		EdgeIter iter = new DagTS(D).getV();
		Edge e = iter.beg();

		layoutCenterFace(e.v1());
		e = iter.next();
		while (!iter.end()) {
			layoutPerimeterFace(e.v1());
			e = iter.next();
		} // while
	} // RadialJordanEqualDelta

	private void layoutCenterFace(final int f) {
		double A = pops.get(f); // area of face required
		double delta = getPolygonRadius(A);
		layoutFace(f, new RadialJordanEqualDelta.FixedDelta(delta));
	} // layoutCenterFace

	private void layoutPerimeterFace(final int f) {
		if (D.getVLabel(f).cardinality() == 0) {
			return;
		}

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
		// Wrap so i..j counts upward past the last ray, e.g. n = 8, i = 6 and j = 2 give j = 10.
		if (j <= i) {
			j += n;
		} // if

		// try equidistant rays
		double delta = getPerimeterDelta(A, i, j);
		layoutFace(f, new RadialJordanEqualDelta.FixedDelta(delta));
	} // layoutPerimeterFace

	/**
	 * The shoelace area of rays i+1..j-1, each moved by delta, is a quadratic: a gathers the
	 * delta² terms, b the linear ones, and c = 2A because the shoelace sum doubles the area.
	 */
	private double getPerimeterDelta(final double A, final int i, final int j) {
		double a = sumA(i + 1, j - 2);
		double b = sumB(i, j - 2) + sumC(i + 1, j - 1);
		double c = 2 * A;
		return getPosRoot(a, b, c);
	} // getPerimeterDelta

} // RadialJordanEqualDelta
