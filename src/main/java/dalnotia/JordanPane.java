/*
 * Paints a JordanLayout inside a Swing panel. An affine transform maps layout coordinates into the
 * panel, and it is recomputed when a layout is set and on every resize once one is set.
 * paintComponent applies that transform and then draws each edge of the layout's graph. An edge
 * whose label has more than one set bit is split, segment by segment, into equal pieces, one per
 * bit and each in its own colour; other edges are drawn whole in one colour.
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
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.BitSet;

import javax.swing.JPanel;

import dalnotia.drawing.polyline.JordanLayout;
import dalnotia.graph.Edge;
import dalnotia.graph.EdgeIter;

public class JordanPane extends JPanel {
	// data
	private JordanLayout layout = null;
	private AffineTransform tx = null;// transforms from task to device coordinates
	
	// event handlers
	private static class ResizeListener extends ComponentAdapter {
		final JordanPane pane;
		
		ResizeListener(JordanPane pane) {
			this.pane = pane;
		}
		
		public void componentResized(ComponentEvent ev) {
			// computeTx reads the layout, so resizes that happen before a layout is set are
			// ignored.
			if (pane.layout != null) {
				pane.computeTx();
				pane.repaint();
			}
		}
	}
	
	public JordanPane() {
		setPreferredSize(new Dimension(Prefs.drawW, Prefs.drawH));
		addComponentListener(new ResizeListener(this));
	}
	
	public void setLayout(JordanLayout layout) {
		this.layout = layout;
		computeTx();
		repaint();
	}
	
	// refresh
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (layout == null) return;
		
		Graphics2D g2d = (Graphics2D) g;
		AffineTransform orig_tx = g2d.getTransform();
		Stroke orig_stroke = g2d.getStroke();
		Paint orig_paint = g2d.getPaint();
		
		g2d.transform(tx);
		
		EdgeIter iter = layout.G().getE();
		for (Edge e = iter.beg(); ! iter.end(); e = iter.next()) {
			BitSet l = layout.G().getLabel(e.id());
			if (l.cardinality() > 1) {
				drawInfiniteEdge(e, g2d);
			} else {
				// The stroke is set after the transform is applied, so dividing by the scale keeps
				// lines curveW device pixels wide; with a scale of 40 and curveW 2 the stroke is
				// 0.05 layout units.
				g2d.setStroke(new BasicStroke((float) (Prefs.curveW / tx.getScaleX())));
				// The colour comes from the lowest set label bit, wrapped round the palette by the
				// modulo.
				g2d.setPaint(Prefs.C[l.nextSetBit(0) % Prefs.C.length]);
				g2d.draw(layout.getE(e.id()));
			}
		}
		
		g2d.setTransform(orig_tx);
		g2d.setStroke(orig_stroke);
		g2d.setPaint(orig_paint);
	}
	
	// geometric methods
	private void computeTx() {
		Rectangle2D bounds = layout.getBounds();
		Insets insets = getInsets();// insets around the inner (drawable) area
		
		// The pixels left after borders and insets, minus one, are divided by the layout extent;
		// if 401 pixels remain across a layout 10 wide, scale_x is 400/10 = 40, and 301 pixels
		// over a height of 5 gives scale_y 60.
		double scale_x = (getWidth() - 2*Prefs.drawBorder - insets.left - insets.right - 1) / bounds.getWidth();
		double scale_y = (getHeight() - 2*Prefs.drawBorder - insets.top - insets.bottom - 1) / bounds.getHeight();
		tx = new AffineTransform();
		tx.translate(insets.left + Prefs.drawBorder, insets.top + Prefs.drawBorder);
		// The smaller scale is used on both axes so the layout fits and keeps its proportions;
		// with 40 and 60 both axes use 40, and y is negated so layout y grows upward on screen.
		tx.scale((scale_x<scale_y ? scale_x : scale_y), (scale_x<scale_y ? -1*scale_x : -1*scale_y));
		// This step acts on points first: it moves the layout corner (minX, maxY) to the origin,
		// which the scale and then the first translate place at the inner corner of the border.
		tx.translate(0-bounds.getMinX(), 0-bounds.getMaxY());
	}
	
	private void drawInfiniteEdge(Edge e, Graphics2D g2d) {
		GeneralPath path = layout.getE(e.id());
		double[] coords = new double[6];
		// Only the first coordinate pair of each segment is read, so the path is walked as
		// straight pieces between its successive points, and each piece is handed to drawEdge.
		PathIterator iter = path.getPathIterator(null);
		iter.currentSegment(coords);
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
		BitSet l = layout.G().getLabel(e.id());
		int numC = l.cardinality();
		// Each piece is cut into one part per set label bit, in increasing bit order; for label
		// {0,2} and a piece from (0,0) to (4,0), C[0] colours (0,0)-(2,0) and C[2] colours
		// (2,0)-(4,0).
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
