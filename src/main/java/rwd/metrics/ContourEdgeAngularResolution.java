/*
 * Scores how sharply the outlines of contours cross one another. For each unordered pair of
 * contours, every edge of one polygon is tested against every edge of the other. Each pair of
 * edges that intersect adds 1/θ² to the total, where θ is the acute angle between them from
 * getAngleBetweenLines, so shallow crossings weigh far more than near-perpendicular ones.
 */
package rwd.metrics;

import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Set;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;

public class ContourEdgeAngularResolution extends EulerMetric {

  public ContourEdgeAngularResolution(ConcreteUnitaryDiagram cud, double weighting) {
    super(cud, weighting);
  }

  protected double giveScore(){
    double sumOfAllLengths = 0.0d;
    Set contourPolys = cud.getConcreteContours();
    // With fewer than two contours there is no pair to compare, so the score is 0.
    if(contourPolys.size() < 2) return 0.0d;
    double total = 0.0d;
    Iterator i = contourPolys.iterator();
    while(i.hasNext()){
      ConcreteContour cp1 = (ConcreteContour)i.next();
      Iterator j = contourPolys.iterator();
      //advance j past cp1 so each pair is only considered once
      Object currCp2;
      // A second iterator over the same set is run forward until it returns cp1, so the inner loop
      // sees only contours after cp1 in iteration order and each unordered pair is scored once;
      // this relies on both iterators yielding the set in the same order.
      if(j.hasNext()){
        currCp2 = j.next();
        while(currCp2 != cp1) currCp2 = j.next();
      }
      while(j.hasNext()){
        ConcreteContour cp2 = (ConcreteContour)j.next();
        if(cp1 == cp2) continue;
        Polygon p1 = cp1.getPolygon();
        Polygon p2 = cp2.getPolygon();
        double pairTotal = 0.0d;
        int[] xs1 = p1.xpoints;
        int[] ys1 = p1.ypoints;
        int numPts1 = p1.npoints;
        int[] xs2 = p2.xpoints;
        int[] ys2 = p2.ypoints;
        int numPts2 = p2.npoints;
        //loop through each edge of the first polygon
        for(int pi = 0; pi <= numPts1 - 1; pi++){
          int x1start = xs1[pi];
          int y1start = ys1[pi];
          // The modulo wraps the last vertex back to vertex 0, so the closing edge of the polygon
          // is included.
          int x1end = xs1[ (pi + 1) % numPts1 ];
          int y1end = ys1[ (pi + 1) % numPts1 ];
          Line2D.Double line1 = new Line2D.Double(new Point2D.Double(x1start, y1start), new Point2D.Double(x1end, y1end));
          //loop through each edge of the second polygon
          for(int pj = 0; pj <= numPts2 - 1; pj++){
            int x2start = xs2[pj];
            int y2start = ys2[pj];
            int x2end = xs2[ (pj + 1) % numPts2 ];
            int y2end = ys2[ (pj + 1) % numPts2 ];
              
            Line2D.Double line2 = new Line2D.Double(new Point2D.Double(x2start, y2start), new Point2D.Double(x2end, y2end));
            if(!line1.intersectsLine(line2)) continue;
            double angleBetweenLines = getAngleBetweenLines(line1, line2);
            // A crossing at 90° (π/2) adds about 0.405, while one at 10° (about 0.1745 rad) adds
            // about 32.8.
            total += (1.0d) / (angleBetweenLines * angleBetweenLines);
          }
        }
        pairTotal /= (numPts1 * numPts2);
        total += pairTotal;
      }
    }
    
    return total;
  }
  
  /**
   * Measures each line's direction as the arctangent of its slope, folds both into [0, π) and
   * returns the acute angle between them, in [0, π/2].
   */
  double getAngleBetweenLines(Line2D.Double line1, Line2D.Double line2){
    double x1start = line1.getX1();
    double x1end = line1.getX2();
    double y1start = line1.getY1();
    double y1end = line1.getY2();
    double x2start = line2.getX1();
    double x2end = line2.getX2();
    double y2start = line2.getY1();
    double y2end = line2.getY2();
    double xstartdiff = x1start - x2start;
    double xenddiff = x1end - x2end;
    double ystartdiff = y1start - y2start;
    double yenddiff = y1end - y2end;
    double angle1 = 0.0d;
    double angle2 = 0.0d;
      // A vertical edge divides a nonzero dy by zero, giving an infinite slope whose arctangent is
      // ±π/2, which the fold below maps to π/2.
      angle1 = Math.atan((y1start - y1end)/(x1start - x1end));
      angle2 = Math.atan((y2start - y2end)/(x2start - x2end));
    //This is done so that angles like 350 degrees and 10 degrees
    //count as having a difference of 20 degrees
    //so that the difference between a line at 350degrees and one at
    //10 degrees doesn't count as a massive 340 degrees
    if(angle1 < 0) angle1 += Math.PI;
    if(angle2 < 0) angle2 += Math.PI;
    // Example: edges at 10° and 170°: atan gives 10° and −10°, the fold makes them 10° and 170°,
    // the difference of 160° exceeds 90°, so 180° − 160° = 20° is returned.
    double angle = Math.abs(angle1 - angle2);
    if(angle > Math.PI/2)
      angle = Math.PI - angle;
    return angle;
  }
  
}
