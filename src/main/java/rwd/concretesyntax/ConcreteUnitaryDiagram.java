package rwd.concretesyntax;

import java.awt.Polygon;
import java.awt.geom.PathIterator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteContourSet;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.eulerdiagram.Polygonal;
import rwd.concretesyntax.spiderdiagram.ConcreteSpider;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;

/**
 * A concrete diagram made of exactly one decoration box. Its name is the box label.
 */
public class ConcreteUnitaryDiagram
    extends ConcreteDiagram {

    private DecorationBox box;

    /** Creates a ConcreteUnitaryDiagram containing 
     * the given decoration box. 
     */
    
    public ConcreteUnitaryDiagram(DecorationBox box) {
	this.box = box;
	addDecorationBox(box);
    }


    /** Returns the decoration box that wraps this unitary diagram. */
    
    public DecorationBox getDecorationBox() {
	return box;
    }

    /** Returns the name of this item which is the same as that of its
     * decoration box. */

    public String getName() { return box.getLabel(); }

    
    /** Makes all the individual contours in the diagram have the same
     * number of points in their polygons.
     */
    
    public void equalisePointNumber() {
	// Only contours are counted, and other items keep their point counts.
	int max = 0;
	Iterator ccIt = getConcreteContours().iterator();
	while (ccIt.hasNext()) {
	    ConcreteContour cc = (ConcreteContour) ccIt.next();
	    Polygon p = cc.getPolygon();
	    int npoints = p.npoints;
	    if (p.npoints > max) { max = p.npoints; }
	}
	addMorePoints(max);
    }
    

    /** Doubles the points of each contour polygon that has fewer
     * than n points until it has at least n points. Points are added
     * halfway between existing points.
     */
    
    public void addMorePoints(int n) {
	System.out.println("adding more points");
	Iterator ccIt = getConcreteContours().iterator();
	while (ccIt.hasNext()) {
	    boolean changed = false;
	    ConcreteContour cc = (ConcreteContour) ccIt.next();
	    Polygon p = cc.getPolygon();
	    // Each pass doubles the point count, so it can overshoot n. For example, 5 points with n =
	    // 12 goes to 10 and then 20. A polygon with 0 points never grows and would loop forever.
	    while ((p.npoints) < n) {
		changed = true;
		int npoints = p.npoints;
		int newxs[] =
		    new int[2*npoints];
		int newys[] =
		    new int[2*npoints];
		System.out.println
		    ("npoints is "+npoints);
		int evenIndex =0;
		PathIterator pi = p.getPathIterator(null);
		double sixDoubles[] = new double[6];
		pi.currentSegment(sixDoubles);
		// have to put in explicitly
		// as loop starts from second one
		// since creates pairs with old one
		int nextx = (int) sixDoubles[0];
		int nexty = (int) sixDoubles[1];
		int firstx = nextx;
		int firsty = nexty;
		
		// Each step writes an old vertex followed by the midpoint to the next one. For npoints = 4
		// the loop fills indices 0 to 5, and the closing pair fills 6 and 7.
		while (evenIndex < (2*npoints - 2)) { // last pair is added after the loop

		    int oldx = nextx;
		    int oldy = nexty;
		    pi.next();
		    pi.currentSegment(sixDoubles);
		    nextx = (int) sixDoubles[0];
		    nexty = (int) sixDoubles[1];
		    
		    System.out.println
			("old (x,y) is ("
			 +oldx+","+oldy
			 +") and next(x,y) is ("
			 +nextx+","+nexty
			 +")");
		    newxs[evenIndex] = oldx;
		    newys[evenIndex] = oldy;
		    // Integer division rounds toward zero. The midpoint of 3 and 4 is 3, and the midpoint
		    // of -3 and -4 is -3.
		    newxs[evenIndex+1] = (oldx + nextx) / 2;
		    newys[evenIndex+1] = (oldy + nexty) / 2;
		    evenIndex +=2;
		}
		
		// wrap round 
		int oldx = nextx;
		int oldy = nexty;
		nextx =  firstx;
		nexty =  firsty;
	
		System.out.println
		    ("old (x,y) is ("
		     +oldx+","+oldy
		     +") and next(x,y) is ("
		     +nextx+","+nexty
		     +")");
	
		newxs[evenIndex] = oldx; 
		newys[evenIndex] = oldy; 
		newxs[evenIndex+1] = (oldx + nextx) / 2;
		newys[evenIndex+1] = (oldy + nexty) / 2;

		p = new Polygon(newxs, newys, 
				2*npoints);
		cc.setPolygon(p);
	    }
	    if (changed) {
		// redisplay
		notifyObservers();
	    }
	}
   
    }


    /** Creates a set of all the concrete zones
     * that would occur if a spider diagram
     * generator considered two of this unitary
     * diagram's concrete zones to be equal when
     * they had the same contours containing and
     * contours excluding relationships.
     */

    public Set makeAllConcreteZones() {
	Set result = new LinkedHashSet();
	Vector polygonals = new Vector();
	polygonals.addAll(getConcreteContours());
	DecorationBox box = getDecorationBox();
	// Every subset of the contours is tried, so the work grows as 2^n. Ten contours give 1024
	// subsets.
	List powerSet = Utilities.powerSet(polygonals);
	for (int i=0; i<powerSet.size(); i++) {
	    Vector subset = 
		(Vector) powerSet.get(i);
	    Vector rest = 
		(Vector) polygonals.clone();
	    rest.removeAll(subset);
	    if (subset.size() > 0) {
		// we know that empty set is not a zone
		// but we do not know which abstract zone
		// any particular contour set corresponds to
		// an interpretation must be applied
		subset.add(box);
		ConcreteZone cz = 
		    new ConcreteZone(subset, rest);
		result.add(cz);
	    }
	}
	return result;
    }
    
    

    
    /** In this class, the abstract zones correspond to the
     * labels of the concrete zones. The semantic interpretation
     * of the generator is applied here.
     */
    
    public UnitaryDiagram getAbstractUnitaryDiagram() {
	
	Vector aZones = new Vector();
	Vector aShadedZones = new Vector();
	// find the abstract zones
	Iterator i = 
	    concreteZoneSet.getZones().iterator();
	while (i.hasNext()) {
	    ConcreteZone cz =
		(ConcreteZone) i.next();
	    Zone az = cz.getAbstractZone();
	    // An empty abstract zone is left out of the zone list. If its concrete zone is shaded, it
	    // is still added to the shaded list.
	    if (!az.isEmpty()) {  
		// e.g. could be a loop contour
		aZones.add(az);
	    }
	    if (cz.isShaded()) {
		aShadedZones.add(az);
	    }
	}
	
	UnitaryDiagram   
	    aud = new UnitaryDiagram(aZones,
				     getName());
	aud.setShadedZones(aShadedZones);
	// find abstract spiders
	i = getConcreteSpiders().iterator();
	while (i.hasNext()) {
	    ConcreteSpider cs =
		(ConcreteSpider) i.next();
	    Vector habitat = new Vector();
	    Iterator j = cs.getFeet().iterator();
	    while (j.hasNext()) {
		ConcreteSpiderFoot cf =         
		    (ConcreteSpiderFoot) j.next();
		// Feet in the same zone add that zone once each, so the habitat keeps the multiplicity of
		// the feet.
		Zone az = getConcreteZone(cf).getAbstractZone();
		habitat.add(az); // add zones with repetition
	    }
	    aud.addSpider(habitat); 
	}
	
	return aud;
    }

    
    /** Returns the abstract zone of a concrete zone, built from the
     * labels of the concrete contours containing and excluding it.
     */

    public Zone getAbstractZone(ConcreteZone cz) {
	// make the containing contours
	Vector containingContours = new Vector();
	Iterator i = cz.getContainingPolygonals().iterator();
	while (i.hasNext()) {
	    Object o   = i.next();
	    // Only concrete contours name abstract contours. Other polygonals such as the box are
	    // ignored.
	    if (o instanceof ConcreteContour) {
		ConcreteContour cc = 
		    (ConcreteContour) o;
		Contour c = Contour.getContour
		    (cc.getLabel());
		containingContours.add(c);
	    }
	}

	// make the excluding contours
	Vector excludingContours = new Vector();
	i = cz.getExcludingPolygonals().iterator();
	while (i.hasNext()) {
	    Polygonal p = (Polygonal) i.next();
	    if (p instanceof ConcreteContour) {
		ConcreteContour cc = 
		    (ConcreteContour) p;
		Contour c = 
		    Contour.getContour(cc.getLabel());
		excludingContours.add(c);
	    }
	}
	return
	    Zone.getZone
	    (containingContours, excludingContours);
    }

    
    /** Returns a clone of this concrete unitary diagram. */
    
    public ConcreteDiagram getClone() {
            
	// The box is cloned separately, and the constructor adds it to the decoration set. The next
	// line then replaces that decoration set with a clone of this diagram's set, whose copy of
	// the box is swapped for newBox, so the box field and the set hold the same box.
	DecorationBox newBox = (DecorationBox) box.getClone();
	ConcreteUnitaryDiagram res =
	    new ConcreteUnitaryDiagram(newBox);
	
	res.decorationSet = decorationSet.getClone();
	int boxIndex = decorationSet.getBoxes().indexOf(box);
	if (boxIndex >= 0) res.decorationSet.getBoxes().set(boxIndex, newBox);
	ConcreteContourSet newCCS =
	    concreteContourSet.getClone();
	List ccs = newCCS.getContours();
	for (int i=0; i<ccs.size(); i++) {
	    ConcreteContour cc =
		(ConcreteContour) ccs.get(i);
	    // Contours are added one at a time rather than by assigning the set, so whatever
	    // addConcreteContour maintains is kept up to date.
	    res.addConcreteContour(cc);
	}
	res.lfs =  lfs.getClone();
	res.arcSet = arcSet.getClone();
	res.textSet = textSet.getClone();

	return res;
    }
    
    protected Set makeClone(Set set) {
	Set newSet = new LinkedHashSet();
	Iterator i = set.iterator();
	while (i.hasNext()) {
	    Object obj = i.next();
	    Object newObj = obj;
	    // Diagram items are cloned, and any other object is shared between the two sets.
	    if (obj instanceof DiagramItem){ 
		newObj = ((DiagramItem) obj).getClone();
	    }
	    newSet.add(newObj);
	}
	return newSet;
    }


    public String toString() {
	String res = "ConcreteUnitaryDiagram {\n";
	res += "\t label: "+box.getLabel()+"\n";
	res += "\t contours: "+
	    getConcreteContours() + "\n";
	res += "\t zones: "+
	    getConcreteZones() + "\n";
	res += "\t shaded zones: "+
	    getSConcreteZones() + "\n";
	res += "\t feet: "+
	    getConcreteFeet() + "\n";
	res += "\t legs: "+
	    getConcreteLegs() + "\n";
	res += "\t spiders: "+
	    getConcreteSpiders() + "\n";
	res += "}";
	return res;
    }

}
