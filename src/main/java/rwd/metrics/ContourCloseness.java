/*
 * Scores how close and tangled contours are by comparing their extents across the direction of
 * each edge. For every edge of every contour, it measures its own vertices and each other
 * contour's vertices by their offset from that edge's line. This gives two intervals. Their four
 * endpoints split the combined span into three gaps, and the reciprocal of each gap's share is
 * added to the total, so narrower gaps give larger scores.
 */
package rwd.metrics;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.Set;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;

public class ContourCloseness extends EulerMetric {
	
	public ContourCloseness(ConcreteUnitaryDiagram cud, double weighting){
		super(cud,weighting);
	}
	
	protected double giveScore(){
		double total=0;
		Set contourPolygons = cud.getConcreteContours();
		// With fewer than two contours there is nothing to compare, so the score is 0.
		if(contourPolygons.size()<2) return 0;
		
		Iterator it = contourPolygons.iterator();
		while(it.hasNext()){
			ConcreteContour cp = (ConcreteContour)it.next();
			Polygon c = cp.getPolygon();
			int [] cxs = c.xpoints;
			int [] cys = c.ypoints;
			for(int cindex=0; cindex < c.npoints; cindex++){
				int px = cxs[cindex%c.npoints];
				int py = cys[cindex%c.npoints];
				// Edge direction from this vertex to the next, wrapping from the last vertex to
				// the first, then normalised to unit length.
				double wx = cxs[(cindex+1)%c.npoints]-px;
				double wy = cys[(cindex+1)%c.npoints]-py;
				double wlength = Math.sqrt(wx*wx + wy*wy);
				wx = wx / wlength;
				wy = wy / wlength;

				int minForCE = Integer.MAX_VALUE;
				int maxForCE = Integer.MIN_VALUE;
			
				for(int cindex2 = 0; cindex2 < c.npoints; cindex2++){
					int nx = cxs[cindex2];
					int ny = cys[cindex2];
					int vx = nx - px;
					int vy = ny - py;
					
					// Takes the part of v perpendicular to the edge line and truncates its x and y
					// parts separately to int before adding them into one number. Both endpoints
					// of the current edge give 0, so the own interval always contains 0.
					int perpxy = (int)(vx - (vx*wx + vy*wy)*wx) + (int)(vy - (vx*wx + vy*wy)*wy);
					if(minForCE > perpxy){
						minForCE = perpxy;
					}
					if(maxForCE < perpxy){
						maxForCE = perpxy;
					}
				}
				// Every other contour is tested against this edge, so each pair of contours is
				// visited once from each side.
				Iterator it2 = contourPolygons.iterator();
				while(it2.hasNext()){
					ConcreteContour cp2 = (ConcreteContour)it2.next();
					if(cp2 != cp){
						Polygon c2 = cp2.getPolygon();
						int [] c2xs = c2.xpoints;
						int [] c2ys = c2.ypoints;
						int minForC2E = Integer.MAX_VALUE;
						int maxForC2E = Integer.MIN_VALUE;
						for(int cindex2=0; cindex2 < c2.npoints; cindex2++){
							int nx = c2xs[cindex2];
							int ny = c2ys[cindex2];
							int vx = nx - px;
							int vy = ny - py;
						
							int perpxy = (int)(vx - (vx*wx + vy*wy)*wx) + (int)(vy - (vx*wx + vy*wy)*wy);
							if(minForC2E > perpxy){
								minForC2E = perpxy;
							}
							if(maxForC2E < perpxy){
								maxForC2E = perpxy;
							}
						}
						
						double ra = 0;
						double rb = 0;
						double rc = 0;
						double rd = 0; 
						
						// Orders the four interval ends as ra <= rb <= rc <= rd. Own [-5,10]
						// against other [0,20] gives ra=-5, rb=0, rc=10, rd=20; disjoint [0,5] and
						// [10,20] give 0, 5, 10, 20.
						if(minForCE < minForC2E){
							ra = minForCE;
							if(minForC2E < maxForCE){
								rb = minForC2E;
								if(maxForCE < maxForC2E){
									rc = maxForCE;
									rd = maxForC2E;
								}
								else{
									rc = maxForC2E;
									rd = maxForCE;
								}
							}
							else{
								rb = maxForCE;
								rc=minForC2E;
								rd=maxForC2E;
							}
						}
						else{
							ra= minForC2E;
							if(minForCE < maxForC2E){
								rb = minForCE;
								if(maxForC2E < maxForCE){
									rc = maxForC2E;
									rd = maxForCE;
								}
								else{
									rc = maxForCE;
									rd = maxForC2E;
								}
							}
							else{
								rb = maxForC2E;
								rc=minForCE;
								rd=maxForCE;
							}
						}

						// The three gaps are fractions of the full span and add up to 1. For the
						// [-5,10] and [0,20] example they are 0.2, 0.4 and 0.4, adding 5 + 2.5 +
						// 2.5 = 10. A zero gap makes its term infinite.
						double gap1 = (rb - ra)/(rd - ra);
						double gap2 = (rc - rb)/(rd - ra);
						double gap3 = (rd - rc)/(rd - ra);
										
						total += (1.0/gap1);
						total += (1.0/gap2);
						total += (1.0/gap3);
					}
				}
			}
		}
		
		return total;
	}
	
	/**
	 * Builds two overlapping quadrilaterals in a 50 by 50 box and runs the metric; the score is
	 * not printed.
	 */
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
		ContourCloseness ec = new ContourCloseness(cud,1.0);
		ec.giveScore();
	}
}
