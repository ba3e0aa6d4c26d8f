package rwd.tableaux.semantic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.tableaux.diagram.Equaliser;
import rwd.tableaux.diagram.EqualiserImpl;

/**
 * This listener is used for implementing the add a zone branching rule.
 * The user is asked to specify the zone that is to be added.
 * 
 */
class AddZoneListener implements ActionListener {
	
	protected ETableauImpl tableau;

	/**
	 * Create an instance of this listener.
	 * @param tableau
	 */
	public AddZoneListener(ETableauImpl tableau) {
		this.tableau = tableau;
	}

	public void actionPerformed(ActionEvent e) {
		Object selectedNode = tableau.selectedNode;
		if (selectedNode instanceof DefaultMutableTreeNode && selectedNode != null) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNode;
			Object userObject = parent.getUserObject();
			if (userObject instanceof ENode && userObject != null) {

				ENode eNode = (ENode) userObject;
				Zone z = getZone();
				if (z != null ) {

					// Nothing happens on cancel or when every diagram already holds the zone.
					if (!eNode.allDiagramsContainZone(z)) {
						eNode.setOperationKind(OperationKind.ADD_ZONE);
						// Add the zone to each diagram
						List diagrams = eNode.getDiagrams();
						List newDiagrams = new Vector();
						Equaliser eq = new EqualiserImpl(
								tableau.opts, tableau.log);
						for (int i = 0; i < diagrams.size(); i++) {

							Diagram d = (Diagram) diagrams.get(i);
							Diagram newDiagram = null;
							if (d instanceof UnitaryDiagram) {
								UnitaryDiagram ud = (UnitaryDiagram) d;
								// Now add the zone to the given unitary diagram 
								newDiagram = eq.addZone(ud,
										z);

							} else if (d instanceof NotCompoundDiagram) {

								// A NOT diagram is assumed to wrap one unitary child; the zone is
								// added to that child, which is then rewrapped in a new NOT node.
								UnitaryDiagram ud = (UnitaryDiagram) ((NotCompoundDiagram) d)
								.getChildren().get(0);
								ud = eq.addZone(ud, z);
								newDiagram = new NotCompoundDiagram(
										new Vector(), "");
								((NotCompoundDiagram) newDiagram)
								.getChildren().add(ud);
							}
							newDiagrams.add(newDiagram);

						}
						// Build new tree node containing the rebuilt diagrams
						ENode newENode = new ENodeImpl(
								tableau, newDiagrams);
						DefaultMutableTreeNode newParent = tableau.makeTreeNode(newENode);
						tableau.addOrReplace(parent, newParent);
					}
				}
			}
		}

	}

	/**
	 * Get the zone with which to split the eNode. The user is
	 * prompted to input the contour names inside the zone, then '|',
	 * then the contour names outside it.
	 */
	protected Zone getZone() {
		String input = JOptionPane.showInputDialog(tableau,
				"Please enter contour list", "a | b");

		Zone z = null;
		if (input != null) {
			input = input.trim();
			Set inside = new TreeSet(), outside = new TreeSet();
			String name = "";
			boolean isInside = true;
			// Spaces and '|' both end a name, and empty names are skipped, so runs of spaces are
			// harmless; after the first '|', all names go to the outside set, and any later '|'
			// only ends a name. For "a b | c" the inside set is {a, b} and the outside set is {c}.
			for (int i = 0; i < input.length(); ++i) {
				char ch = input.charAt(i);
				if (ch == ' ') {
					if (isInside) {
						if (name.length() != 0)
							inside.add(Contour.getContour(name));
					} else if (name.length() != 0)
						outside.add(Contour.getContour(name));
					name = "";
				} else if (ch == '|') {
					if (isInside) {
						if (name.length() != 0)
							inside.add(Contour.getContour(name));
					} else if (name.length() != 0)
						outside.add(Contour.getContour(name));
					isInside = false;
					name = "";
				} else
					name += ch;
			}
			// The last name has no closing separator, so it is added here to whichever side is
			// current.
			if (isInside) {
				if (name.length() != 0)
					inside.add(Contour.getContour(name));
			} else if (name.length() != 0)
				outside.add(Contour.getContour(name));

			// The TreeSets drop duplicate contours and keep them in their natural order before the
			// zone is looked up.
			z = Zone.getZone(new Vector(inside), new Vector(outside));
		}
			
		return z;
	}

}
