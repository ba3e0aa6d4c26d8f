package rwd.tableaux.semantic;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.TrueDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.tableaux.diagram.Checker;
import rwd.tableaux.diagram.CheckerImpl;
import rwd.tableaux.diagram.Equaliser;
import rwd.tableaux.diagram.EqualiserImpl;

import uk.ac.kent.cs.kmf.util.ILog;

public class ENodeImpl implements ENode {

	/**
	 * Keeps a direct reference to the caller's list, so later changes through addDiagram or by the
	 * caller are visible in both; options and log are shared with the tableau.
	 */
	public ENodeImpl(ETableauImpl tableau, List diagrams) {
		this.tableau = tableau;
		this.diagrams = diagrams; // no copy
		this.options = tableau.opts;
		this.log = tableau.log;
		this.kind = OperationKind.UNDEFINED;
	}

	/**
	 * A node is a leaf when it cannot or need not be expanded further: a single literal, or
	 * several positive atoms that are equalised and whose spiders each have exactly one foot.
	 */
	public boolean isLeaf() {
		if (diagrams.size() == 1) {
			Diagram d = (Diagram) diagrams.get(0);
			if (isLiteral(d)) {
				return true;
			} else {
				return false;
			}
		}

		if (!allDiagramsAreLiterals(diagrams)) {
			return false;
		}

		// Now, every diagram is a literal but the diagram set is size > 1
		if (containsNot()) {
			return false;
		}

		// We have a set of diagrams of size > 1, all of which are atoms and no negations but not
		// necessarily equalised.

		if (!allDiagramsAreEqualised()) {
			return false;
		}

		if (!allSpidersHaveOneFoot()) {
			return false;
		}
		// By this stage the ENode consists only of positive equalised atoms.
		return true;
	}

	/** Returns true, iff every element of diagrams is a literal - atom or negated atom. */
	public boolean allDiagramsAreLiterals() {
		return allDiagramsAreLiterals(diagrams);
	}

	/** Returns true, iff every element of diagrams is a literal - atom or negated atom. */
	public boolean allDiagramsAreLiterals(List diagrams) {
		for (int i = 0; i < diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			if (!isLiteral(d)) {
				return false;
			}
		}
		return true;
	}

	/** Returns true iff there is a negation in the current ENode. */
	public boolean containsNot() {
		return containsNot(diagrams);
	}

	protected boolean containsNot(List diagrams) {
		for (int i = 0; i < diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			if (d instanceof NotCompoundDiagram) {
				Diagram child = (Diagram) ((CompoundDiagram) d).getChildren().get(0);
				// A negated true or false diagram is not counted as a negation here.
				if (child instanceof TrueDiagram || child instanceof FalseDiagram) {
					continue;
				} else {
					return true;
				}
			} else if (d instanceof CompoundDiagram) {
				List children = ((CompoundDiagram) d).getChildren();
				boolean flag = containsNot(children);
				if (flag) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean allDiagramsAreEqualised() {
		return allDiagramsAreEqualised(diagrams);
	}

	/** Returns true, iff every diagram is equalised. */
	public boolean allDiagramsAreEqualised(List diagrams) {
		// Contours and zones are first gathered over all diagrams into sorted sets, then each
		// unitary diagram must match both unions exactly, in both directions.
		Equaliser eq = new EqualiserImpl(options, log);
		Set contours = new TreeSet();
		Set zones = new TreeSet();
		for (int i = 0; i < diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			eq.computeContours(d, contours);
			eq.computeZones(d, zones);
		}
		return areEqualised(diagrams, contours, zones);
	}

	protected boolean areEqualised(List diagrams, Set contours, Set zones) {
		for (int i = 0; i < diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			// True and false diagrams carry no contours or zones, so they never break
			// equalisation.
			if (d instanceof TrueDiagram || d instanceof FalseDiagram) {
				continue;
			} else if (d instanceof UnitaryDiagram) {
				UnitaryDiagram ud = (UnitaryDiagram) d;
				List cs = ud.getCloneOfContourSet();
				List zs = ud.getCloneOfZoneSet();
				// Containment both ways makes this a set equality that ignores order and
				// duplicates in the cloned lists.
				if (!cs.containsAll(contours) || !contours.containsAll(cs)) {
					return false;
				}
				if (!zs.containsAll(zones) || !zones.containsAll(zs)) {
					return false;
				}

			} else if (d instanceof CompoundDiagram) {
				List children = ((CompoundDiagram) d).getChildren();
				boolean flag = areEqualised(children, contours, zones);
				if (!flag) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean allSpidersHaveOneFoot() {
		return allSpidersHaveOneFoot(diagrams);
	}

	public boolean allSpidersHaveOneFoot(List diagrams) {
		for (int i = 0; i < diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			if (d instanceof TrueDiagram || d instanceof FalseDiagram) {
				continue;
			} else if (d instanceof UnitaryDiagram) {
				UnitaryDiagram ud = (UnitaryDiagram) d;
				List spiders = ud.getSpiders();
				for (int j = 0; j < spiders.size(); j++) {
					Spider sp = (Spider) spiders.get(j);
					// A habitat of size other than one, including an empty habitat, makes the
					// check fail.
					if (sp.getHabitat().size() != 1) {
						return false;
					}
				}
			} else if (d instanceof CompoundDiagram) {
				List children = ((CompoundDiagram) d).getChildren();
				boolean flag = allSpidersHaveOneFoot(children);
				if (!flag) {
					return false;
				}
			}
		}
		return true;

	}

	public boolean allContoursAreEqualised() {
		Equaliser eq = new EqualiserImpl(options, log);
		Set contours = new TreeSet();
		for (int i = 0; i < diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			eq.computeContours(d, contours);
		}
		// The sorted set is copied into a Vector so it can be compared with the cloned contour
		// lists.
		return allDiagramsContainContours(new Vector(contours));
	}

	/** Returns true, iff every diagram contains every contour. */
	public boolean allDiagramsContainContours(List contours) {
		return allDiagramsContainContours(diagrams, contours);
	}

	/** Returns true, iff every diagram contains every contour in contours. */
	public boolean allDiagramsContainContours(List diagrams, List contours) {
		for (int i = 0; i < diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			if (d instanceof TrueDiagram || d instanceof FalseDiagram) {
				continue;
			} else if (d instanceof UnitaryDiagram) {
				UnitaryDiagram ud = (UnitaryDiagram) d;
				List cs = ud.getCloneOfContourSet();
				// The zone set is fetched but not used; only contours are compared in this method.
				List zs = ud.getCloneOfZoneSet();
				if (!cs.containsAll(contours) || !contours.containsAll(cs)) {
					return false;
				}

			} else if (d instanceof CompoundDiagram) {
				List children = ((CompoundDiagram) d).getChildren();
				boolean flag = allDiagramsContainContours(children, contours);
				if (!flag) {
					return false;
				}
			}
		}
		return true;
	}


	public boolean allZonesAreEqualised() {
		Equaliser eq = new EqualiserImpl(options, log);
		Set zones = new TreeSet();
		for (int i = 0; i < diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			eq.computeZones(d, zones);
		}
		return allDiagramsContainZones(new Vector(zones));
	}

	/** Returns true, iff every diagram contains the given zone. */
	public boolean allDiagramsContainZone(Zone z) {
		List zones = new Vector();
		zones.add(z);
		return allDiagramsContainZones(zones);
	}

	/** Returns true, iff every diagram contains every zone in zones. */
	public boolean allDiagramsContainZones(List zones) {
		return allDiagramsContainZones(diagrams, zones);
	}

	/** Returns true, iff every diagram contains every zone in zones. */
	public boolean allDiagramsContainZones(List diagrams, List zones) {
		for (int i = 0; i < diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			if (d instanceof TrueDiagram || d instanceof FalseDiagram) {
				continue;
			} else if (d instanceof UnitaryDiagram) {
				UnitaryDiagram ud = (UnitaryDiagram) d;
				List zs = ud.getCloneOfZoneSet();
				if (!zs.containsAll(zones)) {
					return false;
				}
			} else if (d instanceof CompoundDiagram) {
				List children = ((CompoundDiagram) d).getChildren();
				boolean flag = allDiagramsContainZones(children, zones);
				if (!flag) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * Expands the first non-literal diagram found by choose, building new child nodes whose lists
	 * keep the other diagrams in their original order around the replaced position. An AND gives
	 * one child holding all its operands; an OR gives one child per operand.
	 */
	public List expand() {
		List res = new Vector();
		// Returns -1 when every diagram is a literal, so an empty result means the node cannot be
		// expanded.
		int pos = choose();
		if (pos == -1) {
			return res;
		} // can't expand so just return empty list
		Diagram d = (Diagram) diagrams.get(pos);

		setOperationKind(OperationKind.UNDEFINED); // default

		if (d instanceof AndCompoundDiagram) {
			setOperationKind(OperationKind.EXPAND_AND);
			CompoundDiagram cd = (CompoundDiagram) d;
			List newDiagrams = new Vector();
			addDiagrams(newDiagrams, diagrams, 0, pos);
			List children = cd.getChildren();
			for (int i = 0; i < children.size(); i++) {
				Diagram child = (Diagram) cd.getChildren().get(i);
				newDiagrams.add(child);
			}
			addDiagrams(newDiagrams, diagrams, pos + 1, diagrams.size());
			ENodeImpl n1 = new ENodeImpl(tableau, newDiagrams);
			res.add(n1);
			return res;
		} else if (d instanceof OrCompoundDiagram) {
			setOperationKind(OperationKind.EXPAND_OR);
			CompoundDiagram cd = (CompoundDiagram) d;
			List children = cd.getChildren();
			for (int i = 0; i < children.size(); i++) {
				Diagram child = (Diagram) children.get(i);
				List newDiagrams = new Vector();
				addDiagrams(newDiagrams, diagrams, 0, pos);
				newDiagrams.add(child);
				addDiagrams(newDiagrams, diagrams, pos + 1, diagrams.size());
				ENodeImpl childNode = new ENodeImpl(tableau, newDiagrams);
				res.add(childNode);
			}
			return res;
		} else if (d instanceof NotCompoundDiagram) {
			// A negation is given EXPAND_OR even when its expansion produces a single child.
			setOperationKind(OperationKind.EXPAND_OR);
			CompoundDiagram cd = (CompoundDiagram) d;
			Diagram temp = (Diagram) cd.getChildren().get(0);
			// A double negation is removed in one child; a negated AND yields one branch per
			// negated operand, and a negated OR yields one node holding every negated operand.
			if (temp instanceof NotCompoundDiagram) {
				Diagram temp1 = (Diagram) ((CompoundDiagram) temp).getChildren().get(0);
				List newDiagrams = new Vector();
				addDiagrams(newDiagrams, diagrams, 0, pos);
				newDiagrams.add(temp1);
				addDiagrams(newDiagrams, diagrams, pos + 1, diagrams.size());
				ENodeImpl n1 = new ENodeImpl(tableau, newDiagrams);
				res.add(n1);
			} else if (temp instanceof AndCompoundDiagram) {
				CompoundDiagram and = (CompoundDiagram) temp;
				List children = and.getChildren();
				for (int i = 0; i < children.size(); i++) {
					List newDiagrams = new Vector();
					addDiagrams(newDiagrams, diagrams, 0, pos);
					Diagram child = (Diagram) children.get(i);
					newDiagrams.add(makeNot(child));
					addDiagrams(newDiagrams, diagrams, pos + 1, diagrams.size());
					ENodeImpl childNode = new ENodeImpl(tableau, newDiagrams);
					res.add(childNode);
				}
				return res;
			} else if (temp instanceof OrCompoundDiagram) {
				// Any other negated child that reaches this point produces no children.
				CompoundDiagram or = (CompoundDiagram) temp;

				// only add one node - there is no choice
				List newDiagrams = new Vector();
				addDiagrams(newDiagrams, diagrams, 0, pos);
				List children = or.getChildren();
				for (int i = 0; i < children.size(); i++) {
					Diagram child = (Diagram) children.get(i);
					newDiagrams.add(makeNot(child));
				}
				addDiagrams(newDiagrams, diagrams, pos + 1, diagrams.size());
				ENodeImpl n1 = new ENodeImpl(tableau, newDiagrams);
				res.add(n1);
				return res;
			}
		}
		return res;
	}

	/**
	 * Only leaves are checked; for any other node the default contradiction object is returned
	 * unchanged.
	 */
	public Contradiction computeContradiction() {
		Contradiction con = new ContradictionImpl();
		if (!isLeaf()) {
			return con;
		}
		Checker chk = new CheckerImpl(options, log);
		// With several diagrams every pair of literals is compared once, for j > i, and the zones
		// of all contradicting pairs are merged into one result.
		if (diagrams.size() != 1) {
			con.setContradiction(false);
			for (int i = 0; i < diagrams.size(); i++) {
				Diagram d1 = (Diagram) diagrams.get(i);
				if (!isLiteral(d1)) {
					continue;
				}
				for (int j = i + 1; j < diagrams.size(); j++) {
					Diagram d2 = (Diagram) diagrams.get(j);
					if (!isLiteral(d2)) {
						continue;
					}
					if (options.isDebug()) {
						log.reportMessage(new StringBuffer(" contradiction for ").append(
								toDebugString(d1)).append(" and ").append(toDebugString(d2)).toString());
					}
					Contradiction temp = chk.computeContradiction(d1, d2);
					if (temp.isContradiction()) {
						con.setContradiction(true);
						// add all zones
						con.getZones().addAll(temp.getZones());
					}
				}
			}
			return con;
		} else { // only one diagram in this node
			Diagram d = (Diagram) diagrams.get(0);
			con = chk.computeContradiction(d);
			return con;
		}
	}

	/**
	 * Returns the position of an element of diagrams which is a premitive compound diagram (e.g. AND, OR or NOT).
	 * If no such is found the function returns -1.
	 */
	protected int choose() {
		for (int i = 0; i < diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			if (!isLiteral(d)) {
				return i;
			}
		}
		return -1;
	}

	/** Returns a not compound diagram containing d. */
	protected Diagram makeNot(Diagram d) {
		Vector diags = new Vector();
		diags.add(d);
		Diagram result = new NotCompoundDiagram(diags, "");
		return result;
	}

	/** Adds diagrams between the L and R boundaries to target. */
	protected void addDiagrams(List target, List source, int l, int r) {
		for (int i = l; i < r; i++) {
			target.add(source.get(i));
		}
	}

	protected boolean isLiteral(Diagram d) {
		if (isAtom(d) || isNotAtom(d)) {
			return true;
		}
		return false;
	}

	protected boolean isAtom(Diagram d) {
		if (d instanceof UnitaryDiagram) {
			return true;
		}
		return false;
	}
	/**
	 * Only the first child of a negation is examined, so the negation is expected to have exactly
	 * one child.
	 */
	protected boolean isNotAtom(Diagram d) {
		if (d instanceof NotCompoundDiagram) {
			Diagram d1 = (Diagram) ((NotCompoundDiagram) d).getChildren().get(0);
			if (d1 instanceof UnitaryDiagram) {
				return true;
			}
		}
		return false;
	}

	public boolean isObviousCase() {
		if (isObviousTrueCase() || isObviousFalseCase()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true iff the current ENode represents an obvious true case.
	 */
	public boolean isObviousTrueCase() {
		// A lone plain UnitaryDiagram counts as true only when its runtime class is exactly
		// UnitaryDiagram; subclasses such as true and false diagrams are handled by their own
		// branches.
		if (diagrams.size() == 1) {
			Diagram d = (Diagram) diagrams.get(0);
			if (d instanceof TrueDiagram) {
				return true;
			} else if (d.getClass() == UnitaryDiagram.class) {
				// a plain unitary diagram, not a subclass
				return true;
			} else if (d instanceof NotCompoundDiagram) {
				Diagram child = (Diagram) ((NotCompoundDiagram) d).getChildren().get(0);
				if (child instanceof FalseDiagram) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else { // check to see if all diagrams are true
			// With several diagrams, and also with none, the case is obviously true only when
			// every element is a true diagram; an empty list therefore returns true.
			for (int i = 0; i < diagrams.size(); i++) {
				Diagram d = (Diagram) diagrams.get(i);
				if (!(d instanceof TrueDiagram)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Returns true iff the current ENode represents an obvious false case.
	 * If the node holds only literals and false is among them, this function will return true.
	 */
	public boolean isObviousFalseCase() {
		// A single false diagram or a negated true diagram is an obvious false case.
		if (diagrams.size() == 1) {
			Diagram d = (Diagram) diagrams.get(0);
			if (d instanceof FalseDiagram) {
				return true;
			} else if (d instanceof NotCompoundDiagram) {
				Diagram child = (Diagram) ((NotCompoundDiagram) d).getChildren().get(0);
				if (child instanceof TrueDiagram) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else if (allDiagramsAreLiterals()) {
			// Only literals (atoms and <not>-atoms) in current node
			for (int i = 0; i < diagrams.size(); i++) {
				Diagram d = (Diagram) diagrams.get(i);
				if (d instanceof FalseDiagram) {
					return true;
				}
			}
			// Now see if there is an atom and the negation in the node
			Set ds = new LinkedHashSet();
			Set nds = new LinkedHashSet();
			for (int i = 0; i < diagrams.size(); i++) {
				Diagram d = (Diagram) diagrams.get(i);
				if (d instanceof UnitaryDiagram) {
					UnitaryDiagram ud = (UnitaryDiagram) d;
					ds.add(ud);
					if (contains(nds, ud)) {
						return true;
					}
				} else if (d instanceof NotCompoundDiagram) {
					// The cast is safe because every diagram here is a literal, so a negation
					// wraps a unitary diagram.
					UnitaryDiagram child = (UnitaryDiagram) ((NotCompoundDiagram) d).getChildren().get(0);
					nds.add(child);
					if (contains(ds, child)) {
						return true;
					}
				}

			}
			return false;
		} else { // More general case with many compound that are not literals
			return false;
		}
	}

	/** Returns true iff an element of the set equals d. */
	protected boolean contains(Set ds, UnitaryDiagram d) {
		for (Iterator i = ds.iterator(); i.hasNext();) {
			UnitaryDiagram temp = (UnitaryDiagram) i.next();
			if (temp.equals(d)) {
				return true;
			}
		}
		return false;
	}

	public List getDiagrams() {
		return diagrams;
	}

	public void setDiagrams(List diagrams) {
		this.diagrams = diagrams;

	}

	/** Adds the diagram to this ENode. */
	public void addDiagram(Diagram diag) {
		// Because the list is not copied, this also changes the list held by whoever created this
		// node.
		diagrams.add(diag);
	}

	public OperationKind getOperationKind() {
		return kind;
	}

	public void setOperationKind(OperationKind kind) {
		this.kind = kind;
	}

	/** Returns a debug version of d if it is a unitary diagram other than T or F. */
	protected String toDebugString(Diagram d) {
		if (!(d instanceof UnitaryDiagram) || (d instanceof TrueDiagram) || (d instanceof FalseDiagram)) {
			return d.toString();
		}
		return ((UnitaryDiagram) d).toDebugString();
	}

	public String toString() {
		String res = "{";
		for (int i = 0; i < diagrams.size(); i++) {
			if (i != 0) {
				res += ", ";
			}
			res += diagrams.get(i).toString();
		}
		res += "}";
		return res;
	}

	protected ETableauImpl tableau;
	protected Options options;
	protected ILog log;

	protected List diagrams = new Vector();
	protected OperationKind kind; // what operation has been performed on this node

}
