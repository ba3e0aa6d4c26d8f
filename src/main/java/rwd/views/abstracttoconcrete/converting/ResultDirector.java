/*
 * Chooses and builds the result for a unitary diagram from the size and structure of its maximal
 * dual graph. A single-zone diagram or a disconnected dual is settled at once, and a two-zone
 * diagram becomes one diamond around its contour. Larger diagrams are split into the blocks of a
 * block tree. Each block is drawn as a diamond when it has two nodes; otherwise it is planarised,
 * possibly shrunk, checked against its face-cycle word conditions, and dualised into polygons. Any
 * block that fails ends the whole call with the matching failure result, and blocks already added
 * are discarded.
 */
package rwd.views.abstracttoconcrete.converting;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.AEDView;
import rwd.views.graph.BlockGraph;
import rwd.views.graph.BlockTree;
import rwd.views.graph.FaceCycle;
import rwd.views.graph.Graph;
import rwd.views.graph.Node;
import rwd.views.graph.Planariser;

/**
 * Encapsulates the creation of the appropriate <tt>Result</tt>
 * depending on the abstract diagram passed to it.
 *
 * @see Result
 *
 */
public class ResultDirector {
	
	public Result makeResult(UnitaryDiagram ud) {
		if (ud.getNumZones() == 1) {
			return new EmptyAtomicResult();
		} else {
			Graph g=Graph.maxDual(ud);
			if (!g.passesConnectivity())
				return new FailsConnectivityResult(g.getConnectivityFix());
			if (ud.getNumZones() == 2) {
				Iterator i = ud.getCloneOfZoneSet().iterator();
				// Skips the first zone when no contour contains it, so the diamond is built around
				// the first contour of the zone lying inside one, with empty base sets.
				Zone z = (Zone) i.next();
				if (z.getContainingContours().size() == 0)
					z = (Zone) i.next();
				Contour c = (Contour)z.getContainingContours().iterator().next();
				return new Diamond(new TreeSet(), new TreeSet(),c);
			} else {
				BlockTree bt = new BlockTree(g);
				CompositeResult result = new CompositeResult(bt);
				Vector blocks = bt.top().getBlocks();
				for (Iterator i = blocks.iterator(); i.hasNext();) {
					BlockGraph bg = (BlockGraph) i.next();
					Graph gcomp = bg.graph();
					if (gcomp.nodes().size() == 2) {
						Iterator ii = gcomp.nodes().iterator();
						Node n1 = (Node) ii.next();
						Node n2 = (Node) ii.next();
						Contour c = null;
						TreeSet baseCContours;
						TreeSet baseEContours;
						// the contour is the one label the larger node has over the smaller
						if (n1.label1().containsAll(n2.label1())) {
							baseCContours = new TreeSet(n2.label1());
							baseEContours = new TreeSet(n1.label2());
							TreeSet singleton = (TreeSet) n1.label1().clone();
							singleton.removeAll(n2.label1());
							c = Contour.getContour((String) singleton.iterator().next());
						} else {
							baseCContours = new TreeSet(n1.label1());
							baseEContours = new TreeSet(n2.label2());
							TreeSet singleton = (TreeSet) n2.label1().clone();
							singleton.removeAll(n1.label1());
							c = Contour.getContour(singleton.iterator().next() + "");
						}
						Diamond d = new Diamond(baseCContours, baseEContours,
								c);
						result.add(d.getAEDV(), bg);
						continue;
					}		
					boolean didPlanariseOnce=false;
					boolean couldShrink=true;
					boolean hasPassedWordConditions=false;					
					// Repeats until a planarisation passes every face cycle's word conditions. A
					// failed planarisation triggers a shrink and a retry on the smaller graph;
					// once shrink returns null, couldShrink is false and the next failed attempt
					// reaches the break. A planarisation whose faces fail the word conditions
					// loops back to planarise again.
					while (!didPlanariseOnce || !hasPassedWordConditions) {
						boolean didPlanarise=Planariser.planariseAgainNew(gcomp);
						if (!didPlanarise&&couldShrink) {
							Graph shrunkGraph=gcomp.shrink();
							if (shrunkGraph!=null) { 
								gcomp=shrunkGraph;
								couldShrink=true; 
								continue;
							} else {
								couldShrink=false;
							}
						} else {
							if (didPlanarise) {
								didPlanariseOnce=true;
								Vector faceCycles = FaceCycle.faceCycles(gcomp);
								Iterator faceIt = faceCycles.iterator();
								hasPassedWordConditions=true;
								while (faceIt.hasNext()) {
									FaceCycle fc = (FaceCycle) faceIt.next();
									if (!fc.passesWordConditions()) {
										hasPassedWordConditions=false;
									}
								}
								continue;
							} 
						}
						break;
					}
					// If no planarisation ever succeeded, the word conditions were never checked
					// either, so the non-planar result is returned before the word-condition
					// result.
					if (!didPlanariseOnce) {				
						return new NonPlanarResult();				
					}
					if (!hasPassedWordConditions) {
						return new FailedWordResult();					
					}
					try {
						// The exception is caught here, and the diagram is printed in save form
						// before a failure result is returned.
						AEDView view=Dualiser.makePolygonsNew(gcomp,new Vector(),"no sensible description");
						result.add(view, bg);
					} catch (NullPointerException x) {
			            System.out.println("couldn't draw");
			            System.out.println(DiagramFileUser.toSaveString(ud));
			            return new NonPlanarResult();
					}
				}
				return result;
			}
		}
	}
		
	
	
}
