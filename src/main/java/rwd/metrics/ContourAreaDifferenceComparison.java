/*
 * Scores how far the contour shapes of two diagrams differ once position is ignored. For each
 * contour in stillCud, giveScore finds the contours in cud that have an equal abstract contour. It
 * shifts a copy of each match so its centre sits on the fixed polygon's centre, then asks
 * findAreaDifference for the area covered by exactly one of the two shapes. The squared
 * differences are summed and scaled down. Each findAreaDifference call also opens a Swing window
 * showing the difference, after disposing the previous window kept in the static tops list.
 */
package rwd.metrics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.utilities.AreaRWD;

// needs the matching diagram as the contour areas in both must be moved to a common position
public class ContourAreaDifferenceComparison extends Comparison {

	/**
	 * The third diagram goes to the superclass along with cud, and giveScore reads contours from
	 * both cud and stillCud; the inherited usedByPolygonMove flag is set to false for this metric.
	 */
	public ContourAreaDifferenceComparison(ConcreteUnitaryDiagram cud, double weighting, ConcreteUnitaryDiagram movecud){
		super(cud,weighting,movecud);
		usedByPolygonMove = false;
	}
	
	/**
	 * Pairs contours by equals on getContour, not by polygon, so every moving contour whose
	 * abstract contour matches a fixed one adds a term; a fixed contour with no match adds
	 * nothing.
	 */
	protected double giveScore(){
		double ret=0.0;		

		Set moveContourPolys = cud.getConcreteContours();
		Set fixedContourPolys = stillCud.getConcreteContours();
	
		// For each corresponding element in stillCud, find the equivalent contour in the diagram being moved
		Iterator i = fixedContourPolys.iterator();
		while(i.hasNext()){
			ConcreteContour fixedcp = (ConcreteContour)i.next();
			Polygon fixedp = fixedcp.getPolygon();
			Point2D.Double fixedCentre = ContourPositionComparison.polygonCentre(fixedp);
			Iterator j = moveContourPolys.iterator();
			while(j.hasNext()){
				ConcreteContour movecp = (ConcreteContour)j.next();
				if(fixedcp.getContour().equals(movecp.getContour())){
					Polygon movep = movecp.getPolygon();
					Point2D.Double moveCentre = ContourPositionComparison.polygonCentre(movep);
					double diffX = fixedCentre.x - moveCentre.x;
					double diffY = fixedCentre.y - moveCentre.y;
					// The java.awt.Polygon constructor copies the coordinate arrays, so the
					// in-place shift below changes only this copy and leaves movecp's polygon as
					// it was.
					Polygon newMovep = new Polygon(movep.xpoints,movep.ypoints,movep.npoints);
					// Moves the copy by the centre difference: a fixed centre (50,40) and a moving
					// centre (30,45) give a shift of (20,-5).
					shiftPolygon(newMovep,diffX,diffY);
					double diff = findAreaDifference(fixedp,newMovep);
					// Squaring weights large mismatches more heavily: differences of 100 and 300
					// add 10,000 and 90,000.
					ret += diff * diff;
				}
			}
		}	
		// Scales the sum down: a single area difference of 1000 gives 1,000,000 / 100,000,000 =
		// 0.01.
		ret /= 100000000;	

		System.out.println("quality " + ret);
		return ret;
	}
	
	
	/**
	 * Changes the polygon's own arrays in place, and the int casts truncate toward zero, so 10 +
	 * 2.7 becomes 12 and 10 - 2.7 becomes 7.
	 */
	public static void shiftPolygon(Polygon p,double movex,double movey){
		int [] xs = p.xpoints;
		int [] ys = p.ypoints;
		for(int j=0 ; j < p.npoints ; j++) {
			xs[j] = (int)(xs[j]+movex);
	        ys[j] = (int)(ys[j]+movey);
		}
	}
	
	/**
	 * Holds the comparison windows opened by findAreaDifference; it is static, so all calls and
	 * instances share it.
	 */
	static Vector tops = new Vector();
	
	/**
	 * Takes both polygons in their own coordinates, so callers must align them first. The
	 * exclusive-or leaves the region inside exactly one polygon. It is split into closed pieces,
	 * and the result is the sum of AreaPolygonAdapter.getAreaOf over those pieces. As a side
	 * effect it displays a window.
	 */
	public static double findAreaDifference(Polygon poly1,Polygon poly2){
		  AreaRWD area1 = new AreaRWD(poly1);
		  AreaRWD area2 = new AreaRWD(poly2);		  
		  AreaRWD areaDiff = new AreaRWD(poly1);
		  areaDiff.exclusiveOr(area2);
		  Vector polys = areaToPolygons(areaDiff);
		  
			// Disposes every earlier comparison window before opening a new one, so only the
			// latest comparison stays on screen.
			while(tops.size()>0){
				Frame f = (Frame)tops.get(0);
				tops.remove(0);
				f.dispose();
			}
			final JFrame top = new JFrame("Comparison");
			  
		  // Paints the difference region in yellow, the first area in black and the second in
		  // blue. Each piece of the difference gets a label and vertex markers.
		  class TestPanel extends JPanel
		   {  
		      AreaRWD a1;
		      AreaRWD a2;
		      AreaRWD aDiff;
		      /**
		       * These two lists are filled in step by the loop after this class, one area per
		       * polygon. This lets paintComponent advance both iterators together.
		       */
		      public Vector polyList = new Vector();
		      public Vector areaValueList = new Vector();
		      public TestPanel(AreaRWD a1,AreaRWD a2,AreaRWD aDiff)
		      {
		         setBackground(Color.white);
		         this.a1 = a1;
		         this.a2 = a2;
		         this.aDiff = aDiff;
		      }

		      public void paintComponent(Graphics g)
		      {
		         Graphics2D g2 = (Graphics2D) g;
		     
		         super.paintComponent(g2);
		         
		         Rectangle r = null;
		         int xOffset;
		         int yOffset;
		         AffineTransform translate = null;
		         // Each shape is translated so the top-left of its own bounding box sits at
		         // (10,10); bounds at (200,150) give an offset of (-190,-140). Because each shape
		         // uses its own offset, the outlines line up with the fill only where their
		         // bounding boxes share that corner.
		         r = aDiff.getBounds();
		         xOffset = 10 - r.x;
		         yOffset = 10 - r.y;
		         translate = AffineTransform.getTranslateInstance(xOffset,yOffset);
		 		 g2.setTransform(translate);
		 		 g2.setColor(Color.yellow);
		 		 g2.fill(aDiff);
		 		 // Kept so that labels and vertex markers are drawn in the same translation as the
		 		 // yellow difference pieces.
		 		 AffineTransform diffTransform = translate;
		         
		         r = a1.getBounds();
		         xOffset = 10 - r.x;
		         yOffset = 10 - r.y;
		         translate = AffineTransform.getTranslateInstance(xOffset,yOffset);
		 		 g2.setTransform(translate);
		         g2.setColor(Color.black);
		         g2.draw(a1);
		         
		         r = a2.getBounds();
		         xOffset = 10 - r.x;
		         yOffset = 10 - r.y;
		         translate = AffineTransform.getTranslateInstance(xOffset,yOffset);
		 		 g2.setTransform(translate);
		         g2.setColor(Color.blue);
		         g2.draw(a2);
		         		         
		         Iterator it = polyList.iterator();
		         Iterator it2 = areaValueList.iterator();
		         int count=1;
		         while(it.hasNext()){
		        	 Polygon poly = (Polygon) it.next();  
		        	 Double size = (Double)it2.next();
		        	 double area = AreaPolygonAdapter.getAreaOf(poly);
		             String pointString = numberOfPointsString(poly,g2,diffTransform);      	 
			         Font font = new Font("Arial",Font.BOLD,12);
			         FontRenderContext frc = g2.getFontRenderContext();
			         // Shows the 1-based piece number, the area stored for it and the move-to and
			         // line-to counts from numberOfPointsString.
			         String zoneLabel="Zone "+Integer.toString(count)+" size "+size.toString()+" "+pointString;
			         TextLayout labelLayout = new TextLayout(zoneLabel,font,frc);
		        	 Rectangle bounds = poly.getBounds();
		        	 int xPos = (int)(bounds.getX()+bounds.getWidth()/2);
		        	 int yPos = (int)(bounds.getY()+bounds.getHeight()/2);
			         g2.setColor(Color.black);
			         g2.setTransform(diffTransform);
			         labelLayout.draw(g2,xPos,yPos);
			         count++;
		         }
		     }
		      		      
		      /**
		       * Draws a square at each path segment's point: green for move-to, black for line-to,
		       * orange for close. The square grows by 2 per segment (4, 6, 8, ...), so later
		       * vertices get larger squares. A close segment carries no coordinates, so its square
		       * reuses the point left in pathPoint by the previous segment.
		       */
		      public String numberOfPointsString(Polygon poly, Graphics2D g2, AffineTransform transform){
		          int countLineTo=0;
		          int countMoveTo=0;
		          int squareSize = 4;		          
		    	  double [] pathPoint = {0,0,0,0,0,0};		    	  
		    	  PathIterator pi = poly.getPathIterator(null);
		    	  while(!pi.isDone()) {
		    		  int segmentType = pi.currentSegment(pathPoint);
		    		  if(segmentType==PathIterator.SEG_MOVETO){
		    			  g2.setColor(Color.green);  
		    			  g2.setTransform(transform);
	    				  Rectangle2D.Double r = new Rectangle2D.Double((double)(pathPoint[0]-(squareSize/2)),(double)(pathPoint[1]-(squareSize/2)),(double)(squareSize),(double)(squareSize));
		    			  g2.draw(r);
		    			  countMoveTo++;
		    		  };
		    		  if(segmentType==PathIterator.SEG_LINETO){
		    			  g2.setColor(Color.black);  
		    			  g2.setTransform(transform);
		    			  Rectangle2D.Double r = new Rectangle2D.Double((double)(pathPoint[0]-(squareSize/2)),(double)(pathPoint[1]-(squareSize/2)),(double)(squareSize),(double)(squareSize));
		    			  g2.draw(r);
		    			  countLineTo++;
		    		  };
		    		  if(segmentType==PathIterator.SEG_CLOSE){
		    			  g2.setColor(Color.orange);  
		    			  g2.setTransform(transform);
		    			  Rectangle2D.Double r = new Rectangle2D.Double((double)(pathPoint[0]-(squareSize/2)),(double)(pathPoint[1]-(squareSize/2)),(double)(squareSize),(double)(squareSize));
		    			  g2.draw(r);
		    		  };
		    		  pi.next();
		    		  squareSize+=2;
		    	  };
		          return "MoveTo " + Integer.toString(countMoveTo) + " LineTo " + Integer.toString(countLineTo);		    	  		          
		      }
		   };
		  
		  // Fills the panel's parallel lists and adds up the piece areas; totalArea becomes the
		  // return value.
		  TestPanel panel = new TestPanel(area1,area2,areaDiff);
		  Iterator it = polys.iterator();
		  int count=0;
		  double totalArea=0;
		  while(it.hasNext()){
			  Polygon poly = (Polygon) it.next();
			  double polyArea = AreaPolygonAdapter.getAreaOf(poly);
			  totalArea += polyArea;
			  panel.polyList.add(poly);
			  panel.areaValueList.add(new Double(polyArea));
			  count++;
		  }
		  System.out.println("Number of Polys " + count + " total area " + totalArea);    
		  // The window is shown only after the panel is filled. It is added to tops so the next
		  // call disposes it.
		  top.setSize(600,600);
		  top.getContentPane().add(panel);
		  top.setVisible(true);
		  tops.add(top);
		  return totalArea;
	  }
		  
	/**
	 * Splits an area's path into polygons. A move-to starts a new polygon, a line-to adds a
	 * vertex, and a close adds the current polygon to the result. Coordinates are truncated to int
	 * and curve segments are skipped. A subpath without a close is not returned, and each line-to
	 * must follow a move-to.
	 */
	public static Vector areaToPolygons(AreaRWD a){
		  Vector retPolys = new Vector();
    	  double [] pathPoint = {0,0,0,0,0,0};		    	  
    	  Polygon poly = null;
    	  PathIterator pi = a.getPathIterator(null);
    	  while(!pi.isDone()) {
    		  int segmentType = pi.currentSegment(pathPoint);
    		  if(segmentType==PathIterator.SEG_MOVETO){
    			  poly = new Polygon();
    			  poly.addPoint((int)pathPoint[0],(int)pathPoint[1]);
    		  };
    		  if(segmentType==PathIterator.SEG_LINETO){
    			  poly.addPoint((int)pathPoint[0],(int)pathPoint[1]);
    		  };
    		  if(segmentType==PathIterator.SEG_CLOSE){
    			  retPolys.add(poly);
    		  };
    		  pi.next();
    	  };
    	  return retPolys;
	}
	
	/**
	 * Prints each segment as (type,x,y) with no line break. For a close segment the coordinates
	 * are those left over from the previous segment.
	 */
	public static void outpoly(Polygon p){
	  double [] pathPoint = {0,0,0,0,0,0};		    	  
	  PathIterator pi = p.getPathIterator(null);
	  while(!pi.isDone()) {
		  int segmentType = pi.currentSegment(pathPoint);
		  System.out.print("(" + segmentType + "," + pathPoint[0] + "," + pathPoint[1] + ")");
		  pi.next();
	  }
	}
}
