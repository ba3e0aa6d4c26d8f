package rwd.rules.autoproof;

import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToZone;
import rwd.rules.choicespec.RuleIntroduceShadedZone;

public class ZoneEqualiser {

	/**
	 * Looks to make sure that the two given diagrams draw the same zones.
	 * The added zones are all shaded.
	 * If this is not the case, then the appropriate rule is applied as many
	 * times as needed to make the diagram zones contain all necessary zones.
	 * This is possible because we have
	 * <code>RuleIntroduceShadedZone</code>, which does this.
	 * @param d The diagram hoping to use <code>other</code> in a proof.
	 * @param other The diagram whose zones are required in the modified d.
	 * @return A proof of the steps taken; if no changes were needed, this
	 * proof has no steps.
	 */
	public static Proof makeZonesEqual(Diagram d, Diagram other) {
		// The proof starts from the original d; each added zone becomes a later step.
		Proof p = new Proof(d);
		// establish required zone set
		Vector unitaryPieces = d.getUnitaryParts();
		Vector unionOfZones = new Vector();
		for (int i = 0; i < unitaryPieces.size(); i++) {
			UnitaryDiagram ud = (UnitaryDiagram)(unitaryPieces.elementAt(i));
			// False parts have no zones, so they neither supply nor receive zones.
			if (ud instanceof FalseDiagram) continue;
			Vector zones = ud.getCloneOfZoneSet();
			for (int j = 0; j < zones.size(); j++) {
				Zone z = (Zone)(zones.elementAt(j));
				// A Vector with a contains check keeps each zone once even when several parts
				// share it.
				if (!unionOfZones.contains(z)) unionOfZones.add(z);
			}
		}
		unitaryPieces = other.getUnitaryParts();
		for (int i = 0; i < unitaryPieces.size(); i++) {
			UnitaryDiagram ud = (UnitaryDiagram)(unitaryPieces.elementAt(i));
			if (ud instanceof FalseDiagram) continue;
			Vector zones = ud.getCloneOfZoneSet();
			for (int j = 0; j < zones.size(); j++) {
				Zone z = (Zone)(zones.elementAt(j));
				if (!unionOfZones.contains(z)) unionOfZones.add(z);
			}
		}

		// add zones for the required zone set
		for (int i = 0; i < unionOfZones.size(); i++) {
			// tryToAddZone fills at most one unitary part per call, so repeat until it returns
			// null, meaning every non-false part has this zone.
			while (true) {
				Diagram result = tryToAddZone(d, (Zone)(unionOfZones.elementAt(i)), p);
				if (result == null) break;
				d = result;
			}
		}

		return p;
	}

	// Adds the zone to at most one unitary part, so callers loop until null.
	// Returns null if can't find place to add this zone; documents the step.
	// If found, returns possibility as full diagram.
	private static Diagram tryToAddZone(Diagram d, Zone z, Proof p) {
		// A lone unitary diagram gets the zone directly; no parent needs rebuilding.
		if (d instanceof UnitaryDiagram) { // simple case of just unitary diagram
			if (d instanceof FalseDiagram) return null; // have F, no point adding
			UnitaryDiagram ud = (UnitaryDiagram)d;
			if (!ud.getCloneOfZoneSet().contains(z)) {
				Rule r = RuleIntroduceShadedZone.getRule();
				RuleApplicationSpec ras = new RuleAppliesToZone(d, z);
				d = r.applyRule(ras);
				p.addStepAtEnd(r, ras, d);
				return d;
			} // already contains zone, so nothing to do
			return null;
		}
		if (d instanceof CompoundDiagram) {
			Vector comps = d.getUnitaryParts(); // simple way of getting part list
			for (int i = 0; i < comps.size(); i++) {
				UnitaryDiagram ud = (UnitaryDiagram)(comps.elementAt(i));
				if (ud instanceof FalseDiagram) continue;
				if (!ud.getCloneOfZoneSet().contains(z)) { // add shading here
					Rule r = RuleIntroduceShadedZone.getRule();
					RuleApplicationSpec ras = new RuleAppliesToZone(ud, z);
					Diagram newud = r.applyRule(ras);
					// found something to add zone to, return the new d
					CompoundDiagram parent = d.getParentOf(ud);
					Vector children = parent.getChildren();
					Diagram result = d.getClone();
					int[] coords = d.getCoords(parent);
					CompoundDiagram newParent = (CompoundDiagram)(result.getPartAt(coords));
					Vector resultingChildren = newParent.getChildren();
					// The cloned parent's children are rebuilt so that only the changed part is
					// swapped in; the others are cloned.
					resultingChildren.clear();
					for (int j = 0; j < children.size(); j++) {
						Diagram child = (Diagram)(children.elementAt(j));
						// Identity, not equals, is used so that an equal sibling elsewhere is not
						// replaced too.
						if (child != ud) resultingChildren.add(child.getClone());
						else resultingChildren.add(newud);
					}
					p.addStepAtEnd(r, ras, result);
					return result;
				}
			}
			// got here so exhausted options for this diagram
			return null;
		}
		// Any diagram that is neither unitary nor compound gets no zones added.
		return null;
	}

}
