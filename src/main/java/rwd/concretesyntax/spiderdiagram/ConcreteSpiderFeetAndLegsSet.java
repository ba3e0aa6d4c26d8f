package rwd.concretesyntax.spiderdiagram;

import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryConverter;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.utilities.AreaRWD;
import rwd.views.abstracttoconcrete.forcemodel.Node;

/**
 * A class containing the feet and leg information of any number of spiders. This allows more powerful operations to be performed
 * as the leg information cannot be reconstructed simply from the ConcreteSpiderFeet.
 * <p>
 * A set (List?) of ConcreteSpiders can be reconstructed from this information, but it is not done automatically each time
 * because most of the time small changes are performed and it is easier to do them locally. Asking for the list
 * of ConcreteSpiders after a change will result in a <em>reconstruct</em>.
 *
 */

public class ConcreteSpiderFeetAndLegsSet implements Serializable {

	public ConcreteSpiderFeetAndLegsSet() {
	}
	
	public ConcreteSpiderFeetAndLegsSet(Collection feet, Collection legs) {
		_feet = new LinkedHashSet(feet);
		_legs = new LinkedHashSet(legs);
		_changed = true;
	}
	
	public ConcreteSpiderFeetAndLegsSet(Map zoneMapping) {
		this.zoneMapping = zoneMapping;
	}
	
	public void addAbstractSpider(ConcreteDiagram d, Spider s)
	{
		// Uses only the first unitary box named in d; this fails if the diagram has none.
		HashMap mapping = ConcreteUnitaryConverter.mapUnitaryDiagramCalled(d,(String)ConcreteUnitaryConverter.getNamesOfUnitaryBoxes(d).get(0));
		addAbstractSpider(s, mapping,new Vector(d.getConcreteZones()));		
	}
	
	/**
	 * Add a Spider from the abstract syntax to this set of ConcreteSpiderFeet and legs. This requires the set of all
	 * Euler zones of the diagrams which the spider is part of (to determine which foot goes in which zone) and the mapping
	 * between ConcreteZones and abstract Zones (in the abstract, zones are simply a set of curves, so a Zone represents
	 * simply which curves the zone is inside).
	 * @param s The Spider to add
	 * @param zoneMapping Maps a ConcreteZone -> Zone and returns a Vector 'czones' of ConcreteZones.
	 * @param concreteZones The complete set of ConcreteZones in the diagram which s is part of
	 */
	public void addAbstractSpider(Spider s, HashMap zoneMapping, Vector concreteZones)
	{
		// The mapping is stored because getZoneString reads it later when feet are matched to
		// zones by name.
		this.zoneMapping = zoneMapping;
		// The mapping must hold a Vector under the key "czones"; otherwise the cast or the
		// placement fails.
		addSpider((Vector)zoneMapping.get("czones"), s);
	}
	

	private void addSpider(Vector zoneAreas, Spider spider)
	{
		Vector zones = spider.getHabitat(); // Zone 
		// First create feet
		Vector spiderFeet = new Vector();
		for (int i = 0; i < zones.size(); i++) {
			Zone zone = (Zone)zones.get(i);
			// Each foot gets an empty label and is tied to its zone only by the zone's string
			// form, which placeNodes matches against.
			ConcreteSpiderFoot foot = new ConcreteSpiderFoot("", ConcreteSpiderFoot.NORMAL);
			foot.setZone(zone.toString());
			spiderFeet.add(foot);
			_feet.add(foot);
		}
		// Place the foot
		placeNodes(zoneAreas,new Vector(_feet), true,null);

		// Then add legs
		for (int i = 1; i < spiderFeet.size(); i++) {
			ConcreteSpiderFoot source = (ConcreteSpiderFoot)spiderFeet.get(i-1);
			ConcreteSpiderFoot target = (ConcreteSpiderFoot)spiderFeet.get(i);					
			_legs.add(new ConcreteSpiderLeg("", source, target, 1));
		}
		_changed = true;
	}
	

		
	private java.util.List _spiders = new Vector();
	
	
	/**
	 * Place nodes in suitable locations.
	 *
	 * @param zoneAreas       - the ConcreteZones in which the feet are placed
	 * @param spiderFeet      - the ConcreteSpiderFeet to place
	 * @param isAbstract      - true if each foot is assigned to the zone whose string representation
	 *                           matches the foot's zone; false if it is assigned to the zones whose
	 *                           area contains the foot's current location.
	 * @param footMapping     - if not null, a foot keeps its previous coordinates where they still
	 *                           lie inside its zone.
	 */
	public void placeNodes(java.util.List zoneAreas, java.util.List spiderFeet, boolean isAbstract/*abstract or concrete*/,HashMap footMapping) {
		// map each zone to the nodes of the feet it contains.
		HashMap groups = new HashMap();
		for(int i =0; i < spiderFeet.size();i++) {
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot)spiderFeet.get(i);
			for(int j=0;j < zoneAreas.size(); j++) {
				
				ConcreteZone concreteZone = (ConcreteZone)zoneAreas.get(j);
				AreaRWD area = concreteZone.getArea();
				// In abstract mode a foot joins every zone whose mapped name equals its zone
				// string; in concrete mode it joins every zone whose area contains it, so with
				// overlapping areas one foot can be placed more than once.
				if(isAbstract ? getZoneString(concreteZone).equals(foot.getZone()) : area.contains(foot.getX(),foot.getY())) {
					if(!groups.containsKey(concreteZone)) {
						groups.put(concreteZone, new Vector());
					}
					Vector nodes = (Vector)groups.get(concreteZone);
					Node node = new Node();
					node.setObject(foot);
					node.setX(foot.getX());
					node.setY(foot.getY());
					nodes.add(node);
				}
			}
		}
		// Create the line segments.
		HashMap segmentGroup = new HashMap();
		for(int i =0; i < zoneAreas.size();i++) {
			ConcreteZone concreteZone = (ConcreteZone)zoneAreas.get(i);
			// Outline segments come from getArea(false), while bounds and containment below use
			// getArea(); zones with no such area get no segments.
			AreaRWD area =  concreteZone.getArea(false);
			if(area != null) {
				Vector segments = getLineSegments(area);
				segmentGroup.put(concreteZone,segments);
			}
		}
		
		Iterator it = groups.keySet().iterator();
		for(;it.hasNext();) {
			ConcreteZone concreteZone = (ConcreteZone)it.next();
			AreaRWD area = concreteZone.getArea();
			Vector nodes = (Vector)groups.get(concreteZone);
			// The segments must exist for every zone that received feet; a missing entry here
			// gives a null Vector.
			Vector segments = (Vector)segmentGroup.get(concreteZone);
			Rectangle2D rect = area.getBounds2D();
			for(int n=0; n < nodes.size(); n++) {
				Node node = (Node)nodes.get(n);
				ConcreteSpiderFoot matchingFoot = null;
				if (footMapping != null)
					matchingFoot = (ConcreteSpiderFoot)node.getObject();
				LinkedHashSet xIntersects = new LinkedHashSet();
				
				double y = (2.0*rect.getY() + rect.getHeight())/2.0;    // Mid-height, randomly shifted by up to a quarter of the height
				// The offset is in [-1/4, +1/4) of the height, so the scan line stays in the
				// middle half of the box.
				y += rect.getHeight()/2.0 * (Math.random() - 0.5);
				
				if (matchingFoot != null)
				{
					// A previous y is kept only when strictly inside the bounding box.
					if (matchingFoot.getY() > rect.getY() && matchingFoot.getY() < rect.getY() + rect.getHeight())
						y = matchingFoot.getY();		// Use same y as before, if that y lies within the bounding box
				}
				// Create a horizontal line to intersect with.
				Line2D horizontal = new Line2D.Double(rect.getX(),y,rect.getX()+rect.getWidth(),y);
				// Find the intersects
				for(int i=0; i < segments.size(); i++) {
					Line2D line = (Line2D)segments.get(i);
					// A horizontal segment has dy of zero and yields an infinite or NaN x;
					// duplicates vanish because the results go into a set.
					if(line.intersectsLine(horizontal)) {
						double dx = line.getX2() - line.getX1();
						double dy = line.getY2() - line.getY1();
						double xIntersect = line.getX1() + dx*(y - line.getY1()) / dy;
						xIntersects.add(new Double(xIntersect));
					}
				}
				Vector xIntersectsList = new Vector(xIntersects);
				Collections.sort(xIntersectsList);
				// Sorted crossings pair up as entry/exit spans, e.g. [10,40,60,90] gives spans
				// 10-40 and 60-90, and one is picked at random. With fewer than two crossings the
				// foot is not moved.
				if(xIntersectsList.size() >= 2) {
					int segmentNumber = RAND.nextInt(xIntersectsList.size()/2) * 2;
					double x1 = ((Double)xIntersectsList.get(segmentNumber)).doubleValue();
					double x2 = ((Double)xIntersectsList.get(segmentNumber+1)).doubleValue();
					// x is drawn from the middle half of the span: for 10-40 it falls in [17.5,
					// 32.5).
					double x = x1 + (x2-x1)*(Math.random()/2 + 0.25); //not at the edges of the sections
					if(matchingFoot != null && area.contains(matchingFoot.getX(),y))
						x = matchingFoot.getX();
					node.setX(x);
					node.setY(y);
					ConcreteSpiderFoot foot = (ConcreteSpiderFoot)node.getObject();
					// Coordinates are truncated to int, which matters because feet compare equal
					// by integer location.
					foot.setLocation((int)node.getX(),(int)node.getY());
				}
			}
		}
		_changed = true;
	}
	
	/** 
	 * Returns a String representation of the zone.
     */
	private String getZoneString(ConcreteZone concreteZone) {
		StringBuffer buf = new StringBuffer();
		
		// With no entry for the zone this appends "null", which matches a foot only if its zone is
		// "null".
		buf.append(zoneMapping.get(concreteZone));
		
		
		return buf.toString();
	}
		
	/**
	 * Returns a vector of lines that make up the outline of the area.
	 * @param area The area whose path is traced
	 * @return Vector of Line2D segments
	 */
	private static Vector getLineSegments(AreaRWD area) {
		Vector segments = new Vector();
		int type = PathIterator.SEG_MOVETO;
		
		float oldX =0,oldY=0,startX=0,startY=0;
		float[] coords = new float[6];
		for(PathIterator it = area.getPathIterator(null);!it.isDone();) {
			type = it.currentSegment(coords);
			int end = type==PathIterator.SEG_CUBICTO ? 4 : type==PathIterator.SEG_QUADTO ? 2 : 0;
			float x1 = coords[end];
			float y1 = coords[end+1];
						
			// Each segment starts from the previous end point; curve segments are reduced to a
			// straight chord to their end point, so the outline is approximate.
			if(type == PathIterator.SEG_MOVETO) {
				oldX = x1 ;
				oldY = y1 ;
				startX = x1;
				startY = y1;
			}
			else if(type==PathIterator.SEG_LINETO || type==PathIterator.SEG_QUADTO || type==PathIterator.SEG_CUBICTO) {
				segments.add(new Line2D.Double(oldX,oldY,x1,y1));
				oldX = x1;
				oldY = y1;
			}
			else if(type == PathIterator.SEG_CLOSE && (oldX != startX || oldY != startY)) {
				// the closing edge back to the subpath's start
				segments.add(new Line2D.Double(oldX,oldY,startX,startY));
				oldX = startX;
				oldY = startY;
			}
			it.next();
		}
		return segments;
	}
	
	/**
	 * Get all feet in this ConcreteSpiderFeetAndLegsSet. This is simply a selection of ConcreteSpiderFeet.
	 *
	 * @return The list of [ConcreteSpiderFoot]'s for this ConcreteSpiderFeetAndLegsSet (a copy of the original)
	 */
	public java.util.List getFeet()
	{ return new Vector(_feet); }
	
	public void addFoot(ConcreteSpiderFoot paramFoot)
	{ _feet.add(paramFoot); _changed = true; }

	public void removeFoot(ConcreteSpiderFoot paramFoot)
	{ _feet.remove(paramFoot); _changed = true; }

	
	/**
	 * Get all legs in this ConcreteSpiderFeetAndLegsSet. This is simply a selection of ConcreteSpiderLegs.
	 *
	 * @return The list of [ConcreteSpiderLegs]'s for this ConcreteSpiderFeetAndLegsSet (a copy of the original)
	 */
	public Vector getLegs()
	{ return new Vector(_legs); }
	
	public void addLegs(Collection c) {
		for (Iterator i = c.iterator(); i.hasNext();) {
			ConcreteSpiderLeg leg = (ConcreteSpiderLeg)i.next();
			addLeg(leg);
		}
	}
	
	public void removeLegs(Collection c) {
		for (Iterator i = c.iterator(); i.hasNext();) {
			ConcreteSpiderLeg leg = (ConcreteSpiderLeg)i.next();
			removeLeg(leg);
		}
	}
	
	public void addLeg(ConcreteSpiderLeg paramLeg) 
	{ _legs.add(paramLeg); 
		// Adding a leg also adds its end feet, keeping every leg endpoint in _feet.
		_feet.add(paramLeg.getSource());
		_feet.add(paramLeg.getTarget());
		_changed = true;
	}
	
	public void removeLeg(ConcreteSpiderLeg paramLeg)
	{ _legs.remove(paramLeg); 			
		// The end feet stay; a foot is removed only by removeFoot.
		_changed = true;
	}
	
	/**
	 * Number of edge crossings in its current form.
	 *
	 * @return The number of times edges (legs) cross each other
	 */
	public int getEdgeCrossings() {
		int crossings = 0;
		for(int a = 0; a < getLegs().size(); a++)
		{
			for(int b = a+1; b < getLegs().size(); b++)
			{
				ConcreteSpiderLeg legA = (ConcreteSpiderLeg)getLegs().get(a);
				ConcreteSpiderLeg legB = (ConcreteSpiderLeg)getLegs().get(b);
				// Legs that share a foot touch at that point and are counted as crossing.
				if(Line2D.linesIntersect(legA.getSource().getX(),legA.getSource().getY(),legA.getTarget().getX(),legA.getTarget().getY(),
										 legB.getSource().getX(),legB.getSource().getY(),legB.getTarget().getX(),legB.getTarget().getY()))
					crossings++;
			}
		}
		return crossings;
	}
	
	/**
	 * Total edge lengths
	 */
	public double totalEdgeLengths()
	{
		double length = 0;
		for (int i = 0; i < getLegs().size(); ++i)
		{
			ConcreteSpiderLeg l = (ConcreteSpiderLeg)getLegs().get(i);
			double dx = l.getTarget().getX() - l.getSource().getX();
			double dy = l.getTarget().getY() - l.getSource().getY();
			length += Math.sqrt(dx*dx + dy*dy);
		}
		return length;
	}
	
	/**
	 * Sum of the squared edge lengths.
	 */
	public double totalSquareEdgeLengths()
	{
		double length = 0;
		for (int i = 0; i < getLegs().size(); ++i)
		{
			ConcreteSpiderLeg l = (ConcreteSpiderLeg)getLegs().get(i);
			double dx = l.getTarget().getX() - l.getSource().getX();
			double dy = l.getTarget().getY() - l.getSource().getY();
			length += (dx*dx + dy*dy);
		}
		return length;
	}
	
	/**
	 * Length of the shortest edge (leg).
	 */
	public double getShortestEdgeLength()
	{
		// With no legs the result is positive infinity.
		double shortest = Double.POSITIVE_INFINITY;
		for (int i = 0; i < getLegs().size(); ++i)
		{
			ConcreteSpiderLeg l = (ConcreteSpiderLeg)getLegs().get(i);
			double dx = l.getTarget().getX() - l.getSource().getX();
			double dy = l.getTarget().getY() - l.getSource().getY();
			double length = Math.sqrt(dx*dx + dy*dy);
			if (length < shortest)
				shortest = length;
		}
		return shortest;
	}
	
	/* Get the nearest ConcreteSpiderFoot to a specified pixel. */

	public ConcreteSpiderFoot getNearestFoot(int x, int y)
	{
		// Returns null when there are no feet; on a tie the earlier foot is kept.
		int bestDistSq = Integer.MAX_VALUE;
		ConcreteSpiderFoot nearest = null;
		for (int i = 0; i < getFeet().size(); ++i)
		{
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot)getFeet().get(i);
			int dx = foot.getX() - x;
			int dy = foot.getY() - y;
			int distSq = dx*dx + dy*dy;
			if (distSq < bestDistSq)
			{ bestDistSq = distSq; nearest = foot; }
		}
		return nearest;
	}
	
	//obtain spiders & feet
	private Map foot2spider = new HashMap();

	/**
	 * Enumerate the spiders in this set of spiders and feet.
	 * @return The cached list, unless the set has changed since the last call, in which case
	 * the spiders are recalculated.
	 */
	public java.util.List getSpiders()
	{
		// The cache is reused until some mutator sets _changed; feet moved in place do not set it.
		if (!_changed)
			return _spiders;
		_changed = false;
		
		// Start by creating a new ConcreteSpider for each foot
		
		Set spiders = new LinkedHashSet();
		
		// We get the set of spiders.
		// Whose spider is which?
		for (Iterator i = getFeet().iterator(); i.hasNext();)
		{
			ConcreteSpiderFoot foot = (ConcreteSpiderFoot)i.next();
			ConcreteSpider spider = new ConcreteSpider();
			spider.addFoot(foot);
			spiders.add(spider);
			// Spiders are keyed by foot.toString(), i.e. by integer location, so feet at the same
			// point share one entry and the last one wins.
			foot2spider.put(foot.toString(),spider);						
		}
		
		// Keep looking for legs which connect two different spiders
		// until no more are found.
		java.util.List legs = (java.util.List)getLegs().clone();
		boolean ok = true;
		// Merging is repeated until a full pass joins nothing, so chains of legs end up in one
		// spider whatever their order.
		while (true)
		{
			ok = true;
			Set mLegs = new LinkedHashSet();
			
			for (Iterator i = legs.iterator(); i.hasNext();) 
			{ 
				ConcreteSpiderLeg leg = (ConcreteSpiderLeg)i.next();
				ConcreteSpiderFoot f1 = leg.getSource(); 
				ConcreteSpiderFoot f2 = leg.getTarget(); 
				ConcreteSpider s1 = (ConcreteSpider)foot2spider.get(f1.toString());
				ConcreteSpider s2 = (ConcreteSpider)foot2spider.get(f2.toString());
				if (s1 != s2) 
				{ // Join together.
					s1.getFeet().addAll(s2.getFeet());
					s1.getLegs().addAll(s2.getLegs()); 
					// A leg whose feet are already in the same spider is never added to it, so
					// only merging legs are recorded.
					s1.getLegs().add(leg); 
					// Rebuild map
					for (Iterator j = s2.getFeet().iterator(); j.hasNext();)
					{
						ConcreteSpiderFoot f = (ConcreteSpiderFoot)j.next();
						foot2spider.put(f.toString(),s1);
					}
					// s2 is dropped once its feet are remapped to s1, so each remaining spider is
					// one connected group.
					spiders.remove(s2);
					ok = false;
					mLegs.add(leg);
				}
			}
			if (ok)
				break;
		}
		
		_spiders = new Vector(spiders);
		return _spiders;
	}
		
	
	
	public ConcreteSpiderFeetAndLegsSet getClone()
	 {
		 
		Set newLegs = getClone(_legs);
		Set newFeet;
		// When there are legs, the feet are taken from the cloned legs so the copies stay linked;
		// feet that are no leg's end are cloned on their own.
		if(!newLegs.isEmpty()) {
			newFeet = new LinkedHashSet();
			Set legEnds = new LinkedHashSet();
			for(Iterator i =_legs.iterator();i.hasNext();) {
				ConcreteSpiderLeg leg = (ConcreteSpiderLeg)i.next();
				legEnds.add(leg.getSource());
				legEnds.add(leg.getTarget());
			}
			for(Iterator i =newLegs.iterator();i.hasNext();) {
				ConcreteSpiderLeg newLeg = (ConcreteSpiderLeg)i.next();
				newFeet.add(newLeg.getSource());
				newFeet.add(newLeg.getTarget());
			}
			Set looseFeet = new LinkedHashSet(_feet);
			looseFeet.removeAll(legEnds);
			newFeet.addAll(getClone(looseFeet));
		}
		else {
			newFeet = getClone(_feet);
		}
		
		 return new ConcreteSpiderFeetAndLegsSet(newFeet,newLegs);
	 }
	
	 protected Set getClone(Set list)
	 {
		 Set res = new LinkedHashSet();
		 
		 for (Iterator i = list.iterator(); i.hasNext();)
		 {
			 DiagramItem item = (DiagramItem)i.next();
			 // Null entries are skipped, so the copy may be smaller than the source.
			 if(item!=null){
			 res.add(item.getClone());
			 }
		 }
		 return res;
	 }
	
	protected Set _feet = new LinkedHashSet();					// [ConcreteSpiderFoot]*
	protected Set _legs = new LinkedHashSet();									// [ConcreteSpiderLeg]*

	protected final static Random RAND = new Random();
	static final long serialVersionUID = -1205790233765361457L;
	
	
	protected Map zoneMapping;

	/**
	 * Starts true so the first getSpiders call always builds the list.
	 */
	protected boolean _changed = true; //requires an update
}
