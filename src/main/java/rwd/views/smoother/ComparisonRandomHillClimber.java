package rwd.views.smoother;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.metrics.AreaPolygonAdapter;
import rwd.metrics.DiagramArea;

/**
 * Hill climber that randomly moves contour points and whole contours.
 */

public class ComparisonRandomHillClimber
extends AbstractHillClimber {

  /**
   * Constructor.
   */
  public ComparisonRandomHillClimber(List checkers, ConcreteUnitaryDiagram cud,
      Vector metrics, DiagramViewerInterface viewer, boolean moveContours,
      boolean moveFeet, boolean isAnimated) {
    super(checkers, cud, metrics, viewer, moveContours, moveFeet, isAnimated);
  }

  /**
   * Runs the given number of hill climbing steps.
   */
  protected void makeChange(int numberOfSteps, JLabel changeLabel) {

    this.setStopFlag(false);
    // The returned set is not used here.
    this.cud.getConcreteContours();

    Quality pointsQuality = this.currentQualityPoints();
    Quality polygonQuality = this.currentQualityPolygons();
    Random r = new Random();
    // The step size starts at the maximum. With cooling on, it drops by max/numberOfSteps each
    // step and reaches zero after the last one.
    double move = this.maxMoveContourDistance;
    double diagramArea = DiagramArea.getDiagramArea(this.cud);
    for (int j = 1; j <= numberOfSteps; j++) {
      // A stop request redraws the diagram before leaving, so the viewer shows the last state that
      // was accepted.
      if (this.stopFlag) {
        // draw diagram here
        this.viewer.draw(this.cud);
        return;
      }
      if (changeLabel != null) {
        changeLabel.setText(Integer.toString(j));
      }
      if (this.outputData) {
        System.out.println("ITERATION in " + this.getClass() + ": " + j);
      }

      if (this.moveContours) {
        pointsQuality = this.currentQualityPoints();
        polygonQuality = this.currentQualityPolygons();
        this.moveContours(
                this.cud.getConcreteContours(),
                diagramArea,
                move, pointsQuality, polygonQuality, r);
      }

      //rescale the distance that we are allowed to move the contour
      if (this.cooling) {
        move = move - (this.maxMoveContourDistance / numberOfSteps);
      }
    }
  }

  /**
   * Tries random moves of each point of each contour, then of each whole
   * contour, keeping only the moves that do not worsen the quality.
   */
  protected void moveContours(
      Set contours,
      double diagramArea,
      double move,
      Quality pointsQuality,
      Quality polygonQuality, Random r) {

    ConcreteContour cp;
    Polygon p;
    Vector oldPoints;
    int posNumber;
    double moveX;
    double moveY;
    double pArea;
    double sizeFactor;
    double adjustedMove;

    for (Iterator k = contours.iterator(); k.hasNext();) {
      cp = (ConcreteContour) k.next();
      p = cp.getPolygon();

      //Separate point-point movement.
      pArea = AreaPolygonAdapter.getAreaOf(p);

      //Scale the distance moved by the size of the area wrt to all area.
      sizeFactor = Math.sqrt(pArea / diagramArea);
      // Larger contours move further. The step scales with the square root of their share of the
      // diagram area, so a contour with a quarter of the area gets half the step.
      adjustedMove = move * sizeFactor;
      int[] xs = p.xpoints;
      int[] ys = p.ypoints;
      for (posNumber = 0; posNumber < p.npoints; posNumber++) {
        // Evaluate movement of each point.
        //save old values
        int oldX = xs[posNumber];
        int oldY = ys[posNumber];
        // work out deltas
        moveX = adjustedMove - (r.nextDouble() * adjustedMove * 2.0);
        moveY = adjustedMove - (r.nextDouble() * adjustedMove * 2.0);
        //move it, and notify metrics
        xs[posNumber] = (int) (xs[posNumber] + moveX);
        ys[posNumber] = (int) (ys[posNumber] + moveY);
        this.notifyObservers(cp, true, false);
        Quality newPointsQuality = this.currentQualityPoints();
        // Point moves that leave the quality equal are kept, which lets points shift across flat
        // regions.
        if (this.structureStillOK() &&
        (
          newPointsQuality.compare(pointsQuality) <= 0)) {
          pointsQuality = newPointsQuality;
        }
        else {
          xs[posNumber] = oldX;
          ys[posNumber] = oldY;
        }
        if (this.animated) {
          this.viewer.draw(this.cud);
        }
      }

      // CONTOUR MOVE -- move the entire contour
      if (this.contourMove) {
        oldPoints = getPolygonPoints(p);
        moveX = adjustedMove - (r.nextDouble() * adjustedMove * 2.0);
        moveY = adjustedMove - (r.nextDouble() * adjustedMove * 2.0);
        //move it, and notify metrics
        AbstractHillClimber.movePolygonPoints(p, (int) moveX, (int) moveY);
        this.notifyObservers(cp, true, false);
        Quality newPolygonQuality = this.currentQualityPolygons();
        // Whole-contour moves are kept only if they strictly improve the quality, unlike
        // single-point moves.
        if (this.structureStillOK()
                && (newPolygonQuality.compare(polygonQuality) < 0)) {
          polygonQuality = newPolygonQuality;
        }
        else {
          AbstractHillClimber.setPolygonPoints(oldPoints, p);
        }
        if (this.animated) {
          this.viewer.draw(this.cud);
        }
      }
      //leave the labels in the centre of the curves
      cp.autoPlaceLabel();
    }
  }

}
