package rwd.rules.heuristics;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToContour;
import rwd.rules.application.RuleAppliesWithString;
import rwd.rules.choicespec.RuleDeleteContour;
import rwd.rules.choicespec.RuleIntroduceShadedZone;
import rwd.rules.choicespec.RuleWithChoice;
import rwd.rules.inputspec.RuleAddContour;

/**
 * Heuristic calculator which always returns a lower bound (ie low enough to be
 * admissible! ) for the minimum cost between two diagrams. Various
 * contributions to the heuristic can be included or excluded.
 * 
 * Contributions this calculator can use: adding/removing contours,
 * adding/removing shaded zones, shading/unshading, adding/removing spiders.
 * 
 */
public class HeuristicCalculatorOptimistic implements HeuristicCalculator {

	/**
	 * Flags in the order contours, shaded zones, shading, spiders.
	 */
	private boolean[] includeSteps = { true, true, true, true };

	private boolean debug = false;

	/**
	 * Creates an instance of HeuristicCalculatorOptimistic which may or may not
	 * use each of the implemented contributions to the heuristic. Default is to
	 * include them all.
	 * 
	 * @param contributions
	 *            A boolean array of size 4, corresponding to the contributions
	 *            which this calculator can use; if an entry is false then
	 *            calcheuristic will not use the corresponding contribution.
	 *            [0] - contributions made by adding/removing contours, [1] -
	 *            contributions made by adding/removing shaded zones, [2] -
	 *            contributions made by shading/unshading, [3] - contributions
	 *            made by adding/removing spiders
	 */
	public HeuristicCalculatorOptimistic(boolean[] contributions) {
		// The array is stored as given, not copied, so later changes by the caller take effect; it
		// must hold at least 4 entries.
		includeSteps = contributions;
	}

	/**
	 * Creates an instance of HeuristicCalculatorOptimistic which may or may not
	 * use each of the implemented contributions to the heuristic. Default is to
	 * include them all.
	 * 
	 * @param contributions
	 *            A string of length 4, corresponding to the contributions which
	 *            this calculator can use; if an entry is "f" then calcheuristic
	 *            will not use the corresponding contribution.
	 *            [0] - contributions made by adding/removing contours, [1] -
	 *            contributions made by adding/removing shaded zones, [2] -
	 *            contributions made by shading/unshading, [3] - contributions
	 *            made by adding/removing spiders
	 */
	public HeuristicCalculatorOptimistic(String contributions) {
		try {
			// Only "f" switches a contribution off; any other character leaves it on. Characters
			// after the fourth are ignored.
			boolean b1 = !((contributions.substring(0, 1)).equals("f"));
			boolean b2 = !((contributions.substring(1, 2)).equals("f"));
			boolean b3 = !((contributions.substring(2, 3)).equals("f"));
			boolean b4 = !((contributions.substring(3, 4)).equals("f"));
			includeSteps = new boolean[] { b1, b2, b3, b4 };
		} catch (StringIndexOutOfBoundsException x) {
			// A string shorter than 4 characters is reported as IllegalArgumentException.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Creates an instance of HeuristicCalculatorOptimistic which includes all
	 * contributions.
	 */
	public HeuristicCalculatorOptimistic() {

	}

	/**
	 * Returns an optimistic (lower bound) estimation of the cost of the
	 * cheapest proof from one diagram to another.
	 * 
	 * @param from
	 *            The diagram the proof starts from.
	 * @param to
	 *            The diagram the proof ends at.
	 * @return The lower bound.
	 */
	public double calcHeuristic(Diagram from, Diagram to) {
		from = from.getClone();
		to = to.getClone();
		debug("calculating heuristic from "
				+ DiagramFileUser.toSaveString(from));
		debug("calculating heuristic to " + DiagramFileUser.toSaveString(to));
		if (!(from instanceof UnitaryDiagram) || !(to instanceof UnitaryDiagram)) {
			// Compound diagrams are not estimated; the proof length limit acts as "unreachable".
			return HeuristicProofWriter.proofLengthLimit;
		}

		if (from.equals(to)) {
			return 0;
		}

		UnitaryDiagram d1 = (UnitaryDiagram) from;
		UnitaryDiagram d2 = (UnitaryDiagram) to;

		double result = 0;

		double cappedAmount = 0;

		Vector justD1 = d1.getCloneOfContourSet();
		justD1.removeAll(d2.getCloneOfContourSet());
		Vector justD2 = d2.getCloneOfContourSet();
		justD2.removeAll(d1.getCloneOfContourSet());

		// Each contour found in only one diagram costs 1.
		if (includeSteps[0])
			result = result + justD1.size() + justD2.size();
		// d1 is given d2's contour set so that its zones and shading can be compared against d2.
		while (justD1.size() > 0) {
			Contour c = (Contour) (justD1.get(0));
			d1 = (UnitaryDiagram) RuleDeleteContour.getRule().applyRule(
					new RuleAppliesToContour(d1, c));
			justD1.remove(0);
		}
		while (justD2.size() > 0) {
			String s = "" + justD2.get(0);
			d1 = (UnitaryDiagram) RuleAddContour.getRule().applyRule(
					new RuleAppliesWithString(d1, s));
			justD2.remove(0);
		}

		Vector zones1 = d1.getCloneOfZoneSet();
		Vector zones2 = d2.getCloneOfZoneSet();

		boolean condition1 = false;
		boolean condition2 = false;
		condition1 = !zones1.containsAll(zones2);
		condition2 = !zones2.containsAll(zones1);

		// These capped terms add at most 2 in total, so the estimate stays a lower bound.
		if (condition1 && includeSteps[1]) {
			cappedAmount += 1;
		}
		if (condition2 && includeSteps[1]) {
			cappedAmount += 1;
		}

		// shading/unshading:

		// first introduce every possible shaded zone into d1
		RuleWithChoice rasz;
		// Both diagrams are filled with every possible shaded zone, so a difference in missing
		// zones is not taken for a difference in shading.
		Vector appspecs;
		rasz = (RuleWithChoice) RuleIntroduceShadedZone.getRule();
		appspecs = rasz.getApplicationPossibilities(d1);
		while (appspecs.size() > 0) {
			d1 = (UnitaryDiagram) rasz.applyRule((RuleApplicationSpec) appspecs
					.get(0));
			appspecs = rasz.getApplicationPossibilities(d1);
		}

		// then do the same for d2
		appspecs = rasz.getApplicationPossibilities(d2);
		while (appspecs.size() > 0) {
			d2 = (UnitaryDiagram) rasz.applyRule((RuleApplicationSpec) appspecs
					.get(0));
			appspecs = rasz.getApplicationPossibilities(d2);
		}

		// If d2 has shading that d1 lacks, d2 is treated as unreachable.
		if (!d1.containsShadedAll(d2.getCloneOfShadedZones())
				&& includeSteps[2]) {
			// d2 still requires excess shading, as no
			// number of rem rules will lose this
			debug("returning infinity from HCalc bcs d2 has extra shading!");
			debug("d1 is " + DiagramFileUser.toSaveString(d1));
			debug("d2 is " + DiagramFileUser.toSaveString(d2));
			return HeuristicProofWriter.proofLengthLimit;
		}

		if (d1.getNumShadedZones() > d2.getNumShadedZones() && includeSteps[2]) {
			// some removal of shading is required:
			cappedAmount += 1;
		}

		// d2 needing more spiders than d1 has is treated as unreachable.
		if (d2.getSpiders().size() > d1.getSpiders().size() && includeSteps[3]) {
			// d2 requires spiders not in d1
			return HeuristicProofWriter.proofLengthLimit;
		}

		// Never negative here, because of the check above.
		int excessSpiderCount = d1.getSpiders().size()
				- d2.getSpiders().size();
		if (includeSteps[3]) {
			result = result + excessSpiderCount;
		}

		// then remove spiders with equal habitats from both diagrams:
		Vector d2sSpiders = (Vector) d2.getSpiders().clone();
		// Removes matched pairs from both diagrams, comparing each d2 spider with d1's current
		// list, so a d1 spider is matched at most once.
		for (int i = 0; i < d2sSpiders.size(); i++) {
			Spider s = (Spider) (d2sSpiders.get(i));
			Vector habitat = s.getHabitat();
			for (int j = 0; j < d1.getSpiders().size(); j++) {
				Spider s1 = (Spider) (d1.getSpiders().get(j));
				Vector hab1 = s1.getHabitat();
				if (habitat.containsAll(hab1) && hab1.containsAll(habitat)) {
					d2.removeSpider(s);
					d1.removeSpider(s1);
					break;
				}
			}
		}

		// A d2 spider left unmatched means some habitat must still change.
		if (d2.getSpiders().size() >= 1 && includeSteps[3]) {
			cappedAmount += 1;
		}

		if (cappedAmount > 2) {
			cappedAmount = 2;
		}

		result += cappedAmount;
		return result;
	}

	public static void main(String[] args) {
		Vector zones1 = new Vector();
		Vector inside = new Vector();
		Vector outside = new Vector();
		inside.add(Contour.getContour("a"));
		zones1.add(Zone.getZone(inside, outside));
		inside = new Vector();
		outside = new Vector();
		outside.add(Contour.getContour("a"));
		zones1.add(Zone.getZone(inside, outside));
		UnitaryDiagram ud1 = new UnitaryDiagram(zones1, "d1");

		Vector zones2 = new Vector();
		inside = new Vector();
		outside = new Vector();
		outside.add(Contour.getContour("b"));
		zones2.add(Zone.getZone(inside, outside));
		inside = new Vector();
		outside = new Vector();
		inside.add(Contour.getContour("b"));
		zones2.add(Zone.getZone(inside, outside));
		UnitaryDiagram ud2 = new UnitaryDiagram(zones2, "d2");

		System.out.println("heuristic for diagrams \n"
				+ DiagramFileUser.toSaveString(ud1) + " and\n "
				+ DiagramFileUser.toSaveString(ud2) + "\nis "
				+ (new HeuristicCalculatorOptimistic()).calcHeuristic(ud1, ud2));
	}

	private void debug(String message) {
		if (debug) {
			System.out.println("" + message);
		}
	}

}
