/*
 * Builds a concrete Euler diagram view from a graph whose nodes carry contour labels.
 * makePolygonsNew lays the graph out on a circle through Circulariser, then builds its dual with
 * dualiseNew. In that dual, edges on inner faces are joined pairwise by label, and edges on the
 * outer face are joined by paths of new nodes placed on rings outside the circle, one ring further
 * out per round. The dual's edge cycles become one polygon per contour, and small squares are then
 * added as holes for the parent zones found in the result. getPosition supplies the ring
 * positions, and makeZonesFor supplies the zone set.
 */
package rwd.views.abstracttoconcrete.converting;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.eulerdiagram.AEDView;
import rwd.views.graph.DirectedEdge;
import rwd.views.graph.Edge;
import rwd.views.graph.FaceCycle;
import rwd.views.graph.Graph;
import rwd.views.graph.Node;
import rwd.views.graph.Position;

/*
 * Hierarchical dual graphs
 */

public class Dualiser {
	
	
	/**
	 * Returns a new Graph built from the face cycles of circularised, using parents as Zone
	 * objects to decide how far path ends step out; it empties each inner face cycle's
	 * directedEdges vector as it pairs them.
	 */
	private static Graph dualise(Graph circularised, Vector parents) {
		Vector faceCycles = FaceCycle.faceCycles(circularised);
		FaceCycle outside = null;
		Vector insideFaceCycles = new Vector();
		
		Iterator faceCycIt = faceCycles.iterator();
		while (faceCycIt.hasNext()) {
			FaceCycle faceCyc = (FaceCycle) faceCycIt.next();
			// A cycle that holds every node inside is taken as the outer face; if several do, the
			// last one seen wins, and the later call on outside needs at least one.
			boolean isOutside = faceCyc.containsInsideAll(circularised.nodes());
			if (isOutside) {
				outside = faceCyc;
			} else {
				insideFaceCycles.add(faceCyc);
			}
		}
		
		Graph result = new Graph();
		
		Iterator it = insideFaceCycles.iterator();
		while (it.hasNext()) {
			FaceCycle fc = (FaceCycle) it.next();
			Vector dEdges = fc.directedEdges;
			// Each pass takes the first remaining edge and pairs it with the next later edge of
			// equal label, then removes both, so the vector shrinks by two; for labels a, b, a, b,
			// the first a pairs with the third edge, then b with b.
			while (dEdges.size() > 0) {
				Iterator edgeIt = dEdges.iterator();
				DirectedEdge dirEdge = (DirectedEdge) edgeIt.next();
				Comparable edgeLabel = dirEdge.label();
				DirectedEdge partner = null;
				while (edgeIt.hasNext()) {
					DirectedEdge candidate = (DirectedEdge) edgeIt.next();
					// Labels are matched with compareTo returning 0, not with equals.
					if (candidate.label().compareTo(edgeLabel) == 0) {
						partner = candidate;
						break;
					}
				}
				if (partner == null) continue;
				 	
				// Every mid node in this class is requested with the underlying edge's hash code
				// as the key, so repeated calls for one edge pass the same string.
				Node mid = dirEdge.midNode(dirEdge.edge().hashCode() + "");
				Node mid2 = partner.midNode(partner.edge().hashCode() + "");
				Edge edge = Edge.getEdge(mid, mid2);
				edge.setLabel(edgeLabel);
				
				result.add(mid);
				result.add(mid2);
				result.add(edge);
				
				dEdges.remove(partner);
				dEdges.remove(dirEdge);
			}
		}
		
		// now deal with the edges which are outside...
		
		outside = outside.reverseFaceCycle();
		
		// outside was reassigned to the reversed cycle, so the indexOf lookups below search this
		// same reversed list.
		Vector directedEdges = outside.directedEdges;
		
		it = directedEdges.iterator();
		DirectedEdge first = null;
		int shiftRound = -1;
		while (it.hasNext()) {
			DirectedEdge dirEdge = (DirectedEdge) it.next();
			shiftRound++;
			// On the first pass first is still null, so the test succeeds at once: first becomes
			// the first edge and shiftRound stays 0.
			if (first == null || first.from().label1().containsAll(dirEdge.from().label1())) {
				first = dirEdge;
				break;
			}
		}
		
		Vector startsAtNull = new Vector();

		// startsAtNull receives every outer edge in order; the following loop meets first as its
		// very first element and stops without adding anything.
		it = directedEdges.iterator();
		while (it.hasNext()) {
			DirectedEdge dirEdge = (DirectedEdge) it.next();
			startsAtNull.add(dirEdge);
		}
		it = directedEdges.iterator();
		boolean foundFirst = false;
		while (!foundFirst) {
			DirectedEdge dirEdge = (DirectedEdge) it.next();
			if (dirEdge == first) {
				foundFirst = true;
				break;
			}
			startsAtNull.add(dirEdge);
		}
		
		// at least 0.2 step
		double stepSize = Math.max(1 - Math.cos(2 * Math.PI / circularised.nodes().size()), 0.2);
		
		// With 6 circle nodes the step is 1 - cos(60°) = 0.5; with 20 nodes it would be about
		// 0.049, so the 0.2 floor applies.
		double stepOut = stepSize;
		DirectedEdge firstDE = null;
		Comparable firstC = null;
		// Each round scans the remaining outer edges, joins each pair of consecutive edges with
		// equal labels by an outside path, and drops them after the scan, until none remain.
		while (startsAtNull.size() > 0) {
			Iterator nextIt = startsAtNull.iterator();
			Vector toBeRemoved = new Vector();
			
			DirectedEdge nextDE = null;
			Comparable nextC = null;
			
			while (nextIt.hasNext()) {
				//if get two same label one after the other then cut them...
				nextDE = (DirectedEdge) nextIt.next();
				nextC = nextDE.label();
				// No cut is possible here, so this edge becomes the candidate to compare with the
				// next one.
				if (firstC == null || nextC.compareTo(firstC) != 0) {
					//if no first or cannot cut between them then move on...
					firstC = nextC;
					firstDE = nextDE;
					continue;
				}
				//else there is a cut
				
				toBeRemoved.add(firstDE);
				toBeRemoved.add(nextDE);
				
				Node midNode = firstDE.midNode(firstDE.edge().hashCode() + "");
				//add a bit about stepOut	

				Comparable stepLabel = "stepOut " + stepOut + " " + midNode.label1().iterator().next();

				TreeSet labels = new TreeSet();
				labels.add(stepLabel);

				// Both indices are positions in the reversed outer list plus shiftRound, and each
				// one names a circle slot for getPosition; for firstDE at 2 and nextDE at 4, new
				// nodes go at slots 2, 3 and 4.
				int startIndex = outside.directedEdges.indexOf(firstDE) + shiftRound;
				int stopIndex = outside.directedEdges.indexOf(nextDE) + shiftRound;

				Vector nodeSequence = new Vector();

				for (int index=startIndex; index<=stopIndex; index++) {
					// Slots strictly between the ends keep the full stepOut for this round.
					double step = stepOut;
					boolean isNextToInsert = false;
					//if we are the first direct edge, then step in...
					if (index == startIndex) {
						// The first slot keeps the full stepOut only when firstDE's end node is
						// the first node in circularised order with its label1 and some parent
						// zone has exactly those contours. Otherwise it gets 0 (the plain
						// midpoint) when the path spans two slots, or is pulled in by two thirds
						// of stepSize: 0.4 - 0.1333 = 0.2667 for stepOut 0.4 and stepSize 0.2.
						Node endOfFirstDE = firstDE.to();
						Iterator nodeIt = circularised.nodes().iterator();
						boolean wasFirst = true;
						// The iteration order of circularised.nodes() decides which node counts as
						// the first one with a given label.
						while (nodeIt.hasNext()) {
							Node n = (Node) nodeIt.next();
							if (n == endOfFirstDE) break;
							//an earlier node carries the same label
							if (n.label1().equals(endOfFirstDE.label1())) {
								wasFirst = false;
								break;
							}
						}
						isNextToInsert = false;
						Iterator parentIt = parents.iterator();
						while (parentIt.hasNext()) {
							Zone parent = (Zone) parentIt.next();
							// A parent qualifies only when its whole set of containing contours
							// equals the node's label1.
							if (parent.getContainingContours().equals(endOfFirstDE.label1())) {
								isNextToInsert = true;
								break;
							}
						}
						if (wasFirst && isNextToInsert) {
							step = stepOut;
						} else {
							if (stopIndex == startIndex + 1) {
								step = 0;
							} else {
								step = stepOut - 2 * stepSize / 3;
							}
						}
					} else if (index == stopIndex) {
						//so we are the last one
						Node startOfNextDE = nextDE.from();
						// The last slot applies the same test to the node where nextDE starts.
						Iterator nodeIt = circularised.nodes().iterator();
						boolean wasFirst = true;
						while (nodeIt.hasNext()) {
							Node n = (Node) nodeIt.next();
							if (n == startOfNextDE) break;
							//an earlier node carries the same label
							if (n.label1().equals(startOfNextDE.label1())) {
								wasFirst = false;
								break;
							}
						}
						//we are the first node with such a group so we need to step OUT
						isNextToInsert = false;
						Iterator parentIt = parents.iterator();
						while (parentIt.hasNext()) {
							Zone parent = (Zone) parentIt.next();
							if (parent.getContainingContours().equals(startOfNextDE.label1())) {
								isNextToInsert = true;
								break;
							}
						}
						if (wasFirst && isNextToInsert) {
							step = stepOut;
						} else {
							if (stopIndex == startIndex + 1) {
								step = 0;
							} else {
								step = stepOut - stepSize * 2 / 3;
							}
						}
					}

					Position position = getPosition(index ,step);

					labels = new TreeSet();
					// The node is keyed by its step and slot, for example "0.4 3", and has an
					// empty second label set.
					labels.add(step + " " + index);
					Node addNode = Node.getNode(labels, new TreeSet());

					addNode.setPosition(position);
					nodeSequence.add(addNode);
				}

				Iterator addNIt = nodeSequence.iterator();
				// The chain runs from firstDE's mid node, through the new nodes in slot order, to
				// nextDE's mid node, and every link carries firstDE's label so that the whole
				// outside path belongs to one contour.
				Node addN = (Node) addNIt.next();

				Edge edge = Edge.getEdge(firstDE.midNode(firstDE.edge().hashCode() + ""), addN);
				edge.setLabel(firstDE.label());

				result.add(edge);
				result.add(addN);
				Node lastN = addN;

				while (addNIt.hasNext()) {
					addN = (Node) addNIt.next();

					edge = Edge.getEdge(lastN, addN);
					edge.setLabel(firstDE.label());

					result.add(edge);
					result.add(addN);
					lastN = addN;
				}
				edge = Edge.getEdge(lastN, nextDE.midNode(nextDE.edge().hashCode() + ""));
				edge.setLabel(firstDE.label());
				result.add(edge);
				// Clearing firstDE means a cut edge is not reused as the left half of another cut
				// in this scan.
				firstDE = null;
			}

			// Cut pairs leave only after the scan; the edges left over are compared again, one
			// ring further out.
			startsAtNull.removeAll(toBeRemoved);

			//move the next round further out
			stepOut += stepSize;
			firstDE = null;
			firstC = null;
		}

		return result;		
	
	}
	
	/**
	 * Builds the dual graph that makePolygonsNew converts into polygons, with the same pairing and
	 * stepping steps as dualise, so a change to those rules in one method leaves the two out of
	 * step unless both are changed.
	 */
	private static Graph dualiseNew(Graph circularised, Vector parents) {
		Vector faceCycles = FaceCycle.faceCycles(circularised);
		FaceCycle outside = null;
		Vector insideFaceCycles = new Vector();
		
		Iterator faceCycIt = faceCycles.iterator();
		while (faceCycIt.hasNext()) {
			FaceCycle faceCyc = (FaceCycle) faceCycIt.next();
			boolean isOutside = faceCyc.containsInsideAll(circularised.nodes());
			if (isOutside) {
				outside = faceCyc;
			} else {
				insideFaceCycles.add(faceCyc);
			}
		}
		
		Graph result = new Graph();
		
		Iterator it = insideFaceCycles.iterator();
		while (it.hasNext()) {
			FaceCycle fc = (FaceCycle) it.next();
			Vector dEdges = fc.directedEdges;
			// The loop ends only when every edge in this inner face has been paired and removed.
			while (dEdges.size() > 0) {
				Iterator edgeIt = dEdges.iterator();
				DirectedEdge dirEdge = (DirectedEdge) edgeIt.next();
				Comparable edgeLabel = dirEdge.label();
				DirectedEdge partner = null;
				while (edgeIt.hasNext()) {
					DirectedEdge candidate = (DirectedEdge) edgeIt.next();
					if (candidate.label().compareTo(edgeLabel) == 0) {
						partner = candidate;
						break;
					}
				}
				if (partner == null) continue;
				 	
				Node mid = dirEdge.midNode(dirEdge.edge().hashCode() + "");
				Node mid2 = partner.midNode(partner.edge().hashCode() + "");
				Edge edge = Edge.getEdge(mid, mid2);
				edge.setLabel(edgeLabel);
				
				result.add(mid);
				result.add(mid2);
				result.add(edge);
				
				dEdges.remove(partner);
				dEdges.remove(dirEdge);
			}
		}
		
		// now deal with the edges which are outside...
		
		outside = outside.reverseFaceCycle();
		
		Vector directedEdges = outside.directedEdges;
		
		it = directedEdges.iterator();
		DirectedEdge first = null;
		int shiftRound = -1;
		while (it.hasNext()) {
			DirectedEdge dirEdge = (DirectedEdge) it.next();
			shiftRound++;
			// As in dualise, a null first makes this test pass on the first edge, so shiftRound
			// ends at 0.
			if (first == null || first.from().label1().containsAll(dirEdge.from().label1())) {
				first = dirEdge;
				break;
			}
		}
		
		Vector startsAtNull = new Vector();

		it = directedEdges.iterator();
		while (it.hasNext()) {
			DirectedEdge dirEdge = (DirectedEdge) it.next();
			startsAtNull.add(dirEdge);
		}
		it = directedEdges.iterator();
		boolean foundFirst = false;
		while (!foundFirst) {
			DirectedEdge dirEdge = (DirectedEdge) it.next();
			if (dirEdge == first) {
				foundFirst = true;
				break;
			}
			startsAtNull.add(dirEdge);
		}
		
		// at least 0.2 step
		double stepSize = Math.max(1 - Math.cos(2 * Math.PI / circularised.nodes().size()), 0.2);
		
		double stepOut = stepSize;
		DirectedEdge firstDE = null;
		Comparable firstC = null;
		while (startsAtNull.size() > 0) {
			Iterator nextIt = startsAtNull.iterator();
			Vector toBeRemoved = new Vector();
			
			DirectedEdge nextDE = null;
			Comparable nextC = null;
			
			while (nextIt.hasNext()) {
				//if get two same label one after the other then cut them...
				nextDE = (DirectedEdge) nextIt.next();
				nextC = nextDE.label();
				if (firstC == null || nextC.compareTo(firstC) != 0) {
					//if no first or cannot cut between them then move on...
					firstC = nextC;
					firstDE = nextDE;
					continue;
				}
				//else there is a cut
				
				toBeRemoved.add(firstDE);
				toBeRemoved.add(nextDE);
				
				Node midNode = firstDE.midNode(firstDE.edge().hashCode() + "");
				//add a bit about stepOut	

				Comparable stepLabel = "stepOut " + stepOut + " " + midNode.label1().iterator().next();

				TreeSet labels = new TreeSet();
				labels.add(stepLabel);

				// indexOf finds the first equal element, so the slots come from where these edges
				// first occur in the reversed outer list.
				int startIndex = outside.directedEdges.indexOf(firstDE) + shiftRound;
				int stopIndex = outside.directedEdges.indexOf(nextDE) + shiftRound;

				Vector nodeSequence = new Vector();

				for (int index=startIndex; index<=stopIndex; index++) {
					double step = stepOut;
					boolean isNextToInsert = false;
					//if we are the first direct edge, then step in...
					if (index == startIndex) {
						Node endOfFirstDE = firstDE.to();
						Iterator nodeIt = circularised.nodes().iterator();
						boolean wasFirst = true;
						while (nodeIt.hasNext()) {
							Node n = (Node) nodeIt.next();
							if (n == endOfFirstDE) break;
							//an earlier node carries the same label
							if (n.label1().equals(endOfFirstDE.label1())) {
								wasFirst = false;
								break;
							}
						}
						isNextToInsert = false;
						Iterator parentIt = parents.iterator();
						while (parentIt.hasNext()) {
							Zone parent = (Zone) parentIt.next();
							if (parent.getContainingContours().equals(endOfFirstDE.label1())) {
								isNextToInsert = true;
								break;
							}
						}
						if (wasFirst && isNextToInsert) {
							step = stepOut;
						} else {
							// When the path spans exactly two slots, both ends fall back to step 0
							// unless their own test succeeds, and getPosition then returns the
							// bare midpoint.
							if (stopIndex == startIndex + 1) {
								step = 0;
							} else {
								step = stepOut - 2 * stepSize / 3;
							}
						}
					} else if (index == stopIndex) {
						//so we are the last one
						Node startOfNextDE = nextDE.from();
						Iterator nodeIt = circularised.nodes().iterator();
						boolean wasFirst = true;
						while (nodeIt.hasNext()) {
							Node n = (Node) nodeIt.next();
							if (n == startOfNextDE) break;
							//an earlier node carries the same label
							if (n.label1().equals(startOfNextDE.label1())) {
								wasFirst = false;
								break;
							}
						}
						//we are the first node with such a group so we need to step OUT
						isNextToInsert = false;
						Iterator parentIt = parents.iterator();
						while (parentIt.hasNext()) {
							Zone parent = (Zone) parentIt.next();
							if (parent.getContainingContours().equals(startOfNextDE.label1())) {
								isNextToInsert = true;
								break;
							}
						}
						if (wasFirst && isNextToInsert) {
							step = stepOut;
						} else {
							if (stopIndex == startIndex + 1) {
								step = 0;
							} else {
								step = stepOut - stepSize * 2 / 3;
							}
						}
					}

					// The step sets the distance from the origin, and the slot index sets the
					// direction, through getPosition.
					Position position = getPosition(index ,step);

					labels = new TreeSet();
					labels.add(step + " " + index);
					Node addNode = Node.getNode(labels, new TreeSet());

					addNode.setPosition(position);
					nodeSequence.add(addNode);
				}

				Iterator addNIt = nodeSequence.iterator();
				Node addN = (Node) addNIt.next();

				Edge edge = Edge.getEdge(firstDE.midNode(firstDE.edge().hashCode() + ""), addN);
				edge.setLabel(firstDE.label());

				result.add(edge);
				result.add(addN);
				Node lastN = addN;

				while (addNIt.hasNext()) {
					addN = (Node) addNIt.next();

					edge = Edge.getEdge(lastN, addN);
					edge.setLabel(firstDE.label());

					result.add(edge);
					result.add(addN);
					lastN = addN;
				}
				edge = Edge.getEdge(lastN, nextDE.midNode(nextDE.edge().hashCode() + ""));
				edge.setLabel(firstDE.label());
				result.add(edge);
				firstDE = null;
			}

			startsAtNull.removeAll(toBeRemoved);

			//move the next round further out
			stepOut += stepSize;
			firstDE = null;
			firstC = null;
		}

		return result;		
	
	}
	
	
	
	/**
	 * Returns an empty view for graphs of two nodes or fewer. Otherwise it circularises the graph,
	 * dualises it, turns each edge cycle of the dual into a polygon for its contour, and adds
	 * square holes for parent zones that appear in the result.
	 */
	public static AEDView makePolygonsNew (Graph oldg, Vector parents, String described) {
		if (oldg.nodes().size() <= 2) {
			return new AEDView(described, new TreeSet());
		}
		
		// Zones come from the original graph's nodes, before circularising.
		TreeSet zones = makeZonesFor(oldg.nodes());
		
		Graph circularised = Circulariser.circularise(oldg, parents);
		
		Graph g = dualiseNew(circularised, parents);
		
		AEDView result = new AEDView(described, zones);

		Node n;
		Iterator itr;
		double addIntX;
		double addIntY;
		double newAddIntX;
		double newAddIntY;
		// The edge set is cloned, so the removals while walking cycles leave g's own set
		// unchanged.
		TreeSet edgesCopy = (TreeSet) g.edges().clone();
		
		//walk each cycle of edges to build one polygon per cycle
		
		while (edgesCopy.size() > 0) {
			Edge edge = (Edge) edgesCopy.iterator().next();
			edgesCopy.remove(edge);
			
			Vector xsArray = new Vector();
			Vector ysArray = new Vector();
			itr = edge.ends().iterator();
			n = (Node) itr.next();
			addIntX = n.getPosition().getX();
			addIntY = n.getPosition().getY();
			xsArray.add(new Double(n.getPosition().getX()));
			ysArray.add(new Double(n.getPosition().getY()));
			Node firstN = n;
			n = (Node) itr.next();
			newAddIntX = n.getPosition().getX();
			newAddIntY = n.getPosition().getY();
			// A point equal to the previous one is skipped, so no zero-length sides are added.
			if (!(newAddIntX == addIntX && newAddIntY == addIntY)) {
				xsArray.add( new Double( newAddIntX ));
				ysArray.add( new Double( newAddIntY ));
				addIntX = newAddIntX;
				addIntY = newAddIntY;
			}
			boolean haveCompleted = false;
			while (!haveCompleted) {
				Iterator edgeIt = edgesCopy.iterator();
				boolean found = false;
				
				// Any remaining edge touching n is taken; when several do, the TreeSet's order
				// decides which one.
				while (edgeIt.hasNext()) {
					edge = (Edge) edgeIt.next();
					if (edge.ends().contains(n)) {
						found = true;
						break;
					}
				}
				if (!found) continue;
				
				// An edge that touches the starting node closes the cycle, and its far end is not
				// added again.
				if (edge.ends().contains(firstN)) {
					haveCompleted = true;
				} else {
					Iterator iends = edge.ends().iterator();
					Node nhere = (Node) iends.next();
					// The walk moves to the end of the edge that is not the current node.
					if (nhere.equals(n)) nhere = (Node) iends.next(); 
					newAddIntX = nhere.getPosition().getX();
					newAddIntY = nhere.getPosition().getY();
					if (!(newAddIntX == addIntX && newAddIntY == addIntY)) {
						xsArray.add( new Double( newAddIntX ));
						ysArray.add( new Double( newAddIntY ));
						addIntX = newAddIntX;
						addIntY = newAddIntY;
					}
					n = nhere;
				}
				edgesCopy.remove(edge);
			}
			// A closing point that repeats the first one is dropped from the front, because
			// Polygon closes the shape itself.
			if (xsArray.get(0).equals(xsArray.get(xsArray.size() - 1)) &&
			    ysArray.get(0).equals(ysArray.get(ysArray.size() - 1))) {
				xsArray.remove(0);
				ysArray.remove(0);
			}
			
			int[] xs = new int[xsArray.size()];
			int[] ys = new int[ysArray.size()];
			Iterator xIt = xsArray.iterator();
			Iterator yIt = ysArray.iterator();
			int index = 0;
			while (xIt.hasNext()) {
				// The casts truncate toward zero, so -3.7 becomes -3.
				xs[index] = (int) ((Double) xIt.next()).doubleValue();
				ys[index] = (int) ((Double) yIt.next()).doubleValue();
				index++;
			}
			Polygon polygon = new Polygon(xs, ys, xsArray.size());
			
			// The contour comes from the label of the last edge handled, which is the closing edge
			// of this cycle.
			result.add(polygon, (Contour) edge.label());
		}
		
		//place holes for the parent zones which occur in the result

		int posnCounter = 0;
		// Working on a clone leaves the caller's parents vector untouched.
		Vector parentsCopy = (Vector) parents.clone();
		
		Vector tmp = new Vector();
		Zone smallestZone = null;
		Iterator pIt = parentsCopy.iterator();
		while (pIt.hasNext()) {
			Zone z = (Zone) pIt.next();
			Vector resultZones = result.zones();
			boolean zoneIsHere = false;
			Iterator resultZoneIt = resultZones.iterator();
			while (resultZoneIt.hasNext()) {
				Zone z1 = (Zone) resultZoneIt.next();
				// Parents are matched by reference, so an equal but distinct Zone object does not
				// count as present.
				if (z1 == z) {
					zoneIsHere = true;
					break;
				}
			}
			if (!zoneIsHere) continue;
			
			tmp.add(z);
			if (smallestZone != null) {
				if (!smallestZone.getContainingContours().containsAll(z.getContainingContours()))
			     continue;
			}
			smallestZone = z;
		}
		parentsCopy = tmp;
		//smallestZone should now be the smallest Zone which has an occurrence in result zones
		
		while (parentsCopy.size() > 0) {
			pIt = parentsCopy.iterator();
			Zone z = (Zone) pIt.next();
			parentsCopy.remove(z);
			int numOccs = 1;
			Vector toBeRemoved = new Vector();
			Iterator pIt2 = parentsCopy.iterator();
			while(pIt2.hasNext()) {
				Zone z2 = (Zone) pIt2.next();
				if (z2 == z) {
					numOccs++;
					toBeRemoved.add(z2);
				}
			}
			parentsCopy.removeAll(toBeRemoved);
			//now we have a z and a number of occurrences to draw it in...
			
			//choose a node in circularised with the zone's contours and draw from that...
			int centrex = 0;
			int centrey = 0;
			Iterator circNodeIt = circularised.nodes().iterator();
			while (circNodeIt.hasNext()) {
				Node n1 = (Node) circNodeIt.next();
				//push the centre a little further out than the node
				if (n1.label1().equals(z.getContainingContours())) {
					// The centre is pushed 10% further from the origin than the first node with
					// the zone's contours; if no node matches, it stays at the origin.
					centrex = (int) (1.1 * n1.getPosition().getX());
					centrey = (int) (1.1 * n1.getPosition().getY());
					break;
				}
			}
			int numCirclePts = circularised.nodes().size();
			TreeSet uniqueParents = new TreeSet();
			uniqueParents.addAll(parentsCopy);
			// numStretched counts the distinct zones still waiting, using Zone's ordering in the
			// TreeSet.
			int numStretched = uniqueParents.size();
			
			double alpha = 2 * Math.PI / (numCirclePts + 2 * numStretched);
			// With 10 circle points and 1 zone waiting, alpha is 2π/12, 1 - cos is about 0.134,
			// and a fitted width of 500 gives a radius of 40.
			int radius = (int) (result.getFittedBoundingBox().width * (1 - Math.cos(alpha)) * 0.6);
			
			for (int holeCounter = 0; holeCounter < numOccs; holeCounter++) {
				// The holes form a horizontal row of squares of side radius/numOccs; for radius 60
				// and 3 copies, the sides are 20 and the left edges are centrex - 30, -10 and +10,
				// all at centrey - 10.
				int lowx = centrex - radius / 2 + holeCounter * (radius / numOccs);
				int lowy = centrey - radius / (2 * numOccs);
				result.add(new Rectangle(lowx, lowy, radius / numOccs, radius / numOccs), z);
			}
			posnCounter++;
		}
		return result;
	}

	/**
	 * Makes one Zone per node from its two label sets; the TreeSet keeps only one of any zones
	 * that compare equal.
	 */
	private static TreeSet makeZonesFor(TreeSet nodes) {
		//remove duplicate zones
		TreeSet zones = new TreeSet();
		Iterator nodeIt = nodes.iterator();
		while (nodeIt.hasNext()) {
			Node n = (Node) nodeIt.next();
			Vector labels1 = new Vector();
			Vector labels2 = new Vector();
			labels1.addAll(n.label1());
			labels2.addAll(n.label2());
			
			zones.add(Zone.getZone(labels1, labels2));
		}
		return zones;
	}
	
	
	// point between circle positions posNumber and posNumber + 1, pushed outwards by stepOut
	private static Position getPosition(int posNumber, double stepOut) {
		Position p1 = Circulariser.getPosition(posNumber);
		Position p2 = null;
		
		// A slot past the last circle position wraps to position 0, whether Circulariser signals
		// this by throwing or by returning null.
		try {
			p2 = Circulariser.getPosition(posNumber + 1);
		} catch (ArrayIndexOutOfBoundsException ex) {
			p2 = Circulariser.getPosition(0);
		}
		if (p2 == null) {
			p2 = Circulariser.getPosition(0);
		}
		
		double avx = (p1.getX() + p2.getX()) / 2;
		double avy = (p1.getY() + p2.getY()) / 2;
		
		double length = Math.sqrt(avx * avx + avy * avy);
		
		if (stepOut > 0) {
			// For a positive step, the midpoint's direction is scaled to SCALE * (1 + stepOut); a
			// step of 0.5 places the point at 1.5 * SCALE from the origin.
			return new Position((int) (avx / length * ConcreteDiagram.SCALE * (1 + stepOut)), (int) (avy / length * ConcreteDiagram.SCALE * (1 + stepOut)));
		}
		// For a step of zero or less, the raw midpoint is returned without scaling.
		return new Position(avx, avy);
	}
	
	/**
	 * Returns circle position posNumber pushed out along its own direction to 1000 * (1 +
	 * stepOut); the coordinates are truncated to ints before the length is taken.
	 */
	private static Position getPositionJustBefore(int posNumber, double stepOut) {
		Position p = Circulariser.getPosition(posNumber);
		
		int x = (int) p.getX();
		int y = (int) p.getY();
		double length = Math.sqrt(x * x + y * y);
		
		return new Position((int) (x / length * 1000 * (1 + stepOut)), (int) (y / length * 1000 * (1 + stepOut)));
		
	}
	
}
