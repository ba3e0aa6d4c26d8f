package rwd.views.abstracttoconcrete.forcemodel;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;

/**
 * Responsible for determining the polygonal contours from a 
 * polar coordinate force model.
 */

public class Diagram implements Serializable, Constants {
	/**
	 * Shares the set from the graph rather than copying it.
	 */
	private LinkedHashSet _nodes; // a set, so each node is only processed once
	/**
	 * Maps each contour label to its polygon; addContour writes into this map.
	 */
	private HashMap _contours; // the HashMap from the graph

	/**
	 * Constructor with initialiser.
	 * @param graph <tt>Graph</tt> that provides the nodes and the contours.
	 */
	public Diagram(Graph graph) {
		_nodes = graph.getNodes();
		_contours = graph.getContours();
	}

	/**
	 * adds contours to this model.
	 */
	public void addContours() {
		// addContour puts values under keys that are already present, so the key set does not
		// change during iteration.
		Iterator contourIt = _contours.keySet().iterator();
		while (contourIt.hasNext()) {
			Character label = (Character) contourIt.next();
			addContour(label);
		}
	}

	/**
	 * Builds a polygon around the nodes inside the contour with the given
	 * label, centred on their mean point, and stores it under that label.
	 * 
	 * @param label character label of the <tt>Contour</tt>.
	 */
	public void addContour(Character label) {
		Vector graphNodes = new Vector(); // the abstract nodes inside the contour
		char ch = label.charValue();
		// find the nodes inside the contour by iterating over the abstract graph
		for (Iterator i = _nodes.iterator(); i.hasNext();) {
			Node node = (Node) i.next();
			String nodeLabel = node.getLabel();
			// A node is inside the contour when its label contains the contour's character.
			if (nodeLabel.indexOf(ch) >= 0) {
				graphNodes.add(node);
			}
		}
		// set the max and min x and y
		double minX = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		for (Iterator i = graphNodes.iterator(); i.hasNext();) {
			Node node = (Node) i.next();
			if (node.getX() > maxX)
				maxX = node.getX();
			if (node.getX() < minX)
				minX = node.getX();
			if (node.getY() > maxY)
				maxY = node.getY();
			if (node.getY() < minY)
				minY = node.getY();
		}
		// start far enough out to enclose all the contained nodes, plus a
		// margin of 250.
		double distance = Math.max(maxX - minX, maxY - minY) + 250;

		// use polar coordinates to determine the starting nodes of the contour. Find the mean
		// x and y, and take force values radially
		// spaced, centered at the mean x and y point.
		Point2D mean = meanPoint(graphNodes);
		double xMean = mean.getX();
		double yMean = mean.getY();
		Vector contourNodes = new Vector();
		// Sixty rays, one every 6 degrees, give a 60-point polygon.
		for (int i = 0, a = 60; i < a; i++) {
			double angle = i * Math.PI * 2 / a;
			double x = xMean + distance * Math.cos(angle);
			double y = yMean + distance * Math.sin(angle);
			// Unit steps along the ray, since every start point lies exactly distance from the
			// mean.
			double dx = (x - xMean) / distance; // different on x and y
			double dy = (y - yMean) / distance;
			// decrement each force by dx/dy and then test the potential of the
			// new force
			double potential = potential(xMean, yMean, x, y, graphNodes);
			// move inwards no closer than 1 unit from the centre
			while (distance(xMean, yMean, x, y) > 1) {
				x -= dx;
				y -= dy;
				// Repulsion grows without limit near an enclosed node, so the walk stops short of
				// the nodes.
				double newPotential = potential(xMean, yMean, x, y, graphNodes);
				// if the potential is to be less than 0, stop decrementing the
				// force.
				if (newPotential < 0) {
					break;
				} else {
					potential = newPotential;
				}
			}
			// use a node to represent each concrete node....
			Node node = new Node();
			// set position
			node.setX(x);
			node.setY(y);
			// and add to the vector
			contourNodes.add(node);
		}
		// create polygon and put into the hash table...
		Polygon polygon = new Polygon();
		Iterator contourNodeIt = contourNodes.iterator();
		Node firstNode = (Node) contourNodeIt.next();
		// Coordinates are truncated to ints, which Polygon needs.
		polygon.addPoint((int) firstNode.getX(), (int) firstNode.getY());
		while (contourNodeIt.hasNext()) {
			Node node = (Node) contourNodeIt.next();
			polygon.addPoint((int) node.getX(), (int) node.getY());
		}
		_contours.put(label, polygon);
	}

	/**
	 * find the mean 2D point of a vector of <tt>Nodes</tt>.
	 * 
	 * @param nodes <tt>Vector</tt> of <tt>Nodes</tt> to find the central point
	 *            for.
	 * @return A Point2D to be treated as the center for these nodes.
	 */
	private Point2D meanPoint(Vector nodes) {
		double totalX = 0;
		double totalY = 0;
		for (int i = 0; i < nodes.size(); i++) {
			Node node = (Node) nodes.get(i);
			totalX += node.getX();
			totalY += node.getY();
		}
		return new Point2D.Double(totalX / nodes.size(), totalY / nodes.size());
	}

	/**
	 * Potential of a point at x,y: a spring-like radial term that grows with
	 * the distance from the centre, offset by 15 for each enclosed node, minus
	 * a repulsion term from each of the enclosed nodes.
	 * 
	 * @param xCenter x coordinate, taken as the centre for enclosed nodes.
	 * @param yCenter y coordinate, taken as the centre for enclosed nodes.
	 * @param x x co ordinate for being tested.
	 * @param y y coordinate for being tested.
	 * @param graphNodes <tt>Vector</tt> of the enclosed nodes (for the current
	 *            contour being dealt with).
	 * @return Potential for a node at x,y.
	 */
	private double potential(double xCenter, double yCenter, double x, double y,
			Vector graphNodes) {
		double potential = 0;
		// radial force, scaled by the number of enclosed nodes
		double scale = graphNodes.size();
		// Each enclosed node pushes the zero point outwards by 15; with 4 nodes the radial term is
		// zero at distance 60.
		potential += (distance(xCenter, yCenter, x, y) - scale * 15) / 250.0;
		// and then repulsion from nodes.
		for (int i = 0; i < graphNodes.size(); i++) {
			Node node = (Node) graphNodes.get(i);
			// Infinite when x,y sits exactly on a node.
			potential -= 250.0 / distance(x, y, node.getX(), node.getY());
		}
		return potential;
	}

	/**
	 * distance between two points.
	 * 
	 * @param x1 x coordinate for first point.
	 * @param y1 y coordinate for first point.
	 * @param x2 x coordinate for second point.
	 * @param y2 y coordinate for second point.
	 * 
	 * @return the distance between the points.
	 */
	private double distance(double x1, double y1, double x2, double y2) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * gets the contours as <tt>ConcreteContour</tt>s.
	 * @return <tt>Vector</tt> of <tt>ConcreteContour</tt>s.
	 */
	
	public Vector getContourPolygons() {
		Vector contourPolygons = new Vector();
		for (Iterator it = _contours.keySet().iterator(); it.hasNext();) {
			Character label = (Character) it.next();
			Polygon polygon = (Polygon) _contours.get(label);
			contourPolygons
					.add(new ConcreteContour(Contour.getContour(label.toString()), polygon));
		}
		return contourPolygons;
	}

}
