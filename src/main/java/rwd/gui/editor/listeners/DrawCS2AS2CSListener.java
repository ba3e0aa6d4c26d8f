package rwd.gui.editor.listeners;

import java.awt.Color;
import java.awt.Component;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.eulerdiagram.AEDView;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.spiderdiagram.ConcreteSpider;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.views.abstracttoconcrete.converting.DrawableResult;
import rwd.views.abstracttoconcrete.converting.Result;
import rwd.views.abstracttoconcrete.converting.ResultDirector;
import rwd.views.abstracttoconcrete.forcemodel.SpiderPlacer;
import rwd.views.smoother.MetricSmoother;

/**
 * Listener that rebuilds the chosen diagram from its abstract syntax and shows the result in a new
 * viewer, keeping the arcs of the original.
 */
public class DrawCS2AS2CSListener implements ActionListener {
	/**
	 * creates a new listener
	 * 
	 * @param frame
	 *            EditorFrame whose current viewer is used for the accesses to the canvas
	 */
	public DrawCS2AS2CSListener(EditorFrame frame) {
		this.frame = frame;
	}

	/**
	 * creates a new listener
	 * 
	 * @param viewer
	 *            DiagramViewerInterface used for the accesses to the canvas
	 */
	public DrawCS2AS2CSListener(DiagramViewerInterface viewer) {
		this.viewer = viewer;
	}

	/**
	 * When built with a frame, the viewer is re-read on every event so the action follows the
	 * viewer that is current at that moment.
	 */
	public void actionPerformed(ActionEvent e) {
		if (frame != null)
			viewer = frame.getCurrentViewer();
		if (viewer == null) {
			// TODO warn message
			return;
		}
		drawCSfromAS();
	}

	/*
	 * Using this method, we obtain the concrete diagram as produced by the CS-AS-CS process.  
	 */

	public void drawCSfromAS() {
		if (frame != null)
			viewer = frame.getCurrentViewer();
		if (this.viewer == null) {
			// TODO warn message
			return;
		}

		// The label picks the unitary diagram to rebuild; a cancelled or empty input stops the
		// action.
		String label = JOptionPane.showInputDialog("Diagram", "d1");
		if (label == null || label.length() == 0) {
			// TODO warn message
			return;
		}
		
		//We get the current diagram
		ConcreteUnitaryDiagram cud = viewer.getCUDCalled(label);
		if(cud == null)
			return;
		/*
		 * Get the corresponding abstract diagram 
		 */
		UnitaryDiagram aud = cud.getAbstractUnitaryDiagram();
		/*
		 * Call the method for the AS-CS conversion 
		 */
		ConcreteUnitaryDiagram newCud = getConcreteDiagram(aud);
		if(newCud == null) {
			// TODO warn message
			return;
		}
		// isSmooth is never set to true in this class, so only the SpiderPlacer branch runs. Both
		// branches call frame.addViewer; a listener built from a viewer alone uses the
		// EditorFrame that holds that viewer.
		EditorFrame frame = this.frame != null ? this.frame
				: (EditorFrame) SwingUtilities.getAncestorOfClass(EditorFrame.class, (Component) this.viewer);
		if(isSmooth) {
			DiagramViewerComponent viewer = new DiagramViewerComponent(newCud, 800, 600, true);
			smooth(newCud, viewer);
			addArcs(cud, newCud);
			viewer.fitToWidth(400);
			frame.addViewer(label, viewer);
		} else {
			DiagramViewerComponent viewer = new DiagramViewerComponent(newCud, 800, 600, false);
			SpiderPlacer sp = new SpiderPlacer(viewer);
			sp.embed();
			addArcs(cud, newCud);
			viewer.fitToWidth(400);
			frame.addViewer(label, viewer);
		}
	}

	/*
	 * Returns a ConcreteUnitaryDiagram for an abstract diagram  
	 */

	protected ConcreteUnitaryDiagram getConcreteDiagram(UnitaryDiagram aud) {
		// Only a DrawableResult carries a layout, so any other result yields null. The caller
		// stops when it gets that null.
		Result result = new ResultDirector().makeResult(aud);
		if (!(result instanceof DrawableResult))
			return null;

		DrawableResult dr = (DrawableResult) result;
		AEDView aedv = dr.getAEDV();
		Set _polygonSet = aedv.getConcreteContours();
		// Padding of 1/6 widens each side by a sixth of the contours' extent; a width of 600 adds
		// 100 on the left and on the right.
		DecorationBox box = getBoxAround(_polygonSet, 1.0 / 6.0);
		box.setLabel(aud.getName());
		ConcreteUnitaryDiagram cud = new ConcreteUnitaryDiagram(box);

		cud.addDecorationBox(box);
		cud.addConcreteContours(_polygonSet);

		/*
		 * Setting the colours of the shaded zones.
		 */
		Iterator<?> it = aud.getSZIterator();
		Set<ConcreteZone> czones = cud.getConcreteZones();
		while(it.hasNext()) {
			Zone z = (Zone) it.next();
			for(Iterator<?> j = czones.iterator(); j.hasNext();) {
				ConcreteZone cz = (ConcreteZone) j.next();
				// Zones are matched by identity, so the shaded zones must be the same instances
				// the concrete zones refer to.
				if(cz.getAbstractZone() == z) {
					cz.setBackColor(Color.gray);
				}
			}
		}

		/*
		 * Adding the abstract spiders. 
		 */
		Vector<?> abstractSpiders = aud.getSpiders();
		for(int i = 0; i < abstractSpiders.size(); i++) {
			Spider s = (Spider) abstractSpiders.get(i);
			cud.addAbstractSpider(s);
		}
		return cud;
	}

	/*
	 * Copies the arcs of cud into newCud, linking the corresponding items 
	 */

	protected void addArcs(ConcreteUnitaryDiagram cud, ConcreteUnitaryDiagram newCud) {
		Set<DiagramItem> arcs = cud.getConcreteArcs();
		for(Iterator<DiagramItem> i = arcs.iterator(); i.hasNext();) {
			ConcreteArc arc = (ConcreteArc) i.next();
			DiagramItem source = arc.getSource();
			DiagramItem target = arc.getTarget();
			DiagramItem newSource = getCorrespondingItem(cud, source, newCud);
			DiagramItem newTarget = getCorrespondingItem(cud, target, newCud);
			ConcreteArc newArc = new ConcreteArc(newSource, newTarget);
			newCud.addConcreteArc(newArc);
		}
	}

	/**
	 * Maps an arc end in the old diagram to the item standing for the same abstract element in the
	 * new one. Contours match by abstract contour; feet match by abstract spider and abstract
	 * zone. Returns null when no match is found.
	 */
	protected DiagramItem getCorrespondingItem(ConcreteUnitaryDiagram cud, DiagramItem item, ConcreteUnitaryDiagram newCud) {
		if(item instanceof ConcreteContour) {
			Contour c = ((ConcreteContour) item).getContour();
			for(Iterator<?> i = newCud.getConcreteContours().iterator(); i.hasNext();) {
				ConcreteContour newC = (ConcreteContour) i.next();
				if(c.equals(newC.getContour())) {
					return newC;
				}
			}
			return null;
		} else if(item instanceof ConcreteSpiderFoot) {
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot) item;
			ConcreteZone zone = cud.getConcreteZone(foot);
			if(zone == null)
				return null;
			Zone az = zone.getAbstractZone();
			ConcreteSpider spider = null;
			// When no spider holds the foot, the loop leaves the last spider in the variable
			// rather than null, so the null check after it only covers an empty spider set.
			for(Iterator<?> i = cud.getConcreteSpiders().iterator(); i.hasNext();) {
				spider = (ConcreteSpider) i.next();
				if(spider.getFeet().contains(foot)) {
					break;
				}
			}
			if(spider == null)
				return null;

			Spider as = spider.getAbstractSpider(cud);
			ConcreteSpider newSpider = null;
			for(Iterator<?> j = newCud.getConcreteSpiders().iterator(); j.hasNext();) {
				newSpider = (ConcreteSpider) j.next();
				if(as.equals(newSpider.getAbstractSpider(newCud))) {
					break;
				}
			}
			if(newSpider == null)
				return null;

			ConcreteSpiderFoot newFoot = null;
			// The new zone is assumed to be non-null for every foot of the new spider.
			for(Iterator<?> k = newSpider.getFeet().iterator(); k.hasNext();) {
				newFoot = (ConcreteSpiderFoot) k.next();
				ConcreteZone newZone = newCud.getConcreteZone(newFoot);
				if(newZone.getAbstractZone().equals(az))
					break;
			}
			return newFoot;
		}
		return null;
	}

	/**
	 * Returns a decoration box around a set of ConcreteContours
	 * 
	 * @param polygonSet
	 *            Set of ConcreteContours
	 * @param padding
	 *            Fraction of the width and height added as border at each side of the box
	 * @return a decoration box around polygonSet
	 */
	public DecorationBox getBoxAround(Set<?> polygonSet, double padding) {
		// Extremes start at the opposite integer limits so that the first bounding box always
		// replaces them.
		int leftMost = Integer.MAX_VALUE;
		int rightMost = Integer.MIN_VALUE;
		int upperMost = Integer.MIN_VALUE;
		int lowerMost = Integer.MAX_VALUE;

		for(Iterator<?> i = polygonSet.iterator(); i.hasNext();) {
			ConcreteContour cp = (ConcreteContour) i.next();
			Polygon p = cp.getPolygon();
			// invalidate drops any cached bounds, so getBounds reflects points that may have been
			// moved directly.
			p.invalidate();
			Rectangle rect = p.getBounds();
			int boxLeft = rect.x;
			int boxBottom = rect.y;
			int boxRight = boxLeft + rect.width;
			int boxTop = boxBottom + rect.height;

			if(leftMost > boxLeft)
				leftMost = boxLeft;
			if(lowerMost > boxBottom)
				lowerMost = boxBottom;
			if(rightMost < boxRight)
				rightMost = boxRight;
			if(upperMost < boxTop)
				upperMost = boxTop;
		}

		int strictWidth = rightMost - leftMost;
		rightMost = rightMost + (int) (strictWidth * padding);
		leftMost = leftMost - (int) (strictWidth * padding);

		int strictHeight = upperMost - lowerMost;
		upperMost = upperMost + (int) (strictHeight * padding);
		lowerMost = lowerMost - (int) (strictHeight * padding);

		Polygon p = new Polygon(new int[]{leftMost, rightMost, rightMost, leftMost}, new int[]{lowerMost, lowerMost, upperMost, upperMost}, 4);
		// With no contours the extremes stay at the integer limits and the box above is
		// meaningless, so a square of side 2 * SCALE centred on the origin replaces it.
		if(polygonSet.size() == 0) {
			p = new Polygon(new int[]{-ConcreteDiagram.SCALE, ConcreteDiagram.SCALE, ConcreteDiagram.SCALE, -ConcreteDiagram.SCALE}, new int[]{-ConcreteDiagram.SCALE, -ConcreteDiagram.SCALE, ConcreteDiagram.SCALE, ConcreteDiagram.SCALE}, 4);
		}
		DecorationBox box = new DecorationBox("", p);
		return box;
	}
	
	
	protected void smooth(ConcreteUnitaryDiagram cud, DiagramViewerInterface viewer) {
		// Zones are refreshed and observers notified before smoothing so the smoother starts from
		// the current geometry.
		cud.refreshZones(true);
		cud.notifyObservers();
		MetricSmoother smoother = new MetricSmoother(cud, viewer, 10);
		Thread smootherThread = new Thread(smoother);
		smootherThread.start();
		try {
			// The smoother runs on its own thread, but the join blocks the caller until it
			// finishes, so spiders are placed only on the smoothed contours.
			smootherThread.join();
		} catch (Exception e) {
			System.out.println("Smoother thread be joined");
			e.printStackTrace();
		}
		SpiderPlacer sp = new SpiderPlacer(viewer);
		sp.embed();
	}

	private String text = new String();

	private DiagramViewerInterface viewer;
	
	private boolean isSmooth = false;
	private EditorFrame frame;
}
