/*
 * A menu action for the selected tree node. When that node holds an ENode with some spider that
 * has more than one foot, the action marks the node SPLIT_SPIDERS and builds a new ENode in which
 * every spider of each diagram is split. It then attaches the new node through the tableau's
 * makeTreeNode and addOrReplace, which replace any earlier rule result under the node.
 */
package rwd.tableaux.semantic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.tableaux.diagram.SpiderSplitter;
import rwd.tableaux.diagram.SpiderSplitterImpl;

/**
 * Splits all the spiders in the selected proposition.
 */
class SplitSpidersListener implements ActionListener {

	public SplitSpidersListener(ETableauImpl tableau) {
		this.tableau = tableau;
	}

	public void actionPerformed(ActionEvent e) {
		Object selectedNode = tableau.selectedNode;
		if (!(selectedNode instanceof DefaultMutableTreeNode)) return;
		if (selectedNode == null) return;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNode;
		Object userObject = parent.getUserObject();
		if (!(userObject instanceof ENode)) return;
		if (userObject == null) return;
		ENode eNode = (ENode) userObject;
		if (eNode.allSpidersHaveOneFoot()) return;
		// The operation kind is set before addOrReplace, whose nodeChanged call lets the node's
		// label show it.
		eNode.setOperationKind(OperationKind.SPLIT_SPIDERS);
		List diagrams = eNode.getDiagrams();
		List newDiagrams = new Vector();
		SpiderSplitter sp = new SpiderSplitterImpl(tableau.opts, tableau.log);
		// Output keeps input order, with one entry per input diagram.
		for (int i=0; i<diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			Diagram newDiagram = null;
			if (d instanceof UnitaryDiagram) {
				UnitaryDiagram ud = (UnitaryDiagram) d;
				newDiagram = sp.splitSpiders(ud);
			}
			else if (d instanceof NotCompoundDiagram) {
				// The child of a not-diagram is split and wrapped in a new NotCompoundDiagram with
				// an empty name.
				UnitaryDiagram ud = (UnitaryDiagram) ((NotCompoundDiagram) d).getChildren().get(0);
				Diagram newChild = sp.splitSpiders(ud);
				newDiagram = new NotCompoundDiagram(new Vector(), "");
				((NotCompoundDiagram) newDiagram).getChildren().add(newChild);
			}
			newDiagrams.add(newDiagram);
		}
		ENode newENode = new ENodeImpl(tableau, newDiagrams);
		DefaultMutableTreeNode newParent = tableau.makeTreeNode(newENode);
		tableau.addOrReplace(parent, newParent);
	}

	protected ETableauImpl tableau;
}
