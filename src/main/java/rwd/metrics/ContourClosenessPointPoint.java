/*
 * Scores how close contours are to each other from the squared distances between their vertices.
 * Each unordered pair of contours gets the mean of 1/d² over all vertex pairs. These means are
 * summed and then multiplied by the sum of every squared distance measured. The product does not
 * change when the whole diagram is scaled, as main shows.
 */
package rwd.metrics;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.Set;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;

public class ContourClosenessPointPoint extends EulerMetric {

	public ContourClosenessPointPoint(ConcreteUnitaryDiagram cud, double weighting){
		super(cud,weighting);
	}
	
	protected double giveScore(){
		Set contourPolys = cud.getConcreteContours();
		// With fewer than two contours no pair exists, so the score is 0.
		if(contourPolys.size()<2) return 0;

		double total = 0f;
		double sumOfAllDistances = 0f;
		double pairTotal;
		
		Iterator i = contourPolys.iterator();
		while(i.hasNext()){
			ConcreteContour cp1 = (ConcreteContour)i.next();
			Polygon p1 = cp1.getPolygon();
			int[] xs1 = p1.xpoints;
			int[] ys1 = p1.ypoints;
			int numPts1 = p1.npoints;
			
		    double x,y;
		    double x2,y2;
			Iterator j = contourPolys.iterator();
			// advance past cp1 so that each pair of contours is only compared once
			if(j.hasNext()){
				ConcreteContour skipped = (ConcreteContour)j.next();
				while(skipped != cp1) skipped = (ConcreteContour)j.next();
			}
			// Relies on the set giving the same order on each iteration; when cp1 is the last
			// element, no partner remains and nothing is added.
			while(j.hasNext()){
				ConcreteContour cp2 = (ConcreteContour)j.next();
				
				Polygon p2 = cp2.getPolygon();
				pairTotal = 0;
				int[] xs2 = p2.xpoints;
				int[] ys2 = p2.ypoints;
				int numPts2 = p2.npoints;
								
				for(int pi=0; pi<=numPts1-1; pi++){
					x = xs1[pi];
					y = ys1[pi];
					for(int pj=0; pj<=numPts2-1; pj++){
						x2 = xs2[pj];
						y2 = ys2[pj];
					 	// Squared distance. Coincident vertices are left out of the reciprocal sum
					 	// to avoid dividing by zero, but they still add 0 to sumOfAllDistances.
					 	double val = (x-x2)*(x-x2)+(y-y2)*(y-y2);
					 	if(val != 0){
					 		pairTotal += (1.0/val);
					 	}
					 	sumOfAllDistances += val;
					}
				}
				// Turns the pair's sum into a mean; two 4-point contours divide by 16.
				if(numPts1*numPts2 != 0) pairTotal /= (numPts1*numPts2);
				total += pairTotal;
			}
		}
		// Multiplying coordinates by k divides each 1/val by k² and multiplies sumOfAllDistances
		// by k², so the score does not depend on scale when no vertices coincide.
		total *= sumOfAllDistances;
		
		return total;
		
	}
	
	public static void main(String[] args){
		Polygon p1 = new Polygon(new int[]{0,20,20,0},new int[]{0,0,20,20},4);
		Polygon p2 = new Polygon(new int[]{5,35,30,10},new int[]{5,10,30,25},4);
		
		ConcreteContour cp1 = new ConcreteContour(Contour.getContour("a"),p1);
		ConcreteContour cp2 = new ConcreteContour(Contour.getContour("b"),p2);
		
		ConcreteUnitaryDiagram cud = 
			new ConcreteUnitaryDiagram(new DecorationBox("box",
												new Polygon(new int[]{0,50,50,0},
															new int[]{0,0,50,50},4)));
		cud.addConcreteContour(cp1);
		cud.addConcreteContour(cp2);
		ContourClosenessPointPoint ec = new ContourClosenessPointPoint(cud,1.0);
		System.out.println(""+ec.giveScore());
		
		
		// These polygons are exactly ten times the first ones, so the two printed scores agree up
		// to floating rounding.
		p1 = new Polygon(new int[]{0,200,200,0},new int[]{0,0,200,200},4);
		p2 = new Polygon(new int[]{50,350,300,100},new int[]{50,100,300,250},4);
		
		cp1 = new ConcreteContour(Contour.getContour("a"),p1);
		cp2 = new ConcreteContour(Contour.getContour("b"),p2);
		
		cud = 
			new ConcreteUnitaryDiagram(new DecorationBox("box",
												new Polygon(new int[]{0,400,400,0},
															new int[]{0,0,400,400},4)));
		cud.addConcreteContour(cp1);
		cud.addConcreteContour(cp2);
		ec = new ContourClosenessPointPoint(cud,1.0);
		System.out.println(""+ec.giveScore());
	}
	
	
}
