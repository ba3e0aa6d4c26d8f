/*
 * Runs a hill climber that nudges contour vertices, whole contours and spider feet by a step in
 * one of four axis directions, keeping a nudge only if the structure check passes and the relevant
 * quality is not judged worse. makeChange drives the steps; moveContours judges single vertices
 * with the point metrics and whole contours with the polygon metrics, and moveSpiderFeet judges
 * feet with the overall quality. The stepNumber field, shared by all three, rotates which
 * direction is tried first.
 */
package rwd.views.smoother;

import java.awt.Polygon;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.metrics.AreaPolygonAdapter;
import rwd.metrics.DiagramArea;

/**
 * This is a fast hillclimber that decides whether or
 * not to accept a move of a contour point using the
 * point metrics, and a move of a whole contour using
 * the polygon metrics.
 **/

public class ComparisonFastHillClimber extends AbstractHillClimber{

  public ComparisonFastHillClimber(List checkers, ConcreteUnitaryDiagram cud, Vector metrics, DiagramViewerInterface viewer, boolean moveContours, boolean moveFeet, boolean isAnimated){
    super(checkers, cud, metrics, viewer, moveContours, moveFeet, isAnimated);
  }

  /**
   * Counts accepted moves plus random bumps; its value mod 4 picks the first direction tried, so
   * successive points do not all start with +x.
   */
  int stepNumber = 0;

  protected void makeChange(int numberOfSteps, JLabel changeLabel){

    setStopFlag(false);
    Quality quality = currentQuality();
    Quality pointsQuality = currentQualityPoints();
    Quality polygonsQuality = currentQualityPolygons();
    double move = maxMoveContourDistance;
    double diagramArea = DiagramArea.getDiagramArea(cud);
    // With cooling on, move drops linearly each step: maxMoveContourDistance 10 over 5 steps gives
    // 10, 8, 6, 4, 2.
    for(int j = 1; j <= numberOfSteps; j++){
      if(stopFlag){
        viewer.draw(cud);
        return;
        }//end if
      if(changeLabel != null) changeLabel.setText(Integer.toString(j));
      if(moveContours){
        moveContours(cud.getConcreteContours(), diagramArea, move, pointsQuality, polygonsQuality);
        // Qualities are re-read here because moveContours only reassigns its own parameters,
        // leaving these references unchanged.
        pointsQuality = currentQualityPoints();
        polygonsQuality = currentQualityPolygons();
      }
      if(moveFeet){
        moveSpiderFeet(cud.getConcreteFeet(), diagramArea, move, quality);
      }
      if(cooling) move = move - (maxMoveContourDistance/numberOfSteps);
      // The random bump varies the first direction tried even in steps where no move is accepted.
      if((Math.random()) > 0.5){
        stepNumber++;
      }
    }


  }

  /**
   * Moves the contour points (judged by the point metrics) and
   * whole contours (judged by the polygon metrics, if the
   * contourMove flag is set)
   **/

  protected void moveContours(Set contours, double diagramArea, double move, Quality pointsQuality, Quality polygonsQuality){
    Iterator i = contours.iterator();
    while(i.hasNext()){
      ConcreteContour cp = (ConcreteContour)(i.next());
      Polygon p = cp.getPolygon();
      double pArea = AreaPolygonAdapter.getAreaOf(p);
      // The step scales with the square root of the contour's share of the diagram area: a contour
      // covering a quarter of it gets 0.5 times move.
      double sizeFactor = Math.sqrt(pArea/diagramArea);
      double adjustedMove = move*sizeFactor;

      if(hasPointMetrics()){

        int xs[] = p.xpoints;
        int ys[] = p.ypoints;
        for(int posNumber = 0; posNumber < p.npoints; posNumber++){
          int oldX = xs[posNumber];
          int oldY = ys[posNumber];
          for(int direction = 0; direction  <= 3; direction++){
            double moveX = 0;
            double moveY = 0;
            // Direction codes 0 to 3 mean +x, -x, +y, -y; with stepNumber 2 the order tried is +y,
            // -y, +x, -x.
            if((direction+stepNumber)%4 == 0) moveX = adjustedMove;
            if((direction+stepNumber)%4 == 1) moveX = -adjustedMove;
            if((direction+stepNumber)%4 == 2) moveY = adjustedMove;
            if((direction+stepNumber)%4 == 3) moveY = -adjustedMove;

            xs[posNumber] = (int)(xs[posNumber]+moveX);
            ys[posNumber] = (int)(ys[posNumber]+moveY);
            notifyObservers(cp, false, animated);
            Quality newPointsQuality = currentQualityPoints();
            // A trial is undone when the structure check fails or compare is positive, and the
            // next direction starts again from the original coordinates; the break keeps at most
            // one accepted move per vertex.
            if(!structureStillOK() || newPointsQuality.compare(pointsQuality) > 0){
              //throw it away
              xs[posNumber] = oldX;
              ys[posNumber] = oldY;
              continue;
            }
            pointsQuality = newPointsQuality;
            stepNumber++;
            if(animated) viewer.draw(cud);

            break;
          }//end for
          p.invalidate();
        }//end for

      }//end if point metrics

      if(contourMove && hasPolygonMetrics()){
        // The snapshot restores the whole contour after a rejected shift, since movePolygonPoints
        // changes every vertex.
        Vector oldPoints = getPolygonPoints(p);
        for(int direction = 0; direction  <= 3; direction++){
          double moveX = 0;
          double moveY = 0;
          if((direction+stepNumber)%4 == 0) moveX = adjustedMove;
          if((direction+stepNumber)%4 == 1) moveX = -adjustedMove;
          if((direction+stepNumber)%4 == 2) moveY = adjustedMove;
          if((direction+stepNumber)%4 == 3) moveY = -adjustedMove;
          // The shift is truncated to whole pixels, so an adjustedMove below 1 leaves the contour
          // where it is.
          movePolygonPoints(p, (int)moveX, (int)moveY);
          notifyObservers(cp, false, animated);
          Quality newPolygonsQuality = currentQualityPolygons();
          if(!structureStillOK() || newPolygonsQuality.compare(polygonsQuality) > 0){
            //throw it away
            setPolygonPoints(oldPoints, p);
            continue;
          }
          polygonsQuality = newPolygonsQuality;
          stepNumber++;
          if(animated) viewer.draw(cud);

          break;
          }//end for
        }//endif polygon metrics
      // The label is re-placed once per contour, after both its vertex and whole-contour moves.
      cp.autoPlaceLabel();
      }//end while
    }

  protected void moveSpiderFeet(Set feet, double diagramArea, double move, Quality quality){
    Iterator i = feet.iterator();
    // Feet use the move unscaled, with no area factor.
    double adjustedMove = move;
    while(i.hasNext()){
      ConcreteSpiderFoot foot = (ConcreteSpiderFoot)(i.next());

      int oldX = foot.getX();
      int oldY = foot.getY();
      double moveX,moveY;
      for(int direction = 0; direction  <= 3; direction++){
        moveX = 0;
        moveY = 0;
        if((direction+stepNumber)%4 == 0) moveX = adjustedMove;
        if((direction+stepNumber)%4 == 1) moveX = -adjustedMove;
        if((direction+stepNumber)%4 == 2) moveY = adjustedMove;
        if((direction+stepNumber)%4 == 3) moveY = -adjustedMove;

        // Each trial is taken from the foot's original location, not from a previously rejected
        // one.
        foot.setLocation((int)(oldX+moveX), (int)(oldY+moveY));
        notifyObservers(foot, false, animated);
        boolean ok = structureStillOK();
        if(ok){
          Quality newQuality = currentQuality();
          // Unlike the contour moves, a foot move passing the structure check is rejected only
          // when compare exceeds 1.
          if(newQuality.compare(quality) > 1){
            //throw it away
            foot.setLocation(oldX, oldY);
            continue;
          }
          quality = newQuality;
          stepNumber++;
          notifyObservers(foot, false, animated);
          break;
        }//end if
        else{
          //throw it away
          foot.setLocation(oldX, oldY);
          continue;
        }//end else

      }//end for
    }//end while

  }



}
