package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.ProofManager;
import rwd.rules.NoProofException;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;
import rwd.rules.application.RuleAppliesToSpider;
import rwd.rules.application.RuleAppliesToZone;
import rwd.rules.choicespec.RuleDeleteShadedZone;
import rwd.rules.choicespec.RuleDeleteSpider;
import rwd.rules.choicespec.RuleExcludedMiddle;
import rwd.rules.choicespec.RuleIntroduceShadedZone;
import rwd.rules.choicespec.RuleReverseOrIdempotent;
import rwd.rules.choicespec.RuleUnshadeZone;
import rwd.rules.inputspec.RuleFalseImpliesAnything;
import rwd.rules.inputspec.RulePToPOrRubbish;

/***
 * Simple automatic proof generation between two spider diagrams.
 */

public class AutoProofWriterWorse {

	/**
	 * Writes a proof from premis to conclusion.
	 * @throws NoProofException if a part of the premis could not be matched to the conclusion
	 */
	
	public static Proof writeProof(Diagram premis, Diagram conclusion) throws NoProofException{
		
		// Every part of both diagrams is checked up front, since the fixing below only handles
		// unitary and or-compound shapes and rejects negation outright.
		Vector leaves = new Vector();
		leaves.addAll( premis.getParts() );
		leaves.addAll( conclusion.getParts() );
		
		for(int i=0;i<leaves.size();i++){
			Diagram leaf = (Diagram) leaves.get(i);
			if(leaf instanceof NotCompoundDiagram) throw new IllegalArgumentException();
		}
		
		Proof start = startToBetarised(premis, conclusion);
		// The tail is built forwards from the conclusion and then inverted, so both ends meet in
		// the same betarised, disjunctive form.
		Proof end = ProofInverter.invertProof( startToBetarised(conclusion,premis) );
		
		Diagram lhs = start.getLastDiagram();
		Diagram rhs = end.getFirstDiagram();
		
		Vector rhsParts = rhs.getUnitaryParts();
		// Only the first rhs part's contour set is used to enumerate zones; this relies on the
		// contour sets having been equalised across all parts already.
		UnitaryDiagram rhsUPart = (UnitaryDiagram)rhsParts.get(0);
		Vector rhsCs = null, zones = null;
		try{
			rhsCs = rhsUPart.getCloneOfContourSet();
		} catch (NullPointerException x){
			zones = new Vector();
		}
		
		if(zones == null) zones = UnitaryDiagram.allPossibleZones(rhsCs);
		
		// Row i is a zone and column j is an rhs part; a zone the part does not contain is
		// recorded as absent, unshaded, with zero spiders.
		int[][] rhsPresentZones = new int[zones.size()][rhsParts.size()];
		int[][] rhsShadedZones  = new int[zones.size()][rhsParts.size()];
		int[][] rhsSpiderCountZones = new int[zones.size()][rhsParts.size()];
		
		for(int i=0;i<zones.size();i++){
			Zone z = (Zone) zones.get(i);
			for(int j=0;j<rhsParts.size();j++){
				UnitaryDiagram rhsPart = (UnitaryDiagram)rhsParts.get(j);
				if( rhsPart.getCloneOfZoneSet().contains(z) ){
					rhsPresentZones[i][j] = 1;
					if( rhsPart.containsShaded(z) )
						rhsShadedZones[i][j] = 1;
					else
						rhsShadedZones[i][j] = 0;
					
					//count the number of spiders actually in the zone
					rhsSpiderCountZones[i][j] = 0;
					for(int k=0;k<rhsPart.getSpiders().size();k++){
						Spider s = (Spider)rhsPart.getSpiders().get(k);
						if(s.getHabitat().contains(z))
							rhsSpiderCountZones[i][j]++;
					}
				} else {
					rhsPresentZones[i][j] = 0;
					rhsShadedZones[i][j] = 0;
					rhsSpiderCountZones[i][j] = 0;
				}
			}
		}
		
		// For each zone, this holds the most spiders any rhs part has in it while shading it. For
		// example, counts 2 shaded and 3 unshaded give a value of 2.
		int[] maxNumSpidersInShadedZone = new int[zones.size()];
		
		for(int i=0;i<maxNumSpidersInShadedZone.length;i++) maxNumSpidersInShadedZone[i] = 0;
			
		for(int i=0;i<zones.size();i++){
			for(int j=0;j<rhsParts.size();j++){
				if(rhsSpiderCountZones[i][j] > maxNumSpidersInShadedZone[i] && rhsShadedZones[i][j] == 1){
					maxNumSpidersInShadedZone[i] = rhsSpiderCountZones[i][j];
				}
			}
		}
		
		Vector lhsParts;
		Rule rem, rfia, raz, rdsz, ruz, rds, rptprr, risz;
		RuleAppliesToZone razp;
		RuleAppliesToSpider rasp;
		RuleAppliesToDiagramAndDiagrams raddp;
		RuleAppliesToDiagramAndDiagram radp;
		
		// Excluded middle is applied to the first unshaded lhs zone holding no more spiders than
		// the shaded target, and then the scan restarts. The split changes the parts, so the old
		// list is stale. The loop ends only when no zone qualifies.
		REMStepLoop: while(true){
			lhsParts = lhs.getUnitaryParts();
			for(int i=0;i<zones.size();i++){
				Zone z = (Zone)zones.get(i);
				int targetToBeat = maxNumSpidersInShadedZone[i];
				for(int j=0;j<lhsParts.size();j++){
					UnitaryDiagram ud = (UnitaryDiagram)lhsParts.get(j);
					if(ud.getCloneOfZoneSet().contains(z) && !ud.containsShaded(z)){
						//count the number of spiders in z
						int num = 0;
						Vector spiders = ud.getSpiders();
						for(int k=0;k<spiders.size();k++){
							Spider s = (Spider)spiders.get(k);
							if( s.getHabitat().contains(z) )
								num++;
						}
						//check if the number is less than or equal to the target
						//and be on our way
						if(num <= targetToBeat){
							rem = RuleExcludedMiddle.getRule();
							raz = rem; //RuleAppliesToZone
							razp = new RuleAppliesToZone(ud, z);
							lhs = raz.applyRuleToPart(lhs, razp);
							start.addStepAtEnd(raz, razp, lhs);
							continue REMStepLoop;
						}
					}
				}
			}
			break; //we always make a RuleExcludedMiddle step if possible
		}
		
		lhsParts = lhs.getUnitaryParts();
		//we need to fix the lhsParts (add/delete shading/number of spiders) so that they match the rhsParts
		
		//we will start by finding out which rhsParts will map onto an lhsPart
		boolean[] haveMatchedOnto = new boolean[rhsParts.size()];
		for(int i=0;i<rhsParts.size();i++) haveMatchedOnto[i] = false;
		//and which lhsParts map onto an rhsPart that has already been matched
		boolean[] willBeDuplicate = new boolean[lhsParts.size()];
		for(int i=0;i<lhsParts.size();i++) willBeDuplicate[i] = false;
		
		
		//this is basically the main ``fixing goes from lhs to rhs'' part
		FixingLoop: for(int k=0;k<lhsParts.size();k++){
			// Each rule step rebuilds lhs, so the part is fetched afresh by index; the indices
			// stay valid because fixing never adds or removes parts.
			lhsParts = lhs.getUnitaryParts();
			UnitaryDiagram lhsPart = (UnitaryDiagram)lhsParts.get(k);
		
			if(lhsPart instanceof FalseDiagram){
				//look for a false rhsPart to match with
				for(int j=0;j<rhsParts.size();j++){
					UnitaryDiagram rhsPartTmp = (UnitaryDiagram)rhsParts.get(j);
					if(rhsPartTmp instanceof FalseDiagram){
						if(haveMatchedOnto[j]){
							willBeDuplicate[k] = true;
						} else {
							haveMatchedOnto[j] = true;
						}
						continue FixingLoop;
					}
				}
				//if not, then turn the false part into the first rhsPart (false->P rule)
				rfia = RuleFalseImpliesAnything.getRule();
				// If no false rhs part exists, the false part is turned into the first rhs part,
				// which therefore becomes its match.
				radp = new RuleAppliesToDiagramAndDiagram(lhsPart,
						(Diagram)rhsParts.get(0)); 
				int[] coords = lhs.getCoords(lhsPart);
				lhs = (UnitaryDiagram) rfia.applyRuleToPart(lhs, radp);
				lhsPart = (UnitaryDiagram) lhs.getPartAt(coords);
				start.addStepAtEnd(rfia, radp, lhs);
				
				if(haveMatchedOnto[0]){
					willBeDuplicate[k] = true;
				} else {
					haveMatchedOnto[0] = true;
				}
				continue FixingLoop;
			}
			
			int[] lhsPresentZones = new int[zones.size()];
			int[] lhsShadedZones  = new int[zones.size()];
			int[] lhsSpiderCountZones = new int[zones.size()];
			
			for(int i=0;i<zones.size();i++){
				Zone z = (Zone) zones.get(i);
				if( lhsPart.getCloneOfZoneSet().contains(z) ){
					lhsPresentZones[i] = 1;
					if( lhsPart.containsShaded(z) )
						lhsShadedZones[i] = 1;
					else
						lhsShadedZones[i] = 0;
					
					//count the number of spiders actually in the zone
					lhsSpiderCountZones[i] = 0;
					for(int l=0;l<lhsPart.getSpiders().size();l++){
						Spider s = (Spider)lhsPart.getSpiders().get(l);
						if(s.getHabitat().contains(z))
							lhsSpiderCountZones[i]++;
					}
				} else {
					lhsPresentZones[i] = 0;
					lhsShadedZones[i] = 0;
					lhsSpiderCountZones[i] = 0;
				}
			}
			
			for(int j=0;j<rhsParts.size();j++){
				//check : does the lhsPart map to the jth rhsPart
				
				//in each zone, either both must be empty or both not
				//a zone shaded in the rhsPart must be shaded in the lhsPart
				
				//for each zone, we must have at least as many spiders in the lhsPart zone
				//as we do in the rhsPart zone
				
				boolean good = true;
				
				innerloop: for(int i=0;i<zones.size();i++){
					// A zone counts as non-empty when it is unshaded and present, or shaded but
					// holding a spider. A shaded zone with no spiders, or an absent zone, counts
					// as empty.
					boolean rhsZoneNotEmpty = (rhsShadedZones[i][j]==1 && rhsSpiderCountZones[i][j]>0)
												|| (rhsShadedZones[i][j]==0 && rhsPresentZones[i][j]==1);
					boolean lhsZoneNotEmpty = (lhsShadedZones[i]==1 && lhsSpiderCountZones[i]>0)
												|| (lhsShadedZones[i]==0 && lhsPresentZones[i]==1);
					// An lhs part may only be reduced, so it fits an rhs part if emptiness agrees
					// zone by zone, it shades or lacks each zone the rhs shades, and it has at
					// least as many spiders in each zone.
					if(rhsZoneNotEmpty != lhsZoneNotEmpty 
							|| (rhsShadedZones[i][j] == 1 && lhsShadedZones[i]==0 && lhsPresentZones[i]==1)
							|| (rhsSpiderCountZones[i][j] > lhsSpiderCountZones[i])){
						good = false;
						break innerloop;
					}
					
				}
				
				if(good){
					//right, do it to the zones of the lhsPart
					
					for(int i=0;i<zones.size();i++){
						//in this case, we must make them the same, so just add/delete shading
						if( rhsShadedZones[i][j] == 1 && lhsPresentZones[i] == 0){
							risz = RuleIntroduceShadedZone.getRule();
							razp = new RuleAppliesToZone(lhsPart, (Zone)zones.get(i));
							// The part's coordinates are taken before applying the rule, so the
							// rebuilt part can be found again in the new lhs.
							int[] coords = lhs.getCoords(lhsPart);
							lhs = (UnitaryDiagram) risz.applyRuleToPart(lhs, razp);
							lhsPart = (UnitaryDiagram) lhs.getPartAt(coords);
							start.addStepAtEnd(risz, razp, lhs);
						} else if( rhsPresentZones[i][j] == 0 && lhsShadedZones[i] == 1){ //rhsShadedZones should be zero
							rdsz = RuleDeleteShadedZone.getRule();
							razp = new RuleAppliesToZone(lhsPart, (Zone)zones.get(i));
							int[] coords = lhs.getCoords(lhsPart);
							Diagram tmp = rdsz.applyRuleToPart(lhs, razp);
							lhs = tmp;
							lhsPart = (UnitaryDiagram) lhs.getPartAt(coords);
							start.addStepAtEnd(rdsz, razp, lhs);
						} else if(lhsShadedZones[i] == 1 && rhsShadedZones[i][j] == 0){
							ruz = RuleUnshadeZone.getRule();
							razp = new RuleAppliesToZone(lhsPart, (Zone)zones.get(i));
							int[] coords = lhs.getCoords(lhsPart);
							lhs = ruz.applyRuleToPart(lhs, razp);
							lhsPart = (UnitaryDiagram) lhs.getPartAt(coords);
							start.addStepAtEnd(ruz, razp, lhs);
						}
						
						
						//delete spiders in this zone until the count matches the rhsPart
						for(int l=rhsSpiderCountZones[i][j];l<lhsSpiderCountZones[i];l++){
							rds = RuleDeleteSpider.getRule();
							Spider s = null;
							for(int ll=0;ll<lhsPart.getSpiders().size();ll++){
								s = (Spider)lhsPart.getSpiders().get(ll);								
								if(s.getHabitat().contains(zones.get(i))) break;
							}
							rasp = new RuleAppliesToSpider(lhsPart, s);
							int[] coords = lhs.getCoords(lhsPart);
							lhs = rds.applyRuleToPart(lhs, rasp);
							lhsPart = (UnitaryDiagram) lhs.getPartAt(coords);
							start.addStepAtEnd(rds, rasp, lhs);
						}
						
					}
					
					if(haveMatchedOnto[j])
						willBeDuplicate[k] = true;
					else
						haveMatchedOnto[j] = true;
					continue FixingLoop;
				}
				
			} //for rhsParts
			
			// The first lhs part that no rhs part can absorb aborts the whole proof.
			throw new NoProofException(lhsPart); //didn't manage to fix this lhsPart
			
		} //for k whilst fixing
		
		//the last two main bits:
		//(1) remove the lhsParts marked in willBeDuplicate
		//(2) add the rhsParts that nothing has matched onto
		
		lhsParts = lhs.getUnitaryParts();
		
		Vector thingsToRemove = new Vector();
		// willBeDuplicate is indexed as the parts stood during fixing, which matches this list
		// because the part count did not change.
		for(int i=0;i<lhsParts.size();i++){ //remember lhsParts is now an updated copy
			if(willBeDuplicate[i]) thingsToRemove.add( lhsParts.get(i) );
		}
		
		Vector thingsToAdd = new Vector();
		for(int i=0;i<rhsParts.size();i++){
			if(!haveMatchedOnto[i]) thingsToAdd.add( rhsParts.get(i) );
		}
		
		//check: are any of the things to remove equal to anything that we want to add?
		//if so we could just not remove/add those
		Vector dontNeedToRemove = new Vector();
		Vector dontNeedToAdd = new Vector();
		
		for(int i=0;i<thingsToRemove.size();i++){
			UnitaryDiagram toRemove = (UnitaryDiagram) thingsToRemove.get(i);
			for(int j=0;j<thingsToAdd.size();j++){
				UnitaryDiagram toAdd = (UnitaryDiagram) thingsToAdd.get(j);
				// A part that would be removed and an equal part that would be added cancel out.
				// Each toAdd is used at most once, so two equal removals cannot both cancel
				// against one addition.
				if(toRemove.equals(toAdd) && !dontNeedToAdd.contains(toAdd)){
					dontNeedToRemove.add(toRemove);
					dontNeedToAdd.add(toAdd);
					break;
				}
			}
		}
		
		thingsToRemove.removeAll(dontNeedToRemove);
		thingsToAdd.removeAll(dontNeedToAdd);
		
		//now remove dupes
		for(int i=0;i<thingsToRemove.size();i++){
			UnitaryDiagram toRemove = (UnitaryDiagram) thingsToRemove.get(i);
			
			//should be an orcompound now
			//wanna find the first two instances of toRemove
			Vector children = new Vector();
			boolean hasFoundFirst = false;
			// Removal assumes lhs is an or-compound whose children include at least two copies of
			// toRemove; the first two copies found are passed to idempotence.
			FirstSearch: for(int j=0;j<((OrCompoundDiagram)lhs).getChildren().size();j++){
				UnitaryDiagram child = (UnitaryDiagram)( ((OrCompoundDiagram)lhs).getChildren().get(j) );
				if( child.equals(toRemove) ){
					children.add(child);
					if(hasFoundFirst)
						break FirstSearch;
					else
						hasFoundFirst = true;
				}
			}
			rdsz = RuleReverseOrIdempotent.getRule();
			raddp = new RuleAppliesToDiagramAndDiagrams(lhs,children);
			lhs = rdsz.applyRuleToPart(lhs, raddp);
			start.addStepAtEnd(rdsz, raddp, lhs);
		}
		
		//now add the unmatched rhsParts
		for(int i=0;i<thingsToAdd.size();i++){
			UnitaryDiagram toAdd = (UnitaryDiagram) thingsToAdd.get(i);
			
			rptprr = RulePToPOrRubbish.getRule();
			radp = new RuleAppliesToDiagramAndDiagram(lhs, toAdd);
			lhs = rptprr.applyRuleToPart(lhs, radp);
			start.addStepAtEnd(rptprr, radp, lhs);
		}
		
		// A null return here means the two halves did not meet at the same diagram.
		start = concatenateProofs(start,end);
		return start;
		
	}
	 
	private static Proof concatenateProofs(Proof p1, Proof p2){
		
		// Only the clone is changed. p1 and p2 have their step cursors moved as a side effect.
		Proof result = p1.cloneProof();
		
		// On a mismatch, both halves are printed and shown, and null is returned instead of a
		// joined proof.
		if(! (result.getLastDiagram()).equals(p2.getFirstDiagram()) ){
			System.out.println("result.getLastDiagram() is "+DiagramFileUser.toSaveString(result.getLastDiagram()));
			System.out.println("p2.getFirstDiagram() is "+DiagramFileUser.toSaveString(p2.getFirstDiagram()));
			
			ProofManager.showNewProof(result, false, true);
			ProofManager.showNewProof(p2, false, true);
			
			return null;
			
		}
		
		while( p1.goToNextStep() ); //jump to end of p1
		p2.goToStart();
		
		// When p1 has a last step, it is re-added so that it ends in p2's first diagram instance,
		// and then every step of p2 follows. When trashLastStep fails, p2 is returned alone.
		if(result.trashLastStep()){
			//replace the last step of p1 with one ending in the first diagram of p2
			result.addStepAtEnd(
					p1.getPreviousRule(), 
					p1.getPreviousRuleApplicationSpec(), 
					p2.getFirstDiagram());
			while(p2.goToNextStep()){
				//we now have a building block of our new Proof, so add it to the end
				result.addStepAtEnd ( 
						p2.getPreviousRule(), 
						p2.getPreviousRuleApplicationSpec(), 
						p2.getCurrentDiagram() );
			}
			return result;
		} else return p2;
		
	}
	
	private static Proof startToBetarised(Diagram d, Diagram other){
		
		Proof result;
		
		// Contours come first, so every later stage works over one common contour set. The zone
		// target is taken from other after other has been given the same contours.
		result = ContourSetEqualiser.makeContourSetsEqual(d,other);
		result = concatenateProofs( result, 
				ZoneEqualiser.makeZonesEqual	( result.getLastDiagram(), 
						ContourSetEqualiser.makeContourSetsEqual(other,d).getLastDiagram() )
				);
		
		result = concatenateProofs( result,
				SlowSpiderSplitter.splitAllSpiders	( result.getLastDiagram() )
				);
		result = concatenateProofs( result,
				SlowMakerOfDisNF.turnToDisjNF			( result.getLastDiagram() )
				);
		result = concatenateProofs( result,
				Combiner.combineWherePossible		( result.getLastDiagram() )
				);
		result = concatenateProofs( result,
				FalseRemover.removeFalse		( result.getLastDiagram() )
				);
		
		result = concatenateProofs( result,
				BetaMaker.betarise	( result.getLastDiagram() )
				);		
		
		return result;
		
	}
	
}
