/*
 * Renders each row of the tableau tree according to its user object. A ready-made component is
 * returned in place of the label. An ENode gets a formula label, a colour and a tooltip. A diagram
 * is drawn through ETableauImpl.makeComponent, or falls back to its formula. Zones and the
 * grouping labels only get colours and tooltips. Drawings are cached per tree node and
 * contradictions per ENode, so repaints reuse them instead of recomputing.
 */
package rwd.tableaux.semantic;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.TrueDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * Draws the cells of a tableau. A node shows its diagrams as a formula, e.g. {d1, \u00ACd2}, with
 * the rule applied to it; obviously true nodes are green, obviously false and contradictory
 * leaves red. Panels of drawn diagrams are shown as they are, single diagrams are drawn, and
 * contradiction zones are listed in red.
 */
public class ETableauRenderImpl extends DefaultTreeCellRenderer {

	public ETableauRenderImpl(List diags, DefaultMutableTreeNode root, Options opt, ILog log) {
		this.diags = diags;
		this.root = root;
		this.opt = opt;
		this.log = log;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The superclass call sets the default label and selection colours. The tooltip is reset
		// because one renderer object paints every row, so an earlier row's tip would otherwise
		// remain.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		setToolTipText(null);
		if (!(value instanceof DefaultMutableTreeNode)) return this;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object userObject = node.getUserObject();
		// A component user object is returned itself, so none of this renderer's text or colours
		// apply to it.
		if (userObject instanceof Component) {
			return (Component) userObject;
		} else if (userObject instanceof ENode) {
			renderENode(node, (ENode) userObject);
		} else if (userObject instanceof Diagram) {
			// A null viewer means the diagram is shown as its formula, for example for true,
			// false, compound diagrams or a failed drawing.
			Component viewer = getViewer(tree, node, (Diagram) userObject);
			if (viewer != null) return viewer;
			setText(toText((Diagram) userObject));
			setToolTipText("This diagram cannot be drawn");
		} else if (userObject instanceof Zone) {
			setForeground(Color.RED);
			setToolTipText("The diagrams contradict each other in this zone");
		} else if ("diagrams".equals(userObject)) {
			setToolTipText("The diagrams of this node");
		} else if ("contradictions".equals(userObject)) {
			setForeground(Color.RED);
			setToolTipText("The zones in which the diagrams of this node contradict each other");
		}
		return this;
	}

	protected void renderENode(DefaultMutableTreeNode node, ENode eNode) {
		List diagrams = eNode.getDiagrams();
		StringBuffer text = new StringBuffer("{");
		for (int i=0; i<diagrams.size(); i++) {
			if (i != 0) text.append(", ");
			text.append(toText((Diagram) diagrams.get(i)));
		}
		text.append("}");
		OperationKind kind = eNode.getOperationKind();
		// Both null and UNDEFINED mean no rule has been applied, so no bracket is added; after an
		// and expansion the label reads e.g. {d1 ∧ d2}   [and].
		if (kind != null && kind != OperationKind.UNDEFINED) text.append("   [").append(kind).append("]");
		setText(text.toString());

		String tip = node == root ? "The expression" : "A node";
		if (kind != null && kind != OperationKind.UNDEFINED) tip += "; rule applied: " + kind;
		// The order matters: obviously true wins over obviously false, and only a node that is
		// neither is checked as a leaf for a contradiction.
		if (eNode.isObviousTrueCase()) {
			setForeground(GREEN);
			tip += "; obviously true";
		} else if (eNode.isObviousFalseCase()) {
			setForeground(Color.RED);
			tip += "; obviously false";
		} else if (eNode.isLeaf()) {
			Contradiction con = getContradiction(eNode);
			if (con.isContradiction()) {
				setForeground(Color.RED);
				tip += "; leaf with a contradiction";
			} else {
				tip += "; leaf without contradiction";
			}
		}
		setToolTipText(tip);
	}

	/**
	 * Draws a diagram shown on its own (vertical mode) once and keeps the drawing; the zones in
	 * which the leaf holding it is contradictory are highlighted. Returns null when it cannot be
	 * drawn.
	 */
	protected Component getViewer(JTree tree, DefaultMutableTreeNode node, Diagram d) {
		// containsKey rather than get is used because a null drawing is cached too, so a diagram
		// that failed is not redrawn on every repaint.
		if (viewers.containsKey(node)) return (Component) viewers.get(node);
		Component viewer = null;
		if (d instanceof UnitaryDiagram && !(d instanceof TrueDiagram) && !(d instanceof FalseDiagram)
				&& tree instanceof ETableauImpl) {
			Set contZones = new TreeSet();
			// The diagram's parent is taken as a grouping node whose parent holds the ENode;
			// unless that is an ENode leaf, the zone set stays empty and nothing is highlighted.
			TreeNode info = node.getParent();
			if (info != null && info.getParent() instanceof DefaultMutableTreeNode) {
				Object userObject = ((DefaultMutableTreeNode) info.getParent()).getUserObject();
				if (userObject instanceof ENode && ((ENode) userObject).isLeaf()) {
					contZones = getContradiction((ENode) userObject).getZones();
				}
			}
			try {
				viewer = ((ETableauImpl) tree).makeComponent((UnitaryDiagram) d, opt, contZones);
			} catch (RuntimeException e) {
				log.reportError("Cannot draw diagram '" + d.getName() + "'");
			}
		}
		viewers.put(node, viewer);
		return viewer;
	}

	/**
	 * The diagrams of a node never change, so its contradiction is computed once.
	 */
	protected Contradiction getContradiction(ENode eNode) {
		// Keyed by the ENode, so the label colour and the highlighted zones come from the same
		// computed result.
		Contradiction con = (Contradiction) contradictions.get(eNode);
		if (con == null) {
			con = eNode.computeContradiction();
			contradictions.put(eNode, con);
		}
		return con;
	}

	/**
	 * Writes d as a formula over the names of its unitary diagrams.
	 */
	protected String toText(Diagram d) {
		// The constants are tested before the unitary case so they print as true and false instead
		// of by name.
		if (d instanceof TrueDiagram) return "true";
		if (d instanceof FalseDiagram) return "false";
		if (d instanceof UnitaryDiagram) return d.getName();
		if (d instanceof NotCompoundDiagram) {
			Diagram child = (Diagram) ((NotCompoundDiagram) d).getChildren().get(0);
			return "\u00AC" + toOperand(child);
		}
		if (d instanceof CompoundDiagram) {
			// A compound that is neither and nor or is joined with " ? ".
			String op = d instanceof AndCompoundDiagram ? " \u2227 " : d instanceof OrCompoundDiagram ? " \u2228 " : " ? ";
			List children = ((CompoundDiagram) d).getChildren();
			StringBuffer res = new StringBuffer();
			for (int i=0; i<children.size(); i++) {
				if (i != 0) res.append(op);
				res.append(toOperand((Diagram) children.get(i)));
			}
			return res.toString();
		}
		return String.valueOf(d);
	}

	/** Puts a binary operation inside parentheses. */
	protected String toOperand(Diagram d) {
		// Nested and/or operands are bracketed but negations and atoms are not; And(d1, Not(Or(d2,
		// d3))) prints d1 ∧ ¬(d2 ∨ d3).
		if (d instanceof CompoundDiagram && !(d instanceof NotCompoundDiagram)) return "(" + toText(d) + ")";
		return toText(d);
	}

	protected static final Color GREEN = new Color(0, 128, 0);

	protected List diags;
	protected DefaultMutableTreeNode root;
	protected Options opt;
	protected ILog log;
	/**
	 * The viewers map is keyed by tree node and contradictions by ENode; both keep their entries
	 * for as long as the renderer lives.
	 */
	protected Map viewers = new HashMap();
	protected Map contradictions = new HashMap();
}
