package rwd.views.graph;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class FaceCycle {

    public Vector directedEdges;

    public static Vector faceCycles(Graph g) {

	Vector result = null;

	result = new Vector();
	TreeSet context = DirectedEdge.getAllDirectedEdges(g);

	while(context.size() > 0) {

	    // Each pass starts from some unused directed edge and follows left turns until it returns,
	    // so each directed edge joins exactly one face.
	    DirectedEdge de = (DirectedEdge) context.iterator().next();
	    DirectedEdge firstde = de;

	    Vector thisCycle = new Vector();
	    thisCycle.add(de);

	    boolean cycleIsComplete = false;

	    while(!cycleIsComplete) {

		DirectedEdge nextEdge = de.turnLeft(context);
		context.remove(nextEdge);
		de = nextEdge;

		// This compares identity. It only ends the loop if turnLeft returns the same instance held
		// in context.
		if(nextEdge == firstde) {
		    cycleIsComplete = true;
		}
		else {
		    thisCycle.add(nextEdge);
		}

	    }

	    FaceCycle faceCyc = new FaceCycle(thisCycle);

	    result.add(faceCyc);
	}

	return result;
    }

    private FaceCycle(Vector directedEdges) {
	this.directedEdges = directedEdges;
    }

    private TreeSet labels() {

	TreeSet result = new TreeSet();

	for(Iterator i=directedEdges.iterator(); i.hasNext();) {
	    DirectedEdge de = (DirectedEdge) i.next();
	    Comparable c = de.label();
	    result.add(c);
	}

	return result;

    }



    public boolean passesWordConditions() {

	TreeSet labels = labels();
	Vector loops = getLoops();

	//have to have passes over each of the loops
	for(Iterator loopsIt=loops.iterator(); loopsIt.hasNext();) {
	    Vector loop = (Vector) loopsIt.next();

	    boolean foundXYX = true;

	    while(foundXYX) {

		//see if we find any and repeat

		foundXYX = false;

	    //check for label occuring in between eles
		for(Iterator labelIt=labels.iterator(); labelIt.hasNext();) {

		    Comparable label = (Comparable) labelIt.next();
		    DirectedEdge firstEdge = null;
		    int first = 0;

		    //check if it occurs at two diff distances each
		    boolean foundFirst = false;

		    Iterator loopIt=loop.iterator();
		    for(; !foundFirst && loopIt.hasNext();) {
			first++;
			DirectedEdge edge = (DirectedEdge) loopIt.next();
			Comparable loopElt = edge.label();

			// Labels are compared by identity, so equal but distinct label objects do not match.
			if(loopElt == label) {
			    foundFirst = true;
			    firstEdge = edge;
			}
		    }
	    
		    int second = first;
		    DirectedEdge secondEdge = null;
		    boolean foundSecond = false;

		    //continue the search after the first occurrence
		    for(; !foundSecond && loopIt.hasNext();) {
			second++;
			DirectedEdge edge = (DirectedEdge) loopIt.next();
			Comparable loopElt = edge.label();

			if(loopElt == label) {
			    foundSecond = true;
			    secondEdge = edge;
			}
		    }

		    // A label occurring two apart, or first and last in the loop, forms an x y x pattern.
		    // Both of its edges are removed and the scan repeats.
		    if(!foundSecond || (((second - first) != 2) && ((first+second) != loop.size()))) {
			//fine just go over the rest
			continue;
		    }
		    else {

			foundXYX = true;

			loop.remove(firstEdge);
			loop.remove(secondEdge);

		    }
		}
	    }


	    // A loop passes only if it shrinks to exactly two edges.
	    if(loop.size() == 2) {

	    }
	    else {
		return false;
	    }

	} 

	return true;

    }


    private Vector getLoops() {

	Vector loops = new Vector();
	Vector dEdgesCopy = (Vector) directedEdges.clone();

	while(dEdgesCopy.size() > 0) {

	    Vector loop = new Vector();
	    DirectedEdge firstDe = (DirectedEdge) dEdgesCopy.iterator().next();
	    loop.add(firstDe);
	    dEdgesCopy.remove(firstDe);

	    DirectedEdge lastAddedDe = firstDe;

	    // Edges are chained from each to() to a matching from() until the loop closes. If no edge
	    // continues the chain, this loops forever.
	    findloop: while(lastAddedDe.to() != firstDe.from()) {

		for(Iterator i=dEdgesCopy.iterator(); i.hasNext();) {
		    DirectedEdge addedDe = (DirectedEdge) i.next();

		    if(addedDe.from() == lastAddedDe.to()) {
			lastAddedDe = addedDe;
			loop.add(lastAddedDe);

			dEdgesCopy.remove(lastAddedDe);

			continue findloop;
		    }

		}

	    }

	    loops.add(loop);
	}

	return loops;
    }


    public String toString() {

	return new StringBuffer("fc[").append(directedEdges).append("]").toString();
    }


    public boolean isAntiClockWise() {
	
	double angleSum = 0;
	DirectedEdge lastEdge, nextEdge;

	Iterator i=directedEdges.iterator();

	lastEdge = (DirectedEdge) i.next();

	//find total angle moved through
	while(i.hasNext()) {
	    nextEdge = (DirectedEdge) i.next();
		
	    angleSum = angleSum + lastEdge.smallAngleTo(nextEdge);

	    lastEdge = nextEdge;
	}

	//close the cycle: last edge back to the first
	nextEdge = (DirectedEdge) directedEdges.iterator().next();
	angleSum = angleSum + lastEdge.smallAngleTo(nextEdge);

	boolean result = false;

	// Summing small turns around a closed polygon gives (size-2)pi only for one orientation. For
	// example, a triangle gives pi. The other orientation differs by a multiple of 2pi, so a
	// margin of pi absorbs rounding.
	if(Math.abs(angleSum - ((directedEdges.size()-2)*Math.PI)) < Math.PI) {
	    result = true;
	}

	return result;
    }

    public boolean containsStrictlyInside(Node n) {

	double angleSum = 0;

	//for each edge do x edges 
	for(Iterator i=directedEdges.iterator(); i.hasNext();) {

	    DirectedEdge de = (DirectedEdge) i.next();

	    //for each edge node
	    double newAngle = de.angleTo(new DirectedEdge(de.to(), n));

	    angleSum = angleSum + newAngle;

	}


	boolean result = false;

	if(angleSum > ((directedEdges.size()-2)*Math.PI)) {
	    result = true;
	}

	return result;
    }

    public boolean containsInside(Node n) {

	if(containsOnBoundary(n)) {
	    return true;
	}
	else {
	    // The strict test assumes anticlockwise order, so a clockwise cycle is reversed and the
	    // result inverted.
	    if(!this.isAntiClockWise()) {
		return !this.reverseFaceCycle().containsStrictlyInside(n);
	    }
	    else {
		return containsStrictlyInside(n);
	    }
	}
    }

    public boolean containsInsideAll(TreeSet ns) {

	for(Iterator i=ns.iterator(); i.hasNext();) {
	    Node n = (Node) i.next();

	    if(!containsInside(n)) {
		return false;
	    }
	}

	return true;
    }

    public boolean containsOnBoundary(Node n) {

	//if crosses any return true
	for(Iterator i=directedEdges.iterator(); i.hasNext();) {

	    DirectedEdge de = (DirectedEdge) i.next();

	    if(de.crosses(n)) {
		return true;
	    }

	}

	return false;
    }



    //same cycle traversed in the opposite direction
    public FaceCycle reverseFaceCycle() {

	Vector reversed = new Vector();

	for(Iterator i=directedEdges.iterator(); i.hasNext();) {

	    DirectedEdge de = (DirectedEdge) i.next();

	    // Inserting at the front reverses the order, and each edge is flipped so the chain still
	    // connects.
	    reversed.add(0, new DirectedEdge(de.to(), de.from()));
	}

	FaceCycle result = new FaceCycle(reversed);

	return result;
    }

}
