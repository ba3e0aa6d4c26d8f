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
 * Hill climber that moves contour points and whole contours by random
 * amounts, keeping only changes that preserve the structure and do not
 * worsen the quality.
 */
public class RandomHillClimber extends AbstractHillClimber {
	
    public RandomHillClimber(List checkers, 
                             ConcreteUnitaryDiagram cud, 
                             Vector metrics, 
                             DiagramViewerInterface viewer,
                         boolean moveContours,
                         boolean moveFeet,
                        boolean isAnimated) {
        super(checkers, cud,metrics, viewer, moveContours,moveFeet, isAnimated);
    }

    /**
     * Do the work.
     */
    protected void makeChange(int numberOfSteps, JLabel changeLabel) {
        setStopFlag(false);
        cud.getConcreteContours();
        Quality quality = currentQuality();
        Random r = new Random();
        double move = 0;
        // The step size starts at the full contour distance and, with cooling, drops linearly to
        // zero by the last step.
        move = maxMoveContourDistance;
        double diagramArea = DiagramArea.getDiagramArea(cud);
        // moveContours returns the quality it ended with, so each step compares against the
        // layout left by the previous step.
        for (int j=1; j<=numberOfSteps; j++) {
	    if (stopFlag) {
        	viewer.draw(cud);
		return;
	    }
	    if (changeLabel != null) {
            	changeLabel.setText(Integer.toString(j));
	    }
	    if (outputData) {
	    	System.out.println("ITERATION in " + getClass() + ": " + j);
	    }
	    if (moveContours) {
		quality = moveContours(cud.getConcreteContours(), diagramArea, move, quality,r);
	    }
            if (cooling) {
                move = move - (maxMoveContourDistance/numberOfSteps);
            }
	    if (animated) viewer.redrawImage();
        }
    }

    protected Quality moveContours(Set contours,
                                double diagramArea, 
                                double move, 
                                Quality quality,
                                Random r)
    {
	Iterator k = contours.iterator();
	while (k.hasNext()) {
	    ConcreteContour cp = (ConcreteContour)k.next();
	    Polygon p = cp.getPolygon();
        // work out if a small contour, then move proportionally
        // rather than move all by a standard unit
        double pArea = AreaPolygonAdapter.getAreaOf(p);
        // Scales the move by the square root of the area ratio, so a contour a quarter of the
        // diagram's area moves half as far.
        double sizeFactor = Math.sqrt(pArea / diagramArea);
        double adjustedMove = move * sizeFactor;
	
        int xs[] = p.xpoints;
        int ys[] = p.ypoints;
        
        for (int posNumber = 0; posNumber < p.npoints; posNumber++) {
            int oldX = xs[posNumber];
            int oldY = ys[posNumber];
            // these are designed to shift by equal random points, up, down, across, back, whatever
            double moveX = adjustedMove - (r.nextDouble()*adjustedMove*2);
            double moveY = adjustedMove - (r.nextDouble()*adjustedMove*2);
            // Edits the polygon's coordinate arrays in place, so observers must be notified before
            // re-measuring.
            int newX = (int) (xs[posNumber] + moveX);
            int newY = (int) (ys[posNumber] + moveY);
            
          	xs[posNumber] = newX;
            ys[posNumber] = newY;
            notifyObservers(cp, true, false);
            Quality newQuality = currentQuality();
          	// A point move is kept when the quality is equal or better; a worse score or a broken
          	// structure is reverted.
          	if  (!structureStillOK() || //check if all conditions hold - otherwise, revert to original position  
                newQuality.compare(quality) > 0) {
                            xs[posNumber] = oldX;
                            ys[posNumber] = oldY;
            }
            else quality = newQuality;
            if (animated) viewer.draw(cud);
        }
        //contour polygon move
        if (contourMove){
            Vector oldPoints;
            oldPoints = getPolygonPoints(p);
            // this is a proportionalized random value, shift an equal amount in both x and y
            double moveX = adjustedMove - (r.nextDouble()*adjustedMove*2);
            double moveY = adjustedMove - (r.nextDouble()*adjustedMove*2);
            // Offsets are truncated to whole pixels, so very small moves become zero.
            movePolygonPoints(p, (int) moveX, (int) moveY);
            notifyObservers(cp, true, false);
            Quality newQuality = currentQuality();
            // Unlike point moves, a whole contour move must strictly improve quality; an equal
            // score is rolled back.
            if  (!structureStillOK() || //check if all conditions hold - otherwise, revert to original position    
                newQuality.compare(quality) >= 0) {
	                setPolygonPoints(oldPoints,p);
                }
            else quality = newQuality;
            if (animated) viewer.draw(cud);
        }
        cp.autoPlaceLabel(); 
    }
    return quality;
    }
}
