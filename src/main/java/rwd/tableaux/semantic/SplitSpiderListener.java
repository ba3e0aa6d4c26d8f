package rwd.tableaux.semantic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultMutableTreeNode;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.tableaux.diagram.SpiderSplitter;
import rwd.tableaux.diagram.SpiderSplitterImpl;

/**
 * Splits only one spider.
 */
class SplitSpiderListener implements ActionListener {

	public SplitSpiderListener(ETableauImpl tableau) {
		this.tableau = tableau;
	}

	/**
	 * Acts only on an ENode tree node that still has a spider with more than one foot; a cancelled
	 * dialog, a spider the chosen diagram lacks or an empty result leaves the tree unchanged.
	 */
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
		List diagrams = eNode.getDiagrams();
		List newDiagrams = chooseSpiderAndSplitIt(diagrams);
		if (newDiagrams == null || newDiagrams.size() == 0) return;
		// The operation kind is set only once a split actually produced diagrams.
		eNode.setOperationKind(OperationKind.SPLIT_SPIDERS);
		ENode newENode = new ENodeImpl(tableau, newDiagrams);
		DefaultMutableTreeNode newParent = tableau.makeTreeNode(newENode);
		tableau.addOrReplace(parent, newParent);
	}

	protected List chooseSpiderAndSplitIt(List diagrams) {
		SpiderDialogImpl dialog = new SpiderDialogImpl(diagrams, null, "Choose Spider", tableau.log);
		int returnVal = dialog.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			UnitaryDiagram ud = dialog.getDiagram();
			Vector habitat = dialog.getSpider();
			SpiderSplitter sp = new SpiderSplitterImpl(tableau.opts, tableau.log);
			Diagram split = sp.splitSpider(ud, habitat);
			// A spider of another diagram, whose habitat no spider of ud has, splits nothing.
			if (split == ud) return null;
			List newDiagrams = new Vector();
			for (int i=0; i<diagrams.size(); i++) {
				Diagram d = (Diagram) diagrams.get(i);
				// Matching is by identity, so only the chosen diagram is split and every other
				// diagram is carried over unchanged.
				if (d == ud) newDiagrams.add(split);
				else newDiagrams.add(d);
			}
			return newDiagrams;
		} else return null;
	}

	protected ETableauImpl tableau;
}
