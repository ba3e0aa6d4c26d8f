package rwd.views.smoother;

import java.awt.Point;
import java.awt.Polygon;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Jiggles the contours and feet to create animated effect
 */
public class DiagramMover
{
	protected DiagramViewerInterface viewer;
	protected SwingWorker worker;
	protected List contours, feet;
	protected HashMap feetPhases = new HashMap(), contourPhases = new HashMap();
	/** Viewers whose animation thread has not yet restored the diagram and ended. */
	private static final Set animatingViewers = new HashSet();

	/**
	 * 1 indicates move right, -1 left, 0 no movement.  Circular buffer.
	 */
	final int[] deltaX = {1,1,1,1,1,1,1,1,1,1,0,1,0,1,0,0,0,0,-1,0,-1,0,
		-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
		0,-1,0,-1,0,0,0,0,1,0,1,0,1,1,1,1,1,1,1,1,1,1};
	/**
	 * 1 indicates move down, -1 up, 0 no movement.  Circular buffer.
	 */
	final int[] deltaY = {0,0,0,-1,0,-1,0,
		-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
		0,-1,0,-1,0,0,0,0,0,0,1,0,1,0,
		1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,
		0,1,0,1,0,0,0};
	/**
	 * The pixel size of one table step. A value of 1 in deltaX moves an item 10 pixels.
	 */
	final int circleSize = 10;
	/**
	 * The wall-clock milliseconds allowed for one pass through the delta tables.
	 */
	final int circuitTime = 2000;
	/**
	 * The number of random phase sets tried before motion is given up.
	 */
	final int maxDraws = 100;

	public DiagramMover (DiagramViewerInterface viewer)
	{
		this.viewer = viewer;
	}


/**
 * This method stops motion.
 */
	public void stopMotion()
	{
		// Clearing the flag is the only thing that ends the animation loop in startMotion. That
		// worker then restores the original positions itself.
		worker = new SwingWorker()
		{
			public Object construct()
			{
				if (!viewer.getMotionFlag())
					return new Object();
		
				viewer.setMotionFlag (false);
				return new Object();
			}
			};
		worker.start();
	}

/**
 * This method starts motion.
 */
	public void startMotion()
	{
		// A second animation thread would apply the deltas twice per stage, and each thread's
		// restore would fight the other's.
		if (viewer.getMotionFlag())
			return; // motion thread already running!

		// wait until the viewer's previous animation thread has restored the diagram and finished
		synchronized (animatingViewers)
		{
			while (animatingViewers.contains(viewer))
			{
				try
				{
					animatingViewers.wait();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
		
		viewer.setMotionFlag (true);
		ConcreteDiagram cd = viewer.getConcreteDiagram();
		contours = cd.getConcreteContourSet().getContours();
		feet = cd.getFeetAndLegsSet().getFeet();

		// find phases that work for stretching the entire diagram
		Random random = new Random();
		boolean structureOK = false;
		// Random phases are redrawn until a whole simulated circuit keeps every zone and spider
		// intact, at most maxDraws times.
		for (int draw = 0; draw < maxDraws && !structureOK; draw++)
		{
			feetPhases = new HashMap();
			contourPhases = new HashMap();
		
			Iterator feetIt = feet.iterator();
			while (feetIt.hasNext())
			{
				ConcreteSpiderFoot csf = (ConcreteSpiderFoot) feetIt.next();
		
				Integer polyPhase =
					new Integer (random.nextInt (deltaX.length));
		
				feetPhases.put (csf, polyPhase);
			}

			Iterator contourIt = contours.iterator();
			while (contourIt.hasNext())
			{
				ConcreteContour cp =
					(ConcreteContour) contourIt.next();
		
				// The result is unused; it only calls getPolygon before the phase is assigned.
				cp.getPolygon();
				
				Integer polyPhase =
					new Integer (random.nextInt (deltaX.length));

				contourPhases.put (cp, polyPhase);
			}

			// check everything is still OK after moving
			structureOK = checkPhaseStructure (cd);
		}
		if (!structureOK)
		{
			System.out.println("Could not find phases that keep the structure in DiagramMover, motion not started");
			viewer.setMotionFlag (false);
			viewer.redrawImage();
			return;
		}

		worker = new SwingWorker()
			{
				public Object construct()
				{
					try
					{
					// These positions are captured inside the worker, so the restore after the
					// loop undoes exactly what this circuit moved.
					HashMap originalFeetPositions = new HashMap();
					Iterator feetIt = feet.iterator();
					while (feetIt.hasNext())
					{
						ConcreteSpiderFoot csf = (ConcreteSpiderFoot) feetIt.next();
						Point location = new Point (csf.getX(), csf.getY());
						originalFeetPositions.put (csf, location);
					}
		
					HashMap originalContourPositions = new HashMap();
					Iterator contourIt = contours.iterator();
					while (contourIt.hasNext())
					{
						ConcreteContour cp = (ConcreteContour) contourIt.next();
						Polygon p = cp.getPolygon();
						Vector originalPoints = FastHillClimber.getPolygonPoints (p);
						// Keyed by the Polygon rather than the contour, so getPolygon must keep
						// returning the same instance for the restore to find it.
						originalContourPositions.put (p, originalPoints);
					}
		
					int phaseStage = 0;	
					long startOfCircuitTime = System.currentTimeMillis();
					while (viewer.getMotionFlag())
					{
						// set positions of all feet for this stage
						Iterator feetIt3 = feet.iterator();
						while (feetIt3.hasNext())
						{
							ConcreteSpiderFoot csf = (ConcreteSpiderFoot) feetIt3.next();
							Integer footPhase = (Integer) feetPhases.get (csf);
							// Each item's offset into the shared tables is fixed, so items trace
							// the same path out of step with one another. With 64 entries, phase
							// 60 at stage 10 uses index 6.
							int deltaInd = (phaseStage + footPhase.intValue())
								% deltaX.length;
							csf.setLocation (csf.getX() + deltaX[deltaInd]*circleSize,
								csf.getY() + deltaY[deltaInd]*circleSize);
						}
						
						// set positions of all contours for this stage
						Iterator contourIt3 = contours.iterator();
						while (contourIt3.hasNext())
						{
							ConcreteContour cp = (ConcreteContour) contourIt3.next();
							Polygon p = cp.getPolygon();
							Integer polyPhase = (Integer) contourPhases.get (cp);
							int deltaInd = (phaseStage + polyPhase.intValue())
								% deltaX.length;
							FastHillClimber.movePolygonPoints (p, 
								deltaX[deltaInd]*circleSize, deltaY[deltaInd]*circleSize);
							// The label is re-placed after each contour move so it follows the
							// shifted polygon.
							cp.autoPlaceLabel();
						}
		
						// keep stage at same point in circuit time relative to circuit
						long expectedTime = (phaseStage + 1) *
							(circuitTime / (deltaX.length+1));
						long currentCircuitTime = System.currentTimeMillis() -
							startOfCircuitTime;
		
						// animate if we are on time; otherwise loop minimising lag
						if (currentCircuitTime < expectedTime)
							viewer.redrawImage();
			
						currentCircuitTime = System.currentTimeMillis() -
			 				startOfCircuitTime;
						// This waits by busy-spinning, which keeps a CPU core busy until the
						// stage's slot ends.
						while (currentCircuitTime < expectedTime)
							currentCircuitTime = System.currentTimeMillis() -
			 					startOfCircuitTime;		
		
						// next stage
						if (++phaseStage >= deltaX.length)
						{
							phaseStage = 0;
							// Time is re-based each circuit, so rounding lag cannot build up
							// across circuits.
							startOfCircuitTime = System.currentTimeMillis();
						}
					}
		
					// motion stopped; restore diagram to original parameters
					Iterator feetIt4 = feet.iterator();
					while (feetIt4.hasNext())
					{
						ConcreteSpiderFoot csf = (ConcreteSpiderFoot) feetIt4.next();
						Point originalFootLocation =
							(Point) originalFeetPositions.get (csf);
						csf.setLocation ((int) originalFootLocation.getX(),
							(int) originalFootLocation.getY());
					}
		
					Iterator contourIt4 = contours.iterator();
					while (contourIt4.hasNext())
					{
						ConcreteContour cp = (ConcreteContour) contourIt4.next();
						Polygon p = cp.getPolygon();
						Vector originalContourPoints =
							(Vector) originalContourPositions.get (p);
						FastHillClimber.setPolygonPoints (originalContourPoints, p);
						cp.autoPlaceLabel();
					}
		
					viewer.redrawImage();
					}
					finally
					{
						synchronized (animatingViewers)
						{
							animatingViewers.remove(viewer);
							animatingViewers.notifyAll();
						}
					}
		
					return new Object();
				}
			};
		synchronized (animatingViewers)
		{
			animatingViewers.add(viewer);
		}
		worker.start();
	}


	/**
	 * For an existing ConcreteDiagram check the current contour and
	 * foot phases over a full circuit round.
	 * @return true if the structure is all in place during whole circuit
	 */
	private boolean checkPhaseStructure (ConcreteDiagram cd)
	{				
		// get zone checkers ready to check zones are still there
		Set unitaryDiags = cd.getConcreteUnitaryDiagrams();
		
		// one set of checkers per unitary diagram
		HashMap structureCheckers = new HashMap();
		Iterator unitaryIt = unitaryDiags.iterator();
		while (unitaryIt.hasNext())
		{
			ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram) unitaryIt.next();
			// The checkers are built before anything moves, so they record the valid starting
			// structure to compare against.
			ZonePresenceChecker zpc = new ZonePresenceChecker (cud);
			SpiderChecker sc = new SpiderChecker (cud);
			List checkers = new Vector();
			checkers.add (zpc);
			checkers.add (sc);
			structureCheckers.put (cud, checkers);
		}

		// save initial positions
		HashMap originalFeetPositions = new HashMap();
		Iterator feetIt = feet.iterator();
		while (feetIt.hasNext())
		{
			ConcreteSpiderFoot csf = (ConcreteSpiderFoot) feetIt.next();
			Point location = new Point (csf.getX(), csf.getY());
			originalFeetPositions.put (csf, location);
		}

		HashMap originalContourPositions = new HashMap();
		Iterator contourIt = contours.iterator();
		while (contourIt.hasNext())
		{
			ConcreteContour cp = (ConcreteContour) contourIt.next();
			Polygon p = cp.getPolygon();
			Vector originalPoints = FastHillClimber.getPolygonPoints (p);
			originalContourPositions.put (p, originalPoints);
		}

		// perform a whole circuit to check it all stays ok
		boolean fail = false;
		int phaseStage = 0;	
		// The loop stops at the first failing stage, but the restore below still runs.
		while (phaseStage < deltaX.length && !fail)
		{
			// set positions of all feet for this stage
			Iterator feetIt2 = feet.iterator();
			while (feetIt2.hasNext())
			{
				ConcreteSpiderFoot csf = (ConcreteSpiderFoot) feetIt2.next();
				Integer footPhase = (Integer) feetPhases.get (csf);
				int deltaInd = (phaseStage + footPhase.intValue())
					% deltaX.length;
				csf.setLocation (csf.getX() + deltaX[deltaInd]*circleSize,
					csf.getY() + deltaY[deltaInd]*circleSize);
			}
			
			// set positions of all contours for this stage
			Iterator contourIt2 = contours.iterator();
			while (contourIt2.hasNext())
			{
				ConcreteContour cp = (ConcreteContour) contourIt2.next();
				Polygon p = cp.getPolygon();
				Integer polyPhase = (Integer) contourPhases.get (cp);
				int deltaInd = (phaseStage + polyPhase.intValue())
					% deltaX.length;
				FastHillClimber.movePolygonPoints (p, 
					deltaX[deltaInd]*circleSize, deltaY[deltaInd]*circleSize);
			}

			// verify structural parameters are met
			unitaryIt = unitaryDiags.iterator();
			while (unitaryIt.hasNext())
			{
				ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram) unitaryIt.next();
				// Zones must be recomputed after the moves, or the checkers would test stale
				// geometry.
				cud.refreshZones (false);
				cud.notifyObservers(); // spiders need to adjust their matching
				List checkers = (List) structureCheckers.get (cud);

				for (int i=0;i<checkers.size();i++)
				{
					StructureChecker sc = (StructureChecker) checkers.get(i);
					if (!sc.checkStillOK (cud))
					{
						fail = true;
						// This only leaves the checker loop. The remaining unitary diagrams are
						// still refreshed for this stage before the outer loop exits.
						break;
					}
				}
			}
			
			// next stage
			phaseStage++;
		}

		// restore positions to original
		Iterator feetIt3 = feet.iterator();
		while (feetIt3.hasNext())
		{
			ConcreteSpiderFoot csf = (ConcreteSpiderFoot) feetIt3.next();
			Point originalFootLocation =
				(Point) originalFeetPositions.get (csf);
			csf.setLocation ((int) originalFootLocation.getX(),
				(int) originalFootLocation.getY());
		}

		Iterator contourIt3 = contours.iterator();
		while (contourIt3.hasNext())
		{
			ConcreteContour cp = (ConcreteContour) contourIt3.next();
			Polygon p = cp.getPolygon();
			Vector originalContourPoints =
				(Vector) originalContourPositions.get (p);
			FastHillClimber.setPolygonPoints (originalContourPoints, p);
			cp.autoPlaceLabel();
		}

		return !fail;
	}

}
