/*
 * Measures how far matching contours moved between two diagrams. For each contour in stillCud and
 * each contour in cud with an equal abstract Contour, it adds the squared distance between their
 * bounding-box centres, then divides by the summed area of stillCud's contours. Its static helpers
 * for centres and total area are also used by ContourPointsDifferenceComparison.
 */
package rwd.metrics;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Set;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;

public class ContourPositionComparison extends Comparison {
  
  /**Constructor for comparison to selected ConcreteUnitaryDiagrams*/
  public ContourPositionComparison(ConcreteUnitaryDiagram cud, double weighting, ConcreteUnitaryDiagram moveCud) {
    super(cud, weighting, moveCud);
    usedByPointMove = false;
  }
  
  protected double giveScore(){
    double total = 0.0d;
    
    Set moveContourPolys = cud.getConcreteContours();
    Set stillContourPolys = stillCud.getConcreteContours();
    
    Iterator i = stillContourPolys.iterator();
    while(i.hasNext()){
      ConcreteContour stillcp = (ConcreteContour)i.next();
      Polygon stillp = stillcp.getPolygon();
      Point2D.Double stillCentre = polygonCentre(stillp);
      
      Iterator j = moveContourPolys.iterator();
      while(j.hasNext()){
        ConcreteContour movecp = (ConcreteContour)j.next();
        
        if(!stillcp.getContour().equals(movecp.getContour())) continue;
        
        Polygon movep = movecp.getPolygon();
        Point2D.Double moveCentre = polygonCentre(movep);
        
        double diffX = stillCentre.x - moveCentre.x;
        double diffY = stillCentre.y - moveCentre.y;
        
        double diffSq = (diffX * diffX) + (diffY * diffY);
        total += diffSq;
      }
    }
    
    // The sum is divided by the total still area unless that area is zero, in which case the raw
    // sum is returned.
    double polygonArea = getPolygonAreaSum(stillContourPolys);
    
    if(polygonArea!=0)
    	return total/polygonArea;
    else
    	return total;
  }
  
  public static Point2D.Double polygonCentre(Polygon p){
    // invalidate drops Polygon's cached bounds, so getBounds reflects any direct edits to xpoints
    // and ypoints.
    p.invalidate();
    Rectangle r = p.getBounds();
    // Width and height are ints, so halving truncates: bounds starting at x 0 with width 5 give a
    // centre x of 2.0, not 2.5.
    double x = r.x + (r.width / 2);
    double y = r.y + (r.height / 2);
    return new Point2D.Double(x,y);
  }
  
  /**
   * Adds the area reported by AreaPolygonAdapter.getAreaOf for each contour's polygon; an empty
   * set gives 0.
   */
  public static double getPolygonAreaSum(Set contourPolygons){
  	double areaTotal = 0d;
  	for(Iterator i = contourPolygons.iterator();i.hasNext();){
  	  ConcreteContour cp = (ConcreteContour)i.next();
  	  Polygon p = cp.getPolygon();
  	  areaTotal += AreaPolygonAdapter.getAreaOf(p);
  	} 	
  	return areaTotal;
  }

}
