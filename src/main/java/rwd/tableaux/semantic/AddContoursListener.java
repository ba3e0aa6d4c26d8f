package rwd.tableaux.semantic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.tableaux.diagram.Equaliser;
import rwd.tableaux.diagram.EqualiserImpl;

/**
 * This listener is used for implementing the add contours branching rule.
 * The user is asked to specify the contours that are to be added.
 * 
 */
class AddContoursListener implements ActionListener {
	
	protected ETableauImpl tableau;

	/**
	 * Create an instance of this listener.
	 * @param tableau
	 */
	public AddContoursListener(ETableauImpl tableau) {
		this.tableau = tableau;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		Object selectedNode = tableau.selectedNode;
		if (selectedNode instanceof DefaultMutableTreeNode && selectedNode != null) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNode;
			Object userObject = parent.getUserObject();
			if (userObject instanceof ENode && userObject != null) {

				ENode eNode = (ENode) userObject;
				List contours = getContours();
				// Nothing happens if the dialog is cancelled or no contour names come back, or if
				// every diagram already has all the contours.
				if (contours.size() != 0) {

					if (!eNode.allDiagramsContainContours(contours)) {
						eNode.setOperationKind(OperationKind.ADD_CONTOURS);
						// Add contours to each diagram
						List diagrams = eNode.getDiagrams();
						List newDiagrams = new Vector();
						Equaliser eq = new EqualiserImpl(
								tableau.opts, tableau.log);
						for (int i = 0; i < diagrams.size(); i++) {

							Diagram d = (Diagram) diagrams.get(i);
							// A diagram that is neither unitary nor NOT adds null to the new list.
							Diagram newDiagram = null;
							if (d instanceof UnitaryDiagram) {
								UnitaryDiagram ud = (UnitaryDiagram) d;
								// Now add contours to the given unitary diagram 
								newDiagram = eq.addContours(ud,
										contours);

							} else if (d instanceof NotCompoundDiagram) {

								// A NOT diagram is assumed to wrap exactly one unitary child; only
								// that child gets the contours, and it is rewrapped in a new NOT
								// node.
								UnitaryDiagram ud = (UnitaryDiagram) ((NotCompoundDiagram) d)
								.getChildren().get(0);
								ud = eq.addContours(ud, contours);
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
						// The selected tree node is handed to the tableau together with the
						// rebuilt node, which holds the diagrams in the same order.
						tableau.addOrReplace(parent, newParent);
					}
				}
			}
		}

	}

	/**
	 * Get the list of of contours with which to split the eNode. The user is
	 * prompted to input all of the contour names for the required zones.
	 */
	protected List getContours() {
		String inputString = JOptionPane.showInputDialog(tableau,
				"Please enter contour list", "a b");
		List contours = new Vector();
		if (inputString != null) {
			// Names are split on single spaces, so two spaces in a row give an empty name, which
			// is still passed to Contour.getContour; repeated names are kept once.
			String[] names = inputString.split(" ");
			for (int i = 0; i < names.length; i++) {
				Contour c = Contour.getContour(names[i]);
				if (!contours.contains(c))
					contours.add(c);
			}
			return contours;
		} else
			return contours;
	}

}
