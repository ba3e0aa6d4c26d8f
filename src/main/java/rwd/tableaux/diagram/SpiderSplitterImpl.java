package rwd.tableaux.diagram;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.TrueDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.tableaux.semantic.Options;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * @see rwd.tableaux.diagram.SpiderSplitter interface for method descriptions 
 */
public class SpiderSplitterImpl implements SpiderSplitter {

	protected Options opt;
	protected ILog log;

	public SpiderSplitterImpl(Options opt,
			ILog log) {
		this.opt = opt;
		this.log = log;

	}

	/* (non-Javadoc)
	 * @see rwd.tableaux.diagram.SpiderSplitter#splitSpiders(rwd.abstractsyntax.spiderdiagram.Diagram)
	 */
	public Diagram splitSpiders(Diagram d) {
		// True and false diagrams, and any diagram that is neither unitary nor compound, are
		// returned unchanged.
		Diagram newDiagram = d;
		if (d instanceof UnitaryDiagram) {
			UnitaryDiagram ud = (UnitaryDiagram) d;

			if (ud instanceof FalseDiagram || ud instanceof TrueDiagram) {

			} else {
				newDiagram = splitUnitaryDiagram(ud);
			}
		} else if (d instanceof CompoundDiagram) {

			CompoundDiagram cd = (CompoundDiagram) d;
			Collection<Diagram> children = cd.getChildren();
			Vector<Diagram> newChildren = new Vector<Diagram>();
			Iterator<Diagram> i = children.iterator();
			while (i.hasNext()) {
				Diagram child = (Diagram) i.next();
				Diagram newChild = splitSpiders(child);
				newChildren.add(newChild);
			}
			CompoundDiagram newParent = null;

			// Create a new parent diagram of correct type by generating
			// an empty parent then attaching the new children
			if (cd instanceof NotCompoundDiagram) {
				// The NOT node is built empty and its children attached afterwards; AND and OR
				// nodes get the children both in the constructor and again through setChildren.
				newParent = new NotCompoundDiagram(new Vector<Diagram>(), "");
				newParent.setChildren(newChildren);
			} else if (cd instanceof AndCompoundDiagram) {
				newParent = new AndCompoundDiagram(newChildren, "");
				newParent.setChildren(newChildren);
			} else if (cd instanceof OrCompoundDiagram) {
				newParent = new OrCompoundDiagram(newChildren, "");
				newParent.setChildren(newChildren);
			}
			// A compound diagram that is not a NOT, AND or OR leaves newParent null, and the
			// flatten call below would then throw.
			newDiagram = newParent;
			// flatten the diagram if needs be
			if (!opt.isBinaryOperators()) {
				newDiagram.flatten();
			}
			return newDiagram;
		}
		return newDiagram;
	}

	/**
	 * Same rebuild as splitSpiders, but only spiders whose habitat matches the given one are split
	 * in each unitary diagram.
	 */
	public Diagram splitSpider(Diagram d, List habitat) {
		Diagram newDiagram = d;
		if (d instanceof UnitaryDiagram) {
			UnitaryDiagram ud = (UnitaryDiagram) d;

			if (ud instanceof FalseDiagram || ud instanceof TrueDiagram) {

			} else {
				newDiagram = splitUnitaryDiagram(ud, habitat);
			}
		} else if (d instanceof CompoundDiagram) {

			CompoundDiagram cd = (CompoundDiagram) d;
			Collection<Diagram> children = cd.getChildren();
			Vector<Diagram> newChildren = new Vector<Diagram>();
			Iterator<Diagram> i = children.iterator();
			while (i.hasNext()) {
				Diagram child = (Diagram) i.next();
				Diagram newChild = splitSpider(child, habitat);
				newChildren.add(newChild);
			}
			CompoundDiagram newParent = null;

			// Create a new parent diagram of correct type by generating
			// an empty parent then attaching the new children
			if (cd instanceof NotCompoundDiagram) {
				newParent = new NotCompoundDiagram(new Vector<Diagram>(), "");
				newParent.setChildren(newChildren);
			} else if (cd instanceof AndCompoundDiagram) {
				newParent = new AndCompoundDiagram(newChildren, "");
				newParent.setChildren(newChildren);
			} else if (cd instanceof OrCompoundDiagram) {
				newParent = new OrCompoundDiagram(newChildren, "");
				newParent.setChildren(newChildren);
			}
			newDiagram = newParent;
			// flatten the diagram if needs be
			if (!opt.isBinaryOperators()) {
				newDiagram.flatten();
			}
			return newDiagram;
		}
		return newDiagram;

	}

	/**
	 * Attempt to split a single unitary diagram containing spiders with extra
	 * elements in their habitats (new unitary diagrams for each possible
	 * selection of single elements from the original habitats).
	 * 
	 * @param ud
	 * @return rebuilt tree node
	 */
	protected Diagram splitUnitaryDiagram(UnitaryDiagram ud) {
		// gather SPIDERS - no need to classify them, since we split all
		// anyway...
		List oldSpiders = ud.getSpiders();
		// One disjunct is built per choice of one habitat element for every spider, so the count
		// is the product of the habitat sizes; habitats of sizes 2 and 3 give 6 unitary diagrams
		// named name-1 to name-6.
		int ns = oldSpiders.size();
		Vector[] habitats = new Vector[ns];
		int[] sizes = new int[ns];
		for (int i = 0; i < ns; i++) {
			Spider s = (Spider) oldSpiders.get(i);
			Vector habitat = s.getHabitat();
			habitats[i] = habitat;
			sizes[i] = habitat.size();
		}

		// build a vector to enumerate each possibility, to build a new spider
		// for:
		int[] solution = new int[ns];
		// A diagram with no spiders still runs the body once, because flag starts true and i
		// starts at -1, giving a single copy of the diagram.
		for (int i = 0; i < ns; i++) {
			// start with first item in spider 1.. last item in spider n.
			solution[i] = 0;
		}
		boolean flag = true;
		List diagrams = new Vector();
		int no = 1;
		while (flag) {
			// make and add relevant unitary diagram
			UnitaryDiagram newUD = new UnitaryDiagram(
					ud.getCloneOfZoneSet(), ud.getName() + "-" + (no++));
					// make shading relevant
					newUD.setShadedZones(ud.getCloneOfShadedZones());
					// deal with spiders
					for (int j = 0; j < ns; j++) {
						Vector newHabitat = new Vector();
						newHabitat.add(habitats[j].get(solution[j]));
						newUD.addSpider(newHabitat);
					}
					// spiders dealt with. Store result.
					diagrams.add(newUD);
					// go to next combination of spiders, remaining aware of fact
					// we
					// have reached the last combination. One can think of this as
					// counting in a no. system with n digits, where inapt digits
					// are
					// lost, e.g. decimal (with "digits" :(0,1) , (0,1,2): 00 01
					// 02 10 11 12
					int i = ns - 1;
					// Odometer step over solution: the last spider's index moves fastest, and a
					// full wrap of every position leaves i at -1, which ends the outer loop after
					// the final combination.
					while (i >= 0) {
						int ni = sizes[i];
						int ii = solution[i];
						// A spider with an empty habitat gives ni - 1 == -1, so this test never
						// matches and the index is reset to 0; the get on the next line would then
						// fail on an empty habitat.
						if (ii != (ni - 1)) {
							// can add 1 to last digit without losing it.
							solution[i] = solution[i] + 1;
							// check we're right & break
							break;
						} else {
							// last digit reset & move on
							solution[i] = 0;
							i--;
						}
					}
					// main while loop will break if this went past 0. Stitch unitary
					// diagrams with OR relatives
					if (i == -1)
						flag = false;
		}
		// main while loop broke at this point: We have all unitary diagrams
		// ready.
		Diagram newDiagram = (Diagram) diagrams.get(0);
		// Disjuncts are chained left-deep, ((d1 or d2) or d3) and so on, and each new OR is
		// flattened only when binary operators are not in use.
		for (int i = 1; i < diagrams.size(); i++) {
			Diagram temp = (Diagram) diagrams.get(i);
			OrCompoundDiagram or = new OrCompoundDiagram(new Vector(), "");
			or.getChildren().add(newDiagram);
			or.getChildren().add(temp);
			// flatten the diagram if needs be
			if (!opt.isBinaryOperators()) {
				or.flatten();
			}
			newDiagram = or;
		}
		return newDiagram;

	}

	/**
	 * Attempt to split the spiders of a single unitary diagram whose habitat
	 * equals the given habitat (new unitary diagrams for each single element
	 * of that habitat; the other spiders are kept as they are).
	 * 
	 * @param ud
	 * @param habitat
	 * @return rebuilt tree node
	 */
	protected Diagram splitUnitaryDiagram(UnitaryDiagram ud, List habitat) {
		// gather SPIDERS, keeping those with a different habitat
		Vector oldSpiders = ud.getSpiders();
		Vector restSpiders = new Vector();
		boolean found = false;

		for (int i = 0; i < oldSpiders.size(); i++) {
			Spider sp = (Spider) oldSpiders.get(i);
			Vector oldHabitat = sp.getHabitat();
			// Habitats are compared as sets by mutual containment, so order and duplicates do not
			// matter; only the first matching spider is dropped from restSpiders, and one split
			// spider is added back per disjunct.
			if (!found && oldHabitat.containsAll(habitat) && habitat.containsAll(oldHabitat))
				found = true;
			else
				restSpiders.add(sp);
		}
		if (found) {

			// With a single position, the counter simply walks the habitat: a habitat of 3 zones
			// gives 3 disjuncts, each holding one single-zone spider plus all the other spiders.
			int ns = 1;
			Vector[] habitats = new Vector[ns];
			int[] sizes = new int[ns];

			habitats[0] = new Vector(habitat);
			sizes[0] = habitat.size();

			// build a vector to enumerate each possibility, to build a new
			// spider for:
			int[] solution = new int[ns];
			for (int i = 0; i < ns; i++) {
				// start with first item in spider 1.. last item in spider n.
				solution[i] = 0;
			}
			boolean flag = true;
			List diagrams = new Vector();
			int no = 1;

			while (flag) {
				// make and add relevant unitary diagram
				UnitaryDiagram newUD = new UnitaryDiagram(
						ud.getCloneOfZoneSet(), ud.getName() + "-" + (no++));
						// make shading relevant
						newUD.setShadedZones(ud.getCloneOfShadedZones());
						// deal with spiders
						for (int j = 0; j < ns; j++) {
							Vector newHabitat = new Vector();
							newHabitat.add(habitats[j].get(solution[j]));
							newUD.addSpider(newHabitat);
						}
						for (int i = 0; i < restSpiders.size(); i++) {
							Spider sp = (Spider) restSpiders.get(i);
							Vector restHabitat = sp.getHabitat();
							newUD.addSpider(restHabitat);

						}

						// spiders dealt with. Store result.
						diagrams.add(newUD);
						// go to next combination of spiders, remaining aware of
						// fact we
						// have reached the last combination. One can think of
						// this as
						// counting in a no. system with n digits, where inapt
						// digits are
						// lost, e.g. decimal (with "digits" :(0,1) , (0,1,2): 00
						// 01 02 10 11 12
						int i = ns - 1;
						while (i >= 0) {
							int ni = sizes[i];
							int ii = solution[i];
							if (ii != (ni - 1)) {
								// can add 1 to last digit without losing it.
								solution[i] = solution[i] + 1;
								// check we're right & break
								break;
							} else {
								// last digit reset & move on
								solution[i] = 0;
								i--;
							}
						}
						// main while loop will break if this went past 0. Stitch
						// unitary diagrams with OR relatives
						if (i == -1)
							flag = false;
			}
			// main while loop broke at this point: We have all unitary diagrams
			// ready.
			Diagram newDiagram = (Diagram) diagrams.get(0);
			for (int i = 1; i < diagrams.size(); i++) {
				Diagram temp = (Diagram) diagrams.get(i);
				OrCompoundDiagram or = new OrCompoundDiagram(new Vector(), "");
				or.getChildren().add(newDiagram);
				or.getChildren().add(temp);
				// flatten the diagram if needs be
				if (!opt.isBinaryOperators()) {
					or.flatten();
				}
				newDiagram = or;
			}
			return newDiagram;

		}
		// When no spider has the given habitat, the same diagram object is returned, not a copy.
		return ud;

	}

}
