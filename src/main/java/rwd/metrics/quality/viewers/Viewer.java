package rwd.metrics.quality.viewers;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.JFrame;
import javax.swing.JPanel;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.metrics.Metric;
import rwd.metrics.quality.QualityModel;

/**
 * Shows a quality model in a window of its own.
 * In KIVIAT mode it is a radar chart: one axis per metric, labelled by the metric's key and
 * value, and the values joined into a polygon. Contradicted metrics are drawn in red.
 */
public class Viewer {

	/**
	 * the Kiviat (radar) chart mode
	 */
	public static final int KIVIAT = 0;

	/**
	 * Creates a viewer for a quality model.
	 * @param q the model to show
	 * @param cud the diagram the model measures
	 * @param mode how to show it
	 */
	public Viewer(QualityModel q, ConcreteUnitaryDiagram cud, int mode) {
		this.model = q;
		this.cud = cud;
		this.mode = mode;
	}

	protected QualityModel model;
	protected ConcreteUnitaryDiagram cud;
	protected int mode;

	/**
	 * Opens the window.
	 */
	public void view() {
		// Only KIVIAT is drawn; any other mode opens no window.
		if (mode != KIVIAT) return;
		JFrame frame = new JFrame("Quality of " + cud.getName());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		KiviatPanel panel = new KiviatPanel();
		panel.setPreferredSize(new Dimension(450, 450));
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * The position of value v on an axis running from min to max, as a fraction in [0,1]. An
	 * unbounded max (MAX_VALUE or infinite) is replaced by top, the largest finite value shown.
	 */
	protected double fraction(double v, double min, double max, double top) {
		// NaN is placed at the centre of the axis.
		if (Double.isNaN(v)) return 0;
		if (max == Double.MAX_VALUE || Double.isInfinite(max)) max = top;
		// Double.MIN_VALUE is the smallest positive double, and a min equal to it is taken as 0.
		if (min == Double.MIN_VALUE || Double.isInfinite(min)) min = 0;
		// When max is not above min, the axis shows only whether v exceeds min: full length or
		// nothing.
		if (max <= min) return v > min ? 1 : 0;
		// For example, v 3 on [1, 5] gives 0.5. Values outside the range are clamped to the ends.
		double f = (v - min) / (max - min);
		return Math.max(0, Math.min(1, f));
	}

	/**
	 * The panel drawing the chart, fitted to its size.
	 */
	class KiviatPanel extends JPanel {

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Color.white);
			g.fillRect(0, 0, getWidth(), getHeight());
			int n = model.getMetrics().size();
			g.setColor(Color.black);
			if (n == 0) {
				g.drawString("no metrics", 10, 20);
				return;
			}
			FontMetrics fm = g.getFontMetrics();
			int cx = getWidth() / 2;
			int cy = getHeight() / 2;
			// room round the chart for the widest label
			int labelWidth = 0;
			for (int i = 0; i < n; i++) {
				labelWidth = Math.max(labelWidth, fm.stringWidth(label(i)));
			}
			// The radius leaves the widest label's width at each side and a text line above and
			// below, less two more lines of gap. It is never below 10 pixels.
			int radius = Math.min(cx - labelWidth, cy - fm.getHeight()) - 2 * fm.getHeight();
			if (radius < 10) radius = 10;
			// top is the largest finite measured value and ends axes whose max is unbounded. It is
			// 0 if there is none.
			double top = 0;
			for (int i = 0; i < n; i++) {
				double v = model.getValue(i);
				if (!Double.isInfinite(v) && v != Double.MAX_VALUE && v > top) top = v;
			}
			// rings at each fifth of the axes
			g.setColor(Color.lightGray);
			for (int ring = 1; ring <= 5; ring++) {
				Polygon p = new Polygon();
				for (int i = 0; i < n; i++) {
					// With fewer than 3 metrics, the rings collapse to a point or a line.
					p.addPoint(x(cx, radius * ring / 5.0, i, n), y(cy, radius * ring / 5.0, i, n));
				}
				g.drawPolygon(p);
			}
			// the axes and their labels
			Polygon values = new Polygon();
			for (int i = 0; i < n; i++) {
				Metric m = (Metric)model.getMetrics().get(i);
				g.setColor(Color.gray);
				g.drawLine(cx, cy, x(cx, radius, i, n), y(cy, radius, i, n));
				double r = radius * fraction(model.getValue(i), m.getMin(), m.getMax(), top);
				values.addPoint(x(cx, r, i, n), y(cy, r, i, n));
				String label = label(i);
				int lx = x(cx, radius + fm.getHeight(), i, n);
				int ly = y(cy, radius + fm.getHeight(), i, n);
				// labels right of the centre start at the axis end, those left of it end there
				if (lx < cx - 1) lx -= fm.stringWidth(label);
				else if (lx <= cx + 1) lx -= fm.stringWidth(label) / 2;
				g.setColor(model.isContradiction(i) ? Color.red : Color.black);
				g.drawString(label, lx, ly + fm.getAscent() / 2);
			}
			g.setColor(new Color(0, 0, 255, 60));
			g.fillPolygon(values);
			g.setColor(Color.blue);
			g.drawPolygon(values);
			// values holds one point per metric in list order, so point i belongs to metric i.
			for (int i = 0; i < n; i++) {
				if (model.isContradiction(i)) {
					g.setColor(Color.red);
					g.fillOval(values.xpoints[i] - 4, values.ypoints[i] - 4, 8, 8);
				}
			}
		}

		private String label(int i) {
			Metric m = (Metric)model.getMetrics().get(i);
			return m.getKey() + " " + Metric.getDisplayValue(model.getValue(i));
		}

		/**
		 * Axis i of n points up for i = 0 and the others follow clockwise.
		 */
		private int x(int cx, double r, int i, int n) {
			// For n = 4, axis 1 points right, axis 2 down and axis 3 left. y subtracts because
			// screen y grows downwards.
			return cx + (int)Math.round(r * Math.sin(2 * Math.PI * i / n));
		}

		private int y(int cy, double r, int i, int n) {
			return cy - (int)Math.round(r * Math.cos(2 * Math.PI * i / n));
		}
	}
}
