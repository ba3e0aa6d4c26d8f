package rwd.tableaux.semantic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Popup menu of the rules that can be applied to the selected node of a tableau.
 */
public class RulePopupMenu extends JPopupMenu {

	public RulePopupMenu(ETableauImpl tableau) {
		this.tableau = tableau;
		// Expand is handled here. The other items use listeners that share the same tableau.
		add(makeItem("Expand", new ActionListener() {
			public void actionPerformed(ActionEvent e) { expandAction(); }
		}));
		addSeparator();
		add(makeItem("Add contours", new AddContoursListener(tableau)));
		add(makeItem("Add zone", new AddZoneListener(tableau)));
		addSeparator();
		add(makeItem("Split spider", new SplitSpiderListener(tableau)));
		add(makeItem("Split spiders", new SplitSpidersListener(tableau)));
	}

	protected JMenuItem makeItem(String name, ActionListener action) {
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(action);
		return item;
	}

	/**
	 * Expands the ENode of the selected tree node and puts the resulting nodes beneath it, in
	 * place of the nodes of a rule applied before.
	 */
	protected void expandAction() {
		// This is the node recorded when its row was selected. Nothing happens unless it holds an
		// ENode.
		Object selectedNode = tableau.selectedNode;
		if (!(selectedNode instanceof DefaultMutableTreeNode)) return;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNode;
		Object userObject = parent.getUserObject();
		if (!(userObject instanceof ENode)) return;
		ENode eNode = (ENode) userObject;
		List children = eNode.expand();
		// If nothing can be expanded, the tree is left as it is, including the nodes of an earlier
		// rule.
		if (children.size() == 0) return;
		List old = new Vector();
		// The old nodes are collected first and removed afterwards, so parent's children do not
		// change while being enumerated.
		Enumeration e = parent.children();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
			// Only ENode children come from an earlier expansion. Other children, such as the
			// diagram groups, stay.
			if (child.getUserObject() instanceof ENode) old.add(child);
		}
		for (int i=0; i<old.size(); i++) tableau.removeNode((DefaultMutableTreeNode) old.get(i));
		List nodes = new Vector();
		for (int i=0; i<children.size(); i++) {
			nodes.add(tableau.makeTreeNode((ENode) children.get(i)));
		}
		// expand has set the operation kind of the node, so its label changes.
		((DefaultTreeModel) tableau.getModel()).nodeChanged(parent);
		tableau.addNodes(parent, nodes);
	}

	protected ETableauImpl tableau;
}
