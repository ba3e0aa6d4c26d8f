package rwd.metrics;

import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.util.List;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;

/**
 * A metric measuring how close contours are to each other,
 * using segment <-> point distances.
 */
public class ContourClosenessSegmentPoint extends EulerMetric {

  public ContourClosenessSegmentPoint(ConcreteUnitaryDiagram cud, double weighting) {
    super(cud, weighting);
  }
  
  /**
   * Adds computePairTotal once for each unordered pair (i < j), so with fewer than two contours
   * the score is 0. Only the vertices of the earlier contour are measured against the edges of the
   * later one.
   */
  protected double giveScore(){
    List contours = new Vector(cud.getConcreteContours());
    double total = 0.0d;
    for(int i = 0; i < contours.size(); i++){
      ConcreteContour cp1 = (ConcreteContour)contours.get(i);
      Polygon p1 = cp1.getPolygon();
      for(int j = i + 1; j < contours.size(); j++){
        ConcreteContour cp2 = (ConcreteContour)contours.get(j);
        Polygon p2 = cp2.getPolygon();
        total += computePairTotal(p1, p2);
      }
    }
    return total;
  }
  
  /**
   * For every vertex of p1 and every edge of p2, adds 1/d^4, where d is the perpendicular distance
   * from the vertex to the edge's line. The sum is then averaged over all vertex-edge
   * combinations.
   */
  protected double computePairTotal(Polygon p1, Polygon p2){
    double pairTotal = 0.0d;
    int[] xs1 = p1.xpoints;
    int[] ys1 = p1.ypoints;
    int numPts1 = p1.npoints;
    int[] xs2 = p2.xpoints;
    int[] ys2 = p2.ypoints;
    int numPts2 = p2.npoints;
    //loop through each point in the first polygon
    for(int pi = 0; pi <= numPts1 - 1; pi++){
      // The vertex's neighbours wrap around, so vertex 0 is paired with the last vertex.
      int xbefore = xs1[ (pi - 1 + numPts1) % numPts1 ];
      int ybefore = ys1[ (pi - 1 + numPts1) % numPts1 ];
      int x = xs1[pi];
      int y = ys1[pi];
      int xafter = xs1[ (pi + 1) % numPts1 ];
      int yafter = ys1[ (pi + 1) % numPts1 ];
      // Starting at the last vertex makes the first edge the closing edge back to vertex 0.
      int x1 = xs2[numPts2 - 1];
      int y1 = ys2[numPts2 - 1];
      //loop through each edge of the second polygon
      for(int pj = 0; pj <= numPts2 - 1; pj++){
        int x2 = xs2[pj];
        int y2 = ys2[pj];
        //get the segment vector
        int vx = x2 - x1;
        int vy = y2 - y1;
        //get the edge unit vector
        double length = Math.sqrt(vx*vx+vy*vy);
        // This is summed over every edge, pair and call on this instance.
        sumOfAllLengths += length;
        // A zero-length edge gives 0/0.0 = NaN here, so the test below fails and the edge is
        // skipped.
        double nvx = vx/length;
        double nvy = vy/length;
        int pToEx = x - x1;
        int pToEy = y - y1;
        
        //project the vector from the edge start to the point onto the edge;
        //the point is only considered when this projection
        //falls within the segment
        double pToEProjectedAlongEdgex = nvx * (nvx * pToEx + nvy * pToEy);
        double pToEProjectedAlongEdgey = nvy * (nvx * pToEx + nvy * pToEy);
        // The vertex counts only when its projection lies strictly between the edge's ends, judged
        // along the edge.
        if( ! ( 0 < nvx * pToEx + nvy * pToEy && (nvx * pToEx + nvy * pToEy < length) ) ){
          x1 = x2; //we're about to loop again
          y1 = y2; //and consider the next edge
          continue;
        }
        // A vertex whose adjacent edges cross this edge is skipped, since the contours overlap
        // there rather than approach.
        if(Line2D.linesIntersect(xbefore, ybefore, x, y, x1, y1, x2, y2)){
          //if the line between the point of interest
          //and its preceding point intersects with the edge of interest
          x1 = x2; //we're about to loop again
          y1 = y2; //and consider the next edge
          continue;
        }
        if(Line2D.linesIntersect(xafter, yafter, x, y, x1, y1, x2, y2)){
          //if the line between the point of interest
          //and its following point intersects with the edge of interest
          x1 = x2; //we're about to loop again
          y1 = y2; //and consider the next edge
          continue;
        }
        
        //perpendicular distance from the point to the edge
        double pToEPerpx = pToEx - pToEProjectedAlongEdgex;
        double pToEPerpy = pToEy - pToEProjectedAlongEdgey;
        double distSqrd = pToEPerpx*pToEPerpx + pToEPerpy*pToEPerpy;
        // A vertex on the edge's line is skipped so the division below cannot become infinite.
        if(distSqrd==0){
          x1 = x2; //we're about to loop again
          y1 = y2; //and consider the next edge
          continue;
        }
        //add to the total measure for the pair of polygons
        pairTotal += 1.0d / (distSqrd * distSqrd);
        x1 = x2; //will consider the next edge
        y1 = y2; //in the next iteration
      }
    }
    // Averaging keeps polygons with many vertices from scoring higher just by having more
    // combinations.
    if(numPts1 * numPts2 != 0) pairTotal /= (numPts1 * numPts2);
    return pairTotal;
  }
  
  /**
   * Prints the score for two quadrilaterals, then for the same shapes scaled by ten.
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
    System.out.println(new ContourClosenessSegmentPoint(cud, 1.0d).giveScore()+"");
    
    p1Xs = new int[4];
    p1Xs[1] = 200;
    p1Xs[2] = 200;
    
    p1Ys = new int[4];
    p1Ys[2] = 200;
    p1Ys[3] = 200;
    p1 = new Polygon(p1Xs, p1Ys, 4);
    p2 = new Polygon(new int[]{50,350,300,100}, new int[]{50,100,300,250}, 4);
    cp1 = new ConcreteContour(Contour.getContour("a"), p1);
    cp2 = new ConcreteContour(Contour.getContour("b"), p2);
    
    boxXs = new int[4];
    boxXs[1] = 400;
    boxXs[2] = 400;
    
    boxYs = new int[4];
    boxYs[2] = 400;
    boxYs[3] = 400;
    
    cud = new ConcreteUnitaryDiagram(new DecorationBox("box",new Polygon(boxXs, boxYs, 4)));
    
    cud.addConcreteContour(cp1);
    cud.addConcreteContour(cp2);
    System.out.println(new ContourClosenessSegmentPoint(cud, 1.0d).giveScore()+"");
    
  }
  
  protected double sumOfAllLengths = 0.0d;
  
}
