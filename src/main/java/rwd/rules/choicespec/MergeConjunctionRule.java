package rwd.rules.choicespec;

import java.util.Iterator;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToDandDandD;

/**
 * Rule that merges two conjoined unitary diagrams with identical contours and zones and
 * single-zone spiders into one unitary diagram, provided each diagram's per-zone spider counts are
 * consistent with the other's shading.
 */
public class MergeConjunctionRule extends RuleWithChoice {

	public MergeConjunctionRule() {
		super("combining");
	}

	private static Rule example = null;

	/**
	 * Lazily creates one shared instance; the check and assignment are not synchronized.
	 */
	public static Rule getRule() {
		if (example == null) {
			example = new MergeConjunctionRule();
		}
		return example;
	}

	/**
	 * @return true indicating that this is invertible
	 */
	public boolean isInvertible() {
		return true;
	}

	/**
	 * We can apply this rule to a diagram d iff d is an and diagram of unitary
	 * diagrams for which there exists two of its children which have exactly
	 * the same curves and zones and whose spider counts agree with each
	 * other's shading (but need not have exactly the same spiders).
	 * @param d The diagram to be inspected.
	 * @return Whether the rule can be applied.
	 */
	public boolean canApplyTo(Diagram d) {
		// Any non-and diagram is rejected outright.
		if (d instanceof AndCompoundDiagram) {
			AndCompoundDiagram acd = (AndCompoundDiagram) d;
			Vector children = acd.getChildren();
			childLoop:
			for (int i = 0; i < children.size(); i++) {
				Diagram ditmp = (Diagram) children.get(i);
				if (!(ditmp instanceof UnitaryDiagram)) {
					// A single non-unitary child makes the whole diagram ineligible, even if an
					// earlier pair would have matched.
					return false;
				}
				UnitaryDiagram di = (UnitaryDiagram) ditmp;
				// A false child is neither a merge candidate itself nor a partner for another
				// child.
				if (di instanceof FalseDiagram) {
					// False children are not merged.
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
					// Contours and zones are compared as sets by mutual containsAll, so order and
					// duplicates in the vectors do not matter.
					Vector contours0 = di.getCloneOfContourSet();
					Vector zones0 = di.getCloneOfZoneSet();
					otherLoop:
					for (int j = i + 1; j < children.size(); j++) {
						Diagram dothertmp = (Diagram) children.get(j);
						if (!(dothertmp instanceof UnitaryDiagram)) {
							// As with the outer loop, a non-unitary later child ends the search
							// with false.
							return false;
						}
						UnitaryDiagram dother = (UnitaryDiagram) dothertmp;
						if (!(dother instanceof FalseDiagram)) {
							Vector contoursOther =
								dother.getCloneOfContourSet();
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
							// Counts are indexed by position in zonesOther; every habitat zone is
							// assumed to be in that set, otherwise indexOf returns -1 and the
							// array access throws.
							int[] numSpidersInDi = new int[zonesOther.size()];
							for (int si = 0; si < di.getSpiders().size();
									si++) {
								Spider s = (Spider) di.getSpiders().get(si);
								// Only the first habitat zone is read; the loops above ensure each
								// spider here has exactly one.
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
							// A shaded zone of di fixes its spider count, so the other diagram may
							// not demand more spiders there. For example, shaded with 1 spider in
							// di but 2 in dother rejects the pair.
							Iterator it = di.getSZIterator();
							while (it.hasNext()) {
								Zone z = (Zone) it.next();
								int index = zonesOther.indexOf(z);
								if (numSpidersInOther[index] > numSpidersInDi[index]) {
									continue otherLoop;
								}
								// Not possible! (We'd need to divide the
								// spider, but we cannot.)
							}
							// Symmetric check: a shaded zone of dother may not have fewer spiders
							// than di requires there.
							it = dother.getSZIterator();
							while (it.hasNext()) {
								Zone z = (Zone) it.next();
								int index = zonesOther.indexOf(z);
								if (numSpidersInOther[index] < numSpidersInDi[index]) {
									continue otherLoop;
								}
								// Not possible! (We'd need to divide the spider,
							    // but we cannot.)
							}
							// The first compatible pair found is enough.
							return true;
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
	 * can be merged.
	 */
	public Vector getApplicationPossibilities(Diagram d) {
		// Walks the same pairs and applies the same tests as canApplyTo, but skips non-unitary
		// children instead of returning empty.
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
						// False children are not merged.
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
									if (!contours0.containsAll(contoursOther)
										|| !contoursOther.containsAll(contours0)) {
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
											continue otherLoop;
										}
										// Not possible! (We'd need to divide the spider,
										// but we cannot.)
									}
									Iterator itr = dother.getSZIterator();
									while (itr.hasNext()) {
										Zone z = (Zone) itr.next();
										int index = zonesOther.indexOf(z);
										if (numSpidersInOther[index] < numSpidersInDi[index]) {
											continue otherLoop;
										}
										// Not possible! (We'd need to divide the spider,
										// but we cannot.)
									}
									// Records the parent with the pair in index order; applyRule
									// relies on this to locate both children.
									result.add(
										new RuleAppliesToDandDandD(
												d, di, dother));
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
		// Coordinates are taken in the original and then resolved in the clone, because d1 and d2
		// are objects of d, not of the clone.
		int[] coords1 = d.getCoords(d1);
		int[] coords2 = d.getCoords(d2);
		AndCompoundDiagram result = (AndCompoundDiagram) d.getClone();
		// Work on a clone so that d is left unchanged.
		UnitaryDiagram toRemove1 = (UnitaryDiagram) result.getPartAt(coords1);
		UnitaryDiagram toRemove2 = (UnitaryDiagram) result.getPartAt(coords2);
		Vector children = result.getChildren();
		// Both children are removed before the merged one is appended, so the merged child goes at
		// the end of the list.
		children.remove(toRemove1);
		children.remove(toRemove2);
		// The merge starts from the first child, so it keeps that child's shading and spiders.
		UnitaryDiagram newChild = (UnitaryDiagram) toRemove1.getClone();
		Iterator it = toRemove2.getSZIterator();
		while (it.hasNext()) {
			Zone z = (Zone) it.next();
			// The resulting shading is the union of both children's shaded zones.
			if (!newChild.containsShaded(z)) {
				// shade z iff either 1 or 2 shades z
				newChild.shadeZone(z);
			}
		}
		Vector zoneSet = toRemove1.getCloneOfZoneSet();
		int[] numSpidersIn1 = new int[zoneSet.size()];
		for (int si = 0; si < toRemove1.getSpiders().size(); si++) {
			Spider s = (Spider) toRemove1.getSpiders().get(si);
			Zone hab = (Zone) s.getHabitat().get(0);
			numSpidersIn1[zoneSet.indexOf(hab)]++;
		}
		int[] numSpidersIn2 = new int[zoneSet.size()];
		for (int si = 0; si < toRemove2.getSpiders().size(); si++) {
			Spider s = (Spider) toRemove2.getSpiders().get(si);
			Zone hab = (Zone) s.getHabitat().get(0);
			numSpidersIn2[zoneSet.indexOf(hab)]++;
		}
		// Each zone gets the larger of the two spider counts. For example, 1 spider in child 1 and
		// 3 in child 2 adds 2 new single-zone spiders; if child 1 has more, the loop adds nothing.
		for (int sz = 0; sz < zoneSet.size(); sz++) {
			for (int newSp = 0; newSp < numSpidersIn2[sz]-numSpidersIn1[sz]; newSp++) {
				Vector hab = new Vector();
				hab.add(zoneSet.get(sz));
				newChild.addSpider(hab);
			}
		}
		children.add(newChild);
		// If only the merged child remains, it is returned on its own rather than wrapped in an
		// and diagram.
		if (children.size() > 1) {
			return result;
		} else {
			return newChild;
		}
	}

}
