/*
 * Spreads the spider feet of the viewer's concrete diagram inside the zones that contain them,
 * then swaps feet within a zone to lower edge crossings and edge lengths. embed matches each foot
 * to every visible zone whose area contains it and builds one Node per match, kept both in that
 * zone's group and in _nodes. It samples each zone outline into short line segments with
 * makeMorePoints and getLineSegments. For each zone it runs 70 steps that sum forces into the
 * nodes, move them and write the positions back to the feet. It then hill-climbs by swapping foot
 * locations with swapNodes and undoing any swap that raises the fitness.
 */
package rwd.views.abstracttoconcrete.forcemodel;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFeetAndLegsSet;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.utilities.AreaRWD;

/**
 * Places the spider feet of a concrete diagram inside their zones using a
 * force model, then swaps feet within zones to reduce edge crossings. It is
 * not guaranteed to produce solutions.
 * 
 */
public class SpiderPlacer {

	/**
	 * Construct SpiderPlacer
	 * 
	 * @param viewer
	 *            DiagramViewerInterface
	 */
	public SpiderPlacer(final DiagramViewerInterface viewer) {
		// With no foot mapping and no still diagram, embed skips the pull toward still feet and
		// treats every foot as unmapped when swapping.
		this(viewer, null, null);
	}

	/**
	 * Construct SpiderPlacer
	 * 
	 * @param viewer
	 *            DiagramViewerInterface
	 * @param footMapping
	 *            HashMap
	 */
	public SpiderPlacer(final DiagramViewerInterface viewer,
			final HashMap footMapping, final ConcreteUnitaryDiagram stillDiagram) {
		_viewer = viewer;
		_footMapping = footMapping;
		_stillDiagram = stillDiagram;
		// _nodes is not cleared by embed, so nodes from every embed call on this instance build up
		// here.
		_nodes = new Vector();
	}

	/**
	 * Embed the spider feet by performing a series of force model simulations
	 */
	public void embed() {
		// Stays true, so the swap phase below runs on every call.
		boolean swapFeet = true;
		groups = new HashMap();
		feetToZones = new HashMap();
		zoneAreas = new Vector(_viewer.getConcreteDiagram()
				.getVisibleConcreteZones());
		spiderFeet = _viewer.getConcreteDiagram().getFeetAndLegsSet().getFeet();
		// A foot inside more than one zone area gets a node in each of those groups, and its zone
		// name and feetToZones entry end up as the last match.
		for (int i = 0; i < spiderFeet.size(); i++) {
			final ConcreteSpiderFoot foot = (ConcreteSpiderFoot) spiderFeet
					.get(i);
			for (int j = 0; j < zoneAreas.size(); j++) {
				final ConcreteZone za = (ConcreteZone) zoneAreas.get(j);
				final AreaRWD a = za.getArea();
				if (a.contains(foot.getX(), foot.getY())) {
					feetToZones.put(foot, za);
					foot.setZone(za.toString());
					if (!groups.containsKey(za)) {
						groups.put(za, new Vector());
					}
					final Vector nodes = (Vector) groups.get(za);
					final Node node = new Node();
					node.setObject(foot);
					node.setX(foot.getX());
					node.setY(foot.getY());
					nodes.add(node);
					_nodes.add(node);
				}
			}
		}
		// Reloads every node, including those left from earlier embed calls, from its foot's
		// current position.
		for (int i = 0; i < _nodes.size(); i++) {
			final Node node = (Node) _nodes.get(i);
			final ConcreteSpiderFoot foot = (ConcreteSpiderFoot) node
					.getObject();
			node.setX(foot.getX());
			node.setY(foot.getY());
		}
		final ConcreteSpiderFeetAndLegsSet spiderSet = _viewer
				.getConcreteDiagram().getFeetAndLegsSet();
		final HashMap segmentGroup = new HashMap();
		for (int i = 0; i < zoneAreas.size(); i++) {
			final ConcreteZone za = (ConcreteZone) zoneAreas.get(i);
			AreaRWD a = za.getArea();
			// The outline is refined to at least 100 points so that boundary repulsion comes from
			// many short segments rather than a few long edges.
			a = makeMorePoints(a, 100);
			final Vector segments = getLineSegments(a);
			segmentGroup.put(za, segments);
		}
		if (_animated) {
			_viewer.getDiagramCanvas().drawImageNow();
		}
		// Zones are simulated independently, and zones that contain no feet have no entry in
		// groups.
		Iterator it = groups.keySet().iterator();
		while (it.hasNext()) {
			final ConcreteZone za = (ConcreteZone) it.next();
			final Vector nodes = (Vector) groups.get(za);
			final Vector segments = (Vector) segmentGroup.get(za);
			for (int iteration = 0; iteration < 70; iteration++) {
				// Repulsion between the feet of the zone.
				for (int a = 0; a < nodes.size(); a++) {
					for (int b = a + 1; b < nodes.size(); b++) {
						final Node nodeA = (Node) nodes.get(a);
						final Node nodeB = (Node) nodes.get(b);
						double dyX = nodeB.getX() - nodeA.getX();
						double dyY = nodeB.getY() - nodeA.getY();
						double distSquared = dyX * dyX + dyY * dyY;
						// Nearly coincident feet get a random offset of 0.1 to 0.2 on each axis,
						// so dist is never zero and B is pushed toward positive x and y.
						if (distSquared < 0.01) {
							dyX = (Math.random()) / 10 + .1;
							dyY = (Math.random()) / 10 + .1;
							distSquared = dyX * dyX + dyY * dyY;
						}
						double dist = Math.sqrt(distSquared);
						// The force is n·k²/dist along the unit vector from A to B; for example, 3
						// nodes at distance 4 give 3·4/4 = 3, added to B and subtracted from A.
						final double repulsiveForce = nodes.size()
								* (_k * _k) / dist;
						nodeB.setFX(nodeB.getFX() + repulsiveForce * dyX
								/ dist);
						nodeB.setFY(nodeB.getFY() + repulsiveForce * dyY
								/ dist);
						nodeA.setFX(nodeA.getFX() - repulsiveForce * dyX
								/ dist);
						nodeA.setFY(nodeA.getFY() - repulsiveForce * dyY
								/ dist);
					}
				}
				// Repulsion from the zone's boundary segments.
				for (int a = 0; a < nodes.size(); a++) {
					for (int b = 0; b < segments.size(); b++) {
						// Each segment pushes twice, once along the vector to each endpoint,
						// scaled by n²·L·k²/d², where d is the distance to the segment; for 2
						// nodes, L = 5 and d = 10 this gives 4·5·4/100 = 0.8.
						for (int c = 0; c < 2; c++) {
							final Node nodeA = (Node) nodes.get(a);
							final Line2D segment = (Line2D) segments.get(b);
							final double x1 = segment.getX1();
							final double y1 = segment.getY1();
							final double x2 = segment.getX2();
							final double y2 = segment.getY2();
							final double segmentLength = Math
									.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
											* (y1 - y2));
							double dyX = x1 - nodeA.getX();
							double dyY = y1 - nodeA.getY();
							if (c == 1) {
								dyX = x2 - nodeA.getX();
								dyY = y2 - nodeA.getY();
							}
							final double dist = segment.ptSegDist(nodeA.getX(),
									nodeA.getY());
							final double repulsiveForce = nodes.size()
									* nodes.size() * segmentLength * (_k * _k)
									/ (dist * dist);
							nodeA.setFX(nodeA.getFX() - repulsiveForce * dyX
									/ dist);
							nodeA.setFY(nodeA.getFY() - repulsiveForce * dyY
									/ dist);
						}
					}
				}
				// Add attractive force towards the mapped feet of the still
				// diagram
				if (_stillDiagram != null) {
					for (int a = 0; a < nodes.size(); a++) {
						final Node node = (Node) nodes.get(a);
						final ConcreteSpiderFoot moveFoot = (ConcreteSpiderFoot) node
								.getObject();
						final ConcreteSpiderFoot stillFoot = (ConcreteSpiderFoot) _footMapping
								.get(moveFoot);
						// The check that the positions differ keeps dist nonzero before it is
						// divided into dx and dy.
						if (stillFoot != null
								&& (stillFoot.getX() != node.getX() || stillFoot
										.getY() != node.getY())) {
							final double x1 = node.getX();
							final double y1 = node.getY();
							final double x2 = stillFoot.getX();
							final double y2 = stillFoot.getY();
							final double dx = x2 - x1;
							final double dy = y2 - y1;
							final double distSq = (dx * dx + dy * dy);
							final double dist = Math.sqrt(distSq);
							// The pull grows with squared distance: for 2 nodes 100 units apart it
							// is 0.000012·2·10000/2 = 0.12.
							final double attractiveForce = ATTR_CONST
									* nodes.size() * distSq / _k;
							node.setFX(node.getFX() + attractiveForce * dx
									/ dist);
							node.setFY(node.getFY() + attractiveForce * dy
									/ dist);
						}
					}
				}
				// The movement is _c times the force, clamped per axis to ±_maxMovement; a force
				// of 3 moves 9 units, while a force of 10 would move 30 and is cut to 20. Forces
				// are then zeroed so that the next iteration starts fresh.
				for (int a = 0; a < nodes.size(); a++) {
					final Node node = (Node) nodes.get(a);
					double xMovement = (_c * node.getFX());
					double yMovement = (_c * node.getFY());
					if (xMovement > _maxMovement) {
						xMovement = _maxMovement;
					} else if (xMovement < -_maxMovement) {
						xMovement = -_maxMovement;
					}
					if (yMovement > _maxMovement) {
						yMovement = _maxMovement;
					} else if (yMovement < -_maxMovement) {
						yMovement = -_maxMovement;
					}
					node.setX(node.getX() + xMovement);
					node.setY(node.getY() + yMovement);
					node.setFX(0);
					node.setFY(0);
				}
				for (int i = 0; i < nodes.size(); i++) {
					final Node node = (Node) nodes.get(i);
					final ConcreteSpiderFoot foot = (ConcreteSpiderFoot) node
							.getObject();
					System.out.println("Move spider foot " + foot);
					// Feet are updated every iteration with coordinates truncated to int, while
					// the node keeps its double position for the next step.
					foot.setLocation((int) node.getX(), (int) node.getY());
					System.out.println("to " + foot);
				}
				if (_animated) {
					_viewer.redrawImage();
				}
			}
		}
		// The bounding box of the contours gives sqrtArea, which scales the squared edge length
		// term so that it is comparable across diagram sizes.
		final DecorationBox box = _viewer.getBoxAround(_viewer
				.getConcreteDiagram().getConcreteContours(), 0);
		final Rectangle2D rect = box.getShape().getBounds2D();
		final double area = rect.getWidth() * rect.getHeight();
		final double sqrtArea = Math.sqrt(area);
		if (swapFeet) {
			// Hill climbing: swap two unmapped feet of a zone and keep the
			// swap unless crossings and edge lengths get worse.
			it = groups.keySet().iterator();
			final Vector nodeGroups = new Vector();
			while (it.hasNext()) {
				final ConcreteZone za = (ConcreteZone) it.next();
				final Vector nodes = (Vector) groups.get(za);
				// Mapped feet are removed from the group vectors themselves, so only unmapped feet
				// are swapped and mapped feet keep the positions pulled toward the still diagram.
				if (_footMapping != null) {
					for (final Iterator it2 = nodes.iterator(); it2.hasNext();) {
						final Node n = (Node) it2.next();
						final ConcreteSpiderFoot foot = (ConcreteSpiderFoot) n
								.getObject();
						if (_footMapping.get(foot) != null) {
							it2.remove();
						}
					}
				}
				// Only groups with at least two nodes are kept, so the loop below picking a
				// second, different index can finish.
				if (nodes.size() > 1) {
					nodeGroups.add(nodes);
				}
			}
			System.out.println("Found " + nodeGroups.size()
					+ " zones with more than one unmapped node.");
			if (nodeGroups.size() > 0) {
				// Each of the 100 attempts compares crossings plus
				// 0.0001·totalSquareEdgeLengths/sqrtArea before and after a swap, and reverts only
				// on a strict increase, so swaps that leave the fitness equal are kept.
				for (int i = 0; i < 100; i++) {
					final Vector group = (Vector) nodeGroups.get(RAND
							.nextInt(nodeGroups.size()));
					final int selection1 = RAND.nextInt(group.size());
					int selection2 = selection1;
					while (selection2 == selection1) {
						selection2 = RAND.nextInt(group.size());
					}
					final Node node1 = (Node) group.get(selection1);
					final Node node2 = (Node) group.get(selection2);
					final double fitness = spiderSet.getEdgeCrossings()
							+ EDGE_LENGTH_CONST
							* (spiderSet.totalSquareEdgeLengths() / sqrtArea);
					swapNodes(node1, node2);
					final double newFitness = spiderSet.getEdgeCrossings()
							+ EDGE_LENGTH_CONST
							* (spiderSet.totalSquareEdgeLengths() / sqrtArea);
					if (newFitness > fitness) {
						swapNodes(node1, node2);
					}
				}
			}
		}
		_viewer.redrawImage();
	}

	/**
	 * Only the feet's locations are exchanged and the nodes' x and y are left alone, so calling it
	 * twice on the same pair restores the original layout.
	 */
	private void swapNodes(final Node node1, final Node node2) {
		final ConcreteSpiderFoot foot1 = (ConcreteSpiderFoot) node1
				.getObject();
		final ConcreteSpiderFoot foot2 = (ConcreteSpiderFoot) node2
				.getObject();
		final int tempX = foot1.getX();
		final int tempY = foot1.getY();
		foot1.setLocation(foot2.getX(), foot2.getY());
		foot2.setLocation(tempX, tempY);
	}

	/**
	 * Only SEG_LINETO and SEG_CLOSE produce segments, so curves in the outline are skipped here;
	 * makeMorePoints has already turned them into lines.
	 */
	private Vector getLineSegments(final AreaRWD area) {
		final Vector segments = new Vector();
		int type = PathIterator.SEG_MOVETO;
		float oldX = 0, oldY = 0, startX = 0, startY = 0;
		final float[] coords = new float[6];
		// oldX and oldY track the current point and startX and startY the start of the subpath; a
		// closing segment is added only if the path is not already back at its start, which avoids
		// zero-length segments.
		for (final PathIterator it = area.getPathIterator(null); !it.isDone();) {
			type = it.currentSegment(coords);
			final float x1 = coords[0];
			final float y1 = coords[1];
			if (type == PathIterator.SEG_MOVETO) {
				oldX = x1;
				oldY = y1;
				startX = x1;
				startY = y1;
			} else if (type == PathIterator.SEG_LINETO) {
				segments.add(new Line2D.Double(oldX, oldY, x1, y1));
				oldX = x1;
				oldY = y1;
			} else if (type == PathIterator.SEG_CLOSE
					&& (oldX != startX || oldY != startY)) {
				// the closing edge back to the subpath's start
				segments.add(new Line2D.Double(oldX, oldY, startX, startY));
				oldX = startX;
				oldY = startY;
			}
			it.next();
		}
		return segments;
	}

	/**
	 * Each pass rebuilds the whole path, replacing every drawing segment by two lines through its
	 * midpoint, and npoints counts two per source segment; a square with 4 segments gives 8, 16,
	 * 32, 64 and then 128 points, so it stops after five passes.
	 */
	private AreaRWD makeMorePoints(final AreaRWD area, final int n) {
		AreaRWD newArea = new AreaRWD(area);
		int npoints = 0;
		// Halve every segment until the outline has at least n points.
		while (npoints < n) {
			final GeneralPath path = new GeneralPath();
			npoints = 0;
			int type = PathIterator.SEG_MOVETO;
			float oldX = 0, oldY = 0;
			final float[] coords = new float[6];
			for (final PathIterator it = newArea.getPathIterator(null); !it
					.isDone();) {
				type = it.currentSegment(coords);
				// The end point of a cubic segment is at coords[4..5] and of a quadratic one at
				// coords[2..3], so curves are replaced by straight lines to their end points.
				final int end = type == PathIterator.SEG_CUBICTO ? 4
						: type == PathIterator.SEG_QUADTO ? 2 : 0;
				final float x1 = coords[end];
				final float y1 = coords[end + 1];
				if (type == PathIterator.SEG_MOVETO) {
					path.moveTo(x1, y1);
					oldX = x1;
					oldY = y1;
				} else if (type == PathIterator.SEG_LINETO
						|| type == PathIterator.SEG_CUBICTO
						|| type == PathIterator.SEG_QUADTO) {
					// The midpoint is computed from the segment's end point for every segment
					// type.
					path.lineTo(oldX + (x1 - oldX) / 2, oldY + (y1 - oldY)
							/ 2);
					path.lineTo(x1, y1);
					npoints += 2;
					oldX = x1;
					oldY = y1;
				} else if (type == PathIterator.SEG_CLOSE) {
					path.closePath();
				}
				it.next();
			}
			newArea = new AreaRWD(path);
		}
		return newArea;
	}

	/**
	 * Animate the diagram embedding?
	 * 
	 * @return boolean
	 */
	public boolean getAnimated() {
		return _animated;
	}

	/**
	 * Determine whether to animate diagram embedding.
	 * 
	 * @param b
	 *            boolean
	 */
	public void setAnimated(final boolean b) {
		_animated = b;
	}

	/**
	 * Reset each placed foot to its current location.
	 */
	public void reinitializeSpiderFeet() {
		new Vector(_viewer.getConcreteDiagram().getVisibleConcreteZones());
		for (int i = 0; i < _nodes.size(); i++) {
			final Node node = (Node) _nodes.get(i);
			final ConcreteSpiderFoot foot = (ConcreteSpiderFoot) node
					.getObject();
			foot.setLocation(foot.getX(), foot.getY());
		}
	}

	private DiagramViewerInterface _viewer;

	/**
	 * Holds every node built by every embed call, and is walked by reinitializeSpiderFeet.
	 */
	private List _nodes = new Vector();

	private HashMap groups; // key: ConcreteZone value: Vector of Node

	/**
	 * Maps a moving foot to the foot of the still diagram it should be drawn toward; a non-null
	 * entry also marks a foot as mapped, which keeps it out of the swaps.
	 */
	private HashMap _footMapping;

	private ConcreteUnitaryDiagram _stillDiagram;

	/**
	 * Filled by embed with each foot's last containing zone.
	 */
	private HashMap feetToZones;
	private List zoneAreas;
	private List spiderFeet;

	// Variables used in the force model.
	private double _k = 2.0; // Ideal spring length constant.
	private double _c = 3.0; // Scale from force to movement.

	/**
	 * Shared source for the random choice of groups and feet during swapping; the jitter for
	 * coincident feet uses Math.random instead.
	 */
	private static final Random RAND = new Random();

	private boolean _animated = false;

	/**
	 * Caps the movement on each axis in one iteration, which keeps large boundary forces near an
	 * edge from throwing a foot far away.
	 */
	private double _maxMovement = 20.0;

	private final double ATTR_CONST = .000012;
	/**
	 * Weights the scaled squared edge lengths against the edge crossing count in the swap fitness.
	 */
	private final double EDGE_LENGTH_CONST = .0001;
}
