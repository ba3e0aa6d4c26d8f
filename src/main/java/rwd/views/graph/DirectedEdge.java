package rwd.views.graph;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import java.util.Vector;

public class DirectedEdge implements Comparable {

    private Node from, to;

    private Comparable label;

    private double fromX, fromY, toX, toY;

    public DirectedEdge(Node n1, Node n2) {
	from = n1;
	to = n2;

	fromX = n1.getPosition().getX();
	fromY = n1.getPosition().getY();
	
	toX = n2.getPosition().getX();
	toY = n2.getPosition().getY();

	try {

	    // The label is some element of the symmetric difference of the two nodes; it stays null
	    // when that difference is empty.
	    label = (Comparable) n1.symmDiff(n2).iterator().next();
	} catch (NoSuchElementException e) {
	}

    }


    public Node from() {
	return from;
    }

    public Node to() {
	return to;
    }

    //order by from() and then to()
    public int compareTo(Object o) {

	DirectedEdge de = (DirectedEdge) o;
	int fromCompare = from().compareTo(de.from());
	if(fromCompare != 0) {
	    return fromCompare;
	}
	else {
	    //equal comparison sort of 'from'

	    return to().compareTo(de.to());
	}
    }

    public String toString() {

	return new StringBuffer().append(from).append("->").append(to).toString();
    }



    public double angleFromZero() {

	double xDisplacement = to().getPosition().getX() - from().getPosition().getX();
	double yDisplacement = to().getPosition().getY() - from().getPosition().getY();


	if(xDisplacement == 0 && yDisplacement > 0) {
	    return Math.PI/2;
	}
	else if(xDisplacement == 0 && yDisplacement < 0) {
	    return 3*Math.PI/2;
	}
	else if(xDisplacement > 0 && yDisplacement == 0) {
	    return 0;
	}
	else if(xDisplacement < 0 && yDisplacement == 0) {
	    return Math.PI;
	}



	// atan only returns values in (-pi/2, pi/2), so the quadrant is fixed below to give a result
	// in [0, 2pi). For example, displacement (-1, -1) gives atan(1) = pi/4, plus pi = 5pi/4.
	double tanGuess = Math.atan(yDisplacement/xDisplacement);

	if(yDisplacement < 0 && xDisplacement > 0) {
	    //add 2pi (360')
	    tanGuess = tanGuess + 2*Math.PI;
	}

	if(xDisplacement < 0) {
	    //add pi (180')
	    tanGuess = tanGuess + Math.PI;
	}


	return tanGuess;
    }


    //angle computed will be positive, in the range (0, 2pi]
    public double angleTo(DirectedEdge de) {

	// The angle is measured from the reversed edge, so a straight continuation gives pi and a
	// sharp left turn gives a small value.
	double gapAngle = this.reverse().angleFromZero() - de.angleFromZero();

	while(gapAngle <= 0) {
	    gapAngle = gapAngle + 2*Math.PI;
	}

	while(gapAngle > 2*Math.PI) {

	    gapAngle = gapAngle - 2*Math.PI;
	}

	return gapAngle;
    }

    //as angleTo, but an angle of (almost) a full turn becomes (almost) zero
    public double smallAngleTo(DirectedEdge de) {

	double angle = angleTo(de);

	// The tolerance catches turns that come out as 2pi only through rounding, so they count as
	// zero.
	if(angle >= (Math.PI * 2 - .0001) ) {

	    angle = angle - 2*Math.PI;
	}


	return angle;
    }



    //compute the DirectedEdge to be taken if a PacMan had to follow
    //the edge 'this' DirectedEdge but hugged the 'left' of the TreeSet plane
    public DirectedEdge turnLeft(TreeSet context) {

	//given set of edges from some graph
	TreeSet contextCopy = (TreeSet) context.clone();

	//get edges incident on to()

	TreeSet contextCopyForIteration = (TreeSet) context.clone();
	Iterator i = contextCopyForIteration.iterator();

	while(i.hasNext()) {
	    DirectedEdge de = (DirectedEdge) i.next();
	    // Only edges leaving to() are kept as candidates. Comparing nodes with compareTo means
	    // equal nodes match even if they are different objects.
	    if(de.from().compareTo(to()) != 0) {
			    contextCopy.remove(de);
	    }
	}


	//find the edge with the smallest angle
	double bestAngle = 3*Math.PI;
	DirectedEdge bestDEdge = null;

	for(i=contextCopy.iterator(); i.hasNext();) {
	    DirectedEdge de = (DirectedEdge) i.next();
	    
	    double thisAngle = this.angleTo(de);

	    // The smallest positive turn is the leftmost exit. The reverse of this edge measures 2pi,
	    // so it is chosen only at a dead end.
	    if(thisAngle < bestAngle) {
		bestAngle = thisAngle;
		bestDEdge = de;
	    }
	}

	return bestDEdge;
    }



    public DirectedEdge reverse() {
	return new DirectedEdge(to, from);
    }


    public static TreeSet getAllDirectedEdges(Graph g) {
	TreeSet result = new TreeSet();
	
	for(Iterator i=g.edges().iterator(); i.hasNext();) {
	    Edge e = (Edge) i.next();
	    Iterator j=e.ends().iterator();

	    Node n1 = (Node) j.next();
	    Node n2 = (Node) j.next();

	    result.add(new DirectedEdge(n1, n2));
	    result.add(new DirectedEdge(n2, n1));

	}

	return result;
    }


    public Comparable label() {
	return label;
    }


    //the node lies on this edge when it is collinear with the ends
    //and strictly between them in x or in y
    public boolean crosses(Node n) {
	
	double px = n.getPosition().getX();
	double py = n.getPosition().getY();

	// This is the cross product test for collinearity, using exact double equality. An x test
	// alone would fail on vertical edges, so the y range is checked too.
	if((fromY-py)*(fromX-toX) == (fromY-toY)*(fromX-px) && 
	   isBetween(px, fromX, toX)) {
	    return true;
	}
	else if((fromY-py)*(fromX-toX) == (fromY-toY)*(fromX-px) && 
		isBetween(py, fromY, toY)) {
	    return true;
	}
	else {

	    return false;
	}

    }

    private boolean isBetween(double middle, double lower, double upper) {

	// The product is negative only when middle is strictly between the bounds; either endpoint
	// gives zero.
	if((middle - lower)*(middle-upper) < 0) {
	    return true;
	}
	else {
	    //accounts for case when equal AND when middle hasnt switched to other side yet
	    return false;
	}
    }





    public Node midNode(String s) {

	TreeSet label = new TreeSet();
	// The label is "mid", then s, then the label of the undirected edge, so each edge and prefix
	// gives a different node name.
	label.add(new StringBuffer("mid").append(s).append(Edge.getEdge(from(), to()).label()).toString());
	Node n = Node.getNode(label, new TreeSet());

	Vector ends = new Vector();

	ends.add(to.getPosition());
	ends.add(from.getPosition());

	n.setConstraints(ends);
	n.setPosition(new Position((to.getPosition().getX() + from.getPosition().getX())/2,
				(to.getPosition().getY() + from.getPosition().getY())/2));

	return n;
    }

    public Edge edge() {
	return Edge.getEdge(from, to);
    }

}
