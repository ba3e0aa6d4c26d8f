package rwd.metrics;

import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.Event;
import rwd.concretesyntax.Observable;
import rwd.concretesyntax.Observer;
import rwd.deltas.Delta;

/**
 * The general superclass of all diagram metrics.
 * 
 * All the subclasses should define their own deltas.
 * A delta is the basic element of computation for the metric.
 * The score of a metric is the sum of its deltas, multiplied by the weighting of the metric.
 * It allows all the different diagram metrics to share the same properties, definitions and services.
 */
public abstract class Metric  implements Observer {


	/**
	 * Define a new metric for the diagram "cud".
	 * The weighting attach to the metric is set to 1.
	 * @param cud the diagram to measure
	 */
	public Metric(ConcreteUnitaryDiagram cud) {
	   // initDeltas is called here before the subclass constructor body, so overrides must depend
	   // only on their argument and not on subclass fields.
	   this.cud = cud;
	   weighting = 1.0;
	   initDeltas(cud);
	   if (cud != null) {
		cud.addObserver(this);
	   }
	   // Drops the 12-character prefix "rwd.metrics." so only the simple class name remains.
	   name = getClass().getName().substring(12);
	}

	/**
	 * Define a new metric for the diagram "cud".
	 * The weighting attach to the metric is set to "weighting".
	 * The key is made of the upper case letters of the name.
	 * @param cud the diagram to measure
	 * @param weighting the weight to attach to the metric
	 */
	public Metric(ConcreteUnitaryDiagram cud, double weighting) {
	   this.cud = cud;
	   this.weighting = weighting;
	   initDeltas(cud);
	   if (cud != null) {
		cud.addObserver(this);
	   }	   
	   // The key is built only in this constructor; the one-argument constructor leaves key at its
	   // field default.
	   name = getClass().getName().substring(12);
	   key = "";
	   // The key is made of the capital letters of the name, for example "EdgeEdgeCrossing" gives
	   // "EEC".
	   for (int i = 0; i<name.length(); i++) {
		 char c = name.charAt(i);
		 if (Character.isUpperCase(c)) key += c;
	   }
	}

	/**
	 * the weighting attached to this metric. This is its relative importance.
	 */
	protected double weighting;	
	
	/**
	 * whether this metric should be used as a cost function when moving diagram nodes/arcs
	 */
	public boolean usedByPointMove = true;
	public boolean usedByPolygonMove = true;
	
	
	/**
	 * Measure the value of the metric.
	 * It is the weighting attached to that metric multiplied by the sum of the deltas.
	 * if the normalize flag is on, the weighting is scaled by 10^exponent at the first measure
	 */
	public double measure() {
		// Normalisation happens only once per instance, and it changes the stored weighting
		// permanently, so getWeighting reports the scaled value afterwards.
		if (NORMALIZE && firstMeasurement) {
			firstMeasurement = false;
			double score = giveScore();
			double exp = computeExp(score);
			weighting = weighting * Math.pow(10.0, exp);
		}
		// A second call to giveScore is made, so the deltas are evaluated twice on the first
		// measurement.
		return weighting * giveScore();
	}
	
	/**
	 * computes the exponent needed to get the value in range
	 * @param firstScore the first score of the metric
	 * @return exp such that |firstScore|*10^exp is within [1, RANGE]
	 */
	protected double computeExp(double firstScore) {
		// Scores of zero, and scores already within [1, RANGE], give an exponent of 0. For
		// example, 0.05 becomes 5 with exp 2, and 250 becomes 2.5 with exp -2.
		double f = Math.abs(firstScore);
		double exp = 0.0;
		while (true) {
		// NaN and infinite scores fail every test here and give an exponent of 0.
		if (f > RANGE && !Double.isInfinite(f)) {
			f = f / 10;
			exp--;
		}
		else if (0 < f && f < 1) {
			f = f * 10;
			exp++;
		}
		else return exp;
		}
	}


	/**
	 * Update of the metrics. It should be called when the diagram changes.
	 * It will delegate the work according to the notification.
	 * When an element is added to or removed from the diagram, the deltas are recomputed.
	 * In any other case, the class propagates the notification to the diagram items.
	 * (That allows the individual deltas to be recomputed).
	 */
	public void update(Observable cd, Object arg) {
	  if (cd == null) return;
	  if (cd instanceof ConcreteUnitaryDiagram) {
		 // Adding or removing an item rebuilds every delta, and rebuilt deltas are not registered
		 // as observers until activateDeltaObservers runs again.
		 if (arg == Event.ADD_ITEM) initDeltas((ConcreteUnitaryDiagram)cd);
		 else if (arg == Event.REMOVE_ITEM) initDeltas((ConcreteUnitaryDiagram)cd);
		 else {
			 // Other events are forwarded to every item of the stored diagram, not the one that
			 // sent the event.
			 List items = cud.getDiagramItems();
			 for (int i = 0; i < items.size(); i++) {
				 DiagramItem item = (DiagramItem)items.get(i);
				 item.notifyObservers(arg);
			 }
		 }
	  }
	}

	/**
	 * Computes the unweighted score of the metric.
	 * It is the sum of the deltas.
	 */
	protected double giveScore() {
		double score = 0;
		for (int i = 0; i < deltas.size(); i++) {
			Delta d = (Delta)deltas.get(i);
			score += d.evaluate();
		}
		return score;
	}

	/**
	 * (re-)initialises the deltas of the metric
	 * @param cud the diagram for which to init the deltas
	 */
	protected void initDeltas(ConcreteUnitaryDiagram cud) {
	   // The base metric has no deltas, so its score is 0.
	   deltas = new Vector();
	}
	
	/**
	 * activates all the delta observers for this metric.
	 * This means that a delta observes the objects it uses, so it can be notified of changes
	 * to them and update its measurement accordingly.
	 */
	public void activateDeltaObservers() {
	  List deltas = getDeltas();
	  for (int k = 0; k < deltas.size(); k++) {
		Delta delta = (Delta)deltas.get(k);
		List args = delta.getArgs();
		// The item list is fetched again for every delta; each matching item gets the delta as an
		// observer and is notified at once so the delta starts with current values.
		List items = cud.getDiagramItems();
		for (int i = 0; i < items.size(); i++) {
		  DiagramItem item = (DiagramItem)items.get(i);
		  if (args.contains(item)) {
			item.addObserver(delta);
			item.setChanged();
			item.notifyObservers();
		  }
		}
	  }
	}

	/**
	 * the cud measured by the metrics
	 */
	protected ConcreteUnitaryDiagram cud;
	/**
	 * A List of <code>Deltas</code>.
	 */
	protected List deltas = new Vector();
	
	/**
	 * the area of the diagram
	 */
	protected double area;

	/**
	 * minimum value of the metric
	 */
	protected double min = 0.0;
	/**
	 * maximum value of the metric
	 */
	protected double max = Double.MAX_VALUE;
	
	/**
	 * is this the first measurement?
	 */
	protected boolean firstMeasurement=true;
	
	/**
	 * the flag telling whether to normalise or not
	 */
	public static boolean NORMALIZE = true;
	
	/**
	 * the range to which normalization must fit the value 
	 */
	protected static int RANGE = 10;
		
		
	/**
	 * returns the minimum value of the metric
	 * @return the minimum value of the metric
	 */
	public double getMin() {
		return min;
	}

	/**
	 * returns the maximum value of the metric
	 * @return the maximum value of the metric
	 */
	public double getMax() {
		return max;
	}

	/**
	 * The value of the score we want to suggest in the model.
	 */
	public double getValue() {
	  return measure();
	}

	/**
	 * gets the value as a String for display purposes.
	 * @param value the value to display
	 * @return the value, with +,- oo as needed
	 */
	public static String getDisplayValue(double value) {
		if (value == Double.NEGATIVE_INFINITY) return "-oo";
		// Double.MIN_VALUE is the smallest positive double, yet it is shown here as minus
		// infinity.
		if (value == Double.MIN_VALUE) return "-oo";
		if (value == Double.POSITIVE_INFINITY) return "+oo";
		if (value == Double.MAX_VALUE) return "+oo";
		NumberFormat f = NumberFormat.getInstance();
		f.setMaximumFractionDigits(2);
		return f.format(value);
	}
	
	
	/**
	 * gets the weighting attached to this metric
	 * @return the weighting attached to this metric
	 */
	public double getWeighting() {
	  return weighting;
	}

	/**
	 * sets the weighting attached to this metric
	 * @param w the weighting attached to this metric
	 */
	public void setWeighting(double w) {
	  weighting = w;
	}

	/**
	 * gets the deltas of this metric
	 * @return the deltas of this metrics
	 */
	public List getDeltas() {
	  return deltas;
	}

	/**
	 * gets the area of the diagram
	 * @return the area of the diagram
	 */
	protected double getArea() {
	  if (cud == null) return 0;
	  return DiagramArea.getDiagramArea(cud);
	}
	
	/**
	 * the name and the key of this metric
	 */
	protected String name = "test", key = name;
	
	/**
	 * gets the name of the metric
	 * @return the name of the metric
	 */
	public String getName() {
		return name;
	}	

	public String getKey() {
		return key;
	}
	
	/**
	 * returns whether the value of this metric lies outside its min and max values
	 * @return true iff the value of the metric is below min or above max
	 */
	public boolean isContradiction() {
		double value = getValue();
		// A bound set to an infinite or extreme value counts as absent, and only the value falling
		// strictly outside a finite bound is a contradiction.
		if ((min  == Double.MIN_VALUE || min == Double.NEGATIVE_INFINITY) ||
			!(min > value)) {
				if ((max == Double.MAX_VALUE || max == Double.POSITIVE_INFINITY) ||
					!(max < value)) {
						return false;
				}
		}
		return true;
	}
	
	/**
	 * Activates the delta observers of each metric in a List.
	 * @param metrics a List of metrics to activate the delta observers for
	 */
	public static void activateDeltaObservers(List metrics) {
		for (int j = 0; j < metrics.size(); j++) {
			Metric m = (Metric)metrics.get(j);
			m.activateDeltaObservers();
		}
	}
}
