/*
 * Side panel that shows and edits the selected face of a MonoPolyLineED diagram: its label,
 * population and metric value, a slider that sets the population, and Delete and Compress buttons.
 * setDiagram stores the diagram, builds a Metric from its D() and layout, and registers a
 * listener. Selection, layout and graph events then update curF and metric and call
 * updateControls, which refreshes every widget. curF of -1 means no face is selected, and the
 * slider listener, the delete action and updateControls all test it.
 */
package dalnotia;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.BitSet;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import dalnotia.drawing.JDListenerAdapter;
import dalnotia.drawing.polyline.Metric;
import dalnotia.drawing.polyline.MonoPolyLineED;

public class ControlPane extends JPanel {
	/**
	 * Null until setDiagram; updateControls uses this to enable Compress.
	 */
	private MonoPolyLineED ED = null;
	private Metric metric = null;
	/**
	 * Index of the selected face, or -1 when none is selected.
	 */
	private int curF = -1;

	// components
	private JSlider sizeSlider;
	private JLabel labelLabel, sizeLabel, metricLabel;
	private JButton delButton, compButton;

	public ControlPane() {
		Box box = Box.createVerticalBox();
		JPanel p;
		JPanel top = new JPanel(new BorderLayout(10, 0));
		p = new JPanel(new GridLayout(3, 1, 0, 10));
			p.add(new JLabel("Label:"));
			p.add(new JLabel("Size:"));
			p.add(new JLabel("Metric:"));
		top.add(p, BorderLayout.WEST);
		p = new JPanel(new GridLayout(3, 1, 0, 10));
			p.add(labelLabel = new JLabel());
			p.add(sizeLabel = new JLabel());
			p.add(metricLabel = new JLabel());
		top.add(p, BorderLayout.CENTER);
		box.add(top);

		// The slider starts at the midpoint of the range, using integer division; with popMin 0
		// and popMax 100 it starts at 50. A major tick spacing equal to the whole range puts ticks
		// and labels only at the two ends.
		sizeSlider =
			new JSlider(JSlider.HORIZONTAL, Prefs.popMin, Prefs.popMax, (Prefs.popMax - Prefs.popMin) / 2);
		sizeSlider.setMajorTickSpacing(Prefs.popMax - Prefs.popMin);
		sizeSlider.setPaintTicks(true);
		sizeSlider.setPaintLabels(true);
		sizeSlider.addChangeListener(new SliderListener());
		box.add(Box.createVerticalStrut(10));
		box.add(sizeSlider);
		box.add(Box.createVerticalStrut(10));
		delButton = new JButton(new DelAction(this));
		box.add(delButton);
		box.add(Box.createVerticalStrut(10));
		compButton = new JButton(new CompAction(this));
		box.add(compButton);

		setLayout(new BorderLayout());
		add(box, BorderLayout.NORTH);
		// At this point ED is null and curF is -1, so the labels are blank and the slider and both
		// buttons are disabled.
		updateControls();
	}

	public void setDiagram(MonoPolyLineED ED) {
		this.ED = ED;
		metric = new Metric(ED.D(), ED.getLayout());
		// Clears any selection left from an earlier diagram before the widgets are refreshed.
		curF = -1;
		updateControls();
		ED.addJDListener(new EulerListener());
	}

	/**
	 * This is a private inner class that extends JDListenerAdapter; it is separate from the
	 * EulerListener interface in this package.
	 */
	private class EulerListener extends JDListenerAdapter {
		public void faceSelected(int f) {
			curF = f;
			updateControls();
		}

		public void faceDeselected(int f) {
			curF = -1;
			updateControls();
		}

		public void layoutChanged() {
			metric = new Metric(ED.D(), ED.getLayout());
			updateControls();
		}

		/**
		 * Clears the selection as well as rebuilding the metric, so updateControls does not read a
		 * face index from before the change.
		 */
		public void graphChanged() {
			curF = -1;
			metric = new Metric(ED.D(), ED.getLayout());
			updateControls();
		}
	}

	// applies the slider value as the population of the selected face
	private class SliderListener implements ChangeListener {
		SliderListener() {
		}

		/**
		 * Ignores changes while no face is selected, including those fired while updateControls
		 * has curF set to -1.
		 */
		public void stateChanged(ChangeEvent e) {
			if (curF != -1)
				ED.setPop(curF, sizeSlider.getValue());
		}
	}

	private void updateControls() {
		if (curF != -1) {
			// Reads the selected face's label bits from the diagram's D() and its metric value
			// from the cached Metric.
			BitSet l = ED.D().getVLabel(curF);
			labelLabel.setText(labelToString(l));
			sizeLabel.setText(String.valueOf(ED.getPop(curF)));
			metricLabel.setText(String.valueOf(metric.getVal(curF)));
			// If the value changes, setValue fires SliderListener. curF is cleared around the call,
			// so the truncated population is not written back through setPop.
			int f = curF;
			curF = -1;
			sizeSlider.setValue((int) ED.getPop(f));
			curF = f;
			sizeSlider.setEnabled(true);
			delButton.setEnabled(true);
		} else {
			labelLabel.setText(null);
			sizeLabel.setText(null);
			metricLabel.setText(null);
			sizeSlider.setEnabled(false);
			delButton.setEnabled(false);
		}

		// Compress depends only on whether a diagram exists, not on the selection.
		if (ED != null)
			compButton.setEnabled(true);
		else
			compButton.setEnabled(false);
	}

	static class DelAction extends AbstractAction {
		final ControlPane pane;

		DelAction(ControlPane pane) {
			super("Delete", null);
			this.pane = pane;
			putValue(SHORT_DESCRIPTION, "Deletes the selected face.");
		}

		public void actionPerformed(ActionEvent e) {
			if (pane.curF != -1)
				pane.ED.deleteFace(pane.curF);
		}
	}

	static class CompAction extends AbstractAction {
		final ControlPane pane;

		CompAction(ControlPane pane) {
			super("Compress", null);
			this.pane = pane;
			putValue(SHORT_DESCRIPTION, "Compresses the Euler diagram.");
		}

		public void actionPerformed(ActionEvent e) {
			pane.ED.compressGraph();
		}
	}

	/**
	 * Joins the Prefs.CtoA names of the set bits in ascending order with single spaces; bits {0,
	 * 2} give CtoA[0] + " " + CtoA[2], and an empty set gives "".
	 */
	private String labelToString(BitSet l) {
		StringBuffer buf = new StringBuffer();
		for (int c = l.nextSetBit(0); c >= 0; c = l.nextSetBit(c + 1))
			if (buf.length() == 0)
				buf.append(Prefs.CtoA[c]);
			else
				buf.append(" " + Prefs.CtoA[c]);
		return buf.toString();
	}

}
