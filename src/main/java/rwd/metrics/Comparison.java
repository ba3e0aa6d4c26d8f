/*
 * Holds a second diagram beside the one being scored, for metrics that compare the two; the
 * constructor sets the name and key, and the setter replaces the diagram.
 */
package rwd.metrics;

import rwd.concretesyntax.ConcreteUnitaryDiagram;

/** comparison metric compares the current diagram with another one.
 *
 */
public abstract class Comparison extends Metric
{
   protected ConcreteUnitaryDiagram stillCud;

  public Comparison(ConcreteUnitaryDiagram cud, double weighting, ConcreteUnitaryDiagram stillCud) {
    super(cud, weighting);
    this.stillCud = stillCud;
    name = "Comparison Metric";
    key = "CM";
  }

  public ConcreteUnitaryDiagram getStillCud() {
   return stillCud;
  }

  public void setStillCud( ConcreteUnitaryDiagram cud){
  	stillCud = cud;
  }
}
