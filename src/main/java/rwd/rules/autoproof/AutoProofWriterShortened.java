package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.NoProofException;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDandDandD;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;
import rwd.rules.application.RuleAppliesToSpider;
import rwd.rules.application.RuleAppliesToZone;
import rwd.rules.choicespec.RuleDeleteSpider;
import rwd.rules.choicespec.RuleExcludedMiddle;
import rwd.rules.choicespec.RuleReverseExcludedMiddle;
import rwd.rules.choicespec.RuleReverseOrIdempotent;
import rwd.rules.choicespec.RuleUnshadeZone;
import rwd.rules.choicespec.RuleWithChoice;
import rwd.rules.inputspec.RulePToPOrRubbish;

/**
 * Another take on auto-proof writing.
 */
public class AutoProofWriterShortened
{
	/**
	 * Joins two proofs whose boundary diagrams are equal; returns null when the last diagram of p1
	 * differs from the first of p2.
	 */
	private static Proof concatenateProofs(Proof p1, Proof p2)
	{
		Proof result = p1.cloneProof();
		if (!result.getLastDiagram().equals(p2.getFirstDiagram()))
			return null; // can't concatenate.
		// Runs p1's cursor to its end so getPreviousRule and getPreviousRuleApplicationSpec give
		// the rule that produced p1's last diagram.
		while (p1.goToNextStep())
			{}
		p2.goToStart();
		// The last step is dropped and rebuilt with p2's first diagram as its result. When
		// trashLastStep fails (p1 has no step to drop), p2 alone is returned, since p1 then adds
		// nothing beyond that diagram.
		if (result.trashLastStep())
		{
			result.addStepAtEnd(p1.getPreviousRule(),
			                    p1.getPreviousRuleApplicationSpec(),
			                    p2.getFirstDiagram());
			// Each p2 step is replayed with the rule that led to it and the diagram it produced.
			while (p2.goToNextStep())
				result.addStepAtEnd(p2.getPreviousRule(),
				                    p2.getPreviousRuleApplicationSpec(),
				                    p2.getCurrentDiagram());
			return result;
		}
		return p2;
	}
	
	/**
	 * If I can turn start into "canonical" alphabetisation, do so.
	 * Returned diagram has been alphabetised, turned to d-FNF, and has
	 * combineable ORs combined and no duplicate ORs.
	 */
	private static Proof startToAlpharised(Diagram d, Diagram other)
	{
		// Each stage works on the last diagram of the proof so far, so the order here is the order
		// of the rewriting. Zones are equalised against the other side first, so both sides share
		// one zone set later on.
		Proof result = ZoneEqualiser.makeZonesEqual(d, other);
		result = concatenateProofs(result, SpiderSplitter.splitAllSpiders(
		                                      result.getLastDiagram()));
		result = concatenateProofs(result, MakerOfDisNF.turnToDisjNF(
		                                      result.getLastDiagram()));
		result = concatenateProofs(result, Combiner.combineWherePossible(
		                                      result.getLastDiagram()));
		result = concatenateProofs(result, FalseRemover.removeFalse(
		                                      result.getLastDiagram()));
		result = concatenateProofs(result, DuplicatesRemover.removeDupes(
		                                      result.getLastDiagram()));
		return result;
	}
	

	/**
	 * Builds a forward proof from the premis and a backward proof from the conclusion, each toward
	 * a common normal form. It then matches the LHS disjuncts to the RHS ones and joins the
	 * forward proof to the inverted backward one. Throws NoProofException when some LHS disjunct
	 * contradicts every RHS disjunct.
	 */
	public static Proof writeProof(Diagram premis, Diagram conclusion)
		throws NoProofException
	{
		// first, equalise contours.
		Proof start = ContourSetEqualiser.makeContourSetsEqual(premis,
		                                                       conclusion);
		// The conclusion side is rewritten toward the premis; this proof is inverted at the end.
		Proof endBackwards = ContourSetEqualiser.makeContourSetsEqual(
			                     conclusion, premis);
		// in case equalising contours has changed premis/conclusion
		Diagram lhstmp = start.getLastDiagram();
		Diagram rhstmp = endBackwards.getLastDiagram();
		
		// put them both into disjunctive normal form in the same way.
		// Also turn ORs into just one.
		start = concatenateProofs(start, startToAlpharised(lhstmp, rhstmp));
		endBackwards = concatenateProofs(endBackwards,
		                                 startToAlpharised(rhstmp, lhstmp));
	
		Diagram rhs = endBackwards.getLastDiagram();
		Vector rhsChildren;
		try
		{
			// A non-OR result is treated as a single disjunct.
			rhsChildren = ((OrCompoundDiagram)rhs).getChildren();
		}
		catch (ClassCastException ex)
		{
			rhsChildren = new Vector();
			rhsChildren.add(endBackwards.getLastDiagram());
		}

		// if we need to make any diagram appear on RHS twice on
		// LHS, do so now by applying exc mid backwards.
		int[] numberOfTimesUsedInExcMiddleReversed = new int[rhsChildren.size()];
		for (int i = 0; i < rhsChildren.size(); i++)
			numberOfTimesUsedInExcMiddleReversed[i] = 0;
		
		// Counts, for each RHS child, how many reverse excluded-middle pairs it belongs to.
		// Children are matched by identity (==), not equals.
		Vector appPossibilities = ((RuleWithChoice)RuleReverseExcludedMiddle.getRule()).getApplicationPossibilities(rhs);
		for (int i = 0; i < appPossibilities.size(); i++)
		{
			RuleAppliesToDandDandD raddd =
				(RuleAppliesToDandDandD)appPossibilities.get(i);
			UnitaryDiagram ud1 = (UnitaryDiagram)raddd.other1;
			UnitaryDiagram ud2 = (UnitaryDiagram)raddd.other2;
			for (int j = 0; j < rhsChildren.size(); j++)
			{
				UnitaryDiagram inArray = (UnitaryDiagram)rhsChildren.get(j);
				if (inArray == ud1)
					numberOfTimesUsedInExcMiddleReversed[j]++;
				if (inArray == ud2)
					numberOfTimesUsedInExcMiddleReversed[j]++;
			}
		}
		
		// Each added P-to-P-or-rubbish step inserts one more copy into the OR, so later indices
		// move right by one. shift keeps getPartAt pointed at the original child i plus the copies
		// already added.
		int shift = 0;
		// A child in n pairs gets n-1 extra copies, so each pair can use its own copy; for
		// example, a child in 3 pairs gets 2 copies.
		for (int i = 0; i < rhsChildren.size(); i++)
			while (numberOfTimesUsedInExcMiddleReversed[i] > 1)
			{
				numberOfTimesUsedInExcMiddleReversed[i]--;
				Rule r = RulePToPOrRubbish.getRule();
				rhs = endBackwards.getLastDiagram();
				Diagram currentPart = rhs.getPartAt(new int[]{shift + i});
				RuleApplicationSpec ras =
					new RuleAppliesToDiagramAndDiagram(currentPart, currentPart);	
				shift++;
				endBackwards.addStepAtEnd(r, ras, r.applyRuleToPart(rhs, ras));	
			}
		
		rhs = endBackwards.getLastDiagram();
		// If it's an OR compound, and there's now four in an orcs,
		// we can undo an exc mid to make them into two orcs.
		try
		{
			// The cast fails when the RHS is unitary, and the pairing pass is then skipped. After
			// each step the possibilities are recomputed, because the OR's children have changed.
			rhs = (OrCompoundDiagram)(endBackwards.getLastDiagram());
			Rule rrem = RuleReverseExcludedMiddle.getRule();
			Vector apps = ((RuleWithChoice)rrem).getApplicationPossibilities(rhs);
			while (apps.size() > 0)
			{
				RuleAppliesToDandDandD raddd =
					(RuleAppliesToDandDandD)apps.get(0);
				endBackwards.addStepAtEnd(rrem, raddd,
					rrem.applyRuleToPart(rhs, raddd));
				rhs = (OrCompoundDiagram)(endBackwards.getLastDiagram());
				apps = ((RuleWithChoice)rrem).getApplicationPossibilities(rhs);
			}
		}
		catch (ClassCastException e)
			{ /*fine*/ }
		
		rhs = endBackwards.getLastDiagram();
		try
		{
			rhsChildren = ((OrCompoundDiagram)rhs).getChildren();
		}
		catch (ClassCastException ex)
		{
			rhsChildren = new Vector();
			rhsChildren.add(rhs);
		}
		// All RHS children are assumed to share the zone set of the first one, which the zone
		// equalising earlier sets up.
		Vector zones = ((UnitaryDiagram)rhsChildren.get(0)).getCloneOfZoneSet();
		// something like rhsShadedZones[i][j] is true iff zone j 
		// is shaded in UnitaryDiagram i in RHS.
		boolean[][] rhsShadedZones = new boolean[rhsChildren.size()][zones.size()];
	  // something like rhsSpiderCount[i][j] == 3 iff in UnitaryDiagram i in RHS, there are
		// 3 spiders lying in zone j.
		int[][] rhsSpiderCount = new int[rhsChildren.size()][zones.size()];
		for (int i = 0; i < rhsChildren.size(); i++)
		{
			UnitaryDiagram ud = (UnitaryDiagram)rhsChildren.get(i);
			for (int j = 0; j < zones.size(); j++)
			{
				Zone z = (Zone)zones.get(j);
				rhsShadedZones[i][j] = ud.containsShaded(z);
				rhsSpiderCount[i][j] = 0;
				for (int k = 0; k < ud.getSpiders().size(); k++)
				{
					Spider s = (Spider)ud.getSpiders().get(k);
					if (s.getHabitat().contains(z))
						rhsSpiderCount[i][j]++;
				}
			}
		}

  // keeps track of which things on the RHS have been matched
  // by something on the LHS.
  boolean[] hasBeenMatchedBySomethingOnLHS = new boolean[rhsChildren.size()];
  for (int i = 0; i < rhsChildren.size(); i++)
    hasBeenMatchedBySomethingOnLHS[i] = false;
	
	// Each pass changes the LHS at most once and then restarts with continue l1, so the match
	// flags are cleared and recomputed from scratch. The loop leaves only when every LHS child
	// equals some RHS child.
	l1: while (true)	
	{
    for (int i = 0; i < rhsChildren.size(); i++)
      hasBeenMatchedBySomethingOnLHS[i] = false;
		// if everything on LHS and RHS has an other on the corresponding
		// side that matches it, finish up.
		Diagram lhs = start.getLastDiagram();
		Vector lhsChildren;
		try
		{
			lhsChildren = ((OrCompoundDiagram)lhs).getChildren();
		}
		catch (ClassCastException ex)
		{
			lhsChildren = new Vector();
			lhsChildren.add(lhs);
		}
		
    boolean[] isASecondMatchForSomethingOnTheRHS = new boolean[lhsChildren.size()];
    for (int i = 0; i < lhsChildren.size(); i++)
      isASecondMatchForSomethingOnTheRHS[i] = false; 
		
		int i = 0;
		while (i < lhsChildren.size())
		{
			UnitaryDiagram di = (UnitaryDiagram)lhsChildren.get(i);
			boolean[] isShaded = new boolean[zones.size()];
			int[] spiderCount = new int[zones.size()];
			for (int j = 0; j < zones.size(); j++)
			{
				Zone z = (Zone)zones.get(j);
				isShaded[j] = di.containsShaded(z);
				spiderCount[j] = 0;
				for (int k = 0; k < di.getSpiders().size(); k++)
				{
					Spider s = (Spider)di.getSpiders().get(k);
					if (s.getHabitat().contains(z))
						spiderCount[j]++;
				}
			}
			
			int j = 0;
			while (j < rhsChildren.size())
			{
				UnitaryDiagram dj = (UnitaryDiagram)rhsChildren.get(j);		
				// The first equal RHS child counts as the match. If that child was already
				// matched, this LHS child is a duplicate and is marked for removal later.
				if (di.equals(dj))
				{
          if (hasBeenMatchedBySomethingOnLHS[j])
            isASecondMatchForSomethingOnTheRHS[i] = true;

					hasBeenMatchedBySomethingOnLHS[j] = true;
					i++;
					break;
				}
				j++;
			}
			if (j < rhsChildren.size())
				continue; // we found something that matches di.
			
			// cool. So di doesn't match anything on the RHS. 
      // If it's got any spiders that are illegal for that RHS, remove them; 
      // similarly if it is shaded somewhere that is forbidden to be shaded.

      for (int j1 = 0; j1 < rhsChildren.size(); j1++)
      {
        boolean canReduceDiToDj = true;
        for (int k = 0; k < zones.size(); k++)
        {
          // di can be reduced to dj only by unshading zones and deleting spiders. That needs, in
          // every zone, at least as many spiders as dj has; equal counts where both are shaded;
          // and shading wherever dj has shading.
          if (spiderCount[k] < rhsSpiderCount[j1][k] ||
              (isShaded[k] && rhsShadedZones[j1][k] && spiderCount[k] != rhsSpiderCount[j1][k]) ||
              (rhsShadedZones[j1][k] && (!isShaded[k]) ))
          {
            canReduceDiToDj = false;
            break;  
          }
        }

        if (!canReduceDiToDj)
          continue;

       
        // we can reduce this to just be dj by destroying zone shadings.
        for (int k = 0; k < zones.size(); k++)
        {
          if (isShaded[k] && !rhsShadedZones[j1][k])
          {
            Rule r = RuleUnshadeZone.getRule();
            RuleApplicationSpec ras = new RuleAppliesToZone(di, (Zone)zones.get(k));
            int[] coords = lhs.getCoords(di);
            lhs = r.applyRuleToPart(lhs, ras);
            // The rule returns a new diagram, so di is looked up again by its old coordinates.
            di = (UnitaryDiagram)lhs.getPartAt(coords);
            start.addStepAtEnd(r, ras, lhs);
          }
        }
        // ... and by deleting extra spiders.
        for (int k = 0; k < zones.size(); k++)
        {
          // The number of spiders to delete is the surplus in zone k. Each time, the first spider
          // whose habitat contains the zone is deleted.
          int numExtraSpiders = spiderCount[k] - rhsSpiderCount[j1][k];
          while (numExtraSpiders > 0)
          {
            numExtraSpiders--;
            // delete that spider.
            Spider s = null;
            for (int q = 0; q < di.getSpiders().size(); q++)
            {
              s = (Spider)di.getSpiders().get(q);
              if (s.getHabitat().contains(zones.get(k)))
                break;
            }
            Rule r = RuleDeleteSpider.getRule();
            RuleApplicationSpec ras = new RuleAppliesToSpider(di, s);
            int[] coords = lhs.getCoords(di);
            lhs = r.applyRuleToPart(lhs, ras);
            di = (UnitaryDiagram)lhs.getPartAt(coords);
            start.addStepAtEnd(r, ras, lhs);
          }
        }
        continue l1;
      }
			
			// we'd better take this and exc-middle it into 
			// something that does match.
		
      // We measure how different it is from all possible matches.

      Vector forMetricMeasurement = (Vector)rhsChildren.clone();
      for (int j1 = 0; j1 < rhsChildren.size(); j1++)
      {
        UnitaryDiagram dj = (UnitaryDiagram)rhsChildren.get(j1);
        boolean diContradictsDj = false;
        for (int k = 0; k < zones.size(); k++)
          if ((isShaded[k] && spiderCount[k] < rhsSpiderCount[j1][k]) ||
              (rhsShadedZones[j1][k] && rhsSpiderCount[j1][k] < spiderCount[k]))
          {
            diContradictsDj = true;
            break;
          }

        // So it's impossible that one of the matches is dj.
        if (diContradictsDj)
          forMetricMeasurement.remove(dj);
      }

      if (forMetricMeasurement.size() == 0)
      {
        // no possible match for this diagram.
        throw new NoProofException(di);
      }

      Vector metrics = new Vector();
      for (int j1 = 0; j1 < forMetricMeasurement.size(); j1++)
      {
        UnitaryDiagram dj = (UnitaryDiagram)forMetricMeasurement.get(j1);
				int[] metric = new int[zones.size()];
				for (int k = 0; k < zones.size(); k++)
				{
					// The distance counts missing spiders per zone, with surplus clamped to 0,
					// plus 1 where the target is shaded and di is not. For example, target 2
					// spiders and shaded against di 0 spiders and unshaded gives 3.
					metric[k] = rhsSpiderCount[rhsChildren.indexOf(dj)][k] - spiderCount[k];
          if (metric[k] < 0)
            metric[k] = 0; // we can't be this divergent.
					if (!isShaded[k] && rhsShadedZones[rhsChildren.indexOf(dj)][k])
						metric[k]++;
				}
				metrics.add(metric);
      }

      // So the match closest to di is the one in metrics whose
      // metric[k] values have the least total.
      int lowestTotal = Integer.MAX_VALUE;
      int lowestIndex = 0;
      for (int j1 = 0; j1 < metrics.size(); j1++)
      {
        int[] metric = (int[])metrics.get(j1);
        int total = 0;
        for (int k = 0; k < metric.length; k++)
          total += metric[k];
        // Ties keep the earliest candidate.
        if (total < lowestTotal)
        {
          lowestTotal = total;
          lowestIndex = j1;
        }
      }

      int[] metric = (int[])metrics.get(lowestIndex);
      UnitaryDiagram target = (UnitaryDiagram)forMetricMeasurement.get(lowestIndex);
			// if ud has a spider that di does not have, 
			// exc-middle on one of its habitat zones.
      UnitaryDiagram source = di;
			for (int j1 = 0; j1 < metric.length; j1++)
				while (metric[j1] > 0)
				{
					Zone z = (Zone)zones.get(j1);
					Rule r = RuleExcludedMiddle.getRule();
					RuleApplicationSpec ras = new RuleAppliesToZone(source, z);
					int[] coords = lhs.getCoords(source);
					// exc mid source and lhs.
					lhs = (OrCompoundDiagram)
						r.applyRuleToPart(lhs, ras);
					start.addStepAtEnd(r, ras, lhs);
					
					// After an excluded-middle split, work normally continues on the following
					// disjunct, so the last coordinate is increased by one. On the final step for
					// a zone the target shades, it stays on the current one. A top-level unitary
					// LHS has empty coords, so the split result is addressed as child 1 or child
					// 0.
					if (metric[j1] != 1 || !rhsShadedZones[rhsChildren.indexOf(target)][j1])
					{
						try
						{
							coords[coords.length - 1]++;
						}
						catch (ArrayIndexOutOfBoundsException x)
						{
							coords = new int[] {1};
						}
					}
					
					if (coords.length == 0)
						coords = new int[1];
					
					source = (UnitaryDiagram)lhs.getPartAt(coords);
					metric[j1]--;
				}
			continue l1;
		}

    // Diagrams on the RHS that haven't been matched yet are added
    // using P to P or Rubbish; second matches for something on the
    // RHS are removed from the LHS using reverse or-idempotence.
		Diagram lhs1 = start.getLastDiagram();
		rhs = endBackwards.getLastDiagram();

		Vector lhsParts = lhs1.getUnitaryParts();
		Vector rhsParts = rhs.getUnitaryParts();

		// first find the things that are on both sides,
		// and so we don't want to destroy them. 
    Vector thingsToRemove = new Vector();
    // The flags are indexed by positions from the last loop pass; this relies on getUnitaryParts
    // listing the same children in the same order.
    for (int i1 = 0; i1 < lhsParts.size(); i1++)
      if (isASecondMatchForSomethingOnTheRHS[i1])
			  thingsToRemove.add(lhsParts.get(i1));

    Vector thingsToAdd = new Vector();
    for (int i1 = 0; i1 < rhsParts.size(); i1++)
      if (!hasBeenMatchedBySomethingOnLHS[i1])
        thingsToAdd.add(rhsParts.get(i1));

		Vector dontNeedToRemove = new Vector();
		Vector dontNeedToAdd = new Vector();
    // A duplicate that is also an unmatched RHS diagram can stay, and that RHS diagram then needs
    // no adding. Each add entry is paired with at most one removal.
    for (int i1 = 0; i1 < thingsToRemove.size(); i1++)
    {
      UnitaryDiagram toRemove = (UnitaryDiagram)thingsToRemove.get(i1);
      for (int j = 0; j < thingsToAdd.size(); j++)
      {
        UnitaryDiagram toAdd = (UnitaryDiagram)thingsToAdd.get(j);
        if (toRemove.equals(toAdd) && !dontNeedToAdd.contains(toAdd))
        {
          // yeah, we don't need to add this either.
          dontNeedToRemove.add(toRemove);
          dontNeedToAdd.add(toAdd);
          break;
        }
      }
    }
		// we don't need to remove or add things 
		// that are already the same.
		thingsToRemove.removeAll(dontNeedToRemove);
		thingsToAdd.removeAll(dontNeedToAdd);
    
		for (int i1 = 0; i1 < thingsToRemove.size(); i1++)
    {
      UnitaryDiagram toRemove = (UnitaryDiagram)thingsToRemove.get(i1);

      // do a backwards orid to something that equals this 
			// UnitaryDiagram.
			Vector children = new Vector();
			boolean hasFoundFirst = false;
			// Collects the first two children equal to toRemove. Reverse or-idempotence then
			// merges them into one, which assumes lhs1 is an OR.
			for (int j = 0; j < ((OrCompoundDiagram)lhs1).getChildren().size(); j++)
			{
				UnitaryDiagram child =
					(UnitaryDiagram)(((OrCompoundDiagram)lhs1).getChildren().get(j));
				if (child.equals(toRemove))
				{
					children.add(child);
					if (hasFoundFirst)
						break;
					hasFoundFirst = true;
				}
			}
			Rule rroi = RuleReverseOrIdempotent.getRule();
			RuleAppliesToDiagramAndDiagrams radd = 
				new RuleAppliesToDiagramAndDiagrams(lhs1, children);
			lhs1 = rroi.applyRuleToPart(lhs1, radd);
			start.addStepAtEnd(rroi, radd, lhs1);
    } 

		// having destroyed stuff on the LHS that needs
		// destroying, let's create the things that need making.
		
    for (int i1 = 0; i1 < thingsToAdd.size(); i1++)
    {
      UnitaryDiagram toAdd = (UnitaryDiagram)thingsToAdd.get(i1);
      Rule rptprr = RulePToPOrRubbish.getRule();
      RuleApplicationSpec ras =
        new RuleAppliesToDiagramAndDiagram(lhs1, toAdd);
      // Each unmatched RHS diagram is joined onto the LHS by P-to-P-or-rubbish.
      lhs1 = rptprr.applyRuleToPart(lhs1, ras);
      start.addStepAtEnd(rptprr, ras, lhs1);
    }
		
		// After inversion, the backward proof runs from the common form to the conclusion, and it
		// continues the forward proof.
		start = concatenateProofs(start, ProofInverter.invertProof(
			                               endBackwards));
		return start;
	}
	}
	
	
	
}
