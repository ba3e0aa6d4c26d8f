/*
 * Compares the shapes of matching contours in two diagrams while ignoring where they sit. For each
 * contour in stillCud and each contour of cud with an equal abstract Contour, a copy of the latter
 * is moved by the difference of their bounding-box centres. The squared distances between their
 * vertices, paired by index, are then summed. The total is divided by the summed area of
 * stillCud's contours.
 */
package rwd.metrics;

import java.awt.Polygon;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Set;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;

public class ContourPointsDifferenceComparison extends Comparison {
	
	public ContourPointsDifferenceComparison(ConcreteUnitaryDiagram cud, double weighting, ConcreteUnitaryDiagram moveCud) {
		super(cud, weighting, moveCud);
		usedByPolygonMove = false;
	}
	
	protected double giveScore(){
		double total = 0.0d;
		
		Set moveContourPolys = cud.getConcreteContours();
		Set stillContourPolys = stillCud.getConcreteContours();
		
		Iterator i = stillContourPolys.iterator();
		while(i.hasNext()){
			ConcreteContour stillcp = (ConcreteContour)i.next();
			Polygon stillp = stillcp.getPolygon();
			Point2D.Double stillCentre = ContourPositionComparison.polygonCentre(stillp);
			
			Iterator j = moveContourPolys.iterator();
			while(j.hasNext()){
				ConcreteContour movecp = (ConcreteContour)j.next();
				
				// Only contours standing for the same abstract contour are compared; all others
				// are skipped.
				if(!stillcp.getContour().equals(movecp.getContour())) continue;
				
				Polygon movep = movecp.getPolygon();
				Point2D.Double moveCentre = ContourPositionComparison.polygonCentre(movep);
			
				double diffX = stillCentre.x - moveCentre.x;
				double diffY = stillCentre.y - moveCentre.y;
				
				//move the second polygon so that it's at the same location
				//as the first polygon
				Polygon newMovep = new Polygon(movep.xpoints, movep.ypoints, movep.npoints);
				// Polygon's array constructor copies the coordinates, so shifting newMovep leaves
				// movecp's own polygon unchanged.
				ContourAreaDifferenceComparison.shiftPolygon(newMovep, diffX, diffY);
				double diff = findPointsDifference(stillp, newMovep);
				total += diff;
			}
		}
		
		double polygonArea = ContourPositionComparison.getPolygonAreaSum(stillContourPolys);
		
		// If the still contours have no total area, the raw sum is returned rather than dividing
		// by zero.
		if(polygonArea!=0)
			return total/polygonArea;
		else
			return total;
	}

	/**
	 * Walks both polygons' paths in step, so vertex k of poly1 is paired with vertex k of poly2,
	 * and stops when either path ends. A Polygon's closing segment carries no new point and is
	 * skipped by the type check. Example: vertices (0,0) and (3,4) add 25.
	 */
	public static double findPointsDifference(Polygon poly1, Polygon poly2){
		double ret = 0;
		double[] pathPoint1 = {0,0,0,0,0,0};
		double[] pathPoint2 = {0,0,0,0,0,0};
		PathIterator pi1 = poly1.getPathIterator(null);
		PathIterator pi2 = poly2.getPathIterator(null);
		while(!pi1.isDone() && !pi2.isDone()){
			int segmentType1 = pi1.currentSegment(pathPoint1);
			pi2.currentSegment(pathPoint2);
		    	
			if (segmentType1 == PathIterator.SEG_LINETO || segmentType1 == PathIterator.SEG_MOVETO) {
			
				double x1 = pathPoint1[0];
				double y1 = pathPoint1[1];
				double x2 = pathPoint2[0];
				double y2 = pathPoint2[1];
				
				double xDiff = x1 - x2;
				double yDiff = y1 - y2;
				double distanceSquared = (xDiff * xDiff) + (yDiff * yDiff);
				
				ret+=distanceSquared;
				
			}
			
			pi1.next();
			pi2.next();
		}
		return ret;
	}
}
