package rwd.metrics;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.Vector;

import rwd.utilities.AreaRWD;

/** Utility class for changing between one type of representation of closed areas (uses an awt polygon)
 * and another (a vector of points)
 *
 *
 */
public class AreaPolygonAdapter {

 Polygon p;
 public static int BEZIER_CONTROL_DISTANCE = 30; 

 public AreaPolygonAdapter(Polygon p) {
   this.p = p;
 }

 public Polygon polygon(){
  return p;
 }

 /**
  * These are the polygon's own arrays, not copies, and they may be longer than npoints.
  */
 public int[] xs(){
   return p.xpoints;
 }

 public int[] ys(){
   return p.ypoints;
 }

 /** Is an area which represents the same closed area as this polygon
  *  empty
  */
public boolean isEmpty() {
  return new AreaRWD(p).isEmpty();
}

/** Extract the coordinates of the polygons required to make up the
 *  shape given by the shape param.
 *  e.g. an "area" made up of two isolated closed contours will have
 *  two polygons to store it.
 */
public static Vector getPolygonsFor(Shape s)
{
	Vector result = new Vector();
  Vector xs = new Vector();
  Vector ys = new Vector();

	// currentSegment fills up to six values, but only the first coordinate pair of each segment is
	// read.
	double[] doubles = {0,0,0,0,0,0};
	int segmentType ;

	int firstx = 0;
	int firsty = 0;
	int oldx = 0;
	int oldy = 0;

	PathIterator p = s.getPathIterator(null);

  boolean isFirst = true;

	// An empty path gives an empty vector.
	if (p.isDone())
	{
	System.out.println("pathIterator is done straight away"); 
	return result;
	}

	while (!p.isDone())
	{	
	  segmentType = p.currentSegment(doubles);

    // The first point of a contour is always kept. A later point is kept only if it is more than
    // sqrt(1.5), about 1.22, away in x or y from both the first point and the previous one. This
    // drops near duplicates and the return to the start.
    if (isFirst) {
    	firstx = (int)(doubles[0]);
    	firsty = (int)(doubles[1]);
      xs.add(new Integer(firstx));
      ys.add(new Integer(firsty));
    	isFirst = false;
    }
    else if
      (( ((firstx - doubles[0])*(firstx - doubles[0]) > 1.5) ||  ((firsty - doubles[1])*(firsty - doubles[1]) > 1.5) ) &&
        (((oldx - doubles[0])*(oldx - doubles[0]) > 1.5) ||  ((oldy - doubles[1])*(oldy - doubles[1]) > 1.5) )) {

                                           // skip points too close to the first or the previous point
      xs.add(new Integer((int)doubles[0]));
      ys.add(new Integer((int)doubles[1]));
    }

	  // SEG_CLOSE ends a contour. Contours with fewer than three kept points are discarded, and
	  // points after the last close are never emitted.
	  if (segmentType == PathIterator.SEG_CLOSE){
     int[] xpts = new int[xs.size()];
     int[] ypts = new int[ys.size()];
     for (int index = 0; index < xs.size(); index++) {
   		 xpts[index] = ((Integer)xs.get(index)).intValue();
   		 ypts[index] = ((Integer)ys.get(index)).intValue();
     }
     if (xpts.length > 2) {
   	 	result.add(new Polygon(xpts, ypts, xpts.length));
   	 }
      xs = new Vector();
      ys = new Vector();
    	isFirst = true;
    }
	  else {
  	  // The previous point is not updated on a close, because a close segment carries no
  	  // coordinates.
  	  oldx = (int)(doubles[0]);
      oldy = (int)(doubles[1]);
	  }
		p.next();
	 }

 return result;
}

/**
 * This is the shoelace formula in int arithmetic. Starting from (0,0) adds a zero term, and the
 * final pass wraps back to point 0. For example, the square (0,0),(2,0),(2,2),(0,2) sums to 8,
 * giving area 4. An odd sum truncates on halving. A polygon with no points throws
 * ArithmeticException.
 */
public static double getAreaOf(Polygon p) {
  int[] xs = p.xpoints;
  int[] ys = p.ypoints;
  int area = 0;
  int x1 = 0;
  int y1 = 0;
  int x2;
  int y2;

  for (int i=0; i<=p.npoints; i++) {
    x2 = xs[i%p.npoints];
    y2 = ys[i%p.npoints];
    
    area+=((x1*y2)-(x2*y1));
    x1 = x2;
    y1 = y2;
  }
  area = (int)((double)(area)/2);
  if (area < 0)
   return -area ;
  else
   return area;
}

/** Area of the first polygon not contained in any other, minus the
 *  areas of all the other polygons making up the area.
 */
public static double getAreaOfConnectedArea(AreaRWD a) {
  // The first polygon not inside any other is taken as the outline, and every other polygon is
  // treated as a hole.
  Vector polys = getPolygonsFor(a);
  Polygon p1, p2;
  Polygon containingOne = null;

  AreaRWD atmp;

  // find a polygon which is not contained in any of the others
  outer:
  for (int i=0; i<polys.size(); i++) {
    p1 = (Polygon)polys.get(i);
    for (int j=0; j<polys.size(); j++) {
      if (i != j) {
        p2 = (Polygon)polys.get(j);
        // p1 lies inside p2 exactly when p1 minus p2 is empty.
        atmp = new AreaRWD(p1);
        atmp.subtract(new AreaRWD(p2));
        if (atmp.isEmpty()) // p2 contains p1
          continue outer;
      }
    }
      containingOne = p1;
      break;
  }
  if (containingOne != null) {
    // subtract the areas of the other polygons
    double wholeA = AreaPolygonAdapter.getAreaOf(containingOne);
    Polygon p;
    for (int i=0; i<polys.size(); i++) {
    p = (Polygon)polys.get(i);
    if (p != containingOne) {
      wholeA -= AreaPolygonAdapter.getAreaOf(p);
    }
  }
  return wholeA;
}
else {
  // Reached when there are no polygons, or when every polygon is inside another.
  return 0.0;
}
}

/**
 * Each vertex becomes a joint of cubic Bezier curves. Both control points lie along the direction
 * from the previous vertex to the next one, at a quarter of the adjacent segment's length. For
 * example, a 40-pixel segment gives a 10-pixel offset.
 */
public static Shape getSmoothedShape(Shape shape, float controlPointLength) {
    Vector points = new Vector();
    PathIterator pi = shape.getPathIterator(null);

    while (!pi.isDone()) {
      double[] ptInfo = new double[6];
      pi.currentSegment(ptInfo);
      pi.next();
      points.add(ptInfo);
    }

    // This drops the final SEG_CLOSE entry, which assumes a single closed path.
    points.remove(points.size()-1);
    
    GeneralPath path = new GeneralPath();

    // build control points
    double[] point1 = (double[])points.get(points.size()-1);
    float x1 = (float)point1[0]; 
    float y1 = (float)point1[1]; 
    double[] point2 = (double[])points.get(0);
    float x2 = (float)point2[0]; 
    float y2 = (float)point2[1]; 
    double[] point3;

    for(int i = 1; i <= points.size(); i++) {
      // get next point
      point3 = (double[])points.get(i % points.size());
      float x3 = (float)point3[0];
      float y3 = (float)point3[1];

      float theta = (float)Math.atan2((y3 - y1), (x3 - x1));
      double segmentLength1 = Math.sqrt((x2 - x1)*(x2 - x1) +
                                        (y2 - y1)*(y2 - y1));
      double segmentLength2 = Math.sqrt((x3 - x2)*(x3 - x2) +
                                        (y3 - y2)*(y3 - y2));

      float dx1 = (float)(segmentLength1 / 2.0 * Math.cos(theta)) / 2f;
      float dy1 = (float)(segmentLength1 / 2.0 * Math.sin(theta)) / 2f;
      float dx2 = (float)(segmentLength2 / 2.0 * Math.cos(theta)) / 2f;
      float dy2 = (float)(segmentLength2 / 2.0 * Math.sin(theta)) / 2f;

      // Slots 2 to 5 of each point array are overwritten to hold the incoming and outgoing control
      // points.
      point2[2] = x2 - dx1;
      point2[3] = y2 - dy1;
      point2[4] = x2 + dx2;
      point2[5] = y2 + dy2;
      
      // shift points down the line
      point1 = point2;
      point2 = point3;
      x1 = (float)point1[0]; 
      y1 = (float)point1[1]; 
      x2 = (float)point2[0]; 
      y2 = (float)point2[1]; 
    }
    
    point1 = (double[])points.get(0);
    path.moveTo((float)point1[0], (float)point1[1]);
    // The index wraps to 0, so the last curve closes back to the start.
    for(int i = 1; i <= points.size(); i++) {
      point2 = (double[])points.get(i % points.size());
      path.curveTo((float)point1[4], (float)point1[5],
                    (float)point2[2], (float)point2[3], 
                    (float)point2[0], (float)point2[1]);
      point1 = point2;
    }
    return path;
  }

/**
 * On a tie, the first point with the largest x is returned. A polygon with no points leaves the
 * index at -1 and throws.
 */
public static int[] getRightmostPoint(Polygon poly) {
  int[] xs = poly.xpoints;
  int biggest = Integer.MIN_VALUE;
  int biggestIndex = -1;
  for (int index = 0; index < poly.npoints; index++) {
  	if (biggest < xs[index]) {
  		biggestIndex = index;
  		biggest = xs[index];
  	}
  }
  return new int[] {xs[biggestIndex], poly.ypoints[biggestIndex]};
}

/** Is the polygon drawn clockwise, i.e. do its turn angles sum to a
 * positive value?
 */
public static boolean isDrawnClockwise(Polygon param) {
		double sumOfTurnAngles = 0.0;
		int x1, y1, x2, y2,  x3, y3;
		double turnAngle;
		double theta12, theta23;
		// turn angle = the angle between the angle of a line from x1,y1 to x2,y2 and the
		// angle of x2,y2 to x3, y3, normalised to -pi..pi.
    int[] xs = param.xpoints;
    int[] ys = param.ypoints;
    for (int i=0; i<param.npoints; i++) {	
      x1 = xs[i];
      y1 = ys[i];
      x2 = xs[(i+1)%param.npoints];
      y2 = ys[(i+1)%param.npoints];
      x3 = xs[(i+2)%param.npoints];
      y3 = ys[(i+2)%param.npoints];
    	theta12 = Math.atan2(y2-y1, x2-x1);
    	theta23 = Math.atan2(y3-y2, x3-x2);
    	// Each turn is normalised to [-π, π]. For a simple polygon the sum is about ±2π, and its
    	// sign gives the direction.
    	turnAngle = theta12 - theta23;
    	if (turnAngle > Math.PI)
    		turnAngle = turnAngle - 2 * Math.PI;
    	else if (turnAngle < -Math.PI)
    		turnAngle = turnAngle + 2 * Math.PI;
    	sumOfTurnAngles+= turnAngle;
    }
    if (sumOfTurnAngles > 0.0) // sum should be 2 pi or -2 pi
    	return true;
    else
    	return false;
}
  public String toString() {
  String result = "";
  for (int i = 0; i < xs().length; i++) {
    result += "(" +xs()[i] + "," + ys()[i] + ")";
  }
  return result;
}

public static String niceString(Polygon p) {
  String result = "";
  for (int j = 0; j < (p).npoints; j++) {
    result += "(" +p.xpoints[j] + "," + p.ypoints[j] + ")";
  }
  return result;
}

public static String niceString(Vector polys) {
	String result = "";
	Polygon p;

	for (int i=0; i<polys.size(); i++) {
		result += "\n";
		p = (Polygon)polys.get(i);
		for (int j = 0; j < p.npoints; j++) {
			result += "(" +p.xpoints[j] + "," + p.ypoints[j] + ")";
    }
  }
  return result;
}

private static Polygon parsePts(String polyString) {
  Vector xsList = new Vector();
  Vector ysList = new Vector();
  int i = 0;
  while (polyString.length() > 0) {
    // The string must be "(x,y)(x,y)…" with no spaces. Anything else throws a parse or index
    // exception.
    polyString = polyString.substring(1); // remove initial (
    int commaPos = polyString.indexOf(",");
    String numString = polyString.substring(0, commaPos);
    xsList.add( new Integer(numString));

    polyString = polyString.substring(commaPos+1);

    int closeBPos = polyString.indexOf(")");
    numString = polyString.substring(0, closeBPos);
    ysList.add( new Integer(numString));

    polyString = polyString.substring(closeBPos+1);
    i++;
  } 
  int n = xsList.size();

  int[] xs = new int[n];
  int[] ys = new int[n];

  for (i=0; i<n; i++) {
      xs[i] = ((Integer)(xsList.get(i))).intValue();
      ys[i] = ((Integer)(ysList.get(i))).intValue();
  }
  
  return new Polygon(xs, ys, n);
}

/**
 * Coordinates are overwritten in place, so p's arrays must hold at least as many points as the
 * string gives.
 */
private static void moveToPts(Polygon p, String polyString) {
  int i = 0;
  while (polyString.length() > 0) {
    polyString = polyString.substring(1); // remove initial (
    int commaPos = polyString.indexOf(",");
    String numString = polyString.substring(0, commaPos);
    p.xpoints[i] = (new Integer(numString)).intValue();

    polyString = polyString.substring(commaPos+1);

    int closeBPos = polyString.indexOf(")");
    numString = polyString.substring(0, closeBPos);
    p.ypoints[i] = (new Integer(numString)).intValue();

    polyString = polyString.substring(closeBPos+1);
    i++;
  }
}

}
