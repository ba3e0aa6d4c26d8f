/*
 * Shows a MonoPolyLineED diagram in a panel and lets the user work with it by mouse. It paints
 * three layers: a fill for the selected face, then the rays from the origin, then the edges, drawn
 * the same way as in JordanPane. Clicks are mapped back into diagram coordinates to select a face,
 * and pressing near a ray's handle lets the user drag that ray's angle. Selection and layout
 * changes from the diagram come back through EulerListener, which updates the pane's state and
 * repaints.
 */
package dalnotia;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.BitSet;

import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import dalnotia.drawing.JDListenerAdapter;
import dalnotia.drawing.polyline.JordanLayout;
import dalnotia.drawing.polyline.MonoPolyLineED;
import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;
import dalnotia.list.IntIter;

public class RadialPane extends JPanel {
	// data
	private MonoPolyLineED ED = null;
	
	/**
	 * Index of the highlighted face, or -1 when there is none; both mouse clicks and the diagram's
	 * selection callbacks keep it up to date.
	 */
	private int curF = -1;
	private AffineTransform tx = null;// transforms from task to device coordinates
	
	private boolean drawRays = true;
	/**
	 * Index of the ray being dragged, or -1 when there is none; it is set by a press near a ray
	 * handle and cleared on release.
	 */
	private int curRay = -1;
	
	// event handlers
	private static class ResizeListener extends ComponentAdapter {
		final RadialPane pane;
		
		ResizeListener(RadialPane pane) {
			this.pane = pane;
		}
		
		public void componentResized(ComponentEvent ev) {
			if (pane.ED != null) {
				pane.computeTx();
				pane.repaint();
			}
		}
	}
	
	private static class MouseListener extends MouseInputAdapter {
		final RadialPane pane;
		
		MouseListener(RadialPane pane) {
			this.pane = pane;
		}
		
		public void mouseClicked(MouseEvent ev) {
			if (pane.ED != null) {
				Point2D pt;
				// Mouse points are in device coordinates; the inverse transform turns them into
				// the diagram coordinates that the face and ray lookups expect.
				try {pt = pane.tx.inverseTransform(ev.getPoint(), null);}
				catch (NoninvertibleTransformException ex) {System.out.println("Unable to transform."); return;}
				
				int f = pane.getFaceAtPt(pt);
				
				// The old face is deselected before the new one is selected; clicking the face
				// that is already selected changes nothing, and clicking outside every face only
				// clears the selection.
				if (pane.curF != -1 && f != pane.curF) {pane.ED.deselectFace(pane.curF);}
				if (f != -1 && f != pane.curF) {pane.ED.selectFace(f);}
				pane.curF = f;
			}
		}
		
		public void mousePressed(MouseEvent ev) {
			if (pane.ED != null && pane.drawRays) {
				Point2D pt;
				try {pt = pane.tx.inverseTransform(ev.getPoint(), null);}
				catch (NoninvertibleTransformException ex) {System.out.println("Unable to transform."); return;}
				int r = pane.getRayAtPt(pt);
				if (r != -1) {
					pane.curRay = r;
					pane.repaint();
				}
			}
		}
		
		public void mouseReleased(MouseEvent ev) {
			if (pane.curRay != -1 && pane.drawRays) {
				pane.curRay = -1;
				pane.repaint();
			}
		}
		
		public void mouseDragged(MouseEvent ev) {
			if (pane.curRay != -1 && pane.drawRays) {
				Point2D pt;
				try {pt = pane.tx.inverseTransform(ev.getPoint(), null);}
				catch (NoninvertibleTransformException ex) {System.out.println("Unable to transform."); return;}
				
				// the dragged ray must stay between its two neighbouring rays
				Line2D ccwRay = pane.getRay(pane.curRay - 1);
				Line2D cwRay = pane.getRay(pane.curRay + 1);
				// The point is accepted only when relativeCCW gives 1 against the lower-index
				// neighbour and -1 against the higher-index one; otherwise the drag step is
				// ignored and the ray keeps its angle.
				if (ccwRay.relativeCCW(pt) == 1 && cwRay.relativeCCW(pt) == -1) {
					pane.ED.setRayAngle(pane.curRay, pt);
				}
			}
		}
	}
	
	/**
	 * Inner, non-static class, so it can change this pane's curF and transform directly;
	 * graphChanged also clears the selection before it recomputes the transform.
	 */
	private class EulerListener extends JDListenerAdapter {
		EulerListener() {}
		
		public void faceSelected(int f) {
			if (curF != f) {
				curF = f;
				repaint();
			}
		}
		
		public void faceDeselected(int f) {
			if (curF != -1) {
				curF = -1;
				repaint();
			}
		}
		
		public void layoutChanged() {
			computeTx();
			repaint();
		}
		
		public void graphChanged() {
			curF = -1;
			computeTx();
			repaint();
		}
	}
	
	public RadialPane() {
		setPreferredSize(new Dimension(Prefs.drawW, Prefs.drawH));
		addComponentListener(new ResizeListener(this));
		MouseListener mouseListener = new MouseListener(this);
		addMouseListener(mouseListener);
		addMouseMotionListener(mouseListener);
	}
	
	/**
	 * The diagram must be non-null. The selection is reset and the transform computed before the
	 * listener is registered, and each call registers one more listener on the diagram it is
	 * given.
	 */
	public void setDiagram(MonoPolyLineED ED) {
		this.ED = ED;
		curF = -1;
		computeTx();
		repaint();
		ED.addJDListener(new EulerListener());
	}
	
	// refresh
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (ED == null) return;
		
		Graphics2D g2d = (Graphics2D) g;
		AffineTransform orig_tx = g2d.getTransform();
		Stroke orig_stroke = g2d.getStroke();
		Paint orig_paint = g2d.getPaint();
		
		g2d.transform(tx);
		
		// The face fill is painted first, then the rays, then the edges, so each later layer
		// covers the earlier ones.
		if (curF != -1) {
			g2d.setPaint(Prefs.curFColor);
			g2d.fill(getFaceBorder(curF));
		}
		
		if (drawRays) {
			for (int r=0; r<ED.getNumRays(); r++) {
				// Widths are divided by the x scale so they stay fixed in device pixels; the
				// dragged ray is drawn wider and in its own colour.
				g2d.setStroke(new BasicStroke(r == curRay ?
					(float) (Prefs.curRayW / tx.getScaleX()) :
					(float) (Prefs.rayW / tx.getScaleX())));
				g2d.setPaint(r == curRay ? Prefs.curRayColor : Prefs.rayColor);
				g2d.draw(getRay(r));
			}
		}
		
		JordanLayout layout = ED.getLayout();
		EdgeIter iter = ED.G().getE();
		for (Edge e = iter.beg(); ! iter.end(); e = iter.next()) {
			BitSet l = ED.G().getLabel(e.id());
			if (l.cardinality() > 1) {
				drawInfiniteEdge(e, g2d);
			} else {
				g2d.setStroke(new BasicStroke((float) (Prefs.curveW / tx.getScaleX())));
				g2d.setPaint(Prefs.C[l.nextSetBit(0) % Prefs.C.length]);
				g2d.draw(layout.getE(e.id()));
			}
		}
		
		g2d.setTransform(orig_tx);
		g2d.setStroke(orig_stroke);
		g2d.setPaint(orig_paint);
	}
	
	// geometric methods
	
	/**
	 * Computes the affine transformation.
	 */
	private void computeTx() {
		// Uses the same fit as the drawing: the smaller of the two scales on both axes, y flipped,
		// and the layout corner (minX, maxY) placed at the bordered inner corner.
		JordanLayout layout = ED.getLayout();
		Rectangle2D bounds = layout.getBounds();
		Insets insets = getInsets();// insets around the inner (drawable) area
		
		double scale_x = (getWidth() - 2*Prefs.drawBorder - insets.left - insets.right - 1) / bounds.getWidth();
		double scale_y = (getHeight() - 2*Prefs.drawBorder - insets.top - insets.bottom - 1) / bounds.getHeight();
		tx = new AffineTransform();
		tx.translate(insets.left + Prefs.drawBorder, insets.top + Prefs.drawBorder);
		tx.scale((scale_x<scale_y ? scale_x : scale_y), (scale_x<scale_y ? -1*scale_x : -1*scale_y));
		tx.translate(0-bounds.getMinX(), 0-bounds.getMaxY());
	}
	
	private int getFaceAtPt(Point2D pt) {
		IntIter viter = ED.D().getV();
		// Every vertex id of ED.D() is tried as a face index; the first face whose border contains
		// the point is returned, and -1 means no face contains it.
		for (int f = viter.beg(); ! viter.end(); f = viter.next()) {
			GeneralPath path = getFaceBorder(f);
			if (path != null && path.contains(pt)) return f;
		}
		return -1;
	}
	
	private GeneralPath getFaceBorder(int f) {
		JordanLayout layout = ED.getLayout();
		Edge out_e = ED.D().getE(f, 2).beg();// arbitrary
		// A face with no edge in that list has no border, so it returns null, and getFaceAtPt
		// skips it.
		return (out_e != null) ? layout.getF(out_e.id(), 1, 0) : null;
	}
	
	private int getRayAtPt(Point2D pt) {
		for (int r=0; r<ED.getNumRays(); r++) {
			double len = ED.getRayLen(r);
			// The handle length is given in pixels, so dividing by the scale turns it into diagram
			// units; with rayHandleLen 20 and a scale of 40 the ray is extended by 0.5.
			len += Prefs.rayHandleLen / tx.getScaleX();// use screen-size now
			Point2D endpt = ED.getRayPoint(r, len);// in task coords
			// The hit zone is also measured in pixels; the lowest-index ray whose handle end lies
			// within it is returned.
			if (pt.distance(endpt) < Prefs.rayHandleZone / tx.getScaleX()) return r;
		}
		return -1;
	}
	
	/**
	 * Each ray runs from the origin to the same handle point that getRayAtPt tests, so the drawn
	 * tip is where the ray can be grabbed.
	 */
	public Line2D getRay(int r) {
		double len = ED.getRayLen(r);
		len += Prefs.rayHandleLen / tx.getScaleX();
		Point2D pt = ED.getRayPoint(r, len);
		return new Line2D.Double(0, 0, pt.getX(), pt.getY());
	}
	
	private void drawInfiniteEdge(Edge e, Graphics2D g2d) {
		JordanLayout layout = ED.getLayout();
		
		GeneralPath path = layout.getE(e.id());
		double[] coords = new double[6];
		PathIterator iter = path.getPathIterator(null);
		iter.currentSegment(coords);
		// As in JordanPane, only the first coordinate pair of each segment is used, so the path is
		// drawn piece by piece between its successive points.
		Point2D.Double src = new Point2D.Double(coords[0], coords[1]);
		iter.next();
		while (! iter.isDone()) {
			iter.currentSegment(coords);
			Point2D.Double dst = new Point2D.Double(coords[0], coords[1]);
			drawEdge(e, src, dst, g2d);
			src = dst;
			iter.next();
		}
	}
	
	private void drawEdge(Edge e, Point2D src, Point2D dst, Graphics2D g2d) {
		BitSet l = ED.G().getLabel(e.id());
		int numC = l.cardinality();
		// Each piece is split equally, one part per set bit; with three bits, a piece of length 6
		// gives three parts of length 2, coloured by the bits in increasing order.
		double deltaX = (dst.getX() - src.getX()) / numC;
		double deltaY = (dst.getY() - src.getY()) / numC;
		
		Point2D pt = src;
		for (int c = l.nextSetBit(0); c >= 0; c = l.nextSetBit(c+1)) {
			GeneralPath path = new GeneralPath();
			path.moveTo((float) pt.getX(), (float) pt.getY());
			pt = new Point2D.Double(pt.getX()+deltaX, pt.getY()+deltaY);
			path.lineTo((float) pt.getX(), (float) pt.getY());
			g2d.setStroke(new BasicStroke((float) (Prefs.curveW / tx.getScaleX())));
			g2d.setPaint(Prefs.C[c % Prefs.C.length]);
			g2d.draw(path);
		}
	}
}
