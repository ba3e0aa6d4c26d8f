package rwd.metrics;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.Set;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;

public class ContourRoundnessAngle extends EulerMetric {

  public ContourRoundnessAngle(ConcreteUnitaryDiagram cud, double weighting) {
    super(cud, weighting);
  }
  
  /**
   * Sums each contour's angle score and scales it down by 1000.
   */
  public double giveScore(){
    double score = 0.0d;
    Set contourPolys = cud.getConcreteContours();
    Iterator i = contourPolys.iterator();
    while(i.hasNext()){
      ConcreteContour cp = (ConcreteContour)i.next();
      Polygon p = cp.getPolygon();
      score += giveShapeAngleScore(p);
    }
    score /= 1000;
    return score;
  }
  
  /**
   * Compares each interior angle with a regular polygon's angle, (n-2)pi/n: pi/3 for 3 points and
   * pi/2 for 4. Needs at least two points.
   */
  public static double giveShapeAngleScore(Polygon p){
    double score = 0.0d;
    int[] xs = p.xpoints;
    int[] ys = p.ypoints;
    int numPts = p.npoints;
    //for regular polygons
    double idealAngle = (Math.PI * (numPts - 2)) / numPts;
    double[] angles = new double[numPts];
    //for the current shape
    double x1 = xs[0];
    double y1 = ys[0];
    double x2 = xs[1];
    double y2 = ys[1];
    double angleTotal = 0.0d;
    // The corner is at (x2,y2). Running i up to numPts+1 visits every vertex once, and angles[0]
    // belongs to vertex 1.
    for(int i = 2; i < (numPts + 2); i++){
      // Adding pi when the edge points left extends atan's half-turn range to a full direction.
      double x3 = xs[i % numPts];
      double y3 = ys[i % numPts];
      //measure angle of the edge between (x1,y1) and (x2,y2)
      double alpha1 = Math.atan((y2 - y1)/(x2 - x1));
      //if the corner needed within a contour to it's right
      if(x1 > x2)
        alpha1 += Math.PI;
      //measure angle of the edge between (x3,y3) and (x2,y2)
      double alpha2 = Math.atan((y2 - y3)/(x2 - x3));
      //if the corner needed within a contour to it's right
      if(x3 > x2)
        alpha2 += Math.PI;
      //if angle 2 is less than angle 1, turn it into a bigger angle
      //by adding 2 pi
      if(alpha2 < alpha1)
        alpha2 += 2.0d * Math.PI;
      //get the difference between the new angle 2 and angle 1
      //shape polygons (concave) have inside angles that can be up to 2pi
      angles[i-2] = (alpha2 - alpha1);
      angleTotal += angles[i-2];
      x1 = x2;
      y1 = y2;
      x2 = x3;
      y2 = y3;
    }
    //if the shape is "reversed"
    if(angleTotal > p.npoints * Math.PI){
      for(int i = 0; i <= numPts - 1; i++){
        angles[i] = (2.0d * Math.PI) - angles[i];
      }
    }
    for(int i = 0; i <= numPts - 1; i++)
      score += (idealAngle - angles[i]) * (idealAngle - angles[i]);
    // This is the mean squared angle deviation times 100.
    return ((double)score) * 100.0d / ((double)numPts);
  }
  
}
