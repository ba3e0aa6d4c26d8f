package rwd.metrics;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import rwd.concretesyntax.ConcreteUnitaryDiagram;

/**
 * Evaluates all the metrics for a particular diagram
 */
public class MetricsEvaluator {

  /**
   * The list must hold only Metric instances, or the cast in evaluate fails.
   */
  public MetricsEvaluator(ConcreteUnitaryDiagram cud, List metrics) {
	 this.cud = cud;
	 this.metrics = metrics;
  }

  /**
   * The measured diagram.
   */
  protected ConcreteUnitaryDiagram cud;
  
  /**
   * metrics to evaluate
   */
  protected List metrics;
  
  /**
   * evaluates all the metrics and return a string of values
   */
  public String evaluate() {
	String res = "";
	double total = 0;
	for (int i = 0; i < metrics.size(); i++) {
		Metric m = (Metric)metrics.get(i);
		// Each metric is measured here, so the first evaluation also triggers its one-time
		// normalisation.
		double d = m.measure();
		total += d;
		// Strips the "rwd.metrics." prefix to print the simple class name.
		res += m.getClass().getName().substring(12) + ":\t" + formatter.format(d) + "\n";
	}
	res += "Total:\t\t" + formatter.format(total);
	return res;
  }

    /**
     * Formatter for the resulting metric value.
     */	
	protected NumberFormat formatter = new DecimalFormat("000000.000000000");
}
