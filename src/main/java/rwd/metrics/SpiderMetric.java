/*
 * Abstract Metric base for spider metrics, adding nothing beyond passing the diagram and optional
 * weighting to Metric's constructors.
 */
package rwd.metrics;

import rwd.concretesyntax.ConcreteUnitaryDiagram;

public abstract class SpiderMetric extends Metric {

    public SpiderMetric(ConcreteUnitaryDiagram cud) {
	super(cud);
    }
    public SpiderMetric(ConcreteUnitaryDiagram cud, 
			double weighting) {
	super(cud,weighting);
    }

}
