package rwd.rules.autoproof;

import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToContour;
import rwd.rules.application.RuleAppliesToDandDandD;
import rwd.rules.application.RuleAppliesToDiDiAL;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.application.RuleAppliesToSpider;
import rwd.rules.application.RuleAppliesToSpiderAndRegion;
import rwd.rules.application.RuleAppliesToZone;
import rwd.rules.application.RuleAppliesWithString;
import rwd.rules.choicespec.FalseWithAndRule;
import rwd.rules.choicespec.FalseWithOrRule;
import rwd.rules.choicespec.InvertRemoveNotRule;
import rwd.rules.choicespec.InvertShatterSpidersRule;
import rwd.rules.choicespec.InvertToDNFRule;
import rwd.rules.choicespec.RuleDeleteContourSimple;
import rwd.rules.choicespec.RuleDeleteShadedZone;
import rwd.rules.choicespec.RuleDeleteSpider;
import rwd.rules.choicespec.RuleDistributeAndOverOr;
import rwd.rules.choicespec.RuleDistributeMergeAnds;
import rwd.rules.choicespec.RuleExcludedMiddle;
import rwd.rules.choicespec.RuleIntroduceShadedZone;
import rwd.rules.choicespec.RuleJoinSpiders;
import rwd.rules.choicespec.RulePullNotsBackFromLeaves;
import rwd.rules.choicespec.RuleReverseExcludedMiddle;
import rwd.rules.choicespec.RuleReverseOrIdempotent;
import rwd.rules.choicespec.RuleSplitSpider;
import rwd.rules.choicespec.RuleUnshadeZone;
import rwd.rules.inputspec.RuleAddContour;
import rwd.rules.inputspec.RuleFalseImpliesAContradiction;
import rwd.rules.inputspec.RuleFalseImpliesAnything;
import rwd.rules.inputspec.RulePToPOrRubbish;
import rwd.rules.nospec.AndIdempotentRule;
import rwd.rules.nospec.InsertNotNotRule;
import rwd.rules.nospec.NotFalseIsTrueRule;
import rwd.rules.nospec.NotTrueIsFalseRule;
import rwd.rules.nospec.OrIdempotentRule;
import rwd.rules.nospec.RemoveNotNotRule;
import rwd.rules.nospec.RemoveNotRuleComplex;
import rwd.rules.nospec.RulePToPorF;
import rwd.rules.nospec.RulePushNotsToLeaves;
import rwd.rules.nospec.ShatterSpidersRule;
import rwd.rules.nospec.SimpleCombiningRule;
import rwd.rules.nospec.ToDNFRule;

/**
 * Builds the converse of a proof. Each forward step is undone by a rule that maps its result back
 * to its input, and each inverse is added in reverse order.
 */
public class ProofInverter {


	/**
	 * Given a proof that "lhs implies rhs", generated a proof that "rhs implies lhs", by
	 * inverting all the steps.
	 */
	public static Proof invertProof(Proof original) {
		
		// The inverted proof starts at the diagram the original proof ended on.
		Proof result = new Proof(original.getLastDiagram());

		// Moves the cursor to the last step so the loop below can walk the steps backwards.
		original.goToStart();
		while (original.goToNextStep()){};
		
		// On each pass, before is the diagram in front of the forward step and after is what that
		// step produced. Every inverse step must lead from after back to before.
		while (original.goBackAStep()) {
			Diagram before = original.getCurrentDiagram();
			Rule r = original.getImminentRule();
			RuleApplicationSpec ras = original.getImminentRuleApplicationSpec();
			Diagram partBefore = ras.d;
			Diagram after = original.getNextDiagram();
			
			
			// Coords locate the rewritten part within the whole diagram. The inverse is applied to
			// the part at the same coords in after. This assumes the forward rule left the path
			// above that part unchanged, except in the branches below that adjust for it.
			int[] coords = before.getCoords(partBefore);
			// A step on a part that is missing from its own diagram cannot be inverted, so the
			// process prints the step and exits.
			if (coords == null) {
				System.out.println("proof includes step on part not present1");
				System.out.print("rule "+r+" on ");
				System.out.print("part before: "+partBefore.hashCode()+"\n"+
									DiagramFileUser.toSaveString(partBefore));
				System.out.println("within whole: "+before.hashCode()+"\n"+
									DiagramFileUser.toSaveString(before));
				new IllegalArgumentException().printStackTrace();
				System.exit(0);
			}
			
			//switch on the type of the rule and inspect its spec
			try {
				//the inverse of adding a contour is deleting that contour
				RuleAddContour rac = (RuleAddContour) r;
				// Rule type is found by trial casts. Each failing cast throws ClassCastException
				// and falls through to the next candidate. Branch order matters only where a class
				// could match more than one cast.
				RuleAppliesWithString raws = (RuleAppliesWithString) ras;
				
				// The added contour must be removed from the part at the same position in after,
				// not from the part named in the spec.
				Diagram partAfter = after.getPartAt(coords);
				
				//construct the inverse: 
				//Step 1: delete contour:					
					Contour c = Contour.getContour(raws.s); 
					
					// The contour is resolved from the name held in the spec string.
					Rule rdc = RuleDeleteContourSimple.getRule();
					RuleAppliesToContour racSpec = new RuleAppliesToContour(partAfter, c);
					
					
					//check that deleting the contour gives us back what we had before
					if (rdc.applyRuleToPart(after, racSpec).equals(before)) {
					
						// Most branches record before as the step's result only after checking it
						// equals the recomputed result. The check turns a wrong inverse into an
						// exception rather than a broken proof.
						result.addStepAtEnd(rdc, racSpec, before);	
					}
					else {
						// Thrown when the inverse does not reproduce before. It is not a
						// ClassCastException, so it escapes every fallback and ends the inversion.
						throw new IllegalArgumentException();
					}
					
			}
			catch(ClassCastException e) {
				
				try {
					// the inverse of deleting a contour is adding a contour
					RuleDeleteContourSimple rdcs = (RuleDeleteContourSimple) r;
					// The forward spec names the contour; the add-contour inverse takes its name
					// and the part at the same position in after.
					RuleAppliesToContour rasc = (RuleAppliesToContour) ras;
					
					Diagram partAfter = after.getPartAt(coords);
					RuleAppliesWithString raws = new RuleAppliesWithString(partAfter, rasc.c.getLabel());
					
					Rule rac = RuleAddContour.getRule();
					
					//check we've done the inverse properly
					if (rac.applyRuleToPart(after, raws).equals(before)) {
						result.addStepAtEnd(rac, raws, before);
					}
					else  {
						throw new IllegalArgumentException();
					}
				}
				catch(ClassCastException e1) {
					
					try {
						// the inverse of introducing a shading is deleting it!
						RuleIntroduceShadedZone risz = (RuleIntroduceShadedZone) r;
						// A new spec is built so the delete-shaded-zone rule targets the part in
						// after, not the part in before.
						RuleAppliesToZone raz = (RuleAppliesToZone) ras;
						
						Diagram partAfter = after.getPartAt(coords);
						Zone z = raz.z;
						
						Rule rdsz = RuleDeleteShadedZone.getRule();
						raz = new RuleAppliesToZone(partAfter, z);
						
						//check we've done the inverse properly
						if (rdsz.applyRuleToPart(after, raz).equals(before)) {
							result.addStepAtEnd(rdsz, raz, before);
						}
						else {
							throw new IllegalArgumentException();
						}
					}
					catch(ClassCastException e2) {
				
						try {
							//the inverse of splitting a spider is joining it
							RuleSplitSpider rss = (RuleSplitSpider) r;
							// Splitting a spider turns one unitary part into a compound part with
							// two children. The join has to name those two children.
							RuleAppliesToSpiderAndRegion rasr = (RuleAppliesToSpiderAndRegion) ras;
							
							//when the parent of the split diagram is an or compound diagram,
							//the join is applied to the copy of that parent on the rhs of the proof
							Diagram parent = before.getParentOf(partBefore);
							// The split result is at coords when the split part does not sit
							// inside an or diagram, or has no parent at all. Its first two
							// children are joined.
							if (parent == null || (parent!=null && !(parent instanceof OrCompoundDiagram))) {
								//the split result itself sits at coords in after
								Diagram parentAfter = after.getPartAt(coords);
								//get the children of partAfter
								Diagram ud1 = (Diagram)((CompoundDiagram)parentAfter).getChildren().get(0);
								Diagram ud2 = (Diagram)((CompoundDiagram)parentAfter).getChildren().get(1);
								
								RuleApplicationSpec rddd = new RuleAppliesToDandDandD(parentAfter, ud1, ud2);
								Rule rjs = RuleJoinSpiders.getRule();
								
								if (rjs.applyRuleToPart(after, rddd).equals(before)) {
									result.addStepAtEnd(rjs, rddd, before);
								}
								else {
									throw new IllegalArgumentException();
								}
							}
							else {
								// If the parent is an or diagram, the two split halves appear as
								// siblings under the parent's copy in after. The join is applied
								// there.
								OrCompoundDiagram ocd = (OrCompoundDiagram) parent;
								int[] preParentCoords = before.getCoords(ocd);
								
								//apply the inverse rule to the diagram immediately above 
								//the split part on the rhs of the proof
								CompoundDiagram parentAfter = 
									(CompoundDiagram) after.getPartAt(preParentCoords);
								//make an rba like spec spec
								rasr.d = partBefore;
								// The split is replayed on the part from before to get the two
								// halves. Their copies are then found among the children of the
								// parent in after by matching with equals.
								Vector twoChildren = ((CompoundDiagram)rss.applyRule(rasr)).getChildren();
								
								//make sure the rule application we choose is on the spiders 
								//that are now in twoChildren
								//(we need to know which diagrams in after are copies of the 
								// the diagrams in twoChildren)
								boolean haveMatchedFirst = false;
								Diagram ud1 = (Diagram)twoChildren.get(0);
								Diagram child1 = null;
								
								boolean haveMatchedSecond = false;
								Diagram ud2 = (Diagram)twoChildren.get(1);
								Diagram child2 = null;
								
								// The flags make sure that two equal halves map to two different
								// children, not one child twice. If either half is not found, its
								// child stays null.
								for (int i=0; i<parentAfter.getChildren().size(); i++) {
									Diagram child = (Diagram)parentAfter.getChildren().get(i);
									if (child.equals(ud1) && !haveMatchedFirst) {
										
										child1 = child;
										haveMatchedFirst=true;
									}
									else if (child.equals(ud2) && !haveMatchedSecond) {
										child2 = child;
										haveMatchedSecond=true;
									}
								}
								
								RuleApplicationSpec rddd = new RuleAppliesToDandDandD(parentAfter, child1, child2);
								Rule rjs = RuleJoinSpiders.getRule();
								
								if (rjs.applyRuleToPart(after, rddd).equals(before)) {
									result.addStepAtEnd(rjs, rddd, before);
								}
								else {
									throw new IllegalArgumentException();
								}											
							}
							
							
						}
						catch(ClassCastException e3) {
							
							try {
								//the inverse of shatter spiders is the invert-shatter-spiders rule
								ShatterSpidersRule ssr = (ShatterSpidersRule) r;
								RuleAppliesToJustADiagram rajd = (RuleAppliesToJustADiagram) ras;
								// This inverse is specified by the whole before and after
								// diagrams, not by a part.
								RuleAppliesToDiagramAndDiagram radd = new RuleAppliesToDiagramAndDiagram(after, before);
								Rule issr = InvertShatterSpidersRule.getRule();
								
								Diagram parent = before.getParentOf(partBefore);
								
								if (issr.applyRuleToPart(after, radd).equals(before)) {
									result.addStepAtEnd(issr, radd, before);
								}
								else {
									throw new IllegalArgumentException();
								}
							}
							catch(ClassCastException e4) {
								
								try {
									//the inverse of ToDNF is the invert-to-DNF rule
									ToDNFRule ssr = (ToDNFRule) r;
									RuleAppliesToJustADiagram rajd = (RuleAppliesToJustADiagram) ras;
									// The same whole-diagram specification is used as for shatter
									// spiders.
									RuleAppliesToDiagramAndDiagram radd = new RuleAppliesToDiagramAndDiagram(after, before);
									Rule issr = InvertToDNFRule.getRule();
									
									Diagram parent = before.getParentOf(partBefore);
									
									if (issr.applyRuleToPart(after, radd).equals(before)) {
										result.addStepAtEnd(issr, radd, before);
									}
									else {
										throw new IllegalArgumentException();
									}
								}
								catch(ClassCastException e5) {
									
								try {
									//the inverse of distributeAndOverOr is:
									//merge the PandQOrPandR back into P and Q-or-R
									RuleDistributeAndOverOr rdaoo = (RuleDistributeAndOverOr) r;
									try {
										RuleAppliesToDiagramAndDiagrams radd = (RuleAppliesToDiagramAndDiagrams) ras;
										
										//the spec holds P, then the or diagram, then the parts of it forming Q
										Vector spec = (Vector) radd.others.clone();
										Diagram P = (Diagram)spec.get(0);
										CompoundDiagram orChild = (CompoundDiagram)spec.get(1);
										
										spec.remove(P);
										spec.remove(orChild);
										
										Vector rchildren = (Vector)orChild.getChildren().clone();
										// R is every disjunct of the or diagram that is not in Q.
										rchildren.removeAll(spec);
										
										
										Diagram Q = null;
										// A single disjunct is used as it is. Two or more are
										// wrapped in a new or diagram. An empty Q or R would make
										// get(0) throw.
										if (spec.size() > 1) {
											Q = new OrCompoundDiagram(spec, "Q");
										}
										else {
											Q = (Diagram) spec.get(0);
										}
										
										Diagram R = null;
										if (rchildren.size() > 1) {
											R = new OrCompoundDiagram(rchildren, "R");
										}
										else {
											R = (Diagram) rchildren.get(0);
										}
										Vector a = new Vector();
										a.add(P); a.add(Q);
										Diagram PandQ = new AndCompoundDiagram(a , "PandQ");
										a.clear();
										a.add(P); a.add(R);
										Diagram PandR = new AndCompoundDiagram(a, "PandR");
										
										a.clear();
										a.add(PandQ);
										a.add(PandR);
										// This rebuilds the shape the distribution produced, so
										// its copy can be found in after by equality.
										Diagram PandQorPandR = new OrCompoundDiagram(a, "(PandQ)or(PandR)");
										
										OrCompoundDiagram partAfter = null;
										
										
										// Counts the conjuncts P contributes. A unitary, false or
										// or-type P counts as one, and one more is added for the
										// Q-or-R conjunct. For example, an and P with 2 children
										// gives 3.
										int numChildren = 0;
										if (P instanceof UnitaryDiagram||
												P instanceof FalseDiagram||
												P instanceof OrCompoundDiagram) {
											numChildren = 1;
										}
										else {
											numChildren = ((CompoundDiagram)P).getChildren().size();
										}
										numChildren++;//we'll trim down one of the Q or R
										
										// If partBefore had exactly P's conjuncts plus Q-or-R, the
										// whole part was replaced. Under an or parent the result is
										// found at the trimmed coords; otherwise at coords in after.
										if (numChildren == ((CompoundDiagram)partBefore).getChildren().size()) {
											Diagram beforeParent = before.getParentOf(partBefore);
											if (beforeParent != null && beforeParent instanceof OrCompoundDiagram) {
												OrCompoundDiagram ocd = (OrCompoundDiagram)beforeParent;
												//trim the coords
												int[] partAfterCoords = new int[coords.length-1];
												for (int i=0; i<partAfterCoords.length; i++) {
													partAfterCoords[i] = coords[i];
												}
												partAfter = (OrCompoundDiagram)after.getPartAt(partAfterCoords);
											}
											
											else {
												partAfter = (OrCompoundDiagram)after.getPartAt(coords);
											}
										}
										else {
											
											// Otherwise partBefore had extra conjuncts. The
											// distributed or diagram is one of the children of the
											// part at coords in after.
											CompoundDiagram parentAfter = (CompoundDiagram) after.getPartAt(coords);
											
											for (int i=0; i<parentAfter.getChildren().size(); i++) {
												Diagram child = (Diagram)parentAfter.getChildren().get(i);
												if (child.equals(PandQorPandR)) {
													partAfter = (OrCompoundDiagram) child;
													break;
												}
											}
										}
										
										
										Diagram PandQChild = null;
										boolean hasMatchedPandQ = false;
										Diagram PandRChild = null;
										boolean hasMatchedPandR = false;
										
										// The flags make sure PandQ and PandR bind to different
										// children even when the two are equal.
										for (int i=0; i<partAfter.getChildren().size(); i++) {
											Diagram child = (Diagram)partAfter.getChildren().get(i);
											if (hasMatchedPandQ == false && child.equals(PandQ)) {
												
												PandQChild = child;
												hasMatchedPandQ=true;
											}
											else if (hasMatchedPandR == false && child.equals(PandR)) {
												PandRChild = child;
												hasMatchedPandR=true;
											}
										}
										a=new Vector();
										a.add(P);
										// The merge rule factors P back out of the matched PandQ
										// and PandR children.
										RuleAppliesToDiDiAL radda = new RuleAppliesToDiDiAL(partAfter, PandQChild, PandRChild, a);
										Rule rdma = RuleDistributeMergeAnds.getRule();
										
										if (!rdma.applyRuleToPart(after, radda).equals(before) ) {
											throw new IllegalArgumentException();
										}
										
										result.addStepAtEnd(rdma, radda, before);
									}
									catch(ClassCastException e6) {
										// A spec of an unexpected type is logged and ends the
										// inversion.
										System.out.println("class cast problem in rule inversion");
										e6.printStackTrace();
										throw new IllegalArgumentException();
									}
								}
								catch(ClassCastException e6) {
										
										
								try {
									//the inverse of simple combining is to duplicate the combined
									//diagram and then strip each copy down to the original parts
									SimpleCombiningRule scr = (SimpleCombiningRule) r;
									Diagram partAfter = after.getPartAt(coords);
									
									// If combining gave false, the inverse derives the original
									// conjunction from that false.
									if (partAfter instanceof FalseDiagram) {
										//a false result is inverted with false-implies-a-contradiction
										RuleAppliesToDiagramAndDiagram radd = new RuleAppliesToDiagramAndDiagram(partAfter, partBefore);
										Rule rule = RuleFalseImpliesAContradiction.getRule();
										
										if (rule.applyRuleToPart(after, radd).equals(before)) {
											result.addStepAtEnd(rule, radd, before);
										}
										else {
											throw new IllegalArgumentException();
										}										
									}
									else {
									
										//duplicate the combined diagram as many times as there were
										//children in before, adding each duplication as a proof step,
										//then delete shaded zones and spiders from each copy until it
										//looks like the corresponding child of before
										int n = ((CompoundDiagram)partBefore).getChildren().size();//how many dupes do we need?
	
										RuleAppliesToJustADiagram rajd = new RuleAppliesToJustADiagram(partAfter);
										
										//add each of those diagrams to the proof
										Rule air = AndIdempotentRule.getRule();
										// The first duplication turns the combined diagram into an
										// and of two copies placed at coords.
										Diagram nextStep = air.applyRuleToPart(after, rajd);
										result.addStepAtEnd(air, rajd, nextStep);
										
										int[] newCoords = new int[coords.length+1];
										//copy contents of coords into newcoords
										for (int i=0; i<newCoords.length-1; i++) {
											newCoords[i] = coords[i];
										}
										//further duplicates are made from the first child
										newCoords[newCoords.length-1] = 0;
										
										for (int i=1; i<n-1; i++) {
											Diagram newPart = nextStep.getPartAt(newCoords);
	
											//duplicate again
											rajd = new RuleAppliesToJustADiagram(newPart);
											nextStep = air.applyRuleToPart(nextStep, rajd);											
											result.addStepAtEnd(air, rajd, nextStep);										
										}

										//now we have enough diagram copies, alter each of them
										//to get what they need to be in before
										for (int i=0; i<n; i++) {
											// Copy i is compared with child i of the original
											// conjunction at the same coords. This relies on
											// before having the same shape at newCoords.
											newCoords[newCoords.length-1] = i;//get coords of this "duplicate"
											UnitaryDiagram duplicate = (UnitaryDiagram) nextStep.getPartAt(newCoords);
											
											//get the corresponding diagram from BEFORE
											UnitaryDiagram target = (UnitaryDiagram) before.getPartAt(newCoords);
											
											// A copy that already matches its target is left as
											// it is, and the loop moves on to the next copy.
											if (!duplicate.equals(target)) {
											
												//eliminate shaded zones and spiders from the duplicate
												//to get it looking like the target
												
												//eliminate shaded zones
												Vector shadedZonesInDuplicate = 
													duplicate.getCloneOfShadedZones();
												
												Vector shadedZonesInTarget =
													target.getCloneOfShadedZones();
												
												// Shaded zones are removed one at a time until the
												// copy has no more than the target. The copy is
												// re-read after each step because rule results are
												// new diagrams.
												while (shadedZonesInDuplicate.size()
														> shadedZonesInTarget.size()) {
													
													//compute a zone that doesn't appear in the target
													Vector szidCopy = (Vector)shadedZonesInDuplicate.clone();
													szidCopy.removeAll(shadedZonesInTarget);
													
													try {
														Zone z = (Zone)szidCopy.get(0);
														RuleAppliesToZone raz = new RuleAppliesToZone(duplicate, z);
														//if the target contains this zone we'll unshade it
														//otherwise delete the shaded zone
														Rule rule = null;
														// A zone that exists in the target but is not shaded
														// there is unshaded. Any other zone is deleted.
														if (target.getCloneOfZoneSet().contains(z)) {
															rule = RuleUnshadeZone.getRule();
														}
														else {
															rule = RuleDeleteShadedZone.getRule();
														}
														
														
														nextStep = rule.applyRuleToPart(nextStep, raz);
														result.addStepAtEnd(rule, raz, nextStep);

														duplicate = (UnitaryDiagram) nextStep.getPartAt(newCoords);
														shadedZonesInDuplicate = 
															duplicate.getCloneOfShadedZones();
													}												
													catch (IndexOutOfBoundsException x) {
														System.out.println("problem with szid");
														System.exit(0);
													}
												}
												
												//eliminate spiders
												Vector spidersInDuplicate = duplicate.getSpiders();
												
												Vector spidersInTarget = target.getSpiders();
												
												
												// Spiders are deleted one at a time until the copy
												// has no more than the target.
												while (spidersInDuplicate.size() >
														spidersInTarget.size()) {
													
														//leave out the duplicate's spiders that have
														//a matching spider in the target
														Vector rhsCopy = (Vector)spidersInDuplicate.clone();
														Vector lhsCopy = (Vector)spidersInTarget.clone();
														
														// A duplicate spider is kept when a target spider
														// has the same habitat, compared as sets. Each
														// target spider pairs with at most one duplicate
														// spider. The index steps back after each removal
														// so no element is skipped.
														for (int ii=0; ii<rhsCopy.size(); ii++) {
															Spider rhsSpider = (Spider)rhsCopy.get(ii);
															Vector rhsH = rhsSpider.getHabitat();
															
															for (int j=0; j<lhsCopy.size(); j++) {
																Spider lhsSpider = (Spider)lhsCopy.get(j);
																
															
																Vector lhsH = lhsSpider.getHabitat();
																
																if (rhsH.containsAll(lhsH) && lhsH.containsAll(rhsH)) {
																	//same habitat, so this spider is kept
																	lhsCopy.remove(lhsSpider);
																	rhsCopy.remove(rhsSpider);
																	ii--;
																	break;
																}
																
															}
														}
														
														//arbitrarily pick one of the remaining duplicate
														//spiders
														Spider s = (Spider)rhsCopy.get(0);

														//delete spider s
														RuleAppliesToSpider rasp =
															new RuleAppliesToSpider(duplicate, s);
														Rule rds = RuleDeleteSpider.getRule();
												
														nextStep = rds.applyRuleToPart(nextStep, rasp);
														result.addStepAtEnd(rds, rasp, nextStep);

														
														duplicate = (UnitaryDiagram) nextStep.getPartAt(newCoords);
														spidersInDuplicate = duplicate.getSpiders();
														//and repeat while we've still got too many spiders
													}
												
											}
											else {
												continue;
											}
											
										}
										
									}
									
								}
								catch (ClassCastException e7) {
									
									try {
										//the inverse of false-with-or is to introduce "P or F"
										//once for each false that was removed
										FalseWithOrRule fwor = (FalseWithOrRule) r;
										// others lists the false disjuncts that were removed. One
										// "P or F" step is added back for each.
										RuleAppliesToDiagramAndDiagrams radd = (RuleAppliesToDiagramAndDiagrams) ras;
										
										// If only one disjunct survived, the forward rule replaced
										// the or part with that disjunct, which rose into its
										// parent. The coords must then point to that disjunct's
										// copy in after.
										if (((OrCompoundDiagram)partBefore).getChildren().size() ==1+radd.others.size()&&
												coords.length > 0) {
											//only one child remained, so it has risen into the parent
											
											//find the coords of the parent of the risen one
											int[] reducedCoords = new int[coords.length-1];
											for (int i=0; i<reducedCoords.length; i++) {
												reducedCoords[i] = coords[i];
											}
											CompoundDiagram parentOfRisenOne = (CompoundDiagram)after.getPartAt(reducedCoords);
											// The forward rule is replayed to get the surviving
											// disjunct. Its match among the parent's children
											// gives the new coords. If equal children exist, the
											// last match wins.
											Diagram cloneOfRisenOne = fwor.applyRule(radd);
										
											
											//now update coords
											for (int i=0; i<parentOfRisenOne.getChildren().size(); i++) {
												Diagram child = (Diagram) parentOfRisenOne.getChildren().get(i);
												if (child.equals(cloneOfRisenOne)) {
													coords = after.getCoords(child);
												}
											}
											
										}
										Diagram goFrom = after;
										Rule r2 = new RulePToPorF();
												
										// Each step rewraps the part at coords, so the coords must
										// still address it after every step.
										for (int i=0; i<radd.others.size(); i++) {
											Diagram part = goFrom.getPartAt(coords);
											RuleAppliesToJustADiagram rajd = new RuleAppliesToJustADiagram(part);
											goFrom = r2.applyRuleToPart(goFrom , rajd);
											
											result.addStepAtEnd(r2, rajd, goFrom);
										}
										

									}
									catch (ClassCastException e8) {
										
										try {
										//the inverse of false-with-and is false-implies-anything,
										//once for each false in the spec

										FalseWithAndRule fwor = (FalseWithAndRule) r;
										// This has the same structure as false-with-or. others
										// holds the false conjuncts that were removed, and one
										// false-implies-anything step is added for each.
										RuleAppliesToDiagramAndDiagrams radds = (RuleAppliesToDiagramAndDiagrams) ras;

										AndCompoundDiagram acd =
											(AndCompoundDiagram)partBefore;
										
										for (int i=0; i<radds.others.size(); i++) {
										}
										
										if (acd.getChildren().size() ==1+radds.others.size()&&
												coords.length > 0) {
											//only one child remained, so it has risen into the parent
											
											//find the coords of the parent of the risen one
											int[] reducedCoords = new int[coords.length-1];
											for (int i=0; i<reducedCoords.length; i++) {
												reducedCoords[i] = coords[i];
											}
											CompoundDiagram parentOfRisenOne = (CompoundDiagram)after.getPartAt(reducedCoords);
											Diagram cloneOfRisenOne = fwor.applyRule(radds);
										
											
											//now update coords
											for (int i=0; i<parentOfRisenOne.getChildren().size(); i++) {
												Diagram child = (Diagram) parentOfRisenOne.getChildren().get(i);
												if (child.equals(cloneOfRisenOne)) {
													coords = after.getCoords(child);
												}
											}
											
										}
										Diagram goFrom = after;
										Rule r2 = RuleFalseImpliesAnything.getRule();
												
										for (int i=0; i<radds.others.size(); i++) {
											// The false is either the part itself or a false child
											// of the part. If none is found, f stays null and the
											// error is only printed.
											Diagram part = goFrom.getPartAt(coords);
										
											FalseDiagram f = (FalseDiagram)null;
											if (!(part instanceof FalseDiagram)) {
												Vector parts = ((CompoundDiagram)part).getChildren();
												for (int ti=0; ti<parts.size(); ti++) {
													Diagram other = (Diagram)parts.get(ti);
													if (other instanceof FalseDiagram) {
														f = (FalseDiagram)other;
														break;
													}
												}
												if (f==null) {
													System.out.println("radds.others had no falses - error!!");
												}
											}
											else {
												f = (FalseDiagram)part;
											}
											//compute the anything'
											Vector anythingComponents = new Vector();
											anythingComponents.add(f.getClone());
											for (int it=0; it<acd.getChildren().size(); it++) {
												Diagram anythingCandidate =
													(Diagram) acd.getChildren().get(it);
												if (!radds.others.contains(anythingCandidate)) {
													anythingComponents.add(anythingCandidate);
												}
											}
											Diagram anything = new AndCompoundDiagram(anythingComponents, "a");
											
											RuleAppliesToDiagramAndDiagram radd = new RuleAppliesToDiagramAndDiagram(f, anything);
											goFrom = r2.applyRuleToPart(goFrom , radd);
											
											// Intermediate results are recorded as they are. The
											// final one is recorded as before when it matches. A
											// mismatch is not rejected here.
											if (goFrom.equals(before)) {
												result.addStepAtEnd(r2, radd, before);
											}
											else {
												result.addStepAtEnd(r2, radd, goFrom);
											}
										}

										}
										catch(ClassCastException e9) {
											try {
												//The inverse of reverse-OR-idempotent is to introduce a copy of a diagram
												//as a direct child of the "parent of multiple copies"
												RuleReverseOrIdempotent rroi = (RuleReverseOrIdempotent) r;
												RuleAppliesToDiagramAndDiagrams radd = (RuleAppliesToDiagramAndDiagrams) ras;
												
												
												OrCompoundDiagram ocd = (OrCompoundDiagram) partBefore;
												Diagram partAfter = null;
												Diagram p = (Diagram)radd.others.get(0);//the copy
												// If the or part had more children than the copies
												// listed, the merged copy is one child of the part
												// in after. Otherwise the merged copy replaced the
												// whole part.
												if (ocd.getChildren().size() != radd.others.size()) {
													//the copy is one of the children of the part in after
													CompoundDiagram parent = (CompoundDiagram) after.getPartAt(coords);
													Vector children = parent.getChildren();
													for (int i=0; i<children.size(); i++) {
														Diagram child = (Diagram) children.get(i);
														if (child.equals(p)) {
															partAfter = child;
															break;
														}
													}
												}
												else {
													//here the copy is the part itself
													partAfter = after.getPartAt(coords);
												}
												
												Diagram goFrom = after;
												Rule r2 = RulePToPOrRubbish.getRule();
																		
												// For k listed copies, k-1 "P to P or P" steps
												// rebuild them. Each later step takes a copy of p
												// from the part at coords.
												for (int i=0; i<radd.others.size()-1; i++) {
													Diagram part = null;
													if (i!=0) {
														//find the copy of p rising from the parent
														CompoundDiagram parent = (CompoundDiagram) goFrom.getPartAt(coords);
														Vector children = parent.getChildren();
														for (int ii=0; ii<children.size(); ii++) {
															Diagram child = (Diagram)children.get(ii);
															if (child.equals(p)) {
																part = child;
																break;
															}
														}
													}
													else {
														part = partAfter;
													}
													RuleAppliesToDiagramAndDiagram radd2 = new RuleAppliesToDiagramAndDiagram(part, part);
													goFrom = r2.applyRuleToPart(goFrom , radd2);
												
													result.addStepAtEnd(r2, radd2, goFrom);
												}
											}
											catch(ClassCastException e10) {
												
										try {
											//the inverse of excluded middle is reverse excluded middle
											RuleExcludedMiddle rem = (RuleExcludedMiddle) r;
											RuleAppliesToZone raz = (RuleAppliesToZone) ras;
											
											//if excluded middle was applied to a child of an or compound diagram
											//the inverse applies to the copy of that parent in after,
											//otherwise to the part itself
											
											Diagram firstD = null;
											
											Diagram beforeParent = before.getParentOf(partBefore);
											// The cast acts as a test: only an or parent leads to
											// the trimmed coords. A null parent passes the cast.
											// At the top level, empty coords make the array size
											// -1, and the second catch handles that.
											try {
												OrCompoundDiagram ocd = (OrCompoundDiagram) beforeParent;
											
												//need to know the coords in "after" of the
												//diagram to which we'll be applying the rule to get
												//to before 
												int[] reducedCoords = new int[coords.length-1];
												for (int i=0; i<reducedCoords.length; i++) {
													reducedCoords[i] = coords[i];
												}
												firstD = after.getPartAt(reducedCoords);
											}
											catch(ClassCastException x) {
												firstD = after.getPartAt(coords);
											}
											catch(NegativeArraySizeException x) {
												firstD = after.getPartAt(coords);
												
											}
											// Excluded middle is replayed to get its two result
											// children, which are then matched to their copies in
											// the or part in after.
											Diagram outcome = rem.applyRule(raz);
											
											Vector children = ((OrCompoundDiagram)outcome).getChildren();
											Diagram child1 = (Diagram) children.get(0);
											Diagram child2 = (Diagram) children.get(1);
											
											children = ((OrCompoundDiagram) firstD).getChildren();
											
											boolean matched1st = false;
											boolean matched2nd = false;
											for (int i=0; i<children.size(); i++) {
												Diagram child = (Diagram) children.get(i);
												if (!matched1st && child.equals(child1)) {
													child1 = child;
													matched1st=true;
												}
												else if (!matched2nd && child.equals(child2)) {
													child2 = child;
													matched2nd=true;
												}
											}
											
											// The two matched children are passed in swapped
											// order.
											RuleAppliesToDandDandD raddd = new RuleAppliesToDandDandD(firstD, child2, child1);//switch the two children
											Rule rule = RuleReverseExcludedMiddle.getRule();
											
											if (!rule.applyRuleToPart(after, raddd).equals(before)) {
												throw new IllegalArgumentException();
											}
											
											result.addStepAtEnd(rule, raddd, before);
											
										}
										catch(ClassCastException e11) {
													
										try {
											//if the forwards rule was reverse ex. mid then its inverse is ex.mid
											RuleReverseExcludedMiddle rrem = (RuleReverseExcludedMiddle) r;
											RuleAppliesToDandDandD raddd = (RuleAppliesToDandDandD) ras;
											
											Diagram partToApplyInverseTo = null;
											
											UnitaryDiagram d1 = (UnitaryDiagram) raddd.other1;
											UnitaryDiagram d2 = (UnitaryDiagram) raddd.other2;
						
											
											// More than two disjuncts means the pair was merged
											// into one child of the part in after. That merged
											// child is rebuilt from d1 and d2 to find its copy.
											if (((OrCompoundDiagram) partBefore).getChildren().size() > 2){
												//apply to the merged diagram that is a child of the part in after
												Diagram parentRhs = after.getPartAt(coords);
												Vector pAndQ = new Vector();
												pAndQ.add(d1); pAndQ.add(d2);
												OrCompoundDiagram ocd = new OrCompoundDiagram(pAndQ, "whatever");
												
												RuleAppliesToDandDandD raddd2= new RuleAppliesToDandDandD(ocd, d1, d2);
												Diagram PQMerged = RuleReverseExcludedMiddle.getRule().applyRule(raddd2);
												
												//find the copy of PQMerged in parentRHS								
												for (int i=0; i < ((CompoundDiagram)parentRhs).getChildren().size();
													 i++) {
													Diagram rhsChild = (Diagram) ((CompoundDiagram)parentRhs).getChildren().get(i);
													if (rhsChild.equals(PQMerged)) {
														partToApplyInverseTo = rhsChild;
														break;
													}
												}
												
											}
											else {
												//the merged diagram is the part itself
												partToApplyInverseTo = after.getPartAt(coords);
											}
											
											Zone zoneToApplyInverseTo = null;
											
											Iterator zi = d1.getZoneIterator();
											
											// Excluded middle is applied again to the first zone
											// shaded in exactly one of the two diagrams. If no
											// such zone exists, the zone stays null.
											while (zi.hasNext()) {
												Zone z = (Zone)zi.next();
												
												//iterate over zones until zone which is shaded in one
												//diagram but not other
												if (d1.containsShaded(z) && !(d2.containsShaded(z))
													|| !(d1.containsShaded(z)) && (d2.containsShaded(z))) {
													
												zoneToApplyInverseTo = z;
												break;												
												}
												
											}
											RuleAppliesToZone raz =
												new RuleAppliesToZone(partToApplyInverseTo, zoneToApplyInverseTo);
											
											Rule rule = RuleExcludedMiddle.getRule();
											
											if (!rule.applyRuleToPart(after, raz).equals(before)) {
												throw new IllegalArgumentException();
											}
											
											result.addStepAtEnd(rule, raz, before);
											
											
										}
										catch (ClassCastException e12) {	
											
											try {
												//if the forwards rule was p-to-p-or-rubbish with p as the rubbish
												//then its inverse is reverse or idempotent
												RulePToPOrRubbish rpToPOrPubbish = (RulePToPOrRubbish)r;
												RuleAppliesToDiagramAndDiagram radd = (RuleAppliesToDiagramAndDiagram)ras;
												
												Diagram partToApplyInverseTo = null;
												
												
												Diagram p = radd.d;
												Diagram rubbish = radd.other;
												// Only the case where the added disjunct equals p is
												// invertible here. Any other case rethrows
												// ClassCastException so the remaining rule checks
												// still run.
												if (p.equals(rubbish)) {
													//take the children of the parent of partBefore as others!
													Vector children = new Vector();
													// If the part sits under an or diagram, the two
													// equal copies are siblings in the parent's copy in
													// after. Only the first two matches are collected.
													if (coords.length > 0 && before.getParentOf(partBefore) instanceof OrCompoundDiagram) {
														int[] reducedCoords = new int[coords.length-1];
														for (int i=0; i<reducedCoords.length; i++) {
															reducedCoords[i] = coords[i];
														}
														partToApplyInverseTo = after.getPartAt(reducedCoords);
														Vector childrenMaybe = ((OrCompoundDiagram)partToApplyInverseTo).getChildren();
														
														for (int i=0; i<childrenMaybe.size(); i++) {
															Diagram childMaybe =
																(Diagram) childrenMaybe.get(i);
															if (childMaybe.equals(p)) {
																children.add(childMaybe);
																if (children.size()==2) {
																	break;
																}
															}
														}
														
														
													}
													else {
														partToApplyInverseTo = after.getPartAt(coords);
														children = ((CompoundDiagram)partToApplyInverseTo).getChildren();
													}
													
													//now this is a job for "reverse OR idempotent"
													RuleAppliesToDiagramAndDiagrams radds =
														new RuleAppliesToDiagramAndDiagrams(partToApplyInverseTo, children);
													Rule rule = RuleReverseOrIdempotent.getRule();
													
													if (rule.applyRuleToPart(after, radds).equals(before)) {
														result.addStepAtEnd(rule, radds, before);
													}
													else {
														throw new IllegalArgumentException();
													}
													
												}
												else {
													//not our type after all
													throw new ClassCastException();
												}
											}
											
											catch (ClassCastException e13) {
												
												try {
													//the inverse of remove not is invert remove not
													RemoveNotRuleComplex rnr = (RemoveNotRuleComplex)r;
													
													Diagram parent = before.getParentOf(partBefore);
													// Both branches add the same step on the parent from
													// before. parentAfter is not used, and the step is
													// not checked against before.
													if (parent != null && parent instanceof OrCompoundDiagram) {
														OrCompoundDiagram ocd = (OrCompoundDiagram)parent;
														int[] preParentCoords = before.getCoords(ocd);
														CompoundDiagram parentAfter = (CompoundDiagram) after.getPartAt(preParentCoords);
														
														result.addStepAtEnd(InvertRemoveNotRule.getRule(), new RuleAppliesToJustADiagram(parent), before);
													}
													else {
														result.addStepAtEnd(InvertRemoveNotRule.getRule(), new RuleAppliesToJustADiagram(parent), before);
													}									
												}
												catch(ClassCastException e14) {
													try {
														//the inverse of remove not not is insert not not
														RemoveNotNotRule rnnr = (RemoveNotNotRule)r;
														// Coords are recomputed here, and they equal the
														// earlier coords. These simple inverses are added
														// without checking the result.
														int[] coordsBefore = before.getCoords(partBefore);
														Diagram partAfter = after.getPartAt(coordsBefore);
														result.addStepAtEnd(InsertNotNotRule.getRule(), new RuleAppliesToJustADiagram(partAfter), before);
												
													}
													catch(ClassCastException e15) {
														try {
															InsertNotNotRule innr = (InsertNotNotRule)r;
															int[] coordsBefore = before.getCoords(partBefore);
															Diagram partAfter = after.getPartAt(coordsBefore);
															result.addStepAtEnd(RemoveNotNotRule.getRule(), new RuleAppliesToJustADiagram(partAfter), before);
													
														}
														catch(ClassCastException e16) {
															try {
																RulePushNotsToLeaves rptl = (RulePushNotsToLeaves)r;
																int[] coordsBefore = before.getCoords(partBefore);
																Diagram partAfter = after.getPartAt(coordsBefore);
																result.addStepAtEnd(RulePullNotsBackFromLeaves.getRule(), new RuleAppliesToJustADiagram(partAfter), before);
													
															}
															catch(ClassCastException e17) {
																try {
																	//the inverse of or idempotent is reverse or idempotent
																	OrIdempotentRule rnnr = (OrIdempotentRule)r;
																	int[] coordsBefore = before.getCoords(partBefore);
																	Diagram partAfter = after.getPartAt(coordsBefore);
																	result.addStepAtEnd(RuleReverseOrIdempotent.getRule(), new RuleAppliesToJustADiagram(partAfter), before);
															
																}
																catch(ClassCastException e18) {
																	//the inverse of not-true-is-false is not-false-is-true
																	try {
																		NotTrueIsFalseRule ntfr=(NotTrueIsFalseRule)r;
																		// This spec uses partBefore, not a part of after.
																		result.addStepAtEnd(NotFalseIsTrueRule.getRule(), new RuleAppliesToJustADiagram(partBefore),
																				before);																		
																	}
																	catch(ClassCastException e19) {
																		try {
																			//also the inverse of not-false-is-true is not true is false
																			NotFalseIsTrueRule nftr=(NotFalseIsTrueRule)r;
																			result.addStepAtEnd(NotTrueIsFalseRule.getRule(), new RuleAppliesToJustADiagram(partBefore),
																				before);		
																		}
																		catch(ClassCastException e20) {
																			//something totally unexpected has happened!
																			throw new IllegalArgumentException();																																					
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
										}
											}
										}
									}
								}
								}
							}
						}
					}
				}
			}
		}
		
		}
		// The result runs from the original's last diagram back to its first. A step that
		// cannot be inverted ends the inversion with an exception.
		return result;
	}
	

}
