package rwd.metrics;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.Set;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;

/** Measures the non-Uniformity of the area given to contours.
 *
 */

public class ContourArea extends EulerMetric {

  public ContourArea( ConcreteUnitaryDiagram cud, double weighting)
  {
    super( cud, weighting);
  }
  
  /** Sum of squared deviations from the mean contour area, relative to the squared total area. */
  public double giveScore()
  {
    double totalArea = 0.0;
    Set contourPolys = cud.getConcreteContours();
    Iterator i = contourPolys.iterator();

    while (i.hasNext()) {
      ConcreteContour cp = (ConcreteContour)i.next();
      Polygon p = cp.getPolygon();
      totalArea += AreaPolygonAdapter.getAreaOf(p);
    }

    // With no contours this is 0/0, giving NaN.
    double meanArea = totalArea / contourPolys.size();
    double differenceOfSquares = 0.0;

    i = contourPolys.iterator();

    while (i.hasNext()) {
      ConcreteContour cp = (ConcreteContour)i.next();
      Polygon p = cp.getPolygon();
      double area = AreaPolygonAdapter.getAreaOf(p);
      
      differenceOfSquares += (area - meanArea)*(area - meanArea);
    }
   
    // Dividing by the squared total makes the score independent of scale. For example, areas 30
    // and 10 give mean 20, squared deviations summing to 200, and 200/1600 = 0.125.
    return differenceOfSquares / (totalArea*totalArea);	
  }

}
