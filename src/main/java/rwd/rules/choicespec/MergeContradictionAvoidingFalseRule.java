package rwd.rules.choicespec;

import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDandDandD;

/**
 * Rule that replaces a contradictory pair of conjoined unitary diagrams, or a pair involving a
 * false child, with the negation of a true diagram.
 */
public class MergeContradictionAvoidingFalseRule extends RuleWithChoice {

	public MergeContradictionAvoidingFalseRule() {
		super("merge contradiction");
	}

	private static Rule example = null;

	public static Rule getRule() {
		if (example == null) {
			example = new MergeContradictionAvoidingFalseRule();
		}
		return example;
	}

	/**
	 * @return True indicating that this is invertible
	 */
	public boolean isInvertible() {
		return true;
	}

	/**
	 * We can apply this rule to a diagram d iff d is an and diagram for which
	 * one of its children is false, or there exists two of its children which
	 * have exactly the same curves and zones but whose spider counts
	 * contradict the shading of one of them.
	 * @param d The diagram to be inspected.
	 * @return Whether the rule can be applied to d.
	 */
	public boolean canApplyTo(Diagram d) {
		if (d instanceof AndCompoundDiagram) {
			AndCompoundDiagram acd = (AndCompoundDiagram) d;
			Vector children = acd.getChildren();
			childLoop:
			for (int i = 0; i < children.size(); i++) {
				Diagram ditmp = (Diagram) children.get(i);
				if (!(ditmp instanceof UnitaryDiagram)) {
					return false;
				}
				UnitaryDiagram di = (UnitaryDiagram) ditmp;
				// This returns true even if a later child is not unitary, because it returns
				// before those children are checked.
				if (di instanceof FalseDiagram) {
					// A false child can always be merged with another child.
					return true;
				} else {
					Vector spiders = di.getSpiders();
					for (int si = 0; si < spiders.size(); si++) {
						Spider s = (Spider) spiders.get(si);
						if (s.getHabitat().size() > 1) {
							// We don't do spiders that range over multiple
							// zones.
							continue childLoop;
						}
					}
					Vector contours0 = di.getCloneOfContourSet();
					Vector zones0 = di.getCloneOfZoneSet();
					otherLoop:
					for (int j = i + 1; j < children.size(); j++) {
						Diagram dothertmp = (Diagram) children.get(j);
						if (!(dothertmp instanceof UnitaryDiagram)) {
							return false;
						}
						UnitaryDiagram dother = (UnitaryDiagram) dothertmp;
						if (!(dother instanceof FalseDiagram)) {
							Vector contoursOther =
								dother.getCloneOfContourSet();
							// Only pairs with the same contours and zones are compared; other
							// pairs are never treated as contradicting.
							if (!contours0.containsAll(contoursOther)
								|| !contoursOther.containsAll(contours0)) {
								continue;
							}
							Vector zonesOther = dother.getCloneOfZoneSet();
							if (!zones0.containsAll(zonesOther)
								|| !zonesOther.containsAll(zones0)) {
								continue;
							}
							spiders = dother.getSpiders();
							for (int sj = 0; sj < spiders.size(); sj++) {
								Spider s = (Spider) spiders.get(sj);
								if (s.getHabitat().size() > 1) {
									// We don't do spiders that range over
									// multiple zones.
									continue otherLoop;
								}
							}
							// Counts are indexed by position in zonesOther, and each habitat zone
							// is assumed to be in it.
							int[] numSpidersInDi = new int[zonesOther.size()];
							for (int si = 0; si < di.getSpiders().size();
									si++) {
								Spider s = (Spider) di.getSpiders().get(si);
								Zone hab = (Zone) s.getHabitat().get(0);
								numSpidersInDi[zonesOther.indexOf(hab)]++;
							}
							int[] numSpidersInOther =
								new int[zonesOther.size()];
							for (int si = 0; si < dother.getSpiders().size();
									si++) {
								Spider s = (Spider) dother.getSpiders().get(si);
								Zone hab = (Zone) s.getHabitat().get(0);
								numSpidersInOther[zonesOther.indexOf(hab)]++;
							}
							// A pair contradicts when some shaded zone of either child holds fewer
							// spiders than the other child puts there. For example, shaded with 0
							// spiders against 1 spider in the other child.
							Iterator it = di.getSZIterator();
							while (it.hasNext()) {
								Zone z = (Zone) it.next();
								int index = zonesOther.indexOf(z);
								if (numSpidersInOther[index] > numSpidersInDi[index]) {
									return true;
								}
								// A shaded zone of di cannot hold the spiders
								// the other diagram requires.
							}
							it = dother.getSZIterator();
							while (it.hasNext()) {
								Zone z = (Zone) it.next();
								int index = zonesOther.indexOf(z);
								if (numSpidersInOther[index] < numSpidersInDi[index]) {
									return true;
								}
								// A shaded zone of dother cannot hold the
								// spiders di requires.
							}
						}
					}
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * @return One application for each pair of top level children of d that
	 * contradict each other or involve a false child.
	 */
	public Vector getApplicationPossibilities(Diagram d) {
		Vector result = new Vector();
		if (d instanceof AndCompoundDiagram) {
			AndCompoundDiagram acd = (AndCompoundDiagram) d;
			Vector children = acd.getChildren();
			childLoop:
			for (int i = 0; i < children.size(); i++) {
				Diagram tmp = (Diagram) children.get(i);
				if (tmp instanceof UnitaryDiagram) {
					UnitaryDiagram di = (UnitaryDiagram) tmp;
					if (di instanceof FalseDiagram) {
						// A false child can be merged with any other child.
						for (int j = 0; j < children.size(); j++) {
							if (i != j) {
								Diagram child = (Diagram) children.get(j);
								if (child instanceof UnitaryDiagram) {
									UnitaryDiagram dother =
										(UnitaryDiagram) child;
									// Two false children meet twice, once from each side; only the
									// pass where the later index finds the earlier one is skipped.
									if (j < i && (dother instanceof FalseDiagram)) {
										// This would be a duplicate
									} else {
										result.add(
											new RuleAppliesToDandDandD(
													d, di, dother));
									}
								}
							}
						}
					} else {
						Vector spiders = di.getSpiders();
						for (int si = 0; si < spiders.size(); si++) {
							Spider s = (Spider) spiders.get(si);
							if (s.getHabitat().size() > 1) {
								// We don't do spiders that range over multiple
								// zones.
								continue childLoop;
							}
						}
						Vector contours0 = di.getCloneOfContourSet();
						Vector zones0 = di.getCloneOfZoneSet();
						otherLoop:
						for (int j = i + 1; j < children.size(); j++) {
							Diagram dothertmp = (Diagram) children.get(j);
							if (dothertmp instanceof UnitaryDiagram) {
								UnitaryDiagram dother =
									(UnitaryDiagram) dothertmp;
								if (!(dother instanceof FalseDiagram)) {
									Vector contoursOther =
										dother.getCloneOfContourSet();
									if (!contours0.containsAll(contoursOther) ||
										!contoursOther.containsAll(contours0)) {
										continue;
									}
									Vector zonesOther =
										dother.getCloneOfZoneSet();
									if (!zones0.containsAll(zonesOther)
										|| !zonesOther.containsAll(zones0)) {
										continue;
									}
									spiders = dother.getSpiders();
									for (int sj = 0; sj < spiders.size(); sj++) {
										Spider s = (Spider) spiders.get(sj);
										if (s.getHabitat().size() > 1) {
											// We don't do spiders that range
											// over multiple zones.
											continue otherLoop;
										}
									}
									int[] numSpidersInDi =
										new int[zonesOther.size()];
									for (int si = 0;
											si < di.getSpiders().size();
											si++) {
										Spider s =
											(Spider) di.getSpiders().get(si);
										Zone hab = (Zone) s.getHabitat().get(0);
										numSpidersInDi[zonesOther.indexOf(hab)]++;
									}
									int[] numSpidersInOther =
										new int[zonesOther.size()];
									for (int si = 0;
											si < dother.getSpiders().size();
											si++) {
										Spider s =
											(Spider) dother.getSpiders().get(si);
										Zone hab = (Zone) s.getHabitat().get(0);
										numSpidersInOther[zonesOther.indexOf(hab)]++;
									}
									Iterator it = di.getSZIterator();
									while (it.hasNext()) {
										Zone z = (Zone) it.next();
										int index = zonesOther.indexOf(z);
										if (numSpidersInOther[index] > numSpidersInDi[index]) {
											result.add(
												new RuleAppliesToDandDandD(
														d, di, dother));
											// A pair is recorded once, even if several zones
											// conflict.
											continue otherLoop;
										}
										// A shaded zone of di cannot hold
										// the spiders the other requires.
									}
									Iterator itr = dother.getSZIterator();
									while (itr.hasNext()) {
										Zone z = (Zone) itr.next();
										int index = zonesOther.indexOf(z);
										if (numSpidersInOther[index] < numSpidersInDi[index]) {
											result.add(
												new RuleAppliesToDandDandD(
														d, di, dother));
											continue otherLoop;
										}
										// A shaded zone of dother cannot
										// hold the spiders di requires.
									}
								}
							}
						}
					}
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * @param r The rule application recording the merged diagrams.
	 * @return The result of applying this rule to r.
	 */
	public Diagram applyRule(RuleApplicationSpec r) {
		RuleAppliesToDandDandD raddd = (RuleAppliesToDandDandD) r;
		AndCompoundDiagram d = (AndCompoundDiagram) raddd.d;
		UnitaryDiagram d1 = (UnitaryDiagram) raddd.other1;
		UnitaryDiagram d2 = (UnitaryDiagram) raddd.other2;
		int[] coords1 = d.getCoords(d1);
		int[] coords2 = d.getCoords(d2);
		// Coordinates from the original are resolved in the clone, as in the merge rule.
		AndCompoundDiagram result = (AndCompoundDiagram) d.getClone();
		// Work on a clone so that d is left unchanged.
		UnitaryDiagram toRemove1 = (UnitaryDiagram) result.getPartAt(coords1);
		UnitaryDiagram toRemove2 = (UnitaryDiagram) result.getPartAt(coords2);
		Vector children = result.getChildren();
		children.remove(toRemove1);
		children.remove(toRemove2);
		// The true diagram is a unitary diagram whose only zone lies outside all contours, made
		// from empty inside and outside contour lists.
		Vector justOutside = new Vector();
		justOutside.add(Zone.getZone(new Vector(), new Vector()));
		Diagram trueDiagram = new UnitaryDiagram(justOutside, "t");
		Vector singleton = new Vector();
		singleton.add(trueDiagram);
		Diagram notTrue = new NotCompoundDiagram(singleton, "not t");
		// Replace the contradictory pair with the negation of the true diagram
		children.add(notTrue);
		// When the pair was the whole conjunction, only the negation is returned, not a
		// single-child and diagram.
		if (children.size() > 1) {
			return result;
		} else {
			return notTrue;
		}
	}

}
