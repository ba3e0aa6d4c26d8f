package rwd.views.smoother;

import java.awt.Polygon;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.metrics.Comparison;
import rwd.metrics.ContourPointsDifferenceComparison;
import rwd.metrics.ContourPositionComparison;
import rwd.metrics.Metric;

/**
 * Smoother that moves one diagram's contours toward a second, fixed diagram, judged by comparison
 * metrics against a normalized copy of that diagram.
 */
public class ComparisonMetricSmoother extends MetricSmoother {
  /** The comparison diagram. */
  protected ConcreteUnitaryDiagram stillCud;
  /** A copy of the comparison diagram with the polygons normalized */
  protected ConcreteUnitaryDiagram newStillCud;

  /**
   * Constructor.
   * @param cud the diagram to move.
   * @param stillCud the diagram to compare against.
   */
  public ComparisonMetricSmoother(ConcreteUnitaryDiagram cud,
          ConcreteUnitaryDiagram stillCud,
          DiagramViewerInterface viewer,
          int iterations) {
    super(cud, viewer, iterations);
    this.stillCud = stillCud;
    Vector metrics = new Vector();
    metrics.add(new ContourPositionComparison(cud, 1.0, stillCud));
    metrics.add(new ContourPointsDifferenceComparison(cud, 1.0, stillCud));
    List checkers = new Vector();
    checkers.add(new ZonePresenceChecker(cud));
    checkers.add(new SpiderChecker(cud));
    manipulator = new ComparisonFastHillClimber(
            checkers, cud, metrics, viewer, true, true, true);
  }

  /**
   * Constructor.
   * @param moveCUD the diagram to move.
   * @param stillCud the diagram to compare against.
   */
  public ComparisonMetricSmoother(ConcreteUnitaryDiagram moveCUD,
          ConcreteUnitaryDiagram stillCud,
          DiagramViewerInterface viewer,
          Manipulator manipulator,
          JLabel progressLabel,
          int iterations) {
    super(moveCUD, viewer, manipulator, progressLabel,
            iterations);
    this.stillCud = stillCud;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  public void run() {
    // Normalization rewrites polygons, so it works on a clone and stillCud itself is left as it
    // was.
    this.newStillCud = (ConcreteUnitaryDiagram)this.stillCud.getClone();
    // This must run before the metrics are retargeted, because the comparisons assume matching
    // contours have equal point counts, the same orientation and aligned start points.
    this.normalizeContourPolygons(this.newStillCud);
    this.changeMetricsStillCud(this.newStillCud);

    this.newStillCud.refreshZones(true);
    this.newStillCud.notifyObservers();
    this.manipulator.makeChange(this.iterations, this.progressLabel);
    if (this.viewer != null){
      this.manipulator.viewer.draw(this.manipulator.cud);
    }

    // The metrics go back to the comparison diagram itself.
    this.changeMetricsStillCud(this.stillCud);
  }

  /**
   * Chnages the stillCud in any ComparisonMetrics to work with a new diagram.
   * @param stillCud the new diagram for all metrics.
   */
  public void changeMetricsStillCud(ConcreteUnitaryDiagram stillCud){
    Metric metric;
    Comparison comparisonMetric;
    Iterator i = this.manipulator.metrics.iterator();
    while (i.hasNext()){
      metric = (Metric)i.next();
      if (metric instanceof Comparison){
        comparisonMetric = (Comparison)metric;
        comparisonMetric.setStillCud(stillCud);
      }
    }
  }

  /**
   * Gives matching contours of the still and moving diagrams the same number
   * of points, the same orientation and aligned starting points.
   */
  public void normalizeContourPolygons(
      ConcreteUnitaryDiagram newStillCud){

    // Both sides of each matched pair are rewritten. The still side is rewritten through a fresh
    // copy, and the moving diagram's own polygon is changed in place.
    Set stillContourPolys = newStillCud.getConcreteContours();
    Set moveContourPolys = this.cud.getConcreteContours();

    Iterator i = stillContourPolys.iterator();
    Iterator j;

    ConcreteContour oldStillcp;
    ConcreteContour newStillcp;
    ConcreteContour movecp;

    Polygon newStillP;
    Polygon moveP;

    while (i.hasNext()){
      oldStillcp = (ConcreteContour)i.next();
      newStillP = deepPolygonCopy(oldStillcp.getPolygon());
      newStillcp = new ConcreteContour(oldStillcp.getContour(), newStillP);
      j = moveContourPolys.iterator();
      while (j.hasNext()){
        movecp = (ConcreteContour)j.next();
        moveP = movecp.getPolygon();

        // Contours are paired by their abstract contour, not by shape. A still contour with no
        // match keeps its copied polygon unchanged.
        if (newStillcp.getContour().equals(movecp.getContour())){
          Vector stillPoints = getPointsList(newStillP);
          Vector movePoints = getPointsList(moveP);
          int stillSize = stillPoints.size();
          int moveSize = movePoints.size();
          // The shorter list is padded with midpoints until both have the same count, so the lists
          // can be compared point by point.
          if (stillSize > moveSize){
            this.addPoints(movePoints, stillSize - moveSize);
          }
          if (moveSize > stillSize){
            this.addPoints(stillPoints, moveSize - stillSize);
          }

          // Only the moving list is reversed to match the still list's winding, which keeps the
          // still diagram's orientation fixed.
          if (isClockwise(stillPoints) != isClockwise(movePoints)){
            Collections.reverse(movePoints);
          }

          // Both lists are rotated so the closest pair after centring becomes index 0 in each.
          // This gives the two polygons a common starting point.
          int[] nearestIndexes = findNearestPoints(movePoints, stillPoints);
          rotateList(movePoints, nearestIndexes[0]);
          rotateList(stillPoints, nearestIndexes[1]);
          makePolyFromPoints(newStillP, stillPoints);
          makePolyFromPoints(moveP, movePoints);
        }

        // This runs for every moving contour, matched or not. It always stores the same new still
        // polygon on the still contour (newStillP itself, with the points added above).
        oldStillcp.setPolygon(newStillP);

      }
    }
  }


  /**
   * Rotates list so that the element at index comes first.
   */
  public static void rotateList(Vector list, int index){
    // An index past the end leaves the list unchanged. Each step moves the first element to the
    // end, so an index of k takes k removals.
    if (index > list.size() - 1){
      return;
    }
    Object o;
    for (int i = 0; i < index; i++){
      o = list.remove(0);
      list.add(o);
    }
    return;
  }

  /**
   * Finds the indexes of the nearest pair of points once the centres of the
   * two polygons are aligned.
   */
  public static int[] findNearestPoints(Vector firstPoints, Vector secondPoints){
    int bestFirstIndex = 0;
    int bestSecondIndex = 0;
    // If either list is empty, no distance is found and the result is {0,0}.
    double smallestDistance = Double.MAX_VALUE;
    Polygon firstPolygon = new Polygon();
    Polygon secondPolygon = new Polygon();
    makePolyFromPoints(firstPolygon, firstPoints);
    makePolyFromPoints(secondPolygon, secondPoints);
    Point2D.Double firstCentre =
      ContourPositionComparison.polygonCentre(firstPolygon);
    Point2D.Double secondCentre =
      ContourPositionComparison.polygonCentre(secondPolygon);
    // Only the first set is shifted, by the offset between the centres, so the search matches
    // shapes rather than positions. For example, centres at (10,10) and (4,6) give a shift of
    // (6,4).
    double shiftX = (firstCentre.x - secondCentre.x);
    double shiftY = (firstCentre.y - secondCentre.y);

    double[] firstPoint = {0,0,0,0,0,0};
    double[] secondPoint = {0,0,0,0,0,0};
    double firstX;
    double secondX;
    double firstY;
    double secondY;
    double dx;
    double dy;
    double distance;
    for (int i = 0; i <= firstPoints.size()-1; i++){
      firstPoint = (double[])firstPoints.get(i);

      //Shift the first set of points to match the centre of the second set.
      firstX = firstPoint[0] - shiftX;
      firstY = firstPoint[1] - shiftY;

      for (int j = 0; j <= secondPoints.size()-1; j++){
        secondPoint = (double[])secondPoints.get(j);
        secondX = secondPoint[0];
        secondY = secondPoint[1];
        dx = secondX - firstX;
        dy = secondY - firstY;
        distance = Math.sqrt(dx*dx + dy*dy);
        if (distance < smallestDistance){
          smallestDistance = distance;
          bestFirstIndex = i;
          bestSecondIndex = j;
        }
      }
    }
    int[] ret = {bestFirstIndex, bestSecondIndex};
    return ret;
  }

  /** Print out information on a polygon. */
  public static void outputPolygon(Polygon p){
    System.out.println("Number of Points "+p.npoints);
    double[] pathPoint = {0,0,0,0,0,0};
    int segmentType;
    for (java.awt.geom.PathIterator pi = p.getPathIterator(null);
            !pi.isDone(); pi.next()) {
      segmentType = pi.currentSegment(pathPoint);
      if (segmentType == PathIterator.SEG_MOVETO){
        System.out.println("MOVETO x "+pathPoint[0]+" y "+pathPoint[1]);
      }
      if (segmentType == PathIterator.SEG_LINETO){
        System.out.println("LINETO x "+pathPoint[0]+" y "+pathPoint[1]);
      }
      if (segmentType == PathIterator.SEG_CLOSE){
        System.out.println("CLOSE x "+pathPoint[0]+" y "+pathPoint[1]);
      }
    }
  }

  /**
   * Print points in list
   */
  public static void outputPoints(Vector points){
    System.out.println("Number of Points "+points.size());
    double[] point = {0,0,0,0,0,0};
    for (Iterator i = points.iterator(); i.hasNext(); ){
      point = (double[])i.next();
      System.out.println(point[0]+" "+point[1]);
    }
  }

  /**
   * Adds numberToAdd points to the list, each halfway between two neighbours.
   */
  public void addPoints(Vector pointList, int numberToAdd){

    int remaining = numberToAdd;

    while (remaining > 0){
      int jump = 1;
      // Insertions are spread out with a gap of size/remaining when fewer points are needed than
      // the list holds. Otherwise a midpoint goes before every second point, and the outer loop
      // repeats until the count is reached.
      if (numberToAdd < pointList.size()){
        jump = pointList.size() / remaining;
      }
      for (int index = 0; index < pointList.size() && remaining > 0; index+=(jump+1)){
        double[] firstPoint = {0,0,0,0,0,0};
        // At index 0 the new point's neighbour is the last point, because the polygon closes back
        // to its start.
        if (index == 0){
          firstPoint = (double[])pointList.get(pointList.size() -1 );
        }
        else{
          firstPoint = (double[])pointList.get(index - 1);
        }
        double[] secondPoint = (double[])pointList.get(index);
        double[] newPoint = getPointBetween(firstPoint, secondPoint);
        // Inserting shifts later points along one place, so the loop step of jump+1 skips past the
        // point just added.
        pointList.add(index, newPoint);
        remaining--;
      }
    }
  }

  /**
   * Return the point in the middle of the two given.
   */
  public double[] getPointBetween(double[] firstPoint, double[] secondPoint){
    double[] ret = {0,0,0,0,0,0};
    // Coordinates are cut to ints before halving, and the halving itself uses integer division.
    // For example, (1,1) and (4,4) give (2,2), not (2.5,2.5).
    int x1 = (int)firstPoint[0];
    int y1 = (int)firstPoint[1];
    int x2 = (int)secondPoint[0];
    int y2 = (int)secondPoint[1];

    ret[0] = x1 + ((x2 - x1) / 2);
    ret[1] = y1 + ((y2 - y1) / 2);
    return ret;
  }

  /**
   * Resetes p to have the same points as pointList.
   */
  public static void makePolyFromPoints(Polygon p, Vector pointList){
    p.reset();
    double[] point = {0,0,0,0,0,0};
    for (Iterator i = pointList.iterator(); i.hasNext(); ){
      point = (double[])i.next();
      p.addPoint((int)point[0], (int)point[1]);
    }
  }

  /**
   * Return a new copy of a polygon.
   */
  public static Polygon deepPolygonCopy(Polygon p){
    Polygon ret = new Polygon();
    double[] pathPoint = {0,0,0,0,0,0};
    int segmentType;
    PathIterator pi = p.getPathIterator(null);
    // Only MOVETO and LINETO points are copied, which drops the closing segment, so the copy has
    // exactly the polygon's vertices.
    while (!pi.isDone()) {
      segmentType = pi.currentSegment(pathPoint);
      if (segmentType == PathIterator.SEG_LINETO
              || segmentType == PathIterator.SEG_MOVETO){
        ret.addPoint((int)pathPoint[0], (int)pathPoint[1]);
      }
      pi.next();
    }
    return ret;
  }

  /**
   * Return a vector that holds the points that make up p.  The Vector holds
   * doubles[6] as returned by PathIterator.
   */
  public static Vector getPointsList(Polygon p){
    Vector ret = new Vector();
    double[] pathPoint = {0,0,0,0,0,0};
    int segmentType;
    for (PathIterator pi = p.getPathIterator(null);
            !pi.isDone(); pi.next()) {
      // A new array is made for each point, because currentSegment writes into the array it is
      // given and reusing one array would make every entry the same point.
      pathPoint = new double[6];
      segmentType = pi.currentSegment(pathPoint);
      if (segmentType == PathIterator.SEG_LINETO
              || segmentType == PathIterator.SEG_MOVETO){
        ret.add(pathPoint);
      }
    }
    return ret;
  }


  /**
   * Adds up the signed turn at each vertex, with each turn wrapped into (-pi, pi]. A closed simple
   * polygon totals about plus or minus 2pi, and a positive total is reported as clockwise.
   */
  public static boolean isClockwise(Vector stillPoints) {
    double angle = 0;
    int vectorSize = stillPoints.size();
    for (int i = 0; i < vectorSize; i++) {
      double[] p1;
      double[] p2;
      double[] p3;
      p1 = (double[])stillPoints.get(i);
      p2 = (double[])stillPoints.get((i+1)%vectorSize);
      p3 = (double[])stillPoints.get((i+2)%vectorSize);

      double x1 = p1[0];
      double y1 = p1[1];
      double x2 = p2[0];
      double y2 = p2[1];
      double x3 = p3[0];
      double y3 = p3[1];

      double theta1 = Math.atan2(y2-y1, x2-x1);
      double theta2 = Math.atan2(y3-y2, x3-x2);

      // This is theta1 minus theta2, so left turns in y-up maths count as negative. That is why a
      // positive sum means clockwise.
      double turn = theta1 - theta2;
      if (turn > Math.PI) { turn -= 2*Math.PI; }
      else if (turn < -Math.PI) { turn += 2*Math.PI; }
      angle = angle + turn;
    }

    if (angle > 0) {return true; }
    else { return false; }
  }

  /**
   * @return the comparison diagram with the polygons normalized.
   */
  public ConcreteUnitaryDiagram getNewStillCud() {
    return newStillCud;
  }

}
