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
 * This searches through the allowable alignments of Contours
 * and spider feet in the diagram.  It tries to obtain a better layout by
 * evaluating layout metrics and performing hill climbing,
 * moving one contour point or foot at a time by small steps.
 *<BR>
<STRONG>It can make no change to a ConcreteDiagram which
is not as good or better than the current placement
and which breaks the structural constraints.</STRONG>
 */
public class FastHillClimber extends AbstractHillClimber
{
	public FastHillClimber
		(List checkers, ConcreteUnitaryDiagram cud,
		Vector metrics, DiagramViewerInterface viewer,
		boolean moveContours, boolean moveFeet, boolean isAnimated)
	{
		super (checkers, cud, metrics, viewer, moveContours, moveFeet, isAnimated);
		
		// area of the whole diagram, used to scale contour moves
 		diagramArea = DiagramArea.getDiagramArea (cud);
	}


	/**
	 * Change the diagram
	 */
	protected void makeChange (int numberOfSteps, JLabel changeLabel)
	{
		setStopFlag (false);
		Set contours = cud.getConcreteContours();
		Set feet = cud.getConcreteFeet();
		// The baseline that each accepted move must match or beat. It is then replaced by every
		// accepted quality.
		Quality quality = currentQuality();
		
		double moveContourDistance = maxMoveContourDistance;
		double moveFeetDistance = maxMoveFeetDistance;

		int j=1;
		while (j <= numberOfSteps)
		{
			if (stopFlag)
			{
				viewer.redrawImage();
				return;
			}

			if (changeLabel != null)
				changeLabel.setText (Integer.toString(j));

			// For each contour in turn, try to improve the layout
			if (moveContours)
				quality = moveContours (contours, diagramArea, quality, moveContourDistance);

			// For each foot in turn, try to improve the layout
			if (moveFeet)
				quality = moveSpiderFeet (feet, diagramArea, quality, moveFeetDistance); 
			j++;
			
			if (cooling)
			{
				// With cooling, the step shrinks linearly and reaches zero after numberOfSteps
				// iterations. For example, max 20 over 10 steps drops by 2 each time.
				moveContourDistance -= maxMoveContourDistance/numberOfSteps;
				moveFeetDistance -= maxMoveFeetDistance/numberOfSteps;
			}
			
			// Randomly rotating the first direction tried stops the search from always favouring
			// +x.
			if (Math.random()>0.5)
				stepNumber++;
		}
	}


	/**
	 * For each contour in turn, try to improve the layout.
	 */
	protected Quality moveContours (Set contours, double diagramArea,
		Quality quality, double move)
	{
		Iterator contourIt = contours.iterator();
		while (contourIt.hasNext())
		{
			ConcreteContour cp =
				(ConcreteContour) contourIt.next();
	
			// x and y arrays of the contour that are being modified
			Polygon p = cp.getPolygon();
			int[] xs = p.xpoints;
			int[] ys = p.ypoints;
			
			double pArea = AreaPolygonAdapter.getAreaOf (p);
			// A contour covering a quarter of the diagram area gets half the base move.
			double sizeFactor = Math.sqrt (pArea / diagramArea);
			double adjustedMove = move * sizeFactor; // allow bigger moves for bigger polys
			
			for (int posNumber = 0; posNumber < p.npoints; posNumber++)
			{
				if (stopFlag)
				{
					viewer.redrawImage();
					return quality;
				}

				// store original value
				int oldX = xs[posNumber];
				int oldY = ys[posNumber];

				// try moving the point in each direction in turn
				for (int direction=0;direction<=3;direction++)
				{
					double moveX = 0;
					double moveY = 0;
					// The direction order is rotated by stepNumber. At stepNumber 1 the order
					// tried is -x, +y, -y, +x.
					if ((direction + stepNumber)%4 == 0)
						moveX = adjustedMove;
					if ((direction + stepNumber)%4 == 1)
						moveX = -adjustedMove;
					if ((direction + stepNumber)%4 == 2)
						moveY = adjustedMove;
					if ((direction + stepNumber)%4 == 3)
						moveY = -adjustedMove;
					// Casting truncates toward zero, so an adjustedMove below 1 gives no movement.
					xs[posNumber] = (int) (xs[posNumber] + moveX);
					ys[posNumber] = (int) (ys[posNumber] + moveY);
					notifyObservers (cp, false, animated);
					
					boolean ok = structureStillOK();
		
					if (ok)
					{
						Quality newQuality = currentQuality();
						// Accepting equal quality (<= 0) lets points drift across plateaus. The
						// whole-contour move below needs a strict improvement.
						if (newQuality.compare(quality) <= 0)
						{
							quality = newQuality;
							stepNumber++;
							notifyObservers (cp, false, animated);
							break; // go on to next point
						}
		
						// move didn't improve quality, restore original value
						else
						{
							xs[posNumber] = oldX;
							ys[posNumber] = oldY;
						}
					}
		
					// contour invalidation, restore original value
					else
					{
						xs[posNumber] = oldX;
						ys[posNumber] = oldY;
					}

					// The xpoints array is edited directly, so the polygon's cached bounds must be
					// reset.
					p.invalidate();
				}
			}
			
			// try moving whole contour
			if (contourMove)
			{
				Vector oldPoints = AbstractHillClimber.getPolygonPoints (p);
				for (int direction=0;direction<=3;direction++)
					{
					double moveX = 0;
					double moveY = 0;
					if ((direction + stepNumber)%4 == 0)
						moveX = adjustedMove;
					if ((direction + stepNumber)%4 == 1)
						moveX = -adjustedMove;
					if ((direction + stepNumber)%4 == 2)
						moveY = adjustedMove;
					if ((direction + stepNumber)%4 == 3)
						moveY = -adjustedMove;
					AbstractHillClimber.movePolygonPoints (p, (int)moveX, (int)moveY);
					cud.refreshZones (false);
					
					boolean ok = structureStillOK();
		
					if (ok)
					{
						Quality newQuality = currentQuality();
						if (newQuality.compare(quality) < 0)
						{
							quality = newQuality;
							stepNumber++;
							if (animated)
								viewer.redrawImage();
							break;
						}
					}

					// restore original value
					AbstractHillClimber.setPolygonPoints (oldPoints, p);
				}
			}
			cp.autoPlaceLabel();
		}
		return quality;
	}


	/**
	 * For each foot in turn, try to improve the layout.
	 */
	protected Quality moveSpiderFeet (Set feet, double diagramArea,
		Quality quality, double move)
	{
		// cycle through all feet in the unitary diagram
		Iterator footIt = feet.iterator();
		
		// Feet are not scaled by area, unlike contours.
		double adjustedMove = move;
		while (footIt.hasNext())
		{
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot) footIt.next();
			int oldX = foot.getX();
			int oldY = foot.getY();
				
			// Eight directions are tried: four axis moves and four diagonals, rotated by
			// stepNumber.
			for (int direction=0;direction<=7;direction++)
				{
				// make the move
				double moveX = 0;
				double moveY = 0;
				if ((direction + stepNumber)%8 == 0)
					moveX = adjustedMove;
				if ((direction + stepNumber)%8 == 1)
					moveX = -adjustedMove;
				if ((direction + stepNumber)%8 == 2)
					moveY = adjustedMove;
				if ((direction + stepNumber)%8 == 3)
					moveY = -adjustedMove;
				if ((direction + stepNumber)%8 == 4)
				{
					moveX = adjustedMove;
					moveY = adjustedMove;
				}
				if ((direction + stepNumber)%8 == 5)
				{
					moveX = -adjustedMove;
					moveY = adjustedMove;
				}
				if ((direction + stepNumber)%8 == 6)
				{
					moveX = -adjustedMove;
					moveY = -adjustedMove;
				}
				if ((direction + stepNumber)%8 == 7)
				{
					moveX = adjustedMove;
					moveY = -adjustedMove;
				}
				// Each move is measured from oldX and oldY, not from the last trial, so rejected
				// trials never accumulate.
				foot.setLocation ((int) (oldX + moveX), (int) (oldY + moveY));
				notifyObservers (foot, false, animated);
	
				// check quality only for valid diagrams
				boolean ok = structureStillOK();
	
				if (ok)
				{
					Quality newQuality = currentQuality();
					if (newQuality.compare(quality) <= 0)
					{
						quality = newQuality;
						stepNumber++;
						notifyObservers (foot, false, animated);
						break; // go on to next point
					}
	
					// restore original value because nothing changed
					else
						foot.setLocation (oldX, oldY);
				}
	
				// restore original value because structure invalidated
				else
					foot.setLocation (oldX, oldY);
			}
		}
		return quality;
	}
	
	protected int stepNumber = 0;
	protected double diagramArea;
	protected Runtime r = Runtime.getRuntime();
}
