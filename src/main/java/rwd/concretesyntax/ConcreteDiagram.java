/*
 * Holds one diagram's drawn items in separate collections and keeps the zone set in step with the
 * contours and decoration boxes. Each added polygonal splits every zone into an inside and an
 * outside copy, and removing one keeps only the zones that excluded it, with that exclusion
 * dropped. Query methods filter contours, zones, feet, legs, arcs and text boxes by geometric
 * containment in a decoration box or zone. getConcreteUnitaryDiagrams packages those filtered
 * pieces into one unitary diagram per box, and the abstract diagrams are read from those. Many Set
 * getters return fresh LinkedHashSet copies, so iterating them is not disturbed by later changes
 * to the underlying collections.
 */
package rwd.concretesyntax;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.constraintdiagram.ConcreteArcSet;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBox;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBoxSet;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteContourSet;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.ConcreteZoneSet;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.eulerdiagram.DecorationSet;
import rwd.concretesyntax.eulerdiagram.Polygonal;
import rwd.concretesyntax.spiderdiagram.ConcreteSpider;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFeetAndLegsSet;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.utilities.AreaRWD;

/**
 * 
 * Represents a concrete diagram. It contains separate sets of
 * items to belong to the diagram, i.e. contours, zones, spiders with 
 * their feet and legs, arcs, text boxes and decoration boxes.
 */
public class ConcreteDiagram extends Observable implements Serializable {

	public static int SCALE = 1500;

	public DecorationSet getDecorationSet() {
		return decorationSet;
	}

	/**
	 * Replaces the box collection without recomputing zones, so the zone set is left as it was and
	 * has to be set separately with setConcreteZoneSet.
	 */
	public void setDecorationBoxes(DecorationSet Set) {
		this.decorationSet = Set;
	}

	/**
	 * Only a box not already present is added, so the zones are never split twice by the same box;
	 * a new box doubles the zone count through addPolygonal.
	 */
	public void addDecorationBox(DecorationBox db) {

		if (!decorationSet.getBoxes().contains(db)) {

			decorationSet.addBox(db);
			addPolygonal(db);
		}
	}

	/**
	 * Removal is unconditional; removePolygonal then keeps only zones that excluded the box,
	 * roughly halving the zone set.
	 */
	public void removeDecorationBox(DecorationBox db) {

		decorationSet.removeBox(db);
		removePolygonal(db);
	}

	public ConcreteContourSet getConcreteContourSet() {
		return concreteContourSet;
	}

	/**
	 * Like setDecorationBoxes, this swaps the contours but leaves the zone set untouched.
	 */
	public void setConcreteContourSet(ConcreteContourSet concreteContours) {
		this.concreteContourSet = concreteContours;
	}

	public Set getConcreteContours() {
		return new LinkedHashSet(concreteContourSet.getContours());
	}

	public void addConcreteContours(Set set) {
		Iterator i = set.iterator();
		while (i.hasNext()) {
			ConcreteContour c = (ConcreteContour) i.next();
			addConcreteContour(c);
		}
	}

	/**
	 * There is no presence check here, so each call doubles the zone set: with 4 zones, adding a
	 * contour yields 8.
	 */
	public void addConcreteContour(ConcreteContour c) {
		//add the new contour to the list of contours
		concreteContourSet.addContour(c);

		//split the zones by the new contour
		addPolygonal(c);
	}

	/**
	 * Zones that contained the contour are discarded and those that excluded it lose that
	 * exclusion, so 8 zones fall back to 4.
	 */
	public void removeConcreteContour(ConcreteContour c) {

		//remove the removed contour from the list of contours
		concreteContourSet.removeContour(c);

		//merge the zones split by the removed contour
		removePolygonal(c);

	}

	/**
	 * Every existing zone is replaced by two zones, one with p appended to its containing list and
	 * one with p appended to its excluding list, both keeping the old colours. For example, zone
	 * ([A],[]) with p = B becomes ([A,B],[]) and ([A],[B]). The lists are cloned before appending
	 * so the old zone's vectors are not changed.
	 */
	private void addPolygonal(Polygonal p) {

		ConcreteZoneSet newCZones = new ConcreteZoneSet();

		// Ensures the new set holds only the zones built below, whatever the constructor puts in
		// it.
		newCZones.getZones().clear();

		Iterator i = concreteZoneSet.getZones().iterator();

		while (i.hasNext()) {
			ConcreteZone cz = (ConcreteZone) i.next();

			Vector conts = (Vector) cz.getContainingPolygonals().clone();
			conts.add(p);
			ConcreteZone inc = new ConcreteZone(conts,
					cz.getExcludingPolygonals());
			inc.setBackColor(cz.getBackColor());
			inc.setForeColor(cz.getForeColor());
			newCZones.addZone(inc);

			Vector excs = (Vector) cz.getExcludingPolygonals().clone();
			excs.add(p);
			ConcreteZone exc = new ConcreteZone(cz.getContainingPolygonals(),
					excs);
			exc.setBackColor(cz.getBackColor());
			exc.setForeColor(cz.getForeColor());
			newCZones.addZone(exc);
		}

		// The field is replaced wholesale, so anyone still holding the previous zone set keeps the
		// old zones.
		setConcreteZoneSet(newCZones);
	}

	/**
	 * Keeps only zones whose excluding list has p, with p taken out of it; any zone that does not
	 * exclude p is dropped. For example, removing B from ([A,B],[]), ([A],[B]), ([B],[A]),
	 * ([],[A,B]) leaves ([A],[]) and ([],[A]).
	 */
	private void removePolygonal(Polygonal p) {
		// remove the zones just created by the removed contour
		ConcreteZoneSet newCZones = new ConcreteZoneSet();

		Iterator i = concreteZoneSet.getZones().iterator();

		while (i.hasNext()) {
			ConcreteZone cz = (ConcreteZone) i.next();

			Vector excs = cz.getExcludingPolygonals();
			if (excs.contains(p)) {

				// Cloned so that the old zone's exclusion list keeps p.
				excs = (Vector) excs.clone();

				excs.remove(p);

				ConcreteZone newcz = new ConcreteZone(cz
						.getContainingPolygonals(), excs);
				newcz.setBackColor(cz.getBackColor());
				newcz.setForeColor(cz.getForeColor());
				newCZones.addZone(newcz);
			}
		}

		setConcreteZoneSet(newCZones);

	}

	/**
	 * A contour counts as inside the box only if its whole bounding rectangle lies within the box
	 * polygon, so a contour poking out of the box is left out.
	 */
	public ConcreteContourSet getConcreteContours(DecorationBox box) {
		ConcreteContourSet result = new ConcreteContourSet();
		Iterator i = getConcreteContours().iterator();
		while (i.hasNext()) {
			ConcreteContour c = (ConcreteContour) i.next();
			Rectangle2D rect = c.getPolygon().getBounds2D();
			if (box.getPolygon().contains(rect)) {
				result.addContour(c);
			}
		}
		return result;
	}

	public ConcreteZoneSet getConcreteZoneSet() {
		return concreteZoneSet;
	}

	public void setConcreteZoneSet(ConcreteZoneSet set) {
		concreteZoneSet = set;
	}

	/**
	 * Only visible zones are returned, unlike getSConcreteZones, which scans every zone in the
	 * set.
	 */
	public Set getConcreteZones() {
		return new LinkedHashSet(concreteZoneSet.getVisibleConcreteZones());
	}

	public Set getVisibleConcreteZones() {
		return concreteZoneSet.getVisibleConcreteZones();
	}

	/**
	 * Works in two passes: all contour polygons are invalidated first, then each zone, visible or
	 * not, refreshes its area with the given smoothing flag.
	 */
	public void refreshZones(boolean smoothed) {
		Iterator i = concreteContourSet.getContours().iterator();

		while (i.hasNext()) {
			ConcreteContour cc = (ConcreteContour) i.next();
			cc.getPolygon().invalidate();
		}

		i = concreteZoneSet.getZones().iterator();

		while (i.hasNext()) {
			ConcreteZone cz = (ConcreteZone) i.next();
			cz.refreshArea(smoothed);
		}

	}

	/**
	 * Takes the visible zones that lie inside the box and trims their containing and excluding
	 * lists to the box's own contours plus the box itself. For example, with contour C1 inside the
	 * box and C2 outside, zone ([box,C1,C2],[]) becomes ([box,C1],[]). The copies keep the
	 * original zone's attributes.
	 */
	public ConcreteZoneSet getConcreteZones(DecorationBox box) {
		List allContours = getConcreteContours(box).getContours();
		allContours.add(box);
		ConcreteZoneSet result = new ConcreteZoneSet();
		Set zones = getConcreteZones();
		Iterator i = zones.iterator();
		while (i.hasNext()) {
			ConcreteZone cz = (ConcreteZone) i.next();
			Vector inPolys = cz.getContainingPolygonals();
			if (inPolys.contains(box)) {
				Vector cps = new Vector();
				cps.addAll(cz.getContainingPolygonals());
				Vector eps = new Vector();
				eps.addAll(cz.getExcludingPolygonals());
				cps.retainAll(allContours);
				eps.retainAll(allContours);
				ConcreteZone ncz = new ConcreteZone(cps, eps);
				ncz.setAttributes(cz);
				result.addZone(ncz);
			}
		}
		return result;
	}

	/**
	 * Collects the visible zones whose containing list includes the contour, in the order of the
	 * zone set.
	 */
	public Set getConcreteZones(ConcreteContour contour) {
		Set res = new LinkedHashSet();
		Set zones = getConcreteZones();
		Iterator i = zones.iterator();
		while (i.hasNext()) {
			ConcreteZone cz = (ConcreteZone) i.next();
			Vector inPolys = cz.getContainingPolygonals();
			if (inPolys.contains(contour)) {
				res.add(cz);
			}
		}
		return res;
	}

	/**
	 * Returns the first visible zone whose area holds the foot's point, or null when none does.
	 */
	public ConcreteZone getConcreteZone(ConcreteSpiderFoot foot) {
		ConcreteZone result = null;

		Iterator i = getConcreteZones().iterator();

		while (i.hasNext()) {
			Point pFoot = new Point(foot.getX(), foot.getY());
			ConcreteZone cz = (ConcreteZone) i.next();
			AreaRWD zArea = cz.getArea();

			if (zArea.contains(pFoot)) {
				result = cz;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns an empty set for a null zone or a zone without an area; otherwise it returns every
	 * foot whose point lies in the area.
	 */
	public Set getFeet(ConcreteZone cz) {
		Set result = new LinkedHashSet();

		if (cz == null) {
			return result;
		}

		AreaRWD zArea = cz.getArea();

		if (zArea == null) {
			return result;
		}

		Set feet = getConcreteFeet();

		Iterator i = feet.iterator();

		while (i.hasNext()) {
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot) i.next();

			Point pFoot = new Point(foot.getX(), foot.getY());

			if (zArea.contains(pFoot)) {
				result.add(foot);
			}
		}

		return result;
	}

	/**
	 * Scans all zones, visible or not, and keeps the shaded ones.
	 */
	public Set getSConcreteZones() {
		LinkedHashSet result = new LinkedHashSet();
		Iterator i = concreteZoneSet.getZones().iterator();
		while (i.hasNext()) {
			ConcreteZone cz = (ConcreteZone) i.next();
			if (cz.isShaded()) {
				result.add(cz);
			}
		}
		return result;
	}

	public ConcreteSpiderFeetAndLegsSet getFeetAndLegsSet() {
		return lfs;
	}

	public void setFeetAndLegsSet(ConcreteSpiderFeetAndLegsSet lfs) {
		this.lfs = lfs;
	}

	public Set getConcreteFeet() {
		return new LinkedHashSet(lfs.getFeet());
	}

	public void addConcreteFoot(ConcreteSpiderFoot csf) {
		lfs.addFoot(csf);
	}

	public void removeConcreteFoot(ConcreteSpiderFoot csf) {
		lfs.removeFoot(csf);
	}

	/**
	 * A foot belongs to the box when its point lies inside the box polygon.
	 */
	public Set getFeet(DecorationBox box) {
		Polygon polyBox = box.getPolygon();
		Set feet = new LinkedHashSet();
		Iterator ife = lfs.getFeet().iterator();
		while (ife.hasNext()) {
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot) ife.next();
			Point pFoot = new Point(foot.getX(), foot.getY());
			if (polyBox.contains(pFoot)) {
				feet.add(foot);
			}
		}
		return feet;
	}

	public Set getConcreteLegs() {
		return new LinkedHashSet(lfs.getLegs());
	}

	public void addConcreteLeg(ConcreteSpiderLeg csl) {
		lfs.addLeg(csl);
	}

	public void removeConcreteLeg(ConcreteSpiderLeg csl) {
		lfs.removeLeg(csl);
	}

	/**
	 * A leg is kept only when both its end feet lie inside the box, so a leg crossing the box edge
	 * is left out.
	 */
	public Set getLegs(DecorationBox box) {
		Set res = new LinkedHashSet();
		Set legs = getConcreteLegs();
		AreaRWD area = new AreaRWD(box.getPolygon());
		Iterator i = legs.iterator();
		while (i.hasNext()) {
			ConcreteSpiderLeg leg = (ConcreteSpiderLeg) i.next();
			ConcreteSpiderFoot foot1 = leg.getSource();
			ConcreteSpiderFoot foot2 = leg.getTarget();
			if (area.contains(foot1.getX(), foot1.getY())
					&& area.contains(foot2.getX(), foot2.getY())) {
				res.add(leg);
			}
		}
		return res;
	}

	public Set getConcreteSpiders() {
		return new LinkedHashSet(lfs.getSpiders());
	}

	public void addAbstractSpider(Spider s) {
		lfs.addAbstractSpider(this, s);
	}

	/**
	 * Linear scan over the spiders; returns null when the foot belongs to none.
	 */
	public ConcreteSpider getConcreteSpider(ConcreteSpiderFoot foot) {
		List spiders = lfs.getSpiders();
		for (int i = 0; i < spiders.size(); i++) {
			ConcreteSpider spider = (ConcreteSpider) spiders.get(i);
			if (spider.getFeet().contains(foot)) {
				return spider;
			}
		}
		return null;
	}

	/**
	 * Matches on the label of the first foot found with that label and returns that foot's spider.
	 * It returns null if no label matches or if the matching foot has no spider.
	 */
	public ConcreteSpider getConcreteSpider(String spName) {
		Iterator i = lfs.getFeet().iterator();
		while (i.hasNext()) {
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot) i.next();
			String label = foot.getLabel();
			if (label.equals(spName)) {
				ConcreteSpider sp = getConcreteSpider(foot);
				return sp;
			}
		}
		return null;
	}

	private Map foot2spider = new HashMap();

	public ConcreteArcSet getArcSet() {
		return arcSet;
	}

	public void setArcSet(ConcreteArcSet set) {
		arcSet = set;
	}

	public void addConcreteArc(ConcreteArc ca) {
		arcSet.addArc(ca);
	}

	public void removeConcreteArc(ConcreteArc ca) {
		arcSet.removeArc(ca);
	}

	public Set getConcreteArcs() {
		return new LinkedHashSet(arcSet.getArcs());
	}

	/**
	 * Tests the start and end points against the box's bounding rectangle rather than its polygon.
	 */
	public Set getConcreteArcs(DecorationBox box) {
		Set res = new LinkedHashSet();
		Set arcs = getConcreteArcs();
		Rectangle rect = box.getPolygon().getBoundingBox();
		Iterator i = arcs.iterator();
		while (i.hasNext()) {
			ConcreteArc arc = (ConcreteArc) i.next();
			ConcreteArcEnd end1 = arc.getStart();
			ConcreteArcEnd end2 = arc.getMiddle();
			ConcreteArcEnd end3 = arc.getEnd();
			if (rect.contains(end1.getX(), end1.getY())
					&& rect.contains(end3.getX(), end3.getY())) {
				res.add(arc);
			}
		}
		return res;
	}

	public ConcreteTextBoxSet getTextSet() {
		return textSet;
	}

	public void setTextSet(ConcreteTextBoxSet set) {
		textSet = set;
	}

	public void addTextBox(ConcreteTextBox text) {
		textSet.addTextBox(text);
	}

	public void removeTextBox(ConcreteTextBox text) {
		textSet.removeTextBox(text);
	}

	public Set getConcreteTextBoxes() {
		return new LinkedHashSet(textSet.getTexts());
	}

	/**
	 * A text box is kept when its shape's bounding rectangle lies inside the box polygon.
	 */
	public Set getConcreteTextBoxes(DecorationBox box) {
		Set res = new LinkedHashSet();
		Set texts = getConcreteTextBoxes();
		Polygon poly = box.getPolygon();
		AreaRWD area = new AreaRWD(box.getPolygon());
		Iterator i = texts.iterator();
		while (i.hasNext()) {
			ConcreteTextBox text = (ConcreteTextBox) i.next();
			Shape shape = text.getShape();
			if (poly.contains(shape.getBounds2D())) {
				res.add(text);
			}
		}
		return res;
	}

	/**
	 * Lists legs, then feet, then arcs; contours, zones and text boxes are not included.
	 */
	public List getDiagramItems() {
		List res = new Vector();
		res.addAll(getConcreteLegs());
		res.addAll(getConcreteFeet());
		res.addAll(getConcreteArcs());
		return res;
	}

	/**
	 * Builds one unitary diagram per decoration box. Each box's containment tests run
	 * independently, so an item inside two overlapping boxes appears in both.
	 */
	public Set getConcreteUnitaryDiagrams() {

		// to return
		Set cuds = new LinkedHashSet();

		// decoration boxes of this diagram
		Iterator ib = decorationSet.getBoxes().iterator();

		// for each box
		while (ib.hasNext()) {

			// get the box
			DecorationBox box = (DecorationBox) ib.next();

			// make concrete unitary diagram from the contours of the box
			ConcreteUnitaryDiagram cud = new ConcreteUnitaryDiagram(box);

			// Contours are read here and again inside getConcreteZones(box), which uses them to
			// trim the zone lists.
			ConcreteContourSet concreteContours = getConcreteContours(box);

			// compute concrete zones of the box
			ConcreteZoneSet concreteZones = getConcreteZones(box);

			cud.setConcreteContourSet(concreteContours);
			cud.setConcreteZoneSet(concreteZones);

			Set feet = getFeet(box);
			Set legs = getLegs(box);

			ConcreteSpiderFeetAndLegsSet lfs = new ConcreteSpiderFeetAndLegsSet(
					feet, legs);

			cud.setFeetAndLegsSet(lfs);

			Set arcs = getConcreteArcs(box);
			ConcreteArcSet arcSet = new ConcreteArcSet(new Vector(arcs));
			cud.setArcSet(arcSet);

			Set texts = getConcreteTextBoxes(box);
			ConcreteTextBoxSet textSet = new ConcreteTextBoxSet(new Vector(
					texts));

			cud.setTextSet(textSet);
			cuds.add(cud);
			// Observers registered on this diagram are handed on to each new unitary diagram.
			cud.addObservers(observers);
		}
		return cuds;
	}

	/**
	 * The abstract diagrams are collected in auds, and that set is what is returned.
	 */
	public Set getAbstractUnitaryDiagrams() {
		// concrete sub-diagrams of this
		Set cuds = getConcreteUnitaryDiagrams();

		// abstract diagram sub-diagrams of this
		Set auds = new LinkedHashSet();

		// Unitary diagrams are rebuilt on every call; the LinkedHashSet keeps one of any abstract
		// diagrams that compare equal.
		Iterator i = cuds.iterator();

		while (i.hasNext()) {
			ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram) i.next();
			auds.add(cud.getAbstractUnitaryDiagram());
		}
		return auds;
	}

	/**
	 * Detaches observers from legs, feet and arcs only, since getDiagramItems returns nothing
	 * else.
	 */
	public void deactivateDiagramItemObservers() {
		List items = getDiagramItems();
		for (int i = 0; i < items.size(); i++) {
			DiagramItem item = (DiagramItem) items.get(i);
			item.deleteObservers();
		}
	}

	/**
	 * Returns the same text for every diagram, whatever its contents.
	 */
	public String toString() {
		return "cd";
	}

	/**
	 * Only the six item collections are copied, each through its own getClone; everything else in
	 * the copy is as freshly constructed.
	 */
	public ConcreteDiagram getClone() {
		ConcreteDiagram res = new ConcreteDiagram();
		res.decorationSet = decorationSet.getClone();
		res.concreteContourSet = concreteContourSet.getClone();
		res.concreteZoneSet = concreteZoneSet.getClone();
		res.lfs = lfs.getClone();
		res.arcSet = arcSet.getClone();
		res.textSet = textSet.getClone();
		return res;
	}

	// the decoration boxes
	protected DecorationSet decorationSet = new DecorationSet();

	/**
	 * The contours, whose additions and removals drive the splitting and merging of
	 * concreteZoneSet.
	 */
	protected ConcreteContourSet concreteContourSet = new ConcreteContourSet();

	// the zones that are created from the given contours
	protected ConcreteZoneSet concreteZoneSet = new ConcreteZoneSet();

	// the spiders and their legs
	protected ConcreteSpiderFeetAndLegsSet lfs = new ConcreteSpiderFeetAndLegsSet();

	// the arcs
	protected ConcreteArcSet arcSet = new ConcreteArcSet();

	// the texts
	protected ConcreteTextBoxSet textSet = new ConcreteTextBoxSet();

}
