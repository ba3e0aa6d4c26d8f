package rwd.rules.choicespec;

import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Utilities;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;

/**
 * Rewrites P and (Q or R) as (P and Q) or (P and R) inside a conjunction. Q is a proper, nonempty
 * subset of the disjuncts and R is the rest.
 */
public class RuleDistributeAndOverOr extends RuleWithChoice {


		private RuleDistributeAndOverOr() {
			super( "Pand(QorR)and... -> ((PandQ)or(PandR))and..." );
		}

		private static Rule example = null;

		public static Rule getRule() { 
			if (example == null) example = new RuleDistributeAndOverOr();
			return example;
		}

		public boolean isInvertible() { return true; }

		
		public boolean canApplyTo( Diagram d ) {

			if (!(d instanceof AndCompoundDiagram)) return false;
	
			AndCompoundDiagram acd = (AndCompoundDiagram)d;

			Vector children = acd.getChildren();

			for (int i=0; i<children.size(); ++i) {

				Diagram child = (Diagram) children.get(i);

				if (child instanceof OrCompoundDiagram) {

					OrCompoundDiagram orChild = (OrCompoundDiagram) child;

					// now we calculate the two things we need: 
					// a list of possible Ps,
					// and one of possible Qs

					// firstly possible Ps are all the other ands we can combine.

					Vector PCandidates = (Vector) children.clone();
					PCandidates.remove(orChild);

					// next possible sets of Qs, and later Rs are

					Vector orChildren = orChild.getChildren();
					int numOrChildren = orChildren.size();
					// Without this check, orChildren.get(0) below would fail on an or with no
					// children.
					if (numOrChildren == 0) continue; // avoid one case with empty kids below
					
					// these are all possible sets of Qs
					Vector QCandidates = Utilities.powerSet(orChildren);

					// now consider a particular part of the top-level or 
					// which must be in the Qs
					// (to avoid "losing" disjuncts from the or)

					// NB: assuming that the or has at least one kid
					Diagram qpart = (Diagram) orChildren.get(0); 
					Vector toRemove = new Vector();
					
					for (int j=0; j<QCandidates.size(); ++j) {
						Vector QCandidate = (Vector) QCandidates.get(j);
						// Dropping the empty and full subsets keeps both Q and R nonempty.
						// Requiring the first disjunct stops a split and its mirror image both
						// being listed. For example, with 3 disjuncts the 8 subsets reduce to 3.
						if (QCandidate.size() == 0
							||
							QCandidate.size() == numOrChildren
							||
							!QCandidate.contains(qpart)) {
							toRemove.add(QCandidate);
						}
					}
										
					QCandidates.removeAll(toRemove);

					// Returns true at the first pairing of a P with a Q subset. So this is true
					// exactly when some other conjunct exists and the or has at least 2 children.
					for (int j=0; j<PCandidates.size(); ++j) {
						
						Diagram P = (Diagram) PCandidates.get(j);
	
						for (int k=0; k<QCandidates.size(); ++k) {

							Vector Qchildren = (Vector) QCandidates.get(k);

							// if we get to here, we should have found.
														
							return true;
						}
					}

				}
			}

			// no more ways of matching. 
			return false;

		}		
	
		/**
		 * Each spec lists P, then the or child, then the chosen Q disjuncts. applyRule depends on
		 * this order.
		 */
		public Vector getApplicationPossibilities( Diagram d ) {

			Vector result = new Vector();

			if (!(d instanceof AndCompoundDiagram)) return result;
	
			AndCompoundDiagram acd = (AndCompoundDiagram)d;

			Vector children = acd.getChildren();

			for (int i=0; i<children.size(); ++i) {

				Diagram child = (Diagram) children.get(i);

				if (child instanceof OrCompoundDiagram) {

					OrCompoundDiagram orChild = (OrCompoundDiagram) child;

					// now we calculate the two things we need: 
					// a list of possible Ps,
					// and one of possible Qs

					// firstly possible Ps are all the other ands we can combine.

					Vector PCandidates = (Vector) children.clone();
					PCandidates.remove(orChild);

					// next possible sets of Qs, and later Rs are

					Vector orChildren = orChild.getChildren();
					int numOrChildren = orChildren.size();
					
					if (numOrChildren == 0) continue;
					
					// these are all possible sets of Qs
					Vector QCandidates = Utilities.powerSet(orChildren);

					// now consider a particular part of the top-level or 
					// which must be in the Qs
					// (to avoid "losing" disjuncts from the or)

					// NB: assuming that the or has at least one kid
					Diagram qpart = (Diagram) orChildren.get(0); 
					Vector toRemove = new Vector();
					
					for (int j=0; j<QCandidates.size(); ++j) {
						Vector QCandidate = (Vector) QCandidates.get(j);
						if (QCandidate.size() == 0
							||
							QCandidate.size() == numOrChildren
							||
							!QCandidate.contains(qpart)) {
							toRemove.add(QCandidate);
						}
					}
										
					QCandidates.removeAll(toRemove);

					for (int j=0; j<PCandidates.size(); ++j) {
						
						Diagram P = (Diagram) PCandidates.get(j);
	
						for (int k=0; k<QCandidates.size(); ++k) {

							Vector Qchildren = (Vector) QCandidates.get(k);
							
							// if we get to here, we should have found.
							
							Vector spec = new Vector();
							spec.add(P);
							spec.add(orChild);
							spec.addAll(Qchildren);
							
							result.add(new RuleAppliesToDiagramAndDiagrams(d,spec));
						}
					}

				}
			}

			return result;
		}

		/**
		 * Returns the first spec that getApplicationPossibilities would list, or null if there is
		 * none.
		 */
		public RuleApplicationSpec findApplicableSpec( Diagram d ) {

			if (!(d instanceof AndCompoundDiagram)) return null;
	
			AndCompoundDiagram acd = (AndCompoundDiagram)d;

			Vector children = acd.getChildren();

			for (int i=0; i<children.size(); ++i) {

				Diagram child = (Diagram) children.get(i);

				if (child instanceof OrCompoundDiagram) {

					OrCompoundDiagram orChild = (OrCompoundDiagram) child;

					// now we calculate the two things we need: 
					// a list of possible Ps,
					// and one of possible Qs

					// firstly possible Ps are all the other ands we can combine.

					Vector PCandidates = (Vector) children.clone();
					PCandidates.remove(orChild);

					// next possible sets of Qs, and later Rs are

					Vector orChildren = orChild.getChildren();
					int numOrChildren = orChildren.size();
					if (numOrChildren == 0) continue; // avoid an empty kids case below
					
					// these are all possible sets of Qs
					Vector QCandidates = Utilities.powerSet(orChildren);

					// now consider a particular part of the top-level or 
					// which must be in the Qs
					// (to avoid "losing" disjuncts from the or)
					
					// NB: assuming the or has at least one kid
					Diagram qpart = (Diagram) orChildren.get(0); 
					Vector toRemove = new Vector();

					for (int j=0; j<QCandidates.size(); ++j) {
						Vector QCandidate = (Vector) QCandidates.get(j);
						if (QCandidate.size() == 0
							||
							QCandidate.size() == numOrChildren
							||
							!QCandidate.contains(qpart)) {
							toRemove.add(QCandidate);
						}
					}
										
					QCandidates.removeAll(toRemove);

					for (int j=0; j<PCandidates.size(); ++j) {
						
						Diagram P = (Diagram) PCandidates.get(j);
	
						for (int k=0; k<QCandidates.size(); ++k) {

							Vector Qchildren = (Vector) QCandidates.get(k);
							
							// if we get to here, we should have found.
							
							Vector spec = new Vector();
							spec.add(P);
							spec.add(orChild);
							spec.addAll(Qchildren);
							
							return new RuleAppliesToDiagramAndDiagrams(d,spec);
						}
					}

				}
			}

			// no way to find.
			return null;

		}
		

		public Diagram applyRule( RuleApplicationSpec r ) {

			RuleAppliesToDiagramAndDiagrams rad =
						(RuleAppliesToDiagramAndDiagrams) r;

			AndCompoundDiagram acd = (AndCompoundDiagram) rad.d;
			
			// Clone first, so the removals below do not change the stored spec.
			Vector spec = (Vector) rad.others.clone();
			Diagram P = (Diagram) spec.get(0);
			CompoundDiagram orChild = (CompoundDiagram) spec.get(1);
			// remove takes out the first equal element. If P or the or child also appeared among
			// the Qs, the wrong copy could be removed.
			spec.remove(P);
			spec.remove(orChild);

			// the disjuncts from the old or which are not among the Qs:
			Vector rchildren = (Vector) orChild.getChildren().clone();
			// removeAll rather than remove to contend with repeats.
			rchildren.removeAll(spec);

			// now make the new (PandQ)or(PandR) diagram
			Vector PandQAL = new Vector();
			PandQAL.add(P);
			PandQAL.add(new OrCompoundDiagram(spec,"old"));
			Diagram PandQ = new AndCompoundDiagram(PandQAL,"PandQ");

			Vector PandRAL = new Vector();
			PandRAL.add(P);
			PandRAL.add(new OrCompoundDiagram(rchildren,"RC"));
			Diagram PandR = new AndCompoundDiagram(PandRAL,"PandR");

			Vector pqrChildren = new Vector();
			pqrChildren.add(PandQ);
			pqrChildren.add(PandR);
			Diagram PandQ_or_PandR = new OrCompoundDiagram(pqrChildren,"PandQ_or_PandR");

			// After the rewrite, P and the or child are replaced by the one new or diagram. For
			// example, 3 conjuncts become 2.
			Vector originalChildren = (Vector) acd.getChildren().clone();
			originalChildren.remove(P);
			originalChildren.remove(orChild);
			originalChildren.add(PandQ_or_PandR);
			
			// If only the new or remains, it is returned alone rather than wrapped in a one-child
			// conjunction.
			if (originalChildren.size() > 1)
				return new AndCompoundDiagram(originalChildren,"outcome");
			else 
				return (Diagram) originalChildren.get(0);
		}
}
