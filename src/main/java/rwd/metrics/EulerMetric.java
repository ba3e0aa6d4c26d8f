package rwd.metrics;

import rwd.concretesyntax.ConcreteUnitaryDiagram;

/**
 * This contains the methods specific to Euler diagrams (e.g. regions etc).
 */
public abstract class EulerMetric extends Metric {
	/**
	 * Create a new metrics
	 * @param cud the diagram to measure
	 */
	public EulerMetric(ConcreteUnitaryDiagram cud) {
		// Only passes the diagram through; the weighting defaults to 1.
		super(cud);
	}
	/**
	 * Create a new metrics
	 * @param cud the diagram to measure
	 * @param weight the weight to assign to this metric
	 */
	public EulerMetric(ConcreteUnitaryDiagram cud, double weight) {
		super(cud, weight);
	}

}
