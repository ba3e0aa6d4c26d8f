/*
 * Scores how uneven contour edge lengths are. For each contour, edge lengths are measured around
 * the closed polygon, and the squared deviations from that contour's mean edge length are added to
 * a shared score. The summed score is divided by the square of the total length of all edges of
 * all contours, so a polygon whose edges are all equal adds 0.
 */
package rwd.metrics;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.Set;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;

public class ContourRoundnessSegmentLength extends EulerMetric {

  public ContourRoundnessSegmentLength(ConcreteUnitaryDiagram cud, double weighting) {
    super(cud, weighting);
  }

  public double giveScore(){
    double score = 0.0d;
    
    double totalLength = 0.0d;
    
    Set contourPolys = cud.getConcreteContours();
    
    Iterator i = contourPolys.iterator();
    while(i.hasNext()){
      ConcreteContour cp = (ConcreteContour)i.next();
      Polygon p = cp.getPolygon();
      int[] xs = p.xpoints;
      int[] ys = p.ypoints;
      
      double[] edgeLengths = new double[p.npoints];
      double total = 0.0d;
      
      // Starting from the last vertex makes edge 0 the closing edge, from the last vertex back to
      // the first.
      int x1 = xs[p.npoints - 1];
      int y1 = ys[p.npoints - 1];
      
      //get edge lengths
      for(int j = 0; j < p.npoints; j++){
      	int x2 = xs[j];
      	int y2 = ys[j];
      	edgeLengths[j] = Math.sqrt( ((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1)) );
      	total += edgeLengths[j];
      	totalLength += edgeLengths[j];
      	x1 = x2; 
      	y1 = y2;
      }
      //get the mean edge length in the polygon
      double mean = total / edgeLengths.length;
      //sum the squares of the edge lengths - mean
      for(int j = 0; j < edgeLengths.length; j++){
        double d = edgeLengths[j] - mean;
      	score += d * d;
      }
    }
    
    // Example: a lone 30 by 10 rectangle has edges 30, 10, 30, 10 with mean 20, squared deviations
    // summing to 400, and a total length of 80, giving 400 / 6400 = 0.0625.
    score /= (totalLength * totalLength);
    
    return score;
  }

 /**
  * Builds a 20 by 20 square and a skewed quadrilateral inside a 50 by 50 box and computes their
  * score; the result is not printed.
  */
 public static void main(String[] args){
    
    int[] p1Xs = new int[4];
    p1Xs[1] = 20;
    p1Xs[2] = 20;
    
    int[] p1Ys = new int[4];
    p1Ys[2] = 20;
    p1Ys[3] = 20;
    Polygon p1 = new Polygon(p1Xs, p1Ys, 4);
    Polygon p2 = new Polygon(new int[]{5,35,30,10}, new int[]{5,10,30,25}, 4);
    ConcreteContour cp1 = new ConcreteContour(Contour.getContour("a"), p1);
    ConcreteContour cp2 = new ConcreteContour(Contour.getContour("b"), p2);
    
    int[] boxXs = new int[4];
    boxXs[1] = 50;
    boxXs[2] = 50;
    
    int[] boxYs = new int[4];
    boxYs[2] = 50;
    boxYs[3] = 50;
    
    ConcreteUnitaryDiagram cud = new ConcreteUnitaryDiagram(new DecorationBox("box",new Polygon(boxXs, boxYs, 4)));
    
    cud.addConcreteContour(cp1);
    cud.addConcreteContour(cp2);
    new ContourRoundnessSegmentLength(cud, 1.0d).giveScore();

  }
  
}
