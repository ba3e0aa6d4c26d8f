/*
 * Turns the part of a concrete spider diagram enclosed by one named decoration box into an
 * abstract unitary diagram. Four geometric filters select the contours, zones and legs lying
 * wholly inside the box and the feet whose point lies inside it. mapUnitaryDiagramCalled builds an
 * abstract zone for each selected concrete zone from the selected contours that contain or exclude
 * it. It then groups feet joined by legs into spiders whose habitats are the zones holding their
 * feet. makeAUD runs that conversion on the first box of a concrete unitary diagram and keeps only
 * the abstract diagram.
 */
package rwd.concretesyntax;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.eulerdiagram.Polygonal;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.utilities.AreaRWD;

public class ConcreteUnitaryConverter  {
        
  
    /* extract the ConcreteDecorationBoxes that are used in
       the construction of a unitary diagram 
    */ 
    
    private static Set extractUnitaryBoxes(ConcreteDiagram cd) {
	// Copying into a LinkedHashSet keeps the decoration set's box order and drops repeated boxes,
	// so index 0 of the name list is the first distinct box.
	return new LinkedHashSet(cd.getDecorationSet().getBoxes());
    }

    /**
     * Labels come out in the same order as the boxes, which makeAUD relies on when it picks the
     * first name.
     */
    public static Vector getNamesOfUnitaryBoxes(ConcreteDiagram cd) {
	Vector result = new Vector();
	Iterator i = extractUnitaryBoxes(cd).iterator();
	while (i.hasNext()) {
	    result.add(((DecorationBox) i.next()).getLabel());
	}
	return result;
    }
    

    /**
     * Linear search over the boxes: the first box whose label equals the name wins, and null
     * signals that no box has that label.
     */
    private static DecorationBox getUnitaryBoxCalled
	(ConcreteDiagram cd,
	 String name) {
	Iterator i = extractUnitaryBoxes(cd).iterator();
	while (i.hasNext()) {
	    DecorationBox  box =
		(DecorationBox ) i.next();
		System.out.println
		   ("checking box " + box.getLabel());
	    if (box.getLabel().equals(name)) {
		return box;
	    }
	}
	return null;
    }
    
    
   

    private static Vector getConcreteContours (ConcreteDiagram cd,
					       DecorationBox  box) {
						   Vector result = new Vector();
						   AreaRWD boxInterior = new AreaRWD (box.getShape());
						   Iterator i = cd.getConcreteContours().iterator();
						   while (i.hasNext()) {
						       Object o = i.next();
						       if (o instanceof ConcreteContour) {
							   ConcreteContour c = (ConcreteContour) o;
							   AreaRWD cInterior =
							       new AreaRWD (c.getShape());
							   // Subtracting the box interior leaves nothing only when the contour
							   // lies entirely within the box; a contour crossing the box edge
							   // keeps a remainder and is dropped. Elements that are not
							   // ConcreteContour are skipped.
							   cInterior.subtract(boxInterior);
							   if (cInterior.isEmpty()) {
							       result.add(c);
							   }
						       }
						   }
						   System.out.println
						       ("relevant concrete contours are "
							+result);
						   return result;
					       }

    

    
    private static Vector getConcreteZones (ConcreteDiagram cd,
					    DecorationBox  box) {
						Vector result = new Vector();
						AreaRWD boxInterior = new AreaRWD (box.getShape());
						Iterator i = cd.getConcreteZones().iterator();
						while (i.hasNext()) {
						    ConcreteZone z = (ConcreteZone) i.next();
						    AreaRWD zArea = z.getArea();
						    // Zones with no area or an empty area are skipped here, so every zone
						    // handed on has a non-null area, which the habitat search in
						    // mapUnitaryDiagramCalled calls contains on.
						    if ((zArea != null) && (!zArea.isEmpty())) {
							AreaRWD zInterior =
							    new AreaRWD (z.getArea());
							zInterior.subtract(boxInterior);
							if (zInterior.isEmpty()) {
							    result.add(z);
							}
						    }
						}
						System.out.println
						    ("relevant zones are  "
						     +result);
						return result;
					    }

    private static Vector getConcreteSpiderFeet (ConcreteDiagram cd,
						 DecorationBox  box) {
						     System.out.println
							 ("getting spider feet");
						     Vector result = new Vector();
						     AreaRWD boxInterior = new AreaRWD (box.getShape());
						     Iterator i = cd.getConcreteFeet().iterator();
						     while (i.hasNext()) {
							 System.out.println
							     ("found a foot : " +
							      "is it in right box?");
							 ConcreteSpiderFoot csf =
							     (ConcreteSpiderFoot) i.next();
							 // Feet are points, so a point containment test replaces the area
							 // subtraction used for contours, zones and legs.
							 if (boxInterior.contains(csf.getX(),
										  csf.getY())) {
							     System.out.println
								 ("Yes");
							     result.add(csf);
							 } else {
							     System.out.println
								 ("No");
							 }
						     }
						     return result;
						 }



    private static Vector getConcreteSpiderLegs (ConcreteDiagram cd,
						 DecorationBox  box) {
						     Vector result = new Vector();
						     AreaRWD boxInterior = new AreaRWD (box.getShape());
						     Iterator i = cd.getConcreteLegs().iterator();
						     while (i.hasNext()) {
							 ConcreteSpiderLeg csl =
							     (ConcreteSpiderLeg) i.next();
							 AreaRWD legShape =
							     new AreaRWD (csl.getShape());
							 // A leg counts only if its whole shape lies inside the box, by the
							 // same subtraction test as contours.
							 legShape.subtract(boxInterior);
							 if (legShape.isEmpty()) {
							     result.add(csl);
							 }
						     }
						     return result;
						 }


 
    /** Method to make an diagram with a single unitary diagram 
     * @param cud the supplied concrete unitary diagram
     * @return the corresponding abstract unitary diagram
     */
  
    public static UnitaryDiagram makeAUD(ConcreteUnitaryDiagram cud) {
        // get(0) throws if the diagram has no decoration box; otherwise the name is that of an
        // existing box.
        String name = (String) getNamesOfUnitaryBoxes(cud).get(0);
	return  (UnitaryDiagram) 
	    mapUnitaryDiagramCalled
	    (cud, name).get("unitaryDiagram");
    }
    

    
    /** Constructs a UnitaryDiagram and stores correspondences
     * between the concrete and abstract diagram items.
     
     * @param cd a concrete diagram
     * @param name identifies the unitary diagram to be constructed
     
     * @return The HashMap maps concrete items to the corresponding
     * abstract items and back. The key "unitaryDiagram" holds the
     * abstract unitary diagram and the key "czones" a vector of the
     * concrete zones. Returns null if no box has the given name.
     */
    
    public static HashMap mapUnitaryDiagramCalled 
	(ConcreteDiagram cd, String name) {

	HashMap result= new HashMap();

	DecorationBox boundingBox = 
	    getUnitaryBoxCalled(cd, name);
	System.out.println("box is "+boundingBox);
	// A name with no matching box stops the build before any selection is made or any map entry is
	// stored.
	if (boundingBox == null) { return null;}
	
	List cpolys =
	    getConcreteContours( cd, boundingBox);
	
	List zAreas    = 
	    getConcreteZones(cd,boundingBox);		
	System.out.println("zAreas is "+zAreas);
	
	List getSpFt   = 
	    getConcreteSpiderFeet(cd,boundingBox);
	
	List getSpLgs  = 
	    getConcreteSpiderLegs(cd,boundingBox);

	// first make an abstract Unitary diagram
	// with the correct set of abstract zones
	Vector zones  = new Vector();
	Vector szones = new Vector();
	Vector czones = new Vector();
	  
	// Each pass appends exactly one abstract zone to zones, so zones.get(j) is the abstract
	// counterpart of zAreas.get(j); the habitat search below depends on this index pairing.
	for (int i=0; i<zAreas.size(); i++) {
	    ConcreteZone cz = (ConcreteZone)zAreas.get(i);
	    System.out.println("got a concrete zone "+cz);
	    Vector containingCs = new Vector();
	    // Only the concrete contours chosen for this box become abstract contours; other
	    // polygonals containing the zone, such as the box itself or contours outside the box, are
	    // left out.
	    Vector containingCCs = (Vector)(cz.getContainingPolygonals()).clone();
	    System.out.println("contained by "+containingCCs);
	    for (int j=0;j<containingCCs.size();j++) {
		Polygonal p = (Polygonal)containingCCs.get(j);
		if (p instanceof ConcreteContour) {
		    ConcreteContour cc = (ConcreteContour)p;
		    if (cpolys.contains(cc)) {
			// cc is in the unitary diagram
			Contour c  = 
			    Contour.getContour(cc.getLabel());
			// store correspondences
			result.put(cc, c);
			result.put(c, cc);
			containingCs.add(c);
		    }
		}
	    }
	    Vector excludingCs = new Vector();
	    Vector excludingCCs = (Vector)(cz.getExcludingPolygonals()).clone();
	    System.out.println("excluded by "+excludingCCs);
	    for (int j=0; j<excludingCCs.size(); j++) {
		Polygonal p = (Polygonal)excludingCCs.get(j);
		// Same filtering as for containing contours: an excluding polygonal counts only if it is
		// one of this box's concrete contours.
		if ((cpolys.contains(p))
		    && (p instanceof ConcreteContour)) {
		    ConcreteContour cc = (ConcreteContour)p;
		    Contour c = Contour.getContour(cc.getLabel());
		    // store correspondences
		    result.put(cc,c);
		    result.put(c,cc);
		    excludingCs.add(c);
		} 
	    }
		
	    Zone z = 
		Zone.getZone(containingCs,excludingCs);
	    System.out.println("built an abstract zone "+z);
	    zones.add(z);
	    // Shaded zones are the same Zone objects as in zones, so setShadedZones below gets a
	    // subset of the diagram's zones.
	    if (cz.isShaded()) { szones.add(z);}
	    // store correspondences
	    result.put(cz,z);
	    result.put(z,cz);
	    // store concrete zone
	    czones.add(cz);
	}
	    
	UnitaryDiagram ud = 
	    new UnitaryDiagram(zones,boundingBox.getLabel());
	ud.setShadedZones(szones);
	result.put("unitaryDiagram", ud);
	result.put("czones",czones);

	// do spiders
	List feet = (List) ((Vector)getSpFt).clone();
	List legs = (List) ((Vector)getSpLgs).clone();
	  
	System.out.println
	    ("we have "+feet.size()+" feet and "+
	     legs.size()+" legs");
	// Each outer pass takes the first unassigned foot and grows its connected set; the loop ends
	// once every foot in the box has been put in some spider.
	while (feet.size() > 0) {
	    Vector connectedFeet = new Vector();
	    ConcreteSpiderFoot sf =
		(ConcreteSpiderFoot) feet.get(0);
	    feet.remove(sf);
	    connectedFeet.add(sf);
	    boolean hasAddedAFoot = true;
	    // Legs are swept repeatedly until a full sweep joins nothing, because a leg seen before
	    // either endpoint joined the set would otherwise be missed. For feet A, B, C with legs
	    // [B-C, A-B] starting at A, the first sweep skips B-C and takes A-B; the second takes B-C.
	    while (hasAddedAFoot) {
		hasAddedAFoot = false;
		for (int i=0; i< legs.size();i++) {
		    ConcreteSpiderLeg csl =
			(ConcreteSpiderLeg) legs.get(i);
		    ConcreteSpiderFoot source = 
			csl.getSource();
		    ConcreteSpiderFoot target = 
			csl.getTarget();
		    // we are ignoring
		    // hanging legs so no need to
		    // check legs until we are finished..
		    if (connectedFeet.contains(source)) {
			connectedFeet.add(target);
			feet.remove(target);
			// A used leg is removed and i is stepped back so the leg that shifts into position i
			// is checked next: with legs [a,b,c], removing a at i=0 gives i=-1, and the loop
			// increment makes it 0, pointing at b.
			legs.remove(csl);
			//prevent skipping
			i--;
			hasAddedAFoot = true;
		    } else if (connectedFeet.contains(target)) {
			connectedFeet.add(source);
			feet.remove(source);
			legs.remove(csl);
			// prevent skipping
			i--;
			hasAddedAFoot = true;
		    } 
		}							    
	    }
	    // connectedFeet should now contain a spider;
	    // its habitat holds one zone per foot, with repetition
	      
	    Vector habitat = new Vector();
	    // Each foot contributes one zone, so two feet in the same zone put that zone into the
	    // habitat twice.
	    for (int i=0; i<connectedFeet.size(); i++) {
		ConcreteSpiderFoot csf =
		    (ConcreteSpiderFoot)connectedFeet.get(i);
		System.out.println
		    (i+"th spider foot is "+csf+
		     "("+csf.getX()+","+csf.getY()+")");
		int j;
		// The first concrete zone, in selection order, whose area contains the foot is used, and
		// its abstract zone is taken at the same index j.
		for (j=0; j<zAreas.size(); j++) {
		    ConcreteZone cz = (ConcreteZone) zAreas.get(j);
		    System.out.println("searching in zone "+cz);
		    AreaRWD a = cz.getArea();
		    System.out.println("searching in area "+a);
		    if (a.contains(csf.getX(),
				   csf.getY())) {
			System.out.println
			    ("add this zone to habitat");
			habitat.add(zones.get(j));
			System.out.println
			    ("habitat is now "+habitat);
			break;
		    }
		}
		// j reaches zAreas.size() only when no break happened, meaning no selected zone contains
		// the foot, and the build fails with IllegalArgumentException.
		if (j==zAreas.size()) {
		    System.out.println
			("foot is in no zone");
		    throw new IllegalArgumentException();
		}
	    }
	    ud.addSpider(habitat);
	}
	    
	System.out.println
	    ("returning ud "
	     +DiagramFileUser.toSaveString(ud));

	// The abstract diagram was stored before its spiders were added, but the map holds the same
	// object, so the entry under "unitaryDiagram" already includes them.
	return result;
    }
  
   
}
