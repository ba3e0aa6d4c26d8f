package rwd.metrics.quality;

import java.util.List;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.metrics.Metric;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * The quality of a diagram as measured by a list of metrics: the value of each metric, taken
 * once when the model is built, and whether it lies outside the metric's bounds.
 */
public class QualityModel {

	/**
	 * Measures every metric of the list on the diagram. A value outside its metric's bounds is
	 * reported to the log.
	 * @param cud the measured diagram
	 * @param metrics a List of <code>Metric</code>s, already built for cud
	 * @param log the log contradictions are reported to
	 */
	public QualityModel(ConcreteUnitaryDiagram cud, List metrics, ILog log) {
		// The list is kept as given. The values and contradictions are taken now, so later changes
		// to a metric do not alter them.
		this.metrics = metrics;
		values = new double[metrics.size()];
		contradictions = new boolean[metrics.size()];
		// The arrays are indexed like the list, so index i in getValue and isContradiction means
		// metrics.get(i).
		for (int i = 0; i < metrics.size(); i++) {
			Metric m = (Metric)metrics.get(i);
			values[i] = m.getValue();
			contradictions[i] = m.isContradiction();
			if (contradictions[i]) {
				log.reportMessage(m.getName() + " of " + cud.getName() + " is " + Metric.getDisplayValue(values[i])
					+ ", outside [" + Metric.getDisplayValue(m.getMin()) + ", " + Metric.getDisplayValue(m.getMax()) + "]");
			}
		}
	}

	/**
	 * the metrics of the model
	 */
	protected List metrics;

	/**
	 * the value of each metric, in the order of the list
	 */
	protected double[] values;

	/**
	 * whether each value lies outside its metric's bounds
	 */
	protected boolean[] contradictions;

	/**
	 * gets the metrics of the model
	 * @return the List of metrics
	 */
	public List getMetrics() {
		return metrics;
	}

	/**
	 * gets the value measured for metric i
	 * @param i the index of the metric in the list
	 * @return its value
	 */
	public double getValue(int i) {
		// An i outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
		return values[i];
	}

	/**
	 * returns whether the value of metric i lies outside its bounds
	 * @param i the index of the metric in the list
	 * @return true iff the value is below its min or above its max
	 */
	public boolean isContradiction(int i) {
		return contradictions[i];
	}
}
